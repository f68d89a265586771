/*
 * Form bean with one string field, certid, matching the request parameter of that name.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import org.apache.struts.validator.ValidatorForm;

public class ChooseCertificateForm extends ValidatorForm {

	private static final long serialVersionUID = 1719489441679250861L;

	private String certid;

	public String getCertid() {
		return certid;
	}

	public void setCertid(String certid) {
		this.certid = certid;
	}
}
