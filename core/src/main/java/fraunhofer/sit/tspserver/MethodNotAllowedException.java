package fraunhofer.sit.tspserver;

/**
 * Thrown by a transport decoder when a request comes in a form it does not accept.
 */
public class MethodNotAllowedException extends Exception {

	private static final long serialVersionUID = -3551871962520384712L;

}
