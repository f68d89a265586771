package fraunhofer.sit.archisoft.server.web.admin.manual;

import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

/**
 * This Action is activated after the user has pressed the button
 * "Search". It determines the number of expired ERecords and
 * timestamps.
 */
public class SearchExpiredERecordsAction extends BaseAction {
  /**
   * Counts the ERecords and timestamps that expired before "now minus days". The ticket failure,
   * the validation failure and the result all return to the "clean" forward.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest req, HttpServletResponse res) throws Exception {
	
	ActionMessages msgs = this.checkTicket(req);
    
    if (!(msgs == null || msgs.isEmpty()))
    	return mapping.findForward("clean");
    
    /**
	 * Retrieve a refrence to the pojo form.
	 */
    CleanForm cf = (CleanForm) form;
    
    // Was there a validation error?
    ActionErrors errors = cf.validate(mapping, req);
    // Store the ActionMessages / ActionErrors so that they are displayed in
    // the UI if necessary
    saveAppMessages(req, errors, "APP_ERROR_KEY");
    
    // The errors are saved before this check, so an empty list is stored as well.
    if (!errors.isEmpty()) {
    	return mapping.findForward("clean");
  	}
    
    // A non-numeric value throws NumberFormatException out of execute. The day count is widened to
    // long before multiplying: 30 days gives 2,592,000,000 ms, which is more than an int can hold.
    String days = cf.getDays();
    // Change string to long because of multiplying
    long d = (new Integer(days)).intValue();
    // 24h * 60 min * 60 sec * 1000ms = 86.400.000 ms
    long daysInMs = (86400000) * d;
    // Get the current time
    Date currentTime = new Date();
    // Build the time before how many days from now on ERecords should
    // be deleted
    long expiredBefore = currentTime.getTime() - daysInMs;
    // Change from long to Date
    Date expDate = new Date(expiredBefore);
    
    // Get the number of ERecords and timestamps in the database which
    // expired before the given date.
	Long numberExpERecords = DatabaseAccess.getNumberOfExpiredERecords(expDate);
	Long numberExpTimestamps = DatabaseAccess.getNumberOfExpiredTimestamps(expDate);
    
    // Save the value in the request
    req.setAttribute("expiredERecords", numberExpERecords.intValue());
    req.setAttribute("expiredTimestamps", numberExpTimestamps.intValue());
    // "expireDate" holds the day count as entered, not a date.
    req.setAttribute("expireDate", days);
    
    // Go back to the jsp which was called before
    return mapping.findForward("clean");
	
  }
}
