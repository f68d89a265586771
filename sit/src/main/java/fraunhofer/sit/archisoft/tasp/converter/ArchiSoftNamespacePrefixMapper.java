/*
 * Gives JAXB marshalling fixed prefixes ds, tasp, S11 and S12 for the XML signature, TASP and both
 * SOAP envelope namespaces, and declares no namespace in advance.
 */
package fraunhofer.sit.archisoft.tasp.converter;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import fraunhofer.sit.archisoft.tasp.xml.Constants;

/**
 * Maps namespace URIs to preferred prefixes for JAXB marshalling.
 *
 */
public class ArchiSoftNamespacePrefixMapper extends NamespacePrefixMapper {

	@Override
	public String getPreferredPrefix(String namespaceUri, String suggestion,
			boolean requirePrefix) {
		if (Constants.NS_XML_DSIG.equals(namespaceUri)) {
			return "ds";
		} else if (Constants.NS_TASP.equals(namespaceUri)) {
			return "tasp";
		} else if (Constants.NS_SOAP_1_1.equals(namespaceUri)) {
			return "S11";
		} else if (Constants.NS_SOAP_1_2.equals(namespaceUri)) {
			return "S12";
		} else {
			// Any other namespace, null included, falls back to the marshaller's own suggestion.
			return suggestion;
		}
	}

	@Override
	public String[] getPreDeclaredNamespaceUris() {
		return new String[0];
	}

}
