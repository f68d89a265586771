/*
 * A self-signed RSA certificate, made once before the tests, serves both signing helpers. signXml
 * embeds an enveloped XML signature, and signCms wraps the DER policy in CMS signed data. Each
 * validator takes a flag that turns the signature check on. askSuitability holds the answers both
 * encodings must give, so the XML and ASN.1 tests differ only in how the validator is built.
 */
package fraunhofer.sit.dssc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.dssc.mapping.XmlAsn1Mapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Loads the shipped default policy (dssc/policy.dssc.xml and dssc/policy.dssc.der) through
 * XmlValidator and Asn1Validator and asks them for algorithm suitability, checks the optional
 * signature checks, and converts the policy between XML and ASN.1.
 */
public class PolicyValidatorTest {

	/**
	 * Dotted OIDs as AlgorithmSpec.addOid takes them. SHA256_URI is the XML identifier used to
	 * show lookup by URI.
	 */
	private static final String SHA1 = "1.3.14.3.2.26";
	private static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	private static final String SHA256_URI = "http://www.w3.org/2001/04/xmlenc#sha256";
	private static final String SHA256_RSA = "1.2.840.113549.1.1.11";
	private static final String DSA_SHA1 = "1.2.840.10040.4.3";

	private static final Provider BC = new BouncyCastleProvider();
	private static KeyPair keyPair;
	private static X509Certificate cert;

	/**
	 * Runs once for the class. keyPair and cert are static, so every test signs with the same key.
	 */
	@BeforeClass
	public static void createSigner() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		keyPair = kpg.generateKeyPair();
		X500Name name = new X500Name("CN=DSSC policy publisher");
		ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate());
		// Issuer and subject are the same name and the certificate is signed with its own key, so
		// it is self-signed. It is valid from the epoch, new Date(0), to well past every instant
		// the tests ask about.
		cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.ONE, new Date(0), date("2099-01-01 00:00:00.000"), name,
				keyPair.getPublic()).build(signer));
	}

	private static Date date(String s) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(s);
	}

	/**
	 * Reads a whole file from the /dssc/ classpath folder into memory, so the same bytes can feed
	 * several validators or be edited as text.
	 */
	private static byte[] resource(String name) throws Exception {
		InputStream in = PolicyValidatorTest.class.getResourceAsStream("/dssc/" + name);
		return XmlValidator.readAll(in);
	}

	private static AlgorithmSpec spec(String oid) {
		AlgorithmSpec spec = new AlgorithmSpec();
		spec.addOid(oid);
		return spec;
	}

	/**
	 * Keeps only the first OID of each evaluation, so an algorithm listing SHA-256 as a later OID
	 * would escape the contains checks below.
	 */
	private static List<String> firstOids(AlgorithmEvaluation[] evaluations) {
		List<String> oids = new ArrayList<String>();
		for (AlgorithmEvaluation e : evaluations)
			oids.add(e.getOIDs()[0]);
		return oids;
	}

	/** The questions both encodings of the shipped policy must answer alike. */
	private void askSuitability(Validator v) throws Exception {
		// inside and past the validity
		assertTrue(v.isAlgorithmSuitable(spec(SHA256), date("2030-06-01 12:00:00.000")));
		assertFalse(v.isAlgorithmSuitable(spec(SHA256), date("2036-06-01 12:00:00.000")));
		assertTrue(v.isAlgorithmSuitable(spec(SHA1), date("2010-06-01 12:00:00.000")));
		assertFalse(v.isAlgorithmSuitable(spec(SHA1), date("2020-06-01 12:00:00.000")));
		// an algorithm the policy does not know
		try {
			v.isAlgorithmSuitable(spec("1.2.840.113549.2.5"), date("2010-06-01 12:00:00.000"));
			fail("MD5 is not in the policy");
		} catch (DsscException e) {
			assertEquals("Unknown algorithm.", e.getMessage());
		}
		// At this instant SHA-256 must be suitable and SHA-1 must not, matching the
		// single-algorithm answers above.
		List<String> suitable = firstOids(v.getSuitableAlgorithms(date("2020-06-01 12:00:00.000")));
		assertTrue(suitable.contains(SHA256));
		assertFalse(suitable.contains(SHA1));
	}

	@Test
	public void xmlPolicyAnswersSuitability() throws Exception {
		// false turns the signature check off, so the unsigned shipped file is accepted.
		Validator v = new XmlValidator(new ByteArrayInputStream(resource("policy.dssc.xml")), false);
		askSuitability(v);
	}

	@Test
	public void asn1PolicyAnswersSuitability() throws Exception {
		Validator v = new Asn1Validator(new ByteArrayInputStream(resource("policy.dssc.der")), false);
		askSuitability(v);
	}

	@Test
	public void rulesOfDaysParametersAndIdentifiers() throws Exception {
		Validator v = new XmlValidator(new ByteArrayInputStream(resource("policy.dssc.xml")), false);

		// the end date is valid for the whole day, and no longer
		assertTrue(v.isAlgorithmSuitable(spec(SHA1), date("2015-12-31 23:59:59.000")));
		assertFalse(v.isAlgorithmSuitable(spec(SHA1), date("2016-01-01 00:00:00.000")));
		// getValidityEnd reports the end day's last millisecond, 23:59:59.999. So 23:59:59.000 is
		// inside the period and the following midnight is outside.
		assertEquals(date("2015-12-31 23:59:59.999"), v.getValidityEnd(spec(SHA1)));
		// SHA-256 starts on 2002-08-01: not suitable the day before
		assertFalse(v.isAlgorithmSuitable(spec(SHA256), date("2002-07-31 12:00:00.000")));

		// the key length chooses the evaluation
		AlgorithmSpec rsa1024 = spec(SHA256_RSA);
		rsa1024.addParameter("moduluslength", 1024);
		AlgorithmSpec rsa2048 = spec(SHA256_RSA);
		rsa2048.addParameter("moduluslength", 2048);
		// 1024 bits selects the shorter-lived evaluation and 2048 bits the longer one, so the same
		// OID is suitable or not depending on key length.
		assertTrue(v.isAlgorithmSuitable(rsa1024, date("2010-06-01 12:00:00.000")));
		assertFalse(v.isAlgorithmSuitable(rsa1024, date("2020-06-01 12:00:00.000")));
		assertTrue(v.isAlgorithmSuitable(rsa2048, date("2020-06-01 12:00:00.000")));
		assertEquals(date("2015-12-31 23:59:59.999"), v.getValidityEnd(rsa1024));
		assertEquals(date("2035-12-31 23:59:59.999"), v.getValidityEnd(rsa2048));
		// below every range, or without the key length, no evaluation applies
		AlgorithmSpec rsa512 = spec(SHA256_RSA);
		rsa512.addParameter("moduluslength", 512);
		for (AlgorithmSpec s : new AlgorithmSpec[] { rsa512, spec(SHA256_RSA) }) {
			try {
				// A 512-bit modulus falls below every range, and a spec without the parameter
				// matches none. Either way getValidityEnd throws DsscException rather than
				// returning null.
				v.getValidityEnd(s);
				fail("no evaluation applies to " + s);
			} catch (DsscException e) {
				// expected
			}
		}

		// the key lengths of a DSA key of the JDK's own provider choose the evaluation too
		KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA");
		dsa.initialize(1024);
		AlgorithmSpec dsaSha1 = fraunhofer.sit.dssc.util.Utils.createConstraints4SignatureAlgorithm(
				DSA_SHA1, dsa.generateKeyPair().getPublic());
		// The OID is added to the spec the helper built from the public key, so the question
		// carries both the identifier and whatever the helper derived from the key.
		dsaSha1.addOid(DSA_SHA1);
		assertTrue(v.isAlgorithmSuitable(dsaSha1, date("2010-06-01 12:00:00.000")));

		// a URI identifies the algorithm as well as an OID
		AlgorithmSpec byUri = new AlgorithmSpec();
		byUri.addUri(SHA256_URI);
		assertTrue(v.isAlgorithmSuitable(byUri, date("2030-06-01 12:00:00.000")));

		// an evaluation without end makes the algorithm valid forever
		String open = new String(resource("policy.dssc.xml"), "UTF-8").replace(
				"<Start>2002-08-01</Start>\n        <End>2035-12-31</End>", "<Start>2002-08-01</Start>");
		// The replace target includes a newline and eight spaces, so it matches only the shipped
		// file's exact layout. If that layout changes, nothing is removed and the open-end checks
		// fail.
		Validator openEnd = new XmlValidator(new ByteArrayInputStream(open.getBytes("UTF-8")), false);
		assertNull(openEnd.getValidityEnd(spec(SHA256)));
		assertTrue(openEnd.isAlgorithmSuitable(spec(SHA256), date("2099-06-01 12:00:00.000")));
	}

	@Test
	public void xmlAndAsn1ConvertBothWays() throws Exception {
		XmlAsn1Mapper mapper = new XmlAsn1Mapper();
		// assertArrayEquals compares every byte, so any change in the mapper's DER output fails
		// this test until the shipped DER matches it again.
		byte[] der = resource("policy.dssc.der");
		// the shipped DER is the mapper's encoding of the shipped XML
		assertArrayEquals(der, mapper.toASN1(resource("policy.dssc.xml")));
		// and back: the XML made from the DER encodes to the same DER
		byte[] xml = mapper.toXML(new ByteArrayInputStream(der));
		assertTrue(new String(xml, "UTF-8").contains("urn:ietf:params:xml:ns:dssc"));
		assertArrayEquals(der, mapper.toASN1(new ByteArrayInputStream(xml)));
	}

	@Test
	public void rejectsWhatIsNoPolicy() throws Exception {
		try {
			// A well-formed XML document whose root is in another namespace must be refused with
			// DsscException.
			new XmlValidator(new ByteArrayInputStream("<a xmlns=\"urn:x\"/>".getBytes("UTF-8")), false);
			fail("not a policy");
		} catch (DsscException e) {
			// expected
		}
		try {
			// A short DER structure that is no policy must raise DsscException as well.
			new Asn1Validator(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x05 }, false);
			fail("not a policy");
		} catch (DsscException e) {
			// expected
		}
	}

	@Test
	public void xmlSignatureIsChecked() throws Exception {
		byte[] signed = signXml(resource("policy.dssc.xml"));
		// true requires a valid signature. The signed file must still give every answer that the
		// unsigned one gives.
		askSuitability(new XmlValidator(new ByteArrayInputStream(signed), true));

		String text = new String(signed, "UTF-8");
		// replaceFirst alters the first end date in the text, which makes an unchecked read find
		// SHA-256 suitable past its real end.
		byte[] tampered = text.replaceFirst("2035-12-31", "2099-12-31").getBytes("UTF-8");
		// unchecked, the altered policy is read; checked, it is refused
		assertTrue(new XmlValidator(new ByteArrayInputStream(tampered), false)
				.isAlgorithmSuitable(spec(SHA256), date("2050-06-01 12:00:00.000")));
		expectSignatureException(new ByteArrayInputStream(tampered), true);
		expectSignatureException(new ByteArrayInputStream(resource("policy.dssc.xml")), true);
	}

	@Test
	public void cmsSignatureIsChecked() throws Exception {
		byte[] der = resource("policy.dssc.der");
		byte[] signed = signCms(der);
		askSuitability(new Asn1Validator(signed, true));
		askSuitability(new Asn1Validator(signed, false));

		byte[] tampered = signed.clone();
		int i = indexOf(tampered, "20351231".getBytes("US-ASCII"));
		// i + 3 is the fourth character of the matched ASCII date, the last digit of its year.
		// Only content bytes change, so the CMS signature no longer matches.
		tampered[i + 3] = '9';
		expectSignatureException(tampered, false);
		// Plain DER without a CMS wrapper is refused when a signature is required.
		expectSignatureException(der, false);
	}

	/**
	 * The flag decides the cast: true needs an InputStream for XmlValidator, and false needs a
	 * byte array for Asn1Validator. A mismatch throws ClassCastException, which this catch does
	 * not take.
	 */
	private static void expectSignatureException(Object policy, boolean xml) throws Exception {
		try {
			if (xml)
				new XmlValidator((InputStream) policy, true);
			else
				new Asn1Validator((byte[]) policy, true);
			fail("signature check passed");
		} catch (SignatureException e) {
			// expected
		}
	}

	private static int indexOf(byte[] data, byte[] part) {
		// Returns the first match. The bound data.length - part.length keeps i + j inside data.
		// When part is longer than data, the loop never runs and the method throws.
		outer: for (int i = 0; i <= data.length - part.length; i++) {
			// continue outer abandons this start position at the first byte that differs.
			for (int j = 0; j < part.length; j++)
				if (data[i + j] != part[j])
					continue outer;
			return i;
		}
		throw new IllegalArgumentException("not found");
	}

	private static byte[] signXml(byte[] xml) throws Exception {
		// Santuario must be initialised before XMLSignature or Transforms are created.
		org.apache.xml.security.Init.init();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for the signature and policy elements to be parsed with
		// their namespaces.
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		XMLSignature sig = new XMLSignature(doc, "", XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256);
		// The signature element is appended to the policy root before signing, which makes it an
		// enveloped signature inside the document it covers.
		doc.getDocumentElement().appendChild(sig.getElement());
		Transforms transforms = new Transforms(doc);
		// The enveloped-signature transform removes the signature element from what is digested;
		// without it, the digest would cover the signature itself. Canonicalization without
		// comments then fixes the byte form.
		transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
		transforms.addTransform(Transforms.TRANSFORM_C14N_OMIT_COMMENTS);
		// The empty URI references the whole document containing the signature, digested with
		// SHA-256.
		sig.addDocument("", transforms, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);
		// Embeds the certificate in KeyInfo, so a verifier can take the public key from the
		// document.
		sig.addKeyInfo(cert);
		sig.sign(keyPair.getPrivate());
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(bout));
		return bout.toByteArray();
	}

	private static byte[] signCms(byte[] content) throws Exception {
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC)
				.build(keyPair.getPrivate());
		// The signer info names cert as the signer and uses Bouncy Castle for digests.
		// addCertificate puts the certificate into the signed data, and true in generate embeds
		// the policy itself.
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
				new JcaDigestCalculatorProviderBuilder().setProvider(BC).build()).build(signer, cert));
		gen.addCertificate(new JcaX509CertificateHolder(cert));
		// DER, as Mapper reads the encapsulated content only from a DER OCTET STRING
		return gen.generate(new CMSProcessableByteArray(content), true).toASN1Structure()
				.getEncoded(ASN1Encoding.DER);
	}
}
