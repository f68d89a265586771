package fraunhofer.sit.archisoft.server.util;

import fraunhofer.sit.archisoft.server.exception.HashTreeException;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;
import fraunhofer.sit.archisoft.util.HashSequence;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Binary hash tree built from {@link Node} objects.
 */
public class HashTree implements Serializable {

    // ***********************************************************************
    // Data
    // ***********************************************************************

    private static final long serialVersionUID = -9205394516021522164L;

    private JavaIdentifier[] hashAlgorithm;
    private Node root;
    private ArrayList<Node> documentNodes = new ArrayList<Node>();

    // ***********************************************************************
    // Methods
    // ***********************************************************************

    public HashTree(){}

    public void setHashAlgorithm(JavaIdentifier[] hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    /**
     * Returns the node that matches the given hash value
     *
     * @param hashValue    The hash value to search for
     * @return The node that matches the given hash value.
     */
    public Node getNode(byte[] hashValue) {
        // Builds a throwaway probe node from the hash, because Node.equals compares hash values
        // only, so the search matches by value and not by identity.
        return getNode(root, new Node(hashValue));
    }

    // Hilfsmethode für getNode(byte[] hashValue)
    private Node getNode(Node node, Node target) {
        if (node == null) return null;
        if (node.equals(target)) return node;
        if (node.getLeft() != null) {
            Node found = getNode(node.getLeft(), target);
            if (found != null) return found;
        }
        if (node.getRight() != null) return getNode(node.getRight(), target);
        return null;
    }


    /**
     * Gets the root hash value (the hash value of the root of the HashTree).
     * 
     * @return The root hash value.
     * @throws HashTreeException if the root has not been set yet
     */
    public byte[] getRootHash() throws HashTreeException {
        if (root == null) throw new HashTreeException("RootHash wurde noch nicht berechnet.");
        return root.getHashValue();
    }


    /**
     * Gets the reduced HashTree for the given document.
     *
     * @param documentHash the hash value of a document for which the reduced HashTree has to be build
     * @return The reduced HashTree for the given document. Returns null, if the document isn't part of the HashTree.
     */
    public HashSequence[] getReducedHashTree(byte[] documentHash) {
        HashSequence seq = new HashSequence();
        seq.add(documentHash);
        return getReducedHashTree(seq);

    }

    /**
     * Gets the reduced HashTree for the given document collection.
     *
     * @param documentGroupHashValues the hash values of the documents for which the reduced HashTree has to be build
     * @return The reduced HashTree for the given document collection. Returns null, if the document collection isn't part of the HashTree.
     */
    public HashSequence[] getReducedHashTree(HashSequence documentGroupHashValues) {
        // Only the leaves in documentNodes are searched, never the inner nodes. A one-element
        // sequence is matched against the leaf's hash value, a longer one against the leaf's
        // document group.
        Node leaf = searchLeaf(documentGroupHashValues);
        if (leaf != null) {
            ArrayList<Node> reducedHashTreeNodes = new ArrayList<Node>();
            reducedHashTreeNodes = buildReducedHashTree(leaf, reducedHashTreeNodes);
            // An empty path means the leaf has no parent, for example a tree with a single leaf,
            // and that case is reported as null instead of a one-node result.
            if (reducedHashTreeNodes.isEmpty()) return null;
            // The leaf is put first so that toHashSequenceArray can pair it with its sibling,
            // which is now at index 1.
            reducedHashTreeNodes.add(0, leaf);
            return toHashSequenceArray(reducedHashTreeNodes);
        } else {
            return null;
        }
    }

    // Hilfsmethoden für getReducedHashTree

    private Node searchLeaf(HashSequence hashValues) {
        // The first match in list order wins. An empty hash sequence never matches, because its
        // size is not 1 and it is compared only against non-null groups.
        for (int i=0; i<documentNodes.size(); i++) {
            if (hashValues.size() == 1) {
                ByteArrayComparator comp = new ByteArrayComparator();
                if (comp.compare(documentNodes.get(i).getHashValue(), hashValues.get(0))==0)
                    return documentNodes.get(i);
            } else {
                HashSequence documentGroup = documentNodes.get(i).getDocumentGroup();
                if (documentGroup != null) {
                    if (hashValues.equals(documentGroup))
                        return documentNodes.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Walks from the node up to the root and adds one sibling per level, lowest level first. It
     * stops at the root, which has no parent and so no sibling.
     */
    private ArrayList<Node> buildReducedHashTree(Node currentNode, ArrayList<Node> reducedHashTree) {
        Node brother = getBrother(currentNode);
        if (brother != null) {
            reducedHashTree.add(brother);
            return buildReducedHashTree(currentNode.getParent(), reducedHashTree);
        }
        return reducedHashTree;
    }

    /**
     * Assumes every parent has a left child. Siblings are told apart by hash value, so if both
     * children share a hash, the left child is returned for either of them.
     */
    private Node getBrother(Node node) {
        if (node.getParent()==null) {
            return null;
        }
        Node parent = node.getParent();
        if (parent.getLeft().equals(node))
            return parent.getRight();
        else
            return parent.getLeft();
    }

    /**
     * Result layout: the first sequence holds either the leaf's document group, or the leaf hash
     * followed by its sibling hash. Each later sequence holds one hash from one level further up.
     * Example: leaf L, siblings S1, S2 gives [[L,S1],[S2]].
     */
    private HashSequence[] toHashSequenceArray(ArrayList<Node> reducedHashTree) {
        ArrayList<HashSequence> rh = new ArrayList<HashSequence>();
        for (int i=0; i<reducedHashTree.size(); ) {
            Node node = reducedHashTree.get(i);
            HashSequence seq = new HashSequence();
            // If the leaf stands for a document group, the group's hashes replace the leaf hash.
            // The sibling at index 1 then forms its own sequence in the next round.
            if (i==0 && (node.getDocumentGroup()!=null)) {
                // Wenn erster Knoten Dokumentengruppe ist...
                HashSequence docGroup = node.getDocumentGroup();
                for (int k=0; k<docGroup.size(); k++)
                    seq.add(docGroup.get(k));
                i++;
            } else if (i==0 && (i+1<reducedHashTree.size())){
                // leaf and its brother form the first sequence
                seq.add(node.getHashValue());
                seq.add(reducedHashTree.get(i+1).getHashValue());
                i=i+2;
            } else {
                // every further node forms its own sequence
                seq.add(node.getHashValue());
                i++;
            }
            rh.add(seq);
        }
        HashSequence[] array = new HashSequence[rh.size()];
        array = rh.toArray(array);
        return array;
    }

    // writes the root node as serialized object
    public void writeHashTree(OutputStream out) throws IOException {
        // Only the root node graph is written, not hashAlgorithm or documentNodes. Closing the
        // ObjectOutputStream also closes the caller's stream.
        ObjectOutputStream oout = new ObjectOutputStream(out);
        oout.writeObject(root);
        oout.close();
    }

    // collects all leaf nodes below the given node
    private void setDocumentNodeList(Node currentNode, ArrayList<Node> currentList) {
        if (currentNode.getLeft()!=null) {
            setDocumentNodeList(currentNode.getLeft(), currentList);
            setDocumentNodeList(currentNode.getRight(), currentList);
        } else {
            currentList.add(currentNode);
        }
    }


    /**
     * Gets the root node of the HashTree.
     *
     * @return The root node of the HashTree.
     */
    public Node getRoot() {
        return root;
    }

    /**
     * Sets the root node of the HashTree.
     *
     * @param root The root node of the HashTree.
     */
    public void setRoot(Node root) {
        this.root = root;
        documentNodes.clear();
        if (root != null) setDocumentNodeList(root, documentNodes);
    }

    /**
     * Get nodes of HashTree.
     *
     * @return The number of nodes in the HashTree.
     */
    public int countNodes() {
        return countNodes(root);
    }
    // Hilfsmethode für countNodes
    private static int countNodes(Node node) {
        if (node == null) return 0;
        int count = 1;
        if (node.getLeft() != null) count += countNodes(node.getLeft());
        if (node.getRight() != null) count += countNodes(node.getRight());
        return count;
    }

}
