package fraunhofer.sit.certvalidation.exception;

/**
 * Exception for invalid parameter initialization of TrustPoint.
 */
public class TrustPointException extends Exception {

    /**
     * Checked, so every caller of setTrustAnchorCertificate and of the TrustPoint constructors
     * that take a certificate must catch or declare it. The fixed serialVersionUID keeps
     * serialized instances readable; changing it breaks older streams.
     */
    private static final long serialVersionUID = 4989775811229689117L;

    /**
     * Constructs a new TrustPointException with {@code null} as its detail message.
     */
    public TrustPointException() {
        super();
    }

    /**
     * Constructs a new TrustPointException with the specified detail message.
     *
     * @param message
     * the detail message. The detail message is saved for later retrieval by the Throwable.getMessage() method.
     */
    public TrustPointException(String message) {
        super(message);
    }

    /**
     * Constructs a new TrustPointException with the specified detail message and cause.
     *
     * @param message
     * the detail message (which is saved for later retrieval by the Throwable.getMessage() method).
     * @param cause
     * the cause (which is saved for later retrieval by the Throwable.getCause() method). (A null value is permitted,
     * and indicates that the cause is nonexistent or unknown.)
     */
    public TrustPointException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new TrustPointException with the specified cause and a detail message of (cause==null ?
     * null : cause.toString()) (which typically contains the class and detail message of cause). (A
     * null value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public TrustPointException(Throwable cause) {
        super(cause);
    }
}
