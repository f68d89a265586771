/*
 * Runs CopyStoresProcess the way the process panel does, with a RecordingHandler collecting its
 * output, and checks both resulting stores on disk. A PKCS12 store with one entry is built in a
 * temporary folder to serve as the source. The argument array then describes two stores. The test
 * reloads each result with its own password and inspects its entries.
 */
package com.izforge.izpack.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CopyStoresProcess as the ProcessPanel runs it: the signer keystore copied, the SSL one generated.
 */
public class CopyStoresProcessTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Opens a store file with the given type and password. A wrong password makes load throw, so a
     * successful load also confirms the password the process used.
     */
    private static KeyStore load(File f, String type, String password) throws Exception
    {
        KeyStore ks = KeyStore.getInstance(type);
        try (FileInputStream in = new FileInputStream(f))
        {
            ks.load(in, password.toCharArray());
        }
        return ks;
    }

    @Test
    public void copiesOneKeystoreAndGeneratesTheOther() throws Exception
    {
        File source = tmp.newFile("signer.p12");
        KeyStore signer = KeyStore.getInstance("PKCS12");
        signer.load(null, null);
        // A secret-key entry is enough here, because only the alias is checked after the copy.
        signer.setEntry("signer", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
                new KeyStore.PasswordProtection("signerpass".toCharArray()));
        try (FileOutputStream out = new FileOutputStream(source))
        {
            signer.store(out, "signerpass".toCharArray());
        }
        File copy = new File(tmp.getRoot(), "conf-signer.p12");
        File ssl = new File(tmp.getRoot(), "sslclientauth.keystore");

        RecordingHandler handler = new RecordingHandler();
        // Twelve arguments in two groups of six, one group per store: source, target, flag,
        // password, alias and type. The first group has an existing source and flag false; the
        // second has an empty source and flag true. The checks below expect the first store copied
        // and the second generated.
        new CopyStoresProcess().run(handler, new String[] {
                source.getPath(), copy.getPath(), "false", "signerpass", "signer", "PKCS12",
                "", ssl.getPath(), "true", "sslpass", "sslclient", "PKCS12" });

        // The collected log is the assertion message, so a failure shows what the process printed.
        assertEquals(handler.allLog(), 0, handler.errors.size());
        assertTrue(load(copy, "PKCS12", "signerpass").containsAlias("signer"));
        KeyStore generated = load(ssl, "PKCS12", "sslpass");
        assertTrue(generated.isKeyEntry("sslclient"));
        // The generated key entry's certificate subject is compared as a whole name, not by
        // substring.
        assertEquals("CN=archisoft", ((X509Certificate) generated.getCertificate("sslclient")).getSubjectX500Principal().getName());
    }
}
