/*
 * Sends one plain-text or HTML message to each configured recipient over SMTP using JavaMail. The
 * constructor stores the sender, recipients, server, port, security mode, an optional
 * authenticator and an optional logger through the setters. The two send methods read these fields
 * on every pass of their loop. For each recipient they build a new Properties set, Session and
 * MimeMessage, and the security string picks plain SMTP, SMTP with STARTTLS, or SMTPS with an
 * explicitly opened Transport. Failures are caught per recipient, so one bad address or refused
 * connection is logged and the loop moves on to the next recipient.
 */
package fraunhofer.sit.archisoft.mail;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.logging.log4j.Logger;

/**
 * Holds no connection between calls: every send builds its session from the current field values,
 * so a setter call takes effect on the next send.
 */
public class Mail {

    /**
     * Sender address. It is parsed again by InternetAddress for every message, so a malformed
     * value makes each recipient fail in turn.
     */
    private String sFrom;
    /**
     * Recipient addresses. Each entry gets its own message, with only that address in the To
     * header.
     */
    private String[] sTo;
    private String smtpServer;
    /**
     * Converted to a string property for plain and STARTTLS sending and unboxed for the explicit
     * SMTPS connect. A null port makes each send fail inside the try.
     */
    private Integer smtpPort;
    /**
     * Matched case-insensitively against "none", "starttls" and "ssl/tls". Any other value matches
     * no branch, so no message is sent for that recipient.
     */
    private String smtpSecurity;
    /**
     * Optional. When non-null it is handed to the Session and turns on SMTP authentication. In
     * SMTPS mode its username and password are also passed to connect.
     */
    private PasswordAuthenticator smtpAuthenticator;

    /**
     * Optional. When null, send errors go to standard output with only the exception message.
     */
    private Logger logger;

    /**
     * Fields are assigned through the setters with no checks, so nulls are accepted here and only
     * show up when a send runs.
     */
    public Mail(String sFrom, String[] sTo, String smtpServer, Integer smtpPort, String smtpSecurity,
            PasswordAuthenticator smtpAuthenticator, Logger logger) {

        setSFrom(sFrom);
        setRecipients(sTo);
        setSMTPServer(smtpServer);
        setSMTPPort(smtpPort);
        setSMTPSecurity(smtpSecurity);
        setSMTPAuthenticator(smtpAuthenticator);
        setLogger(logger);
    }

    public void setLogger(Logger logger) {

        this.logger = logger;
    }

    /**
     * Keeps the caller's array itself, so later edits to that array change who the next send
     * reaches.
     */
    public void setRecipients(String[] sTo) {

        this.sTo = sTo;
    }

    public void setSFrom(String sFrom) {

        this.sFrom = sFrom;
    }

    public void setSMTPServer(String smtpServer) {

        this.smtpServer = smtpServer;
    }

    public void setSMTPPort(Integer smtpPort) {

        this.smtpPort = smtpPort;
    }

    public void setSMTPSecurity(String smtpSecurity) {

        this.smtpSecurity = smtpSecurity;
    }

    public void setSMTPAuthenticator(PasswordAuthenticator smtpAuthenticator) {

        this.smtpAuthenticator = smtpAuthenticator;
    }

    /**
     * Returns the stored array, not a copy.
     */
    public String[] getRecipients() {

        return sTo;
    }

    public String getSFrom() {

        return sFrom;
    }

    public String getSMTPServer() {

        return smtpServer;
    }

    public Integer getSMTPPort() {

        return smtpPort;
    }

    public String getSMTPSecurity() {

        return smtpSecurity;
    }

    /**
     * Sends a plain text mail to each recipient separately.
     * 
     * @param sSubject
     * @param sMessage
     */
    public void sendMail(String sSubject, String sMessage) {

        System.out.println("1");
        // The recipient array must be non-null: its length is read outside any try, so a null
        // array throws out of the method instead of being logged. For example, with three
        // recipients where the second address cannot be parsed, the first and third are still
        // sent.
        for (int i = 0; i < this.sTo.length; i++) {
            // All work for one recipient sits in this try, so the catch below turns any failure,
            // including a null security mode, into a log entry and the loop continues.
            try {

                // Lower-casing first makes "NONE" or "None" take this branch too.
                if (smtpSecurity.toLowerCase().equals("none")) {

                    // set SMTP Host and port
                    Properties props = new Properties();
                    // JavaMail reads host and port from these string properties, which is why the
                    // port goes through toString.
                    props.put("mail.smtp.host", smtpServer);
                    props.put("mail.smtp.port", smtpPort.toString());
                    // mail.debug makes JavaMail print the protocol exchange for every message
                    // sent.
                    props.put("mail.debug", "true");

                    // mail.smtp.auth tells the SMTP transport to log in, using the authenticator
                    // handed to the Session below.
                    if (smtpAuthenticator != null) {
                        // The logger is null-checked in this branch, as in the catch block.
                        if (logger != null)
                            logger.info("smtpAuthenticator != null");
                        props.put("mail.smtp.auth", "true");
                    }

                    // A fresh Session is made per recipient, so properties never carry over
                    // between loop passes.
                    Session oMailSession = null;
                    if (smtpAuthenticator != null)
                        oMailSession = Session.getInstance(props, smtpAuthenticator);
                    else {
                        if (logger != null)
                            logger.info("smtpAutzhenticator is null");
                        oMailSession = Session.getInstance(props);
                    }

                    // create an SMTP mail message
                    Message aMsg = new MimeMessage(oMailSession);
                    Address fromAddress = new InternetAddress(sFrom);
                    aMsg.setFrom(fromAddress);
                    // A single-entry array, so each recipient sees only their own address.
                    InternetAddress[] toAddress = new InternetAddress[1];
                    toAddress[0] = new InternetAddress(this.sTo[i]);
                    aMsg.setRecipients(Message.RecipientType.TO, toAddress);
                    aMsg.setSubject(sSubject);
                    // Sends sMessage unchanged as the single text/plain body.
                    aMsg.setContent(sMessage, "text/plain");
                    // The static Transport.send opens a connection from the session properties,
                    // sends this one message and closes the connection.
                    Transport.send(aMsg);
                } else if (smtpSecurity.toLowerCase().equals("starttls")) {

                    // set TLS properties
                    Properties props = new Properties();
                    props.put("mail.smtp.host", smtpServer);
                    props.put("mail.smtp.port", smtpPort.toString());
                    props.put("mail.debug", "true");
                    props.put("mail.smtp.starttls.enable", new Boolean(true));

                    if (smtpAuthenticator != null)
                        props.put("mail.smtp.auth", "true");

                    Session oMailSession = null;
                    if (smtpAuthenticator != null)
                        oMailSession = Session.getInstance(props, smtpAuthenticator);
                    else
                        oMailSession = Session.getInstance(props);

                    // create an SMTP mail message
                    Message aMsg = new MimeMessage(oMailSession);
                    Address fromAddress = new InternetAddress(sFrom);
                    aMsg.setFrom(fromAddress);
                    InternetAddress[] toAddress = new InternetAddress[1];
                    toAddress[0] = new InternetAddress(this.sTo[i]);
                    aMsg.setRecipients(Message.RecipientType.TO, toAddress);
                    aMsg.setSubject(sSubject);
                    aMsg.setContent(sMessage, "text/plain");
                    Transport.send(aMsg);
                } else if (smtpSecurity.toLowerCase().equals("ssl/tls")) {

                    // set SSL properties
                    Properties props = new Properties();
                    // These configure the "smtps" protocol, and connect below passes host and port
                    // again explicitly.
                    props.put("mail.smtps.host", smtpServer);
                    props.put("mail.smtps.port", smtpPort.toString());
                    props.put("mail.debug", "true");

                    // Read only by the smtps transport. The credentials are also passed directly
                    // to connect below.
                    if (smtpAuthenticator != null)
                        props.put("mail.smtps.auth", "true");

                    Session oMailSession = null;
                    if (smtpAuthenticator != null)
                        oMailSession = Session.getInstance(props, smtpAuthenticator);
                    else
                        oMailSession = Session.getInstance(props);

                    // create an SMTP mail message
                    Message aMsg = new MimeMessage(oMailSession);
                    Address fromAddress = new InternetAddress(sFrom);
                    aMsg.setFrom(fromAddress);
                    InternetAddress[] toAddress = new InternetAddress[1];
                    toAddress[0] = new InternetAddress(this.sTo[i]);
                    aMsg.setRecipients(Message.RecipientType.TO, toAddress);
                    aMsg.setSubject(sSubject);
                    aMsg.setContent(sMessage, "text/plain");
                    // Unlike the other branches, this one opens the transport itself so that host,
                    // port and credentials are given explicitly.
                    Transport t = oMailSession.getTransport("smtps");
                    try {
                        // Without an authenticator, null user and password are passed, so the
                        // connection is made without logging in.
                        if (smtpAuthenticator == null)
                            t.connect(smtpServer, smtpPort, null, null);
                        else
                            t.connect(smtpServer, smtpPort, smtpAuthenticator.getUsername(), smtpAuthenticator
                                    .getPassword());
                        // getAllRecipients returns just the one To address set above.
                        t.sendMessage(aMsg, aMsg.getAllRecipients());
                    } finally {
                        // Close runs in a finally block, so it also runs when connect or send
                        // throws.
                        t.close();
                    }

                }

            } catch (Exception e) {

                // With a logger the full stack trace is recorded. Without one only the exception
                // message is printed.
                if (logger != null)
                    logger.error("[Mail] Error when sending an email: ", e);
                else
                    System.out.println("[Mail] Error when sending an email: " + e.getMessage());

            }
        }

    }
    
    
    /**
     * Sends an HTML mail to each recipient separately.
     * 
     * @param sSubject
     * @param sMessage
     */
    public void sendHTMLMail(String sSubject, String sMessage) {

    	System.out.println("1");
    	// Same per-recipient loop, branch choice and error handling as sendMail. Only the content
    	// type of the body differs.
    	for (int i = 0; i < this.sTo.length; i++) {
            try {

                // Properties and transport for each security mode match sendMail exactly.
                if (smtpSecurity.toLowerCase().equals("none")) {

                    // set SMTP Host and port
                    Properties props = new Properties();
                    props.put("mail.smtp.host", smtpServer);
                    props.put("mail.smtp.port", smtpPort.toString());
                    props.put("mail.debug", "true");

                    if (smtpAuthenticator != null) {
                        if (logger != null)
                            logger.info("smtpAuthenticator != null");
                        props.put("mail.smtp.auth", "true");
                    }

                    Session oMailSession = null;
                    if (smtpAuthenticator != null)
                        oMailSession = Session.getInstance(props, smtpAuthenticator);
                    else {
                        if (logger != null)
                            logger.info("smtpAutzhenticator is null");
                        oMailSession = Session.getInstance(props);
                    }

                    // create an SMTP mail message
                    Message aMsg = new MimeMessage(oMailSession);
                    Address fromAddress = new InternetAddress(sFrom);
                    aMsg.setFrom(fromAddress);
                    InternetAddress[] toAddress = new InternetAddress[1];
                    toAddress[0] = new InternetAddress(this.sTo[i]);
                    aMsg.setRecipients(Message.RecipientType.TO, toAddress);
                    aMsg.setSubject(sSubject);
                    // text/html makes mail clients render sMessage as HTML. No plain-text
                    // alternative part is added.
                    aMsg.setContent(sMessage, "text/html");
                    Transport.send(aMsg);
                } else if (smtpSecurity.toLowerCase().equals("starttls")) {

                    // set TLS properties
                    Properties props = new Properties();
                    props.put("mail.smtp.host", smtpServer);
                    props.put("mail.smtp.port", smtpPort.toString());
                    props.put("mail.debug", "true");
                    props.put("mail.smtp.starttls.enable", new Boolean(true));

                    if (smtpAuthenticator != null)
                        props.put("mail.smtp.auth", "true");

                    Session oMailSession = null;
                    if (smtpAuthenticator != null)
                        oMailSession = Session.getInstance(props, smtpAuthenticator);
                    else
                        oMailSession = Session.getInstance(props);

                    // create an SMTP mail message
                    Message aMsg = new MimeMessage(oMailSession);
                    Address fromAddress = new InternetAddress(sFrom);
                    aMsg.setFrom(fromAddress);
                    InternetAddress[] toAddress = new InternetAddress[1];
                    toAddress[0] = new InternetAddress(this.sTo[i]);
                    aMsg.setRecipients(Message.RecipientType.TO, toAddress);
                    aMsg.setSubject(sSubject);
                    aMsg.setContent(sMessage, "text/html");
                    Transport.send(aMsg);
                } else if (smtpSecurity.toLowerCase().equals("ssl/tls")) {

                    // set SSL properties
                    Properties props = new Properties();
                    props.put("mail.smtps.host", smtpServer);
                    props.put("mail.smtps.port", smtpPort.toString());
                    props.put("mail.debug", "true");

                    if (smtpAuthenticator != null)
                        props.put("mail.smtps.auth", "true");

                    Session oMailSession = null;
                    if (smtpAuthenticator != null)
                        oMailSession = Session.getInstance(props, smtpAuthenticator);
                    else
                        oMailSession = Session.getInstance(props);

                    // create an SMTP mail message
                    Message aMsg = new MimeMessage(oMailSession);
                    Address fromAddress = new InternetAddress(sFrom);
                    aMsg.setFrom(fromAddress);
                    InternetAddress[] toAddress = new InternetAddress[1];
                    toAddress[0] = new InternetAddress(this.sTo[i]);
                    aMsg.setRecipients(Message.RecipientType.TO, toAddress);
                    aMsg.setSubject(sSubject);
                    aMsg.setContent(sMessage, "text/html");
                    // Explicit SMTPS connect with host, port and credentials, as in sendMail.
                    Transport t = oMailSession.getTransport("smtps");
                    try {
                        if (smtpAuthenticator == null)
                            t.connect(smtpServer, smtpPort, null, null);
                        else
                            t.connect(smtpServer, smtpPort, smtpAuthenticator.getUsername(), smtpAuthenticator
                                    .getPassword());
                        t.sendMessage(aMsg, aMsg.getAllRecipients());
                    } finally {
                        t.close();
                    }

                }

            } catch (Exception e) {

                if (logger != null)
                    logger.error("[Mail] Error when sending an email: ", e);
                else
                    System.out.println("[Mail] Error when sending an email: " + e.getMessage());

            }
        }

    }
}
