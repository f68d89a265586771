package fraunhofer.sit.archisoft.client.exception;

/**
 * Thrown when an XML archive validation data document cannot be mapped.
 */
public class ParseException extends Exception
{
  private static final long serialVersionUID = -2694315072218934477L;

  public ParseException(final String message, final Exception cause)
  {
    super(message, cause);
  }
}
