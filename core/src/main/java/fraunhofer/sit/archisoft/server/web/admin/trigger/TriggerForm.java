/*
 * Holds the admin trigger page's input as strings and flags, which Struts fills from the request
 * and TriggerAction reads. validate runs the inherited validator rules and then adds checks that
 * depend on triggerType. For "0", the optional offset and interval parts must parse as
 * non-negative integers; for any other value, every cron field except year must be non-empty.
 * TriggerAction also writes the stored schedule back into these fields when it shows the page
 * again.
 */
package fraunhofer.sit.archisoft.server.web.admin.trigger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

/**
 * All schedule fields are kept as strings so that empty input can be told apart from 0 and the
 * entered text can be shown again unchanged.
 */
public class TriggerForm extends ValidatorForm
{

	private static final long serialVersionUID = 3693231784532531938L;

	/**
	 * "0" means the simple trigger, and any other value means the cron trigger. validate and
	 * TriggerAction both call equals on it without a null check.
	 */
	private String triggerType;
	
	// offset only for SimpleTrigger
	private String offsetHours;
	/**
	 * Offset parts are combined by TriggerAction into milliseconds as hours, minutes and seconds.
	 * An empty part counts as 0.
	 */
	private String offsetMinutes;
	private String offsetSeconds;
	// interval only for SimpleTrigger
	private String intervalHours;
	/**
	 * Interval parts use the same rules as the offset parts.
	 */
	private String intervalMinutes;
	private String intervalSeconds;

	// only for CronTrigger
	private String hours;
	/**
	 * Cron fields are passed on as text and are only checked for being non-empty. Year is not
	 * checked at all.
	 */
	private String minutes;
	private String seconds;
	private String dayOfMonth;
	private String month;
	private String dayOfWeek;
	private String year;

	/**
	 * Checkbox values are "on" when ticked and null when unticked. TriggerAction compares each
	 * with "on" to set its boolean setting.
	 */
	private String ignoreMissingDocs;
	private String allowOnlySignedDocs;
	private String ssl;
	private String erecordOrder;
	private String timestamps;
	/**
	 * A boolean checkbox property: when set, TriggerAction passes the configured HTTP proxy on and
	 * enables it for certificate validation.
	 */
	private boolean useProxy;

	public String getDayOfMonth()
	{
		return dayOfMonth;
	}

	public void setDayOfMonth(String dayOfMonth)
	{
		this.dayOfMonth = dayOfMonth;
	}

	public String getDayOfWeek()
	{
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek)
	{
		this.dayOfWeek = dayOfWeek;
	}

	public String getHours()
	{
		return hours;
	}

	public void setHours(String hours)
	{
		this.hours = hours;
	}

	public String getMinutes()
	{
		return minutes;
	}

	public void setMinutes(String minutes)
	{
		this.minutes = minutes;
	}

	public String getMonth()
	{
		return month;
	}

	public void setMonth(String month)
	{
		this.month = month;
	}

	public String getSeconds()
	{
		return seconds;
	}

	public void setSeconds(String seconds)
	{
		this.seconds = seconds;
	}

	public String getOffsetHours()
	{
		return offsetHours;
	}

	public String getOffsetMinutes()
	{
		return offsetMinutes;
	}

	public String getOffsetSeconds()
	{
		return offsetSeconds;
	}

	public String getYear()
	{
		return year;
	}

	public void setYear(String year)
	{
		this.year = year;
	}

	public void setOffsetHours(String offsetHours) {
		this.offsetHours = offsetHours;
	}

	public void setOffsetMinutes(String offsetMinutes) {
		this.offsetMinutes = offsetMinutes;
	}

	public void setOffsetSeconds(String offsetSeconds) {
		this.offsetSeconds = offsetSeconds;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getIntervalHours() {
		return intervalHours;
	}

	public String getIntervalMinutes() {
		return intervalMinutes;
	}

	public String getIntervalSeconds() {
		return intervalSeconds;
	}

	public void setIntervalHours(String intervalHours) {
		this.intervalHours = intervalHours;
	}

	public void setIntervalMinutes(String intervalMinutes) {
		this.intervalMinutes = intervalMinutes;
	}

	public void setIntervalSeconds(String intervalSeconds) {
		this.intervalSeconds = intervalSeconds;
	}



	public String getIgnoreMissingDocs() {
		return ignoreMissingDocs;
	}

	public void setIgnoreMissingDocs(String ignoreMissingDocs) {
		this.ignoreMissingDocs = ignoreMissingDocs;
	}	

    public String getAllowOnlySignedDocs() {
        return allowOnlySignedDocs;
    }

    public void setAllowOnlySignedDocs(String allowOnlySignedDocs) {
        this.allowOnlySignedDocs = allowOnlySignedDocs;
    } 

	public String getErecordOrder() {
		return erecordOrder;
	}

	public void setErecordOrder(String erecordOrder) {
		this.erecordOrder = erecordOrder;
	}

	public String getSsl() {
		return ssl;
	}

	public void setSsl(String ssl) {
		this.ssl = ssl;
	}

	public String getTimestamps() {
		return timestamps;
	}

	public void setTimestamps(String timestamps) {
		this.timestamps = timestamps;
	}
	
	/**
	 * Errors from the inherited validator rules and from the checks below are gathered into one
	 * ActionErrors under the key "error". TriggerAction stops before changing the schedule if any
	 * error is present.
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		ActionErrors errors = super.validate(mapping, request);
		// Only the fields of the chosen trigger kind are checked, so leftover values of the other
		// kind do not cause errors.
		if (getTriggerType().equals("0")) { // SimpleTrigger
			if (offsetHours == null || offsetHours.equals("")) {
				// offsetHours can remain empty
			} else {
				// A value such as "abc" or "1.5" makes new Integer throw and is reported by the
				// catch below. A value such as "-5" parses and is reported by the sign check.
				try {
					int iOffset = new Integer(offsetHours);
					if (iOffset < 0) {
						ActionMessage actionMsg = new ActionMessage("admin.trigger.error.offsetHours");
						errors.add("error", actionMsg);						
					}
				} catch (Exception e) {
					// Both the parse failure and a negative value use the same message key for the
					// field.
					ActionMessage actionMsg = new ActionMessage("admin.trigger.error.offsetHours");
					errors.add("error", actionMsg);					
				}
			}
			if (offsetMinutes == null || offsetMinutes.equals("")) {
				// offsetMinutes can remain empty
			} else {
				try {
					int iOffset = new Integer(offsetMinutes);
					if (iOffset < 0) {
						ActionMessage actionMsg = new ActionMessage("admin.trigger.error.offsetMinutes");
						errors.add("error", actionMsg);						
					}
				} catch (Exception e) {
					ActionMessage actionMsg = new ActionMessage("admin.trigger.error.offsetMinutes");
					errors.add("error", actionMsg);					
				}	
			}
			if (offsetSeconds == null || offsetSeconds.equals("")) {
				// offsetSeconds can remain empty
			} else {
				try {
					int iOffset = new Integer(offsetSeconds);
					if (iOffset < 0) {
						ActionMessage actionMsg = new ActionMessage("admin.trigger.error.offsetSeconds");
						errors.add("error", actionMsg);						
					}
				} catch (Exception e) {
					ActionMessage actionMsg = new ActionMessage("admin.trigger.error.offsetSeconds");
					errors.add("error", actionMsg);					
				}
			}
			
			// The interval is checked like the offset. An interval of all empty fields passes and
			// becomes 0 ms.
			if (intervalHours == null || intervalHours.equals("")) {
				// intervalHours can remain empty
			} else {
				try {
					int iInterval = new Integer(intervalHours);
					if (iInterval < 0) {
						ActionMessage actionMsg = new ActionMessage("admin.trigger.error.intervalHours");
						errors.add("error", actionMsg);						
					}
				} catch (Exception e) {
					ActionMessage actionMsg = new ActionMessage("admin.trigger.error.intervalHours");
					errors.add("error", actionMsg);					
				}
			}
			if (intervalMinutes == null || intervalMinutes.equals("")) {
				// intervalMinutes can remain empty
			} else {
				try {
					int iInterval = new Integer(intervalMinutes);
					if (iInterval < 0) {
						ActionMessage actionMsg = new ActionMessage("admin.trigger.error.intervalMinutes");
						errors.add("error", actionMsg);						
					}
				} catch (Exception e) {
					ActionMessage actionMsg = new ActionMessage("admin.trigger.error.intervalMinutes");
					errors.add("error", actionMsg);					
				}
			}
			if (intervalSeconds == null || intervalSeconds.equals("")) {
				// intervalSeconds can remain empty
			} else {
				try {
					int iInterval = new Integer(intervalSeconds);
					if (iInterval < 0) {
						ActionMessage actionMsg = new ActionMessage("admin.trigger.error.intervalSeconds");
						errors.add("error", actionMsg);						
					}
				} catch (Exception e) {
					ActionMessage actionMsg = new ActionMessage("admin.trigger.error.intervalSeconds");
					errors.add("error", actionMsg);					
				}
			}			
		} else { // CronTrigger
			// Each required cron field that is missing adds its own message, so several may be
			// reported at once.
			if (hours == null || hours.equals(""))
			{
				ActionMessage actionMsg = new ActionMessage("admin.trigger.error.hours");
				errors.add("error", actionMsg);
			}
			if (minutes == null || minutes.equals(""))
			{
				ActionMessage actionMsg = new ActionMessage("admin.trigger.error.minutes");
				errors.add("error", actionMsg);
			}
			if (seconds == null || seconds.equals(""))
			{
				ActionMessage actionMsg = new ActionMessage("admin.trigger.error.seconds");
				errors.add("error", actionMsg);
			}
			if (dayOfMonth == null || dayOfMonth.equals(""))
			{
				ActionMessage actionMsg = new ActionMessage("admin.trigger.error.dayOfMonth");
				errors.add("error", actionMsg);
			}
			if (month == null || month.equals(""))
			{
				ActionMessage actionMsg = new ActionMessage("admin.trigger.error.month");
				errors.add("error", actionMsg);
			}
			if (dayOfWeek == null || dayOfWeek.equals(""))
			{
				ActionMessage actionMsg = new ActionMessage("admin.trigger.error.dayOfWeek");
				errors.add("error", actionMsg);
			}	
		}
		// A non-empty result makes TriggerAction show the trigger page again, refilled from the
		// stored configuration.
		return errors;
	}

	public boolean isUseProxy() {
		return this.useProxy;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}	
	

}
