package fraunhofer.sit.certvalidation.core.retrieval;

import fraunhofer.sit.certvalidation.config.Configuration;
import fraunhofer.sit.certvalidation.config.ServiceProviderRevocationInfoRetrieval;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.core.RevocationInfoContainer;
import fraunhofer.sit.certvalidation.core.X509CertificateParser;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.model.OCSPRespCert;
import fraunhofer.sit.certvalidation.core.model.OCSPResponse;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.core.storage.RevocationInfoStorage;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.ByteArrayComparator;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * This class implements the retrieval of revocation information via OCSP responses stored in
 * a database.
 */
public class RevocationInfoRetrievalOcspDB extends Object implements RevocationInfoRetrieval {
    // General object initialization
    // ----------------------------------------------------------------------------------------------------------------
    /**
     * The used logger.
     */
    private Logger logger = LogManager.getLogger("certvalidation");


    @Override
    public ServiceProviderRevocationInfoRetrieval getServiceProvider() {
        return null;
    }

    @Override
    public void setServiceProvider(ServiceProviderRevocationInfoRetrieval prov) {

    }

    @Override
    public RevocationInfoStorage getStorage() {
        return null;
    }

    @Override
    public void setStorage(RevocationInfoStorage storage) {

    }

    private static boolean matchesCertificate(CertificateID certId, X509Certificate cert,
            List<X509Certificate> certChain) throws Exception {
        if (!certId.getSerialNumber().equals(cert.getSerialNumber())) {
            return false;
        }
        DigestCalculatorProvider dcp = new JcaDigestCalculatorProviderBuilder().build();
        for (X509Certificate issuer : certChain) {
            if (issuer != null && issuer.getSubjectX500Principal().equals(cert.getIssuerX500Principal())
                    && certId.matchesIssuer(new JcaX509CertificateHolder(issuer), dcp)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAuthorizedResponder(X509Certificate responder, X509Certificate cert,
            List<X509Certificate> certChain) throws Exception {
        for (X509Certificate issuer : certChain) {
            if (issuer == null || !issuer.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                continue;
            }
            if (responder.equals(issuer)) {
                return true;
            }
            List<String> eku = responder.getExtendedKeyUsage();
            if (eku != null && eku.contains(KeyPurposeId.id_kp_OCSPSigning.getId())
                    && responder.getIssuerX500Principal().equals(issuer.getSubjectX500Principal())) {
                try {
                    responder.verify(issuer.getPublicKey());
                    return true;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    @Override
    public List<RevocationInfoContainer> retrieveRevocationInfo(X509Certificate cert, Date poca,
            List<X509Certificate> certChain, ValidationPolicy policy, Configuration config) {
        logger.debug("[RevocationInfoRetrievalOcspDB] Start OCSP database retrieving...");
        RevocationInfoContainer ric = new RevocationInfoContainer();
        ric.setCert(cert);
        // Default value
        List<RevocationInfoContainer> result = new ArrayList<RevocationInfoContainer>();
        CertPathBuilder cpb = new CertPathBuilder(config);

        // If no certificate is given (also if it was not possible to determined one), abort check and return error
        if (cert == null || certChain == null || certChain.size() <= 1) {
            logger.error("[RevocationInfoRetrievalOcspDB] No certificate given.");
            ric.setStatus(3);
            result.add(ric);
            return result;
        }

        logger.info("********** Checking OCSP responses in database for certificate");
        logger.debug("Subject: " + cert.getSubjectDN().getName());

        try {
            // Get certificate type (CA, end entity certificate, root certificate)
            X509CertificateParser parser = new X509CertificateParser(cert);
            int certtype = parser.getCertificateType(policy.getProfile());

            // Check whether we may do an OCSP for certtype
            RevocRequirements rr = policy.getRevocationReq();
            if (rr != null) {
                // Check whether policy allows OCSP checks for end entity certificates
                if (certtype == X509CertificateParser.CERT_TYPE_END_ENTITY_PKC && !rr.isEECheckAllowed(RevocRequirements.OCSP_CHECK)) {
                    logger.debug("[RevocationInfoRetrievalOcspDB]: According validation policy, OCSP checks for end entity certificates not allowed.");
                    ric.setStatus(2);
                    result.add(ric);
                    return result;
                }

                // Check whether policy allows OCSP checks for CA and root certificates
                if ((certtype == X509CertificateParser.CERT_TYPE_CA || certtype == X509CertificateParser.CERT_TYPE_ROOT_CA)
                        && !rr.isCACheckAllowed(RevocRequirements.OCSP_CHECK)) {
                    logger.debug("[RevocationInfoRetrievalOcspDB]: According validation policy, OCSP checks for CA and root certificates not allowed.");
                    ric.setStatus(2);
                    result.add(ric);
                    return result;
                }
            }

            Certificate cert2 = DatabaseAccessCore.getCertificate(cert.getIssuerDN().getName(), cert.getSerialNumber());

            // If certificate is not in DB, then there is no OCSP response
            if (cert2 == null) {
                logger.debug("[RevocationInfoRetrievalOcspDB] For this certificate no responses stored in database.");
                ric.setStatus(2);
                result.add(ric);
                return result;
            }

            List responses = DatabaseAccessCore.getOCSPResponses(cert2);

            // If there are no OCSP responses then there is no OCSP response
            if (responses.isEmpty()) {
                logger.debug("[RevocationInfoRetrievalOcspDB] For this certificate no responses stored in database.");
                ric.setStatus(2);
                result.add(ric);
                return result;
            }

            // Check all OCSP responses in database
            for (int i = 0; i < responses.size(); i++) {
                OCSPRespCert respcert = (OCSPRespCert) responses.get(i);
                OCSPResponse resp = respcert.getResp();
                Date producedat = resp.getProducedAt();
                logger.info("[RevocationInfoRetrievalOcspDB] OCSP response produced at " + producedat);

                logger.debug("[RevocationInfoRetrievalOcspDB] Step #7");
                // Step #7: Check information
                // Check whether thisUpdate does not seem to be in the future of poca
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH");

                if (f.parse(f.format(respcert.getThisUpdate())).after(f.parse(f.format(poca)))) {
                    logger.debug("[RevocationInfoRetrievalOcspDB] Step #7: Error: thisUpdate after now.");
                    break;
                }

                // Check whether if we have a nextUpdate the poca must not be in the future of nextUpdate
                if (respcert.getNextUpdate() != null) {
                    if (f.parse(f.format(respcert.getNextUpdate())).before(f.parse(f.format(poca)))) {
                        logger.debug("[RevocationInfoRetrievalOcspDB] Step #7: Error: nextUpdate after now.");

                        break;
                    }
                }

                OCSPResp ocspResp = new OCSPResp(resp.getOcspResponse()); // The ocsp response
                BasicOCSPResp basResp = (BasicOCSPResp) ocspResp.getResponseObject(); // Unwrapped response
                // Step #3: Check signature on OCSP response
                logger.debug("[RevocationInfoRetrievalOcspDB] Step #3 Check signature on OCSP response");
                X509CertificateHolder[] chain_holder = basResp.getCerts(); // Check whether there are some included
                X509Certificate[] chain = null;

                if (chain_holder != null) {
                    chain = new X509Certificate[chain_holder.length];
                    CertificateFactory factory = CertificateFactory.getInstance("X.509", "BC");

                    // Convert X509CertificateHolder objects to X509Certificate
                    for (int v = 0; v < chain_holder.length; v++) {
                        chain[v] = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(chain_holder[v].getEncoded()));
                    }
                }

                // If no certificate chain was included, it is not possible to validate the certificate issuer
                // signature of the OCSP response, and we cannot determine the status; stop checking
                if (chain == null) {
                    break;
                }

                // Find the CA/responder, extract it and put the others into the chain so it can be validated
                ArrayList<X509Certificate> validationChain = new ArrayList<X509Certificate>();
                X509Certificate responder = chain[0];
                int respindex = 0; // The number of the responder in certificate chain
                // taggedObj: The responder id in form of an ASN.1 tagged object
                DERTaggedObject taggedObj = (DERTaggedObject) basResp.getResponderId().toASN1Primitive().toASN1Primitive();

                // Check whether the responder id is the hash value of the public key or a name
                // Not named (that means identified by hash value) if tagno!=1
                if (taggedObj.getTagNo() != 1) {
                    // hash: The hash value of the public key taken from the DEROctetString
                    byte[] hash = ((DEROctetString) taggedObj.getObject()).getOctets();
                    // Loop through certificate chain and try to find the certificate with matching public key
                    for (int i0 = 0; i0 < chain.length; i0++) {
                        byte[] pkhash = Util.hashPublicKey(chain[i0].getPublicKey());
                        ByteArrayComparator comparator = new ByteArrayComparator();

                        if (comparator.compare(pkhash, hash) == 1) {
                            responder = chain[i0];
                            respindex = i0;
                            break;
                        }
                    }
                } else {
                    // If we have a name we try to find a certificate with matching subject name
                    try {
                        DERSequence tobj = (DERSequence) taggedObj.getObject();
                        X509Name dname = new X509Name(tobj);
                        String dn = Util.canonicalizeDName(dname.toString(), false);

                        // If the responder name is the same as the subject name of one of the certificates, this one is the responder
                        for (int x = 0; x < chain.length; x++) {
                            if (dn.equals(Util.canonicalizeDName(chain[x].getSubjectDN().getName(), false))) {
                                responder = chain[x];
                                respindex = x;
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // Put all other certificates into the new chain, the responder last
                for (int i1 = 0; i1 < chain.length; i1++) {
                    if (i1 != respindex) {
                        validationChain.add(chain[i1]);
                    }
                }

                validationChain.add(responder);
                logger.debug("[RevocationInfoRetrievalOCSP] Responder certificate: " + responder.getSubjectDN());
                logger.debug("[RevocationInfoRetrievalOcspDB] Check mathematical correctness of OCSP responder issuer certificate...");
                // Check mathematical correctness of signature
                String algID = basResp.getSignatureAlgOID().getId();
                byte[] tbser = basResp.getTBSResponseData(); // tbs-data: What the signature signs
                byte[] sig = basResp.getSignature(); // sig: The signature of the response
                Signature sign = Signature.getInstance(algID); // Signature object where we check signature
                // Validate signature on tbs data
                sign.initVerify(responder.getPublicKey()); // Responders public key
                sign.update(tbser); // The tbs-data to be verified

                // Check the signature
                if (sign.verify(sig)) {
                    logger.debug("[RevocationInfoRetrievalOcspDB] #3 Signature is correct");
                } else {
                    logger.debug("[RevocationInfoRetrievalOcspDB] #3 Signature of OCSP responder issuer certificate could not be validated");
                    // The signature of the OCSP response could not be validated, stop checking
                    break;
                }

                // Check whether the OCSP responder issuer certificate and the certificate
                // to be checked are identical, or whether the responder is not authorized by the issuer
                // of the certificate; if so, the response is not accepted
                if (responder.equals(cert) || !isAuthorizedResponder(responder, cert, certChain)) {
                    logger.debug("[RevocationInfoRetrievalOcspDB] The OCSP responder certificate is not authorized for the to be proved certificate.");
                    break;
                } else {
                    logger.debug("[RevocationInfoRetrievalOcspDB] Validate OCSP responder issuer certificate.");
                    CertValidationResult cvr = cpb.validateCertificate(validationChain, new Date(), policy, "OCSP_ISSUER");

                    for (RevocationInfoContainer ric0 : result) {
                        result.add(ric0);
                    }

                    if ((cvr.getValidationResult() != null) && (cvr.getValidationResult() != CertValidationResult.GOOD)) {
                        logger.debug("[RevocationInfoRetrievalOcspDB] #3 OCSP responder issuer certificate could not be validated");
                        // The OCSP responder issuer certificate could not be validated, stop checking
                        break;
                    }

                    logger.debug("[RevocationInfoRetrievalOcspDB] #3 OCSP responder issuer certificate could be successfully validated");
                }

                logger.debug("[RevocationInfoRetrievalOcspDB] Check mathematical correctness of signature...");

                // Now check the status entry for the given certificate
                // Search through responses to find the SingleResp for the given certificate
                org.bouncycastle.cert.ocsp.SingleResp sresp = null; // The final response for the given certificate
                org.bouncycastle.cert.ocsp.SingleResp[] arrSResp = basResp.getResponses();

                // Step #5: Search status info for serial number of certificate
                for (int i1 = 0; i1 < arrSResp.length; i1++) {
                    sresp = arrSResp[i1];

                    if (matchesCertificate(sresp.getCertID(), cert, certChain)) {
                        // Now we have the response status entry, with this we can determine status for certificate
                        // Step #8: Look at the status of the response
                        if (sresp.getCertStatus() == null) {
                            // This means success
                            logger.info("[RevocationInfoRetrievalOCSP] #8 Response status: GOOD");
                            ric.setStatus(0);
                            ric.setOcspResponse((BasicOCSPResp) ocspResp.getResponseObject());
                            result.add(ric);
                            return result;
                        } else if (sresp.getCertStatus() instanceof RevokedStatus) {
                            // This means that certificate has been revoked
                            logger.error("[RevocationInfoRetrievalOCSP] #8 Response status: REVOKED");

                            if (((RevokedStatus) sresp.getCertStatus()).getRevocationTime().before(poca)) {
                                ric.setStatus(1);
                            } else {
                                // Certificate will be revoked in future -> valid now
                                ric.setStatus(0);
                            }

                            ric.setOcspResponse((BasicOCSPResp) ocspResp.getResponseObject());
                            result.add(ric);
                            return result;
                        }
                    }
                }
            }

            // If we come here, status can't be determined -> return unknown
            logger.debug("********** Status for certificate '" + cert.getSubjectDN().getName() + "' at time '" + poca
                    + "' could not be determined. Status is UNKNOWN.");
            ric.setStatus(2);
            result.add(ric);
            return result;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            ric.setStatus(3);
            result.add(ric);
            return result;
        }
    }
}
