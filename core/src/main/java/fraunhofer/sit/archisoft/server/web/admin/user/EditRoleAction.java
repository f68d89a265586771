/*
 * Searches roles by name, or lists all roles when the name is null or empty. For each role it
 * builds a RoleSearchResult holding the id as a string, the name, the permission descriptions and
 * a localized button label. The list is cached in the session under ROLE_SEARCH_RESULT_KEY.
 * ChangePermissionAction and DeleteRoleAction later find entries in it by role id and edit them in
 * place. Reading runs inside a transaction; on failure it is rolled back, the cached list is
 * cleared and an error message is queued.
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.ApplicationResources;
import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Search role. The search string can be empty which means that all roles are returned.
 * 
 */
public class EditRoleAction extends BaseAction implements Serializable
{
	/**
	 * One row of the role search table kept in the session. As a non-static inner class, each
	 * instance refers to an enclosing EditRoleAction, which is itself Serializable.
	 */
	public class RoleSearchResult implements Serializable
	{
		/**
		 * Default Serial Version UID 
		 */
		private static final long serialVersionUID = -3217642586675123239L;

		/**
		 * Kept as a string because the other actions compare it with the raw "roleID" request
		 * parameter using equals.
		 */
		private String roleId;

		private String roleName;

		/**
		 * Descriptions of the role's permissions; ChangePermissionAction replaces the whole list
		 * after an edit.
		 */
		private List<String> permissions;

		private String buttonName;

		public List<String> getPermissions()
		{
			return permissions;
		}

		public void setPermissions(List<String> permissions)
		{
			this.permissions = permissions;
		}

		public String getRoleName()
		{
			return roleName;
		}

		public void setRoleName(String roleName)
		{
			this.roleName = roleName;
		}

		public String getRoleId()
		{
			return roleId;
		}

		public void setRoleId(String id)
		{
			roleId = id;
		}

		/**
		 * @return Returns the buttonName.
		 */
		public String getButtonName()
		{
			return buttonName;
		}

		/**
		 * @param buttonName The buttonName to set.
		 */
		public void setButtonName(String buttonName)
		{
			this.buttonName = buttonName;
		}
	}

	/**
	 * Default Serial Version UID 
	 */
	private static final long serialVersionUID = -6090730424332979176L;

	public ActionForward execute(	ActionMapping mapping, ActionForm form,
									HttpServletRequest req,
									HttpServletResponse res)
			throws Exception
	{
		ActionMessages msgs = checkTicket(req);
		if ((msgs != null) && (!msgs.isEmpty()))
		{
			return new ActionForward(mapping.getInput());
		}
		HttpSession httpSession = req.getSession();
		// The locale Struts keeps under this session key; getAttribute returns null when none was
		// stored, and the value is passed on unchanged to ApplicationResources.getString.
		Locale locale = (Locale)httpSession.getAttribute("org.apache.struts.action.LOCALE");
		ArrayList<RoleSearchResult> lstResults = new ArrayList<RoleSearchResult>();
		try
		{
			EditRoleForm searchForm = (EditRoleForm)form;
			String roleName = searchForm.getRoleName();
			DatabaseAccess.beginTransaction();
			List<Role> lstOfRoles;
			if (roleName == null || roleName.equals(""))
				lstOfRoles = DatabaseAccess.getAllRoles();
			else
				lstOfRoles = DatabaseAccess.getRole(roleName);

			for (int i = 0; i < lstOfRoles.size(); i++)
			{
				RoleSearchResult searchRes = new RoleSearchResult();
				Role role = lstOfRoles.get(i);
				// The numeric id becomes a string here, matching how the other actions compare it
				// with request parameters.
				searchRes.setRoleId(role.getRoleID().toString());
				searchRes.setRoleName(role.getRoleName());
				ArrayList<String> lstPermissions = new ArrayList<String>();
				// Each Permission's description is copied into a plain list, so the cached row
				// holds strings rather than the Permission entities.
				Iterator<?> itPerm = role.getPermission().iterator();
				while (itPerm.hasNext())
				{
					Permission perm = (Permission)itPerm.next();
					lstPermissions.add(perm.getDescription());
				}
				searchRes.setPermissions(lstPermissions);
				// The same localized label is looked up again for every row.
				searchRes.setButtonName(ApplicationResources.getString(	"admin.editRole.changePermission",
																		locale));
				lstResults.add(searchRes);
			}
			DatabaseAccess.commitTransaction();
			DatabaseAccess.closeSession();
		}
		catch (Exception e)
		{
			DatabaseAccess.rollbackTransaction();
			DatabaseAccess.closeSession();
			httpSession.removeAttribute("ROLE_SEARCH_RESULT_KEY");
			e.printStackTrace(System.out);
			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("admin.editRole.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
		}
		if (lstResults.isEmpty()) //nothing found
			httpSession.removeAttribute("ROLE_SEARCH_RESULT_KEY");
		else
			httpSession.setAttribute("ROLE_SEARCH_RESULT_KEY",
					lstResults);
		return mapping.findForward("editRole");
	}
}
