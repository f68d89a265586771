/*
 * Prepares the trigger settings page by reading the server configuration from the
 * ComponentConfigurator singleton and copying it into a new TriggerForm. Boolean settings become
 * "on"/"off" strings, and the scheduler's cron fields or simple-trigger interval and offset are
 * copied into form fields, with the trigger type recorded as "1" or "0". The filled form goes into
 * the request as "triggerForm". The next fire time, if one exists, is added as a locale-formatted
 * string under "nextFireDate", and control then forwards to "trigger".
 */
package fraunhofer.sit.archisoft.server.web.admin.trigger;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;

import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 *  Die Action PrefillTriggerAction wird aufgerufen, um die Anzeige des Formulars für das Setzen der
 *  Trigger-Einstellungen vorzubereiten.  
 * </p>
 *
 */
public class PrefillTriggerAction extends BaseAction {
	
	/**
	 * <p>
	 * 	In dieser Methode wird das Trigger-Formular vorbereitet, 
	 * 	indem die Scheduler- und Prüfeinstellungen aus der Serverkonfiguration ausgelesen werden. 
	 * 	
	 * 	Das befüllte TriggerForm wird im Request abgelegt und anschließend 
	 * 	auf "trigger" weitergeleitet.
	 * </p>
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
								 HttpServletRequest req, HttpServletResponse res) throws Exception{
		
		// A new form is built on every call instead of using the form argument, and the page reads
		// it from the request attribute set below.
		TriggerForm triggerForm = new TriggerForm();
		HttpSession httpSession = req.getSession();
		// The locale is used only to format the next fire date.
		Locale locale = (Locale) httpSession.getAttribute(org.apache.struts.Globals.LOCALE_KEY);
		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		ArchiSoftServer archisoftServer = cc.getArchiSoftServer();
		
		boolean allowOnlySignedDocs = archisoftServer.getBasics().getERecordOrder().isAllowOnlySignedDocs();
		
		boolean checkSSL = archisoftServer.getBasics().getCertValidation().getSSL().getCheck();
		boolean checkERecordOrder = archisoftServer.getBasics().getCertValidation().getERecordOrder().getCheck();
		boolean checkTimestamp = archisoftServer.getBasics().getCertValidation().getTimestamp().getCheck();
		
		
		boolean checkVerifyClientDocSig = archisoftServer.getBasics().getCertValidation().getVerification().getDocSignature().getCheck();
		boolean checkVerifyClientTimestamp = archisoftServer.getBasics().getCertValidation().getVerification().getTimestamp().getCheck();

		// The Boolean is unboxed, so the configuration must provide a value here or a
		// NullPointerException ends the request.
		Boolean bIgnoreMissingDocs = archisoftServer.getBasics().getHashtreeRenewer().isIgnoreMissingDocs();
		if (bIgnoreMissingDocs.booleanValue() == true){
			triggerForm.setIgnoreMissingDocs("on");
		} else {
			triggerForm.setIgnoreMissingDocs("off");
		}
		
		
		ArchiSoftServer.Scheduler scheduler = archisoftServer.getScheduler();
		ArchiSoftServer.Scheduler.CronTrigger cronTrigger = scheduler.getCronTrigger();
		// Only a configured cron trigger fills these fields; otherwise they keep the form's
		// defaults.
		if(cronTrigger != null) {
			triggerForm.setDayOfMonth(cronTrigger.getDayOfMonth());
			triggerForm.setDayOfWeek(cronTrigger.getDayOfWeek());
			triggerForm.setHours(cronTrigger.getHours());
			triggerForm.setMinutes(cronTrigger.getMinutes());
			triggerForm.setMonth(cronTrigger.getMonth());
			triggerForm.setSeconds(cronTrigger.getSeconds());
			triggerForm.setYear(cronTrigger.getYear());
			triggerForm.setTriggerType("1");
		}
		// If both triggers are configured, this block runs last, so the trigger type ends up as
		// "0".
		ArchiSoftServer.Scheduler.SimpleTrigger simpleTrigger = scheduler.getSimpleTrigger();
		if(simpleTrigger != null) {
			// Milliseconds are split into whole hours, minutes and seconds. For example, 5,430,000
			// ms gives 1 h, which leaves 1,830,000; that gives 30 min, which leaves 30,000, giving
			// 30 s. Any remainder under a second is dropped, and hours are not capped at 24.
			long intervalMs = simpleTrigger.getInterval().longValue();
			long intervalH = intervalMs / (60 * 60 * 1000);
			intervalMs -= intervalH * (60 * 60 * 1000);
			long intervalM = intervalMs / (60 * 1000);
			intervalMs -= intervalM * (60 * 1000);
			long intervalS = intervalMs / 1000;
			triggerForm.setIntervalHours(new Long(intervalH).toString());
			triggerForm.setIntervalMinutes(new Long(intervalM).toString());
			triggerForm.setIntervalSeconds(new Long(intervalS).toString());

			// The offset is split into hours, minutes and seconds in the same way as the interval.
			long offsetMs = simpleTrigger.getOffset().longValue();
			long offsetH = offsetMs / (60 * 60 * 1000);
			offsetMs -= offsetH * (60 * 60 * 1000);
			long offsetM = offsetMs / (60 * 1000);
			offsetMs -= offsetM * (60 * 1000);
			long offsetS = offsetMs / 1000;
			triggerForm.setOffsetHours(new Long(offsetH).toString());
			triggerForm.setOffsetMinutes(new Long(offsetM).toString());
			triggerForm.setOffsetSeconds(new Long(offsetS).toString());

			triggerForm.setTriggerType("0");
		}
		
		if (allowOnlySignedDocs){
			triggerForm.setAllowOnlySignedDocs("on");
		} else {
			triggerForm.setAllowOnlySignedDocs("off");
		}
		
		if (checkSSL) {
			triggerForm.setSsl("on");
		} else {
			triggerForm.setSsl("off");
		}
		// The e-record order box is shown as on only when both the e-record order certificate
		// check and client document-signature verification are enabled.
		if (checkERecordOrder && checkVerifyClientDocSig){
			triggerForm.setErecordOrder("on");
		} else {
			triggerForm.setErecordOrder("off");
		}
		// The timestamp box is shown as on only when both the timestamp certificate check and
		// client timestamp verification are enabled.
		if (checkTimestamp && checkVerifyClientTimestamp){
			triggerForm.setTimestamps("on");
		} else {
			triggerForm.setTimestamps("off");
		}
		
		if (archisoftServer.getBasics().getCertValidation().isEnableProxy()){
			triggerForm.setUseProxy(true);
		} else {
			triggerForm.setUseProxy(false);
		}
		// bind Values for rendering
		req.setAttribute("triggerForm", triggerForm);
		
		// The attribute is set only when a fire time exists, so the page must cope with it being
		// absent.
		Date nextFireTime = cc.getNextFireTimeOfTrigger();
		if(nextFireTime != null) {
			req.setAttribute("nextFireDate", convertDateTime2String(nextFireTime, locale));
		}
		
		return mapping.findForward("trigger");
	}
}
