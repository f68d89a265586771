package fraunhofer.sit.archisoft.tasp;

/**
 * Container object containing all information required to fetch an evidence record from an archive system
 * 
 *
 */
public class ERecordFetchRequest extends TASPRequest {

	private String eRecordID;
	/**
	 * Defaults to FALSE, so the full evidence record is fetched unless this is set; a setter call
	 * can make it null.
	 */
	private Boolean eRecordInfoOnly = Boolean.FALSE;
	
	public String getERecordID() {
		return eRecordID;
	}
	public void setERecordID(String recordID) {
		eRecordID = recordID;
	}
	public Boolean getERecordInfoOnly() {
		return eRecordInfoOnly;
	}
	public void setERecordInfoOnly(Boolean recordInfoOnly) {
		eRecordInfoOnly = recordInfoOnly;
	}
	
}
