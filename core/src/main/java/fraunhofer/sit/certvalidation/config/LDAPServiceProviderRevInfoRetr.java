/*
 * Abstract base for revocation-information providers backed by LDAP. Subclasses supply the list of
 * LDAP services and the proxy, while this class only stores the certificate retrieval list that
 * callers hand in.
 */
package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.config.model.Proxy;
import fraunhofer.sit.certvalidation.core.retrieval.CertificateRetrieval;

import java.util.List;

public abstract class LDAPServiceProviderRevInfoRetr implements
		ServiceProviderRevocationInfoRetrieval {
	/**
	 * Stays null until setCertificateRetrievals is called, and the getter returns whatever list
	 * was stored, without copying it.
	 */
	private List<CertificateRetrieval> lstCertificateRetrievals;

	public abstract List<LDAPServiceConfig> getAllLDAPServices();
	public abstract Proxy getProxy();

	public List<CertificateRetrieval> getCertificateRetrievals() {
		return this.lstCertificateRetrievals;
	}

	public void setCertificateRetrievals(List<CertificateRetrieval> lstCertificateRetrievals) {
		this.lstCertificateRetrievals = lstCertificateRetrievals;
	}

}
