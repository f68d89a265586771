/*
 * Stores, replaces, edits and deletes validation policies, trust points, name constraints and
 * end-entity requirements, each inside one database transaction. Every method follows the same
 * order: begin, one call on DatabaseAccessPolicy, commit, and roll back on failure; the
 * transaction state is reached only through DatabaseAccessPolicy's static methods and this class
 * holds no fields. The methods differ in how they report failure: policy writes throw
 * ValidationPolicyException, the deletes throw IllegalStateException, replaceTrustPoint lets the
 * original exception through, and the name-constraint and end-entity methods return false or null.
 */
package fraunhofer.sit.certvalidation.policy.storage;

import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.exception.TrustPointException;
import fraunhofer.sit.certvalidation.exception.ValidationPolicyException;
import fraunhofer.sit.certvalidation.policy.CertificatePolicy;
import fraunhofer.sit.certvalidation.policy.EndEntityRequirements;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.model.EndEntityRequirementModel;
import fraunhofer.sit.certvalidation.policy.model.GeneralNameTypeModel;
import fraunhofer.sit.certvalidation.policy.persistence.DatabaseAccessPolicy;
import fraunhofer.sit.certvalidation.util.Util;

import java.util.List;

public class PolicyStorageDB implements PolicyStorage {
	
	public PolicyStorageDB(){}
	
	public void addPolicy(ValidationPolicy policy) throws ValidationPolicyException {
		// A null policy returns at once, with no transaction and no error.
		if (policy != null) {
			DatabaseAccessPolicy.beginTransaction();
			try {
				// The version is handed over as a string via Integer.valueOf and toString, so a
				// version of 3 is stored as "3".
				DatabaseAccessPolicy.setValidationPolicy(Integer.valueOf(
						policy.getVersion()).toString(),
						policy.getName(),
						policy.getDescription(),
						policy.getValidityStart(), 
						policy.getValidityEnd(),
						policy.getUserDefined(), 
						policy.getTrustPoints(),
						policy.getRevocationReq(), 
						policy.getProfile(),
						policy.getEEReq());
				System.out.println("Committing transaction...");
				// Commit comes only after the write returned; if the commit itself throws, the
				// catch still rolls back.
				DatabaseAccessPolicy.commitTransaction();

			} catch (Exception e) {
				// The stack trace goes to standard output and the rollback runs before the wrapped
				// exception is thrown, so the caller never sees an open transaction.
				e.printStackTrace(System.out);
				DatabaseAccessPolicy.rollbackTransaction();
				throw new ValidationPolicyException("Validation policy could not be stored in database: " + e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Enables to store a new policy and add CA Certificates to the trust anchor
	 * of this policy.
	 * 
	 * @param policy
	 *            this policy will be written into the database.
	 * @param alreadyPersistedCAs
	 *            the trust anchor list for this policy.
	 * @throws ValidationPolicyException
	 *            if the policy could not be stored.
	 */
	public void addPolicy(ValidationPolicy policy,
			List<Certificate> alreadyPersistedCAs) throws ValidationPolicyException {

		if (policy != null) {
			DatabaseAccessPolicy.beginTransaction();
			try {

				// The same write as the single-argument form, with the list of already stored
				// certificates passed as an extra argument.
				DatabaseAccessPolicy.setValidationPolicy(Integer.valueOf(
						policy.getVersion()).toString(),
						policy.getName(),
						policy.getDescription(), 
						policy.getValidityStart(),
						policy.getValidityEnd(),
						policy.getUserDefined(), 
						policy.getTrustPoints(),
						policy.getRevocationReq(), 
						policy.getProfile(),
						policy.getEEReq(), 
						alreadyPersistedCAs);
				System.out.println("Committing transaction...");
				DatabaseAccessPolicy.commitTransaction();

			} catch (Exception e) {
				e.printStackTrace(System.out);
				DatabaseAccessPolicy.rollbackTransaction();
				throw new ValidationPolicyException("Validation policy could not be stored in database: " +e.getMessage(), e);
			}
		}
	}

	/**
	 * Same flow as addPolicy, but it calls replaceValidationPolicy and prints nothing before
	 * commit.
	 */
	public void replacePolicy(ValidationPolicy policy) throws ValidationPolicyException {
		if (policy != null) {
			DatabaseAccessPolicy.beginTransaction();
			try {
				DatabaseAccessPolicy.replaceValidationPolicy(Integer.valueOf(
						policy.getVersion()).toString(),
						policy.getName(),
						policy.getDescription(), 
						policy.getValidityStart(), 
						policy.getValidityEnd(),
						policy.getUserDefined(), 
						policy.getTrustPoints(),
						policy.getRevocationReq(), 
						policy.getProfile(),
						policy.getEEReq());
				DatabaseAccessPolicy.commitTransaction();

			} catch (Exception e) {
				e.printStackTrace(System.out);
				DatabaseAccessPolicy.rollbackTransaction();
				throw new ValidationPolicyException("Validation policy could not be stored in database: " +e.getMessage(), e);
			}
		}
	}

	public void replacePolicy(ValidationPolicy policy,
			List<Certificate> alreadyPersistedCAs) throws ValidationPolicyException {

		if (policy != null) {
			DatabaseAccessPolicy.beginTransaction();
			try {

				DatabaseAccessPolicy.replaceValidationPolicy(Integer.valueOf(
						policy.getVersion()).toString(),
						policy.getName(),
						policy.getDescription(), 
						policy.getValidityStart(),
						policy.getValidityEnd(),
						policy.getUserDefined(), 
						policy.getTrustPoints(),
						policy.getRevocationReq(), 
						policy.getProfile(), 
						policy.getEEReq(),
						alreadyPersistedCAs);
				DatabaseAccessPolicy.commitTransaction();

			} catch (Exception e) {
				e.printStackTrace(System.out);
				DatabaseAccessPolicy.rollbackTransaction();
				throw new ValidationPolicyException("Validation policy could not be stored in database: " +e.getMessage(), e);
			}
		}
	}

	public void editPolicy(ValidationPolicy policy) throws ValidationPolicyException {
		if (policy != null) {
			DatabaseAccessPolicy.beginTransaction();
			try {
				// The record is picked by policy.getId(); unlike add and replace, the name is not
				// passed.
				DatabaseAccessPolicy.editValidationPolicy(policy.getId(),
						Integer.valueOf(policy.getVersion()).toString(),
						policy.getDescription(), policy.getValidityStart(),
						policy.getValidityEnd(), policy.getUserDefined(),
						policy.getTrustPoints(), policy.getRevocationReq(),
						policy.getProfile(), policy.getEEReq());
				DatabaseAccessPolicy.commitTransaction();

			} catch (Exception e) {
				e.printStackTrace(System.out);
				DatabaseAccessPolicy.rollbackTransaction();
				throw new ValidationPolicyException("Validation policy could not be stored in database: " +e.getMessage(), e);
			}
		}
	}
	
	public void deletePolicy(Long policyID) {
		// beginTransaction sits inside the try, so a failure to begin also leads to a rollback
		// attempt and an IllegalStateException.
		try {
			DatabaseAccessPolicy.beginTransaction();
			DatabaseAccessPolicy.deletePolicy(policyID);
			DatabaseAccessPolicy.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			throw new IllegalStateException("Validation policy could not be deleted from database: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns true when writeTrustPoint returns non-null and false when it returns null; both
	 * results are committed.
	 */
	public boolean replaceTrustPoint(Long trustpointid,
			List<CertificatePolicy> cp, NameConstraint nc, Certificate c,
			Integer basicConstraints, Integer pathLength, Integer initExplPol,
			Integer initPolMapp) throws TrustPointException {
		DatabaseAccessPolicy.beginTransaction();
		// Stays false if writeTrustPoint or the commit throws, so the finally block rolls back and
		// the original exception propagates unwrapped.
		boolean committed = false;
		try {
			if (DatabaseAccessPolicy.writeTrustPoint(trustpointid, cp, nc, c,
					basicConstraints, pathLength, initExplPol, initPolMapp) != null) {
				DatabaseAccessPolicy.commitTransaction();
				committed = true;
				return true;
			} else {
				DatabaseAccessPolicy.commitTransaction();
				committed = true;
				return false;
			}
		} finally {
			if (!committed) {
				DatabaseAccessPolicy.rollbackTransaction();
			}
		}
	}

	/**
	 * Same pattern as deletePolicy, reported through IllegalStateException.
	 */
	public void deleteTrustPoint(Long trustPointID) {
		try {
			DatabaseAccessPolicy.beginTransaction();
			DatabaseAccessPolicy.deleteTrustPoint(trustPointID);
			DatabaseAccessPolicy.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			throw new IllegalStateException("Trust point could not be deleted from database: " + e.getMessage(), e);
		}
	}

	/**
	 * Same pattern as deletePolicy, reported through IllegalStateException.
	 */
	public void deleteNameConstraint(Long nameID) {
		try {
			DatabaseAccessPolicy.beginTransaction();
			DatabaseAccessPolicy.deleteNameConstraint(nameID);
			DatabaseAccessPolicy.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			DatabaseAccessPolicy.rollbackTransaction();
			throw new IllegalStateException("Name constraint could not be deleted from database: " + e.getMessage(), e);
		}
	}

	public boolean updateNameConstraint(Long nameID, String typeOfName,
			String name, Boolean permitted) {
		// A null id returns false without opening a transaction.
		if (nameID != null) {
			DatabaseAccessPolicy.beginTransaction();
			try {
				// The type name is looked up to get its number; if the lookup returns null,
				// getNumber() throws, the catch rolls back and the method returns false.
				GeneralNameTypeModel gnt = DatabaseAccessPolicy.getGeneralNameType(typeOfName);
				if (DatabaseAccessPolicy.updateNameConstraint(nameID.longValue(), gnt.getNumber(), name, permitted) != null) {
					DatabaseAccessPolicy.commitTransaction();
					return true;
				} else {
					// A null result from the update is still committed, so false here means no
					// record came back, not a rollback.
					DatabaseAccessPolicy.commitTransaction();
					return false;
				}
			} catch (Exception e) {
				// Failures are swallowed and reported as false, the same value as a null result,
				// so a caller cannot tell the two apart.
				DatabaseAccessPolicy.rollbackTransaction();
				e.printStackTrace(System.out);
				return false;
			}
		}
		return false;
	}

	public boolean setNameConstraint(String typeOfName, String name, Boolean permitted) {
		// All three arguments must be non-null; otherwise it returns false with no transaction.
		if (typeOfName != null && name != null && permitted != null) {
			DatabaseAccessPolicy.beginTransaction();
			try {
				GeneralNameTypeModel gnt = DatabaseAccessPolicy.getGeneralNameType(typeOfName);
				if (DatabaseAccessPolicy.setNameConstraint(gnt.getNumber(),
						name, permitted) != null) {
					DatabaseAccessPolicy.commitTransaction();
					return true;
				} else {
					DatabaseAccessPolicy.commitTransaction();
					return false;
				}
			} catch (Exception e) {
				DatabaseAccessPolicy.rollbackTransaction();
				e.printStackTrace(System.out);
				return false;
			}
		}
		return false;
	}

	/**
	 * Converts the requirements to a model with Util, stores that model, then converts the stored
	 * result back; it returns null for null input, a null store result or any failure.
	 */
	public EndEntityRequirements setEndEntityRequirements(EndEntityRequirements eeReq) {
		if (eeReq != null) {
			DatabaseAccessPolicy.beginTransaction();
			try {
				EndEntityRequirementModel eeReqModel = Util.getEndEntityRequirements(eeReq);
				EndEntityRequirementModel eeReqModelNew = DatabaseAccessPolicy.setEeReq(
						eeReqModel.getEeReqID(),
						eeReqModel.getExtendedKeyUsage(),
						eeReqModel.getKeyUsage(),
						eeReqModel.getNameConstraints(),
						eeReqModel.getTypeOfCert());
				EndEntityRequirements endEntityReq = null;
				if (eeReqModelNew != null) {
					endEntityReq = Util.getEndEntitiyRequirements(eeReqModelNew);	
				} 
				// Commit runs even when the store returned null, so a null result is not rolled
				// back.
				DatabaseAccessPolicy.commitTransaction();
				return endEntityReq;
			} catch (Exception e) {
				DatabaseAccessPolicy.rollbackTransaction();
				e.printStackTrace(System.out);
				// Any exception, from the conversions or the store, rolls back and yields null
				// instead of an exception.
				return null;
			}
		}
		return null;
	}
}
