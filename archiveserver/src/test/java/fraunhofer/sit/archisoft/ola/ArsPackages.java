/*
 * Builds signed ARS data packages for the OLA tests. A constructed instance holds one fresh RSA
 * key pair and a self-signed certificate for it; sign and timestamp both sign with that key and
 * embed that certificate, so whatever one instance produces verifies against the same certificate.
 * The static make needs no instance: it fills the JAXB tree of ars.xml field by field and marshals
 * it to XML bytes. Callers first build a package with a one-byte time stamp, let ARS hash it
 * without ArchiveTimeStamp, time-stamp that hash with timestamp, and call make again with the
 * token.
 */
package fraunhofer.sit.archisoft.ola;

import fraunhofer.sit.archisoft.ars.xml.ArsDataPackage;
import fraunhofer.sit.archisoft.ars.xml.ArsOCSPResponseData;
import fraunhofer.sit.archisoft.ars.xml.ArsPK7Signature;
import fraunhofer.sit.archisoft.ars.xml.ArsTimeStamp;
import fraunhofer.sit.archisoft.ars.xml.ArsX509CertificationData;
import fraunhofer.sit.archisoft.ars.xml.ObjectFactory;
import fraunhofer.sit.archisoft.ars.xml.PTBCertificate;
import fraunhofer.sit.archisoft.ars.xml.PTBContactData;
import fraunhofer.sit.archisoft.ars.xml.PTBDocument;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

/**
 * Test data: an ARS data package made with the JAXB types of ars.xml (as the archive store
 * re-marshals what it archives), holding one document with one detached signature; the key,
 * certificate, signature and time stamp are made here with BouncyCastle.
 */
public class ArsPackages {

	static {
		// Adds BouncyCastle under the name BC only when no provider of that name is registered
		// yet, so another class having added it first does no harm.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * The private key signs the certificate itself, the CMS signatures and the time-stamp tokens;
	 * VerifyActionTest also stores it in the server's PKCS#12 keystore.
	 */
	public final KeyPair keyPair;

	/**
	 * Self-signed: subject and issuer are the same name, and it carries the public key of keyPair.
	 */
	public final X509Certificate certificate;

	/**
	 * A self-signed RSA key that signs documents and time stamps.
	 */
	public ArsPackages() throws Exception {
		// A new 2048-bit key for each instance, so each test class that builds one gets its own
		// certificate.
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		keyPair = kpg.generateKeyPair();
		X500Name name = new X500Name("CN=OLA Test, O=Security, C=DE");
		long now = System.currentTimeMillis();
		// The serial number is the current time in milliseconds; validity runs from one day
		// (86400000 ms) before now to 365 days after, so a clock that differs by less than a day
		// still sees it as valid.
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
				new Date(now - 86400000L), new Date(now + 86400000L * 365), name, keyPair.getPublic());
		// A critical extended key usage of time stamping only, which BouncyCastle's
		// TimeStampTokenGenerator demands of its signing certificate; the same certificate still
		// signs the documents in sign.
		builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		certificate = new JcaX509CertificateConverter().getCertificate(
				builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
	}

	/**
	 * A detached CMS (PKCS#7) signature over data.
	 */
	public byte[] sign(byte[] data) throws Exception {
		// One SHA256withRSA signer identified by the certificate; the certificate also goes into
		// the SignedData, so a verifier finds it there as well as in the package's certificate
		// list.
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate()), certificate));
		gen.addCertificates(new JcaCertStore(Arrays.asList(certificate)));
		// The false flag leaves the content out of the SignedData, which makes the signature
		// detached: a verifier needs the document bytes from the package next to it.
		return gen.generate(new CMSProcessableByteArray(data), false).getEncoded();
	}

	/**
	 * An RFC 3161 time-stamp token (DER) over the SHA-256 hash of data.
	 */
	public byte[] timestamp(byte[] data) throws Exception {
		// The third argument is the TSA policy OID written into each token; the SHA-256 digest
		// calculator matches the imprint algorithm of the request built below.
		TimeStampTokenGenerator gen = new TimeStampTokenGenerator(
				new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", keyPair.getPrivate(), certificate),
				new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
				new ASN1ObjectIdentifier("1.2.3.4"));
		gen.addCertificates(new JcaCertStore(Arrays.asList(certificate)));
		TimeStampRequestGenerator reqGen = new TimeStampRequestGenerator();
		// With the certificate requested, the token carries the signing certificate taken from the
		// generator's certificate store.
		reqGen.setCertReq(true);
		// The message imprint is the SHA-256 of data, which callers pass as the hashed form of the
		// package that ARS produces.
		TimeStampRequest req = reqGen.generate(TSPAlgorithms.SHA256, MessageDigest.getInstance("SHA-256").digest(data));
		// The token serial number is the current time in milliseconds and its time is now;
		// getEncoded returns the DER token itself, not a full TSP response.
		return gen.generate(req, BigInteger.valueOf(System.currentTimeMillis()), new Date()).getEncoded();
	}

	/**
	 * @param document the document data (DocReference "contract.txt")
	 * @param signature a detached PKCS#7 signature over it, or null for an unsigned document
	 * @param certificate the signer's certificate (DER)
	 * @param timestamp the content of ArchiveTimeStamp/TSPResponse
	 */
	public static byte[] make(byte[] document, byte[] signature, byte[] certificate, byte[] timestamp) throws Exception {
		ObjectFactory of = new ObjectFactory();
		DatatypeFactory df = DatatypeFactory.newInstance();
		// Fixed times rather than the clock, so two calls with the same arguments marshal to the
		// same XML bytes.
		XMLGregorianCalendar now = df.newXMLGregorianCalendar("2024-05-17T10:00:00Z");
		// A date without a time zone (FIELD_UNDEFINED) for the date-only fields below.
		XMLGregorianCalendar day = df.newXMLGregorianCalendarDate(2024, 5, 17, javax.xml.datatype.DatatypeConstants.FIELD_UNDEFINED);

		ArsDataPackage pkg = of.createArsDataPackage();
		pkg.setVersion("1.1");
		pkg.setFormatDescription("ARS test package");
		// obj-1 is repeated as the document's IsPartOf, and it is the text ARSTest's stylesheet
		// test looks for in the HTML.
		pkg.setObjectID("obj-1");

		ArsDataPackage.ArchiveObject ao = of.createArsDataPackageArchiveObject();
		ao.setType("Bauartzulassung");
		ao.setObjectTypeDescription("test object");
		ao.setObjectCreationDate(now);

		ArsDataPackage.ArchiveObject.ObjectContext ctx = of.createArsDataPackageArchiveObjectObjectContext();
		// The document is a PTBCertificate with its identifier, description and certification data
		// filled in; the marshalled result has to pass the ARS.xsd check in ArsSchemaTest.
		PTBCertificate doc = of.createPTBCertificate();
		PTBDocument.DocIdentifier docId = of.createPTBDocumentDocIdentifier();
		docId.setDocReference("contract.txt");
		docId.setIsPartOf("obj-1");
		doc.setDocIdentifier(docId);
		PTBDocument.DocDescription desc = of.createPTBDocumentDocDescription();
		desc.setTypeOfDocument("contract");
		desc.setDateReceived(now);
		desc.setDateSent(now);
		desc.setDateCreated(now);
		desc.setSubject("subject");
		desc.setHere("here");
		desc.setReference("reference");
		desc.setReferenceNo("1");
		desc.setExternalReferenceNo("2");
		desc.setEnclosures("none");
		desc.setDateOpened(day);
		desc.setDateClosed(day);
		desc.setRetentionPeriod(BigInteger.TEN);
		desc.setDisposalAction("keep");
		doc.setDocDescription(desc);
		PTBCertificate.CertificationData cd = of.createPTBCertificateCertificationData();
		cd.setKindOfInstrument("scale");
		cd.setTypeDesignation("T1");
		cd.setManufacturer("maker");
		cd.setKindOfCertificate("type approval");
		cd.setCertificateNo("42");
		cd.setRevisionNo("0");
		cd.setAdditionNo("0");
		cd.setDateOfCertification(day);
		cd.setDateOfPublication(day);
		cd.setExpiryOfValidity(day);
		doc.setCertificationData(cd);
		ctx.getDocument().add(doc);
		PTBContactData contact = of.createPTBContactData();
		contact.setName("Erika Mustermann");
		contact.setEMail("erika@example.org");
		ctx.getContact().add(contact);
		ao.setObjectContext(ctx);

		ArsDataPackage.ArchiveObject.ObjectPayload payload = of.createArsDataPackageArchiveObjectObjectPayload();
		// The payload's DocReference matches the DocIdentifier above; contract.txt is the name the
		// ARS and VerifyAction tests expect back.
		payload.setDocReference("contract.txt");
		ArsDataPackage.ArchiveObject.ObjectPayload.Encoding enc = of.createArsDataPackageArchiveObjectObjectPayloadEncoding();
		enc.setSourceFileIdentifier("contract.txt");
		enc.setEncodingAlgorithm("text/plain");
		payload.setEncoding(enc);
		ArsDataPackage.ArchiveObject.ObjectPayload.Data data = of.createArsDataPackageArchiveObjectObjectPayloadData();
		data.setDocumentData(document);
		// detach marks a detached signature and none an unsigned document; with a null signature
		// no SignatureData is added, and the certificate argument then goes unused.
		data.setSignature(signature != null ? "detach" : "none");
		payload.setData(data);
		if (signature != null) {
			ArsDataPackage.ArchiveObject.ObjectPayload.SignatureData sd = of.createArsDataPackageArchiveObjectObjectPayloadSignatureData();
			ArsPK7Signature p7 = of.createArsPK7Signature();
			p7.setOID("1.2.840.113549.1.7.2");
			p7.setSignatureFormatDescription("PKCS#7");
			p7.setPK7SignedData(signature);
			sd.setSignature(p7);
			ArsX509CertificationData cert = of.createArsX509CertificationData();
			cert.setCertificateFormatDescription("X.509");
			cert.setX509Certificate(certificate);
			sd.getCertificates().add(cert);
			ArsOCSPResponseData ocsp = of.createArsOCSPResponseData();
			ocsp.setOcspFormatDescription("OCSP");
			// Fixed OCSP response bytes, marshalled as given and not derived from the certificate.
			ocsp.setOcspResponseData(new byte[] { 0x30, 0x03, 0x0a, 0x01, 0x06 });
			sd.getSignatureStatus().add(ocsp);
			payload.getSignatureData().add(sd);
		}
		ao.getObjectPayload().add(payload);
		pkg.setArchiveObject(ao);

		// ArchiveTimeStamp is set in every case; ArsSchemaTest removes the marshalled element to
		// prove the schema requires it.
		ArsTimeStamp ts = of.createArsTimeStamp();
		ts.setTSPFormatDescription("RFC 3161");
		ts.setTSPResponse(timestamp);
		pkg.setArchiveTimeStamp(ts);

		// A new JAXBContext on each call; the marshaller writes UTF-8 by default, which is how the
		// tests read the bytes back as text.
		Marshaller m = JAXBContext.newInstance(ArsDataPackage.class).createMarshaller();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(pkg, out);
		return out.toByteArray();
	}
}
