package fraunhofer.sit.dssc.util;

import java.util.Hashtable;

/**
 * Implements several helper methods which can be used to map OID <-> Names and
 * algorithm names to signature algorithm OIds.
 */
public class OIDHelper {

	/**
	 * Key of hashPkToSigAlg. It holds a pair of hash algorithm OID and public key algorithm OID
	 * and is compared by value.
	 */
	static private class SignatureAlgorithm {
		private String hashAlg;
		private String pkAlg;

		public SignatureAlgorithm(String hashAlg, String pkAlg) {
			this.hashAlg = hashAlg;
			this.pkAlg = pkAlg;
		}

		public String getHashAlg() {
			return hashAlg;
		}

		/**
		 * Changing a field of an instance that is already a key changes its hash code, and
		 * Hashtable will no longer find that entry.
		 */
		public void setHashAlg(String hashAlg) {
			this.hashAlg = hashAlg;
		}

		public String getPkAlg() {
			return pkAlg;
		}

		public void setPkAlg(String pkAlg) {
			this.pkAlg = pkAlg;
		}

		@Override
		public boolean equals(Object obj) {
			// Two keys are equal only when both OID strings match exactly. The OID text is not
			// normalised.
			if (obj instanceof SignatureAlgorithm) {
				SignatureAlgorithm other = (SignatureAlgorithm) obj;

				if (other.getHashAlg().equals(this.getHashAlg())
						&& other.getPkAlg().equals(this.getPkAlg())) {
					return true;
				} else {
					return false;
				}

			} else {
				return false;
			}
		}

		/**
		 * Must stay consistent with equals, because Hashtable locates a key by its hash before
		 * comparing. A null field hashes as 0.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((hashAlg == null) ? 0 : hashAlg.hashCode());
			result = prime * result
					+ ((pkAlg == null) ? 0 : pkAlg.hashCode());
			return result;
		}
		
		
	}

	/**
	 * Maps the objectIdentifier of a hash algorithm to its java identifier.
	 */
	private static Hashtable<String, String> hashOidToJavaId;

	/**
	 * Maps the objectIdentifier of a public key algorithm to its java
	 * identifier.
	 */
	private static Hashtable<String, String> pkOidToJavaId;

	/**
	 * Maps an objectIdentifier to an java identifier as used in
	 * {@link java.security.Signature}.
	 */
	private static Hashtable<String, String> sigAlgToJavaId;

	/**
	 * Maps an tupel of hash algorithm OID and public key algorithm OId to a
	 * signature scheme OID.
	 */
	private static Hashtable<SignatureAlgorithm, String> hashPkToSigAlg;

	static {
		hashOidToJavaId = new Hashtable<String, String>();
		pkOidToJavaId = new Hashtable<String, String>();
		sigAlgToJavaId = new Hashtable<String, String>();
		// The four tables are filled once when the class loads, and no method shown here changes
		// them afterwards.
		hashPkToSigAlg = new Hashtable<OIDHelper.SignatureAlgorithm, String>();

		// hash algorithms
		hashOidToJavaId.put("1.3.36.3.2.1", "RIPEMD160");
		hashOidToJavaId.put("1.3.14.3.2.26", "sha-1");
		hashOidToJavaId.put("2.16.840.1.101.3.4.2.1", "SHA256");
		hashOidToJavaId.put("2.16.840.1.101.3.4.2.2", "SHA384");
		hashOidToJavaId.put("2.16.840.1.101.3.4.2.3", "SHA512");
		hashOidToJavaId.put("2.16.840.1.101.3.4.2.4", "SHA224");

		// public key algorithms
		pkOidToJavaId.put("1.2.840.113549.1.1.1", "RSA");
		pkOidToJavaId.put("1.2.840.10040.4.1", "DSA");
		// Two different OIDs name DSA keys, so each DSA signature below is registered once for
		// each of them.
		pkOidToJavaId.put("1.3.14.3.2.12", "DSA");

		// signature algorithms
		sigAlgToJavaId.put("1.3.36.3.3.1.2", "RIPEMD160withRSA");
		sigAlgToJavaId.put("1.2.840.113549.1.1.5", "SHA1withRSA");
		// Two OIDs resolve to SHA1withRSA here, but the reverse table below maps RSA with SHA-1
		// only to the first one.
		sigAlgToJavaId.put("1.3.14.3.2.29", "SHA1withRSA");
		sigAlgToJavaId.put("1.2.840.113549.1.1.11", "SHA256withRSA");
		sigAlgToJavaId.put("1.2.840.113549.1.1.12", "SHA384withRSA");
		sigAlgToJavaId.put("1.2.840.113549.1.1.13", "SHA512withRSA");
		sigAlgToJavaId.put("1.2.840.10040.4.3", "SHA1withDSA");
		sigAlgToJavaId.put("2.16.840.1.101.3.4.3.1", "SHA224withDSA");
		sigAlgToJavaId.put("2.16.840.1.101.3.4.3.2", "SHA256withDSA");

		// add reverse hashtables to search for right signature algorithm for
		// each hash/public key algorithm

		// RIPEMD160withRSA
		hashPkToSigAlg.put(new SignatureAlgorithm(
				"1.3.36.3.2.1", "1.2.840.113549.1.1.1"), "1.3.36.3.3.1.2");
		// SHA1withRSA
		hashPkToSigAlg.put(new SignatureAlgorithm(
				"1.3.14.3.2.26", "1.2.840.113549.1.1.1"), "1.2.840.113549.1.1.5");
		// SHA256withRSA
		hashPkToSigAlg.put(new SignatureAlgorithm(
				"2.16.840.1.101.3.4.2.1", "1.2.840.113549.1.1.1"),
				"1.2.840.113549.1.1.11");
		// SHA384withRSA
		hashPkToSigAlg.put(new SignatureAlgorithm(
				"2.16.840.1.101.3.4.2.2", "1.2.840.113549.1.1.1"),
				"1.2.840.113549.1.1.12");
		// SHA512withRSA
		hashPkToSigAlg.put(new SignatureAlgorithm(
				"2.16.840.1.101.3.4.2.3", "1.2.840.113549.1.1.1"),
				"1.2.840.113549.1.1.13");

		// SHA1withDSA
		hashPkToSigAlg.put(new SignatureAlgorithm(
				"1.3.14.3.2.26", "1.2.840.10040.4.1"), "1.2.840.10040.4.3");
		// Same signature OID as the entry above, keyed by the alternative DSA key OID.
		hashPkToSigAlg.put(new SignatureAlgorithm(
				"1.3.14.3.2.26", "1.3.14.3.2.12"), "1.2.840.10040.4.3");
		// SHA224withDSA
		hashPkToSigAlg.put(new SignatureAlgorithm(
				"2.16.840.1.101.3.4.2.4", "1.2.840.10040.4.1"),
				"2.16.840.1.101.3.4.3.1");
		hashPkToSigAlg.put(new SignatureAlgorithm(
				"2.16.840.1.101.3.4.2.4", "1.3.14.3.2.12"),
				"2.16.840.1.101.3.4.3.1");
		// SHA256withDSA
		hashPkToSigAlg.put(new SignatureAlgorithm(
				"2.16.840.1.101.3.4.2.1", "1.2.840.10040.4.1"),
				"2.16.840.1.101.3.4.3.2");
		hashPkToSigAlg.put(new SignatureAlgorithm(
				"2.16.840.1.101.3.4.2.1", "1.3.14.3.2.12"),
				"2.16.840.1.101.3.4.3.2");

	}

	/**
	 * Returns the java name of the hash, public key or signature algorithm
	 * identified by the given OID.
	 * 
	 * @param oid
	 *            the oid of the algorithm
	 * @return the java name if the specified oid is a known algorithm oid,
	 *         otherwise <code>null</code>.
	 */
	public static String getJavaIdentifier(String oid) {
		// Tables are searched in the order hash, public key, signature, so an OID present in
		// several would resolve to the first. Hashtable rejects a null key, so a null oid throws
		// NullPointerException here and in the checks below.
		if (hashOidToJavaId.get(oid) != null) {
			return hashOidToJavaId.get(oid);
		} else if (pkOidToJavaId.get(oid) != null) {
			return pkOidToJavaId.get(oid);
		} else {
			return sigAlgToJavaId.get(oid);
		}
	}

	/**
	 * Checks if the given OID identifies a known and supported hash algorithm.
	 * 
	 * @param oid .
	 *            an OID
	 * @return true if the OID is identifies known hash algorithm.
	 */
	public static boolean idHashAlgorithm(String oid) {
		// Only OIDs put into hashOidToJavaId count. Passing a Java name such as "SHA256" returns
		// false.
		if (hashOidToJavaId.get(oid) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the given OID identifies a known and supported public key
	 * algorithm
	 * 
	 * @param oid .
	 *            an OID
	 * @return true if the OID is identifies known public key algorithm.
	 */
	public static boolean isPKAlgorithm(String oid) {
		if (pkOidToJavaId.get(oid) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the given OID identifies a known and supported signature scheme
	 * 
	 * @param oid .
	 *            an OID
	 * @return true if the OID is identifies known signature scheme
	 */
	public static boolean isSignatureScheme(String oid) {
		if (sigAlgToJavaId.get(oid) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Computes the ID of the signature scheme using the object identifiers of
	 * the given hash and public key algorithm.
	 * 
	 * @param hashAlgOID
	 *            object identifier of a known and supported hash algorithm.
	 * @param pkAlgOID
	 *            the object identifier of a known and supported public key
	 *            algorithm.
	 * @return the OID for the signature algorithm or <code>null</code> if the
	 *         given hash algorithm, public key algorithm combination is not
	 *         supported (or undefined).
	 */
	public static String getSignatureSchemeOID(String hashAlgOID, String pkAlgOID) {
		// Returns null for any pair not listed above. For example, the SHA-224 OID with the RSA
		// key OID has no entry.
		return hashPkToSigAlg.get(new SignatureAlgorithm(hashAlgOID, pkAlgOID));

	}

}
