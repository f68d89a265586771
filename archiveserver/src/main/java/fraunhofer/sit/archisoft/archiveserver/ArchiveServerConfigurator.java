package fraunhofer.sit.archisoft.archiveserver;

import fraunhofer.sit.archisoft.archiveserver.xml.ArchiveServer;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.ssl.CertValidationProtocolSocketFactory;
import fraunhofer.sit.archisoft.util.VariableExpander;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationFactory;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.ObjectAlreadyExistsException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * An instance of this class contains the configuration for the archive server:
 * Keystore and key values, required for signature creation, the server's identity information and the connection
 * to the ArchiSoft server.
 * <p/>
 * ArchiveServerConfigurator has singleton pattern. Every time the <code>ArchiveServerConfigurator.getInstance() </code>
 * method is called, the same instance of ArchiveServerConfigurator is returned. For the first time, if the instance of
 * ArchiveServerConfigurator is not created yet, it will be initialized with <code>archiveServer</code> parameter.
 * <br>
 * <i>Note: Whenever the value of the parameter <code>archiveServer</code> changes, it has no effect unless for the
 * first time of initialization of this ArchiveServerConfigurator.</i>
 */
public class ArchiveServerConfigurator {

    /**
     * The one and only instance of this service
     */
    private static ArchiveServerConfigurator instance;
    /**
     * Log4j Logger
     */
    private Logger logger = null;
    /**
     * Archive Server Definitions
     */
    private ArchiveServer archiveServer;
    /**
     * Supported algorithms, from XML configuration
     */
    private AlgorithmConfiguration algorithmConfiguration;
    /**
     * similar to {@link AlgorithmConfigurationFactory} and it serves as a container for
     * {@link fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration}
     */
    private AlgorithmConfigurationProvider algorithmConfigurationProvider;
    /**
     * parses and outputs following the schema
     * {@link fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration}
     */
    private AlgorithmConfigurationFactory algorithmConfigurationFactory;
    /**
     * Alias of the private key (stored in keystoreFilename),
     * used for signature creation
     */
    private String keyAlias;
    /**
     * Filename of the keystore, which stores the private key
     */
    private String keystoreFilename;
    /**
     * Type of the keystoreFilename (e.g. PKCS)
     */
    private String keystoreType;
    /**
     * Password, that protects the keystoreFilename file
     */
    private char[] keystorePassword;
    /**
     * Password, that protects the private key
     */
    private char[] keyPassword;
    /**
     * Absolute identifier of the signature algorithm, used for
     * signature creation
     */
    private String signatureAlgorithm;
    /**
     * Used to set custom certificate validator on HttpConnectionManager
     */
    private ProtocolSocketFactory certValProtocolSocketFactory;
    /**
     * TASP Manager, that manages multiple TASP request types
     */
    private TASPManager taspManager;
    /**
     * Http client, which is used to contact the ArchiSoft server
     */
    private HttpClient archisoftHttpClient;
    /**
     * The Role Name send to the ArchiSoft Client
     */
    private String roleName;
    /**
     * Indicates if ArchiSoft responses must be signed, in case Signed TASP authentication is required,
     * and no SSL and no Password authentication
     */
    private boolean signResponse;
    /**
     * Authority name from the TA trust anchor list to certify valid trust
     * timestamps.
     */
    private String taAuthority;
    /**
     * Object identifiers of the current hash algorithms.
     */
    private List<String> lstHashalgOIDs;
    /**
     * Set to true, if the DMS wants to use Hash-Value Storage
     */
    private boolean storeHashvalues;
    /**
     * Scheduler, that runs the directory observer job
     */
    private Scheduler dirObserverScheduler;
    /**
     * Job, that observes the configured directory
     */
    private JobDetail dirObserverJobDetail;


    /**
     * Constructor
     */
    private ArchiveServerConfigurator() {
    }

    /**
     * Get, and possibly initialize the service
     *
     * @param archiveServer       the server information
     * @param algorithmConfigFile the XML file of cryptographic algorithms
     * @return the service (possibly not fully initialized in case of an init problem)
     */
    public static ArchiveServerConfigurator getInstance(ArchiveServer archiveServer, File algorithmConfigFile) {
        /** ArchiveServerConfigurator initialization (called once) **/
        if (instance == null) {
            try {
                instance = new ArchiveServerConfigurator();
                instance.setLogger(LogManager.getLogger("archiveserver"));

                instance.initComponents(archiveServer, algorithmConfigFile);
                instance.logger.debug("ArchiveServerConfigurator successfully initialized.");
            } catch (Exception e) {
                StackTraceElement[] ste = e.getStackTrace();
                String s = "";
                if (ste != null) {
                    for (int i = 0; i < ste.length; i++) {
                        s += ste[i].toString() + "\n";
                    }
                }

                e.printStackTrace(System.out);
                if (instance.logger != null) {
                    instance.logger.error("Error while initializing components: " + s);
                }
                ArchiveServerConfigurator failed = instance;
                instance = null;
                return failed;
            }
            /** ArchiveServerConfigurator later use **/
        } else {
            instance.logger.debug("Get instance of ArchiveServerConfigurator.");
        }

        return instance;
    }

    /**
     * Get, or throw an exception
     */
    public static ArchiveServerConfigurator getInstance() throws InstantiationException {
        if (instance != null) {
            return instance;
        } else {
            throw new InstantiationException("ArchiveServerConfigurator is not initialized.");
        }
    }

    /**
     * Initialize the encapsulated objects
     *
     * @param archiveServer       the server information
     * @param algorithmConfigFile the XML file of cryptographic algorithms
     * @throws FileNotFoundException
     * @throws JAXBException
     * @throws SchedulerException
     * @throws IOException 
     */
    public void initComponents(ArchiveServer archiveServer, File algorithmConfigFile) throws FileNotFoundException,
            JAXBException, SchedulerException, IOException {
        this.archiveServer = archiveServer;
        logger.debug("Read algorithm configuration...");
        algorithmConfigurationFactory = new AlgorithmConfigurationFactory(algorithmConfigFile.getPath());
        algorithmConfigurationFactory.unmarshall();
        algorithmConfiguration = algorithmConfigurationFactory.getAlgorithmConfiguration();
        algorithmConfigurationProvider = new AlgorithmConfigurationProvider(algorithmConfiguration);

        /** Get values, which are needed for signature creation **/
        keystoreFilename = VariableExpander.expand(archiveServer.getKeyStore().getFilename());
        keystoreType = archiveServer.getKeyStore().getType();
        keystorePassword = archiveServer.getKeyStore().getPassword().toCharArray();
        keyAlias = archiveServer.getKeyStore().getKey().getAlias();
        keyPassword = archiveServer.getKeyStore().getKey().getPassword().toCharArray();
        signatureAlgorithm = archiveServer.getKeyStore().getSignatureAlgorithm().getJavaIdentifier();
        taAuthority = archiveServer.getTAAuthority().getName();

        certValProtocolSocketFactory = new CertValidationProtocolSocketFactory(keystoreFilename, this.keyPassword,
                keystoreType, false, null);

        /** Initialize TaspManager **/
        boolean supportOrder = true;
        taspManager = new TASPManager();
        taspManager.supportERecordOrder(supportOrder, "fraunhofer.sit.archisoft.archiveserver.SendArchiSoftServerRequestAction");
        taspManager.supportERecordFetch(supportOrder, "fraunhofer.sit.archisoft.archiveserver.SendArchiSoftServerRequestAction");


        /*
        * Create the HttpClient for ArchiSoft
        */
        MultiThreadedHttpConnectionManager dmsConnectionManager = new MultiThreadedHttpConnectionManager();
        this.archisoftHttpClient = new HttpClient(dmsConnectionManager);

        /*
        * Initialize and set host for this HttpClient
        */
        HostConfiguration conf = new HostConfiguration();
        if (this.getArchiSoftPath().getProtocol().toLowerCase().equals("http")) {
            conf.setHost(this.getArchiSoftPath().getHost(), this.getArchiSoftPath().getPort(), "http");
        } else {
            Protocol https = new Protocol("https", certValProtocolSocketFactory, this.getArchiSoftPath().getPort());
            conf.setHost(this.getArchiSoftPath().getHost(), this.getArchiSoftPath().getPort(), https);
        }

        this.archisoftHttpClient.setHostConfiguration(conf);
        this.archisoftHttpClient.getParams().setParameter("http.method.retry-handler",
                new DefaultHttpMethodRetryHandler(10, true));

        /*
        * Initilalize Hash-Values
        */
        this.storeHashvalues = archiveServer.getStoreHashvalues().getValue();
        List<ArchiveServer.StoreHashvalues.CurrentHashalgorithms.Hashalgorithm> hashAlgs = archiveServer
                .getStoreHashvalues().getCurrentHashalgorithms().getHashalgorithm();
        this.lstHashalgOIDs = new ArrayList<String>();
        for (int i = 0; i < hashAlgs.size(); i++) {
            ArchiveServer.StoreHashvalues.CurrentHashalgorithms.Hashalgorithm hashAlg = hashAlgs.get(i);
            this.lstHashalgOIDs.add(hashAlg.getOid());
        } // for


        /*
        * Initialize DirectoryObserver
        */
        XMLGregorianCalendar xmlGregArchiveUntil = archiveServer.getDirectoryObserver().getArchiveUntil();
        Calendar archiveUntil = xmlGregArchiveUntil.toGregorianCalendar();
        BigInteger initialTSUntil = archiveServer.getDirectoryObserver().getInitialTimestampUntil();
        this.roleName = archiveServer.getArchiSoftServer().getRoleName();

        if (this.authArchiSoft_SignedTASP() && !this.authArchiSoft_PasswordBased() && !authArchiSoft_SSLBased()) {
            this.signResponse = true;
        } else {
            this.signResponse = false;
        }

        /*
        * Initialize scheduler, which schedules different types of triggers
        */
        String observedDir = archiveServer.getDirectoryObserver().getObservedDirectory();
        Boolean enabled = archiveServer.getDirectoryObserver().getEnabled();

        if (enabled) {
            SchedulerFactory schedFactDirObserver = new StdSchedulerFactory();
            dirObserverScheduler = schedFactDirObserver.getScheduler();
            dirObserverScheduler.start();

            this.dirObserverJobDetail = new JobDetail("DirectoryObserver", "DEFAULT", DirectoryObserver.class);
            this.dirObserverJobDetail.getJobDataMap().put("archiveUntil", archiveUntil.getTime());
            this.dirObserverJobDetail.getJobDataMap().put("initialATUntil", new Long(initialTSUntil.longValue()));
            this.dirObserverJobDetail.getJobDataMap().put("roleName", roleName);
            this.dirObserverJobDetail.getJobDataMap().put("observedDir", observedDir);
            this.dirObserverJobDetail.getJobDataMap().put("taspManager", taspManager);
            this.dirObserverJobDetail.getJobDataMap().put("signResponse", signResponse);
            this.dirObserverJobDetail.getJobDataMap().put("storeHashValues", storeHashvalues);
            this.dirObserverJobDetail.getJobDataMap().put("lstHashalgOIDs", lstHashalgOIDs);
            this.dirObserverJobDetail.getJobDataMap().put("algorithmConfigurationProvider",algorithmConfigurationProvider);

            ArchiveServer.DirectoryObserver.SimpleTrigger simpleTriggerType = archiveServer.getDirectoryObserver()
                    .getSimpleTrigger();

            if (simpleTriggerType != null) {
                logger.debug("Initialize SimpleTrigger");
                long offset = simpleTriggerType.getOffset().longValue();
                long interval = simpleTriggerType.getInterval().longValue();
                
                logger.debug("offset: " + offset + ", interval: " + interval);

                long now = (new Date()).getTime();
                Date start = new Date(now + offset);     
                SimpleTrigger trigger = new SimpleTrigger("SimpleTrigger DirectoryObserver",
                        "DEFAULT", start, null, SimpleTrigger.REPEAT_INDEFINITELY, interval);
 
                try {
                    dirObserverScheduler.scheduleJob(this.dirObserverJobDetail, trigger);
                } catch (ObjectAlreadyExistsException e) {
                    dirObserverScheduler.unscheduleJob("SimpleTrigger DirectoryObserver", "DEFAULT");
                    dirObserverScheduler.scheduleJob(this.dirObserverJobDetail, trigger);
                }
            }
        }

    }

    /**
     * Set the logger to be used
     *
     * @param logger the logger
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Is Password based Authentication to connect with ArchiSoft active?
     *
     * @return active/inactive
     */
    public boolean authArchiSoft_PasswordBased() {
        ArchiveServer.ArchiSoftServer archisoftType = this.archiveServer.getArchiSoftServer();
        return archisoftType.getAuthentication().isPassword();
    }

    /**
     * Get ServerID for login to ArchiSoft
     *
     * @return authArchiSoftServerID
     */
    public String getAuthArchiSoftServerID() {
        ArchiveServer.ArchiSoftServer archisoftType = this.archiveServer.getArchiSoftServer();
        return archisoftType.getServerID();
    }

    /**
     * Get Password for login to ArchiSoft
     *
     * @return the password
     */
    public String getAuthArchiSoftPassword() {
        ArchiveServer.ArchiSoftServer archisoftType = this.archiveServer.getArchiSoftServer();
        return archisoftType.getPassword();
    }

    /**
     * Is Signed TASP based Authentication to connect with ArchiSoft active?
     *
     * @return active/inactive
     */
    public boolean authArchiSoft_SignedTASP() {
        ArchiveServer.ArchiSoftServer archisoftType = this.archiveServer.getArchiSoftServer();
        return archisoftType.getAuthentication().isSignedTASP();
    }

    /**
     * Is SSL Authentication to connect with ArchiSoft active?
     *
     * @return active/inactive
     */
    public boolean authArchiSoft_SSLBased() {
        ArchiveServer.ArchiSoftServer archisoftType = this.archiveServer.getArchiSoftServer();
        return archisoftType.getAuthentication().isSSL();
    }

    /**
     * @return required signature algorithm
     */
    public String getSignatureAlgorithm() {
        return this.signatureAlgorithm;
    }

    /**
     * @return {@link fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider}
     */
    public AlgorithmConfigurationProvider getAlgorithmConfigurationProvider() {
        return algorithmConfigurationProvider;
    }

    /**
     * @return the keyAlias of the private key used for signature creation
     */
    public String getKeyAlias() {
        return keyAlias;
    }

    /**
     * @return the password, that protects the private key
     */
    public char[] getKeyPassword() {
        return keyPassword;
    }

    /**
     * @return the name of the keystore, which contains the private key
     */
    public String getKeystoreFilename() {
        return keystoreFilename;
    }

    /**
     * @return the password, that protects {@link #keystoreFilename}
     */
    public char[] getKeystorePassword() {
        return keystorePassword;
    }

    /**
     * @return the type of the initialized keystoreFilename
     */
    public String getKeystoreType() {
        return keystoreType;
    }

    /**
     * @return URL from where the ArchiSoft server can be reached (null if malformed)
     */
    public URL getArchiSoftPath() {
        URL url = null;
        try {
            ArchiveServer.ArchiSoftServer archisoftType = this.archiveServer.getArchiSoftServer();
            url = new URL(archisoftType.getProtocol(), archisoftType.getHost(),
                    new Integer(archisoftType.getPort()).intValue(), archisoftType.getPath());
        } catch (MalformedURLException e) {
        }
        return url;
    }

    /**
     * @return the http(s) client which is set up for https communication
     */
    public HttpClient getArchiSoftHttpClient() {
        return this.archisoftHttpClient;
    }

    public ProtocolSocketFactory getSocketFactory() {
        return this.certValProtocolSocketFactory;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public boolean signResponse() {
        return this.signResponse;
    }

    public TASPManager getTASPManager() {
        return this.taspManager;
    }

    public String getTAAuthority() {
        return taAuthority;
    }

    public List<String> getHashalgorithms() {
        return lstHashalgOIDs;
    }

    public boolean storeHashvalues() {
        return storeHashvalues;
    }
}
