/*
 * Checked exception for a payload that cannot be parsed into request parameters. The cause-only
 * constructor uses an empty message.
 */
package fraunhofer.sit.tspserver;

public class ObjectDecodingException extends Exception{
	
	private static final long serialVersionUID = -6458834590796864828L;

	public ObjectDecodingException(String msg) {
		super(msg);
	}

	public ObjectDecodingException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ObjectDecodingException(Throwable cause) {
		super("", cause);
	}
}
