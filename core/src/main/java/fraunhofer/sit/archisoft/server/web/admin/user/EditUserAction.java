/*
 * Applies an admin's edits to an existing user once the request ticket check passes. It reads the
 * EditUserForm, resolves the selected role names to Role records, optionally parses and stores an
 * uploaded X.509 certificate, hashes a new password if one was given, and writes everything with
 * DatabaseAccess.updateUser inside one transaction. Validation errors skip the update but still
 * commit and close the session. Any exception rolls back, closes the session and reports a generic
 * error. Apart from a failed ticket check, every path forwards to showUser.
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.core.storage.CertificateStorageDB;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class EditUserAction extends BaseAction
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		// A failed ticket check returns to the input page before any database work starts.
		ActionMessages msgs = checkTicket(req);
		if (msgs != null && !msgs.isEmpty())
		{
			return new ActionForward(mapping.getInput());
		}

		HttpSession httpSession = req.getSession();
		try
		{
			EditUserForm userForm = (EditUserForm) form;
			ActionErrors errors = userForm.validate(mapping, req);

			/*
			 * get fields from form
			 */

			DatabaseAccess.beginTransaction();
			String userName = userForm.getUsername();
		    String email = userForm.getEmail();
		    String fore = userForm.getForename();
		    String sur = userForm.getSurname();
		    byte[] cert = null;

			// Is there certificate attached?
			if (userForm.getCert().getFileSize() > 0
					|| userForm.getCert().getInputStream().available() > 0)
			{
				cert = userForm.getCert().getFileData();
			}

			String pwd = userForm.getPassword();
			
			String[] roles = userForm.getSelectedRoles();

			HashSet<Role> setOfRoles = null;

			// Blank entries are skipped, which drops the empty first choice that
			// PrefillEditUserFormAction puts at the top of the role list. With no selection at
			// all, setOfRoles stays null rather than becoming an empty set.
			if (roles != null && roles.length > 0)
			{
				setOfRoles = new HashSet<Role>();
				for (int i = 0; i < roles.length; i++)
				{
					if (!roles[i].equals(""))
					{
						setOfRoles.add(DatabaseAccess.getRoleByName(roles[i]));
					}
				}
			}
			
			// save errors if this exist
			saveAppMessages(req, errors, "APP_ERROR_KEY");

			ActionMessages messages = new ActionMessages();
			// no error close connection successful
			if (errors.isEmpty())
			{
				Certificate certDB = null;
				if(cert != null)
				{
					CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
				    // After storing, the certificate is fetched back by canonicalized issuer DN
				    // and serial number to get the stored Certificate record that updateUser links
				    // to the user.
				    X509Certificate x509Cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(cert));

					CertificateStorageDB storage = new CertificateStorageDB();
					storage.addCertificate(x509Cert, null);

					certDB = DatabaseAccessCore.getCertificate(
							Util.canonicalizeDName(x509Cert.getIssuerDN().getName(), false),
							x509Cert.getSerialNumber());
				}
				
				String hashedPassword = null;
				// A missing or empty password leaves hashedPassword null, so only a non-empty
				// entry is hashed.
				if(pwd != null && !pwd.equals(""))
				{
					hashedPassword = DrugStore.hashPassword(pwd);
				}
				
				DatabaseAccess.updateUser(userName, setOfRoles, hashedPassword, certDB, email, fore, sur);
				ActionMessage actionMsg = new ActionMessage(
						"admin.editUser.edit.ok");
				messages.add("ok", actionMsg);
				saveAppMessages(req, messages, "APP_MSG_KEY");
				
				// The cached search result is removed after a successful update, as it is on both
				// error paths.
				httpSession.removeAttribute("USER_SEARCH_RESULT_KEY");
			}
			DatabaseAccess.commitTransaction();
			DatabaseAccess.closeSession();
		} catch (CertificateException e)
		{
			// Certificate parsing or storage failures end here: the transaction is rolled back and
			// the user sees the same generic edit error as for any other exception.
			DatabaseAccess.rollbackTransaction();
			DatabaseAccess.closeSession();
			
			httpSession.removeAttribute("USER_SEARCH_RESULT_KEY");
			
			e.printStackTrace(System.out);

			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage(
					"admin.editUser.edit.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages,
					"APP_INTERNAL_ERROR_KEY");
		} catch (Exception e)
		{
			DatabaseAccess.rollbackTransaction();
			DatabaseAccess.closeSession();
			
			httpSession.removeAttribute("USER_SEARCH_RESULT_KEY");
			
			e.printStackTrace(System.out);

			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage(
					"admin.editUser.edit.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages,
					"APP_INTERNAL_ERROR_KEY");
		}

		return mapping.findForward("showUser");
	}
}
