package fraunhofer.sit.archisoft.server.web.admin.manual;

import fraunhofer.sit.archisoft.server.BaseActivity;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.HashtreeRenewer;
import fraunhofer.sit.archisoft.server.TimestampRenewer;
import fraunhofer.sit.archisoft.server.web.ApplicationResources;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;

import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * <code>Action</code> to renew either the hash tree or the timestamp.
 * <br>
 * This action is processed after the user has pressed the button "renew" in
 * the jsp reserved for an administrator.
 * In this jsp the administrator is able to choose whether the hash tree or the
 * timestamp should be renewed, and the hash algorithm used for the
 * renewed hash-tree. When the forms are submitted this action is
 * called with the renewal type: Either "1" for timestamp or
 * "2" for hash-tree.
 */
public class RefreshAction extends BaseAction {
  /**
   * Handles a manual renewal request. Every outcome, including a failed renewal start, ends at the
   * same forward with the next trigger fire time set.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest req, HttpServletResponse res) throws Exception {

	logger.debug("Start renewal");
	// A non-empty result from the ticket check sends the user back to the input page, and no
	// renewal is started.
	ActionMessages msgs = this.checkTicket(req);
	
	if (!(msgs == null || msgs.isEmpty()))
		return new ActionForward(mapping.getInput());
	  
	HttpSession httpSession = req.getSession();
	
    Locale locale = (Locale)httpSession.getAttribute(Globals.LOCALE_KEY);

    // The trigger date is read before the try block so that it can still be shown when starting a
    // renewal fails.
    ComponentConfigurator conf = ComponentConfigurator.getInstance();
    
    //get the next fire time of the trigger
    Date triggerDate = conf.getNextFireTimeOfTrigger();
    
    // Renewal type "1" starts a timestamp renewal and "2" a hash tree renewal. Any other value
    // starts nothing and adds no message. A path that is not an integer makes new Integer throw,
    // and this ends in the error message.
    try {
    	
    	/**
		 * Retrieve a reference to the pojo form.
		 */
    	ManualForm myForm = (ManualForm) form;
    	
    	//get the path of the database which should be renewed
    	String sPath = myForm.getPath();
    	
    	//get the type of renewing
	    String renewalType = myForm.getRenewalType();

	    //if timestamp renewal is running or hash tree renewal
	    //prompt a message that a renewal is already running
    	if (BaseActivity.isTimestampRenewerRunning() || BaseActivity.isHashtreeRenewerRunning()) {
				
    		// Only one renewal may run at a time. While either renewer reports running, nothing
    		// new is started.
    		ActionMessages messages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("admin.manual.renew.running");
			messages.add("ok",actionMsg);
			
			saveAppMessages(req, messages, "APP_MSG_KEY");
					

	    } else {
	    	// start renewal of the timestamp
		    if (renewalType.equals("1")) {
		    	
		    	logger.debug("Start timestamp renewal");
		    	
		    	//start renewal
                Thread thread = new Thread(new TimestampRenewerThread(new Integer(sPath), conf, new Date()));
                // The renewal runs on its own thread so the request returns at once. The "ok"
                // message confirms only the start, not the outcome.
                thread.start();
                
				ActionMessages messages = new ActionMessages();
				ActionMessage actionMsg = new ActionMessage("admin.manual.renew.okTsp");
				messages.add("ok",actionMsg);
				
				saveAppMessages(req, messages, "APP_MSG_KEY");
		    // start renewal of the hash tree
		    } else if (renewalType.equals("2")) {
		    	
		    	logger.debug("Start hashtree renewal");
		    	
			    //get java identifier of the hash algorithm
			    String sJavaIdentifier = null;
			    // The choice is compared with the "auto" text in the session locale. Picking that
			    // entry leaves the identifier null, and the renewer is then given no algorithm
			    // list.
			    if (!(myForm.getJavaIdentifierHashalgorithm().equals(ApplicationResources.getString("admin.manual.renew.auto",locale)))) {
			    	//java identifier is not automatic
			    	sJavaIdentifier = myForm.getJavaIdentifierHashalgorithm();
			    }
			    
	            // acquire the global instance of the algorithm configuration provider
	            AlgorithmConfigurationProvider acp = conf.getAlgorithmConfigurationProvider();
			    
	            if (sJavaIdentifier!=null) {
	            	//fetch the oid of the java identifier 
		            String oids[] = acp.getAlgorithmOIDByJavaIdentifier(sJavaIdentifier);
		          
		            // Only the first OID found for the chosen identifier is used, and the renewer
		            // receives every Java identifier mapped to that OID. An empty or null OID
		            // result throws here and is reported through the error message.
		            Thread thread = new Thread(new HashtreeRenewerThread(new Integer(sPath), conf, acp.getJavaIdentifiersByOID(oids[0]), new Date()));
	                thread.start();
	            } else {
	                Thread thread = new Thread(new HashtreeRenewerThread(new Integer(sPath), conf, null, new Date()));
	                thread.start();
	            }
		    	
				ActionMessages messages = new ActionMessages();
				ActionMessage actionMsg = new ActionMessage("admin.manual.renew.okHash");
				messages.add("ok",actionMsg);
				
				saveAppMessages(req, messages, "APP_MSG_KEY");
		    }
	    }
    } catch (Exception e) {
    	e.printStackTrace(System.out);

		ActionMessages errorMessages = new ActionMessages();
		ActionMessage actionMsg = new ActionMessage("admin.manual.renew.error");
		errorMessages.add("error", actionMsg);
		saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
		
    }
	
    // This is set after the try block, so the page shows the next scheduled run after an error as
    // well.
    req.setAttribute("triggerDate", triggerDate);
    req.setAttribute("stringTriggerDate",convertDate2String(triggerDate, locale));
    
    return mapping.findForward("prefillManual");

  }
  
  /**
   * Represents a thread which renews the hash tree.
   */ 
  private class HashtreeRenewerThread implements Runnable {
    private Integer iPath;
    private ComponentConfigurator conf;
    private JavaIdentifier[] sJavaIdentifier;
    private Date validityDate;
    
    /** Constructor.
     * @param path Path to the database which should be renewed
     * @param conf Configurator which should be used in this renewing
     */
    public HashtreeRenewerThread(Integer path, ComponentConfigurator conf, JavaIdentifier[] javaIdentifier, Date validityDate) {
        // A null identifier array means the "auto" entry was chosen.
        this.iPath = path;
        this.conf = conf;
        this.sJavaIdentifier = javaIdentifier;
        this.validityDate = validityDate;
    }

    /**
     * Start renewal.
     */
    public void run() {
      HashtreeRenewer hRen = conf.getHashtreeRenewer();
      // validityDate is the time the request was handled in execute, not the time this thread
      // starts.
      hRen.renewHashtree(this.iPath, this.sJavaIdentifier, this.validityDate);
    }
  }
  
  /**
   * Represents a thread which renews the timestamp.
   */ 
  private class TimestampRenewerThread implements Runnable {
    private Integer iPath;
    private ComponentConfigurator conf;
    private Date validityDate;
    
    /** Constructor.
     * @param path Path to the database, which the tool should use in the execution
     * @param conf Configurator which should be used in this renewing
     */
    public TimestampRenewerThread(Integer path, ComponentConfigurator conf, Date validityDate) {
        this.iPath = path;
        this.conf = conf;
        this.validityDate = validityDate;
    }

    /**
     * Start renewal.
     */
    public void run() {
      TimestampRenewer tRen = conf.getTimestampRenewer();
      // validityDate is the time the request was handled, not the time this thread starts.
      tRen.renewTimestamp(this.iPath, this.validityDate);
    }
  }
}
