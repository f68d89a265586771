/*
 * Boots an embedded Tomcat over the exploded webapp with a plain HTTP connector and an HTTPS
 * connector, both on free ports, and seeds an administrator through the webapp's own persistence
 * class. It then drives the admin pages with HttpURLConnection. Calls into the webapp go through
 * inWebapp, call and load, which reach classes by reflection in the webapp's class loader. One
 * static session cookie is shared by all tests: login clears it and open stores each new
 * JSESSIONID. The two configuration files the tests marshal into are overwritten with the shipped
 * contents before start and after stop.
 */
package fraunhofer.sit.archisoft.server.web.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static fraunhofer.sit.archisoft.server.ArchiveServerTomcat.deleteTree;

import fraunhofer.sit.archisoft.server.ArchiveServerTomcat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.Date;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.catalina.connector.Connector;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin tool as Tomcat 9 runs it: the exploded archive server webapp (target/tomcat/webapps/archisoft,
 * web.xml as shipped: ActionServlet with WEB-INF/struts-config-admin.xml, the admin AuthenticationFilter)
 * boots through DMSPluginServlet; a browser-like client logs in as an administrator and reads the pages.
 * No licence ticket exists: the actions behind BaseAction.checkTicket refuse, and the tests run the
 * store calls those actions make from just behind the check, then read the result on the pages that
 * check no ticket.
 */
public class AdminPagesTest {

	/**
	 * Created and started once in startTomcat, then stopped and destroyed in stopTomcat.
	 */
	private static Tomcat tomcat;
	/**
	 * The webapp context; its loader's class loader is the one inWebapp, call and load resolve
	 * classes in.
	 */
	private static Context archisoft;
	/**
	 * Bound to port 0, so its real port is read from getLocalPort only after tomcat.start.
	 */
	private static Connector https;
	/**
	 * Generated in startTomcat; the same certificate is the only entry of the server's truststore
	 * and is what the client-certificate test presents.
	 */
	private static KeyPair clientKey;
	private static X509Certificate clientCert;
	/**
	 * Filled only after start, because the HTTP connector's port is unknown until then.
	 */
	private static String base;
	/**
	 * A random eight-character suffix from a UUID gives a new administrator name on each run; the
	 * password is a whole random UUID.
	 */
	private static String adminName;
	private static String adminPassword;
	/**
	 * Holds only the "JSESSIONID=value" pair without attributes; null means the next request is
	 * sent without a session.
	 */
	private static String cookie;
	/** the configuration files the tests rewrite (as the actions behind the check do), shipped contents written before and after */
	private static File[] configFiles;
	/**
	 * Indexed in parallel with configFiles: entry i is written to configFiles[i].
	 */
	private static byte[][] configContents;
	/** Trusts any server certificate: the test's HTTPS connector has a self-made one. */
	private static final TrustManager TRUST_ALL = new X509TrustManager() {
		// All three methods have empty bodies, so no chain is ever rejected and no issuer list is
		// offered.
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	};

	/**
	 * Order matters: the configuration is reset and both connectors are added before start, and
	 * the administrator is stored only after start, because the webapp's class loader exists only
	 * then.
	 */
	@BeforeClass
	public static void startTomcat() throws Exception {
		// Made absolute because it becomes Tomcat's base directory and the keystore paths handed
		// to the connector are absolute too.
		File catalinaBase = new File("target/tomcat").getAbsoluteFile();
		File webapp = new File(catalinaBase, "webapps/archisoft");
		// Clears the context's work directory so no compiled pages or data from an earlier run are
		// reused.
		deleteTree(new File(catalinaBase, "work/archisoft").toPath());
		// the shipped configuration (other tests of this module leave theirs in the webapp)
		configFiles = new File[] { new File(webapp, "WEB-INF/classes/conf/archisoftserver/config.xml"),
				new File(webapp, "WEB-INF/classes/conf/archisoftserver/algorithmConfig.xml") };
		// The build output under target/classes supplies the shipped copies; the webapp copies are
		// overwritten from them before Tomcat reads them.
		configContents = new byte[][] { Files.readAllBytes(new File("target/classes/conf/archisoftserver/config.xml").toPath()),
				Files.readAllBytes(new File("target/classes/conf/archisoftserver/algorithmConfig.xml").toPath()) };
		for (int i = 0; i < configFiles.length; i++)
			Files.write(configFiles[i].toPath(), configContents[i]);
		tomcat = new Tomcat();
		tomcat.setBaseDir(catalinaBase.getPath());
		// Port 0 lets the operating system choose a free port.
		tomcat.setPort(0);
		// In Tomcat 9, getConnector creates the default HTTP connector on the port just set;
		// without this call no plain HTTP connector would exist for base.
		tomcat.getConnector();
		tomcat.enableNaming();
		// HTTPS with an optional client certificate
		KeyPair serverKey = keyPair();
		KeyStore serverStore = KeyStore.getInstance("PKCS12");
		serverStore.load(null, null);
		// A chain of one self-signed certificate with serial 1 for CN=localhost; the clients never
		// check it, because they use TRUST_ALL and a hostname verifier that accepts any host.
		serverStore.setKeyEntry("server", serverKey.getPrivate(), "changeit".toCharArray(),
				new X509Certificate[] { selfSigned("CN=localhost", serverKey, 1) });
		File serverStoreFile = new File("target/admin-test-server.p12").getAbsoluteFile();
		OutputStream ksOut = Files.newOutputStream(serverStoreFile.toPath());
		serverStore.store(ksOut, "changeit".toCharArray());
		ksOut.close();
		// A second connector on its own free port, with TLS turned on through the SSLEnabled
		// property.
		https = new Connector();
		https.setPort(0);
		https.setSecure(true);
		https.setScheme("https");
		https.setProperty("SSLEnabled", "true");
		SSLHostConfig ssl = new SSLHostConfig();
		// the administrator's client certificate is the one CA the server asks for
		clientKey = keyPair();
		clientCert = selfSigned("CN=Certificate Admin, O=Security, C=DE", clientKey, 815);
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		trustStore.load(null, null);
		trustStore.setCertificateEntry("admin", clientCert);
		File trustStoreFile = new File("target/admin-test-trust.p12").getAbsoluteFile();
		OutputStream tsOut = Files.newOutputStream(trustStoreFile.toPath());
		trustStore.store(tsOut, "changeit".toCharArray());
		tsOut.close();
		// With optional verification the server asks for a client certificate but completes the
		// handshake without one, so the remember-me test can connect without any key material.
		ssl.setCertificateVerification("optional");
		ssl.setTruststoreFile(trustStoreFile.getPath());
		ssl.setTruststorePassword("changeit");
		ssl.setTruststoreType("PKCS12");
		// The RSA type matches the keys made by keyPair.
		SSLHostConfigCertificate sslCert = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.RSA);
		sslCert.setCertificateKeystoreFile(serverStoreFile.getPath());
		sslCert.setCertificateKeystorePassword("changeit");
		sslCert.setCertificateKeystoreType("PKCS12");
		ssl.addCertificate(sslCert);
		https.addSslHostConfig(ssl);
		// Added to the service before start so it starts together with the HTTP connector.
		tomcat.getService().addConnector(https);
		archisoft = tomcat.addWebapp("/archisoft", webapp.getPath());
		((StandardJarScanner) archisoft.getJarScanner()).setScanClassPath(false);
		tomcat.start();
		base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/archisoft";

		// an administrator as CreateRoleAction and CreateUserAction make one (behind their licence
		// check): a role with the permission adminTool, a user with that role and a hashed password
		adminName = "admin-" + UUID.randomUUID().toString().substring(0, 8);
		adminPassword = UUID.randomUUID().toString();
		// The same sequence as the actions use: begin, create the role, grant adminTool, read the
		// role back into the set, hash the password with DrugStore.hashPassword, store the user,
		// commit, close the session.
		db("beginTransaction");
		db("setRole", adminName);
		db("addPermission2Role", adminName, "adminTool");
		HashSet<Object> roles = new HashSet<Object>(Collections.singleton(db("getRoleByName", adminName)));
		String hash = (String) inWebapp("util.DrugStore", "hashPassword", adminPassword);
		// The hash goes in the third argument and null in the fourth, the slot where
		// clientCertificateOfAnAdministratorLogsIn passes a stored certificate.
		db("setUser", adminName, roles, hash, null, "admin@localhost", "Ada", "Admin", null, null);
		db("commitTransaction");
		db("closeSession");
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		tomcat.stop();
		tomcat.destroy();
		// Written again after Tomcat is destroyed, so the marshalled changes of the tests do not
		// stay in the webapp.
		for (int i = 0; i < configFiles.length; i++)
			Files.write(configFiles[i].toPath(), configContents[i]);
		ArchiveServerTomcat.dropWebappProviders();
	}

	// ---- helpers ----

	private static Object db(String method, Object... args) throws Exception {
		return inWebapp("server.persistence.DatabaseAccess", method, args);
	}

	/** Calls a static method of the archive server in the webapp's class loader. */
	static Object inWebapp(String cls, String method, Object... args) throws Exception {
		// The class name is relative to the fraunhofer.sit.archisoft package, so "util.DrugStore"
		// loads fraunhofer.sit.archisoft.util.DrugStore.
		return call(archisoft.getLoader().getClassLoader().loadClass("fraunhofer.sit.archisoft." + cls), null, method, args);
	}

	/**
	 * A null target calls a static method; otherwise the method runs on target, and cls must be
	 * the target's class or a supertype.
	 */
	static Object call(Class<?> cls, Object target, String method, Object... args) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		// The webapp's loader becomes the context loader for the call, so webapp code that loads
		// through it finds the webapp's classes; the finally block puts the old loader back even
		// when the call throws.
		t.setContextClassLoader(archisoft.getLoader().getClassLoader());
		try {
			// The first public method whose name matches and whose parameters fit is invoked;
			// getMethods returns methods in no set order, so two overloads that both fit may be
			// chosen either way.
			for (Method m : cls.getMethods()) {
				if (m.getName().equals(method) && fits(m.getParameterTypes(), args)) {
					return m.invoke(target, args);
				}
			}
			throw new NoSuchMethodException(cls.getName() + "." + method);
		} finally {
			t.setContextClassLoader(old);
		}
	}

	/**
	 * Arity must match exactly; a null argument fits any non-primitive parameter, and a boxed
	 * argument fits a primitive parameter through its wrapper. Example: replaceLDAPService(null,
	 * host, 389, base, true) fits (Object, String, int, String, boolean), because 389 is an
	 * Integer and true a Boolean.
	 */
	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null ? types[i].isPrimitive()
					: !(types[i].isPrimitive() ? MethodTypeBox.box(types[i]) : types[i]).isInstance(args[i]))
				return false;
		}
		return true;
	}

	/** The wrapper class of a primitive type. */
	private static class MethodTypeBox {
		static Class<?> box(Class<?> primitive) {
			// Wraps the primitive as the return type of a MethodType, so int.class yields
			// Integer.class.
			return java.lang.invoke.MethodType.methodType(primitive).wrap().returnType();
		}
	}

	/**
	 * Takes a fully qualified name, unlike inWebapp, and leaves the context class loader
	 * unchanged.
	 */
	static Class<?> load(String cls) throws ClassNotFoundException {
		return archisoft.getLoader().getClassLoader().loadClass(cls);
	}

	/** GET (post == null) or POST (form-encoded) with the session cookie; follows no redirect. */
	private static HttpURLConnection open(String path, String post) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so the login guard's 302 and its Location header stay
		// visible to the test.
		con.setInstanceFollowRedirects(false);
		if (cookie != null)
			con.setRequestProperty("Cookie", cookie);
		if (post != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(post.getBytes("UTF-8"));
			out.close();
		}
		// getHeaderFields sends the request and reads the response headers; each JSESSIONID
		// Set-Cookie replaces the stored cookie, cut at the first ';', so "JSESSIONID=A1;
		// Path=/archisoft; HttpOnly" becomes "JSESSIONID=A1".
		List<String> setCookies = con.getHeaderFields().get("Set-Cookie");
		for (int i = 0; setCookies != null && i < setCookies.size(); i++) {
			if (setCookies.get(i).startsWith("JSESSIONID"))
				cookie = setCookies.get(i).split(";")[0];
		}
		return con;
	}

	private static String page(String path, String post) throws IOException {
		HttpURLConnection con = open(path, post);
		int status = con.getResponseCode();
		// Status 400 or above makes getInputStream throw, so the error stream is read instead; it
		// may be null, which the read loop checks for.
		InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; in != null && (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		String body = out.toString("UTF-8");
		// Every page read through page must answer 200 and contain no "Exception"; the body is put
		// into the failure message.
		assertEquals(path + ": " + body, 200, status);
		assertFalse(path + ": " + body, body.contains("Exception"));
		return body;
	}

	private static String get(String path) throws IOException {
		return page(path, null);
	}

	private static void login() throws IOException {
		// Clearing the cookie makes the login start a new session, whose JSESSIONID open then
		// stores.
		cookie = null;
		String start = page("/adminLogin.do", "username=" + URLEncoder.encode(adminName, "UTF-8") + "&password="
				+ URLEncoder.encode(adminPassword, "UTF-8"));
		assertTrue(start, start.contains("Logged in as " + adminName));
	}

	static KeyPair keyPair() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		// 2048-bit RSA keys serve both the server's TLS key and the test certificates.
		kpg.initialize(2048);
		return kpg.generateKeyPair();
	}

	static X509Certificate selfSigned(String dn, KeyPair kp, long serial) throws Exception {
		X500Name name = new X500Name(dn);
		Date now = new Date();
		// Issuer and subject are the same name, the certificate is valid from now for 86400000 ms
		// (24 hours), and it is signed with the pair's own private key.
		byte[] der = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(serial), now, new Date(now.getTime() + 86400000L),
				name, kp.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
		// The encoded form is parsed again through the JDK CertificateFactory, so callers get a
		// platform X509Certificate.
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	// ---- login, guard, licence ----

	@Test
	public void loginGuardsThePagesAndTheLicenceCheckRefuses() throws Exception {
		// Without a session the guard answers the config page with a 302 to the login page.
		cookie = null;
		HttpURLConnection con = open("/prefillConfig.do", null);
		assertEquals(302, con.getResponseCode());
		assertTrue(con.getHeaderField("Location"), con.getHeaderField("Location").endsWith("/archisoft/jsp/adminNoAuth/login.jsp"));
		String wrong = page("/adminLogin.do", "username=" + adminName + "&password=wrong");
		assertTrue(wrong, wrong.contains("The password is wrong."));
		// a user without adminTool (the DMS user of the seed data) is refused
		String noAdmin = page("/adminLogin.do", "username=Archiveserver&password=archiveserver");
		assertTrue(noAdmin, noAdmin.contains("You are not allowed to use the admin tool."));

		login();
		// A logged-in administrator reaches the action, and it stops at the licence check.
		String refused = page("/config.do", "taAuthority=x");
		assertTrue(refused, refused.contains("No valid licence was found."));
		String logout = page("/adminLogout.do", null);
		assertTrue(logout, logout.contains("action=\"/archisoft/adminLogin.do\""));
	}

	/** Remember me over HTTPS: the password cookie goes back over HTTPS only and scripts of the page cannot read it. */
	@Test
	public void rememberMePasswordCookieIsSecureAndHttpOnly() throws Exception {
		SSLContext tls = SSLContext.getInstance("TLS");
		// No key managers are given, so no client certificate is sent; the connector's optional
		// verification lets the handshake go on.
		tls.init(null, new TrustManager[] { TRUST_ALL }, null);
		HttpsURLConnection con = (HttpsURLConnection) new URL("https://localhost:" + https.getLocalPort()
				+ "/archisoft/adminLogin.do").openConnection();
		con.setSSLSocketFactory(tls.getSocketFactory());
		con.setHostnameVerifier((host, session) -> true);
		con.setInstanceFollowRedirects(false);
		con.setDoOutput(true);
		con.getOutputStream().write(("username=" + URLEncoder.encode(adminName, "UTF-8") + "&password="
				+ URLEncoder.encode(adminPassword, "UTF-8") + "&rememberMe=true").getBytes("UTF-8"));
		assertEquals(200, con.getResponseCode());
		String passwordCookie = null;
		// If several cookies start with the name, the last one wins.
		for (String c : con.getHeaderFields().get("Set-Cookie")) {
			if (c.startsWith("ArchiSoftAdminPassword="))
				passwordCookie = c;
		}
		assertTrue(passwordCookie, passwordCookie.contains("Secure") && passwordCookie.contains("HttpOnly"));
	}

	// ---- server configuration, performance, trigger ----

	@Test
	public void configurationPagesShowTheServersSettings() throws Exception {
		login();
		String config = get("/prefillConfig.do");
		// These values come from the shipped config.xml that startTomcat wrote back into the
		// webapp.
		assertTrue(config, config.contains("name=\"taAuthority\" value=\"Archive Server\""));
		assertTrue(config, config.contains("name=\"dmsPath\" value=\"/dms/ArchiveServlet\""));
		assertTrue(config, config.contains("name=\"value(tspname0)\" value=\"Time-stamp server\""));
		assertTrue(config, config.contains("/tspserver/tsp"));
		String performance = get("/prefillPerformance.do");
		assertTrue(performance, performance.contains("name=\"maxPoolSize\" value=\"50\""));
		String refused = page("/performance.do", "maxPoolSize=60&corePoolSize=10");
		assertTrue(refused, refused.contains("No valid licence was found."));
		refused = page("/trigger.do", "triggerType=0&intervalHours=2");
		assertTrue(refused, refused.contains("No valid licence was found."));

		Object cc = inWebapp("server.ComponentConfigurator", "getInstance");
		// PerformanceOptimizationAction behind the check: the thread pool size in the configuration
		Object server = call(cc.getClass(), cc, "getArchiSoftServer");
		Object optimization = call(server.getClass(), server, "getPerformanceOptimization");
		Object pool = call(optimization.getClass(), optimization, "getThreadPool");
		// The setter takes a BigInteger, which fits passes as an instance of the parameter type.
		call(pool.getClass(), pool, "setMaxPoolSize", BigInteger.valueOf(60));
		// After marshal the prefill page shows 60, the value the refused POST asked for.
		call(cc.getClass(), cc, "marshal");
		performance = get("/prefillPerformance.do");
		assertTrue(performance, performance.contains("name=\"maxPoolSize\" value=\"60\""));

		// TriggerAction behind the check: a new simple trigger (offset 5 min, interval 2 h 30 min)
		call(cc.getClass(), cc, "setSimpleTrigger4TriggerActivity", BigInteger.valueOf(300000L), BigInteger.valueOf(9000000L));
		String trigger = get("/prefillTrigger.do");
		assertTrue(trigger, trigger.contains("name=\"intervalHours\" size=\"3\" value=\"2\""));
		assertTrue(trigger, trigger.contains("name=\"intervalMinutes\" size=\"3\" value=\"30\""));
		assertTrue(trigger, trigger.contains("name=\"offsetMinutes\" size=\"3\" value=\"5\""));
		// (?s) lets . match line breaks, so the date pattern is searched across the whole page.
		assertTrue(trigger, trigger.matches("(?s).*Next run: \\d{4}-\\d\\d-\\d\\d, .*"));
	}

	// ---- algorithm configuration ----

	@Test
	public void algorithmPagesShowTheConfigurationAndAStoredChange() throws Exception {
		login();
		String table = get("/selectAlgorithmType.do?algorithmType=hashalgorithm");
		assertTrue(table, table.contains("SHA-256"));
		assertTrue(table, table.contains("2.16.840.1.101.3.4.2.1"));
		String refused = page("/algorithm.do", "algorithmID=h3&algorithmType=hashalgorithm&name=SHA-256");
		assertTrue(refused, refused.contains("No valid licence was found."));

		// AlgorithmAction behind the check: changes the provider's algorithm and writes the file
		Object cc = inWebapp("server.ComponentConfigurator", "getInstance");
		Object acp = call(cc.getClass(), cc, "getAlgorithmConfigurationProvider");
		Object sha256 = null;
		// Keeps the hash algorithm whose id is h3, the id the refused POST and the show page use
		// for SHA-256.
		for (Object alg : (List<?>) call(acp.getClass(), acp, "getAllHashalgorithms")) {
			if (call(alg.getClass(), alg, "getId").equals("h3"))
				sha256 = alg;
		}
		call(sha256.getClass(), sha256, "setDescription", "SHA-256 changed by the admin test");
		Object factory = call(cc.getClass(), cc, "getAlgorithmConfigurationFactory");
		// The factory's marshall writes algorithmConfig.xml, which the next line reads back;
		// stopTomcat overwrites it with the shipped copy.
		call(factory.getClass(), factory, "marshall");
		File file = new File("target/tomcat/webapps/archisoft/WEB-INF/classes/conf/archisoftserver/algorithmConfig.xml");
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("SHA-256 changed by the admin test"));

		String alg = get("/showAlgorithm.do?algorithm=h3&type=hashalgorithm");
		assertTrue(alg, alg.contains("name=\"description\" value=\"SHA-256 changed by the admin test\""));
		assertTrue(alg, alg.contains("name=\"value(oid0)\" value=\"2.16.840.1.101.3.4.2.1\""));
		assertTrue(alg, alg.contains("name=\"value(identifier0)\" value=\"SHA-256\""));
	}

	// ---- DSSC policy ----

	@Test
	public void dsscPagesShowThePolicyInUseAlsoAfterAnImport() throws Exception {
		login();
		String policy = get("/showDsscPolicy.do");
		assertTrue(policy, policy.contains("Default algorithm suitability policy"));
		assertTrue(policy, policy.contains("2.16.840.1.101.3.4.2.1"));
		String evaluation = get("/showEvaluation.do?id=0");
		assertTrue(evaluation, evaluation.contains("<th>Start</th>"));

		// ImportAction behind the check: validates the uploaded policy, writes it beside the
		// configuration and names it in the configuration
		File conf = new File("target/tomcat/webapps/archisoft/WEB-INF/classes/conf").getAbsoluteFile();
		byte[] upload = Files.readAllBytes(new File(conf, "archisoftserver/policy.dssc.xml").toPath());
		// XmlValidator is looked up in the webapp's loader; the finally block sets the context
		// loader to the test class's loader, not to whatever was there before.
		Thread.currentThread().setContextClassLoader(archisoft.getLoader().getClassLoader());
		try {
			// Constructing the validator over the upload, with false as second argument, is the
			// validation step; if it throws, the reflective call fails the test.
			load("fraunhofer.sit.dssc.XmlValidator").getConstructor(InputStream.class, boolean.class)
					.newInstance(new java.io.ByteArrayInputStream(upload), false);
		} finally {
			Thread.currentThread().setContextClassLoader(AdminPagesTest.class.getClassLoader());
		}
		File imported = new File(conf, "imported.dssc.xml");
		Files.write(imported.toPath(), upload);
		Object cc = inWebapp("server.ComponentConfigurator", "getInstance");
		Object server = call(cc.getClass(), cc, "getArchiSoftServer");
		Object basics = call(server.getClass(), server, "getBasics");
		Object file = call(basics.getClass(), basics, "getDSSCPolicyFile");
		// The old file name is kept so the finally block can restore it, marshal again and delete
		// the copy, leaving the shipped policy in use for later tests.
		String oldValue = (String) call(file.getClass(), file, "getValue");
		try {
			call(file.getClass(), file, "setValue", imported.getPath());
			call(cc.getClass(), cc, "marshal");
			String config = new String(Files.readAllBytes(new File(conf, "archisoftserver/config.xml").toPath()), "UTF-8");
			assertTrue(config, config.contains("imported.dssc.xml"));
			String shown = get("/showDsscPolicy.do");
			// The imported file is a byte copy of the shipped policy, so the page shows the same
			// title after the switch.
			assertTrue(shown, shown.contains("Default algorithm suitability policy"));
		} finally {
			call(file.getClass(), file, "setValue", oldValue);
			call(cc.getClass(), cc, "marshal");
			imported.delete();
		}
		String refused = page("/uploadPolicies.do", "datatype=0");
		assertTrue(refused, refused.contains("No valid licence was found."));
	}

	// ---- manual jobs ----

	@Test
	public void manualJobPagesShowTheArchiveState() throws Exception {
		login();
		String renew = get("/prefillManual.do");
		assertTrue(renew, renew.contains("Redundancy 0"));
		String redundancy = get("/prefillRedundancy.do");
		assertTrue(redundancy, redundancy.contains("action=\"/archisoft/buildRedundancy.do\""));
		String init = get("/prefillInitTsp.do");
		assertTrue(init, init.contains("Documents without an initial time stamp: 0"));
		// An empty form body still makes this a POST through page.
		String refused = page("/initialTimestamp.do", "");
		assertTrue(refused, refused.contains("No valid licence was found."));
		refused = page("/searchExpiredERecords.do", "days=30");
		assertTrue(refused, refused.contains("No valid licence was found."));
	}

	// ---- PKI ----

	@Test
	public void pkiPagesShowStoredServicesAndTrustAnchors() throws Exception {
		login();
		// LDAPServiceAction and OCSPServiceAction behind the check
		Object services = archisoft.getLoader().getClassLoader()
				.loadClass("fraunhofer.sit.certvalidation.config.storage.PKIServiceStorageDB").newInstance();
		// The null first argument fits any reference parameter, and 389 and true fit int and
		// boolean parameters through their wrappers.
		call(services.getClass(), services, "replaceLDAPService", null, "ldap.test.localhost", 389, "o=Test", true);
		String pki = get("/prefillPKIServices.do");
		assertTrue(pki, pki.contains("ldap.test.localhost"));
		assertTrue(pki, pki.contains("o=Test"));
		String refused = page("/editLDAPService.do", "host=x&port=1");
		assertTrue(refused, refused.contains("No valid licence was found."));

		// TrustPointAction behind the check: stores the certificate, then the trust point
		X509Certificate cert = selfSigned("CN=Admin Test Root, O=Security, C=DE", keyPair(), 4711);
		String core = "fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore";
		call(load(core), null, "beginTransaction");
		Object certStore = load("fraunhofer.sit.certvalidation.core.storage.CertificateStorageDB").newInstance();
		call(certStore.getClass(), certStore, "addCertificate", cert, null);
		// The certificate is looked up by canonicalized issuer name plus serial number, as in the
		// action.
		String issuer = (String) call(load("fraunhofer.sit.certvalidation.util.Util"), null, "canonicalizeDName",
				cert.getIssuerDN().getName(), false);
		// addCertificate commits and closes the session the action began, so the stored certificate
		// (its key a Blob) is read back outside a transaction, as in the action
		Object stored = call(load(core), null, "getCertificate", issuer, cert.getSerialNumber());
		call(load(core), null, "commitTransaction");
		Object policies = load("fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB").newInstance();
		assertEquals(Boolean.TRUE, call(policies.getClass(), policies, "replaceTrustPoint", null, null, null, stored, 1, 2, 3, 4));

		String table = get("/prefillTrustPointTable.do");
		assertTrue(table, table.contains("CN=Admin Test Root"));
		assertTrue(table, table.contains("explicit policy 1<br>inhibit policy mapping 2<br>path length 3<br>inhibit any policy 4"));
		// The subject filter is lower case, and the page is compared in lower case too.
		String certificates = get("/prefillCertificateTable.do?subject=test%20root");
		assertTrue(certificates, certificates.toLowerCase().contains("cn=admin test root"));
		assertTrue(certificates, certificates.contains("type=\"radio\" name=\"certid\""));
		// EditNameConstraintsAction behind the check: a new permitted name constraint
		assertEquals(Boolean.TRUE, call(policies.getClass(), policies, "setNameConstraint", "dNSName", "test.localhost", true));
		String constraints = get("/prefillNameConstraints.do");
		assertTrue(constraints, constraints.contains("action=\"/archisoft/chooseNameConstraints.do\""));
		assertTrue(constraints, constraints.contains("test.localhost"));
		refused = page("/showTrustPoint.do", "tpid=1");
		assertTrue(refused, refused.contains("No valid licence was found."));
		refused = page("/showNameConstraints.do", "");
		assertTrue(refused, refused.contains("No valid licence was found."));
		refused = page("/showValidationPolicies.do", "");
		assertTrue(refused, refused.contains("No valid licence was found."));
	}

	// ---- users and roles ----

	@Test
	public void userPagesFindEditAndLoseAUser() throws Exception {
		login();
		// CreateUserAction behind the check: a user with the role the seed data gives the DMS user
		db("beginTransaction");
		HashSet<Object> roles = new HashSet<Object>(Collections.singleton(db("getRoleByName", "dms")));
		// setUser returns the new user's id, used below for the edit link and the delete.
		Long id = (Long) db("setUser", "clerk", roles, inWebapp("util.DrugStore", "hashPassword", "secret"), null,
				"clerk@localhost", "Carl", "Clerk", null, null);
		db("commitTransaction");
		db("closeSession");

		String found = page("/searchUser.do", "username=clerk");
		assertTrue(found, found.contains("clerk@localhost"));
		assertTrue(found, found.contains("dms"));
		assertTrue(found, found.contains("/archisoft/prefillEditUserForm.do?userID=" + id));
		String edit = get("/prefillEditUserForm.do?userID=" + id);
		assertTrue(edit, edit.contains("name=\"username\" value=\"clerk\""));
		assertTrue(edit, edit.contains("name=\"forename\" value=\"Carl\""));
		String create = get("/prefillCreateUserForm.do");
		assertTrue(create, create.contains("<option value=\"" + adminName + "\">"));
		String role = get("/prefillCreateRoleForm.do");
		assertTrue(role, role.contains("value=\"adminTool\""));
		String refused = page("/deleteUser.do", "userID=" + id);
		assertTrue(refused, refused.contains("No valid licence was found."));

		// DeleteUserAction behind the check
		db("beginTransaction");
		// The user is read by id and deleted inside one transaction; the search afterwards no
		// longer lists its e-mail address.
		db("deleteObject", db("getUserByID", id));
		db("commitTransaction");
		db("closeSession");
		String gone = page("/searchUser.do", "username=clerk");
		assertFalse(gone, gone.contains("clerk@localhost"));
	}

	@Test
	public void clientCertificateOfAnAdministratorLogsIn() throws Exception {
		// CreateUserAction behind the check: stores the certificate, reads it back, stores the user with it
		HashSet<Object> roles = new HashSet<Object>(Collections.singleton(db("getRoleByName", adminName)));
		db("beginTransaction");
		Object certStore = load("fraunhofer.sit.certvalidation.core.storage.CertificateStorageDB").newInstance();
		call(certStore.getClass(), certStore, "addCertificate", clientCert, null);
		String issuer = (String) call(load("fraunhofer.sit.certvalidation.util.Util"), null, "canonicalizeDName",
				clientCert.getIssuerDN().getName(), false);
		Object stored = call(load("fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore"), null,
				"getCertificate", issuer, clientCert.getSerialNumber());
		// No password hash, only the stored certificate, so this user can only be recognised by
		// the certificate.
		db("setUser", "certadmin", roles, null, stored, null, null, null, null, null);
		db("commitTransaction");
		db("closeSession");

		KeyStore clientStore = KeyStore.getInstance("PKCS12");
		clientStore.load(null, null);
		// An in-memory keystore holds the administrator's key and certificate so the key manager
		// presents them in the handshake.
		clientStore.setKeyEntry("client", clientKey.getPrivate(), "x".toCharArray(), new X509Certificate[] { clientCert });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(clientStore, "x".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// The certificate is the one entry in the server's truststore, so optional verification
		// accepts it.
		tls.init(kmf.getKeyManagers(), new TrustManager[] { TRUST_ALL }, null);
		HttpsURLConnection con = (HttpsURLConnection) new URL("https://localhost:" + https.getLocalPort()
				+ "/archisoft/prefillPerformance.do").openConnection();
		con.setSSLSocketFactory(tls.getSocketFactory());
		con.setHostnameVerifier((host, session) -> true);
		con.setInstanceFollowRedirects(false);
		// The request carries no session cookie and no login, so a 200 for a guarded page means
		// the certificate alone let the user in.
		assertEquals(200, con.getResponseCode());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = con.getInputStream();
		byte[] buf = new byte[8192];
		// Read until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		String page = out.toString("UTF-8");
		assertTrue(page, page.contains("name=\"maxPoolSize\""));
	}
}
