package fraunhofer.sit.archisoft.ola;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static fraunhofer.sit.archisoft.server.ArchiveServerTomcat.read;

import fraunhofer.sit.archisoft.server.ArchiveServerTomcat;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.DocSubmitResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPResponse;
import fraunhofer.sit.archisoft.tasp.converter.ASN1TASPConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The OLA job as a user does it, with the archive server, the archive store and the time-stamp
 * server served by an embedded Tomcat 9: the DMS user archives an ARS package with a signed
 * document (TASP DocSubmit) and orders its evidence record, which the initial time-stamping stamps
 * (called as the licence-checked trigger would); the user of the role dms (the role the shipped
 * data maps to ARS, given the web UI permission here as an administrator would) logs in, finds the
 * package on the OLA search page, downloads it with the evidence record inserted, verifies it (by
 * its IDs and uploaded), shows it, opens its content and downloads its signature.
 */
public class OlaPagesTest {

	private static final String USER = "Archiveserver";
	private static final String PASSWORD = "archiveserver";
	private static final String ROLE = "dms";

	private static ArchiveServerTomcat server;

	@BeforeClass
	public static void startTomcat() throws Exception {
		// the pages are JSPs
		server = new ArchiveServerTomcat(true);
		CookieHandler.setDefault(new CookieManager());
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		CookieHandler.setDefault(null);
		server.stop();
	}

	@Test
	public void archivedPackageSearchedFetchedVerifiedShown() throws Exception {
		// the package and its evidence record
		ArsPackages keys = new ArsPackages();
		byte[] document = "contract text".getBytes(StandardCharsets.UTF_8);
		byte[] signature = keys.sign(document);
		ARS ars = new ARS();
		ars.setArchiveObject(ArsPackages.make(document, signature, keys.certificate.getEncoded(), new byte[] { 0 }), false);
		byte[] pkg = ArsPackages.make(document, signature, keys.certificate.getEncoded(), keys.timestamp(ars.prepareForHashing(1)));
		String docID = submit(pkg);
		byte[] stored = fetchDoc(docID);
		// the order is stored; its answer then fails on the licence-type check (no ticket is shipped)
		assertEquals(11, order(docID, stored).getRespStatus().getStatusCode().intValue());
		String eRecordID = search(docID).getERecordIDs().get(0);
		stampAndLogIn();

		// search: one row, with the download (evidence record included) and the verification
		String page = text(get("/searchOla.do?docID=" + URLEncoder.encode(docID, "UTF-8") + "&expireUntil="));
		assertTrue(page, page.contains("name=\"edocID\" value=\"" + eRecordID + "\"") && page.contains("verifyARSByIDs.do"));

		// download with the evidence record inserted
		String query = "?docID=" + URLEncoder.encode(docID, "UTF-8") + "&edocID=" + eRecordID;
		HttpURLConnection c = get("/fetchARS.do" + query);
		assertEquals("application/xml", c.getContentType().replaceAll(";.*", ""));
		byte[] download = read(c.getInputStream());
		ARS downloaded = new ARS();
		downloaded.setArchiveObject(download, false);
		assertEquals(eRecordID, downloaded.getERecordID());
		assertTrue(downloaded.getEvidenceRecord().length > 0);

		// verification: the document, its signature and the archive time stamp
		page = text(get("/verifyARSByIDs.do" + query));
		assertTrue(page, page.contains("contract.txt_sig0.p7") && page.contains("downloadSignature.do")
				&& page.contains("showContent.do"));
		Matcher rows = Pattern.compile("<tr class=\"(odd|even)\">").matcher(page);
		int n = 0;
		while (rows.find()) {
			n++;
		}
		assertEquals("two document rows and one time-stamp row", 3, n);

		// the same verification of the downloaded package uploaded
		page = text(upload("/verifyARS.do", "archiveObject", "ars.xml", download));
		assertTrue(page, page.contains("contract.txt_sig0.p7"));

		assertTrue(text(get("/showARS.do")).contains("obj-1"));
		assertArrayEquals(document, read(get("/showContent.do?contentNumber=0").getInputStream()));
		c = get("/downloadSignature.do?contentNumber=0&signatureNumber=0");
		assertEquals("application/pkcs7-signature", c.getContentType());
		assertArrayEquals(signature, read(c.getInputStream()));
	}

	/**
	 * The user web UI with a real evidence record: a new user registers, logs in, submits two
	 * documents and orders their evidence record (refused on the licence-type check after storing,
	 * as without a ticket), the initial time-stamping stamps it (called as the licence-checked
	 * trigger would), and the verification page shows its report on screen and as PDF.
	 */
	@Test
	public void userVerifiesTheEvidenceRecordOfSubmittedDocuments() throws Exception {
		((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		String user = "ivy" + System.nanoTime();
		assertTrue(text(get("/register.do?username=" + user + "&password=ivyspassword&passwordRepeat=ivyspassword"
				+ "&forename=Ivy&surname=Example&email=")).contains("You have been registered."));
		assertTrue(text(get("/login.do?username=" + user + "&password=ivyspassword")).contains("<b>" + user + "</b>"));
		String page = text(multipart("/docSubmit.do", new String[][] { { "groupSize", "2" },
				{ "value(contentType1)", "text/plain" }, { "value(version1)", "1" }, { "value(contentType2)", "text/plain" },
				{ "value(version2)", "1" }, { "archiveUntil", "" }, { "longTermArchiving", "false" }, { "timestampingUntil", "" },
				{ "value(file1)", user + "-a.txt", "first document" }, { "value(file2)", user + "-b.txt", "second document" } }));
		assertTrue(page, page.contains("The documents have been archived."));
		String[] docIDs = new String[2];
		for (int i = 0; i < 2; i++) {
			String name = user + (i == 0 ? "-a.txt" : "-b.txt");
			page = text(get("/search.do?filename=" + name + "&docID=&contentType=&size="));
			docIDs[i] = page.replaceAll("(?s).*docFetch\\.do\\?docID=([^\"]+)\">" + name + ".*", "$1");
		}
		page = text(get("/eDocOrder.do?selectedDoc=" + URLEncoder.encode(docIDs[0], "UTF-8") + "&selectedDoc="
				+ URLEncoder.encode(docIDs[1], "UTF-8") + "&longTermArchiving=true&timestampingUntil="));
		assertTrue(page, page.contains("The evidence record could not be ordered."));
		Object cc = server.inWebapp("server.ComponentConfigurator", "getInstance");
		assertEquals(0, server.call(server.call(cc, "getInitialTimestampGenerator"), "generateInitialTimestamp",
				new Date(System.currentTimeMillis() + 3600000L)));
		// the stamped record is offered for verification on the search by document
		page = text(get("/searchDocId.do?docid=" + URLEncoder.encode(docIDs[0], "UTF-8")));
		String eRecordID = page.replaceAll("(?s).*name=\"erecordID\" value=\"([^\"]+)\".*", "$1");
		assertTrue(page, eRecordID.matches("\\d+"));

		page = text(get("/verifyEvidenceRecord.do?erecordID=" + eRecordID));
		assertTrue(page, page.matches("(?s).*Result of the verification:\\s*<b>valid</b>.*"));
		assertTrue(page, page.contains("Number of documents: 2"));
		assertTrue(page, page.contains(user + "-a.txt") && page.contains(user + "-b.txt"));
		// the chain and its archive time stamp, each a filled row
		assertTrue(page, page.matches("(?s).*<table id=\"chain0\">.*<tr class=\"odd\">.*<table id=\"timestamp0\">.*<tr class=\"odd\">\\s*<td>1</td>.*"));
		assertTrue(page, page.contains("/archisoft/pdfMaker.do"));
		HttpURLConnection c = get("/pdfMaker.do");
		assertEquals("application/pdf", c.getContentType());
		assertEquals("%PDF-", new String(Arrays.copyOf(read(c.getInputStream()), 5), StandardCharsets.ISO_8859_1));
		((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
	}

	/** Paging back from a search by document ID repeats that search: the record of another package stays out. */
	@Test
	public void pagingBackKeepsTheSearchedDocumentID() throws Exception {
		ArsPackages keys = new ArsPackages();
		String[] docIDs = new String[2];
		String[] eRecordIDs = new String[2];
		for (int i = 0; i < 2; i++) {
			byte[] document = ("paged contract " + i).getBytes(StandardCharsets.UTF_8);
			byte[] signature = keys.sign(document);
			ARS ars = new ARS();
			ars.setArchiveObject(ArsPackages.make(document, signature, keys.certificate.getEncoded(), new byte[] { 0 }), false);
			docIDs[i] = submit(ArsPackages.make(document, signature, keys.certificate.getEncoded(), keys.timestamp(ars.prepareForHashing(1))));
			order(docIDs[i], fetchDoc(docIDs[i]));
			eRecordIDs[i] = search(docIDs[i]).getERecordIDs().get(0);
		}
		stampAndLogIn();

		String page = text(get("/searchOla.do?docID=" + URLEncoder.encode(docIDs[0], "UTF-8") + "&expireUntil="));
		assertTrue(page, page.contains("name=\"edocID\" value=\"" + eRecordIDs[0] + "\""));
		assertTrue(page, !page.contains("name=\"edocID\" value=\"" + eRecordIDs[1] + "\""));
		page = text(get("/searchOlaBack.do"));
		assertTrue(page, page.contains("name=\"edocID\" value=\"" + eRecordIDs[0] + "\""));
		assertTrue(page, !page.contains("name=\"edocID\" value=\"" + eRecordIDs[1] + "\""));
		((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
	}

	// ---- helpers ----

	/** Gives the ordered evidence records their first time stamp, then the role dms the web UI, and logs its user in afresh. */
	private static void stampAndLogIn() throws Exception {
		Object cc = server.inWebapp("server.ComponentConfigurator", "getInstance");
		assertEquals(0, server.call(server.call(cc, "getInitialTimestampGenerator"), "generateInitialTimestamp",
				new Date(System.currentTimeMillis() + 3600000L)));
		server.inWebapp("server.persistence.DatabaseAccess", "beginTransaction");
		server.inWebapp("server.persistence.DatabaseAccess", "addPermission2Role", ROLE, "webClient");
		server.inWebapp("server.persistence.DatabaseAccess", "commitTransaction");
		server.inWebapp("server.persistence.DatabaseAccess", "closeSession");
		((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		get("/login.do?username=" + USER + "&password=" + PASSWORD);
	}

	private static String submit(byte[] pkg) throws Exception {
		DocSubmitRequest req = common(new DocSubmitRequest());
		req.setDataObject(pkg);
		req.setArchiveUntil(new Date(System.currentTimeMillis() + 86400000L));
		req.setDocAttributes(new ArrayList<DocumentAttribute>(Arrays.asList(
				new DocumentAttribute("DocName", "ars.xml"), new DocumentAttribute("ContentType", "application/xml"))));
		DocSubmitResponse resp = (DocSubmitResponse) tasp("DocSubmit", req);
		assertEquals(0, resp.getResponseStatus().getStatusCode().intValue());
		return resp.getDocId();
	}

	private static byte[] fetchDoc(String docID) throws Exception {
		DocFetchRequest req = common(new DocFetchRequest());
		req.setDocID(docID);
		req.setAttributesOnly(false);
		return ((DocFetchResponse) tasp("DocFetch", req)).getDataObject();
	}

	private static ERecordOrderResponse order(String docID, byte[] data) throws Exception {
		ERecordOrderRequest req = common(new ERecordOrderRequest());
		ERecordOrderRequest.Document doc = req.new Document();
		doc.setDocID(docID);
		MessageImprint imprint = new MessageImprint();
		imprint.setHashAlgorithm("2.16.840.1.101.3.4.2.1");
		imprint.setHashedMessage(MessageDigest.getInstance("SHA-256").digest(data));
		doc.setDocHash(new ArrayList<MessageImprint>(Arrays.asList(imprint)));
		doc.setSize(data.length);
		req.setDocGroup(new ArrayList<ERecordOrderRequest.Document>(Arrays.asList(doc)));
		req.setCheckSignature(false);
		req.setArchiveUntil(new Date(System.currentTimeMillis() + 10L * 365 * 86400000L));
		return (ERecordOrderResponse) tasp("ERecordOrder", req);
	}

	private static ERecordIdSearchResponse search(String docID) throws Exception {
		ERecordIdSearchRequest req = common(new ERecordIdSearchRequest());
		ERecordIdSearchRequest.ERecordIDSearchCriteria criteria = req.new ERecordIDSearchCriteria();
		criteria.setDocIDs(new ArrayList<String>(Arrays.asList(docID)));
		req.setESearchCriteria(criteria);
		req.setBlockStart(0);
		req.setBlockSize(10);
		return (ERecordIdSearchResponse) tasp("ERecordIDSearch", req);
	}

	private static <T extends TASPRequest> T common(T request) {
		request.setNonce(new byte[] { 1, 2, 3, 4 });
		request.setProducedAt(new Date());
		request.setRole(ROLE);
		request.setUserID(USER);
		request.setPassWord(PASSWORD);
		request.setSignResponse(false);
		return request;
	}

	private static TASPResponse tasp(String command, TASPRequest request) throws Exception {
		ASN1TASPRequest asn1 = ASN1TASPConverter.convertTASPRequest2ASN1(request);
		byte[] der = (byte[]) asn1.getClass().getMethod("getEncoded").invoke(asn1);
		HttpURLConnection c = server.post("/tasp", "application/x-tasp-" + command.toLowerCase() + "-req", der);
		byte[] body = read(c.getInputStream());
		if ("application/x-tasp-res".equals(c.getContentType())) {
			fail(command + ": " + ASN1TASPResponse.parseTASPResponse(body).getStatusText());
		}
		Method parse = Class.forName("fraunhofer.sit.archisoft.tasp.asn1.ASN1" + command + "Response").getMethod("parseInstance", byte[].class);
		return ASN1TASPConverter.convertASN1Response2TASP((ASN1TASPResponse) parse.invoke(null, (Object) body));
	}

	/** A request of the logged-in user's session (the cookie handler keeps it). */
	private static HttpURLConnection get(String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/archisoft" + path).openConnection();
		assertEquals(path, 200, c.getResponseCode());
		return c;
	}

	/** A multipart/form-data POST of one file, as the upload form sends it. */
	private static HttpURLConnection upload(String path, String field, String filename, byte[] data) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/archisoft" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=olaboundary");
		OutputStream out = c.getOutputStream();
		out.write(("--olaboundary\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + filename
				+ "\"\r\nContent-Type: application/xml\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(data);
		out.write("\r\n--olaboundary--\r\n".getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals(path, 200, c.getResponseCode());
		return c;
	}

	/** A multipart/form-data POST of text fields (name, value) and files (name, file name, content). */
	private static HttpURLConnection multipart(String path, String[][] fields) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/archisoft" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=olaboundary");
		OutputStream out = c.getOutputStream();
		for (String[] f : fields) {
			out.write(("--olaboundary\r\nContent-Disposition: form-data; name=\"" + f[0] + "\""
					+ (f.length == 3 ? "; filename=\"" + f[1] + "\"\r\nContent-Type: text/plain" : "") + "\r\n\r\n"
					+ f[f.length - 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		out.write("--olaboundary--\r\n".getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals(path, 200, c.getResponseCode());
		return c;
	}

	private static String text(HttpURLConnection c) throws IOException {
		return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
	}
}
