/*
 * Decides whether one X.509 certificate is revoked at a reference time, using CRLs stored in a
 * database. The method first applies the policy's CRL-check gate, then finds the CRL issuer from
 * the certificate's first distribution point, and loads candidate CRLs inside a database
 * transaction. For each CRL that is still current, it looks for a certificate that can serve as
 * the CRL's issuer and validates it as its own chain. It checks the CRL signature and scope, and
 * looks up the certificate's entry. Reason flags from all usable CRLs are combined, and a base-CRL
 * flag is tracked. Together these decide whether the final status is 0 (good), 1 (revoked) or 2
 * (unknown).
 */
package fraunhofer.sit.certvalidation.core.retrieval;

import fraunhofer.sit.certvalidation.config.Configuration;
import fraunhofer.sit.certvalidation.config.ServiceProviderRevocationInfoRetrieval;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.core.RevocationInfoContainer;
import fraunhofer.sit.certvalidation.core.X509CRLParser;
import fraunhofer.sit.certvalidation.core.X509CertificateParser;
import fraunhofer.sit.certvalidation.core.model.CRL;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.core.storage.RevocationInfoStorage;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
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

import javax.security.auth.x500.X500Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

/**
 * Keeps no storage of its own; the only state is the service provider, whose certificate
 * retrievals are consulted when no CRL issuer certificate can be verified from the database or the
 * supplied chain.
 */
public class RevocationInfoRetrievalCrlDB implements RevocationInfoRetrieval{
    /** logger */
    private Logger logger = LogManager.getLogger("certvalidation"); // This Logger will be used.
     
	/** Description of RevocationInfoRetrieval */
	private ServiceProviderRevocationInfoRetrieval serviceProvider;

	/**
	 * The service provider is not set here; setServiceProvider must be called before a lookup
	 * reaches the certificate-retrieval step, or that step throws and the outer handler ends the
	 * lookup with status 2.
	 */
	public RevocationInfoRetrievalCrlDB() {
	}

	/**
	 * @see fraunhofer.sit.certvalidation.core.retrieval.RevocationInfoRetrieval#getServiceProvider()
	 */
	public ServiceProviderRevocationInfoRetrieval getServiceProvider() {
		return serviceProvider;
	}

	/**
	 * @see fraunhofer.sit.certvalidation.core.retrieval.RevocationInfoRetrieval#getStorage()
	 */
	public RevocationInfoStorage getStorage() {
		// CRLs come straight from DatabaseAccessCore rather than from a RevocationInfoStorage, so
		// this always returns null.
		return null;
	}

	/**
	 * @see fraunhofer.sit.certvalidation.core.retrieval.RevocationInfoRetrieval#retrieveRevocationInfo(java.security.cert.X509Certificate, java.util.Date, java.util.List, fraunhofer.sit.certvalidation.policy.ValidationPolicy, fraunhofer.sit.certvalidation.config.Configuration)
	 */
	public List<RevocationInfoContainer> retrieveRevocationInfo(X509Certificate tbvCert, Date refTime, List<X509Certificate> chainCerts, ValidationPolicy validationPolicy, Configuration conf) {
        // A fresh builder per call, created from conf; it is used only to validate candidate CRL
        // issuer certificates, never tbvCert itself.
        CertPathBuilder certPathBuilder = new CertPathBuilder(conf);
        RevocationInfoContainer revocationData = new RevocationInfoContainer();
        
        // set certificate for revocationdata
        revocationData.setCert(tbvCert);

        // Besides tbvCert's own container, this list also collects the revocation info produced
        // while validating candidate CRL issuer certificates. tbvCert's container is added exactly
        // once, as the last element, on every return path.
        List<RevocationInfoContainer> revocationDatas = new ArrayList<RevocationInfoContainer>();

        // With no certificate, the method returns status 3 at once, before any database access or
        // policy check.
        if(tbvCert == null){
        	debug("No certificate given.");
            revocationData.setStatus(3);
            revocationDatas.add(revocationData);
            return revocationDatas;
        }
        
        // 0: good, 1: revoked, 2: unknown
        int status = 2;
        int reasonFlags = 0;    
        boolean foundDelta = false;
        
        try{
        	X509CertificateParser tbvCert_bc = new X509CertificateParser(tbvCert);
        	info("Check revocation status for certificate:");
        	info("   + IssuerDN: "+tbvCert.getIssuerDN().toString());
        	info("   + Serial: "+tbvCert.getSerialNumber().toString());
        	debug("   + SubjectDN: "+tbvCert.getSubjectDN().toString());
        	// The certificate type depends on the policy profile. It drives both the policy gate
        	// below and the issuing-distribution-point scope checks later.
        	int certType = tbvCert_bc.getCertificateType(validationPolicy.getProfile());
        	
        	//check if CRL checks are allowed (0: crl check)
        	RevocRequirements revocReq = validationPolicy.getRevocationReq();
        	// A null RevocRequirements means no gate at all. Otherwise an end-entity certificate,
        	// or a CA or root certificate, whose class forbids CRL checks gets status 2 without
        	// touching the database.
        	if (revocReq!=null) {
	        	if (certType==X509CertificateParser.CERT_TYPE_END_ENTITY_PKC && !revocReq.isEECheckAllowed(RevocRequirements.CRL_CHECK)) {
					debug("According validation policy, CRL checks for end entity certificates not allowed.");
					revocationData.setStatus(2);
					revocationDatas.add(revocationData);
					return revocationDatas;
	        	//CERT_ROOT || CERT_CA
	        	} else if ((certType==X509CertificateParser.CERT_TYPE_CA || certType==X509CertificateParser.CERT_TYPE_ROOT_CA) && !revocReq.isCACheckAllowed(RevocRequirements.CRL_CHECK)){
					debug("According validation policy, CRL checks for CA and root certificates not allowed.");
					revocationData.setStatus(2);
					revocationDatas.add(revocationData);
					return revocationDatas;					    
	        	}
        	}
        	
			// get crl location of certificate
			boolean indirectCRL = false;
			// Only the first CRL distribution point is examined. When it has no cRLIssuer field,
			// or there is no distribution point at all, the CRL is treated as direct.
			DistributionPoint d = tbvCert_bc.getFirstCRLDistributionPoint();

			if (d == null)
	            indirectCRL = false;
	        else
	        	if (d.getCRLIssuer() != null)
	        		indirectCRL = true;
	        	else indirectCRL = false;
			
			debug("#4");
			
			String crlIssuerDName = null;
			String crlIssuerDName_FullName = null;
			boolean relativeDistributionPoint = false;

            if (indirectCRL) {
                    // For an indirect CRL, the issuer name must come from a directoryName entry of
                    // cRLIssuer. The loop does not break, so if there are several, the last one
                    // wins.
                    GeneralName[] names = d.getCRLIssuer().getNames();

                    if (names != null) {
                        for (int i = 0; i < names.length; i++)
                                if (names[i].getTagNo() == GeneralName.directoryName){
                                        crlIssuerDName = RevocationInfoRetrievalUtil.x509NameToString(names[i].getName());
                                        debug("crlIssuerDName from CDP: "+crlIssuerDName);
                                }
                    }
                    // An indirect CRL with no directoryName issuer cannot be looked up, so the
                    // method returns status 3 before the transaction is opened.
                    if (crlIssuerDName == null) {
                        error("In case of an indirect crl, the crl distribution point must contain the dname of the issuer.");
                        revocationData.setStatus(3);
                        revocationDatas.add(revocationData);
                        return revocationDatas;
                    }
            } else {
                if (d != null) {
                        DistributionPointName dn = d.getDistributionPoint();
                        
                        if( dn != null ){
                            // A fullName point keeps its last directoryName in
                            // crlIssuerDName_FullName for the later comparison with the CRL's
                            // issuing distribution point. URI or other name forms leave it null,
                            // which disables the full-name match check.
                            if (dn.getType() == DistributionPointName.FULL_NAME) {
                                GeneralName[] names = GeneralNames.getInstance(dn.getName())
                                                .getNames();

                                if (names != null) {
                                        for (int i = 0; i < names.length; i++)
                                                if (names[i].getTagNo() == GeneralName.directoryName) {
                                                        crlIssuerDName_FullName = RevocationInfoRetrievalUtil.x509NameToString(names[i].getName());
                                                        relativeDistributionPoint = false;
                                                        debug("crlIssuerDName from CDP (fullName): "+crlIssuerDName_FullName);
                                                }
                                }
                            } else {
                                // relative distribution point
                                final byte[] derTBVCertBytes = dn.getName().toASN1Primitive().getEncoded();
                                // The relative name is DER-encoded and reparsed as an
                                // X500Principal. Its canonical form is only logged; what matters
                                // later is the relativeDistributionPoint flag.
                                final X500Principal issuerPrincipal = new X500Principal(derTBVCertBytes);
                                String newDN = issuerPrincipal.getName(X500Principal.CANONICAL);
                                debug("RelativeDistributionPoint: "+newDN);
                                
                                relativeDistributionPoint = true;
                            }
                        }
                }           
                

                // the crl issuer of a direct crl is the issuer of the certificate
                if (crlIssuerDName == null)
                	crlIssuerDName = Util.canonicalizeDName(tbvCert.getIssuerDN().getName(), false);                    
            }

			debug("#5");
			// From here on, every path either commits (early revoked return or normal end) or
			// rolls back in the outer catch, so the transaction is always closed before returning.
			DatabaseAccessCore.beginTransaction();
                    
			// ---- get crls from database
            List<CRL> deltaCRLs = DatabaseAccessCore.getCRLs(tbvCert);
			debug("Number of CRLs found via tbvCert: "+deltaCRLs.size());
			// CRLs linked to the certificate itself are preferred. The lookup by issuer name runs
			// only when that gives an empty list; if both are empty, the loop is skipped and the
			// result is status 2 because no base CRL is seen.
			if (deltaCRLs.isEmpty()) {
				deltaCRLs = DatabaseAccessCore.getCRLs(crlIssuerDName);
				debug("Number of CRLs found via crlIssuerDName: "+deltaCRLs.size()+" ("+crlIssuerDName+")");
			}
			info("Number of CRLs found: "+deltaCRLs.size());
			
			// List order matters: a revocation on a non-hold reason returns at once, while other
			// outcomes let later CRLs overwrite status.
			for (int crlIndex = 0; crlIndex < deltaCRLs.size(); crlIndex++) {
				CRL crl = deltaCRLs.get(crlIndex);
				// NextUpdate available?
				if ((crl.getNextUpdate() != null && refTime.before(crl.getNextUpdate())) 
					|| crl.getNextUpdate() == null) {

					// Only CRLs with no nextUpdate, or with nextUpdate strictly after refTime, are
					// processed. For example, refTime 10:00 and nextUpdate 09:00 or 10:00 send the
					// CRL to the logging branch at the bottom.
					debug("#6");
					X509CRL x509crl = null;
					// Parsing is tried with the BC provider first; on any failure, the bytes are
					// parsed again with the default provider. notBC records which one succeeded
					// and is passed to Util.canonicalizeDName. If the second parse also throws,
					// the exception reaches the outer catch and the whole lookup ends with status
					// 2.
					boolean notBC = false;
					try{
						//try to create crl with BC
						x509crl = (X509CRL) (CertificateFactory
	                             .getInstance("X.509", "BC")
	                             .generateCRL(new ByteArrayInputStream(crl.getX509CRL())));
					} catch (Exception ex){
						//retry creating the crl
						x509crl = (X509CRL) (CertificateFactory
	                             .getInstance("X.509")
	                             .generateCRL(new ByteArrayInputStream(crl.getX509CRL())));
						notBC = true;
					}
		                                        
					X509CRLParser x509crlParser = new X509CRLParser(x509crl);

					// Null when the CRL has no authority key identifier. In that case every key-ID
					// search below is skipped, and only the name-based searches can supply an
					// issuer certificate.
					byte[] crlIssuerKeyId = x509crlParser.getKeyIdentifierFromAuthorityKeyId();
					// This canonical CRL issuer name is what the certificate retrievals are
					// queried with later. The PKIX database and chain searches use tbvCert's
					// issuer name instead.
					String crlIssuerDNameCanonicalized = Util.canonicalizeDName(x509crl.getIssuerDN().getName(), notBC);                        
					BigInteger deltaCRLNumber = null;
                        
					debug("#7");
					
					//flag indicating, whether the certificate of the crl issuer is valid
					boolean crlCertVerified = false;
					// The candidate list, its size and the current candidate are reused across all
					// search tiers below. Each tier overwrites them, so a later tier's condition
					// sees the previous tier's list size.
					List<X509Certificate> crlIssuerCerts = new ArrayList<X509Certificate>();
					X509Certificate crlIssuerCert = null;
					// The public key that verifies the CRL signature comes from this certificate.
					// Because the loops don't stop at the first success, the last candidate that
					// validates GOOD (or equals tbvCert) in a tier is the one used.
					X509Certificate verifiedCrlIssuerCert = null;
					int crlIssuerCertsSize = 0;
					//select by X509AuthorityKeyID
					
					if (crlIssuerKeyId != null) {
						// Tier one is the database lookup by subject key identifier that matches
						// the CRL's authority key identifier.
						crlIssuerCerts = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyId(crlIssuerKeyId,validationPolicy);
						for (int j = 0; j < crlIssuerCerts.size(); j++) {
							crlIssuerCert = crlIssuerCerts.get(j);
							debug("Pr\u00ef\u00bf\u00bdfe IssuerCert:");
							debug("  * IssuerCert Subject: "+crlIssuerCert.getSubjectDN().toString());
							debug("  * IssuerCert Issuer: "+crlIssuerCert.getIssuerDN().toString());
							debug("  * IssuerCert Serial: "+crlIssuerCert.getSerialNumber().toString());
							try {
								// A candidate equal to tbvCert, such as a certificate that signs
								// its own CRL, is accepted without path validation. Any other
								// candidate is validated alone as a one-element chain under the
								// "CRL_ISSUER" purpose.
								if (!crlIssuerCert.equals(tbvCert)) {
									List<X509Certificate> docaChain = new ArrayList<X509Certificate>();
									docaChain.add(crlIssuerCert);
				                        		    
									CertValidationResult cvr = certPathBuilder.validateCertificate(docaChain,refTime,validationPolicy,"CRL_ISSUER");				                        		    
									// The candidate's revocation data goes into the result whether
									// or not it validated, so callers also see data for rejected
									// issuer candidates.
									addRevocationData(cvr, revocationDatas);
				                        		    
									// Only a GOOD result marks the CRL issuer as verified. Any
									// other result, or an exception caught below, just moves on to
									// the next candidate.
									if (cvr.getValidationResult() != null && cvr.getValidationResult() == CertValidationResult.GOOD) {
										crlCertVerified = true;
										verifiedCrlIssuerCert = crlIssuerCert;
									}
								} else {
									debug("issuerCert = tbvCert!");
									crlCertVerified = true;
									verifiedCrlIssuerCert = crlIssuerCert;
								}
							} catch (Exception ex) {
								info("Can't verify crl with issuer cert. Try next...");
							}
						}				
					}
                        
					// Tier two applies only to the PKIX profile, and only when tier one had no key
					// ID or found nothing. It searches by tbvCert's canonicalized issuer name,
					// which matches the issuer of a direct CRL.
					if ((crlIssuerKeyId == null || crlIssuerCerts.size() == 0) &&
					    validationPolicy.getProfile().equals("PKIX")) {                        	           
						//select via subjectDName
						crlIssuerCerts = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyId_PKIX(Util.canonicalizeDName(tbvCert.getIssuerDN().toString(),false),validationPolicy);
						for (int j = 0; j < crlIssuerCerts.size(); j++) {
							crlIssuerCert = crlIssuerCerts.get(j);
							try {
								if (!crlIssuerCert.equals(tbvCert)) {
									List<X509Certificate> docaChain = new ArrayList<X509Certificate>();
									docaChain.add(crlIssuerCert);
					                                
									CertValidationResult cvr = certPathBuilder.validateCertificate(docaChain,refTime,validationPolicy,"CRL_ISSUER");                 
									addRevocationData(cvr, revocationDatas);
					                        	        		    
									if (cvr.getValidationResult() != null
					                        	        	&& cvr.getValidationResult() == CertValidationResult.GOOD) {
										crlCertVerified = true;
										verifiedCrlIssuerCert = crlIssuerCert;
									}
								} else {
									debug("issuerCert = tbvCert!");
									crlCertVerified = true;
									verifiedCrlIssuerCert = crlIssuerCert;
								}
							} catch (Exception ex) {
								info("Can't verify crl with issuer cert. Try next...");
							} 
						}				
					} 
                        
					//still no valid certificate for crl issuer?
					// check the given chain certificates
					if (!crlCertVerified) {
						// Tiers three and four repeat the key-ID and PKIX name searches, but among
						// the caller-supplied chain certificates rather than the database.
						debug("Step #8");
						if (crlIssuerKeyId != null) {
							crlIssuerCerts = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyId(crlIssuerKeyId,chainCerts,validationPolicy);
							// crlIssuerCertsSize is set only when a key ID exists. Otherwise it
							// keeps its earlier value, which the next condition does not need
							// because crlIssuerKeyId == null already satisfies it.
							crlIssuerCertsSize = crlIssuerCerts.size();
							for (int j = 0; j < crlIssuerCertsSize; j++) {
								crlIssuerCert = crlIssuerCerts.get(j);
								debug("Check IssuerCert:");
								debug("  * IssuerCert Subject: "+crlIssuerCert.getSubjectDN().toString());
								debug("  * IssuerCert Issuer: "+crlIssuerCert.getIssuerDN().toString());
								debug("  * IssuerCert Serial: "+crlIssuerCert.getSerialNumber().toString());
				            	   
								try {
									if (!crlIssuerCert.equals(tbvCert)) {
										List<X509Certificate> docaChain = new ArrayList<X509Certificate>();
										docaChain.add(crlIssuerCert);
				            	       	    
										CertValidationResult cvr = certPathBuilder.validateCertificate(docaChain,refTime,validationPolicy,"CRL_ISSUER");                 
										addRevocationData(cvr, revocationDatas);
				            	       	        
										if (cvr.getValidationResult() != null
											&& cvr.getValidationResult() == CertValidationResult.GOOD) {
											crlCertVerified = true;
											verifiedCrlIssuerCert = crlIssuerCert;
										}
									} else {
										debug("issuerCert = tbvCert!");
										crlCertVerified = true;
										verifiedCrlIssuerCert = crlIssuerCert;
									}
								} catch (Exception ex) {
									info("Can't verify crl with issuer cert. Try next...");
								}
							}				            	   
						}

						// Same name-based fallback as tier two, restricted to PKIX and to
						// chainCerts.
						if ((crlIssuerKeyId == null || crlIssuerCertsSize == 0) &&
							validationPolicy.getProfile().equals("PKIX")) {                        	           
							//select via subjectDName
							crlIssuerCerts = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyId_PKIX(Util.canonicalizeDName(tbvCert.getIssuerDN().toString(),false),chainCerts);
							crlIssuerCertsSize = crlIssuerCerts.size();
							for (int j = 0; j < crlIssuerCertsSize; j++) {
								crlIssuerCert = crlIssuerCerts.get(j);
                        	        	
								try {
									if (!crlIssuerCert.equals(tbvCert)) {
										List<X509Certificate> docaChain = new ArrayList<X509Certificate>();
										docaChain.add(crlIssuerCert);
                        	        		    
										CertValidationResult cvr = certPathBuilder.validateCertificate(docaChain,refTime,validationPolicy,"CRL_ISSUER");                 
										addRevocationData(cvr, revocationDatas);
                        	        		    
										if (cvr.getValidationResult() != null
											&& cvr.getValidationResult() == CertValidationResult.GOOD) {
											crlCertVerified = true;
											verifiedCrlIssuerCert = crlIssuerCert;
										}
									} else {
										debug("issuerCert = tbvCert!");
										crlCertVerified = true;
										verifiedCrlIssuerCert = crlIssuerCert;
									}
								} catch (Exception ex) {
									info("Can't verify crl with issuer cert. Try next...");
								} 
							}				
						}
					}
                        
					//still no valid certificate for crl issuer?
					// ask the certificate retrievals
					if (!crlCertVerified) {
						// The last resort asks every certificate retrieval of the service
						// provider. The outer loop does not check crlCertVerified, so all
						// retrievals are queried even after one candidate verifies.
						debug("Steps #9 and #10");
                        	        // we now use all certificate retrievals of the service provider
                        	        List<CertificateRetrieval> cretrievals = serviceProvider.getCertificateRetrievals();
                        	        
                        	        // A null list from the service provider just skips this tier.
                        	        if (cretrievals != null) {
                        	        	for (int x = 0; x < cretrievals.size(); x++) {
                        	        		CertificateRetrieval cr = cretrievals.get(x);
                        	                	
                        	        		if (crlIssuerKeyId != null) {
                        	        			// Although this branch is entered because a key ID
                        	        			// exists, the retrieval is queried by the CRL's
                        	        			// canonical issuer name, not by the key ID.
                        	        			info("search certificates with subjectdn = "+crlIssuerDNameCanonicalized);
                        	        			crlIssuerCerts = cr.getCACertificates(crlIssuerDNameCanonicalized);
                        	        			if (crlIssuerCerts.size()>0){
                        	        				debug("number of issuer certificates found: " + crlIssuerCerts.size());
                        	        			}
                        	        			crlIssuerCertsSize = crlIssuerCerts.size();
                        	        			for (int j = 0; j < crlIssuerCertsSize; j++) {
                        	        				crlIssuerCert = crlIssuerCerts.get(j);
                        	        				debug("Check IssuerCert:");
                        	        				debug("  * IssuerCert Subject: "+crlIssuerCert.getSubjectDN().toString());
                        	        				debug("  * IssuerCert Issuer: "+crlIssuerCert.getIssuerDN().toString());
                        	        				debug("  * IssuerCert Serial: "+crlIssuerCert.getSerialNumber().toString());
                        	        				try {
                        	        					
                        	        					if (!crlIssuerCert.equals(tbvCert)) {
                        	        						List<X509Certificate> docaChain = new ArrayList<X509Certificate>();
                        	        						docaChain.add(crlIssuerCert);
                        	                                    
                        	        						CertValidationResult cvr = certPathBuilder.validateCertificate(docaChain,refTime,validationPolicy,"CRL_ISSUER");                 
                        	        						addRevocationData(cvr, revocationDatas);
                        	                    
                        	        						if (cvr.getValidationResult() != null
                        	        							&& cvr.getValidationResult() == CertValidationResult.GOOD) {
                        	        							crlCertVerified = true;
                        	        							verifiedCrlIssuerCert = crlIssuerCert;
                        	        						}
                        	        					} else {
                        	        						debug("issuerCert = tbvCert!");
                        	        						crlCertVerified = true;
                        	        						verifiedCrlIssuerCert = crlIssuerCert;
                        	        					}
                        	                            } catch (Exception ex) {
                        	                    	     info("Can't verify crl with issuer cert. Try next...");
                        	                            }
                        	        			}				            	   
                        	        		}
                        	                    
                        	        		// Here, unlike the other name-based tiers, the SIGG
                        	        		// profile is also accepted alongside PKIX, and the
                        	        		// query again uses the CRL's own issuer name.
                        	        		if ((crlIssuerKeyId == null || crlIssuerCertsSize == 0) &&
                        	        		    (validationPolicy.getProfile().equals("PKIX") ||
                        	        		     validationPolicy.getProfile().equals("SIGG"))) {                        	           
                        	        			//select via subjectDName
                        	        			crlIssuerCerts = cr.getCACertificates(crlIssuerDNameCanonicalized);
                        	        			crlIssuerCertsSize = crlIssuerCerts.size();
                        	        			for (int j = 0; j < crlIssuerCertsSize; j++) {
                        	        				crlIssuerCert = crlIssuerCerts.get(j);
                        	        				try {
                        	        					if (!crlIssuerCert.equals(tbvCert)) {
                        	        						List<X509Certificate> docaChain = new ArrayList<X509Certificate>();
                        	        						docaChain.add(crlIssuerCert);
                                                    
                        	        						CertValidationResult cvr = certPathBuilder.validateCertificate(docaChain,refTime,validationPolicy,"CRL_ISSUER");                 
                        	        						addRevocationData(cvr, revocationDatas);
                                                        
                        	        						if (cvr.getValidationResult() != null
                        	        							&& cvr.getValidationResult() == CertValidationResult.GOOD) {
                        	        							crlCertVerified = true;
                        	        							verifiedCrlIssuerCert = crlIssuerCert;
                        	        						}
                        	        					} else {
                        	        						debug("issuerCert = tbvCert!");
                        	        						crlCertVerified = true;
                        	        						verifiedCrlIssuerCert = crlIssuerCert;
                        	        					}
                        	        				} catch (Exception ex) {
                        	        					info("Can't verify crl with issuer cert. Try next...");
                        	        				} 
                        	        			}				
                        	        		}
                        	        	}
                        	        }
					}
					//still no valid certificate for crl issuer?
					if (!crlCertVerified) {
						// No issuer certificate verified, so this CRL contributes nothing:
						// foundDelta, reasonFlags and status are left as they were.
						debug("#11");
						// giving up
					} else {
						// The signature is checked against the public key of the verified issuer
						// certificate. Any verification failure is logged, and the CRL is skipped
						// with continue rather than ending the whole lookup.
						debug("#12");
						//verify signature of crl
						try {
							// verify crl with the validated crl issuer cert
							x509crl.verify(verifiedCrlIssuerCert.getPublicKey()); 
		                } catch (SignatureException ex) {
		                    error("Error in verifying crl signature: "+ex.getMessage());
		                    continue;
		                } catch (NoSuchProviderException ex) {
		                    error("Error in verifying crl signature: No such provider. " + ex.getMessage());
		                    continue;
		                } catch (InvalidKeyException ex) {
		                    error("Error in verifying crl signature: Invalid key. " + ex.getMessage());
		                    continue;
		                } catch (NoSuchAlgorithmException ex) {
		                    error("Error in verifying crl signature: No such algorithm. " + ex.getMessage());
		                    continue;
		                } catch (Exception ex) {
		                	error(ex.getMessage());
		                	continue;
		                }
		                            
		                // No exception -> Signature verified
		                // get number of a delta crl
		                deltaCRLNumber = x509crlParser.isDeltaCRL();                            
		                // The parser returns a number for a delta CRL and null otherwise. So
		                // foundDelta becomes true exactly when a CRL that is not a delta CRL has
		                // passed signature verification, and without one the final result is
		                // status 2.
		                if (deltaCRLNumber != null) { 
		                	// delta crl found
		                } else {
		                	// base crl found
		                    foundDelta = true;
		                }
		                            
		                // A CRL with a critical extension or entry extension the parser does not
		                // support is ignored after verification. Its reason flags are not added,
		                // and the status is unchanged.
		                if (x509crlParser.hasUnsupportedCriticalExtensions()) {
		                    // we don't know how to handle critical extensions
		                	debug("Crl has unsupported critical extension.");
		                } else if (x509crlParser.hasUnsupportedCriticalEntryExtensions()) {
		                    // we don't know how to handle critical extensions
		                	debug("Crl has unsupported critical entry extension.");
		                } else {
		                    // the distribution point name of the issuing distribution point
		                    // has to match the distribution point of tbvCert
		                    String idpDName = x509crlParser.getIssuingDistributionPointDName();
		                    // Three scope checks follow. A relative IDP name on the CRL must match
		                    // tbvCert's full-name point when tbvCert has no relative point. When
		                    // both are full names and both are known, they must match in both
		                    // directions. An indirect CRL must carry an issuing distribution
		                    // point.
		                    boolean containsRelativeDName = x509crlParser.issuingDistributionPointContainsRelativeDName();
		                    if(containsRelativeDName && !relativeDistributionPoint // crl is a relative dname, tbvCert is a regular dname
		                    	&& !RevocationInfoRetrievalUtil.verifyDName(crlIssuerDName_FullName, idpDName)){ // idp contains the relative dname of the crl
			                    // A mismatch only logs and skips this CRL's entry lookup; later
			                    // CRLs in the list are still tried.
			                    debug("The CRL has relative distributionPoint, tbvCert has full distributionPoint, but they don't match.");
		                    } else if(!containsRelativeDName && !relativeDistributionPoint // crl is regular dname, tbvCert has regular dname
		                    	&& idpDName != null && crlIssuerDName_FullName != null &&
			                    (!RevocationInfoRetrievalUtil.verifyDName(crlIssuerDName_FullName, idpDName)
			                    || !RevocationInfoRetrievalUtil.verifyDName(idpDName, crlIssuerDName_FullName))) {
				                debug("The DName of the IssuingDistributionPoint doesn't match the distribution point in the tbvCert.");
		                    } else if (!x509crlParser.hasIssuingDistributionPointExtension() && indirectCRL) {
		                    	// an indirect crl needs an IssuingDistributionPoint
		                    	debug("The indirect CRL doesn't contain an IssuingDistributionPoint.");
		                    } else {
		                        // now checking type of idp extension and type of certificate
            	                certType = tbvCert_bc.getCertificateType(validationPolicy.getProfile());
	
		                        // The onlyContains flags of the issuing distribution point must
		                        // fit the certificate type. A user-only CRL rejects CA and root
		                        // certificates, a CA-only CRL rejects end-entity ones, and an
		                        // attribute-only CRL rejects all three public-key types.
		                        if (x509crlParser.onlyContainsUserCerts() && certType != X509CertificateParser.CERT_TYPE_END_ENTITY_PKC) {
		                        	debug("The onlyContainsUserCert field in the IssuingDistributionPoint extension is set to true but the tbvCert is a CA certificate.");
		                        } else if (x509crlParser.onlyContainsCACerts() && certType == X509CertificateParser.CERT_TYPE_END_ENTITY_PKC) {
		                        	debug("The onlyContainsCACert field in the IssuingDistributionPoint extension is set to true but the tbvCert is a user certificate.");
		                        } else if (x509crlParser.onlyContainsAttributeCerts() && (certType == X509CertificateParser.CERT_TYPE_END_ENTITY_PKC || certType == X509CertificateParser.CERT_TYPE_CA || certType == X509CertificateParser.CERT_TYPE_ROOT_CA)) {
		                        	debug("The onlyContainsAttributeCert field in the IssuingDistributionPoint extension is set to true but the tbvCert is not an attribute certificate.");
		                        } else {
		                            // Reason flags are ORed in as soon as the CRL passes the scope
		                            // checks, before its thisUpdate and nextUpdate are tested. So
		                            // a CRL that is then skipped for timing still counts toward
		                            // reason-flag coverage.
		                            reasonFlags |= x509crlParser.getReasonFlags();
		                        
		                            //#14
		                            debug("#14");
		                            // A CRL issued after refTime cannot speak for refTime, so its
		                            // entries are not consulted.
		                            if (x509crl.getThisUpdate().after(refTime)) {
										debug("ThisUpdate of Crl is after current date!");
		                            } else if ((validationPolicy.getProfile().equals("ISIS-MTT") ||
		                            		validationPolicy.getProfile().equals("ISIS-MTT-SIGG")) &&
		                            	crl.getNextUpdate() == null) {
										// Under the ISIS-MTT and ISIS-MTT-SIGG profiles, a CRL
										// without nextUpdate is rejected. Other profiles accept
										// it.
										error("ISIS-MTT (SigG) profile: Crl has no NextUpdate!");
		                            } else {
		                            	if (crl.getNextUpdate() != null) {
		                            		debug("NextUpdate: "+crl.getNextUpdate().toString());
		                            		// The entry lookup runs only when refTime is not after
		                            		// nextUpdate; this check repeats the window test made
		                            		// at the top of the loop.
		                            		if (crl.getNextUpdate().before(refTime)) {
		                            			debug("NextUpdate of Crl is before current date!");
		                            			continue;
		                            		}
		                            	}
										debug("#13");
		                            	//refTime inside validity period of revocation data
										X509CRLEntry crlEntry = x509crl.getRevokedCertificate(tbvCert);
		                                // getRevokedCertificate looks the certificate up in this
		                                // CRL. No entry sets status to good, but later CRLs in the
		                                // list may still change it.
		                                if (crlEntry == null) {
		                                    // not in this crl
											info("No CrlEntry found -> certificate has not been revoked.");
		                                	status = 0;
		                                } else {
		                                	// cert is on the crl!!!
											debug("#15");
											//check revocation data
		                                    if (refTime.before(crlEntry.getRevocationDate())) {
		                                    	// Revocation dated after refTime means the
		                                    	// certificate was still valid at refTime. For
		                                    	// example, a revocation at 12:00 with refTime 10:00
		                                    	// gives status 0.
		                                    	debug("Cert has been revoked after refTime -> Status = ok");
		                                    	status = 0;
		                                    } else {
												// revoked before refTime
												int bcr = X509CRLParser.getCRLEntryReason(crlEntry);
	                                        	// The reason is logged before the decision, so the
	                                        	// hold and remove cases can be told apart in logs.
	                                        	debug("ReasonCode = "+bcr);
												info("Cert has been revoked before refTime -> Status = revoked");
		                                        // Worked cases for the test below: a base CRL with
		                                        // certificateHold (6) keeps status 1 but continues
		                                        // to later CRLs, which may overwrite it. A delta CRL
		                                        // with removeFromCRL (8) returns 0. Any other
		                                        // reason, such as a base CRL with keyCompromise,
		                                        // returns 1 at once.
		                                        status = 1;
		                                        // certificateHold (6) within a base crl: go on with the next crls
		                                        if (deltaCRLNumber != null || bcr != CRLReason.certificateHold) {
		                                        	// removeFromCRL (8) within a delta crl
		                                        	if (deltaCRLNumber != null && bcr == CRLReason.removeFromCRL)
		                                        		status = 0;
		                                        	revocationData.setStatus(status);
		                                        	revocationData.setCrl(x509crl);
		                                        	revocationDatas.add(revocationData);
		                                        	// This early return commits and skips the final
		                                        	// foundDelta and reason-flag checks, so a definite
		                                        	// revocation is reported even if flag coverage is
		                                        	// incomplete.
		                                        	DatabaseAccessCore.commitTransaction();
		                                        	return revocationDatas;
		                                        }
		                                    }                               
		                                }
		                            }
		                        }	                          
	                        }
		                }
					}
				} else {
					// Reached when the CRL's nextUpdate is at or before refTime. The CRL is only
					// logged and does not affect the result.
					info("refTime before NextUpdate:");
					debug("refTime = "+refTime.toString());
					if (crl.getNextUpdate() != null) {
						debug("nextUpdate = "+crl.getNextUpdate().toString());
					} else {
						debug("nextUpdate not set");
					}
				}
			}


			// Committed only after every CRL has been examined without an uncaught exception.
			DatabaseAccessCore.commitTransaction();
        } catch (Exception e) {
        	// Any exception thrown after parsing starts, including one from the database or from
        	// CRL parsing, rolls back and forces status 2. The checks below also lead to status 2
        	// in that case.
        	error(e.getMessage());
        	DatabaseAccessCore.rollbackTransaction();
        	status = 2;
        }
        
        debug("ReasonFlags = "+reasonFlags);

        // Even a "good" status from the loop is reported as 2 unless some verified, in-scope CRL
        // was not a delta CRL.
        if (!foundDelta) {
        	info("Status of the certificate cannot be determined since there is no base CRL available.");
            revocationData.setStatus(2);
            revocationDatas.add(revocationData);
            return revocationDatas;
        } else if (reasonFlags < 0x80FE) {
        	info("Status of the certificate cannot be determined since there are no crls for all reason flags.");
            revocationData.setStatus(2);
            revocationDatas.add(revocationData);
            return revocationDatas;
        }
        
    	// Reached only when a base CRL was seen and the flag threshold was met. status then holds
    	// the last value set in the loop, which is 0, 1 after a hold on a base CRL, or 2 if no
    	// entry lookup happened.
    	revocationData.setStatus(status);
        revocationDatas.add(revocationData);

        return revocationDatas;
	}

	/**
	 * @see fraunhofer.sit.certvalidation.core.retrieval.RevocationInfoRetrieval#setServiceProvider(fraunhofer.sit.certvalidation.config.ServiceProviderRevocationInfoRetrieval)
	 */
	public void setServiceProvider(
			ServiceProviderRevocationInfoRetrieval serviceProvider) {
		// Must be set before retrieveRevocationInfo reaches the certificate-retrieval tier.
		this.serviceProvider = serviceProvider;
	}

	/**
	 * @see fraunhofer.sit.certvalidation.core.retrieval.RevocationInfoRetrieval#setStorage(fraunhofer.sit.certvalidation.core.storage.RevocationInfoStorage)
	 */
	public void setStorage(RevocationInfoStorage storage) {
		//not needed
	}

    /**
     * Appends every container from a CRL-issuer validation result, in order, ahead of the
     * container for the certificate being checked.
     */
    private void addRevocationData(CertValidationResult cRes, List<RevocationInfoContainer> revocationDatas){
        for (RevocationInfoContainer rd :cRes.getRevocationInformation())
            revocationDatas.add(rd);
    }
    
    /**
     * Each of the three log helpers prefixes the message with the class tag on the shared
     * "certvalidation" logger.
     */
    private void error(String s) {
    	logger.error("[RevocationInfoRetrievalCrlDB] " + s);
    }
    
    private void debug(String s) {
    	logger.debug("[RevocationInfoRetrievalCrlDB] " + s);
    }

    private void info(String s) {
    	logger.info("[RevocationInfoRetrievalCrlDB] " + s);
    }
}
