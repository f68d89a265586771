/*
 * Each renewal request becomes one background thread. Both start methods get the
 * ComponentConfigurator singleton and check the two BaseActivity running flags. Only if neither
 * renewal is marked running do they hand the redundancy path and the request time to a Runnable.
 * That Runnable calls the configurator's TimestampRenewer or HashtreeRenewer on the new thread. A
 * request made while a renewal is marked running is dropped without notice.
 */
package fraunhofer.sit.archisoft.server.action.aap;

import fraunhofer.sit.archisoft.server.BaseActivity;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.HashtreeRenewer;
import fraunhofer.sit.archisoft.server.TimestampRenewer;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is the main handler for the timestamp- and hashtree-renewal
 * process. The actual work is done by two threads, <link>TimestampRenewerThread</link> and 
 * <link>HashtreeRenewerThread</link>.
 */
public class RenewalAction {

	private Logger logger = LogManager.getLogger("server");

	public RenewalAction() {
	}

	/**
	 * The validity date is fixed at request time, before the thread starts. A getInstance failure
	 * is only logged, and no thread is started.
	 */
	public void startTimestampRenewal(int redundance) {
		try {
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			// Only one renewal may run at a time
			if (!BaseActivity.isHashtreeRenewerRunning()
					&& !BaseActivity.isTimestampRenewerRunning()) {
				Thread thread = new Thread(new TimestampRenewerThread(
						redundance, cc, new Date()));
				thread.start();
			}
		} catch (Exception e) {
			logger.error("[RenewalAction]", e);
		}
	}

	public void startHashtreeRenewal(int redundance, String oidHashalgorithm) {
		try {
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			// Only one renewal may run at a time
			if (!BaseActivity.isHashtreeRenewerRunning()
					&& !BaseActivity.isTimestampRenewerRunning()) {
				// The hash algorithm OID is resolved to JavaIdentifiers on the calling thread, so
				// a lookup that throws is caught and logged here rather than inside the new
				// thread.
				AlgorithmConfigurationProvider acp = cc
						.getAlgorithmConfigurationProvider();
				Thread thread = new Thread(new HashtreeRenewerThread(
						redundance, cc, acp
								.getJavaIdentifiersByOID(oidHashalgorithm),
						new Date()));
				thread.start();
			}
		} catch (Exception e) {
			logger.error("[RenewalAction]", e);
		}
	}

	// Runs the hashtree renewal for one redundancy path
	private class HashtreeRenewerThread implements Runnable {
		/**
		 * Set once in the constructor and read only by run on the new thread. As a non-static
		 * inner class, each instance also holds a reference to the enclosing RenewalAction.
		 */
		private Integer iPath;
		private ComponentConfigurator conf;
		private JavaIdentifier[] sJavaIdentifier;
		private Date validityDate;

		public HashtreeRenewerThread(Integer path,
				ComponentConfigurator conf,
				JavaIdentifier[] javaIdentifier, Date validityDate) {
			iPath = path;
			this.conf = conf;
			sJavaIdentifier = javaIdentifier;
			this.validityDate = validityDate;
		}

		@Override
		public void run() {
			HashtreeRenewer hRen = conf.getHashtreeRenewer();
			hRen.renewHashtree(iPath, sJavaIdentifier, validityDate);
		}
	}

	// Runs the timestamp renewal for one redundancy path
	private class TimestampRenewerThread implements Runnable {
		private Integer iPath;
		private ComponentConfigurator conf;
		/**
		 * The request time from startTimestampRenewal, passed unchanged to renewTimestamp together
		 * with the path.
		 */
		private Date validityDate;

		public TimestampRenewerThread(Integer path,
				ComponentConfigurator conf, Date validityDate) {
			iPath = path;
			this.conf = conf;
			this.validityDate = validityDate;
		}

		@Override
		public void run() {
			TimestampRenewer tRen = conf.getTimestampRenewer();
			tRen.renewTimestamp(iPath, validityDate);
		}
	}
}
