package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.mail.Mail;
import fraunhofer.sit.archisoft.mail.PasswordAuthenticator;
import fraunhofer.sit.archisoft.server.mbeans.MonitorAgent;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.model.Chain;
import fraunhofer.sit.archisoft.server.model.NodeModel;
import fraunhofer.sit.archisoft.server.model.Timestamp;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.resources.ApplicationResources;
import fraunhofer.sit.archisoft.server.util.FastHashTree;
import fraunhofer.sit.archisoft.server.util.TimestampUtil;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.dssc.Validator;
import fraunhofer.sit.dssc.exception.DsscException;

import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * This class renews the last timestamps of the chains that are still under
 * renewal. It hashes these timestamps into hash trees (to save costs) and
 * requests a new timestamp for the root of each tree.
 */
public class TimestampRenewer extends BaseActivity
{

	public static final int STATUS_SUCCESSFULL = 0;

	public static final int STATUS_NO_TIMESTAMPS_AFFECTED = 1;

	public static final int STATUS_CURRENT_HASHALGORITHM_INVALID = 3;

	public static final int STATUS_INTERNAL_ERROR = 4;

	public static final int STATUS_TIMESTAMP_ALGORITHM_INVALID = 5;

	public static final int STATUS_TIMESTAMP_CERTIFICATE_INVALID = 6;

	public static final int STATUS_TIMESTAMP_SIGNATURE_INVALID = 7;

	public static final int STATUS_OTHER_JOBS_ACTIVE = 8;

	/**
	 * Specifies the redundancy path to use. 0 means "use first redundant
	 * path"
	 */
	private int iRed;

	private Validator dsscValidator;

	/**
	 * Implementation of the timestamp and signature services
	 */
	private TimestampUtil[] timestampUtils;

	private AlgorithmConfigurationProvider algorithmConfigurationProvider;

	/**
	 * Determines the maximum hash tree size for renewal. Default is 16384. Can
	 * be overwritten by <code>setMaxHashtreeSize</code>.
	 */
	private Integer iMaxHashtreeSize = 16384;

	/**
	 * Specifies whether to write packets of database objects (timestamps, hash
	 * trees and nodes). <code>iMaxDBObjectsPackets</code> determines the size of a
	 * packet. Default is 128. Can be overwritten by
	 * <code>setMaxDatabaseObjectsInMemory</code>.
	 */
	private Integer iMaxDBObjectsPackets = 128;

	/**
	 * Contains sender for e-mails sent by this watch
	 */
	private String sMailSender;

	/**
	 * Contains host name of smtp server
	 */
	private String sSmtpHost;

	/**
	 * The port to be used (optional)
	 */
	private Integer iSmtpPort;

	/**
	 * The protocol to be used, one of ["SSL/TLS" | "STARTTLS" | empty character
	 * sequence]. Determines if tunneled SSL/TLS, STARTTLS or no secure socket
	 * connection shall be used. (Optional)
	 */
	private String sSmtpSecurity;

	/**
	 * The password authenticator for sending emails (optional)
	 */
	private PasswordAuthenticator smtpAuthenticator;

	/**
	 * <p>
	 * Renews the timestamps using the <code>redundancy</code> path.
	 * Step-by-step:
	 * <ol>
	 * <li>First, it is checked whether the current hash algorithm is still
	 * valid at <code>validityDate</code></li>
	 * <li>The last timestamps of all chains that are still under renewal are
	 * searched</li>
	 * <li>Each found timestamp is hashed into the current hash tree, and its
	 * next timestamp is set to the new timestamp of that tree</li>
	 * <li>After each <code>iMaxHashtreeSize</code> timestamps, the root node of
	 * the hash tree is timestamped using the current timestamp service, and a
	 * new hash tree and timestamp are created.</li>
	 * </ol>
	 * </p>
	 * 
	 * @param redundancy
	 *          Defines the redundancy path to be used
	 * @param validityDate
	 *          The date for which the algorithms must be valid
	 * @return One of the STATUS_* described in this class
	 */
	public int renewTimestamp(int redundancy, Date validityDate)
	{
		// Stays null when no sender, no SMTP host or no admin addresses are configured, so every
		// mail send below checks it first and the run goes ahead without mail.
		Mail mail = null;

		if (sMailSender != null && sSmtpHost != null)
		{
			String[] recipients = Util.getAdminEmailAddresses();
			if (recipients != null)
			{
				mail = new Mail(sMailSender, recipients, sSmtpHost, iSmtpPort, sSmtpSecurity,
						smtpAuthenticator, logger);
			}
			else
			{
				logger.error("No users registered in database with role 'admin'.");
			}
		}

		if (mail == null)
		{
			logger.error("Mail component could not be instantiated.");
		}

		debug("Validity date: " + validityDate);
		// Checked before the running flag is set, so a refused run leaves the flag, the database
		// and the session untouched.
		if (isJobRunning())
		{
			info("Timestamp renewer cannot be executed since other ArchiSoft jobs are "
					+ "currently running.");
			reconfigureComponentConfigurator();
			return STATUS_OTHER_JOBS_ACTIVE;
		} else
		{
			// From here on every return must clear this flag. Returns in the next try block sit
			// outside the finally further down, so they clear it themselves.
			setIsTimestampRenewerRunning(true);
		}

		// The argument replaces any value given to setRedundancy, and it selects both the stored
		// hash algorithm and the timestamp service used below.
		iRed = redundancy;
		long time_start = System.currentTimeMillis();
		Algorithm hashAlg = null;

		/*
		 * get current hash algorithm and use it for renewal
		 */
		try
		{
			// The hash algorithm must be valid at validityDate, not merely today, before any
			// timestamp is hashed with it.
			hashAlg = DatabaseAccess.getCurrentHashalgorithm(iRed);
			if (!Util.validateHashalgorithm(dsscValidator, hashAlg.getOid(), validityDate))
			{
				error("Error during execution of timestamp renewer: Invalid or threatened "
						+ "hash algorithm.", null);
				if (mail != null)
				{
					String msg = ApplicationResources.getString("timestampRenewer.invalidHashAlg.line1");
					msg += "\n\n" + hashAlg;
					mail.sendMail(ApplicationResources.getString("timestampRenewer.invalidHashAlg.header"), msg);
				}
				setIsTimestampRenewerRunning(false);
				reconfigureComponentConfigurator();
				return STATUS_CURRENT_HASHALGORITHM_INVALID;
			}
		}
		catch (DsscException e)
		{
			error("Error during execution of timestamp renewer: Invalid or threatened "
					+ "hash algorithm: ", e);
			if (mail != null)
			{
				String msg = ApplicationResources.getString("timestampRenewer.invalidHashAlg.line1");
				msg += "\n\n" + e.getMessage();
				mail.sendMail(ApplicationResources.getString("timestampRenewer.invalidHashAlg.header"), msg);
			}
			setIsTimestampRenewerRunning(false);
			reconfigureComponentConfigurator();
			return STATUS_CURRENT_HASHALGORITHM_INVALID;
		}
		catch (Exception e)
		{
			error("Error during execution of timestamp renewer: Internal error: ", e);
			if (mail != null)
			{
				String msg = ApplicationResources.getString("timestampRenewer.internalError.line1");
				msg += "\n\n" + e.getMessage();
				mail.sendMail(ApplicationResources.getString("timestampRenewer.internalError.header"), msg);
			}
			setIsTimestampRenewerRunning(false);
			reconfigureComponentConfigurator();
			return STATUS_INTERNAL_ERROR;
		}

		try
		{
			/*
			 * To save costs, the timestamps are collected in hash trees and only
			 * the root of each tree is timestamped.
			 */
			DatabaseAccess.beginTransaction();

			// New trees are numbered after the highest stored tree ID. For example, a stored
			// maximum of 41 gives 42 for the first tree and 43 for the next.
			Long maxTreeID = DatabaseAccess.getMaxTreeID();
			maxTreeID++;

			FastHashTree hashTree = new FastHashTree(algorithmConfigurationProvider.
					getJavaIdentifiersByOID(hashAlg.getOid()), maxTreeID);

			Timestamp currentTimestamp;
			Iterator<Chain> itChain;

			Date maxRenewalUntil = null;
			boolean bRenewalUnbounded = false;

			byte[] byHash = null;

			List<NodeModel> lstHashValueLeaf = null;
			int iNumberAffectedTsp = 0, iNumberTspInTree = 0;

			/*
			 * only timestamps whose renewal period has not ended yet are renewed
			 */
			Date currentDate = new Date();

			/*
			 * we start with a new empty timestamp, and afterwards fill it with
			 * the upcoming timestamps
			 */
			currentTimestamp = new Timestamp();
			// The empty timestamp is persisted first so that renewed timestamps can link to it as
			// their next timestamp. Its content is filled in only when its tree is closed.
			DatabaseAccess.setTimestamp(currentTimestamp);

			/*
			 * through the chain list, we iterate over all timestamps that should be renewed
			 */
			itChain = DatabaseAccess.getLastChains(iRed);
			while (itChain.hasNext())
			{
				Chain chain = itChain.next();
				Timestamp tsp = chain.getInitTimestamp();
				// Only the last timestamp of each chain is renewed. Earlier ones are already
				// covered by their successors.
				while (tsp.getNextTimestamp() != null)
				{
					tsp = tsp.getNextTimestamp();
				}
				boolean bTspIsThreatened = false;
				// Renewed only if its renewal period is still open (a null end means no end) and
				// it has a root node. All other chains are skipped.
				if ((tsp.getRenewalUntil() == null || tsp.getRenewalUntil().after(currentDate))
						&& tsp.getRootNode() != null)
				{
					bTspIsThreatened = true;
				}

				if (bTspIsThreatened)
				{
					if (currentTimestamp == null)
					{
						currentTimestamp = new Timestamp();
						DatabaseAccess.setTimestamp(currentTimestamp);
					}
					iNumberTspInTree++;
					iNumberAffectedTsp++;

					// The leaf is the current hash algorithm applied to the stored timestamp
					// bytes. The same identifiers are used for the tree, so leaves and root share
					// one algorithm.
					byHash = DrugStore.hash(
							algorithmConfigurationProvider.getJavaIdentifiersByOID(hashAlg.getOid()),
							tsp.getTimestamp());

					lstHashValueLeaf = new ArrayList<NodeModel>();
					NodeModel n = DatabaseAccess.setNode(byHash, null);
					lstHashValueLeaf.add(n);
					hashTree.addLeaf(lstHashValueLeaf);

					/*
					 * Only find the maximum renewal date if there are renewal dates
					 * (do not set a date if a timestamp is affected whose renewal
					 * has no end date)
					 */
					if (tsp.getRenewalUntil() == null)
					{
						maxRenewalUntil = null;
						bRenewalUnbounded = true;
					}
					else if (bRenewalUnbounded == false && (maxRenewalUntil == null
							|| maxRenewalUntil.before(tsp.getRenewalUntil())))
					{
						maxRenewalUntil = tsp.getRenewalUntil();
					}

					/*
					 * Link the renewed timestamp to the new timestamp of the current
					 * hash tree
					 */
					tsp.setNextTimestamp(currentTimestamp);
					// The link is written before the new timestamp has content. It is valid only
					// because the whole run is one transaction that commits or rolls back
					// together.
					DatabaseAccess.updateObject(tsp);

					/*
					 * if maximum hash tree size is reached or there are no more
					 * chains to be found, get a timestamp for the root node
					 */
					if (iNumberTspInTree == iMaxHashtreeSize || itChain.hasNext() == false)
					{
						NodeModel rootNode = hashTree.getRootHash();

						/*
						 * requestTimestamp requests a new timestamp object from the signature
						 * service, and as well sigAlg and format.
						 */
						Timestamp tmpTimestamp = timestampUtils[iRed].requestTimeStamp(
								rootNode.getHashValue(), hashAlg, validityDate);
						currentTimestamp.setHashAlg(tmpTimestamp.getHashAlg());
						currentTimestamp.setSigAlg(tmpTimestamp.getSigAlg());
						currentTimestamp.setFormat(tmpTimestamp.getFormat());
						currentTimestamp.setTimestamp(tmpTimestamp.getTimestamp());
						currentTimestamp.setRedPath(iRed);
						currentTimestamp.setRootNode(rootNode);
						// Renewal timestamps are never marked as first timestamps of a chain.
						currentTimestamp.setFirstTimestamp(false);
						/*
						 * MaxRenewalUntil is null if for at least one timestamp the
						 * renewalUntil is set to null (unbounded), or if no date was
						 * found for any timestamp.
						 */
						currentTimestamp.setRenewalUntil(maxRenewalUntil);
						DatabaseAccess.updateObject(currentTimestamp);
						
						/*
						 * If there are still chains to be found, create a new hash tree
						 * and a new timestamp.
						 */
						if (itChain.hasNext())
						{
							maxTreeID++;
							hashTree = new FastHashTree(
									algorithmConfigurationProvider.getJavaIdentifiersByOID(hashAlg.getOid()),
									maxTreeID);
							currentTimestamp = null;
						}

						// reset variables
						iNumberTspInTree = 0;
						maxRenewalUntil = null;
						bRenewalUnbounded = false;
					}

					/*
					 * save temporary results into database
					 */
					if (iNumberAffectedTsp % iMaxDBObjectsPackets == 0)
					{
						DatabaseAccess.flushNClearSession();
					}
				}
			}

			/*
			 * in case there is an incomplete hash tree, finalize and insert it
			 */
			if (iNumberTspInTree > 0)
			{
				// Closes a tree left open because the last chains in the iteration were not
				// renewable.
				NodeModel rootNode = hashTree.getRootHash();

				/*
				 * requestTimestamp requests a new timestamp object from the signature
				 * service, and as well sigAlg and format.
				 */
				Timestamp tmpTimestamp = timestampUtils[iRed].requestTimeStamp(
						rootNode.getHashValue(), hashAlg, validityDate);
				currentTimestamp.setHashAlg(tmpTimestamp.getHashAlg());
				currentTimestamp.setSigAlg(tmpTimestamp.getSigAlg());
				currentTimestamp.setFormat(tmpTimestamp.getFormat());
				currentTimestamp.setTimestamp(tmpTimestamp.getTimestamp());
				currentTimestamp.setRedPath(iRed);
				currentTimestamp.setRootNode(rootNode);
				currentTimestamp.setFirstTimestamp(false);
				/*
				 * MaxRenewalUntil is null if for at least one timestamp the
				 * renewalUntil is set to null (unbounded), or if no date was
				 * found for any timestamp.
				 */
				currentTimestamp.setRenewalUntil(maxRenewalUntil);
				DatabaseAccess.updateObject(currentTimestamp);
			}
			
			/*
			 * Are there any timestamps to be renewed?
			 */
			if (iNumberAffectedTsp == 0)
			{
				info("No timestamps affected.");
				// The rollback also discards the empty timestamp persisted before the loop.
				DatabaseAccess.rollbackTransaction();

				setIsTimestampRenewerRunning(false);
				return STATUS_NO_TIMESTAMPS_AFFECTED;
			}

			DatabaseAccess.commitTransaction();
			long time_hashtree = System.currentTimeMillis() - time_start;
			// Whole seconds, truncated: 2999 ms is logged as 2 s.
			long duration = time_hashtree / 1000;
			info("Over-all time for executing the timestamp renewer: " + duration + " s");
			info("Timestamp renewal successfull.");

			setIsTimestampRenewerRunning(false);
			MonitorAgent.getInstance().addRenewerRun(iNumberAffectedTsp, new Date(), duration, "TimestampRenewer");

			return STATUS_SUCCESSFULL;
		}
		catch (DsscException e)
		{
			error("Error during execution of timestamp renewer: Invalid or threatened "
					+ "algorithm: ", e);
			if (mail != null)
			{
				String msg = ApplicationResources.getString("timestampRenewer.invalidAlgorithm.line1");
				msg += "\n\n" + e.getMessage();
				msg += ApplicationResources.getString("timestampRenewer.invalidAlgorithm.line2");
				mail.sendMail(ApplicationResources.getString("timestampRenewer.invalidAlgorithm.header"), msg);
			}

			DatabaseAccess.rollbackTransaction();
			setIsTimestampRenewerRunning(false);
			return STATUS_TIMESTAMP_ALGORITHM_INVALID;
		}
		catch (CertificateException e)
		{
			error("Error during execution of timestamp renewer: Invalid certificate in timestamp: ", e);
			if (mail != null)
			{
				String msg = ApplicationResources.getString("timestampRenewer.invalidCertificate.line1");
				msg += "\n\n" + e.getMessage();
				msg += ApplicationResources.getString("timestampRenewer.invalidCertificate.line2");
				mail.sendMail(ApplicationResources.getString("timestampRenewer.invalidCertificate.header"), msg);
			}

			DatabaseAccess.rollbackTransaction();
			setIsTimestampRenewerRunning(false);
			return STATUS_TIMESTAMP_CERTIFICATE_INVALID;
		}
		catch (SignatureException e)
		{
			error("Error during execution of timestamp renewer: Invalid timestamp signature: ", e);
			if (mail != null)
			{
				String msg = ApplicationResources.getString("timestampRenewer.invalidSignature.line1");
				msg += "\n\n" + e.getMessage();
				msg += ApplicationResources.getString("timestampRenewer.invalidSignature.line2");
				mail.sendMail(ApplicationResources.getString("timestampRenewer.invalidSignature.header"), msg);
			}

			DatabaseAccess.rollbackTransaction();
			setIsTimestampRenewerRunning(false);
			return STATUS_TIMESTAMP_SIGNATURE_INVALID;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			error("Error during execution of timestamp renewer: Internal error: ", e);
			if (mail != null)
			{
				String msg = ApplicationResources.getString("timestampRenewer.internalError.line1");
				msg += "\n\n" + e.getMessage();
				msg += ApplicationResources.getString("timestampRenewer.internalError.line2");
				mail.sendMail(ApplicationResources.getString("timestampRenewer.internalError.header"), msg);
			}

			DatabaseAccess.rollbackTransaction();
			setIsTimestampRenewerRunning(false);
			return STATUS_INTERNAL_ERROR;
		}
		finally
		{
			// Runs on every return from the try above, so the flag is cleared, the session closed
			// and the configurator reconfigured even after a commit or rollback.
			setIsTimestampRenewerRunning(false);
			DatabaseAccess.closeSession();
			reconfigureComponentConfigurator();
		}
	}

	/**
	 * Sets the redundancy path of the timestamper
	 * 
	 * @param iNumberOfRed
	 */
	public void setRedundancy(int iNumberOfRed)
	{
		// Replaced by the redundancy argument at the start of each renewTimestamp call.
		iRed = iNumberOfRed;
	}

	public void setDsscValidator(Validator validator)
	{
		dsscValidator = validator;
	}

	/**
	 * Sets the timestamp utils for each redundancy path
	 * 
	 * @param timestampUtils
	 */
	public void setTimestampUtils(TimestampUtil[] timestampUtils)
	{
		// Indexed by redundancy path, so the array needs an entry at every path passed to
		// renewTimestamp.
		this.timestampUtils = timestampUtils;
	}

	public void setAlgorithmConfigurationProvider(
			AlgorithmConfigurationProvider algorithmConfigurationProvider)
	{
		this.algorithmConfigurationProvider = algorithmConfigurationProvider;
	}

	public void setMailSender(String mailSender)
	{
		sMailSender = mailSender;
	}

	public void setSmtpHost(String smtpHost, Integer smtpPort, String smtpSecurity,
			PasswordAuthenticator smtpAuthenticator)
	{
		sSmtpHost = smtpHost;
		iSmtpPort = smtpPort;
		sSmtpSecurity = smtpSecurity;
		this.smtpAuthenticator = smtpAuthenticator;
	}

	public void setMaxHashtreeSize(Integer iMaxHashtreeSize)
	{
		// The tree counter starts at 1 and is compared for equality. A value below 1 is therefore
		// never reached, and only the end of the chain list closes a tree.
		this.iMaxHashtreeSize = iMaxHashtreeSize;
	}

	public void setMaxDatabaseObjectsInMemory(Integer iMaxDatabaseObjectsInMemory)
	{
		// Used as a modulo divisor, so it must not be 0.
		iMaxDBObjectsPackets = iMaxDatabaseObjectsInMemory;
	}

	/**
	 * Sends an exception message to the console (if <code>logger</code> is
	 * null) or the logger
	 * 
	 * @param s
	 *          Message to be sent
	 * @param e
	 *          Exception to be sent, may be null
	 */
	private void error(String s, Exception e)
	{
		// Falls back to standard output when no logger is set. Only the exception message is
		// printed there, not the stack trace.
		if (logger == null)
		{
			System.out.println("[TimestampRenewer] " + s);
			if (e != null)
			{
				System.out.println(e.getMessage());
			}
		}
		else
		{
			logger.error("[TimestampRenewer] " + s, e);
		}
	}

	/**
	 * Sends a string message to the console (if <code>logger</code> is null)
	 * or the logger
	 * 
	 * @param s
	 *          Message to be sent
	 */
	private void info(String s)
	{
		if (logger == null)
		{
			System.out.println("[TimestampRenewer] " + s);
		}
		else
		{
			logger.info("[TimestampRenewer] " + s);
		}
	}

	/**
	 * Sends a string message for debugging to the console (if
	 * <code>logger</code> is null) or the logger
	 * 
	 * @param s
	 *          Message to be sent
	 */
	private void debug(String s)
	{
		if (logger == null)
		{
			System.out.println("[TimestampRenewer] " + s);
		}
		else
		{
			logger.debug("[TimestampRenewer] " + s);
		}
	}
}
