/*
 * Renders one fixed verification report through both report stylesheets and checks the output. The
 * report is built from the JAXB object model and marshalled once in the class setup; each test
 * then loads its stylesheet from the webapp source tree, sets the contextPath and lang parameters
 * and transforms the shared bytes. The HTML test checks text and image links in the markup, and
 * the PDF test feeds the XSL-FO output into FOP's SAX handler.
 */
package fraunhofer.sit.archisoft.verification;

import static org.junit.Assert.assertTrue;

import fraunhofer.sit.archisoft.verification.xml.Authenticity;
import fraunhofer.sit.archisoft.verification.xml.AttributeType;
import fraunhofer.sit.archisoft.verification.xml.DocumentType;
import fraunhofer.sit.archisoft.verification.xml.EvidenceRecordType;
import fraunhofer.sit.archisoft.verification.xml.ObjectFactory;
import fraunhofer.sit.archisoft.verification.xml.VerificationReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;

import javax.xml.bind.JAXBContext;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The two stylesheets (names as in Transformer.FILENAME_XSLT_*) that Transformer applies to a verification report, as Transformer applies
 * them: the HTML report on the verification page and the PDF report (XSL-FO through FOP).
 */
public class ReportStylesheetsTest {

	/**
	 * A relative path, so the tests only find the stylesheets when run from the core module's
	 * directory.
	 */
	private static final File XSLT_DIR = new File("../webapps/archisoft/src/main/webapp/xslt");

	/**
	 * Shared by both tests; it is written only in marshalReport, which JUnit runs before either
	 * test.
	 */
	private static byte[] reportXml;

	@BeforeClass
	public static void marshalReport() throws Exception {
		ObjectFactory of = new ObjectFactory();
		VerificationReport report = of.createVerificationReport();
		report.setIssuer("ArchiSoft test");
		report.setCreated(DatatypeFactory.newInstance().newXMLGregorianCalendar("2026-12-17T10:00:00Z"));
		// An overall result of true is what the HTML test expects to appear as passed.gif.
		report.setVerificationResult(true);
		VerificationReport.DocumentGroup group = of.createVerificationReportDocumentGroup();
		DocumentType doc = of.createDocumentType();
		AttributeType attrs = of.createAttributeType();
		attrs.setDocID("doc-1");
		attrs.setFilename("contract.pdf");
		attrs.setFilesize(BigInteger.valueOf(2048));
		doc.setDocumentAttributes(attrs);
		doc.setERSContainsDocument(true);
		group.getDocument().add(doc);
		EvidenceRecordType er = of.createEvidenceRecordType();
		EvidenceRecordType.Chain chain = of.createEvidenceRecordTypeChain();
		chain.setChainConsistency(true);
		EvidenceRecordType.Chain.ArchiveTimestamp ts = of.createEvidenceRecordTypeChainArchiveTimestamp();
		ts.setTimestampIssuer("CN=Test TSA");
		ts.setTime(DatatypeFactory.newInstance().newXMLGregorianCalendar("2026-12-17T09:00:00Z"));
		Authenticity auth = of.createAuthenticity();
		// A false authenticity on the only archive time stamp is what produces the error.gif link
		// the HTML test checks for.
		auth.setValue(false);
		ts.setAuthenticity(auth);
		chain.getArchiveTimestamp().add(ts);
		er.getChain().add(chain);
		group.setEvidenceRecord(er);
		report.setDocumentGroup(group);

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// The context path names the package of the generated classes, so all report types are
		// known to the marshaller.
		JAXBContext.newInstance("fraunhofer.sit.archisoft.verification.xml").createMarshaller().marshal(report, bout);
		reportXml = bout.toByteArray();
	}

	@Test
	public void htmlReportShowsDocumentsAndTimestamps() throws Exception {
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer(
				new StreamSource(new File(XSLT_DIR, "verificationReport_html.xslt")));
		// The stylesheet prefixes image links with this value, so the expected links start with
		// "/archisoft/img/".
		t.setParameter("contextPath", "/archisoft");
		t.setParameter("lang", "en");
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		t.transform(new StreamSource(new ByteArrayInputStream(reportXml)), new StreamResult(bout));
		String html = bout.toString("UTF-8");
		assertTrue(html, html.contains("contract.pdf"));
		assertTrue(html, html.contains("CN=Test TSA"));
		assertTrue(html, html.contains("/archisoft/img/passed.gif"));
		// the archive time stamp's authenticity is false
		assertTrue(html, html.contains("/archisoft/img/error.gif"));
	}

	@Test
	public void pdfReportIsMadeByFop() throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		Fop fop = FopFactory.newInstance().newFop("application/pdf", bout);
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer(
				new StreamSource(new File(XSLT_DIR, "verificationReport_fop.xslt")));
		// For the PDF the context path is the webapp directory on disk, the parent of the xslt
		// folder, so FOP can load the images from files.
		t.setParameter("contextPath", XSLT_DIR.getParentFile().getAbsolutePath());
		t.setParameter("lang", "en");
		// The transformer's output goes straight into FOP as SAX events; FOP writes the PDF into
		// bout when the transform ends.
		t.transform(new StreamSource(new ByteArrayInputStream(reportXml)), new SAXResult(fop.getDefaultHandler()));
		byte[] pdf = bout.toByteArray();
		// A bare size floor of 1000 bytes plus the "%PDF-" header in the first five bytes is all
		// that is checked; the content is not inspected.
		assertTrue(pdf.length > 1000);
		assertTrue(new String(pdf, 0, 5, "ISO-8859-1").equals("%PDF-"));
	}
}
