/*
 * Handles the admin page that sets the renewal trigger schedule and several validation switches,
 * then saves and applies the configuration. execute stops early when checkTicket reports messages
 * or a job is running, then validates the TriggerForm. It then schedules either a simple trigger
 * from interval and offset fields or a cron trigger from its seven fields, replacing the evidence
 * policy first whenever the trigger kind or timing changes. Afterwards it copies checkbox flags
 * and proxy settings into the shared ArchiSoftServer configuration held by ComponentConfigurator,
 * marshals it, and reinitialises components unless a job has started in the meantime. On failure
 * paths reprefillRenewerTrigger reloads the form from the stored trigger so the page shows the
 * schedule actually in force.
 */
package fraunhofer.sit.archisoft.server.web.admin.trigger;

import fraunhofer.sit.archisoft.server.BaseActivity;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;
import fraunhofer.sit.archisoft.server.xml.BasicAuthentication;
import fraunhofer.sit.archisoft.server.xml.NTLMAuthentication;
import fraunhofer.sit.certvalidation.config.storage.PKIServiceStorageDB;

import java.math.BigInteger;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Struts action for the trigger form. Every exit forwards either to "trigger", which shows the
 * page again with messages, or to "prefillTrigger" after a successful save.
 */
public class TriggerAction extends BaseAction
{
	/**
	 * Steps run in a fixed order: checks, validation, scheduling, flag copying, marshal, then
	 * reinit. An exception in scheduling returns before marshal, so none of the flag or proxy
	 * changes from this request are saved.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
			                     throws Exception
	{
		// If checkTicket yields any message, the page is shown again without reading the form or
		// touching the configuration.
		ActionMessages msgs = checkTicket(req);
		if (msgs != null && !msgs.isEmpty())
		{
			return mapping.findForward("trigger");
		}
		HttpSession httpSession = req.getSession();
		// The locale Struts keeps in the session is used only to format the next fire date shown
		// on the page.
		Locale locale = (Locale) httpSession.getAttribute("org.apache.struts.action.LOCALE");		

		TriggerForm triggerForm = (TriggerForm)form;
		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		// A running job blocks any change. Nothing is validated or saved, and only the jobRunning
		// message is stored under the internal error key.
		if (BaseActivity.isJobRunning())
		{
			ActionMessages messages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("admin.trigger.error.jobRunning");
			messages.add("error", actionMsg);
			saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
		    return mapping.findForward("trigger");
		}

		// Errors are stored on the request before the check, so an empty set is stored as well.
		ActionErrors errors = triggerForm.validate(mapping, req);
		saveAppMessages(req, errors, "APP_ERROR_KEY");
		if (!errors.isEmpty())
		{
			// The values the user typed are overwritten here with the stored schedule before the
			// page is shown again.
			reprefillRenewerTrigger(triggerForm, req, locale);
			req.setAttribute("nextFireDate", convertDateTime2String(cc.getNextFireTimeOfTrigger(), locale));
			return mapping.findForward("trigger");
		}
		
		// "0" selects the simple trigger. Any other value, including "1" as set by
		// reprefillRenewerTrigger, selects the cron branch.
		String triggerType = triggerForm.getTriggerType();
		boolean bReplacePolicy = false;		
		
		ArchiSoftServer archiSoftServer = cc.getArchiSoftServer();
		if (triggerType.equals("0")) {
			ArchiSoftServer.Scheduler.SimpleTrigger trigger = archiSoftServer.getScheduler().getSimpleTrigger();
			if (trigger == null) {
				bReplacePolicy = true; // simple trigger was not used before -> replace evidence policy
				debug("[TriggerAction] SimpleTrigger instead of CronTrigger.");
			}
			
			String intervalHours = triggerForm.getIntervalHours();
			String intervalMinutes = triggerForm.getIntervalMinutes();
			String intervalSeconds = triggerForm.getIntervalSeconds();
			// An empty or unparsable field counts as 0. Since validate has already rejected
			// unparsable and negative values, in practice only empty fields reach this fallback.
			int iIntervalHours = 0;
			if (intervalHours == null || intervalHours.equals("")) {
				// intervalHours still 0
			} else {
				try {
					iIntervalHours = new Integer(intervalHours);							
				} catch (Exception e) {
					// intervalHours still 0
				}				
			}
			int iIntervalMinutes = 0;
			if (intervalMinutes == null || intervalMinutes.equals("")) {
				// intervalMinutes still 0
			} else {
				try {
					iIntervalMinutes = new Integer(intervalMinutes);							
				} catch (Exception e) {
					// intervalMinutes still 0
				}				
			}
			int iIntervalSeconds = 0;
			if (intervalSeconds == null || intervalSeconds.equals("")) {
				// intervalSeconds still 0
			} else {
				try {
					iIntervalSeconds = new Integer(intervalSeconds);							
				} catch (Exception e) {
					// intervalSeconds still 0
				}				
			}
			// The long literals keep the arithmetic in long. Example: 1 h, 30 min, 15 s gives
			// 3600000 + 1800000 + 15000 = 5415000 ms. Minutes above 59 are accepted, so 90 minutes
			// also gives 5400000.
			long iIntervalMs = iIntervalSeconds*1000L + iIntervalMinutes*60L*1000 + iIntervalHours*60L*60*1000;

			String offsetHours = triggerForm.getOffsetHours();
			String offsetMinutes = triggerForm.getOffsetMinutes();
			String offsetSeconds = triggerForm.getOffsetSeconds();
			int iOffsetHours = 0;
			if (offsetHours == null || offsetHours.equals("")) {
				// offsetHours still 0
			} else {
				try {
					iOffsetHours = new Integer(offsetHours);							
				} catch (Exception e) {
					// offsetHours still 0					
				}				
			}
			int iOffsetMinutes = 0;
			if (offsetMinutes == null || offsetMinutes.equals("")) {
				// offsetMinutes still 0
			} else {
				try {
					iOffsetMinutes = new Integer(offsetMinutes);							
				} catch (Exception e) {
					// offsetMinutes still 0					
				}				
			}
			int iOffsetSeconds = 0;
			if (offsetSeconds == null || offsetSeconds.equals("")) {
				// offsetSeconds still 0
			} else {
				try {
					iOffsetSeconds = new Integer(offsetSeconds);							
				} catch (Exception e) {
					// offsetSeconds still 0					
				}				
			}
			// Uses the same conversion as the interval, so empty offset fields give an offset of 0
			// ms.
			long iOffsetMs = iOffsetSeconds*1000L + iOffsetMinutes*60L*1000 + iOffsetHours*60L*60*1000;
			
			// Policy replacement and rescheduling share one try block, so a failure in either one
			// returns to the page with admin.trigger.restart.error.
			try {
				// Was a simple trigger used before? If so, check interval and offset
				
				if (!bReplacePolicy && trigger != null && trigger.getInterval().longValue() != iIntervalMs) {
					// replace evidence policy if interval is changed
					debug("[TriggerAction] SimpleTrigger interval changed...");
					debug("[TriggerAction] Old interval: " + trigger.getInterval());
					debug("[TriggerAction] New interval: " + iIntervalMs);
					bReplacePolicy = true;
				}
				// Once the interval check has set the flag, the offset check is skipped. Only the
				// first change found is logged.
				if (!bReplacePolicy && trigger != null && trigger.getOffset().longValue() != iOffsetMs) {
					// replace evidence policy if offset is changed
					debug("[TriggerAction] SimpleTrigger offset changed...");
					debug("[TriggerAction] Old oofset: " + trigger.getOffset());
					debug("[TriggerAction] New offset: " + iOffsetMs);
					bReplacePolicy = true;
				}				
				// The policy is replaced before the new trigger is scheduled. If replacement
				// throws, no new trigger is set.
				if (bReplacePolicy) {
					// replace evidence policy
					Util.replaceEvidencePolicy(cc);
				}
				// Schedule new trigger
				cc.setSimpleTrigger4TriggerActivity(new BigInteger(new Long(iOffsetMs).toString()), 
						  				            new BigInteger(new Long(iIntervalMs).toString()));				
			} catch (Exception e) {
				// The error path stores a restart error and reloads the form from the stored
				// trigger. It also recomputes the next fire date from whatever trigger is
				// currently configured.
				error("[TriggerAction] ", e);
				ActionMessages messages = new ActionMessages();
				ActionMessage actionMsg = new ActionMessage("admin.trigger.restart.error");
				messages.add("error", actionMsg);
				saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");				
				reprefillRenewerTrigger(triggerForm, req, locale);
				req.setAttribute("nextFireDate", convertDateTime2String(cc.getNextFireTimeOfTrigger(), locale));
				return mapping.findForward("trigger");
			}
		} else {
			// Cron branch. Switching from a simple trigger, where no cron trigger is stored yet,
			// always replaces the policy.
			ArchiSoftServer.Scheduler.CronTrigger trigger = archiSoftServer.getScheduler().getCronTrigger();
			if (trigger == null) {
				bReplacePolicy = true; // cron trigger was not used before -> replace evidence policy
			}
			String hours = triggerForm.getHours();
			String minutes = triggerForm.getMinutes();
			String seconds = triggerForm.getSeconds();
			String dayOfMonth = triggerForm.getDayOfMonth();
			String month = triggerForm.getMonth();
			String dayOfWeek = triggerForm.getDayOfWeek();
			String year = triggerForm.getYear();
			
			// Was a cron trigger used before? If so, check that the cron trigger stayed the same
			if (trigger != null) {
				// The else-if chain stops at the first field that differs. For example, stored
				// hours "3" and entered "4" set the flag, and the later fields are not compared.
				if ((trigger.getHours() == null && !hours.equals("")) || !hours.equals(trigger.getHours())) {
					bReplacePolicy = true;
				} else if ((trigger.getMinutes() == null && !minutes.equals("")) || !minutes.equals(trigger.getMinutes())) {
					bReplacePolicy = true;
				} else if ((trigger.getSeconds() == null && !seconds.equals("")) || !seconds.equals(trigger.getSeconds())) {
					bReplacePolicy = true;
				} else if ((trigger.getDayOfMonth() == null && !dayOfMonth.equals("")) || !dayOfMonth.equals(trigger.getDayOfMonth())) {
					bReplacePolicy = true;
				} else if ((trigger.getMonth() == null && !month.equals("")) || !month.equals(trigger.getMonth())) {
					bReplacePolicy = true;
				} else if ((trigger.getDayOfWeek() == null && !dayOfWeek.equals("")) || !dayOfWeek.equals(trigger.getDayOfWeek())) {
					bReplacePolicy = true;
				} else if ((trigger.getYear() == null && !year.equals("")) || !year.equals(trigger.getYear())) {
					bReplacePolicy = true;
				}				
			}
			// Mirrors the simple branch: replace the policy if needed, then schedule, and on any
			// exception return to the page without saving.
			try {
				if (bReplacePolicy) {
					// replace evidence policy
					Util.replaceEvidencePolicy(cc);
					debug("[TriggerAction] Policy for CronTrigger is replaced.");
				}
				// Schedule new trigger
				cc.setCronTrigger4TriggerActivity(hours, minutes, seconds, dayOfMonth, 
	                                              month, dayOfWeek, year);				
			} catch (Exception e) {
				error("[TriggerAction] ", e);
				ActionMessages messages = new ActionMessages();
				ActionMessage actionMsg = new ActionMessage("admin.trigger.restart.error");
				messages.add("error", actionMsg);
				saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");				
				reprefillRenewerTrigger(triggerForm, req, locale);
				req.setAttribute("nextFireDate", convertDateTime2String(cc.getNextFireTimeOfTrigger(), locale));
				return mapping.findForward("trigger");
			}			
		}
		
		// Checkbox values arrive as "on" when ticked. An unticked box is absent and so null, which
		// turns the matching setting off.
		String allowOnlySignedDocs = triggerForm.getAllowOnlySignedDocs();
		String erecordOrder = triggerForm.getErecordOrder();
		String ssl = triggerForm.getSsl();
		String timestamps = triggerForm.getTimestamps();
		if (allowOnlySignedDocs != null && allowOnlySignedDocs.equals("on")) {
			archiSoftServer.getBasics().getERecordOrder().setAllowOnlySignedDocs(true);
		} else {
			archiSoftServer.getBasics().getERecordOrder().setAllowOnlySignedDocs(false);
		}
		
		// One checkbox drives two settings together: the e-record order check and the document
		// signature verification check.
		if (erecordOrder != null && erecordOrder.equals("on")) {
			archiSoftServer.getBasics().getCertValidation().getERecordOrder().setCheck(true);
			archiSoftServer.getBasics().getCertValidation().getVerification().getDocSignature().setCheck(true);
		} else {
			archiSoftServer.getBasics().getCertValidation().getERecordOrder().setCheck(false);
			archiSoftServer.getBasics().getCertValidation().getVerification().getDocSignature().setCheck(false);
		}
		
		if (ssl != null && ssl.equals("on")) {
			archiSoftServer.getBasics().getCertValidation().getSSL().setCheck(true);
		} else {
			archiSoftServer.getBasics().getCertValidation().getSSL().setCheck(false);
		}
		
		// Likewise sets both the timestamp certificate check and the timestamp verification check.
		if (timestamps != null && timestamps.equals("on")) {
			archiSoftServer.getBasics().getCertValidation().getTimestamp().setCheck(true);
			archiSoftServer.getBasics().getCertValidation().getVerification().getTimestamp().setCheck(true);
		} else {
			archiSoftServer.getBasics().getCertValidation().getTimestamp().setCheck(false);
			archiSoftServer.getBasics().getCertValidation().getVerification().getTimestamp().setCheck(false);
		}		
		
		String ignore = triggerForm.getIgnoreMissingDocs();
		if (ignore != null && ignore.equals("on")) {
			archiSoftServer.getBasics().getHashtreeRenewer().setIgnoreMissingDocs(true);
		} else {
			archiSoftServer.getBasics().getHashtreeRenewer().setIgnoreMissingDocs(false);
		}
		// The proxy settings are passed to this storage object only when the proxy checkbox is set
		// and a proxy is configured.
		PKIServiceStorageDB pki = new PKIServiceStorageDB();
		// When useProxy is set but no HTTPProxy is configured, enableProxy is left unchanged
		// rather than set to false.
		if(triggerForm.isUseProxy()){
		    //HTTPProxy Settings
		    ArchiSoftServer.HTTPProxy proxy = archiSoftServer.getHTTPProxy();
		    if(proxy != null) {
		        BasicAuthentication ba = proxy.getBasicAuthentication();
		        NTLMAuthentication ntlm = proxy.getNTLMAuthentication();		
		        // Passes auth type 0 with no credentials, 1 with basic credentials, or 3 with NTLM
		        // credentials and domain. Basic is chosen when both are present. The port string
		        // must parse as an integer, or Integer.valueOf throws.
		        if(ba ==null && ntlm == null) 
		            pki.replaceProxy(proxy.getHost(), Integer.valueOf(proxy.getPort()),new Integer(0) , null, null, null);
		        else if(ba != null) 
		            pki.replaceProxy(proxy.getHost(), Integer.valueOf(proxy.getPort()), new Integer(1), proxy.getBasicAuthentication().getUsername(),proxy.getBasicAuthentication().getPassword(), null);
		        else if(ntlm != null)
		            pki.replaceProxy(proxy.getHost(),Integer.valueOf(proxy.getPort()), new Integer(3), ntlm.getUsername(), ntlm.getPassword(), ntlm.getDomain());
		        //proxy is activated
		        archiSoftServer.getBasics().getCertValidation().setEnableProxy(true);
		    }
		}
		else archiSoftServer.getBasics().getCertValidation().setEnableProxy(false);

		// Writes the configuration changed above, including the new trigger, through
		// ComponentConfigurator.
		cc.marshal();
		
	    // Checked again because a job may have started after the check at the top. In that case
	    // the reserve flag is set instead of calling initComponents.
	    if (BaseActivity.isJobRunning())
	    {
	    	BaseActivity.setReserveReConfiguring(true);
	    } else {
	    	cc.initComponents();
			BaseActivity.setReserveReConfiguring(false);	    	
	    }					
			
		// On success the form keeps the submitted values, and the forward goes to "prefillTrigger"
		// rather than "trigger".
		ActionMessages messages = new ActionMessages();
		ActionMessage actionMsg = new ActionMessage("admin.trigger.ok");
		messages.add("ok", actionMsg);
		saveAppMessages(req, messages, "APP_MSG_KEY");	
		// Read after scheduling, so the date reflects the trigger just set.
		req.setAttribute("nextFireDate", convertDateTime2String(cc.getNextFireTimeOfTrigger(), locale));
		return mapping.findForward("prefillTrigger");		
	}
	
	/**
	 * Copies the stored schedule into the form and puts it on the request as "triggerForm", so the
	 * page shows the configuration actually in force, not the rejected input.
	 */
	private void reprefillRenewerTrigger(TriggerForm triggerForm, HttpServletRequest req, Locale locale)
			throws Exception
	{
		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		ArchiSoftServer archisoftServer = cc.getArchiSoftServer();
		ArchiSoftServer.Scheduler scheduler = archisoftServer.getScheduler();

		// The cron trigger is applied first. If both triggers are stored, the simple block below
		// runs last, and its triggerType "0" wins.
		ArchiSoftServer.Scheduler.CronTrigger cronTrigger = scheduler.getCronTrigger();
		if (cronTrigger != null)
		{
			triggerForm.setDayOfMonth(cronTrigger.getDayOfMonth());
			triggerForm.setDayOfWeek(cronTrigger.getDayOfWeek());
			triggerForm.setHours(cronTrigger.getHours());
			triggerForm.setMinutes(cronTrigger.getMinutes());
			triggerForm.setMonth(cronTrigger.getMonth());
			triggerForm.setSeconds(cronTrigger.getSeconds());
			triggerForm.setYear(cronTrigger.getYear());
			triggerForm.setTriggerType("1");
		}

		ArchiSoftServer.Scheduler.SimpleTrigger simpleTrigger = scheduler.getSimpleTrigger();
		if (simpleTrigger != null)
		{
			// Interval
			
			long intervalMs = simpleTrigger.getInterval().longValue();
			
			// Splits milliseconds into whole hours, minutes and seconds, dropping any leftover
			// milliseconds. Example: 5415000 gives 1 h, a remainder of 1815000 gives 30 min, and a
			// remainder of 15000 gives 15 s. Entered 90 minutes comes back as 1 h 30 min.
			long intervalH = intervalMs / (60*60*1000);
			intervalMs = intervalMs - intervalH*60*60*1000;
			long intervalM = intervalMs / (60*1000);
			intervalMs = intervalMs - intervalM*60*1000;
			long intervalS = intervalMs / 1000;
			
			triggerForm.setIntervalHours(new Long(intervalH).toString());
			triggerForm.setIntervalMinutes(new Long(intervalM).toString());
			triggerForm.setIntervalSeconds(new Long(intervalS).toString());
			
			// Offset			
			long offsetMs = simpleTrigger.getOffset().longValue();
			
			// Uses the same split as the interval, applied to the stored offset.
			long offsetH = offsetMs / (60*60*1000);
			offsetMs = offsetMs - offsetH*60*60*1000;
			long offsetM = offsetMs / (60*1000);
			offsetMs = offsetMs - offsetM*60*1000;
			long offsetS = offsetMs / 1000;
			
			triggerForm.setOffsetHours(new Long(offsetH).toString());
			triggerForm.setOffsetMinutes(new Long(offsetM).toString());
			triggerForm.setOffsetSeconds(new Long(offsetS).toString());
			
			triggerForm.setTriggerType("0");
		}

		// Put on the request explicitly so the page reads the values set above.
		req.setAttribute("triggerForm", triggerForm);
	}
}
