/*
 * Carries the data for one trust point row shown by TrustPointDecorator. The constraint values are
 * held as strings for display, alongside the policy OID list and the inValidationPolicy flag. The
 * decorator uses that flag to hide the edit and delete controls.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.certvalidation.policy.NameConstraint;

import java.util.List;

public class TrustPointTableRow {
	/**
	 * id must be non-null when rendered, because the decorator calls toString on it for the edit
	 * and delete forms.
	 */
	private Long id;
	private String subject;
	private String issuer;
	private String serial;
	/**
	 * This list must be non-null when rendered, because getPolicies iterates it by size().
	 */
	private List<String> lstCertificateOIDs;
	private String policyMapping;
	private String anyPolicyInhibited;
	private String explicitPolicy;
	private String pathLengthConstraint;
	/**
	 * When true, the decorator returns empty edit and delete cells, so a trust point used by a
	 * validation policy cannot be changed from the table.
	 */
	private boolean inValidationPolicy;
	private NameConstraint nameConstraints;


	public NameConstraint getNameConstraints() {
		return nameConstraints;
	}
	public void setNameConstraints(NameConstraint nameConstraints) {
		this.nameConstraints = nameConstraints;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getIssuer() {
		return issuer;
	}
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public List<String> getLstCertificateOIDs() {
		return lstCertificateOIDs;
	}
	public void setLstCertificateOIDs(List<String> lstCertificateOIDs) {
		this.lstCertificateOIDs = lstCertificateOIDs;
	}
	public String getAnyPolicyInhibited() {
		return anyPolicyInhibited;
	}
	public void setAnyPolicyInhibited(String anyPolicyInhibited) {
		this.anyPolicyInhibited = anyPolicyInhibited;
	}
	public String getExplicitPolicy() {
		return explicitPolicy;
	}
	public void setExplicitPolicy(String explicitPolicy) {
		this.explicitPolicy = explicitPolicy;
	}
	public String getPathLengthConstraint() {
		return pathLengthConstraint;
	}
	public void setPathLengthConstraint(String pathLengthConstraint) {
		this.pathLengthConstraint = pathLengthConstraint;
	}
	public String getPolicyMapping() {
		return policyMapping;
	}
	public void setPolicyMapping(String policyMapping) {
		this.policyMapping = policyMapping;
	}
	public boolean isInValidationPolicy() {
		return inValidationPolicy;
	}
	public void setInValidationPolicy(boolean inValidationPolicy) {
		this.inValidationPolicy = inValidationPolicy;
	}
}
