/*
 * Checked exception holding only a message and an optional cause, so each method that throws it
 * must declare it and its callers must handle it.
 */
package fraunhofer.sit.archisoft.tasp.exception;

/**
 * Thrown when a requested command is not supported.
 *
 */
public class CommandNotSupportedException extends Exception {

	private static final long serialVersionUID = -7787110439904374912L;

	public CommandNotSupportedException(final String message) {
		super(message);
	}

	public CommandNotSupportedException(final String message,
			final Throwable throwable) {
		super(message, throwable);
	}

}
