/*
 * Persists X.509 certificates to the local certificate database through DatabaseAccessCore, and
 * each public method wraps its work in one begin/commit transaction pair. storeCertPath first asks
 * existCertPath whether the path is already recorded. If it is not, it walks the list from its
 * last element to index 0, reusing an entity it finds or building a new one for each element. Each
 * element's issuer link is set to the entity handled just before it, so element i+1 is treated as
 * the issuer of element i. Both addCertificate overloads store a single certificate: one hands the
 * work to DatabaseAccessCore with the policy profile, the other builds the entity itself with a
 * caller-given CA flag. Issuer, subject and authority DName entities are looked up by name and
 * reused when already stored.
 */
package fraunhofer.sit.certvalidation.core.storage;

import fraunhofer.sit.certvalidation.core.X509CertificateParser;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.model.DName;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.Util;

import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class CertificateStorageDB for storage of certificates temporarily into the
 * local certificate database.
 *
 */
public class CertificateStorageDB implements CertificateStorage {

    private Logger logger = LogManager.getLogger("certvalidation");

    public void storeCertPath(List<X509Certificate> certs, ValidationPolicy policy) {        
        // A null or empty list returns before any transaction is opened.
        if (certs == null || certs.size() <= 0) {
            return;
        } 
        // One transaction covers the existence check and every store in the loop; it is closed by
        // the single commit at the end, whether or not the path was stored.
        DatabaseAccessCore.beginTransaction();
        if (!existCertPath(certs)) {
            //store valid certificate path
            Certificate mainNode = null, lastNode = null;
            // Walking backwards lets lastNode carry the entity for element i+1 into element i. For
            // the path [ee, ca, root], root (i=2) gets a null issuer link, ca gets root's entity
            // and ee gets ca's entity.
            for (int i = certs.size() - 1; i >= 0; i--) {
                logger.debug("[CertificateStorageDB]: " + i);
                try {
                    X509Certificate cert = certs.get(i);
                    X509CertificateParser parser = new X509CertificateParser(cert);

                    //check if main node already exists in database
                    mainNode = DatabaseAccessCore.getCertificate(cert.getIssuerDN().getName(), cert.getSerialNumber());
                    // A found entity is reused unchanged, including its stored issuer link and
                    // flags; only a null result builds a new entity.
                    if (mainNode == null) {
                        //new certificate
                        logger.debug("[CertificateStorageDB]: new Certificate");
                        mainNode = new Certificate();
                        
                        //check if authority is already stored in database and insert it (authority keyID, authority certificate)                        
                        String auhtorityName = parser.getCertIssuerFromAuthorityKeyId();
                        // When the authority key identifier yields no issuer name, the authority
                        // DN stays unset, but the authority key ID is still set below.
                        if (auhtorityName != null) {
                            DName dName;
                            if ((dName = DatabaseAccessCore.getDName(auhtorityName)) == null) {
                                dName = new DName();
                                dName.setDname(auhtorityName);
                            }
                            mainNode.setAuthorityDN(dName);
                        }
                        mainNode.setAuthorityKeyID(parser.getKeyIdentifierFromAuthorityKeyId());

                        //certificate type
                        int certType = parser.getCertificateType(policy.getProfile());
                        // Both the CA type and the root-CA type count as CA here.
                        if (certType == X509CertificateParser.CERT_TYPE_CA || certType == X509CertificateParser.CERT_TYPE_ROOT_CA) {
                            mainNode.setIsCA(true);
                        } else {
                            mainNode.setIsCA(false);
                        }
                        //determine is it a cross certificate
                        if (i != 0 && certType == X509CertificateParser.CERT_TYPE_ROOT_CA) {
                            // Reached for any element not at index 0 whose type is root CA. In a
                            // three-element path, a root-CA-typed element at index 1 or 2 is
                            // flagged, while one at index 0 never is, whatever its type.
                            mainNode.setIsCrossCert(true);
                        } else {
                            mainNode.setIsCrossCert(false);
                        }

                        //issuer certificate
                        mainNode.setIssuerCACert(lastNode);

                        //issuer dname
                        DName issuerDName;
                        // The canonicalized DN is looked up first so that certificates naming an
                        // already stored DN share that entity; otherwise a new DName is attached
                        // and goes to storage with this certificate. The subject DN below follows
                        // the same rule.
                        if ((issuerDName = DatabaseAccessCore.getDName(Util.canonicalizeDName(cert.getIssuerDN().getName(), false))) == null) {
                            logger.debug("[CertificateStorageDB]: New issuer dn");
                            issuerDName = new DName();
                            issuerDName.setDname(Util.canonicalizeDName(cert.getIssuerDN().getName(), false));
                        }
                        mainNode.setIssuerDN(issuerDName);

                        mainNode.setPublicKey(cert.getPublicKey().getEncoded());
                        // The serial is kept as the decimal string of the BigInteger, the same
                        // form existCertPath compares against.
                        mainNode.setSerialNumber(cert.getSerialNumber().toString());

                        //subject dname
                        DName subjectDName;
                        if ((subjectDName = DatabaseAccessCore.getDName(Util.canonicalizeDName(cert.getSubjectDN().getName(), false))) == null) {
                            logger.debug("[CertificateStorageDB]: New subject dn");
                            subjectDName = new DName();
                            subjectDName.setDname(Util.canonicalizeDName(cert.getSubjectDN().getName(), false));
                        }
                        mainNode.setSubjectDN(subjectDName);

                        mainNode.setSubjectKeyID(parser.getSubjectKeyIdentifier());
                        mainNode.setValidityEnd(cert.getNotAfter());
                        mainNode.setValidityStart(cert.getNotBefore());
                        mainNode.setX509Certificate(cert.getEncoded());                                               

                        logger.debug("[CertificateStorageDB]: store node");
                    }
                    //from now on, use main node as issuer for the next cert
                    lastNode = mainNode;
                } catch (Exception e) {
                    // The element is skipped after logging, and lastNode keeps the entity from the
                    // previous element.
                    logger.error("[CertificateStorageDB]: ", e);
                }
                // Runs for each element, new or found, and sits outside the try block, so it
                // stores whatever mainNode holds at that point.
                DatabaseAccessCore.storeCertificate(mainNode);
            }
        }
        DatabaseAccessCore.commitTransaction();
    }

    /**
     * Building the entity is left to DatabaseAccessCore.storeX509Certificate; a null certificate
     * does nothing and opens no transaction.
     */
    public void addCertificate(X509Certificate certificate, ValidationPolicy policy) {
        if (certificate != null) {
            DatabaseAccessCore.beginTransaction();
            try {
                // A null policy passes a null profile instead of dereferencing the policy.
                if(policy != null)
                    DatabaseAccessCore.storeX509Certificate(certificate, policy.getProfile());
                else
                    DatabaseAccessCore.storeX509Certificate(certificate, null);
            } catch (Exception e) {
                // The failure is logged and rolled back and is not rethrown; execution continues
                // to the commit below.
                logger.error("[CertificateStorageDB]: ", e);
                DatabaseAccessCore.rollbackTransaction();
            }
            //commit database transaction
            DatabaseAccessCore.commitTransaction();
        }
    }
    
    /**
     * Unlike storeCertPath, this overload takes the CA flag from the caller and sets no
     * issuer-certificate link or cross-certificate flag. It only adds a certificate whose
     * canonical issuer DN and serial number are not yet stored.
     */
    public void addCertificate(X509Certificate cert, boolean isCA) {
        if (cert != null) {
            DatabaseAccessCore.beginTransaction();
            try {
                X509CertificateParser parser = new X509CertificateParser(cert);
                //check if certificate is already stored in database and if not add it
                if (DatabaseAccessCore.getCertificate(Util.canonicalizeDName(cert.getIssuerDN().getName(), false), cert.getSerialNumber()) == null) {
                    Certificate certEntity = new Certificate();
                    //check if authority is already stored in database and insert it (authority keyID, authority certificate)                        
                    String auhtorityName = parser.getCertIssuerFromAuthorityKeyId();
                    if (auhtorityName != null) {
                        DName dName;
                        if ((dName = DatabaseAccessCore.getDName(auhtorityName)) == null) {
                            dName = new DName();
                            dName.setDname(auhtorityName);
                        }
                        certEntity.setAuthorityDN(dName);
                    }
                    certEntity.setAuthorityKeyID(parser.getKeyIdentifierFromAuthorityKeyId());
                    // The flag comes straight from the caller; the parser's certificate type is
                    // not consulted.
                    certEntity.setIsCA(isCA);
                    //issuer dname
                    DName issuerDName;
                    if ((issuerDName = DatabaseAccessCore.getDName(Util.canonicalizeDName(cert.getIssuerDN().getName(), false))) == null) {
                        logger.debug("[CertificateStorageDB]: New issuer dn");
                        issuerDName = new DName();
                        issuerDName.setDname(Util.canonicalizeDName(cert.getIssuerDN().getName(), false));
                    }
                    certEntity.setIssuerDN(issuerDName);
                    certEntity.setPublicKey(cert.getPublicKey().getEncoded());
                    certEntity.setSerialNumber(cert.getSerialNumber().toString());

                    //subject dname
                    DName subjectDName;
                    if ((subjectDName = DatabaseAccessCore.getDName(Util.canonicalizeDName(cert.getSubjectDN().getName(), false))) == null) {
                        logger.debug("[CertificateStorageDB]: New subject dn");
                        subjectDName = new DName();
                        subjectDName.setDname(Util.canonicalizeDName(cert.getSubjectDN().getName(), false));
                    }
                    certEntity.setSubjectDN(subjectDName);
                    certEntity.setSubjectKeyID(parser.getSubjectKeyIdentifier());
                    certEntity.setValidityEnd(cert.getNotAfter());
                    certEntity.setValidityStart(cert.getNotBefore());
                    certEntity.setX509Certificate(cert.getEncoded());

                    //store new certificate entity
                    DatabaseAccessCore.storeCertificate(certEntity);
                } 
            } catch (Exception e) {
                // Errors are logged only; the commit below still runs.
                logger.error("[CertificateStorageDB]: ", e);
            }
            //commit database transaction
            DatabaseAccessCore.commitTransaction();
        }
    }
    
    
        
    /**
     * Starts at the stored entity for the last list element, then follows its issuer links while
     * stepping the list index down toward 0. The path counts as stored only if the links run out
     * exactly at index 0.
     */
    private boolean existCertPath(List<X509Certificate> certs) {
        // An empty list counts as existing, though storeCertPath returns before calling this for
        // an empty list.
        if (certs.size() == 0) {
            return true;
        }
        Certificate next;
        X509Certificate nextX509;
        int i = certs.size() - 1;
        //for each entry from last certificate in path
        X509Certificate rootCert = certs.get(i);
        //get first certificate from database
        Certificate currentThisUpdate = DatabaseAccessCore.getCertificate(Util.canonicalizeDName(rootCert.getIssuerDN().getName(),false), rootCert.getSerialNumber());
        // If the last element is not stored at all, the path is treated as new.
        if (currentThisUpdate == null) {
            return false;
        }
        // For a three-element list, i=2 fails here when the stored entry has no issuer link. A
        // two-element list (i=1) passes, skips the loop, and fails at the final index check.
        if (currentThisUpdate.getIssuerCACert() == null && i > 1) {
            return false;
        }
        //while not trust anchor
        while (currentThisUpdate.getIssuerCACert() != null) {
            //decrease path index
            i--;
            // Reaching index 0 while the stored chain still has an issuer link means the two do
            // not line up.
            if (i == 0) {
                return false;
            }
            //following entry in the database
            next = currentThisUpdate.getIssuerCACert();
            // A step fails only when both the issuer DN and the serial string differ from the
            // stored entry; if either one matches, the walk goes on.
            nextX509 = certs.get(i);
            //path equal check
            if (!Util.canonicalizeDName(nextX509.getIssuerDN().getName(),false).equals(Util.canonicalizeDName(next.getIssuerDN().getDname(),false))
                    && !nextX509.getSerialNumber().toString().equals(next.getSerialNumber())) {
                return false;
            }
            //move to next
            currentThisUpdate = next;
        }

        // Example: a one-element list whose stored entry has no issuer link keeps i at 0 and
        // returns true.
        if (i != 0) {
            return false;
        }
        return true;
    }
    
}
