/*
 * Runs the shared TASPCodecRoundTrip tests through the ASN.1 codec by implementing both
 * encodeDecode methods. The model object becomes its command's ASN.1 class, is DER-encoded, is
 * parsed back by that class's static parseInstance found through reflection, and is converted to
 * the model again. Two extra tests check that a certificate, an OCSP response and a CRL survive
 * the trip, and that a damaged certificate in the DER makes conversion throw. fetchResponse builds
 * the minimal evidence-record fetch response both tests share.
 */
package fraunhofer.sit.archisoft.tasp.converter;

import static org.junit.Assert.assertArrayEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.jcajce.JcaBasicOCSPRespBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Test;

import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.DocHashSubmitRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPResponse;
import fraunhofer.sit.archisoft.tasp.exception.UnknownCommandException;

/**
 * ASN.1 codec: the POJO goes to DER through ASN1TASPConverter and the command's ASN.1 class, is
 * parsed by that class (as DMSPluginServlet does) and converted back.
 */
public class ASN1TASPConverterTest extends TASPCodecRoundTrip {

	/** Only the 11 commands have an ASN.1 form; the servlet answers others as not supported. */
	@Test(expected = UnknownCommandException.class)
	public void otherCommandIsRefused() throws Exception {
		// DocHashSubmitRequest has no ASN.1 form, so conversion throws before anything is encoded.
		ASN1TASPConverter.convertTASPRequest2ASN1(new DocHashSubmitRequest());
	}

	/** The certificate, OCSP response and CRL of a signature's validation data all arrive. */
	@Test
	public void validationDataIsKept() throws Exception {
		// A 1024-bit RSA key keeps generation fast; the same key signs the certificate, the CRL
		// and the OCSP response.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair key = gen.generateKeyPair();
		ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate());
		X500Name name = new X500Name("CN=CA");
		// Self-signed, with the same name as issuer and subject and serial 1.
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.ONE, new Date(0), new Date(4102444800000L), name, key.getPublic()).build(signer));
		// An empty CRL issued under the same name.
		X509CRL crl = new JcaX509CRLConverter().getCRL(new X509v2CRLBuilder(name, new Date()).build(signer));
		// No certificate chain and no single responses; the basic response is wrapped with status
		// SUCCESSFUL. The responder is named by its public key, hashed with SHA-1.
		OCSPResp ocsp = new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, new JcaBasicOCSPRespBuilder(key.getPublic(),
				new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1)).build(signer, null, new Date()));

		ArchiveValidationData avd = new ArchiveValidationData();
		avd.setVersion(1);
		// ValidationInformation is an inner class, so it needs an enclosing ArchiveValidationData
		// instance.
		ArchiveValidationData.ValidationInformation info = avd.new ValidationInformation();
		info.setCertificate(cert);
		info.setOcspResponse(ocsp);
		info.setCrl(crl);

		// Walks down to the one entry: document 0, signature 0, validation information 0.
		ArchiveValidationData.ValidationInformation back = ((ERecordFetchResponse) encodeDecode(fetchResponse(avd, Arrays.asList(info))))
				.getArchiveValidationData().getLstDocGroup().get(0).getLstSignatures().get(0).getLstValidationInformation().get(0);
		// Comparing DER bytes checks content, whatever equals means for each of the three types.
		assertArrayEquals(cert.getEncoded(), back.getCertificate().getEncoded());
		assertArrayEquals(ocsp.getEncoded(), back.getOcspResponse().getEncoded());
		assertArrayEquals(crl.getEncoded(), back.getCrl().getEncoded());
	}

	/** A validation entry that cannot be read fails the conversion instead of cutting the list short. */
	@Test(expected = IllegalArgumentException.class)
	public void unreadableValidationEntryFailsTheConversion() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair key = gen.generateKeyPair();
		ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate());
		ArchiveValidationData avd = new ArchiveValidationData();
		List<ArchiveValidationData.ValidationInformation> infos = new ArrayList<ArchiveValidationData.ValidationInformation>();
		// Two self-signed certificates with the same key and serial that differ only in name; the
		// one to be damaged comes first, followed by a readable one.
		for (String cn : new String[] { "CN=Unreadable", "CN=CA" }) {
			X500Name name = new X500Name(cn);
			infos.add(avd.new ValidationInformation());
			infos.get(infos.size() - 1).setCertificate(new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
					BigInteger.ONE, new Date(0), new Date(4102444800000L), name, key.getPublic()).build(signer)));
		}

		// the first certificate's outer signature algorithm (SHA-256 with RSA) is changed to SHA-384
		// with RSA, so it no longer matches the one inside: X.509 parsing refuses that certificate
		byte[] der = ASN1TASPConverter.convertTASPResponse2ASN1(fetchResponse(avd, infos)).getEncoded();
		// ISO-8859-1 maps each byte to exactly one char, so string offsets from indexOf are byte
		// offsets into der.
		String message = new String(der, StandardCharsets.ISO_8859_1);
		String first = new String(infos.get(0).getCertificate().getEncoded(), StandardCharsets.ISO_8859_1);
		String alg = new String(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11").getEncoded(), StandardCharsets.ISO_8859_1);
		// Offset = where the certificate starts in the message + the last match of the OID's
		// encoding inside the certificate + its length − 1, which is the OID's final byte. The
		// last match is taken because the outer signatureAlgorithm comes after tbsCertificate.
		der[message.indexOf(first) + first.lastIndexOf(alg) + alg.length() - 1]++;

		// The test passes only if this call throws IllegalArgumentException.
		ASN1TASPConverter.convertASN1Response2TASP(ASN1ERecordFetchResponse.parseInstance(der));
	}

	/** An evidence record fetch response: one document whose one signature carries the given validation entries. */
	private static ERecordFetchResponse fetchResponse(ArchiveValidationData avd,
			List<ArchiveValidationData.ValidationInformation> infos) {
		ERecordFetchResponse resp = new ERecordFetchResponse();
		// General status 0 with "OK" text and fixed values otherwise. The reference below gets a
		// 32-byte all-zero hash under the SHA-256 OID.
		resp.setGeneralStatus(resp.new TASPResponseStatus(0, "OK"));
		resp.setVersion(1);
		resp.setProducedAt(new Date(1700000000000L));
		resp.setRespStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL));
		ArchiveValidationData.Reference ref = avd.new Reference();
		ref.setDocID("doc-1");
		ref.setMessageImprint(new MessageImprint());
		ref.getMessageImprint().setHashAlgorithm("2.16.840.1.101.3.4.2.1");
		ref.getMessageImprint().setHashedMessage(new byte[32]);
		ArchiveValidationData.Signature sig = avd.new Signature();
		sig.setSignatureFormat("cms");
		sig.setLstValidationInformation(infos);
		ArchiveValidationData.Document doc = avd.new Document();
		doc.setReference(ref);
		doc.setLstSignatures(Arrays.asList(sig));
		avd.setLstDocGroup(Arrays.asList(doc));
		// An evidence record that carries only its id.
		avd.setDocGroupERS(avd.new EvidenceRecord());
		avd.getDocGroupERS().setERecordID("er-1");
		resp.setArchiveValidationData(avd);
		return resp;
	}

	protected TASPRequest encodeDecode(TASPRequest req) throws Exception {
		// Converts to the command's ASN.1 class; a command without an ASN.1 form throws
		// UnknownCommandException.
		ASN1TASPRequest asn1 = ASN1TASPConverter.convertTASPRequest2ASN1(req);
		// Found by reflection on the concrete ASN.1 class and called on this object.
		byte[] der = (byte[]) asn1.getClass().getMethod("getEncoded").invoke(asn1);
		// parseInstance is static and per class, so it is looked up on the concrete class and
		// invoked with a null target. The cast to Object passes the byte array as one argument
		// rather than as the varargs array.
		ASN1TASPRequest parsed = (ASN1TASPRequest) asn1.getClass().getMethod("parseInstance", byte[].class)
				.invoke(null, (Object) der);
		return ASN1TASPConverter.convertASN1Request2TASP(parsed);
	}

	protected TASPResponse encodeDecode(TASPResponse resp) throws Exception {
		ASN1TASPResponse asn1 = ASN1TASPConverter.convertTASPResponse2ASN1(resp);
		// Called directly, unlike the request side; parsing still goes through the concrete
		// class's static parseInstance.
		byte[] der = asn1.getEncoded();
		ASN1TASPResponse parsed = (ASN1TASPResponse) asn1.getClass().getMethod("parseInstance", byte[].class)
				.invoke(null, (Object) der);
		return ASN1TASPConverter.convertASN1Response2TASP(parsed);
	}

}
