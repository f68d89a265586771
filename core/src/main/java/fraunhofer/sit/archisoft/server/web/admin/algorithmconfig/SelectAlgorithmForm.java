package fraunhofer.sit.archisoft.server.web.admin.algorithmconfig;

import org.apache.struts.validator.ValidatorForm;

/**
 * Carries the id of the algorithm to show (none for a new one) and its type.
 */
public class SelectAlgorithmForm extends ValidatorForm {

	private static final long serialVersionUID = 7194795650769003950L;

	private String algorithm;
	private String type;

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
