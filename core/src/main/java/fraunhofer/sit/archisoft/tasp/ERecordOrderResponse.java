/*
 * Holds an e-record order reply as plain fields: a record identifier, an evidence policy string
 * and an operation status, each set and read without checks.
 */
package fraunhofer.sit.archisoft.tasp;

public class ERecordOrderResponse extends TASPResponse {

	private String eRecordID;
	private String evidencePolicy;
	/**
	 * Operation-level status, kept apart from the general status inherited from TASPResponse.
	 */
	private ResponseStatusInfo respStatus;
	public String getERecordID() {
		return eRecordID;
	}
	public void setERecordID(String recordID) {
		eRecordID = recordID;
	}
	public String getEvidencePolicy() {
		return evidencePolicy;
	}
	public void setEvidencePolicy(String evidencePolicy) {
		this.evidencePolicy = evidencePolicy;
	}
	public ResponseStatusInfo getRespStatus() {
		return respStatus;
	}
	public void setRespStatus(ResponseStatusInfo respStatus) {
		this.respStatus = respStatus;
	}
	
	
	
}
