package fraunhofer.sit.archisoft.server.model;

import java.io.Serializable;

/**
 * Model object which defines the reference from a detached signature (sigID) to the document it
 * signs (contentID). The pair is the identifier.
 *
 */
public class DocIdModel implements Serializable {
	private static final long serialVersionUID = -3590145727402617290L;
	private String sigID;
	private String contentID;

	public String getSigID() {
		return sigID;
	}

	public void setSigID(final String sigID) {
		this.sigID = sigID;
	}

	public String getContentID() {
		return contentID;
	}

	public void setContentID(final String contentID) {
		this.contentID = contentID;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof DocIdModel == false) {
			return false;
		}
		DocIdModel d = (DocIdModel) o;
		return sigID.equals(d.sigID) && contentID.equals(d.contentID);
	}

	@Override
	public int hashCode() {
		return 29 * sigID.hashCode() + contentID.hashCode();
	}
}
