package fraunhofer.sit.archisoft.server.web.admin.dssc;

import org.apache.struts.action.ActionForm;

/**
 * Holds the id of the algorithm whose evaluation is shown, as posted by the "Show Evaluation"
 * button of the algorithm table.
 * 
 * @see fraunhofer.sit.archisoft.server.web.admin.dssc.AlgorithmTableDecorator#getEvaluation()
 */
public class ShowEvaluationForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
