package fraunhofer.sit.archisoft.server.mbeans;

import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Singleton MBean holding the monitor settings as Properties. The constructor fills in defaults,
 * and setConfigFile then overlays the values from the file.
 */
public class MonitorConfigurator implements MonitorConfiguratorMBean {
	/**
	 * Singelton
	 */
	private static MonitorConfigurator instance;
	
	/**
	 * File which refers to the monitor configurations file. 
	 */
	private File configFile;
	
	/**
	 * quartz scheduler how to update the registered checks
	 */
	private Scheduler schedule;
	
	/**
	 * triggers which refere to the checks and other jobs.
	 */
	private String [] triggers = {"doGetInfo", "evaluateChecks", "checkVerification", "checkMemory", "checkRequestResponseRatio", "checkComponentConfigurator"};
	
	/**
	 * all necessary configuration parameters <br>
	 * refreshTime: refresh time in milliseconds <br>
	 * memory.threshold.low: a upper and lower bound for memory usage <br>
	 * memory.threshold.high <br>
	 * notification.keeptime: amount of time in milliseconds a notification will be stored <br>
	 * requestResponseRatio.threshold.low: a upper and lower bound for request/response ratio <br>
	 * requestResponseRatio.threshold.high <br>
	 * update.time.*: the key value pairs after this string refer to the jobs (see: triggers). this values indicate how often the checks are executed.<br>
	 * renewer.keep.time: the amount of time in milliseconds a renewer must not be used before it will be deleted <br>
	 * renewer.keep.size: the amount of renewer which are guarantied to be in the pool independent of how long they aren't used.<br>
	 */
	private Properties configurations = new Properties();
	
	/**
	 * objectname of the monitorconfigurator 
	 * 
	 * ArchiSoft:Name=MonitorAgent,Type=MonitorConfigurator
	 */
	public static final String OBJECTNAME = "ArchiSoft:Name=MonitorAgent,Type=" + MonitorConfigurator.class.getSimpleName();
	
	/**
	 * standard configurator
	 */
	private MonitorConfigurator() {
		// Keys that are missing from the config file keep these defaults, because load() only
		// replaces the keys it reads.
		configurations.setProperty("refreshTime", "5000");
		configurations.setProperty("memory.threshold.low", "0.75"); // 3/4
		configurations.setProperty("memory.threshold.high", "0.90"); // 9/10
		configurations.setProperty("notification.keeptime", "86400000"); // 24h in milliseconds
		configurations.setProperty("requestResponseRatio.threshold.low","0.05"); // 1/20
		configurations.setProperty("requestResponseRatio.threshold.high", "0.7"); // 7/10
		
		// These values are seconds, since createTriggers passes them to makeSecondlyTrigger: "5"
		// fires every 5 s and "86400" once a day. Every name in triggers needs a key here, or
		// Integer.parseInt(null) throws and the remaining jobs stay unscheduled.
		configurations.setProperty("update.time.evaluateChecks", "5");
		configurations.setProperty("update.time.checkVerification", "86400");
		configurations.setProperty("update.time.checkMemory", "5");
		configurations.setProperty("update.time.checkRequestResponseRatio", "5");
		configurations.setProperty("update.time.doGetInfo", "600");
		configurations.setProperty("update.time.checkComponentConfigurator", "600");
				
		// 86400000 ms is 24 h, the same span as notification.keeptime.
		configurations.setProperty("renewer.keep.time", "86400000");
		configurations.setProperty("renewer.keep.size", "50");
	}
	
	/**
	 * Created on first call. Until setConfigFile runs, only the constructor defaults are in
	 * effect.
	 */
	public static MonitorConfigurator getInstance() {
		if (instance == null) {
			instance = new MonitorConfigurator();
		}
		return instance;
	}

	public File getConfigFile() {
		return configFile;
	}
	
	/**
	 * sets the config file. and inializes the file with the monitor agent
	 * 
	 * @param monitorConfig
	 */
	public void setConfigFile(File monitorConfig) {
		// The file must be read before the Properties go to MonitorAgent so the agent sees the
		// file values. A null file throws inside readConfigurations, goes to handleException, and
		// the agent then gets the defaults.
		this.configFile = monitorConfig;
		readConfigurations();
		MonitorAgent.getInstance().setProperties(configurations);
	}
	
	/**
	 * reads configurations out of the configuration file
	 */
	private void readConfigurations() {
		try {
			// A missing file is skipped without error and the defaults stay.
			if (configFile.exists()) {
				FileInputStream fis = new FileInputStream(configFile);
				try {
					configurations.load(fis);
				} finally {
					fis.close();
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	/**
	 * registers both mbeans, the {@link MonitorAgent} and the {@link MonitorConfigurator}
	 */
	public void register() {
		// Both registrations share one try. If the agent registration fails, the configurator is
		// not registered either.
		try {
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			// register the Monitor
			server.registerMBean(MonitorAgent.getInstance(), new ObjectName(MonitorAgent.OBJECTNAME));
			// register the config
			server.registerMBean(MonitorConfigurator.getInstance(), new ObjectName(MonitorConfigurator.OBJECTNAME));
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	/**
	 * handles the exceptions if there raising problems
	 * 
	 * @param e
	 */
	private void handleException(Exception e) {
		MonitorAgent.getInstance().handleException(e);
	}

	/**
	 * creates the quartz timer scheduling jobs. for each job a own trigger will be created
	 */
	public void createTriggers() {
		try {
			SchedulerFactory fac = new StdSchedulerFactory();
			this.schedule = fac.getScheduler();
			this.schedule.start();
			
			// write the schedules
			for (String name : triggers) {
				// Every job runs MonitorAgentJob and differs only by name. stopTriggers deletes
				// jobs by these same names in the default (null) group.
				JobDetail jobDetail = new JobDetail(name, null, MonitorAgentJob.class);
				Trigger trigger = TriggerUtils.makeSecondlyTrigger(Integer.parseInt(configurations.getProperty("update.time."+name)));
				// Starting now means each check first fires right after scheduling.
				trigger.setStartTime(new Date());
				// Gives names such as "checkMemoryTrigger".
				trigger.setName(name+"Trigger");
				
				schedule.scheduleJob(jobDetail, trigger);
				MonitorAgent.getLogger().debug("[MontitorConfigurator]: created Trigger " + jobDetail.getName());
			}
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	/**
	 * stops all triggers
	 */
	public void stopTriggers() {
		// Each delete has its own try, so one failure does not keep the other jobs from being
		// removed. This needs createTriggers to have run first; before that schedule is null.
		for (String name : triggers) {
			try {
				this.schedule.deleteJob(name, null);
			} catch (SchedulerException e) {
				handleException(e);
			}
		}
	}
	
	/**
	 * unregisters the {@link MonitorAgent} and the configurator mbean
	 */
	public void unregister() {
		try {
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			server.unregisterMBean(new ObjectName(MonitorAgent.OBJECTNAME));
			server.unregisterMBean(new ObjectName(OBJECTNAME));
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * returns the scheduler.
	 * 
	 * @return
	 */
	public Scheduler getSchedule() {
		return schedule;
	}
	
	/**
	 * returns the high memory threshold which indicates an error condition
	 * 
	 * @return
	 */
	@Override
	public float getHighMemoryThreshold() {
		// Parses on every call. A non-numeric value from the config file throws
		// NumberFormatException here.
		return Float.valueOf(configurations.getProperty("memory.threshold.high"));
	}
	
	/**
	 * returns the low memory threshold which indicates an error condition
	 * 
	 * @return
	 */
	@Override
	public float getLowMemoryThreshold() {
		return Float.valueOf(configurations.getProperty("memory.threshold.low"));
	}
	
	@Override
	public void setHighMemoryThreshold(float threshold) {
		// Setters only change the in-memory Properties. Nothing is written back to configFile.
		this.configurations.setProperty("memory.threshold.high", String.valueOf(threshold));
		
	}
	@Override
	public void setLowMemoryThreshold(float threshold) {
		this.configurations.setProperty("memory.threshold.low", String.valueOf(threshold));
	}
	@Override
	public float getHighRequestResponseThreshold() {
		return Float.valueOf(configurations.getProperty("requestResponseRatio.threshold.high"));
	}
	@Override
	public float getLowRequestResponseThreshold() {
		return Float.valueOf(configurations.getProperty("requestResponseRatio.threshold.low"));
	}
	@Override
	public void setHighRequestResponseThreshold(float threshold) {
		this.configurations.setProperty("requestResponseRatio.threshold.high", String.valueOf(threshold));
	}
	@Override
	public void setLowRequestResponseThreshold(float threshold) {
		this.configurations.setProperty("requestResponseRatio.threshold.low", String.valueOf(threshold));
	}
	@Override
	public long getNotificationKeeptime() {
		return Long.valueOf(configurations.getProperty("notification.keeptime"));
	}
	@Override
	public void setNotificationKeeptime(long time) {
		this.configurations.setProperty("notification.keeptime", String.valueOf(time));
	}
	
	/**
	 * 
	 * @return the refreshTime in milliseconds
	 */
	@Override
	public long getRefreshTime() {
		// The key is only absent if a caller removed it through getConfigurations(). The fallback
		// matches the constructor default.
		String refreshTime = this.configurations.getProperty("refreshTime");
		if (refreshTime != null) {
			return Long.valueOf(refreshTime);
		} else {
			return 5000;	// standard value
		}
	}
	
	/**
	 * Returns the @MonitorAgent instance.
	 * 
	 * @return
	 */
	public MonitorAgent getMonitorAgent() {
		return MonitorAgent.getInstance();
	}
	
	/**
	 * getter for all configuration param
	 * 
	 * @return
	 */
	public Properties getConfigurations() {
		// Returns the live Properties, so changes made by callers show up in every getter.
		return configurations;
	}
	
	/**
	 * sets the refresh time
	 * 
	 * @param value the refresh time in ms.
	 */
	@Override
	public void setRefreshTime(long value) {
		this.configurations.setProperty("refreshTime", String.valueOf(value));
	}
	
}
