package fraunhofer.sit.archisoft.util;

import fraunhofer.sit.archisoft.ers.asn1.ArchiveTimeStampChain;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;

public class DrugStore {
	// message digest field; each hashing call uses its own local instance
	private static MessageDigest md;

	/**
	 * Hashes a String with the given hashing algorithm and converts the result
	 * to a base 64 ASCII string.
	 * 
	 * @param algorithm
	 *            A String that holds the hashing algorithm
	 * @param origin
	 *            Byte array that should be hashed...
	 * @return A base 64 String of the hash value.
	 * @throws NoSuchAlgorithmException
	 *             Thrown if the algorithm cannot be found.
	 */
	public static String hashAndBase64Encode(String algorithm, byte[] origin)
			throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algorithm);

		byte[] digest = md.digest(origin);

		return new String(Base64.encode(digest));
	}

	/**
	 * Hashes a password String with SHA-512 and converts the result to a base64
	 * ASCII String.
	 * 
	 * @param password
	 * @return the hash of the password
	 * @throws NoSuchAlgorithmException
	 */
	public static String hashPassword(String password)
			throws NoSuchAlgorithmException {
		return hashAndBase64Encode("SHA512", password.getBytes());
	}

	/**
	 * hashes the given Bytestream with the given javaIdentifier
	 * 
	 * @param identifier
	 *            the javaIdentifier to use
	 * @param origin
	 *            the {@code byte[] } array to hash
	 * @return hash value
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public static byte[] hash(JavaIdentifier[] identifier, byte[] origin)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		if (identifier != null) {
			String javaIdSUN = null;
			String javaIdBC = null;
			for (int i = 0; i < identifier.length; i++) {
				if (identifier[i].getProviderID().equals("BC")) {
					javaIdBC = identifier[i].getJCEName();
				} else if (identifier[i].getProviderID().equals("SUN")) {
					javaIdSUN = identifier[i].getJCEName();
				}
			}
			if (javaIdSUN != null) {
				MessageDigest md = MessageDigest.getInstance(javaIdSUN, "SUN");
				return md.digest(origin);
			} else if (javaIdBC != null) {
				MessageDigest md = MessageDigest.getInstance(javaIdBC);
				return md.digest(origin);
			}
		}
		return null;
	}

	/**
	 * hashes the given Bytestream with the given BouncyCastle identifier
	 * 
	 * @param identifier
	 *            the identifier to use
	 * @param origin
	 *            the {@code byte[] } array to hash
	 * @return hash value
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] hashBouncyCastle(String identifier, byte[] origin)
			throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(identifier);
		return md.digest(origin);
	}

	/**
	 * tries to hash the given {@code byte[] }array with the given identifiers
	 * and uses the first working identifier. There is no check if the given
	 * identifier is the best one.
	 * 
	 * @param identifier
	 *            the identifiers to use.
	 * @param origin
	 *            the {@code byte[] } array to hash
	 * @return hash value
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public static byte[] hashJCE(String[] identifier, byte[] origin)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		if (identifier != null && identifier.length > 0) {
			for (int i = 0; i < identifier.length; i++) {
				try {
					MessageDigest md = MessageDigest.getInstance(identifier[i], "SUN");
					return md.digest(origin);
				} catch (NoSuchAlgorithmException nsae) {
					nsae.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * hashes a group of hash values by concatenating them, hashing the result
	 * and returning the byte[] hashvalue
	 * 
	 * @param identifier
	 *            the javaIdentifier
	 * @param groupSeq
	 *            a {@code HashSequence } to hash
	 * @return hash value
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public static byte[] hashDocGroup(JavaIdentifier[] identifier,
			HashSequence groupSeq) throws NoSuchAlgorithmException,
			NoSuchProviderException {
		if (groupSeq != null && groupSeq.size() > 0) {
			byte[] hashOfDocs = groupSeq.get(0);
			for (int i = 1; i < groupSeq.size(); i++) {
				byte[] hash = new byte[hashOfDocs.length
						+ groupSeq.get(i).length];
				System.arraycopy(hashOfDocs, 0, hash, 0, hashOfDocs.length);
				System.arraycopy(groupSeq.get(i), 0, hash, hashOfDocs.length,
						groupSeq.get(i).length);
				hashOfDocs = hash;
			}
			return hash(identifier, hashOfDocs);
		}
		return null;
	}

	/**
	 * Concatenates the hash values of a sequence and hashes the result with
	 * the given BouncyCastle identifier.
	 * 
	 * @param identifier
	 *            the BouncyCastle Identifier
	 * @param groupSeq
	 *            The hash sequence to hash
	 * @return Hash value
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] hashDocGroupBouncyCastle(String identifier,
			HashSequence groupSeq) throws NoSuchAlgorithmException {
		if (groupSeq != null && groupSeq.size() > 0) {
			byte[] hashOfDocs = groupSeq.get(0);
			for (int i = 1; i < groupSeq.size(); i++) {
				byte[] hash = new byte[hashOfDocs.length
						+ groupSeq.get(i).length];
				System.arraycopy(hashOfDocs, 0, hash, 0, hashOfDocs.length);
				System.arraycopy(groupSeq.get(i), 0, hash, hashOfDocs.length,
						groupSeq.get(i).length);
				hashOfDocs = hash;
			}
			return hashBouncyCastle(identifier, hashOfDocs);
		}
		return null;
	}

	/**
	 * Concatenates {@code byte[] } arrays from a list and hashes the result
	 * 
	 * @param lstHash
	 *            the list with hash values
	 * @param identifier
	 *            the hash algorithm
	 * @return hash of the concatenated hashes
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public static byte[] hashConcatenatedByteArray(List<byte[]> lstHash,
			JavaIdentifier[] identifier) throws NoSuchAlgorithmException,
			NoSuchProviderException {
		if (lstHash.size() == 1) {
			return lstHash.get(0);
		} else {
			byte[] concatenatedByte = lstHash.get(0);
			for (int i = 1; i < lstHash.size(); i++) {
				byte[] hash = new byte[concatenatedByte.length
						+ lstHash.get(i).length];
				System.arraycopy(concatenatedByte, 0, hash, 0,
						concatenatedByte.length);
				System.arraycopy(lstHash.get(i), 0, hash,
						concatenatedByte.length, lstHash.get(i).length);
				concatenatedByte = hash;
			}
			return hash(identifier, concatenatedByte);
		}
	}

	/**
	 * Concatenates {@code byte[] } arrays from a list and hashes the result
	 * with the given BouncyCastle identifier.
	 * 
	 * @param lstHash
	 *            the list with {@code byte[] } arrays
	 * @param identifier
	 *            the BouncyCastle identifier
	 * @return Hash value of the concatenated {@code byte[] } array
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] hashConcatenatedByteArrayBouncyCastle(
			List<byte[]> lstHash, String identifier)
			throws NoSuchAlgorithmException {
		if (lstHash.size() == 1) {
			return lstHash.get(0);
		} else {
			byte[] concatenatedByte = lstHash.get(0);
			for (int i = 1; i < lstHash.size(); i++) {
				byte[] hash = new byte[concatenatedByte.length
						+ lstHash.get(i).length];
				System.arraycopy(concatenatedByte, 0, hash, 0,
						concatenatedByte.length);
				System.arraycopy(lstHash.get(i), 0, hash,
						concatenatedByte.length, lstHash.get(i).length);
				concatenatedByte = hash;
			}
			return hashBouncyCastle(identifier, concatenatedByte);
		}
	}

	/**
	 * Concatenates the encoded archive time stamp chains and hashes the result.
	 * 
	 * @param chains
	 *            the chains to concatenate
	 * @param identifier
	 *            the javaIdentifier
	 * @return hash of the concatenated encoded chains
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 * @throws NoSuchProviderException
	 */
	public static byte[] hashConcatenatedChains(
			ArrayList<ArchiveTimeStampChain> chains, JavaIdentifier[] identifier)
			throws NoSuchAlgorithmException, IOException,
			NoSuchProviderException {

		byte[] concatenatedByte = chains.get(0).getEncoded();
		for (int i = 1; i < chains.size(); i++) {
			byte[] temp = chains.get(i).getEncoded();
			byte[] hash = new byte[concatenatedByte.length + temp.length];
			System.arraycopy(concatenatedByte, 0, hash, 0,
					concatenatedByte.length);
			System.arraycopy(temp, 0, hash, concatenatedByte.length,
					temp.length);
			concatenatedByte = hash;
		}
		return hash(identifier, concatenatedByte);
	}

}
