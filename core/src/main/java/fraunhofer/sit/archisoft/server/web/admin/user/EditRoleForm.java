package fraunhofer.sit.archisoft.server.web.admin.user;

import org.apache.struts.validator.ValidatorForm;

/**
 * Carries the role name to search for on the role page (EditRoleAction); empty for all roles.
 */
public class EditRoleForm extends ValidatorForm {

	private static final long serialVersionUID = -5304620163771826702L;

	private String roleName;

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
