/*
 * Validates an X.509 chain that runs from a trust anchor at index 0 to the end-entity certificate
 * at index n, checking each certificate against the one before it. validateCertPath first sets the
 * explicit-policy, policy-mapping, any-policy and path-length counters and the acceptable policy
 * list from the TrustPoint. It then walks certificates 1..n, checking signature, validity period,
 * revocation, issuer name, name constraints and policies. Each intermediate certificate updates
 * those counters, the policy list and the shared NameConstraint before the next iteration, and the
 * last certificate runs the wrap-up checks instead. Revocation status comes from the
 * Configuration's retrievals via checkRevocationStatus, or from an OfflineRevocationVerifier when
 * offline information is passed. The first failing check returns its CertValidationResult at once.
 */
package fraunhofer.sit.certvalidation.core;

import fraunhofer.sit.certvalidation.config.Configuration;
import fraunhofer.sit.certvalidation.core.retrieval.RevocationInfoRetrieval;
import fraunhofer.sit.certvalidation.policy.CertificatePolicy;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.Util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x509.Extension;

/**
 * This class follows PKIX path validation (algorithm) according to RFC 3280 6.1
 */
public class PathValidator {

  /**
   * Treated as a wildcard by getIntersection, used as the starting policy list when the trust
   * point names no policies, and stripped from a certificate's policies once iInhibitAnyPolicy
   * reaches 0.
   */
  private static final String OID_ANY_POLICY = "2.5.29.32.0";
  /**
   * Every message goes through error, debug or info below, which add the "[PathValidator]" prefix
   * before passing it to this logger.
   */
  private Logger logger = LogManager.getLogger("certvalidation");

  // Validation context
  private Configuration config;

  /**
   * 
   * @param config
   *          configuration
   */
  public PathValidator(Configuration config) {
    // Kept for the whole life of the validator: checkRevocationStatus reads its revocation info
    // retrievals, and it is handed to OfflineRevocationVerifier.isValid.
    this.config = config;
  }

  /**
   * Validates a certificate path. The trust anchor is expected at
   * <tt>path[0]</tt>; the certificates <tt>path[1]</tt> to <tt>path[n]</tt>
   * are checked, each against its predecessor.
   * 
   * @param certPath
   *          chain of certificates, starting with the trust anchor
   * @param validationTime
   *          reference time - the current time if <code>null</code>
   * @param vPolicy
   *          the validation policy to use - must not be <code>null</code>!!!
   * @param trustPoint
   *          trust point of certification (description) - must not be
   *          <code>null</code>!!!
   * @param doCRL
   *          if <code>false</code>, the path is checked without checking
   *          revocation information
   * @param checkResult
   *          not used
   * @param offlineRevocationInformation
   *          revocation information to check against; if <code>null</code>,
   *          revocation information is retrieved online
   * @return the check result
   */
  public CertValidationResult validateCertPath(List<X509Certificate> certPath, Date validationTime, ValidationPolicy vPolicy, TrustPoint trustPoint,
      Boolean doCRL, CertValidationResult checkResult, CertValidationResult offlineRevocationInformation) {
    /*
     * PKIX path validation (according to RFC 3280 6.1)
     */
    if (certPath == null || certPath.size() <= 0) {
      // Bad input is reported by throwing, not through a result. A path holding only the trust
      // anchor passes this check: n is then 0, the loop never runs, and the result is GOOD.
      error("Error: Given path is not inititalized or empty.");
      throw new IllegalArgumentException("Given path is not inititalized or empty.");
    }

    if (vPolicy == null) {
      error("Error: No validation policy given.");
      throw new IllegalArgumentException("No validation policy given.");
    }

    if (trustPoint == null) {
      error("Error: No Trust Point given.");
      throw new IllegalArgumentException("No Trust Point given.");
    }

    this.debug("____ INPUT & INITIALIZATION ___");

    // Validation time
    this.debug("Point of time: " + validationTime);
    // n counts the certificates after the trust anchor. For example, anchor, intermediate and end
    // entity give n = 2, so the loop below processes indexes 1 and 2.
    int n = certPath.size() - 1;
    this.debug("Path length without trust anchor: " + n);
    // The substitution happens after the time has been logged, so the log shows null when no time
    // was given.
    if (validationTime == null) {
      validationTime = new Date();
    }

    // Validation Profile
    String profile = vPolicy.getProfile();
    this.debug("Profile: " + profile);

    // n+1 if require_explicit_policy not set
    int iExplicitPolicyRequired = trustPoint.getRequireExplicitPolicy();
    // -1 (unset) and any value of n or more become n+1. The counter is reduced by at most one per
    // intermediate plus once in the wrap-up, so starting at n+1 it never reaches 0. A smaller
    // value is kept: with n = 3 and a value of 2, it drops to 1 after certificate 1 and to 0 after
    // certificate 2, so certificate 3 must carry an acceptable policy.
    if (-1 == iExplicitPolicyRequired) {
      iExplicitPolicyRequired = n + 1;
    } else if (iExplicitPolicyRequired < n) {
      // keep the given value
    } else {
      iExplicitPolicyRequired = n + 1;
    }
    this.debug("iExplicitPolicyRequired: " + iExplicitPolicyRequired);

    // n+1 if not set
    int iInhibitPolicyMapping = trustPoint.getInhibitPolicyMapping();
    // Normalised the same way as iExplicitPolicyRequired. Policy mappings in an intermediate are
    // applied only while this counter is above 0 when that certificate is prepared.
    if (-1 == iInhibitPolicyMapping) {
      iInhibitPolicyMapping = n + 1;
    } else if (iInhibitPolicyMapping < n) {
      // keep the given value
    } else {
      iInhibitPolicyMapping = n + 1;
    }
    this.debug("iInhibitPolicyMapping: " + iInhibitPolicyMapping);

    // Starts at n and drops by one for each non-self-issued intermediate. Meeting such an
    // intermediate when the counter is already 0 fails the path.
    int iMaxPathLength = n;
    // path length
    if (trustPoint.getPathLenConstraints() != -1 && trustPoint.getPathLenConstraints() < (n - 1)) {
      error("Path is too long. Path length is '" + iMaxPathLength + "'. Permitted path length is '" + trustPoint.getPathLenConstraints() + "'.");
      // A new result object is used because the path is rejected before the loop and its shared
      // tempResult come into play.
      CertValidationResult pathLengthResult = new CertValidationResult();
      pathLengthResult.setDescription("Path is too long. Path length is '" + iMaxPathLength + "'. Permitted path length is '"
          + trustPoint.getPathLenConstraints() + "'.");
      pathLengthResult.setValidationResult(CertValidationResult.INVALID);
      return pathLengthResult;
    }
    this.debug("Maximal path length: " + iMaxPathLength);

    // n+1 if not set
    int iInhibitAnyPolicy = trustPoint.getInhibitAnyPolicy();
    // Normalised the same way as the other policy counters. Once it is 0, anyPolicy is removed
    // from the policies of non-self-issued certificates and of the last certificate.
    if (-1 == iInhibitAnyPolicy) {
      iInhibitAnyPolicy = n + 1;
    } else if (iInhibitAnyPolicy < n) {
      // keep the given value
    } else {
      iInhibitAnyPolicy = n + 1;
    }
    this.debug("iInhibitAnyPolicy: " + iInhibitAnyPolicy);

    // Certificate Policies
    List<String> listOfPolicyOIDs = new ArrayList<String>();
    // Get certificate policies
    List<CertificatePolicy> trustPolicies = trustPoint.getCertificatePolicies();
    // The OIDs of the trust point's policies form the first set of acceptable policies, which
    // certificate 1 is intersected with.
    for (int i = 0; i < trustPolicies.size(); i++) {
      listOfPolicyOIDs.add(trustPolicies.get(i).getOID());
    }
    // An empty trust point policy list means that any policy is acceptable for certificate 1.
    if (listOfPolicyOIDs.isEmpty()) {
      listOfPolicyOIDs.add(OID_ANY_POLICY); // anyPolicy (RFC 3280 6.1 (e) 2)
    }

    // Name constraints
    NameConstraint nameConstraints = trustPoint.getNameConstraints();

    // Shared by every iteration and returned for both success and failure. checkRevocationStatus
    // adds revocation containers to it when a certificate's status is good, so the final result
    // carries the information gathered along the path.
    CertValidationResult tempResult = new CertValidationResult();

    // Index 0 serves only as the issuer of certificate 1. The trust anchor's own signature,
    // validity and status are never checked here.
    for (int i = 1; i <= n; i++) {

      try {

        X509Certificate tbvCert = certPath.get(i);
        // The parser answers the questions about this certificate: its type under the profile, its
        // policies, policy mappings, policy constraints, name constraints, path length and
        // extension criticality.
        X509CertificateParser tbvCertParser = new X509CertificateParser(tbvCert);

        X509Certificate issuerCert = certPath.get(i - 1);
        boolean selfIssued = false;
        // Being self-issued is decided by equal issuer and subject principals. It changes which
        // key verifies the signature, whether name constraints are checked, and whether the
        // counters are decremented.
        if (tbvCert.getIssuerX500Principal().equals(tbvCert.getSubjectX500Principal())) {
          selfIssued = true;
        }

        this.info("Validate certificate for SubjectDN: " + tbvCert.getSubjectDN().toString());
        this.debug("IsserDN: " + issuerCert.getSubjectDN().toString());

        // ___________________
        // BASIC CERTIFICATE INFORMATION
        // ___________________

        this.debug("#Step a) basic information");

        // Signatur (Step a)
        if (selfIssued) {
          // A self-issued certificate is first tried against its own key, as a self-signed one. If
          // that throws, the issuer's key is tried, and an exception from that second attempt goes
          // to the catch blocks below.
          try {
            tbvCert.verify(tbvCert.getPublicKey());
          } catch (Exception e) {
            tbvCert.verify(issuerCert.getPublicKey());
          }
        } else {
          // A failed check throws a SignatureException or a key or provider exception. The catch
          // blocks at the end of the loop turn each of these into INVALID.
          tbvCert.verify(issuerCert.getPublicKey());
        }

        // Zeitraum (Step a)
        if (vPolicy.getProfile().equals("ISIS-MTT-SIGG") || vPolicy.getProfile().equals("SIGG")) {
          // Under the SigG profiles, every certificate except the last is checked at the notBefore
          // time of the next certificate, the time it issued that certificate. Only the end entity
          // is checked at validationTime. An intermediate that has expired by now but was valid
          // when it issued its successor therefore passes.
          if (i == n) {
            tbvCert.checkValidity(validationTime);
          } else {
            tbvCert.checkValidity(certPath.get(i + 1).getNotBefore());
          }
        } else {
          // Under every other profile, each certificate must be valid at validationTime itself.
          tbvCert.checkValidity(validationTime);
        }

        // Revocation information
        // Status: 0 not revoked, 1 revoked, 2 and 3 could not be determined
        if (doCRL == null || doCRL.equals(true)) {
          this.debug("Status will be checked...");
          int iStatus = -1;
          if (offlineRevocationInformation == null) {
            this.debug(".... online");
            // tempResult is passed in so that a good online status leaves its revocation
            // containers in the returned result.
            iStatus = this.checkRevocationStatus(tbvCert, certPath, validationTime, vPolicy, tempResult);
          } else {
            this.debug(".... offline");
            // The offline verifier returns the same status codes as checkRevocationStatus and gets
            // the same validation time, policy and configuration.
            OfflineRevocationVerifier offlineRV = new OfflineRevocationVerifier();
            iStatus = offlineRV.isValid(tbvCert, offlineRevocationInformation, validationTime, vPolicy, this.config);
            System.out.println("iStatus: " + iStatus);
          }

          this.info("Status of tbvCert: " + iStatus);
          if (vPolicy.getProfile().equals("ISIS-MTT-SIGG") || vPolicy.getProfile().equals("SIGG")) {
            this.debug("Check revocation status according to SigG.");
            // The certificate type depends on the profile, so the same certificate can count as a
            // CA under one profile and not under another.
            int iCertType = tbvCertParser.getCertificateType(vPolicy.getProfile());
            // certificate types 1 and 0 denote CA certificates
            if (iCertType == X509CertificateParser.CERT_TYPE_CA || iCertType == X509CertificateParser.CERT_TYPE_ROOT_CA) {
              this.debug("Cert " + i + " is ca certificate.");
              // For a CA certificate, status 1 or 2 triggers a second check, and so does 3 for a
              // non-root CA. A root CA with status 3 goes on, which matters because
              // checkRevocationStatus always returns 3 for root CAs. Status 0 goes on without a
              // second check.
              if (iStatus == 1 || iStatus == 2 || (iStatus == 3 && iCertType == X509CertificateParser.CERT_TYPE_CA)) {
                // Check status of certificate at signing time (only for SigG
                // profile)
                Date signingDate = validationTime;

                // For the last certificate the earlier status is reused at validationTime. For an
                // intermediate, the status is checked again at its successor's notBefore, so a CA
                // revoked after it issued the next certificate passes if it was not revoked at
                // that time.
                int iStatusOfTbsCertAtSigningTime = iStatus;
                if (i < n) {
                  signingDate = certPath.get(i + 1).getNotBefore();
                  if (offlineRevocationInformation == null) {
                    iStatusOfTbsCertAtSigningTime = this.checkRevocationStatus(tbvCert, certPath, signingDate, vPolicy, tempResult);
                  } else {
                    OfflineRevocationVerifier offlineRV = new OfflineRevocationVerifier();
                    iStatusOfTbsCertAtSigningTime = offlineRV.isValid(tbvCert, offlineRevocationInformation, signingDate, vPolicy, this.config);
                  }
                }

                this.debug("Status of endentity certificate at signing time: " + iStatusOfTbsCertAtSigningTime);

                // At the signing time, status 1 returns REVOKED, status 2 or 3 returns UNKNOWN,
                // and status 0 lets validation go on.
                if (iStatusOfTbsCertAtSigningTime == 1) {
                  error("Error: At time " + signingDate + ", certificate '" + i
                      + "' is revoked; see RFC 3280 6.1.3 a) 3) and ISIS-MTT Optional SigG Profile");

                  tempResult.setDescription("Error: At time " + signingDate + " certificate with subject DName '"
                      + tbvCert.getSubjectDN().getName() + "' is revoked; see RFC 3280 6.1.3 a) 3) and ISIS-MTT Optional SigG Profile");
                  tempResult.setValidationResult(CertValidationResult.REVOKED);
                  return tempResult;
                } else if (iStatusOfTbsCertAtSigningTime == 3
                    || iStatusOfTbsCertAtSigningTime == 2) {
                  error("Error: At time " + signingDate + " status of certificate '" + i + "' could not be identified.");

                  tempResult.setDescription("Error: At time " + signingDate + " status of certificate with subject DName '"
                      + tbvCert.getSubjectDN().getName() + "' could not be identified.");
                  tempResult.setValidationResult(CertValidationResult.UNKNOWN);
                  return tempResult;
                }
              }
            } else {
              this.debug("Cert " + i + " is not a ca certificate.");
              // Under the SigG profiles a non-CA certificate with any nonzero status is reported
              // as UNKNOWN, including status 1.
              if (iStatus == 1 || iStatus == 2 || iStatus == 3) {
                tempResult.setDescription("Error: Status of certificate with subject DName '" + tbvCert.getSubjectDN().getName() + "': revoked or unknown");
                tempResult.setValidationResult(CertValidationResult.UNKNOWN);
                return tempResult;
              }
            }
          } else {
            // Outside the SigG profiles, status 1 returns REVOKED, status 2 or 3 returns UNKNOWN,
            // and 0 goes on. No check at signing time is done here.
            if (iStatus == 1) {
              error("Error: At time " + validationTime + ", certificate '" + i + "' is revoked; see RFC 3280 6.1.3 a) 3)");

              tempResult.setDescription("Error: Error: At time " + validationTime + " certificate with subject DName '" + tbvCert.getSubjectDN().getName()
                  + "' is revoked; see RFC 3280 6.1.3 a) 3)");
              tempResult.setValidationResult(CertValidationResult.REVOKED);
              return tempResult;
            } else if (iStatus == 3 || iStatus == 2) {
              error("Error: At time " + validationTime + " status of certificate '" + i + "' could not be identified.");

              tempResult.setDescription("Error: Error: At time " + validationTime + " status of certificate with subject DName '"
                  + tbvCert.getSubjectDN().getName() + "' could not be identified.");
              tempResult.setValidationResult(CertValidationResult.UNKNOWN);
              return tempResult;
            }

          }
        } else {
          this.info("Status of certificate won't be checked...");
        }

        // Issuer
        String issuerOfCert = Util.canonicalizeDName(tbvCert.getIssuerDN().getName(), false);
        String subjectOfIssuerCert = Util.canonicalizeDName(issuerCert.getSubjectDN().getName(), false);
        if (!issuerOfCert.equals(subjectOfIssuerCert)) {
          error("Error: At time " + validationTime + " issuer DName of certificate '" + i + "' is not the subject DName of issuer certificate; see RFC 3280 6.1.3 a) 4)");
          error("Issuer of certificate " + i + ": " + issuerOfCert);
          error("Subject of issuer certificate: " + subjectOfIssuerCert);

          tempResult.setDescription("Error: At time " + validationTime + " issuer DName (" + issuerOfCert + ") is not the subject DName ("
              + subjectOfIssuerCert + ") of issuer certificate; see RFC 3280 6.1.3 a) 4)");
          tempResult.setValidationResult(CertValidationResult.INVALID);
          return tempResult;
        }

        this.debug("#Step a) Basic certificate information is successfully checked.");

        // c) name constraints
        // Don't check selfissued
        if ((!selfIssued) || (i == n)) {
          this.debug("#Step b) and c) Checking name constraints");
          // The constraints come from the trust point plus everything merged from earlier
          // intermediates in step g, so each certificate is held to all constraints above it.
          if (!nameConstraints.verifySubtrees(tbvCert)) {
            error("Error: Checking name constraints failed.");

            tempResult.setDescription("Error: Checking name contraints failed for certificate with subject DName '"
                + tbvCert.getSubjectDN().getName() + "'");
            tempResult.setValidationResult(CertValidationResult.INVALID);
            return tempResult;
          }
          this.debug("# Name constraints successfully checked");
        }

        // d)
        this.debug("#Step c) Check the certificate policies of the certificate.");

        if (!listOfPolicyOIDs.isEmpty()) {
          this.debug("List of accepted policies: ");
          for (int j = 0; j < listOfPolicyOIDs.size(); j++) {
            this.debug("Certificate Policy OID: " + listOfPolicyOIDs.get(j));
          }
        } else {
          this.debug("List of accepted policies is empty.");
        }

        // This list is the certificate's own policies. The anyPolicy step below may remove entries
        // from it before it is intersected with the acceptable list.
        List<String> listOfTempPolicyOIDs = tbvCertParser.getCertificatePolicyOIDs();

        if (!listOfTempPolicyOIDs.isEmpty()) {
          this.debug("List of policies given in certificate '" + i + "'.");
          for (int j = 0; j < listOfTempPolicyOIDs.size(); j++) {
            this.debug("Certificate Policy OID: " + listOfTempPolicyOIDs.get(j));
          }

          // anyPolicy ausschließen
          if ((iInhibitAnyPolicy == 0) && (selfIssued == false || i == n)) {
            this.debug("OID of the special policy 'anyPolicy' is inhibited. Check this for certificate " + i + " ...");
            if (listOfTempPolicyOIDs.contains(OID_ANY_POLICY)) {
              listOfTempPolicyOIDs.remove(OID_ANY_POLICY);
              if (listOfTempPolicyOIDs.isEmpty()) {
                error("Error: Certificate " + i + " contains OID of the special policy 'anyPolicy'. This is inhibited.");

                tempResult.setDescription("Error: Certificate with subject DName '" + tbvCert.getSubjectDN().getName()
                    + "' contains OID of the special policy 'anyPolicy'. This is inhibited.");
                tempResult.setValidationResult(CertValidationResult.INVALID);
                return tempResult;
              }
            }
          } else {
            this.debug("OID of the special policy 'anyPolicy' is permitted.");
          }
        } else {
          this.info("No certificate policies given in certificate '" + i + "'.");
        }

        // Intersection of both involving anyPolicy
        List<String> tempList = this.getIntersection(listOfTempPolicyOIDs, listOfPolicyOIDs);

        if (tempList.isEmpty()) {
          this.debug("Intersection of both is empty.");
        } else {
          this.debug("Intersection of policies:");
          for (int z = 0; z < tempList.size(); z++) {
            this.debug("Certificate Policy OID: " + tempList.get(z));
          }
        }

        // e)
        if (iExplicitPolicyRequired == 0) {
          // These two checks run only once the explicit-policy counter is 0. The certificate must
          // then list policies, and at least one of them must survive the intersection. Either
          // way, the intersection becomes the acceptable list for the next certificate.
          if (listOfTempPolicyOIDs.isEmpty()) {
            error("Error: No certificate policies given in certificate '" + i + "'. This is not allowed.");

            tempResult.setDescription("Error: No certificate policies given in certificate with subject DName '" + tbvCert.getSubjectDN().getName()
                + "'. This is not allowed.");
            tempResult.setValidationResult(CertValidationResult.INVALID);
            return tempResult;
          }

          this.debug("Check policies explicity...");

          if (tempList.isEmpty()) {
            error("Error: Certificate policies of certificate '" + i + "' are not valid.");

            tempResult.setDescription("Error: Certificate policies of certificate with subject DName '" + tbvCert.getSubjectDN().getName()
                + "' are not valid.");
            tempResult.setValidationResult(CertValidationResult.INVALID);
            return tempResult;
          }
          this.info("# Checking certificate policies successfull");
        } else { // 1 .. n+1
          this.debug("# Policies dont't need to be checked because " + "iExplicitPolicyRequired has value '" + iExplicitPolicyRequired + "'");
        }

        // Set valid policies for next cert
        listOfPolicyOIDs = tempList; // RFC 3280 6.1 (e) 3)

        // ___________________
        // PREPARE NEXT CERTIFICATE OR WRAP UP
        // ___________________

        if (i < n) {
          // This block runs for intermediates only. It updates the state that the next certificate
          // is checked against.
          this.debug("_____PREPARE NEXT CERTIFICATE " + (i + 1) + "_____");

          // policy mapping
          this.debug("#Step a) Verify that the special value anyPolicy does not appear in policy mapping.");
          // A null list signals that anyPolicy appears in a mapping, which rejects the path. An
          // empty list means the certificate has no mappings.
          List<X509CertificateParser.PolicyMapping> policies = tbvCertParser.getPolicyMappings();
          if (policies == null) {
            error("Error: The special value ANYPOLICY appears as an issuerDomainPolicy or a subjectDomainPolicy (in the mapping variable)!");

            tempResult
                .setDescription("Error: The special value ANYPOLICY appears as an issuerDomainPolicy or a subjectDomainPolicy (in the mapping variable) for certificate with subject DName '"
                    + tbvCert.getSubjectDN().getName() + "'. This is not allowed.");
            tempResult.setValidationResult(CertValidationResult.INVALID);
            return tempResult;
          }
          if (!policies.isEmpty()) {
            this.debug("#Step b) Policy mapping extension is present." + " Verify now:");
            // b)
            if (iInhibitPolicyMapping > 0) {
              // While mapping is allowed, each mapping whose issuer-domain policy is currently
              // acceptable replaces that OID with its subject-domain OID, skipping duplicates. For
              // example, acceptable [A, B] with mapping A to C becomes [B, C]. Because the
              // intersection can return one of its input lists, these edits act on that same list
              // object.
              List<X509CertificateParser.PolicyMapping> mappedPolicies = getMappedPolicyOIDs(policies, listOfPolicyOIDs);

              this.debug("# Policy mapping is permitted");

              // A null return means no mapping's issuer-domain policy is acceptable, so the list
              // stays as it is.
              if (mappedPolicies == null) {
                this.debug("# Policy Mapping could not be applied.");
              } else {
                for (int x = 0; x < mappedPolicies.size(); x++) {
                  listOfPolicyOIDs.remove(mappedPolicies.get(x).getIssuerDomainPolicyOID());
                  if (!listOfPolicyOIDs.contains(mappedPolicies.get(x).getSubjectDomainPolicyOID())) {
                    listOfPolicyOIDs.add(mappedPolicies.get(x).getSubjectDomainPolicyOID());
                  }
                }
                if (!listOfPolicyOIDs.isEmpty()) {
                  this.debug("List of accepted policies AFTER MAPPING: ");
                  for (int j = 0; j < listOfPolicyOIDs.size(); j++) {
                    this.debug("Certificate Policy OID: " + listOfPolicyOIDs.get(j));
                  }
                } else {
                  this.debug("List of accepted policies is empty AFTER MAPPING.");
                }
              }
            } else {
              this.debug("Mapping extension in certificate found, but policy " + "mapping is forbidden.");

              // When mapping is inhibited, the issuer-domain policies are removed with no
              // substitute. For example, acceptable [A, B] with mapping A to C becomes [B].
              for (int y = 0; y < policies.size(); y++) {
                listOfPolicyOIDs.remove(policies.get(y).getIssuerDomainPolicyOID());
              }
              if (!listOfPolicyOIDs.isEmpty()) {
                this.debug("List of accepted policies AFTER " + "(not applied) MAPPING: ");
                for (int j = 0; j < listOfPolicyOIDs.size(); j++) {
                  this.debug("Certificate Policy OID: " + listOfPolicyOIDs.get(j));
                }
              } else {
                this.debug("List of accepted policies is empty " + "AFTER (not applied) MAPPING.");
              }

            }
          } else { // !policyMappingPresent
            this.debug("# No mapping extension given.");
          }

          this.debug("#Step g) merge name constraints");
          // The permitted and excluded subtrees are merged into the single NameConstraint object
          // from the trust point, and this changes what later certificates are checked against.
          if (tbvCertParser.isExtensionPresent(Extension.nameConstraints.getId())) {
            this.debug("# Name constraints given in certificate '" + i + "'");
            nameConstraints.merge(tbvCertParser.getGeneralNamesOfPermittedSubtrees(), tbvCertParser.getGeneralNamesOfExcludedSubtrees());
          } else {
            this.debug("# No name constraints given in certificate '" + i + "'");
          }

          // 1 .. n
          this.debug("#Step h) Decrement state variables for policy constraints" + " by 1");
          // Not decrementing if cert is self-issued
          if (selfIssued == false) {
            // This step runs only for non-self-issued certificates, and each counter stops at 0
            // instead of going negative.
            if (iInhibitPolicyMapping > 0) {
              this.debug("# Reducing iInhibitPolicyMapping: " + iInhibitPolicyMapping + " -> " + (iInhibitPolicyMapping - 1) + " (" + iInhibitPolicyMapping
                  + "--)");
              iInhibitPolicyMapping--;
            }
            if (iExplicitPolicyRequired > 0) {
              this.debug("# Reducing iExplicitPolicyRequired: " + iExplicitPolicyRequired + " -> " + (iExplicitPolicyRequired - 1) + " ("
                  + iExplicitPolicyRequired + "--)");
              iExplicitPolicyRequired--;
            }
            if (iInhibitAnyPolicy > 0) {
              this.debug("# Reducing iInhibitAnyPolicy: " + iInhibitAnyPolicy + " -> " + (iInhibitAnyPolicy - 1) + " (" + iInhibitAnyPolicy + "--)");
              iInhibitAnyPolicy--;
            }
          }

          this.debug("#Step i) If policy constraints extension is included, modify" + " state variables for policy constraints");
          int temp = -1;
          // A value of -1 means the certificate has no such constraint. A present value can only
          // lower a counter. For example, a counter of 3 and a requireExplicitPolicy of 1 give 1,
          // so explicit policy becomes required two levels sooner.
          temp = tbvCertParser.getRequireExplicitPolicy();
          if (temp > -1) {
            if (temp < iExplicitPolicyRequired) {
              this.debug("# Reducing iExplicitPolicyRequired: " + iExplicitPolicyRequired + " -> " + temp);
              iExplicitPolicyRequired = temp;
            }
          }
          temp = tbvCertParser.getInhibitPolicyMapping();
          if (temp > -1) {
            if (temp < iInhibitPolicyMapping) {
              this.debug("# Reducing iInhibitPolicyMapping: " + iInhibitPolicyMapping + " -> " + temp);
              iInhibitPolicyMapping = temp;
            }
          }
          temp = tbvCertParser.getInhibitAnyPolicy();
          if (temp > -1) {
            if (temp < iInhibitAnyPolicy) {
              this.debug("# Reducing iInhibitAnyPolicy: " + iInhibitAnyPolicy + " -> " + temp);
              iInhibitAnyPolicy = temp;
            }
          }

          this.debug("#Step k) Verify that certificate is a CA certificate");
          // Every certificate before the end entity must count as CA or root CA under the profile.
          // The log message numbers the certificate i+1, while the description names this
          // certificate's subject.
          if (!(tbvCertParser.getCertificateType(vPolicy.getProfile()) == X509CertificateParser.CERT_TYPE_CA || tbvCertParser
              .getCertificateType(vPolicy.getProfile()) == X509CertificateParser.CERT_TYPE_ROOT_CA)) {
            error("Error: Certificate " + (i + 1) + " is not CA certificate!");
            tempResult.setDescription("Error: Issuer certificate of certificate with subject DName '" + tbvCert.getSubjectDN().getName()
                + "' is not CA certificate.");
            tempResult.setValidationResult(CertValidationResult.INVALID);
            return tempResult;
          }
          this.info("# Certificate '" + i + "' is CA certificate");

          this.debug("#Step l) reduce the max-path-length variable by 1");
          // Max Path Constraint
          // Not reducing path length if cert is self-issued

          if (selfIssued == false) {
            // For example, n = 3 with no basic-constraint limits starts at 3, drops to 2 after
            // certificate 1 and to 1 after certificate 2. If certificate 1 has a path length of 0,
            // the counter is lowered to 0 below, and a non-self-issued certificate 2 then fails
            // here.
            if (iMaxPathLength > 0) {
              this.debug("# Reducing max-path-length: " + iMaxPathLength + " -> " + (iMaxPathLength - 1) + " (" + iMaxPathLength + "--)");
              iMaxPathLength--;
            } else {
              error("Error: Path is too long.");

              tempResult.setDescription("Path is too long.");
              tempResult.setValidationResult(CertValidationResult.INVALID);
              return tempResult;
            }
          } else {
            this.debug("# NOT reducing max-path-length: cert is self-issued" + " or end entity cert.");
          }

          // -1 means the certificate gives no path length. A given value can only lower the
          // counter, never raise it.
          temp = tbvCertParser.getMaxPathLength();

          if (temp != -1) {
            if (temp < iMaxPathLength) {
              this.debug("# Reducing max-path-length: " + iMaxPathLength + " -> " + temp);
              iMaxPathLength = temp;
            }
          }

          // n)
          if (i < n) {
            // Check key usage for profile ...
            this.debug("#Step n) KeyUsage extension");

            // Under PKIX and SIGG, key usage is checked only if the extension is present. Under
            // ISIS-MTT and ISIS-MTT-SIGG it must be present, critical and include keyCertSign.
            // Index 5 of getKeyUsage is the keyCertSign bit. Any other profile skips this step.
            if (profile.equals("PKIX") || vPolicy.getProfile().equals("SIGG")) {
              if (tbvCert.getExtensionValue(Extension.keyUsage.getId()) != null) {
                if (!tbvCert.getKeyUsage()[5]) {
                  error("Error: Keyusage keyCertSign is missing.");
                  tempResult.setDescription("Error: Keyusage keyCertSign is " + "missing for certificate with " + "subject DName '"
                      + tbvCert.getSubjectDN().getName() + "'.");
                  tempResult.setValidationResult(CertValidationResult.INVALID);
                  return tempResult;
                }
              }
            } else if (profile.equals("ISIS-MTT") || vPolicy.getProfile().equals("ISIS-MTT-SIGG")) {
              if (tbvCert.getExtensionValue(Extension.keyUsage.getId()) == null) {
                error("Error: Keyusage extension is missing (ISIS-MTT " + "requirement!).");
                tempResult.setDescription("Error: Keyusage extension is missing " + "for certificate with subject DName '"
                    + tbvCert.getSubjectDN().getName() + "' (ISIS-MTT " + "requirement).");
                tempResult.setValidationResult(CertValidationResult.INVALID);
                return tempResult;
              }
              if (!tbvCertParser.checkCriticalityOfExtension(Extension.keyUsage.getId())) {
                error("Error: Extension Keyusage keyCertSign is not set " + "critical (ISIS-MTT requirement!).");
                tempResult.setDescription("Error: Extension Keyusage " + "keyCertSign is not set critical " + "for certificate with subject DName '"
                    + tbvCert.getSubjectDN().getName() + "' (ISIS-MTT " + "requirement).");
                tempResult.setValidationResult(CertValidationResult.INVALID);
                return tempResult;
              }
              if (!tbvCert.getKeyUsage()[5]) {
                error("Error: Keyusage keyCertSign is missing.");
                tempResult.setDescription("Error: Keyusage keyCertSign is " + "missing for certificate with subject DName '"
                    + tbvCert.getSubjectDN().getName() + "' (ISIS-MTT " + "requirement).");
                tempResult.setValidationResult(CertValidationResult.INVALID);
                return tempResult;
              }
            }

            this.info("# KeyUsage extension successfully checked.");
          } // end n)

        } else { // n == i

          this.debug("_____WRAP-UP PROCEDURE_____");

          // a)
          this.debug("#Step a) Reducing explicit policy");
          // In the wrap-up, a non-self-issued end entity takes the explicit-policy counter one
          // step lower. A counter of 1 before this step becomes 0, so the policy check below
          // applies.
          if (selfIssued == false) {
            if (iExplicitPolicyRequired != 0) {
              if (iExplicitPolicyRequired > 0) {
                this.debug("# Reducing iExplicitPolicyRequired: " + iExplicitPolicyRequired + " -> " + (iExplicitPolicyRequired - 1) + " ("
                    + iExplicitPolicyRequired + "--)");
                iExplicitPolicyRequired--;
              }
            }
          }

          // d)
          this.debug("#Step g) Validate certificate policies");
          // If an explicit policy is required (value 0), there must be at
          // least one valid certificate policy remaining (listOfPolicyOIDs
          // not empty)
          if (iExplicitPolicyRequired != 0 || !listOfPolicyOIDs.isEmpty()) {
            // This passes when explicit policy is not yet required or some acceptable policy
            // remains. For example, a counter of 0 with an empty list returns INVALID.
            this.debug("# Validation of certificate policies successfull");
          } else {
            error("Error: No valid certificate policies for the end entity " + "certificate. Path processing failed.");

            tempResult.setDescription("Error: No valid certificate policies for " + "the end entity certificate. Path processing " + "failed.");
            tempResult.setValidationResult(CertValidationResult.INVALID);
            return tempResult;
          }
        }

        this.debug("Unsupported critical extensions?");
        // This runs for every certificate, but only after all other checks, so an earlier failure
        // takes precedence in the result.
        if (tbvCertParser.hasUnsupportedCriticalExtensions()) {
          error("Error: Unsupported critical exensions.");
          tempResult.setDescription("Error: Unsupported critical exension " + "for certificate with subject DName '" + tbvCert.getSubjectDN().getName() + "'");
          tempResult.setValidationResult(CertValidationResult.INVALID);
          return tempResult;
        } else {
          this.info("# No unsupported critical exensions.");
        }

      } catch (SignatureException e) {
        // Only signature failures are logged with their stack trace. The other handlers log just a
        // message.
        this.logger.error("", e);
        e.printStackTrace();
        error("Error in verifying signature of certificate '" + i + "'; see RFC 3280 6.1.3 a) 1) ");
        tempResult.setDescription("Error: Error in verifying signature of " + "certificate '" + i + "'; see RFC 3280 6.1.3 a) 1) ");
        tempResult.setValidationResult(CertValidationResult.INVALID);
        return tempResult;
      } catch (CertificateExpiredException e) {
        // The message always names validationTime, even when the SigG profiles checked validity at
        // a successor's notBefore instead.
        error("Error: Certificate '" + i + "' has expired with respect to the date " + "'" + validationTime
            + "'; see RFC 3280 6.1.3 a) 2) ");
        tempResult.setDescription("Error: Certificate '" + i + "' has expired with " + "respect to the date '" + validationTime
            + "'; see RFC 3280 6.1.3 a) 2) ");
        tempResult.setValidationResult(CertValidationResult.INVALID);
        return tempResult;
      } catch (CertificateNotYetValidException e) {
        error("Error: Certificate '" + i + "' is not yet valid with respect to the date " + "'" + validationTime + "'; see RFC 3280 6.1.3 a) 2) ");
        tempResult.setDescription("Error: Certificate '" + i + "' is not yet valid " + "with respect to the date '" + validationTime
            + "'; see RFC 3280 6.1.3 a) 2) ");
        tempResult.setValidationResult(CertValidationResult.INVALID);
        return tempResult;
      } catch (NoSuchAlgorithmException e) {
        error("Error in verifying signature of certificate '" + i + "'. No such algorithm" + e.getMessage());
        tempResult.setDescription("Error: Error in verifying signature of " + "certificate '" + i + "'. No such algorithm" + e.getMessage());
        tempResult.setValidationResult(CertValidationResult.INVALID);
        return tempResult;
      } catch (NoSuchProviderException e) {
        error("Error in verifying signature of certificate '" + i + "'. No such provider. " + e.getMessage());
        tempResult.setDescription("Error: Error in verifying signature of " + "certificate '" + i + "'. No such provider. " + e.getMessage());
        tempResult.setValidationResult(CertValidationResult.INVALID);
        return tempResult;
      } catch (InvalidKeyException e) {
        error("Error in verifying signature of certificate '" + i + "'. Invalid key. "
            + e.getMessage());
        tempResult.setDescription("Error: Error in verifying signature of " + "certificate '" + i + "'. Invalid key. " + e.getMessage());
        tempResult.setValidationResult(CertValidationResult.INVALID);
        return tempResult;
      } catch (Exception e) {
        // Any other exception in the loop, runtime ones included, ends validation as INVALID with
        // its message. Exceptions inside checkRevocationStatus are caught there and never reach
        // this point.
        error("Error: Internal error; " + e.getMessage());
        tempResult.setDescription("Error: Internal error; " + e.getMessage());
        tempResult.setValidationResult(CertValidationResult.INVALID);
        return tempResult;
      }
    }
    // This is reached only when every certificate passed. tempResult still holds the revocation
    // containers added along the way.
    this.info("_____PATH_VALIDATION SUCCESSFULL_____");
    tempResult.setDescription("Path validation successful.");
    tempResult.setValidationResult(CertValidationResult.GOOD);
    return tempResult;
  }

  private int checkRevocationStatus(X509Certificate cert, List<X509Certificate> certPath, Date validationTime, ValidationPolicy vPolicy,
      CertValidationResult tempResult) {
    // Returns 3 for a root CA without any query. Otherwise it tries each configured retrieval in
    // order: status 0 stores that retrieval's containers in tempResult and returns, and status 1
    // returns at once. Other statuses go on to the next retrieval, and if none decides the result
    // is 2. With no retrievals configured it returns 0, and any exception gives 3.
    int status = 3;
    try {
      X509CertificateParser parser = new X509CertificateParser(cert);
      if (parser.getCertificateType(vPolicy.getProfile()) == X509CertificateParser.CERT_TYPE_ROOT_CA) {
        return 3;
      }
      List<RevocationInfoRetrieval> revocationInfoRetrievals = this.config.getRevocationInfoRetrievals();
      if (revocationInfoRetrievals != null && revocationInfoRetrievals.size() > 0) {
        for (int i = 0; i < revocationInfoRetrievals.size(); i++) {
          // The last container of each retrieval carries the status. An empty list makes get(-1)
          // throw, which the catch below turns into status 3.
          List<RevocationInfoContainer> revocationInfo = revocationInfoRetrievals.get(i).retrieveRevocationInfo(cert, validationTime, certPath, vPolicy, this.config);
          // the last container holds the resulting status
          status = revocationInfo.get(revocationInfo.size() - 1).getStatus();
          if (status == 0) {
            for (RevocationInfoContainer revInfo : revocationInfo) {
              tempResult.addRevocationInformation(revInfo);
            }
            return status;
          } else if (status == 1) {
            return status;
          }
        }
        return 2;
      }
      // no revocation information retrieval configured
      return 0;

    } catch (Exception e) {
      this.error(e.getMessage());
    }
    status = 3;
    return status;
  }

  /**
   * Keeps the mappings whose issuer-domain OID is in the acceptable list, in their original order.
   * Returns null instead of an empty list, and the caller checks for that.
   */
  private List<X509CertificateParser.PolicyMapping> getMappedPolicyOIDs(List<X509CertificateParser.PolicyMapping> policies, List<String> listOfPolicyOIDs2) {
    List<X509CertificateParser.PolicyMapping> list = new ArrayList<X509CertificateParser.PolicyMapping>();

    for (int i = 0; i < policies.size(); i++) {
      X509CertificateParser.PolicyMapping mapping = policies.get(i);
      if (listOfPolicyOIDs2.contains(mapping.getIssuerDomainPolicyOID())) {
        list.add(mapping);
      }
    }

    if (list.isEmpty()) {
      list = null;
    }

    return list;
  }

  /**
   * If either list contains anyPolicy, the other list itself is returned, and l1 is tested first,
   * so when both contain it l2 is returned. Otherwise it returns a new list of l1's entries found
   * in l2, in l1's order, with any duplicates in l1 kept.
   */
  private List<String> getIntersection(List<String> l1, List<String> l2) {
    List<String> intersection = new ArrayList<String>();

    if (l1.contains(OID_ANY_POLICY)) {
      return l2;
    }
    if (l2.contains(OID_ANY_POLICY)) {
      return l1;
    }

    for (int i = 0; i < l1.size(); i++) {
      if (l2.contains(l1.get(i))) {
        intersection.add(l1.get(i));
      }
    }

    return intersection;
  }

  /**
   * LOGGING.
   * 
   * @param s to write
   */
  private void error(String s) {
    // All three helpers add the same class prefix, so this class's messages can be told apart in
    // the shared "certvalidation" logger.
    this.logger.error("[PathValidator] " + s);

  }

  /**
   * LOGGING.
   * 
   * @param s to write
   */

  private void debug(String s) {
    this.logger.debug("[PathValidator] " + s);
  }

  /**
   * LOGGING.
   * 
   * @param s to write
   */

  private void info(String s) {
    this.logger.info("[PathValidator] " + s);
  }

}
