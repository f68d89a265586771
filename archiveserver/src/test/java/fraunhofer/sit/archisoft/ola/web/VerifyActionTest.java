/*
 * Boots the archive server's ComponentConfigurator in a temporary directory from its shipped
 * configuration files, with the datasource replaced by an in-memory H2 database and a PKCS#12
 * keystore holding the ArsPackages key, then runs VerifyAction on packages signed with that key.
 * The helper verify feeds an upload through proxy-built session, request and FormFile objects and
 * returns the session attributes, from which the tests read the document and time-stamp tables.
 * boot has to run first, since it sets the static HibernateUtil configurations and the
 * configurator the action uses.
 */
package fraunhofer.sit.archisoft.ola.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import fraunhofer.sit.archisoft.ola.ARS;
import fraunhofer.sit.archisoft.ola.ArsPackages;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.persistence.HibernateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * VerifyAction on an uploaded ARS package with a signed document (run against the OLA jar, on a
 * ComponentConfigurator booted from the archive server's shipped files, in-memory database with
 * the seeded mapping of the role dms to ARS): it leaves the package and its document and archive
 * time-stamp tables in the session.
 */
public class VerifyActionTest {

	private static final String WEBAPP = "../webapps/archisoft/src/main/";

	private static final String CONF = WEBAPP + "resources/conf/archisoftserver/";

	private static ArsPackages keys;

	private static byte[] document;

	private static byte[] pkg;

	@BeforeClass
	public static void boot() throws Exception {
		// with CATALINA_HOME set, initComponents asks for the licence type, which needs a ticket
		assumeTrue(System.getenv("CATALINA_HOME") == null);
		// The same INIT extraction as in DatabaseAccessARSTest, so this database is seeded with
		// the mapping of role dms to ARS.
		String context = new String(Files.readAllBytes(new File(WEBAPP + "webapp/META-INF/context.xml").toPath()),
				StandardCharsets.UTF_8);
		Matcher init = Pattern.compile(";INIT=([^\"]*)\"").matcher(context);
		init.find();
		String cfg = new String(Files.readAllBytes(new File(CONF + "hibernate.cfg.xml").toPath()), StandardCharsets.UTF_8);
		// Replaces the datasource property with a direct H2 URL; quoteReplacement keeps any $ or
		// backslash in the INIT text from being read as a group reference.
		cfg = cfg.replaceFirst("<property name=\"connection.datasource\">[^<]*</property>", Matcher.quoteReplacement(
				"<property name=\"connection.url\">jdbc:h2:mem:verify;DB_CLOSE_DELAY=-1;INIT=" + init.group(1) + "</property>"));
		File dir = Files.createTempDirectory("archisoftserver").toFile();
		File cfgFile = write(new File(dir, "hibernate.cfg.xml"), cfg);
		HibernateUtil.setConfigurationFile(cfgFile);
		// The certificate-validation library has its own HibernateUtil; both get the same file, so
		// both use the in-memory database named verify.
		fraunhofer.sit.certvalidation.util.HibernateUtil.setConfigurationFile(cfgFile);

		keys = new ArsPackages();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		// Alias and password archisoftserver have to match the sslClientAuth.properties written
		// below.
		ks.setKeyEntry("archisoftserver", keys.keyPair.getPrivate(), "archisoftserver".toCharArray(),
				new Certificate[] { keys.certificate });
		OutputStream out = new FileOutputStream(new File(dir, "archisoftserver.p12"));
		ks.store(out, "archisoftserver".toCharArray());
		out.close();
		InputStream policy = VerifyActionTest.class.getResourceAsStream("/dssc/policy.dssc.xml");
		Files.copy(policy, new File(dir, "policy.dssc.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		policy.close();
		String config = new String(Files.readAllBytes(new File(CONF + "config.xml").toPath()), StandardCharsets.UTF_8);
		// Points the shipped configuration's directory prefix at the temporary directory, so the
		// paths it names resolve to the files written here.
		File configFile = write(new File(dir, "config.xml"), config.replace(
				"${catalina.base}/webapps/archisoft/WEB-INF/classes/conf/archisoftserver/", dir.getAbsolutePath() + "/"));
		File sslProps = write(new File(dir, "sslClientAuth.properties"), "keystoreFilename=" + dir.getAbsolutePath()
				+ "/archisoftserver.p12\nkeystorePassword=archisoftserver\nkeystoreType=PKCS12\n");
		// Called only after every file it is given has been written into dir.
		ComponentConfigurator.getInstance(configFile, new File(CONF + "algorithmConfig.xml"), sslProps,
				new ArrayList<File>(), null);

		document = "contract text".getBytes("UTF-8");
		byte[] signature = keys.sign(document);
		byte[] cert = keys.certificate.getEncoded();
		// The same two passes as in ARSTest: the first package, with a one-byte time stamp, only
		// yields ARS's hashed form, which the real token then covers so that the archive time
		// stamp verifies.
		ARS ars = new ARS();
		ars.setArchiveObject(ArsPackages.make(document, signature, cert, new byte[] { 0 }), false);
		pkg = ArsPackages.make(document, signature, cert, keys.timestamp(ars.prepareForHashing(1)));
	}

	@Test
	public void uploadedPackageVerified() throws Exception {
		// The uploaded bytes are stored in the session unchanged under ARCHIVE_OBJECT.
		Map<String, Object> session = verify(pkg);
		assertArrayEquals(pkg, (byte[]) session.get(VerifyAction.ARCHIVE_OBJECT));

		@SuppressWarnings("unchecked")
		List<VerifyAction.DocumentTable> docs = (List<VerifyAction.DocumentTable>) session.get(VerifyAction.OLA_DOCUMENT_TABLE);
		// One row for the document and one for its single signature.
		assertEquals(2, docs.size());
		// the document (detached signature: no result of its own), then its signature
		assertEquals("contract.txt", docs.get(0).getName());
		assertEquals(Integer.valueOf(document.length), docs.get(0).getSize());
		assertEquals(Integer.valueOf(0), docs.get(0).getContentNumber());
		// A null signature number marks a document row; a signature row carries its content number
		// and the index of its signature in that content.
		assertNull(docs.get(0).getSignatureNumber());
		assertEquals("contract.txt_sig0.p7", docs.get(1).getName());
		assertEquals(Integer.valueOf(0), docs.get(1).getContentNumber());
		assertEquals(Integer.valueOf(0), docs.get(1).getSignatureNumber());
		// getIsInteger holds the signature result as a string, true here because the document is
		// unchanged.
		assertEquals("true", docs.get(1).getIsInteger());

		@SuppressWarnings("unchecked")
		List<VerifyAction.TimestampTable> tsps = (List<VerifyAction.TimestampTable>) session.get(VerifyAction.OLA_ARCHIVE_TIMESTAMP_TABLE);
		assertEquals(1, tsps.size());
		// The archive time stamp was made over the package as built here, so its integrity check
		// passes.
		assertTrue(tsps.get(0).getTspIntegrity());
	}

	@Test
	public void alteredDocumentFailsSignatureAndTimestamp() throws Exception {
		// Swaps the base64 of the document in the XML for that of the altered text; both texts are
		// 13 bytes, so their base64 forms have the same length and nothing else in the package
		// moves.
		String b64 = new String(org.bouncycastle.util.encoders.Base64.encode(document), "UTF-8");
		String altered = new String(org.bouncycastle.util.encoders.Base64.encode("contract TEXT".getBytes("UTF-8")), "UTF-8");
		Map<String, Object> session = verify(new String(pkg, "UTF-8").replace(b64, altered).getBytes("UTF-8"));

		@SuppressWarnings("unchecked")
		List<VerifyAction.DocumentTable> docs = (List<VerifyAction.DocumentTable>) session.get(VerifyAction.OLA_DOCUMENT_TABLE);
		// The detached signature no longer matches the document bytes, and the hashed form under
		// the time stamp changes with them, so both checks report failure.
		assertEquals("false", docs.get(1).getIsInteger());
		@SuppressWarnings("unchecked")
		List<VerifyAction.TimestampTable> tsps = (List<VerifyAction.TimestampTable>) session.get(VerifyAction.OLA_ARCHIVE_TIMESTAMP_TABLE);
		assertFalse(tsps.get(0).getTspIntegrity());
	}

	/** Runs VerifyAction for a logged-in user of the role dms who uploads the package. */
	private static Map<String, Object> verify(final byte[] upload) throws Exception {
		// The attributes the action reads: the logged-in user, the current role dms and the Struts
		// locale.
		final Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("USER_KEY", "user");
		attributes.put("USER_CURRENT_ROLE", "dms");
		attributes.put("org.apache.struts.action.LOCALE", Locale.ENGLISH);
		// Only getAttribute, setAttribute and removeAttribute act on the map; any other session
		// method returns null.
		final HttpSession session = proxy(HttpSession.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("getAttribute")) {
					return attributes.get(a[0]);
				} else if (m.getName().equals("setAttribute")) {
					attributes.put((String) a[0], a[1]);
				} else if (m.getName().equals("removeAttribute")) {
					attributes.remove(a[0]);
				}
				return null;
			}
		});
		HttpServletRequest req = proxy(HttpServletRequest.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				// The request answers only getSession, with the proxy session; every other call
				// returns null.
				return m.getName().equals("getSession") ? session : null;
			}
		});
		VerifyForm form = new VerifyForm();
		// The uploaded file answers getFileData and getFileSize from upload and returns null for
		// anything else.
		form.setArchiveObject(proxy(FormFile.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("getFileData")) {
					return upload;
				}
				return m.getName().equals("getFileSize") ? Integer.valueOf(upload.length) : null;
			}
		}));
		// A mapping with the input page and the ola_showER forward; the assertion below expects
		// the action to choose that forward.
		ActionMapping mapping = new ActionMapping();
		mapping.setInput("/jsp/ola/verifyOla.jsp");
		mapping.addForwardConfig(new ActionForward("ola_showER", "/jsp/ola/showOlaER.jsp", false));
		// No response object is passed to the action.
		ActionForward forward = new VerifyAction().execute(mapping, form, req, null);
		assertEquals("ola_showER", forward.getName());
		return attributes;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/**
	 * Writes content as UTF-8, replacing any existing file, and returns f so the call can feed the
	 * next step directly.
	 */
	private static File write(File f, String content) throws Exception {
		OutputStream out = new FileOutputStream(f);
		out.write(content.getBytes(StandardCharsets.UTF_8));
		out.close();
		return f;
	}
}
