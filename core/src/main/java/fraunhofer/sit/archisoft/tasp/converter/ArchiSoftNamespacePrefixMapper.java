/*
 * Gives the JAXB marshaller fixed prefixes for the XML Signature, TASP, SOAP 1.1 and SOAP 1.2
 * namespaces, and declares no namespaces up front.
 */
package fraunhofer.sit.archisoft.tasp.converter;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import fraunhofer.sit.archisoft.tasp.xml.Constants;

public class ArchiSoftNamespacePrefixMapper extends NamespacePrefixMapper {

	@Override
	public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
		if (Constants.NS_XML_DSIG.equals(namespaceUri)) {
			return "ds";
		} else if (Constants.NS_TASP.equals(namespaceUri)) {
			return "tasp";
		} else if (Constants.NS_SOAP_1_1.equals(namespaceUri)) {
			return "S11";
		} else if (Constants.NS_SOAP_1_2.equals(namespaceUri)) {
			return "S12";
		}

		// Any other URI, null included, keeps the prefix the marshaller suggested.
		return suggestion;
	}

	@Override
	public String[] getPreDeclaredNamespaceUris() {
		return new String[] {};
	}

}
