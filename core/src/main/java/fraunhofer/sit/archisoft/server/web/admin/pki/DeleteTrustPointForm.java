/*
 * Form bean carrying the id of the trust point to delete, as a string.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import org.apache.struts.validator.ValidatorForm;

public class DeleteTrustPointForm extends ValidatorForm {

	private static final long serialVersionUID = 1933064846852781500L;

	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
