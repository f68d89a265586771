package fraunhofer.sit.archisoft.server.exception;

/**
 * Failure of the server's own jobs (hash-tree and time-stamp renewal, fetching documents or hash
 * values from the DMS, configuration). Unchecked: ComponentConfigurator.fillAlgorithmsTable throws
 * it without declaring it.
 */
public class ServerException extends RuntimeException
{
  private static final long serialVersionUID = 4402181755271380126L;

  public ServerException(final String message)
  {
    super(message);
  }

  public ServerException(final String message, final Throwable cause)
  {
    super(message, cause);
  }
}
