package fraunhofer.sit.archisoft.server.mbeans;

/**
 * Standard MBean: the name is the implementing class name plus "MBean", and its getter/setter
 * pairs appear as JMX attributes.
 */
public interface MonitorConfiguratorMBean {
	
	/**
	 * returns the current high memory threshold
	 * 
	 * @return the high threshold
	 */
	public float getHighMemoryThreshold();
	
	/**
	 * returns the current low memory threshold
	 * 
	 * @return the low threshold
	 */
	public float getLowMemoryThreshold();
	
	/**
	 * sets the new high memory threshold
	 */
	public void setHighMemoryThreshold(float threshold);
	
	/**
	 * sets the new low memory threshold
	 */
	public void setLowMemoryThreshold(float threshold);
	
	/**
	 * gets the high request response threshold
	 */
	public float getHighRequestResponseThreshold();
	
	/**
	 * gets the low request response threshold
	 */
	public float getLowRequestResponseThreshold();
	
	/**
	 * sets the high request response threshold
	 * 
	 * @param threshold
	 */
	public void setHighRequestResponseThreshold(float threshold);
	
	/**
	 * sets the low request response threshold
	 * 
	 * @param threshold
	 */
	public void setLowRequestResponseThreshold(float threshold);
	
	/**
	 * Time in milliseconds a notification is kept; the default is 24 h.
	 */
	public long getNotificationKeeptime();
	
	public void setNotificationKeeptime(long value);
	
	/**
	 * Refresh time in milliseconds.
	 */
	public long getRefreshTime();
	
	/**
	 * set the new refresh time
	 * 
	 * @param value
	 */
	public void setRefreshTime(long value);
}
