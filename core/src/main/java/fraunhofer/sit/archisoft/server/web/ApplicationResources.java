package fraunhofer.sit.archisoft.server.web;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ApplicationResources {
	private static final String BUNDLE_NAME = "fraunhofer.sit.archisoft.server.web.ApplicationResources"; //$NON-NLS-1$

	private ApplicationResources() {}

	/**
	 * Returns the String of the key in the given language.
	 * @param key
	 * @param locale
	 * @return The String of the key in the given language. If no locale is specified, 
	 * 		the default Locale is used. For missing Strings, the key is returned with 
	 * 		leading and terminating "!".
	 */
	public static String getString(String key, Locale locale) {
		ResourceBundle RESOURCE_BUNDLE = null;
		
		if (locale != null)
			RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, locale);
		else 
			RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
		
		
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
