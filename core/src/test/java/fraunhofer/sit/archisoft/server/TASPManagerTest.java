/*
 * Boots one ComponentConfigurator for the whole class from the shipped config.xml and
 * algorithmConfig.xml. The Tomcat configuration path in config.xml is rewritten to a temporary
 * directory that holds a generated PKCS12 keystore and a copied DSSC policy, and Hibernate is
 * pointed at an in-memory H2 database through DatabaseAccessTest. boot seeds a policy and evidence
 * record 7 for role "dms" with document "doc-1", then keeps the TASPManager. Each test builds a
 * request through header, sends it to handleRequest and checks the status codes and payload. All
 * tests share the manager and the seeded database.
 */
package fraunhofer.sit.archisoft.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccessTest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.GetInfoRequest;
import fraunhofer.sit.archisoft.tasp.GetInfoResponse;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TASPManager of a ComponentConfigurator booted from the shipped configuration files (keystore and
 * DSSC policy put in place by the test, in-memory database) dispatches GetInfo and ERecordIDSearch
 * to the action classes the configuration names.
 */
public class TASPManagerTest {

	/**
	 * Relative to the working directory, so the tests expect to run from a directory beside
	 * webapps.
	 */
	private static final String CONF = "../webapps/archisoft/src/main/resources/conf/archisoftserver/";
	/**
	 * The literal prefix in config.xml that is replaced by the temporary directory; the
	 * replacement ends in "/" so the file names after it still form valid paths.
	 */
	private static final String CONF_IN_TOMCAT = "${catalina.base}/webapps/archisoft/WEB-INF/classes/conf/archisoftserver/";

	/**
	 * Set once in boot and shared by every test, which is why the tests only read the seeded data
	 * or reuse it.
	 */
	private static TASPManager manager;

	@BeforeClass
	public static void boot() throws Exception {
		// with CATALINA_HOME set, initComponents asks for the licence type, which needs a ticket
		assumeTrue(System.getenv("CATALINA_HOME") == null);
		// Must come before any DatabaseAccess call, so that HibernateUtil builds its sessions from
		// the in-memory configuration.
		DatabaseAccessTest.useInMemoryDatabase("TASPManagerTest");
		File dir = Files.createTempDirectory("archisoftserver").toFile();
		// The alias and password "archisoftserver" must match the values written to
		// sslClientAuth.properties below.
		writeKeystore(new File(dir, "archisoftserver.p12"), "archisoftserver");
		InputStream policy = TASPManagerTest.class.getResourceAsStream("/dssc/policy.dssc.xml");
		Files.copy(policy, new File(dir, "policy.dssc.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		policy.close();
		String config = new String(Files.readAllBytes(new File(CONF + "config.xml").toPath()), StandardCharsets.UTF_8);
		// Every occurrence of the Tomcat path is replaced, so each file config.xml names is looked
		// up in the temporary directory.
		File configFile = write(new File(dir, "config.xml"), config.replace(CONF_IN_TOMCAT, dir.getAbsolutePath() + "/"));
		File sslProps = write(new File(dir, "sslClientAuth.properties"), "keystoreFilename=" + dir.getAbsolutePath()
				+ "/archisoftserver.p12\nkeystorePassword=archisoftserver\nkeystoreType=PKCS12\n");

		DatabaseAccess.beginTransaction();
		// Dated one minute back so the policy is already in force; getInfo expects its OID
		// "1.2.3.4.5".
		DatabaseAccess.setPolicy(new Date(System.currentTimeMillis() - 60000), "1.2.3.4.5", null);
		// Evidence record 7 for role "dms"; both search tests expect it back as "7".
		DatabaseAccess.setEDoc(7L, 0, "dms", null, null, DatabaseAccess.getCurrentPolicy());
		// Links "doc-1" (hashed with SHA-256) to record 7, which is what the search by document ID
		// finds.
		DatabaseAccess.setDocEDoc("doc-1", DatabaseAccess.setAlgorithm(null, null, "2.16.840.1.101.3.4.2.1", null),
				DatabaseAccess.getERecordByID(7L, 0, "dms"), null, null);
		// Committed and closed here, so the sessions the manager opens later see the seeded rows.
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();

		// Without a licence ticket initComponents stops at its last step (TicketValidator.getLicenseType
		// for the volume watch); getInstance keeps the instance, whose TASPManager is set up by then.
		ComponentConfigurator cc = ComponentConfigurator.getInstance(configFile, new File(CONF + "algorithmConfig.xml"),
				sslProps, new ArrayList<File>(), null);
		// Taken from the kept instance even though initComponents stopped early, as the comment
		// above explains.
		manager = cc.getTASPManager();
	}

	@Test
	public void getInfoGoesToGetInfoAction() {
		GetInfoRequest req = header(new GetInfoRequest());
		GetInfoResponse resp = (GetInfoResponse) manager.handleRequest(req);
		assertEquals(Integer.valueOf(0), resp.getResponseStatus().getStatusCode());
		assertEquals("1.2.3.4.5", resp.getEvidencePolicy());
		// one current hash algorithm per time-stamp service, chosen at boot from the DSSC policy
		assertEquals(1, resp.getLstOidHashAlg().size());
		// Read from the database rather than written as a literal, because the algorithm is picked
		// at boot from the DSSC policy.
		Algorithm current = DatabaseAccess.getCurrentHashalgorithm(0);
		assertEquals(current.getOid(), resp.getLstOidHashAlg().get(0));
		assertEquals("Archive Server", resp.getTaAuthority());
		// The response must echo the nonce that header set, here {1, 2, 3}.
		assertArrayEquals(req.getNonce(), resp.getNonce());
	}

	@Test
	public void eRecordIDSearchGoesToERecordIdSearchAction() {
		ERecordIdSearchRequest req = header(new ERecordIdSearchRequest());
		// ERecordIDSearchCriteria is an inner class, so it is created through the request
		// instance.
		ERecordIdSearchRequest.ERecordIDSearchCriteria criteria = req.new ERecordIDSearchCriteria();
		criteria.setDocIDs(Arrays.asList("doc-1"));
		req.setESearchCriteria(criteria);
		ERecordIdSearchResponse resp = (ERecordIdSearchResponse) manager.handleRequest(req);
		assertEquals(Integer.valueOf(0), resp.getRespStatus().getStatusCode());
		assertEquals(Arrays.asList("7"), resp.getERecordIDs());

		// another role does not see the evidence record
		req.setRole("other");
		resp = (ERecordIdSearchResponse) manager.handleRequest(req);
		// Accepts either null or an empty list, since both mean that nothing is visible to the
		// other role.
		assertTrue(resp.getERecordIDs() == null || resp.getERecordIDs().isEmpty());
	}

	/** A search that fails (an evidence record id that is no number) ends its transaction and session. */
	@Test
	public void failedERecordIDSearchClosesItsSession() {
		ERecordIdSearchRequest req = header(new ERecordIdSearchRequest());
		ERecordIdSearchRequest.ERecordIDSearchCriteria criteria = req.new ERecordIDSearchCriteria();
		criteria.setERecordID("seven");
		req.setESearchCriteria(criteria);
		// Taken before the request, so the test can check afterwards that the failing search
		// closed this session.
		Session session = DatabaseAccess.getSession();
		ERecordIdSearchResponse resp = (ERecordIdSearchResponse) manager.handleRequest(req);
		// "seven" cannot be read as a number; the search answers with status 11 instead of
		// throwing.
		assertEquals(Integer.valueOf(11), resp.getRespStatus().getStatusCode());
		assertFalse(session.isOpen());

		// The same request with a numeric ID must succeed again, which shows that the failed
		// search left no broken session behind.
		criteria.setERecordID("7");
		resp = (ERecordIdSearchResponse) manager.handleRequest(req);
		assertEquals(Arrays.asList("7"), resp.getERecordIDs());
	}

	@Test
	public void requestWithoutRoleIsMalformed() {
		GetInfoRequest req = header(new GetInfoRequest());
		req.setRole(null);
		TASPResponse resp = manager.handleRequest(req);
		// The missing role is reported as general status 2 rather than as a status inside the
		// GetInfo payload.
		assertEquals(Integer.valueOf(2), resp.getGeneralStatus().getStatusCode());
	}

	/**
	 * Fills the fields every request carries and returns the same object typed as T, so callers
	 * keep the concrete request class.
	 */
	private static <T extends TASPRequest> T header(T req) {
		req.setVersion(Integer.valueOf(1));
		req.setProducedAt(new Date());
		req.setRole("dms");
		// Asks for an unsigned response.
		req.setSignResponse(Boolean.FALSE);
		req.setNonce(new byte[] { 1, 2, 3 });
		return req;
	}

	private static File write(File f, String content) throws Exception {
		OutputStream out = new FileOutputStream(f);
		out.write(content.getBytes(StandardCharsets.UTF_8));
		out.close();
		return f;
	}

	/**
	 * Creates a self-signed RSA 2048 certificate with serial 1, valid from now for 86400000 ms
	 * (one day), and stores it with its private key under the alias "archisoftserver". The same
	 * password protects both the key and the store.
	 */
	private static void writeKeystore(File f, String password) throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		X500Name name = new X500Name("CN=Archive Server Test");
		Date now = new Date();
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.ONE, now, new Date(now.getTime() + 86400000L), name, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// Loading with null parameters sets up an empty keystore, which must be done before any
		// entry can be set.
		ks.load(null, null);
		ks.setKeyEntry("archisoftserver", kp.getPrivate(), password.toCharArray(), new Certificate[] { cert });
		OutputStream out = new FileOutputStream(f);
		ks.store(out, password.toCharArray());
		out.close();
	}
}
