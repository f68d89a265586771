package fraunhofer.sit.archisoft.server.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form-Bean für RegisterAction: die Benutzerdaten von ChangeUserDataForm und der Benutzername.
 * Passwort-Gleichheit und -Länge prüft die Action selbst.
 */
public class RegisterForm extends ChangeUserDataForm {

	private static final long serialVersionUID = 2462213925617412094L;

	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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
