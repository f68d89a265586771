/*
 * Maps seven fixed prefixes to the namespace URIs in Constants, so that XPath expressions over the
 * SOAP messages can use names such as tasp: or WSSE:. The constructor fills one map, and nothing
 * changes it afterward. getNamespaceURI reads that map by prefix, and getPrefixes scans it by
 * value for the reverse lookup. getPrefix is built on getPrefixes.
 */
package fraunhofer.sit.archisoft.tasp.converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

import fraunhofer.sit.archisoft.tasp.xml.Constants;

/**
 * Prefixes used in the XPath expressions over TASP and AAP SOAP messages.
 */
public class ArchiSoftNamespaceContext implements NamespaceContext {

	/**
	 * Keyed by prefix, so each prefix has exactly one URI. Reverse lookups must scan the values
	 * instead.
	 */
	private final Map<String, String> namespaces = new HashMap<String, String>();

	public ArchiSoftNamespaceContext() {
		namespaces.put("S12", Constants.NS_SOAP_1_2);
		namespaces.put("S11", Constants.NS_SOAP_1_1);
		namespaces.put("ds", Constants.NS_XML_DSIG);
		namespaces.put("WSSE", Constants.NS_WSSECURITY_SECEXT);
		namespaces.put("WSU", Constants.NS_WSSECURITY_UTILITY);
		namespaces.put("tasp", Constants.NS_TASP);
		namespaces.put("aap", Constants.NS_AAP);
	}

	/**
	 * Checks run in order: a null prefix throws, the reserved xml prefix resolves even though it
	 * is not in the map, and then the map is consulted. An unknown prefix yields
	 * XMLConstants.NULL_NS_URI rather than null. For example, tasp gives Constants.NS_TASP, and an
	 * unlisted prefix gives the null-namespace URI.
	 */
	public String getNamespaceURI(String prefix) {
		if (prefix == null) {
			throw new IllegalArgumentException("prefix is null");
		}
		if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
			return XMLConstants.XML_NS_URI;
		}
		String uri = namespaces.get(prefix);
		return uri != null ? uri : XMLConstants.NULL_NS_URI;
	}

	/**
	 * Takes the first prefix found. If two constants held the same URI, which prefix wins would
	 * follow HashMap iteration order.
	 */
	public String getPrefix(String namespaceURI) {
		Iterator<?> it = getPrefixes(namespaceURI);
		return it.hasNext() ? (String) it.next() : null;
	}

	@SuppressWarnings("rawtypes")
	public Iterator getPrefixes(String namespaceURI) {
		List<String> prefixes = new ArrayList<String>();
		// A linear scan over the seven entries. A URI not in the map leaves the list empty, so
		// getPrefix returns null. The xml prefix is never returned, because it is not stored.
		for (Map.Entry<String, String> e : namespaces.entrySet()) {
			if (e.getValue().equals(namespaceURI)) {
				prefixes.add(e.getKey());
			}
		}
		return prefixes.iterator();
	}

}
