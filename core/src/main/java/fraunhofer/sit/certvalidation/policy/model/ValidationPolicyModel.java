/*
 * Serializable model of a validation policy: id, version, name, description, user-defined flag,
 * creation and validity dates, two revocation requirements, a profile object, and sets of
 * end-entity requirements and trust anchors. Unlike ValidationPolicy, it keeps separate revocation
 * requirements for CA and end-entity certificates, holds the profile as a ProfileModel instead of
 * a string, and uses sets instead of lists. Both sets start empty, so addEndEntityRequirement and
 * addTrustAnchor work without a prior setter call.
 */
package fraunhofer.sit.certvalidation.policy.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ValidationPolicyModel implements Serializable {

	private static final long serialVersionUID = -5053855771486119872L;

	private Long policyID;
	private String version;
	private Date validityStart;
	private Date validityEnd;
	private String name;
	private String description;
	/**
	 * Boxed, unlike the primitive flag in ValidationPolicy, so it is null until set; unboxing it
	 * then throws NullPointerException.
	 */
	private Boolean isUserDefined;
	private Date creationTime;
	/**
	 * Separate objects for CA and end-entity certificates; either may be null or both may point to
	 * the same instance.
	 */
	private RevocationRequirementModel revocationReqCA;
	private RevocationRequirementModel revocationReqEE;
	private ProfileModel profile;
	/**
	 * HashSet drops an element equal to one already present, so adding the same requirement twice
	 * leaves one entry.
	 */
	private Set<EndEntityRequirementModel> endEntityRequirements = new HashSet<>();
	private Set<TrustPointModel> trustAnchors = new HashSet<>();

	public Long getPolicyID() {
		return policyID;
	}

	public void setPolicyID(Long policyID) {
		this.policyID = policyID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getValidityStart() {
		return validityStart;
	}

	public void setValidityStart(Date validityStart) {
		this.validityStart = validityStart;
	}

	public Date getValidityEnd() {
		return validityEnd;
	}

	public void setValidityEnd(Date validityEnd) {
		this.validityEnd = validityEnd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsUserDefined() {
		return isUserDefined;
	}

	public void setIsUserDefined(Boolean isUserDefined) {
		this.isUserDefined = isUserDefined;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public ProfileModel getProfile() {
		return profile;
	}

	public void setProfile(ProfileModel profile) {
		this.profile = profile;
	}

	public RevocationRequirementModel getRevocationReqCA() {
		return revocationReqCA;
	}

	public void setRevocationReqCA(RevocationRequirementModel revocationReqCA) {
		this.revocationReqCA = revocationReqCA;
	}

	public RevocationRequirementModel getRevocationReqEE() {
		return revocationReqEE;
	}

	public void setRevocationReqEE(RevocationRequirementModel revocationReqEE) {
		this.revocationReqEE = revocationReqEE;
	}

	public Set<EndEntityRequirementModel> getEndEntityRequirements() {
		return endEntityRequirements;
	}

	public void setEndEntityRequirements(Set<EndEntityRequirementModel> endEntityRequirements) {
		this.endEntityRequirements = endEntityRequirements;
	}
	
	/**
	 * Adds into the current set, which after setEndEntityRequirements is the caller's set; a null
	 * set set before makes this throw NullPointerException.
	 */
	public void addEndEntityRequirement(EndEntityRequirementModel endEntityRequirement) {
		this.endEntityRequirements.add(endEntityRequirement);
	}

	public Set<TrustPointModel> getTrustAnchors() {
		return trustAnchors;
	}

	public void setTrustAnchors(Set<TrustPointModel> trustAnchors) {
		this.trustAnchors = trustAnchors;
	}
	
	/**
	 * Same behaviour as addEndEntityRequirement: adds into the set last given to setTrustAnchors,
	 * and throws NullPointerException if that set was null.
	 */
	public void addTrustAnchor(TrustPointModel trustAnchor) {
		this.trustAnchors.add(trustAnchor);
	}
}
