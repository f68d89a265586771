package fraunhofer.sit.archisoft.server.mbeans;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class MonitorAgentJob implements Job {

	/**
	 * Picks the check by the job's name; unknown names do nothing. Exceptions become notifications
	 * instead of failing the job.
	 */
	public void execute(JobExecutionContext ctx) throws JobExecutionException {
		try {
			// aggregate data
			if (ctx.getJobDetail().getName().equals("evaluateChecks")) {
				MonitorAgent.getInstance().evaluateChecks();

				// test evidence records of archived documents
			} else if (ctx.getJobDetail().getName().equals("checkVerification")) {
				MonitorAgent.getInstance().checkVerifications();

				// test the GetInfo request/response round trip
			} else if (ctx.getJobDetail().getName().equals("doGetInfo")) {
				MonitorAgent.getInstance().doGetInfo();

				// test if used memory is below configured threshold
			} else if (ctx.getJobDetail().getName().equals("checkMemory")) {
				MonitorAgent.getInstance().checkMemory();

				// check requests/response ratio
			} else if (ctx.getJobDetail().getName().equals("checkRequestResponseRatio")) {
				MonitorAgent.getInstance().checkRequestResponseRatio();

				// test ComponentConfigurator availability
			} else if (ctx.getJobDetail().getName().equals("checkComponentConfigurator")) {
				// Once the configurator check is RED it is no longer rerun, so ccStatus stays RED
				// until setCcStatus resets it.
				if (MonitorAgent.getInstance().getCcStatus() != MonitorAgent.RED) {
					MonitorAgent.getInstance().checkComponentConfigurator();
				}
			}
			
		} catch (Exception e) {
			MonitorAgent.getInstance().handleException(e);
		}
	}

}
