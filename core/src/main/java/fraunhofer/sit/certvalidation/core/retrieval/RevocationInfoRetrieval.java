package fraunhofer.sit.certvalidation.core.retrieval;

import fraunhofer.sit.certvalidation.config.Configuration;
import fraunhofer.sit.certvalidation.config.ServiceProviderRevocationInfoRetrieval;
import fraunhofer.sit.certvalidation.core.RevocationInfoContainer;
import fraunhofer.sit.certvalidation.core.storage.RevocationInfoStorage;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

/**
 * Retrieves revocation information (OCSP and/or CRL) for certificates.
 */
public interface RevocationInfoRetrieval {

	//revocation status from OCSP and CRL
	/** OCSP response state good. */
	static final int RESP_GOOD = 0;
	/** OCSP response state revoked. */
	static final int RESP_REVOKED = 1;
	/** OCSP response state unknown. */
	static final int RESP_UNKNOWN = 2;
	/** OCSP response state error. */
	static final int RESP_ERROR = 3;

	/**Set the service provider configuration for the revocation information retrieval.
	 * 
	 * @param serviceProvider Service provider configurations.
	 */
	void setServiceProvider(ServiceProviderRevocationInfoRetrieval serviceProvider);
	/**Get the set service provider configuration.
	 * 
	 * @return ServiceProviderRevocationInfoRetrieval
	 */
	ServiceProviderRevocationInfoRetrieval getServiceProvider();
	
	/**This method sets the revocation information storage.
	 * 
	 * @param storage The revocation information storage.
	 */
	void setStorage(RevocationInfoStorage storage);
	/**
	 * This is the counterpart of setStorage. The RESP_ constants above are the distinct codes 0 to
	 * 3 for good, revoked, unknown and error, so any state added later needs a value not already
	 * used.
	 */
	RevocationInfoStorage getStorage();
	

	/**
	 * This method returns the revocation information of a certificate (OCSP and/or CRL) for the given validation settings.
	 * 
	 * @param cert
	 *            An X509 certificate.
	 * @param validationTime
	 *            A time as given in the validation settings.
	 * @param issuingCertificates
	 *            List of already validated issuing certificates.
	 * @param validationPolicy
	 *            A validation policy.
	 * @param configuration
	 *            System configuration.
	 * @return List of RevocationInfoContainer with the revocation information.
	 */
	public List<RevocationInfoContainer> retrieveRevocationInfo(X509Certificate cert, Date validationTime, List<X509Certificate> issuingCertificates, ValidationPolicy validationPolicy, Configuration configuration);


}
