package fraunhofer.sit.archisoft.server.util;

import fraunhofer.sit.archisoft.server.model.NodeModel;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.util.HashSequence;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Model data class
 */
public class Node implements Serializable {

    // ***********************************************************************
    // Data
    // ***********************************************************************

    private static final long serialVersionUID = 1L;

    private Node left;
    private Node right;
    private Node parent;
    private HashSequence documentGroup;
    public int level = 1;
    // reference to model class
    private NodeModel nm = new NodeModel();

    // ***********************************************************************
    // Methods
    // ***********************************************************************

    /**
     * This class represents a binary HashTree-Node
     */
    public Node(){}

    /**
     * Sets the hash only on the model this node already owns; unlike the two-argument constructor,
     * nothing is written to the database.
     */
    public Node(byte[] hashValue) {
        this();
        nm.setHashValue(hashValue);
    }

    /**
     * Creates and stores a fresh NodeModel in the database through setNodeModel.
     */
    public Node(byte[] hashValue, Long treeID) {
        this();
        setNodeModel(hashValue, treeID);
    }


    /**
     * Get the document group represented by this node (if it exists).
     *
     * @return The document group represented by this node (or null).
     */
    public HashSequence getDocumentGroup() {
        return documentGroup;
    }

    /**
     * Sets a document group represented by this node.
     *
     * @param documentGroup The document group represented by this node (or null)
     */
    public void setDocumentGroup(HashSequence documentGroup) {
        this.documentGroup = documentGroup;
    }

    /**
     * Get the HashValue.
     *
     * @return The HashValue of the Node.
     */
    public byte[] getHashValue() {
        return nm.getHashValue();
    }


    /**
     * Get the left child node of this node.
     *
     * @return The left child of the node
     */
    public Node getLeft() {
        return left;
    }

    /**
     * Sets the left child node of this node.
     *
     * @param left The node that represents the left child of this node
     */
    public void setLeft(Node left) {
        this.left = left;
    }

    /**
     * Gets the parent node of this node.
     *
     * @return The parent node of the node.
     */
    public Node getParent() {
        return parent;
    }

    /**
     * Sets the parent node of this node.
     *
     * @param parent The parent node of this node.
     */
    public void setParent(Node parent) {
        this.parent = parent;
        // The parent must not be null, because its model is read right away; this keeps the
        // model's parent link in step with the tree link.
        nm.setParentNode(parent.getNodeModel());
    }

    /**
     * Gets the right child node of the node.
     *
     * @return The right child node of the node.
     */
    public Node getRight() {
        return right;
    }

    /**
     * Sets the right child node of this node.
     *
     * @param right The node to set as a right child node for this node.
     */
    public void setRight(Node right) {
        this.right = right;
    }

    // *********************************************************************
    // methods for node data
    // *********************************************************************

    public NodeModel getNodeModel() {
        return nm;
    }

    /**
     * Every call makes a new model and writes it through DatabaseAccess, replacing this node's
     * current model. It does not reuse the current one.
     */
    public void setNodeModel(byte[] hashValue, Long treeID) {
        NodeModel nm = null;

        if( nm == null ) {
            // create a new node
            nm = new NodeModel();
            nm.setHashValue(hashValue);
            // use the given treeID or the next free one
            Long nextTreeId = ( treeID == null ) ? DatabaseAccess.getMaxTreeID()+1 : treeID;
            nm.setTreeID(nextTreeId);
            DatabaseAccess.setNode(nm);
        }

        this.nm = nm;
    }


    /**
     * Compare to Node objects.
     *
     * @param obj The node for comparison.
     * @return True if the hash values of the nodes are equal
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof Node)) return false;
        Node anotherNode = (Node)obj;
        return ( Arrays.equals(this.getHashValue(), anotherNode.getHashValue()) );
    }

    /**
     * Gets a string that includes all node-attributes.
     *
     * @return A String that includes all node-attributes.
     */
    @Override
    public String toString() {
        // Returns null, not a string, when no model is set.
        if (nm != null) {
            Long nodeId = nm.getNodeID();
            Long parentNodeId = nm.getParentNode() == null ? null : nm.getParentNode().getNodeID();
            Long brotherNodeId = nm.getBrotherNodeID();
            Long treeId = nm.getTreeID();
            String hashValue = nm != null ? nm.getHashValueString() : null;
            return "[this:" + nodeId + ", parent:" + parentNodeId + ", brother:" + brotherNodeId + ", hash:" + hashValue + ", tree:" + treeId + "]";
        }
        return null;
    }


}
