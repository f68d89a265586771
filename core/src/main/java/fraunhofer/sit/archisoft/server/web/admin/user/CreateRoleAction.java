/*
 * Creates a role named in CreateRoleForm and grants it the permissions whose boxes were submitted,
 * using the same "perm" plus index scheme against the order of DatabaseAccess.getAllPermissions.
 * The database is only touched when validation produced no errors. A duplicate name yields an
 * "exists" message and writes nothing, yet the transaction is still committed. Any exception rolls
 * back and queues an error, and each path past the ticket check forwards to "createRole".
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Create a new role and assign permission to it.
 * The permissions are sent as follows: perm0=x, perm3=y,...
 * 
 */
public class CreateRoleAction extends BaseAction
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
		try
		{
			CreateRoleForm roleForm = (CreateRoleForm)form;
			ActionErrors errors = roleForm.validate(mapping, req);
			// Validation messages are stored under APP_ERROR_KEY whether or not any were produced.
			saveAppMessages(req, errors, "APP_ERROR_KEY");
			ActionMessages messages = new ActionMessages();
			if (errors.isEmpty())
			{
				DatabaseAccess.beginTransaction();
				String roleName = roleForm.getRoleName();
				// The name lookup and the insert share one transaction, so the check and the
				// creation commit together.
				if (DatabaseAccess.getRoleByName(roleName) == null)
				{
					DatabaseAccess.setRole(roleName);
					List<Permission> lstAllPerm = DatabaseAccess.getAllPermissions();
					Map<?, ?> aPerm = roleForm.getPermissions();
					// Permissions are attached by role name right after setRole inserted it; with
					// a null map the role is created with none.
					if (aPerm != null)
						for (int i = 0; i < lstAllPerm.size(); i++)
							if (aPerm.get("perm" + i) != null)
								DatabaseAccess.addPermission2Role(roleName,
										lstAllPerm.get(i).getDescription());
					ActionMessage actionMsg = new ActionMessage("admin.newRole.ok");
					messages.add("ok", actionMsg);
					saveAppMessages(req, messages, "APP_MSG_KEY");
				}
				else
				{
					ActionMessage errorMsg = new ActionMessage("admin.newRole.exists");
					messages.add("error", errorMsg);
					saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
				}

				DatabaseAccess.commitTransaction();
				DatabaseAccess.closeSession();
			}
		}
		catch (Exception e)
		{
			DatabaseAccess.rollbackTransaction();
			DatabaseAccess.closeSession();
			e.printStackTrace(System.out);
			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("admin.newRole.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
		}
		return mapping.findForward("createRole");
	}
}
