/*
 * Abstract JUnit base with one test per TASP command. Each test builds a request and a response,
 * fills the shared fields through common(), passes each through the subclass's encodeDecode, and
 * requires the decoded object to have the same class and equal values from every getter.
 * Subclasses supply the codec and may exclude getters through notCarried. All tests share fixed
 * whole-second dates, the SHA-256 OID and one policy OID.
 */
package fraunhofer.sit.archisoft.tasp.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.Test;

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
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;

/**
 * Each of the 11 TASP commands: a request and a response are encoded and decoded by a codec (see
 * the subclasses); the result must carry the same values.
 */
public abstract class TASPCodecRoundTrip {

	/** Encodes the request as the sender does and decodes it as the receiver does. */
	protected abstract TASPRequest encodeDecode(TASPRequest req) throws Exception;

	/**
	 * Encodes the response as the sender does and decodes it as the receiver does; the result must
	 * have the same concrete class.
	 */
	protected abstract TASPResponse encodeDecode(TASPResponse resp) throws Exception;

	/** Getters whose values the codec does not transport (e.g. "TASPRequest.getExtensions"). */
	protected Set<String> notCarried() {
		// Empty by default, so every getter is compared. Entries name the declaring class, not the
		// runtime class: to skip getExtensions on a DocSubmitRequest the entry must be
		// "TASPRequest.getExtensions".
		return Collections.emptySet();
	}


	/**
	 * The standard object identifier of SHA-256, used for every hash algorithm field and imprint.
	 */
	private static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	private static final String POLICY = "1.3.6.1.4.1.99999.1.1";
	/** Whole seconds: GeneralizedTime carries no milliseconds. */
	private static final Date T1 = new Date(1700000000000L);
	/**
	 * Also a whole second, so a codec that drops milliseconds still compares equal.
	 */
	private static final Date T2 = new Date(1900000000000L);

	@Test
	public void docSubmit() throws Exception {
		// common fills the shared fields first; each test then adds only its command's own fields.
		DocSubmitRequest req = common(new DocSubmitRequest());
		req.setDataObject("document content".getBytes("UTF-8"));
		req.setArchiveUntil(T2);
		req.setArchivePolicyOID(POLICY);
		// Appended to the list returned by the getter, so that list must already exist.
		req.getDocAttributes().add(attribute(DocumentAttribute.ID_DOC_NAME, "contract.pdf"));
		roundTrip(req);

		// The response is filled the same way and round-tripped on its own.
		DocSubmitResponse resp = common(new DocSubmitResponse());
		resp.setDocId("doc-1");
		resp.setArchivePolicyOID(POLICY);
		resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL, "stored"));
		roundTrip(resp);
	}

	@Test
	public void docIdSearch() throws Exception {
		DocIdSearchRequest req = common(new DocIdSearchRequest());
		req.setBlockSize(10);
		req.setBlockStart(0);
		DocIdSearchRequest.SearchCriteria criteria = req.new SearchCriteria();
		// Wrapped in ArrayList so the criteria hold a resizable list rather than the fixed-size
		// view Arrays.asList returns.
		criteria.setDocAttributes(new ArrayList<DocumentAttribute>(Arrays.asList(attribute(DocumentAttribute.ID_DOC_NAME, "contract.pdf"))));
		req.setSearchCriteria(criteria);
		roundTrip(req);

		DocIdSearchResponse resp = common(new DocIdSearchResponse());
		resp.setDocIds(new ArrayList<String>(Arrays.asList("doc-1", "doc-2")));
		resp.setMaxResults(2);
		resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL));
		roundTrip(resp);
	}

	@Test
	public void docFetch() throws Exception {
		DocFetchRequest req = common(new DocFetchRequest());
		req.setDocID("doc-1");
		req.setAttributesOnly(true);
		roundTrip(req);

		DocFetchResponse resp = common(new DocFetchResponse());
		resp.setDataObject(new byte[] { 1, 2, 3 });
		resp.setArchivePolicyOID(POLICY);
		resp.setExpireDate(T2);
		resp.setDocAttributes(new ArrayList<DocumentAttribute>(Arrays.asList(attribute(DocumentAttribute.ID_DOC_NAME, "contract.pdf"))));
		resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL));
		roundTrip(resp);
	}

	@Test
	public void docHashFetch() throws Exception {
		DocHashFetchRequest req = common(new DocHashFetchRequest());
		req.setDocID("doc-1");
		req.setOidsHashAlgs(new ArrayList<String>(Arrays.asList(SHA256)));
		roundTrip(req);

		DocHashFetchResponse resp = common(new DocHashFetchResponse());
		resp.setHashedDoc(new ArrayList<MessageImprint>(Arrays.asList(imprint(SHA256, 32))));
		resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL));
		roundTrip(resp);
	}

	@Test
	public void docDelete() throws Exception {
		DocDeleteRequest req = common(new DocDeleteRequest());
		req.setDocID("doc-1");
		roundTrip(req);

		DocDeleteResponse resp = common(new DocDeleteResponse());
		// A non-success code with text, so an error status and its message must both be carried.
		resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.DOCUMENT_ID_INVALID, "unknown document"));
		roundTrip(resp);
	}

	@Test
	public void eRecordOrder() throws Exception {
		ERecordOrderRequest req = common(new ERecordOrderRequest());
		ERecordOrderRequest.Document doc = req.new Document();
		doc.setDocID("doc-1");
		doc.setDocHash(new ArrayList<MessageImprint>(Arrays.asList(imprint(SHA256, 32))));
		// A non-zero size, so a field that is dropped or defaulted to 0 fails the comparison.
		doc.setSize(1234);
		List<ERecordOrderRequest.Document> group = new ArrayList<ERecordOrderRequest.Document>();
		group.add(doc);
		req.setDocGroup(group);
		req.setFirstTimestampUntil(T1);
		req.setArchiveUntil(T2);
		req.setEvidencePolicy(POLICY);
		roundTrip(req);

		ERecordOrderResponse resp = common(new ERecordOrderResponse());
		resp.setERecordID("er-1");
		resp.setEvidencePolicy(POLICY);
		resp.setRespStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL));
		roundTrip(resp);
	}

	@Test
	public void eRecordIdSearch() throws Exception {
		ERecordIdSearchRequest req = common(new ERecordIdSearchRequest());
		req.setBlockSize(5);
		req.setBlockStart(1);
		ERecordIdSearchRequest.ERecordIDSearchCriteria criteria = req.new ERecordIDSearchCriteria();
		criteria.setDocIDs(new ArrayList<String>(Arrays.asList("doc-1")));
		req.setESearchCriteria(criteria);
		roundTrip(req);

		ERecordIdSearchResponse resp = common(new ERecordIdSearchResponse());
		resp.setERecordIDs(new ArrayList<String>(Arrays.asList("er-1", "er-2")));
		resp.setMaxResults(2);
		resp.setRespStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL));
		roundTrip(resp);
	}

	@Test
	public void eRecordFetch() throws Exception {
		ERecordFetchRequest req = common(new ERecordFetchRequest());
		req.setERecordID("er-1");
		req.setERecordInfoOnly(true);
		roundTrip(req);

		ERecordFetchResponse resp = common(new ERecordFetchResponse());
		ArchiveValidationData avd = new ArchiveValidationData();
		avd.setVersion(1);
		ArchiveValidationData.Document doc = avd.new Document();
		ArchiveValidationData.Reference ref = avd.new Reference();
		ref.setDocID("doc-1");
		ref.setMessageImprint(imprint(SHA256, 32));
		doc.setReference(ref);
		List<ArchiveValidationData.Document> docs = new ArrayList<ArchiveValidationData.Document>();
		docs.add(doc);
		avd.setLstDocGroup(docs);
		ArchiveValidationData.EvidenceRecord er = avd.new EvidenceRecord();
		er.setERecordID("er-1");
		// False, so a boolean getter reached through "is" must carry a false value rather than
		// only a default true.
		er.setERecordExists(false);
		er.setExpireDate(T2);
		er.setEvidencePolicy(POLICY);
		avd.setDocGroupERS(er);
		resp.setArchiveValidationData(avd);
		resp.setRespStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL));
		// Decoded directly instead of through roundTrip; the cast fails if the result is not an
		// ERecordFetchResponse.
		ERecordFetchResponse back = (ERecordFetchResponse) encodeDecode(resp);
		// The receiver gives the validation data a new id and creation time.
		avd.setId(back.getArchiveValidationData().getId());
		// After copying both values, assertSameValues compares all other fields of the validation
		// data.
		avd.setCreated(back.getArchiveValidationData().getCreated());
		assertSameValues("ERecordFetchResponse", resp, back);
	}

	@Test
	public void eRecordUpdate() throws Exception {
		ERecordUpdateRequest req = common(new ERecordUpdateRequest());
		req.setERecordID("er-1");
		req.setArchiveUntil(T2);
		roundTrip(req);

		ERecordUpdateResponse resp = common(new ERecordUpdateResponse());
		resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL));
		roundTrip(resp);
	}

	@Test
	public void eRecordVerify() throws Exception {
		ERecordVerifyRequest req = common(new ERecordVerifyRequest());
		ERecordVerifyRequest.ERecordByID byId = req.new ERecordByID();
		byId.setERecordID("er-1");
		byId.setCheckDocuments(true);
		req.setERecordByID(byId);
		req.setMimeType("application/pdf");
		roundTrip(req);

		ERecordVerifyResponse resp = common(new ERecordVerifyResponse());
		resp.setVerificationResult(true);
		resp.setMimeType("application/pdf");
		resp.setVerificationReport(new byte[] { 37, 80, 68, 70 });
		resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL));
		roundTrip(resp);
	}

	@Test
	public void getInfo() throws Exception {
		GetInfoRequest req = common(new GetInfoRequest());
		req.setPolicyDate(T1);
		roundTrip(req);

		GetInfoResponse resp = common(new GetInfoResponse());
		resp.setEvidencePolicy(POLICY);
		resp.setLstOidHashAlg(new ArrayList<String>(Arrays.asList(SHA256)));
		resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL));
		roundTrip(resp);
	}

	// ---------------------------------------------------------------------------------------

	private static <T extends TASPRequest> T common(T req) {
		// Fields shared by every request. Extension is an inner class, hence req.new, and it is
		// appended to the list from getExtensions.
		req.setProducedAt(T1);
		req.setRole("user");
		// The same eight bytes as the response nonce, which is set separately in the other common.
		req.setNonce(new byte[] { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x08 });
		req.setSignResponse(false);
		req.setHashAlgorithm(SHA256);
		req.setUserID("alice");
		req.setPassWord("secret");
		TASPRequest.Extension ext = req.new Extension();
		ext.setExtensionType("1.2.3.4");
		ext.setExtensionCriticality(false);
		ext.setExtensionValue(new byte[] { 4, 2 });
		req.getExtensions().add(ext);
		return req;
	}

	private static <T extends TASPResponse> T common(T resp) {
		// Fields shared by every response: a SUCCESSFUL general status with "OK" text and a
		// 32-byte request imprint.
		resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
		resp.setVersion(1);
		resp.setServerID("archive");
		resp.setPassWord("server-secret");
		resp.setProducedAt(T1);
		resp.setRequestImprint(imprint(SHA256, 32));
		resp.setNonce(new byte[] { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x08 });
		resp.setTaAuthority("CN=TA");
		return resp;
	}

	private static DocumentAttribute attribute(String type, String value) throws Exception {
		// Wraps the constructor, which declares a checked exception; callers already throw
		// Exception.
		return new DocumentAttribute(type, value);
	}

	private static MessageImprint imprint(String oid, int length) {
		MessageImprint mi = new MessageImprint();
		mi.setHashAlgorithm(oid);
		byte[] hash = new byte[length];
		for (int i = 0; i < length; i++) {
			// A fixed pattern with no repeats: byte i is 7i+1, e.g. 1, 8, 15. For length 32 the
			// last value is 218, stored as −38 after the cast, so signed bytes are covered and a
			// shifted or dropped byte changes the array.
			hash[i] = (byte) (i * 7 + 1);
		}
		mi.setHashedMessage(hash);
		return mi;
	}

	private void roundTrip(TASPRequest req) throws Exception {
		TASPRequest back = encodeDecode(req);
		// The class is checked first, so a codec that returns another command type fails with a
		// clear message before any getter is called.
		assertEquals(req.getClass(), back.getClass());
		assertSameValues(req.getClass().getSimpleName(), req, back);
	}

	private void roundTrip(TASPResponse resp) throws Exception {
		TASPResponse back = encodeDecode(resp);
		assertEquals(resp.getClass(), back.getClass());
		assertSameValues(resp.getClass().getSimpleName(), resp, back);
	}

	/**
	 * Compares every public getter of the TASP model objects, recursively; lists element by
	 * element, byte arrays by content.
	 */
	private void assertSameValues(String path, Object expected, Object actual) throws Exception {
		// An empty decoded list counts as matching null, since a decoder may create an empty list
		// where the sender had none; anything else must be null.
		if (expected == null) {
			if (actual instanceof List && ((List<?>) actual).isEmpty()) {
				return;
			}
			assertEquals(path, null, actual);
			return;
		}
		// The path names the field in the message, e.g. "DocFetchResponse.getDataObject lost".
		assertNotNull(path + " lost", actual);
		if (expected instanceof byte[]) {
			// Byte arrays are compared by content. If actual is not a byte array, the cast throws
			// a ClassCastException instead of an assertion failure.
			assertArrayEquals(path, (byte[]) expected, (byte[]) actual);
		} else if (expected instanceof List) {
			List<?> e = (List<?>) expected;
			List<?> a = (List<?>) actual;
			// Size is checked first, so the loop below cannot index past the end of the decoded
			// list.
			assertEquals(path + ".size", e.size(), a.size());
			for (int i = 0; i < e.size(); i++) {
				assertSameValues(path + "[" + i + "]", e.get(i), a.get(i));
			}
		} else if (expected.getClass().getName().startsWith("fraunhofer.sit.archisoft.tasp.")) {
			for (Method m : expected.getClass().getMethods()) {
				String n = m.getName();
				// Only no-argument, non-static "get" or "is" methods that are not declared by
				// Object are compared; excluding Object's methods keeps getClass from being
				// followed into Class objects. A getter listed in notCarried is also skipped.
				if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
						|| m.getDeclaringClass() == Object.class
						|| !(n.startsWith("get") || n.startsWith("is"))
						|| notCarried().contains(m.getDeclaringClass().getSimpleName() + "." + n)) {
					continue;
				}
				// The expected object's Method is invoked on actual too, which works when actual
				// has that class. The path grows like
				// "ERecordFetchResponse.getArchiveValidationData.getLstDocGroup[0].getReference.getDocID".
				assertSameValues(path + "." + n, m.invoke(expected), m.invoke(actual));
			}
		} else if (expected instanceof Date) {
			// Dates are compared as millisecond instants, whichever Date subclass the decoder
			// returns.
			assertEquals(path, ((Date) expected).getTime(), ((Date) actual).getTime());
		} else {
			// Strings, numbers, booleans and any other values are compared with equals.
			assertEquals(path, expected, actual);
		}
	}


}
