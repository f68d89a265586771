/*
 * An unchecked exception whose constructors pass an optional message and cause straight to
 * RuntimeException, so methods throwing it need no throws clause.
 */
package fraunhofer.sit.archisoft.archiveserver.exception;

public class ArchiveServerException extends RuntimeException {

	private static final long serialVersionUID = 2348903380333126470L;

	public ArchiveServerException() {
	}

	public ArchiveServerException(String message) {
		super(message);
	}

	public ArchiveServerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ArchiveServerException(Throwable cause) {
		super(cause);
	}

}
