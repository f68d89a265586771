package fraunhofer.sit.archisoft.server.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the mails the server's background jobs send (initial time-stamping, renewals,
 * algorithm status, evidence policy).
 */
public class ApplicationResources {
	private static final String BUNDLE_NAME = "fraunhofer.sit.archisoft.server.resources.ApplicationResources"; //$NON-NLS-1$

	private ApplicationResources() {}

	public static String getString(String key) {
		return getString(key, null);
	}

	/**
	 * Returns the String of the key in the given language. If no locale is specified, the
	 * default Locale is used. For missing Strings, the key is returned with leading and
	 * terminating "!".
	 */
	public static String getString(String key, Locale locale) {
		ResourceBundle bundle = null;

		if (locale != null)
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
		else
			bundle = ResourceBundle.getBundle(BUNDLE_NAME);

		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
