/*
 * Struts action that stores the chosen role in the session under USER_CURRENT_ROLE. When no role
 * was chosen the current role stays unchanged; either way it forwards to "index".
 */
package fraunhofer.sit.archisoft.server.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChooseRoleAction extends BaseAction {
	
	public ActionForward execute(ActionMapping mapping, 
			ActionForm form,  
			HttpServletRequest req, 
			HttpServletResponse res) throws Exception {

		ChooseRoleForm crf = (ChooseRoleForm)form;
	
		String role = crf.getRole();
		
		if (role != null) {
			HttpSession session = req.getSession();
			
			// The role is stored as given, without checking it against the roles held under
			// USER_ROLES.
			session.setAttribute(BaseAction.USER_CURRENT_ROLE, role);
		}
	
		return mapping.findForward("index");
	}
}
