/*
 * Stores an OCSP response in the local database and links it to the certificate it covers, using
 * two transactions in a row. The first makes sure the certificate is stored through
 * CertificateStorageDB and reads back its entity. It then looks up the OCSP service by URI and
 * port, stores the encoded response with its producedAt time, and commits. The second links the
 * stored response to the certificate entity with the update times and responder. Any exception is
 * logged and rolled back in DatabaseAccessCore.
 */
package fraunhofer.sit.certvalidation.core.storage;

import fraunhofer.sit.certvalidation.config.model.OCSPService;
import fraunhofer.sit.certvalidation.config.persistence.DatabaseAccess;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.Util;

import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPResp;

/**
 * Class OcspResponseStorageDB for storage of OCSP responses temporarily into
 * the local certificate database.
 *
 *
 */
public class OcspResponseStorageDB implements OcspResponseStorage {

    private Logger logger = LogManager.getLogger("certvalidation");

    public void addOcspResponse(OCSPResp response, X509Certificate cert, Date thisUpdate, Date nextUpdate, String responder, String uri, Integer port, ValidationPolicy policy) {
        //avoid null pointer
        if (response == null || cert == null) {
            // Without a response or a certificate there is nothing to link, so no transaction is
            // opened.
            return;
        }
        logger.debug("[OcspResponseStorageDB] Storing response in database.");
        try {
            // A response body that is not a BasicOCSPResp fails the cast below and ends in the
            // catch block.
            DatabaseAccessCore.beginTransaction();

            //add associated certificate
            CertificateStorageDB csdb = new CertificateStorageDB();
            // The certificate is stored first so that the lookup by canonical issuer DN and serial
            // number on the next line finds an entity to link to.
            csdb.addCertificate(cert, policy);
            //get the stored certificate entity
            Certificate certEntity = DatabaseAccessCore.getCertificate(Util.canonicalizeDName(cert.getIssuerDN().getName(), false), cert.getSerialNumber());

            //get ocsp service
            OCSPService ocspService = DatabaseAccess.getOCSPService(uri, port);

            //store ocsp response and get its id            
            Long idOcspResponse = DatabaseAccessCore.storeSingleOCSPResponse(response.getEncoded(), ((BasicOCSPResp) response.getResponseObject()).getProducedAt(), ocspService);

            // Committing here persists the response under the returned id before the link is made.
            DatabaseAccessCore.commitTransaction();

            // In the new transaction the response is read back by that id before the association
            // is stored.
            DatabaseAccessCore.beginTransaction();

            logger.debug("[OcspResponseStorageDB] ID of response: " + idOcspResponse);

            //add the association certificate, ocsp response
            DatabaseAccessCore.storeAssociationResponseCert(DatabaseAccessCore.getOCSPResponse(idOcspResponse), certEntity, nextUpdate, thisUpdate, responder);

            DatabaseAccessCore.commitTransaction();

        } catch (Exception e) {
            // The stack trace goes to standard output as well as to the logger.
            e.printStackTrace(System.out);
            logger.error("[OcspResponseStorageDB]: ", e);
            // The rollback affects only the DatabaseAccessCore transaction that is open at that
            // moment; the response committed earlier is not undone.
            DatabaseAccessCore.rollbackTransaction();
        }

    }

}
