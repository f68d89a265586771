/*
 * Abstract OCSP cache provider that defines only a caching time. It keeps no retrieval list, so
 * the getter returns null and the setter ignores its argument.
 */
package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.core.retrieval.CertificateRetrieval;

import java.util.List;

public abstract class OCSPCacheProvider implements
		ServiceProviderRevocationInfoRetrieval {

	public List<CertificateRetrieval> getCertificateRetrievals() {
		return null;
	}

	public void setCertificateRetrievals(List<CertificateRetrieval> lstCertificateRetrievals) {
	}

	public abstract long getCachingTime();
}
