/*
 * Parses a DER-encoded CMS ContentInfo and, when it holds signed or signed-and-enveloped data,
 * collects for each signer a certificate path, signer name and signing time, plus descriptors of
 * the signature and digest algorithms, then verifies every signer's signature against the
 * encapsulated content. The constructor loads the embedded certificates into the inherited
 * pCertChain before extractSignature runs, because signer lookup, path building and
 * verifySignature all search that array. The encapsulated content is itself parsed as CMS again,
 * so a nested signature adds its signers, algorithms and certificates to this object. The
 * checkIntegrity methods rerun verification later against content supplied by the caller, for
 * example detached data.
 */
package fraunhofer.sit.archisoft.verification;

import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * This class is a data structure for a CMS signature. With this class the
 * contained signature info, the contained certificates and the signing dates
 * can be extracted. After the extraction the integrity check can be done.
 */
public class CMSSignatureExtractor extends CertificateAlgorithmExtractor {

    /**
     * Logger
     */
    protected Logger logger = LogManager.getLogger("server");

    /**
     * Maps algorithm OIDs to JCE names and hashing identifiers during verification; nested
     * extractors receive the same provider.
     */
    protected AlgorithmConfigurationProvider algConfProvider;

    /**
     * SignerInfo set of the signed data; verifySignature walks it by index and pairs entry i with
     * entry i of lstSignerContainer.
     */
    protected ASN1Set signerInfos;

    /**
     * Signature-algorithm descriptors built from a signer's algorithm OID and certificate;
     * contains() before add keeps duplicates out within one level, as far as
     * AlgorithmContainer.equals decides, while nested results are appended without that check.
     */
    protected List<AlgorithmContainer> lstPKAlgContainer = new ArrayList<AlgorithmContainer>();

    protected List<AlgorithmContainer> lstHashAlgContainer = new ArrayList<AlgorithmContainer>();

    /**
     * One container per SignerInfo, appended in set order whether or not a certificate was found,
     * so the index alignment that verifySignature depends on holds.
     */
    protected List<SignerContainer> lstSignerContainer = new ArrayList<SignerContainer>();

    // integrity result: 0 all good, 1 at least one good, 2 none verified, 3 content missing
    protected int iResultOfIntegrityCheck = 2;

    /**
     * Leaves every list empty and signerInfos null; nothing is parsed.
     */
    protected CMSSignatureExtractor() {
    }

    /**
     * Extract hash algorithms, certificates, signer names and signing dates from
     * CMS signature
     *
     * @param data CMS signature
     * @param acp  algorithm configuration provider
     * @throws IOException
     * @throws EOFException
     */
    public CMSSignatureExtractor(byte[] data, AlgorithmConfigurationProvider acp) throws IOException, EOFException {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);

        ASN1InputStream asn1 = new ASN1InputStream(bis);
        // Only the first ASN.1 object is read; any bytes after it are ignored.
        ASN1Primitive derObject = asn1.readObject();

        ContentInfo contentInfo = ContentInfo.getInstance(derObject);

        // Certificates are only gathered for the two signed content types; for any other type
        // pCertChain stays null.
        if (contentInfo.getContentType().equals(CMSObjectIdentifiers.signedData)
                || contentInfo.getContentType().equals(CMSObjectIdentifiers.signedAndEnvelopedData)) {
            SignedData signedData = SignedData.getInstance(contentInfo.getContent());
            pCertChain = getCertificateChain(signedData.getCertificates());
        }

        // Must be assigned before extractSignature, because verifySignature and the nested
        // extractor built there both use the provider.
        algConfProvider = acp;
        extractSignature(contentInfo);
    }

    protected void extractSignature(ContentInfo contentInfo) throws IOException {
        if (contentInfo.getContentType().equals(CMSObjectIdentifiers.signedData)
                || contentInfo.getContentType().equals(CMSObjectIdentifiers.signedAndEnvelopedData)) {
            logger.debug("[CMSSignatureExtractor] Document is signed and will be extracted.");
            SignedData signedData = SignedData.getInstance(contentInfo.getContent());

            signerInfos = signedData.getSignerInfos();

            // With no SignerInfo there is nothing to name the digest, so the digest algorithms are
            // taken from the SignedData digestAlgorithms set instead; verifySignature reports 0
            // for this case.
            if (signerInfos.size() == 0)
            {
                // get digest Algo from SignedData digestAlgorithm info
                ASN1Set digestAlgs = signedData.getDigestAlgorithms();
                for (int i = 0; i < digestAlgs.size(); i++) {
                    AlgorithmIdentifier ident = AlgorithmIdentifier.getInstance(digestAlgs.getObjectAt(i));
                    AlgorithmSpec algConstraints = new AlgorithmSpec();
                    algConstraints.addOid(ident.getAlgorithm().getId());
                    AlgorithmContainer hashAlgCon = new AlgorithmContainer();
                    hashAlgCon.setConstraints(algConstraints);
                    if (!lstHashAlgContainer.contains(hashAlgCon)) {
                        lstHashAlgContainer.add(hashAlgCon);
                    }
                }
            } else {
                for (int i = 0; i < signerInfos.size(); i++) {
                    SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));

                    String sDigestAlgID = signerInfo.getDigestAlgorithm().getAlgorithm().getId();
                    String sEncryptAlgID = signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId();
                    IssuerAndSerialNumber issuerAndSerial = IssuerAndSerialNumber.getInstance(signerInfo.getSID()
                            .getId());

                    Date signingDate = null;
                    ASN1Set setSignedAttrs = signerInfo.getAuthenticatedAttributes();
                    if (setSignedAttrs != null) {
                        // Signing time stays null when there are no signed attributes or no usable
                        // signingTime attribute.
                        signingDate = extractSigningTimeFromSignedAttrs(setSignedAttrs);
                    }

                    SignerContainer sigCont = new SignerContainer();
                    sigCont.setSigningDate(signingDate);

                    // Locates the signer's certificate by issuer name and serial number; null when
                    // the chain is null or holds no match.
                    X509Certificate signerCert = searchCertificate(pCertChain, issuerAndSerial);
                    if (signerCert != null) {
                        // Builds the path as every other embedded certificate in reverse order,
                        // followed by the signer certificate. Example: chain [A, S, B] with signer
                        // S gives newChain [A, B] and path [B, A, S].
                        X509Certificate[] newChain = deleteCertificate(pCertChain, issuerAndSerial);
                        ArrayList<X509Certificate> lstSignerCertPath = new ArrayList<X509Certificate>();

                        if (newChain != null)
                            for (int a = 0; a < newChain.length; a++)
                                lstSignerCertPath.add(newChain[newChain.length - a - 1]);

                        if (signerCert != null) {
                            lstSignerCertPath.add(signerCert);
                        }
                        if (!lstSignerCertPath.isEmpty()) {
                            sigCont.setSignerCertPath(lstSignerCertPath);
                        }
                    }

                    if (signerCert != null) {
                        // Signer name and signature-algorithm descriptor need the certificate, so
                        // a signer without one gets neither.
                        sigCont.setSignerName(signerCert.getSubjectDN().getName());
                        // Constraints are derived from the signature OID together with the signer
                        // certificate, and the OID is then added to them.
                        AlgorithmSpec sigAlgConstr = Utils.createConstraints4SignatureAlgorithm(sEncryptAlgID,
                                signerCert);
                        sigAlgConstr.addOid(sEncryptAlgID);

                        AlgorithmContainer pkContainer = new AlgorithmContainer();
                        pkContainer.setConstraints(sigAlgConstr);

                        if (!lstPKAlgContainer.contains(pkContainer))
                            lstPKAlgContainer.add(pkContainer);
                    } else {
                        logger.debug("[CMSSignatureExtractor] Signature algorithm could not be extracted, because no certs given.");
                    }

                    // The digest descriptor is recorded for every signer, even one without a
                    // certificate.
                    AlgorithmSpec defaultAlgConstr = new AlgorithmSpec();
                    defaultAlgConstr.addOid(sDigestAlgID);
                    AlgorithmContainer hashContainer = new AlgorithmContainer();
                    hashContainer.setConstraints(defaultAlgConstr);
                    if (!lstHashAlgContainer.contains(hashContainer)) {
                        lstHashAlgContainer.add(hashContainer);
                    }

                    lstSignerContainer.add(sigCont);
                }
            }

            byte[] content = extractEncapsulatedContent(signedData);
            // Any 3 set by extractEncapsulatedContent is replaced here; verifySignature itself
            // returns 3 for null content when signers exist, and 0 when there are none.
            iResultOfIntegrityCheck = verifySignature(content);

            // recursive: content of CMS could be CMS again
            try {
                if (content != null) {
                    // Content that is not CMS makes this constructor throw; the catch below logs
                    // it and the outer results stay as they are.
                    CMSSignatureExtractor extractor = new CMSSignatureExtractor(content, algConfProvider);
                    logger.debug("[CMSSignatureExtractor] Nested signature++");
                    lstSignerContainer.addAll(extractor.getSignerInfo());
                    lstHashAlgContainer.addAll(extractor.getHashAlgorithmContainers());
                    lstPKAlgContainer.addAll(extractor.getPKAlgorithmContainers());

                    // Joins both chains, outer certificates first. Example: 2 outer and 3 nested
                    // give 5 entries, outer at 0–1 and nested at 2–4; duplicates are not removed.
                    int iLengthOldChain = 0;
                    if (pCertChain != null)
                        iLengthOldChain = pCertChain.length;
                    int iLengthNewChain = 0;
                    if (extractor.pCertChain != null)
                        iLengthNewChain = extractor.pCertChain.length;
                    X509Certificate[] newCertChain = new X509Certificate[iLengthOldChain + iLengthNewChain];
                    for (int i = 0; i < iLengthOldChain; i++)
                        newCertChain[i] = pCertChain[i];
                    for (int i = 0; i < iLengthNewChain; i++)
                        newCertChain[i + iLengthOldChain] = extractor.pCertChain[i];
                    pCertChain = newCertChain;

                    // After a successful nested parse, this object's signer set is the nested
                    // extractor's set.
                    signerInfos = extractor.signerInfos;
                    // the overall result can never be better than the result of the enclosing signature
                    iResultOfIntegrityCheck = Math.max(iResultOfIntegrityCheck, extractor.getResultOfIntegrityCheck());
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("[CMSSignatureExtractor] " + e.toString());
            }
        } else {
            logger.debug("[CMSSignatureExtractor] Document is not signed.");
        }
    }

    @Override
    public List<AlgorithmContainer> getHashAlgorithmContainers() {
        return lstHashAlgContainer;
    }

    @Override
    public List<AlgorithmContainer> getPKAlgorithmContainers() {
        return lstPKAlgContainer;
    }

    @Override
    public List<SignerContainer> getSignerInfo() {
        return lstSignerContainer;
    }

    @Override
    public int getResultOfIntegrityCheck() {
        return iResultOfIntegrityCheck;
    }

    /**
     * Perform Signature validation
     *
     * @param lstPossibleDocs list of possible content for the verification
     */
    @Override
    public int checkIntegrity(List<byte[]> lstPossibleDocs) {
        // Tries each candidate in turn and stops at the first result other than 2 (none verified),
        // or at the last candidate. Example: for [d1, d2, d3], d1 gives 2 and d2 gives 1, so the
        // loop stops with 1 and d3 is never tried. An empty list leaves the previous result
        // unchanged.
        logger.debug("[CMSSignatureExtractor] checkIntegrity(possibleDocs)");
        for (int i = 0; i < lstPossibleDocs.size(); i++) {
            // Each attempt overwrites the per-signer verification results stored in the
            // containers.
            iResultOfIntegrityCheck = verifySignature(lstPossibleDocs.get(i));
            if (i < (lstPossibleDocs.size() - 1) && iResultOfIntegrityCheck == 2)
                continue;
            else
                break;
        }

        return iResultOfIntegrityCheck;
    }

    /**
     * Perform Signature verification for the given content
     *
     * @param baContent content to verify the signature against
     * @return result of the integrity check
     */
    public int checkIntegrity(byte[] baContent) {
        logger.debug("[CMSSignatureExtractor] checkIntegrity(content)");
        // Overwrites the stored result and the per-signer verification flags.
        iResultOfIntegrityCheck = verifySignature(baContent);
        return iResultOfIntegrityCheck;
    }

    /**
     * signature type is CMS (PKCS7)
     */
    @Override
    public String getSignatureType() {
        return SIG_TYPE_CMS;
    }

    /**
     * Re-encodes each set entry as DER and parses it as X.509, keeping set order. Entries that
     * fail to encode or parse are dropped without logging, and the method returns null rather than
     * an empty array when none succeed.
     */
    protected X509Certificate[] getCertificateChain(ASN1Set certificates) {
        ArrayList<X509Certificate> certList = new ArrayList<X509Certificate>();
        for (int i = 0; i < certificates.size(); i++) {
            ASN1Encodable certObject = certificates.getObjectAt(i);

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DEROutputStream derOut = new DEROutputStream(bout);

            try {
                derOut.writeObject(certObject);
                byte[] enc = bout.toByteArray();

                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(enc));
                logger.debug("[CMSSignatureExtractor] Cert in path: " + c.getSubjectDN().getName());
                certList.add(c);
            } catch (CertificateException | IOException e) {
            }
        }

        if (certList.size() > 0) {
            X509Certificate[] chain = new X509Certificate[certList.size()];
            return certList.toArray(chain);
        } else {
            return null;
        }
    }

    /**
     * Matches on issuer name and serial number. The issuer is rebuilt from
     * getIssuerDN().toString() so it can be compared as an X500Name with the identifier's name;
     * the first match wins.
     */
    protected X509Certificate searchCertificate(X509Certificate[] chain, IssuerAndSerialNumber issuerAndSerial) {
        if (chain != null) {
            X500Name issuer = issuerAndSerial.getName();
            BigInteger serial = issuerAndSerial.getSerialNumber().getValue();

            for (int i = 0; i < chain.length; i++) {
                X500Name issuerName = new X500Name(chain[i].getIssuerDN().toString());

                if (issuerName.equals(issuer) && chain[i].getSerialNumber().equals(serial))
                    return chain[i];
            }

            return null;
        }
        return null;
    }

    /**
     * Returns a new array, one shorter, without the first certificate matching issuer and serial.
     * Returns the same array when nothing matches, and null for a null chain.
     */
    protected X509Certificate[] deleteCertificate(X509Certificate[] chain, IssuerAndSerialNumber issuerAndSerial) {
        if (chain != null) {
            int iDeletingField = -1;
            X500Name issuer = issuerAndSerial.getName();
            BigInteger serial = issuerAndSerial.getSerialNumber().getValue();

            for (int i = 0; i < chain.length; i++) {
                X500Name issuerName = new X500Name(chain[i].getIssuerDN().toString());

                if (issuerName.equals(issuer) && chain[i].getSerialNumber().equals(serial)) {
                    iDeletingField = i;
                    break;
                }
            }

            if (iDeletingField > -1) {
                X509Certificate[] aNewChain = new X509Certificate[chain.length - 1];
                int a = 0;
                for (int i = 0; i < chain.length; i++)
                    if (i != iDeletingField) {
                        aNewChain[a] = chain[i];
                        a++;
                    }

                return aNewChain;
            } else
                return chain;
        }
        return null;
    }

    /**
     * For each signer, the method finds the certificate and resolves a BC JCE signature name:
     * first from a signature scheme registered for the signature OID, otherwise from one
     * registered for the digest and signature OID pair. Returns 0 when every signer verifies, 1
     * when only some do, 2 when none do. Example: with two signers, one verifying and one lacking
     * a certificate, bAllGood is false and bAtLeastOneGood is true, giving 1.
     */
    protected int verifySignature(byte[] content) {
        // No signers means nothing to check, and this returns 0 before the content is examined.
        if (signerInfos.size() == 0) {
            logger.debug("[CMSSignatureExtractor] Document is not signed.");
            return 0;
        }

        boolean bAllGood = true;
        boolean bAtLeastOneGood = false;

        for (int i = 0; i < signerInfos.size(); i++) {
            // Assumes lstSignerContainer has an entry at every index of signerInfos.
            SignerContainer container = lstSignerContainer.get(i);

            // Reached only when at least one signer exists, so missing content returns 3 at once
            // and sets no per-signer result.
            if (content == null) {
                logger.debug("[CMSSignatureExtractor] Verification result: false (content is missing)");
                return 3;
            }

            SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));

            String sDigestAlgID = signerInfo.getDigestAlgorithm().getAlgorithm().getId();
            String sEncryptAlgID = signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId();

            ASN1Set setSignedAttrs = signerInfo.getAuthenticatedAttributes();

            ASN1OctetString octetSignature = signerInfo.getEncryptedDigest();
            byte[] signature = octetSignature.getOctets();

            IssuerAndSerialNumber issuerAndSerial = IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId());

            X509Certificate cert = searchCertificate(pCertChain, issuerAndSerial);

            // A signer without a certificate counts against "all good" and leaves its container's
            // result unset.
            if (cert == null) {
                logger.debug("[CMSSignatureExtractor] Signature could not be verified because no certificate found.");
                bAllGood = false;
            } else {
                logger.debug("[CMSSignatureExtractor] Certificate Subject: " + cert.getSubjectDN().toString());
                logger.debug("[CMSSignatureExtractor] Digest algorithm: " + sDigestAlgID);
                logger.debug("[CMSSignatureExtractor] PK algorithm: " + sEncryptAlgID);

                String combinedAlg = null;

                if (algConfProvider.getSignatureSchemeByOID(sEncryptAlgID) != null) {
                    List<JavaIdentifier> lstJavaIds = algConfProvider.getSignatureSchemeByOID(sEncryptAlgID)
                            .getJavaIdentifier();
                    for (JavaIdentifier javaId : lstJavaIds) {
                        // When several BC identifiers are listed, the last one wins.
                        if (javaId.getProviderID().equals("BC")) {
                            combinedAlg = javaId.getJCEName();
                        }
                    }
                } else if (algConfProvider.searchSignatureScheme(sDigestAlgID, sEncryptAlgID) != null) {
                    List<JavaIdentifier> lstJavaIds = algConfProvider.searchSignatureScheme(sDigestAlgID,
                            sEncryptAlgID).getJavaIdentifier();
                    for (JavaIdentifier javaId : lstJavaIds) {
                        if (javaId.getProviderID().equals("BC")) {
                            combinedAlg = javaId.getJCEName();
                        }
                    }
                }

                if (combinedAlg == null) {
                    logger.debug("[CMSSignatureExtractor] Signature could not be verified because signature scheme not found.");
                    bAllGood = false;
                } else {
                    logger.debug("[CMSSignatureExtractor] Signature scheme: " + combinedAlg);
                    try {
                        Signature sig = Signature.getInstance(combinedAlg);

                        sig.initVerify(cert.getPublicKey());

                        // With signed attributes, the signature covers those attributes, not the
                        // content, so the content is first checked against the messageDigest
                        // attribute.
                        if (setSignedAttrs != null) {
                            byte[] messageDigest = extractMessageDigestFromSignedAttrs(setSignedAttrs);
                            if (messageDigest == null) {
                                logger.debug("[CMSSignatureExtractor] Verification result: false (message digest in signed attributes is missing)");
                                container.setVerificationResult(false);
                                bAllGood = false;
                            } else {
                                // Hashes the content with the Java identifiers the provider lists
                                // for the digest OID.
                                byte[] contentHash = DrugStore.hash(
                                        algConfProvider.getJavaIdentifiersByOID(sDigestAlgID), content);

                                // A length mismatch also counts as unequal.
                                if (!MessageDigest.isEqual(contentHash, messageDigest)) {
                                    logger.debug("[CMSSignatureExtractor] Verification result: false (message digest in signed attributes is wrong)");
                                    container.setVerificationResult(false);
                                    bAllGood = false;
                                } else {
                                    // Re-encodes the signed attributes as a DER SET, the form CMS
                                    // signs, instead of the implicitly tagged form they carry
                                    // inside the SignerInfo.
                                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                                    DEROutputStream derOut = new DEROutputStream(bout);
                                    derOut.writeObject(setSignedAttrs);
                                    byte[] der = bout.toByteArray();

                                    sig.update(der);
                                    boolean b = sig.verify(signature);
                                    logger.debug("[CMSSignatureExtractor] Verification result: " + b);
                                    container.setVerificationResult(b);
                                    if (b) {
                                        bAtLeastOneGood = true;
                                    } else
                                        bAllGood = false;
                                }
                            }
                        } else {
                            // Without signed attributes, the signature is checked directly over
                            // the content bytes.
                            sig.update(content);
                            boolean b = sig.verify(signature);
                            logger.debug("[CMSSignatureExtractor] Verification result: " + b);
                            container.setVerificationResult(b);
                            if (b) {
                                bAtLeastOneGood = true;
                            } else
                                bAllGood = false;
                        }
                    } catch (Exception e) {
                        // Any exception counts against "all good" for this signer without setting
                        // its container's result.
                        logger.debug("[CMSSignatureExtractor] Signature could not be verified: " + e.getMessage());
                        bAllGood = false;
                        e.printStackTrace(System.out);
                    }
                }
            }

            // Writes the container back at the same index; it is the same object taken from the
            // list above.
            lstSignerContainer.set(i, container);
        }

        if (bAllGood)
            return 0;
        else if (bAtLeastOneGood)
            return 1;
        else
            return 2;
    }

    /**
     * Returns the octets of the first messageDigest attribute whose first value is a
     * DEROctetString. Set entries that are not DERSequence instances are skipped, and the result
     * is null when nothing matches.
     */
    protected byte[] extractMessageDigestFromSignedAttrs(ASN1Set setSignedAttrs) {
        for (int i = 0; i < setSignedAttrs.size(); i++) {
            if (setSignedAttrs.getObjectAt(i) instanceof DERSequence) {
                DERSequence derSeq = (DERSequence) setSignedAttrs.getObjectAt(i);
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
     * Returns the first signingTime attribute value given as UTCTime or GeneralizedTime; other
     * entry or value types are skipped, and the result is null when nothing matches.
     */
    protected Date extractSigningTimeFromSignedAttrs(ASN1Set setSignedAttrs) {
        for (int i = 0; i < setSignedAttrs.size(); i++) {
            if (setSignedAttrs.getObjectAt(i) instanceof DERSequence) {
                DERSequence derSeq = (DERSequence) setSignedAttrs.getObjectAt(i);
                Attribute attribute = Attribute.getInstance(derSeq);

                if (attribute.getAttrType().equals(CMSAttributes.signingTime)) {
                    ASN1Set set2 = attribute.getAttrValues();

                    if (set2.getObjectAt(0) instanceof ASN1UTCTime) {
                        ASN1UTCTime utcTime = (ASN1UTCTime) set2.getObjectAt(0);
                        logger.debug("[CMSSignatureExtractor] DERUTCTime: " + utcTime.getTime());
                        Time time = Time.getInstance(utcTime);
                        return time.getDate();
                    } else if (set2.getObjectAt(0) instanceof ASN1GeneralizedTime) {
                        ASN1GeneralizedTime genTime = (ASN1GeneralizedTime) set2.getObjectAt(0);
                        logger.debug("[CMSSignatureExtractor] GeneralizedTime: " + genTime.getTime());
                        Time time = Time.getInstance(genTime);
                        return time.getDate();
                    }
                }
            }
        }

        return null;
    }

    protected byte[] extractEncapsulatedContent(SignedData signedData) throws IOException {
        byte[] content = null;
        // first check if the encapContentInfo has not content
        ContentInfo ci = signedData.getEncapContentInfo();
        // Absent content, as in a detached signature, yields null and result 3.
        if (ci.getContent() != null) {
            // Wraps the DER encoding of the content object, so reading those octets back recovers
            // that object itself.
            DEROctetString contentOctets = new DEROctetString(signedData.getEncapContentInfo().getContent());
            if (contentOctets != null) {
                ASN1InputStream asn1In = new ASN1InputStream(contentOctets.getOctets());
                ASN1Primitive derObject = asn1In.readObject();
                // Only a DER octet string counts as content; any other type gives null and result
                // 3.
                if (derObject instanceof DEROctetString) {
                    DEROctetString derOctetString = (DEROctetString) derObject;
                    content = derOctetString.getOctets();
                    if (content == null) {
                        logger.debug("[CMSSignatureExtractor] Content is not available");
                        iResultOfIntegrityCheck = 3;
                    }
                } else {
                    logger.debug("[CMSSignatureExtractor] Content is not available");
                    iResultOfIntegrityCheck = 3;

                }
                asn1In.close();
            }
        } else {
            logger.debug("[CMSSignatureExtractor] Content is not available");
            iResultOfIntegrityCheck = 3;

        }

        return content;
    }

}
