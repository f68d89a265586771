/*
 * Mutable bean pairing a numeric hash algorithm ID with its OID string; both stay null until their
 * setters run.
 */
package fraunhofer.sit.archisoft.archiveserver.model;

public class Hashalgorithm 
{
	private Long hashAlgID;
	private String oid;
	
	public Hashalgorithm()
	{
		
	}
	 
	
	public Long getHashAlgID() {
		return hashAlgID;
	}
	public void setHashAlgID(Long hashAlgID) {
		this.hashAlgID = hashAlgID;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	
	
	
}
