package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.mail.Mail;
import fraunhofer.sit.archisoft.mail.PasswordAuthenticator;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.util.LicenseCounter;

import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * This class resets the licence counter for the volume control and moves its
 * licence period forward by one year.
 * 
 *
 */
public class VolumeWatch implements Job
{
  private Logger logger = LogManager.getLogger("server");

  /**
   * Contains sender for e-mails sent by this watch
   */
  private String sMailSender;

  /**
   * Contains host name of smtp server
   */
  private String sSmtpHost;

  /**
   * The port to be used (optional)
   */
  private Integer iSmtpPort;

  /**
   * The protocol to be used, one of ["SSL/TLS" | "STARTTLS" | empty character sequence]
   * Determines if tunneled SSL/TLS, STARTTLS or no secure socket connection shall 
   * be used. (Optional)
   */
  private String sSmtpSecurity;

  /**
   * The password authenticator for sending emails (optional)
   */
  private PasswordAuthenticator smtpAuthenticator;

  /**
   * Contains mail component
   */
  private Mail mail;

  /*
   * (non-Javadoc)
   * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
   */
  public void execute(JobExecutionContext context) throws JobExecutionException
  {
    // get parameters from context
    JobDataMap dataMap = context.getJobDetail().getJobDataMap();
    sMailSender = (String) dataMap.get("mailSender");
    sSmtpHost = (String) dataMap.get("smtpHost");
    iSmtpPort = (Integer) dataMap.get("smtpPort");
    sSmtpSecurity = (String) dataMap.get("smtpSecurity");
    smtpAuthenticator = (PasswordAuthenticator) dataMap.get("smtpAuthenticator");

    /*
     * If the user wants to be notified in case of errors occuring during
     * the regular execution of ArchiSoft, we have to instantiate the mail
     * bean
     */
    mail = null;
    if (sMailSender != null && sSmtpHost != null)
    {
      String recipients[] = Util.getAdminEmailAddresses();
      if (recipients != null)
      {
        mail = new Mail(sMailSender, recipients, sSmtpHost, iSmtpPort, sSmtpSecurity, smtpAuthenticator, logger);
      }
      else
        logger.error("[AlgorithmStatusTrigger] No users registered in database with permission 'admin'!");
    }

    if (mail == null)
    {
      logger.error("[AlgorithmStatusTrigger] Mail component could not be instantiated!");
    }

    try
    {
      /*
       * Reset the counter and start the next licence period.
       */
      ComponentConfigurator cc = ComponentConfigurator.getInstance();
      LicenseCounter counter = cc.getLicenseCounter();
      // Without a licence counter there is nothing to reset and the run ends silently.
      if (counter != null)
      {
        counter.setParent(counter);
        // The usage count restarts at zero for the new period.
        counter.setCounter(0l);

        // The new period starts where the old one ended. If there is no end yet, the old start is
        // kept.
        if (counter.getEnd() != null)
          counter.setStart(counter.getEnd());

        // The end becomes start plus one calendar year, for example start S and old end E become
        // start E and end E plus one year. With no start, the end is left unchanged.
        if (counter.getStart() != null)
        {
          Calendar end = Calendar.getInstance();
          end.setTime(counter.getStart());
          end.add(Calendar.YEAR, 1);
          counter.setEnd(end.getTime());
        }

        // Persists the counter. Any failure up to this point is only logged below, and the
        // in-memory counter may already be changed.
        counter.serialize();
      }
    }
    catch (Exception e)
    {
      logger.error("[VolumeWatch] ", e);
    }
  }

  /**
   * Injects the logger
   * 
   * @param logger Logger to inject
   */
  public void setLogger(Logger logger)
  {
    this.logger = logger;
  }

  /**
   * Sets the mail sender
   * 
   * @param mailSender The mail sender to set
   */
  public void setMailSender(String mailSender)
  {
    sMailSender = mailSender;
  }

  /**
   * Sets the SMTP server settings
   * 
   * @param smtpHost The hostname to set
   */
  public void setSmtpHost(String smtpHost, Integer smtpPort, String smtpSecurity, PasswordAuthenticator smtpAuthenticator)
  {
    sSmtpHost = smtpHost;
    iSmtpPort = smtpPort;
    sSmtpSecurity = smtpSecurity;
    this.smtpAuthenticator = smtpAuthenticator;
  }
}
