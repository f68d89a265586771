/*
 * Checked exception for hash-tree failures; each constructor only passes an optional message and
 * cause on to Exception.
 */
package fraunhofer.sit.archisoft.server.exception;

public class HashTreeException extends Exception
{
  private static final long serialVersionUID = -1679709342332662583L;

  public HashTreeException()
  {
    
  }

  public HashTreeException(final String message)
  {
    super(message);
  }

  public HashTreeException(final String message, final Throwable cause)
  {
    super(message, cause);
  }

  public HashTreeException(Throwable cause)
  {
    super(cause);
  }
}
