package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.mail.Mail;
import fraunhofer.sit.archisoft.mail.PasswordAuthenticator;
import fraunhofer.sit.archisoft.ola.ArchiveObject;
import fraunhofer.sit.archisoft.server.exception.ServerException;
import fraunhofer.sit.archisoft.server.mbeans.MonitorAgent;
import fraunhofer.sit.archisoft.server.mbeans.MonitorConfigurator;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.util.TimestampUtil;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;
import fraunhofer.sit.archisoft.server.xml.BasicAuthentication;
import fraunhofer.sit.archisoft.server.xml.ObjectFactory;
import fraunhofer.sit.archisoft.ssl.CertValidationProtocolSocketFactory;
import fraunhofer.sit.archisoft.ticket.xml.Ticket;
import fraunhofer.sit.archisoft.util.LicenseCounter;
import fraunhofer.sit.archisoft.util.TicketValidator;
import fraunhofer.sit.archisoft.util.VariableExpander;
import fraunhofer.sit.archisoft.util.Version;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationFactory;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;
import fraunhofer.sit.certvalidation.config.DefaultConfiguration;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.dssc.AlgorithmEvaluation;
import fraunhofer.sit.dssc.Asn1Validator;
import fraunhofer.sit.dssc.Validator;
import fraunhofer.sit.dssc.XmlValidator;
import fraunhofer.sit.dssc.exception.DsscException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.servlet.ServletContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.ObjectAlreadyExistsException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Class for reading, saving and changing the configuration of the
 * ArchiSoft server as well as storing the instances of the main components.
 * 
 * This class implements the singleton pattern.
 */
public class ComponentConfigurator {

    /**
     * Set by the getInstance overloads that take files; it stays set even if initialization fails.
     */
    private static ComponentConfigurator componentConfigurator;

    /**
     * Filter used for traversing the <code>lib</code> directory (all JAR files
     * are searched for ARS implementations).
     */

    private class JarFileFilter implements FileFilter {
        /**
         * Accepts only regular files ending in ".jar" in any letter case, so subdirectories are
         * not entered.
         */
        @Override
        public boolean accept(File pathname) {
            String filename = pathname.getName();
            if (pathname.isFile() && filename.toLowerCase().endsWith(".jar")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Logger for debug and error messages
     */
    private Logger logger = null;

    /**
     * Path to the ArchiSoft configuration file
     */
    private File configFile;
    /**
     * Path to the algorithm configuration file
     */
    private File algorithmConfigFile;
    /**
     * Path to the configuration file holding the necessary data for SSL client
     * authentication
     */
    private File sslClientAuthPropFile;
    /**
     * List of ticket directories
     */
    private List<File> lstTicketDirs;
    /**
     * JAXBContext used for the configuration of the ArchiSoft server (i.e.
     * reading and saving XML objects)
     */
    private JAXBContext jc;
    /**
     * ArchiSoft server object deserialized from the configuration file
     */
    private ArchiSoftServer archisoftServer;
    /**
     * Algorithm configuration object deserialized from the configuration file
     */
    private AlgorithmConfiguration algorithmConfiguration;
    /**
     * Keystore object containing the signature key of the ArchiSoft server
     */
    private KeyStore ks;
    /**
     * Private key extracted from the keystore file
     */
    private PrivateKey pk;
    /**
     * X.509 certificate extracted from the keystore file
     */
    private X509Certificate cert;
    /**
     * Array of X.509 certificate chain extracted from the keystore file
     */
    private X509Certificate[] certChain;
    /**
     * Name of the keystore file used for the SSL client authentication
     */
    private String sslClientAuthKeystoreFilename;
    /**
     * Password of the keystore file used for the SSL client authentication
     */
    private char[] sslClientAuthKeystorePassword;
    /**
     * Type of the keystore file used for the SSL client authentication
     */
    private String sslClientAuthKeystoreType;
    /**
     * Redundance degree of timestamp authorities (read from the configuration
     * file)
     */
    private int iRed;
    /**
     * Number of the primary timestamp authority
     */
    private int primaryRedundance;
    /**
     * Name of the TA authority as read from the configuration file
     */
    private String taAuthorityName;
    /**
     * Name of the signature algorithm used for signing the SOAP response
     * messages as read from the configuration file
     */
    private String signatureAlgorithm;
    /**
     * authentication method for ERecordFetch and ERecordVerify used by the
     * client
     */
    private String authenticationMethod;
    /**
     * Sender address of notification mails
     */
    private String sMailSender;
    /**
     * SMTP host used for sending mails
     */
    private String sSmtpHost;
    /**
     * SMTP port used for sending mails
     */
    private Integer iSmtpPort;
    /**
     * Security setting of the SMTP connection
     */
    private String sSmtpSecurity;
    /**
     * Authenticator for the SMTP host (<code>null</code> if no credentials are
     * configured)
     */
    private PasswordAuthenticator smtpAuthenticator;
    /**
     * Configuration value which describes whether DocHashFetch should be used
     */
    private boolean isHashFetch;
    /**
     * SSL socket factory used for accessing the DMS
     */
    private ProtocolSocketFactory certValProtocolSocketFactory;
    /**
     * SSL socket factory used for the SSL client authentication
     */
    private ProtocolSocketFactory sslClientAuthProtocolSocketFactory;
    /**
     * TASP manager object for determining which services of the TASP interface
     * should be provided
     */
    private TASPManager taspManager;
    /**
     * Configuration value indicating if it should be checked whether an
     * ERecordOrder is allowed
     */
    private boolean bCheckIsERecordOrderAllowed;
    /**
     * Maximum number of documents per search in one round in the course of
     * validating the entire document set of an E-Record
     */
    private Integer iBlockSize;
    /**
     * Instance of the {@link InitialTimestampGenerator}, responsible
     * for the creation of the initial timestamp
     */
    private InitialTimestampGenerator initialTsp;
    /**
     * Instance of the {@link TriggerActivity}
     */
    private TriggerActivity triggerActivity;
    /**
     * Instance of the {@link HashtreeRenewer}, responsible for the
     * renewal of hash trees
     */
    private HashtreeRenewer hashtreeRenewer;
    /**
     * Instance of the {@link TimestampRenewer}, responsible for the renewal of
     * the timestamps
     */
    private TimestampRenewer tspRenewer;
    /**
     * Instance of the {@link DatabaseCleaner}
     */
    private DatabaseCleaner databaseCleaner;
    /**
     * Simple trigger for TriggerActivity as read from the configuration file
     */
    private ArchiSoftServer.Scheduler.SimpleTrigger simpleTrigger;
    /**
     * Cron trigger for TriggerActivity as read from the configuration file
     */
    private ArchiSoftServer.Scheduler.CronTrigger cronTrigger;
    /**
     * Quartz scheduler
     */
    private Scheduler scheduler;
    /**
     * Job detail of TriggerActivity for the Quartz scheduler
     */
    private JobDetail jobDetail;
    /**
     * Quartz trigger of TriggerActivity
     */
    private Trigger trigger;
    /**
     * Simple trigger for AlgorithmStatusTrigger as read from the configuration
     * file
     */
    private ArchiSoftServer.SchedulerAlgorithmStatus.SimpleTrigger algorithmStatusSimpleTrigger;
    /**
     * Cron trigger for AlgorithmStatusTrigger as read from the configuration
     * file
     */
    private ArchiSoftServer.SchedulerAlgorithmStatus.CronTrigger algorithmStatusCronTrigger;
    /**
     * Quartz scheduler
     */
    private Scheduler algorithmStatusScheduler;
    /**
     * Job detail of AlgorithmStatusTrigger for the Quartz scheduler
     */
    private JobDetail algorithmStatusJobDetail;
    /**
     * Quartz trigger of AlgorithmStatusTrigger
     */
    private Trigger algorithmStatusTrigger;

    /**
     * Quartz scheduler
     */
    private Scheduler volumeWatchScheduler;
    /**
     * Job detail of VolumeWatch for the Quartz scheduler
     */
    private JobDetail volumeWatchJobDetail;
    /**
     * Quartz trigger of VolumeWatch
     */
    private Trigger volumeWatchTrigger;

    /**
     * DSSC policy validator
     */
    private Validator dsscValidator;
    /**
     * Provider for accessing the algorithm configuration file
     */
    private AlgorithmConfigurationProvider algorithmConfigurationProvider;
    /**
     * Factory for accessing the algorithm configuration file
     */
    private AlgorithmConfigurationFactory algorithmConfigurationFactory;
    /**
     * HTTP client used for communication with the DMS (Document Management
     * System)
     */
    private HttpClient dmsHttpClient;
    /**
     * URL of the DMS
     */
    private URL dmsURL;
    /**
     * Thread pool
     */
    private ExecutorService pool;

    /**
     * Maximum number of created Thread to execute processes
     */
    private int maxPoolSize = 150;
    /**
     * Number of Threads in the thread pool which are kept alive (idle state
     * included) if <code>allowCoreThreadTimeOut</code> is set to <code>false</code>
     */
    private int corePoolSize = 50;
    /**
     * Time how long idle Threads are kept alive in milliseconds.
     */
    private long keepAliveTime = 1000 * 60 * 60 * 24 * 7;
    /**
     * Maximal number of database objects to keep in memory
     */
    private Integer maxDatabaseObjectsInMemory;

    /**
     * CertPathBuilder object which creates certification paths
     */
    private CertPathBuilder certPathBuilder;

    private Locale adminLocale;

    /**
     * Filled by the JAR scan in initComponents with classes that directly implement ArchiveObject.
     */
    List<Class<?>> lstArsImplementations = new ArrayList<Class<?>>();

    private TicketValidator ticketValidator;

    /**
     * Stays null when no version information could be read.
     */
    private Version version;

    /**
     * null when CATALINA_HOME is unset or the license type is neither 1 nor 2.
     */
    private LicenseCounter licenseCounter;

    private ServletContext servletContext;

    private ComponentConfigurator() {
        // singleton pattern
    }

    /**
     * Returns the {@link ComponentConfigurator} instance, creating and
     * initializing it on the first call.
     */
    public static ComponentConfigurator getInstance(File configFile,
	    File algorithmConfigFile, File sslClientAuthPropFile,
	    List<File> lstTicketDirs, ServletContext servletContext) {
	// The field is assigned before initComponents runs. If initialization throws, the catch below
	// leaves it set, and every later call of any getInstance overload returns this same partly
	// initialized object instead of trying again.
	if (componentConfigurator == null) {
	    try {
		componentConfigurator = new ComponentConfigurator();
		// The logger is attached before initComponents so that debug and error output written
		// during initialization already reaches it.
		componentConfigurator.logger = LogManager.getLogger("server");
		componentConfigurator.initComponents(configFile,
			algorithmConfigFile, sslClientAuthPropFile,
			lstTicketDirs, servletContext);
		// Scheduling must follow initComponents, which creates the schedulers and job details
		// these methods use; initComponents itself schedules nothing.
		componentConfigurator.setTrigger2Scheduler();
		componentConfigurator.setAlgorithmStatusTrigger2Scheduler();
		componentConfigurator.setVolumeWatch2Scheduler();
		componentConfigurator
			.debug("ComponentConfigurator was successfully initialized.");
		// set MonitorAgent status
		MonitorConfigurator.getInstance().getMonitorAgent()
			.setCcStatus(MonitorAgent.GREEN);
	    } catch (Exception e) {
		MonitorAgent ma = MonitorConfigurator.getInstance()
			.getMonitorAgent();
		ma.handleException(e);
		ma.setCcStatus(MonitorAgent.RED);

		StackTraceElement[] ste = e.getStackTrace();
		String s = "";
		if (ste != null) {
		    for (int i = 0; i < ste.length; i++) {
			s += ste[i].toString() + "\n";
		    }
		}

		e.printStackTrace(System.out);
		if (componentConfigurator.logger != null) {
		    componentConfigurator.logger
			    .error("Error while initialising the ArchiSoft components: "
				    + s);
		}

		Mail mail = null;
		// A notification mail is possible only if initialization got far enough to read the sender
		// and SMTP host. Earlier failures are reported through the log and the monitor agent
		// alone.
		if (componentConfigurator.sMailSender != null
			&& componentConfigurator.sSmtpHost != null) {
		    // A null recipient list means no mail is sent, and the absence of administrators is
		    // logged instead.
		    String[] recipients = Util.getAdminEmailAddresses();

		    if (recipients != null) {
			mail = new Mail(
				componentConfigurator.sMailSender,
				recipients,
				componentConfigurator.sSmtpHost,
				componentConfigurator.iSmtpPort,
				componentConfigurator.sSmtpSecurity,
				componentConfigurator.smtpAuthenticator,
				componentConfigurator.logger);

			String msg = "[ComponentConfigurator] Error while initialising the ArchiSoft components:\n"
				+ s + "\n";
			msg += e.toString();
			msg += "\n" + s;
			msg += "\n\nIntervening of an administrator is required!";

			mail.sendMail(
				"Initialisation of the components failed", msg);
		    } else {
			if (componentConfigurator.logger != null) {
			    componentConfigurator.logger
				    .error("No administrators registered in database.");
			}
		    }
		}

		// Also reached when the mail settings were never read, so this message covers both missing
		// mail settings and missing recipients.
		if (mail == null) {
		    componentConfigurator.logger
			    .error("Mail component could not be instantiated.");
		}
	    }
	} else {
	    componentConfigurator.debug("Return instance of ComponentConfigurator.");
	}
	return componentConfigurator;
    }

    /**
     * Returns the {@link ComponentConfigurator} instance, creating and
     * initializing it with the given logger on the first call.
     */
    public static ComponentConfigurator getInstance(File configFile,
	    File algorithmConfigFile, File sslClientAuthPropFile,
	    List<File> lstTicketDirs, ServletContext servletContext, Logger logger) {
	if (componentConfigurator == null) {
	    try {
		componentConfigurator = new ComponentConfigurator();
		// Unlike the other overload, the caller's logger is used as given and may be null; debug
		// and error then fall back to standard output.
		componentConfigurator.logger = logger;
		componentConfigurator.initComponents(configFile,
			algorithmConfigFile, sslClientAuthPropFile,
			lstTicketDirs, servletContext);
		componentConfigurator.setTrigger2Scheduler();
		componentConfigurator.setAlgorithmStatusTrigger2Scheduler();
		componentConfigurator.setVolumeWatch2Scheduler();
		componentConfigurator
			.debug("ComponentConfigurator was successfully initialized.");
		// set MonitorAgent status
		MonitorConfigurator.getInstance().getMonitorAgent()
			.setCcStatus(MonitorAgent.GREEN);
	    } catch (Exception e) {
		MonitorAgent ma = MonitorConfigurator.getInstance()
			.getMonitorAgent();
		ma.handleException(e);
		ma.setCcStatus(MonitorAgent.RED);

		StackTraceElement[] ste = e.getStackTrace();
		String s = "";
		if (ste != null) {
		    for (int i = 0; i < ste.length; i++) {
			s += ste[i].toString() + "\n";
		    }
		}
		e.printStackTrace(System.out);
		if (logger != null) {
		    logger.error("Error while initializing the ArchiSoft components: "
			    + s);
		}

		if (componentConfigurator.sMailSender != null
			&& componentConfigurator.sSmtpHost != null) {
		    String[] recipients = Util.getAdminEmailAddresses();
		    if (recipients != null) {
			Mail mail = new Mail(componentConfigurator.sMailSender, recipients,
				componentConfigurator.sSmtpHost, componentConfigurator.iSmtpPort,
				componentConfigurator.sSmtpSecurity,
				componentConfigurator.smtpAuthenticator,
				componentConfigurator.logger);
			String msg = "[ComponentConfigurator] Error while initializing the ArchiSoft components:\n"
				+ s + "\n";
			msg += e.toString();
			msg += "\n" + s;
			msg += "\n\nIntervening of an administrator is required!";
			mail.sendMail(
				"Initialisation of the components failed", msg);
		    } else {
			if (componentConfigurator.logger != null) {
			    componentConfigurator.logger.error("No administrators registered in database.");
			}
		    }
		}
	    }
	} else {
	    componentConfigurator.debug("Get instance of ComponentConfigurator...");
	}
	return componentConfigurator;
    }

    /**
     * Returns the instance of the ComponentConfiguration
     * 
     * @return Instance of the ComponentConfiguration
     * @throws InstantiationException
     */
    public static ComponentConfigurator getInstance()
	    throws InstantiationException {
	// Never creates the instance; one of the overloads taking files must have run first.
	if (componentConfigurator != null)
	    return componentConfigurator;

	throw new InstantiationException(
		"ComponentConfigurator is not initialized.");
    }

    /**
     * Initializes the {@link InitialTimestampGenerator},
     * {@link HashtreeRenewer} and {@link TimestampRenewer}.
     * 
     * @throws JAXBException
     * @throws FileNotFoundException
     * @throws SchedulerException
     * @throws KeyStoreException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws NoSuchProviderException
     * @throws ClassNotFoundException
     * @throws DsscException
     * @throws UnrecoverableKeyException
     * @throws SignatureException
     */
    public void initComponents() throws JAXBException, FileNotFoundException,
	    SchedulerException, KeyStoreException, IOException,
	    NoSuchAlgorithmException, CertificateException,
	    NoSuchProviderException, ClassNotFoundException, DsscException,
	    UnrecoverableKeyException, SignatureException {
	// Re-runs initialization with the arguments stored by the last call, creating new components,
	// a new thread pool and new job details. Nothing is scheduled here, so the new job details
	// fire only after setTrigger2Scheduler and the other scheduling methods have run.
	initComponents(this.configFile, this.algorithmConfigFile,
		this.sslClientAuthPropFile, this.lstTicketDirs, this.servletContext);
    }

    /**
     * Initializes the {@link InitialTimestampGenerator},
     * {@link HashtreeRenewer} and {@link TimestampRenewer}.
     * 
     * @throws JAXBException
     * @throws FileNotFoundException
     * @throws SchedulerException
     * @throws KeyStoreException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws NoSuchProviderException
     * @throws ClassNotFoundException
     * @throws DsscException
     * @throws UnrecoverableKeyException
     * @throws SignatureException
     */
    public void initComponents(File configFile, File algorithmConfigFile,
	    File sslClientAuthPropFile, List<File> lstTicketDirs, ServletContext servletContext)
	    throws JAXBException, FileNotFoundException, SchedulerException,
	    KeyStoreException, IOException, NoSuchAlgorithmException,
	    CertificateException, NoSuchProviderException,
	    ClassNotFoundException, DsscException, UnrecoverableKeyException,
	    SignatureException {
	// The arguments are stored first because later steps read them through fields, for example
	// getServletContext() in the license branch and this.sslClientAuthPropFile below.
	this.configFile = configFile;
	this.algorithmConfigFile = algorithmConfigFile;
	this.sslClientAuthPropFile = sslClientAuthPropFile;
	this.lstTicketDirs = lstTicketDirs;
	this.servletContext = servletContext;
	ticketValidator = new TicketValidator();
	// An invalid ticket is only logged; initialization continues regardless.
	boolean ticketValid = ticketValidator.validate(lstTicketDirs);
	if (!ticketValid) {
	    error("No valid licence key found!");
	}

	// This manager is shared by the HTTP clients of all timestamp services created in the loop
	// below; the DMS client gets its own manager.
	MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();

	// find all ARS implementations in the classpath

	long startTime = System.currentTimeMillis();

	// This is the directory holding the JAR or class directory this class was loaded from, and
	// every JAR beside it is scanned. If it is not a directory, the scan is skipped and the list
	// stays empty.
	File libDir = new File(new File(ComponentConfigurator.class
		.getProtectionDomain().getCodeSource().getLocation().getFile())
		.getParent());

	String packName = ArchiveObject.class.getPackage().getName();
	// Jar entry names use slashes, as in "fraunhofer/sit/archisoft/ola/Foo.class", so the package
	// name is converted for the prefix test. The prefix also matches classes in subpackages.
	String comparePackName = packName.replace('.', '/');

	debug("Searching for classes with package name " + packName
		+ " in directory " + libDir.getAbsolutePath()
		+ " and checking whether class implements "
		+ ArchiveObject.class.getName());

	if (libDir.isDirectory()) {
	    File[] afiles = libDir.listFiles(new JarFileFilter());
	    for (File f : afiles) {
		JarFile jarFile = null;
		try {
		    jarFile = new JarFile(f);
		    Enumeration<JarEntry> entries = jarFile.entries();
		    while (entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();

			String className = entry.getName();

			if (className.startsWith(comparePackName)
				&& className.endsWith(".class")) {
			    debug("Candidate ? " + entry.getName());

			    InputStream is = jarFile.getInputStream(entry);
			    byte[] buf = new byte[is.available()];
			    is.read(buf);
			    is.close();

			    // The entry name becomes a binary class name: slashes turn into dots and ".class"
			    // is dropped, so "fraunhofer/sit/archisoft/ola/Foo$Bar.class" becomes
			    // "fraunhofer.sit.archisoft.ola.Foo$Bar". Class.forName also runs static
			    // initializers. A ClassNotFoundException escapes initComponents because the catch
			    // below handles only IOException.
			    Class<?> candidateClass = Class.forName(className
				    .replace('/', '.').substring(
					    0,
					    className.length()
						    - ".class".length()));

			    // getInterfaces returns only the interfaces the class declares itself. A class
			    // that gets ArchiveObject through a superclass or a subinterface is therefore not
			    // collected.
			    Class<?>[] interfaces = candidateClass
				    .getInterfaces();

			    for (Class<?> c : interfaces) {
				if (c.equals(ArchiveObject.class)) {
				    debug("Implementation found for interface "
					    + ArchiveObject.class.getName()
					    + ": " + c.getName());

				    lstArsImplementations.add(candidateClass);
				    break;
				}
			    }

			}

		    }

		    // cleanup
		    jarFile.close();
		} catch (IOException e) {
		    // An unreadable JAR is skipped with a debug message, and scanning continues with the
		    // next file.
		    debug("Error in reading jar file:" + e.getMessage());
		} finally {
		    if (jarFile != null) {
			jarFile.close();
		    }
		}
	    }
	}
	if (lstArsImplementations.isEmpty()) {
	    debug("No implementation found for interface "
		    + ArchiveObject.class.getName());
	}

	// Integer division truncates to whole seconds, so 1999 ms is reported as 1 second.
	debug("Time for searching for ARS implementations: "
		+ (System.currentTimeMillis() - startTime) / 1000
		+ " seconds.");

	debug("Read algorithm configuration...");
	algorithmConfigurationFactory = new AlgorithmConfigurationFactory(
		algorithmConfigFile.getPath());
	algorithmConfigurationFactory.unmarshall();
	algorithmConfiguration = algorithmConfigurationFactory
		.getAlgorithmConfiguration();
	algorithmConfigurationProvider = new AlgorithmConfigurationProvider(
		algorithmConfiguration);
	// The properties file must define keystoreFilename, keystorePassword and keystoreType. A
	// missing keystorePassword makes toCharArray throw a NullPointerException.
	Properties sslClientAuthKeystoreProps = new Properties();
	FileInputStream finProps = new FileInputStream(
		this.sslClientAuthPropFile);
	try {
	    sslClientAuthKeystoreProps.load(finProps);
	} finally {
	    finProps.close();
	}
	sslClientAuthKeystoreFilename = sslClientAuthKeystoreProps
		.getProperty("keystoreFilename");
	sslClientAuthKeystorePassword = sslClientAuthKeystoreProps
		.getProperty("keystorePassword").toCharArray();
	sslClientAuthKeystoreType = sslClientAuthKeystoreProps
		.getProperty("keystoreType");

	debug("Read configuration file of ArchiSoft server...");
	jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.server.xml");
	Unmarshaller unmarshal = jc.createUnmarshaller();

	FileInputStream fin = new FileInputStream(configFile);
	try {
	    archisoftServer = (ArchiSoftServer) unmarshal.unmarshal(fin);
	} finally {
	    fin.close();
	}

	taAuthorityName = archisoftServer.getTAAuthority().getName();

	sMailSender = archisoftServer.getMail().getSender();
	sSmtpHost = archisoftServer.getMail().getSmtpHost();
	iSmtpPort = archisoftServer.getMail().getSmtpPort();
	sSmtpSecurity = archisoftServer.getMail().getSmtpSecurity();
	final String sSmtpUsername = archisoftServer.getMail().getUsername();
	final String sSmtpPassword = archisoftServer.getMail().getPassword();

	// An authenticator is created only when both username and password are non-empty; otherwise
	// every mail component receives null.
	if (sSmtpUsername != null && !sSmtpUsername.equals("")
		&& sSmtpPassword != null && !sSmtpPassword.equals("")) {
	    smtpAuthenticator = new PasswordAuthenticator(sSmtpUsername,
		    sSmtpPassword);
	} else {
	    smtpAuthenticator = null;
	}

	// Without CATALINA_HOME, neither the version nor the license counter is determined: version
	// stays null and licenseCounter is set to null.
	String catalinaHome = System.getenv("CATALINA_HOME");
	if (catalinaHome == null) {
	    Mail mail = null;

	    if (sMailSender != null && sSmtpHost != null) {
		String[] recipients = Util.getAdminEmailAddresses();
		if (recipients != null) {
		    mail = new Mail(sMailSender, recipients, sSmtpHost,
			    iSmtpPort, sSmtpSecurity, smtpAuthenticator,
			    logger);

		    String msg = "[ComponentConfigurator] \nThe environment variable CATALINA_HOME is not set.\nPlease set variable to the ArchiSoft installation directory.";

		    mail.sendMail(
			    "ArchiSoft - Warning: Environment variables not set",
			    msg);
		} else {
		    if (logger != null) {
			logger.warn("[ComponentConfigurator] The environment variable "
				+ "CATALINA_HOME is not set. Please set "
				+ "variable to the ArchiSoft installation "
				+ "directory.");
		    }
		}
	    }
	    licenseCounter = null;
	} else {
	    try{
		    // The version is first looked up in the parent of the web application's root
		    // directory. Any exception, including a null real path, only leaves version null, so
		    // the CATALINA_HOME directory is tried next.
		    version = Version.getVersion(new File(this.getServletContext().getRealPath("/")).getParentFile());
	    }catch(Exception e){
		    e.printStackTrace();
	    }
	    if(version == null){
		    if(catalinaHome != null){
			    try {
				    version = Version.getVersion(new File(catalinaHome));
			    } catch (Exception e) {}
		    }
	    }
	    // Only license types 1 and 2 keep a document counter; for any other type licenseCounter
	    // stays null.
	    if (ticketValidator.getLicenseType() == 1
			    || ticketValidator.getLicenseType() == 2) {
		    try {
		    	// A counter already serialized in the web application root is reused, so the
		    	// document count survives restarts. A failure to load is only logged and falls
		    	// through to a fresh counter.
		    	licenseCounter = LicenseCounter.getDocAmountCounter(new File(this.getServletContext().getRealPath("/")));
		    } catch (Exception e) {
		    	logger.error("[ComponentConfigurator] " + e.getMessage());
		    }
		    if (licenseCounter == null) {
		    	logger.info("[ComponentConfigurator] licenseCounter = null. Create new licenseCounter.");
		    	// New counters start at zero. With a ticket issue date, the start is that date;
		    	// for license type 2 the end is one calendar year later at the same time of day.
		    	licenseCounter = LicenseCounter.getDocAmountCounter(0L);
		    	if(ticketValidator.getTicket() != null) {
		    		XMLGregorianCalendar startCal = ticketValidator.getTicket().getIssueDate();
		    		if(startCal != null) {
		    			licenseCounter.setStart(startCal.toGregorianCalendar().getTime());
		    			if(ticketValidator.getLicenseType() == 2) {
		    				Calendar endCal = startCal.toGregorianCalendar();
		    				endCal.add(Calendar.YEAR, 1);
		    				licenseCounter.setEnd(endCal.getTime());
		    			}
		    		}
		    	}
		    	// Written immediately so the next start finds it at the same location.
		    	licenseCounter.serialize(new File(this.getServletContext().getRealPath("/")));
		    }
	    }
	}

	String defaultLanguage = archisoftServer.getDefaultLanguage();
	// defaultLanguage must be set in the configuration, because the Locale constructor throws
	// NullPointerException for null.
	adminLocale = new Locale(defaultLanguage);

	String keystoreFilename = VariableExpander
		.expand(archisoftServer.getKeyStore().getFilename());
	String keystoreType = archisoftServer.getKeyStore().getType();
	char[] keystorePassword = archisoftServer.getKeyStore().getPassword()
		.toCharArray();
	String keyAlias = archisoftServer.getKeyStore().getKey().getAlias();
	char[] keyPassword = archisoftServer.getKeyStore().getKey()
		.getPassword().toCharArray();
	signatureAlgorithm = archisoftServer.getKeyStore()
		.getSignatureAlgorithm().getName();

	// Read keystore for signing the ArchiSoft response
	ks = KeyStore.getInstance(keystoreType);
	// The filename has its variables expanded by VariableExpander first. keystorePassword opens
	// the store, and keyPassword unlocks the entry.
	FileInputStream finks = new FileInputStream(keystoreFilename);
	try {
	    ks.load(finks, keystorePassword);
	    cert = (X509Certificate) ks.getCertificate(keyAlias);

	    // keyAlias must name an entry with a certificate chain. Otherwise KeyStore returns null and
	    // chain.length throws.
	    Certificate[] chain = ks.getCertificateChain(keyAlias);
	    certChain = new X509Certificate[chain.length];
	    for (int i = 0; i < chain.length; i++) {
		certChain[i] = (X509Certificate) chain[i];
	    }

	    pk = (PrivateKey) ks.getKey(keyAlias, keyPassword);
	} finally {
	    finks.close();
	}

	authenticationMethod = archisoftServer.getAuthentication();

	if (archisoftServer.isUseDocHashFetch()) {
	    isHashFetch = true;
	} else {
	    isHashFetch = false;
	}

	// Both factories capture the SSL validation flag and policy at this point, so later changes to
	// the configuration object reach them only when initComponents runs again. The DMS factory
	// uses the server's signing keystore; the other uses the SSL client-auth keystore.
	certValProtocolSocketFactory = new CertValidationProtocolSocketFactory(
		keystoreFilename, keyPassword, keystoreType,
		enableCertValidationSSL(), getValidationPolicy4SSL());
	sslClientAuthProtocolSocketFactory = new CertValidationProtocolSocketFactory(
		VariableExpander.expand(sslClientAuthKeystoreFilename),
		sslClientAuthKeystorePassword, sslClientAuthKeystoreType,
		enableCertValidationSSL(), getValidationPolicy4SSL());

	// reading of the DSSC-Policy
	String filename = VariableExpander.expand(archisoftServer.getBasics()
		.getDSSCPolicyFile().getValue());
	String datatype = archisoftServer.getBasics().getDSSCPolicyFile()
		.getDatatype();
	Boolean verify = archisoftServer.getBasics().getDSSCPolicyFile()
		.isVerifySignature();

	// A missing policy file is only logged here; opening it below then throws
	// FileNotFoundException.
	File dsscFile = new File(filename);
	if (!dsscFile.exists()) {
	    error("[ComponentConfigurator] DSSC policy file '" + filename
		    + "' does not exist!");
	}

	// Only "xml" and "asn.1" are recognised, in any letter case. With any other datatype
	// dsscValidator is not assigned, yet fillAlgorithmsTable below requires it.
	if (datatype.toLowerCase().equals("xml")) {
	    dsscValidator = new XmlValidator(new FileInputStream(filename),
		    verify);
	} else if (datatype.toLowerCase().equals("asn.1")) {
	    dsscValidator = new Asn1Validator(new FileInputStream(filename),
		    verify.booleanValue());
	}

	List<ArchiSoftServer.TimestampService> lstTspServices = archisoftServer
		.getTimestampService();

	// The redundancy degree equals the number of configured timestamp services. It must be set
	// before fillAlgorithmsTable, which fills one hash algorithm slot per service and also needs
	// dsscValidator and algorithmConfigurationProvider built above.
	iRed = lstTspServices.size();

	// algorithms are registered in the database as configured in the Policy.
	fillAlgorithmsTable();

	bCheckIsERecordOrderAllowed = archisoftServer.getTASP().getCommands()
		.getERecordOrder().getCheckIsERecordOrderAllowed();

	// read max. number of object identifiers used for block verification
	// (ERecordIDSearch)
	BigInteger bigIntBlockSize = archisoftServer.getTASP().getCommands()
		.getERecordIDSearch().getBlockSize();

	// Without a configured block size, iBlockSize stays null and getBlockSize returns null.
	if (bigIntBlockSize != null) {
	    iBlockSize = bigIntBlockSize.intValue();
	}

	certPathBuilder = new CertPathBuilder(new DefaultConfiguration());

	// TASP manager
	taspManager = new TASPManager();
	// Every command element is dereferenced without a null check, so each must be present in the
	// configuration file.
	ArchiSoftServer.TASP.Commands commands = archisoftServer.getTASP().getCommands();
	taspManager.supportDocDelete(commands.getDocDelete().isActive(),
		commands.getDocDelete().getClassname());
	taspManager.supportDocFetch(commands.getDocFetch().isActive(),
		commands.getDocFetch().getClassname());
	taspManager.supportDocHashFetch(commands.getDocHashFetch().isActive(),
		commands.getDocHashFetch().getClassname());
	taspManager.supportDocHashStatus(commands.getDocHashStatus()
		.isActive(), commands.getDocHashStatus().getClassname());
	taspManager.supportDocHashSubmit(commands.getDocHashSubmit()
		.isActive(), commands.getDocHashSubmit().getClassname());
	taspManager.supportDocIdSearch(commands.getDocIDSearch().isActive(),
		commands.getDocIDSearch().getClassname());
	taspManager.supportDocSubmit(commands.getDocSubmit().isActive(),
		commands.getDocSubmit().getClassname());
	taspManager.supportERecordFetch(commands.getERecordFetch().isActive(),
		commands.getERecordFetch().getClassname());
	taspManager.supportERecordIdSearch(commands.getERecordIDSearch()
		.isActive(), commands.getERecordIDSearch().getClassname());
	taspManager.supportERecordOrder(commands.getERecordOrder().isActive(),
		commands.getERecordOrder().getClassname());
	taspManager.supportPolicyChange(commands.getPolicyChange().isActive(),
		commands.getPolicyChange().getClassname());
	taspManager.supportPolicyFetch(commands.getPolicyFetch().isActive(),
		commands.getPolicyFetch().getClassname());
	taspManager.supportPolicySubmit(commands.getPolicySubmit().isActive(),
		commands.getPolicySubmit().getClassname());
	taspManager.supportERecordUpdate(commands.getERecordUpdate()
		.isActive(), commands.getERecordUpdate().getClassname());
	taspManager.supportGetInfo(commands.getGetInfo().isActive(), commands
		.getGetInfo().getClassname());
	taspManager.supportERecordVerify(commands.getERecordVerify()
		.isActive(), commands.getERecordVerify().getClassname());

	TimestampUtil tspUtil[] = new TimestampUtil[iRed];

	// Defaults to index 0 when no service is flagged primary. If several services are flagged, the
	// last one wins, so flags false, true, true select index 2.
	primaryRedundance = 0;

	for (int i = 0; i < iRed; i++) {
	    ArchiSoftServer.TimestampService actTspService = lstTspServices
		    .get(i);

	    if (actTspService.getPrimaryRedundance()) {
		primaryRedundance = i;
	    }

	    tspUtil[i] = new TimestampUtil();

	    if (actTspService.getAuthentication() != null) {
		BasicAuthentication basicAuth = actTspService.getAuthentication()
			.getBasicAuthentication();
		ArchiSoftServer.TimestampService.Authentication.SignedRequest signedReq = actTspService.getAuthentication()
			.getSignedRequest();

		// Basic authentication takes precedence; the signed-request settings are read only when no
		// basic authentication is configured.
		if (basicAuth != null) {

		    tspUtil[i].setAuthMethodBasic(basicAuth.getUsername(),
			    basicAuth.getPassword());

		} else {
		    if (signedReq != null) {
			KeyStore tspks = KeyStore.getInstance(signedReq
				.getKeyStore().getType());
			// This keystore filename is opened as written, without VariableExpander, unlike the
			// server keystore above.
			finks = new FileInputStream(signedReq.getKeyStore()
				.getFilename());
			tspks.load(finks, signedReq.getKeyStore().getPassword()
				.toCharArray());
			X509Certificate tspcert = (X509Certificate) tspks
				.getCertificate(signedReq.getKeyStore().getKey()
					.getAlias());

			Certificate[] tspchain = tspks
				.getCertificateChain(signedReq.getKeyStore()
					.getKey().getAlias());
			X509Certificate[] tspcertChain = new X509Certificate[tspchain.length];
			for (int k = 0; k < tspchain.length; k++) {
			    tspcertChain[k] = (X509Certificate) tspchain[k];
			}

			PrivateKey tsppk = (PrivateKey) tspks.getKey(signedReq
				.getKeyStore().getKey().getAlias(), signedReq
				.getKeyStore().getKey().getPassword()
				.toCharArray());
			finks.close();

			tspUtil[i].setAuthMethodSignedRequest(tsppk, tspcert,
				tspcertChain, signedReq.getKeyStore()
					.getSignatureAlgorithm().getName(),
				signedReq.getKeyStore().getHashAlgorithm()
					.getName());
		    }
		}
	    }

	    // Every timestamp service connects through the SSL client-auth socket factory.
	    tspUtil[i].setTSPConnection(sslClientAuthProtocolSocketFactory,
		    actTspService.getHost(),
		    new Integer(actTspService.getPort()),
		    actTspService.getPath(), actTspService.getProtocol());

	    tspUtil[i].setDsscValidator(dsscValidator);

	    if (enableCertValidationTimestamp())
		tspUtil[i].enableCertValidation(getValidationPolicy4Timestamp(),
			certPathBuilder);

	    tspUtil[i].setAlgorithmConfigurationProvider(algorithmConfigurationProvider);

	    // Each service gets its own HttpClient, and all of them share the connectionManager
	    // created at the start.
	    HttpClient client = new HttpClient(connectionManager);

	    tspUtil[i].setHttpClient(client);

	    // if proxy should be used for connection
	    if (actTspService.isEnableProxy()) {
		// If enableProxy is set but no HTTPProxy element exists, setHttpProxy is not called for
		// this service.
		ArchiSoftServer.HTTPProxy httpProxy = this.archisoftServer.getHTTPProxy();

		if (httpProxy != null) {
		    String proxyHost = httpProxy.getHost();
		    int proxyPort = new Integer(httpProxy.getPort());
		    String proxyUsername = null;
		    String proxyPassword = null;
		    String proxyDomain = null;

		    // Basic authentication wins over NTLM. Only NTLM supplies a domain, so a null domain
		    // marks plain username and password credentials.
		    if (httpProxy.getBasicAuthentication() != null) {

			proxyUsername = httpProxy.getBasicAuthentication()
				.getUsername();
			proxyPassword = httpProxy.getBasicAuthentication()
				.getPassword();
		    } else if (httpProxy.getNTLMAuthentication() != null) {

			proxyUsername = httpProxy.getNTLMAuthentication()
				.getUsername();
			proxyPassword = httpProxy.getNTLMAuthentication()
				.getPassword();
			proxyDomain = httpProxy.getNTLMAuthentication()
				.getDomain();
		    }

		    tspUtil[i].setHttpProxy(proxyHost, proxyPort,
			    proxyUsername, proxyPassword, proxyDomain);
		}
	    }
	}

	// configure the thread pool
	if (this.archisoftServer.getPerformanceOptimization().getThreadPool()
		.getCorePoolSize() != null)
	    corePoolSize = this.archisoftServer.getPerformanceOptimization()
		    .getThreadPool().getCorePoolSize().intValue();

	if (this.archisoftServer.getPerformanceOptimization().getThreadPool()
		.getMaxPoolSize() != null)
	    maxPoolSize = this.archisoftServer.getPerformanceOptimization()
		    .getThreadPool().getMaxPoolSize().intValue();

	if (this.archisoftServer.getPerformanceOptimization().getThreadPool()
		.getKeepAliveTime() != null)
	    keepAliveTime = this.archisoftServer.getPerformanceOptimization()
		    .getThreadPool().getKeepAliveTime().longValue();

	// The defaults are 50 core threads, 150 maximum and a keep-alive of 1000 * 60 * 60 * 24 * 7 =
	// 604,800,000 ms (7 days), a product that still fits in an int. With an unbounded
	// LinkedBlockingQueue, the executor queues tasks once corePoolSize threads are busy and never
	// starts threads beyond corePoolSize, so maxPoolSize only matters if the queue type changes.
	// ThreadPoolExecutor throws IllegalArgumentException when maxPoolSize is below corePoolSize or
	// below 1.
	pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
		keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

	MultiThreadedHttpConnectionManager dmsConnectionManager = new MultiThreadedHttpConnectionManager();
	dmsHttpClient = new HttpClient(dmsConnectionManager);
	HostConfiguration conf = new HostConfiguration();

	// set DMS url path
	ArchiSoftServer.DMS dmsType = archisoftServer.getDMS();
	// An unknown protocol name makes the URL constructor throw MalformedURLException, which stops
	// initialization.
	dmsURL = new URL(dmsType.getProtocol(), dmsType.getHost(), new Integer(
		dmsType.getPort()).intValue(), dmsType.getPath());

	// Only "http" (any case) uses a plain connection. Every other protocol is treated as HTTPS
	// through certValProtocolSocketFactory, with the DMS port as the protocol's default port.
	if (dmsURL.getProtocol().toLowerCase().equals("http")) {
	    conf.setHost(dmsURL.getHost(), dmsURL.getPort(), "http");
	} else {
	    Protocol https = new Protocol("https", certValProtocolSocketFactory,
		    dmsURL.getPort());
	    conf.setHost(dmsURL.getHost(), dmsURL.getPort(), https);
	}

	// set proxy if necessary
	if (dmsType.isEnableProxy()) {
	    ArchiSoftServer.HTTPProxy proxy = this.archisoftServer.getHTTPProxy();

	    if (proxy != null) {

		String proxyHost = proxy.getHost();
		int proxyPort = new Integer(proxy.getPort());
		String proxyUsername = null;
		String proxyPassword = null;
		String proxyDomain = null;

		if (proxy.getBasicAuthentication() != null) {
		    proxyUsername = proxy.getBasicAuthentication().getUsername();
		    proxyPassword = proxy.getBasicAuthentication().getPassword();
		} else if (proxy.getNTLMAuthentication() != null) {
		    proxyUsername = proxy.getNTLMAuthentication().getUsername();
		    proxyPassword = proxy.getNTLMAuthentication().getPassword();
		    proxyDomain = proxy.getNTLMAuthentication().getDomain();
		}

		conf.setProxy(proxyHost, proxyPort);

		// Credentials are set only when both username and password are present. A non-null domain
		// selects NTLM, which also takes the local host name as workstation.
		if (proxyUsername != null && proxyPassword != null) {
		    Credentials credentials = null;

		    if (proxyDomain == null) {
			credentials = new UsernamePasswordCredentials(
				proxyUsername, proxyPassword);
		    } else {
			// NTLM credentials
			String localhost = InetAddress.getLocalHost()
				.getHostName();
			credentials = new NTCredentials(proxyUsername,
				proxyPassword, localhost, proxyDomain);
		    }
		    // A null realm makes the credentials apply to any realm of this proxy host and port.
		    dmsHttpClient.getState().setProxyCredentials(
			    new AuthScope(proxyHost, proxyPort, null),
			    credentials);
		}
	    }
	}

	dmsHttpClient.setHostConfiguration(conf);
	// Allows up to 10 retries, including for requests that were already fully sent.
	dmsHttpClient.getParams().setParameter("http.method.retry-handler",
		new DefaultHttpMethodRetryHandler(10, true));

	databaseCleaner = new DatabaseCleaner();
	// maxDatabaseObjectsInMemory and maxHashtreeSize are unboxed without null checks, so both must
	// be present under PerformanceOptimization.
	databaseCleaner.setMaxDBObjectsPackets(this.archisoftServer
		.getPerformanceOptimization().getMaxDatabaseObjectsInMemory()
		.intValue());

	maxDatabaseObjectsInMemory = this.archisoftServer
		.getPerformanceOptimization().getMaxDatabaseObjectsInMemory()
		.intValue();

	initialTsp = new InitialTimestampGenerator();
	initialTsp.setTASPManager(taspManager);

	// Signed TASP responses are required only when signed TASP is the sole DMS authentication
	// method. If password or SSL authentication is also enabled, they are not required.
	// hashtreeRenewer below applies the same rule, so both places must change together.
	if (authDMS_SignedTASP() && !authDMS_PasswordBased()
		&& !authDMS_SSLBased()) {
	    initialTsp.setRequireSignedTASPResponses(true);
	} else {
	    initialTsp.setRequireSignedTASPResponses(false);
	}

	// The same TimestampUtil array, indexed by redundancy level, is shared by initialTsp,
	// tspRenewer and hashtreeRenewer.
	initialTsp.setTimestampUtils(tspUtil);
	initialTsp.setDsscValidator(dsscValidator);
	initialTsp.setLogger(logger);
	initialTsp.setRedundancy(iRed);
	initialTsp.setAlgorithmConfigurationProvider(algorithmConfigurationProvider);
	initialTsp.setUseDocHashFetch(isHashFetch);
	initialTsp.setThreadPool(pool);
	initialTsp.setMailSender(sMailSender);
	initialTsp
		.setSmtpHost(sSmtpHost, iSmtpPort, sSmtpSecurity, smtpAuthenticator);
	initialTsp.setMaxDatabaseObjectsInMemory(this.archisoftServer
		.getPerformanceOptimization().getMaxDatabaseObjectsInMemory()
		.intValue());
	initialTsp.setMaxHashtreeSize(this.archisoftServer
		.getPerformanceOptimization().getMaxHashtreeSize().intValue());

	tspRenewer = new TimestampRenewer();
	tspRenewer.setLogger(logger);
	tspRenewer.setRedundancy(iRed);
	tspRenewer.setDsscValidator(dsscValidator);
	tspRenewer.setTimestampUtils(tspUtil);
	tspRenewer.setAlgorithmConfigurationProvider(algorithmConfigurationProvider);
	tspRenewer.setMailSender(sMailSender);
	tspRenewer.setSmtpHost(sSmtpHost, iSmtpPort, sSmtpSecurity,
		smtpAuthenticator);
	tspRenewer.setMaxHashtreeSize(this.archisoftServer
		.getPerformanceOptimization().getMaxHashtreeSize().intValue());
	tspRenewer.setMaxDatabaseObjectsInMemory(this.archisoftServer
		.getPerformanceOptimization().getMaxDatabaseObjectsInMemory()
		.intValue());

	hashtreeRenewer = new HashtreeRenewer();
	hashtreeRenewer.setLogger(logger);
	hashtreeRenewer.setDsscValidator(dsscValidator);
	hashtreeRenewer.setTimestampUtils(tspUtil);
	hashtreeRenewer.setTASPManager(taspManager);

	if (authDMS_SignedTASP() && !authDMS_PasswordBased()
		&& !authDMS_SSLBased()) {
	    hashtreeRenewer.setRequireSignedTASPResponses(true);
	} else {
	    hashtreeRenewer.setRequireSignedTASPResponses(false);
	}

	hashtreeRenewer
		.setAlgorithmConfigurationProvider(algorithmConfigurationProvider);
	hashtreeRenewer.setUseDocHashFetch(isHashFetch);
	hashtreeRenewer.setThreadPool(pool);
	hashtreeRenewer.setMailSender(sMailSender);
	hashtreeRenewer.setSmtpHost(sSmtpHost, iSmtpPort, sSmtpSecurity,
		smtpAuthenticator);
	hashtreeRenewer.setMaxDatabaseObjectsInMemory(this.archisoftServer
		.getPerformanceOptimization().getMaxDatabaseObjectsInMemory()
		.intValue());
	hashtreeRenewer.ignoreMissingDocuments(this.archisoftServer.getBasics()
		.getHashtreeRenewer().isIgnoreMissingDocs());

	// This instance is what getTriggerActivity returns. Quartz creates its own job instance from
	// TriggerActivity.class for each execution, so scheduled runs receive their data only through
	// the JobDataMap filled below.
	triggerActivity = new TriggerActivity();
	triggerActivity.setInitialTimestampGenerator(initialTsp);
	triggerActivity.setMailSender(sMailSender);
	triggerActivity
		.setSmtpHost(sSmtpHost, iSmtpPort, sSmtpSecurity, smtpAuthenticator);
	triggerActivity.setTicketDirs(lstTicketDirs);

	// StdSchedulerFactory returns the scheduler registered under its configured name, so these
	// getScheduler calls normally yield one and the same scheduler. Job and trigger names must
	// therefore stay distinct across TriggerActivity, AlgorithmStatus and VolumeWatch.
	SchedulerFactory schedFact = new StdSchedulerFactory();

	scheduler = schedFact.getScheduler();

	// Start quartz scheduler here
	scheduler.start();

	// Quartz passes this map to each execution of the job. The keys are the names under which the
	// values are looked up, so a key renamed here must also be renamed where it is read.
	jobDetail = new JobDetail("TriggerActivity", "DEFAULT",
		TriggerActivity.class);
	jobDetail.getJobDataMap()
		.put("initialTimestampGenerator", initialTsp);
	jobDetail.getJobDataMap().put("category", logger);
	jobDetail.getJobDataMap().put("mailSender", sMailSender);
	jobDetail.getJobDataMap().put("smtpHost", sSmtpHost);
	jobDetail.getJobDataMap().put("smtpPort", iSmtpPort);
	jobDetail.getJobDataMap().put("smtpSecurity", sSmtpSecurity);
	jobDetail.getJobDataMap().put("smtpAuthenticator", smtpAuthenticator);
	jobDetail.getJobDataMap().put("ticketDirs", this.lstTicketDirs);

	// trigger for algorithm status
	algorithmStatusScheduler = schedFact.getScheduler();

	// Start quartz scheduler here
	algorithmStatusScheduler.start();

	algorithmStatusJobDetail = new JobDetail("AlgorithmStatusTrigger",
		"DEFAULT", AlgorithmStatusTrigger.class);
	algorithmStatusJobDetail.getJobDataMap().put("mailSender", sMailSender);
	algorithmStatusJobDetail.getJobDataMap().put("smtpHost", sSmtpHost);
	algorithmStatusJobDetail.getJobDataMap().put("smtpPort", iSmtpPort);
	algorithmStatusJobDetail.getJobDataMap().put("smtpSecurity",
		sSmtpSecurity);
	algorithmStatusJobDetail.getJobDataMap().put("smtpAuthenticator",
		smtpAuthenticator);
	
	// The VolumeWatch scheduler and job detail exist only for license type 2.
	// setVolumeWatch2Scheduler checks the same condition before using them.
	if(ticketValidator.getLicenseType() == 2) {
		// trigger for volume watch
		volumeWatchScheduler = schedFact.getScheduler();

		// Start quartz scheduler here
		volumeWatchScheduler.start();

		volumeWatchJobDetail = new JobDetail("VolumeWatch",
			"DEFAULT", VolumeWatch.class);
		volumeWatchJobDetail.getJobDataMap().put("mailSender", sMailSender);
		volumeWatchJobDetail.getJobDataMap().put("smtpHost", sSmtpHost);
		volumeWatchJobDetail.getJobDataMap().put("smtpPort", iSmtpPort);
		volumeWatchJobDetail.getJobDataMap().put("smtpSecurity",
				sSmtpSecurity);
		volumeWatchJobDetail.getJobDataMap().put("smtpAuthenticator",
				smtpAuthenticator);
	}
    }

    /**
     * Returns the name of the TA authority
     * 
     * @return Name of the TA authority
     */
    public String getTAAuthority() {
	return taAuthorityName;
    }

    /**
     * Returns the X.509 certificate of the ArchiSoft server extracted from the
     * keystore file used for response message signing
     * 
     * @return X.509 certificate of the ArchiSoft server
     */
    public X509Certificate getArchiSoftCert() {
	return cert;
    }

    /**
     * Returns X.509 certificate chain extracted from the keystore file used for
     * response message signing
     * 
     * @return X.509 certificate chain
     */
    public X509Certificate[] getCertChain() {
	return certChain;
    }

    /**
     * Returns the private key used for signing the response messages
     * 
     * @return Private key
     */
    public PrivateKey getPrivateKey() {
	return pk;
    }

    /**
     * Returns the signature algorithm used for signing the response messages
     * 
     * @return Signature algorithm
     */
    public String getSignatureAlgorithm() {
	return signatureAlgorithm;
    }

    /**
     * Returns the authentication method for ERecordFetch and ERecordVerify
     * used by the client
     * 
     * @return Authentication method
     */

    public String getAuthenticationMethod() {
	return authenticationMethod;
    }

    /**
     * Returns the SSL socket factory for accessing the DMS
     * 
     * @return SSL socket factory
     */
    public ProtocolSocketFactory getSocketFactory() {
	return certValProtocolSocketFactory;
    }

    /**
     * Returns the SSL socket factory with SSL client authentication as
     * configured in the SSL client authentication property file read at
     * start-up
     * 
     * @return SSL socket factory for SSL client authentication
     */
    public ProtocolSocketFactory getSSLClientAuthSocketFactory() {
	return sslClientAuthProtocolSocketFactory;
    }

    /**
     * Returns the path to the key store file containing the certificate used
     * for SSL client authentication
     * 
     * @return Path to the client key store
     */
    public String getSslClientAuthKeystoreFilename() {
	return this.sslClientAuthKeystoreFilename;
    }

    /**
     * Returns the password of the key store used for SSL client
     * authentication
     * 
     * @return Key store password
     */
    public char[] getSslClientAuthKeystorePassword() {
	// Returns the stored array itself, so changes made by the caller affect later reads.
	return this.sslClientAuthKeystorePassword;
    }

    /**
     * Returns the type of the key store used for SSL client authentication
     * 
     * @return Type of key store used for SSL client authentication
     */
    public String getSslClientAuthKeystoreType() {
	return sslClientAuthKeystoreType;
    }

    /**
     * Returns the DSSC validator
     * 
     * @return DSSC validator
     */
    public Validator getDsscValidator() {
	return this.dsscValidator;
    }

    /**
     * Returns the instance of {@link InitialTimestampGenerator}
     * 
     * @return {@link InitialTimestampGenerator}
     */
    public InitialTimestampGenerator getInitialTimestampGenerator() {
	return this.initialTsp;
    }

    /**
     * Returns the instance of {@link TriggerActivity}
     * 
     * @return {@link TriggerActivity}
     */
    public TriggerActivity getTriggerActivity() {
	return this.triggerActivity;
    }

    /**
     * Returns the instance of {@link HashtreeRenewer}
     * 
     * @return {@link HashtreeRenewer}
     */
    public HashtreeRenewer getHashtreeRenewer() {
	return this.hashtreeRenewer;
    }

    /**
     * Returns the instance of {@link TimestampRenewer}
     * 
     * @return {@link TimestampRenewer}
     */
    public TimestampRenewer getTimestampRenewer() {
	return this.tspRenewer;
    }

    /**
     * Returns the server ID of the DMS configuration
     * 
     * @return Server ID of the DMS configuration
     */
    public String getAuthDMSServerID() {
	// These DMS getters read the configuration object on each call, so changes to it take effect
	// at once, unlike the socket factories built during initComponents.
	ArchiSoftServer.DMS dmsType = archisoftServer.getDMS();
	return dmsType.getServerID();
    }

    /**
     * Returns the password of the DMS configuration
     * 
     * @return Password of the DMS configuration
     */
    public String getAuthDMSPassword() {
	ArchiSoftServer.DMS dmsType = archisoftServer.getDMS();
	return dmsType.getPassword();
    }

    /**
     * Determines whether TASP commands received from the DMS should be
     * authenticated via SSL
     * 
     * @return <code>true</code> if SSL based authentication of TASP commands
     *         is enabled
     */
    public boolean authDMS_SSLBased() {
	ArchiSoftServer.DMS dmsType = archisoftServer.getDMS();
	return dmsType.getAuthentication().isSSL();
    }

    /**
     * Determines whether TASP commands received from the DMS should be
     * authorized by a signature check
     * 
     * @return <code>true</code> if signature verification of TASP commands is
     *         required
     */
    public boolean authDMS_SignedTASP() {
	ArchiSoftServer.DMS dmsType = archisoftServer.getDMS();
	return dmsType.getAuthentication().isSignedTASP();
    }

    /**
     * Determines whether TASP commands received from the DMS should be
     * authorized by password config
     * 
     * @return <code>true</code> if password based authentication of TASP
     *         commands is enabled
     */
    public boolean authDMS_PasswordBased() {
	ArchiSoftServer.DMS dmsType = archisoftServer.getDMS();
	return dmsType.getAuthentication().isPassword();
    }

    /**
     * Returns the ArchiSoft server object deserialized from the configuration
     * file
     * 
     * @return server object of the configuration file
     */
    public ArchiSoftServer getArchiSoftServer() {
	return this.archisoftServer;
    }

    /**
     * Returns the degree of redundance as read from the configuration file
     * 
     * @return Degree of redundance
     */
    public int getRedundancy() {
	return iRed;
    }

    /**
     * Returns the provider for the algorithm configuration
     * 
     * @return Algorithm configuration provider
     */
    public AlgorithmConfigurationProvider getAlgorithmConfigurationProvider() {
	return this.algorithmConfigurationProvider;
    }

    /**
     * Returns the instance of algorithm configuration factory
     * 
     * @return Algorithm configuration factory
     */
    public AlgorithmConfigurationFactory getAlgorithmConfigurationFactory() {
	return this.algorithmConfigurationFactory;
    }

    /**
     * Indicates whether it should be checked if an <code>ERecordOrder</code>
     * is allowed, as read from the configuration file.
     * 
     * @return Configured value of <code>checkIsERecordOrderAllowed</code>
     */
    public boolean checkIsEROrderAllowed() {
	return bCheckIsERecordOrderAllowed;
    }

    public Integer getBlockSize() {
	return iBlockSize;
    }

    /**
     * Indicates whether only digitally signed documents are allowed for the
     * TASP command <code>ERecordOrder</code>.
     * 
     * @return <code>true</code> if only digitally signed documents are allowed
     *         to be submitted for creation of an E-Record
     */
    public boolean allowOnlySignedDocsERecordOrder() {
	return this.archisoftServer.getBasics().getERecordOrder()
		.isAllowOnlySignedDocs();
    }

    /**
     * Returns the TASPManager which determines which services of the TASP
     * interface should be provided
     * 
     * @return TASPManager
     */
    public TASPManager getTASPManager() {
	return this.taspManager;
    }

    /**
     * Indicates if the validation of certificates used for SSL connections
     * should be performed
     * 
     * @return <code>true</code> if the certificate validation is to be
     *         performed, <code>false</code> otherwise
     */
    public boolean enableCertValidationSSL() {
	return this.archisoftServer.getBasics().getCertValidation().getSSL()
		.getCheck();
    }

    /**
     * Indicates if the ArchiSoft server on the server side should conduct
     * certificate validation for document signature certificates of the
     * <code>ERecordOrder</code> command.
     * 
     * @return <code>true</code> if the certificate validation is to be
     *         performed, <code>false</code> otherwise
     */
    public boolean enableCertValidationERecordOrder() {
	return this.archisoftServer.getBasics().getCertValidation()
		.getERecordOrder().getCheck();
    }

    /**
     * Indicates if the TimestampUtil class should conduct certificate
     * validation for the received timestamp
     * 
     * @return <code>true</code> if the certificate validation is to be
     *         performed, <code>false</code> otherwise
     */
    public boolean enableCertValidationTimestamp() {
	return this.archisoftServer.getBasics().getCertValidation()
		.getTimestamp().getCheck();
    }

    /**
     * Indicates if certificate validation should be conducted for each
     * document signature certificate of an E-Record in command
     * <code>ERecordVerify</code>
     * 
     * @return <code>true</code> if the certificate validation is to be
     *         performed, <code>false</code> otherwise
     */
    public boolean enableCertValidationDocSignature4Verification() {
	return this.archisoftServer.getBasics().getCertValidation()
		.getVerification().getDocSignature().getCheck();
    }

    /**
     * Indicates if certificate validation should be conducted for each
     * timestamp of an E-Record in command <code>ERecordVerify</code>
     * 
     * @return <code>true</code> if the certificate validation is to be
     *         performed, <code>false</code> otherwise
     */
    public boolean enableCertValidationTimestamp4Verification() {
	return this.archisoftServer.getBasics().getCertValidation()
		.getVerification().getTimestamp().getCheck();
    }

    /**
     * Returns a string representation of the validation policy which is used
     * for creating the certification paths and querying the revocation status
     * in the course of verifying SSL connections.
     * 
     * @return String representation of the validation policy for verification
     *         of the SSL connection.
     */
    public String getValidationPolicy4SSL() {
	return this.archisoftServer.getBasics().getCertValidation().getSSL()
		.getValidationPolicy();
    }

    /**
     * Returns a string representation of the validation policy which is used
     * for creating the certification paths and querying the revocation status
     * for the verification of document signatures in the course of the
     * ERecordOrder command.
     * 
     * @return String representation of the validation policy for certificates
     *         used in the course of signature verification for the ERecordOrder
     *         command.
     */
    public String getValidationPolicy4ERecordOrder() {
	return this.archisoftServer.getBasics().getCertValidation()
		.getERecordOrder().getValidationPolicy();
    }

    /**
     * Returns a string representation of the validation policy which is used
     * for creating the certification paths and querying the revocation status
     * for the verification of timestamp signatures used with the
     * {@link TimestampUtil} class.
     * 
     * @return String representation of the validation policy for certificates
     *         used in the course of timestamp signature verification with the
     *         {@link TimestampUtil} class.
     */
    public String getValidationPolicy4Timestamp() {
	return this.archisoftServer.getBasics().getCertValidation()
		.getTimestamp().getValidationPolicy();
    }

    /**
     * Returns a string representation of the validation policy which is used
     * for creating the certification paths and querying the revocation status
     * for the verification of client document signatures as part of the
     * ERecordVerify command.
     * 
     * @return String representation of the validation policy for certificates
     *         used in the course of verifying electronic signatures which were
     *         submitted with E-Records.
     */
    public String getValidationPolicy4VerifyClientDocSignature() {
	return this.archisoftServer.getBasics().getCertValidation()
		.getVerification().getDocSignature().getValidationPolicy();
    }

    /**
     * Returns a string representation of the validation policy which is used
     * for creating the certification paths and querying the revocation status
     * for the verification of client timestamp signatures as part of the
     * ERecordVerify command.
     * 
     * @return String representation of the validation policy for certificates
     *         used in the course of verifying timestamps which were submitted
     *         with E-Records.
     */
    public String getValidationPolicy4VerifyClientTimestamp() {
	return this.archisoftServer.getBasics().getCertValidation()
		.getVerification().getTimestamp().getValidationPolicy();
    }

    /**
     * Sets the trigger data of class {@link TriggerActivity} and starts the
     * scheduler
     * 
     * @param offset
     * @param interval
     * @throws JAXBException
     * @throws FileNotFoundException
     * @throws SchedulerException
     * @throws ParseException
     * @throws Exception
     */
    public void setSimpleTrigger4TriggerActivity(BigInteger offset,
	    BigInteger interval) throws JAXBException, FileNotFoundException,
	    SchedulerException, ParseException, Exception {
	debug("ComponentConfigurator: setSimpleTrigger4TriggerActivity");
	ArchiSoftServer.Scheduler scheduler = this.archisoftServer.getScheduler();
	ObjectFactory factory = new ObjectFactory();
	ArchiSoftServer.Scheduler.SimpleTrigger simple = factory.createArchiSoftServerSchedulerSimpleTrigger();
	// The old triggers are kept so the configuration can be restored if scheduling fails.
	ArchiSoftServer.Scheduler.SimpleTrigger oldSimple = scheduler.getSimpleTrigger();
	ArchiSoftServer.Scheduler.CronTrigger oldCron = scheduler.getCronTrigger();

	simple.setInterval(interval);
	simple.setOffset(offset);
	scheduler.setSimpleTrigger(simple);
	// Simple and cron triggers exclude each other; setTrigger2Scheduler would prefer the simple
	// one if both were set.
	scheduler.setCronTrigger(null);// delete Cron trigger

	archisoftServer.setScheduler(scheduler);

	// The file is written before scheduling. If scheduling fails, the old triggers are written
	// back and the exception is rethrown. Only the configuration is restored; this method does not
	// revert the Quartz schedule.
	marshal();

	try {
	    setTrigger2Scheduler();
	} catch (Exception e) {
	    scheduler.setSimpleTrigger(oldSimple);
	    scheduler.setCronTrigger(oldCron);

	    archisoftServer.setScheduler(scheduler);
	    marshal();

	    throw e;
	}
    }

    /**
     * Sets the trigger data of class {@link TriggerActivity} and starts the
     * scheduler
     * 
     * @param hours
     * @param minutes
     * @param seconds
     * @param dayOfMonth
     * @param month
     * @param dayOfWeek
     * @param year
     * @throws JAXBException
     * @throws FileNotFoundException
     * @throws SchedulerException
     * @throws ParseException
     * @throws Exception
     */
    public void setCronTrigger4TriggerActivity(String hours, String minutes,
	    String seconds, String dayOfMonth, String month, String dayOfWeek,
	    String year) throws JAXBException, FileNotFoundException,
	    SchedulerException, ParseException, Exception {
	debug("ComponentConfigurator: setCronTrigger4TriggerActivity");
	ArchiSoftServer.Scheduler scheduler = this.archisoftServer.getScheduler();
	ObjectFactory factory = new ObjectFactory();
	ArchiSoftServer.Scheduler.CronTrigger cron = factory.createArchiSoftServerSchedulerCronTrigger();
	ArchiSoftServer.Scheduler.SimpleTrigger oldSimple = scheduler.getSimpleTrigger();
	ArchiSoftServer.Scheduler.CronTrigger oldCron = scheduler.getCronTrigger();

	// Blank fields are stored as null. setTrigger2Scheduler concatenates all six fields, so any
	// blank field other than year puts "null" into the cron expression. The parse then fails, and
	// the rollback below restores the old triggers.
	if (hours != null && !hours.equals("")) {
	    cron.setHours(hours);
	} else {
	    cron.setHours(null);
	}

	if (minutes != null && !minutes.equals("")) {
	    cron.setMinutes(minutes);
	} else {
	    cron.setMinutes(null);
	}

	if (seconds != null && !seconds.equals("")) {
	    cron.setSeconds(seconds);
	} else {
	    cron.setSeconds(null);
	}

	if (dayOfMonth != null && !dayOfMonth.equals("")) {
	    cron.setDayOfMonth(dayOfMonth);
	} else {
	    cron.setDayOfMonth(null);
	}

	if (month != null && !month.equals("")) {
	    cron.setMonth(month);
	} else {
	    cron.setMonth(null);
	}

	if (dayOfWeek != null && !dayOfWeek.equals("")) {
	    cron.setDayOfWeek(dayOfWeek);
	} else {
	    cron.setDayOfWeek(null);
	}

	if (year != null && !year.equals("")) {
	    cron.setYear(year);
	} else {
	    cron.setYear(null);
	}

	scheduler.setCronTrigger(cron);
	scheduler.setSimpleTrigger(null);// delete Simple Trigger

	archisoftServer.setScheduler(scheduler);

	marshal();

	try {
	    setTrigger2Scheduler();
	} catch (Exception e) {
	    scheduler.setCronTrigger(oldCron);
	    scheduler.setSimpleTrigger(oldSimple);

	    archisoftServer.setScheduler(scheduler);
	    marshal();

	    throw e;
	}

    }

    /**
     * Returns the HttpClient object used for communication with the DMS
     * 
     * @return DMS HttpClient object
     */
    public HttpClient getDMSHttpClient() {
	return this.dmsHttpClient;
    }

    /**
     * Returns the URL of the DMS
     * 
     * @return URL of the DMS
     */
    public URL getDMSPath() {
	return this.dmsURL;
    }

    /**
     * Returns the preferred locale of the administrator interface.
     * 
     * @return Locale of the administrator interface.
     */
    public Locale getAdminLocale() {
	return adminLocale;
    }

    /**
     * Returns the next fire time of the quartz trigger
     * 
     * @return Next fire time of the quartz trigger
     */
    public Date getNextFireTimeOfTrigger() {
	// Stays null until a TriggerActivity trigger has been created.
	if (trigger != null)
	    return trigger.getNextFireTime();

	return null;
    }

    /**
     * Serializes the application server object
     * 
     * @throws JAXBException
     * @throws FileNotFoundException
     */
    public void marshal() throws JAXBException, FileNotFoundException {
	// Overwrites configFile with the in-memory configuration. jc exists only after initComponents
	// has run.
	Marshaller marsh = jc.createMarshaller();
	FileOutputStream fout = new FileOutputStream(configFile);
	try {
	    marsh.marshal(this.archisoftServer, fout);
	    fout.close();
	} catch (IOException e) {
	    throw new JAXBException(e);
	} finally {
	    try {
		fout.close();
	    } catch (IOException e) {
	    }
	}
    }

    /**
     * Returns a list of ticket directories
     * 
     * @return List of ticket directories
     */
    public List<File> getTicketDirs() {
	return lstTicketDirs;
    }

    /**
     * Sets the defined triggers of class {@link TriggerActivity} to the
     * scheduler.
     * 
     * @throws SchedulerException
     * @throws ParseException
     * @throws Exception
     */
    private void setTrigger2Scheduler() throws SchedulerException,
	    ParseException, Exception {
	simpleTrigger = archisoftServer.getScheduler().getSimpleTrigger();
	cronTrigger = archisoftServer.getScheduler().getCronTrigger();

	// A simple trigger takes precedence over a cron trigger. With neither configured, only an
	// error is logged and any existing schedule is left as it is.
	if (simpleTrigger != null) {
	    long offset = simpleTrigger.getOffset().longValue();
	    long interval = simpleTrigger.getInterval().longValue();

	    debug("Trigger-Initialisierung: offset: " + offset + ", interval: "
		    + interval);

	    long now = new Date().getTime();

	    // The first fire is offset ms from now, then every interval ms without end. For example,
	    // offset 60000 and interval 3600000 fire one minute after scheduling and then hourly.
	    Date start = new Date(now + offset);
	    trigger = new org.quartz.SimpleTrigger("SimpleTrigger "
		    + TriggerActivity.class.getSimpleName(), "DEFAULT", start,
		    null, SimpleTrigger.REPEAT_INDEFINITELY, interval);

	    jobDetail.getJobDataMap().put("trigger", trigger);

	    try {
		// This exception is thrown when the job is already registered, for example after a trigger
		// change. Both trigger names are removed because the previous schedule may have been of
		// either kind. For a non-durable job, removing its last trigger also deletes the job,
		// which lets it be scheduled again.
		scheduler.scheduleJob(jobDetail, trigger);
	    } catch (ObjectAlreadyExistsException e) {
		scheduler.unscheduleJob("SimpleTrigger "
			+ TriggerActivity.class.getSimpleName(),
			"DEFAULT");
		scheduler.unscheduleJob("CronTrigger "
			+ TriggerActivity.class.getSimpleName(),
			"DEFAULT");
		scheduler.scheduleJob(jobDetail, trigger);
	    }
	} else if (cronTrigger != null) {
	    String seconds = cronTrigger.getSeconds();
	    String minutes = cronTrigger.getMinutes();
	    String hours = cronTrigger.getHours();
	    String dayOfMonth = cronTrigger.getDayOfMonth();
	    String month = cronTrigger.getMonth();
	    String dayOfWeek = cronTrigger.getDayOfWeek();
	    String year = cronTrigger.getYear();
	    // Quartz field order is seconds, minutes, hours, day of month, month, day of week, then an
	    // optional year. For example, "0 30 2 * * ?" fires daily at 02:30:00. Exactly one of day
	    // of month and day of week must be "?".
	    String cronExpr = seconds + " " + minutes + " " + hours + " "
		    + dayOfMonth + " " + month + " " + dayOfWeek;

	    // The year is optional in Quartz and is appended only when set.
	    if (year != null && !year.equals("")) {
		cronExpr += " " + year;
	    }

	    trigger = new org.quartz.CronTrigger("CronTrigger "
		    + TriggerActivity.class.getSimpleName(), "DEFAULT",
		    cronExpr);
	    jobDetail.getJobDataMap().put("trigger", trigger);

	    try {
		scheduler.scheduleJob(jobDetail, trigger);
	    } catch (ObjectAlreadyExistsException e) {
		// JOB already scheduled -> delete the scheduled job and
		// schedule
		// the new one
		scheduler.unscheduleJob("SimpleTrigger "
			+ TriggerActivity.class.getSimpleName(),
			"DEFAULT");
		scheduler.unscheduleJob("CronTrigger "
			+ TriggerActivity.class.getSimpleName(),
			"DEFAULT");
		scheduler.scheduleJob(jobDetail, trigger);
	    }
	} else {
	    error("ComponentConfigurator: TriggerActivity kann nicht gestartet werden. Fehler in Konfigurationsdatei!");
	}
    }

    /**
     * Sets the defined triggers of class {@link AlgorithmStatusTrigger} to the
     * scheduler.
     * 
     * @throws SchedulerException
     * @throws ParseException
     * @throws Exception
     */
    private void setAlgorithmStatusTrigger2Scheduler()
	    throws SchedulerException, ParseException, Exception {
	algorithmStatusSimpleTrigger = archisoftServer
		.getSchedulerAlgorithmStatus().getSimpleTrigger();
	algorithmStatusCronTrigger = archisoftServer
		.getSchedulerAlgorithmStatus().getCronTrigger();

	// Follows the same rules as setTrigger2Scheduler, using the trigger names "SimpleTrigger
	// AlgorithmStatus" and "CronTrigger AlgorithmStatus".
	if (algorithmStatusSimpleTrigger != null) {
	    long offset = algorithmStatusSimpleTrigger.getOffset().longValue();
	    long interval = algorithmStatusSimpleTrigger.getInterval()
		    .longValue();

	    debug("Trigger-Initialisierung: offset: " + offset + ", interval: "
		    + interval);

	    long now = new Date().getTime();

	    Date start = new Date(now + offset);
	    algorithmStatusTrigger = new org.quartz.SimpleTrigger(
		    "SimpleTrigger AlgorithmStatus", "DEFAULT", start, null,
		    SimpleTrigger.REPEAT_INDEFINITELY, interval);

	    algorithmStatusJobDetail.getJobDataMap().put("trigger",
		    algorithmStatusTrigger);

	    try {
		algorithmStatusScheduler.scheduleJob(algorithmStatusJobDetail,
			algorithmStatusTrigger);
	    } catch (ObjectAlreadyExistsException e) {
		algorithmStatusScheduler.unscheduleJob(
			"SimpleTrigger AlgorithmStatus", "DEFAULT");
		algorithmStatusScheduler.unscheduleJob(
			"CronTrigger AlgorithmStatus", "DEFAULT");
		algorithmStatusScheduler.scheduleJob(algorithmStatusJobDetail,
			algorithmStatusTrigger);
	    }
	} else if (algorithmStatusCronTrigger != null) {
	    String seconds = algorithmStatusCronTrigger.getSeconds();
	    String minutes = algorithmStatusCronTrigger.getMinutes();
	    String hours = algorithmStatusCronTrigger.getHours();
	    String dayOfMonth = algorithmStatusCronTrigger.getDayOfMonth();
	    String month = algorithmStatusCronTrigger.getMonth();
	    String dayOfWeek = algorithmStatusCronTrigger.getDayOfWeek();
	    String year = algorithmStatusCronTrigger.getYear();
	    String cronExpr = seconds + " " + minutes + " " + hours + " "
		    + dayOfMonth + " " + month + " " + dayOfWeek;

	    if (year != null && !year.equals("")) {
		cronExpr += " " + year;
	    }

	    algorithmStatusTrigger = new org.quartz.CronTrigger(
		    "CronTrigger AlgorithmStatus", "DEFAULT", cronExpr);
	    algorithmStatusJobDetail.getJobDataMap().put("trigger",
		    algorithmStatusTrigger);

	    try {
		algorithmStatusScheduler.scheduleJob(algorithmStatusJobDetail,
			algorithmStatusTrigger);
	    } catch (ObjectAlreadyExistsException e) {
		// JOB already scheduled -> delete the scheduled job and
		// schedule
		// the new one
		algorithmStatusScheduler.unscheduleJob(
			"SimpleTrigger AlgorithmStatus", "DEFAULT");
		algorithmStatusScheduler.unscheduleJob(
			"CronTrigger AlgorithmStatus", "DEFAULT");
		algorithmStatusScheduler.scheduleJob(algorithmStatusJobDetail,
			algorithmStatusTrigger);
	    }
	} else {
	    error("ComponentConfigurator: AlgorithmStatusTrigger kann nicht gestartet werden. Fehler in Konfigurationsdatei!");
	}
    }

    /**
     * Schedules the {@link VolumeWatch} job yearly at the issue date of the
     * ticket (license type 2 only).
     */
    private void setVolumeWatch2Scheduler() throws ParseException, SchedulerException {
    	if(ticketValidator.getLicenseType() == 2) {
    		Ticket ticket = ticketValidator.getTicket();
    		// Without a ticket or an issue date, VolumeWatch is not scheduled at all.
    		if(ticket != null) {
    			XMLGregorianCalendar cal = ticket.getIssueDate();
    			if(cal != null) {
    				// Calendar.MONTH counts from 0 while Quartz months count from 1, so March (2)
    				// becomes 3.
    				int month = cal.toGregorianCalendar().get(Calendar.MONTH) + 1;
    				int hours = cal.toGregorianCalendar().get(Calendar.HOUR);
    				int minutes = cal.toGregorianCalendar().get(Calendar.MINUTE);
    				int seconds = cal.toGregorianCalendar().get(Calendar.SECOND);
    				int dayOfMonth = cal.toGregorianCalendar().get(Calendar.DAY_OF_MONTH);
    				// Day of month is fixed, so day of week must be "?". Year "*" makes the job
    				// fire once every year on the issue day and time.
    				String dayOfWeek = "?";
    				String year = "*";
    		
    				String cronExpr = seconds + " " + minutes + " " + hours + " "
    						+ dayOfMonth + " " + month + " " + dayOfWeek;
    		
    				if (year != null && !year.equals("")) {
    					cronExpr += " " + year;
    				}
     		
    				volumeWatchTrigger = new org.quartz.CronTrigger(
    						"CronTrigger VolumeWatch", "DEFAULT", cronExpr);
    				volumeWatchJobDetail.getJobDataMap().put("trigger",
    						volumeWatchTrigger);
		
    				try {
    					// VolumeWatch has only one trigger name, so only that one is removed
    					// before rescheduling.
    					volumeWatchScheduler.scheduleJob(volumeWatchJobDetail,
   							volumeWatchTrigger);
    				} catch (ObjectAlreadyExistsException e) {
    					// JOB already scheduled -> delete the scheduled job and
    					// schedule
    					// the new one
    					volumeWatchScheduler.unscheduleJob(
    							"CronTrigger VolumeWatch", "DEFAULT");
    					volumeWatchScheduler.scheduleJob(volumeWatchJobDetail,
    							volumeWatchTrigger);
    				}
    			} 
    		}
    	}
    }

    /**
     * Registers, for each redundancy level without a current hash algorithm,
     * a hash algorithm which is suitable according to the DSSC policy for at
     * least one year, is known to the algorithm configuration and is not yet
     * used in another redundancy level.
     * 
     * @throws DsscException
     */
    private void fillAlgorithmsTable() throws DsscException {

	Calendar cal = Calendar.getInstance();

	cal.setTime(new Date());
	// The cutoff is today plus one calendar year, taken at the current time of day.
	cal.add(Calendar.YEAR, 1); // a hash algorithm must be valid for at least
				   // one year starting now

	Date noHashtreeBefore = cal.getTime(); // this is the earliest date from
					       // which on a hash algorithm is
					       // suitable

	AlgorithmEvaluation[] evaluations = dsscValidator
		.getSuitableAlgorithms(noHashtreeBefore);

	List<AlgorithmEvaluation> suitableHashAlgs = new ArrayList<AlgorithmEvaluation>();

	// An evaluation counts only if its first OID is known to the algorithm configuration; any
	// further OIDs are ignored.
	if (evaluations != null) {
	    for (AlgorithmEvaluation evaluation : evaluations) {
		AlgorithmConfiguration.HashAlgorithm hashAlg = this.algorithmConfigurationProvider
			.getHashAlgorithmByOID(evaluation.getOIDs()[0]);

		if (hashAlg != null) {
		    suitableHashAlgs.add(evaluation);
		}
	    }
	}

	// Thrown before the transaction opens. With no timestamp services (iRed 0) the check passes
	// and no slot is filled.
	if (suitableHashAlgs.size() < iRed) {
	    throw new ServerException("There are not enough hash algorithms.");
	}

	DatabaseAccess.beginTransaction();

	// Only slots without a current hash algorithm are filled; existing assignments are kept.
	for (int i = 0; i < iRed; i++) {
	    Algorithm alg = DatabaseAccess.getCurrentHashalgorithm(i);
	    if (alg == null) {
		Algorithm[] hashAlgs = DatabaseAccess
			.getAllHashAlgorithmsInRedundancy();
		// Candidates are tried in the order the DSSC validator returned them. The first one that
		// has Java identifiers and whose OID is not used in any redundancy slot is chosen. If none
		// fits, the slot stays empty and no error is raised.
		for (int k = 0; k < suitableHashAlgs.size(); k++) {
		    boolean stat = true;
		    String oidTest = suitableHashAlgs.get(k).getOIDs()[0];
		    JavaIdentifier[] javaIds = algorithmConfigurationProvider
			    .getJavaIdentifiersByOID(oidTest);
		    if (javaIds != null && javaIds.length > 0) {
			if (hashAlgs != null) {
			    for (Algorithm hashAlg : hashAlgs) {
				if (hashAlg.getOid().equals(oidTest))
				    stat = false;
			    }
			}
			if (stat) {
			    DatabaseAccess.setAlgorithm(
				    Algorithm.HASHTREE_CURRENTLY_USED, i,
				    suitableHashAlgs.get(k).getOIDs()[0], null);
			    break;
			}
		    }
		}
	    }
	}
	DatabaseAccess.commitTransaction();
	DatabaseAccess.closeSession();
    }

    /**
     * Without a logger, messages go to standard output and are not filtered by log levels.
     */
    private void debug(String o) {

	if (logger != null) {
	    logger.debug("[ComponentConfigurator] " + o);
	} else {
	    System.out.println("[ComponentConfigurator] " + o);
	}
    }

    private void error(String o) {

	if (logger != null) {
	    logger.error("[ComponentConfigurator] " + o);
	} else {
	    System.out.println("[ComponentConfigurator] " + o);
	}
    }

    /**
     * Returns the current quartz-trigger
     * 
     * @return Current actual quartz-trigger
     */
    public Trigger getTrigger() {
	return trigger;
    }

    /**
     * Returns the instance of {@link DatabaseCleaner}
     * 
     * @return DatabaseCleaner
     */
    public DatabaseCleaner getDatabaseCleaner() {
	return this.databaseCleaner;
    }

    /**
     * Returns the primary timestamp authority as configured in the configuration
     * file
     * 
     * @return Primary timestamp authority
     */
    public int getPrimaryRedundance() {
	return this.primaryRedundance;
    }

    /**
     * Returns all implementations of interface {@link ArchiveObject} which were
     * found on the class path. If no implementation could be found the list is empty.
     * 
     * @return List with implementations of interface {@link ArchiveObject}
     */
    public List<Class<?>> getArsImplementations() {
	return lstArsImplementations;
    }

    /**
     * Returns the directory in which the configuration file of the ArchiSoft is
     * stored.
     * 
     * @return Directory path
     */
    public String getConfigDirectory() {
	// Returns null when configFile has no parent component, as with a bare file name.
	return configFile.getParent();
    }

    /**
     * Returns the configuration for the TSP instances.
     * 
     * @return TSP instances configuration
     */
    public List<ArchiSoftServer.TimestampService> getTimestampServicesConfig() {
	return archisoftServer.getTimestampService();
    }

    /**
     * Returns the TicketValidator object for querying license properties like
     * {@link TicketValidator#getLicenseType()}.
     * 
     * @return TicketValidator object
     */
    public TicketValidator getTicketValidator() {
	return ticketValidator;
    }

    /**
     * Returns the ArchiSoft version as {@link Version} object
     * 
     * @return ArchiSoft version
     */
    public Version getVersion() {
	return version;
    }

    /**
     * Returns a {@link LicenseCounter} object to get the actual number of documents
     * or start and end date of the license.
     * 
     * @return LicenseCounter object.
     */
    public LicenseCounter getLicenseCounter() {
	return licenseCounter;
    }

    /**
     * Returns the configuration of the HTTP proxy
     * 
     * @return HTTP proxy configuration
     */
    public ArchiSoftServer.HTTPProxy getHTTPProxy() {
	return this.archisoftServer.getHTTPProxy();
    }

    /**
     * Returns the {@link CertPathBuilder} object, which creates the
     * certification paths
     * 
     * @return CertPathBuilder object
     */
    public CertPathBuilder getCertPathBuilder() {
	return certPathBuilder;
    }

    public PasswordAuthenticator getSMTPAuthenticator() {
	return smtpAuthenticator;
    }

    public String getSMTPHost() {
	return sSmtpHost;
    }

    public Integer getSMTPPort() {
	return iSmtpPort;
    }

    public String getSMTPSecurity() {
	return sSmtpSecurity;
    }

    public String getMailSender() {
	return sMailSender;
    }

    public Integer getMaxDatabaseObjectsInMemory() {
	return maxDatabaseObjectsInMemory;
    }

    public int getAlgorithmValidityHorizon() {
	return this.archisoftServer.getBasics().getAlgorithmValidityHorizon().intValue();
    }
    
    /**
     * Validates the ticket found in the configured ticket directories.
     * 
     * @return <code>true</code> if the ticket is valid
     */
    public boolean validateTicket(){
    	// Validates against the ticket directories stored at initialization.
    	return this.ticketValidator.validate(this.lstTicketDirs);
    }
    
    /**
     * Sets the {@link ServletContext} object of the web application.
     * 
     * @param servletContext
     */
    public void setServletContext(ServletContext servletContext) {
    	this.servletContext = servletContext;
    }
    
    /**
     * Gets the {@link ServletContext} object of the web application
     * 
     * @return {@link ServletContext}
     */
    public ServletContext getServletContext() {
    	return servletContext;
    }
    
}
