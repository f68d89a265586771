/*
 * Determines the CRL-based revocation status of one X.509 certificate at a reference time,
 * fetching CRLs over LDAP or HTTP and reporting the outcome in a RevocationInfoContainer.
 * retrieveRevocationInfo builds an ordered list of repository URLs from the certificate's first
 * CRL distribution point, its issuer alternative names and the configured LDAP services. For each
 * CRL found, it locates and path-validates a certificate that may have signed it, verifies the
 * signature, checks scope, extensions and validity window, and then looks up the certificate's
 * entry. The service provider must be set before retrieval, and the optional CRL storage receives
 * every CRL whose signature verifies.
 */
package fraunhofer.sit.certvalidation.core.retrieval;

import fraunhofer.sit.certvalidation.config.Configuration;
import fraunhofer.sit.certvalidation.config.LDAPServiceProviderRevInfoRetr;
import fraunhofer.sit.certvalidation.config.ServiceProviderRevocationInfoRetrieval;
import fraunhofer.sit.certvalidation.config.model.Proxy;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.core.RevocationInfoContainer;
import fraunhofer.sit.certvalidation.core.X509CRLParser;
import fraunhofer.sit.certvalidation.core.X509CertificateParser;
import fraunhofer.sit.certvalidation.core.storage.CRLStorage;
import fraunhofer.sit.certvalidation.core.storage.RevocationInfoStorage;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

/**
 * This class is responsible for retrieval of CRLs from LDAP directories and HTTP servers.
 * 
 */
public class RevocationInfoRetrievalLDAP extends LDAPConnector implements RevocationInfoRetrieval {

    /**
     * Shared "certvalidation" logger; the error, debug and info helpers prefix every message with
     * the class name before writing through it.
     */
    private Logger logger = LogManager.getLogger("certvalidation");

    /**
     * Supplies the configured LDAP services, the proxy settings and the certificate retrieval
     * modules. retrieveRevocationInfo and getCRLViaHttp cast it to LDAPServiceProviderRevInfoRetr.
     * If it is null during retrieval, the resulting exception is caught by the outer handler and
     * the status ends up as 2.
     */
    private ServiceProviderRevocationInfoRetrieval serviceProvider = null;
    /**
     * Optional sink for verified CRLs; setStorage only assigns it when given a CRLStorage, so it
     * stays null unless such an instance is supplied.
     */
    private CRLStorage storage = null;

    /**
     * Returns the provider exactly as last set, which may be null.
     */
    public ServiceProviderRevocationInfoRetrieval getServiceProvider() {
        return serviceProvider;
    }

    /**
     * This method tries to retrieve CRLs from LDAP directories and HTTP servers. It <br>
     * returns a list of RevocationInfoContainer objects; the container of the given <br>
     * certificate contains its status and, if available, the referenced CRL. <br>
     * <br>
     * @param cert
     *            The certificate to be validated.
     * @param referenceTime
     *            The point in time for that the status of the certificate shall be determined.
     * @param certificates
     *            This list contains all certificates in the certification path that the algorithm takes. These are <br>
     *            searched for the issuer certificate of a CRL.
     * @param policy
     *            This object represents a policy containing the rule set that shall be applied for the revocation check.
     * @return The list of revocation information containing the current revocation status.
     */
    public List<RevocationInfoContainer> retrieveRevocationInfo(X509Certificate cert, Date referenceTime, List<X509Certificate> certificates,
            ValidationPolicy policy, Configuration optionalConfig) {

        // The method always returns a list whose last element is the container for cert.
        // Containers gathered while validating CRL issuer certificates come before it, and on the
        // early exits the container for cert is the only element.
        debug("Start");

        // CPB
        CertPathBuilder certPathBuilder = new CertPathBuilder(optionalConfig);

        // A single container represents cert for the whole run; later steps overwrite its status
        // and CRL, and it is added to the list exactly once, right before whichever return is
        // taken.
        RevocationInfoContainer statusInfo = new RevocationInfoContainer();
        statusInfo.setCert(cert);
        List<RevocationInfoContainer> statusInfoList = new ArrayList<RevocationInfoContainer>();

        // A null certificate cannot be checked, so status 3 is reported at once without contacting
        // any repository.
        if (cert == null) {
            debug("No certificate given.");
            statusInfo.setStatus(3);
            statusInfoList.add(statusInfo);
            return statusInfoList;
        }

        // Working status, starting at 2, the value the method also returns when the status cannot
        // be determined. It becomes 0 when a CRL has no entry for cert or revoked it after the
        // reference time, and 1 when it revoked it before.
        int status = 2;

        // Bitwise OR of the reason flags of every CRL that passes the scope checks; compared as an
        // integer against 0x80FE at the end.
        int reasonFlags = 0;

        // Becomes true only when a signature-verified CRL without a delta CRL indicator is seen;
        // without one the final status is forced to 2.
        boolean baseCrlFound = false;

        // Any exception escaping this block is logged by the outer catch, and execution continues
        // to the final checks with whatever has been accumulated so far.
        try {

            // The parser supplies the issuer alt-name URL, the first CRL distribution point and
            // the certificate type used by the policy checks.
            X509CertificateParser parser = new X509CertificateParser(cert);

            info("Check revocation status for certificate:");
            info("   + IssuerDN: " + cert.getIssuerDN().toString());
            info("   + Serial: " + cert.getSerialNumber().toString());
            debug("   + SubjectDN: " + cert.getSubjectDN().toString());

            //check if issuerAltName extension contains and ldap url
            String ldapURL = parser.getFirstLdapURLFromIssuerAltNames();
            // buildLDAP_URLs is inherited from LDAPConnector. The later add(0, ...) calls require
            // the returned list to be modifiable. The cast fails if the provider has another type,
            // and that exception also ends in the outer catch.
            List<String> preparedLdapURLs = buildLDAP_URLs(((LDAPServiceProviderRevInfoRetr) serviceProvider).getAllLDAPServices());
            // An LDAP URL from the issuer alternative names is tried before the configured
            // services. Spaces are percent-encoded so that the URL can be parsed.
            if (ldapURL != null) {
                preparedLdapURLs.add(0, ldapURL.replaceAll(" ", "%20"));
            }

            // check whether this CRL must be checked according to the validation policy
            int certType = parser.getCertificateType(policy.getProfile());
            // A null requirements object means no restriction, so both policy checks below are
            // skipped.
            RevocRequirements revocationReq = policy.getRevocationReq();
            if (revocationReq != null) {
                // End-entity certificates whose CRL check is disallowed by the policy get status 2
                // and an immediate return, before any network access.
                if (certType == X509CertificateParser.CERT_TYPE_END_ENTITY_PKC && !revocationReq.isEECheckAllowed(RevocRequirements.CRL_CHECK)) {
                    info("According validation policy, CRL checks for end entity certificates not allowed.");
                    statusInfo.setStatus(2);
                    statusInfoList.add(statusInfo);
                    return statusInfoList;
                }
                // Same early exit with status 2 for CA and root CA certificates when the policy
                // disallows CRL checks for them.
                if ((certType == X509CertificateParser.CERT_TYPE_CA || certType == X509CertificateParser.CERT_TYPE_ROOT_CA)
                        && !revocationReq.isCACheckAllowed(RevocRequirements.CRL_CHECK)) {
                    info("According validation policy, CRL checks for CA and root certificates not allowed.");
                    statusInfo.setStatus(2);
                    statusInfoList.add(statusInfo);
                    return statusInfoList;
                }
            }

            // crl distribution point provided in the tbvCertificate
            DistributionPoint crlDistributionPoint = parser.getFirstCRLDistributionPoint();

            // Only a fullName distribution point is scanned for URIs; a name relative to the CRL
            // issuer yields no URL here.
            if (crlDistributionPoint != null) {
                DistributionPointName distributionPointName = crlDistributionPoint.getDistributionPoint();
                if (distributionPointName != null) {
                    if (distributionPointName.getType() == DistributionPointName.FULL_NAME) {
                        GeneralName[] general_names = GeneralNames.getInstance(distributionPointName.getName()).getNames();
                        // look for a URI
                        if (general_names != null) {
                            for (int i = 0; i < general_names.length; i++) {
                                if (general_names[i].getTagNo() == 6) {
                                    String crlDP = general_names[i].getName().toString();
                                    if (crlDP.startsWith("http://") || crlDP.startsWith("ldap://")) {
                                        // Each URI is inserted at the front, so distribution point
                                        // URIs come before the alt-name URL and end up in reverse
                                        // order. For example, URIs A then B with alt-name URL L
                                        // and configured URL C give [B, A, L, C].
                                        preparedLdapURLs.add(0, crlDP.replaceAll(" ", "%20"));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The CRL counts as indirect only when the first distribution point carries a
            // cRLIssuer field.
            boolean indirectCertProvided;
            if (crlDistributionPoint == null) {
                indirectCertProvided = false;
            } else if (crlDistributionPoint.getCRLIssuer() != null) {
                indirectCertProvided = true;
            } else {
                indirectCertProvided = false;
            }

            debug("#4");

            // string representation of the crl issuer's name taken from the CRLIssuer field of the cdp (indirect)
            String indirectCrlIssuerDName = null;
            // this is the string representation of the name of the issuer of the crl retrieved from the cdp (non-indirect)
            String crlDPCrlIssuerDName = null;
            // whether the cdp of the tbvCert contains a name relative to the crl issuer
            boolean relativeDName = false;
            // if status is revoked the CRL can be the crl of the certificate's crl distribution point or a CRL retrieved from
            // the certificate's crl issuer if it exists
            if (indirectCertProvided) {
                // optional CRLIssuer in crlDP
                GeneralName[] general_names = crlDistributionPoint.getCRLIssuer().getNames();
                // Tag 4 of GeneralName is a directoryName; if several are present, the last one
                // wins.
                if (general_names != null) {
                    for (int i = 0; i < general_names.length; i++) {
                        if (general_names[i].getTagNo() == 4) {
                            indirectCrlIssuerDName = RevocationInfoRetrievalUtil.x509NameToString(general_names[i].getName());
                            debug("crlIssuerDName from CDP: " + indirectCrlIssuerDName);
                        }
                    }
                }
                // An indirect CRL cannot be matched without its issuer's name, so status 3 is
                // returned at this point.
                if (indirectCrlIssuerDName == null) {
                    this.error("In case of an indirect crl, the crl distribution point must contain the dname of the issuer.");
                    statusInfo.setStatus(3);
                    statusInfoList.add(statusInfo);
                    return statusInfoList;
                }
            } else {
                if (crlDistributionPoint != null) {
                    // For a non-indirect distribution point, the directory name from its fullName
                    // is kept as crlDPCrlIssuerDName for the later comparison with the CRL's
                    // issuing distribution point.
                    DistributionPointName distributionPointName_CDP = crlDistributionPoint.getDistributionPoint();
                    if (distributionPointName_CDP != null) {
                        if (distributionPointName_CDP.getType() == DistributionPointName.FULL_NAME) {
                            GeneralName[] general_names = GeneralNames.getInstance(distributionPointName_CDP.getName()).getNames();
                            // look for a directory name
                            if (general_names != null) {
                                for (int i = 0; i < general_names.length; i++) {
                                    // relativeDName is reset to false here, so a full name always
                                    // takes the full-name path in the issuing distribution point
                                    // checks.
                                    if (general_names[i].getTagNo() == 4) {
                                        crlDPCrlIssuerDName = RevocationInfoRetrievalUtil.x509NameToString(general_names[i].getName());
                                        relativeDName = false;
                                        debug("crlIssuerDName from CDP (fullName): " + crlDPCrlIssuerDName);
                                    }
                                }
                            }
                        } else {
                            // DistributionPointName.NAME_RELATIVE_TO_CRL_ISSUER
                            byte[] encoded = distributionPointName_CDP.getName().toASN1Primitive().getEncoded();
                            // The relative name is encoded and decoded as an X500Principal only
                            // for the debug log. What matters afterwards is that relativeDName
                            // becomes true, which disables both name comparisons against the
                            // issuing distribution point.
                            @SuppressWarnings("deprecation")
                            String relativeIssuerDName = new X500Principal(encoded).getName(X500Principal.CANONICAL);
                            debug("RelativeDistributionPoint: " + relativeIssuerDName);
                            relativeDName = true;
                        }
                    }
                }
                // dname of the issuing CA
                String parsedDNameString = Util.canonicalizeDName(cert.getIssuerDN().getName(), false, false);
            }

            // URLs are tried in list order, and CRLs from every URL are examined unless a
            // revocation before the reference time causes an early return.
            debug("#5");

            // look for crls in repositories and check if a crl is actually valid
            for (int urlCounter = 0; urlCounter < preparedLdapURLs.size(); urlCounter++) {
                // holds all retrieved CRLS for the given URL
                List<X509CRL> crls = new ArrayList<X509CRL>();
                // LDAP lookups are keyed by the canonicalized issuer DN of cert, so the directory
                // entry of the issuing CA is queried. URLs that are neither ldap nor http leave
                // crls empty.
                if (preparedLdapURLs.get(urlCounter).startsWith("ldap")) {
                    String parsedDName = Util.canonicalizeDName(cert.getIssuerDN().getName(), false, false);
                    // stage 1: ldap
                    crls = getCRLsFromLDAP(preparedLdapURLs.get(urlCounter), parsedDName);
                } else if (preparedLdapURLs.get(urlCounter).startsWith("http")) {
                    // stage 2: http
                    crls = getCRLViaHttp(preparedLdapURLs.get(urlCounter));
                }
                // The count covers HTTP downloads too, despite the wording of the message.
                info("Number of CRLs found on LDAP server: " + crls.size());
                // Each CRL is handled independently. A `continue` anywhere below moves on to the
                // next CRL of the same URL without touching status, except where the reason-code
                // handling has already set it.
                for (int counterCRLs = 0; counterCRLs < crls.size(); counterCRLs++) {
                    X509CRL crl = crls.get(counterCRLs);
                    // A CRL is considered only when it has no nextUpdate or the reference time
                    // lies strictly before nextUpdate; otherwise the else branch just logs the
                    // times.
                    if (((crl.getNextUpdate() != null) && (referenceTime.before(crl.getNextUpdate())))
                            || (crl.getNextUpdate() == null)) {
                        // step #6
                        debug("#6");
                        X509CRLParser crlParser = new X509CRLParser(crl);
                        // get key identifier from crl
                        byte[] crlIssuerKeyId = crlParser.getKeyIdentifierFromAuthorityKeyId();
                        // get dname from crl
                        String crlIssuerDname = Util.canonicalizeDName(crl.getIssuerDN().getName(), false, false);
                        debug("#7");

                        // step #7
                        boolean crlIssuerVerified = false;
                        // Starts empty so that the size test of the DN fallback sees zero when no
                        // key identifier lookup took place.
                        List<X509Certificate> issuerCerts = new ArrayList<X509Certificate>();
                        X509Certificate crlIssuerCert = null;
                        if (crlIssuerKeyId != null) {
                            // crl is protected via aki -> try to retrieve certificates with ski==aki from certstore
                            debug("crlIssuerKeyId != null");
                            // First lookup stage: certificates with a matching subject key
                            // identifier, found through the policy.
                            issuerCerts = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyId(crlIssuerKeyId, policy);
                            // check whether the signature matches
                            for (int counter = 0; counter < issuerCerts.size() && !crlIssuerVerified; counter++) {
                                crlIssuerCert = issuerCerts.get(counter);
                                debug("Check IssuerCert:");
                                debug("  * IssuerCert Subject: " + crlIssuerCert.getSubjectDN().toString());
                                debug("  * IssuerCert Issuer: " + crlIssuerCert.getIssuerDN().toString());
                                debug("  * IssuerCert Serial: " + crlIssuerCert.getSerialNumber().toString());
                                // A candidate throwing during validation is skipped with an info
                                // message; the loop simply tries the next one.
                                try {
                                    // check whether there is an infinite appearing loop
                                    if (!crlIssuerCert.equals(cert)) {
                                        // cannot validate the tbvCert itself
                                        // check whether there is a valid certification path for this certificate
                                        List<X509Certificate> inputCerts = new ArrayList<X509Certificate>();
                                        inputCerts.add(crlIssuerCert);
                                        // The candidate is validated as a path of its own with
                                        // purpose "CRL_ISSUER". Only a non-null GOOD result marks
                                        // it verified, and that validation may itself trigger
                                        // revocation checks.
                                        CertValidationResult result = certPathBuilder.validateCertificate(inputCerts, referenceTime, policy, "CRL_ISSUER");
                                        // The nested result's revocation containers are appended
                                        // to the output, which is why the list can hold entries
                                        // for issuer certificates besides cert.
                                        addRevocationData(result, statusInfoList);
                                        if (result.getValidationResult() != null
                                                && result.getValidationResult() == CertValidationResult.GOOD) {
                                            crlIssuerVerified = true;
                                        }
                                    } else {
                                        debug("issuerCert = tbvCert!");
                                        // cert is accepted as the signer of its own CRL without
                                        // building a path for it, since validating it here would
                                        // check the very certificate under test.
                                        crlIssuerVerified = true;
                                    }
                                } catch (Exception e) {
                                    info("Can't verify crl with issuer cert. Try next...");
                                }
                            }
                        }
                        // DN fallback, only for the PKIX and SIGG profiles: used when the CRL has
                        // no key identifier or the key identifier lookup found nothing. It
                        // searches by the canonicalized issuer DN of cert rather than of the CRL.
                        if (((crlIssuerKeyId == null) || (issuerCerts.size() == 0))
                                && (policy.getProfile().equals("PKIX") || policy
                                .getProfile().equals("SIGG"))) {
                            // no aki in crl available or no cert was found with the aki-value
                            // if CRL_ISSUER certificate in tbv certificate path is set search with dname
                            issuerCerts = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyId_PKIX(Util.canonicalizeDName(
                                    cert.getIssuerDN().toString(), false), policy);
                            // Same candidate loop as in the key identifier stage; it does nothing
                            // if an earlier stage already verified a signer.
                            for (int counter = 0; counter < issuerCerts.size() && !crlIssuerVerified; counter++) {
                                crlIssuerCert = issuerCerts.get(counter);
                                try {
                                    // check whether there is an infinite appearing loop
                                    if (!crlIssuerCert.equals(cert)) {
                                        // cannot validate the tbvCert itself
                                        // check whether there is a valid certification path for this certificate
                                        List<X509Certificate> inputCerts = new ArrayList<X509Certificate>();
                                        inputCerts.add(crlIssuerCert);
                                        CertValidationResult result = certPathBuilder.validateCertificate(inputCerts, referenceTime, policy,
                                                "CRL_ISSUER");
                                        addRevocationData(result, statusInfoList);
                                        if (result.getValidationResult() != null
                                                && result.getValidationResult() == CertValidationResult.GOOD) {
                                            crlIssuerVerified = true;
                                        }
                                    } else {
                                        debug("issuerCert = tbvCert!");
                                        crlIssuerVerified = true;
                                    }
                                } catch (Exception e) {
                                    info("Can't verify crl with issuer cert. Try next...");
                                }
                            }
                        }
                        // Second stage: repeats both lookups, but searches only the certificates
                        // passed in by the caller instead of the policy's store.
                        if (!crlIssuerVerified) {
                            // crl is not signed by CA cert initially stored in the database associated with the tbvCert, still there are
                            // certificates provided as parameters -> check if one of them is the signing cert
                            debug("Step #8");
                            if (crlIssuerKeyId != null) {
                                // crl is protected via aki -> try to retrieve certificates with ski==aki from the given certificates
                                issuerCerts = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyId(crlIssuerKeyId, certificates, policy);
                                // check whether the signature matches
                                for (int counter = 0; counter < issuerCerts.size() && !crlIssuerVerified; counter++) {
                                    crlIssuerCert = issuerCerts.get(counter);
                                    debug("Check IssuerCert:");
                                    debug("  * IssuerCert Subject: " + crlIssuerCert.getSubjectDN().toString());
                                    debug("  * IssuerCert Issuer: " + crlIssuerCert.getIssuerDN().toString());
                                    debug("  * IssuerCert Serial: " + crlIssuerCert.getSerialNumber().toString());
                                    try {
                                        // check whether there is an infinite appearing loop
                                        if (!crlIssuerCert.equals(cert)) {
                                            // cannot validate the tbvCert itself
                                            // check whether there is a valid certification path for this certificate
                                            List<X509Certificate> inputCerts = new ArrayList<X509Certificate>();
                                            inputCerts.add(crlIssuerCert);
                                            CertValidationResult result = certPathBuilder.validateCertificate(inputCerts, referenceTime, policy,
                                                    "CRL_ISSUER");
                                            addRevocationData(result, statusInfoList);
                                            if (result.getValidationResult() != null
                                                    && result.getValidationResult() == CertValidationResult.GOOD) {
                                                crlIssuerVerified = true;
                                            }
                                        } else {
                                            debug("issuerCert = tbvCert!");
                                            crlIssuerVerified = true;
                                        }
                                    } catch (Exception e) {
                                        info("Can't verify crl with issuer cert. Try next...");
                                    }
                                }
                            }
                            // DN fallback within the caller's certificates, again limited to the
                            // PKIX and SIGG profiles.
                            if (((crlIssuerKeyId == null) || (issuerCerts.size() == 0))
                                    && (policy.getProfile().equals("PKIX") || policy
                                    .getProfile().equals("SIGG"))) {
                                // no aki in crl available or no cert was found with the aki-value
                                // if CRL_ISSUER certificate in tbv certificate path is set search with dname
                                issuerCerts = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyId_PKIX(Util.canonicalizeDName(
                                        cert.getIssuerDN().toString(), false), certificates);
                                for (int counter = 0; counter < issuerCerts.size() && !crlIssuerVerified; counter++) {
                                    crlIssuerCert = issuerCerts.get(counter);
                                    try {
                                        // check whether there is an infinite appearing loop
                                        if (!crlIssuerCert.equals(cert)) {
                                            // cannot validate the tbvCert itself
                                            // check whether there is a valid certification path for this certificate
                                            List<X509Certificate> inputCerts = new ArrayList<X509Certificate>();
                                            inputCerts.add(crlIssuerCert);
                                            CertValidationResult result = certPathBuilder.validateCertificate(inputCerts, referenceTime, policy,
                                                    "CRL_ISSUER");
                                            addRevocationData(result, statusInfoList);
                                            if (result.getValidationResult() != null
                                                    && result.getValidationResult() == CertValidationResult.GOOD) {
                                                crlIssuerVerified = true;
                                            }
                                        } else {
                                            debug("issuerCert = tbvCert!");
                                            crlIssuerVerified = true;
                                        }
                                    } catch (Exception e) {
                                        info("Can't verify crl with issuer cert. Try next...");
                                    }
                                }
                            }
                        }
                        // Third stage: asks each configured certificate retrieval module for CA
                        // certificates by the CRL's own issuer DN. A null module list skips this
                        // stage, leaving the CRL unverified.
                        if (!crlIssuerVerified) {
                            // if crl is not issued by CA cert in keystore, this cert is not taken but instead the one retrieved by "all"
                            // the retrieval modules available
                            debug("Steps #9 and #10");
                            // get certificateRetrieval modules
                            List<CertificateRetrieval> certificateRetrievalList = serviceProvider.getCertificateRetrievals();
                            if (certificateRetrievalList != null) {
                                // Every module is visited, but once a signer is verified the
                                // candidate loops no longer run, so later modules only perform
                                // lookups.
                                for (int counterCertRet = 0; counterCertRet < certificateRetrievalList.size(); counterCertRet++) {
                                    CertificateRetrieval certificateRetrieval = certificateRetrievalList.get(counterCertRet);
                                    // step 9
                                    if (crlIssuerKeyId != null) {
                                        // retrieve CA certificates by the dname of the crl issuer
                                        issuerCerts = certificateRetrieval.getCACertificates(crlIssuerDname);
                                        if (issuerCerts.size() > 0) {
                                            debug("issuer certificates found!");
                                        }
                                        // check whether the signature matches
                                        for (int counter = 0; counter < issuerCerts.size() && !crlIssuerVerified; counter++) {
                                            crlIssuerCert = issuerCerts.get(counter);
                                            debug("Check IssuerCert:");
                                            debug("  * IssuerCert Subject: " + crlIssuerCert.getSubjectDN().toString());
                                            debug("  * IssuerCert Issuer: " + crlIssuerCert.getIssuerDN().toString());
                                            debug("  * IssuerCert Serial: " + crlIssuerCert.getSerialNumber().toString());
                                            try {
                                                // check whether there is an infinite appearing loop
                                                if (!crlIssuerCert.equals(cert)) {
                                                    // cannot validate the tbvCert itself
                                                    // check whether there is a valid certification path for this certificate
                                                    List<X509Certificate> inputCerts = new ArrayList<X509Certificate>();
                                                    inputCerts.add(crlIssuerCert);
                                                    CertValidationResult result = certPathBuilder.validateCertificate(inputCerts, referenceTime,
                                                            policy, "CRL_ISSUER");
                                                    addRevocationData(result, statusInfoList);
                                                    if (result.getValidationResult() != null
                                                            && result.getValidationResult() == CertValidationResult.GOOD) {
                                                        crlIssuerVerified = true;
                                                    }
                                                } else {
                                                    debug("issuerCert = tbvCert!");
                                                    crlIssuerVerified = true;
                                                }
                                            } catch (Exception e) {
                                                info("Can't verify crl with issuer cert. Try next...");
                                            }
                                        }
                                    }
                                    // Without a key identifier, or after an empty result, the
                                    // module is queried again by the CRL issuer DN for the PKIX
                                    // and SIGG profiles.
                                    if (((crlIssuerKeyId == null) || (issuerCerts.size() == 0))
                                            && (policy.getProfile().equals("PKIX") || policy.getProfile()
                                                    .equals("SIGG"))) {
                                        // no aki in crl available or no cert was found with the aki-value
                                        // if CRL_ISSUER certificate in tbv certificate path is set search with dname
                                        issuerCerts = certificateRetrieval.getCACertificates(crlIssuerDname);
                                        for (int counter = 0; counter < issuerCerts.size() && !crlIssuerVerified; counter++) {
                                            crlIssuerCert = issuerCerts.get(counter);
                                            try {
                                                // check whether there is an infinite appearing loop
                                                if (!crlIssuerCert.equals(cert)) {
                                                    // cannot validate the tbvCert itself
                                                    // check whether there is a valid certification path for this certificate
                                                    List<X509Certificate> inputCerts = new ArrayList<X509Certificate>();
                                                    inputCerts.add(crlIssuerCert);
                                                    CertValidationResult result = certPathBuilder.validateCertificate(inputCerts, referenceTime,
                                                            policy, "CRL_ISSUER");
                                                    addRevocationData(result, statusInfoList);
                                                    if (result.getValidationResult() != null
                                                            && result.getValidationResult() == CertValidationResult.GOOD) {
                                                        crlIssuerVerified = true;
                                                    }
                                                } else {
                                                    debug("issuerCert = tbvCert!");
                                                    crlIssuerVerified = true;
                                                }
                                            } catch (Exception e) {
                                                info("Can't verify crl with issuer cert. Try next...");
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Only CRLs with a verified signer reach the content checks; the rest are
                        // skipped after the "#11" log.
                        if (crlIssuerVerified) {
                            // step12
                            debug("#12");
                            try {
                                // crlIssuerCert is the candidate that ended its loop as verified,
                                // and every stage stops iterating once that happens. A signature
                                // or provider failure skips this CRL, and other CRLs are still
                                // tried.
                                crl.verify(crlIssuerCert.getPublicKey());// if verification fails next crl is taken.
                            } catch (SignatureException e) {
                                this.error("Error in verifying crl signature.");
                                continue;
                            } catch (NoSuchProviderException e) {
                                this.error("Error in verifying crl signature: No such provider. " + e.getMessage());
                                continue;
                            } catch (InvalidKeyException e) {
                                this.error("Error in verifying crl signature: Invalid key. " + e.getMessage());
                                continue;
                            } catch (NoSuchAlgorithmException e) {
                                this.error("Error in verifying crl signature: No such algorithm. " + e.getMessage());
                                continue;
                            } catch (Exception e) {
                                this.error(e.getMessage());
                                continue;
                            }

                            // Step #13
                            boolean completeCRL = true;

                            // A null indicator marks a base CRL; only such a CRL sets
                            // baseCrlFound, and the indicator is reused below to interpret reason
                            // codes.
                            BigInteger deltaCRLIndicator = crlParser.isDeltaCRL();
                            if (deltaCRLIndicator == null) {
                                baseCrlFound = true;
                                completeCRL = false;
                            } else {
                                info("DeltaCRLIndicator: " + deltaCRLIndicator);
                            }

                            // Storing happens right after signature verification, so CRLs later
                            // rejected by the extension, scope or time checks are still stored
                            // together with their source URL.
                            if (storage != null) {
                                info("Store crl in database.");
                                storage.addCRL(crl, completeCRL, preparedLdapURLs.get(urlCounter), cert, policy); // store crl in database
                            }

                            // check for critical extensions
                            if (crlParser.hasUnsupportedCriticalExtensions()) {
                                debug("Crl has unsupported critical extension.");
                                continue;
                            }
                            if (crlParser.hasUnsupportedCriticalEntryExtensions()) {
                                debug("Crl has unsupported critical entry extension.");
                                continue;
                            }

                            // check whether distribution point of crl is equal distribution point in the cert
                            String crlIssuingDistributionPointDName = crlParser.getIssuingDistributionPointDName();
                            // Whether the CRL's issuing distribution point name is relative
                            // decides which name comparison below applies.
                            boolean crlIssuingDistributionPointDNameIsRelativeName = crlParser
                                    .issuingDistributionPointContainsRelativeDName();

                            // Relative issuing distribution point name versus a non-relative one
                            // in cert: one-way verifyDName(crlDPCrlIssuerDName, idpName) must
                            // hold, otherwise the CRL is skipped.
                            if (crlIssuingDistributionPointDNameIsRelativeName && !relativeDName
                                    && !RevocationInfoRetrievalUtil.verifyDName(crlDPCrlIssuerDName, crlIssuingDistributionPointDName)) {

                                debug("The CRL has relative distributionPoint, tbvCert has full distributionPoint, but they don't match.");
                                continue;
                            }

                            // When both names are full and present, verifyDName must succeed in
                            // both directions, so each name must match the other. If either name
                            // is missing, the comparison is skipped.
                            if (!crlIssuingDistributionPointDNameIsRelativeName && !relativeDName && crlIssuingDistributionPointDName != null
                                    && crlDPCrlIssuerDName != null) {
                                if (!RevocationInfoRetrievalUtil.verifyDName(crlDPCrlIssuerDName, crlIssuingDistributionPointDName)
                                        || !RevocationInfoRetrievalUtil
                                                .verifyDName(crlIssuingDistributionPointDName, crlDPCrlIssuerDName)) {
                                    debug("The DName of the IssuingDistributionPoint doesn't match the distribution point in the tbvCert.");
                                    continue;
                                }
                            }

                            // An indirect CRL without an issuing distribution point extension is
                            // rejected, since its scope cannot be confirmed.
                            if (!crlParser.hasIssuingDistributionPointExtension() && indirectCertProvided) {
                                debug("The indirect CRL doesn't contain an IssuingDistributionPoint.");
                                continue;
                            }

                            // check onlyContainsCACerts, onlyContainsUserCerts, onlyContainsAttributeCerts

                            int certificateType = parser.getCertificateType(policy.getProfile());

                            // onlyContainsUserCerts rejects anything that is not an end-entity
                            // certificate.
                            if (crlParser.onlyContainsUserCerts() && certificateType != X509CertificateParser.CERT_TYPE_END_ENTITY_PKC) {
                                debug("The onlyContainsUserCert field in the IssuingDistributionPoint extension is set to true but the tbvCert is a CA certificate.");
                                continue;
                            }

                            // onlyContainsCACerts rejects end-entity certificates.
                            if (crlParser.onlyContainsCACerts() && certificateType == X509CertificateParser.CERT_TYPE_END_ENTITY_PKC) {
                                debug("The onlyContainsCACert field in the IssuingDistributionPoint extension is set to true but the tbvCert is a user certificate.");
                                continue;
                            }

                            // onlyContainsAttributeCerts rejects public-key certificates of all
                            // three handled types, so such a CRL never decides the status here.
                            if (crlParser.onlyContainsAttributeCerts()
                                    && (certificateType == X509CertificateParser.CERT_TYPE_END_ENTITY_PKC
                                            || certificateType == X509CertificateParser.CERT_TYPE_CA || certificateType == X509CertificateParser.CERT_TYPE_ROOT_CA)) {
                                debug("The onlyContainsAttributeCert field in the IssuingDistributionPoint extension is set to true but the tbvCert is not an attribute certificate.");
                                continue;
                            }

                            // check whether complete crls contain all reason flags
                            reasonFlags |= crlParser.getReasonFlags();

                            debug("#14");

                            // check whether this update of the crl is after current date
                            if (crl.getThisUpdate().after(referenceTime)) {
                                info("ThisUpdate of Crl is after current date!");
                                continue;
                            }
                            // the ISIS-MTT profiles require a nextUpdate value
                            if ((policy.getProfile().equals("ISIS-MTT") || policy.getProfile().equals(
                                    "ISIS-MTT-SIGG"))
                                    && (crl.getNextUpdate() == null)) {
                                info("ISIS-MTT (SigG) profile: Crl has no NextUpdate!");
                                continue;
                            }
                            if (crl.getNextUpdate() != null) {
                                info("NextUpdate: " + crl.getNextUpdate().toString());
                                if (crl.getNextUpdate().before(referenceTime)) {
                                    info("NextUpdate of Crl is before current date!");
                                    continue;
                                }
                            }
                            debug("#13");
                            // stage 1: get crlEntry
                            X509CRLEntry revokedEntry = crl.getRevokedCertificate(cert);
                            // Not listed: status 0 and this CRL is recorded, but the loop goes on,
                            // so a later CRL can still overwrite the status or CRL.
                            if (revokedEntry == null) {
                                // step #15
                                debug("No CrlEntry found -> certificate has not been revoked.");
                                status = 0;
                                statusInfo.setStatus(status);
                                statusInfo.setCrl(crl);
                                debug("SET CRL!!!");
                            } else {
                                debug("#15");
                                // a) check whether the certificate was revoked after the reference time
                                if (referenceTime.before(revokedEntry.getRevocationDate())) {
                                    info("Cert has been revoked after refTime -> Status = ok");
                                    status = 0;
                                    statusInfo.setStatus(status);
                                    statusInfo.setCrl(crl);
                                    debug("SET CRL!!!");
                                } else {
                                    // cert has been revoked before the reference time
                                    int reason = X509CRLParser.getCRLEntryReason(revokedEntry);
                                    debug("ReasonCode = " + reason);
                                    info("Cert has been revoked before refTime -> Status = revoked");
                                    // Set before the certificateHold check. If that check skips
                                    // the CRL and no later CRL sets status again, the value 1 is
                                    // what the final return reports.
                                    status = 1;

                                    // an entry with reason certificateHold in a base CRL is skipped -> try the next crl
                                    if (deltaCRLIndicator == null && reason == CRLReason.certificateHold) {
                                        continue;
                                    }
                                    // an entry with reason removeFromCRL in a delta CRL means the certificate is not revoked
                                    if (deltaCRLIndicator != null && reason == CRLReason.removeFromCRL) {
                                        status = 0;
                                    }

                                    // Any other revocation dated before the reference time ends
                                    // the search at once; the reason flag and base CRL checks are
                                    // bypassed.
                                    statusInfo.setStatus(status);
                                    statusInfo.setCrl(crl);
                                    statusInfoList.add(statusInfo);

                                    return statusInfoList;

                                }
                            }
                        } else {
                            debug("#11");
                        }

                    } else {
                        // The CRL was dropped by the nextUpdate filter; only diagnostic output
                        // happens here.
                        debug("refTime before NextUpdate:");
                        debug("refTime = " + referenceTime.toString());
                        if (crl.getNextUpdate() != null) {
                            debug("nextUpdate = " + crl.getNextUpdate().toString());
                        } else {
                            debug("nextUpdate not set");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures such as a bad URL, a missing provider or a cast error are logged, and the
            // status is then settled by the checks below.
            this.error(e.getMessage());
        }

        debug("ReasonFlags = " + reasonFlags);
        // Even after a good entry, status 2 is reported unless at least one signature-verified
        // base CRL was seen.
        if (baseCrlFound == false) {
            debug("Status of the certificate cannot be determined since there is no base CRL available.");
            statusInfo.setStatus(2);
            statusInfoList.add(statusInfo);
            return statusInfoList;
        }
        // The accumulated flags are compared with 0x80FE as an integer value. For instance, if no
        // CRL contributed any flag, reasonFlags stays 0, which is below the threshold, so status 2
        // is reported.
        if (reasonFlags < 0x80FE) {
            debug("Status of the certificate cannot be determined since there are no crls for all reason flags.");
            statusInfo.setStatus(2);
            statusInfoList.add(statusInfo);
            return statusInfoList;
        }
        // Reached only when a base CRL was seen and the flag threshold was met; the status may be
        // 2, 0 or 1 according to the CRLs examined.
        statusInfo.setStatus(status);
        statusInfoList.add(statusInfo);
        return statusInfoList;
    }

    /**
     * Must be called before retrieveRevocationInfo, and with an LDAPServiceProviderRevInfoRetr,
     * because both retrieval paths cast to that type.
     */
    public void setServiceProvider(ServiceProviderRevocationInfoRetrieval serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    /**
     * Returns the stored CRLStorage through its RevocationInfoStorage supertype, or null if none
     * was accepted.
     */
    public RevocationInfoStorage getStorage() {
        return storage;
    }

    /**
     * Only a CRLStorage is accepted; any other type is logged as an error and the previous storage
     * stays in place.
     */
    public void setStorage(RevocationInfoStorage storage) {
        if (storage instanceof CRLStorage) {
            this.storage = (CRLStorage) storage;
        } else {
            this.error("RevocationInfoStorage object must be an instance of fraunhofer.sit.certvalidation.core.storage.CRLStorage.");
        }
    }

    // crl via http
    private List<X509CRL> getCRLViaHttp(String crlUri) {
        // Fetches the CRL at crlUri with an HTTP GET and returns a list holding it. On any failure
        // or a non-200 response, the list returned is empty.
        logger.debug("[RevocationInfoRetrievalLDAP]: getCRLViaHttp: " + crlUri);

        List<X509CRL> result = new ArrayList<X509CRL>();

        try {

            URL url = new URL(crlUri);

            // Only host, port and path are taken from the URL, so a query string is not sent with
            // the request.
            String host = url.getHost();

            int port = url.getPort();
            // A URL without an explicit port gets port 80, whatever its scheme.
            if (port == -1) {
                port = 80;
            }

            String path = url.getPath();

            HttpClient httpclient = new HttpClient();

            // Up to 10 retries, including requests that were already sent, with a socket timeout
            // of 50000 ms (50 seconds).
            httpclient.getParams().setParameter(org.apache.commons.httpclient.params.HttpMethodParams.RETRY_HANDLER,
                    new DefaultHttpMethodRetryHandler(10, true));
            httpclient.getParams().setSoTimeout(50000);

            HostConfiguration config = new HostConfiguration();
            config.setHost(host, port);
            httpclient.setHostConfiguration(config);

            // The proxy comes from the service provider; with no provider, or a proxy without a
            // host, the request goes directly to the server.
            LDAPServiceProviderRevInfoRetr sp = (LDAPServiceProviderRevInfoRetr) this.serviceProvider;

            if (sp != null) {
                Proxy proxy = sp.getProxy();
                if ((proxy != null) && (proxy.getHost() != null)) {
                    config.setProxy(proxy.getHost(), proxy.getPort());

                    // Credentials are set only when both username and password are present. An
                    // NTLM domain switches to NTCredentials, which also carry the local host name.
                    if ((proxy.getUsername() != null) && (proxy.getPassword() != null)) {
                        Credentials credentials = null;
                        if (proxy.getNtlmDomain() == null) {
                            credentials = new UsernamePasswordCredentials(proxy.getUsername(), proxy.getPassword());
                        } else {
                            String host2 = InetAddress.getLocalHost().getHostName();
                            credentials = new NTCredentials(proxy.getUsername(), proxy.getPassword(), host2, proxy.getNtlmDomain());
                        }

                        // The auth scope is limited to the proxy's host and port, with any realm.
                        httpclient.getState().setProxyCredentials(new AuthScope(proxy.getHost(), proxy.getPort(), null), credentials);
                    }
                }

            }

            GetMethod httpget = new GetMethod();
            httpget.setPath(path);

            try {
            // Any status other than 200 leaves the result empty without raising an error.
            int statusCode = httpclient.executeMethod(httpget);
            if (statusCode == HttpStatus.SC_OK) {

                byte[] crlValue = httpget.getResponseBody();

                debug("HTTP response length: " + crlValue.length);

                try {
                    // The "BC" provider must be registered with the JCA, otherwise getInstance
                    // fails and the outer catch logs the error.
                    CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
                    X509CRL crl = (X509CRL) cf.generateCRL(new ByteArrayInputStream(crlValue));
                    result.add(crl);
                    debug("Received CRL via HTTP. Issuer: " + crl.getIssuerDN().getName());
                } catch (Exception e) {
                    // The fallback repeats the same parse with the same bytes. If it throws again,
                    // the exception reaches the outer catch and the empty list is returned.
                    CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
                    X509CRL crl = (X509CRL) cf.generateCRL(new ByteArrayInputStream(crlValue));
                    result.add(crl);
                    debug("Received CRL via HTTP. Issuer: " + crl.getIssuerDN().getName());
                }

            }

            } finally {
                // Runs whether or not the request or parsing failed, so the connection is always
                // given back to the client.
                httpget.releaseConnection();
            }

        } catch (Exception e) {
            this.error(e.getMessage());
        }

        return result;
    }

    /**
     * Appends every revocation container from a nested path validation to the caller's list,
     * keeping the order in which the set iterates.
     */
    private void addRevocationData(CertValidationResult result, List<RevocationInfoContainer> revocationData) {
        Set<RevocationInfoContainer> revoc = result.getRevocationInformation();
        for (RevocationInfoContainer info : revoc) {
            revocationData.add(info);
        }
    }

    /**
     * Logs at error level with the class prefix; this is how the method reports failures, instead
     * of throwing.
     */
    private void error(String message) {
        logger.error("[RevocationInfoRetrievalLDAP] " + message);
    }

    /**
     * Debug-level helper using the same prefix.
     */
    private void debug(String message) {
        logger.debug("[RevocationInfoRetrievalLDAP] " + message);
    }

    /**
     * Info-level helper using the same prefix.
     */
    private void info(String message) {
        logger.info("[RevocationInfoRetrievalLDAP] " + message);
    }

}
