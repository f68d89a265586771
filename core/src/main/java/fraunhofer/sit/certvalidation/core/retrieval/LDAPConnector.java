package fraunhofer.sit.certvalidation.core.retrieval;

import fraunhofer.sit.certvalidation.config.LDAPServiceConfig;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x509.X509Name;

/** LDAP Connector for retrieving certificates and CRL from LDAP servers.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class LDAPConnector {
	private Logger logger = LogManager.getLogger("certvalidation");

	// Both limits are in milliseconds, so connecting and each search may each take up to 50
	// seconds.
	private static final int LDAP_CONNECTION_TIMEOUT = 50000;
	private static final int LDAP_SEARCH_TIME_LIMIT = 50000;

	// The ";binary" option makes the JNDI LDAP provider return these values as byte[], which the
	// byte[] casts further down rely on.
	private static final String LDAP_ATTR_CA_CERT = "cACertificate;binary";
	private static final String LDAP_ATTR_CA_CERT_X509 = "x509caCert;binary";
	private static final String LDAP_ATTR_CROSS_CERT = "crossCertificatePair;binary";
	private static final String LDAP_ATTR_USER_CERT = "userCertificate;binary";
	private static final String LDAP_ATTR_USER_CERT_X509 = "x509userCert;binary";
	private static final String LDAP_ATTR_CERT_REV_LIST = "certificateRevocationList;binary";
	private static final String LDAP_ATTR_AUTH_REV_LIST = "authorityRevocationList;binary";

	/**
	 * This method retrieves an issuer's CA certificates from LDAP.
	 * 
	 * @param ldapURL
	 *            LDAP URL of the service provider.
	 * @param subjectDName
	 *            Subject DN of the certificate in question.
	 * @return A list of issuer certificates.
	 */
	public List<X509Certificate> getCaCertificatesFromLDAP(String ldapURL,
			String subjectDName) {
		List<X509Certificate> foundCerts = new ArrayList<X509Certificate>();
		String cName = Util.getCNFromDName(subjectDName);

		debug("Connecting LDAP server with URL = " + ldapURL);
		String searchFilter;

		// Any failure is only logged. foundCerts is replaced only after a complete read, so on
		// failure the method returns an empty list rather than throwing.
		DirContext ctx = null;
		try {
			ctx = getLDAPDirectoryContext(ldapURL);
			// The DN is escaped so that parentheses, asterisks or backslashes in the name cannot
			// change the structure of the filter.
			searchFilter = "(x509subject=" + escapeFilterValue(subjectDName) + ")";

			String x509UserCert = "(&(objectClass=" + "x509userCertificate"
					+ ")" + searchFilter + ")";
			String x509CaCert = "(&(objectClass=" + "x509caCertificate" + ")"
					+ searchFilter + ")";

			String cnSearchFilter = "(cn=" + escapeFilterValue(cName) + ")";
			debug("LDAP Search filter: " + cnSearchFilter);
			SearchControls controls = getLDAPSearchControls(new String[] {
					LDAP_ATTR_CA_CERT, LDAP_ATTR_CROSS_CERT,
					LDAP_ATTR_USER_CERT_X509, LDAP_ATTR_CA_CERT_X509 });
			// The first search matches on the CN only, which can hit entries of other subjects;
			// the DN check after the try block removes those.
			NamingEnumeration searchResults = ctx.search("", cnSearchFilter,
					controls);
			foundCerts = this.readCertsFromSearchResult(searchResults);

			// if we didnt find anything try with the x509 CA and user certificate object classes
			if (foundCerts.size() == 0) {

				// This matches entries of either object class whose x509subject equals the full
				// subject DN.
				String combinedFilter = "(|" + x509CaCert + x509UserCert + ")";
				debug("2nd try. LDAP Search filter: " + combinedFilter);
				NamingEnumeration searchResults2 = ctx.search("",
						combinedFilter, controls);
				foundCerts = this.readCertsFromSearchResult(searchResults2);
			}

		} catch (Exception e) {
			error(e.getMessage());
		} finally {
			closeQuietly(ctx);
		}

		// A single result is returned unfiltered. Several results are narrowed to those whose
		// subject DN equals subjectDName in either canonical form, which may leave none.
		if (foundCerts.size() > 1) {
			// remove false issuer certificates from the list
			List<X509Certificate> updatedCerts = new ArrayList<X509Certificate>();

			String subjectDNRfc2253 = Util.canonicalizeDName(subjectDName,
					false);
			for (int a = 0; a < foundCerts.size(); a++) {
				String canonicalDNRfc2253 = Util
						.canonicalizeDName(foundCerts.get(a)
								.getSubjectDN().getName(), true);
				String canonicalDNRfc2253_2 = Util
						.canonicalizeDName(foundCerts.get(a)
								.getSubjectDN().getName(), false);

				if (canonicalDNRfc2253.equals(subjectDNRfc2253)
						|| canonicalDNRfc2253_2.equals(subjectDNRfc2253)) {
					updatedCerts.add(foundCerts.get(a));
				}

			}
			debug("Number of Certificates found on LDAP server: "
					+ updatedCerts.size());
			return updatedCerts;

		}
		return foundCerts;
	}

	/**
	 * This method retrieves any certificates from LDAP. It first extracts the
	 * baseDN from the given LDAP URL. It then searches the remaining part of
	 * the DN on the LDAP server.
	 * 
	 * @param ldapURL
	 *            The LDAP URL where the certificate could be found.
	 * @param dname
	 *            Distinguished name of the certificate in question.
	 * @return The list of certificates found on LDAP.
	 */
	public List<X509Certificate> getCertificatesFromLDAP(String ldapURL,
			String dname) {
		List<X509Certificate> foundCerts = new ArrayList<X509Certificate>();
		String modifiedServiceProviderName = Util
				.removeNameDistinguisherFromDName(dname);

		debug("Connecting LDAP server with URL = " + ldapURL);
		String baseDN = extractBaseDN(ldapURL);
		debug("BaseDN = " + baseDN);

		// baseDN is null when the URL could not be parsed and empty when the URL has no path. In
		// both cases the DN is looked up as given.
		if (baseDN != null && !baseDN.equals(""))
			modifiedServiceProviderName = getRelativeDName(baseDN,
					modifiedServiceProviderName);
		debug("Relative SubjectDN = " + modifiedServiceProviderName);

		DirContext ctx = null;
		try {
			ctx = getLDAPDirectoryContext(ldapURL);
			// This reads the attributes of exactly one entry, named relative to the URL's base DN,
			// instead of searching.
			Attributes attribs = ctx.getAttributes(
				modifiedServiceProviderName,
				new String[] {
					LDAP_ATTR_CA_CERT, LDAP_ATTR_CROSS_CERT, LDAP_ATTR_USER_CERT
			});

			Attribute attrib;
			// Only one value of each returned attribute is decoded. Certificates parsed before a
			// failure stay in the returned list.
			for (NamingEnumeration ae = attribs.getAll(); ae.hasMoreElements();) {
				attrib = (Attribute) ae.nextElement();
				byte[] encodedCert = (byte[]) attrib.get();
				foundCerts.add((X509Certificate) CertificateFactory.getInstance(
						"X.509", "BC").generateCertificate(
						new ByteArrayInputStream(encodedCert)));
			}
		} catch (Exception e) {
			error(e.getMessage());
		} finally {
			closeQuietly(ctx);
		}

		return foundCerts;

	}

	/**
	 * This method retrieves all Certificate revocation list (CRL) found on the LDAP server for the given LDAP URL.
	 * 
	 * @param ldapURL A LDAP URL where CRL could be found.
	 * @param issuerDName The issuer name of the CRLs.
	 * @return A list of CRLs.
	 */
	public List<X509CRL> getCRLsFromLDAP(String ldapURL, String issuerDName) {
		List<X509CRL> foundCRLs = new ArrayList<X509CRL>();

		String cName = Util.getCNFromDName(issuerDName);
		DirContext ctx = null;
		NamingEnumeration searchResults = null;
		try {
			ctx = getLDAPDirectoryContext(ldapURL);
			String cnSearchFilter = "(cn=" + escapeFilterValue(cName) + ")";
			// For the issuer names matched here, the filter also accepts entries of class
			// cRLDistributionPoint named CRL, whose CN need not match the issuer's.
			if (issuerDName
					.indexOf("Regulierungsbeh\u00ef\u00bf\u00bdorde f\u00ef\u00bf\u00bdur Telekommunikation und Post") > -1
					|| issuerDName
							.indexOf("Regulierungsbeh\u00ef\u00bf\u00bdrde f\u00ef\u00bf\u00bdr Telekommunikation und Post") > -1
					|| issuerDName.indexOf("Bundesnetzagentur") > -1) {
				cnSearchFilter = "(|(cn=" + escapeFilterValue(cName)
						+ ")(&(objectClass=cRLDistributionPoint)(cn=CRL)))";
			}
			SearchControls controls = getLDAPSearchControls(new String[] {
					LDAP_ATTR_AUTH_REV_LIST, LDAP_ATTR_CERT_REV_LIST });
			searchResults = ctx.search("", cnSearchFilter,
					controls);
			while (searchResults.hasMoreElements()) {
				SearchResult sr = (SearchResult) searchResults.next();
				// Each returned attribute is decoded as one CRL. A failure ends the loop, but CRLs
				// already added are kept.
				for (NamingEnumeration ae = sr.getAttributes().getAll(); ae
						.hasMore();) {
					Attribute attrib = (Attribute) ae.next();
					byte[] encodedCRL = (byte[]) attrib.get();
					try {
						foundCRLs.add((X509CRL) CertificateFactory.getInstance(
								"X.509", "BC").generateCRL(
								new ByteArrayInputStream(encodedCRL)));
					} catch (Exception e) {
						foundCRLs.add((X509CRL) CertificateFactory.getInstance(
								"X.509", "BC").generateCRL(
								new ByteArrayInputStream(encodedCRL)));
					}
				}
			}
		} catch (Exception e) {
			error(e.getMessage());
		} finally {
			closeQuietly(searchResults);
			closeQuietly(ctx);
		}

		// As with certificates, a single CRL is kept unfiltered. Several CRLs are narrowed by
		// issuer DN, which may leave none.
		if (foundCRLs.size() > 1) {

			// remove false crls from the list
			List<X509CRL> updatedCRLs = new ArrayList<X509CRL>();

			String issuerDNRfc2253Filtered = Util.canonicalizeDName(
					issuerDName, false);
			for (int a = 0; a < foundCRLs.size(); a++) {
				String canonicalDNRfc2253 = Util.canonicalizeDName(foundCRLs
						.get(a).getIssuerDN().getName(), true);
				String canonicalDNRfc2253_2 = Util.canonicalizeDName(foundCRLs
						.get(a).getIssuerDN().getName(), false);

				if (canonicalDNRfc2253.equals(issuerDNRfc2253Filtered)
						|| canonicalDNRfc2253_2
								.equals(issuerDNRfc2253Filtered)) {
					updatedCRLs.add(foundCRLs.get(a));
				}
			}
			debug("Number of CRLs found on LDAP server: " + updatedCRLs.size());
			return updatedCRLs;
		}
		debug("Number of CRLs found on LDAP server: " + foundCRLs.size());

		return foundCRLs;
	}

	/**
	 * This method builds a list of LDAP URLs from the list of services (LDAP configurations).
	 * 
	 * @param services List of services.
	 * @return List of LDAP URLs.
	 */
	List<String> buildLDAP_URLs(List<LDAPServiceConfig> services) {
		List<String> URLs = new ArrayList<String>();
		// A null or empty list yields an empty result.
		if (services != null && !services.isEmpty()) {
			for (int i = 0; i < services.size(); i++) {
				LDAPServiceConfig config = services.get(i);
				String LDAP_URL = null;
				String ldapAdress = config.getHost();
				int ldapPort = config.getPort();
				String baseDN = config.getBaseSearchDN();
				if (baseDN == null)
					baseDN = "";
				LDAP_URL = "ldap://" + ldapAdress + ":" + ldapPort + "/"
						+ baseDN;
				// Only spaces are encoded, so that java.net.URI in extractBaseDN can parse DNs
				// containing them. Other characters pass unchanged.
				LDAP_URL = LDAP_URL.replaceAll(" ", "%20");
				URLs.add(LDAP_URL);
			}
		}
		return URLs;

	}

    /**
	 * It establishes connection to a directory server, GetLDAPDirectoryContext()
	 * returns the root context to the LDAP tree.
	 * 
	 * @param ldapURL
	 *            URL of TrustCenter's LDAP server.
	 * @return A DirContext object.
	 */
	private DirContext getLDAPDirectoryContext(String ldapURL)
			throws NamingException {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		info("Connecting ldap server with url = " + ldapURL);
		env.put(Context.PROVIDER_URL, ldapURL);
		// This property belongs to the JDK LDAP provider and takes a string value in milliseconds.
		env.put("com.sun.jndi.ldap.connect.timeout", Integer
				.toString(LDAP_CONNECTION_TIMEOUT));
		return new InitialDirContext(env);
	}

	/**
	 * This method returns LDAP search controls with the given attributes.
	 * 
	 * @param requestAttributes User required attributes.
	 * @return Search controls
	 */
	private SearchControls getLDAPSearchControls(String[] requestAttributes) {
		SearchControls constraints = new SearchControls();
		// Callers search with an empty name, so the subtree search starts at the base DN in the
		// provider URL.
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		constraints.setReturningAttributes(requestAttributes);
		constraints.setReturningObjFlag(true);
		constraints.setTimeLimit(LDAP_SEARCH_TIME_LIMIT);
		return constraints;
	}

	/**
	 * Escapes the special characters of a value used inside an LDAP search filter.
	 * 
	 * @param value The raw value.
	 * @return The escaped value.
	 */
	private static String escapeFilterValue(String value) {
		// A null value is passed through unchanged.
		if (value == null)
			return null;
		// For example, "a*(b)" becomes "a\2a\28b\29". All other characters are copied as they are.
		StringBuilder escaped = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				escaped.append("\\5c");
				break;
			case '*':
				escaped.append("\\2a");
				break;
			case '(':
				escaped.append("\\28");
				break;
			case ')':
				escaped.append("\\29");
				break;
			case '\0':
				escaped.append("\\00");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * This method extracts the baseDN from the path component of a LDAP URI.
     * For example: from ldap://host.example/cn=John%20Doe,c=DE the result "cn=John Doe,c=DE" is returned.
	 * 
	 * @param URI
	 *            LDAP URI.
	 * @return The Base DN.
	 */
	private String extractBaseDN(String URI) {
		// This stays null when parsing fails, including for a URI without a path.
		String base = null;
		try {
			// java.net.URI rejects raw spaces, so they are encoded before parsing.
			URI = URI.replaceAll(" ", "%20");
			debug("Extracting baseDN from URL: " + URI);
			URI uri = new URI(URI);
			String path = uri.getPath();
			if (path.startsWith("/"))
				path = path.substring(1);
			path = path.replaceAll("%20", " ");

			base = path;
		} catch (Exception e) {
			error(e.getMessage());

		}
		return base;
	}

	/** 
	 * This method creates the relative distinguished name (RDN) by reducing rdnComponents (AVA/attributes) contained in dname that are also part of the baseDN.
	 * 
	 * <p> Example: 
	 * <ul>
	 *     <li>Input: baseDN="cn=John Doe,c=DE"</li>
	 *     <li>Input: dname="cn=John Doe,c=DE,street=Lowstreet"</li>
	 *     <li>Output:dname="street=Lowstreet"</li>
	 * </ul>
	 * </p>
	 *
	 * To actually reduce dname rdn-wise, it needs to be converted to rfc2253 form first.
	 *
	 * @param baseDN
	 *            The Base DN.
	 * @param dname
	 *            DN of certificate in question.
	 * @return The relativeDN.
	 */
	private String getRelativeDName(String baseDN, String dname) {

		// Both names are canonicalized the same way so that their OIDs and values compare as equal
		// strings.
		X509Name principalSP = new X509Name(Util.canonicalizeDName(dname,
				false, false));
		X509Name systemPrincipal = new X509Name(Util.canonicalizeDName(
				baseDN, false, false));

		Vector oidsSP = principalSP.getOIDs();
		Vector valuesSP = principalSP.getValues();

		Vector oidsSystem = systemPrincipal.getOIDs();
		Vector valuesSystem = systemPrincipal.getValues();

		// For each base DN attribute, only the first attribute of the same type in dname is
		// checked. It is removed only when its value string matches exactly.
		for (int a = 0; a < oidsSystem.size(); a++) {
			if (oidsSP.contains(oidsSystem.get(a))) {
				int index = oidsSP.indexOf(oidsSystem.get(a));
				if (valuesSP.get(index).toString().equals(
						valuesSystem.get(a).toString())) {
					oidsSP.remove(index);
					valuesSP.remove(index);
				}
			}
		}

		// The remaining attributes keep the order they had in dname.
		X509Name rest = new X509Name(oidsSP, valuesSP);

		String restS = rest.toString();
		return Util.canonicalizeDName(restS, false, false);

	}

	/**
	 * This method reads all encoded certificates from the search result into a list.
	 * 
	 * @param searchResults A search result.
	 * @return A list of X509 certificates.
	 */
	private List<X509Certificate> readCertsFromSearchResult(
			NamingEnumeration searchResults) throws NamingException,
			CertificateException, NoSuchProviderException {
		List<X509Certificate> foundCerts = new ArrayList<X509Certificate>();

		// An attribute that does not decode as a certificate throws, which discards everything
		// read so far.
		while (searchResults.hasMoreElements()) {
			SearchResult sr = (SearchResult) searchResults.next();
			for (NamingEnumeration ae = sr.getAttributes().getAll(); ae.hasMore();) {
				Attribute attrib = (Attribute) ae.next();
				byte[] encodedCert = (byte[]) attrib.get();
				foundCerts.add((X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(encodedCert)));
			}
		}
		return foundCerts;
	}

	private static void closeQuietly(DirContext ctx) {
		if (ctx == null)
			return;
		try {
			ctx.close();
		} catch (NamingException e) {
			// ignored
		}
	}

	private static void closeQuietly(NamingEnumeration en) {
		if (en == null)
			return;
		try {
			en.close();
		} catch (NamingException e) {
			// ignored
		}
	}

	private void error(String msg) {
		logger.error("[LDAPConnector] " + msg);
	}

	private void debug(String msg) {
		logger.debug("[LDAPConnector] " + msg);
	}

	private void info(String msg) {
		logger.info("[LDAPConnector] " + msg);
	}

}
