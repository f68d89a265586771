package fraunhofer.sit.archisoft.server.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form-Bean für RegisterAction. Passwort-Gleichheit und -Länge prüft die Action selbst.
 */
public class RegisterForm extends ValidatorForm {

	private static final long serialVersionUID = 2462213925617412094L;

	private String username;
	private String password;
	private String passwordRepeat;
	private String forename;
	private String surname;
	private String email;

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

	public String getPasswordRepeat() {
		return passwordRepeat;
	}

	public void setPasswordRepeat(String passwordRepeat) {
		this.passwordRepeat = passwordRepeat;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Der Benutzername muss angegeben sein.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		if (username == null || username.trim().length() == 0) {
			errors.add("error", new ActionMessage("login.error.username"));
		}
		return errors;
	}
}
