/*
 * Reply to an e-record update, adding only an operation status to the fields inherited from
 * TASPResponse.
 */
package fraunhofer.sit.archisoft.tasp;

public class ERecordUpdateResponse extends TASPResponse {
	
	private ResponseStatusInfo responseStatus;

	public ResponseStatusInfo getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatusInfo responseStatus) {
		this.responseStatus = responseStatus;
	}

}
