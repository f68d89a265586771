package fraunhofer.sit.archisoft.ola;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fraunhofer.sit.archisoft.ola.exception.ARSException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ARS as the OLA pages use it, loaded from the OLA jar (it reads its schema and stylesheet from
 * there; run by the surefire execution "ola-jar" after the jar is built).
 */
public class ARSTest {

	private static ArsPackages keys;

	private static byte[] document;

	private static byte[] signature;

	private static byte[] pkg;

	/**
	 * A package with a document signed (detached) by the test key, and an archive time stamp over
	 * the package as ARS hashes it (prepareForHashing(1): without ArchiveTimeStamp).
	 */
	@BeforeClass
	public static void makePackage() throws Exception {
		keys = new ArsPackages();
		document = "contract text".getBytes("UTF-8");
		signature = keys.sign(document);
		byte[] cert = keys.certificate.getEncoded();
		ARS ars = new ARS();
		ars.setArchiveObject(ArsPackages.make(document, signature, cert, new byte[] { 0 }), false);
		pkg = ArsPackages.make(document, signature, cert, keys.timestamp(ars.prepareForHashing(1)));
	}

	/**
	 * The download job: the package read with schema validation, its document and signature
	 * found, the evidence record inserted; the result validates again and keeps what the archive
	 * time stamp covers.
	 */
	@Test
	public void evidenceRecordInsertedIntoValidatedPackage() throws Exception {
		ARS ars = new ARS();
		ars.setArchiveObject(pkg, true);
		byte[] covered = ars.prepareForHashing(1);

		assertEquals(1, ars.getNumberOfDataobjects());
		ArchiveObject.Content content = ars.getContent(0);
		assertEquals("contract.txt", content.getDocumentName());
		assertEquals("text/plain", content.getDocumentType());
		assertEquals(2, content.getSignatureType());
		assertArrayEquals(document, content.getDocumentData());
		List<ArchiveObject.Signature> signatures = ars.getSignatures(0);
		assertEquals(1, signatures.size());
		assertArrayEquals(signature, signatures.get(0).getSignatureData());
		assertEquals(keys.certificate, signatures.get(0).getCertificates().get(0));

		byte[] er = new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 };
		ars.createEvidenceRecordContainer("er-1");
		ars.insertEvidenceRecord(er);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Util.serializeARSContainer(ars.getArchiveObject(), out);

		ARS back = new ARS();
		back.setArchiveObject(out.toByteArray(), true);
		assertEquals("er-1", back.getERecordID());
		assertArrayEquals(er, back.getEvidenceRecord());
		assertArrayEquals(covered, back.prepareForHashing(1));
	}

	@Test
	public void packageAgainstSchemaRejected() throws Exception {
		byte[] bad = new String(pkg, "UTF-8").replace("ObjectID>", "ObjectId>").getBytes("UTF-8");
		new ARS().setArchiveObject(bad, false);
		try {
			new ARS().setArchiveObject(bad, true);
			fail("package against the schema accepted");
		} catch (ARSException expected) {
		}
	}

	@Test
	public void stylesheetShowsPackage() throws Exception {
		ARS ars = new ARS();
		ByteArrayOutputStream html = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer(new StreamSource(new ByteArrayInputStream(ars.getStylesheet())))
				.transform(new StreamSource(new ByteArrayInputStream(pkg)), new StreamResult(html));
		String page = html.toString("UTF-8");
		assertTrue(page, page.contains("obj-1") && page.contains("contract.txt") && page.contains("Erika Mustermann"));
	}
}
