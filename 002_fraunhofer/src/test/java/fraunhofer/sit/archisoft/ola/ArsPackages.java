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
import java.util.GregorianCalendar;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Test data: an ARS data package made with the JAXB types of ars.xml (as the archive store
 * re-marshals what it archives), holding one document with one detached signature.
 */
public class ArsPackages {

	/**
	 * @param document the document data (DocReference "contract.txt")
	 * @param signature a detached PKCS#7 signature over it, or null for an unsigned document
	 * @param certificate the signer's certificate (DER)
	 * @param timestamp the content of ArchiveTimeStamp/TSPResponse
	 */
	public static byte[] make(byte[] document, byte[] signature, byte[] certificate, byte[] timestamp) throws Exception {
		ObjectFactory of = new ObjectFactory();
		DatatypeFactory df = DatatypeFactory.newInstance();
		XMLGregorianCalendar now = df.newXMLGregorianCalendar(new GregorianCalendar());
		XMLGregorianCalendar day = df.newXMLGregorianCalendarDate(2024, 5, 17, javax.xml.datatype.DatatypeConstants.FIELD_UNDEFINED);

		ArsDataPackage pkg = of.createArsDataPackage();
		pkg.setVersion("1.1");
		pkg.setFormatDescription("ARS test package");
		pkg.setObjectID("obj-1");

		ArsDataPackage.ArchiveObject ao = of.createArsDataPackageArchiveObject();
		ao.setType("Bauartzulassung");
		ao.setObjectTypeDescription("test object");
		ao.setObjectCreationDate(now);

		ArsDataPackage.ArchiveObject.ObjectContext ctx = of.createArsDataPackageArchiveObjectObjectContext();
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
		payload.setDocReference("contract.txt");
		ArsDataPackage.ArchiveObject.ObjectPayload.Encoding enc = of.createArsDataPackageArchiveObjectObjectPayloadEncoding();
		enc.setSourceFileIdentifier("contract.txt");
		enc.setEncodingAlgorithm("text/plain");
		payload.setEncoding(enc);
		ArsDataPackage.ArchiveObject.ObjectPayload.Data data = of.createArsDataPackageArchiveObjectObjectPayloadData();
		data.setDocumentData(document);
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
			ocsp.setOcspResponseData(new byte[] { 0x30, 0x03, 0x0a, 0x01, 0x06 });
			sd.getSignatureStatus().add(ocsp);
			payload.getSignatureData().add(sd);
		}
		ao.getObjectPayload().add(payload);
		pkg.setArchiveObject(ao);

		ArsTimeStamp ts = of.createArsTimeStamp();
		ts.setTSPFormatDescription("RFC 3161");
		ts.setTSPResponse(timestamp);
		pkg.setArchiveTimeStamp(ts);

		Marshaller m = JAXBContext.newInstance(ArsDataPackage.class).createMarshaller();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(pkg, out);
		return out.toByteArray();
	}
}
