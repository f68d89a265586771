/*
 * Starts generation of initial timestamps on a background thread after the request passes
 * checkTicket, unless BaseActivity reports that a generator is already running. The worker asks
 * ComponentConfigurator for the InitialTimestampGenerator and passes it
 * conf.getNextFireTimeOfTrigger(). After either branch, the form's count of documents without an
 * initial timestamp is reloaded from DatabaseAccess, and the page always forwards to initTsp.
 */
package fraunhofer.sit.archisoft.server.web.admin.manual;

import fraunhofer.sit.archisoft.server.BaseActivity;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.InitialTimestampGenerator;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class InitialTimestampAction extends fraunhofer.sit.archisoft.server.web.BaseAction {

    public InitialTimestampAction() {
    }   

    public ActionForward execute(ActionMapping actionmapping, ActionForm actionform,
            HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) {
        try {
            ActionMessages msgs;
            msgs = checkTicket(httpservletrequest);
            // A ticket failure returns before anything starts and before the document count is
            // reloaded.
            if (msgs != null && !msgs.isEmpty()) {
                return actionmapping.findForward("initTsp");
            }
            if (BaseActivity.isInitialTimestampGeneratorRunning()){
                ActionMessages messages = new ActionMessages();
                ActionMessage actionMsg = new ActionMessage(
                        "admin.manual.initTsp.running");
                messages.add("ok", actionMsg);
                saveAppMessages(httpservletrequest, messages, "APP_MSG_KEY");
            } else {
                ComponentConfigurator conf = ComponentConfigurator.getInstance();
                Thread thread = new Thread(new InititalTimestampingThread(conf));
                // The thread is not joined, so the ok message only reports that generation was
                // launched.
                thread.start();

                ActionMessages messages = new ActionMessages();
                ActionMessage actionMsg = new ActionMessage("admin.manual.initTsp.ok");
                messages.add("ok", actionMsg);
                saveAppMessages(httpservletrequest, messages, "APP_MSG_KEY");
            }
            ManualForm manualForm = (ManualForm) actionform;
            // The count is read right after the thread starts, so it may still include documents
            // the worker has not yet handled.
            manualForm.setNumberOfDocsWithoutTsp(DatabaseAccess.getNumberEDocsWithoutInitialTimestamp(0).toString());
        } catch (Exception e) {
            // Any failure, including a form that is not a ManualForm, is printed to standard
            // output and reported as admin.manual.initTsp.error.
            e.printStackTrace(System.out);

            ActionMessages errorMessages = new ActionMessages();
            ActionMessage actionMsg = new ActionMessage("admin.manual.initTsp.error");
            errorMessages.add("error", actionMsg);
            saveAppMessages(httpservletrequest, errorMessages, "APP_INTERNAL_ERROR_KEY");
        }
        return actionmapping.findForward("initTsp");
    }
    
    private class InititalTimestampingThread implements Runnable {

        private ComponentConfigurator conf;

        public InititalTimestampingThread(ComponentConfigurator conf) {
            this.conf = conf;
        }

        public void run() {
            InitialTimestampGenerator initTsp = conf.getInitialTimestampGenerator();
            initTsp.generateInitialTimestamp(conf.getNextFireTimeOfTrigger());
        }
    }
}
