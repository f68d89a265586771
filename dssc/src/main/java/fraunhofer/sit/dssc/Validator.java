package fraunhofer.sit.dssc;

import fraunhofer.sit.dssc.exception.DsscException;

import java.util.Date;

/**
 * Implementations answer validity questions about algorithms identified by an AlgorithmSpec. A
 * null from getValidityEnd means no end is set, and the one-argument isAlgorithmSuitable is the
 * current-time case of the two-argument form.
 */
public interface Validator {

	/**
	 * get all the algorithms that are valid at the given time
	 * @param date the date when the algorithms are valid
	 * @return all the algorithms that are valid at the given time
	 * @throws DsscException
	 */
	public abstract AlgorithmEvaluation[] getSuitableAlgorithms(Date date)
			throws DsscException;

	/**
	 * get the time where the algorithm gets invalid
	 * @param algorithmSpec the algorithm
	 * @return the end time of the algorithm or null if the algorithm will be valid forever
	 * @throws DsscException
	 */
	public abstract Date getValidityEnd(AlgorithmSpec algorithmSpec)
			throws DsscException;

	/**
	 * check if the algorithm is suitable
	 * @param algorithmSpec the algorithm
	 * @return true if the algorithm is suitable at the moment
	 * @throws DsscException
	 */
	public abstract boolean isAlgorithmSuitable(AlgorithmSpec algorithmSpec)
			throws DsscException;

	/**
	 * check if the algorithm was suitable at that time
	 * @param algorithmSpec the algorithm
	 * @param d the time when the algorithm should be valid
	 * @return true if the algorithm is valid
	 * @throws DsscException
	 */
	public abstract boolean isAlgorithmSuitable(AlgorithmSpec algorithmSpec,
			Date d) throws DsscException;

}
