package fraunhofer.sit.certvalidation.core.retrieval;

import fraunhofer.sit.certvalidation.core.RevocationInfoContainer;
import fraunhofer.sit.certvalidation.core.X509CertificateParser;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.ByteArrayComparator;
import fraunhofer.sit.certvalidation.util.Util;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Helping class for revocation information retrievals that uses the same
 * set of functions.
 */
public class RevocationInfoRetrievalUtil {

    /**
     * Shared logger for all finders here. A certificate that fails to parse is logged and skipped,
     * so one bad entry never aborts a search.
     */
    private static Logger logger = LogManager.getLogger("certvalidation");
        
    /**
     * Searches the trust anchors of the validation policy for all certificates (CAs and cross certs) with a given subject key identifier
     * @param subjectKeyIdentifier Subject key identifier value as byte array
     * @param policy Validation policy object used for this validation process
     * @return List of certificates or empty list
     */
    public static List<X509Certificate> findCertsWithSubjectKeyId(byte[] subjectKeyIdentifier, ValidationPolicy policy) {
        
        //avoid null pointer and return empty list
        List<X509Certificate> certs = new ArrayList<>();
        X509CertificateParser parser = null;        
        // Raw list whose entries are cast to TrustPoint. That cast is outside the try block, so
        // any other element type throws ClassCastException and ends the whole search.
        List trustPoints = policy.getTrustPoints();        
		//iterate over the given trust anchors
        for (int i=0; i < trustPoints.size(); i++) {   
            //get the  trust anchor certificate 
            X509Certificate trustAnchor = ((TrustPoint) trustPoints.get(i)).getTrustAnchorCertificate();
            //don't handle public keys as trust anchors
            if (trustAnchor == null) {
                continue;
            }
            // Parse or type errors are caught per anchor. The anchor is dropped from the result
            // and the loop goes on with the next one.
            try {
                //parse certificate
                parser = new X509CertificateParser(
                        trustAnchor);
                // Certificates without a subject key identifier give null here and are never
                // matched.
                byte[] skid = parser.getSubjectKeyIdentifier();
                // The type depends on the policy's profile, so the same anchor can match under one
                // profile and not under another. Only types 0 and 1 pass; any other type is
                // excluded even when the key identifier is equal.
                int certType = parser.getCertificateType(policy.getProfile());                                
                //check if the SKI equals the given SKI and if the certificate is a CA or cross certificate
                if (skid != null && (certType == X509CertificateParser.CERT_TYPE_CA || certType == X509CertificateParser.CERT_TYPE_ROOT_CA)
                        && new ByteArrayComparator().compare(skid, subjectKeyIdentifier) == 0) {
                    //current trust anchor is a searched certificate
                    certs.add(trustAnchor);
                }
            } catch (Exception e) {
                logger.error("[RevocationInfoRetrievalUtil]: ", e);
            }
        }
        // Result keeps the policy's trust point order. All matching anchors are returned, not just
        // the first.
        return certs;
    }
    
    /**
     * Searches the trust anchors of the validation policy for all certificates with a given subject name
     * @param subjectCN Canonicalized subject distinguished name (DName) of a certificate
     * @param policy Validation policy object used for this validation process
     * @return List of certificate or empty list
     */
    public static List<X509Certificate> findCertsWithSubjectKeyId_PKIX(String subjectCN, ValidationPolicy policy) {
        
        //avoid null pointer and return empty list
        List<X509Certificate> certs = new ArrayList<>();               
        // Unlike the key identifier search, nothing is parsed and no type is checked. Any anchor
        // certificate with a matching subject is returned.
        List trustPoints = policy.getTrustPoints();      
        //iterate over all given trust anchors
        for (int i=0; i < trustPoints.size(); i++) {
            //get  trust anchor cert
            X509Certificate trustAnchor = ((TrustPoint) trustPoints.get(i)).getTrustAnchorCertificate();
            //don't handle public keys as trust anchors
            if (trustAnchor == null) {
                continue;
            }
            // Exact string equality. subjectCN must already be canonicalized with the same flag
            // (false), or nothing will ever match.
            if (Util.canonicalizeDName(trustAnchor.getSubjectDN().getName(),false).equals(subjectCN)) {
                //we found a trust anchor certificate!
                certs.add(trustAnchor);
            }
        }
        return certs;
    }

    /**
     * Searches in a list of cross certificates for CA or cross certificates
     * with a given Subject Key Identifier
     * @param subjectKeyIdentifier The subject key identifier
     * @param crossCerts The list of cross certificates
     * @param policy The validation policy
     * @return a list of certificates containing the given Subject Key Identifier
     */
    public static List<X509Certificate> findCertsWithSubjectKeyId(byte[] subjectKeyIdentifier, List<X509Certificate> crossCerts, ValidationPolicy policy) {
        // Same matching rules as the trust anchor search, applied to the given list. Null entries
        // are skipped.
        List<X509Certificate> certs = new ArrayList<>();
        X509Certificate cert;
        X509CertificateParser parser;

        //iterate over the given certificates
        for (int i=0; i < crossCerts.size(); i++) {
            cert = crossCerts.get(i);
            if (cert == null) {
                continue;
            }
            try {
                // A certificate that fails to parse is logged and left out of the result.
                parser = new X509CertificateParser(cert);
                byte[] skid = parser.getSubjectKeyIdentifier();
                int certType = parser.getCertificateType(policy.getProfile());
                if (skid != null && (certType == X509CertificateParser.CERT_TYPE_CA || certType == X509CertificateParser.CERT_TYPE_ROOT_CA)
                        && new ByteArrayComparator().compare(skid, subjectKeyIdentifier) == 0) {
                    certs.add(cert);
                }
            } catch (Exception e) {
                logger.error("[RevocationInfoRetrievalUtil]: ", e);
            }
        }
        return certs;
    }

    /**
     * Searches in a list of cross certificates for certificates
     * with a given subject name
     * @param subjectCN Canonicalized subject distinguished name (DName) of a certificate
     * @param crossCerts The list of cross certificates
     * @return List of certificates or empty list
     */
    public static List<X509Certificate> findCertsWithSubjectKeyId_PKIX(String subjectCN, List<X509Certificate> crossCerts) {
        // Name match only. No parsing and no type filter, which is why no policy is taken.
        List<X509Certificate> certs = new ArrayList<>();
        X509Certificate cert;

        //iterate over the given certificates
        for (int i=0; i < crossCerts.size(); i++) {
            cert = crossCerts.get(i);
            if (cert == null) {
                continue;
            }
            // subjectCN must be canonicalized with flag false, like the name built here.
            if (Util.canonicalizeDName(cert.getSubjectDN().getName(),false).equals(subjectCN)) {
                certs.add(cert);
            }
        }
        return certs;
    }
    
    /**
     * Searches in a list of certificate revocation info containers for a
     * certificate with a given subject common name
     *
     * @param subjectCN Canonicalized subject distinguished name (DName) of a
     * certificate
     * @param subjectsInRIs Set of certificates as subjects in a list of given
     * RIs
     * @return List of certificates or empty list
     */
    public static List<X509Certificate> findCertsWithSubjectKeyIdOffline_PKIX(
            String subjectCN, Set<RevocationInfoContainer> subjectsInRIs) {

        //avoid null pointer and return empty list
        List<X509Certificate> subjectCerts = new ArrayList<>();
        X509Certificate subjectCert;
        //iterate over given RI containers
        Iterator<RevocationInfoContainer> iter = subjectsInRIs.iterator();
        //get certificate and canonicalize subject cn
        while (iter.hasNext()) {
            // Containers without a certificate give null and are skipped.
            subjectCert = iter.next().getCert();
            //don't handle null values
            if (subjectCert == null) {
                continue;
            }
            if (Util.canonicalizeDName(subjectCert.getSubjectDN().getName(), false).equals(subjectCN)) {
                //we found a matching certificate!
                subjectCerts.add(subjectCert);
            }
        }
        // Order follows the set's iterator, so it depends on the set implementation handed in.
        return subjectCerts;
    }

    /**
     * Searches in a list of certificate revocation info containers for a
     * certificate with a given subject key identifier
     *
     * @param subjectKeyIdentifier The subject key identifier value as byte
     * array
     * @param subjectsInRIs Set of certificates as subjects in a list of given
     * RIs
     * @param policy Validation policy object used for this validation process
     * @return List of certificates or empty list
     */
    public static List<X509Certificate> findCertsWithSubjectKeyIdOffline(byte[] subjectKeyIdentifier,
            Set<RevocationInfoContainer> subjectsInRIs, ValidationPolicy policy) {

        //avoid null pointer and return empty list
        List<X509Certificate> subjectCerts = new ArrayList<>();
        X509Certificate subjectCert;
        X509CertificateParser parser;
        //iterate over given RI containers
        Iterator<RevocationInfoContainer> iter = subjectsInRIs.iterator();
        while (iter.hasNext()) {
            //get certificate
            subjectCert = iter.next().getCert();
            //don't handle null values
            if (subjectCert == null) {
                continue;
            }
            // As in the other key identifier searches, only types 0 and 1 under the policy's
            // profile qualify. Parse failures are logged and skipped.
            try {
                //parse certificate
                parser = new X509CertificateParser(
                        subjectCert);
                byte[] skid = parser.getSubjectKeyIdentifier();
                int certType = parser.getCertificateType(policy.getProfile());
                //check if subject key identifier equal to the given subject key identifier and it is a CA or cross certificate
                if (skid != null && (certType == X509CertificateParser.CERT_TYPE_CA || certType == X509CertificateParser.CERT_TYPE_ROOT_CA)
                        && new ByteArrayComparator().compare(skid, subjectKeyIdentifier) == 0) {
                    //current certificate is a searched certificate
                    subjectCerts.add(subjectCert);
                }
            } catch (Exception e) {
                logger.error("[RevocationInfoRetrievalUtil]: ", e);
            }
        }
        return subjectCerts;
    }

    /**
     * Utility function for extracting and canonicalizing a distinguish name
     * (DN) from an ASN.1 encoded X.509 name.
     *
     * @param asn1Object ASN.1 encoded X.509 name
     * @return String of a canonicalized DN.
     */
    public static String x509NameToString(ASN1Encodable asn1Object) {

        X509Name n = X509Name.getInstance(asn1Object);
        String cN = n.toString();

        // Re-parsing with reverse=true flips the RDN order of the first rendering before
        // canonicalization. For example "C=DE,O=X,CN=Y" becomes "CN=Y,O=X,C=DE".
        X509Name correctedName = new X509Name(true, cN);
        cN = correctedName.toString();

        return Util.canonicalizeDName(cN, false);

    }

    /**
     * Verifies if a given X509 DName is included in another DName.
     *
     * @param dName1 Distinguished name (DName)
     * @param dName2 Distinguished name (DName)
     * @return true if all attributes of dName2 are contained in dName1
     */
    public static boolean verifyDName(String dName1, String dName2) {

        // Note the argument order: dName2 holds the required attributes and dName1 is searched for
        // them. Extra attributes in dName1 are allowed.
        X509Name checkDName = new X509Name(dName2);
        X509Name inputDName = new X509Name(dName1);

        // OIDs and values are parallel vectors; position k in one belongs to position k in the
        // other.
        Vector checkOIDs = checkDName.getOIDs();
        Vector checkValues = checkDName.getValues();

        Vector inputOIDs = inputDName.getOIDs();
        Vector inputValues = inputDName.getValues();

        int i = 0;
        while (i < checkOIDs.size()) {
            if (!inputOIDs.contains(checkOIDs.get(i))) {
                logger.debug("[RevocationInfoRetrievalUtil]: " + "'" + checkOIDs.get(i) + "' is not included in checking DName.");
                return false;
            }
            // Takes the first remaining attribute with this OID and an equal value, so repeated
            // attributes may appear in any order.
            int index = inputOIDs.indexOf(checkOIDs.get(i));
            for (int j = index; j < inputOIDs.size(); j++) {
                if (inputOIDs.get(j).equals(checkOIDs.get(i))
                        && inputValues.get(j).toString().equals(checkValues.get(i).toString())) {
                    index = j;
                    break;
                }
            }
            logger.debug("[RevocationInfoRetrievalUtil]: Check '" + inputValues.get(index).toString() + "' = '" + checkValues.get(i).toString() + "'");
            // Values are compared as exact, case sensitive strings.
            if (!inputValues.get(index).toString().equals(checkValues.get(i).toString())) {
                logger.debug("[RevocationInfoRetrievalUtil]: '" + checkValues.get(i) + "' is not included in checking DName.");
                return false;
            }
            //-> start checking next
            i++;
            // Removing the pair from both vectors keeps them aligned and uses it up. dName2
            // "OU=B,OU=A" against dName1 "OU=A,OU=B" passes, because each value is matched with
            // an equal one of the same type.
            inputOIDs.remove(index);
            inputValues.remove(index);
        }
        // An empty dName2 has nothing to check and gives true.
        return true;
    }
            
}
