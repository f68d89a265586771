/*
 * Builds a one-signature PDF in memory whose ByteRange covers everything except the hex signature,
 * signs those bytes with a fresh RSA key and self-signed certificate, and checks that TaldaTo
 * hands back exactly the signed bytes and the CMS signature, which must then verify over them. The
 * signature length is learned first, because the byte ranges and the gap they skip depend on it.
 * sign() makes a detached CMS SignedData, and readAvailable() reads each returned stream in one
 * read.
 */
package taldaTo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

/** Cuts a signed PDF (made here, with a detached CMS signature over its byte ranges) into its signed bytes and its signature. */
public class TaldaToTest {

	private static final String HEAD = "%PDF-1.4\n1 0 obj\n<</Type/Sig/Filter/Adobe.PPKLite/SubFilter/adbe.pkcs7.detached/ByteRange [";
	private static final String TAIL = "/M(D:20261217000000Z)>>\nendobj\ntrailer\n<</Root 1 0 R>>\n%%EOF\n";

	@Test
	public void cutsSignedBytesAndFullSignature() throws Exception {
		// Registers the provider that sign() and the verifier ask for by the name "BC".
		Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate());
		X509CertificateHolder cert = new JcaX509v3CertificateBuilder(new X500Name("CN=Signer"), BigInteger.ONE,
				new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000),
				new X500Name("CN=Signer"), kp.getPublic()).build(signer);

		// The signature's length does not depend on the signed bytes: learn it, then sign the real ranges.
		int sigLength = sign(new byte[1], kp, cert).length;
		String contents = "]/Contents <";
		// HEAD, then four 10-digit numbers and three spaces, then "]/Contents <"; minus one gives
		// the index of '<', so the first range [0, end1) stops just before it.
		int end1 = HEAD.length() + 4 * 10 + 3 + contents.length() - 1; // position of '<'
		// Skips '<', two hex digits per signature byte and '>', so the second range starts at
		// TAIL's first byte and runs for TAIL.length() bytes.
		int beg2 = end1 + 1 + 2 * sigLength + 1; // after '>'
		// Zero-padding to 10 digits keeps the ranges text the width assumed when end1 was
		// computed.
		String ranges = String.format("%010d %010d %010d %010d", 0, end1, beg2, TAIL.length());
		byte[] prefix = (HEAD + ranges + contents).getBytes("ISO-8859-1");
		byte[] suffix = (">" + TAIL).getBytes("ISO-8859-1");
		assertEquals(end1 + 1, prefix.length);
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		// The signed bytes are the two ranges: prefix without its '<', then suffix without its
		// '>'.
		signed.write(prefix, 0, end1);
		signed.write(suffix, 1, suffix.length - 1);
		byte[] signature = sign(signed.toByteArray(), kp, cert);
		// If the real signature differed in length from the probe, beg2 and the gap would no
		// longer line up.
		assertEquals(sigLength, signature.length);

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		pdf.write(prefix);
		pdf.write(Hex.toHexString(signature).toUpperCase().getBytes("ISO-8859-1"));
		pdf.write(suffix);

		TaldaTo cut = new TaldaTo(pdf.toByteArray());
		assertEquals(1, cut.getNbOfSignatures());
		assertEquals(1, cut.getNbOfFormOkBoxes());
		byte[] data = readAvailable(cut.getData(0));
		byte[] sign = readAvailable(cut.getSign(0));
		assertArrayEquals(signed.toByteArray(), data);
		assertArrayEquals(signature, sign);

		// The signature is detached, so the content is passed in separately.
		CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(data), sign);
		SignerInformation si = cms.getSignerInfos().getSigners().iterator().next();
		assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert)));
	}

	/** Reads as PDFSignatureExtractor does: one buffer of available() bytes. */
	private static byte[] readAvailable(InputStream in) throws Exception {
		// available() must give the whole remaining stream; the later -1 check proves nothing was
		// left over.
		byte[] b = new byte[in.available()];
		int n = in.read(b);
		assertEquals(b.length, n);
		assertEquals(-1, in.read());
		return b;
	}

	private static byte[] sign(byte[] data, KeyPair kp, X509CertificateHolder cert) throws Exception {
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build())
				.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider("BC").build(kp.getPrivate()), cert));
		gen.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
		// false leaves the content out of the encoding, making the signature detached.
		return gen.generate(new CMSProcessableByteArray(data), false).getEncoded();
	}
}
