/*
 * Checked exception signalling that no valid licence is present; the constructors add no state and
 * only forward an optional message and cause to Exception.
 */
package fraunhofer.sit.archisoft.server.exception;

public class NoValidLicenceException extends Exception
{
  private static final long serialVersionUID = -1679709342332662583L;

  public NoValidLicenceException()
  {
    
  }

  public NoValidLicenceException(final String message)
  {
    super(message);
  }

  public NoValidLicenceException(final String message, final Throwable cause)
  {
    super(message, cause);
  }

  public NoValidLicenceException(Throwable cause)
  {
    super(cause);
  }
}
