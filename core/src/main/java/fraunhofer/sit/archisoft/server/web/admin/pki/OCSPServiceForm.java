package fraunhofer.sit.archisoft.server.web.admin.pki;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form "ocspServiceForm" of the PKI services page (OCSPServiceAction): an OCSP responder
 * (serviceid empty for a new one).
 */
public class OCSPServiceForm extends ValidatorForm {

	private static final long serialVersionUID = 3528093356419731652L;

	private String serviceid;
	private String host;
	private String port;
	private String path;
	private String protocol;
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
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
		LDAPServiceForm.validateHostAndPort(errors, host, port);
		return errors;
	}
}
