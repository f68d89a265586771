package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.core.retrieval.CertificateRetrieval;

import java.util.List;

/**
 * Default implementation of the ServiceProviderInterface for
 * RevocationInfoRetrieval. This provider only contains the previously created
 * CertificateRetrieval list.
 * 
 * 
 */
public class DefaultServiceProviderRevInfoRetr implements
		ServiceProviderRevocationInfoRetrieval {

	/** The list of certificate retrievals. */
	private List<CertificateRetrieval> lstCertificateRetrievals;

	/*
	 * (non-Javadoc)
	 * 
	 * @see fraunhofer.sit.certvalidation.config.
	 * ServiceProviderRevocationInfoRetrieval#getCertificateRetrievals()
	 */
	public List<CertificateRetrieval> getCertificateRetrievals() {
		// This is null until setCertificateRetrievals is called. DefaultConfiguration hands over
		// its own live list, so later changes to that list show through here.
		return lstCertificateRetrievals;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fraunhofer.sit.certvalidation.config.
	 * ServiceProviderRevocationInfoRetrieval
	 * #setCertificateRetrievals(java.util.List)
	 */
	public void setCertificateRetrievals(
			List<CertificateRetrieval> lstCertificateRetrievals) {
		this.lstCertificateRetrievals = lstCertificateRetrievals;
	}
}
