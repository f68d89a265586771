/*
 * Loads the user named by the userID request parameter into EditUserForm for the edit page. It
 * sets the certificate subject, issuer and serial when a certificate exists, the contact and name
 * fields, all role names as choices and the user's current roles as the selection. Any failure,
 * such as a missing or non-numeric userID, is printed and reported as a generic error, and the
 * editUser page is still shown.
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.core.model.Certificate;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class PrefillEditUserFormAction extends BaseAction
{

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		try
		{
			EditUserForm userForm = (EditUserForm) form;

			// get userID from request
			String userID = req.getParameter("userID");

			// get user record
			User user = DatabaseAccess.getUserByID(new Long(userID));

			// Prepare user record for edit form
			Certificate cert = user.getCertificate();
			// Without a certificate, the subject, issuer and serial fields are not set here.
			if (cert != null)
			{
				userForm.setSubject(cert.getSubjectDN().getDname());
				userForm.setIssuer(cert.getIssuerDN().getDname());
				userForm.setSerial(cert.getSerialNumber());
			}

			userForm.setEmail(user.getEmailAddress());
			userForm.setForename(user.getForename());
			userForm.setSurname(user.getSurname());
			userForm.setUsername(user.getUserName());

			// get available role records
			List<Role> lstRoles = DatabaseAccess.getRole("");
			// One extra slot holds a blank first choice: three roles give four entries, with "" at
			// index 0. EditUserAction skips blank entries when it resolves the selection.
			String[] asRoleNames = new String[lstRoles.size() + 1];

			asRoleNames[0] = "";
			for (int i = 0; i < lstRoles.size(); i++)
			{
				asRoleNames[i + 1] = lstRoles.get(i).getRoleName();
			}
			userForm.setRoles(asRoleNames);

			// get roles of this user
			// write role names in the Array
			Set<Role> setOfRoles = user.getRole();
			Iterator<?> iterator = setOfRoles.iterator();
			// Sized to the user's current role set; names come out in the set's iteration order.
			String[] asSetRoleNames = new String[setOfRoles.size()];
			int i = 0;
			while(iterator.hasNext()){
				asSetRoleNames[i] = ((Role)iterator.next()).getRoleName();
				i++;
			}
			//set role names
			userForm.setSelectedRoles(asSetRoleNames);
			
			// The filled form is also exposed to the page under form2EditUser in request scope.
			req.setAttribute("form2EditUser", userForm);
			
		} catch (Exception e)
		{
			e.printStackTrace(System.out);

			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("admin.editUser.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages,
					"APP_INTERNAL_ERROR_KEY");
		}
		return mapping.findForward("editUser");
	}
}
