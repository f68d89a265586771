/*
 * Checked exception that passes message and cause to Exception unchanged, with no prefix and no
 * state of its own.
 */
package fraunhofer.sit.archisoft.patch.plugin.exception;

public class PluginParserException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public PluginParserException(){
		
	}

	public PluginParserException(String message) {
		super(message);
	}

	public PluginParserException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The detail message becomes the cause's toString, or null when the cause is null.
	 */
	public PluginParserException(Throwable cause) {
		super(cause);
	}
	
	

}
