package fraunhofer.sit.archisoft.ssl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.certvalidation.config.DefaultConfiguration;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

/**
 * SSL sockets for commons-httpclient: the client authenticates with the key in the given
 * keystore (via BasicKeyManager). When certificate validation is enabled, the server's chain must
 * validate GOOD under the named validation policy and be issued for the host connected to (the
 * https host name check); otherwise neither the server certificate nor the host name is checked.
 * Secure*, so that tunnelling through a proxy (CONNECT) works.
 */
public class CertValidationProtocolSocketFactory implements SecureProtocolSocketFactory {

	private static final Logger logger = LogManager.getLogger(CertValidationProtocolSocketFactory.class);

	private final String keystoreFile;
	private final char[] password;
	private final String keystoreType;
	private final boolean enableCertValidation;
	private final String validationPolicy;

	/**
	 * Built on first use, so a missing keystore shows as an IOException of the connection.
	 */
	private SSLContext sslContext;

	/**
	 * @param password the password of the keystore and of its key
	 * @param validationPolicy the name of the validation policy; used only when validation is
	 *            enabled
	 */
	public CertValidationProtocolSocketFactory(String keystoreFile, char[] password, String keystoreType,
			boolean enableCertValidation, String validationPolicy) {
		this.keystoreFile = keystoreFile;
		this.password = password;
		this.keystoreType = keystoreType;
		this.enableCertValidation = enableCertValidation;
		this.validationPolicy = validationPolicy;
	}

	private synchronized SSLContext getSSLContext() throws IOException {
		if (sslContext == null) {
			try {
				KeyStore ks = KeyStore.getInstance(keystoreType);
				FileInputStream fin = new FileInputStream(keystoreFile);
				try {
					ks.load(fin, password);
				} finally {
					fin.close();
				}
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(new KeyManager[] { new BasicKeyManager(ks, password) },
						new TrustManager[] { new ServerTrustManager() }, null);
				sslContext = ctx;
			} catch (GeneralSecurityException e) {
				logger.error("[CertValidationProtocolSocketFactory] " + e.getMessage(), e);
				throw new IOException("SSL setup with keystore " + keystoreFile + " failed: " + e.getMessage(), e);
			}
		}
		return sslContext;
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
			throws IOException, UnknownHostException {
		return checkHost(getSSLContext().getSocketFactory().createSocket(host, port, localAddress, localPort));
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		int timeout = params.getConnectionTimeout();
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		Socket socket = checkHost(getSSLContext().getSocketFactory().createSocket());
		try {
			socket.bind(new InetSocketAddress(localAddress, localPort));
			socket.connect(new InetSocketAddress(host, port), timeout);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return socket;
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return checkHost(getSSLContext().getSocketFactory().createSocket(host, port));
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
			UnknownHostException {
		return checkHost(getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose));
	}

	/**
	 * With certificate validation enabled, the handshake also matches the host name the socket
	 * connects to against the server certificate.
	 */
	private Socket checkHost(Socket socket) {
		if (enableCertValidation) {
			SSLParameters params = ((SSLSocket) socket).getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			((SSLSocket) socket).setSSLParameters(params);
		}
		return socket;
	}

	/**
	 * Decides on the server's certificate chain.
	 */
	private class ServerTrustManager implements X509TrustManager {

		private CertPathBuilder certPathBuilder;

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (!enableCertValidation) {
				return;
			}
			if (chain == null || chain.length == 0) {
				throw new CertificateException("Server sent no certificate.");
			}
			ValidationPolicy policy = ValidationPolicyCache.getInstance().getValidationPolicy(validationPolicy);
			if (policy == null) {
				throw new CertificateException("Unknown validation policy: " + validationPolicy);
			}
			synchronized (this) {
				if (certPathBuilder == null) {
					try {
						certPathBuilder = new CertPathBuilder(new DefaultConfiguration());
					} catch (FileNotFoundException e) {
						throw new CertificateException("Certificate validation is not configured: " + e.getMessage(), e);
					}
				}
			}
			// The path runs from the top down: the server certificate is validated last.
			List<X509Certificate> path = new ArrayList<X509Certificate>();
			for (int i = chain.length - 1; i >= 0; i--) {
				path.add(chain[i]);
			}
			CertValidationResult result = certPathBuilder.validateCertificate(path, new Date(), policy);
			if (!CertValidationResult.GOOD.equals(result.getValidationResult())) {
				logger.error("[CertValidationProtocolSocketFactory] Server certificate "
						+ chain[0].getSubjectDN().getName() + " did not validate under policy " + validationPolicy);
				throw new CertificateException("Server certificate did not validate: "
						+ chain[0].getSubjectDN().getName());
			}
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			throw new CertificateException("Client certificates are not checked here.");
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

}
