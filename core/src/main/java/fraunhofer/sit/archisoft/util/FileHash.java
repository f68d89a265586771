/*
 * Computes a digest of a file's bytes, Base64-encodes it, and writes it to a sidecar file next to
 * the input. The sidecar's name is the input's absolute path plus "." plus the algorithm name, and
 * it holds the encoded digest, a space, and the file name. The same encoded string is returned.
 */
package fraunhofer.sit.archisoft.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class FileHash {

	/**
	 * Changing this changes both the digest algorithm and the sidecar suffix, so /tmp/a.txt
	 * becomes /tmp/a.txt.SHA-512 by default.
	 */
	public static String alg = "SHA-512";

	public static String digest(File f) throws Exception {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}

		FileInputStream fis = new FileInputStream(f);

		MessageDigest md = MessageDigest.getInstance(alg);
		byte[] buffer = new byte[4096];
		int read = 0;
		// read returns -1 at end of file, and only the first read bytes of the buffer are valid on
		// each pass.
		while ((read = fis.read(buffer, 0, 4096)) != -1) {
			md.update(buffer, 0, read);
		}
		fis.close();
		byte[] digest = md.digest();
		byte[] encoded = Base64.encode(digest);

		FileOutputStream fos = new FileOutputStream(new File(f
				.getAbsoluteFile()
				+ "."
				+ alg));
		fos.write(encoded);
		// getBytes uses the platform default charset for the file name.
		fos.write(new String(" " + f.getName()).getBytes());
		fos.close();
		return new String(encoded);
	}

	public static void main(String[] args) throws Exception {
		FileHash.digest(new File("log.txt"));
	}

}
