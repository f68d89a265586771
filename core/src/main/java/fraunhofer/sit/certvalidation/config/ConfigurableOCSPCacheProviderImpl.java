package fraunhofer.sit.certvalidation.config;

import java.util.ResourceBundle;

/**
 * OCSP cache provider whose caching time is read from the "sit-security"
 * property bundle.
 * 
 * 
 */
public class ConfigurableOCSPCacheProviderImpl extends OCSPCacheProvider {

	/**
	 * Configurable cach time of ocsp elements (getting from property),
	 * one hour if the property can't be read.
	 */
	@Override
	public long getCachingTime() {
		// Any failure falls back to one hour: a missing bundle, a missing key or a non-numeric
		// value.
		long cacheTime = 0;
		try {
			ResourceBundle resources = ResourceBundle.getBundle("sit-security");
			cacheTime = Long.parseLong(resources
					.getString("ocsp_caching_time"));
		} catch (Exception e) {
			// 1000 * 3600 = 3,600,000 milliseconds, which is one hour.
			cacheTime = 1000 * 3600;
		}
		return cacheTime;
	}
}
