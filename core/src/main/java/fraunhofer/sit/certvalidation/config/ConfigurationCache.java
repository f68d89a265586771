package fraunhofer.sit.certvalidation.config;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * 
 * Singleton class the get a Configuration object for a specified confile file.
 * 
 * This class caches the Configuration instances.
 * 
 * 
 */
public class ConfigurationCache {
	
	/** Config entry name. */
	private static String ENABLE_CERT_VALIDATION = "enableCertValidation"; 
	
	/** Is cert validation enabled? */
	private boolean enableCertValidation; 
	
	/** Singelton instance. */
	private static ConfigurationCache instance = null;
	
	/** Reference to property bundle. */
	private static ResourceBundle resources = ResourceBundle.getBundle("sit-security");

	/** Cache for Configuration instances. */
	private static Map<String, Configuration> cache = null;

	/**
	 * A missing "enableCertValidation" key throws MissingResourceException out of getInstance().
	 * parseBoolean makes any value other than "true" (in any case) read as false.
	 */
	private ConfigurationCache() {
		cache = new HashMap<String, Configuration>();
		setEnableCertValidation(Boolean.parseBoolean(resources.getString(ENABLE_CERT_VALIDATION)));
	}

	/**
	 * Returns the Singelton instance of the class.
	 * 
	 */
	public static synchronized ConfigurationCache getInstance() {
		// Synchronized, so concurrent first calls still build only one instance.
		if (instance == null) {
			instance = new ConfigurationCache();
		}
		return instance;
	}

	/**
	 * Create a instance of the Configuration class (DefaultConfiguration).
	 * 
	 * @param tenant
	 *            tenant string
	 * @return appropriate Configuration instance for passed context.
	 * @throws FileNotFoundException
	 */
	public synchronized Configuration getConfiguration(String tenant)
			throws FileNotFoundException {
		Configuration entry = null;

		boolean exist = cache.containsKey(tenant);

		if (exist) {
			entry = cache.get(tenant);
		} 
		else {
			// The tenant name is itself a bundle key, and its value is the config file path. An
			// unknown tenant throws MissingResourceException, and nothing is cached for it.
			String tenantConfig = resources.getString(tenant);

			// Only a missing file throws here. A file that fails to parse still yields an entry
			// with empty lists, and that entry is cached.
			entry = new DefaultConfiguration(tenantConfig);

			cache.put(tenant, entry);
		}

		return entry;
	}

	public boolean isEnableCertValidation() {
		return enableCertValidation;
	}

	private void setEnableCertValidation(boolean enableCertValidation) {
		this.enableCertValidation = enableCertValidation;
	}

}
