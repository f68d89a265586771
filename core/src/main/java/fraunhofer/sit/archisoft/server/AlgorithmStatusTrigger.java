/*
 * Runs as a scheduled Quartz job that emails administrators about license use and about how secure
 * the stored algorithms are. execute builds a Mail from the SMTP settings in the job data map. For
 * a volume license, it mails a warning when the counted bytes exceed the licensed volume. It then
 * rates every stored algorithm, at each redundancy index, that is used for timestamps or is the
 * current hash algorithm, and collects HTML table rows for both uses. The mail object and both row
 * strings are handed to Statistics.sendReport.
 */
package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.mail.Mail;
import fraunhofer.sit.archisoft.mail.PasswordAuthenticator;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.resources.ApplicationResources;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.ticket.xml.Ticket;
import fraunhofer.sit.archisoft.util.LicenseCounter;
import fraunhofer.sit.archisoft.util.TicketValidator;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.Validator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class AlgorithmStatusTrigger implements Job {

	/* ArchiSoftLogger */
	private Logger logger = LogManager.getLogger("server");
	/**
	 * These SMTP settings are reassigned from the job data map on every execute, so values given
	 * through the setters below are replaced before they are used.
	 */
	private String sMailSender;
	private String sSmtpHost;
	private Integer iSmtpPort;
	private String sSmtpSecurity;
	private PasswordAuthenticator smtpAuthenticator;

	/**
	 * Class for sending a Email
	 */
	private Mail mail;

	/**
	 * A quartz job that checks the license volume and reports the state of all algorithms in use
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		final JobDataMap dataMap = context.getJobDetail().getJobDataMap();
		sMailSender = (String) dataMap.get("mailSender");
		sSmtpHost = (String) dataMap.get("smtpHost");
		iSmtpPort = (Integer) dataMap.get("smtpPort");
		sSmtpSecurity = (String) dataMap.get("smtpSecurity");
		smtpAuthenticator = (PasswordAuthenticator) dataMap.get("smtpAuthenticator");
		
		// Reset on each run so that a mail object from an earlier execution is not reused when the
		// current settings are incomplete.
		mail = null;

		// A mailer is built only when sender and host are both present and the admin address
		// lookup returns non-null; otherwise mail stays null, the error below is logged, and the
		// run goes on without sending.
		if (sMailSender != null && sSmtpHost != null) {
			String[] recipients = Util.getAdminEmailAddresses();
			if (recipients != null) {
				mail = new Mail(sMailSender, recipients, sSmtpHost, iSmtpPort, sSmtpSecurity, smtpAuthenticator, logger);
			} else {
				logger.error("[AlgorithmStatusTrigger] No users registered in database with permission 'admin'!");
			}
		}
		if (mail == null) {
			logger.error("[AlgorithmStatusTrigger] Mail component could not be instantiated!");
		}
		// Any exception from here on is logged rather than rethrown, so a failing license or
		// algorithm check does not propagate to the scheduler.
		try {
			//check license
			ComponentConfigurator conf = ComponentConfigurator.getInstance();
			TicketValidator ticketValidator = conf.getTicketValidator();
			// license type 1: volume based license
			if (ticketValidator.getLicenseType() == 1){
				Ticket ticket = ticketValidator.getTicket();
				if (ticket != null){
					Long volume = ticket.getVolume();
					if (volume != null){
						//check license - compare the counted bytes with the licensed volume
						LicenseCounter counter = conf.getLicenseCounter();
						if (counter != null){
							// The test is strictly greater: a counter equal to the volume sends
							// nothing, while 1000001 counted bytes against a 1000000-byte volume
							// triggers the warning.
							if (counter.getCounter() > volume){
								String msg = ApplicationResources.getString("algorithmStatusTrigger.licenseInvalidHeader") + "\n";
								msg = msg + "\n\n";
								msg = msg + ApplicationResources.getString("algorithmStatusTrigger.licenseInvalidText1") + " " + counter.getCounter() + " bytes\n";
								msg = msg + ApplicationResources.getString("algorithmStatusTrigger.licenseInvalidText2") + " " + volume + " bytes\n\n";
								msg = msg + ApplicationResources.getString("algorithmStatusTrigger.licenseInvalidText3") + "\n\n";
								
								if(mail != null) {
									mail.sendMail(ApplicationResources.getString("algorithmStatusTrigger.licenseInvalidSubject"), msg);
								}
							}
						}
					}
				}
			}
			
			// iRed is the number of redundancy indices checked below; with 0 the inner loops never
			// run and both row strings stay empty.
			int iRed = conf.getRedundancy();
			Validator dsscValidator = conf.getDsscValidator();
			AlgorithmConfigurationProvider algConfProvider = conf.getAlgorithmConfigurationProvider();
			Locale locale = conf.getAdminLocale();
			Date currentDate = new Date();

			// Go through all algorithms
			Algorithm[] allAlg = DatabaseAccess.getAllAlgorithms();
			String timestampAlgs = "";
			String hashtreeAlgs = "";
			for (Algorithm a : allAlg) {
				AlgorithmSpec constr = new AlgorithmSpec();
				constr.addOid(a.getOid());
				if (a.getParameters() != null) {
					// Each parsed parameter name and integer value is added to the constraint, so
					// suitability is judged for the algorithm with its stored parameters, not by
					// OID alone.
					Hashtable<String, Integer> htb = Util.getParams4AlgConstraints(a.getParameters());
					Enumeration<String> key = htb.keys();
					Enumeration<Integer> value = htb.elements();
					while (key.hasMoreElements()) {
						constr.addParameter(key.nextElement().toString(), value.nextElement());
					}
				}
				// An algorithm used at several redundancy indices yields one row per index in each
				// table.
				for (int i = 0; i < iRed; i++) {
					if (DatabaseAccess.isAlgorithmUsedInTimestamp(a, i)) {
						// Check if the algorithm is suitable at the current date
						String name = "<td>" + algConfProvider.getNameByOID(a.getOid()) + " (" + a.getOid() + ")</td>";
						String status;
						// There are three outcomes: not suitable today gives "invalid"; suitable
						// today and still suitable the horizon's number of months ahead gives
						// "valid"; suitable today but not then gives "threatened". With a horizon
						// of 12, the second check uses the date one year from now.
						if (!dsscValidator.isAlgorithmSuitable(constr, currentDate)) {
							status = "<td class=\"invalid\">";
						} else {
							// Check if the algorithm is still suitable after the validity horizon
							Calendar cal = Calendar.getInstance();
							cal.setTime(currentDate);
							cal.add(Calendar.MONTH, conf.getAlgorithmValidityHorizon());
							if (dsscValidator.isAlgorithmSuitable(constr, cal.getTime())) {
								status = "<td class=\"valid\">";
							} else {
								status = "<td class=\"threatened\">";
							}
						}
						Date estimatedDate = dsscValidator.getValidityEnd(constr);
						String estimated = status + convertDate2String(estimatedDate, locale) + "</td>";
						
						timestampAlgs += "<tr>"+ name + estimated + "</tr>\n";
					}
					// This check is independent of the timestamp check above, so one algorithm can
					// appear in both tables for the same index.
					Long id = DatabaseAccess.getCurrentHashalgorithm(i).getAlgID();
					if (id == a.getAlgID()) {
						// Check if the algorithm is suitable at the current date
						String name = "<td>" + algConfProvider.getNameByOID(a.getOid()) + " (" + a.getOid() + ")</td>";
						String status;
						if (!dsscValidator.isAlgorithmSuitable(constr, currentDate)) {
							status = "<td class=\"invalid\">";
						} else {
							// Check if the algorithm is still suitable after the validity horizon
							Calendar cal = Calendar.getInstance();
							cal.setTime(currentDate);
							cal.add(Calendar.MONTH, conf.getAlgorithmValidityHorizon());
							if (dsscValidator.isAlgorithmSuitable(constr, cal.getTime())) {
								status = "<td class=\"valid\">";
							} else {
								status = "<td class=\"threatened\">";
							}
						}
						Date estimatedDate = dsscValidator.getValidityEnd(constr);
						String estimated = status + convertDate2String(estimatedDate, locale) + "</td>";
						
						hashtreeAlgs += "<tr>" + name + estimated + "</tr>\n";
					}
				}
			}
			// mail may still be null here when the mailer could not be built.
			Statistics.sendReport(mail, timestampAlgs, hashtreeAlgs);
		} catch (Exception e) {
			logger.error("[AlgorithmStatusTrigger] ", e);
		}
	}

	/**
	 * Returns null when the date or the locale is null. A German-language locale gives
	 * day.month.year, an English one year-month-day, and any other language falls back to
	 * Date.toString().
	 */
	private String convertDate2String(Date date, Locale locale) {

		if (date != null && locale != null) {
			// Only the language code is compared, so regional variants such as de_AT or en_GB
			// match as well.
			if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
				try {
					SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy");
					return dateF.format(date);
				} catch (Exception e) {
					return date.toString();
				}
			} else if (locale.getLanguage().equals(new Locale("en", "", "").getLanguage())) {
				try {
					SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd");
					return dateF.format(date);
				} catch (Exception e) {
					return date.toString();
				}
			}
		} else {
			return null;
		}

		return date.toString();
	}

	/**
	 * Sets the logger of this job.
	 * 
	 * @param logger
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Sets the mailSender
	 * 
	 * @param mailSender
	 */
	public void setMailSender(String mailSender) {
		sMailSender = mailSender;
	}

	/**
	 * Sets the SMTP host and its authenticator
	 * 
	 * @param smtpHost
	 * @param smtpAuthenticator
	 */
	public void setSmtpHost(String smtpHost, PasswordAuthenticator smtpAuthenticator) {
		// Only host and authenticator are set here; port and security have no setter and come only
		// from the job data map.
		sSmtpHost = smtpHost;
		this.smtpAuthenticator = smtpAuthenticator;
	}

}
