package fraunhofer.sit.archisoft.tasp.converter;

import org.junit.Test;

import fraunhofer.sit.archisoft.tasp.DocHashSubmitRequest;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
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
		ASN1TASPConverter.convertTASPRequest2ASN1(new DocHashSubmitRequest());
	}

	protected TASPRequest encodeDecode(TASPRequest req) throws Exception {
		ASN1TASPRequest asn1 = ASN1TASPConverter.convertTASPRequest2ASN1(req);
		byte[] der = (byte[]) asn1.getClass().getMethod("getEncoded").invoke(asn1);
		ASN1TASPRequest parsed = (ASN1TASPRequest) asn1.getClass().getMethod("parseInstance", byte[].class)
				.invoke(null, (Object) der);
		return ASN1TASPConverter.convertASN1Request2TASP(parsed);
	}

	protected TASPResponse encodeDecode(TASPResponse resp) throws Exception {
		ASN1TASPResponse asn1 = ASN1TASPConverter.convertTASPResponse2ASN1(resp);
		byte[] der = asn1.getEncoded();
		ASN1TASPResponse parsed = (ASN1TASPResponse) asn1.getClass().getMethod("parseInstance", byte[].class)
				.invoke(null, (Object) der);
		return ASN1TASPConverter.convertASN1Response2TASP(parsed);
	}

}
