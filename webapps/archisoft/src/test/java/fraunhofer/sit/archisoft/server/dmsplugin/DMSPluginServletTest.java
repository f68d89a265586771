/*
 * Drives the archive server end to end through TASP over HTTP. Most tests build a request object,
 * let common() fill in the shared nonce, time, role and credentials, and hand it to tasp(), which
 * converts it to DER, sends it through post() to the shared ArchiveServerTomcat and parses the
 * answer with the command's ASN.1 response class. The server is started once for the class and
 * stopped after all tests, so documents and evidence records pile up across tests, and names and
 * docIDs carry System.nanoTime() to keep searches from matching earlier data. Evidence-record
 * tests keep a fixed order: order(), search() for the record ID, initialTimestamping(), then fetch
 * or verify.
 */
package fraunhofer.sit.archisoft.server.dmsplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static fraunhofer.sit.archisoft.server.ArchiveServerTomcat.read;

import fraunhofer.sit.archisoft.ola.ArsPackages;
import fraunhofer.sit.archisoft.server.ArchiveServerTomcat;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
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
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.ERecordUpdateRequest;
import fraunhofer.sit.archisoft.tasp.ERecordUpdateResponse;
import fraunhofer.sit.archisoft.tasp.ERecordVerifyRequest;
import fraunhofer.sit.archisoft.tasp.ERecordVerifyResponse;
import fraunhofer.sit.archisoft.tasp.GetInfoRequest;
import fraunhofer.sit.archisoft.tasp.GetInfoResponse;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1GetInfoResponse;
import fraunhofer.sit.archisoft.tasp.converter.ASN1TASPConverter;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationFactory;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.verification.ASN1TASPExtractor;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.util.encoders.Hex;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The archive server as Tomcat 9 runs it: the exploded webapp (target/tomcat/webapps/archisoft,
 * web.xml as shipped) boots through DMSPluginServlet, and TASP requests made with the project's
 * ASN1TASPConverter are POSTed to it over HTTP with user/password authentication (the DMS user of
 * the shipped seed data). The time-stamp server (module webapps/tspserver) and the archive store
 * (module webapps/dms) run in the same Tomcat as the archive server's time-stamp authority and DMS.
 */
public class DMSPluginServletTest {

	/**
	 * The role and credentials common() puts into every request; wrongPassword overrides only the
	 * password to get status 6.
	 */
	private static final String USER = "Archiveserver";
	private static final String PASSWORD = "archiveserver";
	private static final String ROLE = "dms";
	/**
	 * Dotted OID of SHA-256, used both to ask for a hash algorithm and to check the one the server
	 * reports, so it must match the server's string exactly.
	 */
	private static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	/**
	 * Fixed nonce set on every request; several tests assert the server echoes it back byte for
	 * byte, also in failure responses.
	 */
	private static final byte[] NONCE = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * Shared by all tests and by the static helpers; startTomcat must have run before any helper
	 * posts.
	 */
	private static ArchiveServerTomcat server;

	@BeforeClass
	public static void startTomcat() throws Exception {
		server = new ArchiveServerTomcat();
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		server.stop();
	}

	/**
	 * Runs the initial time-stamping as the scheduled TriggerActivity does. TriggerActivity itself
	 * first validates the licence ticket; without one (none is shipped) it refuses and nothing is
	 * stamped. The test then calls the generator the activity would have called.
	 */
	private static void initialTimestamping(String eRecordID) throws Exception {
		// Gets the webapp's ComponentConfigurator singleton by calling its getInstance through the
		// server helper; later calls on it go through server.call by method name.
		Object cc = server.inWebapp("server.ComponentConfigurator", "getInstance");
		// One hour ahead (3600000 ms), passed as the next run date to both the trigger job and the
		// generator.
		Date next = new Date(System.currentTimeMillis() + 3600000L);
		server.call(server.call(cc, "getTriggerActivity"), "doJob", true, next);
		// Confirms the refusal: right after the job the record still has no evidence record, so
		// any stamp found later comes from the direct generator call below.
		assertNull(fetch(eRecordID).getArchiveValidationData().getDocGroupERS().getERecord());

		// The generator must return 0; callers then expect the fetched record to carry its time
		// stamp.
		assertEquals(0, server.call(server.call(cc, "getInitialTimestampGenerator"), "generateInitialTimestamp", next));
	}

	// ---- the commands ----

	/** Doc* requests are forwarded to the DMS by SendRequestAction and its answers passed back. */
	@Test
	public void docSubmit() throws Exception {
		// submit() sets a one-day archive period and DocName/ContentType attributes; status 0 at
		// both levels means the DMS accepted it.
		DocSubmitResponse resp = submit("submitted.txt", "submitted".getBytes(StandardCharsets.UTF_8));
		assertEquals(0, resp.getGeneralStatus().getStatusCode().intValue());
		assertEquals(0, resp.getResponseStatus().getStatusCode().intValue());
		assertNotNull(resp.getDocId());
		assertArrayEquals(NONCE, resp.getNonce());
	}

	@Test
	public void docFetch() throws Exception {
		byte[] data = "fetched".getBytes(StandardCharsets.UTF_8);
		String docID = submit("fetched.txt", data).getDocId();
		DocFetchResponse resp = fetchDoc(docID);
		assertEquals(0, resp.getResponseStatus().getStatusCode().intValue());
		assertArrayEquals(data, resp.getDataObject());
	}

	@Test
	public void docHashFetch() throws Exception {
		byte[] data = "hashed".getBytes(StandardCharsets.UTF_8);
		String docID = submit("hashed.txt", data).getDocId();
		DocHashFetchRequest req = common(new DocHashFetchRequest());
		req.setDocID(docID);
		// Exactly one algorithm is asked for, so the first hashed entry is the only one checked,
		// against a local SHA-256 digest of the same bytes.
		req.setOidsHashAlgs(new ArrayList<String>(Arrays.asList(SHA256)));
		DocHashFetchResponse resp = (DocHashFetchResponse) tasp("DocHashFetch", req);
		assertEquals(0, resp.getResponseStatus().getStatusCode().intValue());
		assertEquals(SHA256, resp.getHashedDoc().get(0).getHashAlgorithm());
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), resp.getHashedDoc().get(0).getHashedMessage());
	}

	@Test
	public void docIdSearch() throws Exception {
		// A unique name, because the store keeps earlier submits; a fixed name could return
		// several IDs and break the one-element list comparison.
		String name = "searched-" + System.nanoTime() + ".txt";
		String docID = submit(name, "searched".getBytes(StandardCharsets.UTF_8)).getDocId();
		DocIdSearchResponse resp = searchDoc(name);
		assertEquals(0, resp.getResponseStatus().getStatusCode().intValue());
		assertEquals(Arrays.asList(docID), resp.getDocIds());
	}

	@Test
	public void docDelete() throws Exception {
		String name = "deleted-" + System.nanoTime() + ".txt";
		String docID = submit(name, "deleted".getBytes(StandardCharsets.UTF_8)).getDocId();
		DocDeleteRequest req = common(new DocDeleteRequest());
		req.setDocID(docID);
		DocDeleteResponse resp = (DocDeleteResponse) tasp("DocDelete", req);
		assertEquals(0, resp.getGeneralStatus().getStatusCode().intValue());
		assertEquals(0, resp.getResponseStatus().getStatusCode().intValue());
		// Searching by the same unique name afterwards must give an empty list, showing the
		// document is gone and not just that OK was answered.
		assertTrue(searchDoc(name).getDocIds().isEmpty());
	}

	@Test
	public void getInfo() throws Exception {
		GetInfoResponse resp = (GetInfoResponse) tasp("GetInfo", common(new GetInfoRequest()));
		assertEquals(0, resp.getGeneralStatus().getStatusCode().intValue());
		assertEquals(0, resp.getResponseStatus().getStatusCode().intValue());
		// one hash algorithm per time-stamp service (redundancy), chosen from the DSSC policy
		assertEquals(1, resp.getLstOidHashAlg().size());
		assertNotNull(resp.getEvidencePolicy());
		assertArrayEquals(NONCE, resp.getNonce());
	}

	/**
	 * An evidence record is ordered for a document given by its hash value. Without a licence
	 * ticket ERecordOrderAction stores the record but answers "internal error" (11): after storing
	 * it asks TicketValidator for the licence type, which throws while no ticket is loaded.
	 */
	@Test
	public void eRecordOrder() throws Exception {
		String docID = "order-" + System.nanoTime();
		ERecordOrderResponse resp = order(docID);
		assertEquals(0, resp.getGeneralStatus().getStatusCode().intValue());
		assertEquals(11, resp.getRespStatus().getStatusCode().intValue());
		assertArrayEquals(NONCE, resp.getNonce());
		// Finding exactly one record by this unique docID shows the record was stored despite
		// status 11.
		assertEquals(1, search(docID).getERecordIDs().size());
	}

	/**
	 * A PDF with an embedded detached CMS signature (signed attributes as BouncyCastle makes them,
	 * signingTime among them), checked on order: the verification report gives its signing time.
	 */
	@Test
	public void eRecordOrderSignedPdf() throws Exception {
		ArsPackages keys = new ArsPackages();
		// Template of a one-object PDF whose ByteRange has zero-padded ten-digit fields; after
		// formatting, %% yields a literal percent sign.
		String head = "%%PDF-1.4\n1 0 obj\n<</Type/Sig/SubFilter/adbe.pkcs7.detached/ByteRange [0 %010d %010d %010d]/Contents <";
		String tail = ">/M(D:20261217000000Z)>>\nendobj\n%%EOF\n";
		// Index of the trailing '<' with zeros filled in; the fixed width keeps this index
		// unchanged once real numbers replace the zeros, so the first signed range is bytes 0 to
		// end1-1.
		int end1 = String.format(head, 0, 0, 0).length() - 1;
		// The second range starts after '<', the hex signature (two characters per byte) and '>',
		// that is end1 + 1 + 2*len + 1, e.g. end1 + 514 for a 256-byte signature; its length is
		// the tail without its leading '>'. The hex size comes from signing an empty array, so
		// this layout needs every signature to have that same length.
		head = String.format(head, end1, end1 + 2 * keys.sign(new byte[0]).length + 2, tail.length() - 1);
		// Signs exactly the two ByteRange spans, the head before '<' and the tail after '>', in
		// ISO-8859-1 so each character is one byte and offsets equal byte positions.
		byte[] signature = keys.sign((head.substring(0, end1) + tail.substring(1)).getBytes(StandardCharsets.ISO_8859_1));
		// The whole file is head, hex signature and tail; it is stored in the DMS so the order can
		// refer to it by docID.
		String docID = submit("signed.pdf", (head + Hex.toHexString(signature) + tail).getBytes(StandardCharsets.ISO_8859_1)).getDocId();

		ERecordOrderRequest req = common(new ERecordOrderRequest());
		ERecordOrderRequest.Document doc = req.new Document();
		doc.setDocID(docID);
		ERecordOrderRequest.SigID sigID = req.new SigID();
		sigID.setSignatureFormat(ERecordOrderRequest.SigID.PDF);
		doc.setSigIDs(new ArrayList<ERecordOrderRequest.SigID>(Arrays.asList(sigID)));
		req.setDocGroup(new ArrayList<ERecordOrderRequest.Document>(Arrays.asList(doc)));
		req.setCheckSignature(true);
		req.setArchiveUntil(new Date(System.currentTimeMillis() + 10L * 365 * 86400000L));
		// Status 11 as in eRecordOrder, since no licence ticket is loaded; the record is still
		// stored and is found by docID next.
		assertEquals(11, ((ERecordOrderResponse) tasp("ERecordOrder", req)).getRespStatus().getStatusCode().intValue());
		String eRecordID = search(docID).getERecordIDs().get(0);
		initialTimestamping(eRecordID);

		// Verified by ID with checkDocuments set; the XML report is searched as text for the
		// SigningTime element.
		String report = new String(verifyByID(eRecordID, true).getVerificationReport(), StandardCharsets.UTF_8);
		assertTrue(report, report.contains("<SigningTime>"));
	}

	@Test
	public void eRecordIdSearch() throws Exception {
		String docID = "search-" + System.nanoTime();
		order(docID);
		ERecordIdSearchResponse resp = search(docID);
		assertEquals(0, resp.getGeneralStatus().getStatusCode().intValue());
		assertEquals(0, resp.getRespStatus().getStatusCode().intValue());
		assertEquals(1, resp.getERecordIDs().size());
		// order() left one record for this unique docID, so the reported total equals the list
		// size.
		assertEquals(1, resp.getMaxResults().intValue());
	}

	/** Searches that find nothing answer OK with no IDs: by an unknown record ID and by an unknown document. */
	@Test
	public void eRecordIdSearchWithoutResult() throws Exception {
		ERecordIdSearchRequest req = common(new ERecordIdSearchRequest());
		ERecordIdSearchRequest.ERecordIDSearchCriteria criteria = req.new ERecordIDSearchCriteria();
		// Searches by record ID here, where search() searches by docID; the answer must still be
		// OK with an empty list.
		criteria.setERecordID("999999");
		req.setESearchCriteria(criteria);
		ERecordIdSearchResponse resp = (ERecordIdSearchResponse) tasp("ERecordIDSearch", req);
		assertEquals(0, resp.getRespStatus().getStatusCode().intValue());
		assertTrue(resp.getERecordIDs().isEmpty());

		resp = search("unknown-" + System.nanoTime());
		assertEquals(0, resp.getGeneralStatus().getStatusCode().intValue());
		assertEquals(0, resp.getRespStatus().getStatusCode().intValue());
		assertTrue(resp.getERecordIDs().isEmpty());
	}

	/** After initial time-stamping against the time-stamp server the record has its time stamp. */
	@Test
	public void eRecordFetch() throws Exception {
		String docID = "fetch-" + System.nanoTime();
		order(docID);
		String eRecordID = search(docID).getERecordIDs().get(0);
		initialTimestamping(eRecordID);

		ERecordFetchResponse resp = fetch(eRecordID);
		assertEquals(0, resp.getGeneralStatus().getStatusCode().intValue());
		assertEquals(0, resp.getRespStatus().getStatusCode().intValue());
		ArchiveValidationData.EvidenceRecord er = resp.getArchiveValidationData().getDocGroupERS();
		assertEquals(eRecordID, er.getERecordID());
		// its first archive time stamp is a token of the time-stamp server
		TimeStampToken token = er.getERecord().getArchiveTimestampSequence().getArchiveTspChainsList().get(0)
				.getArchiveTimeStamp(0).getTimestamp();
		// The token must verify against the certificate with alias tsa from the time-stamp
		// server's key store, tying the stamp to that server.
		assertTrue(token.verify(tsaCertificate()));
		// The record's document group references the docID given at order time.
		assertEquals(docID, resp.getArchiveValidationData().getLstDocGroup().get(0).getReference().getDocID());
	}

	@Test
	public void eRecordUpdate() throws Exception {
		String docID = "update-" + System.nanoTime();
		order(docID);
		String eRecordID = search(docID).getERecordIDs().get(0);
		ERecordUpdateRequest req = common(new ERecordUpdateRequest());
		req.setERecordID(eRecordID);
		// Rounded down to a whole second, e.g. ...123456 ms becomes ...123000, so the equality
		// check below does not depend on milliseconds surviving the encoding; 20 years of 365
		// days, computed in long.
		Date until = new Date(((System.currentTimeMillis() + 20L * 365 * 86400000L) / 1000) * 1000);
		req.setArchiveUntil(until);
		ERecordUpdateResponse resp = (ERecordUpdateResponse) tasp("ERecordUpdate", req);
		assertEquals(0, resp.getGeneralStatus().getStatusCode().intValue());
		assertEquals(0, resp.getResponseStatus().getStatusCode().intValue());
		// Comparing the fetched expiry with the sent date shows the update was stored, not only
		// acknowledged.
		assertEquals(until, fetch(eRecordID).getArchiveValidationData().getDocGroupERS().getExpireDate());
	}

	@Test
	public void eRecordVerify() throws Exception {
		String docID = "verify-" + System.nanoTime();
		order(docID);
		String eRecordID = search(docID).getERecordIDs().get(0);
		initialTimestamping(eRecordID);

		ERecordVerifyResponse resp = verifyByID(eRecordID, false);
		assertEquals(0, resp.getGeneralStatus().getStatusCode().intValue());
		assertEquals(0, resp.getResponseStatus().getStatusCode().intValue());
		assertTrue(resp.getVerificationResult());
		// A successful verification must still return a non-empty report.
		assertTrue(resp.getVerificationReport().length > 0);
	}

	/** One bit of one of two documents changed: it is not contained in the record, which does not verify. */
	@Test
	public void eRecordVerifyChangedDocument() throws Exception {
		// Two documents in one record, so the unchanged one still matches and only the altered one
		// can make verification fail.
		String docID = "changed-" + System.nanoTime(), otherID = "unchanged-" + System.nanoTime();
		order(docID, otherID);
		String eRecordID = search(docID).getERecordIDs().get(0);
		initialTimestamping(eRecordID);

		ERecordVerifyRequest req = common(new ERecordVerifyRequest());
		ERecordVerifyRequest.ERecordByContent byContent = req.new ERecordByContent();
		byContent.setArchiveValidationData(fetch(eRecordID).getArchiveValidationData());
		byContent.setDocGroup(new ArrayList<ERecordVerifyRequest.DocGroup>());
		for (String id : new String[] { docID, otherID }) {
			ERecordVerifyRequest.DocGroup doc = req.new DocGroup();
			doc.setDocID(id);
			doc.setFilename(id + ".txt");
			// Content is the docID's UTF-8 bytes, the same bytes order() hashed, so unaltered
			// entries match their stored hashes.
			doc.setDataObject(id.getBytes(StandardCharsets.UTF_8));
			byContent.getDocGroup().add(doc);
		}
		// Flips the lowest bit of the first byte of the first document: 'c' (0x63) of "changed-"
		// becomes 'b' (0x62), so its SHA-256 no longer matches.
		byContent.getDocGroup().get(0).getDataObject()[0] ^= 1;
		req.setERecordByContent(byContent);
		req.setMimeType("text/xml");
		ERecordVerifyResponse resp = (ERecordVerifyResponse) tasp("ERecordVerify", req);
		assertEquals(0, resp.getResponseStatus().getStatusCode().intValue());
		// Status 0 with result false: the request itself succeeded and only the content failed
		// verification.
		assertFalse(resp.getVerificationResult());
	}

	@Test
	public void unknownEvidenceRecord() throws Exception {
		// ERecordFetchAction: general status OK, detail status 5 "could not find any evidence record"
		ERecordFetchResponse resp = fetch("999999");
		assertEquals(0, resp.getGeneralStatus().getStatusCode().intValue());
		assertEquals(5, resp.getRespStatus().getStatusCode().intValue());
		assertNull(resp.getArchiveValidationData());
	}

	/** A response asked to be signed is signed with the server's key (the key store the build makes). */
	@Test
	public void signedResponse() throws Exception {
		GetInfoRequest req = common(new GetInfoRequest());
		req.setSignResponse(true);
		ASN1TASPRequest asn1 = ASN1TASPConverter.convertTASPRequest2ASN1(req);
		// Posted directly instead of through tasp() so the raw ASN.1 response can be checked for
		// its signature before any conversion.
		HttpURLConnection c = post("application/x-tasp-getinfo-req", (byte[]) asn1.getClass().getMethod("getEncoded").invoke(asn1));
		assertEquals("application/x-tasp-getinfo-res", c.getContentType());
		ASN1TASPResponse resp = ASN1GetInfoResponse.parseInstance(read(c.getInputStream()));
		assertTrue(resp.isSigned());

		// Relative path into the exploded webapp, resolved against the working directory, so the
		// test must run from the module directory.
		String conf = "target/tomcat/webapps/archisoft/WEB-INF/classes/conf/archisoftserver/";
		AlgorithmConfigurationFactory algorithms = new AlgorithmConfigurationFactory(conf + "algorithmConfig.xml");
		algorithms.unmarshall();
		ASN1TASPExtractor extractor = new ASN1TASPExtractor(resp, new AlgorithmConfigurationProvider(algorithms.getAlgorithmConfiguration()));
		// The integrity check must give 0, using the algorithm configuration the deployed server
		// reads.
		assertEquals(0, extractor.getResultOfIntegrityCheck());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(conf + "archisoftserver.p12");
		ks.load(in, "archisoftserver".toCharArray());
		in.close();
		// The first certificate in the response must equal the archisoftserver entry of the
		// server's key store.
		assertEquals(ks.getCertificate("archisoftserver"), resp.getCertificates()[0]);
	}

	/** A wrong password: failure "request is unauthorized" (6), the nonce still echoed. */
	@Test
	public void wrongPassword() throws Exception {
		GetInfoRequest req = common(new GetInfoRequest());
		req.setPassWord("wrong");
		ASN1TASPRequest asn1 = ASN1TASPConverter.convertTASPRequest2ASN1(req);
		HttpURLConnection c = post("application/x-tasp-getinfo-req", (byte[]) asn1.getClass().getMethod("getEncoded").invoke(asn1));
		// A rejected login still gets HTTP 200; the failure shows only in the generic TASP
		// response body.
		assertEquals(200, c.getResponseCode());
		assertEquals("application/x-tasp-res", c.getContentType());
		ASN1TASPResponse resp = ASN1TASPResponse.parseTASPResponse(read(c.getInputStream()));
		assertEquals(6, resp.getGeneralStatusCode().intValue());
		assertArrayEquals(NONCE, resp.getNonce());
	}

	@Test
	public void malformedRequest() throws Exception {
		// truncated DER: answered with the failure the servlet gives an exception, "Internal error" (3)
		HttpURLConnection c = post("application/x-tasp-getinfo-req", new byte[] { 0x30, 0x03, 0x02, 0x01 });
		// HTTP 200 as for other failures; the status comes from the generic response.
		assertEquals(200, c.getResponseCode());
		ASN1TASPResponse resp = ASN1TASPResponse.parseTASPResponse(read(c.getInputStream()));
		assertEquals(3, resp.getGeneralStatusCode().intValue());
	}

	private static X509Certificate tsaCertificate() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// Relative to the working directory, like the archive server's key store in
		// signedResponse.
		InputStream in = new FileInputStream("target/tomcat/webapps/tspserver/WEB-INF/conf/tspserver.p12");
		ks.load(in, "changeit".toCharArray());
		in.close();
		return (X509Certificate) ks.getCertificate("tsa");
	}

	// ---- requests and transport ----

	private static <T extends TASPRequest> T common(T request) {
		// Every request carries the same nonce, the current time, the DMS role and credentials,
		// and asks for an unsigned response; tests change fields after this call where needed.
		request.setNonce(NONCE);
		request.setProducedAt(new Date());
		request.setRole(ROLE);
		request.setUserID(USER);
		request.setPassWord(PASSWORD);
		request.setSignResponse(false);
		return request;
	}

	private static DocSubmitResponse submit(String name, byte[] data) throws Exception {
		DocSubmitRequest req = common(new DocSubmitRequest());
		req.setDataObject(data);
		// One day ahead (86400000 ms).
		req.setArchiveUntil(new Date(System.currentTimeMillis() + 86400000L));
		// DocName is what searchDoc matches on, so tests that search choose a unique name.
		req.setDocAttributes(new ArrayList<DocumentAttribute>(Arrays.asList(
				new DocumentAttribute("DocName", name), new DocumentAttribute("ContentType", "text/plain"))));
		return (DocSubmitResponse) tasp("DocSubmit", req);
	}

	private static DocFetchResponse fetchDoc(String docID) throws Exception {
		DocFetchRequest req = common(new DocFetchRequest());
		req.setDocID(docID);
		// false so the content comes back with the attributes, which docFetch compares.
		req.setAttributesOnly(false);
		return (DocFetchResponse) tasp("DocFetch", req);
	}

	private static DocIdSearchResponse searchDoc(String name) throws Exception {
		DocIdSearchRequest req = common(new DocIdSearchRequest());
		DocIdSearchRequest.SearchCriteria criteria = req.new SearchCriteria();
		criteria.setDocAttributes(new ArrayList<DocumentAttribute>(Arrays.asList(new DocumentAttribute("DocName", name))));
		req.setSearchCriteria(criteria);
		return (DocIdSearchResponse) tasp("DocIDSearch", req);
	}

	/** ERecordVerify by ID, the report as XML. */
	private static ERecordVerifyResponse verifyByID(String eRecordID, boolean checkDocuments) throws Exception {
		ERecordVerifyRequest req = common(new ERecordVerifyRequest());
		ERecordVerifyRequest.ERecordByID byID = req.new ERecordByID();
		byID.setERecordID(eRecordID);
		byID.setCheckDocuments(checkDocuments);
		req.setERecordByID(byID);
		req.setMimeType("text/xml");
		return (ERecordVerifyResponse) tasp("ERecordVerify", req);
	}

	/** Orders one evidence record for documents given by their SHA-256 hash values (of their docIDs' bytes). */
	private static ERecordOrderResponse order(String... docIDs) throws Exception {
		ERecordOrderRequest req = common(new ERecordOrderRequest());
		for (String docID : docIDs) {
			ERecordOrderRequest.Document doc = req.new Document();
			doc.setDocID(docID);
			MessageImprint imprint = new MessageImprint();
			imprint.setHashAlgorithm(SHA256);
			// Each document is identified by the SHA-256 of its docID's UTF-8 bytes, so a later
			// verify by content must send exactly those bytes.
			imprint.setHashedMessage(MessageDigest.getInstance("SHA-256").digest(docID.getBytes(StandardCharsets.UTF_8)));
			doc.setDocHash(new ArrayList<MessageImprint>(Arrays.asList(imprint)));
			// Character count, equal to the UTF-8 byte count for the ASCII IDs the tests use.
			doc.setSize(docID.length());
			// All given documents go into one request, so one evidence record covers them.
			req.getDocGroup().add(doc);
		}
		req.setCheckSignature(false);
		// Ten years of 365 days: 10 * 365 * 86400000 = 315360000000 ms, computed in long.
		req.setArchiveUntil(new Date(System.currentTimeMillis() + 10L * 365 * 86400000L));
		return (ERecordOrderResponse) tasp("ERecordOrder", req);
	}

	private static ERecordIdSearchResponse search(String docID) throws Exception {
		ERecordIdSearchRequest req = common(new ERecordIdSearchRequest());
		ERecordIdSearchRequest.ERecordIDSearchCriteria criteria = req.new ERecordIDSearchCriteria();
		criteria.setDocIDs(new ArrayList<String>(Arrays.asList(docID)));
		req.setESearchCriteria(criteria);
		// First block of up to ten IDs; tests expect one per unique docID.
		req.setBlockStart(0);
		req.setBlockSize(10);
		return (ERecordIdSearchResponse) tasp("ERecordIDSearch", req);
	}

	private static ERecordFetchResponse fetch(String eRecordID) throws Exception {
		ERecordFetchRequest req = common(new ERecordFetchRequest());
		req.setERecordID(eRecordID);
		// false so the evidence record itself comes back, which eRecordFetch and
		// initialTimestamping inspect.
		req.setERecordInfoOnly(false);
		return (ERecordFetchResponse) tasp("ERecordFetch", req);
	}

	/**
	 * POSTs the request as DER with the content type DMSPluginServlet reads for the command (the
	 * name of its ASN.1 classes, e.g. "GetInfo") and parses the answer with the command's ASN.1
	 * response class.
	 */
	private static TASPResponse tasp(String command, TASPRequest request) throws Exception {
		ASN1TASPRequest asn1 = ASN1TASPConverter.convertTASPRequest2ASN1(request);
		byte[] der = (byte[]) asn1.getClass().getMethod("getEncoded").invoke(asn1);
		// E.g. ERecordIDSearch gives application/x-tasp-erecordidsearch-req; the server picks the
		// command from this type.
		HttpURLConnection c = post("application/x-tasp-" + command.toLowerCase() + "-req", der);
		assertEquals(200, c.getResponseCode());
		byte[] body = read(c.getInputStream());
		// The generic response type marks a failure of the whole request; the test then fails with
		// its status code and text instead of a parse error.
		if ("application/x-tasp-res".equals(c.getContentType())) {
			ASN1TASPResponse failure = ASN1TASPResponse.parseTASPResponse(body);
			fail(command + ": " + failure.getGeneralStatusCode() + " " + failure.getStatusText());
		}
		assertEquals("application/x-tasp-" + command.toLowerCase() + "-res", c.getContentType());
		// Case-sensitive: the command must match the ASN.1 class name, e.g.
		// ASN1ERecordIDSearchResponse, while the content type uses its lower-case form.
		Method parse = Class.forName("fraunhofer.sit.archisoft.tasp.asn1.ASN1" + command + "Response").getMethod("parseInstance", byte[].class);
		return ASN1TASPConverter.convertASN1Response2TASP((ASN1TASPResponse) parse.invoke(null, (Object) body));
	}

	private static HttpURLConnection post(String contentType, byte[] body) throws IOException {
		// All TASP commands go to the one /tasp path; only the content type tells them apart.
		return server.post("/tasp", contentType, body);
	}
}
