package fraunhofer.sit.certvalidation.core.storage;

import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Interface CertificateStorage for storage of certificates temporarily into the
 * local certificate database.
 *
 *
 */
public interface CertificateStorage {

    /**
     * Stores valid certification paths in local certificate database.
     * Thereby, only new entries are added.
     * @param certs the (valid) certificate path
     * @param policy the issuing validation policy
     */
    public void storeCertPath(List<X509Certificate> certs, ValidationPolicy policy);
    
    /**
     * A null policy is allowed; the database implementation then stores the certificate without a
     * profile.
     */
    public void addCertificate(X509Certificate certificate, ValidationPolicy policy);
            
}
