package fraunhofer.sit.archisoft.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import javax.mail.internet.MimeMessage;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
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

	private static Tomcat tomcat;
	private static Context archisoft;
	private static String base;
	private static GreenMail smtp;

	@BeforeClass
	public static void startServers() throws Exception {
		File catalinaBase = new File("target/tomcat").getAbsoluteFile();
		File webapp = new File(catalinaBase, "webapps/archisoft");
		deleteTree(new File(catalinaBase, "work/archisoft").toPath());
		deleteTree(new File(catalinaBase, "work/dms").toPath());
		int port = freePort();
		base = "http://localhost:" + port;
		copyTree(new File("../tspserver/target/tspserver").toPath(), new File(catalinaBase, "webapps/tspserver").toPath());
		copyTree(new File("../dms/target/tomcat/webapps/dms").toPath(), new File(catalinaBase, "webapps/dms").toPath());

		int smtpPort = freePort();
		smtp = new GreenMail(new ServerSetup(smtpPort, "localhost", ServerSetup.PROTOCOL_SMTP));
		smtp.start();

		// services on this Tomcat's port, mail to GreenMail, a second time-stamp service
		String xml = new String(Files.readAllBytes(new File("target/classes/conf/archisoftserver/config.xml").toPath()), StandardCharsets.UTF_8);
		xml = xml.replaceAll("host=\"localhost\" port=\"\\d+\"", "host=\"localhost\" port=\"" + port + "\"");
		xml = xml.replace("smtpPort=\"25\"", "smtpPort=\"" + smtpPort + "\"");
		int ts = xml.indexOf("<TimestampService ");
		String service = xml.substring(ts, xml.indexOf("/>", ts) + 2);
		xml = xml.replace(service, service + "\n  " + service.replace("name=\"", "name=\"Second ").replace("primaryRedundance=\"true\"", "primaryRedundance=\"false\""));
		Files.write(new File(webapp, "WEB-INF/classes/conf/archisoftserver/config.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));

		tomcat = new Tomcat();
		tomcat.setBaseDir(catalinaBase.getPath());
		tomcat.setPort(port);
		tomcat.getConnector();
		tomcat.enableNaming();
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context tsp = tomcat.addWebapp("/tspserver", new File(catalinaBase, "webapps/tspserver").getPath());
		Context store = tomcat.addWebapp("/dms", new File(catalinaBase, "webapps/dms").getPath());
		archisoft = tomcat.addWebapp("/archisoft", webapp.getPath());
		for (Context c : new Context[] { tsp, store, archisoft }) {
			((StandardJarScanner) c.getJarScanner()).setScanClassPath(false);
		}
		tomcat.start();

		// the administrator (permission adminTool) gives the address the server's mails go to
		inWebapp("server.persistence.DatabaseAccess", "beginTransaction");
		inWebapp("server.persistence.DatabaseAccess", "updateUser", "admin",
				inWebapp("util.DrugStore", "hashPassword", "admin"), ADMIN_MAIL, "Ad", "Ministrator");
		inWebapp("server.persistence.DatabaseAccess", "commitTransaction");
		inWebapp("server.persistence.DatabaseAccess", "closeSession");
	}

	@AfterClass
	public static void stopServers() throws Exception {
		tomcat.stop();
		tomcat.destroy();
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
		call(cc, "setSimpleTrigger4TriggerActivity", BigInteger.ZERO, BigInteger.valueOf(3600000L));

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

		Object renewer = call(cc(), "getTimestampRenewer");
		assertEquals(0, call(renewer, "renewTimestamp", 0, new Date(System.currentTimeMillis() + 365 * DAY)));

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
		Object renewer = webappClass("fraunhofer.sit.archisoft.server.RedundancyRenewer").newInstance();

		assertEquals(0, call(renewer, "renewRedundacy", 1, 0));

		assertEquals(path0, currentHashAlgorithm(0));
		String renewed = currentHashAlgorithm(1);
		assertFalse(renewed.equals(path0) || renewed.equals(path1));
		assertEquals(inWebapp("server.persistence.DatabaseAccess", "getNumberOfEDocs4Path", 0),
				inWebapp("server.persistence.DatabaseAccess", "getNumberOfEDocs4Path", 1));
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
		Object identifiers = call(call(cc(), "getAlgorithmConfigurationProvider"), "getJavaIdentifiersByOID", newAlg);

		Object renewer = call(cc(), "getHashtreeRenewer");
		assertEquals(0, call(renewer, "renewHashtree", 0, identifiers, new Date(System.currentTimeMillis() + 365 * DAY)));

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

		Object cleaner = call(cc(), "getDatabaseCleaner");
		call(cleaner, "clean", new Date(System.currentTimeMillis() + 2 * DAY));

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
		Class<?> simpleTrigger = webappClass("org.quartz.SimpleTrigger");
		Object now = simpleTrigger.getConstructor(String.class, String.class, Date.class).newInstance("report now", "DEFAULT", new Date());
		call(scheduler, "scheduleJob", job, now);
		for (int i = 0; i < 100 && call(scheduler, "getTrigger", "report now", "DEFAULT") != null; i++) {
			Thread.sleep(100);
		}
		assertNull(call(scheduler, "getTrigger", "report now", "DEFAULT"));
		assertFalse(smtp.waitForIncomingEmail(2000, 1));

		Object mail = webappClass("fraunhofer.sit.archisoft.mail.Mail").getConstructors()[0].newInstance(
				call(cc, "getMailSender"), new String[] { ADMIN_MAIL }, call(cc, "getSMTPHost"), call(cc, "getSMTPPort"),
				call(cc, "getSMTPSecurity"), call(cc, "getSMTPAuthenticator"),
				webappClass("org.apache.logging.log4j.LogManager").getMethod("getLogger", String.class).invoke(null, "server"));
		inWebapp("server.Statistics", "sendReport", mail, "", "");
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
		ClassLoader webapp = archisoft.getLoader().getClassLoader();
		assertSame(webapp, mbs.getClassLoaderFor(new ObjectName("ArchiSoft:Name=MonitorAgent,Type=MonitorAgent")));
		assertSame(webapp, mbs.getClassLoaderFor(new ObjectName("ArchiSoft:Name=MonitorAgent,Type=MonitorConfigurator")));

		Object scheduler = webappClass("org.quartz.impl.StdSchedulerFactory").getMethod("getDefaultScheduler").invoke(null);
		Object checkMemory = call(scheduler, "getTrigger", "checkMemoryTrigger", "DEFAULT");
		assertEquals(5000L, call(checkMemory, "getRepeatInterval"));
		Thread.sleep(6000);
		assertTrue((Integer) call(checkMemory = call(scheduler, "getTrigger", "checkMemoryTrigger", "DEFAULT"), "getTimesTriggered") >= 2);
		Object doGetInfo = call(scheduler, "getTrigger", "doGetInfoTrigger", "DEFAULT");
		assertEquals(600000L, call(doGetInfo, "getRepeatInterval"));
		assertNotNull(call(doGetInfo, "getPreviousFireTime"));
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

	// ---- the server's side ----

	private static Object cc() throws Exception {
		return inWebapp("server.ComponentConfigurator", "getInstance");
	}

	/** Initial time-stamping of all ordered evidence records (behind TriggerActivity's check). */
	private static int stamp() throws Exception {
		Object generator = call(cc(), "getInitialTimestampGenerator");
		return (Integer) call(generator, "generateInitialTimestamp", new Date(System.currentTimeMillis() + 3600000L));
	}

	private static long count(String method) throws Exception {
		return ((Long) inWebapp("server.persistence.DatabaseAccess", method)).longValue();
	}

	private static String currentHashAlgorithm(int path) throws Exception {
		return (String) call(inWebapp("server.persistence.DatabaseAccess", "getCurrentHashalgorithm", path), "getOid");
	}

	private static MimeMessage awaitMail() throws Exception {
		assertTrue("no mail", smtp.waitForIncomingEmail(20000, 1));
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		return mails[0];
	}

	private static String monitor(String id, String method) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/archisoft/monitor?id=" + id).openConnection();
		c.setRequestMethod(method);
		assertEquals(id, 200, c.getResponseCode());
		assertEquals("application/json", c.getContentType().split(";")[0]);
		return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
	}

	private static Class<?> webappClass(String name) throws Exception {
		return archisoft.getLoader().getClassLoader().loadClass(name);
	}

	private static Object inWebapp(String cls, String method, Object... args) throws Exception {
		return call(webappClass("fraunhofer.sit.archisoft." + cls), null, method, args);
	}

	private static Object call(Object target, String method, Object... args) throws Exception {
		return call(target.getClass(), target, method, args);
	}

	private static Object call(Class<?> cls, Object target, String method, Object... args) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		t.setContextClassLoader(archisoft.getLoader().getClassLoader());
		try {
			for (Method m : cls.getMethods()) {
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length && fits(m.getParameterTypes(), args)) {
					return m.invoke(target, args);
				}
			}
			throw new NoSuchMethodException(cls.getName() + "." + method);
		} finally {
			t.setContextClassLoader(old);
		}
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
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
	 * hash is fetched from the DMS when the record is time-stamped.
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
		req.setArchiveUntil(new Date(System.currentTimeMillis() + archivePeriod));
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
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/archisoft/tasp").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-tasp-" + command.toLowerCase() + "-req");
		OutputStream out = c.getOutputStream();
		out.write(der);
		out.close();
		assertEquals(200, c.getResponseCode());
		byte[] body = read(c.getInputStream());
		if ("application/x-tasp-res".equals(c.getContentType())) {
			ASN1TASPResponse failure = ASN1TASPResponse.parseTASPResponse(body);
			fail(command + ": " + failure.getGeneralStatusCode() + " " + failure.getStatusText());
		}
		Method parse = Class.forName("fraunhofer.sit.archisoft.tasp.asn1.ASN1" + command + "Response").getMethod("parseInstance", byte[].class);
		return ASN1TASPConverter.convertASN1Response2TASP((ASN1TASPResponse) parse.invoke(null, (Object) body));
	}

	// ---- files ----

	private static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void copyTree(final Path from, final Path to) throws IOException {
		assertTrue("build " + from + " first", Files.isDirectory(from));
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void deleteTree(Path dir) throws IOException {
		if (!Files.exists(dir))
			return;
		try (Stream<Path> paths = Files.walk(dir)) {
			for (Path p : (Iterable<Path>) paths.sorted((a, b) -> b.compareTo(a))::iterator) {
				Files.delete(p);
			}
		}
	}
}
