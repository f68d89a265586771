package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.mail.Mail;
import fraunhofer.sit.archisoft.mail.PasswordAuthenticator;
import fraunhofer.sit.archisoft.server.resources.ApplicationResources;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.util.TicketValidator;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;

/**
 * Scheduled job that validates the licence key and, if no other job is
 * running, starts the initial timestamp generator.
 * 
 */
public class TriggerActivity implements Job
{
  /**
   * Default logger. It can be replaced with setLogger when doJob is called directly.
   */
  private Logger logger = LogManager.getLogger("server");

  /**
   * Generates first timestamps
   */
  private InitialTimestampGenerator initialTimestampGenerator;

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

  /**
   * List of directories with ticket files
   */
  private List<File> lstTicketDirs;

  /*
   * (non-Javadoc)
   * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
   */
  public void execute(JobExecutionContext context) throws JobExecutionException
  {
    // get parameters from context
    JobDataMap dataMap = context.getJobDetail().getJobDataMap();
    // Quartz creates a new job instance for each firing by default, so the settings are read from
    // the job data map on every run rather than from the setters.
    initialTimestampGenerator = (InitialTimestampGenerator) dataMap.get("initialTimestampGenerator");
    sMailSender = (String) dataMap.get("mailSender");
    sSmtpHost = (String) dataMap.get("smtpHost");
    iSmtpPort = (Integer) dataMap.get("smtpPort");
    sSmtpSecurity = (String) dataMap.get("smtpSecurity");
    smtpAuthenticator = (PasswordAuthenticator) dataMap.get("smtpAuthenticator");
    lstTicketDirs = (List<File>) dataMap.get("ticketDirs");

    // The trigger's next fire time is passed on so the generator knows when the following run is
    // due.
    doJob(true, ((Trigger)dataMap.get("trigger")).getNextFireTime());
  }

  /**
   * Executes this scheduled job
   */
  public void doJob(boolean startInitialTimestamping, Date nextDate)
  {
    /*
     * If the user wants to be notified in case of errors occuring during
     * the regular execution of ArchiSoft, we have to instantiate the mail
     * bean
     */
    if (sMailSender != null && sSmtpHost != null)
    {
      // Mail is only attempted when both sender and host are set and at least one admin address
      // exists.
      String recipients[] = Util.getAdminEmailAddresses();
      if (recipients != null)
      {
        mail = new Mail(sMailSender, recipients, sSmtpHost, iSmtpPort, sSmtpSecurity, smtpAuthenticator, logger);
      }
      else
        error("No users registered in database with permission 'admin'!!!");
    }

    if (mail == null)
    {
      error("Mail component could not be instantiated!!!");
    }

    /*
     * Check machine-based licence key.
     */
    TicketValidator ticketVal = new TicketValidator();
    // The licence check comes first. With no valid ticket the generator is never started and only
    // an error and a mail are issued.
    boolean ticketValid = ticketVal.validate(lstTicketDirs);
    if (!ticketValid)
    {
      error("No valid licence key found! Trigger activity aborted!!!");
      if (mail != null)
      {
        String msg = ApplicationResources.getString("triggerActivity.ticketInvalid");
        mail.sendMail(ApplicationResources.getString("triggerActivity.ticketInvalid.header"), msg);
      }
    }
    else
    {
      try
      {
        /*
         * Otherwise, start the initial timestamp generator.
         */
        if (BaseActivity.isJobRunning())
        {
          debug("Cannot execute trigger, since another job is currently running.");
        }
        else if (startInitialTimestamping)
        {
          info("Initial timestamp generator will be started.");
          initialTimestampGenerator.generateInitialTimestamp(nextDate);
        }
      }
      catch (Exception e)
      {
        error("Error while executing trigger..." + e.getMessage());
        if (mail != null)
        {
          String msg = ApplicationResources.getString("triggerActivity.internalError") + ": " + e.getMessage();
          mail.sendMail(ApplicationResources.getString("triggerActivity.internalError.header"), msg);
        }
      }
    }
  }

  /**
   * Injects the initial timestamp generator
   * 
   * @param initTspGen Initial timestamp generator
   */
  public void setInitialTimestampGenerator(InitialTimestampGenerator initTspGen)
  {
    initialTimestampGenerator = initTspGen;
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

  /**
   * Sets the ticket directory 
   * 
   * @param lstTicketDirs The list of directories to set
   */
  public void setTicketDirs(List<File> lstTicketDirs)
  {
    this.lstTicketDirs = lstTicketDirs;
  }

  /**
   * Sends a string message to the console (if <code>logger</code> is null) or 
   * the logger
   * 
   * @param s Message to be sent
   */
  private void info(String s)
  {
    if (logger == null)
    {
      System.out.println("[TriggerActivity] " + s);
    }
    else
    {
      logger.info("[TriggerActivity] " + s);
    }
  }

  /**
   * Sends an error message to the console (if <code>logger</code> 
   * is null) or the logger
   * 
   * @param s Message to be sent
   */
  private void error(String s)
  {
    if (logger == null)
    {
      System.out.println("[TriggerActivity] " + s);
    }
    else
    {
      logger.error("[TriggerActivity] " + s);
    }
  }

  /**
   * Sends a string message for debugging to the console (if <code>logger</code> 
   * is null) or the logger
   * 
   * @param s Message to be sent
   */
  private void debug(String s)
  {
    if (logger == null)
    {
      System.out.println("[TriggerActivity] " + s);
    }
    else
    {
      logger.debug("[TriggerActivity] " + s);
    }
  }
}
