/*
 * Serializable holder for one trust point: an id, its certificate, four integer constraint values,
 * and sets of certificate policies and name constraints. The sets start as empty HashSets, so the
 * add methods work at once and drop entries equal to one already present; the setters replace a
 * whole set with the caller's reference.
 */
package fraunhofer.sit.certvalidation.policy.model;

import fraunhofer.sit.certvalidation.core.model.Certificate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class TrustPointModel implements Serializable {
	
	private static final long serialVersionUID = 7811569037217515061L;
	
	private Long taID;
	private Certificate cert;
	/**
	 * These Integer fields are null until set, and null differs from a stored 0: a
	 * pathLengthConstraint of 0 holds a value, while null holds none.
	 */
	private Integer explicitPolicy;
	private Integer policyMapping;
	private Integer pathLengthConstraint;
	private Integer inhibitAnyPolicy;
	/**
	 * Passing null to setCertificatePolicies or setNameConstraints makes the matching add method
	 * throw NullPointerException.
	 */
	private Set<CertificatePolicyModel> certificatePolicies = new HashSet<>();
	private Set<NameConstraintModel> nameConstraints = new HashSet<>();
	
	public Long getTaID() {
		return taID;
	}
	
	public void setTaID(Long taID) {
		this.taID = taID;
	}
	
	public Certificate getCert() {
		return cert;
	}
	
	public void setCert(Certificate cert) {
		this.cert = cert;
	}
	
	/**
	 * Returns the same value it stores, null included.
	 */
	public Integer setExplicitPolicy(Integer explicitPolicy) {
		this.explicitPolicy = explicitPolicy;
		return explicitPolicy;
	}
	
	public Integer getExplicitPolicy() {
		return explicitPolicy;
	}
	
	public void setCert(Integer explicitPolicy) {
		this.explicitPolicy = explicitPolicy;
	}
	
	public Integer getPolicyMapping() {
		return policyMapping;
	}
	
	public void setPolicyMapping(Integer policyMapping) {
		this.policyMapping = policyMapping;
	}
	
	public Integer getPathLengthConstraint() {
		return pathLengthConstraint;
	}
	
	public void setPathLengthConstraint(Integer pathLengthConstraint) {
		this.pathLengthConstraint = pathLengthConstraint;
	}
	
	public Integer getInhibitAnyPolicy() {
		return inhibitAnyPolicy;
	}

	
	public void setInhibitAnyPolicy(Integer inhibitAnyPolicy) {
		this.inhibitAnyPolicy = inhibitAnyPolicy;
	}
	
	public Set<CertificatePolicyModel> getCertificatePolicies() {
		return certificatePolicies;
	}

	
	public void setCertificatePolicies(Set<CertificatePolicyModel> certificatePolicies) {
		this.certificatePolicies = certificatePolicies;
	}
	
	public void addCertificatePolicy(CertificatePolicyModel certificatePolicy) {
		this.certificatePolicies.add(certificatePolicy);
	}

	public Set<NameConstraintModel> getNameConstraints() {
		return nameConstraints;
	}

	public void setNameConstraints(Set<NameConstraintModel> nameConstraints) {
		this.nameConstraints = nameConstraints;
	}
	
	public void addNameConstraint(NameConstraintModel nameConstraint) {
		this.nameConstraints.add(nameConstraint);
	}
}
