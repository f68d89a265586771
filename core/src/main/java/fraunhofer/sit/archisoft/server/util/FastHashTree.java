package fraunhofer.sit.archisoft.server.util;

import fraunhofer.sit.archisoft.server.exception.HashTreeException;
import fraunhofer.sit.archisoft.server.model.NodeModel;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.HashSequence;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds a binary hash tree incrementally as a stack of pending subtree roots with levels;
 * equal-level neighbours are merged at once, so the stack holds at most one node per level in
 * falling order.
 */
public class FastHashTree {

	Logger logger = LogManager.getLogger("server");
	
	private List<TempNode> lstTempNodes = new ArrayList<TempNode>();

	private JavaIdentifier[] hashAlgorithm;
	private Long treeID;

	/**
	 * 
	 * @param hashAlgorithmIdentifier
	 * @throws HashTreeException
	 */
	public FastHashTree(JavaIdentifier[] hashAlgorithmIdentifier) throws HashTreeException {

		if (hashAlgorithmIdentifier == null)
			throw new HashTreeException("Given hash algorithm is null. FastHashTree could not be constructed.");

		this.hashAlgorithm = hashAlgorithmIdentifier;
	}

	/**
	 * 
	 * @param hashAlgorithmIdentifier
	 * @param treeID
	 * @throws HashTreeException
	 */
	public FastHashTree(JavaIdentifier[] hashAlgorithmIdentifier, Long treeID) throws HashTreeException {

		// Both arguments are required here; the one-argument constructor leaves treeID null.
		if (hashAlgorithmIdentifier == null)
			throw new HashTreeException("Given hash algorithm is null. FastHashTree could not be constructed.");
		if (treeID == null)
			throw new HashTreeException("Given tree ID is null. FastHashTree could not be constructed.");

		this.hashAlgorithm = hashAlgorithmIdentifier;
		this.treeID = treeID;
	}

	/**
	 * 
	 * @param lstDataGroup
	 * @throws NoSuchAlgorithmException
	 * @throws HashTreeException
	 * @throws NoSuchProviderException
	 */
	public void addLeaf(List<NodeModel> lstDataGroup) throws NoSuchAlgorithmException, HashTreeException,
			NoSuchProviderException {

		// An empty or null group is rejected before anything is changed.
		if ((lstDataGroup == null) || (lstDataGroup.size() <= 0)) {
			throw new HashTreeException("Error when adding leaves: No data group given.");
		}

		// Two or more entries are hashed together into one new leaf node, which becomes their
		// parent; a single entry becomes a leaf itself.
		if (lstDataGroup.size() > 1) {

			HashSequence hashSeq = new HashSequence();
			for (int i = 0; i < lstDataGroup.size(); i++) {
				hashSeq.add(lstDataGroup.get(i).getHashValue());
			}

			// Hash document
			byte[] hashOfDocs = DrugStore.hashDocGroup(hashAlgorithm, hashSeq);
			
			// Create a new node and add it to the list with level 0
			NodeModel newNode = DatabaseAccess.setNode(hashOfDocs, treeID);
			// New leaves always enter at level 0.
			lstTempNodes.add(new TempNode(newNode, 0));

			// Connect new node with its children
			for (int i = 0; i < lstDataGroup.size(); i++) {
				lstDataGroup.get(i).setParentNode(newNode);
				lstDataGroup.get(i).setTreeID(treeID);
			}

		} else {

			// If document group has only one element, no new node in the tree
			// is created.
			lstTempNodes.add(new TempNode(lstDataGroup.get(0), 0));
			lstDataGroup.get(0).setTreeID(treeID);
		}

		// Merging after every leaf keeps the stack compact: after 4 leaves one level-2 node
		// remains, after 5 leaves a level-2 and a level-0 node.
		updateListOfNodes();
	}

	/**
	 * 
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public NodeModel getRootHash() throws NoSuchAlgorithmException, NoSuchProviderException {

		// Close the hash tree
		finish();

		// Get last element in tree
		return lstTempNodes.get(0).getNode();
	}

	/**
	 * 
	 * @param hashSeqDocGroup
	 * @param rootNode
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public HashSequence[] getReducedHashtree(HashSequence hashSeqDocGroup, NodeModel rootNode)
			throws NoSuchAlgorithmException, NoSuchProviderException {

		// Hash document group
		byte[] hashOfDocs = null;

		// A single hash is used as is, matching the way addLeaf stores single-entry groups without
		// rehashing.
		if (hashSeqDocGroup.size() == 1)
			hashOfDocs = hashSeqDocGroup.get(0);
		else
			hashOfDocs = DrugStore.hashDocGroup(hashAlgorithm, hashSeqDocGroup);

		// Get location of related node in hash tree
		NodeModel properNode = null;
		// Only nodes that already have a sibling are found, which is why a tree with a single leaf
		// falls through to the branch with no proper node.
		properNode = DatabaseAccess.getNodeHavingBrother(hashOfDocs, rootNode.getTreeID());

		if (properNode != null) {

			// Recursive creation of the reduced hash tree
			List<NodeModel> lstReducedHashtree = new ArrayList<NodeModel>();
			buildReducedHashtree(lstReducedHashtree, properNode);

			// An empty path returns null rather than an empty array.
			if (lstReducedHashtree.isEmpty() == false) {

				if (hashSeqDocGroup.size() == 1) {

					HashSequence[] ahs = new HashSequence[lstReducedHashtree.size()];

					for (int i = 0; i < lstReducedHashtree.size(); i++) {
						HashSequence hs = new HashSequence();
						hs.add(lstReducedHashtree.get(i).getHashValue());
						ahs[i] = hs;
					}

					// Add document which was verified locally
					ahs[0].add(hashSeqDocGroup.get(0));

					return ahs;
				} else {

					HashSequence[] ahs = new HashSequence[lstReducedHashtree.size() + 1];

					// For groups, entry 0 is the whole original group, followed by one sibling
					// hash per level.
					ahs[0] = hashSeqDocGroup; 
					for (int i = 0; i < lstReducedHashtree.size(); i++) {
						HashSequence hs = new HashSequence();
						hs.add(lstReducedHashtree.get(i).getHashValue());
						ahs[i+1] = hs;
					}

					return ahs;
				}
			}

			return null;
		} else {
			// No proper node found: return the document group alone
			HashSequence[] ahs = new HashSequence[1];
			HashSequence hs = new HashSequence();
			for (int i = 0; i < hashSeqDocGroup.size(); i++) {
				hs.add(hashSeqDocGroup.get(i));
			}
			ahs[0] = hs;
			return ahs;
		}
	}

	/**
	 * 
	 * @return
	 */
	public int size() {
		return lstTempNodes.size();
	}

	/**
	 * 
	 * @param lstReducedHashtree
	 * @param node
	 */
	private void buildReducedHashtree(List<NodeModel> lstReducedHashtree, NodeModel node) {

		// Climbs from the node to the root, adding one sibling per level; it stops at the root,
		// which has no sibling.
		if (node.getBrotherNodeID() != null) {

			// Get brother node from database
			NodeModel brotherNode = DatabaseAccess.getNode(node.getBrotherNodeID());

			if (brotherNode != null) {

				// Add brother node to reduced hash tree
				lstReducedHashtree.add(brotherNode);
				buildReducedHashtree(lstReducedHashtree, brotherNode.getParentNode());
			}
		}
	}

	/**
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	private void updateListOfNodes() throws NoSuchAlgorithmException, NoSuchProviderException {

		// Get the level of the last node
		Integer iMinNode = lstTempNodes.get(lstTempNodes.size() - 1).getLevel();

		// Merges only the top two nodes of equal level, then recurses so cascades happen: three
		// level-0 leaves become one level-1 node and one level-0 node.
		if ((lstTempNodes.size() > 1) && (lstTempNodes.get(lstTempNodes.size() - 2).getLevel() == iMinNode)) {

			// Concatenate hash values of last two element
			HashSequence hashSeq = new HashSequence();
			// The newest node's hash comes first; verifiers must concatenate in the same order.
			hashSeq.add(lstTempNodes.get(lstTempNodes.size() - 1).getNode().getHashValue());
			hashSeq.add(lstTempNodes.get(lstTempNodes.size() - 2).getNode().getHashValue());

			updateListOfNodes(DrugStore.hashDocGroup(hashAlgorithm, hashSeq));
			updateListOfNodes();
		}

		// Do nothing otherwise
	}

	/**
	 * 
	 * @param newHashValue
	 */
	private void updateListOfNodes(byte[] newHashValue) {

		// Create a new element in database
		NodeModel newNode = DatabaseAccess.setNode(newHashValue, treeID);

		// Remember level of last both elements
		Integer iLevel = lstTempNodes.get(lstTempNodes.size() - 1).getLevel();

		// Append last two nodes to the new node
		lstTempNodes.get(lstTempNodes.size() - 1).getNode().setParentNode(newNode);
		// Both children must get the same parent before the sibling links are set and merged, so
		// buildReducedHashtree can walk from a sibling to the parent.
		lstTempNodes.get(lstTempNodes.size() - 2).getNode().setParentNode(newNode);
		// Set brother id of nodes
		lstTempNodes.get(lstTempNodes.size() - 1).getNode().setBrotherNodeID(
				lstTempNodes.get(lstTempNodes.size() - 2).getNode().getNodeID());
		// Sibling links point both ways, so a proof can start from either child.
		lstTempNodes.get(lstTempNodes.size() - 2).getNode().setBrotherNodeID(
				lstTempNodes.get(lstTempNodes.size() - 1).getNode().getNodeID());
		DatabaseAccess.getSession().merge(lstTempNodes.get(lstTempNodes.size() - 1).getNode());
		DatabaseAccess.getSession().merge(lstTempNodes.get(lstTempNodes.size() - 2).getNode());

		// Delete both last nodes
		lstTempNodes.remove(lstTempNodes.size() - 1);
		// Removes the two topmost entries; the new parent takes their place.
		lstTempNodes.remove(lstTempNodes.size() - 1);

		// Add new node to elements list with level of last two elements + 1
		lstTempNodes.add(new TempNode(newNode, (iLevel + 1)));
	}

	/**
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	private void finish() throws NoSuchAlgorithmException, NoSuchProviderException {

		// Unlike updateListOfNodes, levels are ignored here, so odd leftovers are paired up across
		// levels until one root remains.
		if (lstTempNodes.size() > 1) {

			// Concatenate hash values of last two element
			HashSequence hashSeq = new HashSequence();
			hashSeq.add(lstTempNodes.get(lstTempNodes.size() - 1).getNode().getHashValue());
			hashSeq.add(lstTempNodes.get(lstTempNodes.size() - 2).getNode().getHashValue());

			updateListOfNodes(DrugStore.hashDocGroup(hashAlgorithm, hashSeq));
			finish();
		}

		// Do nothing otherwise
	}

	/**
	 * A node of the tree under construction together with its level.
	 */
	private class TempNode {
		/**
		 * Level is the height above the leaves; only nodes of equal level are merged while leaves
		 * are still being added.
		 */
		NodeModel node;
		Integer level;

		/**
		 * 
		 * @param node
		 * @param level
		 */
		public TempNode(NodeModel node, Integer level) {
			this.node = node;
			this.level = level;
		}

		/**
		 * @return the node
		 */
		public NodeModel getNode() {
			return node;
		}

		/**
		 * @param node
		 *            the node to set
		 */
		public void setNode(NodeModel node) {
			this.node = node;
		}

		/**
		 * @return the level
		 */
		public Integer getLevel() {
			return level;
		}

		/**
		 * @param level
		 *            the level to set
		 */
		public void setLevel(Integer level) {
			this.level = level;
		}
	}
}
