/*
 * Builds a small test PKI with BouncyCastle. keyPair makes RSA keys, and cert turns them into
 * certificates: self-signed when issuer is null, otherwise named after and signed by a given
 * issuer. crl issues a signed revocation list for an issuer, and writePem stores either kind of
 * object as PEM text. initDatabase touches the two pieces of shared state: the JVM-wide provider
 * list and the HibernateUtil configuration file.
 */
package fraunhofer.sit.certvalidation;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import fraunhofer.sit.certvalidation.util.HibernateUtil;

/**
 * Test helper: a root CA, a CA and end-entity certificates made with BouncyCastle, CRLs, and the
 * test database (certvalidation-test.cfg.xml, in-memory H2).
 */
public class TestPki {

	/**
	 * One day in milliseconds (24 × 3600 × 1000 = 86,400,000); crl uses it to place its dates one
	 * day before and after the current time.
	 */
	public static final long DAY = 24L * 3600 * 1000;

	/** Registers BouncyCastle (as the server and the installer do at start) and opens the test database. */
	public static void initDatabase() throws Exception {
		// Security.addProvider returns -1 and changes nothing when a provider of that name is
		// already installed, so repeated calls are harmless.
		java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
		// new File(URI) accepts only file: URIs, so the configuration must lie in a classpath
		// directory, not inside a jar; a missing resource makes getResource return null and toURI
		// throw.
		HibernateUtil.setConfigurationFile(new File(TestPki.class.getResource("/certvalidation-test.cfg.xml").toURI()));
	}

	/**
	 * Each call generates a fresh 2048-bit RSA pair; the certificates and CRLs below are signed
	 * with SHA256withRSA and so need RSA keys.
	 */
	public static KeyPair keyPair() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		return gen.generateKeyPair();
	}

	/**
	 * A certificate for subject/key, signed by issuer (null: self-signed). ca: a CA certificate;
	 * crlUrl / ocspUrl: the CRL distribution point and OCSP responder named in it (may be null);
	 * ocspSigner: adds the OCSPSigning extended key usage.
	 */
	public static X509Certificate cert(String subject, KeyPair key, X509Certificate issuer, PrivateKey issuerKey, long serial,
			Date notBefore, Date notAfter, boolean ca, String crlUrl, String ocspUrl, boolean ocspSigner) throws Exception {
		// Same as the full form with the end-entity key usage marked critical.
		return cert(subject, key, issuer, issuerKey, serial, notBefore, notAfter, ca, crlUrl, ocspUrl, ocspSigner, true);
	}

	/** As above; keyUsageCritical: whether the key usage extension is marked critical. */
	static X509Certificate cert(String subject, KeyPair key, X509Certificate issuer, PrivateKey issuerKey, long serial,
			Date notBefore, Date notAfter, boolean ca, String crlUrl, String ocspUrl, boolean ocspSigner, boolean keyUsageCritical)
			throws Exception {
		JcaX509ExtensionUtils ext = new JcaX509ExtensionUtils();
		// The issuer name is taken from the issuer's encoded subject, so it matches that subject
		// byte for byte; a self-signed certificate reuses its own subject.
		X500Name issuerName = issuer == null ? new X500Name(subject) : X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded());
		X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(serial), notBefore, notAfter,
				new X500Name(subject), key.getPublic());
		// Both key identifiers come from the same utility, so a child's authority key id matches
		// its issuer's subject key id, and a root's two ids match each other.
		b.addExtension(Extension.subjectKeyIdentifier, false, ext.createSubjectKeyIdentifier(key.getPublic()));
		b.addExtension(Extension.authorityKeyIdentifier, false,
				ext.createAuthorityKeyIdentifier(issuer == null ? key.getPublic() : issuer.getPublicKey()));
		// A CA gets critical basicConstraints with cA set and no path length, plus critical
		// keyCertSign|cRLSign; an end entity gets no basicConstraints at all.
		if (ca) {
			b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
			b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		} else {
			b.addExtension(Extension.keyUsage, keyUsageCritical, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
		}
		// The OCSPSigning purpose is added on its own flag, so it can also appear on a CA
		// certificate.
		if (ocspSigner) {
			b.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_OCSPSigning));
		}
		if (crlUrl != null) {
			// One distribution point whose full name is the URL, with no reasons and no CRL
			// issuer.
			GeneralNames gn = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, crlUrl));
			b.addExtension(Extension.cRLDistributionPoints, false,
					new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(new DistributionPointName(gn), null, null) }));
		}
		if (ocspUrl != null) {
			b.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(new AccessDescription(
					AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl))));
		}
		// The signing key is chosen only from issuerKey: a certificate that names an issuer but
		// gets a null issuerKey is signed with its own private key.
		PrivateKey signer = issuerKey == null ? key.getPrivate() : issuerKey;
		return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
	}

	/** A CRL of issuer, valid from yesterday to tomorrow, listing the given serials as revoked. */
	public static X509CRL crl(X509Certificate issuer, PrivateKey issuerKey, long... revokedSerials) throws Exception {
		// Entries default to the keyCompromise reason.
		return crl(issuer, issuerKey, CRLReason.keyCompromise, revokedSerials);
	}

	/** As above, the entries with the given reason code. */
	static X509CRL crl(X509Certificate issuer, PrivateKey issuerKey, int reason, long... revokedSerials) throws Exception {
		Date now = new Date();
		// thisUpdate is one day back and nextUpdate one day ahead, so the CRL is current around
		// the test run; the issuer name comes from the issuer certificate.
		X509v2CRLBuilder b = new JcaX509v2CRLBuilder(issuer, new Date(now.getTime() - DAY));
		b.setNextUpdate(new Date(now.getTime() + DAY));
		// Each serial becomes one entry revoked a day ago; with no serials the CRL has no entries.
		for (long s : revokedSerials) {
			b.addCRLEntry(BigInteger.valueOf(s), new Date(now.getTime() - DAY), reason);
		}
		b.addExtension(Extension.authorityKeyIdentifier, false, new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(issuer));
		// Every CRL from this helper carries CRL number 1.
		b.addExtension(Extension.cRLNumber, false, new org.bouncycastle.asn1.x509.CRLNumber(BigInteger.ONE));
		return new JcaX509CRLConverter().getCRL(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
	}

	/**
	 * Writes any object JcaPEMWriter accepts, e.g. a certificate or CRL, replacing f; close
	 * flushes the buffered text.
	 */
	static void writePem(File f, Object o) throws Exception {
		JcaPEMWriter w = new JcaPEMWriter(new java.io.FileWriter(f));
		w.writeObject(o);
		w.close();
	}
}
