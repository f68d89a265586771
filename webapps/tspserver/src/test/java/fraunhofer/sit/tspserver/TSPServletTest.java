/*
 * Starts one embedded Tomcat for the whole class on a free port, deploys the time-stamp webapp
 * from its source directory and loads the TSA certificate from the keystore under the base
 * directory named by the tsp.base system property. Each test builds a request with the project's
 * own TSP classes, sends its encoded bytes through post, and parses the answer both with those
 * classes and with Bouncy Castle. The static fields are only set in startTomcat, so every test
 * depends on it having run first; stopTomcat shuts the server down after all tests.
 */
package fraunhofer.sit.tspserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fraunhofer.sit.timestamp.tsp.OIDs;
import fraunhofer.sit.timestamp.tsp.TimeStampRequest;
import fraunhofer.sit.timestamp.tsp.TimeStampResponse;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.X509Certificate;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The time-stamp server job: an RFC 3161 request POSTed to TSPServlet, deployed by the webapp's own
 * web.xml in an embedded Tomcat 9, is answered with a token over the same imprint and nonce that
 * verifies against the server's certificate.
 */
public class TSPServletTest {

	private static Tomcat tomcat;
	private static String url;
	private static X509Certificate tsaCert;

	@BeforeClass
	public static void startTomcat() throws Exception {
		// The provider is added only when absent, since it may already be registered in this JVM;
		// the Bouncy Castle verifier below asks for it by the name BC.
		if (Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
		// catalina.base holds webapps/tspserver/WEB-INF/conf/tspserver.p12 made by the build
		String base = System.getProperty("tsp.base");
		tomcat = new Tomcat();
		tomcat.setBaseDir(base);
		// Port 0 lets the connector take any free port, so the real port has to be read back from
		// the connector after start.
		tomcat.setPort(0);
		// the webapp's own web.xml alone (no JSP servlet), no scan of the test class path
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context context = tomcat.addWebapp("/tspserver", new File("src/main/webapp").getAbsolutePath());
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		tomcat.start();
		url = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/tspserver/tsp";

		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(base + "/webapps/tspserver/WEB-INF/conf/tspserver.p12");
		ks.load(in, "changeit".toCharArray());
		in.close();
		// The certificate under the alias tsa is what the tests expect as the first certificate in
		// the token and as the key that verifies its signature.
		tsaCert = (X509Certificate) ks.getCertificate("tsa");
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	private static byte[] post(byte[] body) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/timestamp-query");
		OutputStream out = con.getOutputStream();
		out.write(body);
		out.close();
		// A non-200 status fails here with a clear message, before getInputStream would throw on
		// an error response.
		assertEquals(200, con.getResponseCode());
		assertEquals("application/timestamp-reply", con.getContentType());
		InputStream in = con.getInputStream();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads in 4096-byte chunks until read returns -1, so an answer of any length is collected
		// whole.
		for (int n; (n = in.read(buf)) != -1;)
			bout.write(buf, 0, n);
		in.close();
		return bout.toByteArray();
	}

	@Test
	public void requestIsAnsweredWithVerifiableToken() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("archive me".getBytes("UTF-8"));
		TimeStampRequest request = new TimeStampRequest(hash, OIDs.SHA256);
		request.setNonce(new byte[] {0x31, 0x41, 0x59, 0x26, 0x53, 0x58, (byte) 0x97, (byte) 0x93});
		// Asking for the certificate makes the server put its certificate into the token, which
		// the assertion on getCertificates relies on.
		request.setCertReq(true);
		byte[] encodedRequest = request.getEncoded();

		byte[] encodedResponse = post(encodedRequest);

		TimeStampResponse response = TimeStampResponse.parseInstance(encodedResponse);
		assertEquals(0, response.getStatus());
		TimeStampToken token = response.getTimeStampToken();
		assertArrayEquals(hash, token.getHashedMessage());
		assertEquals(OIDs.SHA256, token.getMessageHashAlgorithmOID());
		assertArrayEquals(request.getNonce(), token.getNonce());
		// No policy is requested here, so the policy in the token comes from the server side; the
		// test pins the value it must carry.
		assertEquals("1.2.3.4", token.getPolicyOID());
		assertEquals(tsaCert, token.getCertificates()[0]);
		assertTrue(token.verify(tsaCert));

		// an independent RFC 3161 / CMS check: imprint, nonce, ESS signing certificate, signature
		// and the time-stamping extended key usage of the certificate
		org.bouncycastle.tsp.TimeStampResponse bcResponse = new org.bouncycastle.tsp.TimeStampResponse(encodedResponse);
		bcResponse.validate(new org.bouncycastle.tsp.TimeStampRequest(encodedRequest));
		bcResponse.getTimeStampToken().validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(tsaCert));
	}

	@Test
	public void unknownPolicyIsRejected() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("archive me".getBytes("UTF-8"));
		TimeStampRequest request = new TimeStampRequest(hash, OIDs.SHA256);
		// This policy differs from the one the server answers with in the other test, so the
		// request must be refused.
		request.setReqPolicyOID("1.2.3.5");

		byte[] encodedResponse = post(request.getEncoded());

		// PKIStatus rejection (2) with the failure "unacceptedPolicy" (RFC 3161 bit 15) and no token
		TimeStampResponse response = TimeStampResponse.parseInstance(encodedResponse);
		assertEquals(2, response.getStatus());
		assertEquals("unacceptedPolicy", response.getFailInfo());
		assertNull(response.getTimeStampToken());
		// Bouncy Castle decodes the same fail-info bits on its own, so the string from the
		// project's parser is checked against a second decoder.
		assertEquals(org.bouncycastle.asn1.cmp.PKIFailureInfo.unacceptedPolicy,
				new org.bouncycastle.tsp.TimeStampResponse(encodedResponse).getFailInfo().intValue());
	}
}
