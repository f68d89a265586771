/*
 * Holds the performance settings as text between the two performance actions: the prefill action
 * fills it from the server configuration, and the saving action reads it back once validate has
 * accepted it. Beyond the rules the Struts validator applies, validate adds one cross-field check
 * on the thread pool sizes.
 */
package fraunhofer.sit.archisoft.server.web.admin.performance;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

/**
 * Class to validate the user's input. 
 *
 */
public class PerformanceOptimizationForm extends ValidatorForm
{
	private static final long serialVersionUID = -8842487964295931189L;
	private String maxPoolSize;
	private String corePoolSize;
	private String keepAliveTime;
	private String maxHashtreeSize;
	private String maxDatabaseObjectsInMemory;
	private String maxSizeCache;
	private String maxCachingTime;
	/**
	 * Boxed so that an absent checkbox stays null; the saving action clears the certificate cache
	 * only when this is non-null and true.
	 */
	private Boolean clearCache;
	
	public String getCorePoolSize() {
		return corePoolSize;
	}
	public void setCorePoolSize(String corePoolSize) {
		this.corePoolSize = corePoolSize;
	}
	public String getKeepAliveTime() {
		return keepAliveTime;
	}
	public void setKeepAliveTime(String keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}
	public String getMaxDatabaseObjectsInMemory() {
		return maxDatabaseObjectsInMemory;
	}
	public void setMaxDatabaseObjectsInMemory(
			String maxDatabaseObjectsInMemory) {
		this.maxDatabaseObjectsInMemory = maxDatabaseObjectsInMemory;
	}
	public String getMaxHashtreeSize() {
		return maxHashtreeSize;
	}
	public void setMaxHashtreeSize(String maxHashtreeSize) {
		this.maxHashtreeSize = maxHashtreeSize;
	}
	public String getMaxPoolSize() {
		return maxPoolSize;
	}
	public void setMaxPoolSize(String maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}
	public String getMaxSizeCache() {
		return maxSizeCache;
	}
	public void setMaxSizeCache(String maxSizeCache) {
		this.maxSizeCache = maxSizeCache;
	}
	public String getMaxCachingTime() {
		return maxCachingTime;
	}
	public void setMaxCachingTime(String maxCachingTime) {
		this.maxCachingTime = maxCachingTime;
	}
	public Boolean getClearCache() {
		return clearCache;
	}
	public void setClearCache(Boolean clearCache) {
		this.clearCache = clearCache;
	}
	
	  public ActionErrors validate(ActionMapping mapping,
			    HttpServletRequest request) {
		// The Struts validator runs the configured field rules first, and the pool check below
		// adds to that same error collection.
		ActionErrors errors = super.validate(mapping, request);
		
		// Make sure that the maximum pool size is not less than the core pool size. If this is
		// the case, inform the user and don't change any settings.
		if (this.getMaxPoolSize() != null && this.getCorePoolSize() != null)
		{
			try
			{
				// If either value does not parse as an int, the exception is caught below and only
				// the validator's own errors are returned.
				int iMaxPoolSize = new Integer(this.getMaxPoolSize()).intValue();
				int iCorePoolSize = new Integer(this.getCorePoolSize()).intValue();
				
				// For example, max 4 with core 8 adds the thread pool error, while max 8 with core
				// 8 passes.
				if (iMaxPoolSize < iCorePoolSize)
				{
					ActionMessage actionMsg = new ActionMessage("admin.performance.error.threadpool");
					errors.add("error", actionMsg);
					return errors;
				}
			}
			catch (Exception e) {}
		}
		
		return errors;
	  }
}
