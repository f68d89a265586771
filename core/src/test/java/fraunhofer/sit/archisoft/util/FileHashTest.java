/*
 * Runs FileHash's main in a child JVM inside a temporary folder holding a known log.txt, then
 * compares the file it writes against a SHA-512 digest computed here.
 */
package fraunhofer.sit.archisoft.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileHash as its main runs: "java -cp ... FileHash" in a folder with log.txt writes
 * log.txt.SHA-512 holding the Base64 SHA-512 of log.txt and the file name.
 */
public class FileHashTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainHashesLogTxt() throws Exception {
		byte[] content = "2024-01-01 12:00:00 INFO started\n".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "log.txt"));
		out.write(content);
		out.close();

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// A separate JVM on the same class path is needed because main resolves log.txt relative
		// to its working directory, which is set to the temporary folder; inheritIO sends the
		// child's output to this test's console.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), FileHash.class.getName())
				.directory(folder.getRoot()).inheritIO().start();
		// Waits at most 60 seconds; if the child is still running then, exitValue throws
		// IllegalThreadStateException instead of returning a code.
		p.waitFor(60, TimeUnit.SECONDS);
		assertEquals(0, p.exitValue());

		// The comparison is exact: Base64 digest, one space, the file name, and no trailing
		// newline.
		String expected = new String(Base64.encode(MessageDigest.getInstance("SHA-512").digest(content)), "US-ASCII")
				+ " log.txt";
		assertEquals(expected,
				new String(Files.readAllBytes(new File(folder.getRoot(), "log.txt.SHA-512").toPath()), "UTF-8"));
	}

}
