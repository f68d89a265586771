/*
 * Runs one process-wide health monitor that scheduled checks update and JMX clients read. Each
 * check (heap memory, request/response ratio, component configurator, sample evidence-record
 * verification, GetInfo round trip) sets its own GREEN/YELLOW/RED field. A check broadcasts a
 * notification when it moves into a warning or critical state. evaluateChecks combines those
 * fields into the overall status and drops aged notifications from the shared history that
 * getNotifications serves. Thresholds and keep times are read from the monitor configuration
 * properties.
 */
package fraunhofer.sit.archisoft.server.mbeans;

import fraunhofer.sit.archisoft.ers.EvidenceRecord;
import fraunhofer.sit.archisoft.server.BaseActivity;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.exception.HashTreeException;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.util.TASPUtil;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.GetInfoRequest;
import fraunhofer.sit.archisoft.tasp.GetInfoResponse;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;
import fraunhofer.sit.archisoft.verification.VerificationComponent;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.Random;
import java.util.Vector;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

public class MonitorAgent extends NotificationBroadcasterSupport implements MonitorAgentMBean {
	/**
	 * The numeric order matters: doGetInfo and getNextFireTime treat any value of 1 or more
	 * (YELLOW or RED) as unusable.
	 */
	public final static int GREEN = 0;
	public final static int YELLOW = 1;
	public final static int RED = 2;

	/**
	 * One finished renewer pass as recorded by addRenewerRun; toString gives the
	 * date_amount_type_duration form returned by getRenewerRuns.
	 */
	private class RenewerRun {
		int amount;
		Date date;
		long duration;
		String type;
		RenewerRun(int amount, Date date, long duration, String type) {
			this.amount = amount;
			this.date = date;
			this.duration = duration;
			this.type = type;
		}
		
		public String toString() {
			return date+"_"+amount+"_"+type+"_"+duration;
		}
	}
	
	/**
	 * Per-check results, all starting GREEN; evaluateChecks reads them.
	 */
	private int memoryStatus = 0;
	private int requestStatus = 0;
	private int ccStatus = 0;
	private int verifyStatus = 0;
	private int getInfoStatus = 0;
	/**
	 * Starts RED, so getStatus reports RED until evaluateChecks has run once.
	 */
	private int status = RED;
	private boolean debug = true;
	public static final String HASHTREE_RENEW = "HashTreeRenewer";
	public static final String TIMESTAMP_RENEW = "TimestampRenewer";
	public static final String INITIALTIMESTAMP_RENEW = "InitialTimestamp";
	public static final String OBJECTNAME = "ArchiSoft:Name=MonitorAgent,Type=" + MonitorAgent.class.getSimpleName();
	/**
	 * Static but reassigned in the constructor; it holds every notification passed through
	 * sendNotification until evaluateChecks ages it out.
	 */
	private static Vector<Notification> notifications = null;
	private Vector<RenewerRun> renewerRuns = null;
	Logger log = LogManager.getLogger("server");
	/**
	 * Incremented once for each notification the checks and handleException create.
	 */
	private long sequenceNumber;
	private static MonitorAgent ma = null;
	private Long requestCounter = null;
	private Long responseCounter = null;
	Properties configurations = null;

	private MonitorAgent() {
		sequenceNumber = 0;
		requestCounter = (long) 0;
		responseCounter = (long) 0;
		this.configurations = MonitorConfigurator.getInstance().getConfigurations();
		notifications = new Vector<Notification>();
		// renewer.keep.size only sets the initial Vector capacity and does not cap its size; runs
		// are removed by age in getRenewerRuns.
		renewerRuns = new Vector<RenewerRun>(Integer.valueOf(configurations.getProperty("renewer.keep.size")));
	}

	/**
	 * Records the notification in the history before broadcasting, so getNotifications and
	 * sendNotifications can see it later.
	 */
	@Override
	public void sendNotification(Notification n) {
		notifications.add(n);
		super.sendNotification(n);
	}

	public long getNumberOfUnstampedEDocs(int redundancy) {
		return DatabaseAccess.getNumberEDocsWithoutInitialTimestamp(redundancy);
	}

	/**
	 * Rebroadcasts the stored history through the superclass method, so the notifications are not
	 * added to the history a second time.
	 */
	public void sendNotifications() {
			for (Notification n : notifications) {
				super.sendNotification(n);
			}
	}

	/**
	 * Lazy singleton; synchronization ensures concurrent first callers share one instance and read
	 * the configuration once.
	 */
	public static synchronized MonitorAgent getInstance() {

		if(ma == null) {
			ma = new MonitorAgent();
		} 

		return ma;
	}

	public long getRequestCounter() {
		return requestCounter;
	}

	public long getResponseCounter() {
		return responseCounter;
	}

	public void incrementRequestCounter() {
		requestCounter++;
	}

	public void decrementRequestCounter() {
		requestCounter--;
	}

	public void incrementResponseCounter() {
		responseCounter++;
	}

	public void decrementResponseCounter() {
		responseCounter--;
	}

	/**
	 * Entries older than notification.keeptime stay null in the returned array, so its length
	 * always matches the history size; a visible entry looks like sequence_timestamp_message.
	 */
	public synchronized String[] getNotifications() {
		String[] result = new String[notifications.size()];
		long keeptime = Long.parseLong(configurations.getProperty("notification.keeptime"));
		Date timeBarrier = new Date(new Date().getTime() - keeptime);
		for (int i = 0; i < notifications.size(); i++) {
			Notification n = notifications.elementAt(i);
			if (new Date(n.getTimeStamp()).after(timeBarrier)) {
				result[i] = n.getSequenceNumber() + "_" + n.getTimeStamp() + "_" + n.getMessage();
			}
		}
		return result;
	}

	/**
	 * Only the hash-tree and timestamp renewer names are recognised; any other name, including
	 * INITIALTIMESTAMP_RENEW, gives false.
	 */
	public boolean isTriggerRunning(String trigger) {
		if(trigger.equals(HASHTREE_RENEW)) {
			return BaseActivity.isHashtreeRenewerRunning();
		} else if (trigger.equals(TIMESTAMP_RENEW)) {
			return BaseActivity.isTimestampRenewerRunning();
		} else {
			return false;
		}
	}

	/**
	 * Returns 1 while no requests have been counted; for example 200 requests and 150 responses
	 * give 0.75.
	 */
	public float getReqResRatio() {
		float result = 1;
		float req = Long.valueOf(requestCounter).floatValue();
		float res = Long.valueOf(responseCounter).floatValue();
		if(Float.compare(req, 0) > 0) {
			result = res / req;
		}
        return result;
	}

	public void addRenewerRun(int amount, Date date, long duration, String type) {
		renewerRuns.add(new RenewerRun(amount, date, duration, type));
	}

	/**
	 * Old runs are removed from the live vector while a snapshot copy is iterated, so removal does
	 * not disturb the loop; the remaining runs are then returned in insertion order.
	 */
	public String[] getRenewerRuns() {
		long keepTime = Long.parseLong(configurations.getProperty("renewer.keep.time"));
		Date timeBarrier = new Date(new Date().getTime() - keepTime);
		RenewerRun[] clone = new RenewerRun[renewerRuns.size()];
		renewerRuns.copyInto(clone);
		for (RenewerRun run : clone) {
            if(run.date.before(timeBarrier)) {
                renewerRuns.remove(run);
            }
        }
		 
		String[] result = new String[renewerRuns.size()];
		for(int i = 0; i < result.length; i++){
			result[i] = renewerRuns.get(i).toString();
		}
		return result;
	}

	/*
	 * status aggregation
	 */
	public void evaluateChecks() {
		debug("[MonitorAgent]: evaluateChecks()");
		// Any RED check makes the overall status RED. Only memory and request ratio can lower it
		// to YELLOW; a YELLOW from the other three checks still gives GREEN.
		if (memoryStatus != MonitorAgent.RED && ccStatus != MonitorAgent.RED && requestStatus != MonitorAgent.RED
				&& verifyStatus != MonitorAgent.RED && getInfoStatus != MonitorAgent.RED) {
			if (memoryStatus != MonitorAgent.YELLOW && requestStatus != MonitorAgent.YELLOW) {
				status = MonitorAgent.GREEN;
			} else {
				status = MonitorAgent.YELLOW;
			}
		} else {
			status = MonitorAgent.RED;
		}

		// drop notifications older than the configured keep time
		Date now = new Date();
		Date threshold = new Date(now.getTime());
		// Without notification.keeptime the cutoff is now, so every notification stamped earlier
		// is dropped.
		if (configurations.getProperty("notification.keeptime") != null) {
			threshold = new Date(now.getTime() - Long.valueOf(configurations.getProperty("notification.keeptime")));
		}
		Queue<Notification> tbd = new LinkedList<Notification>();
		for (Notification n : notifications) {
			if (new Date(n.getTimeStamp()).before(threshold)) {
				tbd.add(n);
			}
		}
		notifications.removeAll(tbd);
	}

	public void checkVerifications() {
		debug("doing checkVerifications()");
		try {
			// Sample size: above ten EDocs, ten are picked at random; otherwise all are verified.
			long numberOfChecks = 10;
			Random random = new Random();
			Session session = DatabaseAccess.getSession();

			// check number of edocs
			Query query = session.createQuery("select count(*) from EDoc e");
			query.setMaxResults(1);
			Long edocCount = (Long) query.list().get(0);

			// With no EDocs, verifyStatus keeps its previous value.
			if (edocCount > 0) {
				// get highest and lowest edocID
				query = session.createQuery("select max(e.edocID) from EDoc e");
				Long maxId = (Long) query.list().get(0);
				query = session.createQuery("select min(e.edocID) from EDoc e");
				query.setMaxResults(1);
				Long minId = (Long) query.list().get(0);

				List<EDoc> result = new ArrayList<EDoc>();

				// get #numberOfChecks random edocs
				if (edocCount > numberOfChecks) {

					ArrayList<Long> ids = new ArrayList<Long>();

					do {
						// Draws a uniform value in [minId, maxId) and truncates it; ids with no
						// row (gaps) or already chosen ones are retried, so the loop ends only
						// after ten distinct existing EDocs are collected.
						long queryId = (long) ((maxId - minId) * random.nextDouble() + minId);
						debug("(checkVerification): random id=" + queryId);
						String queryString = "select e from EDoc e where e.edocID = " + queryId;
						query = session.createQuery(queryString).setMaxResults(1);
						if (query.list().size() != 0 && !ids.contains(queryId)) {
							result.add((EDoc) query.list().get(0));
							ids.add(queryId);
						}
					} while (result.size() < numberOfChecks);

					StringBuffer output = new StringBuffer();
					for (Long id : ids) {
						output.append(id + " ");
					}
					debug("(checkVerification): selected id=" + output);

					// get all edocs
				} else {
					query = session.createQuery("select e from EDoc e");
					result = query.list();
				}

				// perform verification
				if (!verifyEDocs(result)) {

					// Notifies only on the change into RED, so repeated failures do not flood the
					// history.
					if (verifyStatus != RED) {
						sendNotification(new Notification("javax.management.Notification", this, sequenceNumber++, Calendar.getInstance().getTime().getTime(), "(Critical): Error document could't be verified"));
					}
					verifyStatus = RED;

				} else {
					verifyStatus = GREEN;
				}

			} // if edoc count > 0

		} catch (Exception e) {
			// Any exception, including a failed verification, is reported and marks the check RED.
			handleException(e);
			verifyStatus = RED;
		}
	}

	/**
	 * Missing thresholds default to 0. With low 0.5 and high 0.8, a ratio of 0.4 gives RED, 0.75
	 * gives YELLOW and 0.9 gives GREEN. A notification is sent only on entering RED or YELLOW.
	 */
	public void checkRequestResponseRatio() {
		debug("doing checkRequestResponseRatio()");
		float low = 0;
		float high = 0;

		if(configurations.getProperty("requestResponseRatio.threshold.low") != null) {
			low = Float.valueOf(configurations.getProperty("requestResponseRatio.threshold.low"));
		}

		if(configurations.getProperty("requestResponseRatio.threshold.high") != null) {
			high = Float.valueOf(configurations.getProperty("requestResponseRatio.threshold.high"));
		}

		// Ratios equal to a threshold fall into the worse band.
		if (getReqResRatio() <= low) {
			if(requestStatus != RED) {
				sendNotification(new Notification("javax.management.Notification", this, sequenceNumber++, Calendar.getInstance().getTime().getTime(), "(Critical): Request/Response ratio is under " + configurations.getProperty("requestResponseRatio.threshold.low")));
			}
			requestStatus = RED;

		} else if (getReqResRatio() <= high) {
			if(requestStatus != YELLOW) {
				sendNotification(new Notification("javax.management.Notification", this, sequenceNumber++, Calendar.getInstance().getTime().getTime(), "(Warning): Request/Response ratio is under " + configurations.getProperty("requestResponseRatio.threshold.high")));
			}
			requestStatus = YELLOW;

		} else {
			requestStatus = GREEN;
		}
	}

	/**
	 * Succeeds only if the configurator, its TASP manager and the next trigger fire time can all
	 * be obtained; getClass throws if the manager is null. MonitorAgentJob skips this check while
	 * ccStatus is RED, so a RED result stays until setCcStatus changes it.
	 */
	public void checkComponentConfigurator() {
		debug("doing checkComponentConfigurator()");
		try {
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			cc.getTASPManager().getClass();
			cc.getNextFireTimeOfTrigger();
			ccStatus = GREEN;

		} catch (Exception e) {
			handleException(e);
			ccStatus = RED;
		}
	}

	/**
	 * Thresholds are fractions of the maximum heap size. With max 1000 MB, low 0.7 and high 0.9,
	 * the limits are 700 and 900 MB: 800 MB used gives YELLOW and 950 MB gives RED. If no
	 * thresholds are configured, any usage above zero gives RED.
	 */
	public void checkMemory() {
		debug("doing checkMemory()");
		MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
		long max = memory.getHeapMemoryUsage().getMax();
		long used = memory.getHeapMemoryUsage().getUsed();
		long threshold1 = 0;
		long threshold2 = 0;

		if (configurations.getProperty("memory.threshold.low") != null) {
			threshold1 = (long) (max * Float.valueOf(configurations.getProperty("memory.threshold.low")));
		}

		if (configurations.getProperty("memory.threshold.high") != null) {
			threshold2 = (long) (max * Float.valueOf(configurations.getProperty("memory.threshold.high")));
		}

		if (used > threshold1 && used < threshold2) {
			if (memoryStatus != YELLOW) {
				sendNotification(new Notification("javax.management.Notification", this, sequenceNumber++, Calendar.getInstance().getTime().getTime(), "(Warning): Memory usage is over " + configurations.getProperty("memory.threshold.low")));
			}
			memoryStatus = YELLOW;

		} else if (used > threshold2) {
			if (memoryStatus != RED) {
				sendNotification(new Notification("javax.management.Notification", this, sequenceNumber++, Calendar.getInstance().getTime().getTime(), "(Critical): Memory usage is over " + configurations.getProperty("memory.threshold.high")));
			}

			memoryStatus = RED;

		} else {
			memoryStatus = GREEN;
		}

	}

	/**
	 * Builds an evidence record for each EDoc and hands it, wrapped in archive validation data, to
	 * a new VerificationComponent. It returns true once every EDoc has been processed, so problems
	 * reach the caller only as exceptions.
	 */
	private boolean verifyEDocs(List<EDoc> edocs) throws NoSuchAlgorithmException, HashTreeException, IOException, InstantiationException, NoSuchProviderException {
		for (EDoc edoc : edocs) {

			// create ER and all necessary objects to perform verification
			ComponentConfigurator cc = ComponentConfigurator.getInstance();

			EvidenceRecord er = Util.buildEvidenceRecord(edoc, cc.getAlgorithmConfigurationProvider());
			
			ArchiveValidationData avd = new ArchiveValidationData();
			ArchiveValidationData.EvidenceRecord evidenceRec = avd.new EvidenceRecord();
			evidenceRec.setERecord(er);
			// The EDoc id serves as the evidence record id within the validation data.
			evidenceRec.setERecordID(new Long(edoc.getEdocID()).toString());
			avd.setDocGroupERS(evidenceRec);
			new VerificationComponent(avd, null, cc.getDsscValidator(), null, null, cc.getAlgorithmConfigurationProvider());
		}
		return true;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Sends an unsigned GetInfo request through the TASP manager under the first role with the
	 * dmsPlugin permission. That lookup is outside the try, so an empty role list throws to the
	 * caller. Returns null and sets getInfoStatus RED on any failure.
	 */
	public String[] doGetInfo() {
		debug("doing doGetInfo()");
		// init role
		List<Role> dmsRoles = DatabaseAccess.getRolesByPermission("dmsPlugin");
		String dmsRole = dmsRoles.get(0).getRoleName();

		try {
			// A fresh nonce ties the response to this request; a mismatch counts as a failure.
			byte[] nonce = TASPUtil.generateNonce();

			// send getInfo request
			GetInfoRequest getInfoRequest = new GetInfoRequest();
			getInfoRequest.setNonce(nonce);
			getInfoRequest.setProducedAt(new Date());
			getInfoRequest.setRole(dmsRole);
			getInfoRequest.setSignResponse(false);

			if (ccStatus < 1) {

				GetInfoResponse getInfoResponse = (GetInfoResponse) ComponentConfigurator.getInstance().getTASPManager().handleRequest(getInfoRequest);
				byte[] responseNonce = getInfoResponse.getNonce();
				ByteArrayComparator comparator = new ByteArrayComparator();

				if (comparator.compare(nonce, responseNonce) == 0) {
					int statusCode = getInfoResponse.getResponseStatus().getStatusCode();

					// Both the general status code and the response status code must be zero.
					if (getInfoResponse.getGeneralStatus().getStatusCode() == 0 && statusCode == 0) {
						// fetch response and return as String array
						List<String> values = getInfoResponse.getLstOidHashAlg();
						// The result lists the hash algorithm OIDs with the evidence policy
						// appended as the last element.
						values.add(getInfoResponse.getEvidencePolicy());
						String[] result = new String[values.size()];
						for (int i = 0; i < values.size(); i++) {
							result[i] = values.get(i);
						}
						getInfoStatus = GREEN;
						return result;

					} else {
						getInfoStatus = RED;
					}

				} else {
					getInfoStatus = RED;
				}

			} else {
				throw new Exception("Execution of GetInfo not possible due to ComponentConfigurator problems.");
			}

		} catch (Exception e) {
			handleException(e);
			getInfoStatus = RED;
		}
		return null;
	}

	public long getNumberOfChains() {
		Session session = DatabaseAccess.getSession();
		Query query = session.createQuery("select count(*) from Chain c");
		return (Long) query.list().get(0);
	}

	public long getNumberOfTimestamps() {
		Session session = DatabaseAccess.getSession();
		Query query = session.createQuery("select count(*) from Timestamp c");
		return (Long) query.list().get(0);
	}

	/**
	 * Returns null without contacting the configurator while ccStatus is YELLOW or RED.
	 */
	public Date getNextFireTime() {
		try {
			if (ccStatus >= 1) {
				return null;

			} else {
				ComponentConfigurator cc = ComponentConfigurator.getInstance();
				Date next = cc.getNextFireTimeOfTrigger();

				return next;
			}

		} catch (Exception e) {
			handleException(e);
			return null;
		}
	}

	public String getTriggerTime() {
		return configurations.getProperty("triggerTime");
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	/**
	 * Logs the full stack trace when debugging is enabled, and broadcasts a notification naming
	 * the exception class, the throwing method and the message.
	 */
	public void handleException(Exception e) {
		StringBuffer result = new StringBuffer();
		for (StackTraceElement ste : e.getStackTrace()) {
			result = result.append(ste.toString() + "\n");
		}
		debug(result.toString());

		sendNotification(new Notification("javax.management.Notification", this, sequenceNumber++, Calendar.getInstance().getTime().getTime(), e.getClass().getCanonicalName() + " in " + e.getStackTrace()[0].getClassName() + "." + e.getStackTrace()[0].getMethodName() + "(): " + e.getMessage()));
	}

	/**
	 * Logging depends only on the monitor.debug property; the debug field is not read here.
	 */
	private void debug(String msg) {
		String debugProperty = configurations.getProperty("monitor.debug"); 
		if (debugProperty != null && debugProperty.equals("true")) {
			log.debug("[MonitorAgent]: " + msg);
		}
	}

	/**
	 * Replaces the properties read by every later check, threshold lookup and debug call.
	 */
	public void setProperties(Properties configurations) {
		this.configurations = configurations;
	}

	public int getGetInfoStatus() {
		return getInfoStatus;
	}

	public int getCcStatus() {
		return ccStatus;
	}

	public void setCcStatus(int ccStatus) {
		this.ccStatus = ccStatus;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

    public static Logger getLogger() {
        return LogManager.getLogger("server");
    }
}
