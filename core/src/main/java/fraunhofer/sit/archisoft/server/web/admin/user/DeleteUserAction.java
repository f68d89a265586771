/*
 * Deletes the user whose id arrives as the "userID" request parameter and drops that user from the
 * search results cached in the session. Deletion runs in one transaction, which is rolled back on
 * any exception, such as an id that does not parse as a number, and an error message is queued
 * instead. The session list is only updated on success, and the page then forwards to
 * "searchUser".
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
 * Delete the selected user and update the list of displayed users afterwards.
 * 
 */
public class DeleteUserAction extends BaseAction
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
		try
		{
			String userID = req.getParameter("userID");
			DatabaseAccess.beginTransaction();
			DatabaseAccess.deleteObject(DatabaseAccess.getUserByID(new Long(userID)));
			DatabaseAccess.commitTransaction();
			DatabaseAccess.closeSession();
			ActionMessages msg = new ActionMessages(); 
			ActionMessage actionMsg = new ActionMessage("admin.editUser.delete.ok");
			msg.add("ok",actionMsg);
			saveAppMessages(req, msg,"APP_MSG_KEY");
			// remove the user from the search results
			ArrayList<?> searchResults = (ArrayList<?>)httpSession.getAttribute("USER_SEARCH_RESULT_KEY");
			for (int i=0; searchResults != null && i<searchResults.size(); i++)
			{
				// The stored user id string is compared with the raw parameter, and the loop stops
				// after removing the first hit.
				if (((SearchUserAction.UserSearchTable)searchResults.get(i)).getUserID().equals(userID))
				{
					searchResults.remove(i);
					break;
				}	
			}
			// An emptied list is removed rather than stored, so the page sees no attribute instead
			// of an empty table.
			if (searchResults != null && searchResults.size()>0)
				httpSession.setAttribute("USER_SEARCH_RESULT_KEY",searchResults);
			else
				httpSession.removeAttribute("USER_SEARCH_RESULT_KEY");
		}
		catch (Exception e)
		{
			DatabaseAccess.rollbackTransaction();
			DatabaseAccess.closeSession();
			e.printStackTrace(System.out);
			ActionMessages errorMessages = new ActionMessages(); 
            ActionMessage actionMsg = new ActionMessage("admin.editUser.delete.error");
            errorMessages.add("error",actionMsg);
            saveAppMessages(req, errorMessages,"APP_INTERNAL_ERROR_KEY");
		}
		return mapping.findForward("searchUser");
	}
}
