package fraunhofer.sit.archisoft.tasp;

/**
 * Container object containing all information to be returned after an TASP DocDeleteRequest has been
 * received and processed by the archive system 
 *
 */
public class DocDeleteResponse extends TASPResponse {

	/**
	 * Starts as null; nothing in this class fills it.
	 */
	private ResponseStatusInfo responseStatus;

	public ResponseStatusInfo getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatusInfo responseStatus) {
		this.responseStatus = responseStatus;
	}

}
