/*
 * Holds the five text fields of the user data page as a Struts form bean; Struts fills them
 * through the setters and the page reads them through the getters. Its validate never reports an
 * error, so every check on these values is left to the code that handles the form, and
 * RegisterForm builds on it by adding the user name.
 */
package fraunhofer.sit.archisoft.server.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form-Bean "userDataForm" für PrefillChangeUserDataFormAction und ChangeUserDataAction.
 * Passwort-Gleichheit und -Länge prüft ChangeUserDataAction.
 */
public class ChangeUserDataForm extends ValidatorForm {

	private static final long serialVersionUID = -6400531536520717383L;

	/**
	 * Both password fields are kept exactly as given; nothing in this class compares them or looks
	 * at their length.
	 */
	private String password;
	private String passwordRepeat;
	private String forename;
	private String surname;
	private String email;

	public ChangeUserDataForm() {
		super();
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
	 * No rule of its own: the action adds its password messages to the returned list.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		return new ActionErrors();
	}
}
