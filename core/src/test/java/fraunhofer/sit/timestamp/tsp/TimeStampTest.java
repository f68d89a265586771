/*
 * Round-trips RFC 3161 messages through their DER encodings. requestTokenVerify plays both sides:
 * the client's request is decoded by TimeStampRequestDecoder into a parameter array, a token built
 * from it travels in a status-0 response, and the client checks what it parsed against what it
 * sent. The other tests cover a rejected response, RFC 3126 validation data in unsigned
 * attributes, and a second signing after a change. TestTSA supplies keys and certificates, and
 * value finds an attribute by type.
 */
package fraunhofer.sit.timestamp.tsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.GeneralName;
import org.junit.Test;

import fraunhofer.sit.timestamp.rfc3126.asn1.CertificateValues;
import fraunhofer.sit.timestamp.rfc3126.asn1.CompleteRevocationRefs;
import fraunhofer.sit.timestamp.rfc3126.asn1.CrlIdentifier;
import fraunhofer.sit.timestamp.rfc3126.asn1.CrlListID;
import fraunhofer.sit.timestamp.rfc3126.asn1.CrlOcspRef;
import fraunhofer.sit.timestamp.rfc3126.asn1.CrlValidatedID;
import fraunhofer.sit.timestamp.rfc3126.asn1.OcspIdentifier;
import fraunhofer.sit.timestamp.rfc3126.asn1.OcspListID;
import fraunhofer.sit.timestamp.rfc3126.asn1.OcspResponsesID;
import fraunhofer.sit.timestamp.rfc3126.asn1.OtherHash;
import fraunhofer.sit.timestamp.rfc3126.asn1.OtherHashValue;
import fraunhofer.sit.timestamp.rfc3126.asn1.RevocationValues;

import fraunhofer.sit.tspserver.TimeStampRequestDecoder;

/**
 * RFC 3161: the client's request goes to DER, the server decodes it (TimeStampRequestDecoder) and
 * answers with a signed token in a TimeStampResp, as TSPServlet does; the client parses and
 * verifies the token.
 */
public class TimeStampTest {

	@Test
	public void requestTokenVerify() throws Exception {
		TestTSA tsa = new TestTSA();
		// A 32-byte SHA-256 digest of the UTF-8 text, sent with an 8-byte nonce.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("archived document".getBytes("UTF-8"));
		byte[] nonce = new byte[] { 0x21, 0x43, 0x65, 0x07, 0x09, 0x0b, 0x0d, 0x0f };

		TimeStampRequest request = new TimeStampRequest(hash, OIDs.SHA256);
		request.setNonce(nonce);
		// With certReq set, params[6] below is true, the token embeds the TSA certificate, and the
		// client later sees exactly one certificate.
		request.setCertReq(true);
		byte[] query = request.getEncoded();

		// server side
		Object[] params = new TimeStampRequestDecoder().objectToParameters(query);
		// The decoder's array slots used here: 2 is the hash algorithm OID, 3 the hash, 5 the
		// nonce and 6 the certificate request flag.
		assertEquals(OIDs.SHA256, params[2]);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		// 'Z' is only a literal in the pattern, so the formatter must run in UTC for the text to
		// be a true UTC GeneralizedTime.
		format.setTimeZone(new SimpleTimeZone(0, "Z"));
		TimeStampToken issued = new TimeStampToken("1.2.3.4", (byte[]) params[3], (String) params[2],
				BigInteger.valueOf(7), format.format(new Date()));
		issued.setNonce((byte[]) params[5]);
		if ((Boolean) params[6]) {
			issued.setCertificates(new X509Certificate[] { tsa.certificate });
		}
		issued.sign(tsa.keyPair.getPrivate(), tsa.certificate, "SHA256WITHRSA", "SHA-256");
		// Status 0 is "granted" in RFC 3161.
		TimeStampResponse response = new TimeStampResponse(0);
		response.setTimeStampToken(issued);
		byte[] reply = response.getEncoded();

		// client side
		TimeStampResponse received = TimeStampResponse.parseInstance(reply);
		assertEquals(0, received.getStatus());
		TimeStampToken token = received.getTimeStampToken();
		// Verifying against the certificate of the issuing TestTSA must succeed.
		assertTrue(token.verify(tsa.certificate));
		assertArrayEquals(hash, token.getHashedMessage());
		assertEquals(OIDs.SHA256, token.getMessageHashAlgorithmOID());
		assertArrayEquals(nonce, token.getNonce());
		assertEquals("1.2.3.4", token.getPolicyOID());
		assertEquals(1, token.getCertificates().length);

		// a token from another key does not verify
		assertFalse(token.verify(new TestTSA().certificate));
	}

	/** A request for another policy is rejected (TSPServlet: status 2, unacceptedPolicy, no token). */
	@Test
	public void rejectionReachesClient() throws Exception {
		// Status 2 is "rejection" in RFC 3161; the fail info is given and read back by name.
		TimeStampResponse response = new TimeStampResponse(2);
		response.setFailInfo("unacceptedPolicy");

		TimeStampResponse received = TimeStampResponse.parseInstance(response.getEncoded());
		assertEquals(2, received.getStatus());
		assertEquals("unacceptedPolicy", received.getFailInfo());
		assertNull(received.getTimeStampToken());
	}

	/**
	 * Validation data of the TSA certificate (RFC 3126 references and values) travels in unsigned
	 * attributes, as TimestampUtil stores it and VerificationComponent reads it; the token still
	 * verifies.
	 */
	@Test
	public void validationDataInUnsignedAttributes() throws Exception {
		TestTSA tsa = new TestTSA();
		TimeStampToken token = tsa.issue(new byte[32], new byte[] { 0x01 }, "20240101120000Z");
		// The time fed to the CRL issue time (UTCTime) and the OCSP produced time; it is a whole
		// number of seconds, so the second-precision encodings compare equal after the round trip.
		Date time = new Date(1704110400000L);
		// SHA-1 digests are 20 bytes, the form OtherHashValue holds and getSha1Hash reads back
		// below.
		byte[] crlHash = MessageDigest.getInstance("SHA-1").digest("crl".getBytes("UTF-8"));
		byte[] ocspHash = MessageDigest.getInstance("SHA-1").digest("ocsp".getBytes("UTF-8"));
		CrlListID crls = new CrlListID();
		crls.addCrlValidatedID(new CrlValidatedID(new OtherHash(new OtherHashValue(crlHash)), new CrlIdentifier(
				new GeneralName(new X500Name("CN=Test CA")), new DERUTCTime(time), new ASN1Integer(5))));
		OcspListID ocsps = new OcspListID();
		ocsps.addOcspResponsesID(new OcspResponsesID(new OcspIdentifier(new ResponderID(new X500Name("CN=OCSP")),
				new DERGeneralizedTime(time)), new OtherHash(new OtherHashValue(ocspHash))));
		CompleteRevocationRefs refs = new CompleteRevocationRefs();
		// The third argument, the other references, is left null.
		refs.addCrlOcspRef(new CrlOcspRef(crls, ocsps, null));
		CertificateValues values = new CertificateValues();
		values.addCertificate(Certificate.getInstance(tsa.certificate.getEncoded()));
		// Empty CRL and OCSP sequences with no other values, so both sizes read back as 0.
		RevocationValues revValues = new RevocationValues(new DERSequence(), new DERSequence(), null);
		// Each attribute wraps its value in a one-element SET, which is why value reads index 0.
		token.addUnsignedAttribute(new Attribute(CompleteRevocationRefs.ID_AA_ETS_REVOCATION_REFS, new DERSet(refs
				.toASN1Primitive())));
		token.addUnsignedAttribute(new Attribute(CertificateValues.ID_AA_ETS_CERTIFICATE_VALUES, new DERSet(values
				.toASN1Primitive())));
		token.addUnsignedAttribute(new Attribute(RevocationValues.ID_AA_ETS_REVOCATION_VALUES, new DERSet(revValues
				.toASN1Primitive())));

		// Parsing the encoding checks the serialised attributes; CMS unsigned attributes lie
		// outside the signed content, so adding them keeps the signature valid.
		TimeStampToken parsed = TimeStampToken.parseInstance(token.getEncoded());
		assertTrue(parsed.verify(tsa.certificate));
		Attribute[] attrs = parsed.getUnsignedAttributes();
		// Only the three attributes added above are present.
		assertEquals(3, attrs.length);

		CrlOcspRef ref = new CompleteRevocationRefs((ASN1Sequence) value(attrs,
				CompleteRevocationRefs.ID_AA_ETS_REVOCATION_REFS)).get(0);
		CrlValidatedID crlId = ref.getCrlids().get(0);
		assertArrayEquals(crlHash, crlId.getCrlHash().getSha1Hash().getOctets());
		assertEquals(new GeneralName(new X500Name("CN=Test CA")), crlId.getCrlIdentifier().getCrlIssuer());
		assertEquals(new DERUTCTime(time), crlId.getCrlIdentifier().getCrlIssuedTime());
		assertEquals(new ASN1Integer(5), crlId.getCrlIdentifier().getCrlNumber());
		OcspResponsesID ocspId = ref.getOcspids().get(0);
		assertArrayEquals(ocspHash, ocspId.getOcspRespHash().getSha1Hash().getOctets());
		assertEquals(new ResponderID(new X500Name("CN=OCSP")), ocspId.getOcspIdentifier().getOcspResponderID());

		CertificateValues certs = new CertificateValues((ASN1Sequence) value(attrs,
				CertificateValues.ID_AA_ETS_CERTIFICATE_VALUES));
		assertEquals(1, certs.size());
		assertArrayEquals(tsa.certificate.getEncoded(), certs.get(0).getEncoded());

		RevocationValues rv = RevocationValues.getInstance(value(attrs, RevocationValues.ID_AA_ETS_REVOCATION_VALUES));
		assertEquals(0, rv.getCrlVals().size());
		assertEquals(0, rv.getOcspVals().size());
	}

	/** A token signed again after a change embeds the TSTInfo that the new signature covers. */
	@Test
	public void resignedTokenVerifies() throws Exception {
		TestTSA tsa = new TestTSA();
		TimeStampToken token = tsa.issue(new byte[32], new byte[] { 0x01 }, "20240101120000Z");
		// Encodes once before the change; the parse below must show nonce 0x02 with a signature
		// that verifies over it, not content kept from this first encoding.
		token.getEncoded();
		token.setNonce(new byte[] { 0x02 });
		token.sign(tsa.keyPair.getPrivate(), tsa.certificate, "SHA256WITHRSA", "SHA-256");

		TimeStampToken parsed = TimeStampToken.parseInstance(token.getEncoded());
		assertArrayEquals(new byte[] { 0x02 }, parsed.getNonce());
		assertTrue(parsed.verify(tsa.certificate));
	}

	/** The (first) value of the attribute of that type; the attributes form a SET, so order is not kept. */
	private static ASN1Encodable value(Attribute[] attrs, ASN1ObjectIdentifier type) {
		// A linear search returning the first match, since the SET encoding does not keep
		// insertion order.
		for (Attribute attr : attrs) {
			if (attr.getAttrType().equals(type)) {
				return attr.getAttrValues().getObjectAt(0);
			}
		}
		// A missing attribute fails the test and names the type it looked for.
		throw new AssertionError("no attribute " + type);
	}

}
