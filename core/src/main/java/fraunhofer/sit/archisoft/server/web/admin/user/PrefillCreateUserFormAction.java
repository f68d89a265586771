/*
 * Fills the create-user form with the names of the roles that DatabaseAccess.getRole returns for
 * an empty argument, one array slot per role in list order, then forwards to createUser.
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrefillCreateUserFormAction extends BaseAction
{

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		List<Role> lstRoles = DatabaseAccess.getRole("");
		// Unlike the edit form, no blank first entry is added here, so the array length equals the
		// role count.
		String[] asRoleNames = new String[lstRoles.size()];

		for (int i = 0; i < lstRoles.size(); i++)
		{
			asRoleNames[i] = lstRoles.get(i).getRoleName();
		}

		CreateUserForm userForm = (CreateUserForm) form;
		userForm.setRoles(asRoleNames);

		return mapping.findForward("createUser");
	}
}
