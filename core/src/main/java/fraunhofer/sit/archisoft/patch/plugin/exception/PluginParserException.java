package fraunhofer.sit.archisoft.patch.plugin.exception;

/**
 * This is a class containing the PluginParserException exception.
 * 
 */
public class PluginParserException extends Exception {

	/**
	 * The serial versionUID of the PluginParserException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor of the exception.
	 */
	public PluginParserException() {
	}

	/**
	 * This constructor creates a PluginParserException with a given message.
	 * 
	 * @param message
	 *            the message, part of this exception
	 */
	public PluginParserException(final String message) {
		// Unlike PluginException, the message passes through unchanged, with no "Plugin: " prefix.
		super(message);
	}

	/**
	 * This constructor creates a PluginParserException with a given message and
	 * an existing cause.
	 * 
	 * @param message
	 *            the message, part of this exception
	 * @param cause
	 *            the cause of this exception
	 */
	public PluginParserException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * This constructor creates a PluginParserException with a given cause.
	 * 
	 * @param cause
	 *            the cause of this exception
	 */
	public PluginParserException(final Throwable cause) {
		// Throwable derives the message from cause.toString(), or leaves it null when the cause is
		// null.
		super(cause);
	}
}
