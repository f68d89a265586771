package fraunhofer.sit.archisoft.server.web.admin.dssc;

import org.apache.struts.validator.ValidatorForm;

/**
 * Carries the id of the algorithm evaluation to show.
 */
public class ShowEvaluationForm extends ValidatorForm {

	private static final long serialVersionUID = 4949084654437282263L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
