package fraunhofer.sit.archisoft.server.web.admin;

import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Das ist die Action-Klasse zum Ausloggen
 * eines Admins mit Hilfe von Formular-Eingaben
 */
public class LogoutAction extends BaseAction  {
	/**
	 * execute-Methode fuehrt das Ausloggen aus.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// remove all session properties
		HttpSession session = req.getSession();
		Enumeration<?> enumeration = session.getAttributeNames();
		while (enumeration.hasMoreElements()) {
			session.removeAttribute((String)enumeration.nextElement());
		}

		return mapping.findForward("indexAdminTool");
	}
}
