/*
 * Starts an embedded Tomcat once per class, serving the webapp's Struts actions and JSPs over the
 * in-memory database, and then drives it over HTTP as a browser would, asserting on the HTML that
 * comes back. startTomcat must run openDatabase before bootServer, since the server boot and every
 * test reach the database through DatabaseAccess. The request helpers record the session cookie in
 * lastCookie, and loggedInUser uses it to hand a logged-in session to a test. All tests share one
 * database and one Tomcat, and JUnit fixes no order, so users are created only when absent and a
 * test that changes role permissions puts them back. Tests that need the booted
 * ComponentConfigurator are skipped when server is null.
 */
package fraunhofer.sit.archisoft.server.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import fraunhofer.sit.archisoft.client.XMLArchiveValidationData;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.persistence.HibernateUtil;
import fraunhofer.sit.archisoft.server.web.verification.ERSearchBaseAction;
import fraunhofer.sit.archisoft.server.web.verification.ERSearchForwardAction;
import fraunhofer.sit.archisoft.server.web.verification.WebVerification;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.verification.xml.AttributeType;
import fraunhofer.sit.archisoft.verification.xml.DocumentType;
import fraunhofer.sit.archisoft.verification.xml.ObjectFactory;
import fraunhofer.sit.archisoft.verification.xml.VerificationReport;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.startup.Tomcat;
import org.apache.jasper.servlet.JasperInitializer;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user web UI and web verification as Tomcat 9 serves them: the Struts ActionServlet with
 * WEB-INF/struts-config.xml, the actions, and the JSPs of src/main/webapp compiled by Jasper, on an
 * in-memory H2 database and a ComponentConfigurator booted from the webapp's configuration (the
 * archive store's Doc* commands answered by InMemoryDms). A small filter of this test stands in
 * for actions that need a time-stamped evidence record to fill the session (the request parameter
 * "seed" names what it puts there).
 */
public class UserPagesTest {

	/**
	 * Shared by every test and stopped once in stopTomcat.
	 */
	private static Tomcat tomcat;
	private static String base;

	/** Puts into the session what the actions would. */
	public static class SeedFilter implements Filter {
		/**
		 * No configuration is read.
		 */
		public void init(FilterConfig filterConfig) {
		}

		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
				throws IOException, ServletException {
			HttpServletRequest req = (HttpServletRequest) request;
			String seed = req.getParameter("seed");
			if (seed != null) {
				HttpSession session = req.getSession();
				if (seed.equals("loginError")) {
					// as LoginAction does for an unknown user
					ActionMessages messages = new ActionMessages();
					// The key is resolved by the JSP from the message resources.
					// frameShowsTheLoginErrorFromTheSession expects the text "The user name is
					// unknown.".
					messages.add("error", new ActionMessage("login.userUnknown"));
					// Error messages go into the session under this key rather than the request,
					// so the JSP rendered by the same request finds them.
					session.setAttribute("APP_ERROR_KEY", messages);
					session.setAttribute("FORWARD_KEY", "/jsp/login.jsp");
				} else if (seed.equals("searchResult")) {
					// as SearchAction does: a document with one more document in its group
					SearchResult result = new SearchResult();
					result.setDocID("doc-1");
					// The angle brackets let
					// documentPageShowsSearchResultsAndOrdersEvidenceRecords check that the
					// decorator escapes them as &lt;1&gt;.
					result.setFilename("contract<1>.pdf");
					result.setContentType("application/pdf");
					result.setSize("2048");
					SearchResult groupDoc = new SearchResult();
					groupDoc.setDocID("doc-2");
					groupDoc.setFilename("signature.p7s");
					// The group member is added to the list owned by the first result, so the
					// table shows both rows under one search hit.
					result.getDocGroup().add(groupDoc);
					ArrayList<SearchResult> results = new ArrayList<SearchResult>();
					results.add(result);
					session.setAttribute("SEARCH_RESULT_KEY", results);
				} else if (seed.equals("verification")) {
					// as WebVerification does for a document group with one chain
					session.setAttribute("VERIFICATION_RESULT", Boolean.TRUE);
					// Each list has a size attribute next to it, and the sizes here match the
					// one-element lists that follow.
					session.setAttribute("DOC_SIZE", Integer.valueOf(1));
					WebVerification.DocumentTable doc = new WebVerification.DocumentTable();
					doc.setName("contract.pdf");
					doc.setSize(Integer.valueOf(2048));
					doc.setIsIncluded("contained");
					doc.setSigType("no data");
					doc.setIsInteger("true");
					// Authenticity is false while integrity is true, so the page must show both
					// the warning image and the passed image.
					doc.setIsAuthentic("false");
					doc.setIsValid("no data");
					ArrayList<WebVerification.DocumentTable> docs = new ArrayList<WebVerification.DocumentTable>();
					docs.add(doc);
					session.setAttribute("DOCUMENT_TABLE", docs);
					session.setAttribute("CHAIN_SIZE", Integer.valueOf(1));
					WebVerification.ChainTable chainRow = new WebVerification.ChainTable();
					chainRow.setAlgNameAndOID("SHA-256 (2.16.840.1.101.3.4.2.1)");
					chainRow.setEnd("2030-12-31");
					chainRow.setValidity(Boolean.TRUE);
					ArrayList<WebVerification.ChainTable> chains = new ArrayList<WebVerification.ChainTable>();
					chains.add(chainRow);
					// The chain and timestamp tables are stored under a key ending in 0, the index
					// of the first and only chain.
					session.setAttribute("CHAIN_TABLE0", chains);
					WebVerification.TimestampTable ts = new WebVerification.TimestampTable();
					ts.setNr("1");
					ts.setTime("2026-12-17, 09:00:00");
					ts.setAlgNameOIDParam("SHA256withRSA");
					ts.setHashAlgOIDName("SHA-256");
					ts.setEndOfSuit("2030-12-31");
					ts.setTspIntegrity(Boolean.TRUE);
					ts.setAuthenticity(Boolean.FALSE);
					ts.setTspValidity(Boolean.TRUE);
					ts.setHashVerify(Boolean.TRUE);
					ArrayList<WebVerification.TimestampTable> tss = new ArrayList<WebVerification.TimestampTable>();
					tss.add(ts);
					session.setAttribute("TIMESTAMP_TABLE0", tss);
					// Stored as raw HTML, and the test expects it to come back unescaped.
					session.setAttribute("REPORT", "<div class=\"verificationReport\">report of the test</div>");
				} else if (seed.equals("pdf")) {
					// a logged-in user whose last verification left its report (as WebVerification does)
					User user = new User();
					user.setUserName("ivan");
					// pdfMaker.do needs a logged-in user and a locale in the session as well as
					// the report object.
					session.setAttribute("USER_KEY", user);
					session.setAttribute(Globals.LOCALE_KEY, java.util.Locale.ENGLISH);
					// Holds the report object itself, built by report(), rather than a string.
					session.setAttribute("XML_REPORT", report());
				} else if (seed.equals("erSearch")) {
					// as SearchEvidenceRecordAction does: the first of two blocks of results
					ERSearchBaseAction action = new ERSearchForwardAction();
					// ERSearchResult and DocSearchResult are inner classes, so they need an
					// enclosing action instance. The forward action serves only as that instance.
					ERSearchBaseAction.ERSearchResult er = action.new ERSearchResult();
					er.setErecordId("er-7");
					er.setEvidenceRecordAvailable(true);
					er.setLocale(java.util.Locale.ENGLISH);
					// Epoch zero gives the expiry column a fixed value to render.
					er.setExpire(new java.util.Date(0));
					ERSearchBaseAction.DocSearchResult d = action.new DocSearchResult();
					d.setDocId("doc-1");
					d.setFilename("contract.pdf");
					ArrayList<ERSearchBaseAction.DocSearchResult> ds = new ArrayList<ERSearchBaseAction.DocSearchResult>();
					ds.add(d);
					er.setLstDocSearchResults(ds);
					ArrayList<ERSearchBaseAction.ERSearchResult> ers = new ArrayList<ERSearchBaseAction.ERSearchResult>();
					ers.add(er);
					session.setAttribute("ER_SEARCH_RESULT_KEY", ers);
					// The block starts at 0 with up to 25 results per block, so the page has no
					// back link. evidenceRecordSearchShowsFetchVerifyAndNextBlock checks for the
					// forward link and for the absence of the back link.
					session.setAttribute("ER_SEARCH_BLOCK_START", Integer.valueOf(0));
					session.setAttribute("ER_SEARCH_MAX_RESULTS", Integer.valueOf(25));
				}
			}
			// Always continues the chain, seeded or not, so the JSP or action still handles the
			// request.
			chain.doFilter(request, response);
		}

		public void destroy() {
		}
	}

	/**
	 * Order matters: the database comes first, then the context with servlet and filter, then
	 * start, then the servlet-key attribute and the boot, and only then base, because the port is
	 * chosen at start.
	 */
	@BeforeClass
	public static void startTomcat() throws Exception {
		openDatabase();
		// Relative to the working directory, so the test must run from the module's root.
		File webapp = new File("src/main/webapp").getAbsoluteFile();
		tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
		// Port 0 lets the OS pick a free port, and it is read back from the connector after start.
		tomcat.setPort(0);
		// the webapp's own web.xml starts the whole server; this test needs only Struts and JSPs
		Context ctx = tomcat.addContext("/archisoft", webapp.getPath());
		// Jasper is registered by hand so that the JSPs under the docBase compile.
		ctx.addServletContainerInitializer(new JasperInitializer(), null);
		((org.apache.tomcat.util.scan.StandardJarScanner) ctx.getJarScanner()).setScanManifest(false);
		Tomcat.initWebappDefaults(ctx);

		Wrapper action = Tomcat.addServlet(ctx, "action", new ActionServlet());
		// Both Struts configuration files are loaded into a single module.
		action.addInitParameter("config", "/WEB-INF/struts-config.xml,/WEB-INF/struts-config-ola.xml");
		// Loads at startup, so Struts is configured before the first request.
		action.setLoadOnStartup(1);
		ctx.addServletMappingDecoded("*.do", "action");

		FilterDef seed = new FilterDef();
		seed.setFilterName("seed");
		seed.setFilter(new SeedFilter());
		ctx.addFilterDef(seed);
		FilterMap seedMap = new FilterMap();
		seedMap.setFilterName("seed");
		seedMap.addURLPattern("/*");
		ctx.addFilterMap(seedMap);

		tomcat.start();
		// ActionServlet learns its mapping from web.xml; this context has none
		ctx.getServletContext().setAttribute(Globals.SERVLET_KEY, "*.do");
		// Needs the started context's ServletContext. It may leave server null (see bootServer).
		bootServer(ctx.getServletContext());
		base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/archisoft";
	}

	/**
	 * The webapp's hibernate.cfg.xml on an in-memory H2 database instead of its JNDI data source,
	 * with the fixed permissions and two roles for the web client: "admin" (made first, with the
	 * permission adminTool too) and "user".
	 */
	private static void openDatabase() throws Exception {
		// Read as text so that the data source can be rewritten before Hibernate parses the file.
		String cfg = new String(Files.readAllBytes(Paths.get("src/main/resources/conf/archisoftserver/hibernate.cfg.xml")), "UTF-8");
		// The regex replaces the whole datasource property element with driver, URL and user
		// properties. DB_CLOSE_DELAY=-1 keeps the in-memory database alive between sessions for
		// the life of the JVM, and INIT runs the permissions script from the classpath when a
		// connection opens.
		cfg = cfg.replaceAll("<property name=\"connection.datasource\">[^<]*</property>",
				"<property name=\"connection.driver_class\">org.h2.Driver</property>"
				+ "<property name=\"connection.url\">jdbc:h2:mem:webui;DB_CLOSE_DELAY=-1;"
				+ "INIT=RUNSCRIPT FROM 'classpath:fraunhofer/sit/archisoft/server/model/permissions.sql'</property>"
				+ "<property name=\"connection.username\">sa</property>");
		File cfgFile = new File("target/hibernate-test.cfg.xml");
		Files.write(cfgFile.toPath(), cfg.getBytes("UTF-8"));
		// Hibernate is pointed at the rewritten copy under target rather than the webapp's own
		// file.
		HibernateUtil.setConfigurationFile(cfgFile);

		DatabaseAccess.beginTransaction();
		// The order follows the class comment: admin is created before user. Each role gets the
		// webClient permission, and only admin gets adminTool.
		DatabaseAccess.setRole("admin");
		DatabaseAccess.addPermission2Role("admin", "adminTool");
		DatabaseAccess.addPermission2Role("admin", "webClient");
		DatabaseAccess.setRole("user");
		DatabaseAccess.addPermission2Role("user", "webClient");
		DatabaseAccess.commitTransaction();
		// Closed here so that no later test inherits this session.
		DatabaseAccess.closeSession();
	}

	/**
	 * Boots the ComponentConfigurator from the webapp's configuration files as DMSPluginServlet does
	 * (keystore and DSSC policy made by the test). Without CATALINA_HOME the boot needs no licence
	 * ticket; initComponents stops at its licence step and getInstance keeps the instance.
	 */
	private static void bootServer(javax.servlet.ServletContext servletContext) throws Exception {
		// If CATALINA_HOME is set, nothing is booted and server stays null, so every test that
		// calls assumeTrue(server != null) is skipped.
		if (System.getenv("CATALINA_HOME") != null) {
			return;
		}
		String conf = "src/main/resources/conf/archisoftserver/";
		// A fresh temporary directory for each run holds the keystore, the policy, the rewritten
		// config and the SSL properties.
		File dir = Files.createTempDirectory("archisoftserver").toFile();
		writeKeystore(new File(dir, "archisoftserver.p12"), "archisoftserver");
		InputStream policy = UserPagesTest.class.getResourceAsStream("/dssc/policy.dssc.xml");
		// Files.copy fails if the target exists, which the fresh directory rules out.
		Files.copy(policy, new File(dir, "policy.dssc.xml").toPath());
		policy.close();
		String config = new String(Files.readAllBytes(Paths.get(conf + "config.xml")), "UTF-8");
		File configFile = new File(dir, "config.xml");
		// Paths under ${catalina.base} are redirected to the temporary directory, so the keystore
		// and policy written above are the ones the configuration finds.
		config = config.replace("${catalina.base}/webapps/archisoft/WEB-INF/classes/conf/archisoftserver/", dir.getAbsolutePath() + "/");
		// the archive store's Doc* commands are answered by InMemoryDms
		for (String command : new String[] { "DocDelete", "DocFetch", "DocIDSearch", "DocSubmit" }) {
			// A plain text replace that changes only an element written exactly in this form, with
			// no whitespace between the tags. Any other spelling would leave SendRequestAction in
			// place.
			config = config.replace("<" + command + "><Active>true</Active><Classname>fraunhofer.sit.archisoft.server.dmsplugin.action.SendRequestAction",
					"<" + command + "><Active>true</Active><Classname>" + InMemoryDms.class.getName());
		}
		Files.write(configFile.toPath(), config.getBytes("UTF-8"));
		File sslProps = new File(dir, "sslClientAuth.properties");
		// The keystore name, password and type match what writeKeystore produced.
		Files.write(sslProps.toPath(), ("keystoreFilename=" + dir.getAbsolutePath() + "/archisoftserver.p12\n"
				+ "keystorePassword=archisoftserver\nkeystoreType=PKCS12\n").getBytes("UTF-8"));
		DatabaseAccess.beginTransaction();
		// The policy's date is one minute in the past, so it already applies when requests arrive.
		// evidenceRecordsAreFoundByIdAndByDocumentForTheUsersRole later reads it back through
		// getCurrentPolicy.
		DatabaseAccess.setPolicy(new java.util.Date(System.currentTimeMillis() - 60000), "1.2.3.4.5", null);
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();
		// The list of extra files is empty. The static field holds whatever getInstance returns.
		server = ComponentConfigurator.getInstance(configFile, new File(conf + "algorithmConfig.xml"), sslProps,
				new ArrayList<File>(), servletContext);
	}

	/**
	 * Null unless bootServer ran its boot; tests that need the archive store check it first.
	 */
	private static ComponentConfigurator server;

	/**
	 * Writes a PKCS12 keystore holding a fresh 2048-bit RSA key and a self-signed certificate,
	 * whose subject and issuer are the same name, with serial 1. The key entry's alias equals the
	 * password passed in.
	 */
	private static void writeKeystore(File f, String password) throws Exception {
		java.security.KeyPairGenerator kpg = java.security.KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		java.security.KeyPair kp = kpg.generateKeyPair();
		org.bouncycastle.asn1.x500.X500Name name = new org.bouncycastle.asn1.x500.X500Name("CN=Archive Server Test");
		java.util.Date now = new java.util.Date();
		java.security.cert.X509Certificate cert = new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(
				new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(name, java.math.BigInteger.ONE, now,
						new java.util.Date(now.getTime() + 86400000L), name, kp.getPublic())
						.build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
		// Loading with null arguments initialises an empty keystore, which setKeyEntry requires.
		ks.load(null, null);
		ks.setKeyEntry("archisoftserver", kp.getPrivate(), password.toCharArray(), new java.security.cert.Certificate[] { cert });
		java.io.OutputStream out = new java.io.FileOutputStream(f);
		ks.store(out, password.toCharArray());
		out.close();
	}

	/** A verification report as VerificationComponent makes it: one document, valid. */
	private static VerificationReport report() {
		// The checked exceptions of DatatypeFactory are wrapped, so that doFilter can call this
		// method without declaring them.
		try {
			ObjectFactory of = new ObjectFactory();
			VerificationReport report = of.createVerificationReport();
			report.setIssuer("Archive Server");
			report.setCreated(javax.xml.datatype.DatatypeFactory.newInstance().newXMLGregorianCalendar("2026-12-17T10:00:00Z"));
			report.setVerificationResult(true);
			VerificationReport.DocumentGroup group = of.createVerificationReportDocumentGroup();
			DocumentType doc = of.createDocumentType();
			AttributeType attrs = of.createAttributeType();
			attrs.setDocID("doc-1");
			attrs.setFilename("contract.pdf");
			attrs.setFilesize(java.math.BigInteger.valueOf(2048));
			doc.setDocumentAttributes(attrs);
			// Marks the document as contained in the evidence record, and the report as a whole is
			// valid.
			doc.setERSContainsDocument(true);
			group.getDocument().add(doc);
			report.setDocumentGroup(group);
			return report;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		// The database and the temporary directory are left as they are.
		tomcat.stop();
		tomcat.destroy();
	}

	/**
	 * A GET without a cookie, so the request starts in no session unless the filter or the page
	 * creates one.
	 */
	private static String get(String path) throws IOException {
		return request(path, null, null);
	}

	/**
	 * A form POST without a cookie. The session the response opens is left in lastCookie.
	 */
	private static String post(String path, String body) throws IOException {
		return request(path, body, null);
	}

	/** GET (body null) or form POST, in the session of the cookie if one is given. */
	private static String request(String path, String body, String cookie) throws IOException {
		// A new connection per call; state carries over only through the cookie argument.
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) {
			con.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			// The body must already be URL-encoded; for example an @ is sent as %40.
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			con.getOutputStream().write(body.getBytes("UTF-8"));
		}
		int status = con.getResponseCode();
		// Reads the error stream for any status other than 200, so that the failed page's HTML
		// becomes the assertion message below.
		InputStream in = status == 200 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		// The body is read before the status is checked, so a 404 or 500 fails with the server's
		// page in the message.
		assertEquals(out.toString("UTF-8"), 200, status);
		// Keeps the incoming cookie unless the response sets a new JSESSIONID. Only the name=value
		// part before the first ';' is kept, so "JSESSIONID=AB12; Path=/archisoft; HttpOnly"
		// becomes "JSESSIONID=AB12".
		lastCookie = cookie;
		java.util.List<String> setCookies = con.getHeaderFields().get("Set-Cookie");
		if (setCookies != null) {
			for (String c : setCookies) {
				if (c.startsWith("JSESSIONID=")) {
					lastCookie = c.split(";")[0];
				}
			}
		}
		return out.toString("UTF-8");
	}

	/**
	 * Written by every request call, so it is only meaningful straight after the call that a test
	 * cares about. loggedInUser reads it right after its login post.
	 */
	private static String lastCookie;

	/** A user with the role "user", logged in: returns the session cookie. */
	private static String loggedInUser(String name) throws Exception {
		// The user is created only when missing, so tests and reruns in the same JVM can reuse a
		// name. The stored hash is of name + "password", which is exactly what the login form
		// posts below.
		DatabaseAccess.beginTransaction();
		if (DatabaseAccess.getUserByUsername(name) == null) {
			java.util.HashSet<Role> roles = new java.util.HashSet<Role>();
			roles.add(DatabaseAccess.getRoleByName("user"));
			DatabaseAccess.setUser(name, roles, fraunhofer.sit.archisoft.util.DrugStore.hashPassword(name + "password"),
					null, null, "Grace", "Example", null, null);
		}
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();
		// The name is sent without encoding, so it must contain only characters that are safe in a
		// form body.
		String page = post("/login.do", "username=" + name + "&password=" + name + "password");
		// The bold user name appears only on the logged-in page, so this check confirms that the
		// login worked.
		assertTrue(page, page.contains("<b>" + name + "</b>"));
		// The session cookie created by the login, which the caller sends with its later requests.
		return lastCookie;
	}

	@Test
	public void frameShowsLoginPageWithoutUser() throws Exception {
		String page = get("/jsp/index.jsp");
		// Without a user in the session, the index frame shows the login form and the language
		// form.
		assertTrue(page, page.contains("action=\"/archisoft/login.do"));
		assertTrue(page, page.contains("name=\"username\""));
		assertTrue(page, page.contains("name=\"password\""));
		assertTrue(page, page.contains("name=\"rememberMe\""));
		assertTrue(page, page.contains("action=\"/archisoft/chooseLanguage.do"));
		assertTrue(page, page.contains("User name"));
	}

	@Test
	public void frameShowsTheLoginErrorFromTheSession() throws Exception {
		// The seed puts the error into a new session before the JSP runs, so this single request
		// both seeds and renders.
		String page = get("/jsp/index.jsp?seed=loginError");
		assertTrue(page, page.contains("The user name is unknown."));
		assertTrue(page, page.contains("action=\"/archisoft/login.do"));
	}

	@Test
	public void registerPagePostsTheRegisterFormFields() throws Exception {
		// Checks that every field name the register action reads appears in the form.
		String page = get("/jsp/register.jsp");
		assertTrue(page, page.contains("action=\"/archisoft/register.do"));
		for (String field : new String[] { "username", "password", "passwordRepeat", "forename", "surname", "email" }) {
			assertTrue(field, page.contains("name=\"" + field + "\""));
		}
	}

	@Test
	public void documentPageShowsSearchResultsAndOrdersEvidenceRecords() throws Exception {
		String page = get("/jsp/manageDocuments.jsp?seed=searchResult");
		assertTrue(page, page.contains("action=\"/archisoft/search.do"));
		assertTrue(page, page.contains("action=\"/archisoft/eDocOrder.do"));
		// SearchtableDecorator: escaped file name, fetch and delete links, group document, checkbox
		assertTrue(page, page.contains("/archisoft/docFetch.do?docID=doc-1\">contract&lt;1&gt;.pdf</a>"));
		assertTrue(page, page.contains("/archisoft/docFetch.do?docID=doc-2\">signature.p7s</a>"));
		assertTrue(page, page.contains("name=\"selectedDoc\" value=\"doc-1\""));
		assertTrue(page, page.contains("name=\"longTermArchiving\""));
		assertTrue(page, page.contains("name=\"timestampingUntil\""));
		// column titles come from the message resources
		assertTrue(page, page.contains("Group documents"));
	}

	@Test
	public void submitPageOffersOneRowPerDocument() throws Exception {
		// groupSize=2 yields rows numbered 1 and 2; a third row would be a sign of off-by-one
		// numbering.
		String page = get("/jsp/docSubmit.jsp?groupSize=2");
		assertTrue(page, page.contains("enctype=\"multipart/form-data\""));
		assertTrue(page, page.contains("name=\"groupSize\" value=\"2\""));
		assertTrue(page, page.contains("name=\"value(file2)\""));
		assertTrue(page, page.contains("name=\"value(contentType2)\""));
		assertTrue(page, page.contains("name=\"value(version2)\""));
		assertTrue(page, !page.contains("value(file3)"));
	}

	@Test
	public void verificationPagesRenderWithoutResults() throws Exception {
		assertTrue(get("/jsp/searchER.jsp").contains("action=\"/archisoft/searchEvidenceRecord.do"));
		assertTrue(get("/jsp/docIdER.jsp").contains("name=\"docid\""));
		String local = get("/jsp/localER.jsp");
		assertTrue(local, local.contains("name=\"validationData\""));
		assertTrue(local, local.contains("name=\"value(file1)\""));
		// Renders with no verification data in the session, so the page must tolerate missing
		// attributes.
		assertTrue(get("/jsp/showER.jsp").contains("Verification result"));
		assertTrue(get("/jsp/registerSuccess.jsp").contains("You have been registered."));
	}
	@Test
	public void emptyLoginShowsTheLoginPageWithItsErrors() throws Exception {
		// Both fields are empty, so both required-field messages appear together on the login
		// page.
		String page = post("/login.do", "username=&password=");
		assertTrue(page, page.contains("Please enter a user name."));
		assertTrue(page, page.contains("Please enter a password."));
		assertTrue(page, page.contains("action=\"/archisoft/login.do"));
	}

	@Test
	public void registerRefusesShortAndDifferentPasswords() throws Exception {
		// "short" has 5 characters, below the minimum of 8, and passwordRepeat differs, so both
		// errors are reported together.
		String page = post("/register.do", "username=dave&password=short&passwordRepeat=other&forename=&surname=&email=");
		assertTrue(page, page.contains("The two passwords differ."));
		assertTrue(page, page.contains("The password must have at least 8 characters."));
		assertTrue(page, page.contains("action=\"/archisoft/register.do"));
	}

	@Test
	public void selfRegisteredUserGetsAWebClientRoleWithoutAdminTool() throws Exception {
		// %40 in the body is decoded to @, which the check on the stored address confirms.
		String page = post("/register.do", "username=eve&password=longenough&passwordRepeat=longenough"
				+ "&forename=Eve&surname=Example&email=eve%40example.org");
		assertTrue(page, page.contains("You have been registered."));
		// Read outside a transaction, then closed so that no session is left open for later tests.
		User eve = DatabaseAccess.getUserByUsername("eve");
		DatabaseAccess.closeSession();
		assertEquals("eve@example.org", eve.getEmailAddress());
		// Exactly one role, and it is named "user", so the registration path did not grant admin.
		assertEquals(1, eve.getRole().size());
		for (Role role : eve.getRole()) {
			assertEquals("user", role.getRoleName());
		}
		// Registering the same name a second time is refused, and the user saved first remains.
		page = post("/register.do", "username=eve&password=longenough&passwordRepeat=longenough&forename=&surname=&email=");
		assertTrue(page, page.contains("This user name is already taken."));
	}

	/** When only the administrators' role has the permission webClient, registering makes no user. */
	@Test
	public void registerGivesNoAdministratorRole() throws Exception {
		DatabaseAccess.beginTransaction();
		// Takes the role ID as a string. This removes webClient from "user", leaving admin as the
		// only role with that permission.
		DatabaseAccess.deleteAllPermissionsFromRole(DatabaseAccess.getRoleByName("user").getRoleID().toString());
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();
		try {
			// The page itself is not checked; the assertion is only that no user was stored.
			post("/register.do", "username=oscar&password=longenough&passwordRepeat=longenough&forename=&surname=&email=");
			assertEquals(null, DatabaseAccess.getUserByUsername("oscar"));
		} finally {
			// Closes any session left by the lookup above, then puts webClient back on "user",
			// even when an assertion failed. Later logins and registrations depend on it.
			DatabaseAccess.closeSession();
			DatabaseAccess.beginTransaction();
			DatabaseAccess.addPermission2Role("user", "webClient");
			DatabaseAccess.commitTransaction();
			DatabaseAccess.closeSession();
		}
	}

	@Test
	public void loginChecksUserAndPasswordAndOpensTheDocumentPage() throws Exception {
		DatabaseAccess.beginTransaction();
		// Created only if missing, with a hash of the exact password posted below.
		if (DatabaseAccess.getUserByUsername("frank") == null) {
			java.util.HashSet<Role> roles = new java.util.HashSet<Role>();
			roles.add(DatabaseAccess.getRoleByName("user"));
			DatabaseAccess.setUser("frank", roles, fraunhofer.sit.archisoft.util.DrugStore.hashPassword("frankspassword"),
					null, null, "Frank", "Example", null, null);
		}
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();

		// Three logins: an unknown name, a known name with a wrong password, and the correct pair,
		// each checked for its own result.
		assertTrue(post("/login.do", "username=nobody&password=whatever").contains("The user name is unknown."));
		assertTrue(post("/login.do", "username=frank&password=wrongpassword").contains("The password is wrong."));
		String page = post("/login.do", "username=frank&password=frankspassword");
		assertTrue(page, page.contains("<b>frank</b>"));
		assertTrue(page, page.contains("action=\"/archisoft/search.do"));
		// The role selector preselects the user's only role.
		assertTrue(page, page.contains("<option value=\"user\" selected=\"selected\">user</option>"));
	}

	/** Remember me: scripts of the page cannot read the password cookie; the login page still fills the form from it. */
	@Test
	public void rememberMePasswordCookieIsHttpOnly() throws Exception {
		// Makes sure nina exists, with password ninapassword; the session returned is not used.
		loggedInUser("nina");
		// A raw connection, because this test needs the response's Set-Cookie headers, which
		// request() does not return.
		HttpURLConnection con = (HttpURLConnection) new URL(base + "/login.do").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.getOutputStream().write("username=nina&password=ninapassword&rememberMe=true".getBytes("UTF-8"));
		assertEquals(200, con.getResponseCode());
		String passwordCookie = null;
		// Several cookies may be set; only the one holding the password is kept.
		for (String c : con.getHeaderFields().get("Set-Cookie")) {
			if (c.startsWith("ArchiSoftPassword=")) {
				passwordCookie = c;
			}
		}
		assertTrue(passwordCookie, passwordCookie.contains("HttpOnly"));
		// Only the password cookie's name=value is sent, with no session cookie, so the value in
		// the form must come from that cookie alone.
		String page = request("/jsp/login.jsp", null, passwordCookie.split(";")[0]);
		assertTrue(page, page.contains("name=\"password\" value=\"ninapassword\""));
	}

	@Test
	public void verificationPageShowsTablesReportAndPdfLink() throws Exception {
		// Every table and the report come from session attributes that the seed sets in the same
		// request.
		String page = get("/jsp/showER.jsp?seed=verification");
		assertTrue(page, page.contains("valid"));
		assertTrue(page, page.contains("contract.pdf"));
		assertTrue(page, page.contains("SHA-256 (2.16.840.1.101.3.4.2.1)"));
		assertTrue(page, page.contains("SHA256withRSA"));
		// decorators: a failed authenticity shows the warning image
		assertTrue(page, page.contains("/archisoft/img/warn.gif"));
		assertTrue(page, page.contains("/archisoft/img/passed.gif"));
		assertTrue(page, page.contains("<div class=\"verificationReport\">report of the test</div>"));
		// The link to the PDF report appears whenever a report is shown.
		assertTrue(page, page.contains("/archisoft/pdfMaker.do"));
	}

	@Test
	public void evidenceRecordSearchShowsFetchVerifyAndNextBlock() throws Exception {
		String page = get("/jsp/searchER.jsp?seed=erSearch");
		assertTrue(page, page.contains("er-7"));
		// The record id appears both in the fetch form (edocID) and in the verify form
		// (erecordID).
		assertTrue(page, page.contains("name=\"edocID\" value=\"er-7\""));
		assertTrue(page, page.contains("name=\"erecordID\" value=\"er-7\""));
		assertTrue(page, page.contains("/archisoft/verifyEvidenceRecord.do"));
		assertTrue(page, page.contains("/archisoft/erSearchForward.do"));
		assertTrue(page, !page.contains("/archisoft/erSearchBack.do"));
	}

	@Test
	public void userDataFormIsPrefilledAndSaved() throws Exception {
		String cookie = loggedInUser("grace");
		// The form is filled from the stored user; the forename "Grace" was set by loggedInUser.
		String page = request("/prefillChangeUserDataForm.do", null, cookie);
		assertTrue(page, page.contains("name=\"forename\" value=\"Grace\""));
		// A short password is refused before anything is saved, so the save that follows is the
		// only change.
		page = request("/changeUserData.do", "password=short&passwordRepeat=short&forename=Grace&surname=Hopper&email=", cookie);
		assertTrue(page, page.contains("The password must have at least 8 characters."));
		page = request("/changeUserData.do", "password=newpassword&passwordRepeat=newpassword&forename=Grace&surname=Hopper&email=g%40example.org", cookie);
		assertTrue(page, page.contains("Your user data have been saved."));
		assertTrue(page, page.contains("name=\"surname\" value=\"Hopper\""));
		User grace = DatabaseAccess.getUserByUsername("grace");
		DatabaseAccess.closeSession();
		// The database read confirms both the surname and the new hash. This also relies on
		// hashPassword giving the same result each time for the same input.
		assertEquals("Hopper", grace.getSurname());
		assertEquals(fraunhofer.sit.archisoft.util.DrugStore.hashPassword("newpassword"), grace.getPassword());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		String cookie = loggedInUser("heidi");
		// After logout the page shows the login form and no longer contains the user name.
		String page = request("/logout.do", null, cookie);
		assertTrue(page, page.contains("action=\"/archisoft/login.do"));
		assertTrue(page, !page.contains("heidi"));
		// The old session cookie no longer leads to a logged-in page.
		page = request("/jsp/index.jsp", null, cookie);
		assertTrue(page, page.contains("action=\"/archisoft/login.do"));
	}

	@Test
	public void pdfReportOfTheLastVerification() throws Exception {
		// pdfMaker.do needs the booted server, so the test is skipped when server is null.
		org.junit.Assume.assumeTrue(server != null);
		// No cookie is sent; the seed gives this request a session with a user, a locale and a
		// report.
		HttpURLConnection con = (HttpURLConnection) new URL(base + "/pdfMaker.do?seed=pdf").openConnection();
		assertEquals(200, con.getResponseCode());
		assertEquals("application/pdf", con.getContentType());
		InputStream in = con.getInputStream();
		byte[] head = new byte[5];
		assertEquals(5, in.read(head));
		in.close();
		// A PDF starts with the five bytes "%PDF-". ISO-8859-1 maps each byte to exactly one
		// character, so the comparison is byte for byte.
		assertEquals("%PDF-", new String(head, "ISO-8859-1"));
	}

	/** localER.jsp binds one file entry a document: validation data over one document and that document are verified. */
	@Test
	public void localVerificationTakesOneDocument() throws Exception {
		// Skipped when server is null, since verification needs the booted server.
		org.junit.Assume.assumeTrue(server != null);
		String cookie = loggedInUser("mia");
		XMLArchiveValidationData avd = new XMLArchiveValidationData();
		ArchiveValidationData.Document doc = avd.new Document();
		doc.setReference(avd.new Reference());
		doc.getReference().setDocID("doc-mia");
		doc.getReference().setMessageImprint(new MessageImprint());
		doc.getReference().getMessageImprint().setHashAlgorithm("2.16.840.1.101.3.4.2.1");
		// The imprint is the digest of exactly the bytes sent as value(file1) below, so the
		// document matches its validation data.
		doc.getReference().getMessageImprint().setHashedMessage(java.security.MessageDigest.getInstance("SHA-256").digest("mia's document".getBytes("UTF-8")));
		avd.setLstDocGroup(java.util.Collections.singletonList(doc));
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		avd.writeTo(xml);
		String page = multipart("/localER.do", cookie, new String[][] { { "groupSize", "1" } },
				new String[][] { { "validationData", "mia.xml", xml.toString("UTF-8") }, { "value(file1)", "mia.txt", "mia's document" } });
		// This message would mean that the file field was not bound to a document.
		assertTrue(page, !page.contains("Please choose at least one document."));
		assertTrue(page, page.contains("Verification result"));
	}

	/** A multipart/form-data POST of text fields and files (name, file name, content). */
	private static String multipart(String path, String cookie, String[][] fields, String[][] files) throws IOException {
		// The boundary carries a nanosecond timestamp, so it will not appear in the short field
		// and file contents sent by these tests.
		String boundary = "----webuitest" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String[] f : fields) {
			// Each part is a boundary line, its headers, an empty line, and the value, separated
			// by CRLF as multipart/form-data requires.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes("UTF-8"));
		}
		for (String[] f : files) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\"" + f[1]
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + f[2] + "\r\n").getBytes("UTF-8"));
		}
		// The closing boundary ends in "--", which marks the end of the body.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		// Unlike request(), this method does not update lastCookie; the caller's session is reused
		// as it stands.
		con.setRequestProperty("Cookie", cookie);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		con.getOutputStream().write(body.toByteArray());
		int status = con.getResponseCode();
		// As in request(), the error stream is read on any other status so that the page shows up
		// in the failure message.
		InputStream in = status == 200 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		assertEquals(out.toString("UTF-8"), 200, status);
		return out.toString("UTF-8");
	}

	@Test
	public void documentsAreSubmittedFoundFetchedAndDeleted() throws Exception {
		org.junit.Assume.assumeTrue(server != null);
		String cookie = loggedInUser("judy");
		// Two documents go into one group, each with its own content type and version. The empty
		// dates and longTermArchiving=false leave out archiving limits and evidence records.
		String page = multipart("/docSubmit.do", cookie,
				new String[][] { { "groupSize", "2" }, { "value(contentType1)", "text/plain" }, { "value(version1)", "1" },
						{ "value(contentType2)", "text/plain" }, { "value(version2)", "2" }, { "archiveUntil", "" },
						{ "longTermArchiving", "false" }, { "timestampingUntil", "" } },
				new String[][] { { "value(file1)", "judy-a.txt", "first document" }, { "value(file2)", "judy-b.txt", "second document" } });
		assertTrue(page, page.contains("The documents have been archived."));

		// Searching by file name alone finds only the second document, not the first from the same
		// upload.
		page = request("/search.do", "filename=judy-b.txt&docID=&contentType=&size=", cookie);
		assertTrue(page, page.contains("judy-b.txt</a>"));
		assertTrue(page, !page.contains("judy-a.txt"));
		// (?s) lets .* cross line breaks, and the whole page is replaced by the captured id. For
		// example, ...docFetch.do?docID=abc12">judy-b.txt... becomes abc12. If nothing matches,
		// the page is returned unchanged, and the contains check below fails.
		String docID = page.replaceAll("(?s).*docFetch\\.do\\?docID=([^\"]+)\">judy-b\\.txt.*", "$1");
		// The id must be one that InMemoryDms holds, which shows that DocSubmit went to it.
		assertTrue(docID, InMemoryDms.contains(docID));

		// Fetch returns the stored file content itself, not an HTML page.
		assertEquals("second document", request("/docFetch.do?docID=" + docID, null, cookie));

		// After the delete, the search result shown no longer lists the file, and the store no
		// longer holds the id.
		page = request("/docDelete.do?docID=" + docID, null, cookie);
		assertTrue(page, page.contains("The document has been deleted."));
		assertTrue(page, !page.contains("judy-b.txt"));
		assertTrue(!InMemoryDms.contains(docID));
	}

	/** A document or evidence record the archive does not know: the document page says it could not be fetched. */
	@Test
	public void failedFetchShowsTheErrorOnTheDocumentPage() throws Exception {
		org.junit.Assume.assumeTrue(server != null);
		String cookie = loggedInUser("olga");
		// The store knows no such id, so the action falls back to the document page with the
		// error.
		String page = request("/docFetch.do?docID=no-such-document", null, cookie);
		assertTrue(page, page.contains("The document could not be fetched."));
		assertTrue(page, page.contains("action=\"/archisoft/search.do"));
		// The same check for an evidence record id.
		page = request("/edocFetch.do?edocID=no-such-record", null, cookie);
		assertTrue(page, page.contains("The evidence record could not be fetched."));
	}

	/**
	 * ERecordOrderAction asks for the licence type; without a licence ticket the order is refused
	 * and the page says so.
	 */
	@Test
	public void evidenceRecordOrderIsRefusedWithoutLicence() throws Exception {
		org.junit.Assume.assumeTrue(server != null);
		String cookie = loggedInUser("karl");
		// A real document is archived first, so that the order fails only at the licence step and
		// not for lack of a document.
		String page = multipart("/docSubmit.do", cookie,
				new String[][] { { "groupSize", "1" }, { "value(contentType1)", "text/plain" }, { "value(version1)", "1" },
						{ "archiveUntil", "" }, { "longTermArchiving", "false" }, { "timestampingUntil", "" } },
				new String[][] { { "value(file1)", "karl.txt", "karl's document" } });
		assertTrue(page, page.contains("The documents have been archived."));
		page = request("/search.do", "filename=karl.txt&docID=&contentType=&size=", cookie);
		String docID = page.replaceAll("(?s).*docFetch\\.do\\?docID=([^\"]+)\">karl\\.txt.*", "$1");
		// The order asks for long-term archiving for the document just archived.
		page = request("/eDocOrder.do", "selectedDoc=" + docID + "&longTermArchiving=true&timestampingUntil=", cookie);
		assertTrue(page, page.contains("The evidence record could not be ordered."));
	}

	@Test
	public void evidenceRecordsAreFoundByIdAndByDocumentForTheUsersRole() throws Exception {
		org.junit.Assume.assumeTrue(server != null);
		DatabaseAccess.beginTransaction();
		// Writes an evidence record with id 20 straight into the database under the role name
		// "user", the role that lena gets, so the search does not go through the archive store.
		DatabaseAccess.setEDoc(20L, 0, "user", null, null, DatabaseAccess.getCurrentPolicy());
		// Links the document id doc-20 to that record, so a search by document id finds it.
		DatabaseAccess.setDocEDoc("doc-20", DatabaseAccess.setAlgorithm(null, null, "2.16.840.1.101.3.4.2.1", null),
				DatabaseAccess.getERecordByID(20L, 0, "user"), null, null);
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();
		String cookie = loggedInUser("lena");
		String page = request("/searchEvidenceRecord.do", "erID=20&expireUntil=", cookie);
		assertTrue(page, page.contains("<td>20</td>"));
		assertTrue(page, page.contains("doc-20"));
		// the document is not in the archive store
		assertTrue(page, page.contains("document not found"));

		// The same record, now found through its document id.
		page = request("/searchDocId.do", "docid=doc-20", cookie);
		assertTrue(page, page.contains("<td>20</td>"));
	}
}
