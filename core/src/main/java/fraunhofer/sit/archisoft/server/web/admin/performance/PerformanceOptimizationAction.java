package fraunhofer.sit.archisoft.server.web.admin.performance;

import fraunhofer.sit.archisoft.server.BaseActivity;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;

import java.math.BigInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Change the performance properties of the server configuration.
 * Re-start the application-components after modifing the settings unless a 
 * job is running; in that case the reconfiguration is reserved until the 
 * running job has been finished
 *
 */
public class PerformanceOptimizationAction  extends BaseAction {
	
	/**
	 * Applies the submitted settings to the shared server configuration, optionally empties the
	 * certificate path cache, writes the configuration file, and then restarts the components now
	 * or, if a job is running, defers the restart until it ends.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, 
            HttpServletRequest req, HttpServletResponse res)
            throws Exception 
    {
		PerformanceOptimizationForm performanceForm = (PerformanceOptimizationForm) form; 
		
		// check the ticket
		ActionMessages msgs = checkTicket(req);
		// Without a valid ticket nothing is validated or changed.
		if ((msgs != null) && (!msgs.isEmpty()))
		{
			// no ticket is available
			return new ActionForward(mapping.getInput());
		}
		// validate the fields from the html-form
		ActionErrors errors = performanceForm.validate(mapping, req);
		// Saved before the check, so an empty error set is stored too.
		saveAppMessages(req, errors, "APP_ERROR_KEY");
		if (!errors.isEmpty())
		{
			// errors in the fields 
			return new ActionForward(mapping.getInput());
		}
		String maxPoolSize = performanceForm.getMaxPoolSize();
		String corePoolSize = performanceForm.getCorePoolSize();
		String keepAliveTime = performanceForm.getKeepAliveTime();
		String maxHashtreeSize = performanceForm.getMaxHashtreeSize();
		String maxDatabaseObjects = performanceForm.getMaxDatabaseObjectsInMemory();
		String maxCachingTime = performanceForm.getMaxCachingTime();
		String maxCacheSize = performanceForm.getMaxSizeCache();
		
		// The configuration object is shared, so these setters change the live settings before
		// anything is written to the file.
		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		ArchiSoftServer archiSoftServer = cc.getArchiSoftServer();
		
		// set the configuration according to the web form
		archiSoftServer.getPerformanceOptimization().getThreadPool().setMaxPoolSize(new BigInteger(maxPoolSize));
		// Each value is applied as soon as it is parsed. A non-numeric value throws here, after
		// the earlier fields were already set in memory, and nothing is marshalled.
		archiSoftServer.getPerformanceOptimization().getThreadPool().setCorePoolSize(new BigInteger(corePoolSize));
		archiSoftServer.getPerformanceOptimization().getThreadPool().setKeepAliveTime(new BigInteger(keepAliveTime));
		archiSoftServer.getPerformanceOptimization().setMaxHashtreeSize(new BigInteger(maxHashtreeSize));
		archiSoftServer.getPerformanceOptimization().setMaxDatabaseObjectsInMemory(new BigInteger(maxDatabaseObjects));
		// The caching time is a Long, while the other values are BigIntegers.
		archiSoftServer.getPerformanceOptimization().getCacheCertvalidation().setMaxCachingTime(new Long(maxCachingTime));
		archiSoftServer.getPerformanceOptimization().getCacheCertvalidation().setMaxSize(new BigInteger(maxCacheSize));
		
		// clear the cache if the boolean is true
		if ((performanceForm.getClearCache() != null) && (performanceForm.getClearCache().booleanValue() == true))
		{
			// A null clearCache, for example an unticked box, counts as false.
			logger.debug("[PerformanceOptimizationAction] Clear cache");
			cc.getCertPathBuilder().clearCache();
		}
		else
		{
			logger.debug("[PerformanceOptimizationAction] Do not clear cache");
		}
		
		// store the modified values in the configuration-file
		cc.marshal();
		
		// reset the components (unless a job is running)
		if (BaseActivity.isJobRunning())
		{
			// A running job keeps its components. The flag reserves the restart until the job has
			// finished.
			BaseActivity.setReserveReConfiguring(true);
		}
		else
		{
			// No job is running, so the components restart with the new values now and any pending
			// reservation is cancelled.
			cc.initComponents();
			BaseActivity.setReserveReConfiguring(false);
		}
		
		ActionMessages messages = new ActionMessages();
		ActionMessage actionMsg = new ActionMessage("admin.performance.ok");
		messages.add("ok", actionMsg);
		
		saveAppMessages(req, messages, "APP_MSG_KEY");
		
		// The page is reloaded from the stored configuration, not from the submitted form.
		return mapping.findForward("prefillPerformance");
	}

}
