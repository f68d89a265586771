/*
 * Management interface through which a JMX client reads the monitor's counters, status codes,
 * notification and renewer-run history, database counts and trigger time, and can start a GetInfo
 * round trip or set the configurator status.
 */
package fraunhofer.sit.archisoft.server.mbeans;

import java.util.Date;

public interface MonitorAgentMBean {

	public abstract long getRequestCounter();

	public abstract long getResponseCounter();

	public abstract long getNumberOfUnstampedEDocs(int redundancy);

	public abstract void sendNotifications();

	public abstract String[] getNotifications();

	public abstract boolean isTriggerRunning(String trigger);

	public abstract float getReqResRatio();

	public abstract String[] getRenewerRuns();

	public abstract int getStatus();

	public abstract String[] doGetInfo();

	public abstract long getNumberOfTimestamps();

	public abstract long getNumberOfChains();

	public abstract Date getNextFireTime();

	/**
	 * Setting this to a value other than RED lets scheduled configurator checks run again.
	 */
	public abstract void setCcStatus(int ccStatus);
	
	public abstract int getCcStatus();
	
	public abstract void handleException(Exception e);
	
	public abstract void setDebug(boolean debug);
	
	public abstract boolean isDebug();
}
