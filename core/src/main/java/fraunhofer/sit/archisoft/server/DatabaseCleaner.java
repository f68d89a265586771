package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.server.model.Chain;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.model.NodeModel;
import fraunhofer.sit.archisoft.server.model.Timestamp;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Removes expired DocEDoc joins along with the corresponding eDocs, chains, timestamps and nodes from the database. 
 *
 */
public class DatabaseCleaner extends BaseActivity {

	/**
	 * Maximum rows fetched or deleted per query. Every loop repeats until a batch comes back
	 * empty.
	 */
	private Integer iMaxDBObjectsPackets = 5;
	
	public void setMaxDBObjectsPackets(int iMaxDBObj){
		iMaxDBObjectsPackets = iMaxDBObj;
	}
	
	
	/**
	 * Remove all data from the database, which expired before a given date and is not used anymore.
	 * All DocEDoc joins with expiration date before the given date, eDocs without a join associated,
	 * chains, timestamps and nodes without record are removed.
	 * @param expiredBefore the date before which data counts as expired
	 */
	public void clean(Date expiredBefore){
		// Check if at least one job is running and the job can be executed
		if (isJobRunning()) {
			// Cleaning is skipped for this call, not retried; only a pending reconfiguration is
			// applied.
			logger.info("[DatabaseCleaner] Database cleaner cannot be executed since other ArchiSoft jobs are currently running.");
			// Reconfigure the ComponentConfigurator if necessary
			reconfigureComponentConfigurator();
		} else {
			setIsDatabaseCleanerRunning(true);
			try {
				// All steps share one transaction, so any failure rolls back every batch deleted
				// so far.
				DatabaseAccess.beginTransaction();
				
				// Order matters: removing joins first leaves eDocs unjoined; removing eDocs then
				// orphans their chains; timestamps come last.
				cleanERecords(expiredBefore);
				
				cleanChains();
				
				cleanTimestamps(expiredBefore);
				
				DatabaseAccess.cleanDocId();
				DatabaseAccess.commitTransaction();
				DatabaseAccess.closeSession();
				
			} catch (Exception e){
				try {
					DatabaseAccess.rollbackTransaction();
				} finally {
					DatabaseAccess.closeSession();
				}
				
				logger.error("[DatabaseCleaner] Error while cleaning database.", e);
			} finally {
				// Reached after both commit and rollback, so the flag is cleared either way.
				setIsDatabaseCleanerRunning(false);
			}
		}
	}

	/*
	 * Removes all expired DocEDoc joins and eDocs without association to a join.
	 */
	private void cleanERecords(Date expiredBefore){
		EDoc[] edocs;
		int iDeletedEDocs;
		int iDeletedDocEDocs = 0;
		
		// Each call removes at most iMaxDBObjectsPackets joins; the loop ends when a call deletes
		// none.
		do{
			// delete the expired docedoc joins from table first
			iDeletedDocEDocs = DatabaseAccess.deleteExpiredDocEDocs(expiredBefore, iMaxDBObjectsPackets);
			
		}while(iDeletedDocEDocs > 0);
		
		iDeletedEDocs = 0;
		// The loop ends only when the query returns an empty array.
		do{
			// delete all eDocs which are not part of a joint anymore
			edocs = DatabaseAccess.getExpiredERecords(expiredBefore, iMaxDBObjectsPackets);
			iDeletedEDocs = edocs.length;
			for (EDoc edoc : edocs){
				DatabaseAccess.deleteObject(edoc);
			}
		}while(iDeletedEDocs > 0);
	}
	
	/**
	 *  Removes all chains without an associated eDoc.
	 */
	private void cleanChains() {
		Iterator<Chain> itFirstChains;
		Iterator<Chain> itNonFirstChains;

		// Database cleaner: remove all chains with first=1 which are not chain to any eDoc
		boolean bFound = true;
		// Re-queries after each pass. It stops when no first chains remain, or when a pass meets a
		// first chain still referenced by an eDoc.
		while (bFound) {
			itFirstChains = DatabaseAccess.getChains(1);
			if (!itFirstChains.hasNext()) {
				bFound = false;
			}
			while (itFirstChains.hasNext()) {
				Chain chain = itFirstChains.next();
				if (!DatabaseAccess.existsERecordWithFirstChain(chain.getChainID())) {
					DatabaseAccess.deleteObject(chain);
				} else {
					bFound = false;
				}
			}
		}

		// Database cleaner: remove all chains with first=0 which are not next chain to any other chain
		bFound = true;
		// Runs after first-chain cleanup, so successors of deleted first chains can now appear
		// unreferenced. It stops when a pass deletes no chain.
		while (bFound) {
			itNonFirstChains = DatabaseAccess.getChains(0);
			bFound = false;
			while (itNonFirstChains.hasNext()) {
				Chain chain = itNonFirstChains.next();
				if (!DatabaseAccess.existsChainWithNextChain(chain.getChainID())) {
					DatabaseAccess.deleteObject(chain);
					bFound = true;
				}
			}
		}
	}

	/*
	 * Remove all timestamps and their node trees with expiration date before a given date. 
	 */
	private void cleanTimestamps(Date expiredBefore){
		List<Timestamp> lstTsp;
		int iNumberTsp;
		
		iNumberTsp = 0;
		do{
			lstTsp = DatabaseAccess.getExpiredTimestamps(expiredBefore, iMaxDBObjectsPackets);
			iNumberTsp = lstTsp.size();
			for (Timestamp tsp : lstTsp){
				// The node tree is removed before its timestamp.
				deleteTree(tsp.getRootNode());
				DatabaseAccess.deleteObject(tsp);
			}
		}while(iNumberTsp > 0);
	}

	/*
	 * Delete all nodes from the database, which are either the given node or one of its descendants.
	 */
	private void deleteTree(NodeModel node){
		// Post-order: children are deleted before their parent, with recursion depth equal to the
		// tree height.
		List<NodeModel> lstChildNodes = DatabaseAccess.getChildNodes(node);

		if (!lstChildNodes.isEmpty()) {
			for (int i = 0; i < lstChildNodes.size(); i++){
				deleteTree(lstChildNodes.get(i));
			}
		}
		DatabaseAccess.deleteObject(node);
	}
}
