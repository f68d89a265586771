package fraunhofer.sit.certvalidation.core.storage;

import fraunhofer.sit.certvalidation.config.model.LDAPService;
import fraunhofer.sit.certvalidation.config.persistence.DatabaseAccess;
import fraunhofer.sit.certvalidation.core.model.CRL;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.model.DName;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.Util;

import java.net.URI;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class CRLStorageDB for storage of CRL temporarily into the local certificate
 * database.
 *
 *
 */
public class CRLStorageDB implements CRLStorage {

    private Logger logger = LogManager.getLogger("certvalidation");

    public void addCRL(X509CRL crl) {
        //avoid null pointer
        if (crl != null) {
            // The commit after the try runs even when storing threw. Errors are only logged.
            DatabaseAccessCore.beginTransaction();
            try {
                //check if the crl is already stored in database
                if (!DatabaseAccessCore.existsCRL(crl)) {
                    //fill data into crl object
                    CRL crlEntity = new CRL();
                    crlEntity.setCreationTime(new Date());
                    crlEntity.setIsDeltaCRL(false);
                    // Issuer name canonicalized with flag false, the same form used for every
                    // DName lookup here.
                    String tmpDname = Util.canonicalizeDName(crl.getIssuerDN().getName(), false);
                    DName dName;
                    // Reuse the stored DName so an issuer is not added twice. A new one is only
                    // created when the lookup finds none.
                    if ((dName = DatabaseAccessCore.getDName(tmpDname)) == null) {
                        dName = new DName();
                        dName.setDname(tmpDname);
                    }
                    crlEntity.setIssuerDN(dName);
                    crlEntity.setNextUpdate(crl.getNextUpdate());
                    crlEntity.setThisUpdate(crl.getThisUpdate());
                    crlEntity.setX509CRL(crl.getEncoded());
                    //store crl
                    DatabaseAccessCore.storeCRL(crlEntity);
                }
            } catch (Exception e) {
                logger.error("[CRLStorageDB]: ", e);
            }
            //commit database transaction
            DatabaseAccessCore.commitTransaction();
        }
    }

    /**
     * Also links the CRL to the entity certificate. A null distributionPoint or entity throws
     * inside the try; this is logged and nothing is linked.
     */
    public void addCRL(X509CRL crl, boolean isDelta, String distributionPoint, X509Certificate entity, ValidationPolicy policy) {
         //avoid null pointer
        if (crl != null) {
            DatabaseAccessCore.beginTransaction();
            boolean configTxOpen = false;
            try {
                //check if crl is already stored in database
                if (!DatabaseAccessCore.existsCRL(crl)) {
                    //get host and port from distribution point
                    URI uriDP = new URI(distributionPoint);
                    String host = uriDP.getHost();
                    // URI.getPort returns -1 when the distribution point names no port, and that
                    // value is passed to the lookup unchanged.
                    int port = uriDP.getPort();
                    
                    //begin another transaction for config database
                    DatabaseAccess.beginTransaction();
                    configTxOpen = true;
                    
                    //get controller object for the LDAPService that issued the available CRL
                    LDAPService ldapService = DatabaseAccess.getLDAPService(host, port);
                    
                    //fill data into crl object
                    CRL crlEntity = new CRL();
                    crlEntity.setCreationTime(new Date());
                    crlEntity.setIsDeltaCRL(isDelta);
                    String tmpDname = Util.canonicalizeDName(crl.getIssuerDN().getName(), false);
                    DName dName;
                    if ((dName = DatabaseAccessCore.getDName(tmpDname)) == null) {
                        dName = new DName();
                        dName.setDname(tmpDname);
                    }
                    crlEntity.setIssuerDN(dName);
                    crlEntity.setNextUpdate(crl.getNextUpdate());
                    crlEntity.setThisUpdate(crl.getThisUpdate());
                    crlEntity.setX509CRL(crl.getEncoded());
                    crlEntity.setLdapService(ldapService);
                                        
                    //add associated certificate
                    CertificateStorageDB csdb = new CertificateStorageDB();
                    // addCertificate opens and commits its own DatabaseAccessCore transaction,
                    // nested in the one opened above.
                    csdb.addCertificate(entity, policy);
                    
                    // Commit and reopen so the certificate stored just before is read back in a
                    // fresh transaction.
                    DatabaseAccessCore.commitTransaction();
                    DatabaseAccessCore.beginTransaction();
                    // the commit closed the session: use the issuer name as read in the new one
                    DName storedDName = DatabaseAccessCore.getDName(tmpDname);
                    if (storedDName != null) {
                        crlEntity.setIssuerDN(storedDName);
                    }
                    
                    //add certificate to crl object
                    Certificate certEntity = DatabaseAccessCore.getCertificate(Util.canonicalizeDName(entity.getIssuerDN().getName(),false), entity.getSerialNumber());
                    Set<Certificate> entities = new HashSet<>();
                    entities.add(certEntity);                                        
                    crlEntity.setCertificates(entities);                                      
                    
                    //store crl to the database
                    DatabaseAccessCore.storeCRL(crlEntity);

                    //commit database transaction                    
                    DatabaseAccessCore.commitTransaction();
                    configTxOpen = false;
                    DatabaseAccess.commitTransaction();
                } else {
                    //check if association is already stored in database and if not add it
                    CertificateStorageDB csdb = new CertificateStorageDB();
                    CRL crlEntity = DatabaseAccessCore.getCRL(crl);
                    csdb.addCertificate(entity, policy);
                    
                    DatabaseAccessCore.commitTransaction();
                    DatabaseAccessCore.beginTransaction();
                    // the commit closed the session: read the CRL again in the new one
                    crlEntity = DatabaseAccessCore.getCRL(crlEntity.getCrlID());
                    //add certificate to crl object
                    Certificate certEntity = DatabaseAccessCore.getCertificate(Util.canonicalizeDName(entity.getIssuerDN().getName(),false), entity.getSerialNumber());
                    Set<Certificate> entities = crlEntity.getCertificates();
                    // The link is only added when missing, so calling again for the same CRL and
                    // entity adds no duplicate association.
                    if(!entities.contains(certEntity)){
                        entities.add(certEntity);
                        crlEntity.setCertificates(entities);
                        //store updated crl to the database
                        DatabaseAccessCore.storeCRL(crlEntity);
                    }
                    
                    DatabaseAccessCore.commitTransaction();
                    DatabaseAccess.commitTransaction();
                }
            } catch (Exception e) {
                logger.error("[CRLStorageDB]: ", e);
                if (configTxOpen) {
                    DatabaseAccess.commitTransaction();
                }
            }
            //commit database transaction
            DatabaseAccessCore.commitTransaction();
        }
    }
    
}
