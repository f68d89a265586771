/*
 * Checked exception whose message constructors prefix the text, so "load failed" becomes "Plugin:
 * load failed".
 */
package fraunhofer.sit.archisoft.patch.plugin.exception;

public class PluginException extends Exception {

	private static final long serialVersionUID = 1L;

	public PluginException(){
		
	}

	public PluginException(String message) {
		super("Plugin: " + message);
	}

	public PluginException(String message, Throwable cause) {
		super("Plugin: " + message, cause);
	}

	/**
	 * No prefix here: the message is taken from the cause.
	 */
	public PluginException(Throwable cause) {
		super(cause);
	}

}
