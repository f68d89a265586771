package fraunhofer.sit.archisoft.tasp.exception;

/**
 * Thrown when a TASP operation is not supported.
 */
public class CommandNotSupportedException extends Exception {

	/** Serial Version UID. */
	private static final long serialVersionUID = -7787110439904374912L;

	public CommandNotSupportedException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause so its stack trace stays attached.
	 */
	public CommandNotSupportedException(String message, Throwable t) {
		super(message, t);
	}

}
