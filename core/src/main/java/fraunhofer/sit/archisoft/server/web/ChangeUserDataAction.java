/*
 * Struts action that updates the logged-in user's password, email and names. Errors from the
 * form's own validation, a mismatched repeat password and a too-short password are collected
 * together and saved under APP_ERROR_KEY, and any error sends the user back to the input page.
 * Otherwise the update runs in one database transaction, the session's User is replaced with the
 * freshly read record, and a success message is shown on the user data form.
 */
package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.util.DrugStore;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ChangeUserDataAction extends BaseAction {
	
	public ActionForward execute(ActionMapping mapping, 
			ActionForm form,  
			HttpServletRequest req, 
			HttpServletResponse res) throws Exception {

		ChangeUserDataForm changeUserdataForm = (ChangeUserDataForm)form;

		/* validate the form data */
		ActionErrors errors = changeUserdataForm.validate(mapping, req);
			
		HttpSession session = req.getSession(); 
		
		User user = (User)session.getAttribute(USER_KEY);
		String username = user.getUserName();
		String password = changeUserdataForm.getPassword();
		
		// The hash is computed before validation, but it is only used when every check passes.
		String hashedPassword = DrugStore.hashPassword(password);
		String passwordRepeat = changeUserdataForm.getPasswordRepeat();

		// Both checks run independently, so a short password that also does not match adds two
		// messages.
		if (!password.equals(passwordRepeat)) {
			ActionMessage actionMsg = new ActionMessage("changeUserdata.passwordInvalid"); 
			errors.add("error", actionMsg);
		}
		
		if (password.length() < MIN_LENGTH_PASSWORDS)
		{
			ActionMessage actionMsg = new ActionMessage("register.passwordInvalid.length"); 
			errors.add("error", actionMsg);
		}


		String forename = changeUserdataForm.getForename();
		String surname = changeUserdataForm.getSurname();
		String email = changeUserdataForm.getEmail();
		
		// This runs even with no errors, which clears any error list left under APP_ERROR_KEY.
		saveAppMessages(req, errors, BaseAction.APP_ERROR_KEY);
		
		if (!errors.isEmpty()) {
			return new ActionForward(mapping.getInput());
		}
		
		// Update and re-read form one transaction: a RuntimeException rolls it back and is
		// rethrown, and the session is closed on every path.
		DatabaseAccess.beginTransaction();
		try {
			
			DatabaseAccess.updateUser(username, hashedPassword, email, forename, surname);
		
			// The user is re-read so the session copy reflects the stored values instead of the
			// form input.
			user = DatabaseAccess.getUserByUsername(username);
			
			DatabaseAccess.commitTransaction();
		} catch (RuntimeException e) {
			DatabaseAccess.rollbackTransaction();
			throw e;
		} finally {
			DatabaseAccess.closeSession();			
		}
		
		// Replacing the session attribute makes later pages and the authentication filter see the
		// updated user.
		session.setAttribute(USER_KEY, user);
		
		ActionMessages messages = new ActionMessages();
		ActionMessage actionMsg = new ActionMessage("changeUserdata.success"); 
		messages.add("ok", actionMsg);
		saveAppMessages(req, messages, BaseAction.APP_MSG_KEY);
		
		/* return to the user data form */
		return mapping.findForward("userDataForm");
		
	}
	
}
