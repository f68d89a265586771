/*
 * Starts a background database clean-up with a cutoff date, after the request passes checkTicket.
 * The days field of CleanForm becomes a date that many days before now. If BaseActivity reports
 * that no cleaner is running, a new thread runs DatabaseCleanerThread, which passes the date to
 * the DatabaseCleaner from ComponentConfigurator. The request returns at once with a started,
 * already-running or error message and forwards to clean.
 */
package fraunhofer.sit.archisoft.server.web.admin.manual;

import fraunhofer.sit.archisoft.server.BaseActivity;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This class implements all method to clean up the database Checks the ticket if the ticket is
 * valid or not
 * 
 * 
 */
public class CleanAction extends BaseAction {

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        ActionMessages msgs = null;
        msgs = checkTicket(req);
        // Any message from checkTicket stops the action before the form is read or a thread is
        // started.
        if (msgs != null && !msgs.isEmpty()) {
            return mapping.findForward("clean");
        }

        CleanForm cf = (CleanForm) form;
        String days = cf.getDays();

        // new Integer throws NumberFormatException on non-numeric text, and since this is outside
        // the try block it leaves execute instead of producing admin.clean.errorMsg.
        long d = new Integer(days).intValue();
        // 86400000 is the number of milliseconds in a day, and the long operands keep the product
        // in range, e.g. 30 days gives 2592000000, above the int maximum.
        long daysInMs = 86400000L * d;
        Date currentTime = new Date();
        // Example: with days = 7 the cutoff is exactly 7 × 24 hours before the current time.
        long expiredBefore = currentTime.getTime() - daysInMs;
        Date expDate = new Date(expiredBefore);

        try {
            // only start clean if no other thread is cleaning.
            if (BaseActivity.isDatabaseCleanerRunning()) {
                ActionMessages messages = new ActionMessages();
                ActionMessage actionMsg = new ActionMessage("admin.manual.cleaner.running");
                messages.add("ok", actionMsg);
                saveAppMessages(req, messages, "APP_MSG_KEY");
            } else {
                ComponentConfigurator cc = ComponentConfigurator.getInstance();
                Thread thread = new Thread(new DatabaseCleanerThread(cc, expDate));
                // The thread is not joined, so the ok message only means the clean-up was
                // launched, not that it finished.
                thread.start();

                ActionMessages messages = new ActionMessages();
                ActionMessage actionMsg = new ActionMessage("admin.clean.okMsg");
                messages.add("ok", actionMsg);
                saveAppMessages(req, messages, "APP_MSG_KEY");
            }
        } catch (Exception e) {
            error("[CleanAction] ", e);
            ActionMessages messages = new ActionMessages();
            ActionMessage actionMsg = new ActionMessage("admin.clean.errorMsg");
            messages.add("error", actionMsg);
            saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
        }

        return mapping.findForward("clean");
    }

    /**
     * Carries the configurator and the cutoff computed on the request thread over to the worker
     * thread.
     */
    public class DatabaseCleanerThread implements Runnable {

        private ComponentConfigurator conf;
        private Date expDate;

        public DatabaseCleanerThread(ComponentConfigurator conf, Date expDate) {
            this.conf = conf;
            this.expDate = expDate;
        }

        public void run() {
            // Here is the component cleaner
            fraunhofer.sit.archisoft.server.DatabaseCleaner cleaner = conf.getDatabaseCleaner();
            cleaner.clean(this.expDate);
        }
    }
}
