package fraunhofer.sit.certvalidation.exception;

/**
 * Exception for invalid parameter initialization in methods of ValidationPolicies.
 */
public class ValidationPolicyException extends Exception {

    /**
     * Checked, unlike CertValidationException, so a method that throws it must declare it and its
     * callers must handle it. The fixed serialVersionUID keeps serialized instances readable;
     * changing it makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8761255898637681112L;

    /**
     * Constructs a new ValidationPolicyException with {@code null} as its detail message.
     */
    public ValidationPolicyException() {
        super();
    }

    /**
     * Constructs a new ValidationPolicyException with the specified detail message.
     *
     * @param message
     * the detail message. The detail message is saved for later retrieval by the Throwable.getMessage() method.
     */
    public ValidationPolicyException(String message) {
        super(message);
    }

    /**
     * Constructs a new ValidationPolicyException with the specified detail message and cause.
     *
     * @param message
     * the detail message (which is saved for later retrieval by the Throwable.getMessage() method).
     * @param cause
     * the cause (which is saved for later retrieval by the Throwable.getCause() method). (A null value is permitted,
     * and indicates that the cause is nonexistent or unknown.)
     */
    public ValidationPolicyException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new ValidationPolicyException with the specified cause and a detail message of (cause==null ?
     * null : cause.toString()) (which typically contains the class and detail message of cause). (A
     * null value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public ValidationPolicyException(Throwable cause) {
        super(cause);
    }
}
