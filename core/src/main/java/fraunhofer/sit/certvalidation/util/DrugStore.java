/*
 * Hashes bytes with a named MessageDigest algorithm and returns either the raw digest or its
 * Base64 text. Each call creates its own digest instance.
 */
package fraunhofer.sit.certvalidation.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.util.encoders.Base64;

public class DrugStore {

	private static MessageDigest md;

	static public String hashAndBase64Encode(String digestAlgorithm, byte[] plain)
			throws NoSuchAlgorithmException {
		
		// A local instance per call, so concurrent callers share no digest state.
		MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
		byte[] hashed = md.digest(plain);
		return new String(Base64.encode(hashed));
	}

	static public String hashPassword(String password)
			throws NoSuchAlgorithmException {
		// The bytes come from the platform default charset, so one password hashes alike only
		// where that charset is the same.
		return hashAndBase64Encode("SHA512", password.getBytes());
	}
	
	static public byte[] hash(String digestAlgorithm, byte[] plain)
			throws NoSuchAlgorithmException {
		
		MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
		return md.digest(plain);
	}
}
