/*
 * Starts an embedded Tomcat that serves the deployed dms webapp, plus a servlet double at
 * /archisoft/tasp that answers ERecordOrder requests and records them in the shared orders list.
 * Before startup, the webapp's archiveserver.xml is rewritten so that the directory observer is
 * enabled, watches a test inbox and sends its orders to that double. Tests drive the document jobs
 * by DER over HTTP to /dms/ArchiveServlet and by SOAP 1.2 to /dms/ArchiveService, both through
 * post() and read(). The observer tests drop files into the inbox and wait for them to disappear
 * and for new orders to reach the list. Because orders lives for the whole class, each test
 * compares against the count taken before it acts.
 */
package fraunhofer.sit.archisoft.archiveserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fraunhofer.sit.archisoft.tasp.DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.DocDeleteResponse;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocHashFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.DocIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.DocSubmitResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPResponse;
import fraunhofer.sit.archisoft.tasp.converter.ASN1TASPConverter;
import fraunhofer.sit.archisoft.tasp.converter.XMLTASPConverter;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationFactory;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serves the exploded dms webapp (target/tomcat/webapps/dms, web.xml as shipped) in an embedded
 * Tomcat 9 and runs its jobs through HTTP. The directory observer is switched on in the deployed
 * configuration and orders its evidence records from a recording servlet in the same Tomcat that
 * answers like the archive server's TASP endpoint.
 */
public class ArchiveStoreTest {

	private static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	/**
	 * Asked for in addition to SHA256 to show that a hash the store does not hold is computed on
	 * demand.
	 */
	private static final String SHA512 = "2.16.840.1.101.3.4.2.3";

	private static Tomcat tomcat;
	private static String base;
	private static File inbox;
	/**
	 * Package-visible, like startTomcat(boolean) and archiveTwoObservedFiles, so classes in the
	 * same package can reuse the setup. The double also reads its keystore from here.
	 */
	static File conf;
	private static AlgorithmConfigurationProvider algorithms;
	/** ERecordOrder requests the archive server double received */
	private static final List<ERecordOrderRequest> orders = Collections.synchronizedList(new ArrayList<ERecordOrderRequest>());

	@BeforeClass
	public static void startTomcat() throws Exception {
		// The default start authenticates by password, as the configuration is shipped.
		startTomcat(false);
	}

	/**
	 * @param signedTASP true: the archive store authenticates to the archive server by signed TASP
	 *            only (and so asks for signed answers), false: by password, as shipped
	 */
	static void startTomcat(boolean signedTASP) throws Exception {
		File catalinaBase = new File("target/tomcat").getAbsoluteFile();
		File webapp = new File(catalinaBase, "webapps/dms");
		conf = new File(webapp, "WEB-INF/classes/conf/dms");
		// The inbox is emptied first, so files left by an earlier run cannot be archived and
		// counted as new orders.
		inbox = new File("target/dms-inbox").getAbsoluteFile();
		inbox.mkdirs();
		for (File f : inbox.listFiles()) f.delete();

		int port;
		// Port 0 lets the system pick a free port. The socket is closed so that Tomcat can bind
		// that port, and the same port is written into the configuration for the double.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		base = "http://localhost:" + port;

		// switch the directory observer on and point it at the double below
		File cfg = new File(conf, "archiveserver.xml");
		// The template is read from target/classes rather than from the deployed copy, so every
		// start begins from the unmodified configuration even when the deployed file was rewritten
		// before.
		String xml = new String(Files.readAllBytes(new File("target/classes/conf/dms/archiveserver.xml").toPath()), StandardCharsets.UTF_8);
		// The edits enable the observer, set its offset to 500 and its interval to 1000, point it
		// at the inbox, and aim its TASP target at this Tomcat's port and /archisoft/tasp, where
		// the double is mapped below.
		xml = xml.replace("enabled=\"false\"", "enabled=\"true\"")
				.replaceAll("offset=\"\\d+\" interval=\"\\d+\"", "offset=\"500\" interval=\"1000\"")
				.replaceAll("<ObservedDirectory>.*</ObservedDirectory>", "<ObservedDirectory>" + inbox.getPath() + "</ObservedDirectory>")
				.replaceAll("port=\"\\d+\" path=\"[^\"]*\"", "port=\"" + port + "\" path=\"/archisoft/tasp\"");
		// Signed TASP replaces password authentication: one setting is turned on and the other
		// turned off.
		if (signedTASP) {
			xml = xml.replace("<SignedTASP>false</SignedTASP>", "<SignedTASP>true</SignedTASP>")
					.replace("<Password>true</Password>", "<Password>false</Password>");
		}
		Files.write(cfg.toPath(), xml.getBytes(StandardCharsets.UTF_8));

		// The algorithms are read from the deployed configuration and used by soap() to build its
		// XML converter.
		AlgorithmConfigurationFactory factory = new AlgorithmConfigurationFactory(new File(conf, "algorithms.xml").getPath());
		factory.unmarshall();
		algorithms = new AlgorithmConfigurationProvider(factory.getAlgorithmConfiguration());

		tomcat = new Tomcat();
		tomcat.setBaseDir(catalinaBase.getPath());
		tomcat.setPort(port);
		// Calling getConnector creates the default HTTP connector on the chosen port before start.
		tomcat.getConnector();
		// Naming is enabled so that the webapp can use JNDI resources.
		tomcat.enableNaming();
		Context dms = tomcat.addWebapp("/dms", webapp.getPath());
		((StandardJarScanner) dms.getJarScanner()).setScanManifest(false);
		// A context with no document base is enough because it serves only the programmatically
		// added servlet.
		Context archisoft = tomcat.addContext("/archisoft", null);
		Tomcat.addServlet(archisoft, "dmsplugin", new ArchiveServerDouble());
		archisoft.addServletMappingDecoded("/tasp", "dmsplugin");
		tomcat.start();
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		tomcat.stop();
		// Destroying after stopping releases the connector and its port for a later start in the
		// same JVM.
		tomcat.destroy();
	}

	@Test
	public void docJobsOverDer() throws Exception {
		byte[] data = "archived over DER".getBytes(StandardCharsets.UTF_8);
		DocSubmitResponse submitted = (DocSubmitResponse) der("docsubmit", submit("der", data, "der.txt"));
		assertEquals(0, submitted.getGeneralStatus().getStatusCode().intValue());
		assertEquals(0, submitted.getResponseStatus().getStatusCode().intValue());
		// The store answers with the archive policy identifier configured for this role.
		assertEquals("1.2.3.4.1", submitted.getArchivePolicyOID());
		String docID = submitted.getDocId();

		DocFetchResponse fetched = (DocFetchResponse) der("docfetch", fetch("der", docID));
		assertArrayEquals(data, fetched.getDataObject());
		// The attributes are flattened to "type=value" strings so one contains check finds the
		// name attribute.
		assertTrue(attributes(fetched.getDocAttributes()).contains("DocName=der.txt"));

		// asked for, the response is signed with the archive store's key
		DocFetchRequest signed = fetch("der", docID);
		signed.setSignResponse(true);
		ASN1TASPResponse signedResponse = derAsn1("docfetch", signed);
		assertTrue(signedResponse.isSigned());
		// The first certificate of the signed answer must carry the store's subject name.
		assertEquals("CN=Archive Store,O=Security,C=DE", signedResponse.getCertificates()[0].getSubjectX500Principal().getName());

		DocHashFetchResponse hashes = (DocHashFetchResponse) der("dochashfetch", hashFetch("der", docID));
		assertEquals(1, hashes.getHashedDoc().size());
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), hashes.getHashedDoc().get(0).getHashedMessage());

		// SHA-512 is not stored: the document is hashed for it, next to the stored SHA-256 value
		DocHashFetchRequest both = hashFetch("der", docID);
		// The list already holds SHA256, so the answers come in the order SHA-256 then SHA-512,
		// and index 1 is the computed SHA-512 digest.
		both.getOidsHashAlgs().add(SHA512);
		List<MessageImprint> imprints = ((DocHashFetchResponse) der("dochashfetch", both)).getHashedDoc();
		assertEquals(2, imprints.size());
		assertArrayEquals(MessageDigest.getInstance("SHA-512").digest(data), imprints.get(1).getHashedMessage());

		DocIdSearchResponse found = (DocIdSearchResponse) der("docidsearch", search("der", "DocName", "der.txt"));
		assertTrue(found.getDocIds().contains(docID));

		// another role neither finds nor deletes the document, nor gets its stored hash
		assertEquals(6, der("docfetch", fetch("other", docID)).getGeneralStatus().getStatusCode().intValue());
		assertEquals(6, der("dochashfetch", hashFetch("other", docID)).getGeneralStatus().getStatusCode().intValue());
		assertEquals(6, der("docdelete", delete("other", docID)).getGeneralStatus().getStatusCode().intValue());

		// The owning role's delete must succeed after the other role's delete was refused.
		DocDeleteResponse deleted = (DocDeleteResponse) der("docdelete", delete("der", docID));
		assertEquals(0, deleted.getResponseStatus().getStatusCode().intValue());
		assertEquals(ResponseStatusInfo.DOCUMENT_ID_INVALID,
				((DocFetchResponse) der("docfetch", fetch("der", docID))).getResponseStatus().getStatusCode().intValue());
	}

	@Test
	public void unknownOrBrokenDerRequestsGetFailureResponses() throws Exception {
		// A well-formed DER docfetch body is sent under the erecordfetch content type, which gets
		// one failure code. A non-DER body under docfetch gets another.
		byte[] request = encode(fetch("der", "1"));
		assertEquals(1, derFailure("application/x-tasp-erecordfetch-req", request));
		assertEquals(3, derFailure("application/x-tasp-docfetch-req", "no DER".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void docJobsOverSoap() throws Exception {
		byte[] data = "archived over SOAP".getBytes(StandardCharsets.UTF_8);
		DocSubmitResponse submitted = (DocSubmitResponse) soap(submit("soap", data, "soap.txt"));
		assertEquals(0, submitted.getResponseStatus().getStatusCode().intValue());
		String docID = submitted.getDocId();

		DocFetchResponse fetched = (DocFetchResponse) soap(fetch("soap", docID));
		assertArrayEquals(data, fetched.getDataObject());

		DocHashFetchResponse hashes = (DocHashFetchResponse) soap(hashFetch("soap", docID));
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), hashes.getHashedDoc().get(0).getHashedMessage());

		DocIdSearchResponse found = (DocIdSearchResponse) soap(search("soap", "DocName", "soap.txt"));
		assertTrue(found.getDocIds().contains(docID));

		DocDeleteResponse deleted = (DocDeleteResponse) soap(delete("soap", docID));
		assertEquals(0, deleted.getResponseStatus().getStatusCode().intValue());
		assertFalse(((DocIdSearchResponse) soap(search("soap", "DocName", "soap.txt"))).getDocIds().contains(docID));
	}

	@Test
	public void observedFilesAreArchivedWithAnEvidenceRecordOrderAndLeaveTheFolder() throws Exception {
		// Orders sent by the observer carry the configured user ID.
		for (ERecordOrderRequest order : archiveTwoObservedFiles()) {
			assertEquals("Archiveserver", order.getUserID());
		}
	}

	/** drops two files into the observed folder; returns the orders made for them */
	static List<ERecordOrderRequest> archiveTwoObservedFiles() throws Exception {
		// The count before this step is kept because orders accumulates across every test of the
		// class.
		int before = orders.size();
		byte[] first = "first observed file".getBytes(StandardCharsets.UTF_8);
		byte[] second = "<doc>second observed file</doc>".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(inbox, "first.txt").toPath(), first);
		Files.write(new File(inbox, "second.xml").toPath(), second);

		// The inbox is polled every 200 ms for up to 30000 ms until the observer has taken both
		// files. Then exactly two new orders must have arrived.
		long until = System.currentTimeMillis() + 30000;
		while (inbox.list().length > 0 && System.currentTimeMillis() < until) Thread.sleep(200);
		assertEquals(0, inbox.list().length);
		assertEquals(before + 2, orders.size());

		List<byte[]> archived = new ArrayList<byte[]>();
		// Each order's document is fetched back under the dms role. The contents are compared
		// without regard to order because the two files may be handled in either order.
		for (ERecordOrderRequest order : orders.subList(before, before + 2)) {
			assertEquals("dms", order.getRole());
			DocFetchResponse fetched = (DocFetchResponse) der("docfetch", fetch("dms", order.getDocGroup().get(0).getDocID()));
			archived.add(fetched.getDataObject());
		}
		assertTrue(contains(archived, first));
		assertTrue(contains(archived, second));
		// The returned list is a view of the shared list covering the two new orders.
		return orders.subList(before, before + 2);
	}

	@Test
	public void emptyObservedFolderDoesNothing() throws Exception {
		int before = orders.size();
		// Null type and value leave the search criteria unset, which is used here to count every
		// document visible to the dms role.
		int documents = ((DocIdSearchResponse) der("docidsearch", search("dms", null, null))).getDocIds().size();
		// Waiting 3000 ms lets the observer run several times over the empty inbox. Neither the
		// orders nor the document count may change.
		Thread.sleep(3000);
		assertEquals(before, orders.size());
		assertEquals(documents, ((DocIdSearchResponse) der("docidsearch", search("dms", null, null))).getDocIds().size());
	}

	// ---- requests ----

	private static <T extends TASPRequest> T common(T request, String role) {
		// Unlike the server test, no user or password is set. Access is separated by role alone:
		// "der", "soap", "dms" and "other".
		request.setNonce(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		request.setProducedAt(new Date());
		request.setRole(role);
		request.setSignResponse(false);
		return request;
	}

	private static DocSubmitRequest submit(String role, byte[] data, String name) throws Exception {
		DocSubmitRequest request = common(new DocSubmitRequest(), role);
		request.setDataObject(data);
		request.setArchiveUntil(new Date(System.currentTimeMillis() + 86400000L));
		request.setDocAttributes(new ArrayList<DocumentAttribute>(Arrays.asList(
				new DocumentAttribute("DocName", name), new DocumentAttribute("ContentType", "text/plain"))));
		return request;
	}

	private static DocFetchRequest fetch(String role, String docID) {
		DocFetchRequest request = common(new DocFetchRequest(), role);
		request.setDocID(docID);
		request.setAttributesOnly(false);
		return request;
	}

	private static DocHashFetchRequest hashFetch(String role, String docID) {
		DocHashFetchRequest request = common(new DocHashFetchRequest(), role);
		request.setDocID(docID);
		request.setOidsHashAlgs(new ArrayList<String>(Arrays.asList(SHA256)));
		return request;
	}

	private static DocIdSearchRequest search(String role, String type, String value) throws Exception {
		DocIdSearchRequest request = common(new DocIdSearchRequest(), role);
		if (type != null) {
			DocIdSearchRequest.SearchCriteria criteria = request.new SearchCriteria();
			criteria.setDocAttributes(new ArrayList<DocumentAttribute>(Arrays.asList(new DocumentAttribute(type, value))));
			request.setSearchCriteria(criteria);
		}
		return request;
	}

	private static DocDeleteRequest delete(String role, String docID) {
		DocDeleteRequest request = common(new DocDeleteRequest(), role);
		request.setDocID(docID);
		return request;
	}

	// ---- transport ----

	private static TASPResponse der(String command, TASPRequest request) throws Exception {
		// The DER answer is parsed first as ASN.1 and then converted to the generic TASP response.
		return ASN1TASPConverter.convertASN1Response2TASP(derAsn1(command, request));
	}

	private static ASN1TASPResponse derAsn1(String command, TASPRequest request) throws Exception {
		// The answer's content type must mirror the request's, with -req replaced by -res.
		HttpURLConnection c = post("/dms/ArchiveServlet", "application/x-tasp-" + command + "-req", encode(request));
		assertEquals("application/x-tasp-" + command + "-res", c.getContentType());
		// The ASN.1 class name is derived from the command. For example, "docfetch" becomes
		// "DocFetch", and "dochashfetch" becomes "DocHash" plus "ashfetch" with fetch capitalised,
		// giving "DocHashFetch". "docidsearch" is spelled out because its class uses "ID".
		String type = command.equals("docidsearch") ? "DocIDSearch" : "Doc" + command.substring(3, 4).toUpperCase()
				+ command.substring(4).replace("fetch", "Fetch");
		// The static parseInstance of the matching response class is called by reflection.
		Object asn1 = Class.forName("fraunhofer.sit.archisoft.tasp.asn1.ASN1" + type + "Response")
				.getMethod("parseInstance", byte[].class).invoke(null, read(c.getInputStream()));
		return (ASN1TASPResponse) asn1;
	}

	/** DER of a request; each ASN.1 request type has its own getEncoded() */
	private static byte[] encode(TASPRequest request) throws Exception {
		ASN1TASPRequest asn1 = ASN1TASPConverter.convertTASPRequest2ASN1(request);
		return (byte[]) asn1.getClass().getMethod("getEncoded").invoke(asn1);
	}

	private static int derFailure(String contentType, byte[] body) throws Exception {
		HttpURLConnection c = post("/dms/ArchiveServlet", contentType, body);
		// Only the general status code is read, through the generic parser, because failure
		// answers are not typed by command. getInputStream throws on an HTTP error status, so
		// these answers must arrive with a success status.
		return ASN1TASPResponse.parseTASPResponse(read(c.getInputStream())).getGeneralStatusCode().intValue();
	}

	private static TASPResponse soap(TASPRequest request) throws Exception {
		// SOAP 1.2 is used, as shown by the application/soap+xml content type. The response is
		// rebuilt with the server's Content-Type header, so multipart or charset details are
		// honoured.
		XMLTASPConverter converter = XMLTASPConverter.getInstance(algorithms);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		converter.convertTASPRequest2XML(request).writeTo(out);
		HttpURLConnection c = post("/dms/ArchiveService", "application/soap+xml; charset=utf-8", out.toByteArray());
		MimeHeaders headers = new MimeHeaders();
		headers.addHeader("Content-Type", c.getContentType());
		SOAPMessage response = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL)
				.createMessage(headers, new ByteArrayInputStream(read(c.getInputStream())));
		return converter.convertXMLResponse2TASP(response);
	}

	private static HttpURLConnection post(String path, String contentType, byte[] body) throws IOException {
		// The body is written and closed here, while the response is read later through
		// getContentType or getInputStream on the returned connection.
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		return c;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static List<String> attributes(List<DocumentAttribute> list) {
		List<String> result = new ArrayList<String>();
		for (DocumentAttribute a : list) result.add(a.getType() + "=" + a.getValue());
		return result;
	}

	private static boolean contains(List<byte[]> list, byte[] data) {
		// Arrays.equals is needed because equals on arrays compares identity, not content.
		for (byte[] b : list) if (Arrays.equals(b, data)) return true;
		return false;
	}

	/**
	 * Answers ERecordOrder requests the way the archive server's DER TASP endpoint does, with a new
	 * evidence record ID, signed (here with the archive store's key pair), and keeps each request.
	 */
	public static class ArchiveServerDouble extends HttpServlet {
		private static final long serialVersionUID = 1L;
		/**
		 * Evidence record IDs are numbered per servlet instance: er-1, er-2 and so on.
		 */
		private int next = 1;

		@Override
		protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			try {
				// An AssertionError here is not an Exception, so it escapes the catch below
				// unwrapped and fails the request inside Tomcat.
				assertEquals("application/x-tasp-erecordorder-req", req.getContentType());
				ERecordOrderRequest order = (ERecordOrderRequest) ASN1TASPConverter
						.convertASN1Request2TASP(ASN1ERecordOrderRequest.parseInstance(read(req.getInputStream())));
				// The request is recorded before answering, so the test thread can find it in
				// orders as soon as the observer has its answer.
				orders.add(order);
				ERecordOrderResponse answer = new ERecordOrderResponse();
				answer.setGeneralStatus(answer.new TASPResponseStatus(0, "OK"));
				answer.setRespStatus(new ResponseStatusInfo(0, "OK"));
				answer.setERecordID("er-" + (next++));
				// The request's nonce is echoed so the caller can match the answer to its order.
				answer.setNonce(order.getNonce());
				answer.setProducedAt(new Date());
				resp.setContentType("application/x-tasp-erecordorder-res");
				ASN1TASPResponse asn1 = ASN1TASPConverter.convertTASPResponse2ASN1(answer);
				KeyStore keys = KeyStore.getInstance("PKCS12");
				// The keystore is loaded on each request from the deployed configuration, and the
				// answer is signed with the "dms" entry and its certificate.
				keys.load(new FileInputStream(new File(conf, "dms-keystore.p12")), "dmsstore".toCharArray());
				asn1.sign((PrivateKey) keys.getKey("dms", "dmsstore".toCharArray()),
						new X509Certificate[] { (X509Certificate) keys.getCertificate("dms") }, "SHA256withRSA", "1.2.840.113549.1.1.11");
				resp.getOutputStream().write(asn1.getEncoded());
			} catch (Exception e) {
				// Checked failures from parsing or signing are wrapped, because doPost may only
				// throw IOException here.
				throw new IOException(e);
			}
		}
	}
}
