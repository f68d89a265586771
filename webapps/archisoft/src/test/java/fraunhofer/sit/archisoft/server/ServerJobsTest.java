package fraunhofer.sit.archisoft.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static fraunhofer.sit.archisoft.server.ArchiveServerTomcat.read;

import fraunhofer.sit.archisoft.server.mbeans.Monitor;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.DocSubmitResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPResponse;
import fraunhofer.sit.archisoft.tasp.converter.ASN1TASPConverter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The archive server's background jobs as they run in the booted server: the exploded webapp
 * (target/tomcat/webapps/archisoft) beside the time-stamp server and the archive store in an
 * embedded Tomcat 9, with two time-stamp services (two redundancy paths, both the time-stamp
 * server) and the mails going to a GreenMail SMTP server on localhost. Evidence records are
 * ordered over TASP first. The jobs are called in the webapp's class loader. No licence ticket is
 * installed: the licence-checked starts are shown refusing, the jobs behind them are run directly.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerJobsTest {

	private static final String USER = "Archiveserver";
	private static final String PASSWORD = "archiveserver";
	private static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	private static final String SHA384 = "2.16.840.1.101.3.4.2.2";
	private static final String SHA512 = "2.16.840.1.101.3.4.2.3";
	private static final String ADMIN_MAIL = "admin@localhost";
	private static final long DAY = 86400000L;

	private static ArchiveServerTomcat server;
	private static GreenMail smtp;

	@BeforeClass
	public static void startServers() throws Exception {
		int smtpPort = ArchiveServerTomcat.freePort();
		smtp = new GreenMail(new ServerSetup(smtpPort, "localhost", ServerSetup.PROTOCOL_SMTP));
		smtp.start();

		// mail to GreenMail, a second time-stamp service (a copy of the first one: path 1, named "Second ...")
		server = new ArchiveServerTomcat("smtpPort=\"25\"", "smtpPort=\"" + smtpPort + "\"",
				"(<TimestampService name=\")([^\"]*)(\"[^>]*primaryRedundance=\")true(\"[^>]*/>)", "$0\n  $1Second $2$3false$4");

		// the administrator (permission adminTool) gives the address the server's mails go to
		server.inWebapp("server.persistence.DatabaseAccess", "beginTransaction");
		server.inWebapp("server.persistence.DatabaseAccess", "updateUser", "admin",
				server.inWebapp("util.DrugStore", "hashPassword", "admin"), ADMIN_MAIL, "Ad", "Ministrator");
		server.inWebapp("server.persistence.DatabaseAccess", "commitTransaction");
		server.inWebapp("server.persistence.DatabaseAccess", "closeSession");
	}

	@AfterClass
	public static void stopServers() throws Exception {
		server.stop();
		smtp.stop();
	}

	@Before
	public void noMails() throws Exception {
		smtp.purgeEmailFromAllMailboxes();
	}

	/**
	 * Scheduled initial time-stamping: the Quartz trigger of TriggerActivity (set as the admin pages
	 * set it) fires at once; TriggerActivity finds no licence ticket, mails the administrator and
	 * stamps nothing. The generator it would have called, run from just behind that check, gets
	 * the time stamps of both paths from the time-stamp server.
	 */
	@Test
	public void a_scheduledInitialTimestamping() throws Exception {
		String eRecordID = order("scheduled-" + System.nanoTime(), 10 * 365 * DAY);
		long timestamps = count("getNumberOfTimestamps");
		Object cc = cc();
		server.call(cc, "setSimpleTrigger4TriggerActivity", BigInteger.ZERO, BigInteger.valueOf(3600000L));

		MimeMessage mail = awaitMail();
		assertEquals("Archive server: scheduled initial time-stamping not started", mail.getSubject());
		assertEquals(ADMIN_MAIL, mail.getAllRecipients()[0].toString());
		assertNull(fetch(eRecordID).getDocGroupERS().getERecord());
		assertEquals(timestamps, count("getNumberOfTimestamps"));

		assertEquals(0, stamp());
		assertNotNull(fetch(eRecordID).getDocGroupERS().getERecord());
		assertEquals(timestamps + 2, count("getNumberOfTimestamps"));
	}

	/** Time-stamp renewal: the last time stamp of every chain of path 0 is stamped anew. */
	@Test
	public void b_timestampRenewal() throws Exception {
		String eRecordID = order("tsprenewal-" + System.nanoTime(), 10 * 365 * DAY);
		assertEquals(0, stamp());
		assertEquals(1, chain(eRecordID, 0).size());
		long timestamps = count("getNumberOfTimestamps");

		Object renewer = server.call(cc(), "getTimestampRenewer");
		assertEquals(0, server.call(renewer, "renewTimestamp", 0, new Date(System.currentTimeMillis() + 365 * DAY)));

		assertEquals(2, chain(eRecordID, 0).size());
		assertEquals(timestamps + 1, count("getNumberOfTimestamps"));
	}

	/**
	 * Redundancy renewal: path 1 is rebuilt as a copy of path 0 and its hash trees are renewed
	 * with the one hash algorithm of the DSSC policy that no path has used yet.
	 */
	@Test
	public void c_redundancyRenewal() throws Exception {
		order("redundancy-" + System.nanoTime(), 10 * 365 * DAY);
		assertEquals(0, stamp());
		String path0 = currentHashAlgorithm(0);
		String path1 = currentHashAlgorithm(1);
		Object renewer = server.webappClass("fraunhofer.sit.archisoft.server.RedundancyRenewer").newInstance();

		assertEquals(0, server.call(renewer, "renewRedundacy", 1, 0));

		assertEquals(path0, currentHashAlgorithm(0));
		String renewed = currentHashAlgorithm(1);
		assertFalse(renewed.equals(path0) || renewed.equals(path1));
		assertEquals(server.inWebapp("server.persistence.DatabaseAccess", "getNumberOfEDocs4Path", 0),
				server.inWebapp("server.persistence.DatabaseAccess", "getNumberOfEDocs4Path", 1));
	}

	/**
	 * Hash-tree renewal: path 0 goes over to the hash algorithm the administrator names (the
	 * policy's suitable ones are all in use by now) and its evidence records get a new chain.
	 */
	@Test
	public void d_hashtreeRenewal() throws Exception {
		String eRecordID = order("htrenewal-" + System.nanoTime(), 10 * 365 * DAY);
		assertEquals(0, stamp());
		String oldAlg = currentHashAlgorithm(0);
		List<String> unused = new ArrayList<String>(Arrays.asList(SHA256, SHA384, SHA512));
		unused.remove(oldAlg);
		unused.remove(currentHashAlgorithm(1));
		String newAlg = unused.get(0);
		int chains = chains(eRecordID);
		Object identifiers = server.call(server.call(cc(), "getAlgorithmConfigurationProvider"), "getJavaIdentifiersByOID", newAlg);

		Object renewer = server.call(cc(), "getHashtreeRenewer");
		assertEquals(0, server.call(renewer, "renewHashtree", 0, identifiers, new Date(System.currentTimeMillis() + 365 * DAY)));

		assertEquals(newAlg, currentHashAlgorithm(0));
		assertEquals(chains + 1, chains(eRecordID));
	}

	/** Database cleaning: an evidence record whose archiving period is over is removed. */
	@Test
	public void e_databaseCleaning() throws Exception {
		String eRecordID = order("expiring-" + System.nanoTime(), DAY);
		String keptID = order("kept-" + System.nanoTime(), 10 * 365 * DAY);
		stamp();
		long eRecords = count("getNumberEDocs");

		Object cleaner = server.call(cc(), "getDatabaseCleaner");
		server.call(cleaner, "clean", new Date(System.currentTimeMillis() + 2 * DAY));

		assertEquals(5, fetchResponse(eRecordID).getRespStatus().getStatusCode().intValue());
		assertNotNull(fetch(keptID).getDocGroupERS().getERecord());
		assertTrue(count("getNumberEDocs") < eRecords);
	}

	/**
	 * Algorithm status report: the Quartz job AlgorithmStatusTrigger (as ComponentConfigurator
	 * built it) runs, asks the licence ticket for its type and, none being loaded, sends nothing.
	 * Statistics.sendReport, which it would have called, mails the HTML report with the totals of
	 * the database.
	 */
	@Test
	public void f_algorithmStatusReport() throws Exception {
		order("report-" + System.nanoTime(), 10 * 365 * DAY);
		Object cc = cc();
		Object scheduler = field(cc, "algorithmStatusScheduler");
		Object job = field(cc, "algorithmStatusJobDetail");
		Class<?> simpleTrigger = server.webappClass("org.quartz.SimpleTrigger");
		Object now = simpleTrigger.getConstructor(String.class, String.class, Date.class).newInstance("report now", "DEFAULT", new Date());
		server.call(scheduler, "scheduleJob", job, now);
		for (int i = 0; i < 100 && server.call(scheduler, "getTrigger", "report now", "DEFAULT") != null; i++) {
			Thread.sleep(100);
		}
		assertNull(server.call(scheduler, "getTrigger", "report now", "DEFAULT"));
		assertFalse(smtp.waitForIncomingEmail(2000, 1));

		Object mail = server.webappClass("fraunhofer.sit.archisoft.mail.Mail").getConstructors()[0].newInstance(
				server.call(cc, "getMailSender"), new String[] { ADMIN_MAIL }, server.call(cc, "getSMTPHost"), server.call(cc, "getSMTPPort"),
				server.call(cc, "getSMTPSecurity"), server.call(cc, "getSMTPAuthenticator"),
				server.webappClass("org.apache.logging.log4j.LogManager").getMethod("getLogger", String.class).invoke(null, "server"));
		server.inWebapp("server.Statistics", "sendReport", mail, "", "");
		MimeMessage report = awaitMail();
		assertEquals("ArchiSoft-Statusbericht", report.getSubject());
		String body = (String) report.getContent();
		assertTrue(body, body.contains("<td>Anzahl der Evidence Records:</td>\t\t\t\t<td>" + count("getNumberEDocs") + "</td>"));
		assertTrue(body, body.contains("(davon ohne Zeitstempel: " + count("getNumberEDocsWithoutInitialTimestamp") + ")"));
	}

	/**
	 * HTTP monitor: the four views answer JSON (GET and POST); the MBeans are registered and the
	 * monitor checks run as often as monitor.properties says.
	 */
	@Test
	public void g_httpMonitor() throws Exception {
		JSONObject overview = new JSONObject(monitor("overview", "GET"));
		assertTrue(overview.getDouble("heapUsage") > 0);
		assertTrue(overview.getJSONObject("thread").getInt("live") > 0);
		assertTrue(overview.has("status"));
		assertTrue(new JSONArray(monitor("notifications", "POST")).length() > 0);
		JSONObject proof = new JSONObject(monitor("proof", "GET"));
		assertEquals(count("getNumberOfTimestamps"), proof.getJSONObject("db").getLong("timestamps"));
		// the runs of the jobs before: date, number of evidence records, job
		String runs = proof.getJSONArray("renewer").toString();
		assertTrue(runs, runs.contains("\"InitialTimestamp\"") && runs.contains("\"HashTreeRenewer\""));
		JSONObject func = new JSONObject(monitor("func", "GET"));
		assertTrue(func.getJSONObject("trigger").has("hashTreeRenewer"));
		assertTrue(func.has("request"));

		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		// registered by this webapp (not left over from a webapp stopped before in this JVM)
		ClassLoader webapp = server.classLoader();
		assertSame(webapp, mbs.getClassLoaderFor(new ObjectName("ArchiSoft:Name=MonitorAgent,Type=MonitorAgent")));
		assertSame(webapp, mbs.getClassLoaderFor(new ObjectName("ArchiSoft:Name=MonitorAgent,Type=MonitorConfigurator")));

		Object scheduler = server.webappClass("org.quartz.impl.StdSchedulerFactory").getMethod("getDefaultScheduler").invoke(null);
		Object checkMemory = server.call(scheduler, "getTrigger", "checkMemoryTrigger", "DEFAULT");
		assertEquals(5000L, server.call(checkMemory, "getRepeatInterval"));
		Thread.sleep(6000);
		assertTrue((Integer) server.call(checkMemory = server.call(scheduler, "getTrigger", "checkMemoryTrigger", "DEFAULT"), "getTimesTriggered") >= 2);
		Object doGetInfo = server.call(scheduler, "getTrigger", "doGetInfoTrigger", "DEFAULT");
		assertEquals(600000L, server.call(doGetInfo, "getRepeatInterval"));
		assertNotNull(server.call(doGetInfo, "getPreviousFireTime"));
	}

	/**
	 * JMX console: Monitor.main connects over RMI to port 9999 of this machine (as Tomcat opens it
	 * with -Dcom.sun.management.jmxremote.port=9999) and prints the attributes of the MonitorAgent
	 * MBean the running server registered.
	 */
	@Test
	public void h_jmxConsole() throws Exception {
		Registry registry = LocateRegistry.createRegistry(9999);
		JMXConnectorServer jmx = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:9999/jmxrmi"), null, ManagementFactory.getPlatformMBeanServer());
		jmx.start();
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			Monitor.main(new String[0]);
		} finally {
			System.setOut(stdout);
			jmx.stop();
			UnicastRemoteObject.unexportObject(registry, true);
		}
		String out = printed.toString("UTF-8");
		assertTrue(out, out.contains("RequestCounter long"));
		assertTrue(out, out.contains("NumberOfTimestamps long"));
		assertTrue(out, out.contains("Next firetime: "));
	}

	/** Initial time-stamping in packets of one record: an evidence record archived without end follows one with an end. */
	@Test
	public void i_initialTimestampingOfRecordWithoutEnd() throws Exception {
		order("bounded-" + System.nanoTime(), 10 * 365 * DAY);
		String eRecordID = order("unbounded-" + System.nanoTime(), 0);
		Object generator = server.call(cc(), "getInitialTimestampGenerator");
		server.call(generator, "setMaxDatabaseObjectsInMemory", 1);
		try {
			assertEquals(0, stamp());
		} finally {
			server.call(generator, "setMaxDatabaseObjectsInMemory", 1000);
		}
		assertNotNull(fetch(eRecordID).getDocGroupERS().getERecord());
	}

	/**
	 * Hash-tree renewal of an evidence record whose time stamp cannot be read: the run ends as an
	 * internal error and path 0 keeps its hash algorithm, instead of going over without that record.
	 */
	@Test
	public void j_hashtreeRenewalWithUnreadableTimestamp() throws Exception {
		String eRecordID = order("unreadable-" + System.nanoTime(), 10 * 365 * DAY);
		assertEquals(0, stamp());
		String oldAlg = currentHashAlgorithm(0);
		List<String> unused = new ArrayList<String>(Arrays.asList(SHA256, SHA384, SHA512));
		unused.remove(oldAlg);
		unused.remove(currentHashAlgorithm(1));
		Object identifiers = server.call(server.call(cc(), "getAlgorithmConfigurationProvider"), "getJavaIdentifiersByOID", unused.get(0));
		byte[] token = setTimestamp(eRecordID, new byte[] { 0x30, 0x00 });
		try {
			Object renewer = server.call(cc(), "getHashtreeRenewer");
			assertEquals(4, server.call(renewer, "renewHashtree", 0, identifiers, new Date(System.currentTimeMillis() + 365 * DAY)));
			assertEquals(oldAlg, currentHashAlgorithm(0));
		} finally {
			setTimestamp(eRecordID, token);
		}
	}

	// ---- the server's side ----

	private static Object cc() throws Exception {
		return server.inWebapp("server.ComponentConfigurator", "getInstance");
	}

	/** Initial time-stamping of all ordered evidence records (behind TriggerActivity's check). */
	private static int stamp() throws Exception {
		Object generator = server.call(cc(), "getInitialTimestampGenerator");
		return (Integer) server.call(generator, "generateInitialTimestamp", new Date(System.currentTimeMillis() + 3600000L));
	}

	private static long count(String method) throws Exception {
		return ((Long) server.inWebapp("server.persistence.DatabaseAccess", method)).longValue();
	}

	private static String currentHashAlgorithm(int path) throws Exception {
		return (String) server.call(server.inWebapp("server.persistence.DatabaseAccess", "getCurrentHashalgorithm", path), "getOid");
	}

	/** Puts bytes in place of the first time stamp of the evidence record's path 0; returns the ones it had. */
	private static byte[] setTimestamp(String eRecordID, byte[] bytes) throws Exception {
		server.inWebapp("server.persistence.DatabaseAccess", "beginTransaction");
		Object edoc = server.inWebapp("server.persistence.DatabaseAccess", "getERecordByID", Long.parseLong(eRecordID), 0, "dms");
		Object timestamp = server.call(server.call(edoc, "getInitChain"), "getInitTimestamp");
		byte[] old = (byte[]) server.call(timestamp, "getTimestamp");
		server.call(timestamp, "setTimestamp", (Object) bytes);
		server.inWebapp("server.persistence.DatabaseAccess", "commitTransaction");
		server.inWebapp("server.persistence.DatabaseAccess", "closeSession");
		return old;
	}

	private static MimeMessage awaitMail() throws Exception {
		assertTrue("no mail", smtp.waitForIncomingEmail(20000, 1));
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		return mails[0];
	}

	private static String monitor(String id, String method) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/archisoft/monitor?id=" + id).openConnection();
		c.setRequestMethod(method);
		assertEquals(id, 200, c.getResponseCode());
		assertEquals("application/json", c.getContentType().split(";")[0]);
		return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
	}

	private static Object field(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	// ---- TASP over HTTP ----

	private static <T extends TASPRequest> T common(T request) {
		request.setNonce(new byte[] { 1, 2, 3, 4 });
		request.setProducedAt(new Date());
		request.setRole("dms");
		request.setUserID(USER);
		request.setPassWord(PASSWORD);
		request.setSignResponse(false);
		return request;
	}

	/**
	 * Archives a document in the DMS (DocSubmit through the archive server) and orders an evidence
	 * record for it, given by its SHA-256 hash; returns the evidence record's ID. The other path's
	 * hash is fetched from the DMS when the record is time-stamped. An archive period of 0 orders it
	 * without end.
	 */
	private static String order(String name, long archivePeriod) throws Exception {
		byte[] data = name.getBytes(StandardCharsets.UTF_8);
		DocSubmitRequest submit = common(new DocSubmitRequest());
		submit.setDataObject(data);
		submit.setArchiveUntil(new Date(System.currentTimeMillis() + archivePeriod));
		submit.setDocAttributes(new ArrayList<DocumentAttribute>(Arrays.asList(
				new DocumentAttribute("DocName", name), new DocumentAttribute("ContentType", "text/plain"))));
		String docID = ((DocSubmitResponse) tasp("DocSubmit", submit)).getDocId();

		ERecordOrderRequest req = common(new ERecordOrderRequest());
		ERecordOrderRequest.Document doc = req.new Document();
		doc.setDocID(docID);
		MessageImprint imprint = new MessageImprint();
		imprint.setHashAlgorithm(SHA256);
		imprint.setHashedMessage(MessageDigest.getInstance("SHA-256").digest(data));
		doc.setDocHash(new ArrayList<MessageImprint>(Arrays.asList(imprint)));
		doc.setSize(data.length);
		req.setDocGroup(new ArrayList<ERecordOrderRequest.Document>(Arrays.asList(doc)));
		req.setCheckSignature(false);
		req.setArchiveUntil(archivePeriod == 0 ? null : new Date(System.currentTimeMillis() + archivePeriod));
		tasp("ERecordOrder", req);
		return search(docID).getERecordIDs().get(0);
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

	private static ERecordFetchResponse fetchResponse(String eRecordID) throws Exception {
		ERecordFetchRequest req = common(new ERecordFetchRequest());
		req.setERecordID(eRecordID);
		req.setERecordInfoOnly(false);
		return (ERecordFetchResponse) tasp("ERecordFetch", req);
	}

	private static ArchiveValidationData fetch(String eRecordID) throws Exception {
		ERecordFetchResponse resp = fetchResponse(eRecordID);
		assertEquals(0, resp.getRespStatus().getStatusCode().intValue());
		return resp.getArchiveValidationData();
	}

	/** The archive time-stamp chains of the evidence record ERecordFetch returns. */
	private static int chains(String eRecordID) throws Exception {
		return fetch(eRecordID).getDocGroupERS().getERecord().getArchiveTimestampSequence().getArchiveTspChainsList().size();
	}

	private static fraunhofer.sit.archisoft.ers.asn1.ArchiveTimeStampChain chain(String eRecordID, int i) throws Exception {
		return fetch(eRecordID).getDocGroupERS().getERecord().getArchiveTimestampSequence().getArchiveTspChainsList().get(i);
	}

	private static TASPResponse tasp(String command, TASPRequest request) throws Exception {
		ASN1TASPRequest asn1 = ASN1TASPConverter.convertTASPRequest2ASN1(request);
		byte[] der = (byte[]) asn1.getClass().getMethod("getEncoded").invoke(asn1);
		HttpURLConnection c = server.post("/tasp", "application/x-tasp-" + command.toLowerCase() + "-req", der);
		assertEquals(200, c.getResponseCode());
		byte[] body = read(c.getInputStream());
		if ("application/x-tasp-res".equals(c.getContentType())) {
			ASN1TASPResponse failure = ASN1TASPResponse.parseTASPResponse(body);
			fail(command + ": " + failure.getGeneralStatusCode() + " " + failure.getStatusText());
		}
		Method parse = Class.forName("fraunhofer.sit.archisoft.tasp.asn1.ASN1" + command + "Response").getMethod("parseInstance", byte[].class);
		return ASN1TASPConverter.convertASN1Response2TASP((ASN1TASPResponse) parse.invoke(null, (Object) body));
	}
}
