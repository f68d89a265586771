package fraunhofer.sit.certvalidation.ssl;

import fraunhofer.sit.certvalidation.config.DefaultConfiguration;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.persistence.DatabaseAccessPolicy;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;

import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.apache.tomcat.util.net.SSLUtil;
import org.apache.tomcat.util.net.jsse.JSSEImplementation;
import org.apache.tomcat.util.net.jsse.JSSEUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * SSL implementation for the Tomcat connector (attribute sslImplementationName) when incoming SSL
 * certificates are validated: a client certificate is accepted in the handshake only if the
 * certificate validation finds its chain GOOD under the validation policy "SSL" (written by the
 * installer). The policy store's database must be set up (HibernateUtil) in the class loader that
 * loads this class; without it every client certificate is refused.
 */
public class CertvalidationSSLImplementation extends JSSEImplementation {

	/** Name of the validation policy for incoming SSL connections. */
	public static final String POLICY_NAME = "SSL";

	private static Logger logger = LogManager.getLogger("certvalidation");

	@Override
	public SSLUtil getSSLUtil(SSLHostConfigCertificate certificate) {
		return new JSSEUtil(certificate) {
			@Override
			public TrustManager[] getTrustManagers() {
				return new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
						validate(chain);
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
						validate(chain);
					}

					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				} };
			}
		};
	}

	/**
	 * Validates a chain as sent in the handshake (end entity first) and throws unless it is GOOD.
	 */
	static void validate(X509Certificate[] chain) throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("No client certificate.");
		}
		CertValidationResult result;
		try {
			if (Security.getProvider("BC") == null) {
				Security.addProvider(new BouncyCastleProvider());
			}
			// the policy store reads trust anchors with BouncyCastle; the builder wants the end entity last
			List<X509Certificate> path = new ArrayList<X509Certificate>();
			for (int i = chain.length - 1; i >= 0; i--) {
				path.add(chain[i]);
			}
			ValidationPolicy policy;
			DatabaseAccessPolicy.beginTransaction();
			try {
				policy = new PolicyRetrievalDB().getPolicy(POLICY_NAME, new Date());
			} finally {
				DatabaseAccessPolicy.commitTransaction();
			}
			if (policy == null) {
				throw new CertificateException("No validation policy '" + POLICY_NAME + "'.");
			}
			result = new CertPathBuilder(new DefaultConfiguration()).validateCertificate(path, new Date(), policy);
		} catch (CertificateException e) {
			throw e;
		} catch (Exception e) {
			logger.error("[CertvalidationSSLImplementation] Client certificate could not be validated.", e);
			throw new CertificateException("Client certificate could not be validated: " + e.getMessage(), e);
		}
		if (!CertValidationResult.GOOD.equals(result.getValidationResult())) {
			throw new CertificateException("Client certificate refused: " + result.getDescription());
		}
	}
}
