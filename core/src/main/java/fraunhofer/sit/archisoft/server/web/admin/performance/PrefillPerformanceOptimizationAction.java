/*
 * Builds a new form from the performance section of the current server configuration and hands it
 * to the performance page as a request attribute, so the page shows the values now in effect. Each
 * stored number is turned into text, because the form holds every setting as a string.
 */
package fraunhofer.sit.archisoft.server.web.admin.performance;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Load the values from the XML configuration file and set them in the 
 * JSP site. 
 *
 */
public class PrefillPerformanceOptimizationAction extends BaseAction {
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, 
			                     HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		PerformanceOptimizationForm performanceForm = new PerformanceOptimizationForm();
		
		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		ArchiSoftServer archisoftServer = cc.getArchiSoftServer();
		
		String maxPoolSize = archisoftServer.getPerformanceOptimization().getThreadPool().getMaxPoolSize().toString();
		String corePoolSize = archisoftServer.getPerformanceOptimization().getThreadPool().getCorePoolSize().toString();
		String keepAliveTime = archisoftServer.getPerformanceOptimization().getThreadPool().getKeepAliveTime().toString();
		String maxHashtreeSize = archisoftServer.getPerformanceOptimization().getMaxHashtreeSize().toString();
		String maxDatabaseObjects = archisoftServer.getPerformanceOptimization().getMaxDatabaseObjectsInMemory().toString();
		long maxCachingTime = archisoftServer.getPerformanceOptimization().getCacheCertvalidation().getMaxCachingTime();
		String maxCacheSize = archisoftServer.getPerformanceOptimization().getCacheCertvalidation().getMaxSize().toString();
		
		performanceForm.setMaxPoolSize(maxPoolSize);
		performanceForm.setCorePoolSize(corePoolSize);
		performanceForm.setKeepAliveTime(keepAliveTime);
		performanceForm.setMaxHashtreeSize(maxHashtreeSize);
		performanceForm.setMaxDatabaseObjectsInMemory(maxDatabaseObjects);
		// The caching time is read as a primitive long rather than an object with toString, so it
		// is boxed here to become text; the saving action parses it back with Long.
		performanceForm.setMaxCachingTime(new Long(maxCachingTime).toString());
		performanceForm.setMaxSizeCache(maxCacheSize);
		
		// fill the form for the web-site
		req.setAttribute("performanceForm", performanceForm);
		
		// The page finds the values only under the request attribute name performanceForm, so that
		// name and this forward belong together.
		return mapping.findForward("performance");
		
	}

}
