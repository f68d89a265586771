/*
 * Logs the user out by removing every attribute from the current session, then forwards to the
 * index page.
 */
package fraunhofer.sit.archisoft.server.web;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Macht den Login rückgängig, entfernt alle Attribute 
 */
public class LogoutAction extends BaseAction {

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res)
		throws Exception {

		HttpSession session = req.getSession();
		// The names come from the session itself, so login data, role and search results are all
		// removed; the session stays open but empty.
		Enumeration<?> enumeration = session.getAttributeNames();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			session.removeAttribute(key);
		}
		return mapping.findForward("index");
	}
}
