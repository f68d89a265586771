/*
 * Declares the getter and setter for the certificate retrieval list that each revocation-info
 * provider carries.
 */
package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.core.retrieval.CertificateRetrieval;

import java.util.List;

public interface ServiceProviderRevocationInfoRetrieval {
	List<CertificateRetrieval> getCertificateRetrievals();
	void setCertificateRetrievals(List<CertificateRetrieval> l);
}
