package fraunhofer.sit.archisoft.tasp.converter;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import fraunhofer.sit.archisoft.tasp.DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationFactory;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordOrderReq;

/**
 * SOAP 1.2 codec: the POJO goes through XMLTASPConverter to a SOAP message, is sent as bytes, read
 * by the receiver's SOAP 1.2 message factory and converted back. Algorithm URIs come from the
 * algorithm configuration shipped with the archive server.
 */
public class XMLTASPConverterTest extends TASPCodecRoundTrip {

	private static XMLTASPConverter converter;
	private static MessageFactory soap12;

	@BeforeClass
	public static void setUp() throws Exception {
		AlgorithmConfigurationFactory factory = new AlgorithmConfigurationFactory(new File(
				"../webapps/archisoft/src/main/resources/conf/archisoftserver/algorithmConfig.xml").getPath());
		factory.unmarshall();
		converter = XMLTASPConverter.getInstance(new AlgorithmConfigurationProvider(factory
				.getAlgorithmConfiguration()));
		soap12 = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);
	}

	/** The writer leaves out SupportedAlgorithms when the request names none; the reader takes that. */
	@Test
	public void docHashFetchWithoutAlgorithms() throws Exception {
		DocHashFetchRequest req = new DocHashFetchRequest();
		req.setDocID("doc-1");
		req.setProducedAt(new Date(1700000000000L));
		assertEquals("doc-1", ((DocHashFetchRequest) encodeDecode(req)).getDocID());
	}

	/** Not in the SOAP binding. */
	protected Set<String> notCarried() {
		return new HashSet<String>(Arrays.asList("TASPRequest.getExtensions"));
	}

	protected TASPRequest encodeDecode(TASPRequest req) throws Exception {
		return converter.convertXMLRequest2TASP(transmit(converter.convertTASPRequest2XML(req)));
	}

	protected TASPResponse encodeDecode(TASPResponse resp) throws Exception {
		return converter.convertXMLResponse2TASP(transmit(converter.convertTASPResponse2XML(resp)));
	}

	/** An order without CheckSignature gets the schema default: its signatures are checked. */
	@Test
	public void eRecordOrderChecksSignatureByDefault() throws Exception {
		ERecordOrderReq req = (ERecordOrderReq) JAXBContext.newInstance("fraunhofer.sit.archisoft.webservice.tasp.xml")
				.createUnmarshaller().unmarshal(new StringReader(
						"<ERecordOrderReq xmlns=\"http://www.sit.fraunhofer.de/tasp/v1\"><DocGroup/></ERecordOrderReq>"));
		Assert.assertTrue(req.isCheckSignature());
	}

	private static SOAPMessage transmit(SOAPMessage message) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.writeTo(out);
		MimeHeaders headers = new MimeHeaders();
		headers.addHeader("Content-Type", SOAPConstants.SOAP_1_2_CONTENT_TYPE);
		return soap12.createMessage(headers, new ByteArrayInputStream(out.toByteArray()));
	}

}
