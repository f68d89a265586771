package fraunhofer.sit.dssc.exception;

/**
 * General wrapper {@link Exception} for the DSSC processing.
 *
 */
public class DsscException extends Exception {

    /**
     * {@link #serialVersionUID}.
     */
    private static final long serialVersionUID = -6307825408557383826L;

    /**
     * Constructor for a {@link DsscException}.
     *
     * @param e cause
     */
    public DsscException(Throwable e) {
        super(e);
    }

    /**
     * Constructor for a {@link DsscException}.
     *
     * @param message detail message
     */
    public DsscException(String message) {
        super(message);
    }

    /**
     * Constructor for a {@link DsscException}.
     */
    public DsscException() {
        super();
    }

    /**
     * Constructor for a {@link DsscException}.
     *
     * @param message detail message
     * @param e cause
     */
    public DsscException(String message, Throwable e) {
        super(message, e);
    }

}
