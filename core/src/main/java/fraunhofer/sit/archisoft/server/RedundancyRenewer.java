package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.server.exception.ServerException;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.model.Chain;
import fraunhofer.sit.archisoft.server.model.DocEDoc;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.model.NodeModel;
import fraunhofer.sit.archisoft.server.model.Timestamp;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Replaces the contents of an invalid redundancy path with a copy of the evidence records, chains,
 * timestamps and hash tree nodes of a valid path. The three tables map the ID of an original
 * object to the ID of its copy, so that objects shared by several evidence records are copied only
 * once.
 */
public class RedundancyRenewer extends BaseActivity
{
	private Logger logger = LogManager.getLogger("server");

	private Hashtable<Long, Long> htbNodeReferences = new Hashtable<Long, Long>();
	private Hashtable<Long, Long> htbChainReferences = new Hashtable<Long, Long>();
	private Hashtable<Long, Long> htbTimestampReferences = new Hashtable<Long, Long>();
	
	/*------------------------------------------------------------------------
	 * Methoden
	 *------------------------------------------------------------------------
	 */
	
	// renewRedundacy  ---------------------------------------------------------
	/**
	* renews a redundancy path (copy of a primary path), whose expiration date was
	* passed. As a hashalgorithm for renewal the current hashalgorithm of the
	* valid path is used.
	* 
	* @param iInvalidPath -
	*            is the path, which will be copied to -> is also called the
	*            invalid path
	* @param iValidPath -
	*            is the path, which will be copied from (also called redundancy
	*            path)
	* @return the result of renewing the hashtree of the invalid path
	* @throws InterruptedException
	* @throws ServerException
	*            if renewing fails or another job is running
	*/
	public int renewRedundacy(Integer iInvalidPath, Integer iValidPath) throws InterruptedException, ServerException
	{
		// The transaction is opened before the job check. When another job is running, the try
		// block is skipped and the method ends in the "Out of time." exception.
		DatabaseAccess.beginTransaction();
		
		if(!isJobRunning())
		{
			debug("******* in critical point *******");
			
			try
			{
				setIsRedundanceRenewerRunning(true);
				
				// for time statistics only
				long time_start = System.currentTimeMillis();
				
				// Deleting first leaves the invalid path holding only what is copied from the
				// valid path in the next step.
				delete(iInvalidPath, iValidPath);
				copy(iInvalidPath, iValidPath);
				
				// The copy is committed and this job hands over to the hash-tree renewer, which
				// runs only while no other job is marked as running.
				DatabaseAccess.commitTransaction();
				setIsRedundanceRenewerRunning(false);

				// renews the hashtree
				debug("### Renew hashtree...");
				DatabaseAccess.getCurrentHashalgorithm(iInvalidPath);
				ComponentConfigurator cc = ComponentConfigurator.getInstance();
				HashtreeRenewer renewer = cc.getHashtreeRenewer();
				renewer.setLogger(logger);
				// Rebuilds the hash tree of the invalid path, using the algorithm that copy()
				// stored for it. Its result is the return value.
				int i = renewer.renewHashtree(iInvalidPath, null, new Date());
				
				long time_gesamt = System.currentTimeMillis() - time_start;
				debug("Whole time for renewing redundancy: " + time_gesamt / 1000 + " s");
				return i;
			}
			catch (Exception e)
			{
				error("Error during renewing redundancy path.", e);
				DatabaseAccess.rollbackTransaction();
				StackTraceElement[] ste = e.getStackTrace();
				String s = "";
				if (ste != null)
				{
					for (int i = 0; i < ste.length; i++)
					{
						s = s + ste[i].toString() + "\n";
					}
				}
				
				String msg = "[RedundancyRenewer]: Error during renewing a redundancy path.\n\n";
				msg = msg + e.toString() + "\n";
				msg = msg + "\nNote: See log files. Make sure, that timestamp service is accessible.\n\n";
				msg = msg + s;
				
				try
				{
					ComponentConfigurator.getInstance();
				}
				catch (Exception e1)
				{
				}
				
				// The original exception is kept as the cause so callers can see what failed.
				throw new ServerException(e.getMessage(), e);
			}
			finally
			{
				DatabaseAccess.commitTransaction();
				DatabaseAccess.closeSession();
				setIsRedundanceRenewerRunning(false);
				debug("******* Get out of critical point *******");
			}
		}
		
		DatabaseAccess.rollbackTransaction();
		DatabaseAccess.closeSession();
		throw new ServerException("Out of time.");
	}

	// copy ------------------------------------------------------------------------
	/**
	 * Copies the evidence records of the valid path into the invalid path.
	 * 
	 * @param iInvalidPath
	 *            path which is copied to
	 * @param iValidPath
	 *            path which is copied from
	 */
	private void copy(Integer iInvalidPath, Integer iValidPath)
	{
		debug("### Copy entries in database.");

		// renews the hashalgorithm in invalid path
		Algorithm hashAlg = DatabaseAccess.getCurrentHashalgorithm(iInvalidPath);
		// The valid path's current algorithm becomes the invalid path's algorithm, stored with
		// type HASHTREE_EXPIRED.
		hashAlg = DatabaseAccess.getCurrentHashalgorithm(iValidPath);
		DatabaseAccess.setAlgorithm(Algorithm.HASHTREE_EXPIRED, iInvalidPath, hashAlg.getOid(), hashAlg
				.getParameters());
		// Reads the stored algorithm back, so the new chain and DocEDocs reference the record now
		// held for the invalid path.
		hashAlg = DatabaseAccess.getCurrentHashalgorithm(iInvalidPath);
		System.out.println("########### neuer Hashalgorithmus " + hashAlg.getAlgID());

		// copy entries
		EDoc[] aOldEDocs = DatabaseAccess.getEDoc4Path(iValidPath.intValue());
		for (int i = 0; i < aOldEDocs.length; i++)
		{
			EDoc oldEDoc = aOldEDocs[i];

			// test, whether chain was copied once
			Chain chain2Copy = oldEDoc.getInitChain();
			Long oldInitChainID = chain2Copy.getChainID();
			// Several evidence records can share one init chain. Only the first of them triggers
			// copying, and the later ones reuse the copy's ID from the table.
			Long idOfCopiedInitChain = htbChainReferences.get(oldInitChainID);
			if (idOfCopiedInitChain == null)
			{
				// do not copy entire chain (would be a lot of doublings) but only the last chain
				while (chain2Copy.getNextChain() != null)
				{
					chain2Copy = chain2Copy.getNextChain();
				}

				// copy last chain
				Chain newChain = new Chain();
				newChain.setFirstChain(chain2Copy.getFirstChain());
				newChain.setHashAlg(hashAlg);
				newChain.setRedPath(iInvalidPath);

				// time stamp
				Timestamp timestamp2Copy = chain2Copy.getInitTimestamp();
				Long oldInitTimestampID = timestamp2Copy.getTimestampID();
				// copyTimestamp puts the mapping for this timestamp, so the second lookup below
				// finds the copied ID.
				Long idOfCopiedInitTimestamp = htbTimestampReferences.get(oldInitTimestampID);
				if (idOfCopiedInitTimestamp == null)
				{
					copyTimestamp(timestamp2Copy);
					idOfCopiedInitTimestamp = htbTimestampReferences.get(oldInitTimestampID);
				}
				newChain.setInitTimestamp(DatabaseAccess.getTimestamp(idOfCopiedInitTimestamp));

				// Saving the chain gives it an ID, which the copied child chains need as their
				// next chain.
				newChain = DatabaseAccess.setChain(newChain);

				// copy Hashtree
				copyChildChains(chain2Copy, newChain);

				// The mapping is put by copyChildChains when its recursion reaches the chain
				// flagged as first.
				idOfCopiedInitChain = htbChainReferences.get(oldInitChainID);
			}

			EDoc newEDoc = DatabaseAccess.setEDoc(oldEDoc.getEdocID(), iInvalidPath, oldEDoc.getRoleName(), oldEDoc
					.getRenewalUntil(), DatabaseAccess.getChain(idOfCopiedInitChain), oldEDoc.getPolicy());

			ArrayList<DocEDoc> lstOldDocEDocs = DatabaseAccess.getDocEDocs(new Long(oldEDoc.getEdocID()),
					iValidPath);
			for (int k = 0; k < lstOldDocEDocs.size(); k++)
			{
				DocEDoc oldDocEDoc = lstOldDocEDocs.get(k);
				NodeModel node = null;
				// Nodes without a parent are created anew from their hash value. All other nodes
				// are looked up by their own ID in the table that copyNode filled.
				if (oldDocEDoc.getNode().getParentNode() == null)
				{
					node = DatabaseAccess.setNode(oldDocEDoc.getNode().getHashValue(), null);
				}
				else
				{
					// the parent node must be available at this point
					node = DatabaseAccess.getNode(htbNodeReferences.get(oldDocEDoc.getNode().getNodeID()));
				}

				// do not change hashalgorithm here
				if (oldDocEDoc.getHashAlg().equals(DatabaseAccess.getCurrentHashalgorithm(iValidPath)))
				{
					DatabaseAccess.setDocEDoc(oldDocEDoc.getDocID(), hashAlg, newEDoc, node, oldDocEDoc.getSigType());
				}
				else
				{
					DatabaseAccess
							.setDocEDoc(oldDocEDoc.getDocID(), oldDocEDoc.getHashAlg(), newEDoc, node, oldDocEDoc
									.getSigType());
				}
			}
		}
		
		debug("### Copy completed.");
	}	

	// delete ----------------------------------------------------------------------
	/**
	 * Method for deleting database entries.  No tables must be deleted.
	 * 
	 * @param iInvalidPath
	 *            path whose entries are deleted
	 * @param iValidPath
	 *            path which is copied from
	 */
	private void delete(Integer iInvalidPath, Integer iValidPath)
	{
		debug("### Delete entries for path " + iInvalidPath);

		// delete DocEDocs
		ArrayList<DocEDoc> lstOfDocEDoc2Delete = DatabaseAccess.getDocEDocByRedundancy(iInvalidPath);
		EDoc[] aEDoc2Delete = DatabaseAccess.getEDoc4Path(iInvalidPath.intValue());
		for (int i = 0; i < lstOfDocEDoc2Delete.size(); i++)
		{
			DatabaseAccess.deleteObject(lstOfDocEDoc2Delete.get(i));
		}

		// create list with references to be deleted chains
		ArrayList<Long> lstOfChainIDs2Delete = new ArrayList<Long>();
		for (EDoc e : aEDoc2Delete)
		{
			// Several evidence records can share one init chain. Each ID is listed once so the
			// chain is not deleted twice.
			if (!lstOfChainIDs2Delete.contains(e.getInitChain().getChainID()))
			{
				lstOfChainIDs2Delete.add(e.getInitChain().getChainID());
			}
			DatabaseAccess.deleteObject(e);
		}

		List<NodeModel> lstNodes = new ArrayList<NodeModel>();
		
		// delete chains
		for (int i = 0; i < lstOfChainIDs2Delete.size(); i++)
		{
			Chain c = DatabaseAccess.getChain(lstOfChainIDs2Delete.get(i));
			while (c != null)
			{
				Timestamp t = c.getInitTimestamp();
				DatabaseAccess.deleteObject(c);
				// The next chain is read from the object already in memory after its row is
				// deleted.
				c = c.getNextChain();
				while (t != null)
				{
					// Root nodes are collected here and deleted only after all timestamps that
					// reference them are gone.
					lstNodes.add(t.getRootNode());
					DatabaseAccess.deleteObject(t);
					t = t.getNextTimestamp();
				}
			}
		}

		debug("Number of root nodes: " + lstNodes.size());
		// The rows deleted above must be gone before the nodes they refer to: the node deletes
		// below are bulk queries, which do not flush the pending deletes first.
		DatabaseAccess.flushNClearSession();
		// delete nodes
		for(int i = 0; i < lstNodes.size(); i++)
		{
			DatabaseAccess.deleteNode(lstNodes.get(i).getNodeID());
		}

		debug("### Deletion completed.");
	}

	
	// copyNode -------------------------------------------------------------------
	/**
	 * Recursively copies a node and all its child nodes below the given parent node.
	 */
	private NodeModel copyNode(NodeModel node, NodeModel parNode)
	{
		// Saves the parent before its children so they can reference its new ID. Recursion depth
		// equals the tree depth.
		NodeModel parentNode = new NodeModel();
		parentNode.setHashValue(node.getHashValue());
		parentNode.setParentNode(parNode);
		parentNode = DatabaseAccess.setNode(parentNode);
		
		// Lets copy() find the copy of any node, not only the root.
		htbNodeReferences.put(node.getNodeID(), parentNode.getNodeID());
		
		List<NodeModel> lstNodes = DatabaseAccess.getChildNodes(node);
		for (int i = 0; i < lstNodes.size(); i++)
		{
			copyNode(lstNodes.get(i), parentNode);
		}
		
		return parentNode;
	}
	
	// copyChildChains -----------------------------------------------------
	/**
	 * helper method for saving all superiorly chains of a chain.
	 * 
	 * @param oldChain
	 *            for which all superiorly chains should be saved
	 * @param newParentChain
	 *            copy of oldChain, which becomes the next chain of the copied chains
	 */
	private void copyChildChains(Chain oldChain, Chain newParentChain)
	{
		// recursively collect all childChain
		if (oldChain.getFirstChain())
		{
			// remembers the ID of the last chain from which the hashtree is copied
			htbChainReferences.put(oldChain.getChainID(), newParentChain.getChainID());
		}
		else
		{
			// Child chains are those whose next chain is oldChain. The walk goes from the last
			// chain back to the one flagged as first, and each copy points to the copy of its
			// successor.
			List<Chain> lstChildrenChain2Copy = DatabaseAccess.getChildChains(oldChain);
			for (int j = 0; j < lstChildrenChain2Copy.size(); j++)
			{
				Chain oldChildChain = lstChildrenChain2Copy.get(j);
				Chain newChildChain = new Chain();
				newChildChain.setFirstChain(oldChildChain.getFirstChain());
				newChildChain.setHashAlg(oldChildChain.getHashAlg());
				
				// time stamp
				Timestamp timestamp2Copy = oldChildChain.getInitTimestamp();
				Long oldInitTimestampID = timestamp2Copy.getTimestampID();
				Long idOfCopiedInitTimestamp = htbTimestampReferences.get(oldInitTimestampID);
				if (idOfCopiedInitTimestamp == null)
				{
					copyTimestamp(timestamp2Copy);
					idOfCopiedInitTimestamp = htbTimestampReferences.get(oldInitTimestampID);
				}
				newChildChain.setInitTimestamp(DatabaseAccess.getTimestamp(idOfCopiedInitTimestamp));

				newChildChain.setNextChain(newParentChain);
				DatabaseAccess.setChain(newChildChain);
				copyChildChains(oldChildChain, newChildChain);
			}
		}
	}	
	
	// copyTimestamp -----------------------------------  --------------------
	/**
	 * Copies the last timestamp of the given timestamp's sequence and all its
	 * superiorly timestamps to the server-database.
	 * 
	 * @param timestamp2Copy
	 *            timestamp whose sequence is copied
	 */
	private void copyTimestamp(Timestamp timestamp2Copy)
	{
		// do not copy entire timstamps
		while (timestamp2Copy.getNextTimestamp() != null)
		{
			// Only the last timestamp of the sequence is copied directly. Its predecessors follow
			// through copyChildTimestamps.
			timestamp2Copy = timestamp2Copy.getNextTimestamp();
		}
				
		// copy root node, start node of hasthree, therefore the parent node is null
		Long newID = DatabaseAccess.setTimestamp(copyNode(timestamp2Copy.getRootNode(),null), timestamp2Copy
				.getTimestamp(), timestamp2Copy.getFormat(), timestamp2Copy.isFirstTimestamp().booleanValue(), null,
				timestamp2Copy.getRenewalUntil(), timestamp2Copy.getHashAlg(), timestamp2Copy.getSigAlg());

		// now copy superiorly timestamps
		copyChildTimestamps(timestamp2Copy, DatabaseAccess.getTimestamp(newID));
	}	
	
	
	// copyChildTimestamps ---------------------------------------------------------
	/**
	 * helper method for saving all superiorly timestamps of a timestamp
	 * 
	 * @param oldTimestamp 
	 *            for which all superiorly timestamps should be saved
	 * @param newParentTimestamp
	 *            copy of oldTimestamp, which becomes the parent of the copied timestamps
	 */
	private void copyChildTimestamps(Timestamp oldTimestamp, Timestamp newParentTimestamp)
	{
		// recursively collect all childTimestamps
		if (oldTimestamp.isFirstTimestamp())
		{
			// remembers the ID of the last timestamp from which the hashtree is copied
			htbTimestampReferences.put(oldTimestamp.getTimestampID(), newParentTimestamp.getTimestampID());
		}
		else
		{
			// Like copyChildChains: each copied child timestamp gets newParentTimestamp as its
			// parent, and the walk stops at the timestamp flagged as first.
			List<Timestamp> lstChildrenTsp2Copy = DatabaseAccess.getChildTimestamps(oldTimestamp);
			for (int j = 0; j < lstChildrenTsp2Copy.size(); j++)
			{
				Timestamp oldChildChain = lstChildrenTsp2Copy.get(j);
				Long id = DatabaseAccess.setTimestamp(copyNode(oldChildChain.getRootNode(), null),
						oldChildChain.getTimestamp(), oldChildChain.getFormat(), oldChildChain
								.isFirstTimestamp().booleanValue(), newParentTimestamp, oldChildChain
								.getRenewalUntil(), oldChildChain.getHashAlg(), oldChildChain.getSigAlg());
				copyChildTimestamps(oldChildChain, DatabaseAccess.getTimestamp(id));
			}
		}
	}	

	
	@Override
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}	
	
	/**
	 * With no logger set, messages go to standard output and the exception is not printed.
	 */
	private void error(String s, Exception e)
	{
		if(logger == null)
			System.out.println(" [RedundancyRenewer] " + s);
		else
			logger.error(" [RedundancyRenewer] "+s,e);
	}
	
	private void debug(String s)
	{
		if(logger == null)
			System.out.println(" [RedundancyRenewer] " + s);
		else
			logger.debug(" [RedundancyRenewer] "+s);
	}
}
