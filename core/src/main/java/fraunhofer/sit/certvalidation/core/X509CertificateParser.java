package fraunhofer.sit.certvalidation.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.GeneralSubtree;
import org.bouncycastle.asn1.x509.NameConstraints;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * This Class decodes the basic extensions of an X.509 certificate: -
 * KeyIdentifiers - CertificatePolicies - PolicyConstraints/PolicyMappings -
 * IssuerAltNames - BasicConstraints - NameConstraints -
 * AuthorityInformationAccess - CRLDistributionPoints - InhibitAnyPolicy -
 * Admission
 * 
 * There are also methods to retrive single elements of the extensions like a
 * list of all allowed policy OIDs.
 * 
 * In addition there are methods to pick the DomainPolicy OIDs from the
 * PolicyMappings extension and to read the inhibit-ANY-Policy extension value,
 * which is a simple integer in DER encoding.
 * 
 */

public class X509CertificateParser
{
    // Logger
    private Logger logger = LogManager.getLogger("certvalidation");

    // The certstructure from bouncycastle.org
    private Certificate x509CertificateStructure;

    private X509Certificate cert;

    // anyPolicy OID
    private static final String OID_ANY_POLICY = "2.5.29.32.0";

    // email adress (SubjectDN)
    private static final String OID_EMAIL = "1.2.840.113549.1.9.1";

    // AuthorityAccessDescriptionOids
    private static final String OID_OCSP_ACCESS_METHOD = "1.3.6.1.5.5.7.48.1";
    private static final String OID_CA_ISSUER_ACCESS_METHOD = "1.3.6.1.5.5.7.48.2";

    // Needed for return value from getCertificateType()
    public final static int CERT_TYPE_ROOT_CA = 0;
    public final static int CERT_TYPE_CA = 1;
    public final static int CERT_TYPE_END_ENTITY_PKC = 2;

    /**
     * Parses the given certificate into a BouncyCastle certificate structure.
     * 
     * @param x
     *            The new certificate.
     */
    public X509CertificateParser(X509Certificate x) throws CertificateEncodingException,
            IOException {
        this.cert = x;
        ByteArrayInputStream baos = new ByteArrayInputStream(x.getEncoded());
        ASN1InputStream asn1stream = new ASN1InputStream(baos);
        ASN1Primitive derObject = asn1stream.readObject();
        if (derObject instanceof DERSequence) {
            x509CertificateStructure = Certificate.getInstance((DERSequence) derObject);
        } else if (derObject instanceof DLSequence) {
            x509CertificateStructure = Certificate.getInstance((DLSequence) derObject);
        } else {
            logger.info("[X509CertificateParser]: derObject=" + derObject.getClass().getName());
            logger.error("[X509CertificateParser]: Can't decode certificate!");
        }
    }

    /**
     * This method returns the type of a certificate, ROOT_CA CA or
     * END_ENTITY_PKC. This is done by looking for the BasicConstraints
     * extension and checking its cA flag. A CA certificate that verifies with
     * its own public key is treated as a root CA.
     * 
     * In addition, for the SIGG profile
     * 
     * - CA certificates can be distinguished from EndEntityCertificates by
     * checking bit 5 (keyCertSign) in the KeyUsage field, or by the subjectDN of the
     * certificate.
     * 
     * @return CERT_TYPE_ROOT_CA, CERT_TYPE_CA or CERT_TYPE_END_ENTITY_PKC
     */
    public int getCertificateType(String profile) {

        try {

            // Get BasicConstraints Extension
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();

            // if extensions exist ...
            if (extensions != null) {

                // ... then check BasicConstraints extension
                Extension bc = extensions.getExtension(Extension.basicConstraints);

                // if BasicConstraints extension exist and cA is set -> CA certificate
                if (bc != null) {
                    if (BasicConstraints.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(
                            bc.getExtnValue()).getOctets())).getOctets())).isCA()) {
                        // check if self-signed
                        try {
                            cert.verify(cert.getPublicKey());
                            return CERT_TYPE_ROOT_CA;
                        } catch (Exception e) {
                            return CERT_TYPE_CA;
                        }
                    }
                }
            }

            // In addition to the check above it is checked if the given
            // certificate is a SigG certificate.
            // Such can be determined by looking at the KeyUsage value and
            // proving that bit 5 (keyCertSign) is set
            if (profile != null && profile.equals("SIGG")) {
                boolean[] keyUsage = cert.getKeyUsage();
                // If bit 5 (keyCertSign) is set the certificate is treated as
                // a CA certificate.
                if (keyUsage != null && keyUsage[5] == true) {
                    try {
                        cert.verify(cert.getPublicKey());
                        return CERT_TYPE_ROOT_CA;
                    } catch (Exception e) {
                        return CERT_TYPE_CA;
                    }
                } else {
                    // If bit 5 is not set, the certificate is still treated
                    // as a CA certificate if its subjectDN names the German
                    // signature law authority.
                    String tmp = cert.getSubjectDN().toString();
                    if ((tmp
                            .indexOf("Regulierungsbeh\u00f6rde f\u00fcr Telekommunikation und Post") > -1)
                            || (tmp
                                    .indexOf("Regulierungsbeh\u00c3\u00b6rde f\u00c3\u00bcr Telekommunikation und Post") > -1)
                            || (tmp.indexOf("Bundesnetzagentur") > -1)) {
                        try {
                            cert.verify(cert.getPublicKey());
                            return CERT_TYPE_ROOT_CA;
                        } catch (Exception e) {
                        }

                        return CERT_TYPE_CA;
                    } else {
                        return CERT_TYPE_END_ENTITY_PKC;
                    }
                }
            } else {
                return CERT_TYPE_END_ENTITY_PKC;
            }
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding BasicConstraints.", ex);

            return CERT_TYPE_END_ENTITY_PKC;
        }

    }

    /**
     * Check, if AuthorityKeyIdentifier is present
     * 
     * @return True, if AuthorityKeyIdentifier present
     */
    public boolean isAuthorityKeyIdentifierPresent() {
        Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
        if (extensions != null) {
            if (extensions.getExtension(Extension.authorityKeyIdentifier) == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * Returns the Keyidentifier defined in the AuthorityKeyIdentifier extension
     * 
     * @return The Keyidentifier defined in the AuthorityKeyIdentifier extension
     */
    public byte[] getKeyIdentifierFromAuthorityKeyId() {

        try // here a decodingerror is possible
        {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();

            // if extensions were found ...
            if (extensions != null) {
                // ... then get Authority KeyIdentifier Extension
                Extension akiExtension = extensions.getExtension(Extension.authorityKeyIdentifier);

                // if AuthorityKeyIdentifier extension exist
                if (akiExtension != null) {
                    // get the KeyIdentifier
                    byte[] keyIdDecoded = AuthorityKeyIdentifier.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(
                            akiExtension.getExtnValue()).getOctets())).getOctets())).getKeyIdentifier();

                    if (keyIdDecoded != null) {
                        return keyIdDecoded;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding KeyIdentifier from AuthorityKeyIdentifier.", ex);

            return null;
        }
    }

    /**
     * Returns the certificate-issuername from the AuthorityKeyIdentifier
     * extension. This method decodes the issuer Names until the TAG with value
     * "4" is found. (DirectoryName)
     * 
     * @return The certificate-issuername from the AuthorityKeyIdentifier
     *         extension
     */
    public String getCertIssuerFromAuthorityKeyId() {
        try // here a decodingerror is possible
        {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();

            // if extensions were found ...
            if (extensions != null) {
                // ... then get Authority KeyIdentifier Extension
                Extension akiExtension = extensions.getExtension(Extension.authorityKeyIdentifier);

                // if AuthorityKeyIdentifier extension exist
                if (akiExtension != null) {
                    // Get CertIssuer Names from extension
                    GeneralNames certIssuer = AuthorityKeyIdentifier.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(
                            akiExtension.getExtnValue()).getOctets())).getOctets())).getAuthorityCertIssuer();

                    if (certIssuer != null) {
                        // look for "tagno" of value 4 -> directoryName
                        GeneralName[] name = certIssuer.getNames();
                        for (int i = 0; i < name.length; i++) {
                            if (name[i].getTagNo() == 4) {
                                return X500Name.getInstance(name[i].getName()).toString();
                            }
                        }
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding CertIssuer from AuthorityKeyIdentifier.", ex);

            return null;
        }
        return null;
    }

    /**
     * Returns the certificate serialnumber from the AuthorityKeyIdentifier
     * extension.
     * 
     * @return the certificate serialnumber from the AuthorityKeyIdentifier
     *         extension
     */

    public BigInteger getCertSerialFromAuthorityKeyId() {
        try // here a decodingerror is possible
        {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();

            // if extensions were found ...
            if (extensions == null) {
                return null;
            }

            // ... then get Authority KeyIdentifier Extension
            Extension akiExtension = extensions.getExtension(Extension.authorityKeyIdentifier);

            // If AuthorityKeyIdentifier extension exist
            if (akiExtension == null) {
                return null;
            }

            // Decode the AuthorityKeyIdentifier extension
            AuthorityKeyIdentifier aki = AuthorityKeyIdentifier.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(
                    akiExtension.getExtnValue()).getOctets())).getOctets()));
            if (aki != null) {
                BigInteger serialNumber = aki.getAuthorityCertSerialNumber();
                return serialNumber;
            } else {
                return null;
            }
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding CertSerialNumber from AuthorityKeyIdentifier.", ex);

            return null;
        }
    }

    /**
     * Returns the Keyidentifier defined in the SubjectKeyIdentifier extension
     * 
     * @return the Keyidentifier defined in the SubjectKeyIdentifier extension
     */
    public byte[] getSubjectKeyIdentifier() {
        try // here a decodingerror is possible
        {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();

            // if extensions were found ...
            if (extensions == null) {
                return null;
            }

            // ... then get Subject KeyIdentifier Extension
            Extension skiExtension = extensions.getExtension(Extension.subjectKeyIdentifier);

            // if SubjectKeyIdentifier extension exist ...
            if (skiExtension != null) {
                // get the KeyIdentifier
                byte[] keyIdDecoded = SubjectKeyIdentifier.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(
                        skiExtension.getExtnValue()).getOctets())).getOctets())).getKeyIdentifier();

                if (keyIdDecoded == null) {
                    return null;
                }

                return keyIdDecoded;
            }

            return null;
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding SubjectKeyIdentifier.", ex);

            return null;
        }
    }

    /**
     * Picks the CertificatePolicies extension and returns a list of all
     * "objectIdentifier" values from the "PolicyInformation" structure.
     * 
     * @return A list of all "objectIdentifier" values from the
     *         "PolicyInformation" structure.
     */
    public List<String> getCertificatePolicyOIDs() {
        List<String> result = new ArrayList<String>();

        try {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
            // if extensions were found ...
            if (extensions != null) {

                // ... then get CertificatePolicies Extension
                Extension cpExtension = extensions.getExtension(Extension.certificatePolicies);

                // if CertificatePolicies extension exist ...
                if (cpExtension != null) {

                    // get the CertificatePolicyOIDs
                    ASN1Sequence certPols = ASN1Sequence.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(
                            cpExtension.getExtnValue()).getOctets())).getOctets()));

                    if (certPols != null) {
                        for (int i = 0; i < certPols.size(); i++) {
                            PolicyInformation pi = PolicyInformation
                                    .getInstance(certPols.getObjectAt(i));
                            ASN1ObjectIdentifier oid = pi.getPolicyIdentifier();
                            if (oid != null) {
                                result.add(oid.getId());
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding CertificatePolicies.", ex);
        }

        return result;
    }

    /**
     * Checks if the PolicyConstraints extension is present.
     * 
     * @return True if the PolicyConstraints extension is present.
     */
    public boolean isPolicyConstraintsPresent() {
        return isExtensionPresent(Extension.policyConstraints.getId());
    }

    /**
     * Checks if the requireExplicitPolicy flag is set in the PolicyConstraints
     * extension.
     * 
     * @return True if the requireExplicitPolicy flag is set in the
     *         PolicyConstraints extension.
     */
    public boolean isRequireExplicitPolicyPresent() {
        // decoded extension from octet
        ASN1Sequence policyConstraints = getPolicyConstraints();
        if (policyConstraints != null) {
            // sequence with 0 - 2 integers
            for (int i = 0; i < policyConstraints.size(); i++) {
                ASN1Encodable tmp_object = policyConstraints.getObjectAt(i);
                if (tmp_object instanceof ASN1TaggedObject) {
                    if (((ASN1TaggedObject) tmp_object).getTagNo() == 0) {
                        return true; // explicitpolicy found
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks the requireExplicitPolicy value from the PolicyConstraints
     * extension.
     * 
     * @return The requireExplicitPolicy value from the PolicyConstraints
     *         extension.
     */
    public int getRequireExplicitPolicy() {
        // decoded extension from octet
        ASN1Sequence policyConstraints = getPolicyConstraints();
        if (policyConstraints != null) {
            // sequence with 0 - 2 integers
            for (int i = 0; i < policyConstraints.size(); i++) {
                ASN1Encodable tmp_object = policyConstraints.getObjectAt(i);
                if (tmp_object instanceof ASN1TaggedObject) {
                    ASN1TaggedObject tmp_tagged = (ASN1TaggedObject) tmp_object;
                    if (tmp_tagged.getTagNo() == 0) {
                        return ASN1Integer.getInstance(tmp_tagged, false).getValue().intValue();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Checks if the inhibitPolicyMapping flag is set in the PolicyConstraints
     * extension.
     * 
     * @return True if the inhibitPolicyMapping flag is set in the
     *         PolicyConstraints extension.
     */
    public boolean isInhibitPolicyMappingPresent() {
        // decoded extension from octet
        ASN1Sequence policyConstraints = getPolicyConstraints();
        if (policyConstraints != null) {

            // sequence with 0 - 2 integers
            for (int i = 0; i < policyConstraints.size(); i++) {
                ASN1Encodable tmp_object = policyConstraints.getObjectAt(i);
                if (tmp_object instanceof ASN1TaggedObject) {
                    if (((ASN1TaggedObject) tmp_object).getTagNo() == 1) {
                        return true; // inhibitpolicymapping found
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks the inhibitPolicyMapping value from the PolicyConstraints
     * extension.
     * 
     * @return The inhibitPolicyMapping value from the PolicyConstraints
     *         extension.
     */
    public int getInhibitPolicyMapping() {
        // decoded extension from octet
        ASN1Sequence policyConstraints = getPolicyConstraints();
        if (policyConstraints != null) {
            // sequence with 0 - 2 integers
            for (int i = 0; i < policyConstraints.size(); i++) {
                ASN1Encodable tmp_object = policyConstraints.getObjectAt(i);
                if (tmp_object instanceof ASN1TaggedObject) {
                    ASN1TaggedObject tmp_tagged = (ASN1TaggedObject) tmp_object;
                    if (tmp_tagged.getTagNo() == 1) {
                        return ASN1Integer.getInstance(tmp_tagged, false).getValue().intValue();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Picks the PolicyMappings extension and returns a list of all
     * "objectIdentifiers" with their mappings from the "subjectDomainPolicy" to
     * the "issuerDomainPolicy" stored in one MappingObject.
     * 
     * @return A list of all "objectIdentifiers" with their mappings from the
     *         "subjectDomainPolicy" to the "issuerDomainPolicy" stored in one
     *         MappingObject, or null if a mapping contains anyPolicy.
     */
    public List<PolicyMapping> getPolicyMappings() {
        List<PolicyMapping> result = new ArrayList<PolicyMapping>();

        try {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
            // if extensions were found ...
            if (extensions != null) {

                // ... then get PolicyMappings Extension
                Extension pmExtension = extensions.getExtension(Extension.policyMappings);

                // if PolicyMappings extension exist ...
                if (pmExtension != null) {
                    // get the mapping sequence

                    ASN1Sequence policyMappings = ASN1Sequence.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(
                            pmExtension.getExtnValue()).getOctets())).getOctets()));

                    if (policyMappings != null) {
                        for (int i = 0; i < policyMappings.size(); i++) {
                            ASN1Sequence mappingObject = ASN1Sequence
                                    .getInstance(policyMappings.getObjectAt(i));
                            if (mappingObject.size() == 2) {
                                ASN1ObjectIdentifier issuerDomainPolicy = ASN1ObjectIdentifier
                                        .getInstance(mappingObject.getObjectAt(0));
                                ASN1ObjectIdentifier subjectDomainPolicy = ASN1ObjectIdentifier
                                        .getInstance(mappingObject.getObjectAt(1));
                                PolicyMapping tmp_pm = new PolicyMapping();
                                // Test if one of the mappings is 2.5.29.32.0
                                // (any policy)
                                // then we return NULL.
                                if (OID_ANY_POLICY.equals(issuerDomainPolicy.getId())
                                        || OID_ANY_POLICY.equals(subjectDomainPolicy.getId())) {
                                    return null;
                                }

                                tmp_pm.setIssuerDomainPolicyOID(issuerDomainPolicy.getId());
                                tmp_pm.setSubjectDomainPolicyOID(subjectDomainPolicy.getId());
                                result.add(tmp_pm);
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding PolicyMappings.", ex);
        }

        return result;
    }

    /**
     * Picks the inhibitAnyPolicy value from the InhibitAnyPolicy extension and
     * returns the "skipCerts" value.
     * 
     * @return The Integer value of the "skipCerts" value from the
     *         inhibitAnyPolicyExtension.
     */
    public int getInhibitAnyPolicy() {
        try {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
            // if extensions were found ...
            if (extensions == null) {
                return -1;
            }

            // ... then get InhibitAnyPolicy Extension
            Extension iapExtension = extensions.getExtension(Extension.inhibitAnyPolicy);

            // if InhibitAnyPolicy extension exist ...
            if (iapExtension == null) {
                return -1;
            }

            // get the inhibitAnyPolicy value
            return ASN1Integer.getInstance(
                    toDERObject(((DEROctetString) toDERObject(new DEROctetString(iapExtension
                            .getExtnValue()).getOctets())).getOctets())).getValue().intValue();

        } catch (Exception ex) {
            logger.error(ex.getMessage());
            return -1;
        }
    }

    /**
     * The method tests if a given extension object identifier is present in the
     * extensions of a certificate.
     * 
     * @param extension
     *            OID of the extension
     * @return boolean
     */
    public boolean isExtensionPresent(String extension) {
        // certificate extensions
        Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
        // if extensions were found ...
        if (extensions == null) {
            return false;
        }

        // ... then get extension if present
        Extension ext = extensions.getExtension(new ASN1ObjectIdentifier(extension));

        return (ext != null) ? true : false;
    }

    /**
     * The method checks if a given extension is present and marked "critical"
     * in the certificate.
     * 
     * @return boolean
     */
    public boolean checkCriticalityOfExtension(String extension) {
        // certificate extensions
        Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
        if (extensions == null) {
            return false;
        }
        Extension ext = extensions.getExtension(new ASN1ObjectIdentifier(extension));
        return (ext != null) ? ext.isCritical() : false;
    }

    /**
     * Returns the subject DN of the certificate.
     * 
     * @return The subject DN of the certificate.
     */
    public X500Name getSubjectDName() {
        return x509CertificateStructure.getSubject();
    }

    /**
     * Returns all email addresses from the subjectDN of the certificate. If the
     * subjectDN does not contain an email address the method returns an empty
     * List<String>
     * 
     * @return email addresses from the subjectDN of the certificate, or an
     *         empty list if there are none
     */
    public List<String> getEmailFromSubjectDN() {
        List<String> emailAdresses = new ArrayList<String>();

        // Find the email
        X500Name subject = x509CertificateStructure.getSubject();
        List<String> result = new ArrayList<String>();
        // the rdns
        RDN[] rdns = subject.getRDNs();
        for (int i = 0; i < rdns.length; i++) {
            // the dnname
            AttributeTypeAndValue[] ndtavs = rdns[i].getTypesAndValues();
            for (int j = 0; j < ndtavs.length; j++) {
                // this rdn name
                AttributeTypeAndValue ndtav = ndtavs[j];

                // the oid
                String oid = ndtav.getType().getId();
                if (oid.equals(X509Name.EmailAddress.toString())
                        || oid.equals(X509Name.E.toString()) || oid.equals(OID_EMAIL)) {
                    ASN1Encodable tmp_object = ndtav.getValue();
                    if (tmp_object instanceof ASN1String) {
                        result.add(((ASN1String) tmp_object).getString());
                    }
                }
            }
        }
        // end search for email
        return result;
    }

    /**
     * Returns all GeneralNames of supportedNames in permittedSubtrees of the
     * NameConstraints Extension.
     * 
     * @return All GeneralNames of supportedNames in permittedSubtrees of the
     *         NameConstraints Extension.
     */
    public List<GeneralName> getGeneralNamesOfPermittedSubtrees() {
        ArrayList<GeneralName> result = new ArrayList<GeneralName>();
        // Get NameConstraints
        NameConstraints nc = getNameConstraints();
        // If NameConstraints extension exist
        if (nc == null) {
            return result;
        }

        GeneralSubtree[] permittedSubtrees = nc.getPermittedSubtrees();
        if (permittedSubtrees != null) {
            for (int i = 0; i < permittedSubtrees.length; i++) {
                result.add(permittedSubtrees[i].getBase());
            }
        }

        return result;
    }

    public List<GeneralName> getGeneralNamesOfExcludedSubtrees() {
        ArrayList<GeneralName> result = new ArrayList<GeneralName>();
        // Get NameConstraints
        NameConstraints nc = getNameConstraints();
        // If NameConstraints extension exist
        if (nc == null) {
            return result;
        }

        GeneralSubtree[] excludedSubtrees = nc.getExcludedSubtrees();
        if (excludedSubtrees != null) {
            for (int i = 0; i < excludedSubtrees.length; i++) {
                result.add(excludedSubtrees[i].getBase());
            }
        }

        return result;
    }

    public int getMaxPathLength() {
        try {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
            // if extensions were found ...
            if (extensions == null) {
                return -1;
            }

            // ... then get BasicConstraints Extension
            Extension bcExtension = extensions.getExtension(Extension.basicConstraints);

            // if BasicConstraints extension exist ...
            if (bcExtension == null) {
                return -1;
            }

            // get the pathlenconstraint
            BigInteger bigInt = BasicConstraints.getInstance(
                    toDERObject(((DEROctetString) toDERObject(new DEROctetString(bcExtension
                            .getExtnValue()).getOctets())).getOctets())).getPathLenConstraint();

            return (bigInt != null ? bigInt.intValue() : -1);
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding BasicConstraints.", ex);

            return -1;
        }
    }

    /**
     * Returns a list containing the issuer domain OIDs contained in the given
     * list of policy mappings.
     * 
     * @param policyMappings
     *            List of policy mappings
     * @return List containing the issuer domain OIDs
     */
    public List<String> getIssuerDomainPolicies(List<PolicyMapping> policyMappings) {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < policyMappings.size(); i++) {
            result.add(policyMappings.get(i).getIssuerDomainPolicyOID());
        }
        return result;
    }

    /**
     * Returns the uri values in an issuerAltNames field.
     * 
     * @return URI values in an issuerAltNames field or an empty list if none
     *         is present
     */
    public List<String> getURIFromIssuerAltNames() {
        ArrayList<String> result = new ArrayList<String>();
        try {
            Collection<?> issuerAltNames = cert.getIssuerAlternativeNames();
            if (issuerAltNames != null) {
                Iterator<?> it = issuerAltNames.iterator();
                while (it.hasNext()) {
                    List<?> altName = (List<?>) it.next();
                    if (((Integer) altName.get(0)).intValue() == GeneralName.uniformResourceIdentifier) {
                        result.add((String) altName.get(1));
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding issuerAltNames.", ex);
        }

        return result;
    }

    /**
     * Returns the ldap uri value in an issuerAltNames field.
     * 
     * @return ldap-URI value in an issuerAltNames field or null if none is
     *         present
     */

    public String getFirstLdapURLFromIssuerAltNames() {
        try {
            Collection<?> issuerAltNames = cert.getIssuerAlternativeNames();
            if (issuerAltNames != null) {
                Iterator<?> it = issuerAltNames.iterator();
                while (it.hasNext()) {
                    List<?> altName = (List<?>) it.next();
                    if (((Integer) altName.get(0)).intValue() == GeneralName.uniformResourceIdentifier) {
                        String result = (String) altName.get(1);
                        if (result.toLowerCase().startsWith("ldap")) {
                            return result;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding issuerAltNames.", ex);

            return null;
        }
        return null;
    }

    /**
     * Returns the first of possibly several CRLDistributionPoints.
     * 
     * @return First of possibly several CRLDistributionPoints.
     */
    public DistributionPoint getFirstCRLDistributionPoint() {
        try {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
            // if extensions were found ...
            if (extensions == null) {
                return null;
            }

            // ... then get CRLDistributionPoints Extension
            Extension crlExtension = extensions.getExtension(Extension.cRLDistributionPoints);

            // if CRLDistributionPoints extension exist ...
            if (crlExtension == null) {
                return null;
            }

            // get the distribution points
            DistributionPoint[] crldp = CRLDistPoint.getInstance(
                    toDERObject(((DEROctetString) toDERObject(new DEROctetString(crlExtension
                            .getExtnValue()).getOctets())).getOctets())).getDistributionPoints();

            if (crldp != null && crldp.length > 0) {
                return crldp[0];
            } else {
                return null;
            }
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding CRLDistributionPoints.", ex);
            return null;
        }

    }

    /**
     * Returns all AuthorityInformationAccess values.
     * 
     * @return All values of an AuthorityInformationAccess extension.
     */
    public AccessDescription[] getAuthorityInformationAccess() {
        try {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
            // if extensions were found ...
            if (extensions == null) {
                return null;
            }

            // ... then get AuthorityInformationAccess Extension
            Extension aiaExtension = extensions.getExtension(Extension.authorityInfoAccess);
            if (aiaExtension == null) {
                aiaExtension = extensions.getExtension(new ASN1ObjectIdentifier(
                        OID_CA_ISSUER_ACCESS_METHOD));
            }

            // if AuthorityInformationAccess extension exist ...
            if (aiaExtension == null) {
                return null;
            }

            // get the access descriptions
            AccessDescription[] ad = AuthorityInformationAccess.getInstance(
                    toDERObject(((DEROctetString) toDERObject(new DEROctetString(aiaExtension
                            .getExtnValue()).getOctets())).getOctets())).getAccessDescriptions();

            if (ad != null && ad.length > 0) {
                return ad;
            } else {
                return null;
            }
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding AuthorityInformationAccess.", ex);

            return null;
        }
    }

    /**
     * Returns the first of possibly several OCSP values of the
     * AuthorityInformationAccess extension.
     * 
     * @return First of possibly several OCSP values of the
     *         AuthorityInformationAccess extension.
     */
    public String getOCSPResponderFromAuthorityInformationAccess() {
        AccessDescription[] aid = getAuthorityInformationAccess();

        if (aid != null) {
            for (int i = 0; i < aid.length; i++) {

                // if OCSP OID is found
                ASN1ObjectIdentifier aidoid = aid[i].getAccessMethod();
                if (aidoid != null && aidoid.getId().equals(OID_OCSP_ACCESS_METHOD)) {
                    GeneralName aiLocationGeneralName = aid[i].getAccessLocation();
                    // If the location of the generalName is stored as URI
                    if (aiLocationGeneralName.getTagNo() == GeneralName.uniformResourceIdentifier) {
                        return aiLocationGeneralName.getName().toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first of possibly several CA issuer URLs of the
     * AuthorityInformationAccess extension.
     * 
     * @return First of possibly several CA issuer URLs of the
     *         AuthorityInformationAccess extension.
     */
    public String getIssuerCertificateURLFromAuthorityInformationAccess() {
        AccessDescription[] aid = getAuthorityInformationAccess();

        if (aid != null) {
            for (int i = 0; i < aid.length; i++) {

                // if CA issuer OID is found
                ASN1ObjectIdentifier aidoid = aid[i].getAccessMethod();
                if (aidoid != null && aidoid.getId().equals(OID_CA_ISSUER_ACCESS_METHOD)) {
                    GeneralName aiLocationGeneralName = aid[i].getAccessLocation();
                    // If the location of the generalName is stored as URI
                    if (aiLocationGeneralName.getTagNo() == GeneralName.uniformResourceIdentifier) {
                        return aiLocationGeneralName.getName().toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the NameConstraints extension that is present in the certificate.
     * 
     * @return The NameConstraints extension that is present in the certificate.
     */
    public NameConstraints getNameConstraints() {
        try {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
            // if extensions were found ...
            if (extensions == null) {
                return null;
            }

            // ... then get NameConstraints Extension
            Extension nameConstraintsExtension = extensions.getExtension(Extension.nameConstraints);

            // if NameConstraints extension exist ...
            if (nameConstraintsExtension == null) {
                return null;
            }

            // get the NameConstraints decoded
            NameConstraints nc = NameConstraints
                    .getInstance(ASN1Sequence
                            .getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(
                                    nameConstraintsExtension.getExtnValue()).getOctets()))
                                    .getOctets())));

            return nc;
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding NameConstraints.", ex);

            return null;
        }
    }

    /**
     * The method returns if extensions are present which are marked "critical"
     * but not supported by this validation implementation.
     * 
     * @return True if extensions are present which are marked "critical" but
     *         not supported by this validation implementation
     */
    public boolean hasUnsupportedCriticalExtensions() {
        // certificate extensions
        Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
        // if extensions were found ...
        if (extensions == null) {
            return false;
        }

        // check all critical extensions against the supported ones
        for (Enumeration<?> oids = extensions.oids(); oids.hasMoreElements();) {
            ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) oids.nextElement();
            Extension extension = extensions.getExtension(oid);

            if (extension.isCritical()) {
                if (!oid.equals(Extension.authorityKeyIdentifier)
                        && !oid.equals(Extension.subjectKeyIdentifier)
                        && !oid.equals(Extension.keyUsage)
                        && !oid.equals(Extension.privateKeyUsagePeriod)
                        && !oid.equals(Extension.certificatePolicies)
                        && !oid.equals(Extension.policyMappings)
                        && !oid.equals(Extension.subjectAlternativeName)
                        && !oid.equals(Extension.issuerAlternativeName)
                        && !oid.equals(Extension.subjectDirectoryAttributes)
                        && !oid.equals(Extension.basicConstraints)
                        && !oid.equals(Extension.nameConstraints)
                        && !oid.equals(Extension.policyConstraints)
                        && !oid.equals(Extension.extendedKeyUsage)
                        && !oid.equals(Extension.cRLDistributionPoints)
                        && !oid.equals(Extension.inhibitAnyPolicy)
                        && !oid.equals(Extension.freshestCRL)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads the Admission extension (OID 1.3.36.8.3.3). This extension is an
     * embedded set of ASN.1 sequences containing several OIDs. The method
     * returns only the first OID found at the innermost nesting level.
     * 
     * @return The first OID found in the Admission extension, or null
     */
    public String getAdmission() {
        try {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
            // if extensions were found ...
            if (extensions == null) {
                return null;
            }

            Extension admissionExtension = extensions.getExtension(new ASN1ObjectIdentifier(
                    "1.3.36.8.3.3"));

            // If Admission extension exist ...
            if (admissionExtension == null) {
                return null;
            }

            ASN1Primitive tmp_object = toDERObject((((DEROctetString) toDERObject(new DEROctetString(
                    admissionExtension.getExtnValue()).getOctets())).getOctets()));

            // Descend through five levels of nested sequences to the OID
            if (tmp_object instanceof DERSequence) {
                DERSequence tmp_seq = (DERSequence) tmp_object;
                for (int i = 0; i < tmp_seq.size(); i++) {
                    ASN1Encodable tmp_object_inner = tmp_seq.getObjectAt(i);
                    if (tmp_object_inner instanceof DERSequence) {
                        DERSequence tmp_seq_inner = (DERSequence) tmp_object_inner;
                        for (int j = 0; j < tmp_seq_inner.size(); j++) {
                            ASN1Encodable tmp_object_inner_inner = tmp_seq_inner.getObjectAt(j);
                            if (tmp_object_inner_inner instanceof DERSequence) {
                                DERSequence tmp_seq_inner_inner = (DERSequence) tmp_object_inner_inner;
                                for (int k = 0; k < tmp_seq_inner_inner.size(); k++) {
                                    ASN1Encodable tmp_object_inner_inner_inner = tmp_seq_inner_inner
                                            .getObjectAt(k);
                                    if (tmp_object_inner_inner_inner instanceof DERSequence) {
                                        DERSequence tmp_seq_inner_inner_inner = (DERSequence) tmp_object_inner_inner_inner;
                                        for (int l = 0; l < tmp_seq_inner_inner_inner.size(); l++) {
                                            ASN1Encodable tmp_object_inner_inner_inner_inner = tmp_seq_inner_inner_inner
                                                    .getObjectAt(l);
                                            if (tmp_object_inner_inner_inner_inner instanceof DERSequence) {
                                                DERSequence tmp_seq_inner_inner_inner_inner = (DERSequence) tmp_object_inner_inner_inner_inner;
                                                for (int m = 0; m < tmp_seq_inner_inner_inner_inner
                                                        .size(); m++) {
                                                    ASN1Encodable tmp_object_inner_inner_inner_inner_inner = tmp_seq_inner_inner_inner_inner
                                                            .getObjectAt(m);
                                                    if (tmp_object_inner_inner_inner_inner_inner instanceof DERSequence) {
                                                        DERSequence tmp_seq_inner_inner_inner_inner_inner = (DERSequence) tmp_object_inner_inner_inner_inner_inner;
                                                        for (int n = 0; n < tmp_seq_inner_inner_inner_inner_inner
                                                                .size(); n++) {
                                                            ASN1Encodable tmp_object_inner_inner_inner_inner_inner_inner = tmp_seq_inner_inner_inner_inner_inner
                                                                    .getObjectAt(n);
                                                            if (tmp_object_inner_inner_inner_inner_inner_inner instanceof ASN1ObjectIdentifier) {
                                                                return ((ASN1ObjectIdentifier) tmp_object_inner_inner_inner_inner_inner_inner)
                                                                        .getId();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return null;
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding Admission extension.", ex);

            return null;
        }
    }

    public void printAdmission(PrintStream stream) {
        try {

            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
            // if extensions were found ...
            if (extensions == null) {
                return;
            }

            Extension admissionExtension = extensions.getExtension(new ASN1ObjectIdentifier(
                    "1.3.36.8.3.3"));

            // If Admission extension exist ...
            if (admissionExtension == null) {
                return;
            }

            ASN1Primitive tmp_object = toDERObject((((DEROctetString) toDERObject(new DEROctetString(
                    admissionExtension.getExtnValue()).getOctets())).getOctets()));

            if (tmp_object instanceof DERSequence) {
                printSequence((DERSequence) tmp_object, stream);
            }

        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding Admission extension.", ex);
        }
    }

    public void printSequence(DERSequence tmp_seq, PrintStream out) {
        out.println("***** Print Sequence" + tmp_seq.toString() + ", length = " + tmp_seq.size()
                + " *****");
        for (int i = 0; i < tmp_seq.size(); i++) {
            printDERObject(tmp_seq.getObjectAt(i), out);
        }
        out.println("***** Finished Sequence" + tmp_seq.toString() + ", length = " + tmp_seq.size()
                + " *****");

    }

    public void printDERObject(ASN1Encodable tmp_object, PrintStream out) {
        if (tmp_object instanceof DERSequence) {
            printSequence((DERSequence) tmp_object, out);
        }
        if (tmp_object instanceof ASN1ObjectIdentifier) {
            out.println("OID: " + ((ASN1ObjectIdentifier) tmp_object).getId());
        }
        if (tmp_object instanceof DERPrintableString) {
            out.println("DERPrintableString: " + ((DERPrintableString) tmp_object).getString());
        }
        if (tmp_object instanceof DERUTF8String) {
            out.println("DERUTF8String: " + ((DERUTF8String) tmp_object).getString());
        }

    }

    private ASN1Primitive toDERObject(byte[] data) throws IOException {
        ByteArrayInputStream inStream = new ByteArrayInputStream(data);
        ASN1InputStream asnInputStream = new ASN1InputStream(inStream);

        return asnInputStream.readObject();
    }

    private ASN1Sequence getPolicyConstraints() {
        try {
            // certificate extensions
            Extensions extensions = x509CertificateStructure.getTBSCertificate().getExtensions();
            // if extensions were found ...
            if (extensions == null) {
                return null;
            }

            // ... then get PolicyConstraints Extension
            Extension policyConstraintsExtension = extensions.getExtension(Extension.policyConstraints);

            // if PolicyConstraints extension exist ...
            if (policyConstraintsExtension == null) {
                return null;
            }

            // get the PolicyConstraints decoded
            ASN1Sequence pc = ASN1Sequence
                    .getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(
                            policyConstraintsExtension.getExtnValue()).getOctets())).getOctets()));

            return pc;
        } catch (Exception ex) {
            logger.error("[X509CertificateParser]: Error decoding PolicyConstraints.", ex);

            return null;
        }
    }

    // INNER CLASSES
    /**
     * This class enables the storage of so called mapping-objects extracted
     * from a PolicyMappings extension.
     * 
     */

    public class PolicyMapping
    {
        /**
         * The OID from the policy in the issuing CA domain is stored here
         */
        private String issuerDomainPolicyOID;

        /**
         * The OID from the policy in the subject CA domain is stored here
         */
        private String subjectDomainPolicyOID;

        /**
         * Returns the issuerDomain - PolicyOID
         * 
         * @return issuerDomain - PolicyOID
         */
        public String getIssuerDomainPolicyOID() {
            return issuerDomainPolicyOID;
        }

        /**
         * Sets the issuerdomainPolicyOID to a given String
         * 
         * @param o
         */
        public void setIssuerDomainPolicyOID(String o) {
            issuerDomainPolicyOID = o;
        }

        /**
         * Returns the subjectdomainpolicyOID
         * 
         * @return subjectdomainpolicyOID
         */
        public String getSubjectDomainPolicyOID() {
            return subjectDomainPolicyOID;
        }

        /**
         * Sets the subjectDomainPolicyOID to a given String
         * 
         * @param o
         */
        public void setSubjectDomainPolicyOID(String o) {
            subjectDomainPolicyOID = o;
        }
    }
}
