/*
 * Creates a user account from CreateUserForm. It gathers the profile fields, an optional uploaded
 * certificate and the selected role names, then validates the form. Inside one transaction it
 * either refuses a duplicate username or stores the certificate, hashes the password and inserts
 * the user. A certificate that fails X.509 parsing gets its own error message and any other
 * exception a general one, and both roll back. On each path past the ticket check, the form's role
 * list is refilled from the database before forwarding to "createUser".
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
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Create a new user.
 * 
 */
public class CreateUserAction extends BaseAction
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
		CreateUserForm userForm = (CreateUserForm)form;

		try
		{
			//get form parameters
			String email = userForm.getEmail();
			String fore = userForm.getForename();
			String sur = userForm.getSurname();
			String userName = userForm.getUsername();
			String pwd = userForm.getPassword();
			byte[] cert = null;
			// The upload counts as present when either the reported file size or the bytes
			// available on its stream are above zero; otherwise cert stays null and no certificate
			// is stored.
			if ((userForm.getCert().getFileSize()>0) ||
					(userForm.getCert().getInputStream().available()>0))
				cert = userForm.getCert().getFileData();
			
			String[] asRoles = userForm.getSelectedRoles();
			HashSet<Role> setOfRoles = null;
			// Role names are resolved before validation and outside the transaction; a missing or
			// empty selection leaves setOfRoles null, not empty, and that null goes on to setUser.
			if ((asRoles != null) && (asRoles.length > 0))
			{
				setOfRoles = new HashSet<Role>();
				for (int i = 0; i < asRoles.length; i++)
				{
					setOfRoles.add(DatabaseAccess.getRoleByName(asRoles[i]));
				}
			}

			ActionErrors errors = userForm.validate(mapping, req);
			saveAppMessages(req, errors, "APP_ERROR_KEY");
			ActionMessages messages = new ActionMessages();

			if (errors.isEmpty())
			{
				DatabaseAccess.beginTransaction();
				// An existing username only yields an "exists" message; the transaction is still
				// committed and the form still reset below.
				if (DatabaseAccess.getUserByUsername(userName) != null)
				{
					ActionMessage errorMsg = new ActionMessage(
							"admin.createUser.exists");
					messages.add("error", errorMsg);
					saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
				}
				else
				{
					//add the certificate first (if existing)
					Certificate certDB = null;
					if (cert != null)
					{
						// try to parse it
						CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
						X509Certificate x509Cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(cert));
						CertificateStorageDB storage = new CertificateStorageDB();
						// The certificate is stored first and then read back by canonicalized
						// issuer name and serial number, so the user row can refer to the stored
						// Certificate entity.
						storage.addCertificate(x509Cert, null);
						certDB = DatabaseAccessCore.getCertificate(Util.canonicalizeDName(
								x509Cert.getIssuerDN().getName(),false),
								x509Cert.getSerialNumber());
					}

					// Only the output of DrugStore.hashPassword is passed to setUser, never the
					// plain password.
					String hashedPassword = DrugStore.hashPassword(pwd);
					DatabaseAccess.setUser(userName, setOfRoles, hashedPassword, certDB, email,
							fore, sur,null,null);
					ActionMessage actionMsg = new ActionMessage("admin.createUser.ok");
					messages.add("ok", actionMsg);
					saveAppMessages(req, messages, "APP_MSG_KEY");
				}
				DatabaseAccess.commitTransaction();
				DatabaseAccess.closeSession();
				
				// Resetting after a handled submission leaves the fields blank on redisplay,
				// whether the user was created or already existed.
				userForm.reset(mapping,req);
			}
		}
		catch (CertificateException e)
		{
			DatabaseAccess.rollbackTransaction();
			DatabaseAccess.closeSession();
			e.printStackTrace(System.out);
			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage(
					"admin.createUser.errorCert");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
		}
		catch (Exception e)
		{
			DatabaseAccess.rollbackTransaction();
			DatabaseAccess.closeSession();
			e.printStackTrace(System.out);
			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage(
					"admin.createUser.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
		}

		// get all roles
		List<Role> lstRoles = DatabaseAccess.getRole("");
		// This lookup runs after the try blocks, so an exception here is not caught and leaves
		// execute.
		String[] asRoleNames = new String[lstRoles.size()];
		for (int i = 0; i < lstRoles.size(); i++)
		{
			asRoleNames[i] = lstRoles.get(i).getRoleName();
		}
		userForm.setRoles(asRoleNames);


		return mapping.findForward("createUser");
	}
}
