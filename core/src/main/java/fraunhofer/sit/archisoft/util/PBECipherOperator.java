/*
 * Derives one secret key from a passphrase with the given password-based cipher algorithm. It then
 * sets up two Cipher instances, one for encryption and one for decryption, sharing that key, salt
 * and iteration count. Data encrypted by one operator can be decrypted by any operator built from
 * the same passphrase and algorithm name. Every failure, at setup or at use, is wrapped in
 * PBEOperatorException.
 */
package fraunhofer.sit.archisoft.util;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PBECipherOperator {

	private Cipher encryptionCipher;
	private Cipher decryptionCipher;

	public static class PBEOperatorException extends Exception {

		public PBEOperatorException(Throwable throwable) {
			super(throwable);
		}

		private static final long serialVersionUID = 3617600385114283872L;

	}

	public PBECipherOperator(String passPhrase, String algorithm) throws PBEOperatorException  {
		initCiphers(passPhrase, algorithm);
	}

	private void initCiphers(String passPhrase, String algorithm) throws PBEOperatorException  {
		// placeholder salt
		byte[] salt = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00 };
		// Salt and iteration count must match at encryption and decryption. Changing either makes
		// data encrypted earlier undecryptable.
		int iterationCount = 19;
		
		try {
			KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount);
			SecretKey key = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);

			AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
			
			encryptionCipher = Cipher.getInstance(algorithm);
			encryptionCipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);

			decryptionCipher = Cipher.getInstance(algorithm);
			decryptionCipher.init(Cipher.DECRYPT_MODE, key, paramSpec); 
		}
		catch(Exception e) {
			throw new PBEOperatorException(e);
		}
	}

	public byte[] encrypt(byte[] plainText) throws PBEOperatorException {
		try {
			// doFinal processes the whole input at once and resets the cipher to its initialised
			// state, so the same instance serves repeated calls.
			return encryptionCipher.doFinal(plainText);
		}
		catch(Exception e) {
			throw new PBEOperatorException(e);
		}
	}

	public byte[] decrypt(byte[] cipherText) throws PBEOperatorException {
		try {
			// A wrong passphrase or altered ciphertext usually surfaces here, with padded
			// algorithms as BadPaddingException, which is then wrapped.
			return decryptionCipher.doFinal(cipherText);
		}
		catch(Exception e) {
			throw new PBEOperatorException(e);
		}
	}

}
