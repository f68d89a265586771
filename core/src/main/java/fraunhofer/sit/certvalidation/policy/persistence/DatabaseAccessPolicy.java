package fraunhofer.sit.certvalidation.policy.persistence;

import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.exception.TrustPointException;
import fraunhofer.sit.certvalidation.exception.ValidationPolicyException;
import fraunhofer.sit.certvalidation.policy.CertificatePolicy;
import fraunhofer.sit.certvalidation.policy.EndEntityRequirements;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.model.CertificatePolicyModel;
import fraunhofer.sit.certvalidation.policy.model.EndEntityCertTypeModel;
import fraunhofer.sit.certvalidation.policy.model.EndEntityRequirementModel;
import fraunhofer.sit.certvalidation.policy.model.ExtendedKeyUsageModel;
import fraunhofer.sit.certvalidation.policy.model.GeneralNameTypeModel;
import fraunhofer.sit.certvalidation.policy.model.KeyUsageModel;
import fraunhofer.sit.certvalidation.policy.model.NameConstraintModel;
import fraunhofer.sit.certvalidation.policy.model.ProfileModel;
import fraunhofer.sit.certvalidation.policy.model.RevocationRequirementModel;
import fraunhofer.sit.certvalidation.policy.model.TrustPointModel;
import fraunhofer.sit.certvalidation.policy.model.ValidationPolicyModel;
import fraunhofer.sit.certvalidation.util.HibernateUtil;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Expression;

/**
 * Static data access for validation policies and their parts. Every method uses the session from
 * HibernateUtil, and none begins or ends a transaction itself. Callers wrap calls in
 * beginTransaction and then commitTransaction or rollbackTransaction.
 */
public class DatabaseAccessPolicy {

    /**
     * Begin a transaction in Hibernate.
     *
     */
    public static void beginTransaction() {
        HibernateUtil.beginTransaction();
    }

    /**
     * Commit a transaction in Hibernate and close the session.
     *
     */
    public static void commitTransaction() {
        // The commit comes first, so pending saves and updates from the set, replace and edit
        // methods are written before the session is closed.
        HibernateUtil.commitTransaction();
        HibernateUtil.closeSession();
    }

    /**
     * Rollback a transaction in Hibernate and close the session.
     *
     */
    public static void rollbackTransaction() {
        // Rolls back everything saved or updated in the current transaction, including trust
        // points, revocation requirements and end entity requirements created on the way.
        HibernateUtil.rollbackTransaction();
        HibernateUtil.closeSession();
    }

    /**
     * Get a validation policy.
     *
     * @param validationPolicyId The ID of the validation policy.
     *
     * @return A ValidationPolicy, if found one.
     */
    public static ValidationPolicyModel getValidationPolicy(Long validationPolicyId) {
        Session session = HibernateUtil.getSession();

        // session.get returns null for an unknown ID.
        return (ValidationPolicyModel) session.get(ValidationPolicyModel.class, validationPolicyId);
    }

    /**
     * Get a validation policy for a given name and validation date.
     *
     * @param name The name of the validation policy.
     * @param vpValidityDate The date.
     *
     * @return A ValidationPolicy, if found one.
     */
    public static ValidationPolicyModel getValidationPolicy(String name, Date vpValidityDate) {
        Session session = HibernateUtil.getSession();

        Criteria vpCriteria = session.createCriteria(ValidationPolicyModel.class);
        ValidationPolicyModel queryExample = new ValidationPolicyModel();
        queryExample.setName(name);
        // Start is inclusive: a policy starting exactly at the date qualifies.
        vpCriteria.add(Expression.le("validityStart", vpValidityDate));
        // Example.create leaves out null-valued properties, so the probe filters on the name set
        // above.
        vpCriteria.add(Example.create(queryExample));

        List validationPolicyList = vpCriteria.list();

        // Are there any results?
        if (!validationPolicyList.isEmpty()) {
            // End is exclusive: a policy ending exactly at the date is skipped, while an open end
            // (null) always qualifies. The criteria have no order, so if several rows qualify,
            // which one returns depends on database order.
            for (int i = 0; i < validationPolicyList.size(); i++) {
                ValidationPolicyModel intVpm = (ValidationPolicyModel) validationPolicyList.get(i);
                if (intVpm.getValidityEnd() == null) {
                    return (ValidationPolicyModel) validationPolicyList.get(i);
                } else if (intVpm.getValidityEnd().after(vpValidityDate)) {
                    return (ValidationPolicyModel) validationPolicyList.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Find the last still valid validation policy.
     *
     * @param name The name of the validation policy.
     *
     * @return The last still valid validation policy.
     */
    public static ValidationPolicyModel getLastValidPolicy(String name) {
        Session session = HibernateUtil.getSession();
        String hql = "from ValidationPolicyModel v where v.name = :givenName";
        Query query = session.createQuery(hql);
        query.setString("givenName", name);
        List result = query.list();

        if (result != null && !result.isEmpty()) {
            // The HQL has no ORDER BY. A policy with no end date is returned as soon as it is met
            // in result order.
            if (((ValidationPolicyModel) result.get(0)).getValidityEnd() == null) {
                return ((ValidationPolicyModel) result.get(0));
            }

            Long policyID = ((ValidationPolicyModel) result.get(0)).getPolicyID();
            Date lastEnd = ((ValidationPolicyModel) result.get(0)).getValidityEnd();

            for (int i = 1; i < result.size(); i++) {
                if (((ValidationPolicyModel) result.get(i)).getValidityEnd() == null) {
                    return ((ValidationPolicyModel) result.get(i));
                } else if (((ValidationPolicyModel) result.get(i)).getValidityEnd().after(lastEnd)) {
                    policyID = ((ValidationPolicyModel) result.get(i)).getPolicyID();
                    lastEnd = ((ValidationPolicyModel) result.get(i)).getValidityEnd();
                }
            }

            if (policyID != null) {
                return getValidationPolicy(policyID);
            }
        }

        return null;
    }

    /**
     * Get all validation policies for a name.
     *
     * @param name The name of the validation policy.
     *
     * @return A list of ValidationPolicies.
     */
    public static List<ValidationPolicyModel> getValidationPolicy(String name) {
        Session session = HibernateUtil.getSession();
        String hql = "from ValidationPolicyModel v where v.name = :givenName";
        Query query = session.createQuery(hql);
        query.setString("givenName", name);
        List result = query.list();

        ArrayList<ValidationPolicyModel> validationPolicies = new ArrayList<ValidationPolicyModel>();
        for (int i = 0; i < result.size(); i++) {
            validationPolicies.add((ValidationPolicyModel) result.get(i));
        }

        return validationPolicies;
    }

    /**
     * Get all validation policies.
     *
     * @return A list of all ValidationPolicies.
     */
    public static List<ValidationPolicyModel> getAllValidationPolicies() {
        Session session = HibernateUtil.getSession();

        List result = session.createQuery("from ValidationPolicyModel n order by n.name asc").list();

        return result;
    }

    /**
     * Get all validation policies for a trust point.
     *
     * @param trustPointId The ID of the trust point.
     *
     * @return A list of ValidationPolicies.
     */
    public static List<ValidationPolicyModel> getValidationPoliciesByTrustPoint(Long trustPointId) {

        Session session = HibernateUtil.getSession();

        // Joins over each policy's trust anchor collection and returns every policy that lists the
        // trust point. Because trust points are shared, this can be several policies.
        Query query = session.createQuery("Select v from ValidationPolicyModel v, TrustPointModel t where t in elements(v.trustAnchors) and t.taID = :id");
        query.setLong("id", trustPointId);
        List result = query.list();

        ArrayList<ValidationPolicyModel> validationPolicies = new ArrayList<ValidationPolicyModel>();
        for (int i = 0; i < result.size(); i++) {
            validationPolicies.add((ValidationPolicyModel) result.get(i));
        }

        return validationPolicies;
    }

    /**
     * Checks whether a given name constraint is used in a validation policy.
     *
     * @param nameConstraintId The ID of the name constraint.
     *
     * @return Is it used a policy?
     */
    public static boolean isNameConstraintUsed(Long nameConstraintId) {
        Session session = HibernateUtil.getSession();

        // A policy can reach a name constraint in two ways: through one of its trust anchors, or
        // through one of its end entity requirements. The second query runs only when the first
        // finds nothing. A constraint attached only to trust points or requirements that no policy
        // uses counts as unused.
        Query query = session.createQuery("select v from ValidationPolicyModel v, TrustPointModel t, NameConstraintModel ncm where ncm.nameConstraintID = :id and ncm in elements(t.nameConstraints) and t in elements(v.trustAnchors)");
        query.setLong("id", nameConstraintId);
        List result = query.list();

        if (!result.isEmpty()) {
            return true;
        } else {
            query = session.createQuery("select v from ValidationPolicyModel v, EndEntityRequirementModel eereq, NameConstraintModel ncm where ncm.nameConstraintID = :id and ncm in elements(eereq.nameConstraints) and eereq in elements(v.endEntityRequirements)");
            query.setLong("id", nameConstraintId);
            result = query.list();

            if (!result.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a new validation policy.
     *
     * @param version The version of the validation policy to add.
     * @param name The name of the validation policy.
     * @param description The description of the validation policy.
     * @param validityStart The start time of the validation policy (if set to
     * null it will be now).
     * @param validityEnd The end time of the validation policy.
     * @param userDefined Flag to set whether the validation policy is user
     * defined or not.
     * @param trustPoints The trust points of the validation policy.
     * @param revocRequirements The revocation requirements.
     * @param profileName Profile of CA certificates contained in the validation
     * policy.
     * @param endEntityRequirements The end entity requirements.
     *
     */
    public static void setValidationPolicy(String version, String name, String description, Date validityStart, Date validityEnd, Boolean userDefined, List<TrustPoint> trustPoints,
            RevocRequirements revocRequirements, String profileName, List<EndEntityRequirements> endEntityRequirements) throws ValidationPolicyException {
        Session session = HibernateUtil.getSession();

        try {

            Date now = new Date();
            // A missing start defaults to the current time, so the overlap checks below compare
            // against now.
            if (validityStart == null) {
                validityStart = now;
            }
            if (validityEnd != null) {
                if (validityEnd.before(validityStart)) {
                    throw new ValidationPolicyException("Validity start date has to be before end date.");
                }
            }

            // generate new validation policy
            // check whether there are any policies for this name and if so whether their validityStar overlaps with the new one 
            if (name == null) {
                throw new ValidationPolicyException("Name of policy has to be set.");
            }

            System.out.println("Get validation policy...");

            List existingPoliciesList = getValidationPolicy(name);
            for (int i = 0; i < existingPoliciesList.size(); i++) {
                ValidationPolicyModel intVpm = (ValidationPolicyModel) existingPoliciesList.get(i);

                Date polValidStart = intVpm.getValidityStart();
                Date polValidEnd = intVpm.getValidityEnd();
                // An existing policy with an open end covers everything from its start on. A new
                // policy is rejected if it starts after that start or does not end by it. For
                // example, with an existing policy from T10, open: a new start at T12 fails, and
                // so does T5 with an open end, while T5 ending at T10 passes.
                if (polValidEnd == null) {
                    if (validityStart.after(polValidStart) || validityEnd == null || validityEnd.after(polValidStart)) {
                        throw new ValidationPolicyException("Validation policy with the same name is already existing and the new validity time is overlapping.");
                    }
                } else {
                    // no overlap only if start and end lie both before the existing start or both after the existing end
                    if ((!validityStart.before(polValidStart) || validityEnd == null || !validityEnd.before(polValidStart)) && (!validityStart.after(polValidEnd) || (validityEnd != null && !validityEnd.after(polValidEnd)))) {
                        throw new ValidationPolicyException("Validation policy with the same name is already existing and the new validity time is overlapping.");
                    }
                }
            }

            ValidationPolicyModel valPol = new ValidationPolicyModel();

            if (trustPoints == null) {
                throw new ValidationPolicyException("At least one trust point has to be set.");
            }

            for (int i = 0; i < trustPoints.size(); i++) {
                TrustPoint trustPoint = trustPoints.get(i);
                if (trustPoint.getTrustAnchorCertificate() == null) {
                    throw new ValidationPolicyException("ValidationPolicy could not be stored: Trust anchor certificate for trust point is missing.");
                }

                System.out.println("Store certificate " + trustPoint.getTrustAnchorCertificate().getSubjectDN().getName() + " ...");

                // The certificate is stored first because writeTrustPoint refuses a null
                // Certificate and matches existing trust points by its certID.
                Certificate tempCert = DatabaseAccessCore.storeX509Certificate(trustPoint.getTrustAnchorCertificate(), profileName);
                try {
                    // setTrustPoint may hand back an already stored trust point with identical
                    // settings instead of a new one.
                    TrustPointModel tp = setTrustPoint(trustPoint.getCertificatePolicies(), trustPoint.getNameConstraints(), tempCert, trustPoint.getRequireExplicitPolicy(), trustPoint.getInhibitPolicyMapping(), trustPoint.getPathLenConstraints(), trustPoint.getInhibitAnyPolicy());
                    valPol.addTrustAnchor(tp);
                } catch (TrustPointException ex) {
                    throw new ValidationPolicyException("Error in storing trust point: " + ex.getMessage());
                }
            }

            // An unknown profile name is ignored, and the policy is saved without a profile.
            if (profileName != null) {
                ProfileModel profile = getProfile(profileName);
                if (profile != null) {
                    valPol.setProfile(profile);
                }
            }

            if (revocRequirements != null) {
                // Each flag array is read as [0] CRL, [1] OCSP, [2] delta CRL, matching
                // setRevReq's parameter order. Both arrays need at least three entries. The
                // returned rows are shared by every policy with the same flags.
                boolean[] revocReqCA = revocRequirements.getCACert();
                boolean[] revocReqEE = revocRequirements.getEndEntity();
                RevocationRequirementModel rrmCA = setRevReq(revocReqCA[0], revocReqCA[1], revocReqCA[2]);
                RevocationRequirementModel rrmEE = setRevReq(revocReqEE[0], revocReqEE[1], revocReqEE[2]);
                valPol.setRevocationReqCA(rrmCA);
                valPol.setRevocationReqEE(rrmEE);
            }

            Set<EndEntityRequirementModel> endEntReq = new HashSet<EndEntityRequirementModel>();
            if (endEntityRequirements != null && !endEntityRequirements.isEmpty()) {
                for (int i = 0; i < endEntityRequirements.size(); i++) {
                    EndEntityRequirementModel eereq = Util.getEndEntityRequirements(endEntityRequirements.get(i));
                    // Each requirement is saved and read back by its generated ID, so the set
                    // holds the instance bound to the session.
                    Long id = (Long) session.save(eereq);
                    eereq = getEeReq(id);
                    endEntReq.add(eereq);
                }
            }

            valPol.setCreationTime(new Date());
            valPol.setDescription(description);
            valPol.setName(name);
            valPol.setVersion(version);
            valPol.setValidityEnd(validityEnd);
            valPol.setValidityStart(validityStart);
            valPol.setIsUserDefined(userDefined);
            valPol.setEndEntityRequirements(endEntReq);

            // Store ValidationPolicy in database
            session.save(valPol);

        } catch (Exception ex) {
            // Every failure, including the ValidationPolicyExceptions thrown above, is rewrapped
            // with only its message. Nothing is rolled back here: rows already saved stay in the
            // session until the caller commits or calls rollbackTransaction.
            ex.printStackTrace(System.out);
            throw new ValidationPolicyException(ex.getMessage());
        }

    }

    /**
     * Adds a new validation policy with certificates already added.
     *
     * @param version The version of the validation policy to add.
     * @param name The name of the validation policy.
     * @param description The description of the validation policy.
     * @param validityStart The start time of the validation policy (if set to
     * null it will be now).
     * @param validityEnd The end time of the validation policy.
     * @param userDefined Flag to set whether the validation policy is user
     * defined or not.
     * @param trustPoints The trust points of the validation policy.
     * @param revocRequirements The revocation requirements of a validation
     * policy.
     * @param profileName Profile of CA certificates contained in the validation
     * policy.
     * @param endEntityRequirements The end entity requirements.
     * @param tempCertificates The certificates.
     *
     */
    public static void setValidationPolicy(String version, String name, String description, Date validityStart, Date validityEnd, Boolean userDefined, List<TrustPoint> trustPoints,
            RevocRequirements revocRequirements, String profileName, List<EndEntityRequirements> endEntityRequirements, List<Certificate> tempCertificates)
            throws ValidationPolicyException {
        Session session = HibernateUtil.getSession();
        try {

            Date now = new Date();
            if (validityStart == null) {
                validityStart = now;
            }
            if (validityEnd != null) {
                if (validityEnd.before(validityStart)) {
                    throw new ValidationPolicyException("Validity start date has to be before end date.");
                }
            }

            // generate new validation policy
            // check whether there are any policies for this name and if so whether their validityStar overlaps with the new one 
            if (name == null) {
                throw new ValidationPolicyException("Name of policy has to be set.");
            }

            System.out.println("Get validation policy...");

            List existingPoliciesList = getValidationPolicy(name);
            for (int i = 0; i < existingPoliciesList.size(); i++) {
                ValidationPolicyModel intVpm = (ValidationPolicyModel) existingPoliciesList.get(i);

                Date polValidStart = intVpm.getValidityStart();
                Date polValidEnd = intVpm.getValidityEnd();
                if (polValidEnd == null) {
                    if (validityStart.after(polValidStart) || validityEnd == null || validityEnd.after(polValidStart)) {
                        throw new ValidationPolicyException("Validation policy with the same name is already existing and the new validity time is overlapping.");
                    }
                } else {
                    // no overlap only if start and end lie both before the existing start or both after the existing end
                    if ((!validityStart.before(polValidStart) || validityEnd == null || !validityEnd.before(polValidStart)) && (!validityStart.after(polValidEnd) || (validityEnd != null && !validityEnd.after(polValidEnd)))) {
                        throw new ValidationPolicyException("Validation policy with the same name is already existing and the new validity time is overlapping.");
                    }
                }
            }

            ValidationPolicyModel valPol = new ValidationPolicyModel();

            if (trustPoints == null) {
                throw new ValidationPolicyException("At least one trust point has to be set.");
            }

            System.out.println("lstTrustPoint 0 - " + trustPoints.size());
            for (int i = 0; i < trustPoints.size(); i++) {
                TrustPoint trustPoint = trustPoints.get(i);
                if (trustPoint.getTrustAnchorCertificate() == null) {
                    throw new ValidationPolicyException("ValidationPolicy could not be stored: Trust anchor certificate for trust point is missing.");
                }
                try {
                    // tempCertificates is read by position. Entry i must be the stored certificate
                    // for trust point i, and the list must be at least as long as trustPoints. A
                    // shorter list throws an index error, which the outer catch rewraps.
                    TrustPointModel tp = setTrustPoint(trustPoint.getCertificatePolicies(), trustPoint.getNameConstraints(), tempCertificates.get(i), trustPoint.getRequireExplicitPolicy(), trustPoint.getInhibitPolicyMapping(), trustPoint.getPathLenConstraints(), trustPoint.getInhibitAnyPolicy());
                    valPol.addTrustAnchor(tp);

                } catch (TrustPointException ex) {
                    throw new ValidationPolicyException("Error in storing trust point: " + ex.getMessage());
                }
            }

            if (profileName != null) {
                ProfileModel profile = getProfile(profileName);
                if (profile != null) {
                    valPol.setProfile(profile);
                }
            }

            if (revocRequirements != null) {
                boolean[] revocReqCA = revocRequirements.getCACert();
                boolean[] revocReqEE = revocRequirements.getEndEntity();
                RevocationRequirementModel rrmCA = setRevReq(revocReqCA[0], revocReqCA[1], revocReqCA[2]);
                RevocationRequirementModel rrmEE = setRevReq(revocReqEE[0], revocReqEE[1], revocReqEE[2]);
                valPol.setRevocationReqCA(rrmCA);
                valPol.setRevocationReqEE(rrmEE);
            }

            Set<EndEntityRequirementModel> endEntReq = new HashSet<EndEntityRequirementModel>();
            if (endEntityRequirements != null && !endEntityRequirements.isEmpty()) {
                for (int i = 0; i < endEntityRequirements.size(); i++) {
                    EndEntityRequirementModel eereq = Util.getEndEntityRequirements(endEntityRequirements.get(i));
                    Long id = (Long) session.save(eereq);
                    eereq = getEeReq(id);
                    endEntReq.add(eereq);
                }
            }

            valPol.setCreationTime(new Date());
            valPol.setDescription(description);
            valPol.setName(name);
            valPol.setVersion(version);
            valPol.setValidityEnd(validityEnd);
            valPol.setValidityStart(validityStart);
            valPol.setIsUserDefined(userDefined);
            valPol.setEndEntityRequirements(endEntReq);

            // Store ValidationPolicy in database
            session.save(valPol);

        } catch (Exception ex) {
            // Same as in the other setValidationPolicy: only the message survives, and pending
            // saves wait for the caller's commit or rollback.
            ex.printStackTrace(System.out);
            throw new ValidationPolicyException(ex.getMessage());
        }
    }

    /**
     * Replaces an validation policy with a new one.
     *
     * @param version The version of the validation policy to add.
     * @param name The name of the validation policy.
     * @param description The description of the validation policy.
     * @param validityStart The start time of the validation policy (if set to
     * null it will be now).
     * @param validityEnd The end time of the validation policy.
     * @param userDefined Flag to set whether the validation policy is user
     * defined or not.
     * @param trustPoints The trust points of the validation policy.
     * @param revocRequirements The revocation requirements of a validation
     * policy.
     * @param profileName Profile of CA certificates contained in the validation
     * policy.
     * @param endEntityRequirements The end entity requirements.
     *
     */
    public static void replaceValidationPolicy(String version, String name, String description, Date validityStart,
            Date validityEnd, Boolean userDefined, List<TrustPoint> trustPoints, RevocRequirements revocRequirements,
            String profileName, List<EndEntityRequirements> endEntityRequirements) throws ValidationPolicyException {

        Session session = HibernateUtil.getSession();

        try {
            Date now = new Date();

            if (validityStart == null) {
                validityStart = now;
            }

            if (name == null) {
                throw new ValidationPolicyException("Name of policy has to be set.");
            }
            if (validityEnd != null) {
                if (validityEnd.before(validityStart)) {
                    throw new ValidationPolicyException("Validity start date has to be before end date.");
                }
            }
            // A null start was set to now above, and now.before(now) is false, so omitting the
            // start passes this check. An explicit start even a millisecond earlier than now
            // fails.
            if (validityStart.before(now)) {
                throw new ValidationPolicyException("Validity start has to be after now.");
            }

            // The last valid policy's end becomes the new start. getValidationPolicy(name, date)
            // needs the start to be at or before the date and the end to be after it, so at the
            // switch instant only the new one matches. For example, with the old policy from T0
            // and the new one from T5, the old one ends at T5, and a query at T5 returns the new
            // one.
            ValidationPolicyModel vpm = getLastValidPolicy(name);
            if (vpm != null) {
                // validation policy with this name exists, so set end date
                vpm.setValidityEnd(validityStart);
                // This update is pending in the session before the new policy is built. If a later
                // step throws, the caller must roll back, or the old policy stays cut off with no
                // successor.
                session.saveOrUpdate(vpm);
            } else {
                throw new ValidationPolicyException("Internal error: No validation policy for name '" + name + "' existing. Please use addPolicy().");
            }

            ValidationPolicyModel valPol = new ValidationPolicyModel();
            
            // Unlike setValidationPolicy, a null trust point list is accepted here, and the new
            // policy then has no trust anchors.
            if (trustPoints != null) {
                for (int i = 0; i < trustPoints.size(); i++) {
                    TrustPoint trustPoint = trustPoints.get(i);
                    if (trustPoint.getTrustAnchorCertificate() == null) {
                        throw new ValidationPolicyException("ValidationPolicy could not be stored: Trust anchor certificate for trust point is missing.");
                    }
                    Certificate tempCert = DatabaseAccessCore.storeX509Certificate(trustPoint.getTrustAnchorCertificate(), profileName);
                    try {
                        TrustPointModel tp = setTrustPoint(trustPoint.getCertificatePolicies(), trustPoint.getNameConstraints(), tempCert, trustPoint.getRequireExplicitPolicy(), trustPoint.getInhibitPolicyMapping(), trustPoint.getPathLenConstraints(), trustPoint.getInhibitAnyPolicy());
                        valPol.addTrustAnchor(tp);
                    } catch (TrustPointException ex) {
                        throw new ValidationPolicyException("Error in storing trust point: " + ex.getMessage());
                    }
                }
            }
            
            if (profileName != null) {
                ProfileModel profile = getProfile(profileName);
                if (profile != null) {
                    valPol.setProfile(profile);
                }
            }

            if (revocRequirements != null) {
                boolean[] revocReqCA = revocRequirements.getCACert();
                boolean[] revocReqEE = revocRequirements.getEndEntity();
                RevocationRequirementModel rrmCA = setRevReq(revocReqCA[0], revocReqCA[1], revocReqCA[2]);
                RevocationRequirementModel rrmEE = setRevReq(revocReqEE[0], revocReqEE[1], revocReqEE[2]);
                valPol.setRevocationReqCA(rrmCA);
                valPol.setRevocationReqEE(rrmEE);
            }

            Set<EndEntityRequirementModel> endEntReq = new HashSet<EndEntityRequirementModel>();
            if (endEntityRequirements != null && !endEntityRequirements.isEmpty()) {
                for (int i = 0; i < endEntityRequirements.size(); i++) {
                    EndEntityRequirementModel eereq = Util.getEndEntityRequirements(endEntityRequirements.get(i));

                    endEntReq.add(eereq);
                }
            }

            valPol.setCreationTime(new Date());
            valPol.setDescription(description);
            valPol.setName(name);
            valPol.setVersion(version);
            valPol.setValidityEnd(validityEnd);
            valPol.setValidityStart(validityStart);
            valPol.setIsUserDefined(userDefined);
            valPol.setEndEntityRequirements(endEntReq);

            session.save(valPol);
        } catch (Exception ex) {
            // Failures are rewrapped without a stack trace. The old policy's changed end stays
            // pending until the caller rolls back.
            throw new ValidationPolicyException(ex.getMessage());
        }
    }

    /**
     * Replaces an validation policy with a new one with certificates already
     * added.
     *
     * @param version The version of the validation policy to add.
     * @param name The name of the validation policy.
     * @param description The description of the validation policy.
     * @param validityStart The start time of the validation policy (if set to
     * null it will be now).
     * @param validityEnd The end time of the validation policy.
     * @param userDefined Flag to set whether the validation policy is user
     * defined or not.
     * @param lstTrustPoints The trust points of the validation policy.
     * @param revocRequirements The revocation requirements of a validation
     * policy.
     * @param profileName Profile of CA certificates contained in the validation
     * policy.
     * @param endEntityRequirements The end entity requirements.
     * @param tempCertificates The certificates.
     *
     */
    public static void replaceValidationPolicy(String version, String name, String description, Date validityStart, Date validityEnd, Boolean userDefined, List<TrustPoint> lstTrustPoints,
            RevocRequirements revocRequirements, String profileName, List<EndEntityRequirements> endEntityRequirements, List<Certificate> tempCertificates) throws ValidationPolicyException {
        Session session = HibernateUtil.getSession();

        try {

            Date now = new Date();
            if (validityStart == null) {
                validityStart = now;
            }

            if (name == null) {
                throw new ValidationPolicyException("Name of policy has to be set.");
            }
            if (validityEnd != null) {
                if (validityEnd.before(validityStart)) {
                    throw new ValidationPolicyException("Validity start date has to be before end date.");
                }
            }
            if (validityStart.before(now)) {
                throw new ValidationPolicyException("Validity start has to be after now.");
            }

            ValidationPolicyModel vpm = getLastValidPolicy(name);
            if (vpm != null) {
                // validation policy with this name exists, so set end date
                vpm.setValidityEnd(validityStart);
                session.saveOrUpdate(vpm);
            } else {
                throw new ValidationPolicyException("Internal error: No validation policy for name '" + name + "' existing. Please use addPolicy().");
            }

            ValidationPolicyModel valPol = new ValidationPolicyModel();

            if (lstTrustPoints != null) {

                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                System.out.println("Adding certificates to validation policy...");
                for (int i = 0; i < lstTrustPoints.size(); i++) {

                    TrustPoint trustPoint = lstTrustPoints.get(i);

                    if (trustPoint.getTrustAnchorCertificate() == null) {
                        throw new ValidationPolicyException("ValidationPolicy could not be stored: Trust anchor certificate for trust point is missing.");
                    }
                    X509Certificate trustAnchorCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(trustPoint.getTrustAnchorCertificate().getEncoded()));

                    // find the stored certificate with the same issuer and serial number
                    Certificate matchingCert = null;
                    // Stored certificates are matched to trust points by issuer DN string and
                    // serial number, not by position, and the first match wins. Both sides are
                    // decoded by the same CertificateFactory, so their getName() strings come from
                    // the same implementation. DNs that differ only in formatting do not match.
                    for (Certificate tempCert : tempCertificates) {
                        X509Certificate storedCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(tempCert.getX509Certificate()));
                        if (storedCert.getIssuerDN().getName().equals(trustAnchorCert.getIssuerDN().getName()) && storedCert.getSerialNumber().equals(trustAnchorCert.getSerialNumber())) {
                            matchingCert = tempCert;
                            break;
                        }
                    }
                    
                    // A trust point without a matching stored certificate is left out with only a
                    // message on stderr. The policy is still saved with the remaining trust
                    // anchors.
                    if (matchingCert != null) {
                        try {
                            TrustPointModel tp = setTrustPoint(trustPoint.getCertificatePolicies(), trustPoint.getNameConstraints(), matchingCert, trustPoint.getRequireExplicitPolicy(), trustPoint.getInhibitPolicyMapping(), trustPoint.getPathLenConstraints(), trustPoint.getInhibitAnyPolicy());
                            valPol.addTrustAnchor(tp);

                        } catch (TrustPointException ex) {
                            throw new ValidationPolicyException("Error in storing trust point: " + ex.getMessage());
                        }
                    } else {
                        System.err.println("Cannot add certificate to validation policy: Certificate is null!");
                    }

                }
            }

            if (profileName != null) {
                ProfileModel profile = getProfile(profileName);
                if (profile != null) {
                    valPol.setProfile(profile);
                }
            }
            if (revocRequirements != null) {
                boolean[] revocReqCA = revocRequirements.getCACert();
                boolean[] revocReqEE = revocRequirements.getEndEntity();
                RevocationRequirementModel rrmCA = setRevReq(revocReqCA[0], revocReqCA[1], revocReqCA[2]);
                RevocationRequirementModel rrmEE = setRevReq(revocReqEE[0], revocReqEE[1], revocReqEE[2]);
                valPol.setRevocationReqCA(rrmCA);
                valPol.setRevocationReqEE(rrmEE);
            }

            Set<EndEntityRequirementModel> endEntReq = new HashSet<EndEntityRequirementModel>();
            if (endEntityRequirements != null && !endEntityRequirements.isEmpty()) {
                for (int i = 0; i < endEntityRequirements.size(); i++) {
                    EndEntityRequirementModel eereq = Util.getEndEntityRequirements(endEntityRequirements.get(i));

                    endEntReq.add(eereq);
                }
            }

            valPol.setCreationTime(new Date());
            valPol.setDescription(description);
            valPol.setName(name);
            valPol.setVersion(version);
            valPol.setValidityEnd(validityEnd);
            valPol.setValidityStart(validityStart);
            valPol.setIsUserDefined(userDefined);
            valPol.setEndEntityRequirements(endEntReq);

            session.save(valPol);
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
            throw new ValidationPolicyException(ex.getMessage());
        }
    }

    /**
     * Edits an existing validation policy.
     *
     * @param policyID The ID of the validation policy to edit.
     * @param version The version of the validation policy.
     * @param description The description of the validation policy.
     * @param validityStart The start time of the validation policy.
     * @param validityEnd The end time of the validation policy.
     * @param userDefined Flag to set whether the validation policy is user
     * defined or not.
     * @param trustPoints The trust points of the validation policy.
     * @param revocRequirements The revocation requirements of the validation
     * policy.
     * @param profileName Profile of CA certificates contained in the validation
     * policy.
     * @param endEntityRequirements The end entity requirements.
     *
     */
    public static void editValidationPolicy(Long policyID, String version, String description, Date validityStart, Date validityEnd, 
            Boolean userDefined, List<TrustPoint> trustPoints, RevocRequirements revocRequirements, String profileName, 
            List<EndEntityRequirements> endEntityRequirements) throws ValidationPolicyException {

        Session session = HibernateUtil.getSession();

        try {

            // edit validation policy
            if (policyID == null) {
                throw new ValidationPolicyException("ID of policy has to be set to edit it.");
            }

            ValidationPolicyModel vpm = getValidationPolicy(policyID);
            if (vpm == null) {
                throw new ValidationPolicyException("Internal error: No validation policy for ID '" + policyID + "' existing. So it could not be edited.");
            }

            // The trust anchor set is replaced, not merged. The policy ends up with exactly the
            // trust points passed in, and none if the list is null. The dropped trust point rows
            // themselves are not deleted here.
            Set<TrustPointModel> trustAnchors = new HashSet<TrustPointModel>();
            vpm.setTrustAnchors(trustAnchors);

            if (trustPoints != null) {
                for (int i = 0; i < trustPoints.size(); i++) {
                    TrustPoint trustPoint = trustPoints.get(i);
                    if (trustPoint.getTrustAnchorCertificate() == null) {
                        throw new ValidationPolicyException("ValidationPolicy could not be stored: Trust anchor certificate for trust point is missing.");
                    }

                    // store certificate in database
                    DatabaseAccessCore.storeX509Certificate(trustPoint.getTrustAnchorCertificate(), profileName);

                    // writeTrustPoint needs the stored Certificate entity, not the X509 object. It
                    // is looked up by canonicalized issuer DN and serial number after storing.
                    Certificate tempCert = DatabaseAccessCore.getCertificate(Util.canonicalizeDName(trustPoint.getTrustAnchorCertificate().getIssuerDN().getName(), false), trustPoint.getTrustAnchorCertificate().getSerialNumber());

                    try {
                        TrustPointModel tpm = setTrustPoint(trustPoint.getCertificatePolicies(), trustPoint.getNameConstraints(), tempCert, trustPoint.getRequireExplicitPolicy(), trustPoint.getInhibitPolicyMapping(), trustPoint.getPathLenConstraints(), trustPoint.getInhibitAnyPolicy());
                        vpm.addTrustAnchor(tpm);
                    } catch (TrustPointException ex) {
                        throw new ValidationPolicyException("Error in storing trust point: " + ex.getMessage());
                    }
                }
            }

            // A null or unknown profile name leaves the current profile in place. A null
            // revocRequirements, by contrast, clears both revocation requirements below.
            if (profileName != null) {
                ProfileModel profile = getProfile(profileName);
                if (profile != null) {
                    vpm.setProfile(profile);
                }
            }

            if (revocRequirements != null) {
                boolean[] revocReqCA = revocRequirements.getCACert();
                boolean[] revocReqEE = revocRequirements.getEndEntity();
                RevocationRequirementModel rrmCA = setRevReq(revocReqCA[0], revocReqCA[1], revocReqCA[2]);
                RevocationRequirementModel rrmEE = setRevReq(revocReqEE[0], revocReqEE[1], revocReqEE[2]);

                vpm.setRevocationReqCA(rrmCA);
                vpm.setRevocationReqEE(rrmEE);
            } else {
                vpm.setRevocationReqCA(null);
                vpm.setRevocationReqEE(null);
            }

            // End entity requirements are replaced by the new set. A null or empty list leaves the
            // policy with none.
            Set<EndEntityRequirementModel> endEntReq = new HashSet<EndEntityRequirementModel>();
            if (endEntityRequirements != null && !endEntityRequirements.isEmpty()) {
                for (int i = 0; i < endEntityRequirements.size(); i++) {
                    EndEntityRequirementModel eereq = Util.getEndEntityRequirements(endEntityRequirements.get(i));

                    endEntReq.add(eereq);
                }
            }

            // The name cannot be changed here. Unlike the add and replace methods, the dates are
            // stored as given, without a start, end or overlap check.
            vpm.setDescription(description);
            vpm.setVersion(version);
            vpm.setValidityEnd(validityEnd);
            vpm.setValidityStart(validityStart);
            vpm.setIsUserDefined(userDefined);
            vpm.setEndEntityRequirements(endEntReq);

            // Store ValidationPolicy in database
            session.update(vpm);

        } catch (Exception ex) {
            throw new ValidationPolicyException(ex.getMessage());
        }
    }

    /**
     * Deletes a validation policy.
     *
     * @param policyId The ID of the validation policy.
     *
     */
    public static void deletePolicy(Long policyId) {
        ValidationPolicyModel vpm = getValidationPolicy(policyId);
        // An unknown ID is ignored.
        if (vpm != null) {
            Session session = HibernateUtil.getSession();
            session.delete(vpm);
        }
    }

    /**
     * Adds a new trust point.
     *
     * @param certificatePolicies The certificate policies.
     * @param nameConstraint The name constraint.
     * @param cert The trust anchor certificate.
     * @param explicitPolicy The required explicit policy value.
     * @param policyMapping The policy mapping value.
     * @param pathLengthConstraint The path length constraint.
     * @param inhibitAnyPolicy The inhibit any policy value.
     *
     * @return A trust point configuration.
     */
    public static TrustPointModel setTrustPoint(List<CertificatePolicy> certificatePolicies, NameConstraint nameConstraint, Certificate cert, Integer explicitPolicy, Integer policyMapping, Integer pathLengthConstraint, Integer inhibitAnyPolicy) throws TrustPointException {
        return writeTrustPoint(null, certificatePolicies, nameConstraint, cert, explicitPolicy, policyMapping, pathLengthConstraint, inhibitAnyPolicy);
    }

    /**
     * Adds/Edits a trust point.
     *
     * @param trId The ID of the trust point (set to null for adding).
     * @param certificatePolicies The certificate policies.
     * @param nameConstraint The name constraint.
     * @param cert The trust anchor certificate.
     * @param explicitPolicy The required explicit policy value.
     * @param policyMapping The policy mapping value.
     * @param pathLengthConstraint The path length constraint.
     * @param inhibitAnyPolicy The inhibit any policy value.
     *
     * @return A trust point configuration.
     */
    public static TrustPointModel writeTrustPoint(Long trId, List<CertificatePolicy> certificatePolicies, NameConstraint nameConstraint, Certificate cert, Integer explicitPolicy, Integer policyMapping, Integer pathLengthConstraint, Integer inhibitAnyPolicy) throws TrustPointException {

        Session session = HibernateUtil.getSession();

        TrustPointModel tp;
        if (trId == null) {
            tp = new TrustPointModel();
        } else {
            // An unknown ID yields null, not an exception.
            tp = getTrustPoint(trId);
            if (tp == null) {
                return null;
            }
        }

        if (cert == null) {
            throw new TrustPointException("TrustPoint could not be stored. A trust anchor certificate has to be set.");
        }
        tp.setCert(cert);

        Set<CertificatePolicyModel> cpms = new HashSet<CertificatePolicyModel>();
        if (certificatePolicies != null && !certificatePolicies.isEmpty()) {
            for (int i = 0; i < certificatePolicies.size(); i++) {
                String oid = certificatePolicies.get(i).getOID();
                // Each OID is resolved to its shared CertificatePolicyModel row, created on first
                // use.
                CertificatePolicyModel cpm = setCertificatePolicy(oid);
                cpms.add(cpm);
            }
        }
        tp.setCertificatePolicies(cpms);

        Set<NameConstraintModel> ncms = Util.getNameConstraint(nameConstraint);
        tp.setNameConstraints(ncms);

        // reuse an identical trust point if one is already stored
        TrustPointModel tpControl = getTrustPoint(cpms, ncms, cert, explicitPolicy, policyMapping, pathLengthConstraint, inhibitAnyPolicy);

        // Returning here skips saving tp. The limit values were matched from the parameters, so
        // the found row already carries them. One trust point row can therefore be shared by
        // several policies.
        if (tpControl != null) {
            return tpControl;
        }

        // Negative limits mean "not set" and are stored as null. For example, pathLengthConstraint
        // -1 becomes null, while 0 is stored as 0.
        if (explicitPolicy != null && explicitPolicy.intValue() > -1) {
            tp.setExplicitPolicy(explicitPolicy);
        } else {
            tp.setExplicitPolicy(null);
        }

        if (inhibitAnyPolicy != null && inhibitAnyPolicy.intValue() > -1) {
            tp.setInhibitAnyPolicy(inhibitAnyPolicy);
        } else {
            tp.setInhibitAnyPolicy(null);
        }

        if (pathLengthConstraint != null && pathLengthConstraint.intValue() > -1) {
            tp.setPathLengthConstraint(pathLengthConstraint);
        } else {
            tp.setPathLengthConstraint(null);
        }

        if (policyMapping != null && policyMapping.intValue() > -1) {
            tp.setPolicyMapping(policyMapping);
        } else {
            tp.setPolicyMapping(null);
        }

        if (trId == null) {
            trId = (Long) session.save(tp);
        } else {
            session.update(tp);
        }

        // Read back by ID so callers get the instance bound to the session, both after a save and
        // after an update.
        return (TrustPointModel) session.get(TrustPointModel.class, trId);
    }

    /**
     * Get trust point configurations for a distinguished name.
     *
     * @param dname The distinguished name for that trust point configurations
     * have to be looked for.
     *
     * @return A list of found trust point configurations.
     */
    public static List<TrustPointModel> getTrustPoints(String dname) {
        Session session = HibernateUtil.getSession();
        final String TRUST_POINT_QUERY = "from TrustPointModel tpm where tpm.cert.issuerDN.dname like :test";
        final String TRUST_POINT_QUERY_PARAM = "test";

        Query query = session.createQuery(TRUST_POINT_QUERY);
        // The DN is matched as a substring. % and _ in dname act as LIKE wildcards, and a null
        // dname becomes the text "null".
        query.setString(TRUST_POINT_QUERY_PARAM, "%" + dname + "%");
        List<TrustPointModel> tpmlist = query.list();

        return tpmlist;
    }

    /**
     * Find a stored trust point matching the given configuration.
     *
     * @param policies The certificate policies for the trust point.
     * @param constraints The name constraints related to the trust point.
     * @param cert The trust point certificate.
     * @param explicitPolicy A CA required_explicit policy.
     * @param policyMapping A CA policy_mapping policy.
     * @param pathLengthConstraint A CA pathlen_constraint policy.
     * @param inhibitAnyPolicy A CA inhibit_any policy.
     *
     * @return The matching trust point, or null if none is found.
     */
    public static TrustPointModel getTrustPoint(Set<CertificatePolicyModel> policies, Set<NameConstraintModel> constraints, Certificate cert, Integer explicitPolicy, Integer policyMapping, Integer pathLengthConstraint, Integer inhibitAnyPolicy) {

        Session session = HibernateUtil.getSession();

        String hql = "from TrustPointModel tpm where ";
        // Null and -1 both mean "not set" and match only rows where the column is null. Any other
        // value, including other negative numbers, must match exactly.
        if (explicitPolicy != null && explicitPolicy.intValue() != -1) {
            hql += "tpm.explicitPolicy = :expl and ";
        } else {
            hql += "tpm.explicitPolicy is null and ";
        }

        if (policyMapping != null && policyMapping.intValue() != -1) {
            hql += "tpm.policyMapping = :map and ";
        } else {
            hql += "tpm.policyMapping is null and ";
        }

        if (pathLengthConstraint != null && pathLengthConstraint.intValue() != -1) {
            hql += "tpm.pathLengthConstraint = :pathLen and ";
        } else {
            hql += "tpm.pathLengthConstraint is null and ";
        }

        if (inhibitAnyPolicy != null && inhibitAnyPolicy.intValue() != -1) {
            hql += "tpm.inhibitAnyPolicy = :inhibit and ";
        } else {
            hql += "tpm.inhibitAnyPolicy is null and ";
        }

        if (cert != null) {
            hql += "tpm.cert.certID = :id";
        }

        Query query = session.createQuery(hql);

        // Each parameter is bound under exactly the same condition that added its clause above.
        // Changing one without the other leaves an unbound or unknown named parameter, and the
        // query fails.
        if (explicitPolicy != null && explicitPolicy.intValue() != -1) {
            query.setInteger("expl", explicitPolicy.intValue());
        }
        if (policyMapping != null && policyMapping.intValue() != -1) {
            query.setInteger("map", policyMapping.intValue());
        }
        if (pathLengthConstraint != null && pathLengthConstraint.intValue() != -1) {
            query.setInteger("pathLen", pathLengthConstraint.intValue());
        }
        if (inhibitAnyPolicy != null && inhibitAnyPolicy.intValue() != -1) {
            query.setInteger("inhibit", inhibitAnyPolicy.intValue());
        }
        if (cert != null) {
            query.setLong("id", cert.getCertID());
        }

        List tpmList = query.list();

        if (!tpmList.isEmpty()) {
            for (int i = 0; i < tpmList.size(); i++) {
                TrustPointModel intCpm = (TrustPointModel) tpmList.get(i);
                Set helpSet = intCpm.getCertificatePolicies();
                // policies and constraints must not be null. Certificate policies: a stored empty
                // set matches only an empty given set; otherwise both sets must hold the same
                // policies. Name constraints: a stored empty set matches only an empty given
                // set; otherwise both sets must hold the same constraints. An empty
                // given set never matches a non-empty stored one. The first row passing both tests
                // is returned.
                if ((helpSet.size() == 0) ? policies.size() == 0 : (helpSet.size() != 0) && (policies.containsAll(helpSet)) && (helpSet.containsAll(policies))) {
                    Set ncmSet = intCpm.getNameConstraints();
                    if ((ncmSet.size() == 0) ? constraints.size() == 0 : (constraints.size() != 0) && (ncmSet.containsAll(constraints)) && (constraints.containsAll(ncmSet))) {
                        return (TrustPointModel) tpmList.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get all trust point configurations.
     *
     * @return A list of found trust point configurations.
     */
    public static List<TrustPointModel> getAllTrustPoints() {
        Session session = HibernateUtil.getSession();
        List<TrustPointModel> trustpoints = new ArrayList<TrustPointModel>();

        List list = session.createQuery("from TrustPointModel t").list();
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                TrustPointModel tpm = (TrustPointModel) list.get(i);
                trustpoints.add(tpm);
            }
        }

        return trustpoints;
    }

    /**
     * Get a trust point configuration.
     *
     * @param trustPointId The ID of the trust point.
     *
     * @return A trust point
     */
    public static TrustPointModel getTrustPoint(Long trustPointId) {
        Session session = HibernateUtil.getSession();
        Query query = session.createQuery("from TrustPointModel t where t.taID = :id");
        query.setLong("id", trustPointId);

        List list = query.list();

        if (!list.isEmpty()) {
            return (TrustPointModel) list.get(0);
        }

        return null;
    }

    /**
     * Deletes a trust point identified by its ID.
     *
     * @param trustPointId The ID of the trust point to delete.
     *
     */
    public static void deleteTrustPoint(Long trustPointId) {
        TrustPointModel trustPoint = getTrustPoint(trustPointId);
        // Unknown IDs are ignored. References from policies are not checked here;
        // getValidationPoliciesByTrustPoint lists the policies that use the trust point.
        if (trustPoint != null) {
            Session session = HibernateUtil.getSession();
            session.delete(trustPoint);
        }
    }

    /**
     * Deletes a name constraint identified by its ID and remove it from the
     * database.
     *
     * @param nmId The ID of the name constraint
     *
     */
    public static void deleteNameConstraint(Long nmId) {
        NameConstraintModel ncm = getNameConstraint(nmId);

        // Unknown IDs are ignored. isNameConstraintUsed tells whether a policy still refers to the
        // constraint.
        if (ncm != null) {
            Session session = HibernateUtil.getSession();
            session.delete(ncm);
        }
    }

    /**
     * Creates a revocation requirement, or returns an existing one with the
     * same flags.
     *
     * @param crlCheck The revocation requirement for CRLs.
     * @param ocspCheck The revocation requirement for OCSP.
     * @param deltaCRLCheck The revocation requirement for Delta CRLs.
     *
     */
    public static RevocationRequirementModel setRevReq(boolean crlCheck, boolean ocspCheck, boolean deltaCRLCheck) {
        Session session = HibernateUtil.getSession();

        // Revocation requirements are shared. A row is created only when no row with the same
        // three flags exists, so at most eight combinations are needed; later calls with the same
        // flags return the first stored row.
        Query query = session.createQuery("from RevocationRequirementModel rrm where rrm.crlCheck = :crl and rrm.ocspCheck = :ocsp and rrm.deltaCRLCheck = :delta");
        query.setBoolean("crl", crlCheck);
        query.setBoolean("ocsp", ocspCheck);
        query.setBoolean("delta", deltaCRLCheck);
        List result = query.list();
        if (!result.isEmpty()) {
            return (RevocationRequirementModel) result.get(0);
        }

        RevocationRequirementModel rrm = new RevocationRequirementModel();
        rrm.setCrlCheck(crlCheck);
        rrm.setDeltaCRLCheck(deltaCRLCheck);
        rrm.setOcspCheck(ocspCheck);

        Long rrmID = (Long) session.save(rrm);
        return (RevocationRequirementModel) session.get(RevocationRequirementModel.class, rrmID);
    }

    /**
     * Get an end entity certificate type.
     *
     * @param strCertTypeIdent Identifier to find a stored end entity cert type.
     *
     */
    public static EndEntityCertTypeModel getEndEntityCertType(String strCertTypeIdent) {
        Session session = HibernateUtil.getSession();
        Query query = session.createQuery("from EndEntityCertTypeModel e where e.typeDescription = :givenConstant");

        query.setString("givenConstant", strCertTypeIdent);

        List result = query.list();

        // If several rows share the description, the first in query order is returned; null when
        // none match.
        if (!result.isEmpty()) {
            return (EndEntityCertTypeModel) result.get(0);
        }

        return null;

    }

    /**
     * Get an extended key usage.
     *
     * @param eeKeyUsage OID of extended key usage.
     *
     */
    public static ExtendedKeyUsageModel getExtendedKeyUsage(String eeKeyUsage) {
        Session session = HibernateUtil.getSession();
        Query query = session.createQuery("from ExtendedKeyUsageModel e where e.oid = :givenOID");

        query.setString("givenOID", eeKeyUsage);

        List result = query.list();

        if (!result.isEmpty()) {
            return (ExtendedKeyUsageModel) result.get(0);
        }

        return null;
    }

    /**
     * Get a key usage.
     *
     * @param eeKeyUsage Number of key usage.
     *
     */
    public static KeyUsageModel getKeyUsage(Integer eeKeyUsage) {
        Session session = HibernateUtil.getSession();
        Query query = session.createQuery("from KeyUsageModel k where k.number = :givenNumber");

        query.setInteger("givenNumber", eeKeyUsage);

        List result = query.list();

        if (!result.isEmpty()) {
            return (KeyUsageModel) result.get(0);
        }

        return null;
    }

    /**
     * Get a name constraint.
     *
     * @param nameConstraintId ID of name constraint.
     *
     */
    public static NameConstraintModel getNameConstraint(Long nameConstraintId) {
        Session session = HibernateUtil.getSession();
        return (NameConstraintModel) session.get(NameConstraintModel.class, nameConstraintId);
    }

    /**
     * Creates an end entity requirement.
     *
     * @param eeReqId ID of stored end entity requirement.
     * @param extUsage The extended key usages of the end entity certificate.
     * @param certUsage The key usages of the end entity certificate.
     * @param nameConstraint The name constraints of the end entity certificate.
     * @param typeOfCert The end entity certificate type.
     *
     */
    public static EndEntityRequirementModel setEeReq(Long eeReqId, Set<ExtendedKeyUsageModel> extUsage, Set<KeyUsageModel> certUsage, Set<NameConstraintModel> nameConstraint, EndEntityCertTypeModel typeOfCert) {

        Session session = HibernateUtil.getSession();
        EndEntityRequirementModel eereq = (eeReqId != null) ? getEeReq(eeReqId) : new EndEntityRequirementModel();

        // With no ID, an existing requirement is reused if the query finds one. The criteria
        // compare each collection's size, and a null or empty set matches only rows whose
        // collection is empty.
        if (eeReqId == null) {
            // look for an already stored requirement with the same content
            EndEntityRequirementModel queryExample = new EndEntityRequirementModel();
            Criteria c = session.createCriteria(EndEntityRequirementModel.class);

            queryExample.setTypeOfCert(typeOfCert);

            if (extUsage != null && !extUsage.isEmpty()) {
                for (ExtendedKeyUsageModel ekum : extUsage) {
                    queryExample.addExtendedKeyUsage(ekum);
                }
                c.add(Expression.sizeEq("extendedKeyUsage", extUsage.size()));
            } else {
                c.add(Expression.isEmpty("extendedKeyUsage"));
            }

            if (certUsage != null && !certUsage.isEmpty()) {
                for (KeyUsageModel kum : certUsage) {
                    queryExample.addKeyUsage(kum);
                }
                c.add(Expression.sizeEq("keyUsage", certUsage.size()));
            } else {
                c.add(Expression.isEmpty("keyUsage"));
            }

            if (nameConstraint != null && !nameConstraint.isEmpty()) {
                for (NameConstraintModel ncm : nameConstraint) {
                    queryExample.addNameConstraint(ncm);
                }
                c.add(Expression.sizeEq("nameConstraints", nameConstraint.size()));
            } else {
                c.add(Expression.isEmpty("nameConstraints"));
            }

            c.add(Example.create(queryExample));

            List result = c.list();

            if (result != null && !result.isEmpty()) {
                return (EndEntityRequirementModel) result.get(0);
            }
        }

        eereq.setTypeOfCert(typeOfCert);

        if (extUsage != null) {
            eereq.setExtendedKeyUsage(extUsage);
        }
        if (certUsage != null) {
            eereq.setKeyUsage(certUsage);
        }
        if (nameConstraint != null) {
            eereq.setNameConstraints(nameConstraint);
        }

        if (eeReqId != null) {
            session.update(eereq);
            return getEeReq(eeReqId);
        }

        Long id = (Long) session.save(eereq);
        return getEeReq(id);
    }

    /**
     * Get a end entity requirement.
     *
     * @param eereqID ID of end entity requirement.
     *
     */
    public static EndEntityRequirementModel getEeReq(Long eereqID) {
        Session session = HibernateUtil.getSession();
        return (EndEntityRequirementModel) session.get(EndEntityRequirementModel.class, eereqID);
    }

    /**
     * Creates a name constraint, or returns an existing one with the same
     * values.
     *
     * @param typeNumber The type number.
     * @param nameConstraintBase The name constraint base.
     * @param isPermitted Flag whether it is an permitted or an excluded
     * subtree.
     *
     */
    public static NameConstraintModel setNameConstraint(Integer typeNumber, String nameConstraintBase, boolean isPermitted) {
        Session session = HibernateUtil.getSession();
        // Name constraints are shared: one with the same base, permitted flag and type number is
        // returned instead of a new row. typeNumber must not be null, since setInteger takes an
        // int.
        Query query = session.createQuery("from NameConstraintModel ncm where ncm.nameConstraintBase = :base and ncm.isPermitted = :isPerm and ncm.type.number = :type");
        query.setString("base", nameConstraintBase);
        query.setInteger("type", typeNumber);
        query.setBoolean("isPerm", isPermitted);
        List result = query.list();
        if (!result.isEmpty()) {
            return (NameConstraintModel) result.get(0);
        }// now we can continue and we do not have to create a new name constraint object, if it already exists in the db
        NameConstraintModel nmc = new NameConstraintModel();

        // An unknown type number yields null, and nothing is stored.
        GeneralNameTypeModel gtm = getGeneralNameType(typeNumber);
        if (gtm == null) {
            return null;
        }
        nmc.setType(gtm);
        nmc.setIsPermitted(isPermitted);
        nmc.setNameConstraintBase(nameConstraintBase);
        Long id = (Long) session.save(nmc);
        return (NameConstraintModel) session.get(NameConstraintModel.class, id);
    }

    /**
     * Updates a name constraint.
     *
     * @param nmId The name constraint ID.
     * @param typeNumber The type number.
     * @param nameConstraintBase The name constraint base.
     * @param isPermitted Flag whether it is an permitted or an excluded
     * subtree.
     *
     */
    public static NameConstraintModel updateNameConstraint(Long nmId, Integer typeNumber, String nameConstraintBase, Boolean isPermitted) {
        Session session = HibernateUtil.getSession();

        if (nmId == null) {
            return null;
        }

        NameConstraintModel nmc = (NameConstraintModel) session.get(NameConstraintModel.class, nmId);
        if (nmc == null) {
            return null;
        }

        // Null arguments leave the matching field unchanged. An unknown type number returns null
        // before any field is changed. Since setNameConstraint hands out shared rows, the change
        // reaches every trust point and requirement that refers to this constraint.
        GeneralNameTypeModel gtm = null;
        if (typeNumber != null) {
            gtm = getGeneralNameType(typeNumber);
            if (gtm == null) {
                return null;
            }
        }

        if (gtm != null) {
            nmc.setType(gtm);
        }
        if (nameConstraintBase != null) {
            nmc.setNameConstraintBase(nameConstraintBase);
        }
        if (isPermitted != null) {
            nmc.setIsPermitted(isPermitted);
        }

        session.saveOrUpdate(nmc);

        return (NameConstraintModel) session.get(NameConstraintModel.class, nmId);
    }

    /**
     * Get all name constraints stored in database.
     *
     */
    public static List<NameConstraintModel> getAllNameConstraints() {
        Session session = HibernateUtil.getSession();
        return session.createQuery("from NameConstraintModel n").list();
    }

    /**
     * Get a certificate policy to add to trust point configuration.
     *
     * @param oid OID of certificate policy
     *
     */
    public static CertificatePolicyModel setCertificatePolicy(String oid) {
        Session session = HibernateUtil.getSession();
        // Get-or-create by OID: an existing row is returned unchanged, so each OID is stored once
        // as long as callers go through here.
        Query query = session.createQuery("from CertificatePolicyModel cpm where cpm.oid = :oid");
        query.setString("oid", oid);
        List result = query.list();

        if (!result.isEmpty()) {
            return (CertificatePolicyModel) result.get(0);
        }

        CertificatePolicyModel cpm = new CertificatePolicyModel();
        cpm.setOid(oid);
        Long id = (Long) session.save(cpm);
        return (CertificatePolicyModel) session.get(CertificatePolicyModel.class, id);
    }

    /**
     * Get all certificate policies stored in database.
     *
     */
    public static List<CertificatePolicyModel> getAllCertificatePolicies() {
        Session session = HibernateUtil.getSession();
        return session.createQuery("from CertificatePolicyModel n").list();
    }

    /**
     * Get a general name type.
     *
     * @param nameType The name of general name type.
     *
     */
    public static GeneralNameTypeModel getGeneralNameType(String nameType) {
        Session session = HibernateUtil.getSession();
        Query query = session.createQuery("from GeneralNameTypeModel m where m.type = :value");
        query.setString("value", nameType);
        List result = query.list();

        if (!result.isEmpty()) {
            return (GeneralNameTypeModel) result.get(0);
        }

        return null;
    }

    /**
     * Get a general name type.
     *
     * @param nameType The number of general name type.
     *
     */
    public static GeneralNameTypeModel getGeneralNameType(Integer nameType) {
        Session session = HibernateUtil.getSession();
        Query query = session.createQuery("from GeneralNameTypeModel m where m.number = :type");
        // nameType must not be null, because intValue() is called on it.
        query.setInteger("type", nameType.intValue());
        List result = query.list();

        if (!result.isEmpty()) {
            return (GeneralNameTypeModel) result.get(0);
        }

        return null;
    }

    /**
     * Get all general name types stored in database.
     *
     */
    public static List<GeneralNameTypeModel> getAllGeneralNames() {
        Session session = HibernateUtil.getSession();

        List result = session.createQuery("from GeneralNameTypeModel g order by g.type asc").list();

        return result;
    }

    /**
     * Get all end entity certificate types stored in database.
     *
     */
    public static List<EndEntityCertTypeModel> getAllEeCertTypes() {
        Session session = HibernateUtil.getSession();

        List eecertList = session.createQuery("from EndEntityCertTypeModel n order by n.typeDescription asc").list();

        return eecertList;
    }

    /**
     * Get all key usages stored in database.
     *
     */
    public static List<KeyUsageModel> getAllKeyUsages() {
        Session session = HibernateUtil.getSession();

        List result = session.createQuery("from KeyUsageModel n order by n.value asc").list();

        return result;
    }

    /**
     * Get all extended key usages stored in database.
     *
     */
    public static List<ExtendedKeyUsageModel> getAllExtKeyUsages() {
        Session session = HibernateUtil.getSession();

        List result = session.createQuery("from ExtendedKeyUsageModel n order by n.description asc").list();

        return result;
    }

    /**
     * Get all profiles for CA certificates.
     *
     */
    public static List<ProfileModel> getAllProfiles() {
        Session session = HibernateUtil.getSession();

        List profileList = session.createQuery("from ProfileModel").list();

        return profileList;
    }

    /**
     * Get a profile for CA certificates.
     *
     * @param profileName The name of the profile.
     *
     */
    public static ProfileModel getProfile(String profileName) {
        Session session = HibernateUtil.getSession();
        Query query = session.createQuery("from ProfileModel p where p.profileName = :profileName");
        query.setString("profileName", profileName);
        List result = query.list();

        if (!result.isEmpty()) {
            return (ProfileModel) result.get(0);
        }

        return null;
    }
}
