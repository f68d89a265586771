package fraunhofer.sit.archisoft.util;

/**
 * Expands ${name} references in configuration values, e.g. "${catalina.home}/app/keystore.p12".
 * A name is looked up first as a Java system property, then as an environment variable; a
 * reference that matches neither is left as written.
 */
public class VariableExpander {

	private VariableExpander() {
	}

	public static String expand(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		int pos = 0;
		while (true) {
			int start = value.indexOf("${", pos);
			int end = (start < 0) ? -1 : value.indexOf('}', start + 2);
			if (end < 0) {
				result.append(value.substring(pos));
				return result.toString();
			}
			result.append(value, pos, start);
			String name = value.substring(start + 2, end);
			String replacement = System.getProperty(name);
			if (replacement == null) {
				replacement = System.getenv(name);
			}
			result.append(replacement != null ? replacement : value.substring(start, end + 1));
			pos = end + 1;
		}
	}

}
