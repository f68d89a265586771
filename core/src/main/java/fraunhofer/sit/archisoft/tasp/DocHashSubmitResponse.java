package fraunhofer.sit.archisoft.tasp;

/**
 * Container object containing all information to be returned after an TASP DocHashSubmitRequest
 * has been received and processed by the archive system
 *
 */
public class DocHashSubmitResponse extends TASPResponse {
	
	/**
	 * Null until set; this response carries no other data.
	 */
	private ResponseStatusInfo responseStatus;

	public ResponseStatusInfo getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatusInfo responseStatus) {
		this.responseStatus = responseStatus;
	}
	
}
