/*
 * Decides offline whether one certificate was revoked at a reference time, using only the CRL or
 * OCSP response already stored for it in the validation result, and returns 0 (good), 1 (revoked),
 * 2 (undetermined) or 3 (revocation data not verifiable). isValid picks the stored container for
 * the certificate; a CRL goes to verifyCRL, otherwise an OCSP response is checked inline. Both
 * paths validate the signer of the revocation data through a CertPathBuilder. That builder is
 * created per call and reads and writes the shared CertValidationResult. matchesIssuerName
 * compares OCSP issuer-name hashes for both OCSP passes.
 */
package fraunhofer.sit.certvalidation.core;

import fraunhofer.sit.certvalidation.config.Configuration;
import fraunhofer.sit.certvalidation.core.retrieval.RevocationInfoRetrievalUtil;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.ByteArrayComparator;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.cert.ocsp.UnknownStatus;

/**
 * Keeps no state between calls except the logger, so every check starts from the arguments alone.
 */
public class OfflineRevocationVerifier {
	
	/**
	 * Shared log4j logger; all messages carry the class name in brackets so they can be told apart
	 * in the common "certvalidation" log.
	 */
	private Logger logger = LogManager.getLogger("certvalidation");
	
	/**
	 * Method tries to verify whether the given certificate is revoked.
	 *
	 * @return 0 (good), 1 (revoked), 2 (undetermined) or 3 (revocation information could not be verified)
	 */
	public int isValid(X509Certificate tbvCert,
			CertValidationResult result,
			Date refTime,
			ValidationPolicy policy,Configuration config){

		logger.debug("[OfflineRevocationVerifier] Check status of certificate for time " + refTime);

		// One builder serves every signer validation in this call, whether an OCSP responder
		// certificate or a CRL issuer certificate; it gets the same result object, so those
		// validations add to it.
		CertPathBuilder pathBuilder = new CertPathBuilder(config);

		try{

			/*
			 * Step I: Find revocation info in the list
			 */

			RevocationInfoContainer revInfo = null;

			Set<RevocationInfoContainer> revInfoList = result.getRevocationInformation();

			// The loop does not stop at the first match, so if several containers hold an equal
			// certificate, the one visited last is used.
			for(RevocationInfoContainer revInfoListElement: revInfoList){
				if(revInfoListElement.getCert().equals(tbvCert)){
					revInfo = revInfoListElement;
				}
			}

			// Without a stored container nothing can be said offline, so the status is
			// undetermined rather than unverifiable.
			if(revInfo == null){
				logger.debug("[OfflineRevocationVerifier] No revocation information found for certificate.");
				return 2;
			}

			// A container may hold both kinds of data; the CRL is checked first, and the OCSP
			// response is only used when no CRL is stored.
			X509CRL crl = revInfo.getCrl();
			BasicOCSPResp basicOCSPResponse = revInfo.getOcspResponse();


			/*
			 * Step II: Choose Crl or OCSP
			 */

			// Get a Crl from the container
			if (crl!=null)
			{
				logger.debug("[OfflineRevocationVerifier] CRL issuer: " + crl.getIssuerDN().getName());


				// The CRL result is returned unchanged, so the four status codes of verifyCRL are
				// the codes of this method.
				int status = verifyCRL(tbvCert, crl, result, refTime, policy, pathBuilder);

				return status;
			}
			// Get a OCSP Response from the container
			else if (basicOCSPResponse != null) {

				logger.debug("[OfflineRevocationVerifier] Successfull response.");

				/* *** *** *** *** *** ***
				 * Step #2
				 * *** *** *** *** *** *** */

				Date producedAt = basicOCSPResponse.getProducedAt();
				logger.info("[OfflineRevocationVerifier] OCSP response produced at " + producedAt);

				// A basic response can cover several certificates; each single response below is
				// matched to the certificate by serial number and issuer-name hash.
				SingleResp[] singleResponses = basicOCSPResponse.getResponses();

				/* *** *** *** *** *** ***
				 * Step #5
				 * *** *** *** *** *** *** */

				if (singleResponses != null && singleResponses.length > 0) {

					logger.debug("[OfflineRevocationVerifier] #5 Single response found.");

					/* *** *** *** *** *** ***
					 * Step #6
					 * *** *** *** *** *** *** */

					SingleResp singleResponse;
					// Set to 1 when a matching single response is UNKNOWN or revoked before
					// refTime; such a response ends the check with 1 before any signature work.
					int checkSuccessful = 0;

					// First pass over the single responses: it only looks for statuses that end
					// the check early and leaves GOOD responses to the second pass.
					for(int k = 0; k < singleResponses.length; k++){
						singleResponse = singleResponses[k];

						// TEST: comparing of cert
						if (singleResponse.getCertID().getSerialNumber().equals(tbvCert.getSerialNumber())
								&& matchesIssuerName(singleResponse.getCertID(), tbvCert)) {

							/* *** *** *** *** *** ***
							 * Step #8
							 * *** *** *** *** *** *** */

							if (singleResponse.getCertStatus() != null) {

								// TEST: Check whether response status is UNKNOWN
								if (singleResponse.getCertStatus() instanceof UnknownStatus) {
									logger.debug("[OfflineRevocationVerifier] Response status: UNKNOWN - Response doesn't need to be validated.");
									// An UNKNOWN status breaks out here and ends in the final
									// "return 1", so the responder signature is not checked for
									// it.
									checkSuccessful = 1;
									break;
								}
								// TEST: Check whether response status is REVOKED
								else if (singleResponse.getCertStatus() instanceof RevokedStatus) {
									// A revocation at or after refTime does not count: the
									// certificate was still valid at the reference time, so the
									// loop goes on.
									if(((RevokedStatus) singleResponse.getCertStatus()).getRevocationTime().before(refTime)){
										logger.debug("[OfflineRevocationVerifier] TEST: REVOKED");
										checkSuccessful = 1;
										break;
									}
								}
							} else {
								// BouncyCastle reports a GOOD status as a null status object,
								// which is what this branch handles.
								logger.debug("[OfflineRevocationVerifier] TEST: GOOD");
							}
						}
					}
					// If no status is REVOKED or UNKNOWN -> continue
					if(checkSuccessful == 0){

						// Step 3 - Check signature

						logger.info("[OfflineRevocationVerifier] Step #3 Check signature on OCSP response");
						// Stays null when the response carries no certificates; then no responder
						// key is known and the method returns 2.
						X509Certificate[] certs = null;
						X509CertificateHolder[] holderCerts = basicOCSPResponse.getCerts();

						if(holderCerts != null){

							certs = new X509Certificate[holderCerts.length];

							// The factory is taken from the "BC" provider; if that provider is not
							// registered, the exception reaches the outer catch and the result is
							// 2.
							CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "BC");

							for (int i=0; i< holderCerts.length; i++){

								// Each BouncyCastle holder is re-encoded to DER and parsed again,
								// to get a JCA X509Certificate that Signature and the path builder
								// accept.
								byte[] encoded = holderCerts[i].toASN1Structure().toASN1Primitive().getEncoded();

								certs[i] = (X509Certificate)certificateFactory.generateCertificate(new ByteArrayInputStream(encoded));
							}
						}

						// Test if additional responder certs were delivered with the response
						if(certs != null){

							// Built as all delivered certificates except the responder, with the
							// responder appended last, and handed to the path builder in that
							// order.
							List<X509Certificate> certsList = new ArrayList<X509Certificate>();

							// Hold the responder certificate
							X509Certificate responderCert = certs[0];
							// The first delivered certificate is the default responder; it is kept
							// when no certificate matches the responder id.
							int responderCertIndex = 0;

							// Try to find correct responder cert

							DERTaggedObject taggedResponderId = (DERTaggedObject) basicOCSPResponse.getResponderId().toASN1Primitive().toASN1Primitive();

							// Check responder id as dname
							if(taggedResponderId.getTagNo() == 1){

								try{
									// Both names are canonicalized the same way before comparing,
									// so differences in spacing or case allowed by the canonical
									// form do not block a match; any parsing failure leaves the
									// default responder in place.
									String dName = X500Name.getInstance((DERSequence) taggedResponderId.getObject()).toString();
									dName = Util.canonicalizeDName(dName, false);

									for(int i=0; i< certs.length; i++){
										String tmpDName = Util.canonicalizeDName(certs[i].getSubjectDN().getName(), false);

										if(dName.equals(tmpDName)){
											responderCert = certs[i];
											responderCertIndex = i;
											break;
										}
									}
								}catch(Exception ex){};

							}
							// Check responder id as key identifier
							else{

								// The key hash of each delivered certificate is computed with
								// Util.hashPublicKey and compared with these octets; the first
								// certificate whose comparator result is 1 becomes the responder.
								byte[] responderKeyHash = ((DEROctetString)taggedResponderId.getObject()).getOctets();

								for(int i=0; i< certs.length; i++){

									// Calculate public key hash
									byte[] tmpPubKeyHash = Util.hashPublicKey(certs[i].getPublicKey());
									// A new comparator is created for each candidate; it keeps no
									// state between comparisons.
									ByteArrayComparator comp = new ByteArrayComparator();
									// Compare hashes

									if(comp.compare(tmpPubKeyHash, responderKeyHash) == 1){
										responderCert = certs[i];
										responderCertIndex = i;
										break;
									}
								}
							}



							// Example: with three certificates and the responder at index 1, the
							// list becomes [cert0, cert2, cert1].
							for(int i=0; i< certs.length; i++){
								if(i != responderCertIndex){
									certsList.add(certs[i]);
								}
							}
							// Append the responder cert at the end of the list
							certsList.add(responderCert);

							logger.info("[OfflineRevocationVerifier] Responder certificate: " + responderCert.getSubjectDN());

							// Check mathematical correctness of the signature
							logger.debug("[OfflineRevocationVerifier] Check mathematical correctness of OCSP responder issuer certificate...");

							// Extract parameters from the OCSPResponse
							String sigAlg = basicOCSPResponse.getSignatureAlgOID().getId();
							// The signature covers the DER-encoded tbsResponseData, so exactly
							// these bytes are fed to the verifier.
							byte[] tbsResponseData = basicOCSPResponse.getTBSResponseData();
							byte[] sig = basicOCSPResponse.getSignature();

							// The algorithm is looked up by its OID string; if no installed
							// provider knows that OID, the exception reaches the outer catch and
							// the result is 2.
							Signature signature = Signature.getInstance(sigAlg);
							signature.initVerify(responderCert.getPublicKey());
							signature.update(tbsResponseData);

							// Verify the signature
							if (!signature.verify(sig)){
								logger.error("[OfflineRevocationVerifier] #3 Signature of OCSP responder issuer certificate could not be validated");
								// A response whose signature does not verify with the chosen
								// responder key is unverifiable revocation data, not undetermined
								// status.
								return 3;
							}
							logger.info("[OfflineRevocationVerifier] #3 Signature is correct");

							/*
							 Validate the responder certificate
							 */

							logger.info("[OfflineRevocationVerifier] Validate OCSP responder issuer certificate.");
							// When the responder certificate is the certificate being checked,
							// validating it here would mean checking that same certificate again,
							// so this step is left out.
							if (responderCert.equals(tbvCert)) {
								logger.debug("[OfflineRevocationVerifier] The OCSP responder certificate is the to be proved certificate, so it will not be validated.");
							}
							else{
								logger.info("[OfflineRevocationVerifier] Validate OCSP responder issuer certificate.");
								// The whole list, with the responder last, is validated at refTime
								// under the "OCSP_ISSUER" usage; a failure makes the status
								// undetermined (2), not unverifiable.
								if(!pathBuilder.validateCertificateOffline(certsList, refTime, policy, "OCSP_ISSUER", result)){
									logger.error("[OfflineRevocationVerifier] #3 OCSP responder issuer certificate could not be validated.");
									return 2;
								}
								logger.info("[OfflineRevocationVerifier] #3 OCSP responder issuer certificate could be successfully validated");
							}

							// Step #4 Check Archive Cutoff
							logger.debug("[OfflineRevocationVerifier] #4 Checking OCSP extensions");
							// The OID is the archive-cutoff extension of OCSP responses; it is
							// only checked once signature and responder have passed.
							Extension extension = basicOCSPResponse.getExtension(new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.1.6"));

							// id-pkix-ocsp-archive-cutoff
							if (extension != null){
								// The extension value is unwrapped twice: once as an octet string
								// and then as the DER GeneralizedTime it contains.
								DEROctetString extensionValue = new DEROctetString(extension.getExtnValue());
								ASN1InputStream asnInputStream = new ASN1InputStream(extensionValue.getOctets());
								byte[] extOctets = ASN1OctetString.getInstance(asnInputStream.readObject()).getOctets();
								asnInputStream = new ASN1InputStream(extOctets);
								ASN1GeneralizedTime genTime = ASN1GeneralizedTime.getInstance(asnInputStream.readObject());

								// Archive cutoff
								Date archiveCutoffDate = genTime.getDate();

								// check: ArchiveCutoff > validity end date
								if (archiveCutoffDate.after(tbvCert.getNotAfter())) {
									// A cutoff later than the certificate's notAfter makes the
									// response unverifiable for this certificate, and the method
									// returns 3.
									logger.error("[OfflineRevocationVerifier] #4 Archive cutoff > validity end date of certificate");
									return 3;
								}
								logger.debug("[OfflineRevocationVerifier] #4 Archive cutoff is present and valid.");
							}

							// Second pass, after all checks have passed: the first matching single
							// response decides the status. Only GOOD or revoked are left here,
							// because a matching UNKNOWN would already have ended the first pass.
							for(int k = 0; k < singleResponses.length; k++){

								singleResponse = singleResponses[k];

								//Step #7
								logger.debug("[OfflineRevocationVerifier] Step #7");

								// TEST: Check whether comparing of cert is successful. If so, then ...
								if (singleResponse.getCertID().getSerialNumber().equals(tbvCert.getSerialNumber())
										&& matchesIssuerName(singleResponse.getCertID(), tbvCert)) {

									//Step #8
									if (singleResponse.getCertStatus() == null) {
										logger.debug("[OfflineRevocationVerifier] #8 Response status: GOOD");
										// A null status object is GOOD in BouncyCastle, so the
										// certificate counts as not revoked.
										return 0;
									}else if (singleResponse.getCertStatus() instanceof RevokedStatus) {
										// Example: revoked at noon, refTime the evening before, so
										// before() is false and the result is 0, since at refTime
										// the certificate was still good.
										if (((RevokedStatus) singleResponse.getCertStatus()).getRevocationTime().before(refTime)) {
											logger.debug("[OfflineRevocationVerifier] #8 Response status: REVOKED");
											return 1;
										} else {
											logger.debug("[OfflineRevocationVerifier] #8 Response status: GOOD");
											return 0;
										}
									}
								} else {
									// Responses for other certificates are skipped; if none match,
									// the loop ends and the method returns 2.
									continue;
								}
							}
							// No single response with a usable status for the certificate
							return 2;
						}
						else{
							logger.info("[OfflineRevocationVerifier] No OCSP responder certs found.");
							// Without embedded certificates no responder key is available, so the
							// signature cannot be checked and the status is undetermined.
							return 2;
						}
					}
					// Status is REVOKED or UNKNOWN
					return 1;
				} else {
					logger.debug("[OfflineRevocationVerifier] #5 No single response found.");
					// A response without single responses says nothing about this certificate.
					return 2;
				}
			} else {
				// no revocation information available
				return 2;
			}

		}catch(Exception ex){
			// Any exception on either path, such as parsing, provider lookup or path building, is
			// printed to standard output and mapped to undetermined (2).
			ex.printStackTrace(System.out);
			return 2;
		}

	}

	/**
	 * Hashes the DER encoding of the certificate's issuer name with the hash algorithm named in
	 * the CertificateID, obtained from the "BC" provider, and compares it byte by byte with the
	 * response's issuer-name hash. Any failure, such as an unknown algorithm OID, yields false, so
	 * that single response is treated as belonging to another certificate.
	 */
	private boolean matchesIssuerName(CertificateID certID, X509Certificate cert) {
		try{
			MessageDigest digest = MessageDigest.getInstance(certID.getHashAlgOID().getId(), "BC");
			byte[] nameHash = digest.digest(cert.getIssuerX500Principal().getEncoded());
			return MessageDigest.isEqual(nameHash, certID.getIssuerNameHash());
		}catch(Exception ex){
			logger.debug("[OfflineRevocationVerifier] Issuer name hash of OCSP response could not be compared: " + ex.getMessage());
			return false;
		}
	}

	/**
	 * Checks the stored CRL in stages: policy permission, distribution point and issuer match,
	 * freshness, finding and validating a CRL signer, signature and extension checks, and finally
	 * the lookup of a revocation entry. Every early failure returns 3, a policy refusal returns 2,
	 * and the status is decided only once a signer has been validated.
	 */
	private int verifyCRL(X509Certificate tbvCert,
			X509CRL crl,
			CertValidationResult result,
			Date refTime,
			ValidationPolicy policy,
			CertPathBuilder pathBuilder) {

		if(tbvCert == null){
			logger.debug("[OfflineRevocationVerifier] No certificate given.");
			// With no certificate there is nothing to look up, so the CRL data is treated as
			// unverifiable.
			return 3;

		}

		// Never changed below; it is only returned when the completeness checks at the end pass.
		int status = 2;
		// Set to 1 once the CRL is known to be a base CRL (no delta indicator); the final
		// completeness check needs it.
		int baseCRLFound = 0;
		// Sum of the reason flags of the CRLs processed; with one CRL per call it equals that
		// CRL's flags.
		int reasonFlags = 0;

		try{
			// Parses the certificate's extensions; used for the certificate type and the CRL
			// distribution point.
			X509CertificateParser tbvCertParser = new X509CertificateParser(tbvCert);

			/* *** *** *** *** *** ***
			 * Step #4
			 * *** *** *** *** *** ***
			 */

			logger.info("[OfflineRevocationVerifier] Check revocation status for certificate:");
			logger.info("   + IssuerDN: " + tbvCert.getIssuerDN().toString());
			logger.info("   + Serial: " + tbvCert.getSerialNumber().toString());
			logger.debug("   + SubjectDN: " + tbvCert.getSubjectDN().toString());

			// certificate type: 0 = root, 1 = CA, 2 = end entity
			int tbvCertType = tbvCertParser.getCertificateType(policy.getProfile());
			// check, whether crl check (revocation info type 0) is allowed
			RevocRequirements revReq = policy.getRevocationReq();
			// If the policy forbids CRL checks for this kind of certificate, the CRL is not used
			// and the status is undetermined (2), not unverifiable.
			if(revReq != null){
				if(tbvCertType == X509CertificateParser.CERT_TYPE_END_ENTITY_PKC && !revReq.isEECheckAllowed(RevocRequirements.CRL_CHECK)){
					logger.debug("[OfflineRevocationVerifier] According validation policy, CRL checks for end entity certificates not allowed.");
					return 2;
				}
				else if((tbvCertType == X509CertificateParser.CERT_TYPE_CA || tbvCertType == X509CertificateParser.CERT_TYPE_ROOT_CA) && !revReq.isCACheckAllowed(RevocRequirements.CRL_CHECK)){
					logger.debug("[OfflineRevocationVerifier] According validation policy, CRL checks for CA and root certificates not allowed.");
					return 2;
				}
			}


			String dName;
			DistributionPoint crlDP;

			// Only the first CRL distribution point is used; a certificate without one is handled
			// as having a direct CRL with no point name.
			crlDP = tbvCertParser.getFirstCRLDistributionPoint();

			boolean isIndirectCRL = false;

			if(crlDP == null){
				isIndirectCRL = false;
			}
			else{
				// indirect crl available?
				if(crlDP.getCRLIssuer() != null){
					// A cRLIssuer field in the distribution point means the CRL is signed by
					// another entity than the certificate's issuer.
					isIndirectCRL = true;
				}
			}


			logger.debug("[OfflineRevocationVerifier] #4");

			/* *** *** *** *** *** ***
			 * Step #5
			 * *** *** *** *** *** ***
			 */

			String dName_crlIssuer = null;
			String dName_fullNameDp = null;
			String dName_relativeDP = null;
			boolean relativeDP = false;

			// If indirect CRL is present
			if(isIndirectCRL){
				GeneralName[] allIssuerNames;

				// Tag 4 marks a directoryName among the GeneralNames; other name forms, such as
				// URIs, are ignored.
				allIssuerNames = crlDP.getCRLIssuer().getNames();

				if(allIssuerNames!=null && allIssuerNames.length>0){
					for(int i=0; i<allIssuerNames.length; i++){

						// search for element with high level tag = 4, explicit Tag for X509 names
						if(allIssuerNames[i].getTagNo()==4){
							// If several directory names are present, the last one is kept.
							dName_crlIssuer = RevocationInfoRetrievalUtil.x509NameToString(allIssuerNames[i].getName());
							logger.debug("[OfflineRevocationVerifier] crlIssuerDName from CDP: " + dName_crlIssuer);
						}
					}
				}
				// if the indirect crl does not contain the dname of the issuer
				if(dName_crlIssuer == null){
					logger.error("[OfflineRevocationVerifier] In case of an indirect crl, the crl distribution point must contain the dname of the issuer.");
					// An indirect CRL cannot be tied to its issuer without a directory name, so
					// the CRL is unverifiable.
					return 3;
				}
			}
			// If only direct CRL is present
			else{

				if(crlDP!=null){
					DistributionPointName crlPointName = crlDP.getDistributionPoint();

					if(crlPointName!=null){

						// full name in CDP
						if(crlPointName.getType() == DistributionPointName.FULL_NAME){

							GeneralName[] allPointNames;

							// get all GeneralNames in DP
							allPointNames = GeneralNames.getInstance(crlPointName.getName()).getNames();

							if(allPointNames!=null && allPointNames.length>0){
								for(int i=0; i<allPointNames.length; i++){
									// search for element with high level tag=4, explicit tag for X509 names
									if(allPointNames[i].getTagNo()==4){
										// As with the CRL issuer, the last directoryName in the
										// full name wins; this name is later compared with the
										// CRL's issuing distribution point.
										dName_fullNameDp = RevocationInfoRetrievalUtil.x509NameToString(allPointNames[i].getName());
										relativeDP = false;
										logger.debug("[OfflineRevocationVerifier] crlIssuerDName from CDP (fullName): " + dName_fullNameDp);
									}
								}
							}

						}
						// relative name in CDP
						else{
							// A relative name is re-encoded and read as an X500Principal in
							// canonical form, so it can be compared as a distinguished name.
							byte[]  encoded = crlPointName.getName().toASN1Primitive().getEncoded();
							String issuerString = new X500Principal(encoded).getName("CANONICAL");

							dName_relativeDP = issuerString;
							logger.debug("[OfflineRevocationVerifier] RelativeDistributionPoint: " + dName_relativeDP);
							relativeDP = true;
						}
					}
				}

				dName = Util.canonicalizeDName(tbvCert.getIssuerDN().getName(), false);
				// For a direct CRL its issuer must equal the certificate's issuer; for indirect
				// CRLs this check is not made, and the issuer is only matched through the
				// distribution point.
				if(!tbvCert.getIssuerX500Principal().equals(crl.getIssuerX500Principal())){
					logger.debug("[OfflineRevocationVerifier] The issuer of the CRL doesn't match the issuer of the tbvCert.");
					return 3;
				}
			}

			// Step 6: Check CRL expiration

			logger.debug("[OfflineRevocationVerifier] #5");

			// Reads as (nextUpdate set and refTime before it) or nextUpdate absent. Example:
			// nextUpdate on the 10th and refTime on the 12th gives false, so the else branch logs
			// and the method ends with 3 because no base CRL was recorded.
			if (crl.getNextUpdate() != null && refTime.before(crl.getNextUpdate()) || crl.getNextUpdate()==null) {

				logger.debug("[OfflineRevocationVerifier] #6");

				/* *** *** *** *** *** ***
				 * Step #7
				 * *** *** *** *** *** *** */

				X509CRLParser crlParser = new X509CRLParser(crl);

				// The key identifier from the CRL's authority key identifier is used to search for
				// candidate signer certificates; it may be null.
				byte[] subjectKeyIdentifier = crlParser.getKeyIdentifierFromAuthorityKeyId();

				logger.debug("[OfflineRevocationVerifier] #7");

				int foundIssuerCert = 0;
				X509Certificate issuerCert = null;
				List<X509Certificate> issuerCertList = new ArrayList<X509Certificate>();


				if(subjectKeyIdentifier != null) {
					// Search for certificates whose subject key identifier matches the authority key identifier of the crl
					issuerCertList = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyId(subjectKeyIdentifier,policy);

					// Each candidate is validated on its own; the first one that validates, or
					// that equals the checked certificate, ends the search and stays in
					// issuerCert.
					for(int j=0; j<issuerCertList.size(); j++){

						issuerCert = issuerCertList.get(j);

						logger.debug("[OfflineRevocationVerifier] Pr\u00ef\u00bf\u00bdfe IssuerCert:");

						logger.debug("  * IssuerCert Subject: "+issuerCert.getSubjectDN().toString());
						logger.debug("  * IssuerCert Issuer: "+issuerCert.getIssuerDN().toString());
						logger.debug("  * IssuerCert Serial: "+issuerCert.getSerialNumber().toString());

						// validate the IssuerCert
						try{

							// check if the issuerCert is the tbvCert
							if(!issuerCert.equals(tbvCert)){

								// The candidate is validated alone at refTime under the
								// "CRL_ISSUER" usage; the path builder has to supply the rest of
								// its chain.
								List<X509Certificate> tmpListForValidation = new ArrayList<X509Certificate>();
								tmpListForValidation.add(issuerCert);

								if(pathBuilder.validateCertificateOffline(tmpListForValidation,refTime,policy,"CRL_ISSUER",result)){
									//validation of cert was successfull
									foundIssuerCert = 1;
									break;
								}
							}
							else{
								// A CRL signed by the checked certificate itself is accepted
								// without a separate validation.
								logger.debug("[OfflineRevocationVerifier] issuerCert = tbvCert!");
								foundIssuerCert = 1;
								break;
							}


						}catch(Exception ex){
							logger.info("[OfflineRevocationVerifier] Can't verify crl with issuer cert. Try next...");
						}
					}
				}


				// This search by issuer name only runs when there is no key identifier or the
				// key-id search found no certificates at all; if candidates were found but none
				// validated, it is skipped and the offline search below follows.
				if(subjectKeyIdentifier == null || issuerCertList.size() == 0){

					/*
					 * Case: No authority key identifier or no crl issuer certificate was available
					 */

					// only in PKIX profile
					if(policy.getProfile().equals("PKIX")){

						// In the PKIX profile only, candidates are looked up by the certificate's
						// issuer DN as a string.
						issuerCertList = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyId_PKIX(tbvCert.getIssuerDN().toString(),policy);

						for(int j=0; j<issuerCertList.size(); j++){

							issuerCert = issuerCertList.get(j);

							try{
								// check if the issuerCert is the tbvCert
								if(!issuerCert.equals(tbvCert)){

									List<X509Certificate> tmpListForValidation = new ArrayList<X509Certificate>();
									tmpListForValidation.add(issuerCert);

									if(pathBuilder.validateCertificateOffline(tmpListForValidation,refTime,policy,"CRL_ISSUER",result)){
										//validation of cert was successfull
										foundIssuerCert = 1;
										break;
									}
								}
								else{
									logger.debug("[OfflineRevocationVerifier] issuerCert = tbvCert!");
									foundIssuerCert = 1;
									break;
								}

							}catch(Exception ex){
								logger.info("[OfflineRevocationVerifier] Can't verify crl with issuer cert. Try next...");
							}
						}
					}
				}




				/* *** *** *** *** *** ***
				 * Step #8
				 * *** *** *** *** *** *** */

				// No issuer certificate found so far: search the offline revocation information
				if(foundIssuerCert == 0){

					logger.debug("[OfflineRevocationVerifier] Step #8");

					if(subjectKeyIdentifier != null){
						// The offline search looks through the certificates stored with the
						// result's revocation information, matched by the same key identifier.
						issuerCertList = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyIdOffline(subjectKeyIdentifier, result.getRevocationInformation(),policy);

						for(int j=0; j<issuerCertList.size(); j++){

							issuerCert = issuerCertList.get(j);

							logger.debug("[OfflineRevocationVerifier] Check IssuerCert:");
							logger.debug("  * IssuerCert Subject: "+issuerCert.getSubjectDN().toString());
							logger.debug("  * IssuerCert Issuer: "+issuerCert.getIssuerDN().toString());
							logger.debug("  * IssuerCert Serial: "+issuerCert.getSerialNumber().toString());

							// validate the IssuerCert
							try{

								// check if the issuerCert is the tbvCert
								if(!issuerCert.equals(tbvCert)){

									List<X509Certificate> tmpListForValidation = new ArrayList<X509Certificate>();
									tmpListForValidation.add(issuerCert);

									if(pathBuilder.validateCertificateOffline(tmpListForValidation,refTime,policy,"CRL_ISSUER",result)){
										//validation of cert was successfull
										foundIssuerCert = 1;
										break;
									}
								}
								else{
									logger.debug("[OfflineRevocationVerifier] issuerCert = tbvCert!");
									foundIssuerCert = 1;
									break;
								}

							}catch(Exception ex){
								logger.info("[OfflineRevocationVerifier] Can't verify crl with issuer cert. Try next...");
							}
						}
					}

					// Case: no authority key identifier present or no certificate found
					if(subjectKeyIdentifier == null || issuerCertList.size() == 0){

						// only in PKIX profile
						if(policy.getProfile().equals("PKIX")){
							// The name-based offline search uses the canonicalized issuer DN,
							// unlike the online fallback, which uses the raw string.
							List<X509Certificate> revInfoList_final = RevocationInfoRetrievalUtil.findCertsWithSubjectKeyIdOffline_PKIX(Util.canonicalizeDName(tbvCert.getIssuerDN().getName(), false), result.getRevocationInformation());

							for(int j=0; j<revInfoList_final.size(); j++){

								issuerCert = revInfoList_final.get(j);


								try
								{

									// check if the issuerCert is the tbvCert
									if(!issuerCert.equals(tbvCert)){

										List<X509Certificate> tmpListForValidation = new ArrayList<X509Certificate>();
										tmpListForValidation.add(issuerCert);

										if(pathBuilder.validateCertificateOffline(tmpListForValidation,refTime,policy,"CRL_ISSUER",result)){
											//validation of cert was successfull
											foundIssuerCert = 1;
											break;
										}
									}
									else{
										logger.debug("[OfflineRevocationVerifier] issuerCert = tbvCert!");
										foundIssuerCert = 1;
										break;
									}

								}catch(Exception ex){
									logger.info("[OfflineRevocationVerifier] Can't verify crl with issuer cert. Try next...");
								}

							}
						}
					}
				}


				if(foundIssuerCert == 0){

					logger.debug("[OfflineRevocationVerifier] #11");
					// No signer could be validated, so the CRL signature cannot be trusted and the
					// data is unverifiable.
					return 3;
				}
				else{

					logger.debug("[OfflineRevocationVerifier] #12");
					try{
						// Verify the crl signature with the key of the issuer certificate
						crl.verify(issuerCert.getPublicKey());

					}catch(SignatureException ex){
						// Each signature failure, whether a bad signature, a missing provider or
						// algorithm, or an unusable key, gives 3; only the log message differs.
						logger.error("[OfflineRevocationVerifier] Error in verifying crl signature: "+ex.getMessage());
						return 3;
					}catch(NoSuchProviderException ex){
						logger.error("[OfflineRevocationVerifier] Error in verifying crl signature: No such provider. "+ex.getMessage());
						return 3;
					}catch(InvalidKeyException ex){
						logger.error("[OfflineRevocationVerifier] Error in verifying crl signature: Invalid key. "+ex.getMessage());
						return 3;
					}catch(NoSuchAlgorithmException ex){
						logger.error("[OfflineRevocationVerifier] Error in verifying crl signature: No such algorithm. "+ex.getMessage());
						return 3;
					}catch(Exception ex){
						logger.error(ex.getMessage());
						return 3;
					}

					// A crl that is no delta crl is a base crl
					BigInteger deltaCRLE = crlParser.isDeltaCRL();
					// A null delta indicator means a complete (base) CRL; delta CRLs alone do not
					// satisfy the completeness check at the end.
					if(deltaCRLE == null){
						baseCRLFound = 1;
					}

					// Checks, if crl has critical extensions that the profile can't handle
					if(crlParser.hasUnsupportedCriticalExtensions()){
						// An unhandled critical extension makes the whole CRL unusable, so the
						// check stops with 3.
						logger.debug("[OfflineRevocationVerifier] Crl has unsupported critical extension.");
						return 3;
					}

					// Checks, if crl entries to be checked have critical extensions that the profile can't handle
					if(crlParser.hasUnsupportedCriticalEntryExtensions()){
						logger.debug("[OfflineRevocationVerifier] Crl has unsupported critical entry extension.");
						return 3;
					}

					// Checks, if the dname in the IssuingDistributionPoint matches the DN of the distribution point in the tbvCert
					String dNameIssDistPointExt = crlParser.getIssuingDistributionPointDName();
					// Tells whether the CRL's issuing distribution point is given as a relative
					// name, which decides how it is compared with the certificate's distribution
					// point.
					boolean containsRelativeDN = crlParser.issuingDistributionPointContainsRelativeDName();

					// A relative CRL point against a full certificate point is checked in one
					// direction only; two full names must match in both directions, and a relative
					// certificate point is not compared.
					if(containsRelativeDN && !relativeDP){
						// The CRL has a relative distribution point, the tbvCert a full one
						if(!RevocationInfoRetrievalUtil.verifyDName(dName_fullNameDp, dNameIssDistPointExt)){
							logger.debug("[OfflineRevocationVerifier] The CRL has relative distributionPoint, tbvCert has full distributionPoint, but they don't match.");
							return 3;
						}
					}
					else if(!containsRelativeDN && !relativeDP){
						// If either side has no name, nothing is compared and the CRL is accepted
						// on this point.
						if(dNameIssDistPointExt != null && dName_fullNameDp != null)
						{
							// both names have to match each other

							if(!RevocationInfoRetrievalUtil.verifyDName(dName_fullNameDp, dNameIssDistPointExt) || !RevocationInfoRetrievalUtil.verifyDName(dNameIssDistPointExt, dName_fullNameDp)){
								logger.debug("[OfflineRevocationVerifier] The DName of the IssuingDistributionPoint doesn't match the distribution point in the tbvCert.");
								return 3;
							}
						}
					}

					// an indirect crl has to contain the IssuingDistributionPoint extension
					if(!crlParser.hasIssuingDistributionPointExtension() && isIndirectCRL){
						// Without an issuing distribution point, an indirect CRL gives no scope
						// that would tie it to this certificate.
						logger.debug("[OfflineRevocationVerifier] The indirect CRL doesn't contain an IssuingDistributionPoint.");
						return 3;
					}

					// The type is read again with the same profile, so the scope checks below use
					// the same classification as the policy check above.
					tbvCertType = tbvCertParser.getCertificateType(policy.getProfile());
					// If the onlyUserCerts-bit is set and the tbvCert is a caCert -> wrong CRL usage
					if(crlParser.onlyContainsUserCerts() && tbvCertType != X509CertificateParser.CERT_TYPE_END_ENTITY_PKC){
						logger.debug("[OfflineRevocationVerifier] The onlyContainsUserCert field in the IssuingDistributionPoint extension is set to true but the tbvCert is a CA certificate.");
						return 3;
					}
					else if(crlParser.onlyContainsCACerts() && tbvCertType == X509CertificateParser.CERT_TYPE_END_ENTITY_PKC){
						logger.debug("[OfflineRevocationVerifier] The onlyContainsCACert field in the IssuingDistributionPoint extension is set to true but the tbvCert is a user certificate.");
						return 3;
					}
					else if(crlParser.onlyContainsAttributeCerts() && (tbvCertType == X509CertificateParser.CERT_TYPE_END_ENTITY_PKC || tbvCertType == X509CertificateParser.CERT_TYPE_CA || tbvCertType == X509CertificateParser.CERT_TYPE_ROOT_CA)){
						logger.debug("[OfflineRevocationVerifier] The onlyContainsAttributeCert field in the IssuingDistributionPoint extension is set to true but the tbvCert is not an attribute certificate.");
						return 3;
					}

					// The CRL's reason flags are added to the running total that the final
					// completeness check compares against.
					int reasons_tmp = crlParser.getReasonFlags();

					reasonFlags = reasonFlags + reasons_tmp;

					/* *** *** *** *** *** ***
					 * Step #13
					 * *** *** *** *** *** *** */

					X509CRLEntry crlEntry;

					logger.debug("[OfflineRevocationVerifier] #14");

					// Checks, if crl is created in the future (with regard to refTime)
					if(crl.getThisUpdate().after(refTime)){
						// A CRL issued after refTime describes a later state, so it cannot prove
						// the status at refTime.
						logger.debug("[OfflineRevocationVerifier] ThisUpdate of Crl is after current date!");
						return 3;
					}

					// ISIS Profile requires nextUpdate
					if(policy.getProfile().equals("ISIS-MTT-SIGG") || policy.getProfile().equals("ISIS-MTT")){
						// The ISIS-MTT profiles accept no CRL without nextUpdate, even though the
						// freshness test above lets such a CRL through.
						if(crl.getNextUpdate() == null){
							logger.error("[OfflineRevocationVerifier] ISIS-MTT (SigG) profile: Crl has no NextUpdate!");
							return 3;
						}
					}

					// If nextUpdate is set, check if crl expired (with regard to refTime)
					if(crl.getNextUpdate() != null){
						logger.debug("[OfflineRevocationVerifier] NextUpdate: " + crl.getNextUpdate().toString());

						// An expired CRL at refTime is unverifiable; with a set nextUpdate the
						// freshness test above has already required refTime to be earlier.
						if(crl.getNextUpdate().before(refTime)){
							logger.debug("[OfflineRevocationVerifier] NextUpdate of Crl is before current date!");
							return 3;
						}
					}

					logger.debug("[OfflineRevocationVerifier] #13");
					// Check if a crlEntry can be found, because the crl can have a valid date but a revoked certificate in its entries
					crlEntry = crl.getRevokedCertificate(tbvCert);

					// A valid, in-scope CRL without an entry for the certificate proves it was not
					// revoked, so the result is 0.
					if(crlEntry == null){

						logger.info("[OfflineRevocationVerifier] No CrlEntry found -> certificate has not been revoked.");
						return 0;

					}
					else{

						logger.debug("[OfflineRevocationVerifier] #15");

						// Example: entry dated the 20th and refTime the 15th, so the certificate
						// was still valid at refTime and counts as good.
						if(refTime.before(crlEntry.getRevocationDate())){

							logger.debug("[OfflineRevocationVerifier] Cert has been revoked after refTime -> Status = ok");
							return 0;
						}

						// The entry's reason code decides between revoked and good for the special
						// hold and remove cases.
						int reasonCode = X509CRLParser.getCRLEntryReason(crlEntry);
						logger.debug("[OfflineRevocationVerifier] ReasonCode = " + reasonCode);

						logger.info("[OfflineRevocationVerifier] Cert has been revoked before refTime -> Status = revoked");

						// Reason code 6 (on hold) in a base crl counts as revocation, 8 in a delta crl does not
						if(deltaCRLE == null && reasonCode == CRLReason.certificateHold){
							// On a base CRL a certificate on hold is reported as revoked.
							return 1;
						}
						else if(deltaCRLE != null && reasonCode == CRLReason.removeFromCRL){
							// On a delta CRL removeFromCRL means the certificate left the revoked
							// list, so it counts as good.
							return 0;
						}
						else{
							return 1;
						}
					}
				}
			}
			else{
				// Reached when the CRL's nextUpdate is not after refTime; baseCRLFound is still 0
				// here, so the method ends with 3.
				logger.info("[OfflineRevocationVerifier] refTime before NextUpdate:");
				logger.debug("[OfflineRevocationVerifier] refTime = " + refTime.toString());
				if(crl.getNextUpdate() != null){
					logger.debug("[OfflineRevocationVerifier] nextUpdate = " + crl.getNextUpdate().toString());
				}
				else{
					logger.debug("n[OfflineRevocationVerifier] extUpdate not set");
				}
			}

		}catch(Exception ex){

			// Exceptions are only logged; the completeness checks below then decide the result, 3
			// if they occurred before the base-CRL flag was set.
			logger.error(ex.getMessage());
		}


		// The tail is only reached by the expired-CRL branch or after a caught exception; every
		// successful check returns earlier.
		logger.debug("[OfflineRevocationVerifier] ReasonFlags = " + reasonFlags);

		// check for completness of the CRL, a base CRL has to be found
		if(baseCRLFound == 0){

			logger.info("[OfflineRevocationVerifier] Status of the certificate cannot be determined since there is no base CRL available.");

			// Without a base CRL no complete revocation list was processed, so the status cannot
			// be established.
			return 3;
		}


		// check for completness of the CRL, search for complete set of CRL scopes
		if (reasonFlags < 33022){
			// The summed reason flags must reach at least 33022; below that the processed CRLs do
			// not count as complete and the result is 3.
			logger.info("[OfflineRevocationVerifier] Status of the certificate cannot be determined since there are no crls for all reason flags.");
			return 3;
		}

		// Reached only when both completeness checks pass; status is still its initial 2, so the
		// result is undetermined.
		return status;
	}
}
