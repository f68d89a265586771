/*
 * Checked exception carrying a message, optionally with a cause. It adds no state of its own.
 */
package fraunhofer.sit.archisoft.ola.exception;

public class ARSException extends Exception {

	private static final long serialVersionUID = -6472207875209897272L;

	public ARSException(String sMessage) {
		super(sMessage);
	}

	public ARSException(String message, Throwable cause) {
		super(message, cause);
	}

}
