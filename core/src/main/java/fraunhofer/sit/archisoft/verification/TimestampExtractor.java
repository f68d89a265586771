/*
 * Parses a time-stamp token, collects the digest and signature algorithm OIDs it uses, and checks
 * its CMS signature once, during construction. The constructor reads the token and its
 * certificates. It then calls extractAndVerifySignature, which fills the algorithm lists and one
 * SignerContainer and sets the integrity code; the getters only return these stored results.
 * Verification hashes the encapsulated content and compares the hash with the messageDigest signed
 * attribute. It then verifies the signature over the DER-encoded signed attributes with a Bouncy
 * Castle Signature. A token that cannot be parsed is logged and leaves the lists empty and the
 * integrity code at its initial value.
 */
package fraunhofer.sit.archisoft.verification;

import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.util.Utils;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;
import fraunhofer.sit.timestamp.tsp.asn1.TSTInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;

/**
 * Relies on the inherited pCertChain array, which the constructor fills from the token before
 * verification reads it.
 */
public class TimestampExtractor extends CertificateAlgorithmExtractor {

    private static final String SIGNATURE_TYPE = "Timestamp";
    private Logger logger = LogManager.getLogger("server");
    /**
     * Maps digest and signature OIDs to JCE names; used both for the signature scheme lookup and
     * for hashing the content.
     */
    private AlgorithmConfigurationProvider algConfProvider;
    private TimeStampToken token;
    /**
     * Receives at most one entry, and only when the token carries certificates.
     */
    private List<AlgorithmContainer> lstPKAlgContainer = new ArrayList<>();
    /**
     * One entry per digest algorithm OID reported by the token.
     */
    private List<AlgorithmContainer> lstHashAlgContainer = new ArrayList<>();
    /**
     * Gets the SignerContainer that extractAndVerifySignature adds as its last step.
     */
    private List<SignerContainer> lstSignerContainer = new ArrayList<>();
    /**
     * Integrity code: starts at 2 and becomes 0 only after a valid signature. It is set to 3 when
     * the encapsulated content is not an OCTET STRING and to 4 when the token has no certificates.
     */
    private int iResultOfIntegrityCheck = 2;

    public TimestampExtractor(byte[] data, AlgorithmConfigurationProvider acp) throws IOException {
        this.algConfProvider = acp;
        try {
            this.token = TimeStampToken.parseInstance(data);
            // The chain must be set before extractAndVerifySignature runs, because that method
            // locates the signer certificate in it. That method also reads this.token, so the
            // token must be assigned first.
            this.pCertChain = token.getCertificates();
            for (X509Certificate cert: pCertChain){
                logger.debug("[TimestampExtractor] Cert in path: " + cert.getSubjectDN().getName());
            }
            extractAndVerifySignature(token);
        } catch (Exception e) {
            // Any failure is only logged; the object is still built and reports whatever results
            // were stored up to that point.
            logger.error("[TimestampExtractor] Unknown timestamp format.", e);
        }
    }

    /**
     * Returns the result of the integrity check determined while parsing the timestamp.
     *
     * @return The result of the integrity check.
     */
    @Override
    public int checkIntegrity(List<byte[]> document) {
        // The document argument is not used; the value was fixed when the constructor ran.
        return iResultOfIntegrityCheck;
    }

    /**
     * Returns the hash algorithms which were used when calculating the checksum to sign the object.
     * @return The containers of the hash algorithms.
     **/
    @Override
    public List<AlgorithmContainer> getHashAlgorithmContainers() {
        return lstHashAlgContainer;
    }

    /**
     * Returns the public key algorithm which was used to sign the object.
     * @return The containers of the public key algorithms.
     */
    @Override
    public List<AlgorithmContainer> getPKAlgorithmContainers() {
        return lstPKAlgContainer;
    }

    /**
     * Returns the same value as checkIntegrity, without needing a document.
     */
    @Override
    public int getResultOfIntegrityCheck() {
        return iResultOfIntegrityCheck;
    }

    /**
     * @return The type of the signed document.
     */
    @Override
    public String getSignatureType() {
        return SIGNATURE_TYPE;
    }

    @Override
    public List<SignerContainer> getSignerInfo() {
        return lstSignerContainer;
    }

    /**
     * Fills the hash list from the token's digest OIDs. When certificates exist, it records the
     * reversed certificate path, the signer name, the signature algorithm constraints and the
     * verification outcome in a single SignerContainer.
     */
    private void extractAndVerifySignature(TimeStampToken token) {
        String[] digestAlgs = token.getDigestAlgorithmOIDs();
        // Each container is constrained by its own OID alone.
        for (String oid : digestAlgs) {
            AlgorithmContainer cont = new AlgorithmContainer();
            AlgorithmSpec algConstraints = new AlgorithmSpec();
            algConstraints.addOid(oid);
            cont.setConstraints(algConstraints);
            lstHashAlgContainer.add(cont);
        }
        SignerContainer sigCont = new SignerContainer();
        // Without certificates there is no signer key, so the else branch marks the signer
        // unverified with code 4.
        if ((this.pCertChain != null) && (this.pCertChain.length > 0)) {
            ArrayList<X509Certificate> lstCertPath = new ArrayList<X509Certificate>();
            // Reverses the chain: for [A, B, C] the stored path becomes [C, B, A].
            for (int i = 0; i < pCertChain.length; i++) {
                lstCertPath.add(pCertChain[pCertChain.length - i - 1]);
            }
            sigCont.setSignerCertPath(lstCertPath);
            SignerInfo signerInfo = this.token.getSignerInfo();
            // Determine the actual signer certificate
            IssuerAndSerialNumber issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId());
            X509Certificate cert = fraunhofer.sit.archisoft.server.util.Util.searchCertificate(pCertChain, issuerAndSerialNumber);
            String pkAlg = this.token.getSignatureAlgorithmOID();
            // Constraints are derived from the signature OID together with the signer certificate,
            // and the OID itself is added as well.
            AlgorithmSpec sigAlgConstr = Utils.createConstraints4SignatureAlgorithm(pkAlg, cert);
            sigAlgConstr.addOid(pkAlg);
            AlgorithmContainer cont = new AlgorithmContainer();
            cont.setConstraints(sigAlgConstr);
            lstPKAlgContainer.add(cont);
            sigCont.setSignerName(cert.getSubjectDN().toString());
            TSTInfo tstInfo = token.getTSTInfo();
            // Without TSTInfo the signature check is skipped and the integrity code keeps its
            // current value.
            if (tstInfo != null) {
                try {
                    // This is the content that gets hashed; it is replaced below by the signed
                    // attributes when their digest matches.
                    byte[] signedContent = extractEncapsulatedContent(this.token.getSignedData());
                    String digestAlgOID = signerInfo.getDigestAlgorithm().getAlgorithm().getId();
                    String signatureAlgOID = signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId();
                    logger.debug("[TimestampExtractor] Signature OID=" + signatureAlgOID);
                    String combinedAlg = null;
                    // First looks for a scheme matching both the digest OID and the signature OID.
                    // If none is found, it falls back to a scheme found by the signature OID
                    // alone.
                    if(algConfProvider.searchSignatureScheme(digestAlgOID, signatureAlgOID) == null) {
                        AlgorithmConfiguration.SignatureScheme signatureScheme = algConfProvider.getSignatureSchemeByOID(signatureAlgOID);
                        if(signatureScheme != null){
                            List<JavaIdentifier> lstJavaIds = signatureScheme.getJavaIdentifier();
                            for (JavaIdentifier javaId : lstJavaIds) {
                                // Later matches overwrite earlier ones, so the last identifier
                                // with provider "BC" supplies the JCE name.
                                if (javaId.getProviderID().equals("BC")) {
                                    combinedAlg = javaId.getJCEName();
                                }
                            }
                        } else {
                            logger.debug("[TimestampExtractor] Signature could not be verified because signature scheme not found.");
                            iResultOfIntegrityCheck = 2;
                            sigCont.setVerificationResult(false);
                        }


                    } else {
                        List<JavaIdentifier> lstJavaIds = algConfProvider.searchSignatureScheme(digestAlgOID, signatureAlgOID).getJavaIdentifier();
                        for (JavaIdentifier javaId : lstJavaIds) {
                            if (javaId.getProviderID().equals("BC")) {
                                combinedAlg = javaId.getJCEName();
                            }
                        }
                        logger.debug("[TimestampExtractor] Signature scheme: " + combinedAlg);
                    }
                    // Signed attributes are optional in CMS; when they are absent, the signature
                    // is verified directly over the encapsulated content.
                    ASN1Set setSignedAttrs = signerInfo.getAuthenticatedAttributes();
                    if (setSignedAttrs != null) {
                        // The signing date is null when no signingTime attribute carries a UTC or
                        // generalized time.
                        sigCont.setSigningDate(this.extractSigningTimeFromSignedAttrs(setSignedAttrs));
                        byte[] messageDigest = extractMessageDigestFromSignedAttrs(setSignedAttrs);
                        if (messageDigest != null) {
                            // Hashes the content with the JCE identifiers registered for the
                            // SignerInfo's digest OID, then compares the result with the attribute
                            // value using MessageDigest.isEqual.
                            byte[] contentHash = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestAlgOID), signedContent);
                            boolean bResult = MessageDigest.isEqual(contentHash, messageDigest);
                            if (bResult == false) {
                                logger.debug("[TimestampExtractor] Verification result: false (message digest in signed attributes is wrong)");
                                sigCont.setVerificationResult(false);
                                iResultOfIntegrityCheck = 2;
                            } else {
                                // The DER-encoded signed attributes are what the signature covers
                                ByteArrayOutputStream bout2 = new ByteArrayOutputStream();
                                DEROutputStream derOut2 = new DEROutputStream(bout2);
                                derOut2.writeObject(setSignedAttrs);
                                // From here on, signedContent holds the DER bytes of the attribute
                                // set instead of the content.
                                signedContent = bout2.toByteArray();
                            }
                        } else {
                            logger.debug("[TimestampExtractor] Verification result: false (message digest in signed attributes is missing)");
                            sigCont.setVerificationResult(false);
                        }
                    }
                    // Extract signature value
                    ASN1OctetString signatureOctets = signerInfo.getEncryptedDigest();
                    byte[] sigValue = signatureOctets.getOctets();
                    // The Bouncy Castle provider is used, matching the "BC" identifier chosen
                    // above.
                    Signature sig = Signature.getInstance(combinedAlg, "BC");
                    PublicKey pk = cert.getPublicKey();
                    sig.initVerify(pk);
                    sig.update(signedContent);
                    // Only a true result sets code 0; false sets 2.
                    boolean b = sig.verify(sigValue);
                    sigCont.setVerificationResult(b);
                    if (b) {
                        iResultOfIntegrityCheck = 0;
                    } else {
                        iResultOfIntegrityCheck = 2;
                    }
                } catch (Exception e) {
                    // Any failure during lookup, hashing or verification marks the signer
                    // unverified and sets code 2.
                    logger.debug("[TimestampExtractor] Signature could not be verified: " + e.getMessage());
                    e.printStackTrace(System.out);
                    sigCont.setVerificationResult(false);
                    iResultOfIntegrityCheck = 2;
                }
            }
        } else {
            sigCont.setVerificationResult(false);
            iResultOfIntegrityCheck = 4;
        }
        // Every path that reaches this point adds exactly one container.
        lstSignerContainer.add(sigCont);
    }

    /**
     * Returns the octets of the first messageDigest attribute whose first value is a DER OCTET
     * STRING, or null. Entries that are not sequences are skipped, and only the first value of
     * each attribute is examined.
     */
    private byte[] extractMessageDigestFromSignedAttrs(ASN1Set setSignedAttrs) {
        for (int in = 0; in < setSignedAttrs.size(); in++) {
            if (setSignedAttrs.getObjectAt(in) instanceof ASN1Sequence) {
                ASN1Sequence derSeq = (ASN1Sequence) setSignedAttrs.getObjectAt(in);
                Attribute attribute = Attribute.getInstance(derSeq);
                if (attribute.getAttrType().equals(CMSAttributes.messageDigest)) {
                    ASN1Set set2 = attribute.getAttrValues();
                    if (set2.getObjectAt(0) instanceof DEROctetString) {
                        DEROctetString octetMessageDigest = (DEROctetString) set2.getObjectAt(0);
                        return octetMessageDigest.getOctets();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Performs the same scan for signingTime. A UTCTime or GeneralizedTime first value is
     * converted to a Date through CMS Time; any other type is skipped, giving null unless a later
     * attribute matches.
     */
    private Date extractSigningTimeFromSignedAttrs(ASN1Set setSignedAttrs) {
        for (int in = 0; in < setSignedAttrs.size(); in++) {
            if (setSignedAttrs.getObjectAt(in) instanceof ASN1Sequence) {
                ASN1Sequence derSeq = (ASN1Sequence) setSignedAttrs.getObjectAt(in);
                Attribute attribute = Attribute.getInstance(derSeq);
                if (attribute.getAttrType().equals(CMSAttributes.signingTime)) {
                    ASN1Set set2 = attribute.getAttrValues();
                    if (set2.getObjectAt(0) instanceof ASN1UTCTime) {
                        ASN1UTCTime utcTime = (ASN1UTCTime) set2.getObjectAt(0);
                        Time time = new Time(utcTime);
                        return time.getDate();
                    } else {
                        if (set2.getObjectAt(0) instanceof ASN1GeneralizedTime) {
                            ASN1GeneralizedTime genTime = (ASN1GeneralizedTime) set2.getObjectAt(0);
                            Time time = new Time(genTime);
                            return time.getDate();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Encodes the encapsulated content object as a DER octet string and parses those bytes back as
     * one ASN.1 object. It returns that object's octets only when the object is itself an OCTET
     * STRING.
     */
    private byte[] extractEncapsulatedContent(SignedData signedData) throws IOException {
        DEROctetString contentOctets = new DEROctetString(signedData.getEncapContentInfo().getContent());
        byte[] content = null;
        if (contentOctets != null) {
            ASN1InputStream asn1In = new ASN1InputStream(contentOctets.getOctets());
            ASN1Primitive derObject = asn1In.readObject();
            if (derObject instanceof DEROctetString) {
                DEROctetString derOctetString = (DEROctetString) derObject;
                content = derOctetString.getOctets();
                if (content == null) {
                    logger.debug("[TimestampExtractor] Content is not available");
                    iResultOfIntegrityCheck = 3;
                }
            } else {
                // Sets code 3 and returns null to the caller.
                logger.debug("[TimestampExtractor] Content is not available");
                iResultOfIntegrityCheck = 3;
            }
        }
        return content;
    }

}
