/*
 * Checked exception with no state of its own. Its constructors hand any message and cause straight
 * to Exception, without a prefix.
 */
package fraunhofer.sit.archisoft.server.exception;

public class NoValidLicenceException extends Exception {

	private static final long serialVersionUID = -1679709342332662583L;
	
	public NoValidLicenceException(){
		
	}
	
	public NoValidLicenceException(String message) {
		super(message);
	}

	public NoValidLicenceException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoValidLicenceException(Throwable cause) {
		super(cause);
	}

}
