/*
 * Rebuilds redundancy for every invalid entry of the redundancy list kept in the session, using
 * the first valid entry as the source. The list from session attribute RED_SEARCH_RESULT_KEY is
 * scanned once for a valid index, then each invalid index is passed with it to
 * RedundancyRenewer.renewRedundacy. Each call adds one result message, and the page always
 * forwards to prefillRedundancy.
 */
package fraunhofer.sit.archisoft.server.web.admin.manual;

import fraunhofer.sit.archisoft.server.HashtreeRenewer;
import fraunhofer.sit.archisoft.server.RedundancyRenewer;
import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class BuildRedundancyAction extends BaseAction {


    /*
     * (non-Javadoc)
     * 
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        try {
            HttpSession session = req.getSession();
            // The list must already be in the session; if it is missing, the size call below
            // throws and the catch reports admin.manual.redundancy.error.
            ArrayList lstRed = (ArrayList) session.getAttribute("RED_SEARCH_RESULT_KEY");

            RedundancyRenewer rr = new RedundancyRenewer();
            // -1 means no valid entry was found, and it is tested after the loop to choose between
            // renewing and the fatal message.
            int iValidPath = -1;

            // Get one valid hashtree
            for (int i = 0; i < lstRed.size(); i++) {
                if (((PrefillRedundancyAction.RedundancyTable) lstRed.get(i)).getValid()) {
                    iValidPath = i;
                    break;
                }
            }
            ActionMessages messages = new ActionMessages();

            if (iValidPath != -1) {
                for (int i = 0; i < lstRed.size(); i++) {
                    if (!((PrefillRedundancyAction.RedundancyTable) lstRed.get(i)).getValid()) {
                        debug("Path to renew: " + i+"[BuildRedundancyAction]");
                        debug("Valid path: " + iValidPath+"[BuildRedundancyAction]");
                        // Both arguments are list positions, e.g. with validity [false, true,
                        // false] the valid index is 1 and the calls are renewRedundacy(0, 1) then
                        // renewRedundacy(2, 1).
                        int status = rr.renewRedundacy(i, iValidPath);
                        ActionMessage actionMsg;
                        // The status is compared with the HashtreeRenewer constants, and any other
                        // value is reported as admin.manual.redundancy.ok.
                        if (status == HashtreeRenewer.STATUS_NO_ALGORITHM_FOUND) {
                            actionMsg = new ActionMessage("admin.manual.renew.hash.noAlgFound");
                        } else if (status == HashtreeRenewer.STATUS_NO_CHAINS_AFFECTED) {
                            actionMsg = new ActionMessage("admin.manual.renew.hash.noChainsAffected");
                        } else {
                            actionMsg = new ActionMessage("admin.manual.redundancy.ok");
                        }

                        messages.add("ok", actionMsg);
                    }
                }
            } else {
                ActionMessages errorMessages = new ActionMessages();
                ActionMessage actionMsg = new ActionMessage("admin.manual.redundancy.fatal");
                errorMessages.add("error", actionMsg);
                // Without a valid source nothing is renewed and only the fatal message is stored.
                saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
            }
            // This runs in both branches, so an empty message set is also saved when no valid
            // entry exists.
            saveAppMessages(req, messages, "APP_MSG_KEY" );
            req.setAttribute("redundancies", lstRed);

        } catch (Exception e) {
            ActionMessages errorMessages = new ActionMessages();
            ActionMessage actionMsg = new ActionMessage("admin.manual.redundancy.error");
            errorMessages.add("error", actionMsg);
            saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
        }
        return mapping.findForward("prefillRedundancy");
    }

}
