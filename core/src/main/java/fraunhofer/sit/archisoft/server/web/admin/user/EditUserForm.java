package fraunhofer.sit.archisoft.server.web.admin.user;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form "form2EditUser" of the page that edits a user (PrefillEditUserFormAction, EditUserAction):
 * the fields of CreateUserForm plus subject, issuer and serial number of the user's certificate.
 * An empty password keeps the old one.
 */
public class EditUserForm extends CreateUserForm {

	private static final long serialVersionUID = 6851270376713360255L;

	private String subject;
	private String issuer;
	private String serial;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	/**
	 * The user name must be given.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		if (getUsername() == null || getUsername().trim().length() == 0) {
			errors.add("error", new ActionMessage("login.error.username"));
		}
		return errors;
	}
}
