/*
 * Validates freshly generated certificates against a small live PKI. Class setup creates the
 * database, a root, an intermediate CA and an OCSP responder certificate, serves the CRLs of the
 * root and the CA from an in-process HTTP server, starts openssl ocsp for the CA, and stores and
 * reloads the validation policy. Each end-entity test makes its own certificate with a distinct
 * serial, so its revocation status is fixed by which CRL or index lists that serial. The helper
 * validate stores the certificate it builds in the ee field, and revocationInfo and
 * storedOcspStatus look it up there, so they must be called after validate in the same test.
 */
package fraunhofer.sit.certvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.X509TrustManager;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import fraunhofer.sit.certvalidation.config.DefaultConfiguration;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.core.RevocationInfoContainer;
import fraunhofer.sit.certvalidation.core.model.CRL;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.model.DName;
import fraunhofer.sit.certvalidation.core.model.OCSPRespCert;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.core.retrieval.RevocationInfoRetrievalCrlDB;
import fraunhofer.sit.certvalidation.policy.EndEntityRequirements;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.xml.OtherTSLPointersType;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;
import fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB;
import fraunhofer.sit.certvalidation.ssl.CertvalidationSSLImplementation;
import fraunhofer.sit.certvalidation.util.HibernateUtil;
import fraunhofer.sit.certvalidation.util.Util;

/**
 * Online validation of root CA -> CA -> end entity with the default configuration (config.xml):
 * revocation data from CRLs served over HTTP on localhost and from an OCSP responder on localhost
 * (openssl ocsp); and the Tomcat SSL implementation that checks client certificates with it. The
 * policy ("SSL", as the installer names it) is stored and read back through the policy store, as the server does.
 * The certificates are JDK objects, as the callers hand them over.
 */
public class CertPathBuilderTest {

	/**
	 * One serial per test case; CRL_REVOKED and SSL_REVOKED appear on ca.crl, and OCSP_GOOD and
	 * OCSP_REVOKED are listed in the responder's index, so each test's outcome follows from its
	 * serial alone.
	 */
	private static final long CRL_GOOD = 100, CRL_REVOKED = 101, EXPIRED = 102, OCSP_GOOD = 103, OCSP_REVOKED = 104, SSL_GOOD = 105,
			SSL_REVOKED = 106, ON_HOLD = 107, UNDER_ROOT = 108, NON_CRITICAL_KU = 109, SAME_BUILDER = 110, NO_PATH = 111,
			OFFLINE_TWICE = 112, UNREADABLE_CRL = 113;

	private static HttpServer http;
	private static Process responder;
	private static File responderDir;
	private static String base;
	private static String ocspUrl;
	/**
	 * The end entities all share eeKey; only their subject, serial and revocation pointers differ.
	 */
	private static KeyPair rootKey, caKey, eeKey;
	private static X509Certificate root, ca;
	private static ValidationPolicy policy;
	/**
	 * Instance field set by validate and by some tests directly; JUnit uses a new instance per
	 * test, so it never carries over between tests.
	 */
	private X509Certificate ee;

	@BeforeClass
	public static void setUp() throws Exception {
		TestPki.initDatabase();
		Date now = new Date();
		// Validity runs from ten days back to a year ahead, so CA certificates are valid for every
		// test date used here.
		Date from = new Date(now.getTime() - 10 * TestPki.DAY), to = new Date(now.getTime() + 365 * TestPki.DAY);
		rootKey = TestPki.keyPair();
		caKey = TestPki.keyPair();
		eeKey = TestPki.keyPair();
		KeyPair respKey = TestPki.keyPair();

		// Port 0 lets the system pick a free port; base is then built from the port actually
		// bound.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://localhost:" + http.getAddress().getPort();
		int ocspPort;
		// A free port for openssl is found by binding a throwaway socket to port 0 and releasing
		// it, since the responder is given the port number on its command line.
		ServerSocket probe = new ServerSocket(0);
		ocspPort = probe.getLocalPort();
		probe.close();
		ocspUrl = "http://localhost:" + ocspPort + "/";

		root = TestPki.cert("CN=Test Root CA,O=Security Test,C=DE", rootKey, null, null, 1, from, to, true, null, null, false);
		// The CA certificate points at the root's CRL, so checking the CA itself also goes over
		// HTTP.
		ca = TestPki.cert("CN=Test CA,O=Security Test,C=DE", caKey, root, rootKey.getPrivate(), 2, from, to, true, base + "/root.crl", null, false);
		X509Certificate resp = TestPki.cert("CN=Test OCSP Responder,O=Security Test,C=DE", respKey, ca, caKey.getPrivate(), 3, from, to, false,
				null, null, true);

		serve("/root.crl", TestPki.crl(root, rootKey.getPrivate()));
		// The CA's CRL lists exactly the two serials that must come out revoked; all other end
		// entities pointing here are not on it.
		serve("/ca.crl", TestPki.crl(ca, caKey.getPrivate(), CRL_REVOKED, SSL_REVOKED));
		// Contexts are registered before start so no request can arrive at a path without a
		// handler.
		http.start();

		// Started after the PKI is built because the responder needs the CA and its own
		// certificate as PEM files.
		startResponder(ocspPort, resp, respKey, to);

		policy = new ValidationPolicy();
		policy.addTrustPoint(new TrustPoint(root));
		policy.setName(CertvalidationSSLImplementation.POLICY_NAME);
		policy.setDescription("Test policy");
		policy.setProfile(ValidationPolicy.PROFILE_PKIX);
		// Validity starts a minute back so the lookup at the current time just below finds the
		// policy.
		policy.setValidityStart(new Date(now.getTime() - 60000));
		policy.setCreationTime(now);
		// The first array is the end-entity requirement and the second the CA requirement, as
		// PolicyStoreTest reads them back through getEndEntity and getCACert.
		policy.setRevocationReq(new RevocRequirements(new boolean[] { true, true, false }, new boolean[] { true, true, false }));
		List<EndEntityRequirements> eeReqs = new ArrayList<EndEntityRequirements>();
		eeReqs.add(new EndEntityRequirements(new boolean[9], null, null, EndEntityRequirements.EE_ANY_END_ENTITY));
		eeReqs.add(new EndEntityRequirements(new boolean[9], Arrays.asList(KeyPurposeId.id_kp_OCSPSigning.toString()), null,
				EndEntityRequirements.EE_OCSP_ISSUER));
		// Nine flags, one per key usage bit in the order of X509Certificate.getKeyUsage, where
		// index 6 is cRLSign.
		boolean[] crlSign = new boolean[9];
		crlSign[6] = true;
		eeReqs.add(new EndEntityRequirements(crlSign, null, null, EndEntityRequirements.EE_CRL_ISSUER));
		policy.setEEReq(eeReqs);
		// The field is replaced with the copy read from the store, so every test runs on the
		// policy as persisted rather than the object built here.
		new PolicyStorageDB().addPolicy(policy);
		policy = new PolicyRetrievalDB().getPolicy(CertvalidationSSLImplementation.POLICY_NAME, new Date());
		assertNotNull("stored policy read back", policy);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// destroy and then waitFor, so the process has exited before its working directory is
		// emptied.
		if (responder != null) {
			responder.destroy();
			responder.waitFor();
		}
		if (responderDir != null) {
			// The directory has no subfolders, so deleting its files one level deep empties it
			// before the folder itself goes.
			for (File f : responderDir.listFiles())
				f.delete();
			responderDir.delete();
		}
		if (http != null)
			http.stop(0);
	}

	private static void serve(String path, final X509CRL crl) {
		http.createContext(path, new HttpHandler() {
			// handle may only throw IOException, so failures of getEncoded are wrapped in one.
			public void handle(HttpExchange ex) throws java.io.IOException {
				try {
					byte[] body = crl.getEncoded();
					ex.getResponseHeaders().add("Content-Type", "application/pkix-crl");
					// The length is known up front, so the response is sent with a fixed
					// Content-Length rather than chunked.
					ex.sendResponseHeaders(200, body.length);
					OutputStream out = ex.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					throw new java.io.IOException(e);
				}
			}
		});
	}

	/** Starts "openssl ocsp" for the CA: OCSP_GOOD valid, OCSP_REVOKED revoked. */
	private static void startResponder(int port, X509Certificate resp, KeyPair respKey, Date expiry) throws Exception {
		// createTempFile reserves a unique name; the file is deleted and a directory made in its
		// place.
		File dir = responderDir = File.createTempFile("ocsp", "");
		dir.delete();
		dir.mkdirs();
		// Two-digit year, month, day and time in UTC followed by Z, the date form openssl's index
		// file uses.
		SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		String exp = f.format(expiry);
		String revoked = f.format(new Date(System.currentTimeMillis() - TestPki.DAY));
		FileWriter idx = new FileWriter(new File(dir, "index.txt"));
		// The index is tab separated: status, expiry, revocation date (empty for valid), serial in
		// hex, file name, subject; OCSP_GOOD 103 formats as "67" and OCSP_REVOKED 104 as "68".
		idx.write("V\t" + exp + "\t\t" + String.format("%02X", OCSP_GOOD) + "\tunknown\t/CN=good\n");
		idx.write("R\t" + exp + "\t" + revoked + "\t" + String.format("%02X", OCSP_REVOKED) + "\tunknown\t/CN=revoked\n");
		idx.close();
		TestPki.writePem(new File(dir, "ca.pem"), ca);
		TestPki.writePem(new File(dir, "resp.pem"), resp);
		TestPki.writePem(new File(dir, "resp.key"), respKey.getPrivate());
		ProcessBuilder pb = new ProcessBuilder("openssl", "ocsp", "-index", "index.txt", "-port", String.valueOf(port), "-CA", "ca.pem",
				"-rsigner", "resp.pem", "-rkey", "resp.key", "-nmin", "60", "-ignore_err");
		pb.directory(dir);
		pb.redirectErrorStream(true);
		// stdout and stderr both go to ocsp.log, which the wait loop below reads.
		pb.redirectOutput(new File(dir, "ocsp.log"));
		try {
			responder = pb.start();
		} catch (java.io.IOException e) {
			fail("The OCSP test needs the openssl command line tool (Debian: apt-get install openssl): " + e.getMessage());
		}
		// wait for its "waiting for OCSP client connections" line (a probe connection would hang it)
		File log = new File(dir, "ocsp.log");
		// Polls every 100 ms, 100 times, so the responder gets about ten seconds to come up.
		for (int i = 0; i < 100; i++) {
			if (log.exists() && new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8").contains("waiting for"))
				return;
			Thread.sleep(100);
		}
		fail("openssl ocsp did not start on port " + port + ", see " + log);
	}

	private CertValidationResult validate(long serial, Date notAfter, String crlUrl, String ocsp) throws Exception {
		Date now = new Date();
		// Issued five days back by the CA; notAfter, CRL URL and OCSP URL vary per test and choose
		// the revocation source.
		ee = TestPki.cert("CN=End Entity " + serial + ",O=Security Test,C=DE", eeKey, ca, caKey.getPrivate(), serial,
				new Date(now.getTime() - 5 * TestPki.DAY), notAfter, false, crlUrl, ocsp, false);
		List<X509Certificate> path = new ArrayList<X509Certificate>();
		// The path holds the CA first and the end entity last, without the root, which the builder
		// takes from the policy's trust point.
		path.add(ca);
		path.add(ee);
		return new CertPathBuilder(new DefaultConfiguration()).validateCertificate(path, now, policy);
	}

	/** The revocation data the result holds for the end entity, or null. */
	private RevocationInfoContainer revocationInfo(CertValidationResult r) {
		for (RevocationInfoContainer c : r.getRevocationInformation()) {
			// Certificates are compared with equals, so the container must hold the same
			// certificate that validate built.
			if (ee.equals(c.getCert()))
				return c;
		}
		return null;
	}

	/** The status strings of the OCSP responses stored for the end entity. */
	private List<String> storedOcspStatus() throws Exception {
		List<String> status = new ArrayList<String>();
		DatabaseAccessCore.beginTransaction();
		// stored by the validation, which reads certificates with BC (DN strings in BC's order)
		X509Certificate bcEE = new JcaX509CertificateConverter().setProvider("BC").getCertificate(new JcaX509CertificateHolder(ee));
		// Looked up by issuer DN and serial; the transaction opened above is committed after the
		// responses are read.
		Certificate stored = DatabaseAccessCore.getCertificate(bcEE.getIssuerDN().getName(), ee.getSerialNumber());
		for (OCSPRespCert rc : DatabaseAccessCore.getOCSPResponses(stored)) {
			status.add(rc.getCertStatus());
		}
		DatabaseAccessCore.commitTransaction();
		return status;
	}

	private static Date inAYear() {
		return new Date(System.currentTimeMillis() + 365 * TestPki.DAY);
	}

	@Test
	public void acceptsGoodChainCheckedByCrlOverHttp() throws Exception {
		CertValidationResult r = validate(CRL_GOOD, inAYear(), base + "/ca.crl", null);
		assertEquals(r.getDescription(), CertValidationResult.GOOD, r.getValidationResult());
		// Index 0 of the trusted path is the anchor, though the path given to validate did not
		// contain it.
		assertEquals(root, r.getTrustedPath().get(0));
		assertNotNull("CRL of the end entity in the result", revocationInfo(r).getCrl());
	}

	@Test
	public void rejectsCertificateRevokedOnCrl() throws Exception {
		CertValidationResult r = validate(CRL_REVOKED, inAYear(), base + "/ca.crl", null);
		assertEquals(r.getDescription(), CertValidationResult.REVOKED, r.getValidationResult());
	}

	@Test
	public void rejectsExpiredCertificate() throws Exception {
		// notAfter a day in the past makes the certificate expired at validation time, which ends
		// as INVALID.
		CertValidationResult r = validate(EXPIRED, new Date(System.currentTimeMillis() - TestPki.DAY), base + "/ca.crl", null);
		assertEquals(r.getDescription(), CertValidationResult.INVALID, r.getValidationResult());
	}

	/** Offline, as an archived record is checked later: the CRL comes from the record, parsed by the platform's factory. */
	@Test
	public void offlineCheckUsesRecordedCrlOfTheIssuerAndTakesHoldAsRevoked() throws Exception {
		// The online run only yields the result object; its CRL is then swapped for ones built
		// here and checked offline.
		CertValidationResult r = validate(ON_HOLD, inAYear(), base + "/ca.crl", null);
		List<X509Certificate> path = Arrays.asList(ca, ee);
		// A CA CRL without this serial: not revoked, so the offline check passes.
		revocationInfo(r).setCrl(TestPki.crl(ca, caKey.getPrivate()));
		assertTrue(new CertPathBuilder(new DefaultConfiguration()).validateCertificateOffline(path, new Date(), policy, r));
		// The same CA listing ON_HOLD with reason certificateHold, which must fail the check.
		revocationInfo(r).setCrl(TestPki.crl(ca, caKey.getPrivate(), CRLReason.certificateHold, ON_HOLD));
		assertFalse(new CertPathBuilder(new DefaultConfiguration()).validateCertificateOffline(path, new Date(), policy, r));
		// The root's CRL has the wrong issuer for the end entity, so it cannot stand in for the
		// CA's CRL.
		revocationInfo(r).setCrl(TestPki.crl(root, rootKey.getPrivate()));
		assertFalse("a CRL of another CA", new CertPathBuilder(new DefaultConfiguration()).validateCertificateOffline(path, new Date(), policy, r));
	}

	/** The same builder checks the next record after one whose CRL put the certificate on hold. */
	@Test
	public void offlineCheckOnTheSameBuilderStartsAfresh() throws Exception {
		CertValidationResult r = validate(OFFLINE_TWICE, inAYear(), base + "/ca.crl", null);
		List<X509Certificate> path = Arrays.asList(ca, ee);
		CertPathBuilder builder = new CertPathBuilder(new DefaultConfiguration());
		// The first check on this builder sees the serial on hold; the second, with a CRL not
		// listing it, must not be affected by the first.
		revocationInfo(r).setCrl(TestPki.crl(ca, caKey.getPrivate(), CRLReason.certificateHold, OFFLINE_TWICE));
		assertFalse(builder.validateCertificateOffline(path, new Date(), policy, r));
		revocationInfo(r).setCrl(TestPki.crl(ca, caKey.getPrivate()));
		assertTrue(builder.validateCertificateOffline(path, new Date(), policy, r));
	}

	/** ISIS-MTT asks for a critical key usage extension, online and offline. */
	@Test
	public void isisMttRejectsKeyUsageNotMarkedCritical() throws Exception {
		Date now = new Date();
		// Made with the overload taking one more trailing flag; this certificate is meant to
		// differ from the others only in its key usage extension.
		ee = TestPki.cert("CN=Non-critical Key Usage,O=Security Test,C=DE", eeKey, ca, caKey.getPrivate(), NON_CRITICAL_KU,
				new Date(now.getTime() - TestPki.DAY), inAYear(), false, base + "/ca.crl", null, false, false);
		List<X509Certificate> path = Arrays.asList(ca, ee);
		// The extra false argument is passed to both online calls in this test; under the PKIX
		// profile the certificate is accepted.
		CertValidationResult r = new CertPathBuilder(new DefaultConfiguration()).validateCertificate(path, now, policy, false);
		assertEquals(r.getDescription(), CertValidationResult.GOOD, r.getValidationResult());
		// A clone, so switching to the ISIS-MTT profile does not change the shared policy other
		// tests use.
		ValidationPolicy isisMtt = policy.clone();
		isisMtt.setProfile(ValidationPolicy.PROFILE_ISIS_MTT);
		CertValidationResult online = new CertPathBuilder(new DefaultConfiguration()).validateCertificate(path, now, isisMtt, false);
		assertEquals(online.getDescription(), CertValidationResult.INVALID, online.getValidationResult());
		// The offline check reuses the PKIX result r, so only the profile decides the outcome.
		assertFalse(new CertPathBuilder(new DefaultConfiguration()).validateCertificateOffline(path, now, isisMtt, r));
	}

	/** A builder used again does not hand the earlier certificate's result to the next one. */
	@Test
	public void sameBuilderGivesEachCertificateItsOwnResult() throws Exception {
		Date now = new Date();
		CertPathBuilder builder = new CertPathBuilder(new DefaultConfiguration());
		X509Certificate good = TestPki.cert("CN=Same Builder,O=Security Test,C=DE", eeKey, ca, caKey.getPrivate(), SAME_BUILDER,
				new Date(now.getTime() - TestPki.DAY), inAYear(), false, base + "/ca.crl", null, false);
		CertValidationResult first = builder.validateCertificate(Arrays.asList(ca, good), now, policy);
		assertEquals(first.getDescription(), CertValidationResult.GOOD, first.getValidationResult());
		// A self-signed CA outside the policy; both it and stranger use eeKey and the same serial.
		X509Certificate unknownCa = TestPki.cert("CN=Unknown CA,O=Security Test,C=DE", eeKey, null, null, NO_PATH, new Date(now.getTime()
				- TestPki.DAY), inAYear(), true, null, null, false);
		X509Certificate stranger = TestPki.cert("CN=Stranger,O=Security Test,C=DE", eeKey, unknownCa, eeKey.getPrivate(), NO_PATH,
				new Date(now.getTime() - TestPki.DAY), inAYear(), false, null, null, false);
		// Only stranger is given; its issuer leads to no trust point, so the builder must report
		// NO_CERTIFICATE_PATH and not the earlier GOOD.
		CertValidationResult second = builder.validateCertificate(Arrays.asList(stranger), now, policy);
		assertEquals(CertValidationResult.NO_CERTIFICATE_PATH, second.getValidationResult());
	}

	/** A list may point to several other lists; reading and writing it keeps them all. */
	@Test
	public void tslPointersToOtherListsKeepEveryEntry() throws Exception {
		String ns = "http://uri.etsi.org/02231/v2#";
		String xml = "<PointersToOtherTSL xmlns='" + ns + "'><OtherTSLPointer><TSLLocation>http://a/tsl.xml</TSLLocation></OtherTSLPointer>"
				+ "<OtherTSLPointer><TSLLocation>http://b/tsl.xml</TSLLocation></OtherTSLPointer></PointersToOtherTSL>";
		JAXBContext ctx = JAXBContext.newInstance("fraunhofer.sit.certvalidation.policy.xml");
		// Unmarshalled with the declared type because the element is read as a JAXBElement of
		// OtherTSLPointersType.
		OtherTSLPointersType read = ctx.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), OtherTSLPointersType.class)
				.getValue();
		StringWriter out = new StringWriter();
		// Wrapped in a JAXBElement with the same name and namespace, since the type alone has no
		// root element to marshal.
		ctx.createMarshaller().marshal(new JAXBElement<OtherTSLPointersType>(new QName(ns, "PointersToOtherTSL"), OtherTSLPointersType.class,
				read), out);
		assertTrue(out.toString(), out.toString().contains("http://a/tsl.xml") && out.toString().contains("http://b/tsl.xml"));
	}

	@Test
	public void pathLengthZeroAllowsEndEntityUnderTheAnchor() throws Exception {
		Date now = new Date();
		X509Certificate direct = TestPki.cert("CN=Under Root,O=Security Test,C=DE", eeKey, root, rootKey.getPrivate(), UNDER_ROOT,
				new Date(now.getTime() - TestPki.DAY), inAYear(), false, base + "/root.crl", null, false);
		TrustPoint tp = policy.getTrustPoints().get(0);
		// This changes the shared policy's trust point; the finally block restores -1 so tests
		// that need the intermediate CA are not limited.
		tp.setPathLenConstraints(0);
		try {
			// The path holds only the end entity; the root again comes from the trust point.
			CertValidationResult r = new CertPathBuilder(new DefaultConfiguration()).validateCertificate(Arrays.asList(direct), now, policy);
			assertEquals(r.getDescription(), CertValidationResult.GOOD, r.getValidationResult());
		} finally {
			tp.setPathLenConstraints(-1);
		}
	}

	/** A stored CRL of the issuer that cannot be parsed: status unknown, and no transaction is left open on the thread. */
	@Test
	public void unreadableStoredCrlEndsTheTransaction() throws Exception {
		Date now = new Date();
		// Null issuer arguments make it self-issued, so its issuer DN is its own subject.
		X509Certificate cert = TestPki.cert("CN=Unreadable CRL,O=Security Test,C=DE", eeKey, null, null, UNREADABLE_CRL,
				new Date(now.getTime() - TestPki.DAY), inAYear(), false, null, null, false);
		DName issuer = new DName();
		// The DN is canonicalized as the retrieval looks it up, so the stored CRL is found for
		// this certificate.
		issuer.setDname(Util.canonicalizeDName(cert.getIssuerDN().getName(), false));
		CRL crl = new CRL();
		crl.setIssuerDN(issuer);
		// Three bytes that cannot parse as a CRL, so retrieval has to deal with a stored entry it
		// cannot read.
		crl.setX509CRL(new byte[] { 1, 2, 3 });
		DatabaseAccessCore.beginTransaction();
		DatabaseAccessCore.storeCRL(crl);
		DatabaseAccessCore.commitTransaction();
		try {
			List<RevocationInfoContainer> r = new RevocationInfoRetrievalCrlDB().retrieveRevocationInfo(cert, now, null, policy,
					new DefaultConfiguration());
			// The last container returned must have status 2, the status the test's comment calls
			// unknown.
			assertEquals(Integer.valueOf(2), r.get(r.size() - 1).getStatus());
			assertFalse(HibernateUtil.getSession().getTransaction().isActive());
		} finally {
			// Rolls back whatever is still open so a failure here leaves no transaction for later
			// tests on this thread.
			DatabaseAccessCore.rollbackTransaction();
		}
	}

	@Test
	public void acceptsGoodChainCheckedByOcsp() throws Exception {
		// No CRL URL, so the only revocation source is the local responder.
		CertValidationResult r = validate(OCSP_GOOD, inAYear(), null, ocspUrl);
		assertEquals(r.getDescription(), CertValidationResult.GOOD, r.getValidationResult());
		assertNotNull("OCSP response of the end entity in the result", revocationInfo(r).getOcspResponse());
	}

	@Test
	public void rejectsCertificateRevokedByOcsp() throws Exception {
		CertValidationResult r = validate(OCSP_REVOKED, inAYear(), null, ocspUrl);
		assertEquals(r.getDescription(), CertValidationResult.REVOKED, r.getValidationResult());
		// the responder said so (a failed query would also end as REVOKED)
		assertEquals(Collections.singleton("REVOKED"), new HashSet<String>(storedOcspStatus()));
	}

	@Test
	public void sslImplementationChecksClientChain() throws Exception {
		// The first trust manager from Tomcat's SSL utility built by this implementation; it
		// validates with the stored "SSL" policy.
		X509TrustManager tm = (X509TrustManager) new CertvalidationSSLImplementation().getSSLUtil(
				new SSLHostConfigCertificate(new SSLHostConfig(), SSLHostConfigCertificate.Type.UNDEFINED)).getTrustManagers()[0];
		Date now = new Date();
		// as the handshake hands it over: end entity first
		X509Certificate good = TestPki.cert("CN=SSL Client,O=Security Test,C=DE", eeKey, ca, caKey.getPrivate(), SSL_GOOD,
				new Date(now.getTime() - TestPki.DAY), inAYear(), false, base + "/ca.crl", null, false);
		// Passes when it returns without a CertificateException.
		tm.checkClientTrusted(new X509Certificate[] { good, ca }, "RSA");
		X509Certificate revoked = TestPki.cert("CN=Revoked SSL Client,O=Security Test,C=DE", eeKey, ca, caKey.getPrivate(), SSL_REVOKED,
				new Date(now.getTime() - TestPki.DAY), inAYear(), false, base + "/ca.crl", null, false);
		try {
			tm.checkClientTrusted(new X509Certificate[] { revoked, ca }, "RSA");
			fail("revoked client certificate accepted");
		} catch (CertificateException expected) {
		}
	}
}
