package fraunhofer.sit.archisoft.server.web.admin.dssc;

import fraunhofer.sit.dssc.AlgorithmEvaluation;

/**
 * 
 * <p>
 * Extension of {@link AlgorithmEvaluation}, which takes an id.
 * </p>
 * <p>
 * Used to display the table of supported algorithms.
 * </p>
 * 
 * @see fraunhofer.sit.archisoft.server.web.admin.dssc.AlgorithmTableDecorator
 *      AlgorithmTableDecorator
 * @see fraunhofer.sit.dssc.AlgorithmEvaluation AlgorithmEvaluation
 */
public class AlgorithmEvaluationWithId extends AlgorithmEvaluation {
	/**
	 * id of this algorithm
	 */
	int id;

	/**
	 * @return Returns int, the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setId(int id) {
		this.id = id;
	}

}
