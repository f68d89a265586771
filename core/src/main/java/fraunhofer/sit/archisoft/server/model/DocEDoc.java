/*
 * Serializable record tying a document ID to its hash algorithm, EDoc, hash tree node and
 * signature type. Equality and hashing use only docID, hashAlg and edoc, so records that differ
 * only in node or sigType count as equal.
 */
package fraunhofer.sit.archisoft.server.model;

import java.io.Serializable;

/**
 * Model object which defines the relation between a document ID, the node
 * in a hash tree and the associated ES.
 *
 */
public class DocEDoc implements Serializable {

	private static final long serialVersionUID = 3747609777457192646L;
	private String docID;
	private Algorithm hashAlg;
	private EDoc edoc;
	private NodeModel node;
	private String sigType;

	public DocEDoc() {

	}

	public String getDocID() {
		return docID;
	}

	public void setDocID(final String docID) {
		this.docID = docID;
	}

	public Algorithm getHashAlg() {
		return hashAlg;
	}

	public void setHashAlg(final Algorithm hashAlg) {
		this.hashAlg = hashAlg;
	}

	public NodeModel getNode() {
		return node;
	}

	public void setNode(final NodeModel node) {
		this.node = node;
	}

	public EDoc getEdoc() {
		return edoc;
	}

	public void setEdoc(final EDoc edoc) {
		this.edoc = edoc;
	}

	public String getSigType() {
		return sigType;
	}

	public void setSigType(final String sigType) {
		this.sigType = sigType;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof DocEDoc == false) {
			return false;
		}

		DocEDoc d = (DocEDoc) o;

		// This object's docID, hashAlg and edoc must be non-null or a NullPointerException is
		// thrown; a null on the other record just gives false.
		if (docID.equals(d.docID) == false) {
			return false;
		}
		if (hashAlg.equals(d.hashAlg) == false) {
			return false;
		}
		if (edoc.equals(d.edoc) == false) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		// Uses the same three fields as equals with multiplier 29, so equal records hash alike;
		// for example, hashes 1, 2 and 3 give (1*29+2)*29+3 = 902.
		result = docID.hashCode();
		result = 29 * result + hashAlg.hashCode();
		result = 29 * result + edoc.hashCode();

		return result;
	}


}
