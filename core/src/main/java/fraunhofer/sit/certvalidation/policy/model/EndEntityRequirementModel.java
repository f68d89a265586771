/*
 * Serializable holder for one end-entity requirement: an id, a certificate type, and sets of key
 * usages, extended key usages and name constraints. The three sets start as empty HashSets, so the
 * add methods work straight away and drop entries equal to one already present.
 */
package fraunhofer.sit.certvalidation.policy.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class EndEntityRequirementModel implements Serializable {
	
	private static final long serialVersionUID = 2777392454320208930L;
	
	private Long eeReqID;
	private EndEntityCertTypeModel typeOfCert;
	/**
	 * Setters replace these set references, so passing null to a setter makes the matching add
	 * method throw NullPointerException, and adds go into the caller's set.
	 */
	private Set<KeyUsageModel> keyUsage = new HashSet<>();
	private Set<ExtendedKeyUsageModel> extendedKeyUsage = new HashSet<>();
	private Set<NameConstraintModel> nameConstraints = new HashSet<>();
	
	public Long getEeReqID() {
		return eeReqID;
	}
	
	public void setEeReqID(Long eeReqID) {
		this.eeReqID = eeReqID;
	}
	
	public Set<KeyUsageModel> getKeyUsage() {
		return keyUsage;
	}
	
	public void setKeyUsage(Set<KeyUsageModel> keyUsage) {
		this.keyUsage = keyUsage;
	}
	
	public void addKeyUsage(KeyUsageModel keyUsage) {
		this.keyUsage.add(keyUsage);
	}
	
	public Set<ExtendedKeyUsageModel> getExtendedKeyUsage() {
		return extendedKeyUsage;
	}
	
	public void setExtendedKeyUsage(Set<ExtendedKeyUsageModel> extendedKeyUsage) {
		this.extendedKeyUsage = extendedKeyUsage;
	}
	
	public void addExtendedKeyUsage(ExtendedKeyUsageModel extendedKeyUsage) {
		this.extendedKeyUsage.add(extendedKeyUsage);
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
	
	public EndEntityCertTypeModel getTypeOfCert() {
		return typeOfCert;
	}
	
	public void setTypeOfCert(EndEntityCertTypeModel typeOfCert) {
		this.typeOfCert = typeOfCert;
	}
}
