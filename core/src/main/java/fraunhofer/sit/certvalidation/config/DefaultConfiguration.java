package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.config.xml.ValidationComponentConfig;
import fraunhofer.sit.certvalidation.core.retrieval.CertificateRetrieval;
import fraunhofer.sit.certvalidation.core.retrieval.RevocationInfoRetrieval;
import fraunhofer.sit.certvalidation.core.storage.CertificateStorage;
import fraunhofer.sit.certvalidation.core.storage.RevocationInfoStorage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Default class to read the certificate path validation configuration from a
 * file.
 * 
 * 
 */
public class DefaultConfiguration implements Configuration {

	// the logger for this object.
	private Logger logger = LogManager.getLogger("certvalidation");

	// the name of the default config file of the jar.
	private static final String DEFAULT_CONFIG = "fraunhofer/sit/certvalidation/config/config.xml";

	// the stream of the config file.
	private InputStream configFile;

	// the default list of certificate retrievals.
	protected List<CertificateRetrieval> lstCertificateRetrievals = new ArrayList<CertificateRetrieval>();

	// the default list of revocation info retrievals.
	protected List<RevocationInfoRetrieval> lstRevocationInfoRetrievals = new ArrayList<RevocationInfoRetrieval>();

	// the certificate storage.
	protected CertificateStorage storage;

	/**
	 * Instantiates a new default configuration.
	 * 
	 * This instance uses the default config file, read from the jar or, if
	 * that fails, from the directory the class was loaded from.
	 * 
	 * 
	 * @throws FileNotFoundException
	 *             the file not found exception
	 */
	public DefaultConfiguration() throws FileNotFoundException {

		// getFile() returns the URL path still encoded. Only "%20" is turned back into a space;
		// other escapes stay as they are.
		final String BASE_PATH = DefaultConfiguration.class.
				getProtectionDomain().getCodeSource().getLocation().getFile().
				replaceAll("%20", " ");

		try {

			logger.debug(BASE_PATH);

			// The code first assumes it runs from a jar. When the classes come from a directory,
			// this throws and the directory path is tried instead.
			try (JarFile jar = new JarFile(BASE_PATH)) {

			// getEntry returns null if the jar lacks the file. getInputStream then throws, which
			// also leads to the fallback.
			configFile = jar.getInputStream(jar.getEntry(DEFAULT_CONFIG));
			// readConfigFile catches its own errors. So the fallback runs only when opening fails,
			// never when parsing fails.
			readConfigFile();
			}

		} catch (Exception ex) {
			try {
				// A directory location ends in "/", so a base of "/app/classes/" gives
				// "/app/classes/fraunhofer/sit/certvalidation/config/config.xml".
				configFile = new FileInputStream(BASE_PATH + DEFAULT_CONFIG);
				readConfigFile();
			} catch (Exception ex2) {
				logger.error("[DefaultConfiguration] Default configfile not"
						+ " found: " + ex2.getMessage());
				throw new FileNotFoundException("[DefaultConfiguration] "
						+ "Default configfile not found: " + ex2.getMessage());
			}
		}
	}

	/**
	 * Instantiates a new default configuration.
	 * 
	 * @param fileName
	 *            the file name of the config file.
	 * @throws FileNotFoundException
	 *             the file not found exception
	 */
	public DefaultConfiguration(final String fileName)
			throws FileNotFoundException {
		// Only FileNotFoundException propagates. Parse or instantiation errors are logged and
		// leave the lists partly filled.
		configFile = new FileInputStream(fileName);
		readConfigFile();
	}

	/**
	 * Sets the config filename.
	 * 
	 * @param fileName
	 *            the new config filename
	 * @throws FileNotFoundException
	 *             the file not found exception
	 */
	public void setConfigFilename(final String fileName)
			throws FileNotFoundException {
		// The file is read into the same lists, so its entries are appended to those already
		// loaded. The storage is replaced only if the new file names one.
		configFile = new FileInputStream(fileName);
		readConfigFile();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fraunhofer.sit.certvalidation.config.Configuration#
	 * getCertificateRetrievals()
	 */
	@Override
	public List<CertificateRetrieval> getCertificateRetrievals() {
		return lstCertificateRetrievals;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * fraunhofer.sit.certvalidation.config.Configuration#getRevocationInfoRetrievals
	 * ()
	 */
	@Override
	public List<RevocationInfoRetrieval> getRevocationInfoRetrievals() {
		return lstRevocationInfoRetrievals;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fraunhofer.sit.certvalidation.config.Configuration#
	 * getStorage()
	 */
	@Override
	public CertificateStorage getStorage() {
		return storage;
	}

	/**
	 * Read the config file and create all needed instances.
	 * 
	 */
	private void readConfigFile() {
		try {

			ValidationComponentConfig validationConfig;

			// The context is built from the package name, so that package must provide an
			// ObjectFactory or a jaxb.index.
			JAXBContext jaxbContext = JAXBContext
					.newInstance("fraunhofer.sit.certvalidation.config.xml");

			// Unmarshalling with a declared type binds the root whatever its element name is.
			validationConfig = jaxbContext
					.createUnmarshaller()
					.unmarshal(new StreamSource(configFile),
							ValidationComponentConfig.class).getValue();

			// If this section is missing, the NullPointerException is caught below. The revocation
			// retrievals and the storage are then never read.
			List<ValidationComponentConfig.CertificateRetrieval.Implementation> lstImplementations = validationConfig
					.getCertificateRetrieval().getImplementation();

			if (lstImplementations != null && lstImplementations.size() > 0) {
				for (int i = 0; i < lstImplementations.size(); i++) {
					ValidationComponentConfig.CertificateRetrieval.Implementation impl = lstImplementations
							.get(i);
					CertificateRetrieval cr = instantiateCertificateRetrieval(
							impl.getCertificateRetrievalClass(),
							impl.getServiceProviderClass());
					// A class that fails to load is skipped, so one bad entry drops only itself.
					if (cr != null) {
						lstCertificateRetrievals.add(cr);
					}
				}
			}

			// Certificate retrievals are built first because each revocation service provider
			// receives that finished list.
			List<ValidationComponentConfig.RevocationInfoRetrieval.Implementation> lstRevImplementations = validationConfig
					.getRevocationInfoRetrieval().getImplementation();

			if (lstRevImplementations != null
					&& lstRevImplementations.size() > 0) {
				for (int i = 0; i < lstRevImplementations.size(); i++) {
					ValidationComponentConfig.RevocationInfoRetrieval.Implementation impl = lstRevImplementations
							.get(i);
					RevocationInfoRetrieval rir = instantiateRevocationInfoRetrieval(
							impl.getRevocationInfoRetrievalClass(),
							impl.getServiceProviderClass(),
							impl.getStorageClass());
					if (rir != null) {
						lstRevocationInfoRetrievals.add(rir);
					}
				}
			}

			ValidationComponentConfig.CertPathStorage storageImpl = validationConfig.getCertPathStorage();

			// The storage is optional. It stays null when not configured or when instantiation
			// fails.
			if (storageImpl != null) {
				String className = storageImpl.getClassname();
				if (className != null) {
					storage = instantiateStorage(className);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("[DefaultConfiguration]: Fehler beim Einlesen der Konfigurationsdatei.", ex);
		} finally {
			try {
				configFile.close();
			} catch (IOException ex) {
				logger.error("[DefaultConfiguration]: Fehler beim Schliessen der Konfigurationsdatei.", ex);
			}
		}
	}

	/**
	 * Instantiate certificate retrieval.
	 * 
	 * @param certificateRetrievalClass
	 *            the certificate retrieval class
	 * @param serviceProviderClass
	 *            the service provider class
	 * @return the certificate retrieval
	 */
	private CertificateRetrieval instantiateCertificateRetrieval(
			String certificateRetrievalClass, String serviceProviderClass) {

		try {
			// Each configured class needs a public no-argument constructor. A wrong type fails the
			// cast, which is caught and returns null.
			CertificateRetrieval cr = (CertificateRetrieval) Class
					.forName(certificateRetrievalClass).getConstructor()
					.newInstance();
			if (serviceProviderClass != null) {
				cr.setServiceProvider((ServiceProviderCertificateRetrieval) Class
						.forName(serviceProviderClass).getConstructor()
						.newInstance());
			}
			return cr;
		} catch (Exception ex) {
			logger.error("[DefaultConfiguration]: Fehler beim Instanziieren von CertificateRetrieval.", ex);
			return null;
		}
	}

	/**
	 * Instantiate revocation info retrieval.
	 * 
	 * @param revocationInfoRetrievalClass
	 *            the revocation info retrieval class
	 * @param serviceProviderClass
	 *            the service provider class
	 * @param storageClass
	 *            the storage class
	 * @return the revocation info retrieval
	 */
	private RevocationInfoRetrieval instantiateRevocationInfoRetrieval(
			String revocationInfoRetrievalClass, String serviceProviderClass,
			String storageClass) {

		try {
			RevocationInfoRetrieval rir = (RevocationInfoRetrieval) Class
					.forName(revocationInfoRetrievalClass).getConstructor()
					.newInstance();

			// Set service provider.
			if (serviceProviderClass != null) {
				ServiceProviderRevocationInfoRetrieval spRetrieval = (ServiceProviderRevocationInfoRetrieval) Class
						.forName(serviceProviderClass).getConstructor()
						.newInstance();
				// This passes the live list, not a copy. It holds every certificate retrieval,
				// because they are all loaded before this runs.
				spRetrieval
						.setCertificateRetrievals(lstCertificateRetrievals);
				rir.setServiceProvider(spRetrieval);
			}

			// Set storage.
			if (storageClass != null) {
				// Each revocation retrieval gets its own new storage instance, even when several
				// name the same class.
				rir.setStorage((RevocationInfoStorage) Class
						.forName(
								storageClass).getConstructor()
						.newInstance());
			}
			return rir;
		} catch (Exception ex) {
			logger.error("[DefaultConfiguration]: Fehler beim Instanziieren von RevocationInfoRetrieval.", ex);
			return null;
		}
	}

	/**
	 * Instantiate storage.
	 * 
	 * @param storageClass
	 *            the storage class
	 */
	private CertificateStorage instantiateStorage(String storageClass) {
		try {
			return (CertificateStorage) Class.forName(
					storageClass).getConstructor().newInstance();
		} catch (Exception ex) {
			logger.error("[DefaultConfiguration]: Fehler beim Instanziieren von CertificateStorage.", ex);
			return null;
		}
	}
}
