/*
 * Runs the admin user search: execute passes the four SearchUserForm criteria to
 * DatabaseAccess.search4User, wraps each returned User in a UserSearchTable row and stores the
 * list in the session, where the searchUser page reads it. The nested row class copies the values
 * the table shows out of the User, its certificate and its roles into plain strings, so rendering
 * the table needs only these copies once the database session has been closed.
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.core.model.Certificate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Searches the users matching the criteria of the SearchUserForm and puts them into the session
 * (USER_SEARCH_RESULT_KEY) as a list of UserSearchTable rows for the user table.
 */
public class SearchUserAction extends BaseAction
{
	public ActionForward execute(	ActionMapping mapping, ActionForm form,
									HttpServletRequest req,
									HttpServletResponse res)
			throws Exception
	{
		// The cast assumes the Struts mapping binds a SearchUserForm to this action; any other
		// form type throws ClassCastException here.
		SearchUserForm searchForm = (SearchUserForm) form;
		ArrayList<UserSearchTable> lstResults = new ArrayList<UserSearchTable>();
		try
		{
			List<User> lstUsers = DatabaseAccess.search4User(searchForm.getUsername(),
					searchForm.getEmail(), searchForm.getForename(), searchForm.getSurname(), null);
			for (User user : lstUsers)
			{
				lstResults.add(new UserSearchTable(user));
			}
			DatabaseAccess.closeSession();
		}
		catch (Exception e)
		{
			// Closed again here because the close in the try block is skipped when the search or a
			// row constructor throws before reaching it.
			DatabaseAccess.closeSession();
			error("[SearchUserAction] user search failed", e);
			ActionMessages errorMessages = new ActionMessages();
			errorMessages.add("error", new ActionMessage("admin.editUser.error"));
			saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
		}
		// Set even after a failure, holding the rows built before the exception (none if the
		// search itself failed), so an older result in the session is always replaced.
		req.getSession().setAttribute("USER_SEARCH_RESULT_KEY", lstResults);
		return mapping.findForward("searchUser");
	}

	/**
	 * One row of the user table: the user, the data of the user's certificate, the names of the
	 * user's roles.
	 */
	public static class UserSearchTable implements Serializable
	{
		private static final long serialVersionUID = -1739436905618216147L;

		private String userID;
		private String username;
		private String email;
		private String name;
		private String issuer;
		private String subject;
		private String serialNumber;
		/**
		 * Starts as an empty list, so getRoles never returns null, even for a user with no roles.
		 */
		private List<String> roles = new ArrayList<String>();

		public UserSearchTable(User user)
		{
			userID = String.valueOf(user.getUserID());
			username = user.getUserName();
			email = user.getEmailAddress();
			// Joins forename and surname with one space and trims the result, e.g. forename "x"
			// with a null surname gives "x " and then "x"; both null give an empty string.
			name = ((user.getForename() == null ? "" : user.getForename()) + " "
					+ (user.getSurname() == null ? "" : user.getSurname())).trim();
			Certificate cert = user.getCertificate();
			// Without a certificate, issuer, subject and serialNumber stay null and the table
			// shows no certificate data.
			if (cert != null)
			{
				issuer = cert.getIssuerDN().getDname();
				subject = cert.getSubjectDN().getDname();
				serialNumber = cert.getSerialNumber();
			}
			if (user.getRole() != null)
			{
				for (Role role : user.getRole())
				{
					roles.add(role.getRoleName());
				}
			}
		}

		public String getUserID()
		{
			return userID;
		}

		public String getUsername()
		{
			return username;
		}

		public String getEmail()
		{
			return email;
		}

		public String getName()
		{
			return name;
		}

		public String getIssuer()
		{
			return issuer;
		}

		public String getSubject()
		{
			return subject;
		}

		public String getSerialNumber()
		{
			return serialNumber;
		}

		public List<String> getRoles()
		{
			return roles;
		}
	}
}
