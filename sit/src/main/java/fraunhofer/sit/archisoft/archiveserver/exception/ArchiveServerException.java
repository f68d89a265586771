/*
 * Unchecked exception for archive server failures; since it extends RuntimeException callers need
 * not declare or catch it, and each constructor delegates to the superclass.
 */
package fraunhofer.sit.archisoft.archiveserver.exception;

public class ArchiveServerException extends RuntimeException {

	private static final long serialVersionUID = 2348903380333126470L;

	public ArchiveServerException() {
		super();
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
