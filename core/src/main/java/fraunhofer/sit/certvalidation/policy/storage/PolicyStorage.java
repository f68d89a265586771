package fraunhofer.sit.certvalidation.policy.storage;

import fraunhofer.sit.certvalidation.exception.ValidationPolicyException;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

/**
 * Interface to store validation policies (ValidationPolicy) in a DB.
 * 
 */
public interface PolicyStorage {
	
	/**
	 * Adds a policy in the database.
	 */
	public void addPolicy(ValidationPolicy policy) throws ValidationPolicyException;
}
