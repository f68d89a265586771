/*
 * Gives ERecords that have no first timestamp one by building hash trees, one per path up to iRed,
 * and timestamping each tree's root. generateInitialTimestamp reads pending ERecords in packets.
 * It takes each document's per-path hash from stored nodes, or has pool workers fetch the document
 * or its hash over TASP, and adds the hashes as leaves. Workers and caller share synchronized
 * lists and per-path tables, and the caller awaits a CountDownLatch before reading them. Each tree
 * runs in its own database transaction, committed once its timestamps are stored, and the setters
 * must be called before a run.
 */
package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.mail.Mail;
import fraunhofer.sit.archisoft.mail.PasswordAuthenticator;
import fraunhofer.sit.archisoft.server.exception.ServerException;
import fraunhofer.sit.archisoft.server.mbeans.MonitorAgent;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.model.Chain;
import fraunhofer.sit.archisoft.server.model.DocEDoc;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.model.NodeModel;
import fraunhofer.sit.archisoft.server.model.Timestamp;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.resources.ApplicationResources;
import fraunhofer.sit.archisoft.server.util.FastHashTree;
import fraunhofer.sit.archisoft.server.util.TASPUtil;
import fraunhofer.sit.archisoft.server.util.TimestampUtil;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocHashFetchResponse;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;
import fraunhofer.sit.dssc.Validator;
import fraunhofer.sit.dssc.exception.DsscException;

import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class InitialTimestampGenerator extends BaseActivity {

    /**
     * Status codes; generateInitialTimestamp always returns one of these constants.
     */
    public static final int STATUS_SUCCESSFULL = 0;

    public static final int STATUS_NO_DOCS_FOUND = 1;

    public static final int STATUS_NO_DOCS_AFFECTED = 2;

    public static final int STATUS_MISSING_DOCS = 3;

    public static final int STATUS_INTERNAL_ERROR = 4;

    public static final int STATUS_TIMESTAMP_ALGORITHM_INVALID = 5;

    public static final int STATUS_TIMESTAMP_CERTIFICATE_INVALID = 6;

    public static final int STATUS_TIMESTAMP_SIGNATURE_INVALID = 7;

    public static final int STATUS_CURRENT_HASHALGORITHM_INVALID = 8;

    public static final int STATUS_OTHER_JOBS_ACTIVE = 9;

    /**
     * Number of paths, set by setRedundancy. It sizes every per-path array here, and index i
     * selects the i-th current hash algorithm, timestamp utility and chain.
     */
    private int iRed;

    /**
     * One entry per path, indexed like hashAlgs; it needs at least iRed entries because each tree
     * root is timestamped through the utility of its own path.
     */
    private TimestampUtil[] timestampUtils;

    /**
     * Used to check each path's current hash algorithm against the next trigger date before any
     * work starts.
     */
    private Validator dsscValidator;

    private AlgorithmConfigurationProvider algorithmConfigurationProvider;

    private TASPManager taspManager;

    /**
     * Passed as the sign-response flag of every TASP request that fetchDocument and fetchHash
     * build.
     */
    private boolean requireSignedResponse;

    /**
     * When true, workers ask the TASP manager for hash values (FetchHashValueThread); otherwise
     * they download whole documents and hash them locally (FetchDocumentThread).
     */
    private boolean useDocHashFetch;

    /**
     * Runs the fetch workers. It must be set before any run that has to fetch, since the caller
     * blocks until every submitted worker has counted down.
     */
    private ExecutorService pool;

    /**
     * Most ERecords read from the database per packet; setMaxDatabaseObjectsInMemory replaces the
     * default.
     */
    private Integer iMaxDBObjectsPackets = 128;

    /**
     * Target number of ERecords per tree. The last tree may hold almost 1.5 times this, and a zero
     * value makes the tree split divide by zero, which ends the run as STATUS_INTERNAL_ERROR.
     */
    private Integer iMaxHashtreeSize = 16384;

    private String sMailSender;

    private String sSmtpHost;

    private Integer iSmtpPort;

    private String sSmtpSecurity;

    private PasswordAuthenticator smtpAuthenticator;

    /**
     * Worker for one ERecord: for each document it sends one hash request covering every path and
     * files each returned value under the path whose algorithm matches. Results collect in local
     * per-path tables that are stored in htDocGroups under the ERecord ID only after all documents
     * were tried, so a failed document simply has no key. It counts the latch down once, both on
     * normal exit and after any caught Exception.
     */
    private class FetchHashValueThread implements Runnable {

        private final CountDownLatch doneSignal;

        private EDoc edoc;

        private List<String> lstDocIds; 

        /**
         * Shared with the caller and the other workers; the array index is the path, the key the
         * ERecord ID. Each worker puts only its own ERecord ID, and Hashtable synchronizes each
         * put.
         */
        private Hashtable<Long, Hashtable<String, byte[]>>[] htDocGroups;

        private Algorithm[] hashAlgs;

        private List<String> lstMissingDocs;

        private List<Long> lstMissingEDocs;

        private long edocID;

        /* Error messages */
        private List<String> lstErrorMsg;

        public FetchHashValueThread(EDoc edoc, List<String> lstDocIds, Hashtable<Long, Hashtable<String, byte[]>>[] htDocGroups, Algorithm[] hashAlgs,
                List<String> lstMissingDocs, List<Long> lstMissingEDocs, CountDownLatch doneSignal, List<String> lstErrorMsg) {
            this.doneSignal = doneSignal;
            this.edoc = edoc;
            this.lstDocIds = lstDocIds;
            this.htDocGroups = htDocGroups;
            this.hashAlgs = hashAlgs;
            this.lstMissingDocs = lstMissingDocs;
            this.lstMissingEDocs = lstMissingEDocs;
            this.edocID = edoc.getEdocID();
            this.lstErrorMsg = lstErrorMsg;
        }

        public void run() {
            try {
                // One table per path, filled locally and published at the end of run.
                Hashtable<String, byte[]>[] htGroup = new Hashtable[iRed];
                for(int i=0; i < iRed; i++) {
                    htGroup[i] = new Hashtable<String, byte[]>();
                }

                for(int u=0; u < lstDocIds.size(); u++) {
                    try {
                        // A ServerException here means the document counts as missing; it is
                        // handled by the first catch below.
                        List<MessageImprint> hashValues = fetchHash(lstDocIds.get(u), hashAlgs, edoc.getRoleName());
                        for(int i=0; i < iRed; i++) {
                            for(int k=0; k < hashValues.size(); k++) {
                                // The response may name the algorithm by URI. When the provider
                                // knows that URI its first OID is compared, otherwise the raw
                                // string is compared with the path's OID. A value matching no path
                                // is dropped, and a path without a matching value gets no entry
                                // for this document, which later keeps the ERecord out of that
                                // path's tree.
                                String hashAlgOID = hashValues.get(k).getHashAlgorithm();
                                AlgorithmConfiguration.HashAlgorithm hashAlgObj = algorithmConfigurationProvider.getHashAlgorithmByURI(hashValues.get(k).getHashAlgorithm());
                                if(hashAlgObj != null) {
                                    hashAlgOID = hashAlgObj.getOID().get(0);
                                }
                                if(hashAlgOID.equals(hashAlgs[i].getOid())) {
                                    htGroup[i].put(lstDocIds.get(u), hashValues.get(k).getHashedMessage());
                                }
                            }
                        }
                    } catch (ServerException se) {
                        error("Hashvalue of document with ID " + lstDocIds.get(u) + " cannot be received: ", se);
                        // Skips a document ID that is already listed, for example when the same
                        // document failed under another ERecord.
                        if(!lstMissingDocs.contains(lstDocIds.get(u))) {
                            lstMissingDocs.add(lstDocIds.get(u));
                        }
                        // Adds the ERecord ID once, however many of its documents are missing.
                        if(!lstMissingEDocs.contains(edocID)) {
                            lstMissingEDocs.add(edocID);
                        }
                    } catch (Exception e) {
                        // Other failures do not mark the document missing but add an error
                        // message, and any message makes the caller abort the tree with
                        // STATUS_INTERNAL_ERROR.
                        error("Database error: ", e);
                        lstErrorMsg.add(ApplicationResources.getString("initialTimestampGenerator.databaseError", null) + e.getMessage());
                    }
                }
                // Published even when some documents failed; the caller compares each table's size
                // with the ERecord's document count to decide whether the ERecord enters that
                // path's tree.
                for(int i=0; i < iRed; i++) {
                    htDocGroups[i].put(edocID, htGroup[i]);
                }
            } catch(Exception e) {
                // Catches failures outside the per-document loop so that the countdown below still
                // runs.
                lstErrorMsg.add(ApplicationResources.getString("initialTimestampGenerator.databaseError", null) + e.getMessage());
            }
            // The caller's await blocks until the count, set to the packet's ERecord count,
            // reaches zero, so this line must be reached by every worker.
            doneSignal.countDown();
        }
    }

    /**
     * Same contract as FetchHashValueThread, but it downloads each whole document and hashes it
     * locally with every path's algorithm. A fetched document therefore gets a value for each path
     * unless hashing fails.
     */
    private class FetchDocumentThread implements Runnable {

        private final CountDownLatch doneSignal;

        private EDoc edoc;

        private List<String> lstDocIds; 

        private Hashtable<Long, Hashtable<String, byte[]>>[] htDocGroups;

        private Algorithm[] hashAlgs;

        private List<String> lstMissingDocs;

        private List<Long> lstMissingEDocs;

        /* Error messages */
        private List<String> lstErrorMsg;

        public FetchDocumentThread(EDoc edoc, List<String> lstDocIds, Hashtable<Long, Hashtable<String, byte[]>>[] htDocGroups, Algorithm[] hashAlgs,
                List<String> lstMissingDocs, List<Long> lstMissingEDocs, CountDownLatch doneSignal, List<String> lstErrorMsg) {
            this.doneSignal = doneSignal;
            this.edoc = edoc;
            this.lstDocIds = lstDocIds;
            this.htDocGroups = htDocGroups;
            this.hashAlgs = hashAlgs;
            this.lstMissingDocs = lstMissingDocs;
            this.lstMissingEDocs = lstMissingEDocs;
            this.lstErrorMsg = lstErrorMsg;
        }

        public void run() {
            try {
                Hashtable<String, byte[]>[] htGroup = new Hashtable[iRed];
                for(int i=0; i < iRed; i++) {
                    htGroup[i] = new Hashtable<String, byte[]>();
                }

                for(int u=0; u < lstDocIds.size(); u++) {
                    try {
                        // The whole document is held in memory while it is hashed once per path.
                        byte[] document = fetchDocument(lstDocIds.get(u), edoc.getRoleName());
                        debug("Size of document with ID " + lstDocIds.get(u) + ": " + document.length);
                        for(int i=0; i < iRed; i++) {
                            // The path's OID is mapped through the algorithm provider to the
                            // identifiers DrugStore.hash is called with.
                            byte[] hashValue = DrugStore.hash(algorithmConfigurationProvider.getJavaIdentifiersByOID(hashAlgs[i].getOid()), document);
                            htGroup[i].put(lstDocIds.get(u), hashValue);
                        }
                    } catch (ServerException se) {
                        error("Document with ID " + lstDocIds.get(u) + " cannot be received: ", se);
                        if(!lstMissingDocs.contains(lstDocIds.get(u))) {
                            lstMissingDocs.add(lstDocIds.get(u));
                        }
                        if(!lstMissingEDocs.contains(edoc.getEdocID())) {
                            lstMissingEDocs.add(edoc.getEdocID());
                        }
                    } catch (NoSuchAlgorithmException ae) {
                        // A hashing failure does not mark the document missing; the added error
                        // message makes the caller abort the tree after the packet loop.
                        error("Error while hashing the document with ID " + lstDocIds.get(u) + ": ", ae);
                        lstErrorMsg.add(ApplicationResources.getString("initialTimestampGenerator.hashError", null) + ae.getMessage());
                    } catch (Exception e) {
                        error("An error occured while handling the document with ID " + lstDocIds.get(u) + ": ", e);
                        lstErrorMsg.add(ApplicationResources.getString("initialTimestampGenerator.databaseError", null) + e.getMessage());
                    }
                }
                for(int i=0; i < iRed; i++) {
                    htDocGroups[i].put(edoc.getEdocID(), htGroup[i]);
                }
            } catch(Exception e) {
                lstErrorMsg.add(ApplicationResources.getString("initialTimestampGenerator.databaseError", null) + e.getMessage());
            }
            doneSignal.countDown();
        }
    }

    /**
     *
     * Generates an initial timestamp.
     *
     */
    public int generateInitialTimestamp(Date nextTriggerStartDate) {

        // Mail stays null unless a sender, an SMTP host and an admin address array are available.
        // Every report below is then skipped, while the run itself goes on.
        Mail mail = null;
        if (sMailSender != null && sSmtpHost != null) {
            String[] recipients = Util.getAdminEmailAddresses();

            if (recipients != null) {
                mail = new Mail(sMailSender, recipients, sSmtpHost, iSmtpPort, sSmtpSecurity, smtpAuthenticator, logger);
            } else {
                logger.error("No users registered in database with role 'admin'.");
            }
        }
        if (mail == null) {
            logger.error("Mail component could not be instantiated.");
        }

        // Returns before the running flag is set and before the main try, so the finally block
        // does not run here and the configurator is reconfigured directly.
        if(isJobRunning()) {
            info("Initial timestamp generator cannot be executed since other ArchiSoft jobs are currently running.");
                reconfigureComponentConfigurator();
                return STATUS_OTHER_JOBS_ACTIVE;
        }

        debug("Next trigger start: " + nextTriggerStartDate);
        // Marks this generator as running; every return below clears the flag again.
        BaseActivity.setIsInitialTimestampGeneratorRunning(true);
        debug("generateInitialTimestamp");
        debug("******* critical point *******");
        info("Start initial timestamping.");
        long time_start = System.currentTimeMillis();
        Algorithm[] hashAlgs = new Algorithm[iRed];
        FastHashTree[] hashTrees = new FastHashTree[iRed];
        // Highest tree ID so far. Each new tree takes the next ID, one per path: with a maximum of
        // 10 and iRed of 2, the first tree uses 11 and 12 and the second uses 13 and 14.
        Long maxTreeID = DatabaseAccess.getMaxTreeID();

        // Each path's current hash algorithm is validated for the next trigger date before any
        // work, and one invalid or unreadable algorithm ends the run. These returns lie outside
        // the main try, so they clear the flag and reconfigure themselves.
        for (int i = 0; i < iRed; i++) {
            hashAlgs[i] = DatabaseAccess.getCurrentHashalgorithm(i);
            try {
                if (!Util.validateHashalgorithm(dsscValidator, hashAlgs[i].getOid(), nextTriggerStartDate)) {
                    error("Error during execution of initial timestamping: Invalid or threatened hash algorithm.", null);
                    if (mail != null) {
                        String msg = ApplicationResources.getString("initialTimestampGenerator.invalidHashAlg.line1");
                        msg += "\n\n" + hashAlgs[i].getOid();
                        mail.sendMail(ApplicationResources.getString("initialTimestampGenerator.invalidHashAlg.header"), msg);
                    }
                    setIsInitialTimestampGeneratorRunning(false);
                    reconfigureComponentConfigurator();
                    return STATUS_CURRENT_HASHALGORITHM_INVALID;
                }

            } catch (DsscException e) {
                error("Error during execution of initial timestamping: Invalid or threatened hash algorithm: ", e);
                if (mail != null) {
                    String msg = ApplicationResources.getString("initialTimestampGenerator.invalidHashAlg.line1");
                    msg += "\n\n" + e.getMessage();
                    mail.sendMail(ApplicationResources.getString("initialTimestampGenerator.invalidHashAlg.header"), msg);
                }
                setIsInitialTimestampGeneratorRunning(false);
                reconfigureComponentConfigurator();
                return STATUS_CURRENT_HASHALGORITHM_INVALID;
            } catch (Exception e) {
                error("Error during execution of initial timestamping: Internal error: ", e);
                if (mail != null) {
                    String msg = ApplicationResources.getString("initialTimestampGenerator.internalError.line1");
                    msg += "\n\n" + e.getMessage();
                    mail.sendMail(ApplicationResources.getString("initialTimestampGenerator.internalError.header"), msg);
                }
                setIsInitialTimestampGeneratorRunning(false);
                reconfigureComponentConfigurator();
                return STATUS_INTERNAL_ERROR;
            }
        }

        int returnCode = STATUS_SUCCESSFULL;

        long lTimeFetchingDocs = 0;
        long lTimeTreeActivity = 0;

        try {
            // bAbort leaves the tree loop after the current tree; bTooMuchMissingDocs stops
            // reading further packets for the current tree.
            boolean bAbort = false;
            boolean bTooMuchMissingDocs = false;

            /* Variable for updating database after fetching all documents */
            List<EDoc> lstEDocsWithoutInitTSP;

            /* Missing documents (filled concurrently by the fetch threads) */
            List<String> lstMissingDocs = Collections.synchronizedList(new ArrayList<String>());

            /* Correspondent missing ERecords */
            List<Long> lstMissingEDocs = Collections.synchronizedList(new ArrayList<Long>());

            /* Error messages */
            List<String> lstErrorMsg = Collections.synchronizedList(new ArrayList<String>());

            /* Chain */
            Chain[] chains = new Chain[iRed];

            /* Hashes of the documents per redundancy path, keyed by ERecord ID */
            Hashtable<Long, Hashtable<String, byte[]>>[] htDocGroups = new Hashtable[iRed];

            // Count of pending ERecords, used to size the trees and reported to the monitor at the
            // end.
            int iNumberEDocsWithoutInitTSP = DatabaseAccess.getNumberEDocsWithoutInitialTimestamp(0).intValue();

            if (iNumberEDocsWithoutInitTSP > 0) {
                debug("ERecords without initTSP: " + iNumberEDocsWithoutInitTSP);
                // Splits the pending ERecords into trees of iMaxHashtreeSize. A remainder under
                // half that size is merged into the last tree; otherwise it becomes a tree of its
                // own. With 16384: 100 pending gives one tree of 100, 40000 gives 2 trees with the
                // last holding 16384+7232=23616, 45000 gives 3 trees with the last holding 12232,
                // and 32768 gives 2 full trees.
                int iNumberTrees = iNumberEDocsWithoutInitTSP / iMaxHashtreeSize;
                int iRem = iNumberEDocsWithoutInitTSP % iMaxHashtreeSize;
                int iSizeOfLastHashtree = iMaxHashtreeSize;
                if (iNumberTrees == 0) {
                    iSizeOfLastHashtree = iRem;
                    iNumberTrees = 1;
                } else if (iRem > 0) {
                    if (iRem < 0.5 * iMaxHashtreeSize) {
                        iSizeOfLastHashtree += iRem;
                    } else {
                        iSizeOfLastHashtree = iRem;
                        iNumberTrees++;
                    }
                }
                int iNumberEDocsInTree = 0;
                
                for (int iTree = 0; iTree < iNumberTrees; iTree++) {
                    // Each tree has its own transaction. An abort rolls back only the current
                    // tree, and trees committed earlier stay.
                    DatabaseAccess.beginTransaction();
                    for (int i = 0; i < iRed; i++) {
                        // For every path, a new tree with that path's algorithm and a new first
                        // chain; the chain is stored first so that ERecords and the timestamp can
                        // point to it.
                        hashTrees[i] = new FastHashTree(algorithmConfigurationProvider.getJavaIdentifiersByOID(hashAlgs[i].getOid()), ++maxTreeID);

                        /* Create chain */
                        chains[i] = new Chain();
                        chains[i].setFirstChain(true);
                        chains[i].setHashAlg(hashAlgs[i]);
                        chains[i].setRedPath(i);
                        chains[i] = DatabaseAccess.setChain(chains[i]);
                    }
                    // Per-tree renewal bound: the latest renewalUntil over the tree's ERecords, or
                    // null with bRenewalUnbounded once any packet has an ERecord without one.
                    Date maxRenewalUntil = null;
                    boolean bRenewalUnbounded = false;
                    if (iTree == (iNumberTrees - 1)) {
                        iNumberEDocsInTree = iSizeOfLastHashtree;
                    } else {
                        iNumberEDocsInTree = iMaxHashtreeSize;
                    }

                    int iEDocCount = 0;

                    // Reads packets until the tree has its quota, the database returns nothing, or
                    // every ERecord of a packet failed to fetch.
                    while (iEDocCount < iNumberEDocsInTree && !bTooMuchMissingDocs) {
                        long getEDocStart = System.currentTimeMillis();
                        // The packet size is the smaller of the tree size and
                        // iMaxDBObjectsPackets. With 128 and a tree of 23616, the last read asks
                        // for 128 while only 64 are still needed, and the surplus is trimmed
                        // below.
                        int iPacketSize = iNumberEDocsInTree > iMaxDBObjectsPackets ? iMaxDBObjectsPackets
                                : iNumberEDocsInTree;
                        // The second argument is the number of entries in lstMissingEDocs. It
                        // grows with every ERecord that had a document that could not be fetched
                        // during this run.
                        lstEDocsWithoutInitTSP = DatabaseAccess.getEDocsWithoutInitialTimestamp(0,
                                lstMissingEDocs.size(), iPacketSize);
                        if (lstEDocsWithoutInitTSP.isEmpty()) {
                            break;
                        }
                        long getEDocsEnd = System.currentTimeMillis();
                        debug ("Next " + iPacketSize + " ERecords:");
                        
                        for (EDoc edoc : lstEDocsWithoutInitTSP) {
                            debug ("ERecord ID: " + edoc.getEdocID());
                        }

                        iEDocCount += lstEDocsWithoutInitTSP.size();

                        // Trims the packet's tail so the tree gets exactly its quota; the trimmed
                        // ERecords are not processed in this tree.
                        if (iEDocCount > iNumberEDocsInTree) {
                            int iRemove = iEDocCount - iNumberEDocsInTree;
                            for(int iRemIdx = 0; iRemIdx < iRemove; iRemIdx++) {
                                lstEDocsWithoutInitTSP.remove(lstEDocsWithoutInitTSP.size() - 1);
                            }
                            iEDocCount = iNumberEDocsInTree;
                        }

                        if (lstEDocsWithoutInitTSP.size() > 0) {
                            // Merges the packet bound into the tree bound. Packets bounded by D1
                            // and then a later D2 give D2, and once any packet returns null the
                            // tree stays unbounded even if later packets have dates.
                            Date d = getMaxRenewalUntil(lstEDocsWithoutInitTSP);

                            /* Set the largest renewalUntil value as renewalUntil value of the timestamp */
                            if (d == null) {
                                maxRenewalUntil = null;
                                bRenewalUnbounded = true;
                            } else if (!bRenewalUnbounded && (maxRenewalUntil == null || maxRenewalUntil.before(d))) {
                                maxRenewalUntil = d;
                            }

                            long start_tree = System.currentTimeMillis();

                                for(int i=0; i < iRed; i++) {
                                    // Replaced for every packet, so only the current packet's
                                    // hashes are held.
                                    htDocGroups[i] = new Hashtable<Long, Hashtable<String, byte[]>>();
                                }

                                Hashtable<Long, List<String>> htDocIDs = new Hashtable<Long, List<String>>();

                                Long lTempTime = System.currentTimeMillis();

                                /*
                                 *  Check first, if the hash values exist in the database.
                                 */

                                boolean bHashValuesExisting = true;

                                // This first pass reuses hash values already stored as nodes for
                                // each ERecord and path. One missing node clears
                                // bHashValuesExisting, and then the whole packet goes to the fetch
                                // workers.
                                for (int i = 0, size = lstEDocsWithoutInitTSP.size(); (i < size); i++) {
                                    List<String> lstDocIds = DatabaseAccess.getDocIDs(lstEDocsWithoutInitTSP.get(i));
                                    htDocIDs.put(lstEDocsWithoutInitTSP.get(i).getEdocID(), lstDocIds);

                                    Hashtable<String, byte[]>[] htGroup = new Hashtable[iRed];

                                    /* docGroup for every hashalgorithm */
                                    for(int k=0; k < iRed; k++) {
                                        htGroup[k] = new Hashtable<String, byte[]>();

                                        List<DocEDoc> lstDocEDoc = DatabaseAccess.getDocEDocs(lstEDocsWithoutInitTSP.get(i).getEdocID(), k);

                                        for(DocEDoc docEDoc : lstDocEDoc) {
                                            // The break leaves only this path's loop, so the
                                            // stored group may be partial; the fetch workers'
                                            // results then replace it.
                                            if(docEDoc.getNode() == null || docEDoc.getNode().getHashValue() == null) {
                                                bHashValuesExisting = false;
                                                break;
                                            }
                                            htGroup[k].put(docEDoc.getDocID(), docEDoc.getNode().getHashValue());
                                        }
                                        htDocGroups[k].put(lstEDocsWithoutInitTSP.get(i).getEdocID(), htGroup[k]);
                                    }
                                }

                                if(!bHashValuesExisting) {
                                    /* In this block all necessary documents or hash values are fetched */

                                    final CountDownLatch doneSignal;
                                    // One count per ERecord of the packet, matching one worker per
                                    // ERecord.
                                    doneSignal = new CountDownLatch(lstEDocsWithoutInitTSP.size());
                                    // Size before fetching, used to tell how many ERecords of this
                                    // packet newly failed.
                                    int iOldMissingEDocsSize = lstMissingEDocs.size();

                                    //Fetch documents
                                    for (int i = 0, size = lstEDocsWithoutInitTSP.size(); (i < size); i++) {
                                        List<String> lstDocIds = DatabaseAccess.getDocIDs(lstEDocsWithoutInitTSP.get(i));
                                        htDocIDs.put(lstEDocsWithoutInitTSP.get(i).getEdocID(), lstDocIds);


                                        // All workers of a packet write into the same result
                                        // tables and synchronized lists.
                                        if(useDocHashFetch) { //Use DocHashFetch
                                            debug("Start FetchHashValueThread...");
                                            pool.execute(new FetchHashValueThread(lstEDocsWithoutInitTSP.get(i), lstDocIds, htDocGroups, hashAlgs, lstMissingDocs, lstMissingEDocs, doneSignal, lstErrorMsg));
                                        } else { //use DocFetch
                                            debug("Start FetchDocumentThread...");
                                            pool.execute(new FetchDocumentThread(lstEDocsWithoutInitTSP.get(i), lstDocIds, htDocGroups, hashAlgs, lstMissingDocs, lstMissingEDocs, doneSignal, lstErrorMsg));
                                        }
                                    }

                                    // Blocks until every worker of this packet is done, so the
                                    // tables are complete before the trees are built. An
                                    // InterruptedException leaves through the general catch as
                                    // STATUS_INTERNAL_ERROR.
                                    doneSignal.await();

                                    int iNewMissingEDocsSize = lstMissingEDocs.size();

                                    // The tree stops only when every ERecord of the packet added a
                                    // missing entry: 128 ERecords with 128 new entries stops it,
                                    // while 127 does not.
                                    if (iNewMissingEDocsSize - iOldMissingEDocsSize == lstEDocsWithoutInitTSP.size()) {
                                        bTooMuchMissingDocs = true;
                                    }
                                }

                                lTimeFetchingDocs += (System.currentTimeMillis() - lTempTime);

                                /*
                                 *  Create trees.
                                 */
                                for (int i = 0, size = lstEDocsWithoutInitTSP.size(); (i < size); i++) {
                                    Long edocID = lstEDocsWithoutInitTSP.get(i).getEdocID();
                                    List<String> lstDocIds = htDocIDs.get(edocID);
                                    for (int k=0; k < iRed; k++) {
                                        Hashtable<String, byte[]> htGroup = htDocGroups[k].get(edocID);
                                        // An ERecord enters a path's tree only if each of its
                                        // documents got a hash for that path. Otherwise it is left
                                        // out of this tree, and if fetching failed it is already
                                        // listed as missing.
                                        if (htGroup != null && lstDocIds!=null && htGroup.size() == lstDocIds.size()) {
                                            List<NodeModel> lstNodes = new ArrayList<NodeModel>();

                                            // Leaves follow the document ID order returned by
                                            // getDocIDs.
                                            for (int u=0, v = lstDocIds.size(); u < v; u++) {
                                                byte[] hashValue = htGroup.get(lstDocIds.get(u));
                                                DocEDoc docEDoc = DatabaseAccess.getDocEDoc(lstDocIds.get(u), edocID, k);
                                                NodeModel node;
                                                // A stored node is reused; otherwise a new node
                                                // holding the fetched hash is stored and linked to
                                                // this document together with the path's algorithm.
                                                if(docEDoc.getNode() != null && docEDoc.getNode().getHashValue() != null) {
                                                    node = docEDoc.getNode();
                                                } else {
                                                    node = DatabaseAccess.setNode(hashValue, null);
                                                    docEDoc.setNode(node);
                                                    docEDoc.setHashAlg(hashAlgs[k]);
                                                }
                                                // Links the ERecord to this path's first chain.
                                                docEDoc.getEdoc().setInitChain(chains[k]);
                                                lstNodes.add(node);
                                            }
                                            Long lTempTree = System.currentTimeMillis();
                                            // All documents of one ERecord enter the tree in a
                                            // single addLeaf call. An ERecord without documents
                                            // passes the size check with zero on both sides and
                                            // ends here, reported by mail as a corrupt entry
                                            // without aborting.
                                            if(lstNodes.size() > 0) {
                                                hashTrees[k].addLeaf(lstNodes);
                                            } else {
                                                if(mail!=null) {
                                                    String msg = ApplicationResources.getString("initialTimestampGenerator.corruptDBEntry.line1", null);
                                                    msg += "(Edoc ID = " + edocID + ")";
                                                    msg += ApplicationResources.getString("initialTimestampGenerator.corruptDBEntry.line2", null);
                                                    mail.sendMail(ApplicationResources.getString("initialTimestampGenerator.corruptDBEntry.header", null), msg);
                                                }
                                            }
                                            lTimeTreeActivity += (System.currentTimeMillis() - lTempTree);
                                        }
                                    }
                                }
                                // Called once per packet, inside the tree's open transaction,
                                // after all of the packet's nodes exist.
                                DatabaseAccess.flushNClearSession();
                            long end_tree = System.currentTimeMillis();
                            info("Time for executing " + lstEDocsWithoutInitTSP.size() + " threads: " + (end_tree - start_tree) + " ms (Done: " + iEDocCount +
                                    " ERecords), Time for getEDocs: " + (getEDocsEnd - getEDocStart) + " ms");
                        }
                    }
                    // Any worker error aborts before this tree is timestamped, and the mail lists
                    // every collected message.
                    if(lstErrorMsg.size() > 0) {
                        if(mail != null) {
                            String msg = ApplicationResources.getString("initialTimestampGenerator.internalError.line1", null);
                            msg += ApplicationResources.getString("initialTimestampGenerator.internalError.line2", null);
                            for(int i=0; i < lstErrorMsg.size(); i++) {
                                msg += "\n" + lstErrorMsg.get(i);
                            }
                            msg += ApplicationResources.getString("initialTimestampGenerator.internalError.line3", null);
                            mail.sendMail(ApplicationResources.getString("initialTimestampGenerator.internalError.header", null), msg);
                        }
                        returnCode = STATUS_INTERNAL_ERROR;
                        bAbort = true;
                    }
                    // Set when a whole packet failed to fetch, so the tree is not timestamped. It
                    // is checked after the error list, so it decides the status when both apply.
                    if(bTooMuchMissingDocs) {
                        if(mail != null) {
                            String msg = ApplicationResources.getString("initialTimestampGenerator.errorAccessingDMS.line1");
                            mail.sendMail(ApplicationResources.getString("initialTimestampGenerator.errorAccessingDMS.header", null), msg);
                        }
                        returnCode = STATUS_MISSING_DOCS;
                        bAbort = true;
                    }

                    if (!bAbort) {
                        long start_tree = System.currentTimeMillis();

                        /*
                         *  Infomails for missing docs
                         */
                        if(lstMissingDocs.size() > 0) {
                            // Missing documents that did not abort the run are only reported, and
                            // their ERecords are absent from the trees. The list covers the whole
                            // run, so the mail for each later tree repeats earlier IDs.
                            if(mail != null) {
                                String msg = ApplicationResources.getString("initialTimestampGenerator.docsNotFound.line1", null);
                                msg += ApplicationResources.getString("initialTimestampGenerator.docsNotFound.line2", null);
                                for(int in=0; in < lstMissingDocs.size(); in++) {
                                    msg += "\n " + lstMissingDocs.get(in);
                                }
                                msg += ApplicationResources.getString("initialTimestampGenerator.docsNotFound.line3", null);
                                mail.sendMail(ApplicationResources.getString("initialTimestampGenerator.docsNotFound.header", null), msg);
                            }
                        }

                        /*
                         *  Request for every tree an timestamp.
                         */
                        for (int i = 0; i < iRed; i++) {
                            Long lTempTimeRoot = System.currentTimeMillis();
                            // Each path's root is timestamped with that path's algorithm and
                            // utility. The result is stored as the chain's first timestamp and
                            // carries the tree's renewal bound, which is null when unbounded.
                            NodeModel rootNode = hashTrees[i].getRootHash();
                            lTimeTreeActivity += (System.currentTimeMillis() - lTempTimeRoot);
                            Timestamp timestamp = timestampUtils[i].requestTimeStamp(rootNode.getHashValue(), hashAlgs[i], nextTriggerStartDate);
                            debug("Hashalgorithm used for generating the hashtree: " + algorithmConfigurationProvider.getNameByOID(hashAlgs[i].getOid()));
                            timestamp.setRootNode(rootNode);
                            timestamp.setFirstTimestamp(true);
                            timestamp.setRenewalUntil(maxRenewalUntil);
                            timestamp.setRedPath(i);
                            DatabaseAccess.setTimestamp(timestamp);
                            chains[i].setInitTimestamp(timestamp);
                            DatabaseAccess.updateObject(chains[i]);
                        }

                        returnCode = STATUS_SUCCESSFULL;

                        info("Time for requesting the timestamps and updating the database: " + ((System.currentTimeMillis() - start_tree)/1000) + " s");
                        // Commits this tree before the next one begins its own transaction.
                        DatabaseAccess.commitTransaction();

                    }
                    // Leaves the tree loop on abort; the open transaction is rolled back below.
                    if(bAbort) break; //out of "nTrees"-for-loop
                }
            } else {
                info("No documents found for initial timestamping.");
                // With nothing pending this status takes the rollback branch below.
                returnCode = STATUS_NO_DOCS_AFFECTED;
            }

            if(returnCode == STATUS_SUCCESSFULL) {
                DatabaseAccess.commitTransaction();
            } else {
                // Rolls back the tree that was open when the run aborted.
                DatabaseAccess.rollbackTransaction();
            }
            DatabaseAccess.closeSession();
            info("Initial timestamping successfully executed.");

            long time_gesamt = ((System.currentTimeMillis() - time_start) / 1000);
            // Reports the count read at the start, not the number of ERecords actually
            // timestamped.
            MonitorAgent.getInstance().addRenewerRun(iNumberEDocsWithoutInitTSP, new Date(), time_gesamt, "InitialTimestamp");
            info("Whole time for initial timestamping: " + time_gesamt + " s.");
            info("Time for building tree: " + (lTimeTreeActivity / 1000) + " s");
            info("Time for fetching: " + (lTimeFetchingDocs / 1000) + " s");

            setIsInitialTimestampGeneratorRunning(false);

            return returnCode;

        } catch (DsscException e) {
            // These catches roll back the open tree and close the session; the finally block then
            // clears the flag and reconfigures.
            error("Error during execution of initial timestamping: Invalid or threatened algorithm: ", e);
            if (mail != null) {
                String msg = ApplicationResources.getString("initialTimestampGenerator.invalidAlgorithm.line1");
                msg += ": " + e.getMessage();
                msg += ApplicationResources.getString("initialTimestampGenerator.invalidAlgorithm.line2");
                mail.sendMail(ApplicationResources.getString("initialTimestampGenerator.invalidAlgorithm.header"), msg);
            }
            DatabaseAccess.rollbackTransaction();
            DatabaseAccess.closeSession();
            setIsInitialTimestampGeneratorRunning(false);
            return STATUS_TIMESTAMP_ALGORITHM_INVALID;
        } catch (CertificateException e) {
            error("Error during execution of initial timestamping: Invalid certificate in timestamp: ", e);
            if (mail != null) {
                String msg = ApplicationResources.getString("initialTimestampGenerator.invalidCertificate.line1");
                msg += "\n\n" + e.getMessage();
                msg += ApplicationResources.getString("initialTimestampGenerator.invalidCertificate.line2");
                mail.sendMail(ApplicationResources.getString("initialTimestampGenerator.invalidCertificate.header"), msg);
            }
            DatabaseAccess.rollbackTransaction();
            DatabaseAccess.closeSession();
            setIsInitialTimestampGeneratorRunning(false);
            return STATUS_TIMESTAMP_CERTIFICATE_INVALID;
        } catch (SignatureException e) {
            error("Error during execution of initial timestamping: Invalid timestamp signature: ", e);
            if (mail != null) {
                String msg = ApplicationResources.getString("initialTimestampGenerator.invalidSignature.line1");
                msg += "\n\n" + e.getMessage();
                msg += ApplicationResources.getString("initialTimestampGenerator.invalidSignature.line2");
                mail.sendMail(ApplicationResources.getString("initialTimestampGenerator.invalidSignature.header"), msg);
            }
            DatabaseAccess.rollbackTransaction();
            DatabaseAccess.closeSession();
            setIsInitialTimestampGeneratorRunning(false);
            return STATUS_TIMESTAMP_SIGNATURE_INVALID;
        } catch (Exception e) {
            // Covers every other failure, including a zero tree size, an interrupted wait and
            // database errors.
            error("Error during execution of initial timestamping: Internal error: ", e);
            if (mail != null) {
                String msg = ApplicationResources.getString("initialTimestampGenerator.internalError2.line1");
                msg += "\n\n" + e.getMessage();
                msg += ApplicationResources.getString("initialTimestampGenerator.internalError2.line2");
                mail.sendMail(ApplicationResources.getString("initialTimestampGenerator.internalError.header"), msg);
            }
            DatabaseAccess.rollbackTransaction();
            DatabaseAccess.closeSession();
            setIsInitialTimestampGeneratorRunning(false);
            return STATUS_INTERNAL_ERROR;
        } finally {
            // Runs after every exit from the main try, so the flag is cleared and the configurator
            // reconfigured on success as well.
            setIsInitialTimestampGeneratorRunning(false);
            reconfigureComponentConfigurator();
            debug("******* Get off critical point *******");
        }
    }

    /**
     * Fetches one document's content with a TASP DocFetchRequest under the ERecord's role. The
     * response is accepted only when it is a DocFetchResponse, echoes this request's fresh nonce
     * byte for byte and has status code 0. Every failure, including the ServerExceptions thrown
     * inside, is caught below and leaves as a ServerException with the connection message and the
     * first exception as its cause.
     */
    private byte[] fetchDocument(String docID, String role) throws ServerException {
        try {
            byte[] nonce = TASPUtil.generateNonce();
            DocFetchRequest docFetchRequest = new DocFetchRequest();
            docFetchRequest.setAttributesOnly(false);
            docFetchRequest.setDocID(docID);
            docFetchRequest.setNonce(nonce);
            docFetchRequest.setProducedAt(new Date());
            docFetchRequest.setRole(role);
            docFetchRequest.setSignResponse(requireSignedResponse);
            TASPResponse taspResp = taspManager.handleRequest(docFetchRequest);
            if (!(taspResp instanceof DocFetchResponse)) {
                throw new ServerException("Document could not be retrieved: " + taspResp.getGeneralStatus().getText());
            }
            
            DocFetchResponse docFetchResponse = (DocFetchResponse) taspResp;
            byte[] responseNonce = docFetchResponse.getNonce();
            ByteArrayComparator comparator = new ByteArrayComparator();
            // A differing nonce rejects the response, which ties each response to its own request.
            if (comparator.compare(nonce, responseNonce) == 0) {
                int statusCode = docFetchResponse.getResponseStatus().getStatusCode();
                if (statusCode == 0) {
                    return docFetchResponse.getDataObject();
                }
                else {
                    throw new ServerException("Document is not present in the DMS anymore.");
                }
            } else {
                throw new ServerException("Document could not be retrieved: Wrong nonce.");
            }
        } catch (IllegalArgumentException he) {
            throw new ServerException("Document not found since no connection to the DMS could be established.", he);
        } catch (Exception e) {
            throw new ServerException("Document not found since no connection to the DMS could be established.", e);
        }
    }

    /**
     * Asks in one DocHashFetchRequest for the document's hash under every path's algorithm OID.
     * Like fetchDocument it checks the response type, the nonce and status code 0, and it also
     * treats an empty list of values as a failure. The returned list may still lack some
     * algorithms, which the worker handles per path, and all failures leave rewrapped as
     * ServerException.
     */
    private List<MessageImprint> fetchHash(String docID, Algorithm[] hashAlgs, String role) throws ServerException {
        try {
            byte[] nonce = TASPUtil.generateNonce();
            DocHashFetchRequest docHashFetchRequest = new DocHashFetchRequest();
            docHashFetchRequest.setDocID(docID);
            List<String> lstHashalgs = new ArrayList<String>();
            for(int i=0; i < hashAlgs.length; i++) {
                lstHashalgs.add(hashAlgs[i].getOid());
            }
            docHashFetchRequest.setOidsHashAlgs(lstHashalgs);
            docHashFetchRequest.setNonce(nonce);
            docHashFetchRequest.setProducedAt(new Date());
            docHashFetchRequest.setRole(role);
            docHashFetchRequest.setSignResponse(requireSignedResponse);
            TASPResponse taspResponse = taspManager.handleRequest(docHashFetchRequest);
            if (!(taspResponse instanceof DocHashFetchResponse)) {
                throw new ServerException("Hashvalue of the document could not be retrieved: " + taspResponse.getGeneralStatus().getText());
            }
            
            DocHashFetchResponse docHashFetchResponse = (DocHashFetchResponse) taspResponse;
            byte[] responseNonce = docHashFetchResponse.getNonce();
            ByteArrayComparator comparator = new ByteArrayComparator();
            if (comparator.compare(nonce, responseNonce) == 0) {
                int statusCode = docHashFetchResponse.getResponseStatus().getStatusCode();
                if (statusCode == 0) {
                    List<MessageImprint> lstMsgImprint = docHashFetchResponse.getHashedDoc();
                    if (lstMsgImprint.size() > 0) {
                        return lstMsgImprint;
                    }
                    else {
                        throw new ServerException("Hashvalue of the document could not be retrieved from the DMS.");
                    }
                }
                else {
                    throw new ServerException("Hashvalue of the document could not be retrieved from the DMS.");
                }
            } else {
                throw new ServerException("Hashvalue of the document could not be retrieved: Wrong nonce.");
            }

        } catch (IllegalArgumentException he) {
            throw new ServerException("Hashvalue of the document could not be retrieved since no connection to the DMS could be established.", he);
        } catch (Exception e) {
            throw new ServerException("Hashvalue of the document could not be retrieved since no connection to the DMS could be established.", e);
        }
    }

    /**
     * Returns the latest renewalUntil of the list, or null when any entry has none. A null first
     * entry returns at once; a later null sets max to null, after which no further date is
     * compared. D1 followed by a later D2 gives D2, while D1, null, D2 gives null. The list must
     * not be empty, and the caller passes only non-empty packets.
     */
    private Date getMaxRenewalUntil(List<EDoc> edocs) {
        Date max = edocs.get(0).getRenewalUntil();

        if (max == null) {
            return null;
        }

        for (EDoc edoc : edocs) {
            Date date = edoc.getRenewalUntil();

            if (date == null) {
                max = null;
                continue;
            } else {
                if (max != null) {
                    if (date.after(max)) {
                        max = date;
                    }
                }
            }
        }

        return max;
    }

    public void setMailSender(String mailSender) {
        sMailSender = mailSender;
    }

    public void setSmtpHost(String smtpHost, Integer smtpPort, String smtpSecurity, PasswordAuthenticator smtpAuthenticator) {
        sSmtpHost = smtpHost;
        iSmtpPort = smtpPort;
        sSmtpSecurity = smtpSecurity;
        this.smtpAuthenticator = smtpAuthenticator;
    }

    public void setTimestampUtils(TimestampUtil[] timestampUtils) {
        this.timestampUtils = timestampUtils;
    }

    public void setDsscValidator(Validator validator) {
        dsscValidator = validator;
    }

    /**
     * Sets iRed; timestampUtils needs at least this many entries, and a current hash algorithm
     * must exist for each path.
     */
    public void setRedundancy(int iMaxRedundancy) {
        iRed = iMaxRedundancy;
    }

    public void setAlgorithmConfigurationProvider(AlgorithmConfigurationProvider algorithmConfigurationProvider) {
        this.algorithmConfigurationProvider = algorithmConfigurationProvider;
    }

    public void setTASPManager(TASPManager taspManager) {
        this.taspManager = taspManager;
    }

    public void setRequireSignedTASPResponses(boolean requireSignedResponse) {
        this.requireSignedResponse = requireSignedResponse;
    }

    public void setUseDocHashFetch(boolean useDocHashFetch) {
        this.useDocHashFetch = useDocHashFetch;
    }

    public void setThreadPool(ExecutorService pool) {
        this.pool = pool;
    }

    public void setMaxDatabaseObjectsInMemory(Integer iMaxDatabaseObjectsInMemory) {
        iMaxDBObjectsPackets = iMaxDatabaseObjectsInMemory;
    }

    /**
     * Must not be zero, since the tree split divides by it.
     */
    public void setMaxHashtreeSize(Integer iMaxHashtreeSize) {
        this.iMaxHashtreeSize = iMaxHashtreeSize;
    }

    /* logging */
    private void error(String s, Throwable e) {
        // All three logging helpers tag the message with the class name and fall back to standard
        // output when no logger is set.
        if (logger == null) {
            System.out.println(s + " [InitialTimestampGenerator]");
            if (e != null) {
                e.printStackTrace();
            }
        } else {
            if (e != null) {
                logger.error(s + " [InitialTimestampGenerator]", e);
            } else {
                logger.error(s + " [InitialTimestampGenerator]");
            }
        }
    }

    private void info(String s) {
        if(logger == null) {
            System.out.println(s + " [InitialTimestampGenerator]");
        } else {
            logger.info(s + " [InitialTimestampGenerator]");
        }
    }

    private void debug(String s) {
        if(logger == null) {
            System.out.println(s + " [InitialTimestampGenerator]");
        } else {
            logger.debug(s + " [InitialTimestampGenerator]");
        }
    }
}
