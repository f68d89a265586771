/*
 * Fills the form for changing user data from the logged-in user in the session and forwards to
 * that form. A missing user sends the visitor to the login page.
 */
package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.model.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Holt die Benutzerdaten aus der Session und füllt das Datenformular
 * ChangeUserDataForm vor.
 */
public class PrefillChangeUserDataFormAction extends BaseAction {

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {

		HttpSession httpSession = req.getSession();
		if (httpSession == null) {
			// Diese Seite ist nur für eingeloggte Benutzer freigegeben
			return mapping.findForward("login");
		}
		Object o = httpSession.getAttribute("USER_KEY");
		// A session without a stored user counts as not logged in.
		if (o == null) {
			return mapping.findForward("login");
		}
		User user = (User) o;
		
		ChangeUserDataForm cudForm = new ChangeUserDataForm();
		cudForm.setEmail(user.getEmailAddress());
		cudForm.setForename(user.getForename());
		// Both password fields start empty rather than showing any stored value.
		cudForm.setPassword("");
		cudForm.setPasswordRepeat("");
		cudForm.setSurname(user.getSurname());
		// The view reached through the userDataForm forward reads the form from this request
		// attribute.
		req.setAttribute("userDataForm", cudForm);
		return mapping.findForward("userDataForm");
	}

}
