package fraunhofer.sit.certvalidation.exception;

/**
 * RuntimeException for invalid parameter initialization.
 */
public class CertValidationException extends RuntimeException {
	
    /**
     * Unchecked, unlike TrustPointException and ValidationPolicyException, so methods that throw
     * it need no throws clause and callers are not forced to catch it. The serialVersionUID is
     * fixed so serialized instances stay readable; changing it makes older streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4843922454923367981L;

    /**
     * Constructs a new CertValidationException with {@code null} as its detail message.
     */
    public CertValidationException() {
        super();
    }

    /**
     * Constructs a new CertValidationException with the specified detail message.
     *
     * @param message
     * the detail message. The detail message is saved for later retrieval by the Throwable.getMessage() method.
     */
    public CertValidationException(String message) {
        super(message);
    }

    /**
     * Constructs a new CertValidationException with the specified detail message and cause.
     *
     * @param message
     * the detail message (which is saved for later retrieval by the Throwable.getMessage() method).
     * @param cause
     * the cause (which is saved for later retrieval by the Throwable.getCause() method). (A null value is permitted,
     * and indicates that the cause is nonexistent or unknown.)
     */
    public CertValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new CertValidationException with the specified cause and a detail message of (cause==null ?
     * null : cause.toString()) (which typically contains the class and detail message of cause). (A null
     * value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public CertValidationException(Throwable cause) {
        super(cause);
    }
}
