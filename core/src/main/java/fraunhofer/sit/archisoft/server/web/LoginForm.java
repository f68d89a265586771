/*
 * Carries the user name, password and remember-me flag of the login page. LoginAction calls
 * validate itself and stops when the result is not empty, and the admin login form subclasses this
 * bean with no changes.
 */
package fraunhofer.sit.archisoft.server.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form-Bean für LoginAction: Benutzername, Passwort und "angemeldet bleiben".
 */
public class LoginForm extends ValidatorForm {

	private static final long serialVersionUID = -3016716826540315423L;

	private String username;
	private String password;
	private boolean rememberMe = false;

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

	public boolean isRememberMe() {
		return rememberMe;
	}

	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	/**
	 * An unchecked checkbox is not sent, so it is cleared before the request is bound.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		rememberMe = false;
	}

	/**
	 * Benutzername und Passwort müssen angegeben sein.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		// The user name is trimmed, so one made only of spaces is rejected; the password below is
		// not trimmed, so a password of spaces passes.
		if (username == null || username.trim().length() == 0) {
			// Both messages go under the same key "error", so an empty form yields two messages.
			errors.add("error", new ActionMessage("login.error.username"));
		}
		if (password == null || password.length() == 0) {
			errors.add("error", new ActionMessage("login.error.password"));
		}
		return errors;
	}
}
