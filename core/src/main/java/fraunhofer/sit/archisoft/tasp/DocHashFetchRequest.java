package fraunhofer.sit.archisoft.tasp;

import java.util.List;

/**
 * Container object containing all information to fetch the hash values of a stored document from
 * an archive system.
 *
 */
public class DocHashFetchRequest extends TASPRequest {

	private String docID;
	/**
	 * OIDs of the hash algorithms the document is to be hashed with.
	 */
	private List<String> oidsHashAlgs;

	public String getDocID() {
		return docID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

	public List<String> getOidsHashAlgs() {
		return oidsHashAlgs;
	}

	public void setOidsHashAlgs(List<String> oidsHashAlgs) {
		this.oidsHashAlgs = oidsHashAlgs;
	}

}
