/*
 * Checks whether a certificate is revoked by asking OCSP responders, and returns the verdict as a
 * list of RevocationInfoContainer entries. retrieveRevocationInfo first gathers responder
 * endpoints: the one named in the certificate's authority information access comes first, then
 * those from the configured service provider. It builds one request from the issuer taken from the
 * certificate path and posts it to each endpoint in turn through sendRequest. A successful answer
 * is checked in steps (responder signature, responder chain via CertPathBuilder, archive cutoff,
 * thisUpdate/nextUpdate window) before a good or revoked verdict is stored and returned.
 * setServiceProvider and setStorage must be called before retrieval for extra services, proxy
 * settings and response storage to take effect.
 */
package fraunhofer.sit.certvalidation.core.retrieval;

import fraunhofer.sit.certvalidation.config.Configuration;
import fraunhofer.sit.certvalidation.config.OCSPServiceConfig;
import fraunhofer.sit.certvalidation.config.OCSPServiceProviderDB;
import fraunhofer.sit.certvalidation.config.ServiceProviderRevocationInfoRetrieval;
import fraunhofer.sit.certvalidation.config.model.Proxy;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.core.RevocationInfoContainer;
import fraunhofer.sit.certvalidation.core.X509CertificateParser;
import fraunhofer.sit.certvalidation.core.storage.OcspResponseStorage;
import fraunhofer.sit.certvalidation.core.storage.RevocationInfoStorage;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.ByteArrayComparator;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.cert.ocsp.UnknownStatus;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;

/**
 * Holds the service provider and storage as instance state that every retrieveRevocationInfo call
 * reads, so one configured instance serves repeated checks.
 */
public class RevocationInfoRetrievalOCSP implements RevocationInfoRetrieval
{
    /**
     * All messages go to the shared "certvalidation" log category.
     */
    private Logger logger = LogManager.getLogger("certvalidation");

    /**
     * Read as an OCSPServiceProviderDB both when collecting services and when sendRequest sets up
     * a proxy; while it is null only the certificate's own responder is tried, with no proxy.
     */
    private ServiceProviderRevocationInfoRetrieval serviceProvider;

    /**
     * Receives every good or revoked response that retrieveRevocationInfo accepts; while null,
     * accepted responses are returned but not stored.
     */
    private OcspResponseStorage pOcspStorage;

    public RevocationInfoRetrievalOCSP()
    {}

    public ServiceProviderRevocationInfoRetrieval getServiceProvider()
    {
        return serviceProvider;
    }

    public void setServiceProvider(ServiceProviderRevocationInfoRetrieval serviceProvider)
    {
        this.serviceProvider = serviceProvider;
    }

    /**
     * Returns null until setStorage has been given an OcspResponseStorage.
     */
    public RevocationInfoStorage getStorage()
    {
        return pOcspStorage;
    }

    /**
     * Only an OcspResponseStorage is accepted; any other storage type is logged and ignored, and
     * the previously set storage stays in place.
     */
    public void setStorage(RevocationInfoStorage storage)
    {
        if (storage instanceof OcspResponseStorage)
        {
            this.pOcspStorage = (OcspResponseStorage) storage;
        } else
        {
            logger.error("[RevocationInfoRetrievalOCSP]: RevocationInfoStorage object must be an instance of fraunhofer.sit.certvalidation.core.storage.OcspRevocationStorage.");
        }
    }

    /**
     * The certificate's own entry is always added last to the returned list; entries from
     * validating the responder's chain come before it. Status 3 is set on missing input, missing
     * services or an unexpected exception, and status 2 when the policy forbids OCSP or the last
     * answer was unknown. Status 0 is set on good, 1 on revoked before refTime or when no service
     * gave an answer, and refTime is used only for the revocation-time comparison.
     */
    public List<RevocationInfoContainer> retrieveRevocationInfo(X509Certificate cert, Date refTime, List<X509Certificate> certPath,
            ValidationPolicy vPolicy, Configuration configuration)
    {
        // Used only to validate the chain of the OCSP responder certificate.
        CertPathBuilder src = new CertPathBuilder(configuration);
        // The entry describing cert itself, filled in and appended on every return path.
        RevocationInfoContainer rev_info = new RevocationInfoContainer();
        rev_info.setCert(cert);
        byte[] response = null;
        ArrayList<RevocationInfoContainer> revocationInfo = new ArrayList();

        // The path must hold the issuer as well as cert, so a path of one element ends here with
        // status 3.
        if (cert == null || certPath == null || certPath.size() <= 1)
        {
            logger.error("[RevocationInfoRetrievalOCSP] No certificate given.");
            rev_info.setStatus(3);
            revocationInfo.add(rev_info);
            return revocationInfo;
        }

        try
        {
            // The pattern keeps only the hour, so step #7 compares times truncated to the hour;
            // sNow is fixed once for the whole call.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
            String sNow = sdf.format(new Date());

            X509CertificateParser parser = new X509CertificateParser(cert);

            // The profile decides whether cert counts as end entity, CA or root CA, which selects
            // the policy switch below.
            int certificateType = parser.getCertificateType(vPolicy.getProfile());
            RevocRequirements revReq = vPolicy.getRevocationReq();

            // Without revocation requirements in the policy, OCSP is allowed for every certificate
            // type.
            if (revReq != null)
            {
                // A forbidden check ends with status 2 before any network request is made.
                if (certificateType == X509CertificateParser.CERT_TYPE_END_ENTITY_PKC && !revReq.isEECheckAllowed(RevocRequirements.OCSP_CHECK))
                {
                    logger.debug("[RevocationInfoRetrievalOCSP]: According validation policy, OCSP checks for end entity certificates not allowed.");
                    rev_info.setStatus(2);
                    revocationInfo.add(rev_info);
                    return revocationInfo;
                } else if ((certificateType == X509CertificateParser.CERT_TYPE_CA || certificateType == X509CertificateParser.CERT_TYPE_ROOT_CA)
                        && !revReq.isCACheckAllowed(RevocRequirements.OCSP_CHECK))
                {
                    logger.debug("[RevocationInfoRetrievalOCSP]: According validation policy, OCSP checks for CA and root certificates not allowed.");
                    rev_info.setStatus(2);
                    revocationInfo.add(rev_info);
                    return revocationInfo;
                }

            }

            List<OCSPServiceConfig> ocspList = null;

            logger.info("[RevocationInfoRetrievalOCSP] Start OCSP retrieving...");

            //first check if there is an OCSP service in the URLs
            String ocspServer = parser.getOCSPResponderFromAuthorityInformationAccess();
            logger.info(ocspServer);

            // A null value means the certificate names no OCSP responder; the list then comes only
            // from the service provider.
            if (ocspServer != null)
            {
                logger.debug("[RevocationInfoRetrievalOCSP]: Service found for the certificate.");

                if (!ocspServer.startsWith("http:") && !ocspServer.startsWith("https:") && !ocspServer.startsWith("ldap:"))
                {
                    ocspServer = "http://" + ocspServer;
                }

                ocspList = new ArrayList();
                URL url = new URL(ocspServer);
                OCSPServiceConfig config = new OCSPServiceConfig();

                // URL.getPort returns -1 when no port is written; 0 is treated the same way, and
                // the default is 443 for https and 80 otherwise.
                if ((url.getPort() == 0) || (url.getPort() == -1))
                {
                    if (url.getProtocol().toLowerCase().equals("https"))
                    {
                        config.setPort(443);
                    } else
                    {
                        config.setPort(80);
                    }
                } else
                {
                    config.setPort(url.getPort());
                }

                // The scheme name becomes the request method that sendRequest reads: "http" gives
                // a plain connection, anything else a TLS connection.
                config.setRequestMethod(url.getProtocol());
                config.setServer(url.getHost());
                config.setServicePath(url.getPath());

                ocspList.add(config);
            }

            // The provider is used as an OCSPServiceProviderDB here and in sendRequest.
            OCSPServiceProviderDB SP = (OCSPServiceProviderDB) serviceProvider;

            if (SP != null)
            {
                // Provider services are appended after the certificate's own responder, so the
                // list order is the order in which services are tried.
                List<OCSPServiceConfig> configs = SP.getAllOCSPServices();

                if (ocspList == null)
                    ocspList = new ArrayList<>();

                for (int i = 0; i < configs.size(); i++)
                    ocspList.add(configs.get(i));
            }
            
            // Neither the certificate nor the provider supplied a service, so the result is status
            // 3 without any request.
            if (ocspList == null || ocspList.isEmpty())
                {
                    logger.error("[RevocationInfoRetrievalOCSP] No OCSP service given. Please enter at least one OCSP service.");

                    rev_info.setStatus(3);
                    revocationInfo.add(rev_info);
                    return revocationInfo;
                    
                } else
                {

                    X509Certificate caCert = null;

                    // the issuer precedes the certificate in the path
                    int caIndex = certPath.indexOf(cert) - 1;
                    // For a path [root, intermediate, leaf] and cert = leaf, indexOf gives 2, so
                    // the issuer is the intermediate at index 1.
                    if (caIndex > -1)
                        caCert = certPath.get(caIndex);

                    logger.debug("[RevocationInfoRetrievalOCSP] Step #2 --- Create response");

                    // The CertificateID hashes the issuer name and key with SHA-512.
                    DigestCalculator digCalc = new BcDigestCalculatorProvider().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha512));
                    X509CertificateHolder issuerCert = new X509CertificateHolder(caCert.getEncoded());

                    // The ID binds the issuer certificate to cert's serial number; the one request
                    // carries only this ID.
                    CertificateID certID = new CertificateID(digCalc, issuerCert, cert.getSerialNumber());

                    OCSPReqBuilder reqBuilder = new OCSPReqBuilder();

                    reqBuilder.addRequest(certID);

                    // The request is encoded once and the same bytes are sent to every service.
                    byte[] reqBytes = reqBuilder.build().getEncoded();

                    // Set by unparsable answers and by an unknown status, cleared by a good or
                    // revoked status; it carries over between services and decides the final
                    // status if no service returns.
                    boolean certUnknown = false;

                    // The loop returns on the first answer that passes all checks with a good or
                    // revoked status; every other outcome falls through to the next service.
                    for (int j = 0; j < ocspList.size(); j++)
                    {
                        try
                        {
                            OCSPServiceConfig config = ocspList.get(j);
                            logger.info("[RevocationInfoRetrievalOCSP] Requested service: *** " + config.getServer() + " " + config.getPort() + " ***");
                            logger.info("[RevocationInfoRetrievalOCSP] Certificate to be checked - SubjectDN: " + cert.getSubjectDN().getName());
                            response = sendRequest(reqBytes, "application/ocsp-request", config.getServer(), config.getPort(),
                                    config.getServicePath(), config.getRequestMethod());
                            OCSPResp ocspResp = null;

                            // An unparsable body marks the certificate unknown for this service
                            // and skips the status switch.
                            try
                            {
                                ocspResp = new OCSPResp(response);
                            } catch (Exception ex)
                            {
                                logger.error("[RevocationInfoRetrievalOCSP] No valid OCSP response: " + ex.getMessage());
                                logger.error("[RevocationInfoRetrievalOCSP] Response send: " + new String(response));
                                certUnknown = true;
                            }

                            if (ocspResp != null)
                            {
                                SingleResp[] resp = null;
                                Extension ext = null;

                                // Response status values follow the OCSP standard: 0 successful, 1
                                // malformed request, 2 internal error, 3 try later, 5 signature
                                // required, 6 unauthorized. A break in this case leaves the
                                // switch, except where it sits inside a for loop, where it only
                                // ends that loop.
                                switch (ocspResp.getStatus())
                                {
                                    case 0: // successful

                                        logger.debug("[RevocationInfoRetrievalOCSP] Successfull response.");

                                        BasicOCSPResp bOcspResp;

                                        // Step #1
                                        // - Already done with ASN.1 format check

                                        bOcspResp = (BasicOCSPResp) ocspResp.getResponseObject();

                                        // producedAt is only logged and takes no part in the
                                        // checks.
                                        Date producedAt = bOcspResp.getProducedAt();

                                        logger.info("[RevocationInfoRetrievalOCSP] OCSP response produced at " + producedAt);

                                        resp = bOcspResp.getResponses();

                                        logger.debug("[RevocationInfoRetrievalOCSP] Step #5");

                                        // A successful response with no single responses leaves
                                        // the switch with certUnknown unchanged.
                                        if (resp == null || resp.length <= 0)
                                        {
                                            logger.debug("[RevocationInfoRetrievalOCSP] #5 No single response found.");
                                            break;
                                        }

                                        logger.debug("[RevocationInfoRetrievalOCSP] #5 Single response found.");

                                        // This first scan runs before any signature check and
                                        // matches entries on serial number only. A good or revoked
                                        // entry clears certUnknown, while an unknown entry sets it
                                        // and ends the scan.
                                        for (int i = 0; i < resp.length; i++)
                                        {
                                            SingleResp singleCert = resp[i];

                                            if (singleCert.getCertID().getSerialNumber().equals(cert.getSerialNumber()))
                                            {
                                                if (singleCert.getCertStatus() == null)
                                                {
                                                    logger.debug("[RevocationInfoRetrievalOCSP] TEST: GOOD");
                                                    certUnknown = false;
                                                } else if (singleCert.getCertStatus() instanceof UnknownStatus)
                                                {
                                                    logger.debug("[RevocationInfoRetrievalOCSP] Response status: UNKNOWN - Response doesn't need to be validated.");
                                                    certUnknown = true;
                                                    break;
                                                } else if (singleCert.getCertStatus() instanceof RevokedStatus)
                                                {
                                                    logger.debug("[RevocationInfoRetrievalOCSP] TEST: REVOKED");
                                                    certUnknown = false;
                                                }
                                            }
                                        }

                                        // An unknown status skips signature, chain and time checks
                                        // for this service.
                                        if (certUnknown == true)
                                            break;

                                        logger.info("[RevocationInfoRetrievalOCSP] Step #3 Check signature on OCSP response");

                                        boolean validationWorked = false;

                                        // getCerts may return null; the response is then rejected
                                        // further down, as no responder certificate can be chosen.
                                        X509CertificateHolder[] holders = bOcspResp.getCerts();
                                        X509Certificate containedCert[] = null;

                                        if (holders != null)
                                        {
                                            containedCert = new X509Certificate[holders.length];
                                            // Each holder is re-encoded into a JCA certificate
                                            // through the provider registered as "BC".
                                            CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "BC");
                                            for (int i = 0; i < holders.length; i++)
                                            {
                                                containedCert[i] = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(
                                                        holders[i].getEncoded()));
                                            }
                                        }

                                        if (containedCert != null)
                                        {
                                            List<X509Certificate> usedCertPath = new ArrayList<X509Certificate>();
                                            // build cert path with first cert
                                            X509Certificate signer = containedCert[0];
                                            // The signer's index is excluded when the remaining
                                            // certificates form the chain below.
                                            int signerPos = 0;

                                            // for a by-name ResponderID we have to match against the subject DN
                                            DERTaggedObject d = (DERTaggedObject) bOcspResp.getResponderId().toASN1Primitive().toASN1Primitive();
                                            // Tag 1 is the by-name ResponderID choice; every other
                                            // tag is read as a key hash.
                                            if (d.getTagNo() != 1)
                                            {
                                                // for keyhash-ResponderID we have to match against the hash of the cert's public key
                                                byte[] keyHash = ((DEROctetString) d.getObject()).getOctets();
                                                for (int i = 0; i < containedCert.length; i++)
                                                {
                                                    // The first certificate whose public key hash makes
                                                    // the comparator return 1 becomes the signer;
                                                    // without a match the first certificate stays the
                                                    // signer.
                                                    byte[] fullKeyHash = Util.hashPublicKey(containedCert[i].getPublicKey());
                                                    if (new ByteArrayComparator().compare(fullKeyHash, keyHash) == 1)
                                                    {
                                                        signer = containedCert[i];
                                                        signerPos = i;
                                                        break;
                                                    }
                                                }
                                            } else
                                            {
                                                try
                                                {
                                                    // Both names are canonicalized before comparison so
                                                    // that formatting differences of equal names don't
                                                    // block a match; any failure here leaves the first
                                                    // certificate as signer.
                                                    String issuerName = Util.canonicalizeDName(
                                                            new X509Name((DERSequence) d.getObject()).toString(), false);
                                                    for (int i = 0; i < containedCert.length; i++)
                                                    {
                                                        if (issuerName.equals(Util.canonicalizeDName(containedCert[i].getSubjectDN().getName(), false)))
                                                        {
                                                            signer = containedCert[i];
                                                            signerPos = i;
                                                            break;
                                                        }
                                                    }
                                                } catch (Exception e)
                                                {
                                                }
                                            }
                                            // retrieve OCSP responder certificate
                                            // add all remaining OCSP response certificates to possible certificate chain
                                            for (int i = 0; i < containedCert.length; i++)
                                            {
                                                // The chain keeps the response's order with the
                                                // signer moved to the end: for contained [A, B, C]
                                                // and signer B it becomes [A, C, B].
                                                if (i != signerPos)
                                                    usedCertPath.add(containedCert[i]);
                                            }

                                            usedCertPath.add(signer);

                                            logger.info("[RevocationInfoRetrievalOCSP] Responder certificate: " + signer.getSubjectDN());

                                            logger.debug("[RevocationInfoRetrievalOCSP] Check mathematical correctness of OCSP responder issuer certificate...");

                                            // The signature algorithm OID string is handed
                                            // directly to Signature.getInstance, so an installed
                                            // provider must know that OID as an algorithm name.
                                            String algorithmName = bOcspResp.getSignatureAlgOID().getId();
                                            // The signature covers the encoded tbsResponseData, so
                                            // exactly those bytes are fed to the verifier.
                                            byte[] influentDatas = bOcspResp.getTBSResponseData();
                                            byte[] signedDatas = bOcspResp.getSignature();

                                            // test signature
                                            PublicKey pubKey = signer.getPublicKey();
                                            Signature sig = Signature.getInstance(algorithmName);
                                            sig.initVerify(pubKey);
                                            sig.update(influentDatas);

                                            validationWorked = sig.verify(signedDatas);

                                            // A failed signature leaves the switch, and the next
                                            // service is tried.
                                            if (validationWorked == false)
                                            {
                                                logger.error("[RevocationInfoRetrievalOCSP] #3 Signature of OCSP responder issuer certificate could not be validated");
                                                break;
                                            } else
                                            {
                                                logger.info("[RevocationInfoRetrievalOCSP] #3 Signature is correct");
                                            }

                                            // When the responder certificate is cert itself, chain
                                            // validation is skipped, which also keeps this from
                                            // validating the same certificate recursively.
                                            if (!signer.equals(cert))
                                            {
                                                logger.info("[RevocationInfoRetrievalOCSP] Validate OCSP responder issuer certificate.");

                                                // The responder chain is validated at the current
                                                // time, not at refTime, under the same policy, with
                                                // "OCSP_ISSUER" passed as the context name.
                                                CertValidationResult respIssuerVR = src.validateCertificate(usedCertPath, new Date(), vPolicy,
                                                        "OCSP_ISSUER");
                                                Set<RevocationInfoContainer> respIssuerRevList = respIssuerVR.getRevocationInformation();

                                                // Revocation entries gathered while validating the
                                                // responder chain go into the result ahead of cert's
                                                // own entry, even when this service is later
                                                // rejected.
                                                for (RevocationInfoContainer respIssuerRev : respIssuerRevList)
                                                {
                                                    revocationInfo.add(respIssuerRev);
                                                }

                                                // A null validation result is treated as success;
                                                // only a non-null result other than GOOD rejects
                                                // this service.
                                                if (respIssuerVR.getValidationResult() != null && respIssuerVR.getValidationResult() != CertValidationResult.GOOD)
                                                {
                                                    logger.error("[RevocationInfoRetrievalOCSP] #3 OCSP responder issuer certificate could not be validated.");
                                                    break;
                                                } else
                                                {
                                                    logger.info("[RevocationInfoRetrievalOCSP] #3 OCSP responder issuer certificate could be successfully validated");
                                                }
                                            } else
                                            {
                                                logger.debug("[RevocationInfoRetrievalOCSP] The OCSP responder certificate is the to be proved certificate, so it will not be validated.");
                                            }

                                            // Step #4
                                            // - Check if archive cut off is present
                                            // - Archive cut off must not be after the end of the certificate's validity

                                            logger.debug("[RevocationInfoRetrievalOCSP] Step #4");

                                            // The archive cutoff extension, according to the step
                                            // #4 comment; when it is absent the step is skipped.
                                            ext = bOcspResp.getExtension(new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.1.6"));

                                            if (ext != null)
                                            {
                                                // The extension value is read through two
                                                // octet-string layers before the GeneralizedTime
                                                // inside is decoded.
                                                DEROctetString oct = new DEROctetString(ext.getExtnValue());

                                                ASN1InputStream aIn = new ASN1InputStream(oct.getOctets());

                                                ASN1OctetString archCutOff = ASN1OctetString.getInstance(aIn.readObject());

                                                aIn = new ASN1InputStream(archCutOff.getOctets());

                                                ASN1GeneralizedTime genTime = ASN1GeneralizedTime.getInstance(aIn.readObject());

                                                Date cutOffDate = genTime.getDate();

                                                // A cutoff later than cert's notAfter rejects this
                                                // service's response.
                                                if (cutOffDate.after(cert.getNotAfter()))
                                                {
                                                    logger.error("[RevocationInfoRetrievalOCSP] #4 Archive cutoff > validity end date of certificate");
                                                    break;
                                                } else
                                                {
                                                    logger.debug("[RevocationInfoRetrievalOCSP] #4 Archive cutoff is present and valid.");
                                                }
                                            }

                                            // Step #5
                                            // - Done earlier

                                            // #6
                                            // - Not to be checked

                                            for (int i = 0; i < resp.length; i++)
                                            {
                                                // Each single response must pass the time window;
                                                // the first failure ends the scan, and the whole
                                                // response from this service is discarded.
                                                SingleResp singleCert = resp[i];

                                                // Step #7
                                                // - Check current time to be between thisUpdate and nextUpdate

                                                logger.debug("[RevocationInfoRetrievalOCSP] Step #7");

                                                Date refDate = null;
                                                Date refDateOld = null;

                                                // Both times are truncated to the hour: a thisUpdate
                                                // of 10:45 against a current time of 10:10 becomes
                                                // 10:00 vs 10:00 and is accepted.
                                                refDateOld = singleCert.getThisUpdate();
                                                refDate = sdf.parse(sdf.format(refDateOld));
                                                if (refDate.after(sdf.parse(sNow)))
                                                {
                                                    logger.error("[RevocationInfoRetrievalOCSP] Step #7: Error: thisUpdate after now.");
                                                    break;
                                                }

                                                // nextUpdate is optional; when it is null only the
                                                // lower bound of the window applies.
                                                refDateOld = singleCert.getNextUpdate();
                                                if (refDateOld != null)
                                                {
                                                    refDate = sdf.parse(sdf.format(refDateOld));
                                                    if (refDate.before(sdf.parse(sNow)))
                                                    {
                                                        logger.error("[RevocationInfoRetrievalOCSP] Step #7: Error: nextUpdate before now.");
                                                        break;
                                                    }
                                                }

                                                logger.debug("[RevocationInfoRetrievalOCSP] Step #8");

                                                // Entries for other serial numbers pass through
                                                // without effect; the first matching good or revoked
                                                // entry decides and returns.
                                                if (singleCert.getCertID().getSerialNumber().equals(cert.getSerialNumber()))
                                                {
                                                    if (singleCert.getCertStatus() == null)
                                                    {
                                                        logger.debug("[RevocationInfoRetrievalOCSP] #8 Response status: GOOD");
                                                        // The stored record keeps the response, both update
                                                        // times, the verdict text and the server and port
                                                        // that answered.
                                                        if (this.pOcspStorage != null)
                                                        {
                                                            this.pOcspStorage.addOcspResponse(ocspResp, cert, singleCert.getNextUpdate(),
                                                                    singleCert.getThisUpdate(), "GOOD", config.getServer(), config.getPort(), vPolicy);
                                                            logger.info("Response for cert '" + cert.getSubjectDN().getName() + "' is stored in database!");
                                                        }
                                                        rev_info.setStatus(0);
                                                        // The accepted basic response is attached so callers
                                                        // can inspect or archive it.
                                                        rev_info.setOcspResponse((BasicOCSPResp) ocspResp.getResponseObject());
                                                        revocationInfo.add(rev_info);
                                                        return revocationInfo;
                                                    } else if (singleCert.getCertStatus() instanceof RevokedStatus)
                                                    {
                                                        logger.info("[RevocationInfoRetrievalOCSP] #8 Response status: REVOKED");
                                                        // Revocation counts only if it happened before
                                                        // refTime: a certificate revoked one day after
                                                        // refTime is stored as GOOD and gets status 0.
                                                        Date tempRevDate = ((RevokedStatus) singleCert.getCertStatus()).getRevocationTime();
                                                        if (tempRevDate.before(refTime))
                                                        {
                                                            logger.debug("[RevocationInfoRetrievalOCSP] #8 Revocation date: " + tempRevDate);
                                                            if (this.pOcspStorage != null)
                                                            {
                                                                this.pOcspStorage.addOcspResponse(ocspResp, cert, singleCert.getNextUpdate(),
                                                                        singleCert.getThisUpdate(), "REVOKED", config.getServer(), config.getPort(), vPolicy);
                                                                logger.info("Response for cert '" + cert.getSubjectDN().getName() + "' is stored in database!");
                                                            }
                                                            rev_info.setStatus(1);
                                                        } else
                                                        {
                                                            logger.debug("[RevocationInfoRetrievalOCSP] #8 Revocation date: " + tempRevDate);
                                                            logger.debug("[RevocationInfoRetrievalOCSP] #8 Revocation date is after refTime => Certificate valid at refTime!");
                                                            if (this.pOcspStorage != null)
                                                            {
                                                                this.pOcspStorage.addOcspResponse(ocspResp, cert, singleCert.getNextUpdate(),
                                                                        singleCert.getThisUpdate(), "GOOD", config.getServer(), config.getPort(), vPolicy);
                                                                logger.info("Response for cert '" + cert.getSubjectDN().getName() + "' is stored in database!");
                                                            }
                                                            rev_info.setStatus(0);
                                                        }
                                                        rev_info.setOcspResponse((BasicOCSPResp) ocspResp.getResponseObject());
                                                        revocationInfo.add(rev_info);
                                                        return revocationInfo;
                                                    }
                                                }

                                                // Step #9
                                                // - Not be checked
                                            }
                                        } else
                                        {
                                            // A response without embedded certificates has no
                                            // signer to verify against, so this service is
                                            // rejected.
                                            break;
                                        }

                                        break;

                                    // Error statuses are logged only and leave certUnknown as it
                                    // was, so the loop moves on to the next service.
                                    case 1:
                                        logger.info("[RevocationInfoRetrievalOCSP] MALFORMED_REQUEST.");
                                        break;

                                    case 2:
                                        logger.info("[RevocationInfoRetrievalOCSP] INTERNAL ERROR.");
                                        break;

                                    case 3:
                                        logger.debug("[RevocationInfoRetrievalOCSP] TRY_LATER.");
                                        break;

                                    case 5:
                                        logger.info("[RevocationInfoRetrievalOCSP] SIG_REQUIRED.");
                                        break;

                                    case 6:
                                        logger.debug("[RevocationInfoRetrievalOCSP] UNAUTHORIZED.");
                                }
                            }

                            if (certUnknown == true)
                            {
                                logger.debug("\n[RevocationInfoRetrievalOCSP] Response of " + (j + 1) + ". service: certificate unknown.");
                            } else
                            {
                                logger.debug("\n[RevocationInfoRetrievalOCSP] Response of " + (j + 1) + ". service has been negative.");
                            }
                        } catch (Exception e)
                        {
                            logger.error("[RevocationInfoRetrievalOCSP] Response is incorrect. Try next service.");
                            logger.error("[RevocationInfoRetrievalOCSP]", e);
                            e.printStackTrace(System.out);
                        }
                    }

                    // The last service's outcome decides: for example, an unparsable first answer
                    // sets certUnknown, and a second service replying try later keeps it, giving
                    // status 2; otherwise the status is 1.
                    if (certUnknown == true)
                    {
                        rev_info.setStatus(2);
                    } else
                    {
                        rev_info.setStatus(1);
                    }
                    revocationInfo.add(rev_info);
                    return revocationInfo;
                }
        } catch (Exception e)
        {
            e.printStackTrace(System.out);
            rev_info.setStatus(3);
            revocationInfo.add(rev_info);

            return revocationInfo;
        }
    }

    /**
     * Posts the encoded request with the given content type and returns the raw body; the HTTP
     * status code is not inspected, so any body is left to the caller's OCSP parsing.
     */
    private byte[] sendRequest(byte[] toSend, String mime, String server, int port, String path, String method) throws HttpException, IOException
    {
        // Without a path the default POST method is kept.
        PostMethod httpMethod = new PostMethod();

        if (path != null)
        {
            httpMethod = new PostMethod(path);
        }

        httpMethod.setRequestEntity(new InputStreamRequestEntity(new ByteArrayInputStream(toSend), mime));

        HttpClient httpclient = new HttpClient();

        HostConfiguration hc = new HostConfiguration();

        // Only "http", case-insensitive, gives a plain connection; every other method value gets a
        // TLS socket factory on the given port.
        if (method.toLowerCase().equals("http"))
            hc.setHost(server, port, "http");
        else
        {
            Protocol myhttps = new Protocol("https", new SSLProtocolSocketFactory(), port);
            hc.setHost(server, port, myhttps);
        }

        // Proxy settings come only from the service provider; without a provider or proxy host the
        // connection is direct.
        OCSPServiceProviderDB SP = (OCSPServiceProviderDB) serviceProvider;

        if (SP != null)
        {
            Proxy proxy = SP.getProxy();

            if (proxy != null)
            {
                if (proxy.getHost() != null)
                {
                    hc.setProxy(proxy.getHost(), proxy.getPort());
                    // Credentials are registered only when both user name and password are set;
                    // otherwise the proxy is used without authentication.
                    if (proxy.getUsername() != null && proxy.getPassword() != null)
                    {
                        Credentials creds = null;

                        // A configured NTLM domain switches to NT credentials, which also need
                        // this machine's host name.
                        if (proxy.getNtlmDomain() == null)
                            creds = new UsernamePasswordCredentials(proxy.getUsername(), proxy.getPassword());
                        else
                        {
                            String host = InetAddress.getLocalHost().getHostName();
                            creds = new NTCredentials(proxy.getUsername(), proxy.getPassword(), host, proxy.getNtlmDomain());
                        }

                        // The null realm in the AuthScope lets the credentials answer any realm of
                        // that proxy host and port.
                        httpclient.getState().setProxyCredentials(new AuthScope(proxy.getHost(), proxy.getPort(), null), creds);
                    }
                }
            }
        }

        httpclient.setHostConfiguration(hc);

        // Up to 10 retries; true allows a retry even after the request body was already sent.
        DefaultHttpMethodRetryHandler retryHandler = new DefaultHttpMethodRetryHandler(10, true);

        httpclient.getParams().setParameter("http.method.retry-handler", retryHandler);

        httpMethod.setPath(path);
        byte[] response;
        try
        {
            httpclient.executeMethod(httpMethod);

            response = httpMethod.getResponseBody();
        } finally
        {
            // Releasing in finally hands the connection back even when executeMethod throws.
            httpMethod.releaseConnection();
        }

        // A null or empty body is only logged and is returned unchanged to the caller.
        if (response == null)
        {
            logger.debug("[RevocationInfoRetrievalOCSP] OCSP response is null!");
        } else if (response.length == 0)
        {
            logger.debug("[RevocationInfoRetrievalOCSP] OCSP response has length 0!");
        }

        return response;
    }

}
