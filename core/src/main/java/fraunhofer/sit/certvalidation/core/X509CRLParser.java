package fraunhofer.sit.certvalidation.core;

import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuingDistributionPoint;
import org.bouncycastle.asn1.x509.ReasonFlags;
import org.bouncycastle.asn1.x509.TBSCertList;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.encoders.Hex;

/**
 * Helper class for classes that operate on X509 crl's. Allows access
 * to some extensions. This bouncycastle functionality is not accessible
 * over the X509CRL-class.
 *
 */
public class X509CRLParser {

    private static Logger logger;

    static {
        logger = LogManager.getLogger("certvalidation");
    }

    public static final int MAX_REASONS = 0x80FE;
    /**
     * Stays null when the constructor could not decode the CRL. Getters that catch Exception then
     * log and return their "absent" value.
     */
    private CertificateList certificateList;

    /**
     * Creates a new instance of this class that operates on the given crl.
     * @param crl The X509 crl
     */
    public X509CRLParser(final X509CRL crl) throws CRLException, IOException {
        // The CRL's own DER encoding is re-parsed with Bouncy Castle so the getters below can
        // reach extension structures that X509CRL does not expose.
        ByteArrayInputStream inStream;
        ASN1Primitive derObject;

        inStream = new ByteArrayInputStream(crl.getEncoded());
        derObject = new ASN1InputStream(inStream).readObject();
        // The parser may return either sequence class for a definite-length SEQUENCE, so both are
        // accepted. Anything else is only logged and leaves certificateList null.
        if(derObject instanceof DERSequence) {
            certificateList = CertificateList.getInstance((DERSequence)derObject);
        }else if(derObject instanceof DLSequence){
            certificateList = CertificateList.getInstance(derObject);
        } else {
            logger.error("[X509CRLParser]: Can't decode crl!");
            logger.error(derObject.getClass().getName());
        }
    }

    /**
     * Retrieves the keyIdentifier from the AuthorityKeyIdentifier extension in the X509 crl. To be used
     * when using the public key information from the crl.
     * @return byte array with the keyIdentifier / null when there is no AuthorityKeyIdentifier extension
     */
    public byte[] getKeyIdentifierFromAuthorityKeyId() {
        try {
            certificateList.getTBSCertList().getExtensions();
            Extensions exts = certificateList.getTBSCertList().getExtensions();
            if(exts == null) return null;
            Extension extension = exts.getExtension(X509Extensions.AuthorityKeyIdentifier);
            if(extension == null) return null;
            // getExtnValue is wrapped in a new OCTET STRING and immediately re-parsed, giving the
            // same shape X509CRLEntry.getExtensionValue returns. Unwrapping it once yields the raw
            // extension bytes, which are then parsed as the extension's own structure. If the
            // re-parsed object is not a DEROctetString, the cast throws and the catch below logs
            // it and returns null.
            AuthorityKeyIdentifier roAuthorityKey = AuthorityKeyIdentifier.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(extension.getExtnValue()).getOctets())).getOctets()));
            byte[] keyIdentifier = roAuthorityKey.getKeyIdentifier();
            if(keyIdentifier == null) return null;
            // Logged as upper-case hex, for example bytes 0x0a 0xff appear as "0AFF".
            logger.debug("[X509CRLParser]: KeyIdentifier from AuthorityKeyIdentifer: " + new String(Hex.encode(keyIdentifier)).toUpperCase());
            return keyIdentifier;
        } catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding KeyIdentifier from AuthorityKeyIdentifier.",e);
        }
        return null;
    }

    /**
     * Determines whether the IssuerAltNames extension is present.
     * @return true if present otherwise false
     */
    public boolean isIssuerAltNamesPresent() {
        try {
            Extensions exts = certificateList.getTBSCertList().getExtensions();
            if(exts == null) return false;
            Extension extension = exts.getExtension(Extension.issuerAlternativeName);
            if (extension != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding IssuerAltNames extension.", e);
        }
        return false;
    }

    /**
     * Returns the first LDAP-URI found in the IssuerAltName extension of the crl.
     * @return The first LDAP-URI found in the IssuerAltName extension of the crl or null if none was found.
     */
    public String getFirstLdapURLFromIssuerAltNames() {
        String uri = null;
        try {
            Extensions exts = certificateList.getTBSCertList().getExtensions();
            if(exts == null) return uri;
            Extension extension = exts.getExtension(Extension.issuerAlternativeName);
            if (extension != null) {
                // Same unwrap as for the AuthorityKeyIdentifier. The extension body must be a
                // SEQUENCE of GeneralName, or getInstance throws and null is returned.
                GeneralNames generalNames = GeneralNames.getInstance(ASN1Sequence.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(extension.getExtnValue()).getOctets())).getOctets())));
                GeneralName[] entryNames = generalNames.getNames();
                for (int i = 0; i < entryNames.length; i++) {
                    if (entryNames[i].getTagNo() == GeneralName.uniformResourceIdentifier) {
                        String location = DERIA5String.getInstance(entryNames[i].getName()).getString();
                        if(location.toLowerCase().startsWith("ldap")) {
                            uri = location;
                            break;
                        }
                    }
                }
                return uri;
            }
        } catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding IssuerAltNames extension.",e);
        }
        return uri;
    }

    /**
     * Determines whether critical extensions other than the supported ones are present.
     *
     * @return true if unsupported extensions are present otherwise false.
     */
    public boolean hasUnsupportedCriticalExtensions() {
        // Unlike most getters here, this check has no catch, so decoding errors reach the caller.
        Extensions extensions = certificateList.getTBSCertList().getExtensions();
        if (extensions != null) {
            Enumeration e = extensions.oids();
            while (e.hasMoreElements()) {
                ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) e.nextElement();
                // Listed extensions are accepted whether critical or not. Unlisted ones matter
                // only when marked critical, so a CRL with no extensions yields false.
                if(oid.equals(Extension.authorityKeyIdentifier) ||
                   oid.equals(Extension.issuerAlternativeName) ||
                   oid.equals(Extension.cRLNumber) ||
                   oid.equals(Extension.deltaCRLIndicator) ||
                   oid.equals(Extension.issuingDistributionPoint)) {
                    continue;
                }
                Extension ext = extensions.getExtension(oid);
                if (ext.isCritical())
                    return true;
            }
        }
        return false;
    }

    /**
     * Determines whether critical crl entry extensions other than the supported ones are present.
     * @return true if any are present otherwise false
     */
    public boolean hasUnsupportedCriticalEntryExtensions() {
        // A CRL without entries passes. Every extension of every entry is scanned, and the first
        // critical unlisted one decides.
        TBSCertList.CRLEntry[] revokedCertificates = certificateList.getRevokedCertificates();
        if (revokedCertificates != null) {
            for (int i = 0; i < revokedCertificates.length; i++) {

                Extensions extensions = revokedCertificates[i].getExtensions();
                if (extensions != null) {
                    Enumeration e = extensions.oids();
                    while (e.hasMoreElements()) {
                        ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) e.nextElement();
                        if (oid.equals(Extension.reasonCode)
                                || oid.equals(Extension.invalidityDate)
                                || oid.equals(Extension.certificateIssuer)
                                || oid.getId().equals("2.5.29.23")) { // Holdinstructioncode
                            continue;
                        }
                        Extension ext = extensions.getExtension(oid);
                        if (ext.isCritical())
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Determines whether the CRL has the IssuingDistributionPoint extension.
     * @return true if it is present otherwise false.
     */
    public boolean hasIssuingDistributionPointExtension() {
        try {
            Extensions extensions = certificateList.getTBSCertList().getExtensions();
            if(extensions == null) return false;
            Extension ext = extensions.getExtension(Extension.issuingDistributionPoint);
            if (ext != null)
                return true;
        }
        catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding IssuingDistributionPoint extension.",e);
        }
        return false;
    }

    /**
     * Returns the Distribution point name of the CRL (directoryName only).
     * @return The Distribution point name of the CRL or null if not present.
     */
    public String getIssuingDistributionPointDName() {
        try {
            Extensions extensions = certificateList.getTBSCertList().getExtensions();
            if(extensions == null) return null;
            Extension ext = extensions.getExtension(Extension.issuingDistributionPoint);
            if (ext != null) {
                Enumeration<?> en = ASN1Sequence.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(ext.getExtnValue()).getOctets())).getOctets())).getObjects();
                while (en.hasMoreElements()) {
                    // Every field of the extension's SEQUENCE is context-tagged, so each element
                    // is cast to a tagged object.
                    ASN1TaggedObject taggedObject = (ASN1TaggedObject) en.nextElement();
                    // Tag 0 is the distributionPoint field. It holds a CHOICE, so its tag is
                    // explicit, hence the true argument.
                    if (taggedObject.getTagNo() == 0) { // distributionPoint [0] DistributionPointName OPTIONAL
                        DistributionPointName distPoint = DistributionPointName.getInstance(taggedObject, true);
                        if (distPoint != null) {

                            // Any type other than fullName takes this branch and returns the
                            // name's canonical X500Principal form.
                            if (distPoint.getType() != DistributionPointName.FULL_NAME) {
                                byte[] issuer = distPoint.getName().toASN1Primitive().getEncoded();
                                X500Principal dirName = new X500Principal(issuer);
                                return dirName.getName(X500Principal.CANONICAL);
                            }

                            GeneralName[] names = GeneralNames.getInstance(distPoint.getName()).getNames();
                            // look for a directoryName entry in the sequence
                            if (names != null) {
                                // Only the first directoryName among the full names is returned.
                                // URIs and other name types are skipped, and null follows if none
                                // exists.
                                for (int i = 0; i < names.length; i++) {
                                    if (names[i].getTagNo() == GeneralName.directoryName) {
                                        String name = X509Name.getInstance(names[i].getName()).toString();

                                        // The name is rebuilt with reverse=true before
                                        // canonicalisation, so the RDN order differs from that of
                                        // the plain toString above.
                                        return Util.canonicalizeDName(new X509Name(true,name).toString(), false);

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding IssuingDistributionPoint extension.",e);
        }
        return null;
    }

    /**
     * Checks whether the distribution point name of the IssuingDistributionPoint extension
     * is given relative to the CRL issuer.
     * @return true if the distribution point name is relative to the CRL issuer otherwise false.
     */
    public boolean issuingDistributionPointContainsRelativeDName() {
        try {
            Extensions extensions = certificateList.getTBSCertList().getExtensions();
            if(extensions == null) return false;
            Extension ext = extensions.getExtension(Extension.issuingDistributionPoint);
            if (ext != null) {
                Enumeration<?> en = ASN1Sequence.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(ext.getExtnValue()).getOctets())).getOctets())).getObjects();
                while (en.hasMoreElements()) {
                    ASN1TaggedObject taggedObject = (ASN1TaggedObject) en.nextElement();
                    if (taggedObject.getTagNo() == 0) { // distributionPoint [0] DistributionPointName OPTIONAL
                        DistributionPointName distPoint = DistributionPointName.getInstance(taggedObject, true);
                        if (distPoint != null) {
                            // The relative name is decoded only for the debug log. The result
                            // depends solely on the type of the first tag-0 field.
                            if (distPoint.getType() ==  DistributionPointName.NAME_RELATIVE_TO_CRL_ISSUER) {
                                X500Principal dirName = new X500Principal(distPoint.getName().toASN1Primitive().getEncoded());
                                logger.debug("[X509CRLParser]: RelativeIssuingDistributionPoint: " + dirName.getName("CANONICAL"));
                                return true;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding IssuingDistributionPoint extension.",e);
        }
        return false;
    }

    /**
     * Checks if the CRL only contains EE certs.
     * @return true if it contains only EE certs otherwise false.
     */
    public boolean onlyContainsUserCerts() {
        try {
            Extensions extensions = certificateList.getTBSCertList().getExtensions();
            if(extensions == null) return false;
            Extension ext = extensions.getExtension(Extension.issuingDistributionPoint);
            if (ext != null) {
                // With no extensions, no IssuingDistributionPoint or a decoding error, the answer
                // is false, the same as an explicit FALSE in the extension.
                IssuingDistributionPoint p = IssuingDistributionPoint.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(ext.getExtnValue()).getOctets())).getOctets()));
                return p.onlyContainsUserCerts();
            }
        }
        catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding IssuingDistributionPoint extension.",e);
        }
        return false;
    }

    /**
     * Checks if the CRL only contains CA certs.
     * @return true if it contains only CA certs otherwise false.
     */
    public boolean onlyContainsCACerts() {
        try {
            Extensions extensions = certificateList.getTBSCertList().getExtensions();
            if(extensions == null) return false;
            Extension ext = extensions.getExtension(Extension.issuingDistributionPoint);
            if (ext != null) {
                IssuingDistributionPoint p = IssuingDistributionPoint.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(ext.getExtnValue()).getOctets())).getOctets()));
                return p.onlyContainsCACerts();
            }
        }
        catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding IssuingDistributionPoint extension.",e);
        }
        return false;
    }

    /**
     * Checks if the CRL only contains AC certs.
     * @return true if it contains only AC certs otherwise false
     */
    public boolean onlyContainsAttributeCerts() {
        try {
            Extensions extensions = certificateList.getTBSCertList().getExtensions();
            if(extensions == null) return false;
            Extension ext = extensions.getExtension(Extension.issuingDistributionPoint);
            if (ext != null) {
                IssuingDistributionPoint p = IssuingDistributionPoint.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(ext.getExtnValue()).getOctets())).getOctets()));
                return p.onlyContainsAttributeCerts();
            }
        }
        catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding IssuingDistributionPoint extension.",e);
        }
        return false;
    }

    /**
     * Checks if the IDP (Partition) has ReasonFlags restricting the certs for which
     * revocation information is given. Default: MAX_REASONS.
     * @return The allowed reasons encoded as flags (see ReasonFlags).
     */
    public int getReasonFlags() {
        try {
            Extensions extensions = certificateList.getTBSCertList().getExtensions();
            if(extensions == null) return MAX_REASONS;
            Extension ext = extensions.getExtension(Extension.issuingDistributionPoint);
            if (ext != null) {
                // The IssuingDistributionPoint is turned back into its SEQUENCE so the optional
                // fields can be scanned by tag.
                ASN1Sequence s = ASN1Sequence.getInstance(IssuingDistributionPoint.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(ext.getExtnValue()).getOctets())).getOctets())).toASN1Primitive());
                Enumeration<?> en = s.getObjects();
                while (en.hasMoreElements()) {
                    ASN1TaggedObject taggedObject = (ASN1TaggedObject) en.nextElement();
                    // onlySomeReasons is implicitly tagged, hence the false argument. Its bits are
                    // returned as ReasonFlags.intValue gives them.
                    if (taggedObject.getTagNo() == 3) { //  [3] ReasonFlags OPTIONAL
                        return ReasonFlags.getInstance(taggedObject, false).intValue();
                    }
                }
            }
        }
        catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding IssuingDistributionPoint extension.", e);
        }
        // MAX_REASONS is returned when the CRL has no extensions, no IssuingDistributionPoint or
        // no tag-3 field, or when decoding fails.
        return MAX_REASONS;
    }

    /**
     * Checks whether the CRL has a DeltaCRLIndicator extension.
     * @return The Indicator or null if not present.
     */
    public BigInteger isDeltaCRL() {
        try {
            Extensions extensions = certificateList.getTBSCertList().getExtensions();
            if(extensions == null) return null;
            Extension ext = extensions.getExtension(Extension.deltaCRLIndicator);
            if (ext != null) {
                DEROctetString value = new DEROctetString(ext.getExtnValue());
                CRLNumber crlNumber = CRLNumber.getInstance(toDERObject(((DEROctetString) toDERObject(value.getOctets())).getOctets()));
                return crlNumber.getCRLNumber();
            }
        }
        catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding DeltaCRLIndicator extension.",e);
        }
        return null;
    }

    /**
     * Retrieves the reason code of a crl entry if present.
     * @param entry A crl entry.
     * @return The reason or -1 if not present.
     */
    public static int getCRLEntryReason(final X509CRLEntry entry) {
        try {
            byte[] value = entry.getExtensionValue(Extension.reasonCode.getId());
            if (value == null)
                return -1;
            return (ASN1Enumerated.getInstance(toDERObject(((DEROctetString) toDERObject(new DEROctetString(value).getOctets())).getOctets()))).getValue().intValue();
        }
        catch (Exception e) {
            logger.error("[X509CRLParser]: Error decoding ReasonCode extension in crl entry.",e);
        }
        // -1 covers both an absent reason code and one that failed to decode.
        return -1;
    }

    /**
     * Reads only the first ASN.1 object, so trailing bytes are ignored. Empty input yields null,
     * which makes the caller's cast or getInstance fail inside its catch.
     */
    private static ASN1Primitive toDERObject(byte[] data) throws IOException
    {
        ByteArrayInputStream inStream = new ByteArrayInputStream(data);
        ASN1InputStream asnInputStream = new ASN1InputStream(inStream);

        return asnInputStream.readObject();
    }
}
