package fraunhofer.sit.archisoft.server.web.admin.user;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form of the page that creates a user (PrefillCreateUserFormAction, CreateUserAction): user data,
 * an optional certificate file, the chosen roles (selectedRoles) out of all roles (roles).
 */
public class CreateUserForm extends ValidatorForm {

	private static final long serialVersionUID = -4421637127904410370L;

	private String username;
	private String password;
	private String email;
	private String forename;
	private String surname;
	private FormFile cert;
	private String[] selectedRoles;
	private String[] roles;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getForename() {
		return forename;
	}

	public void setForename(String forename) {
		this.forename = forename;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public FormFile getCert() {
		return cert;
	}

	public void setCert(FormFile cert) {
		this.cert = cert;
	}

	public String[] getSelectedRoles() {
		return selectedRoles;
	}

	public void setSelectedRoles(String[] selectedRoles) {
		this.selectedRoles = selectedRoles;
	}

	public String[] getRoles() {
		return roles;
	}

	public void setRoles(String[] roles) {
		this.roles = roles;
	}

	/**
	 * Empties the user data and the role choice (before a request is bound, and after a user was
	 * created); the list of all roles stays.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		username = null;
		password = null;
		email = null;
		forename = null;
		surname = null;
		cert = null;
		selectedRoles = null;
	}

	/**
	 * User name and password must be given.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		if (username == null || username.trim().length() == 0) {
			errors.add("error", new ActionMessage("login.error.username"));
		}
		if (password == null || password.length() == 0) {
			errors.add("error", new ActionMessage("login.error.password"));
		}
		return errors;
	}
}
