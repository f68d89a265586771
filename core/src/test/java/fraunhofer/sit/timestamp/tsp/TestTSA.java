/*
 * Gives each instance its own RSA key and a self-signed "CN=Test TSA" certificate, so tokens from
 * one instance verify only with that instance's certificate. issue fills a TimeStampToken with a
 * fixed policy and serial, embeds the certificate and signs it.
 */
package fraunhofer.sit.timestamp.tsp;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test helper: an RSA key and a self-signed certificate for a time-stamp authority, made for the
 * test run.
 */
public class TestTSA {

	public final KeyPair keyPair;
	public final X509Certificate certificate;

	public TestTSA() throws Exception {
		// Installs BouncyCastle under the name "BC" only if no provider of that name is present
		// yet.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		keyPair = gen.generateKeyPair();
		X500Name name = new X500Name("CN=Test TSA");
		Date now = new Date();
		// Issuer and subject are the same name with serial 1; validity runs from 60,000 ms (one
		// minute) before construction to 3,600,000 ms (one hour) after.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(now.getTime() - 60000L), new Date(now.getTime() + 3600000L), name, keyPair.getPublic());
		certificate = new JcaX509CertificateConverter().getCertificate(builder
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
	}

	/** A token over the given SHA-256 hash, signed the way TSPServlet signs. */
	public TimeStampToken issue(byte[] hash, byte[] nonce, String genTime) throws Exception {
		TimeStampToken token = new TimeStampToken("1.2.3.4", hash, OIDs.SHA256, BigInteger.valueOf(42), genTime);
		token.setNonce(nonce);
		token.setCertificates(new X509Certificate[] { certificate });
		// Nonce and certificates are set before signing; resignedTokenVerifies shows that a later
		// change calls sign again.
		token.sign(keyPair.getPrivate(), certificate, "SHA256WITHRSA", "SHA-256");
		return token;
	}

}
