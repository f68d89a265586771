/*
 * Form bean holding the selected name constraint ids as a string array. The setter keeps and
 * returns the same array reference.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import org.apache.struts.validator.ValidatorForm;

public class ChooseNameConstraintsForm extends ValidatorForm {
	private static final long serialVersionUID = -5516187351331606305L;

	private String[] nameConstraints;

	public String[] getNameConstraints() {
		return nameConstraints;
	}

	public void setNameConstraints(String[] nameConstraints) {
		this.nameConstraints = nameConstraints;
	}
}
