/*
 * Abstract base for OCSP service providers. Subclasses supply the configured OCSP services and the
 * proxy, while this class stores the certificate retrieval list handed in by callers.
 */
package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.config.model.Proxy;
import fraunhofer.sit.certvalidation.core.retrieval.CertificateRetrieval;

import java.util.List;

public abstract class OCSPServiceProvider implements
		ServiceProviderRevocationInfoRetrieval {

	/**
	 * Null until setCertificateRetrievals runs; the same list reference is stored and returned.
	 */
	private List<CertificateRetrieval> lstCertificateRetrievals;

	public abstract List<OCSPServiceConfig> getAllOCSPServices();
	public abstract Proxy getProxy();

	public List<CertificateRetrieval> getCertificateRetrievals() {
		return this.lstCertificateRetrievals;
	}

	public void setCertificateRetrievals(List<CertificateRetrieval> lstCertificateRetrievals) {
		this.lstCertificateRetrievals = lstCertificateRetrievals;
	}

}
