package fraunhofer.sit.archisoft.tasp;

/**
 * Container object containing all information to delete a stored document from an archive system.
 *
 */
public class DocDeleteRequest extends TASPRequest {

	private String docID;

	public String getDocID() {
		return docID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

}
