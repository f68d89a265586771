package fraunhofer.sit.archisoft.archiveserver.model;

import java.util.Date;

/**
 * An archive policy of the archive server, identified by its OID; the one currently used is
 * flagged. Rows are data of the database and are only read; Hibernate fills the fields.
 */
public class ArchivePolicy 
{
	private Long policyID;
	private String oid;
	private Boolean currentlyUsed;
	private Date startDate;
	
	public ArchivePolicy()
	{
		
	}
	
	public Long getPolicyID() {
		return policyID;
	}
	public String getOid() {
		return oid;
	}
}
