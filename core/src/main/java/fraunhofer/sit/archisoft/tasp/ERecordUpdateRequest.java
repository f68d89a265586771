/*
 * A request naming an e-record by identifier together with an archive-until date; both fields are
 * stored as given, and either may be null.
 */
package fraunhofer.sit.archisoft.tasp;

import java.util.Date;

public class ERecordUpdateRequest extends TASPRequest {
	
	private String eRecordID;
	private Date archiveUntil;

	public Date getArchiveUntil() {
		return archiveUntil;
	}

	public void setArchiveUntil(Date archiveUntil) {
		this.archiveUntil = archiveUntil;
	}

	public String getERecordID() {
		return eRecordID;
	}

	public void setERecordID(String recordID) {
		eRecordID = recordID;
	}
	
}
