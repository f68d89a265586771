package fraunhofer.sit.archisoft.tasp;

/**
 * Container object containing all information to fetch a stored document from an archive system.
 *
 */
public class DocFetchRequest extends TASPRequest {

	private String docID;
	/**
	 * Defaults to FALSE, so a request fetches the full document unless this is set explicitly; a
	 * setter call can still make it null.
	 */
	private Boolean attributesOnly = Boolean.FALSE;

	public Boolean getAttributesOnly() {
		return attributesOnly;
	}

	public void setAttributesOnly(Boolean attributesOnly) {
		this.attributesOnly = attributesOnly;
	}

	public String getDocID() {
		return docID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}
	
	
}
