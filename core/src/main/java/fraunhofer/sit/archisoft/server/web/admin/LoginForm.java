package fraunhofer.sit.archisoft.server.web.admin;

/**
 * Form-Bean für die Admin-LoginAction: dieselben Felder und Regeln wie die des Benutzer-Logins.
 */
public class LoginForm extends fraunhofer.sit.archisoft.server.web.LoginForm {

	private static final long serialVersionUID = 4127756316287210934L;
}
