package fraunhofer.sit.archisoft.patch.plugin.exception;

/**
 * This class contains the general plugin exception.
 * 
 */
public class PluginException extends Exception {

	/**
	 * the serial versionUID of the PluginException
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor of this exception.
	 */
	public PluginException() {
	}

	/**
	 * This constructor creates a new PluginException with the given message.
	 * 
	 * @param message
	 *            the message of this exception
	 */
	public PluginException(final String message) {
		// Every message-bearing constructor adds the "Plugin: " prefix, so a message of "not
		// found" is reported as "Plugin: not found".
		super("Plugin: " + message);
	}

	/**
	 * @param message
	 *            the message, part of this exception
	 * @param cause
	 *            the cause of this exception
	 */
	public PluginException(final String message, final Throwable cause) {
		super("Plugin: " + message, cause);
	}

	/**
	 * @param cause
	 *            the cause of this exception
	 */
	public PluginException(final Throwable cause) {
		// No prefix here. Throwable derives the message from cause.toString(), or leaves it null
		// when the cause is null.
		super(cause);
	}

}
