/*
 * Holds the fields of an LDAP service entry as strings plus a nullable active flag, and checks
 * only host and port. The check sits in a static helper that OCSPServiceForm calls too, so both
 * forms reject the same inputs.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form "ldapServiceForm" of the PKI services page (LDAPServiceAction): an LDAP service
 * (serviceid empty for a new one).
 */
public class LDAPServiceForm extends ValidatorForm {

	private static final long serialVersionUID = -7650337411016187512L;

	private String serviceid;
	private String host;
	private String port;
	private String basedn;
	/**
	 * A Boolean, not a boolean, so it is null until a value is bound.
	 */
	private Boolean active;

	public String getServiceid() {
		return serviceid;
	}

	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getBasedn() {
		return basedn;
	}

	public void setBasedn(String basedn) {
		this.basedn = basedn;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * The host must be given; a port, if given, must be a number.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		validateHostAndPort(errors, host, port);
		return errors;
	}

	/**
	 * Package-private and static so the other service form in this package can share it; it
	 * appends to the caller's list instead of returning one.
	 */
	static void validateHostAndPort(ActionErrors errors, String host, String port) {
		if (host == null || host.trim().length() == 0) {
			errors.add("error", new ActionMessage("admin.pki.services.error.host"));
		}
		if (port != null && port.length() > 0) {
			try {
				// Only the syntax is checked and the parsed value is dropped: "389" and "-1" pass,
				// while "ldap" or " 389" add the port message.
				Integer.parseInt(port);
			} catch (NumberFormatException e) {
				errors.add("error", new ActionMessage("admin.pki.services.error.port"));
			}
		}
	}
}
