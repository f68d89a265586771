/*
 * Checked exception for hash tree errors. Its four constructors forward the message and cause to
 * Exception unchanged.
 */
package fraunhofer.sit.archisoft.server.exception;

public class HashTreeException extends Exception {

	private static final long serialVersionUID = -1679709342332662583L;

	public HashTreeException(){
		
	}
	
	public HashTreeException(String message) {
		super(message);
	}

	public HashTreeException(String message, Throwable cause) {
		super(message, cause);
	}

	public HashTreeException(Throwable cause) {
		super(cause);
	}
}
