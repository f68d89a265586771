package fraunhofer.sit.archisoft.server.web.admin.algorithmconfig;

import org.apache.struts.validator.ValidatorForm;

/**
 * Carries the id and the type (hashalgorithm|pkalgorithm|signaturescheme) of the algorithm to delete.
 */
public class DeleteAlgorithmForm extends ValidatorForm {

	private static final long serialVersionUID = 2292416394808939234L;

	private String id;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
