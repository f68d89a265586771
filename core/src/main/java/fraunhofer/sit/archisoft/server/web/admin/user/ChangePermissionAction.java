/*
 * Replaces the whole permission set of one role and mirrors the change into the role search
 * results cached in the session. Checked boxes arrive as keys "perm0", "perm1", and so on in the
 * form map, and each index points to a position in the list from DatabaseAccess.getAllPermissions.
 * That list's order must therefore match the order the page used for the boxes. Any exception
 * rolls the transaction back, drops the cached results and queues an error message, and both
 * outcomes forward to "editRole".
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Change the permission of the role
 * The permissions are sent as follows: perm0=x, perm3=y,...
 * 
 */
public class ChangePermissionAction extends BaseAction
{
	public ActionForward execute(	ActionMapping mapping, ActionForm form,
									HttpServletRequest req,
									HttpServletResponse res)
			throws Exception
	{
		// When checkTicket reports any message, the request returns to the input page before the
		// session or the database is touched.
		ActionMessages msgs = checkTicket(req);
		if ((msgs != null) && (!msgs.isEmpty()))
		{
			return new ActionForward(mapping.getInput());
		}
		HttpSession httpSession = req.getSession();
		try
		{
			ChangePermissionForm changePermForm = (ChangePermissionForm)form;
			String roleID = changePermForm.getRoleID();
			List<Permission> lstAllPerm = DatabaseAccess.getAllPermissions();
			Map<?, ?> aPerm = changePermForm.getPermissions();
			ArrayList<String> lstNewPerm = new ArrayList<String>();
			DatabaseAccess.beginTransaction();
			// Every existing permission is removed first, so a box left unchecked ends up revoked,
			// and a null map leaves the role with none.
			DatabaseAccess.deleteAllPermissionsFromRole(roleID);
			if (aPerm != null)
			{
				for (int i = 0; i < lstAllPerm.size(); i++)
				{
					// Only the presence of the key counts, not its value: with three permissions
					// and keys perm0 and perm2, the first and third descriptions are granted.
					if (aPerm.get("perm" + i) != null)
					{
						DatabaseAccess.addPermission2RoleID(roleID,
								lstAllPerm.get(i).getDescription());
						lstNewPerm.add(lstAllPerm.get(i).getDescription());
					}
				}
			}
			DatabaseAccess.commitTransaction();
			DatabaseAccess.closeSession();
			ActionMessages messages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage(
					"admin.editRole.changePermission.ok");
			messages.add("ok", actionMsg);
			saveAppMessages(req, messages, "APP_MSG_KEY");
			// update search results in the session
			ArrayList<?> searchResults = (ArrayList<?>)httpSession.getAttribute("ROLE_SEARCH_RESULT_KEY");
			// The cached entry for this role gets the new description list, so the page shows the
			// change without a fresh search; ids are compared as strings.
			for (int i=0; i<searchResults.size(); i++)
			{
				if (((EditRoleAction.RoleSearchResult)searchResults.get(i)).getRoleId().equals(roleID))
				{
					EditRoleAction.RoleSearchResult searchRes = (EditRoleAction.RoleSearchResult)searchResults.get(i);
					searchRes.setPermissions(lstNewPerm);
					break;
				}
			}
			httpSession.setAttribute("ROLE_SEARCH_RESULT_KEY", searchResults);
		}
		catch (Exception e)
		{
			DatabaseAccess.rollbackTransaction();
			DatabaseAccess.closeSession();
			httpSession.removeAttribute("ROLE_SEARCH_RESULT_KEY");
			e.printStackTrace(System.out);
			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage(
					"admin.editRole.changePermission.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
		}


		return mapping.findForward("editRole");
	}
}
