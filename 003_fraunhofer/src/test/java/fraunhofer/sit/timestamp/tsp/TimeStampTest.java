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

import org.junit.Test;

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
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("archived document".getBytes("UTF-8"));
		byte[] nonce = new byte[] { 0x21, 0x43, 0x65, 0x07, 0x09, 0x0b, 0x0d, 0x0f };

		TimeStampRequest request = new TimeStampRequest(hash, OIDs.SHA256);
		request.setNonce(nonce);
		request.setCertReq(true);
		byte[] query = request.getEncoded();

		// server side
		Object[] params = new TimeStampRequestDecoder().objectToParameters(query);
		assertEquals(OIDs.SHA256, params[2]);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		format.setTimeZone(new SimpleTimeZone(0, "Z"));
		TimeStampToken issued = new TimeStampToken("1.2.3.4", (byte[]) params[3], (String) params[2],
				BigInteger.valueOf(7), format.format(new Date()));
		issued.setNonce((byte[]) params[5]);
		if ((Boolean) params[6]) {
			issued.setCertificates(new X509Certificate[] { tsa.certificate });
		}
		issued.sign(tsa.keyPair.getPrivate(), tsa.certificate, "SHA256WITHRSA", "SHA-256");
		TimeStampResponse response = new TimeStampResponse(0);
		response.setTimeStampToken(issued);
		byte[] reply = response.getEncoded();

		// client side
		TimeStampResponse received = TimeStampResponse.parseInstance(reply);
		assertEquals(0, received.getStatus());
		TimeStampToken token = received.getTimeStampToken();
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
		TimeStampResponse response = new TimeStampResponse(2);
		response.setFailInfo("unacceptedPolicy");

		TimeStampResponse received = TimeStampResponse.parseInstance(response.getEncoded());
		assertEquals(2, received.getStatus());
		assertEquals("unacceptedPolicy", received.getFailInfo());
		assertNull(received.getTimeStampToken());
	}

}
