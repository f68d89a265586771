package fraunhofer.sit.certvalidation.core;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import fraunhofer.sit.certvalidation.config.Configuration;
import fraunhofer.sit.certvalidation.core.retrieval.CertificateRetrieval;
import fraunhofer.sit.certvalidation.core.storage.CertificateStorage;
import fraunhofer.sit.certvalidation.policy.EndEntityRequirements;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.ByteArrayComparator;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * This is the class, which has to be used by an application to validate
 * certificates. The class internally uses thread-safe caches
 * from <a href="http://oscache.opensymphony.com/">OSCACHE</a>.
 *
 */
@SuppressWarnings("unchecked")
public class CertPathBuilder {

	private Logger logger = LogManager.getLogger("certvalidation");
	private Configuration config;
	private ArrayList<X509Certificate> blackList = new ArrayList<X509Certificate>();
	private CertValidationResult certValResult = new CertValidationResult();

	private static GeneralCacheAdministrator cacheAdmin =
		new GeneralCacheAdministrator();
	private static final long DEFAULT_MAX_CACHING_TIME = 3 * 60 * 1000;
	private static final int DEFAULT_CACHE_SIZE = 1000;
	
	private long maxCachingTime;
	private int maxCacheSize;
 
	public CertPathBuilder(Configuration config){
		setConfiguration(config);	
		cacheAdmin.setCacheCapacity(DEFAULT_CACHE_SIZE);
		this.maxCachingTime = DEFAULT_MAX_CACHING_TIME;
		maxCacheSize = DEFAULT_CACHE_SIZE;
	}

    public void setConfiguration(Configuration config) {
            this.config = config;
            
            cacheAdmin.setCacheCapacity(DEFAULT_CACHE_SIZE);
            
            this.maxCachingTime = DEFAULT_MAX_CACHING_TIME;
            maxCacheSize = DEFAULT_CACHE_SIZE;
    }

	/**
	 * Method to set the size of the certificate cache.
	 * @param maxSize size of cache
	 */
	public void setCacheSize(int maxSize) {
		cacheAdmin.setCacheCapacity(maxSize);
		maxCacheSize = maxSize;
	}
	/**
	 * Method to set the maximum time for caching a particular validation result.
	 * @param maxTime is the time (in milliseconds) a validation result remains valid
	 */
	public void setCachingTime(long maxTime) {
		maxCachingTime = maxTime;
	}
	
	/**
	 * Method to clear the cache with validation results.
	 */
	public void clearCache() {
		cacheAdmin.destroy();
		cacheAdmin = new GeneralCacheAdministrator();
		
		cacheAdmin.setCacheCapacity(maxCacheSize);
	}
	
	/**
	 * Validate the last certificate of 'path' offline with respect to the validation policy 'policy'.
	 * This means that various certificates and revocation information is contained in 'path'
	 * and 'certValResult'.
	 * @param path is a list of certificates, which are used to build the certificate path;
	 * the last element is the certificate that has to be validated
	 * @param valTime is the reference point in time
	 * @param policy is the coded policy which is used for validation
	 * @param certValResult contains the revocation information (i.e. certificates and OCSP responses and CRLs), 
	 * 		  which were gathered beforehand
	 * @return true if the certificate could be validated successfully, otherwise false
	 * @throws IllegalArgumentException if the given path is not initialized or empty, or if no policy is given
	 */
	public boolean validateCertificateOffline(List<X509Certificate> path,
			Date valTime, ValidationPolicy policy, CertValidationResult certValResult)
																throws IllegalArgumentException{
		
		return validateCertificateOffline(path, valTime, policy, null, certValResult);
	}

	/**
	 * Validate the last certificate of 'path' offline with respect to the validation policy 'policy'.
	 * This means that various certificates and revocation information is contained in 'path'
	 * and 'certValResult'.
	 * @param path is a list of certificates, which are used to build the certificate path;
	 * the last element is the certificate that has to be validated
	 * @param valTime is the reference point in time
	 * @param policy is the coded policy which is used for validation
	 * @param typeOfEECert is the (sub-)type of end-entity certificate. Allowed values are:
	 *  "ANY_END_ENTITY", "CRL_ISSUER" and "OCSP_ISSUER"
	 * @param certValResult contains the revocation information (i.e. certificates and OCSP responses and CRLs), 
	 * 		  which were gathered beforehand
	 * @return true if the certificate could be validated successfully, otherwise false
	 * @throws IllegalArgumentException if the given path is not initialized or empty, or if no policy is given
	 */
	public boolean validateCertificateOffline(List<X509Certificate> path,
			Date valTime, ValidationPolicy policy, String typeOfEECert,
			CertValidationResult certValResult)
											throws IllegalArgumentException{

		if(path == null || path.size() == 0) {
			String strMsg = "[CertPathBuilder]: Error: Given path is not inititalized or empty.";
			logger.error(strMsg); 
			throw new IllegalArgumentException("Given path is not inititalized or empty.");
		}
		if(policy == null) {
			String strMsg = "[CertPathBuilder]: Error: No validation policy given.";
			logger.error(strMsg);
			throw new IllegalArgumentException("No validation policy given.");
		}
		initJavaSecurityProvider();
		blackList = new ArrayList<X509Certificate>();
		
		if(typeOfEECert == null 
				|| typeOfEECert.equals("ANY_END_ENTITY") == false
				&& typeOfEECert.equals("CRL_ISSUER") == false
				&& typeOfEECert.equals("OCSP_ISSUER") == false)
			typeOfEECert = "ANY_END_ENTITY";

		boolean status = false;
		try{
			path = toBouncyCastle(path);
			X509Certificate tbvCert =
										path.get(path.size()-1);
			X509CertificateParser ce = new X509CertificateParser(tbvCert);
			
			// (RFC 3280) 6.1.3 a) 3)
			if(policy.getProfile().equals("ISIS-MTT") 
					|| policy.getProfile().equals("ISIS-MTT-SIGG")) {
				if(ce.isExtensionPresent(Extension.keyUsage.getId()) == false ||
						ce.checkCriticalityOfExtension(Extension.keyUsage.getId()) == false) {
					String strMsg = "[CertPathBuilder]: Error: ISIS-MTT (SigG) profile: KeyUsage " +
																"extension not present or present "+
																"but not marked critical.";
					logger.error(strMsg);
					status = false;
					return status;
				}
			}
			
			// (RFC 3280) 6.1.3 a) 1)
			if(checkKeyUsage(tbvCert, policy, typeOfEECert) == false) {
				String strMsg = "[CertPathBuilder]: Error: Certificate " +
													"has not the required "+
																"key usage.";
				logger.error(strMsg);
				status = false;
				return status;
			}
			
			List<X509Certificate> validPath = new ArrayList<X509Certificate>();
			status = buildAndValidateCertPath(tbvCert, path, valTime, policy, 
												new ArrayList<X509Certificate>(), 
												validPath,
												typeOfEECert,
												certValResult);
		}
		catch(Exception e){
			String strMsg = "[CertPathBuilder]: Error validating certificate.";
			logger.error(strMsg, e);
			status = false;
		}
		return status;
	}

	public CertValidationResult validateCertificate(List<X509Certificate> path,
			Date valTime, ValidationPolicy policy) 
					throws IllegalArgumentException{
		return validateCertificate(path, valTime, policy, null, true); 
	}
	
	public CertValidationResult validateCertificate(List<X509Certificate> path,
			Date valTime, ValidationPolicy policy, boolean useCache) 
				throws IllegalArgumentException{
		return validateCertificate(path, valTime, policy, null, useCache);
	}
	public CertValidationResult validateCertificate(List<X509Certificate> path,
			Date valTime, ValidationPolicy policy, String typeOfEECert) 
				throws IllegalArgumentException{
		return validateCertificate(path, valTime, policy, typeOfEECert, true);
	}
	/**
	 * Validate the last certificate of 'path' with respect to the validation policy 'policy'.
	 * The configuration is given by the storage, certificate retrieval and status check methods 
	 * defined in the constructor.
	 * @param path is a list of certificates; the last element is the certificate that has to be validated
	 * @param valTime is the reference point in time
	 * @param policy is the coded policy which is used for validation
	 * @param typeOfEECert is the (sub-)type of end-entity certificate. Allowed values are:
	 *  "ANY_END_ENTITY", "CRL_ISSUER" and "OCSP_ISSUER"
	 * @param useCache whether a cached validation result may be returned
	 * @return the validation result
	 * @throws IllegalArgumentException if the given path is not initialized or empty, or if no policy is given
	 */
	public CertValidationResult validateCertificate(List<X509Certificate> path,
			Date valTime, ValidationPolicy policy, String typeOfEECert, boolean useCache) 
					throws IllegalArgumentException{
		initJavaSecurityProvider();
		blackList = new ArrayList<X509Certificate>();
		certValResult = new CertValidationResult();

		if(path == null || path.size() == 0) {
			String strMsg = "[CertPathBuilder]: Error: Given path is not inititalized or empty.";
			logger.error(strMsg); 
			throw new IllegalArgumentException("Given path is not inititalized or empty.");
		}
		
		if(policy == null) {
			String strMsg = "[CertPathBuilder]: Error: No validation policy given.";
			logger.error(strMsg);
			throw new IllegalArgumentException("No validation policy given.");
		}
		
		if(typeOfEECert == null 
				|| typeOfEECert.equals("ANY_END_ENTITY") == false
				&& typeOfEECert.equals("CRL_ISSUER") == false
				&& typeOfEECert.equals("OCSP_ISSUER") == false)
			typeOfEECert = "ANY_END_ENTITY";
		
		try{
			path = toBouncyCastle(path);
			X509Certificate tbvCert =
										path.get(path.size()-1);
			X509CertificateParser ce = new X509CertificateParser(tbvCert);
			
			if(useCache) {
				String keyCert = generateKey(tbvCert);
				try {
					// -1: entries never need a refresh here; their age is checked below
					Object obj = cacheAdmin.getFromCache(keyCert, -1);
					if(obj instanceof CacheEntry) {
						CacheEntry entry = (CacheEntry) obj;
						// check caching timeout
						if((new Date().getTime() - entry.getCachingTime().getTime()) <= maxCachingTime) {
							// got it
							logger.info("[CertPathBuilder]: Return cached validation result!");
							certValResult = entry.getValidationResult();
							certValResult.setIsCachedResult(true);
							return certValResult.clone();
						}
						else {
							logger.info("[CertPathBuilder]: Cached validation result for certificate has been " +
											"expired. Certificate has to be validated again.");
							// otherwise invalidate old validation result
							cacheAdmin.removeEntry(keyCert);
						}
					}
					else {
						// otherwise invalidate old validation result
						cacheAdmin.removeEntry(keyCert);
					}	
				} catch(NeedsRefreshException e) {
					cacheAdmin.cancelUpdate(keyCert);
					cacheAdmin.removeEntry(keyCert);
					logger.info("[CertPathBuilder]: Validation result for certificate is not " +
									"in cache. Certificate has to be validated: " + e.getMessage());
				}
				catch(Exception e) {
					logger.info("[CertPathBuilder]: Validation result for certificate is not " +
						"in cache. Certificate has to be validated.");
				}
			}
			
			// (RFC 3280) 6.1.3 a) 2)
			// whether caching is used or not, 'tbv-certificate' should not be expired
			if(tbvCert.getNotAfter().before(valTime)) {
				String strDesc = "Error: Certificate has expired with respect " +
					"to the date '" + valTime + "'";
				strDesc += "; see RFC 3280 6.1.3 a) 2) ";
				String strMsg = "[CertPathBuilder] " + strDesc;
				logger.error(strMsg);
				certValResult.setValidationResult(CertValidationResult.INVALID);
				certValResult.setDescription(strDesc);
				
				cacheResult(tbvCert, certValResult);
				
				certValResult.setIsCachedResult(false);
				return certValResult;
			}
			
			// (RFC 3280) 6.1.3 a) 3)
			if(policy.getProfile().equals("ISIS-MTT") 
					|| policy.getProfile().equals("ISIS-MTT-SIGG")) {
				if(ce.isExtensionPresent(Extension.keyUsage.getId()) == false ||
						ce.checkCriticalityOfExtension(Extension.keyUsage.getId()) == false) {
					String strDesc = "Error: ISIS-MTT (SigG) profile: KeyUsage " +
																"extension not present or present "+
																"but not marked critical.";
					String strMsg = "[CertPathBuilder]: " + strDesc;
					logger.error(strMsg);
					certValResult.setValidationResult(CertValidationResult.INVALID);
					certValResult.setDescription(strDesc);
					
					cacheResult(tbvCert, certValResult);
					certValResult.setIsCachedResult(false);
					return certValResult;
				}
			}
			
			// (RFC 3280) 6.1.3 a) 1)
			if(checkKeyUsage(tbvCert, policy, typeOfEECert) == false) {
				String strDesc = "Error: Certificate " +
										"has not the required "+
										"key usage.";
				String strMsg = "[CertPathBuilder]: " + strDesc;
				logger.error(strMsg);
				certValResult.setValidationResult(CertValidationResult.INVALID);
				certValResult.setDescription(strDesc);
				
				cacheResult(tbvCert, certValResult);
				certValResult.setIsCachedResult(false);
				return certValResult;
			}
			
			List<X509Certificate> validPath = new ArrayList<X509Certificate>();
			if(!buildAndValidateCertPath(tbvCert, path, valTime, policy, 
												new ArrayList<X509Certificate>(), 
												validPath,
												typeOfEECert,
												null)) {
				// no valid certificate path (?)
				if(certValResult.getValidationResult() == null) {
					System.out.println("Error: No valid certificate path.");
					// no result was set while building: no certificate path could be built
					certValResult.setValidationResult(CertValidationResult.NO_CERTIFICATE_PATH);
					certValResult.setDescription("Error: No valid certificate path.");
				}
				
				cacheResult(tbvCert, certValResult);
				certValResult.setIsCachedResult(false);
				return certValResult;
			}
			
			// all done here
			// we can have the certificate path now:
			// the certificate path is in 'validPath'
			CertificateStorage store = config.getStorage();
			if(store != null) {
				store.storeCertPath(validPath, policy);	
			}
			certValResult.setValidationResult(CertValidationResult.GOOD);
			certValResult.setTrustedPath(validPath);
			// TODO: retrieve (newest) revocation information for certificates in trusted path via
			// 		 Configuration.getStatusCheckers()
			// !!! as for now, (even) no revocation information is included !!!
			RevocationInfoContainer revInfoContainer = new RevocationInfoContainer();
			revInfoContainer.setCert(validPath.get(0));
			logger.debug("[CertPathBuilder]: Adding certificate '" + validPath.get(0).getSubjectDN() + 
					"' to CertValidationResult");
			Set<RevocationInfoContainer> revInfo = certValResult.getRevocationInformation();
			revInfo.add(revInfoContainer);
			certValResult.setRevocationInformation(revInfo);
			
			cacheResult(tbvCert, certValResult);
			certValResult.setIsCachedResult(false);
		}
		catch(Exception e){
			String strMsg = "[CertPathBuilder]: Error validating certificate.";
			logger.error(strMsg, e);
			certValResult.setDescription("Error validating certificate: " + e.getMessage());
			certValResult.setValidationResult(CertValidationResult.INVALID);
			certValResult.setIsCachedResult(false);
		}
		
		return certValResult;
	}

	
	private boolean buildAndValidateCertPath(
										X509Certificate tbvCert,
										List<X509Certificate> lstCertificates,
										Date valTime,
										ValidationPolicy policy,
										List<X509Certificate> lstTbvPath,
										List<X509Certificate> validPath,
										String typeOfEECert,
										CertValidationResult certValResultGiven){
		boolean status = false;
		try{
			// should status information be checked?
			boolean checkStatus = true;
			if(typeOfEECert.equals("OCSP_ISSUER")) {
				checkStatus = false;
			}
			
			// Step #1: check backtracking
			if(containsCert(blackList, tbvCert) == true) {
				logger.info("[CertPathBuilder]: BLACKLIST contains tbvCert -> backtracking!");
				status = false;
				return status;
			}
			// otherwise add tbvCert to current path
			List<X509Certificate> path = new ArrayList<X509Certificate>();
			for(int i=0; i < lstTbvPath.size(); i++){
				path.add(lstTbvPath.get(i));
			}

			// Step #2: check loops
			X509CertificateParser ce = new X509CertificateParser(tbvCert);
			logger.debug("[CertPathBuilder]: Step #2");
			if(containsCert(path, tbvCert) == true){
				logger.debug("[CertPathBuilder]: lstTbvPath contains tbvCert -> backtracking!");
				status = false;
				return status;
			}
			// check whether tbvCert is trustAnchor; two certificates are equal
			// if both, issuerDN and serialNumber, are equal
			TrustPoint trustAnchor = isTrustAnchor(tbvCert, policy);
			if(trustAnchor == null) {
				// other check whether ce is self-signed (in order to detect self-signed
				// intermediate certificates that are not a trust anchor)
				try {
					tbvCert.verify(tbvCert.getPublicKey());
					logger.debug("[CertPathBuilder]: tbvCert is selfsigned, but no trust anchor " +
							"-> backtracking!");
					status = false;
					return status;
				} catch(Exception e) {}
			}
			
			// Step #3: add tbvCert for loop checking
			logger.debug("[CertPathBuilder]: Step #3");
			path.add(0, tbvCert);
			
			// Step #5: validate tbvCert with respect to ValidationPolicy and if tbvCert is trustAnchor
			logger.debug("[CertPathBuilder]: Step #5");
			if(trustAnchor != null){
				printCertPath(path);
				// certificate path from first element to last element
				// trust anchor is in 'trustAnchor'
				PathValidator pValidator = new PathValidator(config);
				logger.info("[CertPathBuilder]: *************** VALIDATE CERT PATH ...");
				logger.debug("[CertPathBuilder]: Should status information be checked ? " + checkStatus);
				certValResult = pValidator.validateCertPath(
						path,
						valTime,
						policy.clone(),
						trustAnchor, 
						checkStatus,
						certValResult,
						certValResultGiven);
				
				if(certValResult.getValidationResult() != null &&
						certValResult.getValidationResult() != CertValidationResult.GOOD) {
					logger.info("[CertPathBuilder]: PathValidator returned false");
					logger.info("[CertPathBuilder]: *************** END VALIDATE CERT PATH ...");
					status = false;
					return status;
				}
				else {
					// the last element of "path" is the last certificate in the chain which is checked
					// for the key-usage extension
					for(int i=0; i<path.size(); i++) {
						validPath.add(path.get(i));
					}
					status = true;
					logger.info("[CertPathBuilder]: *************** END VALIDATE CERT PATH: SUCCESSFULL");
					return status;
				}
			}
			
			byte[] akiOfTBV = null;
			// Step #6 nothing to do here
			// Step #7: get issuer certificate locally and call 
			// buildAndValidateCertPath recursively
			logger.debug("[CertPathBuilder]: Step #7");
			// AuthorityKeyIdentifier present?
			if(ce.isAuthorityKeyIdentifierPresent() == true){
				akiOfTBV =  ce.getKeyIdentifierFromAuthorityKeyId();
				if(akiOfTBV == null &&
						(policy.getProfile().equals("ISIS-MTT") == true
						|| policy.getProfile().equals("ISIS-MTT-SIGG"))) {
					logger.error("[CertPathBuilder]: ISIS-MTT (SigG) profile: KeyIdentifier field in " +
							"AuthorityKeyIdentifier extension not present!");
					status = false;
					return status;
				}
			}
			else if(policy.getProfile().equals("ISIS-MTT") == true
					|| policy.getProfile().equals("ISIS-MTT-SIGG")){
				logger.error("[CertPathBuilder]: ISIS-MTT (SigG) profile: AuthorityKeyIdentifier" +
						" extension not present!");
				status = false;
				return status;
			}
			// Step #8: Find Issuer Cert locally
			logger.debug("[CertPathBuilder]: Step #8");
			List<X509Certificate> lstIssuerCerts = new ArrayList<X509Certificate>();
			if(akiOfTBV != null){
				lstIssuerCerts = findCertsWithSubjectKeyId(akiOfTBV, policy);
			
				logger.debug("lstIssuerCerts: " + lstIssuerCerts.size());
				for(int i=0; i < lstIssuerCerts.size(); i++){
					status = buildAndValidateCertPath(
							lstIssuerCerts.get(i),
							lstCertificates,
							valTime,
							policy,
							path,
							validPath,
							typeOfEECert,
							certValResultGiven);
					if(status == true){
						return status;
					}
				}
			}
			if((akiOfTBV == null || lstIssuerCerts.size() == 0) &&
					(policy.getProfile().equals("PKIX") ||
							policy.getProfile().equals("SIGG"))) {
				lstIssuerCerts = findCertsWithSubjectKeyId_PKIX(
						Util.canonicalizeDName(tbvCert.getIssuerDN().getName(), false),
						policy);
				
				logger.debug("lstIssuerCerts (2): " + lstIssuerCerts.size());
				for(int i=0; i < lstIssuerCerts.size(); i++){
					status = buildAndValidateCertPath(
							lstIssuerCerts.get(i),
							lstCertificates,
							valTime,
							policy,
							path,
							validPath,
							typeOfEECert,
							certValResultGiven);
					if(status == true){
						return status;
					}
				}
			}
			
			// Step #9: Find Issuer Cert among the given certificates
			logger.debug("[CertPathBuilder]: Step #9");
			if(akiOfTBV != null) {
				lstIssuerCerts = findCertsWithSubjectKeyId(akiOfTBV, lstCertificates, policy);
				// 		 findCertsWithSubjectKeyId has to be extended to match 
				// 		 KeyID's generated according to method (2) from RFC 3280 (4.2.1.2)
				for(int i=0; i<lstIssuerCerts.size(); i++) {
					status = buildAndValidateCertPath(lstIssuerCerts.get(i),
														lstCertificates,
														valTime,
														policy, 
														path,
														validPath, 
														typeOfEECert,
														certValResultGiven);
					if(status) {
						return status;
					}
				}
			}
			if((akiOfTBV == null || lstIssuerCerts.size() == 0) &&
					(policy.getProfile().equals("PKIX") ||
							policy.getProfile().equals("SIGG"))) {
				lstIssuerCerts = findCertsWithSubjectKeyId_PKIX(
						Util.canonicalizeDName(tbvCert.getIssuerDN().getName(), false),
						lstCertificates);
				
				for(int i=0; i < lstIssuerCerts.size(); i++){
					status = buildAndValidateCertPath(
							lstIssuerCerts.get(i),
							lstCertificates,
							valTime,
							policy,
							path,
							validPath,
							typeOfEECert,
							certValResultGiven);
					if(status == true){
						return status;
					}
				}
			}
			if(certValResultGiven == null) {
				// Steps #10 and #11: get CA-certificates remotely by one or several 
				//					  CertificateRetrieval objects; see RFC 3280 4.2.1.1
				//					  and RFC 3280 4.2.1.2
				logger.debug("[CertPathBuilder]: Step #10 and #11");
				List<CertificateRetrieval> retrievers = config.getCertificateRetrievals();
				if(retrievers != null){
					// ask each retrieval for CA certificates and look for the issuer among them
					for(int cntRetry=0; cntRetry < retrievers.size(); cntRetry++){
						List<X509Certificate> lstCACerts = retrievers.get(cntRetry).
															getCACertificates(tbvCert);
						logger.info("[CertPathBuilder]: Number of ca cert found via CertificateRetrieval: " + 
								lstCACerts.size());
						if(akiOfTBV != null) {
							lstIssuerCerts = findCertsWithSubjectKeyId(akiOfTBV, lstCACerts, policy);
							if(lstIssuerCerts.size() > 0) {
								logger.info("[CertPathBuilder]: issuer certificates found!");
							}
							for(int k=0; k<lstIssuerCerts.size(); k++){
								status = buildAndValidateCertPath(lstIssuerCerts.get(k),
																	lstCertificates,
																	valTime, 
																	policy,
																	path,
																	validPath,
																	typeOfEECert,
																	certValResultGiven);
								if(status){
									return status;
								}
							}
						}
						if((akiOfTBV == null || lstIssuerCerts.size() == 0) &&
								(policy.getProfile().equals("PKIX") ||
										policy.getProfile().equals("SIGG"))) {
							lstIssuerCerts = findCertsWithSubjectKeyId_PKIX(
									Util.canonicalizeDName(tbvCert.getIssuerDN().getName(), false),
									lstCACerts);
							
							for(int k=0; k < lstIssuerCerts.size(); k++){
								logger.debug("[CertPathBuilder]: k = " + k);
								status = buildAndValidateCertPath(
										lstIssuerCerts.get(k),
										lstCertificates,
										valTime,
										policy,
										path,
										validPath,
										typeOfEECert,
										certValResultGiven);
								if(status == true){
									return status;
								}
							}
						}
					}
				}
			}
			else {
				// last step, i.e. if no valid certificate path could be found so far, then try:
				logger.debug("[CertPathBuilder]: Step #10 and #11 (offline)");
				// Step #10 and #11 (offline): search the certificates contained in the
				// given revocation information for the ca-certificates
				// !!! TODO: properly implement edge-case: should we really check 'offline'-certificates if 
				// the certificate path could not be build anymore on a whole!
				if(akiOfTBV != null) {
					lstIssuerCerts = findCertsWithSubjectKeyIdOffline(akiOfTBV, 
							certValResultGiven.getRevocationInformation(), policy);
					for(int i=0; i<lstIssuerCerts.size(); i++) {
						status = buildAndValidateCertPath(lstIssuerCerts.get(i),
								lstCertificates,
								valTime, 
								policy,
								path,
								validPath,
								typeOfEECert,
								certValResultGiven);
						if(status){
							return status;
						}
					}
				}
				if((akiOfTBV == null || lstIssuerCerts.size() == 0) &&
						(policy.getProfile().equals("PKIX") ||
								policy.getProfile().equals("SIGG"))) {
					lstIssuerCerts = findCertsWithSubjectKeyIdOffline_PKIX(
							Util.canonicalizeDName(tbvCert.getIssuerDN().getName(), false),
							certValResultGiven.getRevocationInformation());
					
					for(int i=0; i < lstIssuerCerts.size(); i++){
						status = buildAndValidateCertPath(
								lstIssuerCerts.get(i),
								lstCertificates,
								valTime,
								policy,
								path,
								validPath,
								typeOfEECert,
								certValResultGiven);
						if(status == true){
							return status;
						}
					}
				}
			}
		}
		catch(Exception e){
			String strMsg = "[CertPathBuilder]: Error building cert path.";
			logger.error(strMsg, e);
		}
		
		// Step #12: no valid certificate path found so far -> backtracking
		logger.debug("[CertPathBuilder]: Step #12");
		blackList.add(tbvCert);
		logger.debug("[CertPathBuilder]***** ----- BLACKLIST");
		printCertPath(blackList);
		logger.debug("[CertPathBuilder]***** -----");
		status = false;
		return status;
	}
	/**
	 * check key usage and extended key usage; arguments tbvCert and policy are assumed
	 * to be not null!
	 * @param tbvCert certificate to be checked
	 * @param policy is the validation policy holding the certificate requirements
	 * @param typeOfEECert is the (sub-)type of end-entity certificate whose requirements apply
	 */
	private boolean checkKeyUsage(X509Certificate tbvCert, 
											ValidationPolicy policy,
											String typeOfEECert) {
		try{
		List<EndEntityRequirements> lstEEReq = policy.getEEReq();
		
		// if there are no end-entity requirements set, no key usage is required
		if(lstEEReq != null && lstEEReq.isEmpty() == false) {
			for(int i=0; i<lstEEReq.size(); i++) {
				EndEntityRequirements eeReq = lstEEReq.get(i);
				// only if we are validating the type of eeReq 
				if(eeReq.getTypeOfEECert().equals(typeOfEECert) == false)
					continue;
				
				List<String> lstReqExtKeyUsage = eeReq.getExtendedKeyUsage();
				List<String> lstExtKeyUsage = tbvCert.getExtendedKeyUsage();
				if(lstExtKeyUsage == null && lstReqExtKeyUsage != null){
					logger.error("[CertPathBuilder]: Extended key usage required but none is set " +
							"in the certificate!");
					return false;
				}
				
				if(lstReqExtKeyUsage != null){
					for(int j=0; j<lstReqExtKeyUsage.size(); j++){
						if(lstExtKeyUsage.contains(lstReqExtKeyUsage.get(j)) == false){
							logger.error("[CertPathBuilder]: Extended key usage " + 
									lstReqExtKeyUsage.get(j) + " is required but not set " +
									"in the certificate!");
							return false;
						}
					}
				}
				
				boolean[] lstReqKeyUsage = eeReq.getKeyUsage();
				boolean[] lstKeyUsage = tbvCert.getKeyUsage();
				for(int k=0; k<lstReqKeyUsage.length; k++){
					if(lstReqKeyUsage[k] == true && (lstKeyUsage == null || lstKeyUsage[k] == false)){
						logger.error("[CertPathBuilder]: Key usage " + k + " is required but not set " +
								"in the certificate!");
						return false;
					}
				}
			}
		}
		
		}
		catch(Exception e){
			String strMsg = "[CertPathBuilder]: Error checking key usage.";
			logger.error(strMsg, e);
			return false;
		}
		return true;
	}
	/**
	 * check whether certificate ce is among the trust anchors in the
	 * ValidationPolicy
	 *
	 * @param ce  X.509 Certificate to check
	 * @param policy implementation of interface ValidationPolicy
	 * @return the matching trust point, or null if ce is no trust anchor
	 */
	private TrustPoint isTrustAnchor(X509Certificate ce, ValidationPolicy policy){
		String strInDN = Util.canonicalizeDName(ce.getIssuerDN().getName(), false);

		List<TrustPoint> lstTrustPoints=policy.getTrustPoints();

		// now pass  this trustpoint by trustpoint
		for(int i=0;i<lstTrustPoints.size();i++){
			TrustPoint tp=lstTrustPoints.get(i);
			X509Certificate tpCert = tp.getTrustAnchorCertificate();
			String tpInDN = Util.canonicalizeDName(tpCert.getIssuerDN().getName(),false);

			if(ce.getSerialNumber().equals(tpCert.getSerialNumber()) &&
					strInDN.equals(tpInDN) &&
					tpCert.equals(ce)){
				return tp;
			}
		}
		
		logger.debug("[CertPathBuilder]: Certificate [" + ce.getIssuerDN().toString() + ", " +
					ce.getSerialNumber().toString() + "] is no trustanchor!");
		return null;
	}
	/**
	 * check whether list 'lst' contains certificate ce; two certificates are equal
	 * if both, issuerDN and serial number, are equal
	 * 
	 * @param lst  List of X.509 certificates to check
	 * @param ce   X.509 certificate to check
	 * @return whether certificate is contained in 'lst'
	 */
	private boolean containsCert(List<X509Certificate> lst, X509Certificate ce){
		String strInDN = Util.canonicalizeDName(ce.getIssuerDN().getName(), false);
		
		if(lst != null && lst.isEmpty() == false){
			for(int i=0; i<lst.size(); i++){
				X509Certificate myCert = lst.get(i);
				String myCertDN = Util.canonicalizeDName(myCert.getIssuerDN().getName(), false);
				if(myCert.getSerialNumber().equals(ce.getSerialNumber()) &&
						myCertDN.equals(strInDN))
					return true;
			}
			return false;
		}
		return false;
	}
	private List<X509Certificate> findCertsWithSubjectKeyId(byte[] aki, ValidationPolicy policy){
		List<X509Certificate> lstRes = new ArrayList<X509Certificate>();
		List<TrustPoint> trustPoints = policy.getTrustPoints();
		if(trustPoints == null){
			logger.error("List of TrustPoints empty!");
		}
		for(int i=0; i < trustPoints.size(); i++){
			X509Certificate myCert = trustPoints.get(i).getTrustAnchorCertificate();
			if(myCert == null){
				continue;
			}
			try{
				X509CertificateParser cp = new X509CertificateParser(myCert);
				byte[] subjKeyId =  cp.getSubjectKeyIdentifier();
				int certType = cp.getCertificateType(policy.getProfile());
				if(subjKeyId != null && (certType == X509CertificateParser.CERT_TYPE_CA || certType == X509CertificateParser.CERT_TYPE_ROOT_CA) &&
						(new ByteArrayComparator()).compare(subjKeyId, aki) == 0){
					lstRes.add(myCert);
				}
			}
			catch(Exception e){
				logger.error("[CertPathBuilder]: ", e);
			}
		}
		return lstRes;
	}
	/**
	 * return the trust anchor certificates of 'policy' whose subjectDN equals 'issuerDN'
	 */
	private List<X509Certificate> findCertsWithSubjectKeyId_PKIX(String issuerDN, ValidationPolicy policy) {
		List<X509Certificate> lstRes = new ArrayList<X509Certificate>();
		List<TrustPoint> trustPoints = policy.getTrustPoints();
		for(int i=0; i<trustPoints.size(); i++) {
			X509Certificate myCert = trustPoints.get(i).getTrustAnchorCertificate();
			if(myCert == null) {
				continue;
			}
			String subjectDN = Util.canonicalizeDName(myCert.getSubjectDN().getName(), false);
			if(subjectDN.equals(issuerDN)) {
				lstRes.add(myCert);
			}
		}
		return lstRes;
	}
	
	private List<X509Certificate> findCertsWithSubjectKeyId(
										byte[] aki, 
										List<X509Certificate> lstCACerts, ValidationPolicy policy){
		List<X509Certificate> lstRes = new ArrayList<X509Certificate>();
		for(int i=0; i < lstCACerts.size(); i++){
			X509Certificate myCert =  lstCACerts.get(i);
			if(myCert == null){
				continue;
			}
			try{
				X509CertificateParser cp = new X509CertificateParser(myCert);
				byte[] subjKeyId =  cp.getSubjectKeyIdentifier();
				int certType = cp.getCertificateType(policy.getProfile());
				if(subjKeyId != null && (certType == X509CertificateParser.CERT_TYPE_CA || certType == X509CertificateParser.CERT_TYPE_ROOT_CA) &&
						(new ByteArrayComparator()).compare(subjKeyId, aki) == 0){
					lstRes.add(myCert);
				}
			}
			catch(Exception e){
				logger.error("[CertPathBuilder]: ", e);
			}
		}
		return lstRes;
	}
	/**
	 * check whether certificates in list 'lstCACerts' have a subjectDN equal 'issuerDN';
	 * return list of X509 certificates from 'lstCACerts' with equal subjectDN than 'issuerDN'
	 */
	private List<X509Certificate> findCertsWithSubjectKeyId_PKIX(
			String issuerDN, List<X509Certificate> lstCACerts) {
		List<X509Certificate> lstRes = new ArrayList<X509Certificate>();
		for(int i=0; i<lstCACerts.size(); i++) {
			X509Certificate myCert = lstCACerts.get(i);
			if(myCert == null) {
				continue;
			}
			String subjectDN = Util.canonicalizeDName(myCert.getSubjectDN().getName(), false);
			if(subjectDN.equals(issuerDN)) {
				lstRes.add(myCert);
			}
		}
		return lstRes;
	}
	
	private List<X509Certificate> findCertsWithSubjectKeyIdOffline(
			byte[] aki,
			Set<RevocationInfoContainer> revInfo, ValidationPolicy policy) {
		List<X509Certificate> lstRes = new ArrayList<X509Certificate>();

		Iterator it = revInfo.iterator();
		
		while(it.hasNext()){
			RevocationInfoContainer cont = (RevocationInfoContainer) it.next();
			
			X509Certificate myCert =  cont.getCert();
			if(myCert == null){
				continue;
			}
			try{
				X509CertificateParser cp = new X509CertificateParser(myCert);
				byte[] subjKeyId =  cp.getSubjectKeyIdentifier();
				int certType = cp.getCertificateType(policy.getProfile());
				if(subjKeyId != null && (certType == X509CertificateParser.CERT_TYPE_CA || certType == X509CertificateParser.CERT_TYPE_ROOT_CA) &&
						(new ByteArrayComparator()).compare(subjKeyId, aki) == 0){
					lstRes.add(myCert);
				}
			}
			catch(Exception e){
				logger.error("[CertPathBuilder]: ", e);
			}
		}
		return lstRes;
	}
	/**
	 * return list of offline retrieved X509 certificates from 'revInfo' with equal subjectDN than 'issuerDN'
	 */
	private List<X509Certificate> findCertsWithSubjectKeyIdOffline_PKIX(
			String issuerDN, Set<RevocationInfoContainer> revInfo) {
		List<X509Certificate> lstRes = new ArrayList<X509Certificate>();

		Iterator it = revInfo.iterator();
		
		while(it.hasNext()){
			RevocationInfoContainer cont = (RevocationInfoContainer) it.next();
			
			X509Certificate myCert =  cont.getCert();
			if(myCert == null){
				continue;
			}
			String subjectDN = Util.canonicalizeDName(myCert.getSubjectDN().getName(), false);
			if(subjectDN.equals(issuerDN)) {
				lstRes.add(myCert);
			}
		}
		return lstRes;
	}
	
	private void printCertPath(List<X509Certificate> lstCerts){
		if(lstCerts != null){
			logger.debug("**** CertPath ****");
			for(int i=0; i < lstCerts.size(); i++){
				X509Certificate ce = lstCerts.get(i);
				logger.debug("Certificate " + i + ":");
				logger.debug("   + SubjectDN: " + ce.getSubjectDN().toString());
				logger.debug("   + IssuerDN: " + ce.getIssuerDN().toString());
				logger.debug("   + Serial: " +ce.getSerialNumber().toString());
				logger.debug("   + Validity: " + ce.getNotBefore().toString() +
						" - " + ce.getNotAfter().toString());
				logger.debug("---------");
			}
		}
	}
	/**
	 * Trust anchors, CA certificates and revocation signers are read with the BC provider, and
	 * certificates are matched by DN strings, which BC and the JDK print in opposite order: the
	 * given certificates are read with BC as well.
	 */
	private static List<X509Certificate> toBouncyCastle(List<X509Certificate> path) throws Exception {
		CertificateFactory bc = CertificateFactory.getInstance("X.509", "BC");
		List<X509Certificate> bcPath = new ArrayList<X509Certificate>();
		for (X509Certificate cert : path) {
			bcPath.add((X509Certificate) bc.generateCertificate(new ByteArrayInputStream(cert.getEncoded())));
		}
		return bcPath;
	}

	private String generateKey(X509Certificate cert) {
		BigInteger serialNum = cert.getSerialNumber();
		String issuerDN = Util.canonicalizeDName(cert.getIssuerDN().getName(), false);
			
		return serialNum.toString() + issuerDN;
	}
	
	private void cacheResult(X509Certificate cert, CertValidationResult result) {
		CacheEntry entry = new CacheEntry();
		entry.setCachingTime(new Date());
		entry.setValidationResult(result);
		
		cacheAdmin.putInCache(generateKey(cert), entry);
	}
	private class CacheEntry implements Serializable {
		private static final long serialVersionUID = -7140627862297584576L;
		private Date cachingTime;
		private CertValidationResult validationResult;
		
		public Date getCachingTime() {
			return cachingTime;
		}
		public void setCachingTime(Date cachingTime) {
			this.cachingTime = cachingTime;
		}
		public CertValidationResult getValidationResult() {
			return validationResult;
		}
		public void setValidationResult(CertValidationResult validationResult) {
			this.validationResult = validationResult;
		}
	}
	
	private void initJavaSecurityProvider() {
		if(Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
	}
}
