package fraunhofer.sit.certvalidation.core.storage;

import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.cert.ocsp.OCSPResp;

/**
 * Interface OcspResponseStorage for storage of OCSP responses temporarily into
 * the local certificate database.
 *
 *
 */
public interface OcspResponseStorage extends RevocationInfoStorage{

    /**
     * Stores an OCSP response in the local certificate database
     *
     * @param response OCSP response to be stored
     * @param cert final entity certificate that should be revocated
     * @param thisUpdate this update time field of the OCSP response
     * @param nextUpdate next update time field of the OCSP response
     * @param responder uri of the responder
     * @param uri uri of the OCSP service
     * @param port port address of the OCSP service
     * @param policy policy object to which the OCSP response belongs to
     */
    public void addOcspResponse(OCSPResp response, X509Certificate cert, Date thisUpdate, Date nextUpdate, String responder, String uri, Integer port, ValidationPolicy policy);

}
