/*
 * Prepares two keystores for the installation: a signer store and an SSL client-authentication
 * store, each either copied from an existing file or generated fresh. run hands processMain to
 * AbstractProcess.run under a fixed title. processMain unpacks twelve positional arguments,
 * registers the BouncyCastle provider, then handles the signer store before the SSL store. Copying
 * maps the source file and writes it to the destination. Generation builds an RSA key pair and a
 * self-signed certificate, then stores one private-key entry under the given alias and password.
 * The first failure ends the process with false.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.util.AbstractUIProcessHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Calendar;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class CopyStoresProcess
{
    /**
     * The anonymous ProcessMain only forwards to processMain, so the handler and arguments
     * captured here are exactly the ones processMain receives.
     */
    public void run(final AbstractUIProcessHandler aHandler, final String[] args) {
        AbstractProcess.run(aHandler, "Copy Keystore", true, new AbstractProcess.ProcessMain() {
            @Override
            public boolean run() throws Exception {
                return CopyStoresProcess.this.processMain(aHandler, args);
            }
        });
    }

    public boolean processMain(AbstractUIProcessHandler aHandler, String[] args) {

        // The provider must be registered before createKeystore asks KeyPairGenerator for the
        // provider named "BC". Without it, that lookup throws and generation reports failure.
        Security.addProvider(new BouncyCastleProvider());
        // Arguments are positional, six per keystore in the same order: source path, target path,
        // generate flag, password, alias and store type. args therefore needs at least twelve
        // entries.
        String keyStorePath = args[0];
        String newKeyStorePath = args[1];
        // new Boolean(String) is true only for the text "true" in any letter case. Any other text,
        // such as "yes" or "1", means the store is copied rather than generated.
        Boolean generateKeystore = new Boolean(args[2]);
        String keystorePassword = args[3];
        String alias = args[4];
        String keystoreType = args[5];
        String keyStorePathSSL = args[6];
        String newKeyStorePathSSL = args[7];
        Boolean generateKeystoreSSL = new Boolean(args[8]);
        String keystorePasswordSSL = args[9];
        String aliasSSL = args[10];
        String keystoreTypeSSL = args[11];

        boolean success;

        // copy or generate signer keystore
        if (!generateKeystore)
        {
            aHandler.logOutput(String.format("Copy Keystore file \"%s\" -> \"%s\"", keyStorePath, newKeyStorePath), false);
            success = copy(aHandler, keyStorePath, newKeyStorePath);

            if (!success)
            {
                return false;
            }
        }
        else
        {
            aHandler.logOutput("Generate new keystore.", false);
            // When generating, keyStorePath is not read; the new store is written directly to
            // newKeyStorePath.
            success = createKeystore(aHandler, newKeyStorePath, keystorePassword, alias, keystoreType);

            if (!success)
            {
                return false;
            }
        }

        // copy or generate ssl client authentication keystore
        if (!generateKeystoreSSL) {
            aHandler.logOutput(String.format("Copy Keystore file \"%s\" -> \"%s\"", keyStorePathSSL, newKeyStorePathSSL), false);
            success = copy(aHandler, keyStorePathSSL, newKeyStorePathSSL);

            if (!success) {
                return false;
            }
        }
        else
        {
            aHandler.logOutput("Generate new keystore for ssl client auth.", false);
            success = createKeystore(aHandler, newKeyStorePathSSL, keystorePasswordSSL, aliasSSL, keystoreTypeSSL);

            if (!success) {
                return false;
            }
        }

        // Every failing branch above returns early, so reaching this line means both keystores
        // were copied or created, and success is true.
        return success;
    }

    private boolean copy(AbstractUIProcessHandler aHandler, String source, String dest) {
        boolean success = false;

        // try-with-resources closes all four resources in reverse order. Opening the output stream
        // creates dest or truncates it before anything is written.
        try (FileInputStream fis = new FileInputStream(source); FileChannel in = fis.getChannel();
        FileOutputStream  fos = new FileOutputStream(dest); FileChannel out = fos.getChannel();
        ) {

            long size = in.size();
            // The whole source file is mapped read-only in one piece, from offset 0 to its current
            // size.
            MappedByteBuffer buf = in.map(FileChannel.MapMode.READ_ONLY, 0, size);

            // Success requires the single write to report at least size bytes. For example, a
            // 4096-byte source succeeds when write returns 4096, and an empty source gives size 0
            // and a return of 0, which also counts as success.
            success = out.write(buf) >= size;
        } catch (IOException e) {
            aHandler.logOutput(String.format("Unable to copy file --> %s: %s", e.getClass().getName(), e.getMessage()), true);
        }

        return success;
    }

    private boolean createKeystore(AbstractUIProcessHandler aHandler, String keystorePath, String keystorePassword,
                                   String alias, String keystoreType) {
        boolean success = false;

        try {
            KeyStore ks = KeyStore.getInstance(keystoreType);
            // Loading with a null stream initialises an empty keystore of the requested type,
            // which must happen before setEntry can be called.
            ks.load(null, null);

            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "BC");
            keyPairGenerator.initialize(2048, new SecureRandom());
            KeyPair keyPair = keyPairGenerator.generateKeyPair();

            Calendar start = Calendar.getInstance();
            Calendar expiry = Calendar.getInstance();
            // Both calendars start at the current time, and only expiry moves forward. A store
            // generated now holds a certificate valid from this moment until the same moment two
            // years later.
            expiry.add(Calendar.YEAR, 2);

            X500Name name = new X500Name("cn=archisoft");
            // The same name is used as issuer and subject, so the certificate is self-signed with
            // the key pair's own private key. The serial number is the current time in
            // milliseconds.
            X509v3CertificateBuilder certificateBuilder = new X509v3CertificateBuilder(
                    name,
                    BigInteger.valueOf(System.currentTimeMillis()),
                    start.getTime(),
                    expiry.getTime(),
                    name,
                    SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded())
            );

            ContentSigner signer = new JcaContentSignerBuilder("SHA256WithRSA").setProvider(new BouncyCastleProvider()).build(keyPair.getPrivate());
            X509CertificateHolder holder = certificateBuilder.build(signer);
            Certificate cert = new JcaX509CertificateConverter().setProvider(new BouncyCastleProvider()).getCertificate(holder);

            KeyStore.Entry entry = new KeyStore.PrivateKeyEntry(keyPair.getPrivate(), new Certificate[] { cert });
            // The private-key entry and the keystore file below are protected by the same
            // password, so a reader needs only keystorePassword to open both.
            ks.setEntry(alias, entry, new KeyStore.PasswordProtection(keystorePassword.toCharArray()));

            try (FileOutputStream fout = new FileOutputStream(keystorePath)) {
                ks.store(fout, keystorePassword.toCharArray());
            }

            success = true;

        } catch (Exception e) {
            // Any exception, from an unknown store type to a failed write, is logged and printed,
            // and the method returns false instead of propagating it.
            aHandler.logOutput("Error while creating default keystore: " + e.getMessage(), true);
            e.printStackTrace();
        }

        return success;
    }

}
