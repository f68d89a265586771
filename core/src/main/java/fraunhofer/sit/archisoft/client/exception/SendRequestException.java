/*
 * Checked exception for failures while sending a request; its four constructors pass the optional
 * message and cause straight to Exception.
 */
package fraunhofer.sit.archisoft.client.exception;

public class SendRequestException extends Exception {

	private static final long serialVersionUID = -4410709721870660233L;

	public SendRequestException() {
		super();
	}

	public SendRequestException(String message, Throwable cause) {
		super(message, cause);
	}

	public SendRequestException(String message) {
		super(message);
	}

	public SendRequestException(Throwable cause) {
		super(cause);
	}

}
