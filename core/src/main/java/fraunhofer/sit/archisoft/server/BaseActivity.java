package fraunhofer.sit.archisoft.server;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * This class is the base class for the timestamp and hashtree renewal,
 * removing of expired objects from the database and for the renewal of the
 * redundance. Only one of the jobs is allowed to run at a time. It is used to
 * provide synchronized access to this flags.
 */
public class BaseActivity {

	/* ArchiSoftLogger */
	protected Logger logger = LogManager.getLogger("server");

	/**
	 * Static flags shared by every activity in this class loader. isJobRunning combines them so
	 * that only one job runs at a time.
	 */
	private static volatile boolean isInitialTimestampGeneratorRunning = false;
	private static volatile boolean isHashtreeRenewerRunning = false;
	private static volatile boolean isTimestampRenewerRunning = false;
	private static volatile boolean isRedundanceRenewerRunning = false;
	private static volatile boolean isDatabaseCleanerRunning = false;
	/**
	 * Requests a component re-initialisation. It is applied and cleared in
	 * reconfigureComponentConfigurator, not immediately.
	 */
	private static boolean reserveReConfiguring = false;
	private static volatile boolean isTimestampValidationRunning = false;

	public static boolean isInitialTimestampGeneratorRunning() {
		return isInitialTimestampGeneratorRunning;
	}

	public static boolean isHashtreeRenewerRunning() {
		return isHashtreeRenewerRunning;
	}

	public static boolean isTimestampRenewerRunning() {
		return isTimestampRenewerRunning;
	}

	public static boolean isRedundanceRenewerRunning() {
		return isRedundanceRenewerRunning;
	}

	public static boolean isDatabaseCleanerRunning() {
		return isDatabaseCleanerRunning;
	}

	public static boolean isReserveReConfiguring() {
		return reserveReConfiguring;
	}

	public static boolean isTimestampValidationRunning() {
		return isTimestampValidationRunning;
	}

	/*
	 * Synchronized access to the flag.
	 */
	public static synchronized void setIsInitialTimestampGeneratorRunning(
			boolean isRunning) {
		isInitialTimestampGeneratorRunning = isRunning;
	}

	/*
	 * Synchronized access to the flag.
	 */
	public static synchronized void setIsHashtreeRenewerRunning(boolean isRunning) {
		isHashtreeRenewerRunning = isRunning;
	}

	/*
	 * Synchronized access to the flag.
	 */
	public static synchronized void setIsTimestampRenewerRunning(boolean isRunning) {
		isTimestampRenewerRunning = isRunning;
	}

	/*
	 * Synchronized access to the flag.
	 */
	public static synchronized void setIsRedundanceRenewerRunning(boolean isRunning) {
		isRedundanceRenewerRunning = isRunning;
	}

	/*
	 * Synchronized access to the flag.
	 */
	public static synchronized void setIsDatabaseCleanerRunning(boolean isRunning) {
		isDatabaseCleanerRunning = isRunning;
	}

	/*
	 * Synchronized access to the flag.
	 */
	public static synchronized void setReserveReConfiguring(boolean reConfigure) {
		reserveReConfiguring = reConfigure;
	}

	/*
	 * Synchronized access to the flag.
	 */
	public static synchronized void setIsTimestampValidationRunning(
			boolean isRunning) {
		isTimestampValidationRunning = isRunning;
	}

	/**
	 * Checks if any jobs are running
	 * 
	 * @return true if at least one job is running
	 */
	public static boolean isJobRunning() {
		// reserveReConfiguring is left out: a pending reconfiguration does not block jobs.
		return isInitialTimestampGeneratorRunning || isHashtreeRenewerRunning
				|| isTimestampRenewerRunning || isRedundanceRenewerRunning
				|| isDatabaseCleanerRunning || isTimestampValidationRunning;
	}

	/**
	 * Sets the logger of this activity.
	 * 
	 * @param logger
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	
	/*
	 *  Reconfigure the ComponentConfigurator if a reconfiguration was reserved.
	 */
	protected void reconfigureComponentConfigurator(){
		try {
			// Reconfigure the ComponentConfigurator
			if (isReserveReConfiguring()){
				logger.info("[BaseActivity]: Reconfigure ComponentConfigurator.");
				
				ComponentConfigurator cc = ComponentConfigurator.getInstance();
				cc.initComponents();
				
				// Cleared only after initComponents returns. If it throws, the reservation stays
				// set and the next call tries again.
				setReserveReConfiguring(false);
			}
		} catch (Exception e) {
			logger.error("[BaseActivity]: Error reconfiguring ComponentConfigurator.", e);
		}
		
	}

}
