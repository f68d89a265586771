package fraunhofer.sit.archisoft.ssl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fraunhofer.sit.timestamp.tsp.TestTSA;

/**
 * The client side of https to the DMS or a TSA: the factory's sockets authenticate with the key
 * of the configured keystore against a server that requires client certificates.
 */
public class CertValidationProtocolSocketFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void clientAuthenticatesWithKeystoreKey() throws Exception {
		final TestTSA client = new TestTSA();
		char[] pw = "changeit".toCharArray();
		KeyStore clientStore = KeyStore.getInstance("PKCS12");
		clientStore.load(null, null);
		clientStore.setKeyEntry("client", client.keyPair.getPrivate(), pw, new Certificate[] { client.certificate });
		File keystoreFile = new File(folder.getRoot(), "client.p12");
		FileOutputStream out = new FileOutputStream(keystoreFile);
		clientStore.store(out, pw);
		out.close();

		TestTSA server = new TestTSA();
		KeyStore serverStore = KeyStore.getInstance("PKCS12");
		serverStore.load(null, null);
		serverStore.setKeyEntry("server", server.keyPair.getPrivate(), pw, new Certificate[] { server.certificate });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(serverStore, pw);
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[] { client.certificate };
			}
		} }, null);
		final SSLServerSocket serverSocket = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0,
				1, InetAddress.getLoopbackAddress());
		serverSocket.setNeedClientAuth(true);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<Certificate> peer = executor.submit(new Callable<Certificate>() {
			public Certificate call() throws Exception {
				SSLSocket s = (SSLSocket) serverSocket.accept();
				try {
					s.startHandshake();
					s.getOutputStream().write(42);
					s.getOutputStream().flush();
					return s.getSession().getPeerCertificates()[0];
				} finally {
					s.close();
				}
			}
		});

		CertValidationProtocolSocketFactory factory = new CertValidationProtocolSocketFactory(keystoreFile.getPath(), pw,
				"PKCS12", false, null);
		Socket socket = factory.createSocket(InetAddress.getLoopbackAddress().getHostAddress(),
				serverSocket.getLocalPort());
		try {
			InputStream in = socket.getInputStream();
			assertEquals(42, in.read());
		} finally {
			socket.close();
		}
		assertEquals(client.certificate, peer.get(30, TimeUnit.SECONDS));
		executor.shutdown();
		serverSocket.close();
	}

}
