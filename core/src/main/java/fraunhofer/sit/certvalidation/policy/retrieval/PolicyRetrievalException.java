/*
 * Unchecked exception for policy retrieval failures, carrying a message and optionally the
 * underlying cause.
 */
package fraunhofer.sit.certvalidation.policy.retrieval;

public class PolicyRetrievalException extends RuntimeException {
	
	public PolicyRetrievalException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public PolicyRetrievalException(String msg) {
		super(msg);
	}
	
	private static final long serialVersionUID = 7859888038824026430L;
}
