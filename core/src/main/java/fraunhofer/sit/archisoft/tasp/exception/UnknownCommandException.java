package fraunhofer.sit.archisoft.tasp.exception;

/**
 * Thrown when a request or response is of no known command.
 *
 */
public class UnknownCommandException extends Exception {

	private static final long serialVersionUID = 2417590832261734015L;

	public UnknownCommandException(final String message) {
		super(message);
	}

}
