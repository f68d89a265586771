/*
 * Writes the encoded bytes of an X.509 certificate to a file, encrypted with Triple DES under a
 * key derived by hashing a fixed key string with SHA-256. The whole ciphertext is collected in
 * memory before the file is opened. The file name gets an encrypted-certificate extension when it
 * has none.
 */
package fraunhofer.sit.tools.ticket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CertificateEncrypter {

	private final static String SECRET_KEY_MATERIAL = "<SECRET_KEY_MATERIAL>";

	public static void encryptCertificate(X509Certificate cert, String outFilename)
			throws Exception {

		MessageDigest md = MessageDigest.getInstance("SHA-256");
		// getBytes uses the platform default charset, so the derived key depends on that charset
		// for any non-ASCII key material.
		byte[] hash = md.digest(SECRET_KEY_MATERIAL.getBytes());

		SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede", "SunJCE");
		// DESedeKeySpec takes the first 24 bytes of the 32-byte digest as the key, and the last 8
		// bytes go unused.
		DESedeKeySpec spex = new DESedeKeySpec(hash);
		SecretKey secretKey = skf.generateSecret(spex);
		
		// PKCS5 padding makes the output a multiple of 8 bytes and adds a full block when the
		// input is already one; a 1000-byte certificate, for example, becomes 1008 bytes.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding", "SunJCE");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		
		CipherInputStream cin = new CipherInputStream(new ByteArrayInputStream(
				cert.getEncoded()), cipher);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int amountRead = -1;
		// read returns -1 only after the cipher has been finalized and the stream drained; a
		// return of 0 writes nothing and the loop goes on.
		while ((amountRead = cin.read(buffer)) > -1) {
			bout.write(buffer, 0, amountRead);
		}
		cin.close();
		bout.close();
		
		//append correct extension
		if (!outFilename.endsWith(".der.encrypted") && !outFilename.endsWith(".cer.encrypted") && !outFilename.endsWith(".crt.encrypted")) {
			outFilename = outFilename + ".der.encrypted";
		}
		
		FileOutputStream out = new FileOutputStream(outFilename);
		out.write(bout.toByteArray());
		out.close();
	}

}
