package fraunhofer.sit.archisoft.tasp;

/**
 * Container object containing all information to be returned after an TASP DocSubmitRequest has been
 * received and processed by the archive system
 *
 */
public class DocSubmitResponse extends TASPResponse {

	private ResponseStatusInfo responseStatus;
	/**
	 * The archive policy OID and the document ID assigned by the archive come back with the
	 * status.
	 */
	private String archivePolicyOID;
	private String docId;
	
	public String getArchivePolicyOID() {
		return archivePolicyOID;
	}

	public void setArchivePolicyOID(String archivePolicyOID) {
		this.archivePolicyOID = archivePolicyOID;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public ResponseStatusInfo getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatusInfo responseStatus) {
		this.responseStatus = responseStatus;
	}
	
	
}
