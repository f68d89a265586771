/*
 * Renews the hash trees of one redundancy path by moving each chain that still uses the path's
 * current hash algorithm onto a new one. renewHashtree chooses or reuses a reserved algorithm and
 * walks the affected chains and their initial chains one at a time. It pages each initial chain's
 * electronic documents and fetches their new hashes in parallel through FetchDocThread. For each
 * complete document group, getNewHash4EDoc turns those hashes into leaves bound to the encoded old
 * archive timestamps. The leaves form a FastHashTree whose root is timestamped and stored as a new
 * chain appended to the old one, all inside DatabaseAccess transactions. The setters must supply
 * the validator, timestamp utils, algorithm provider, TASP manager and pool before a run.
 */
package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.ers.ArchiveTimeStamp;
import fraunhofer.sit.archisoft.ers.asn1.ArchiveTimeStampChain;
import fraunhofer.sit.archisoft.mail.Mail;
import fraunhofer.sit.archisoft.mail.PasswordAuthenticator;
import fraunhofer.sit.archisoft.server.exception.HashTreeException;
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
import fraunhofer.sit.archisoft.util.ByteArrayComparator;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.HashSequence;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;
import fraunhofer.sit.dssc.AlgorithmEvaluation;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.Validator;
import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;

/**
 * Runs as a job activity: the running flag and job check come from BaseActivity, and logging uses
 * the inherited logger when one is set.
 */
public class HashtreeRenewer extends BaseActivity
{
	/**
	 * Result codes of renewHashtree; each return path yields exactly one of them.
	 */
	public static final int STATUS_SUCCESSFULL = 0;
	public static final int STATUS_NO_CHAINS_AFFECTED = 1;
	public static final int STATUS_NO_ALGORITHM_FOUND = 2;
	public static final int STATUS_MISSING_DOCS = 3;
	public static final int STATUS_INTERNAL_ERROR = 4;
	public static final int STATUS_TIMESTAMP_ALGORITHM_INVALID = 5;
	public static final int STATUS_TIMESTAMP_CERTIFICATE_INVALID = 6;
	public static final int STATUS_TIMESTAMP_SIGNATURE_INVALID = 7;
	public static final int STATUS_OTHER_JOBS_ACTIVE = 8;
	
	/**
	 * Page size for reading electronic documents of one initial chain, so at most this many are
	 * held and fetched per round.
	 */
	private Integer iMaxDBObjectsPackets = null;

	/**
	 * When true, missing documents neither block new tree leaves nor the final switch of algorithm
	 * states; they are only reported.
	 */
	private boolean bIgnoreMissingDocs = false;

	private Validator validator;
	/**
	 * Indexed by redundancy path, so the path number passed to renewHashtree must be a valid index
	 * here.
	 */
	private TimestampUtil[] timestampUtils;
	private AlgorithmConfigurationProvider algorithmConfigurationProvider;
	private TASPManager taspManager;
	private boolean requireSignedResponse;
	private boolean useDocHashFetch;
	/**
	 * Executes the FetchDocThread tasks; must be set before the first run that finds documents.
	 */
	private ExecutorService pool;
	
	private String sMailSender = null;
	private String sSmtpHost = null;
	private Integer iSmtpPort = null;
	private String sSmtpSecurity = null;
	private PasswordAuthenticator smtpAuthenticator = null;

	public int renewHashtree(int iAffectedRed, JavaIdentifier[] sJavaIdentifierHashAlgorithm, Date validityDate)
	{
		// Mail stays null unless a sender, an SMTP host and admin recipients all exist; every
		// later notification is skipped in that case.
		Mail mail = null;
		if (sMailSender != null && sSmtpHost != null)
		{
			String[] recipients = Util.getAdminEmailAddresses();
			if (recipients != null)
			{
				mail = new Mail(sMailSender, recipients, sSmtpHost, iSmtpPort, sSmtpSecurity, smtpAuthenticator, logger);
			}
			else
				error("No users registered in database with role 'admin'.");
		}
		// Logged also when mail is simply not configured, since both cases leave mail null.
		if (mail == null)
			error("Mail component could not be instantiated.");

		debug("Validity date: " + validityDate);
		
		// Start time feeds the total duration logged and reported to the monitor at the end.
		long time_start = System.currentTimeMillis();
		boolean bRunStarted = false;

		try
		{
			// Returns before the running flag is set, so the finally block does not clear another
			// job's flag.
			if(isJobRunning())
			{
				info("Hashtree renewer cannot be executed since other ArchiSoft jobs are currently running.");
				return STATUS_OTHER_JOBS_ACTIVE;
			}
			setIsHashtreeRenewerRunning(true);
			// Marks that this call owns the running flag and the database session that the finally
			// block releases.
			bRunStarted = true;
			
			DatabaseAccess.beginTransaction();

			// Read before any new algorithm is reserved, so it names the algorithm whose chains
			// must be renewed.
			Algorithm oldHashAlgorithm = DatabaseAccess.getCurrentHashalgorithm(iAffectedRed);
			Algorithm newHashAlg = null;
			
			debug("Is there a reserved hashtree?");
			// A reserved algorithm, set by either setAlgorithm call in this class, takes
			// precedence over the argument and over automatic selection.
			newHashAlg = DatabaseAccess.getReservedAlgorithm(iAffectedRed);
			if (newHashAlg == null)
			{
				if (sJavaIdentifierHashAlgorithm != null)
				{
					info("New hash algorithm for hashtree renewal given: "
						+ sJavaIdentifierHashAlgorithm[0].getJCEName());
					// Only the first Java identifier of the given array is looked up; the first
					// OID mapped to it becomes the reserved algorithm.
					if (algorithmConfigurationProvider.getAlgorithmOIDByJavaIdentifier(sJavaIdentifierHashAlgorithm[0].getJCEName()) != null)
					{
						DatabaseAccess.setAlgorithm(
							Algorithm.HASHTREE_RESERVED,
							iAffectedRed,
							algorithmConfigurationProvider
								.getAlgorithmOIDByJavaIdentifier(
									sJavaIdentifierHashAlgorithm[0].getJCEName())[0],
							null);
						newHashAlg = DatabaseAccess.getAlgorithmByOID(algorithmConfigurationProvider
							.getAlgorithmOIDByJavaIdentifier(
								sJavaIdentifierHashAlgorithm[0].getJCEName())[0]);
					}
					else
					{
						error("Hashtree renewer cannot be started, because no new hash algorithm found.");
						error("Hashtree renewer cannot be started, because given hash algorithm is unknown.");
						throw new ServerException("Hashtree renewer cannot be started, because given hash algorithm is unknown.");
					}
				}
				else
				{
					info("Choose new hash algorithm for hashtree renewal.");
					// Automatic choice reserves the algorithm itself inside the open transaction,
					// which is rolled back if none is found.
					newHashAlg = getNewHashAlgorithm(iAffectedRed, validityDate);
					if (newHashAlg == null)
					{
						error("Hashtree renewer cannot be started, because no new hash algorithm found.");
						DatabaseAccess.rollbackTransaction();

						if (mail != null)
						{
							String msg = ApplicationResources
								.getString("hashtreeRenewer.noNewHashAlgorithmFound.line");
							msg += ApplicationResources
								.getString("hashtreeRenewer.noNewHashAlgorithmFound.note");
							mail
								.sendMail(ApplicationResources
									.getString("hashtreeRenewer.noNewHashAlgorithmFound.header",
										null), msg);
						}

						return STATUS_NO_ALGORITHM_FOUND;
					}
					// The identifiers are resolved from the chosen OID so that trees and fetched
					// hashes use the same algorithm as the stored records.
					sJavaIdentifierHashAlgorithm = algorithmConfigurationProvider
						.getJavaIdentifiersByOID(newHashAlg.getOid());
					info("New algorithm: " + newHashAlg.getOid() + ", "
						+ sJavaIdentifierHashAlgorithm[0].getJCEName());
				}
			}
			else
			{
				sJavaIdentifierHashAlgorithm = algorithmConfigurationProvider
					.getJavaIdentifiersByOID(newHashAlg.getOid());
				debug("Reserved algorithm: " + newHashAlg.getOid() + ", " + sJavaIdentifierHashAlgorithm);
			}

			// Affected chains are read one per query, offset by this index.
			int iFirstAffectedChainIndex = 0;
			List<Chain> lstAffectedChain = DatabaseAccess.getChain(
				oldHashAlgorithm,
				iAffectedRed,
				iFirstAffectedChainIndex,
				1);

			// With no chain on the old algorithm the switch is made at once: old algorithm expired
			// without a path, new one current for this path.
			if (lstAffectedChain.isEmpty())
			{
				info("No chains affected.");
				DatabaseAccess.setRedundance4HashAlgorithm(
					oldHashAlgorithm.getAlgID(),
					Algorithm.HASHTREE_EXPIRED,
					null);
				DatabaseAccess.setRedundance4HashAlgorithm(
					newHashAlg.getAlgID(),
					Algorithm.HASHTREE_CURRENTLY_USED,
					iAffectedRed);
				DatabaseAccess.commitTransaction();
				return STATUS_NO_CHAINS_AFFECTED;
			}

			debug("Start hashtree renewer for path " + iAffectedRed + ".");

			// Collects missing document IDs over all initial chains, for the final mail and for
			// the decision whether to switch algorithms.
			ArrayList<String> lstAllMissingDocs = new ArrayList<String>();
			Integer wholeNumberOfEdocs = 0;

			long debugTimeTree = 0;
			long debugTimeFetching = 0;

			while (!lstAffectedChain.isEmpty())
			{
				Chain affectedChain = lstAffectedChain.get(0);
				debug("**** affectedChainID: " + affectedChain.getChainID());

				// Counted per affected chain but not read afterwards in this method.
				Integer iNumberEDocs4AffectedChain = 0;
				int iFirstInitChainIndex = 0;
				// Initial chains of the affected chain are also read one at a time; the index
				// advances after each one.
				List<Chain> lstInitChain = DatabaseAccess.getInitChain(
					affectedChain,
					iAffectedRed,
					iFirstInitChainIndex,
					1);

				// Reset to true after each affected chain; set to false only when a new chain was
				// created for it.
				boolean bSkipChain = true;
				while (!lstInitChain.isEmpty())
				{
					// Per initial chain and filled across all its document packets, so one missing
					// document also blocks the leaves of later packets of the same initial chain.
					ArrayList<String> lstMissingDocs = new ArrayList<String>();

					Chain initChain = lstInitChain.get(0);
					debug("*** initChainID: " + initChain.getChainID());

					Long maxTreeID = DatabaseAccess.getMaxTreeID();
					// The new tree takes the next free tree ID, read fresh for each initial chain.
					FastHashTree hashTree = new FastHashTree(sJavaIdentifierHashAlgorithm, ++maxTreeID);
					
					
					int iFirstEDocIndex = 0;
					List<EDoc> edocs = DatabaseAccess.getEDocsByInitialChain(
						initChain,
						iFirstEDocIndex,
						iMaxDBObjectsPackets );

					// Pages through the documents; the offset moves by the size of each returned
					// packet until an empty packet ends the loop.
					while (edocs.size() > 0)
					{
						debug(edocs.size() + " EDOCS of init chain with ID " + initChain.getChainID());

						wholeNumberOfEdocs += edocs.size();
						iNumberEDocs4AffectedChain += edocs.size();

							// Maps each document ID to the role name of its electronic document; a
							// document ID listed under several electronic documents keeps the last
							// role put.
							Hashtable<String, String> htbRoles = collectDocIDs(initChain, edocs);

							debug("Number of docID/role pairs: " + htbRoles.size());

							long threadStart = System.currentTimeMillis();

							// Blocks until every fetch for this packet has finished, successful or
							// not.
							Hashtable<String, byte[]> htbDocuments = fetchDocHashs(
								newHashAlg.getOid(),
								sJavaIdentifierHashAlgorithm,
								htbRoles,
								lstMissingDocs);

							debugTimeFetching += (System.currentTimeMillis() - threadStart);

							debug("Number of missing documents: " + lstMissingDocs.size());

							// Runs for every packet, so a packet where no document could be hashed
							// aborts the whole run and discards all uncommitted work.
							if (htbDocuments.isEmpty())
							{
								error(
									"Hashtree renewer could not be finished. The first block of documents was not found. Perhaps there is no connection to DMS.");
								DatabaseAccess.rollbackTransaction();

								if (mail != null)
								{
									String msg = ApplicationResources
										.getString("hashtreeRenewer.noConnectionDMS.line");
									msg += ApplicationResources
										.getString("hashtreeRenewer.noConnectionDMS.note");
									mail.sendMail(
										ApplicationResources
											.getString("hashtreeRenewer.noConnectionDMS.header", null),
										msg);
								}

								return STATUS_MISSING_DOCS;
							}

							// Because the missing list spans earlier packets of this initial
							// chain, one earlier miss skips this packet's DocEDoc updates unless
							// missing documents are ignored.
							if (lstMissingDocs.size() == 0 || bIgnoreMissingDocs)
							{
								debug("insert new docedocs in database (i. e. new hash values)...");

								for (EDoc edoc : edocs)
								{
									// Old DocEDoc rows are those recorded under the initial
									// chain's algorithm; each found hash gets a new node and a
									// DocEDoc row for the new algorithm.
									ArrayList<DocEDoc> aOldDocEDocs = DatabaseAccess.getListDocEDocs(
										edoc,
										initChain.getHashAlg());

									List<byte[]> lstHashValues = new ArrayList<byte[]>();

									for (int i = 0; i < aOldDocEDocs.size(); i++)
									{
										String docID = aOldDocEDocs.get(i).getDocID();
										byte[] bHash = htbDocuments.get(docID);
										if (bHash != null)
										{
											NodeModel node = DatabaseAccess.setNode(bHash, null);
											DatabaseAccess.setDocEDoc(docID, newHashAlg, edoc, node, aOldDocEDocs.get(i).getSigType());
											lstHashValues.add(bHash);
										}
									}

									// A leaf is added only when every document of the group got a
									// new hash; e.g. with three old rows and two hashes, two rows
									// are still written but no leaf is built.
									if (lstHashValues.size() == aOldDocEDocs.size())
									{
										List<NodeModel> lstNodes = null;
										try
										{
											Long startTimeHashTree = System.currentTimeMillis();
											// A failure here is logged and ends the run as an
											// internal error, so the switch does not complete.
											lstNodes = getNewHash4EDoc(
												edoc,
												sJavaIdentifierHashAlgorithm,
												lstHashValues);
												debugTimeTree += (System.currentTimeMillis() - startTimeHashTree);
										}
										catch (Exception e)
										{
											error("Error in building hashtree for edoc with id: " + edoc.getEdocID(), e);
											throw e;
										}

										// Each electronic document adds its list of nodes as one
										// leaf group of the tree.
										if (lstNodes != null)
											hashTree.addLeaf(lstNodes);
									}
									else
									{
										info("Document(group) not complete for eDoc with ID "+ edoc.getEdocID());
									}
								}
							}

							// The offset advances by the size of the packet just handled, not by a
							// fixed step, so a short final packet ends the paging cleanly.
							iFirstEDocIndex += edocs.size();			
							edocs = DatabaseAccess.getEDocsByInitialChain(initChain, iFirstEDocIndex, iMaxDBObjectsPackets);
						
					}

					lstInitChain = DatabaseAccess.getInitChain(
						affectedChain,
						iAffectedRed,
						++iFirstInitChainIndex,
						1);

					// Added after all packets, so the list holds each miss of this initial chain
					// once per failed fetch.
					lstAllMissingDocs.addAll(lstMissingDocs);

					if (lstMissingDocs.size() > 0 && !bIgnoreMissingDocs)
					{
						debug("Skip this tree (skip initial chain, i. e. getting timestamp)...");
					}
					else
					{
						// An empty tree means no electronic document had a complete group, so no
						// timestamp is requested.
						if (hashTree.size() > 0)
						{
							debug("Documents fetched, DocEDoc updated. Now get timestamp.");
							// Walks to the newest chain and its newest timestamp; the new
							// timestamp inherits that timestamp's renewal-until date.
							Chain lastChain = initChain;
							while (lastChain.getNextChain() != null)
								lastChain = lastChain.getNextChain();
							Timestamp tsp = lastChain.getInitTimestamp();
							while (tsp.getNextTimestamp() != null)
								tsp = tsp.getNextTimestamp();
							Date dateUntil2Renew = null;
							if ((dateUntil2Renew == null)
								|| (dateUntil2Renew.before(tsp.getRenewalUntil())))
								dateUntil2Renew = tsp.getRenewalUntil();

							NodeModel rootNode = hashTree.getRootHash();

							Timestamp timestamp = null;
							try
							{
								// Timestamps the tree root with the new algorithm; each checked
								// failure rolls back and returns its own status.
								timestamp = timestampUtils[iAffectedRed].requestTimeStamp(
									rootNode.getHashValue(),
									newHashAlg, validityDate);
							}
							catch (DsscException e)
							{
								DatabaseAccess.rollbackTransaction();
								error(
									"For path '"
										+ iAffectedRed
										+ "' algorithm of requested timestamp invalid: "
										+ e.getMessage());

								String msg = ApplicationResources
									.getString("hashtreeRenewer.invalidTimestamp.line");
								msg += iAffectedRed + ": " + e.getMessage();
								msg += ApplicationResources.getString("hashtreeRenewer.invalidTimestamp.note");
								if (mail != null)
									mail
										.sendMail(ApplicationResources
											.getString("hashtreeRenewer.invalidTimestamp.header", null), msg);

								return STATUS_TIMESTAMP_ALGORITHM_INVALID;
							}
							catch (CertificateException e)
							{
								DatabaseAccess.rollbackTransaction();
								// Only this branch also prints the stack trace to standard output.
								e.printStackTrace(System.out);
								error("For path '"
									+ iAffectedRed
									+ "' certificate in timestamp is invalid: "
									+ e.getMessage());

								String msg = ApplicationResources
									.getString("hashtreeRenewer.invalidCertificate.line");
								msg += ApplicationResources.getString("hashtreeRenewer.invalidCertificate.note");

								if (mail != null)
									mail
										.sendMail(ApplicationResources
											.getString("hashtreeRenewer.invalidTimestamp.header", null), msg);

								return STATUS_TIMESTAMP_CERTIFICATE_INVALID;
							}
							catch (SignatureException e)
							{
								DatabaseAccess.rollbackTransaction();
								error("For path '"
									+ iAffectedRed
									+ "' invalid timestamp signature: "
									+ e.getMessage());

								String msg = ApplicationResources
											.getString("hashtreeRenewer.invalidSignature.line");
								msg += ApplicationResources.getString("hashtreeRenewer.invalidSignature.note");
								if (mail != null)
									mail.sendMail(ApplicationResources.getString("hashtreeRenewer.invalidTimestamp.header"), msg); 

								return STATUS_TIMESTAMP_SIGNATURE_INVALID;
							}

							// The new timestamp starts a chain, so it is marked first and tied to
							// the root node and this path.
							timestamp.setRootNode(rootNode);
							timestamp.setRenewalUntil(dateUntil2Renew);
							timestamp.setFirstTimestamp(true);
							timestamp.setRedPath(iAffectedRed);

							debug("Generate new chain.");
							// A renewed chain is never a first chain; getNewHash4EDoc relies on
							// that flag to choose the leaf form.
							Chain newChain = new Chain();
							newChain.setFirstChain(false);
							newChain.setHashAlg(newHashAlg);
							newChain.setInitTimestamp(timestamp);
							newChain.setNextChain(null);
							newChain.setRedPath(iAffectedRed);
							newChain = DatabaseAccess.setChain(newChain);

							debug("Update last chain and init chain.");

							bSkipChain = false;
							// Appends the new chain after the old last chain and records it as the
							// initial chain's last chain, so later walks reach it.
							lastChain.setNextChain(newChain);

							DatabaseAccess.updateObject(lastChain);

							initChain.setLastChain(newChain);
							DatabaseAccess.updateObject(initChain);

							// Flushing and clearing after each tree keeps the session from holding
							// every object loaded during the run.
							DatabaseAccess.flushNClearSession();
						}
						else
						{
							debug("Skip this tree because no edocs affected (skip initial chain, i. e. getting timestamp)...");
						}
					}
				}

				// After a renewal the index stays, so the next query starts at the same offset;
				// termination then depends on getChain not returning the renewed chain again.
				if (bSkipChain)
					iFirstAffectedChainIndex++;

				lstAffectedChain = DatabaseAccess.getChain(
					oldHashAlgorithm,
					iAffectedRed,
					iFirstAffectedChainIndex,
					1);

				// Commits once per renewed affected chain when more remain, then restarts the
				// session so memory is freed and finished work survives a later failure.
				if (!lstAffectedChain.isEmpty() && !bSkipChain)
				{
					DatabaseAccess.commitTransaction();
					DatabaseAccess.closeSession();
					DatabaseAccess.beginTransaction();
				}
				bSkipChain = true;

			}

			long lStartingUpdate = System.currentTimeMillis();
			// Runs for the path whether or not documents were missing.
			DatabaseAccess.updateDocEDocWhithoutNode(iAffectedRed, newHashAlg);
			debug("Time for updating remaining edocs without initial timestamp: "+(System.currentTimeMillis() - lStartingUpdate)/1000 +" s");
			
			// With missing documents not ignored, the algorithm states stay unchanged, yet the new
			// chains are still committed below and the admins receive the list.
			if (!lstAllMissingDocs.isEmpty() && !bIgnoreMissingDocs)
			{
				debug("Renewer did not completely finished its work. Missing documents:");
				String msg = ApplicationResources.getString("hashtreeRenewer.missingDocs.list");
				for (int i = 0; i < lstAllMissingDocs.size(); i++)
				{
					debug(lstAllMissingDocs.get(i));
					msg += lstAllMissingDocs.get(i) + "\n";
				}
				msg += ApplicationResources.getString("hashtreeRenewer.missingDocs.note");
				msg += ApplicationResources.getString("hashtreeRenewer.missingDocs.note2"); 

				if (mail != null)
					mail.sendMail(ApplicationResources
						.getString("hashtreeRenewer.missingDocs.header", null), msg);

			}
			else
			{
				debug("Set hash algorithm "
					+ oldHashAlgorithm.getOid()
					+ " to expired ("
					+ Algorithm.HASHTREE_EXPIRED
					+ ") and path null");
				// Switches states: the old algorithm becomes expired without a path and the new
				// one becomes the current algorithm of this path.
				DatabaseAccess.setRedundance4HashAlgorithm(
					oldHashAlgorithm.getAlgID(),
					Algorithm.HASHTREE_EXPIRED,
					null);
				debug("Set hash algorithm "
					+ newHashAlg.getOid()
					+ " to currently used ("
					+ Algorithm.HASHTREE_CURRENTLY_USED
					+ ") and path "
					+ iAffectedRed);
				DatabaseAccess.setRedundance4HashAlgorithm(
					newHashAlg.getAlgID(),
					Algorithm.HASHTREE_CURRENTLY_USED,
					iAffectedRed);				

				// Reached only when missing documents are ignored; the switch is done and the
				// misses are reported for information.
				if (!lstAllMissingDocs.isEmpty())
				{
					String msg = ApplicationResources.getString("hashtreeRenewer.infoMissingDocs.line");
					for (int i = 0; i < lstAllMissingDocs.size(); i++)
						msg += lstAllMissingDocs.get(i) + "\n"; 

					if (mail != null)
						mail.sendMail(ApplicationResources
								.getString("hashtreeRenewer.infoMissingDocs.header", null), msg);
					
				}
			}

			debug("Whole time for hashtree: " + (debugTimeTree) / 1000 + " s");
			debug("Whole time for fetching: " + (debugTimeFetching) / 1000 + " s");

			// Single commit for the last affected chain and for the state changes above.
			DatabaseAccess.commitTransaction();
			
			info("Whole time for " + wholeNumberOfEdocs + " edocs: "
				+ (System.currentTimeMillis() - time_start) / 1000 + " s");
			// Duration is reported in whole seconds, e.g. 125400 ms gives 125.
			MonitorAgent.getInstance().addRenewerRun(wholeNumberOfEdocs, new Date(), (System.currentTimeMillis() - time_start) / 1000, "HashTreeRenewer");

			return STATUS_SUCCESSFULL;
		}
		catch (Exception e)
		{
			// Any unchecked or rethrown failure, including from the fetch threads' caller, the
			// tree build or the database, discards the open transaction.
			DatabaseAccess.rollbackTransaction();
			error("Internal error during hashtree renewal.", e);
			e.printStackTrace(System.out);

			if (mail != null)
			{
				String msg = ApplicationResources.getString("hashtreeRenewer.internalError.line");
				msg += "\n" + e.getMessage() + "\n";
				msg += ApplicationResources.getString("hashtreeRenewer.internalError.note");
				mail.sendMail(ApplicationResources.getString("hashtreeRenewer.internalError.header"), msg);
			}

			return STATUS_INTERNAL_ERROR;
		}
		finally
		{
			// Only a call that set the running flag clears it and closes the session; the
			// component reconfiguration runs in every case.
			if (bRunStarted)
			{
				setIsHashtreeRenewerRunning(false);
				DatabaseAccess.closeSession();
			}
			reconfigureComponentConfigurator();
		}
	}


	/**
	 * Starts one fetch task per document ID on the pool and waits on a latch sized to the ID
	 * count, so the result is complete when returned. An empty map gives a zero latch and an
	 * immediately empty result. htbDocuments is a Hashtable, so concurrent puts from the tasks are
	 * synchronized; misses go to lstMissingDocs under its own lock.
	 */
	private Hashtable<String, byte[]> fetchDocHashs(
		String oidNewHashAlg,
		JavaIdentifier[] javaIdentifierNewHashAlg,
		Hashtable<String, String> htbRoles,
		ArrayList<String> lstMissingDocs)
		throws InterruptedException
	{
		Hashtable<String, byte[]> htbDocuments = new Hashtable<String, byte[]>();
		final CountDownLatch doneSignal = new CountDownLatch(htbRoles.size());


		Enumeration<String> enumDocIDs = htbRoles.keys();
		while (enumDocIDs.hasMoreElements())
		{
			String sDocID = enumDocIDs.nextElement();

			pool.execute(
				new FetchDocThread(
					doneSignal,
					lstMissingDocs,
					sDocID,
					oidNewHashAlg,
					javaIdentifierNewHashAlg,
					htbRoles.get(sDocID),
					htbDocuments));
		}

		doneSignal.await();
		return htbDocuments;
	}

	/**
	 * Lists each electronic document's IDs under the initial chain's algorithm, keyed by document
	 * ID so duplicate IDs are fetched only once.
	 */
	private Hashtable<String, String> collectDocIDs(Chain initChain, List<EDoc> edocs)
	{
		Hashtable<String, String> htbRoles = new Hashtable<String, String>();
		for (EDoc edoc : edocs)
		{
			List<String> lstIDs = DatabaseAccess.getDocIDs(edoc, initChain.getHashAlg());
			for (int i = 0; i < lstIDs.size(); i++)
				htbRoles.put(lstIDs.get(i), edoc.getRoleName());
		}
		return htbRoles;
	}

	/**
	 * Requests the full document with a fresh nonce; a nonce mismatch or a non-zero status gives
	 * null, which the caller counts as missing. Any exception, including a missing response, is
	 * wrapped as a ServerException.
	 */
	private byte[] fetchDocument(String docID, String role) throws ServerException
	{
		try
		{
			byte[] nonce = TASPUtil.generateNonce();
			DocFetchRequest docFetchRequest = new DocFetchRequest();
			docFetchRequest.setAttributesOnly(false);
			docFetchRequest.setDocID(docID);
			docFetchRequest.setNonce(nonce);
			docFetchRequest.setProducedAt(new Date());
			docFetchRequest.setRole(role);
			docFetchRequest.setSignResponse(requireSignedResponse);
			DocFetchResponse docFetchResponse = (DocFetchResponse) taspManager
				.handleRequest(docFetchRequest);
			byte[] responseNonce = docFetchResponse.getNonce();
			ByteArrayComparator comparator = new ByteArrayComparator();
			// The comparison ties the response to this request, since the nonce was generated just
			// before sending it.
			if (comparator.compare(nonce, responseNonce) != 0)
			{
				return null;
			}
			int statusCode = docFetchResponse.getResponseStatus().getStatusCode();
			if (statusCode != 0)
			{
				return null;
			}
			return docFetchResponse.getDataObject();
		}
		catch (Exception e)
		{
			throw new ServerException("Document could not be requested, because error in connecting DMS.", e);
		}
	}

	/**
	 * Asks the document service for the document's hash under one algorithm OID and returns the
	 * first message imprint. Nonce mismatch, non-zero status or an empty imprint list give null;
	 * exceptions are wrapped.
	 */
	private byte[] fetchHash(String docID, String hashAlgorithm, String role) throws ServerException
	{
		try
		{
			byte[] nonce = TASPUtil.generateNonce();
			DocHashFetchRequest docHashFetchRequest = new DocHashFetchRequest();
			docHashFetchRequest.setDocID(docID);
			List<String> lstHashalgs = new ArrayList<String>();
			lstHashalgs.add(hashAlgorithm);
			docHashFetchRequest.setOidsHashAlgs(lstHashalgs);
			docHashFetchRequest.setNonce(nonce);
			docHashFetchRequest.setProducedAt(new Date());
			docHashFetchRequest.setRole(role);
			docHashFetchRequest.setSignResponse(requireSignedResponse);
			DocHashFetchResponse docHashFetchResponse = (DocHashFetchResponse) taspManager
				.handleRequest(docHashFetchRequest);
			byte[] responseNonce = docHashFetchResponse.getNonce();
			ByteArrayComparator comparator = new ByteArrayComparator();
			if (comparator.compare(nonce, responseNonce) != 0)
			{
				return null;
			}
			int statusCode = docHashFetchResponse.getResponseStatus().getStatusCode();
			if (statusCode != 0)
			{
				return null;
			}
			List<MessageImprint> lstMsgImprint = docHashFetchResponse.getHashedDoc();
			if (lstMsgImprint.size() <= 0)
				return null;
			return lstMsgImprint.get(0).getHashedMessage();
		}
		catch (Exception e)
		{
			throw new ServerException("Hashvalue of document could not be requested.", e);
		}
	}

	/**
	 * Picks the first algorithm that the validator finds suitable one year from now, that the
	 * configuration knows as a hash algorithm by its first OID, and that passes the checks below;
	 * the chosen one is reserved for the path before it is returned. Returns null when none
	 * qualifies.
	 */
	private Algorithm getNewHashAlgorithm(int redundancy, Date nextDatePlusHorizon) throws DsscException
	{
		// The suitability date is always now plus one year, independent of the given date.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.YEAR, 1);
		AlgorithmEvaluation[] evaluations = validator.getSuitableAlgorithms(cal.getTime());
		List<AlgorithmEvaluation> suitableHashAlgorithms = new ArrayList<AlgorithmEvaluation>();
		if (evaluations != null)
		{
			for (AlgorithmEvaluation evaluation : evaluations)
			{

				AlgorithmConfiguration.HashAlgorithm hashAlg = algorithmConfigurationProvider.getHashAlgorithmByOID(evaluation.getOIDs()[0]);
				if (hashAlg != null)
					suitableHashAlgorithms.add(evaluation);
			}
		}

		List<Algorithm> usedHashAlgs = DatabaseAccess
			.getEverUsedHashAlgorithms();
			
		// Suitable algorithms are tried in the validator's order, so the first passing one wins.
		for (int i = 0; i < suitableHashAlgorithms.size(); i++)
		{
			boolean stat = true;
			String oidPossibleNewOne = suitableHashAlgorithms.get(i).getOIDs()[0];
			for (Algorithm alg : usedHashAlgs)
			{
				// An algorithm ever used before is rejected, so no hash algorithm is taken twice.
				if (alg.getOid().equals(oidPossibleNewOne))
					stat = false;

				AlgorithmSpec constr = new AlgorithmSpec();
				constr.addOid(oidPossibleNewOne);

				Date estimatedDate = validator.getValidityEnd(constr);

				// Also rejected when its expected validity ends before the given date; a null date
				// on either side skips this test.
				if (estimatedDate != null && nextDatePlusHorizon != null
					&& estimatedDate.before(nextDatePlusHorizon))
					stat = false;

				if (!stat)
					break;
			}
			if (stat)
			{
				DatabaseAccess.setAlgorithm(
					Algorithm.HASHTREE_RESERVED,
					redundancy,
					suitableHashAlgorithms.get(i).getOIDs()[0],
					null);
				return DatabaseAccess.getAlgorithmByOID(oidPossibleNewOne);
			}
		}
		return null;
	}
		

	public Validator getDsscValidator()
	{
		return validator;
	}

	public void setDsscValidator(Validator validator)
	{
		this.validator = validator;
	}

	public void setTimestampUtils(TimestampUtil[] timestampUtils)
	{
		this.timestampUtils = timestampUtils;
	}

	public void setAlgorithmConfigurationProvider(AlgorithmConfigurationProvider algorithmConfigurationProvider)
	{
		this.algorithmConfigurationProvider = algorithmConfigurationProvider;
	}

	public void setTASPManager(TASPManager taspManager)
	{
		this.taspManager = taspManager;
	}

	public void setRequireSignedTASPResponses(boolean requireSignedResponse)
	{
		this.requireSignedResponse = requireSignedResponse;
	}

	public void setUseDocHashFetch(boolean useDocHashFetch)
	{
		this.useDocHashFetch = useDocHashFetch;
	}

	public void ignoreMissingDocuments(boolean bIgnore)
	{
		this.bIgnoreMissingDocs = bIgnore;
	}

	public void setThreadPool(ExecutorService pool)
	{
		this.pool = pool;
	}
	
	public void setMailSender(String mailSender)
	{
		sMailSender = mailSender;
	}

	public void setSmtpHost(String smtpHost, Integer smtpPort, String smtpSecurity, PasswordAuthenticator smtpAuthenticator)
	{
		this.sSmtpHost = smtpHost;
		this.iSmtpPort = smtpPort;
		this.sSmtpSecurity = smtpSecurity;
		this.smtpAuthenticator = smtpAuthenticator;
	}

	public void setMaxDatabaseObjectsInMemory(Integer iMaxDatabaseObjectsInMemory)
	{
		this.iMaxDBObjectsPackets = iMaxDatabaseObjectsInMemory;
	}	
	
	
	/**
	 * Each log helper falls back to standard output when no logger is set, prefixing the class
	 * name.
	 */
	private void info(String s)
	{
		if (logger == null)
			System.out.println("[HashtreeRenewer] " + s);
		else
			logger.info("[HashtreeRenewer] " + s);			
	}
	
	private void debug(String s)
	{
		if (logger == null)
			System.out.println("[HashtreeRenewer] " + s);
		else 
			logger.debug("[HashtreeRenewer] " + s);			
	}
	
	private void error(String s)
	{
		if (logger == null)
			System.out.println("[HashtreeRenewer] " + s);
		else 
			logger.error("[HashtreeRenewer] " + s);			
	}
	
	
	/**
	 * Without a logger only the message is printed, not the exception.
	 */
	private void error(String s, Exception e)
	{
		if (logger == null)
			System.out.println("[HashtreeRenewer] " + s);
		else 
			logger.error("[HashtreeRenewer] " + s, e);			
	}
	
	/**
	 * Rebuilds the encoded sequence of archive timestamp chains for one electronic document, from
	 * its initial chain to the newest. The hash of that sequence under the new algorithm is
	 * combined with each new document hash, and each result is stored as a node. Those nodes form
	 * the document's leaf group in the new tree.
	 */
	private List<NodeModel> getNewHash4EDoc(
		EDoc edoc,
		JavaIdentifier[] sNewAlg,
		List<byte[]> lstHashValues)
		throws
			IOException,
			ClassNotFoundException,
			NoSuchAlgorithmException,
			HashTreeException,
			NoSuchProviderException
	{

		// Accumulates one ArchiveTimeStampChain per chain in order, so while building a chain it
		// holds all earlier ones.
		ASN1EncodableVector chainVector = new ASN1EncodableVector();

		Chain initChain = edoc.getInitChain();
		do
		{
			ArrayList<DocEDoc> oldDocEDoc = DatabaseAccess.getListDocEDocs(
				edoc,
				initChain.getHashAlg());

			Timestamp initTsp = initChain.getInitTimestamp();
			Timestamp previousTsp = null;

			ArchiveTimeStampChain atsChain = new ArchiveTimeStampChain();

			String sOldOid = initChain.getHashAlg().getOid();
			JavaIdentifier[] sOldJavaIdentifier = algorithmConfigurationProvider
				.getJavaIdentifiersByOID(sOldOid);

			do
			{
				// For each timestamp, the reduced hash tree proves that its input is covered by
				// the timestamp's root node.
				NodeModel rootNode = initTsp.getRootNode();

				FastHashTree tree = new FastHashTree(sOldJavaIdentifier);

				HashSequence[] reducedHashtree;
				// The chain's first timestamp must be flagged first; otherwise previousTsp is
				// still null below.
				if (initTsp.isFirstTimestamp())
				{
					// On the first chain the timestamp covered the plain document hashes of the
					// group.
					if (initChain.getFirstChain())
					{
						HashSequence groupSeq = new HashSequence();
						for (DocEDoc ded : oldDocEDoc)
							groupSeq.add(ded.getNode().getHashValue());

						reducedHashtree = tree.getReducedHashtree(groupSeq, rootNode);
					}
					else
					{
						// On a renewed chain each document hash was combined with the hash of all
						// earlier chains, computed here with the old algorithm from the vector
						// built so far.
						byte[] chainHash = DrugStore.hash(sOldJavaIdentifier,
							new DERSequence(chainVector).getEncoded());

						HashSequence groupAndChainSeq = new HashSequence();
						for (DocEDoc ded : oldDocEDoc)
						{
							byte[] hashOfSigleDocument = ded.getNode().getHashValue(); 
							
							ArrayList<byte[]> chainHashAndDocHash = new ArrayList<byte[]>();
							chainHashAndDocHash.add(hashOfSigleDocument);
							chainHashAndDocHash.add(chainHash);
							
							groupAndChainSeq.add(
								DrugStore.hashConcatenatedByteArray(chainHashAndDocHash, sOldJavaIdentifier));
						}
						reducedHashtree = tree.getReducedHashtree(groupAndChainSeq, rootNode);
					}
				}
				else
				{
					// A later timestamp within a chain covers the hash of the previous timestamp's
					// bytes.
					HashSequence seq = new HashSequence();
					seq.add(DrugStore.hash(sOldJavaIdentifier, previousTsp.getTimestamp()));
					reducedHashtree = tree.getReducedHashtree(seq, rootNode);
				}

				byte[] tsp = initTsp.getTimestamp();
				ArchiveTimeStamp ats = null;


				// The stored timestamp bytes are parsed into a token and wrapped with the old
				// algorithm OID and the reduced tree.
				TimeStampToken timestamptoken = TimeStampToken.parseInstance(tsp);
				ats = new ArchiveTimeStamp(sOldOid, reducedHashtree, timestamptoken);


				atsChain.addArchiveTimeStamp(ats.getASN1Object());


				previousTsp = initTsp;
				initTsp = initTsp.getNextTimestamp();

			}
			while(initTsp != null);

			chainVector.add(atsChain);
			initChain = initChain.getNextChain();
		}
		while(initChain != null);


		// Hashes the whole sequence with the new algorithm; e.g. for two chains the encoding holds
		// two ArchiveTimeStampChains.
		byte[] newChainHash = DrugStore.hash(sNewAlg, new DERSequence(
			chainVector).getEncoded());
		
		List<NodeModel> lstGroupAndChainSeqNodes = new ArrayList<NodeModel>();
		
		// One node per new document hash, in the order of lstHashValues, each from the pair of
		// that hash and the new chain hash.
		for (int i = 0; i < lstHashValues.size(); i++)
		{
			ArrayList<byte[]> chainHashAndDocHash = new ArrayList<byte[]>();
			chainHashAndDocHash.add(lstHashValues.get(i));
			chainHashAndDocHash.add(newChainHash);
			
			NodeModel node = DatabaseAccess.setNode(
						DrugStore.hashConcatenatedByteArray(chainHashAndDocHash, sNewAlg), null);
			
			
			lstGroupAndChainSeqNodes.add(node);
		}
		return lstGroupAndChainSeqNodes;
	}



	/**
	 * Pool task that gets one document's new hash and either stores it in the shared table or
	 * records the ID as missing.
	 */
	private class FetchDocThread extends Thread
	{
		private final CountDownLatch doneSignal;
		private String docID;
		private ArrayList<String> lstMissingDocs;
		private String oidHash;
		private JavaIdentifier[] javaIdentifierHash;
		private String sRole;
		private Hashtable<String, byte[]> htbDocs;
		/**
		 * Own logger, separate from the outer class's logger.
		 */
		private Logger logger = LogManager.getLogger("server");

		public FetchDocThread(
				final CountDownLatch doneSignal,
				ArrayList<String> lstMissingDocs,
				String docID,
				String oidHash,
				JavaIdentifier[] javaIdentifierHash,
				String sRole,
				Hashtable<String, byte[]> htbDocs)
		{
			this.doneSignal = doneSignal;
			this.docID = docID;
			this.lstMissingDocs = lstMissingDocs;
			this.oidHash = oidHash;
			this.javaIdentifierHash = javaIdentifierHash;
			this.sRole = sRole;
			this.htbDocs = htbDocs;
		}

		public void run()
		{
			try
			{
			// Either asks the document service for the hash directly, or fetches the whole
			// document and hashes it locally with the new algorithm.
			if (useDocHashFetch)
			{
				byte[] hashvalue = null;
				try
				{
					hashvalue = fetchHash(docID, oidHash, sRole);
				}
				catch (Exception e)
				{
					// Fetch failures are logged only at debug level; the document then counts as
					// missing.
					logger.debug(
							"[FetchDocThread] Error when fetching hashvalue of document: "
									+ e.getMessage());
				}

				if (hashvalue != null)
				{
					htbDocs.put(docID, hashvalue);
				} else
					synchronized (lstMissingDocs) { lstMissingDocs.add(docID); }
			} else
			{

				byte[] document = null;
				try
				{
					document = fetchDocument(docID, sRole);
				}
				catch (Exception e)
				{
					logger.debug(
						"[FetchDocThread] Error when fetching document: "
							+ e.getMessage());
				}

				if (document != null)
				{
					try
					{
						htbDocs.put(
								docID,
								DrugStore.hash(javaIdentifierHash, document));
					}
					catch (Exception e)
					{
						// A hashing failure also counts the document as missing.
						synchronized (lstMissingDocs) { lstMissingDocs.add(docID); }
						logger.debug(
								"[FetchDocThread] Error when hashing document: " +
										e.getMessage());
					}
				}
				else
					synchronized (lstMissingDocs) { lstMissingDocs.add(docID); }
			}
			}
			finally
			{
				// Counted down in every case so fetchDocHashs cannot wait forever on a failed
				// task.
				doneSignal.countDown();
			}
		}

	}
	
}
