package fraunhofer.sit.archisoft.exception;

/**
 * Checked exception for a failure while encoding an object; callers must catch or declare it.
 */
public class ObjectEncodingException extends Exception {

    /** Unique serialization identifier. */
    private static final long serialVersionUID = -7823255817617205071L;

    /**
     * Constructs an exception with explanatory message.
     *
     * @param sMessage
     *            explanatory message.
     */
    public ObjectEncodingException(String sMessage) {
        // The message is passed through unchanged, with no prefix added.
        super(sMessage);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     * 
     * Note that the detail message associated with cause is not automatically
     * incorporated into this exception's detail message.
     * 
     * @param message
     *            the detail message (which is saved for later retrieval by
     *            the getMessage() method)
     * @param cause
     *            the cause (which is saved for later retrieval by the
     *            getCause() method). (A null value is permitted, and
     *            indicates that the cause is nonexistent or unknown.)
     */
    public ObjectEncodingException(String message, Throwable cause) {
        super(message, cause);
    }

}
