package fraunhofer.sit.certvalidation.policy.retrieval;

import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

import java.util.Date;
import java.util.List;

/**
* The {@link PolicyRetrieval}-interface provides access to the already saved
* representations of certificate validation policies.
*/
public interface PolicyRetrieval {

	/**
	 * Returns an Object representing the validation policy with the given id
	 * for the given date.
	 *
	 * @param id the id of the policy to be retrieved
	 * @param validationDate the date the policy is requested for
	 * @return the retrieved policy
	 */
	public ValidationPolicy getPolicy(String id, Date validationDate);


	/**
	 * Returns a list of all stored policies.
	 *
	 * @return a list containing the information from all stored policies.
	 */
	public List<ValidationPolicy> getAllValidationPolicies();
}
