/*
 * Serializable model of a hash tree node with its ID, tree ID, parent node, brother node ID and
 * hash value. The hash is stored as Base64 text: the byte-array accessors encode and decode it,
 * while the String accessors pass it through unchanged. Equality and hashing use nodeID only.
 */
package fraunhofer.sit.archisoft.server.model;

import java.io.Serializable;

import org.bouncycastle.util.encoders.Base64;

/**
 * Model object which defines a Node in a hash tree
 *
 */
public class NodeModel implements Serializable {
	private static final long serialVersionUID = -5486442326781483806L;
	private Long nodeID;
	private String hashValue;
	private NodeModel parentNode;
	private Long brotherNodeID;
	private Long treeID;

	/**
	 * Decodes the stored Base64 text using the platform default charset bytes, and throws a
	 * NullPointerException if no hash value has been set.
	 */
	public byte[] getHashValue() {
		return Base64.decode(hashValue.getBytes());
	}

	public String getHashValueString() {
		return hashValue;
	}

	public void setHashValue(final byte[] hashValue) {
		this.hashValue = new String(Base64.encode(hashValue));
	}

	public void setHashValueString(final String hashValue) {
		this.hashValue = hashValue;
	}

	public Long getNodeID() {
		return nodeID;
	}

	public void setNodeID(final Long nodeID) {
		this.nodeID = nodeID;
	}

	public NodeModel getParentNode() {
		return parentNode;
	}

	public void setParentNode(final NodeModel parentNode) {
		this.parentNode = parentNode;
	}

	public Long getBrotherNodeID() {
		return brotherNodeID;
	}

	public void setBrotherNodeID(final Long brotherNode) {
		this.brotherNodeID = brotherNode;
	}

	public Long getTreeID() {
		return treeID;
	}

	public void setTreeID(final Long treeID) {
		this.treeID = treeID;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof NodeModel == false) {
			return false;
		}

		NodeModel n = (NodeModel) o;

		// nodeID must be non-null on this object; fields such as hashValue or parentNode do not
		// affect equality.
		if (nodeID.equals(n.nodeID) == false) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		result = nodeID.hashCode();

		return result;
	}


}
