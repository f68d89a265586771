/*
 * Creates or updates one stored name constraint from NameConstraintsForm. The form is validated
 * first and its errors saved. Only when there are no errors is the constraint written: updated
 * when the form carries an id, created otherwise. A success or an error message is then saved. The
 * form is reset and refilled with the supported general name types, and every outcome, including
 * an exception, forwards to ncEdited.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;
import fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

@SuppressWarnings("deprecation")
public class EditNameConstraintsAction extends BaseAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		ActionMessages msgs = checkTicket(req);

		if (msgs != null && !msgs.isEmpty()) {
			return new ActionForward(mapping.getInput());
		}
		try {
			NameConstraintsForm ncForm = (NameConstraintsForm) form;
			ActionErrors errors = ncForm.validate(mapping, req);
			// The errors are saved even when empty, before any storage call.
			saveAppMessages(req, errors, "APP_ERROR_KEY");
			
			String type = ncForm.getSelectedType();
			String base = ncForm.getBase();
			String isPermitted = ncForm.getIsPermitted();
			String id = ncForm.getId();
			
			PolicyRetrievalDB retriever = new PolicyRetrievalDB();
			PolicyStorageDB storage = new PolicyStorageDB();
			Boolean bIsPermitted;
			
			// Only the checkbox value "on" means permitted. A missing value, the text "null" or
			// anything else gives FALSE.
			if (isPermitted != null && !isPermitted.equals("null") &&  isPermitted.equals("on")) {
				bIsPermitted = Boolean.TRUE;
			}
			else {
				bIsPermitted = Boolean.FALSE;
			}
			ActionMessages messages = new ActionMessages();
			ActionMessage actionMsg;
			if (errors.isEmpty()) {
				// An id holding the text "null" counts as no id. Example: id "null" creates a new
				// constraint, while id "12" updates constraint 12.
				if( id != null && !id.equals("null") ) {
					// The storage call returns false on failure. That saves admin.pki.nc.error
					// under APP_INTERNAL_ERROR_KEY instead of the success message under
					// APP_MSG_KEY.
					if( !storage.updateNameConstraint(new Long( id ), type, base, bIsPermitted ) ) {
						ActionMessages errorMessages = new ActionMessages();
						actionMsg = new ActionMessage("admin.pki.nc.error");
						errorMessages.add("error", actionMsg);
						saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
					} 
					else {
						actionMsg = new ActionMessage("admin.pki.nc.succ");
						messages.add("ok", actionMsg);
						saveAppMessages(req, messages, "APP_MSG_KEY");
					}
				}
				else {
					if( !storage.setNameConstraint(type, base, bIsPermitted ) ) {
						ActionMessages errorMessages = new ActionMessages();
						actionMsg = new ActionMessage("admin.pki.nc.error");
						errorMessages.add("error", actionMsg);
						saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
					} 
					else {
						actionMsg = new ActionMessage("admin.pki.nc.succ");
						messages.add("ok", actionMsg);
						saveAppMessages(req, messages, "APP_MSG_KEY");
					}
				}
			}
			// Reached both after a validation failure and after a save, so the type choices are
			// reloaded from the retriever either way.
			ncForm.reset();
			ncForm.setTypes( retriever.getSupportedGeneralNameTypes() );
		}
		catch (Exception e) {
			e.printStackTrace(System.out);
			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg;
			actionMsg = new ActionMessage("admin.pki.nc.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
		} 

		return mapping.findForward("ncEdited");
	}
	
}
