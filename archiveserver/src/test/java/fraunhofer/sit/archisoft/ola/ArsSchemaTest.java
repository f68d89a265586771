/*
 * Checks packages from ArsPackages.make against ARS.xsd loaded from the classpath: one test
 * validates a package and unmarshals it again, the other removes its ArchiveTimeStamp and expects
 * the validator to reject it.
 */
package fraunhofer.sit.archisoft.ola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import fraunhofer.sit.archisoft.ars.xml.ArsDataPackage;
import fraunhofer.sit.archisoft.ars.xml.PTBContactData;

import java.io.ByteArrayInputStream;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * The shipped ARS schema and the JAXB types of ars.xml describe the same package: what the
 * archive store marshals validates, and its contact data survive the round trip.
 */
public class ArsSchemaTest {

	private static Schema schema() throws Exception {
		// Parsed anew for each test from the classpath resource.
		return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(
				new StreamSource(ArsSchemaTest.class.getResourceAsStream("/fraunhofer/sit/archisoft/ola/ARS.xsd")));
	}

	@Test
	public void marshalledPackageValidatesAndRoundTrips() throws Exception {
		// Short arbitrary bytes suffice for signature, certificate and time stamp, since this
		// validation checks the XML structure and does not parse them as CMS, X.509 or a token.
		byte[] pkg = ArsPackages.make("hello".getBytes("UTF-8"), new byte[] { 1, 2 }, new byte[] { 3 }, new byte[] { 4 });
		schema().newValidator().validate(new StreamSource(new ByteArrayInputStream(pkg)));

		ArsDataPackage back = (ArsDataPackage) JAXBContext.newInstance(ArsDataPackage.class).createUnmarshaller()
				.unmarshal(new ByteArrayInputStream(pkg));
		PTBContactData contact = back.getArchiveObject().getObjectContext().getContact().get(0);
		assertEquals("Erika Mustermann", contact.getName());
		assertEquals("erika@example.org", contact.getEMail());
	}

	@Test
	public void packageWithoutArchiveTimeStampIsRejected() throws Exception {
		// An unsigned package, so there is no SignatureData; the pattern allows an optional
		// namespace prefix and removes the element with its content, which works because . stops
		// at line breaks and the unformatted marshaller output keeps the element on one line.
		String pkg = new String(ArsPackages.make("hello".getBytes("UTF-8"), null, null, new byte[] { 4 }), "UTF-8")
				.replaceAll("<([a-z0-9]+:)?ArchiveTimeStamp>.*</([a-z0-9]+:)?ArchiveTimeStamp>", "");
		try {
			schema().newValidator().validate(new StreamSource(new ByteArrayInputStream(pkg.getBytes("UTF-8"))));
			fail("package without ArchiveTimeStamp validated");
		} catch (SAXException expected) {
		}
	}
}
