/*
 * Struts form bean for the page that edits a validation policy. Struts fills each field from the
 * request parameter with the same property name, and the page reads the fields back through the
 * getters. Every value is kept as a String, including the start date and the revocation flags, so
 * any parsing is left to the action that consumes the form. No checks are coded here; validation
 * comes only from the inherited ValidatorForm. Besides the policy's own fields, the form holds the
 * choice lists shown on the page and the input of the sub-form that adds or edits an end entity
 * requirement.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import org.apache.struts.validator.ValidatorForm;

public class EditValidationPolicyForm extends ValidatorForm{
	
	/**
	 * Fixed serial version, so serialized instances keep the same version identity while the field
	 * set stays unchanged.
	 */
	private static final long	serialVersionUID	= 6168396871526116111L;
	
	/**
	 * Policy identifier, reachable under two property names: getId/setId and
	 * getValPolID/setValPolID all read and write this one field, so a page may bind either id or
	 * valPolID and see the same value.
	 */
	private String valPolID;
	private String name;
	private String version;
	private String description;
	private String profile;
	private String startDate;
	/**
	 * Six revocation requirement flags, one for each pairing of certificate level (CA or end
	 * entity) with check type (CRL, OCSP, delta CRL). Each is kept as the raw request string.
	 */
	private String revReqCaCrl;
	private String revReqCaOcsp;
	private String revReqCaDeltaCrl;
	private String revReqEeCrl;
	private String revReqEeOcsp;
	private String revReqEeDeltaCrl;
	/**
	 * Both option lists start as empty arrays, so a page that iterates them before an action has
	 * filled them sees no entries rather than null. Passing null to a setter removes that
	 * guarantee.
	 */
	private String[] certTypes = new String[0];
	private String[] profiles = new String[0];
	private String selectedCertType;	
	private String idTa2Add;
	private String issuerTA;
	/**
	 * Raw value of the action request parameter; the form only stores it, and its meaning is
	 * decided by whichever action reads it.
	 */
	private String action;
	
	//add end entity
	private String[] selectedNameConstraints;
	/**
	 * Identifier of the end entity requirement currently being edited in the sub-form.
	 */
	private String idEe2Edit;
	/**
	 * Nine key usage fields, in the same order as the nine-entry flag array that
	 * EndEntityReqTableDecorator.getKeyUsage labels, from digitalSignature through decipherOnly.
	 * Each holds the raw value of its checkbox.
	 */
	private String addKeyUsageDigitalSignature;
	private String addKeyUsageNonRepudiation;
	private String addKeyUsageKeyEncipherment;
	private String addKeyUsageDataEncipherment;
	private String addKeyUsageKeyAgreement;
	private String addKeyUsageCertSign;
	private String addKeyUsageCRLSign;
	private String addKeyUsageEncipherOnly;
	private String addKeyUsageDecipherOnly;
	/**
	 * Six extended key usage fields, one for each of the six purposes that
	 * EndEntityReqTableDecorator names by OID: serverAuth, clientAuth, codeSigning,
	 * emailProtection, timeStamping and ocspSigning.
	 */
	private String addExtKeyUsageServerAuth;
	private String addExtKeyUsageClientAuth;
	private String addExtKeyUsageCodeSigning;
	private String addExtKeyUsageEmailProtection;
	private String addExtKeyUsageTimestamping;
	private String addExtKeyUsageOcspSigning;
	
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Exposes valPolID under the property name id and shares its state with getValPolID, so
	 * setting either name overwrites the other.
	 */
	public String getId() {
		return this.valPolID;
	}
	public void setId(String id) {
		this.valPolID = id;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getProfile() {
		return this.profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public String getVersion() {
		return this.version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getStartDate(){
		return this.startDate;
	}
	public void setStartDate(String startDate){
		this.startDate = startDate;
	}
	public String getRevReqCaCrl(){
		return this.revReqCaCrl;
	}
	public void setRevReqCaCrl(String Flag){
		this.revReqCaCrl = Flag;
	}
	public String getRevReqCaDeltaCrl(){
		return this.revReqCaDeltaCrl;
	}
	public void setRevReqCaDeltaCrl(String Flag){
		this.revReqCaDeltaCrl = Flag;
	}
	public String getRevReqCaOcsp(){
		return this.revReqCaOcsp;
	}
	public void setRevReqCaOcsp(String Flag){
		this.revReqCaOcsp = Flag;
	}
	public String getRevReqEeCrl(){
		return this.revReqEeCrl;
	}
	public void setRevReqEeCrl(String Flag){
		this.revReqEeCrl = Flag;
	}
	public String getRevReqEeDeltaCrl(){
		return this.revReqEeDeltaCrl;
	}
	public void setRevReqEeDeltaCrl(String Flag){
		this.revReqEeDeltaCrl = Flag;
	}
	public String getRevReqEeOcsp(){
		return this.revReqEeOcsp;
	}
	public void setRevReqEeOcsp(String Flag){
		this.revReqEeOcsp = Flag;
	}
	/**
	 * Returns the stored array itself, so a caller that changes its entries changes the form's
	 * list.
	 */
	public String[] getCertTypes() {
		return this.certTypes;
	}
	public void setCertTypes(String[] certTypes) {
		this.certTypes = certTypes;
	}
	public String getSelectedCertType() {
		return this.selectedCertType;
	}
	public void setSelectedCertType(String selectedCertType) {
		this.selectedCertType = selectedCertType;
	}
	/**
	 * Same as getCertTypes: the stored array itself is returned.
	 */
	public String[] getProfiles() {
		return this.profiles;
	}
	public void setProfiles(String[] profiles) {
		this.profiles = profiles;
	}
	public String getAction() {
		return this.action;
	}
	public void setAction(String action) {
		this.action = action;
	}

	public String getIdTa2Add() {
		return this.idTa2Add;
	}

	public void setIdTa2Add(String idTa2Add) {
		this.idTa2Add = idTa2Add;
	}

	public String getIssuerTA() {
		return this.issuerTA;
	}

	public void setIssuerTA(String issuerTA) {
		this.issuerTA = issuerTA;
	}

	public String getAddExtKeyUsageClientAuth() {
		return this.addExtKeyUsageClientAuth;
	}

	public void setAddExtKeyUsageClientAuth(String addExtKeyUsageClientAuth) {
		this.addExtKeyUsageClientAuth = addExtKeyUsageClientAuth;
	}

	public String getAddExtKeyUsageCodeSigning() {
		return this.addExtKeyUsageCodeSigning;
	}

	public void setAddExtKeyUsageCodeSigning(String addExtKeyUsageCodeSigning) {
		this.addExtKeyUsageCodeSigning = addExtKeyUsageCodeSigning;
	}

	public String getAddExtKeyUsageEmailProtection() {
		return this.addExtKeyUsageEmailProtection;
	}

	public void setAddExtKeyUsageEmailProtection(
			String addExtKeyUsageEmailProtection) {
		this.addExtKeyUsageEmailProtection = addExtKeyUsageEmailProtection;
	}

	public String getAddExtKeyUsageOcspSigning() {
		return this.addExtKeyUsageOcspSigning;
	}

	public void setAddExtKeyUsageOcspSigning(String addExtKeyUsageOcspSigning) {
		this.addExtKeyUsageOcspSigning = addExtKeyUsageOcspSigning;
	}

	public String getAddExtKeyUsageServerAuth() {
		return this.addExtKeyUsageServerAuth;
	}

	public void setAddExtKeyUsageServerAuth(String addExtKeyUsageServerAuth) {
		this.addExtKeyUsageServerAuth = addExtKeyUsageServerAuth;
	}

	public String getAddExtKeyUsageTimestamping() {
		return this.addExtKeyUsageTimestamping;
	}

	public void setAddExtKeyUsageTimestamping(String addExtKeyUsageTimestamping) {
		this.addExtKeyUsageTimestamping = addExtKeyUsageTimestamping;
	}

	public String getAddKeyUsageCertSign() {
		return this.addKeyUsageCertSign;
	}

	public void setAddKeyUsageCertSign(String addKeyUsageCertSign) {
		this.addKeyUsageCertSign = addKeyUsageCertSign;
	}

	public String getAddKeyUsageCRLSign() {
		return this.addKeyUsageCRLSign;
	}

	public void setAddKeyUsageCRLSign(String addKeyUsageCRLSign) {
		this.addKeyUsageCRLSign = addKeyUsageCRLSign;
	}

	public String getAddKeyUsageDataEncipherment() {
		return this.addKeyUsageDataEncipherment;
	}

	public void setAddKeyUsageDataEncipherment(
			String addKeyUsageDataEncipherment) {
		this.addKeyUsageDataEncipherment = addKeyUsageDataEncipherment;
	}

	public String getAddKeyUsageDecipherOnly() {
		return this.addKeyUsageDecipherOnly;
	}

	public void setAddKeyUsageDecipherOnly(String addKeyUsageDecipherOnly) {
		this.addKeyUsageDecipherOnly = addKeyUsageDecipherOnly;
	}

	public String getAddKeyUsageDigitalSignature() {
		return this.addKeyUsageDigitalSignature;
	}

	public void setAddKeyUsageDigitalSignature(String addKeyUsageDigitalSignature) {
		this.addKeyUsageDigitalSignature = addKeyUsageDigitalSignature;
	}

	public String getAddKeyUsageEncipherOnly() {
		return this.addKeyUsageEncipherOnly;
	}

	public void setAddKeyUsageEncipherOnly(String addKeyUsageEncipherOnly) {
		this.addKeyUsageEncipherOnly = addKeyUsageEncipherOnly;
	}

	public String getAddKeyUsageKeyAgreement() {
		return this.addKeyUsageKeyAgreement;
	}

	public void setAddKeyUsageKeyAgreement(String addKeyUsageKeyAgreement) {
		this.addKeyUsageKeyAgreement = addKeyUsageKeyAgreement;
	}

	public String getAddKeyUsageKeyEncipherment() {
		return this.addKeyUsageKeyEncipherment;
	}

	public void setAddKeyUsageKeyEncipherment(String addKeyUsageKeyEncipherment) {
		this.addKeyUsageKeyEncipherment = addKeyUsageKeyEncipherment;
	}

	public String getAddKeyUsageNonRepudiation() {
		return this.addKeyUsageNonRepudiation;
	}

	public void setAddKeyUsageNonRepudiation(String addKeyUsageNonRepudiation) {
		this.addKeyUsageNonRepudiation = addKeyUsageNonRepudiation;
	}

	public String getValPolID() {
		return this.valPolID;
	}

	public void setValPolID(String valPolID) {
		this.valPolID = valPolID;
	}
	public String getIdEe2Edit() {
		return this.idEe2Edit;
	}
	public void setIdEe2Edit(String idEe2Edit) {
		this.idEe2Edit = idEe2Edit;
	}
	/**
	 * Holds the ids from the selectedNameConstraints checkboxes that
	 * NameConstraintsTableDecorator.getSelect renders; Struts gathers every checked box into this
	 * array. Unlike certTypes and profiles, the field has no default, so it is null until a setter
	 * runs.
	 */
	public String[] getSelectedNameConstraints() {
		return this.selectedNameConstraints;
	}
	public void setSelectedNameConstraints(String[] selectedNameConstraints) {
		this.selectedNameConstraints = selectedNameConstraints;
	}
}
