/*
 * Obtains RFC 3161 timestamps over a hash-tree root from a remote timestamp service and turns each
 * response into a Timestamp model that can be persisted. A caller first configures the instance
 * through its setters: the connection, the HTTP client, the validator and the algorithm
 * configuration, plus optional request signing, basic auth, proxy and certificate validation. It
 * then calls requestTimeStamp, which sends either a signed or a plain request and checks the
 * token's signature. If enabled, it validates the signer certificate and embeds the collected
 * certificates and revocation data as unsigned attributes. Finally it checks every digest and
 * signature algorithm against the validator. All configuration lives in instance fields that every
 * method shares, so the setters must run before requestTimeStamp.
 */
package fraunhofer.sit.archisoft.server.util;

import fraunhofer.sit.archisoft.server.Statistics;
import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.archisoft.server.exception.HashTreeException;
import fraunhofer.sit.archisoft.server.exception.ServerException;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.model.Timestamp;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.persistence.HibernateUtil;
import fraunhofer.sit.archisoft.ssl.SSLRequestSender;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.verification.TimestampExtractor;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.core.RevocationInfoContainer;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.Validator;
import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.dssc.util.Utils;
import fraunhofer.sit.timestamp.rfc3126.asn1.CertificateValues;
import fraunhofer.sit.timestamp.rfc3126.asn1.CompleteCertificateRefs;
import fraunhofer.sit.timestamp.rfc3126.asn1.CompleteRevocationRefs;
import fraunhofer.sit.timestamp.rfc3126.asn1.RevocationValues;
import fraunhofer.sit.timestamp.tsp.TimeStampRequest;
import fraunhofer.sit.timestamp.tsp.TimeStampRequestSigned;
import fraunhofer.sit.timestamp.tsp.TimeStampResponse;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.ess.OtherCertID;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

/**
 * Keeps connection, authentication and validation settings in mutable fields, so each call to
 * requestTimeStamp on the same instance reuses whatever the setters last stored.
 */
public class TimestampUtil {

    private Logger logger = LogManager.getLogger("server");

    /**
     * Connection settings are stored together by setTSPConnection and passed unchanged to
     * SSLRequestSender on both request paths. Host, port and path also appear in every error
     * message this class builds.
     */
    private ProtocolSocketFactory protocolSocketFactory;

    private String host;

    private int port;

    private String path;

    private String protocol;


    /**
     * Signing material for the signed request path. requestTimeStamp takes that path only when
     * this key, cert, chain and both algorithm identifiers are all non-null; otherwise it sends
     * the plain RFC 3161 request.
     */
    private PrivateKey pk;

    private X509Certificate cert;

    private X509Certificate[] chain;

    private String signatureAlgorithmIdentifier;

    private String hashAlgorithmIdentifier;


    /**
     * Basic-auth credentials, applied to the HTTP client only on the plain RFC 3161 path and only
     * when both are non-null.
     */
    private String username;

    private String password;


    // HTTP proxy parameters
    private String proxyHost = null;

    /**
     * Stays 0 unless setHttpProxy is called. All proxy fields are forwarded to SSLRequestSender on
     * both request paths.
     */
    private int proxyPort;

    private String proxyUsername = null;

    private String proxyPassword = null;

    private String proxyDomain = null;


    /**
     * Must be set before requestTimeStamp, because validateAlgorithm calls it for every digest and
     * signature algorithm of the returned token.
     */
    private Validator validator;


    /**
     * Stays false unless enableCertValidation receives both a policy name and a path builder.
     * While false, the signer certificate is not validated and no validation data is embedded in
     * the token.
     */
    private boolean enableCertValidation = false;

    /**
     * Used as the key into ValidationPolicyCache when validateCertificate runs.
     */
    private String validationPolicy;

    private CertPathBuilder certPathBuilder;


    /**
     * Used for the integrity check in verifySignature, for the hash name in generateOtherCertID
     * and for the CRL/OCSP references built through Util.generateCrlOcspRef.
     */
    private AlgorithmConfigurationProvider acp;


    /**
     * Shared HTTP client handed to SSLRequestSender. On the plain path with basic auth,
     * credentials are written into its state, so they remain there for later requests made through
     * the same client.
     */
    private HttpClient client;


    public void setTSPConnection(ProtocolSocketFactory protocolSocketFactory, String host, int port, String path,
            String protocol) {
        this.protocolSocketFactory = protocolSocketFactory;
        this.host = host;
        this.port = port;
        this.path = path;
        this.protocol = protocol;
    }


    public void setAuthMethodSignedRequest(PrivateKey pk, X509Certificate cert, X509Certificate[] chain,
            String signatureAlgorithmIdentifier, String hashAlgorithmIdentifier) {
        this.pk = pk;
        this.cert = cert;
        this.chain = chain;
        this.signatureAlgorithmIdentifier = signatureAlgorithmIdentifier;
        this.hashAlgorithmIdentifier = hashAlgorithmIdentifier;
    }


    public void setAuthMethodBasic(String username, String password) {
        this.username = username;
        this.password = password;
    }


    public void setDsscValidator(Validator validator) {
        this.validator = validator;
    }


    /**
     * Ignores the call unless both arguments are non-null, so a partial configuration never turns
     * validation on and earlier settings stay in place.
     */
    public void enableCertValidation(String validationPolicy, CertPathBuilder certPathBuilder) {
        if (validationPolicy != null && certPathBuilder != null) {
            this.validationPolicy = validationPolicy;
            this.certPathBuilder = certPathBuilder;
            enableCertValidation = true;
        }
    }


    public void setAlgorithmConfigurationProvider(AlgorithmConfigurationProvider acp) {
        this.acp = acp;
    }


    public void setHttpClient(HttpClient client) {
        this.client = client;
    }


    public void setHttpProxy(String host, int port, String username, String password, String domain) {
        this.proxyHost = host;
        this.proxyPort = port;
        this.proxyUsername = username;
        this.proxyPassword = password;
        this.proxyDomain = domain;
    }


    /**
     * Requests a timestamp over rootHash and builds the model from the response, in a fixed order.
     * The signature is checked first. Optional signer validation then replaces the token with one
     * carrying unsigned validation attributes. Only after that are the algorithms checked and the
     * encoding stored, so the stored bytes include those attributes. nextTriggerDate is the future
     * date at which each algorithm must still be suitable.
     */
    public Timestamp requestTimeStamp(byte[] rootHash, Algorithm hashAlgorithm, Date nextTriggerDate)
            throws ServerException, CertificateException, SignatureException, DsscException {
        try {
            Object response = null;

            // A signed request is sent only when all five signing fields are set. If any one is
            // null, the unsigned request is sent instead, with basic auth if it is configured.
            if (pk != null && cert != null && chain != null && signatureAlgorithmIdentifier != null
                    && hashAlgorithmIdentifier != null) {
                response = createTimeproofSignedIETFRequest(rootHash, hashAlgorithm);
            } else {
                response = createRFC3161Request(rootHash, hashAlgorithm);
            }

            Timestamp timestampModel = new Timestamp();

            // Both request helpers are declared to return TimeStampResponse. Any other object
            // leads to a ServerException, which the generic handler below catches and wraps again.
            if (response instanceof TimeStampResponse) {
                TimeStampResponse timeStampResponse = (TimeStampResponse) response;

                TimeStampToken timeStampToken = timeStampResponse.getTimeStampToken();

                // TSP - extract and check signature (includes hashes)
                verifySignature(timeStampToken.getEncoded());

                // The signer is identified by the issuer and serial number in the SignerInfo SID
                // and looked up among the certificates the token carries. Both request kinds set
                // certReq so the service includes those certificates.
                IssuerAndSerialNumber issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(timeStampToken
                        .getSignerInfo().getSID().getId());

                X509Certificate signerCert = Util.searchCertificate(timeStampToken.getCertificates(),
                        issuerAndSerialNumber);

                // Validate the X.509 signer certificate
                if (enableCertValidation) {
                    // Throws CertificateException unless the result is GOOD, so the two following
                    // steps only ever see an accepted path.
                    CertValidationResult certValResult = validateCertificate(signerCert);
                    // Store validation results in unsigned attributes of the
                    // timestamp token
                    timeStampToken = storeValidationDataInTimeStampToken(certValResult, timeStampToken);
                    // Extract (list of used algorithms while validation) and
                    // append to the timestamp model entity
                    timestampModel = addValidationAlgorithmsToTimestampModel(certValResult, timestampModel);
                }

                // Get digest algorithm
                String[] digestAlgs = timeStampToken.getDigestAlgorithmOIDs();
                // Each digest OID is checked with no parameters. The model's hash algorithm is
                // overwritten on each pass, so when there are several OIDs the last one is kept. A
                // known OID reuses the database entity; an unknown one gets a new, unsaved
                // Algorithm that carries only the OID.
                for (String oid : digestAlgs) {
                    Algorithm algModel = DatabaseAccess.getAlgorithmByOID(oid);

                    // Throws DsscException before the model is changed if the algorithm is
                    // unsuitable now or at nextTriggerDate.
                    validateAlgorithm(oid, null, nextTriggerDate);

                    if (algModel == null) {
                        algModel = new Algorithm();
                        algModel.setOid(oid);
                    }
                    timestampModel.setHashAlg(algModel);
                }

                // Get signature algorithm
                String sigAlgOID = timeStampToken.getSignatureAlgorithmOID();
                // The signature algorithm is checked and looked up together with the parameter
                // string derived from the signer certificate. The same OID with different
                // parameters therefore maps to distinct database entries.
                String parameter = Utils.getParametersAsString(signerCert);

                validateAlgorithm(sigAlgOID, parameter, nextTriggerDate);

                // An unknown OID and parameter pair gets a new, unsaved Algorithm carrying both
                // values.
                Algorithm sigAlgModel = DatabaseAccess.getSignatureAlgorithmByOID(sigAlgOID, parameter);
                if (sigAlgModel == null) {
                    sigAlgModel = new Algorithm();
                    sigAlgModel.setOid(sigAlgOID);
                    sigAlgModel.setParameters(parameter);
                }
                timestampModel.setSigAlg(sigAlgModel);

                // Store the original timestamp token
                timestampModel.setTimestamp(timeStampToken.getEncoded());
                // The encoding is taken after the optional unsigned attributes were added, so they
                // are part of what is stored.
                timestampModel.setFormat("RFC3161");

                // Counts one successfully built timestamp; every failure throws before this point.
                Statistics.increaseNumberOfTimestampsInterval(1L);
            } else {

                throw new ServerException("Unknown format for timestamp. [TimestampUtil]");
            }

            return timestampModel;

        } catch (DsscException e) {
            // These three are rethrown unchanged so callers can tell algorithm, certificate and
            // signature failures apart. Every other failure, such as an IO or parsing error during
            // the exchange, is wrapped below.
            throw e;
        } catch (CertificateException e) {
            throw e;
        } catch (SignatureException e) {
            throw e;
        } catch (Exception e) {

            e.printStackTrace(System.out);

            // The stack trace is flattened into the message, one frame per line, followed by a
            // hint. The ServerException message alone then carries the details, and the original
            // exception is also kept as its cause.
            StackTraceElement[] ste = e.getStackTrace();
            StringBuffer s = new StringBuffer();

            s.append("");

            if (ste != null) {
                for (int i = 0; i < ste.length; i++) {
                    s.append(ste[i].toString() + "\n");
                }
            }

            s.append("\nPossible causes could be: "
                    + "Timestamp server is not available, busy or has sent a malformed request.");

            logger.error("[TimestampUtil] Timestamp could not be requested: " + s, e);

            throw new ServerException("Timestamp could not be requested: " + s, e);
        }

    }


    /**
     * Builds an unsigned RFC 3161 request from the root hash and the hash algorithm's OID. It
     * posts the request with content type application/timestamp-query and parses the reply body
     * into a TimeStampResponse.
     */
    private TimeStampResponse createRFC3161Request(byte[] rootHash, Algorithm hashAlgorithm)
            throws HashTreeException, IOException {
        TimeStampResponse response = null;
        // create RFC 3161 time-stamp request
        TimeStampRequest request = new TimeStampRequest(rootHash, hashAlgorithm.getOid());
        request.setCertReq(true);
        // A new sender is used for each request, and the response body is read from that same
        // sender after sendRequest returns.
        SSLRequestSender requestSender = new SSLRequestSender();

        // AuthScope(null, port, null) matches any host and any realm on the configured port.
        // Preemptive mode sends the credentials with the first request instead of waiting for a
        // challenge.
        if (username != null && password != null) {
            // HTTP Basic Authentication
            client.getState().setCredentials(
                    new AuthScope(null, port, null),
                    new UsernamePasswordCredentials(username, password));
            // Enable preemptive method
            client.getParams().setAuthenticationPreemptive(true);
        }

        // send time-stamp
        requestSender.sendRequest(request.getEncoded(), "application/timestamp-query",
                protocolSocketFactory, client, host, port, path, protocol, proxyHost, proxyPort,
                proxyUsername, proxyPassword, proxyDomain);
        // extract time-stamp response
        response = TimeStampResponse.parseInstance(requestSender.getResponseBody());
        return response;
    }


    /**
     * Same exchange as createRFC3161Request, except that the request carries the configured
     * certificate chain and is signed with the configured key and algorithm identifiers. Basic
     * auth is not applied on this path.
     */
    private TimeStampResponse createTimeproofSignedIETFRequest(byte[] rootHash, Algorithm hashAlgorithm)
            throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException,
            HashTreeException, IOException, SignatureException, InvalidKeyException,
            CertificateException {
        TimeStampResponse response = null;
        // create signed time-stamp request
        TimeStampRequestSigned request = new TimeStampRequestSigned(rootHash, hashAlgorithm
                .getOid());
        request.setCertReq(true);
        request.setCertificates(chain);
        request.sign(pk, cert, signatureAlgorithmIdentifier, hashAlgorithmIdentifier);

        SSLRequestSender requestSender = new SSLRequestSender();
        // send signed time-stamp
        requestSender.sendRequest(request.getEncoded(), "application/timestamp-query",
                protocolSocketFactory, client, host, port, path, protocol, proxyHost, proxyPort,
                proxyUsername, proxyPassword, proxyDomain);
        // extract time-stamp response
        response = TimeStampResponse.parseInstance(requestSender.getResponseBody());
        return response;
    }


    /**
     * Checks one algorithm twice with the DSSC validator: first that it is suitable today, then
     * that it is still suitable at nextDate. When parameters are given,
     * Util.getParams4AlgConstraints turns them into named integer constraints that are added to
     * the spec. Any DsscException, including the two raised here, is rethrown as a new
     * DsscException listing the OID, the parameters and the service host, port and path, with the
     * original as cause.
     */
    private void validateAlgorithm(String algOID, String parameters, Date nextDate)
            throws DsscException {
        try {
            AlgorithmSpec algorithmSpec = new AlgorithmSpec();
            algorithmSpec.addOid(algOID);

            if (parameters != null) {
                Hashtable<String, Integer> ht = Util.getParams4AlgConstraints(parameters);

                Enumeration<?> key = ht.keys();
                while (key.hasMoreElements()) {
                    Object paramName = key.nextElement();
                    algorithmSpec.addParameter(paramName.toString(), ht.get(paramName));
                }
            }

            // Both checks must pass. For example, an algorithm that is suitable today but not at
            // the next trigger date still fails on the second check.
            boolean valid = validator.isAlgorithmSuitable(algorithmSpec);
            if (valid == false) {
                throw new DsscException("Requested timestamp uses an invalid or threatened algorithm.");
            }

            valid = validator.isAlgorithmSuitable(algorithmSpec, nextDate);
            if (valid == false) {
                throw new DsscException("Requested timestamp uses an invalid or threatened algorithm.");
            }
        } catch (DsscException e) {
            logger.error("[TimestampUtil] Requested timestamp uses an invalid or threatened algorithm:");

            String msg = algOID + "\n";
            if (parameters != null)
                msg += "Parameter: " + parameters + "\n";
            msg += "Timestamp service:\n";
            msg += "Host: " + host + "\n";
            msg += "Port: " + port + "\n";
            msg += "Path: " + path + "\n";

            throw new DsscException(msg, e);
        }
    }


    /**
     * Re-parses the encoded token with TimestampExtractor and treats any non-zero integrity result
     * as an invalid signature. An IOException during parsing is reported the same way: the message
     * holds the service host, port and path, and the IOException is kept as the cause.
     */
    private void verifySignature(byte[] encTimestamp) throws SignatureException {
        try {
            TimestampExtractor tspExt = new TimestampExtractor(encTimestamp, acp);

            if (tspExt.getResultOfIntegrityCheck() != 0) {
                logger.error("[TimestampUtil] Signature of requested timestamp is invalid.");

                String msg = "Timestamp service:\n";
                msg += "Host: " + host + "\n";
                msg += "Port: " + port + "\n";
                msg += "Path: " + path + "\n";

                throw new SignatureException(msg);
            }

        } catch (IOException e) {
            logger.error("[TimestampUtil] Signature of requested timestamp is invalid.");

            String msg = "Timestamp service:\n";
            msg += "Host: " + host + "\n";
            msg += "Port: " + port + "\n";
            msg += "Path: " + path + "\n";

            throw new SignatureException(msg, e);
        }
    }


    // Validate the timestamp signer certificate
    public CertValidationResult validateCertificate(X509Certificate signerCert) throws CertificateException {
        // Validates only the signer certificate, passed as a one-element list, against the named
        // policy at the current time. Any result other than GOOD throws CertificateException with
        // the certificate's issuer, subject, serial number, validity and the service address. A
        // null certificate also throws, so a normal return always carries a GOOD result.
        if (signerCert != null) {
            ArrayList<X509Certificate> lstCerts = new ArrayList<X509Certificate>();
            lstCerts.add(signerCert);

            ValidationPolicyCache validationPolicyCache = ValidationPolicyCache.getInstance();
            ValidationPolicy valPol = validationPolicyCache.getValidationPolicy(validationPolicy);

            CertValidationResult certValResult = certPathBuilder.validateCertificate(lstCerts, new Date(), valPol);

            if (certValResult.getValidationResult() == CertValidationResult.GOOD) {
                // we are done for now and accept the signature
            } else {
                logger.error("[TimestampUtil] Requested timestamp was issued by an invalid certificate.");

                String msg = "\n\nRequested timestamp was issued by an invalid certificate.\n\n";
                msg += "Certificate: \n";
                msg += "Issuer: " + signerCert.getIssuerDN().getName() + "\n";
                msg += "Subject: " + signerCert.getSubjectDN().getName() + "\n";
                msg += "Serialnumber: " + signerCert.getSerialNumber().toString() + "\n";
                msg += "Validity: " + signerCert.getNotBefore().toString() + " - "
                        + signerCert.getNotAfter().toString() + "\n";
                msg += "\n\n";
                msg += "Timestamp service:\n";
                msg += "Host: " + host + "\n";
                msg += "Port: " + port + "\n";
                msg += "Path: " + path + "\n";
                msg += "\nNote: Please configure a new timestamp service!\n";

                throw new CertificateException(msg);
            }
            return certValResult;
        } else {
            logger.error("Requested timestamp contains no certificate. [TimestampUtil]");
            String msg = "Timestamp service:\n";
            msg += "Host: " + host + "\n";
            msg += "Port: " + port + "\n";
            msg += "Path: " + path + "\n";

            throw new CertificateException(msg);
        }
    }


    /**
     * Embeds the validation data as four unsigned attributes on the token: complete certificate
     * refs, certificate values, complete revocation refs and revocation values. The signer's own
     * revocation reference, CRL and OCSP response are added first, followed by those of every
     * other container in the result. The signer certificate itself is not put into certRefs or
     * certValues. A null result returns the token unchanged.
     */
    public TimeStampToken storeValidationDataInTimeStampToken(CertValidationResult certValResult,
            TimeStampToken timestamp) {
        if (certValResult != null) {
            // Treats the last element of the trusted path as the signer certificate.
            X509Certificate signerCert = certValResult.getTrustedPath()
                    .get(certValResult.getTrustedPath().size() - 1);

            Set<RevocationInfoContainer> lstRevInfoCont = certValResult.getRevocationInformation();

            Iterator<RevocationInfoContainer> it = lstRevInfoCont.iterator();

            RevocationInfoContainer revInfoCont;

            // The signer's container is found by matching both serial number and issuer DN name;
            // the first match wins.
            RevocationInfoContainer signerRevInfo = null;
            while (it.hasNext()) {
                revInfoCont = it.next();

                X509Certificate cert = revInfoCont.getCert();
                if (cert.getSerialNumber().equals(signerCert.getSerialNumber())
                        && cert.getIssuerDN().getName().equals(signerCert.getIssuerDN().getName())) {
                    signerRevInfo = revInfoCont;
                    break;
                }
            }

            CompleteCertificateRefs certRefs = new CompleteCertificateRefs();
            CertificateValues certValues = new CertificateValues();
            CompleteRevocationRefs revocationRefs = new CompleteRevocationRefs();

            // Each item is built inside its own try block, so a failing reference or value is
            // logged and left out while the remaining items are still added.
            try {
                revocationRefs.addCrlOcspRef(Util.generateCrlOcspRef(acp, signerRevInfo));
            } catch (Exception e) {
                logger.error("[TimestampUtil] " + e.getMessage(), e);
            }
            ASN1EncodableVector crlVals = new ASN1EncodableVector();
            ASN1EncodableVector ocspVals = new ASN1EncodableVector();

            if (signerRevInfo.getCrl() != null) {
                try {
                    crlVals.add(generateCertificateList(signerRevInfo.getCrl()));
                } catch (Exception e) {
                    logger.error("[TimestampUtil] " + e.getMessage(), e);
                }
            }

            if (signerRevInfo.getOcspResponse() != null) {
                try {
                    ocspVals.add(generateBasicOcspResponse(signerRevInfo.getOcspResponse()));
                } catch (Exception e) {
                    logger.error("[TimestampUtil] " + e.getMessage(), e);
                }
            }

            // A second pass over the same set; i only numbers the console lines.
            int i = 0;
            it = lstRevInfoCont.iterator();
            while (it.hasNext()) {
                System.out.println("[TimestampUtil] rev info container added to asn1: " + i);

                revInfoCont = it.next();

                // the signer's own revocation data has already been added above
                X509Certificate cert = revInfoCont.getCert();
                // Uses the same match as the first pass, so the signer's entry is skipped and its
                // revocation data is not added twice.
                if (cert.getSerialNumber().equals(signerCert.getSerialNumber())
                        && cert.getIssuerDN().getName().equals(signerCert.getIssuerDN().getName())) {
                    continue;
                }

                // The certificate reference is added outside the try block, because
                // generateOtherCertID catches and logs its own errors.
                certRefs.addOtherCertID(generateOtherCertID(cert));

                try {
                    certValues.addCertificate(generateX509CertificateStructure(cert));
                    revocationRefs.addCrlOcspRef(Util.generateCrlOcspRef(acp, revInfoCont));
                } catch (Exception e) {
                    logger.error("[TimestampUtil] " + e.getMessage(), e);
                }

                if (revInfoCont.getCrl() != null) {
                    try {
                        crlVals.add(generateCertificateList(revInfoCont.getCrl()));
                    } catch (Exception e) {
                        logger.error("[TimestampUtil] " + e.getMessage(), e);
                    }
                }

                if (revInfoCont.getOcspResponse() != null) {
                    try {
                        ocspVals.add(generateBasicOcspResponse(revInfoCont.getOcspResponse()));
                    } catch (Exception e) {
                        logger.error("[TimestampUtil] " + e.getMessage(), e);
                    }
                }
                i++;
            }

            // CRLs and OCSP responses were collected separately so each kind goes into its own
            // sequence; the third field is passed as null.
            RevocationValues revocationValues = new RevocationValues(new DERSequence(
                    crlVals), new DERSequence(ocspVals), null);

            Attribute certRefAttr = new Attribute(CompleteCertificateRefs.ID_AA_ETS_CERTIFICATE_REFS,
                    new DERSet(certRefs.toASN1Object()));
            Attribute certValAttr = new Attribute(CertificateValues.ID_AA_ETS_CERTIFICATE_VALUES,
                    new DERSet(certValues.toASN1Object()));
            Attribute revRefAttr = new Attribute(CompleteRevocationRefs.ID_AA_ETS_REVOCATION_REFS,
                    new DERSet(revocationRefs.toASN1Primitive()));
            Attribute revValAttr = new Attribute(RevocationValues.ID_AA_ETS_REVOCATION_VALUES,
                    new DERSet(revocationValues.toASN1Primitive()));

            // The same token instance that was passed in is returned once the four attributes have
            // been added to it.
            timestamp.addUnsignedAttribute(certRefAttr);
            timestamp.addUnsignedAttribute(certValAttr);
            timestamp.addUnsignedAttribute(revRefAttr);
            timestamp.addUnsignedAttribute(revValAttr);

            return timestamp;
        }
        return timestamp;
    }


    /**
     * Builds an OtherCertID from a hash of the DER-encoded certificate. One fixed OID is used both
     * to look up the Java hash name through the algorithm configuration and as the
     * AlgorithmIdentifier, so the two always agree. Any failure is logged and null is returned.
     */
    private OtherCertID generateOtherCertID(X509Certificate cert) {
        try {
            byte[] certHash = DrugStore.hash(acp.getJavaIdentifiersByOID("1.3.14.3.2.26"),
                    cert.getEncoded());
            OtherCertID otherCertID = new OtherCertID(new AlgorithmIdentifier(
                    new ASN1ObjectIdentifier("1.3.14.3.2.26")), certHash);
            return otherCertID;
        } catch (Exception e) {
            logger.error("[TimestampUtil]", e);
            return null;
        }
    }


    /**
     * Re-reads the certificate's encoding as a BouncyCastle ASN.1 structure. The top-level object
     * may come back as a DERSequence or as a DLSequence, and both are accepted; any other type
     * yields null. The two methods below follow the same pattern for OCSP responses and CRLs.
     */
    private Certificate generateX509CertificateStructure(X509Certificate cert)
            throws CertificateEncodingException, IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(cert.getEncoded());
        ASN1InputStream asn1 = new ASN1InputStream(bis);
        ASN1Primitive derObject = asn1.readObject();

        if (derObject instanceof DERSequence) {
            Certificate x509CertificateStructure = Certificate.getInstance((DERSequence) derObject);
            return x509CertificateStructure;
        }

        if (derObject instanceof DLSequence) {
            Certificate x509CertificateStructure = Certificate.getInstance(DLSequence.getInstance(derObject));
            return x509CertificateStructure;
        }
        return null;
    }


    /**
     * Converts a BasicOCSPResp into its ASN.1 BasicOCSPResponse by parsing its encoding, as
     * generateX509CertificateStructure does for certificates.
     */
    private BasicOCSPResponse generateBasicOcspResponse(BasicOCSPResp ocspResp)
            throws IOException, OCSPException {
        ByteArrayInputStream bis = new ByteArrayInputStream(ocspResp.getEncoded());
        ASN1InputStream asn1 = new ASN1InputStream(bis);
        ASN1Primitive derObject = asn1.readObject();

        if (derObject instanceof DERSequence) {
            BasicOCSPResponse basicOcspResponse = BasicOCSPResponse.getInstance((DERSequence) derObject);
            return basicOcspResponse;
        }

        if (derObject instanceof DLSequence) {
            BasicOCSPResponse basicOcspResponse = BasicOCSPResponse.getInstance(DLSequence.getInstance(derObject));
            return basicOcspResponse;
        }
        return null;
    }


    private CertificateList generateCertificateList(X509CRL crl) throws CRLException, IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(crl.getEncoded());
        ASN1InputStream asn1 = new ASN1InputStream(bis);
        ASN1Primitive derObject = asn1.readObject();

        if (derObject instanceof DERSequence) {
            CertificateList certificateList = CertificateList.getInstance((DERSequence) derObject);
            return certificateList;
        }

        if (derObject instanceof DLSequence) {
            CertificateList certificateList = CertificateList.getInstance(DLSequence.getInstance(derObject));
            return certificateList;
        }

        // Unlike the two methods above, this one logs the class of the unexpected object before
        // returning null.
        logger.error("[generateCertificateList] return null: " + derObject.getClass().getName());
        return null;
    }


    /**
     * Collects every signature algorithm seen during certificate validation, each with a parameter
     * string from Utils.getParametersAsString, and removes duplicates. It then saves unknown
     * algorithms to the database and links each remaining entity to the timestamp model, which it
     * returns.
     */
    public Timestamp addValidationAlgorithmsToTimestampModel(CertValidationResult certValResult,
            Timestamp timestampModel) {
        ArrayList<Algorithm> algorithms = new ArrayList<Algorithm>();
        Set<RevocationInfoContainer> revocationInfo = certValResult.getRevocationInformation();

        X509Certificate certificate = null;
        Algorithm newAlgorithm = null;
        X509CRL crl = null;
        BasicOCSPResp ocspResponse = null;

        // Each container can add entries for its certificate's algorithm, its CRL's algorithm and
        // its OCSP response's algorithm, plus one entry for each certificate embedded in that
        // response.
        for (RevocationInfoContainer info : revocationInfo) {

            // extract certificates
            certificate = info.getCert();
            if (certificate != null) {
                newAlgorithm = new Algorithm();

                newAlgorithm.setOid(certificate.getSigAlgOID());

                String params = Utils.getParametersAsString(certificate);
                if (params != null) {
                    newAlgorithm.setParameters(params);
                }

                algorithms.add(newAlgorithm);
            }

            // extract crls
            crl = info.getCrl();
            if (crl != null) {
                newAlgorithm = new Algorithm();

                newAlgorithm.setOid(crl.getSigAlgOID());

                // The CRL entry takes its parameters from the first container certificate whose
                // public key verifies the CRL. If none verifies, the entry keeps only the OID. A
                // failed attempt prints a trace, except a signature mismatch, which is skipped
                // silently, and the search moves on.
                for (RevocationInfoContainer tmpInfo : revocationInfo) {
                    X509Certificate tmpCert = tmpInfo.getCert();
                    try {
                        crl.verify(tmpCert.getPublicKey());
                        // key found --> store
                        String params = Utils.getParametersAsString(tmpCert);
                        if (params != null) {
                            newAlgorithm.setParameters(params);
                        }
                        break;
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    } catch (CRLException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (NoSuchProviderException e) {
                        e.printStackTrace();
                    } catch (SignatureException e) {
                    }
                }
                algorithms.add(newAlgorithm);
            }

            // extract ocsp responses
            ocspResponse = info.getOcspResponse();
            // Each certificate embedded in the response adds its own algorithm entry. The response
            // entry takes its parameters from an embedded certificate whose key verifies the
            // response; the loop does not stop at a match, so the last such certificate wins. An
            // exception ends the loop early, but the response entry is still added.
            if (ocspResponse != null) {
                newAlgorithm = new Algorithm();

                newAlgorithm.setOid(ocspResponse.getSignatureAlgOID().getId());

                try {
                    for (X509CertificateHolder ocspCert : ocspResponse.getCerts()) {
                        CertificateFactory fac = CertificateFactory.getInstance("X.509");
                        X509Certificate x509OcspCert = (X509Certificate) fac
                                .generateCertificate(new ByteArrayInputStream(ocspCert.getEncoded()));

                        // store ocsp certificate algorithm
                        Algorithm ocspCertAlg = new Algorithm();
                        ocspCertAlg.setOid(ocspCert.getSignatureAlgorithm().getAlgorithm().getId());
                        String params = Utils.getParametersAsString(x509OcspCert);
                        if (params != null) {
                            ocspCertAlg.setParameters(params);
                        }
                        algorithms.add(ocspCertAlg);

                        // take the ocsp algorithm parameters from the certificate that signed the response
                        params = null;
                        if (ocspResponse.isSignatureValid(new JcaContentVerifierProviderBuilder().build(x509OcspCert
                                .getPublicKey()))) {
                            params = Utils.getParametersAsString(x509OcspCert);
                            if (params != null) {
                                newAlgorithm.setParameters(params);
                            }
                        }
                    }
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OperatorCreationException e) {
                    e.printStackTrace();
                } catch (OCSPException e) {
                    e.printStackTrace();
                }
                algorithms.add(newAlgorithm);
            }
        }

        // Deduplication keeps the first occurrence and removes a later entry when its OID matches
        // and either both parameters are null or both are equal strings; an entry with null
        // parameters and one with parameters set are both kept. Example: [A/null, B/"x", A/null,
        // B/null] becomes [A/null, B/"x", B/null] at index 0, and index 1 removes nothing.
        Algorithm algo = null;
        Algorithm tmp = null;
        Algorithm algoDb = null;

        // remove duplicated algorithms and map the rest to the timestamp
        for (int i = 0; i < algorithms.size(); i++) {
            // extract algorithm from list
            algo = algorithms.get(i);

            // search algorithm
            for (int j = i + 1; j < algorithms.size(); j++) {
                // extract algorithm from list
                tmp = algorithms.get(j);

                if (algo.getOid().equals(tmp.getOid())) {
                    if (algo.getParameters() != null && tmp.getParameters() != null) {
                        if (algo.getParameters().equals(tmp.getParameters())) {
                            // Stepping j back compensates for the list shifting left after remove,
                            // so the entry that moved into slot j is still compared.
                            algorithms.remove(j);
                            j--;
                        }
                    } else if (algo.getParameters() == null && tmp.getParameters() == null) {
                        algorithms.remove(j);
                        j--;
                    }
                }
            }
            
            
            // Entry i is final at this point because only later entries are ever removed, so it
            // can be logged and persisted inside the same loop.
            StringBuffer output = new StringBuffer("timestamp validation: found algorithm=(OID='"+algo.getOid()+"'");
            if (algo.getParameters() != null) {
                output.append(", params='"+algo.getParameters()+"'");
            }
            logger.info(output.append(")").toString());

            algoDb = DatabaseAccess.getSignatureAlgorithmByOID(algo.getOid(), algo.getParameters());

            // An unknown algorithm is saved through the current Hibernate session and then read
            // back, so the entity linked below, and the ALG_ID logged, come from the database
            // query.
            if (algoDb == null) {
                HibernateUtil.getSession().save(algo);

                // read generated algorithm
                algoDb = DatabaseAccess.getSignatureAlgorithmByOID(algo.getOid(),
                        algo.getParameters());
                logger.info("  -> algorithm was written to database");
            } else {
                logger.info("  -> algorithm already exists in database");
            }

            // update mapping table
            timestampModel.addAlgorithm(algoDb);
            logger.info("  -> added algorithm-mapping to timestamp: ALG_ID='"+algoDb.getAlgID()+"'");
        }
        return timestampModel;
    }
}
