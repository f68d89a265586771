/*
 * Form bean for the role choice; the getter returns null for a missing value or one starting with
 * "-".
 */
package fraunhofer.sit.archisoft.server.web;

import org.apache.struts.action.ActionForm;

public class ChooseRoleForm extends ActionForm {
	
	private static final long serialVersionUID = -5570753118449832110L;

	String role = null; 
	
	public String getRole() {
		if (role == null)
			return null;
		// A leading "-" reads as no selection, so ChooseRoleAction keeps the current role.
		if (role.startsWith("-"))
			return null;
		
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
