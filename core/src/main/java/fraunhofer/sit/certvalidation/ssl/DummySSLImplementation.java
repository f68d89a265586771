package fraunhofer.sit.certvalidation.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.apache.tomcat.util.net.SSLUtil;
import org.apache.tomcat.util.net.jsse.JSSEImplementation;
import org.apache.tomcat.util.net.jsse.JSSEUtil;

/**
 * SSL implementation for the Tomcat connector (attribute sslImplementationName) when incoming SSL
 * certificates are not validated: every client certificate is accepted in the handshake; the
 * application decides what to do with it.
 */
public class DummySSLImplementation extends JSSEImplementation {

	@Override
	public SSLUtil getSSLUtil(SSLHostConfigCertificate certificate) {
		return new JSSEUtil(certificate) {
			@Override
			public TrustManager[] getTrustManagers() {
				return new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}

					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				} };
			}
		};
	}
}
