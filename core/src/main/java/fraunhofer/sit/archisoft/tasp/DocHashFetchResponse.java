package fraunhofer.sit.archisoft.tasp;

import java.util.List;

/**
 * Container object containing all information to be returned after an TASP DocHashFetchRequest has been
 * received and processed by the archive system.
 *
 */
public class DocHashFetchResponse extends TASPResponse {
	
	private ResponseStatusInfo responseStatus;
	private List<MessageImprint> lstHashedDoc;
	
	/**
	 * Unlike most list getters in this package, this one returns null until a list is set.
	 */
	public List<MessageImprint> getHashedDoc() {
		return lstHashedDoc;
	}
	public void setHashedDoc(List<MessageImprint> lstHashedDoc) {
		this.lstHashedDoc = lstHashedDoc;
	}
	public ResponseStatusInfo getResponseStatus() {
		return responseStatus;
	}
	public void setResponseStatus(ResponseStatusInfo responseStatus) {
		this.responseStatus = responseStatus;
	}

}
