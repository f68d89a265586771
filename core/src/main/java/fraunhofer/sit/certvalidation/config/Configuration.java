package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.core.retrieval.CertificateRetrieval;
import fraunhofer.sit.certvalidation.core.retrieval.RevocationInfoRetrieval;
import fraunhofer.sit.certvalidation.core.storage.CertificateStorage;

import java.util.List;

/**
 * 
 * Provides the instances needed for the creation of a certificate validator.
 * The use of a storage is optional. The DefaultConfiguration is an example
 * how this configuration provider could look like.
 * 
 * 
 */

public interface Configuration {

	/**
	 * The list of certificate retrieval instances.
	 * 
	 */
	public List<CertificateRetrieval> getCertificateRetrievals();

	/**
	 * The list of revocation info retrieval instances.
	 * 
	 */
	public List<RevocationInfoRetrieval> getRevocationInfoRetrievals();

	/**
	 * The storage instance, may be null.
	 * 
	 */
	public CertificateStorage getStorage();
}
