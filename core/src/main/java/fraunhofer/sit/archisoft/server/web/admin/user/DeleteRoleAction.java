/*
 * Deletes the role whose id arrives as the "roleID" request parameter and removes it from the
 * search results cached in the session. The deletion runs in its own transaction and is rolled
 * back on any exception, including an id that does not parse as a number. After both paths the
 * cached list is written back, or the attribute is removed when the list is missing or now empty,
 * before forwarding to "editRole".
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Delete the selected role and update the roles displayed
 * 
 */
public class DeleteRoleAction extends BaseAction
{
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
		// The list is read before the try so that the session can be updated after success and
		// failure alike.
		ArrayList<?> searchResults = (ArrayList<?>)httpSession.getAttribute("ROLE_SEARCH_RESULT_KEY");
		try
		{
			String roleID = req.getParameter("roleID");
			DatabaseAccess.beginTransaction();
			DatabaseAccess.deleteObject(DatabaseAccess.getRoleByID(new Long(roleID)));
			DatabaseAccess.commitTransaction();
			DatabaseAccess.closeSession();
			ActionMessages msg = new ActionMessages(); 
			ActionMessage actionMsg = new ActionMessage("admin.editRole.delete.ok");
			msg.add("ok",actionMsg);
			saveAppMessages(req, msg,"APP_MSG_KEY");
			// remove from search results
			for (int i=0; searchResults != null && i<searchResults.size(); i++)
			{
				// Cached ids are strings, so the raw parameter is compared directly, and only the
				// first match is removed.
				if (((EditRoleAction.RoleSearchResult)searchResults.get(i)).getRoleId().equals(roleID))
				{
					searchResults.remove(i);
					break;
				}
			}
		}
		catch (Exception e)
		{
			DatabaseAccess.rollbackTransaction();
			DatabaseAccess.closeSession();
			e.printStackTrace(System.out);
			ActionMessages errorMessages = new ActionMessages(); 
            ActionMessage actionMsg = new ActionMessage("admin.editRole.delete.error");
            errorMessages.add("error",actionMsg);
            saveAppMessages(req, errorMessages,"APP_INTERNAL_ERROR_KEY");
		}
		// Removing an empty list means the page finds no attribute rather than an empty table.
		if (searchResults != null && searchResults.size()> 0)
			httpSession.setAttribute("ROLE_SEARCH_RESULT_KEY", searchResults);
		else
			httpSession.removeAttribute("ROLE_SEARCH_RESULT_KEY");
		return mapping.findForward("editRole");
	}
}
