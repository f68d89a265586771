/*
 * Maps between textual algorithm and attribute names and their dotted object identifier strings
 * through two lookup tables, filled once by the static initializer before any method can run.
 * getOID upper-cases its argument before searching the name-to-OID table, so that table's keys are
 * all stored upper-case. getIdentifier matches an OID exactly and returns a mixed-case display
 * name. Both return null for a key they do not hold.
 */
package fraunhofer.sit.timestamp.tsp;

import java.util.Hashtable;

public class OIDs {
	public final static String COMMON_NAME = "2.5.4.3";
	public final static String COUNTRY_NAME = "2.5.4.6";
	public final static String DSA = "1.2.840.10040.4.1";
	public final static String ID_CT_TST_INFO = "1.2.840.113549.1.9.16.1.4";
	public final static String MD5 = "1.2.840.113549.2.5";
	public final static String ORGANIZATION_NAME = "2.5.4.10";
	public final static String RIPEMD_160 = "1.3.36.3.2.1";
	public final static String RSA_ENCRYPTION = "1.2.840.113549.1.1.1";
	public final static String SHA1 = "1.3.14.3.2.26";
	public final static String SHA1_WITH_DSA = "1.2.840.10040.4.3";
	public final static String SHA1_WITH_RSA = "1.2.840.113549.1.1.5";
	public static final String RSA_WITH_RIPEMD_160 = "1.3.36.3.3.1.2";
	public static final String SIGNED_DATA = "1.2.840.113549.1.7.2";
	public static final String PKCS7_DATA = "1.2.840.113549.1.7.1";
	public static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	public static final String SHA384 = "2.16.840.1.101.3.4.2.2";
	public static final String SHA512 = "2.16.840.1.101.3.4.2.3";
	public static final String SHA256_WITH_RSA = "1.2.840.113549.1.1.11";
	public static final String SHA384_WITH_RSA = "1.2.840.113549.1.1.12";
	public static final String SHA512_WITH_RSA = "1.2.840.113549.1.1.13";
	
	/**
	 * Several aliases may lead to one OID: "RSA" and "RSAENCRYPTION" both give
	 * 1.2.840.113549.1.1.1. New keys must be upper-case, because every lookup is folded to upper
	 * case first.
	 */
	private static Hashtable<String, String> ident2OID =
		new Hashtable<String, String>();
	/**
	 * Holds one display name per OID, and an OID can appear here without any forward entry, as
	 * ID_CT_TST_INFO does.
	 */
	private static Hashtable<String, String> oid2Ident =
		new Hashtable<String, String>();
	
	static {
		ident2OID.put("DSA", DSA);
		ident2OID.put("RSA", RSA_ENCRYPTION);
		ident2OID.put("RSAENCRYPTION", RSA_ENCRYPTION);
		ident2OID.put("SHA1WITHRSA", SHA1_WITH_RSA);
		ident2OID.put("SHA1WITHRSAENCRYPTION", SHA1_WITH_RSA);
		ident2OID.put("RIPEMD160WITHRSA", RSA_WITH_RIPEMD_160);
		
		// Keys keep their hyphens, so "sha-256" finds SHA256 while "SHA256" finds nothing.
		ident2OID.put("ID-DSA-WITH-SHA1", SHA1_WITH_DSA);
		ident2OID.put("COMMONNAME", COMMON_NAME);
		ident2OID.put("COUNTRYNAME", COUNTRY_NAME);
		ident2OID.put("MD5", MD5);
		ident2OID.put("ORGANIZATIONNAME", ORGANIZATION_NAME);
		ident2OID.put("RIPEMD160", RIPEMD_160);
		ident2OID.put("SHA1", SHA1);
		ident2OID.put("SIGNEDDATA", SIGNED_DATA);
		ident2OID.put("PKCS7DATA", PKCS7_DATA);
		ident2OID.put("SHA-256", SHA256);
		ident2OID.put("SHA-384", SHA384);
		ident2OID.put("SHA-512", SHA512);
		ident2OID.put("SHA256WITHRSA", SHA256_WITH_RSA);
		ident2OID.put("SHA384WITHRSA", SHA384_WITH_RSA);
		ident2OID.put("SHA512WITHRSA", SHA512_WITH_RSA);
		
		
		oid2Ident.put(COMMON_NAME, "CommonName");
		oid2Ident.put(COUNTRY_NAME, "CountryName");
		oid2Ident.put(DSA, "DSA");
		oid2Ident.put(ID_CT_TST_INFO, "id-ct-tst-info");
		oid2Ident.put(MD5, "MD5");
		oid2Ident.put(ORGANIZATION_NAME, "OrganizationName");
		oid2Ident.put(RIPEMD_160, "RipeMD160");
		oid2Ident.put(RSA_ENCRYPTION, "RSA");
		oid2Ident.put(SHA1, "SHA1");
		oid2Ident.put(SHA1_WITH_DSA, "SHA1withDSA");
		oid2Ident.put(SHA1_WITH_RSA, "SHA1WithRSA");
		oid2Ident.put(RSA_WITH_RIPEMD_160, "RIPEMD160withRSA");
		oid2Ident.put(SIGNED_DATA, "SignedData");
		oid2Ident.put(PKCS7_DATA, "Pkcs7Data");
		oid2Ident.put(SHA256, "SHA-256");
		oid2Ident.put(SHA384, "SHA-384");
		oid2Ident.put(SHA512, "SHA-512");
		oid2Ident.put(SHA256_WITH_RSA, "SHA256withRSA");
		oid2Ident.put(SHA384_WITH_RSA, "SHA384withRSA");
		oid2Ident.put(SHA512_WITH_RSA, "SHA512withRSA");
	}
	
	/**
	 * Matching ignores case through upper-casing: "sha1WithRSA" becomes "SHA1WITHRSA" and yields
	 * 1.2.840.113549.1.1.5. A null identifier throws NullPointerException at toUpperCase, before
	 * the lookup.
	 */
	public static String getOID(String identifier) {
		return ident2OID.get(identifier.toUpperCase());
	}
	
	/**
	 * Matches the dotted string exactly and case-sensitively, and Hashtable rejects a null key
	 * with NullPointerException.
	 */
	public static String getIdentifier(String oid) {
		return oid2Ident.get(oid);
	}
}
