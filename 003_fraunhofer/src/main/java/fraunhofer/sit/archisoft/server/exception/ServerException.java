package fraunhofer.sit.archisoft.server.exception;

/**
 * Checked exception for failures of the server's own jobs (hash-tree and time-stamp renewal,
 * fetching documents or hash values from the DMS, configuration).
 */
public class ServerException extends Exception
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
