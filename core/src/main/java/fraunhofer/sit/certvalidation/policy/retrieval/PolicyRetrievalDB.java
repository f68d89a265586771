/*
 * Reads validation policies, trust points, name constraints, certificate policies and lookup lists
 * from the database through static DatabaseAccessPolicy calls, turning stored model objects into
 * domain objects with Util or by copying single fields. Most methods wrap one read and its
 * conversion in beginTransaction and commitTransaction. On any exception they print the stack
 * trace to standard output, roll back, and return null, or true for the two checks of whether an
 * item is in use. Transaction handling lives in the static DatabaseAccessPolicy methods, and the
 * only instance state is the logger.
 */
package fraunhofer.sit.certvalidation.policy.retrieval;

import fraunhofer.sit.certvalidation.policy.CertificatePolicy;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.model.CertificatePolicyModel;
import fraunhofer.sit.certvalidation.policy.model.EndEntityCertTypeModel;
import fraunhofer.sit.certvalidation.policy.model.ExtendedKeyUsageModel;
import fraunhofer.sit.certvalidation.policy.model.GeneralNameTypeModel;
import fraunhofer.sit.certvalidation.policy.model.KeyUsageModel;
import fraunhofer.sit.certvalidation.policy.model.NameConstraintModel;
import fraunhofer.sit.certvalidation.policy.model.ProfileModel;
import fraunhofer.sit.certvalidation.policy.model.ValidationPolicyModel;
import fraunhofer.sit.certvalidation.policy.persistence.DatabaseAccessPolicy;
import fraunhofer.sit.certvalidation.util.Util;

import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PolicyRetrievalDB implements PolicyRetrieval{

	/**
	 * Liefert die ValidationPolicy mit der gegebenen ID zurueck, oder null,
	 * wenn beim Laden ein Fehler auftritt.
	 *
	 * @param id die ID der Policy
	 * @return die Policy als ValidationPolicy-Objekt
	 */
	public ValidationPolicy getPolicy(Long id) {
		try {
			DatabaseAccessPolicy.beginTransaction();
			ValidationPolicyModel valPol;
			valPol = DatabaseAccessPolicy.getValidationPolicy(id);
			ValidationPolicy policy = Util.getValidationPolicy(valPol);
			DatabaseAccessPolicy.commitTransaction();
			return policy;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			// Most failure paths in this class roll back and then also call commitTransaction, as
			// here.
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}

	/**
	 * Used only by getPolicy(String, Date); the other methods report failures solely through
	 * printed stack traces.
	 */
	private Logger logger = LogManager.getLogger("certvalidation");

	public PolicyRetrievalDB() {
	}

	/**
	 * Get a policy for the given name and date. If none is found null is returned.
	 */
	@Override
	public ValidationPolicy getPolicy(String name, Date date) {
		try {
			logger.debug("[PolicyRetrievalDB] getPolicy(name, date)");
			ValidationPolicyModel valPol;
			valPol = DatabaseAccessPolicy.getValidationPolicy(name, date);

			if (valPol != null) {
				logger.info("[PolicyRetrievalDB] Validation policy found for name '" + name + "'.");
				ValidationPolicy policy = Util.getValidationPolicy(valPol);
				logger.debug("[PolicyRetrievalDB] ValPolObject generated.");
				return policy;
			} else {
				logger.info("[PolicyRetrievalDB] No validation policy found for name '" + name + "' and date '" + date
						+ "'.");
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	/**
	 * Failure yields null rather than an empty list, so callers must check for null.
	 */
	public List<ValidationPolicy> getAllValidationPolicies() {
		try {
			DatabaseAccessPolicy.beginTransaction();
			List<ValidationPolicyModel> valPol = DatabaseAccessPolicy.getAllValidationPolicies();
			List<ValidationPolicy> policyList = Util.getPolicyList(valPol);
			DatabaseAccessPolicy.commitTransaction();
			return policyList;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}

	// ----------------- TRUSTPOINTS ------------------
	
	/**
	 * Liefert den TrustPoint mit der gegebenen ID zurueck, welcher die
	 * Informationen beinhaltet, die fuer das Erstellen von
	 * X509Certificate-Objekten aus den Trustpoint-Zertifikaten benoetigt werden.
	 *
	 * @see TrustPoint
	 *
	 * @param id
	 *            Die ID des Trustpoints.
	 * @return der Trustpoint
	 */
	public TrustPoint getTrustPoint(Long id) {
		try {
			DatabaseAccessPolicy.beginTransaction();
			// Read and conversion share one transaction; failure yields null.
			TrustPoint resultTrustPoint = Util.getTrustPoint(DatabaseAccessPolicy.getTrustPoint(id));
			DatabaseAccessPolicy.commitTransaction();
			return resultTrustPoint;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}

	/**
	 * Returns the trust points stored for the given context value, converted by Util, or null on
	 * failure.
	 */
	public List<TrustPoint> getTrustPoint(String trustPoint_kontext) {
		try {
			DatabaseAccessPolicy.beginTransaction();
			List<TrustPoint> resultList = null;
			resultList = Util.getTrustPointList(DatabaseAccessPolicy.getTrustPoints(trustPoint_kontext));
			DatabaseAccessPolicy.commitTransaction();
			return resultList;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}

	/**
	 * Same pattern as the context lookup, but over all stored trust points.
	 */
	public List<TrustPoint> getAllTrustPoints() {
		try {
			DatabaseAccessPolicy.beginTransaction();
			List<TrustPoint> resultList2 = null;
			resultList2 = Util.getTrustPointList(DatabaseAccessPolicy.getAllTrustPoints());
			DatabaseAccessPolicy.commitTransaction();
			return resultList2;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}
	
	/*** NameConstraint ****/


	public NameConstraint getAllNameConstraints() {
		try {
			DatabaseAccessPolicy.beginTransaction();
			List<NameConstraintModel> nameConstraintModels =  DatabaseAccessPolicy.getAllNameConstraints();
			NameConstraint nameConstraint = new NameConstraint();
			for (int i = 0; i < nameConstraintModels.size(); i++) {
				NameConstraintModel nc = nameConstraintModels.get(i);
				nameConstraint.addConstraintNameWithID(nc.getNameConstraintID(), nc.getType().getNumber(), nc.getNameConstraintBase(), nc.getIsPermitted());
			}
			DatabaseAccessPolicy.commitTransaction();
			return nameConstraint;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}

	/**
	 * Wraps a single stored constraint in a fresh NameConstraint; if the lookup returns null the
	 * field access throws and the method returns null.
	 */
	public NameConstraint getNameConstraint(Long id){
		try {
			DatabaseAccessPolicy.beginTransaction();
			NameConstraintModel nameConstraintModel = DatabaseAccessPolicy.getNameConstraint(id);
			NameConstraint nameConstraint = new NameConstraint();
			nameConstraint.addConstraintNameWithID(nameConstraintModel.getNameConstraintID(), nameConstraintModel.getType().getNumber(), nameConstraintModel.getNameConstraintBase(), nameConstraintModel.getIsPermitted());
			DatabaseAccessPolicy.commitTransaction();
			return nameConstraint;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}
	
	public boolean isNameConstraintUsed(Long nameConstraintId) {
		try {
			DatabaseAccessPolicy.beginTransaction();
			// The check is delegated to DatabaseAccessPolicy; the failure path here only rolls
			// back and does not call commitTransaction.
			boolean isUsed = DatabaseAccessPolicy.isNameConstraintUsed(nameConstraintId);
			DatabaseAccessPolicy.commitTransaction();
			return isUsed;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			// Any failure reports the name constraint as used.
			return true;
		}
	}
	
	/**
	 * Returns the type descriptions in the order the list delivers them; the failure path only
	 * rolls back.
	 */
	public String[] getSupportedCertTypes() {
		try {
			DatabaseAccessPolicy.beginTransaction();
			List<EndEntityCertTypeModel> certTypesModels = DatabaseAccessPolicy.getAllEeCertTypes();
			String[] certTypes = new String[certTypesModels.size()];
			for (int i = 0; i < certTypesModels.size(); i++) {
				certTypes[i] = certTypesModels.get(i).getTypeDescription();
			}
			DatabaseAccessPolicy.commitTransaction();
			return certTypes;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			return null;
		}
	}

	public String[] getSupportedGeneralNameTypes() {
		// beginTransaction sits outside the try here and in the next four methods, so an exception
		// it throws reaches the caller instead of becoming null.
		DatabaseAccessPolicy.beginTransaction();
		try {
			List<GeneralNameTypeModel> gnTypesModels = DatabaseAccessPolicy.getAllGeneralNames();
			String[] gnTypes = new String[gnTypesModels.size()];
			for (int i = 0; i < gnTypesModels.size(); i++) {
				// One entry per stored general-name type, holding its type string.
				gnTypes[i] = gnTypesModels.get(i).getType();
			}
			DatabaseAccessPolicy.commitTransaction();
			return gnTypes;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}

	public String[] getSupportedKeyUsages() {
		DatabaseAccessPolicy.beginTransaction();
		try {
			List<KeyUsageModel> keyUsageModels = DatabaseAccessPolicy.getAllKeyUsages();
			String[] keyUsages = new String[keyUsageModels.size()];
			for (int i = 0; i < keyUsageModels.size(); i++) {
				// One entry per stored key usage, holding its value string.
				keyUsages[i] = keyUsageModels.get(i).getValue();
			}
			DatabaseAccessPolicy.commitTransaction();
			return keyUsages;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}

	public String[] getSupportedExtendedKeyUsages() {
		DatabaseAccessPolicy.beginTransaction();
		try {
			List<ExtendedKeyUsageModel> extKeyUsageModels = DatabaseAccessPolicy.getAllExtKeyUsages();
			String[] extKeyUsages = new String[extKeyUsageModels.size()];
			for (int i = 0; i < extKeyUsageModels.size(); i++) {
				// One entry per stored extended key usage, holding its description.
				extKeyUsages[i] = extKeyUsageModels.get(i).getDescription();
			}
			DatabaseAccessPolicy.commitTransaction();
			return extKeyUsages;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}

	public String[] getSupportedProfiles() {
		DatabaseAccessPolicy.beginTransaction();
		try {
			List<ProfileModel> profileModels = DatabaseAccessPolicy.getAllProfiles();
			String[] profiles = new String[profileModels.size()];
			for (int i = 0; i < profileModels.size(); i++) {
				// One entry per stored profile, holding its profile name.
				profiles[i] = profileModels.get(i).getProfileName();
			}
			DatabaseAccessPolicy.commitTransaction();
			return profiles;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}

	public CertificatePolicy getCertificatePolicy(String name) {
		DatabaseAccessPolicy.beginTransaction();
		try {
			// Only the OID of the model returned by setCertificatePolicy(name) goes into the new
			// CertificatePolicy, which is built after the commit.
			CertificatePolicyModel cpm = DatabaseAccessPolicy.setCertificatePolicy(name);
			DatabaseAccessPolicy.commitTransaction();
			return new CertificatePolicy(cpm.getOid());
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}

	public List<CertificatePolicy> getAllCertificatePolicies() {
		try {
			DatabaseAccessPolicy.beginTransaction();
			List<CertificatePolicyModel> certPolModels = DatabaseAccessPolicy.getAllCertificatePolicies();
			// Util converts every stored certificate-policy model; failure yields null.
			List<CertificatePolicy> certPolList = Util.getCertificatePolicyList(certPolModels);
			DatabaseAccessPolicy.commitTransaction();
			return certPolList;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			DatabaseAccessPolicy.commitTransaction();
			return null;
		}
	}

	public boolean isTrustPointUsed(Long id) {
		try {
			DatabaseAccessPolicy.beginTransaction();
			// A trust point counts as used when at least one validation policy references it; an
			// empty list means unused.
			List<ValidationPolicyModel> trustedUsers = DatabaseAccessPolicy.getValidationPoliciesByTrustPoint(id);
			DatabaseAccessPolicy.commitTransaction();
			if (!trustedUsers.isEmpty()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any failure reports the trust point as used.
			DatabaseAccessPolicy.rollbackTransaction();
			// This failure path prints no stack trace.
			DatabaseAccessPolicy.commitTransaction();
			return true;
		}
	}
}
