/*
 * Runs TASP requests against the archive server's SOAP endpoint /soap/tasp inside a test Tomcat
 * that one class-wide setup starts and one teardown stops. Each test builds a request through
 * common(), which fills in the nonce, time, role, user and password. tasp() converts the request
 * to a SOAP message with the shared XMLTASPConverter, posts it, and converts the SOAP answer back
 * into a TASPResponse. The tests cover the document commands, the evidence-record life cycle
 * (order, search, time-stamp, fetch, update, verify), signed responses and refusal of a wrong
 * password. The converter and server are static and are shared by every test.
 */
package fraunhofer.sit.archisoft.server.webservice;

import fraunhofer.sit.archisoft.server.ArchiveServerTomcat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import fraunhofer.sit.archisoft.tasp.converter.XMLTASPConverter;
import fraunhofer.sit.archisoft.tasp.xml.XMLUtils;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationFactory;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.xml.soap.SOAPMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TASP over SOAP 1.2: requests made with the project's XMLTASPConverter go to ArchiSoftService
 * (/soap/tasp of sun-jaxws.xml) with the WS-Security user name and password of the DMS user of the
 * seed data. The archive server is set to forward the Doc* commands to the archive store over SOAP
 * (SendXMLRequestAction to its ArchiveService).
 */
public class ArchiSoftServiceTest {

	private static final String USER = "Archiveserver";
	private static final String PASSWORD = "archiveserver";
	private static final String ROLE = "dms";
	/**
	 * Algorithm identifier used for every hash request and answer here, and checked against
	 * MessageDigest SHA-256 results.
	 */
	private static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	/**
	 * Sent in every request and expected back unchanged in the responses that are checked.
	 */
	private static final byte[] NONCE = { 8, 7, 6, 5, 4, 3, 2, 1 };

	/**
	 * Built once in start() and used by every test for posting and for reflective calls into the
	 * webapp.
	 */
	private static ArchiveServerTomcat server;
	private static XMLTASPConverter converter;

	@BeforeClass
	public static void start() throws Exception {
		// Read as pairs, the arguments switch the encoding from asn1 to xml, the action from
		// SendRequestAction to SendXMLRequestAction and the endpoint from ArchiveServlet to
		// ArchiveService, which routes Doc* commands to the archive store over SOAP.
		server = new ArchiveServerTomcat("encoding=\"asn1\"", "encoding=\"xml\"",
				"dmsplugin\\.action\\.SendRequestAction", "dmsplugin.action.SendXMLRequestAction",
				"/dms/ArchiveServlet", "/dms/ArchiveService");
		// The algorithm configuration is read from the build output and must be unmarshalled
		// before getAlgorithmConfiguration() is called.
		AlgorithmConfigurationFactory factory = new AlgorithmConfigurationFactory(
				"target/classes/conf/archisoftserver/algorithmConfig.xml");
		factory.unmarshall();
		converter = XMLTASPConverter.getInstance(new AlgorithmConfigurationProvider(factory.getAlgorithmConfiguration()));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** Doc* requests are passed on to the archive store over SOAP and its answers passed back. */
	@Test
	public void docCommands() throws Exception {
		byte[] data = "archived over SOAP".getBytes(StandardCharsets.UTF_8);
		// The nanosecond suffix makes the name unique, so the search by name further down can
		// expect exactly this one document ID even when earlier runs left documents behind.
		String name = "soap-" + System.nanoTime() + ".txt";
		DocSubmitResponse submitted = submit(name, data);
		assertEquals(0, submitted.getGeneralStatus().getStatusCode().intValue());
		assertEquals(0, submitted.getResponseStatus().getStatusCode().intValue());
		// The nonce that is echoed back shows that the answer belongs to this request.
		assertArrayEquals(NONCE, submitted.getNonce());
		String docID = submitted.getDocId();
		assertNotNull(docID);

		DocFetchRequest fetch = common(new DocFetchRequest());
		fetch.setDocID(docID);
		fetch.setAttributesOnly(false);
		DocFetchResponse fetched = (DocFetchResponse) tasp(fetch);
		assertEquals(0, fetched.getResponseStatus().getStatusCode().intValue());
		assertArrayEquals(data, fetched.getDataObject());

		DocHashFetchRequest hashFetch = common(new DocHashFetchRequest());
		hashFetch.setDocID(docID);
		// A mutable list is passed because the request holds on to it.
		hashFetch.setOidsHashAlgs(new ArrayList<String>(Arrays.asList(SHA256)));
		DocHashFetchResponse hashes = (DocHashFetchResponse) tasp(hashFetch);
		assertEquals(0, hashes.getResponseStatus().getStatusCode().intValue());
		// The first hashed entry must match the requested identifier and the SHA-256 digest of the
		// submitted bytes.
		assertEquals(SHA256, hashes.getHashedDoc().get(0).getHashAlgorithm());
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), hashes.getHashedDoc().get(0).getHashedMessage());

		assertEquals(Arrays.asList(docID), searchDoc(name).getDocIds());

		DocDeleteRequest delete = common(new DocDeleteRequest());
		delete.setDocID(docID);
		DocDeleteResponse deleted = (DocDeleteResponse) tasp(delete);
		assertEquals(0, deleted.getResponseStatus().getStatusCode().intValue());
		// After the delete, the same name search must return an empty list.
		assertTrue(searchDoc(name).getDocIds().isEmpty());
	}

	/**
	 * An evidence record is ordered, found, time-stamped by the initial time-stamp generator (the
	 * work behind the licence checks of the scheduled TriggerActivity and of the AAP operation
	 * InitialTimestamping, called here directly), fetched, updated and verified.
	 */
	@Test
	public void eRecordCommands() throws Exception {
		// The unique suffix keeps the document ID of this order apart from orders made in earlier
		// runs.
		String docID = "soap-order-" + System.nanoTime();
		ERecordOrderResponse ordered = order(docID);
		assertEquals(0, ordered.getGeneralStatus().getStatusCode().intValue());
		// stored; without a licence ticket the action then fails asking for the licence type
		assertEquals(11, ordered.getRespStatus().getStatusCode().intValue());
		assertArrayEquals(NONCE, ordered.getNonce());

		ERecordIdSearchRequest search = common(new ERecordIdSearchRequest());
		// The criteria are built as an inner-class instance of the request, so they are created
		// from the request object itself.
		ERecordIdSearchRequest.ERecordIDSearchCriteria criteria = search.new ERecordIDSearchCriteria();
		criteria.setDocIDs(new ArrayList<String>(Arrays.asList(docID)));
		search.setESearchCriteria(criteria);
		search.setBlockStart(0);
		search.setBlockSize(10);
		ERecordIdSearchResponse found = (ERecordIdSearchResponse) tasp(search);
		assertEquals(0, found.getRespStatus().getStatusCode().intValue());
		assertEquals(1, found.getERecordIDs().size());
		String eRecordID = found.getERecordIDs().get(0);
		// Before time-stamping, the evidence record exists but has no ERecord content yet.
		assertNull(fetch(eRecordID).getArchiveValidationData().getDocGroupERS().getERecord());

		// The webapp's component configurator is reached by class and method name through the
		// server helper, and generateInitialTimestamp is called on its initial time-stamp
		// generator with a date one hour (3600000 ms) ahead. A result of 0 is expected.
		Object cc = server.inWebapp("server.ComponentConfigurator", "getInstance");
		Date next = new Date(System.currentTimeMillis() + 3600000L);
		assertEquals(0, server.call(server.call(cc, "getInitialTimestampGenerator"), "generateInitialTimestamp", next));

		ERecordFetchResponse fetched = fetch(eRecordID);
		assertEquals(0, fetched.getRespStatus().getStatusCode().intValue());
		ArchiveValidationData.EvidenceRecord er = fetched.getArchiveValidationData().getDocGroupERS();
		assertEquals(eRecordID, er.getERecordID());
		// After time-stamping, the first chain of the archive time-stamp sequence must hold a
		// time-stamp.
		assertNotNull(er.getERecord().getArchiveTimestampSequence().getArchiveTspChainsList().get(0)
				.getArchiveTimeStamp(0).getTimestamp());

		ERecordUpdateRequest update = common(new ERecordUpdateRequest());
		update.setERecordID(eRecordID);
		// The date read back is compared exactly, so the milliseconds are dropped by integer
		// division. For example, 1234567 ms becomes 1234 and then 1234000. The period is 20 years
		// of 365 days.
		Date until = new Date(((System.currentTimeMillis() + 20L * 365 * 86400000L) / 1000) * 1000);
		update.setArchiveUntil(until);
		ERecordUpdateResponse updated = (ERecordUpdateResponse) tasp(update);
		assertEquals(0, updated.getResponseStatus().getStatusCode().intValue());
		assertEquals(until, fetch(eRecordID).getArchiveValidationData().getDocGroupERS().getExpireDate());

		ERecordVerifyRequest verify = common(new ERecordVerifyRequest());
		ERecordVerifyRequest.ERecordByID byID = verify.new ERecordByID();
		byID.setERecordID(eRecordID);
		// Only the evidence record is verified, not the documents it covers.
		byID.setCheckDocuments(false);
		verify.setERecordByID(byID);
		verify.setMimeType("text/xml");
		ERecordVerifyResponse verified = (ERecordVerifyResponse) tasp(verify);
		assertEquals(0, verified.getResponseStatus().getStatusCode().intValue());
		assertTrue(verified.getVerificationResult());
		assertTrue(verified.getVerificationReport().length > 0);
	}

	/** A response asked to be signed carries the server's XML signature over header and body. */
	@Test
	public void getInfoSigned() throws Exception {
		GetInfoRequest req = common(new GetInfoRequest());
		req.setSignResponse(true);
		// The SOAP message is posted directly rather than through tasp(), so that the raw answer
		// can be checked for its signature before conversion.
		SOAPMessage response = server.soap("/soap/tasp", converter.convertTASPRequest2XML(req));
		assertTrue(XMLUtils.isMessageSigned(response));
		assertTrue(XMLUtils.verifyMessage(response));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// The server's PKCS12 keystore is read from the deployed webapp, and its certificate must
		// be the one carried in the signed response.
		InputStream in = new FileInputStream("target/tomcat/webapps/archisoft/WEB-INF/classes/conf/archisoftserver/archisoftserver.p12");
		ks.load(in, "archisoftserver".toCharArray());
		in.close();
		assertEquals(ks.getCertificate("archisoftserver"), XMLUtils.getCertificate(response));

		GetInfoResponse info = (GetInfoResponse) converter.convertXMLResponse2TASP(response);
		assertEquals(0, info.getGeneralStatus().getStatusCode().intValue());
		assertEquals(0, info.getResponseStatus().getStatusCode().intValue());
		// The server reports exactly one supported hash algorithm.
		assertEquals(1, info.getLstOidHashAlg().size());
		assertNotNull(info.getEvidencePolicy());
		assertArrayEquals(NONCE, info.getNonce());
	}

	@Test
	public void wrongPasswordRefused() throws Exception {
		GetInfoRequest req = common(new GetInfoRequest());
		req.setPassWord("wrong");
		TASPResponse resp = tasp(req);
		// A refused request comes back as a generic response, not as the GetInfoResponse that was
		// asked for.
		assertFalse(resp instanceof GetInfoResponse);
		// 6: request is unauthorized
		assertEquals(6, resp.getGeneralStatus().getStatusCode().intValue());
	}

	// ---- requests ----

	private static <T extends TASPRequest> T common(T request) {
		// Every request gets the same nonce, a fresh produced-at time, the DMS role and
		// credentials, and no signed answer. Tests that need different values change them
		// afterwards.
		request.setNonce(NONCE);
		request.setProducedAt(new Date());
		request.setRole(ROLE);
		request.setUserID(USER);
		request.setPassWord(PASSWORD);
		request.setSignResponse(false);
		return request;
	}

	private static TASPResponse tasp(TASPRequest request) throws Exception {
		// The round trip goes request to SOAP XML, a post to /soap/tasp, and the SOAP answer back
		// to a TASP response. Callers cast the result to the response type they expect.
		return converter.convertXMLResponse2TASP(server.soap("/soap/tasp", converter.convertTASPRequest2XML(request)));
	}

	private static DocSubmitResponse submit(String name, byte[] data) throws Exception {
		DocSubmitRequest req = common(new DocSubmitRequest());
		req.setDataObject(data);
		// The document is kept for one day (86400000 ms).
		req.setArchiveUntil(new Date(System.currentTimeMillis() + 86400000L));
		// DocName is the attribute that searchDoc later matches on.
		req.setDocAttributes(new ArrayList<DocumentAttribute>(Arrays.asList(
				new DocumentAttribute("DocName", name), new DocumentAttribute("ContentType", "text/plain"))));
		return (DocSubmitResponse) tasp(req);
	}

	private static DocIdSearchResponse searchDoc(String name) throws Exception {
		DocIdSearchRequest req = common(new DocIdSearchRequest());
		DocIdSearchRequest.SearchCriteria criteria = req.new SearchCriteria();
		// Only the DocName attribute is matched, so a unique name yields at most its own document.
		criteria.setDocAttributes(new ArrayList<DocumentAttribute>(Arrays.asList(new DocumentAttribute("DocName", name))));
		req.setSearchCriteria(criteria);
		return (DocIdSearchResponse) tasp(req);
	}

	/** Orders an evidence record for one document given by its SHA-256 hash value. */
	private static ERecordOrderResponse order(String docID) throws Exception {
		// The document content is not submitted. The hash given is the SHA-256 of the ID string
		// itself.
		ERecordOrderRequest req = common(new ERecordOrderRequest());
		ERecordOrderRequest.Document doc = req.new Document();
		doc.setDocID(docID);
		MessageImprint imprint = new MessageImprint();
		imprint.setHashAlgorithm(SHA256);
		imprint.setHashedMessage(MessageDigest.getInstance("SHA-256").digest(docID.getBytes(StandardCharsets.UTF_8)));
		doc.setDocHash(new ArrayList<MessageImprint>(Arrays.asList(imprint)));
		// The size is the character count of the ID. That equals its UTF-8 byte count because the
		// ID is ASCII, for example 11 letters plus the digits of nanoTime.
		doc.setSize(docID.length());
		req.setDocGroup(new ArrayList<ERecordOrderRequest.Document>(Arrays.asList(doc)));
		req.setCheckSignature(false);
		// The archive period is 10 years of 365 days.
		req.setArchiveUntil(new Date(System.currentTimeMillis() + 10L * 365 * 86400000L));
		return (ERecordOrderResponse) tasp(req);
	}

	private static ERecordFetchResponse fetch(String eRecordID) throws Exception {
		ERecordFetchRequest req = common(new ERecordFetchRequest());
		req.setERecordID(eRecordID);
		// Full content is requested rather than only the info, so the ERecord and its time-stamps
		// can be inspected.
		req.setERecordInfoOnly(false);
		return (ERecordFetchResponse) tasp(req);
	}
}
