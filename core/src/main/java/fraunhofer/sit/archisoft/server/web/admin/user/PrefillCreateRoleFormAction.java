/*
 * Prepares the create-role page by loading all permissions, keeping only their descriptions, and
 * storing that list in the session under PERMISSIONS before forwarding to createRole.
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrefillCreateRoleFormAction extends BaseAction
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		HttpSession httpSession = req.getSession();

		List<Permission> lstPerm = DatabaseAccess.getAllPermissions();

		ArrayList<String> lstPermDescr = new ArrayList<String>();
		// One description per permission, in the order getAllPermissions returns them.
		for (int i = 0; i < lstPerm.size(); i++)
		{
			lstPermDescr.add(lstPerm.get(i).getDescription());
		}

		// Stored in the session, so the list outlives this request.
		httpSession.setAttribute("PERMISSIONS", lstPermDescr);

		return mapping.findForward("createRole");
	}
}
