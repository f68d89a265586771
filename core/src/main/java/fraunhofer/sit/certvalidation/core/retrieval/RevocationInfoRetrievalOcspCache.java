/*
 * Answers revocation queries for a certificate from a process-wide cache of OCSP responses, and
 * also serves as the store that fills that cache. addOcspResponse files each response under a key
 * built from the certificate's serial number and canonical issuer name. retrieveRevocationInfo
 * rebuilds that key and applies the validation policy's OCSP permissions. It then checks the
 * entry's age against cachingTime and its validity window against poca, and reads the single
 * response that matches the certificate and an issuer in the chain. setServiceProvider should run
 * first, because it sets the caching time that the age check uses.
 */
package fraunhofer.sit.certvalidation.core.retrieval;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import fraunhofer.sit.certvalidation.config.Configuration;
import fraunhofer.sit.certvalidation.config.OCSPCacheProvider;
import fraunhofer.sit.certvalidation.config.ServiceProviderRevocationInfoRetrieval;
import fraunhofer.sit.certvalidation.core.RevocationInfoContainer;
import fraunhofer.sit.certvalidation.core.X509CertificateParser;
import fraunhofer.sit.certvalidation.core.storage.OcspResponseStorage;
import fraunhofer.sit.certvalidation.core.storage.RevocationInfoStorage;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * This class implements the retrieval of revocation information via OCSP from a
 * cache.
 */
public class RevocationInfoRetrievalOcspCache extends Object implements RevocationInfoRetrieval, OcspResponseStorage {
    // General object initialization
    // ----------------------------------------------------------------------------------------------------------------
    /**
     * The used logger.
     */
    private Logger logger = LogManager.getLogger("certvalidation");

    /**
     * Static, so every instance reads and writes the same cache; a response added through one
     * instance is visible to lookups through any other.
     */
    private static GeneralCacheAdministrator cacheAdmin = new GeneralCacheAdministrator();
    private ServiceProviderRevocationInfoRetrieval serviceProvider;
    /**
     * Maximum age in milliseconds of a cache entry, measured from its storage time to poca; it
     * stays 0 until setServiceProvider assigns it, so only entries whose lastUpdate is not before
     * poca pass the age check.
     */
    private long cachingTime;

    /**
     * 1000 * 60 * 60 = 3,600,000 ms.
     */
    private static final long DEFAULT_CACHING_TIME = 1000 * 60 * 60; // 1 Hour

    @Override
    public ServiceProviderRevocationInfoRetrieval getServiceProvider() {
        return this.serviceProvider;
    }

    @Override
    public RevocationInfoStorage getStorage() {
        return null;
    }

    @Override
    public List<RevocationInfoContainer> retrieveRevocationInfo(X509Certificate cert, Date poca,
            List<X509Certificate> certChain, ValidationPolicy policy, Configuration config) {
        logger.debug("[RevocationInfoRetrievalOcspCache] Start OCSP cache retrieving...");
        // Every path returns a list holding exactly this one container: status 0 with a GOOD or
        // not-yet-revoked answer, 1 when revoked before poca, 2 when the cache gives no usable
        // answer, and 3 for missing input or an unexpected exception.
        RevocationInfoContainer ric = new RevocationInfoContainer();
        ric.setCert(cert);
        // Default value
        List<RevocationInfoContainer> result = new ArrayList<RevocationInfoContainer>();

        // If no certificate is given (also if it was not possible to determined one), abort check and return error
        if (cert == null || certChain == null || certChain.size() <= 1) {
            // A chain with one or no element cannot supply an issuer for matching the response's
            // CertificateID, so the call fails with status 3 before any cache access.
            logger.error("[RevocationInfoRetrievalOcspCache] No certificate given.");
            ric.setStatus(3);
            result.add(ric);
            return result;
        }

        logger.info("********** Checking OCSP responses in cache for certificate");
        logger.debug("Subject: " + cert.getSubjectDN().getName());

        try {
            // Get certificate type (CA, end entity certificate, root certificate)
            X509CertificateParser parser = new X509CertificateParser(cert);
            // The type decides which policy flag applies below; for any type other than the three
            // tested constants, no permission check is made.
            int certtype = parser.getCertificateType(policy.getProfile());

            // Check whether we may do an OCSP for certtype
            RevocRequirements rr = policy.getRevocationReq();
            // Without revocation requirements in the policy, both permission checks are skipped
            // and the cache is consulted.
            if (rr != null) {
                // Check whether policy allows OCSP checks for end entity certificates
                if (certtype == X509CertificateParser.CERT_TYPE_END_ENTITY_PKC && !rr.isEECheckAllowed(RevocRequirements.OCSP_CHECK)) {
                    logger.debug("[RevocationInfoRetrievalOcspCache]: According validation policy, OCSP checks for end entity certificates not allowed.");
                    ric.setStatus(2);
                    result.add(ric);
                    return result;
                }

                // Check whether policy allows OCSP checks for CA and root certificates
                if ((certtype == X509CertificateParser.CERT_TYPE_CA || certtype == X509CertificateParser.CERT_TYPE_ROOT_CA)
                        && !rr.isCACheckAllowed(RevocRequirements.OCSP_CHECK)) {
                    logger.debug("[RevocationInfoRetrievalOcspCache]: According validation policy, OCSP checks for CA and root certificates not allowed.");
                    ric.setStatus(2);
                    result.add(ric);
                    return result;
                }
            }

            // Check whether response for requested certificate is in cache
            String key = this.generateKey(cert);
            Object entry = null;

            try {
                // A refresh period of -1 leaves staleness to the cachingTime comparison further
                // down rather than to the cache itself.
                entry = cacheAdmin.getFromCache(key, -1);
            } catch (NeedsRefreshException rex) {
                // Cache is expired (therefore NeedsRefreshException is thrown)
                // Release access to not deadlock or livelock
                cacheAdmin.cancelUpdate(key);
                // Remove invalid cache entry
                cacheAdmin.removeEntry(key);
                logger.debug("[RevocationInfoRetrievalOcspCache]: No cache entry for given certificate found.");
                ric.setStatus(2);
                result.add(ric);
                return result;
            } catch (Exception ex) {
                // Any other failure during lookup is treated like a missing entry and yields
                // status 2, not an error.
                logger.debug("[RevocationInfoRetrievalOcspCache]: No cache entry for given certificate found.");
                ric.setStatus(2);
                result.add(ric);
                return result;
            }

            // If the cache entry is null, there is no cache entry and the validation needs to be aborted
            if (entry == null) {
                logger.debug("[RevocationInfoRetrievalOcspCache]: No cache entry for given certificate found.");
                ric.setStatus(2);
                result.add(ric);
                return result;
            }

            // Entries are put only by addOcspResponse; anything else under the key would throw
            // ClassCastException, which the outer catch turns into status 3.
            OCSPCacheEntry cacheEntry = (OCSPCacheEntry) entry;

            // Check whether cache entry is out of date
            Date now = poca;

            // Example: cachingTime 3,600,000, stored at 10:00, poca 11:30 gives 5,400,000, which
            // is too old, so the entry is evicted. A poca earlier than the storage time gives a
            // negative difference and always passes.
            if (now.getTime() - cacheEntry.getLastUpdate().getTime() > this.cachingTime) {
                logger.debug("[RevocationInfoRetrievalOcspCache]: Cache entry for given certificate is out-of-date.");
                cacheAdmin.removeEntry(key);
                ric.setStatus(2);
                result.add(ric);
                return result;
            }

            OCSPResp ocspResp = cacheEntry.getOcspResponse();

            // Now check the status entry for the given certificate.
            // 1. Get the response part
            BasicOCSPResp basResp = (BasicOCSPResp) ocspResp.getResponseObject();
            SingleResp sresp = null; // The final response for the given certificate
            SingleResp[] arrSResp = basResp.getResponses();

            // Step #5: Search status info for serial number of certificate
            for (int i = 0; i < arrSResp.length; i++) {
                // The loop does not break, so if several single responses match, the last one is
                // used.
                if (matchesCertificate(arrSResp[i].getCertID(), cert, certChain)) {
                    // We found the response status entry for the given certificate SN
                    sresp = arrSResp[i];
                }
            }

            // If the single response does not contain revocation information for the
            // given certificate, we remove the invalid cache entry and abort the validation
            if (sresp == null) {
                logger.debug("[RevocationInfoRetrievalOcspCache]: OCSP response in cache "
                        + "doesn't contain any revocation information for the given certificate.");
                // Evicting the entry makes later lookups for this key miss at once instead of
                // rescanning a response that cannot answer.
                cacheAdmin.removeEntry(key);
                ric.setStatus(2);
                result.add(ric);
                return result;
            }

            logger.debug("[RevocationInfoRetrievalOcspCache] Step #7");
            // Step #7: Check information
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH");

            // Formatting and reparsing with "yyyy-MM-dd HH" truncates both times to the hour.
            // Example: thisUpdate 14:50 and now 14:10 both become 14:00, so the response is not
            // rejected as future-dated.
            if (f.parse(f.format(sresp.getThisUpdate())).after(f.parse(f.format(now)))) {
                logger.debug("[RevocationInfoRetrievalOcspCache] Step #7: Error: thisUpdate after now.");
                ric.setStatus(2);
                result.add(ric);
                return result;
            } else if (sresp.getNextUpdate() != null) {
                // nextUpdate is optional in OCSP; when absent, only the thisUpdate bound applies.
                if (f.parse(f.format(sresp.getNextUpdate())).before(f.parse(f.format(now)))) {
                    logger.debug("[RevocationInfoRetrievalOcspCache] Step #7: Error: nextUpdate before now.");

                    ric.setStatus(2);
                    result.add(ric);
                    return result;
                }
            }

            // Step #8: Look at the status of the response
            if (sresp.getCertStatus() == null) {
                // This means success
                logger.info("[RevocationInfoRetrievalOcspCache] #8 Response status: GOOD");
                // Bouncy Castle represents the GOOD certificate status as null.
                ric.setStatus(0);
                ric.setOcspResponse((BasicOCSPResp) ocspResp.getResponseObject());
                result.add(ric);
                return result;
            } else if (sresp.getCertStatus() instanceof RevokedStatus) {
                // This means that certificate has been revoked
                logger.error("[RevocationInfoRetrievalOcspCache] #8 Response status: REVOKED");

                // Example: revoked on the 10th with poca the 12th gives status 1; with poca the
                // 5th, the certificate was still valid at poca and gets status 0.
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
        } catch (Exception ex) {
            // Parse, cast and decoding errors all end here as status 3, logged only to standard
            // output.
            ex.printStackTrace(System.out);
            ric.setStatus(3);
            result.add(ric);
            return result;
        }

        // Reached when the matching single response carries a status that is neither GOOD nor
        // revoked, such as Bouncy Castle's UnknownStatus.
        ric.setStatus(2);
        result.add(ric);
        return result;
    }

    @Override
    public void setServiceProvider(ServiceProviderRevocationInfoRetrieval prov) {
        this.serviceProvider = prov;

        // Get caching time from OCSPCacheProvider object
        if (this.serviceProvider instanceof OCSPCacheProvider) {
            // The caching time comes from the provider only when it is an OCSPCacheProvider; any
            // other provider falls back to one hour after logging an error.
            this.cachingTime = ((OCSPCacheProvider) this.serviceProvider).getCachingTime();
        } else {
            logger.error("[RevocationInfoRetrievalOcspCache] Error configuring RevocationInfoRetrievalOcspCache: "
                    + "ServiceProvider must be an instance of OCSPCacheProvider.");
            this.cachingTime = DEFAULT_CACHING_TIME;
        }

    }

    @Override
    public void setStorage(RevocationInfoStorage storage) {

    }

    private static boolean matchesCertificate(CertificateID certId, X509Certificate cert,
            List<X509Certificate> certChain) throws Exception {
        // The serial number is compared first because it is cheap; the issuer check then needs a
        // chain element whose subject equals the certificate's issuer name and whose name and key
        // hashes match the CertificateID.
        if (!certId.getSerialNumber().equals(cert.getSerialNumber())) {
            return false;
        }
        // Builds the digest provider that matchesIssuer uses to recompute the issuer name and key
        // hashes in the CertificateID's algorithm.
        DigestCalculatorProvider dcp = new JcaDigestCalculatorProviderBuilder().build();
        for (X509Certificate issuer : certChain) {
            if (issuer != null && issuer.getSubjectX500Principal().equals(cert.getIssuerX500Principal())
                    && certId.matchesIssuer(new JcaX509CertificateHolder(issuer), dcp)) {
                return true;
            }
        }
        return false;
    }

    private String generateKey(X509Certificate cert) {
        // Create OCSP cache entry key
        BigInteger bi = cert.getSerialNumber();
        String issdn = Util.canonicalizeDName(cert.getIssuerDN().getName(), false);
        // The decimal serial directly followed by the canonical issuer DN, for example serial 255
        // gives a key starting with "255". The same certificate always maps to the same key, so
        // add and lookup meet.
        String key = bi.toString() + issdn;
        return key;

    }

    @Override
    public void addOcspResponse(OCSPResp ocspResp, X509Certificate cert, Date thisUpdate, Date nextUpdate,
            String status, String statusMessage, Integer validationResult, ValidationPolicy policy) {

        try {
            String key = this.generateKey(cert);
            OCSPCacheEntry entry = new OCSPCacheEntry();
            // Storage time is wall-clock time, while the age check compares it with poca, so
            // validating at a past poca treats fresh entries as not yet old.
            entry.setLastUpdate(new Date());
            entry.setOcspResponse(ocspResp);

            // Storing under an existing key replaces the previous response for that certificate;
            // any exception is logged and the response is not cached.
            cacheAdmin.putInCache(key, entry);
        } catch (Exception ex) {
            logger.error("[RevocationInfoRetrievalOcspCache]", ex);
        }

    }

    /**
     * Pairs a cached OCSP response with the moment it was stored, which the age check in
     * retrieveRevocationInfo reads.
     */
    private class OCSPCacheEntry implements Serializable {

        private static final long serialVersionUID = 7683144750523039354L;
        private Date lastUpdate;
        private OCSPResp ocspResponse;

        public Date getLastUpdate() {
            return this.lastUpdate;
        }

        public void setLastUpdate(Date lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        public OCSPResp getOcspResponse() {
            return this.ocspResponse;
        }

        public void setOcspResponse(OCSPResp ocspResponse) {
            this.ocspResponse = ocspResponse;
        }

    }
}
