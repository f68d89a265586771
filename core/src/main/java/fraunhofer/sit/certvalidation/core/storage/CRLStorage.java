package fraunhofer.sit.certvalidation.core.storage;

import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

/**
 * Interface CRLStorage for storage of CRL temporarily into the local
 * certificate database.
 *
 *
 */
public interface CRLStorage extends RevocationInfoStorage{
    
    /**
     * The database implementation stores this as a full CRL with no distribution point, entity or
     * policy.
     */
    public void addCRL(X509CRL crl);
    
    public void addCRL(X509CRL crl, boolean isDelta, String distributionPoint, X509Certificate entity, ValidationPolicy policy);
    
}
