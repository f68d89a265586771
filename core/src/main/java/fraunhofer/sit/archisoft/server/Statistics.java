/*
 * Keeps process-wide counters for a status report. Callers raise the interval counters through the
 * synchronized increase methods, while each total getter reloads its figure from the database on
 * every call. sendReport copies the interval counters under the class lock and builds a German
 * HTML report from the totals, those copies and algorithm rows passed in by the caller. It mails
 * the report, then subtracts the copied values, so counts added while the report was being built
 * carry over into the next period. The reset methods zero a counter outright and do not take the
 * lock.
 */
package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.mail.Mail;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Statistics
{
	
	/*------------------------------------------------------------------------
	 * Membervariable
	 *------------------------------------------------------------------------
	 */
	private static long numberOfDocumentsInterval = 0;	

	/**
	 * Each interval counter is raised by its increase method and lowered by sendReport by the
	 * amount it reported, so it counts events since the last report or reset.
	 */
	private static long numberOfEvidenceRecordsInterval = 0;	

	private static long numberOfTimestampsInterval = 0;	
	
	private static long numberOfAccessInterval = 0;	
	
	/**
	 * The total fields only cache the last value loaded by their getters; reading them directly
	 * gives whatever the previous database query returned.
	 */
	private static long numberOfTimestampsInTotal = 0;	
	
	private static long numberOfEvidenceRecordsInTotal = 0;

	private static long numberOfEvidenceRecordsWithoutTimestampInTotal = 0;

	private static long numberOfExpiredEvidenceRecordsInTotal = 0;

	private static long numberOfDocumentsInTotal = 0;	
	
	/**
	 * Start of the reporting period, shown in the "Seit dem" heading; set at class load and moved
	 * to the report time after each mail is sent.
	 */
	private static Date dateOfLastStatisticReport = new Date();
	
	
	/*------------------------------------------------------------------------
	 * Methoden
	 *------------------------------------------------------------------------
	 */
	public static long getNumberOfDocumentsInterval()
	{
		return numberOfDocumentsInterval;
	}

	/**
	 * A static synchronized method locks Statistics.class, the same lock as the blocks in
	 * sendReport, so an increment cannot fall between the snapshot and the subtraction. A negative
	 * inc lowers the counter.
	 */
	public static synchronized void increaseNumberOfDocumentsInterval(long inc)
	{
		numberOfDocumentsInterval += inc;
	}
	
	/**
	 * Drops any count not yet reported, unlike sendReport, which removes only the amount it
	 * reported.
	 */
	public static void resetNumberOfDocumentsInterval()
	{
		numberOfDocumentsInterval = 0;
	}
	
	public static long getNumberOfEvidenceRecordsInterval()
	{
		return numberOfEvidenceRecordsInterval;
	}
	
	public static synchronized void increaseNumberOfEvidenceRecordsInterval(long inc)
	{
		numberOfEvidenceRecordsInterval += inc;
	}
	
	public static void resetNumberOfEvidenceRecordsInterval()
	{
		numberOfEvidenceRecordsInterval = 0;
	}
	
	public static long getNumberOfTimestampsInterval()
	{
		return numberOfTimestampsInterval;
	}

	public static synchronized void increaseNumberOfTimestampsInterval(long inc)
	{
		numberOfTimestampsInterval += inc;
	}
	
	public static void resetNumberOfTimestampsInterval()
	{
		numberOfTimestampsInterval = 0;
	}
	

	public static long getNumberOfAccessInterval()
	{
		return numberOfAccessInterval;
	}

	public static synchronized void increaseNumberOfAccessInterval(long inc)
	{
		numberOfAccessInterval += inc;
	}
	
	public static void resetNumberOfAccessInterval()
	{
		numberOfAccessInterval = 0;
	}
	
	/**
	 * Every call runs a database query; sendReport calls each total getter once per report.
	 */
	public static long getNumberOfTimestampsInTotal()
	{
		//wird aus DB neu geladen
		numberOfTimestampsInTotal = DatabaseAccess.getNumberOfTimestamps();
		return numberOfTimestampsInTotal;	
	}

	public static long getNumberOfEvidenceRecordsInTotal()
	{
		//wird aus DB neu geladen
		numberOfEvidenceRecordsInTotal = DatabaseAccess.getNumberEDocs();
		return numberOfEvidenceRecordsInTotal;
	}

	public static long getNumberOfEvidenceRecordsWithoutTimestampInTotal()
	{
		//wird aus DB neu geladen
		numberOfEvidenceRecordsWithoutTimestampInTotal = DatabaseAccess.getNumberEDocsWithoutInitialTimestamp();
		return numberOfEvidenceRecordsWithoutTimestampInTotal;
	}

	public static long getNumberOfExpiredEvidenceRecordsInTotal()
	{
		//wird aus DB neu geladen
		numberOfExpiredEvidenceRecordsInTotal = DatabaseAccess.getNumberOfExpiredERecords();
		return numberOfExpiredEvidenceRecordsInTotal;
	}
	
	public static long getNumberOfDocumentsInTotal()
	{
		//wird aus DB neu geladen
		numberOfDocumentsInTotal = DatabaseAccess.getNumberDocuments();
		return numberOfDocumentsInTotal;
	}
	
	/*------------------------------------------------------------------------------
	 * sendReport
	 */
	public static void sendReport(Mail mail, String timestampAlgs, String hashtreeAlgs)
	{
		// Taken before the mail is built so the same instant is both the report date and the start
		// of the next period.
		Date now = new Date();
		long documentsInterval, evidenceRecordsInterval, timestampsInterval, accessInterval;
		// The four counters are read under one lock so they form a consistent set for this report.
		synchronized(Statistics.class)
		{
			documentsInterval = numberOfDocumentsInterval;
			evidenceRecordsInterval = numberOfEvidenceRecordsInterval;
			timestampsInterval = numberOfTimestampsInterval;
			accessInterval = numberOfAccessInterval;
		}
		
		// timestampAlgs and hashtreeAlgs are inserted verbatim inside the tables, so callers pass
		// ready-made row markup; a null argument appears as the text "null".
		String msg = "<html>" + 
		"<head>" +
		"\t<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">" + 
		"\t<style>" +
		"\tbody {" +
		"\t\tbackground-color:#ffffff;" + 
		"\t}" + 
		"\th2 {" +
		"\t\tcolor:#FF9F00;   /* Farbe orange */" + 
		"\t\tfont-size:28pt;" + 
		"\t\tfont-family:arial, sans-serif;" +
		"\t}" + 
		"\tp {" +
		"\t\tfont-size:12pt;" + 
		"\t\tfont-family:arial, sans-serif;" +
		"\t\tmargin-left: 30px;" + 
		"\t}" + 
		"\ttable {" +
		"\t\tfont-size:12pt;" +
		"\t\tfont-family:arial, sans-serif;" +
		"\t\tborder-collapse: collapse;" +
		"\t\twidth: 75%;" +
		"\t}" +
		"\tth, td {" +
		"\t\tborder-bottom: 1px solid #ddd;" +
		"\t\tpadding: 8px;" +
		"\t}" +
		"\t.tablehead {" +
		"\t\tbackground-color: #dddddd;" +
		"\t\tfont-weight: bold;" +
		"\t}" +
		"\t.spacer {" +
		"\t\tpadding: 15px;" +
		"\t}" +
		"\t.bold {" +
		"\t\tfont-weight: bold;" +
		"\t}" +
		"\t.header {" +
		"\t\tcolor:#FF9F00;   /* Farbe orange */" +
		"\t\tfont-size:20pt;" + 
		"\t\tfont-family:arial, sans-serif;" +
		"\t\t" +
		"\t\tborder-bottom: 0px;" +
		"\t}" +
		"\t.valid {" +
		"\t\tcolor: #00cc00; /*gruen*/" +
		"\t}" +
		"\t.threatened {" +
		"\t\tcolor:#FF9F00;   /* Farbe orange */" +
		"\t}" +
		"\t.invalid {" +
		"\t\tcolor: #ff3300; /*rot*/" +
		"\t}" +
		"</style>" +
		"</head>" + 
		"<body>" +
		"\t<center><h2>ArchiSoft Statusbericht</h2></center>" +
		"\t<center><p>" + 
		"\t\t<b>Datum: " + convertDate2String(now) + "</b>" + 
		"\t\t<br/>" +
		"\t</p></center>" + 
		"\t<p>" +
		"\t<center>" +
		"\t\t<table>" + 
		"\t\t\t<tr>" +
		"\t\t\t\t<td colspan=\"2\" class=\"header\">Algorithmen</td>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td colspan=\"2\" class=\"spacer\"/>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" + 
		"\t\t\t\t<td colspan=\"2\" class=\"tablehead\">Aktuell verwendete Algorithmen in Zeitstempeln:</td>" + 
		"\t\t\t</tr>" +
		"\t\t\t<tr>" + 
		"\t\t\t\t<td class=\"bold\">Bezeichner</td>" + 
		"\t\t\t\t<td class=\"bold\">G\u00fcltig bis:</td>" +
		"\t\t\t</tr>" + 
				timestampAlgs +
		"\t\t\t<tr>" +
		"\t\t\t\t<td colspan=\"2\" class=\"spacer\"/>" +
		"\t\t\t</tr>" +
		"\t\t\t\t\t\t<tr>" +
		"\t\t\t\t<td colspan=\"3\" class=\"tablehead\">Aktuell verwendete Hashbaum-Algorithmen:</td>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" + 
		"\t\t\t\t<td class=\"bold\">Bezeichner</td>" + 
		"\t\t\t\t<td class=\"bold\">G\u00fcltig bis:</td>" +
		"\t\t\t</tr>" + 
		hashtreeAlgs +
		"\t\t\t\t</table>" +
		"\t</center></p>" +
		"<br/><br/>" + 
		"<p>" +
		"\t<center>" +
		"\t\t<table>" + 
		"\t\t\t<tr>" +
		"\t\t\t\t<td colspan=\"2\" class=\"header\">Statistik</td>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td colspan=\"2\" class=\"spacer\"/>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td colspan=\"3\" class=\"tablehead\">Insgesamt:</td>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td>Anzahl der Hashb\u00e4ume (= Anzahl der Zeitstempel):</td>" +
		"\t\t\t\t<td colspan=\"2\">" + getNumberOfTimestampsInTotal() + "</td>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td>Anzahl der Evidence Records:</td>" +
		"\t\t\t\t<td>" + getNumberOfEvidenceRecordsInTotal() + "</td>" +
		"\t\t\t\t<td>(davon ohne Zeitstempel: " + getNumberOfEvidenceRecordsWithoutTimestampInTotal() + ")</td>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td>Evidence Records mit beendeter Beweiswerterhaltung:</td>" +
		"\t\t\t\t<td colspan=\"2\">" + getNumberOfExpiredEvidenceRecordsInTotal() + "</td>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td>Anzahl der registrierten Dokumente:</td>" +
		"\t\t\t\t<td colspan=\"2\">" + getNumberOfDocumentsInTotal() + "</td>" +
		"\t\t\t\t\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td colspan=\"2\" class=\"spacer\"/>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td colspan=\"3\" class=\"tablehead\">Seit dem " + convertDate2String(dateOfLastStatisticReport) + ":</td>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td>Anzahl der neu registrieren Dokumente:</td>" +
		"\t\t\t\t<td>" + documentsInterval + "</td>" +
		"\t\t\t\t<td>(Evidence Records: " + evidenceRecordsInterval + ")</td>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td>Eingeholte Zeitstempel:</td>" +
		"\t\t\t\t<td colspan=\"2\">" + timestampsInterval + "</td>" +
		"\t\t\t</tr>" +
		"\t\t\t<tr>" +
		"\t\t\t\t<td>Zugriffe auf das System:</td>" +
		"\t\t\t\t<td colspan=\"2\">" + accessInterval + "</td>" +
		"\t\t\t</tr>" +
		"\t\t</table>" +
		"\t</center></p>" +
		"</body></html>";
		
		// If this call throws, the subtraction below never runs, so the counters keep their full
		// values and the next report includes them again.
		mail.sendHTMLMail("ArchiSoft-Statusbericht", msg);
		
		// reset statistic
		dateOfLastStatisticReport = now;
		// Subtracting the snapshot instead of zeroing keeps later increments: if 10 documents were
		// reported and 3 more arrived during mailing, 13 - 10 leaves 3 for the next report.
		synchronized(Statistics.class)
		{
			numberOfAccessInterval -= accessInterval;
			numberOfDocumentsInterval -= documentsInterval;
			numberOfEvidenceRecordsInterval -= evidenceRecordsInterval;
			numberOfTimestampsInterval -= timestampsInterval;
		}
	}
	
	//	convertDate2String --------------------------------------------------------
	/**
	 * Formats a date as dd.MM.yyyy.
	 * 
	 * @param date
	 *            date to format
	 * @return the formatted date, or null if date is null
	 */
	private static String convertDate2String(Date date)
	{
		// A null date returns null, which concatenation turns into the text "null" in the report.
		if(date != null)
		{
			try
			{
				// A fresh formatter per call keeps its state local, since SimpleDateFormat
				// instances are not thread-safe; the pattern gives day and month with two digits
				// each and the year with four, separated by dots.
				SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy");
				return dateF.format(date);
			}
			catch(Exception e)
			{
				// Falls back to Date.toString if formatting throws, so the report still shows a
				// date.
				return date.toString();
			}
		}
		else
			return null;
	}	
}
