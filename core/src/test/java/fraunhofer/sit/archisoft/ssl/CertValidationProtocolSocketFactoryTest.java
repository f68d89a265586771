/*
 * Tests the client sockets of CertValidationProtocolSocketFactory against TLS servers bound to
 * loopback ports that the OS picks. The first test runs a server that demands client certificates
 * on a single-thread executor and checks that the certificate it receives comes from the client's
 * PKCS12 file. The second test turns validation on, serves a CRL from an in-process HTTP server
 * and stores a policy in the database. It then checks that a certificate for another host fails
 * the handshake while one for localhost lets data through. Each server accepts one connection and
 * writes the byte 42 for the client to read.
 */
package fraunhofer.sit.archisoft.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import fraunhofer.sit.certvalidation.TestPki;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB;
import fraunhofer.sit.timestamp.tsp.TestTSA;

/**
 * The client side of https to the DMS or a TSA: the factory's sockets authenticate with the key
 * of the configured keystore against a server that requires client certificates.
 */
public class CertValidationProtocolSocketFactoryTest {

	/**
	 * Holds the keystore files; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void clientAuthenticatesWithKeystoreKey() throws Exception {
		// TestTSA only provides a key pair and a certificate here; they act as the client's
		// identity.
		final TestTSA client = new TestTSA();
		char[] pw = "changeit".toCharArray();
		KeyStore clientStore = KeyStore.getInstance("PKCS12");
		// Loading with null creates an empty keystore, which is then filled with one key entry.
		clientStore.load(null, null);
		clientStore.setKeyEntry("client", client.keyPair.getPrivate(), pw, new Certificate[] { client.certificate });
		File keystoreFile = new File(folder.getRoot(), "client.p12");
		FileOutputStream out = new FileOutputStream(keystoreFile);
		// Written to disk because the factory takes a file path, password and store type, not a
		// KeyStore object.
		clientStore.store(out, pw);
		out.close();

		TestTSA server = new TestTSA();
		KeyStore serverStore = KeyStore.getInstance("PKCS12");
		serverStore.load(null, null);
		serverStore.setKeyEntry("server", server.keyPair.getPrivate(), pw, new Certificate[] { server.certificate });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(serverStore, pw);
		SSLContext serverContext = SSLContext.getInstance("TLS");
		// Both check methods accept any chain, so the outcome depends only on which certificate
		// the client sends. getAcceptedIssuers names the client certificate for the server's
		// certificate request.
		serverContext.init(kmf.getKeyManagers(), new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[] { client.certificate };
			}
		} }, null);
		// Port 0 lets the OS choose a free port; backlog 1 and a loopback-only address suit the
		// single expected connection.
		final SSLServerSocket serverSocket = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0,
				1, InetAddress.getLoopbackAddress());
		// With client auth required, the handshake fails unless the client presents a certificate,
		// so a factory that sends no key cannot pass.
		serverSocket.setNeedClientAuth(true);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// The server runs on another thread because accept and the handshake block until the
		// client, on this thread, connects.
		Future<Certificate> peer = executor.submit(new Callable<Certificate>() {
			public Certificate call() throws Exception {
				SSLSocket s = (SSLSocket) serverSocket.accept();
				try {
					// getPeerCertificates throws SSLPeerUnverifiedException if the client was not
					// authenticated, and the Future then rethrows that failure from get.
					s.startHandshake();
					s.getOutputStream().write(42);
					s.getOutputStream().flush();
					return s.getSession().getPeerCertificates()[0];
				} finally {
					s.close();
				}
			}
		});

		// Validation is off (false) and no policy name is given, so only client authentication is
		// exercised.
		CertValidationProtocolSocketFactory factory = new CertValidationProtocolSocketFactory(keystoreFile.getPath(), pw,
				"PKCS12", false, null);
		// An IP literal is enough here, since with validation off no host name is checked.
		Socket socket = factory.createSocket(InetAddress.getLoopbackAddress().getHostAddress(),
				serverSocket.getLocalPort());
		try {
			InputStream in = socket.getInputStream();
			// The read only returns 42 after the client side has completed the handshake.
			assertEquals(42, in.read());
		} finally {
			socket.close();
		}
		// Waits at most 30 seconds. Equality with client.certificate proves the factory sent the
		// key stored in the keystore file.
		assertEquals(client.certificate, peer.get(30, TimeUnit.SECONDS));
		executor.shutdown();
		serverSocket.close();
	}

	/**
	 * With validation enabled, a server certificate that validates GOOD under the policy (its CRL
	 * served over HTTP on localhost) but is issued for another host is refused; one issued for the
	 * host connected to is taken.
	 */
	@Test
	public void validationChecksTheHostName() throws Exception {
		// Sets up the database before PolicyStorageDB stores the policy below.
		TestPki.initDatabase();
		// A window of one TestPki.DAY on each side of now, so the certificates and the CRL are
		// currently valid.
		Date from = new Date(System.currentTimeMillis() - TestPki.DAY), to = new Date(System.currentTimeMillis() + TestPki.DAY);
		KeyPair rootKey = TestPki.keyPair(), key = TestPki.keyPair();
		// The root becomes the policy's trust point; its private key signs the CRL and both server
		// certificates.
		X509Certificate root = TestPki.cert("CN=SSL Host Test Root,O=Security Test,C=DE", rootKey, null, null, 1, from, to, true,
				null, null, false);
		// Encoded once and served unchanged on every request.
		final byte[] crl = TestPki.crl(root, rootKey.getPrivate()).getEncoded();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/root.crl", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The body length is sent in the headers first, then the bytes are written and the
				// exchange closed.
				ex.sendResponseHeaders(200, crl.length);
				ex.getResponseBody().write(crl);
				ex.close();
			}
		});
		http.start();
		// Uses "localhost" with the port the HTTP server actually bound; both server certificates
		// carry this URL.
		String crlUrl = "http://localhost:" + http.getAddress().getPort() + "/root.crl";
		ValidationPolicy policy = new ValidationPolicy();
		policy.addTrustPoint(new TrustPoint(root));
		policy.setName("SSL host test");
		policy.setValidityStart(from);
		policy.setCreationTime(from);
		policy.setProfile(ValidationPolicy.PROFILE_PKIX);
		policy.setRevocationReq(new RevocRequirements());
		// Stored before any connection so the factory can find the policy by its name.
		new PolicyStorageDB().addPolicy(policy); // the factory reads it through ValidationPolicyCache, as the server does
		try {
			try {
				// Serials 2 and 3 differ so readFromServer writes separate keystore files, "2.p12"
				// and "3.p12".
				readFromServer(TestPki.cert("CN=other.example,O=Security Test,C=DE", key, root, rootKey.getPrivate(), 2, from, to,
						false, crlUrl, null, false), key);
				// fail throws an AssertionError, not an SSLHandshakeException, so the catch below
				// does not swallow it.
				fail("certificate of another host accepted");
			} catch (SSLHandshakeException expected) {
			}
			assertEquals(42, readFromServer(TestPki.cert("CN=localhost,O=Security Test,C=DE", key, root, rootKey.getPrivate(), 3,
					from, to, false, crlUrl, null, false), key));
		} finally {
			// Runs in finally, so the HTTP server stops with no delay even when an assertion
			// fails.
			http.stop(0);
		}
	}

	/**
	 * Connects with validation under "SSL host test" to "localhost", where a server with the given
	 * certificate sends one byte, and reads it. The client's keystore holds the server's own key.
	 */
	private int readFromServer(X509Certificate cert, KeyPair key) throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("server", key.getPrivate(), pw, new Certificate[] { cert });
		// Named after the serial number, e.g. "3.p12", so repeated calls in one test do not
		// overwrite each other's files.
		File keystoreFile = new File(folder.getRoot(), cert.getSerialNumber() + ".p12");
		FileOutputStream out = new FileOutputStream(keystoreFile);
		ks.store(out, pw);
		out.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext serverContext = SSLContext.getInstance("TLS");
		// Default trust managers and no client-auth demand: this server only presents its
		// certificate.
		serverContext.init(kmf.getKeyManagers(), null, null);
		final SSLServerSocket serverSocket = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0,
				1, InetAddress.getLoopbackAddress());
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// The server writes without an explicit handshake, so the write starts it. A handshake
		// failure stays inside the discarded Future and surfaces on the client side.
		executor.submit(new Callable<Void>() {
			public Void call() throws Exception {
				Socket s = serverSocket.accept();
				try {
					s.getOutputStream().write(42);
					s.getOutputStream().flush();
				} finally {
					s.close();
				}
				return null;
			}
		});
		// Validation is on under the stored policy. Connecting to "localhost" is what CN=localhost
		// must match, while CN=other.example must not.
		Socket socket = new CertValidationProtocolSocketFactory(keystoreFile.getPath(), pw, "PKCS12", true, "SSL host test")
				.createSocket("localhost", serverSocket.getLocalPort());
		try {
			// Returns 42 when the handshake succeeds; a refused certificate raises
			// SSLHandshakeException from createSocket or this read.
			return socket.getInputStream().read();
		} finally {
			socket.close();
			// shutdown does not wait for the server task; closing the server socket ends an accept
			// that may still be blocked.
			executor.shutdown();
			serverSocket.close();
		}
	}

}
