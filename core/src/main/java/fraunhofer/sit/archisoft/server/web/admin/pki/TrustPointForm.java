/*
 * Holds the trust point editor's state across requests: a certificate id or uploaded file, four
 * constraint fields as text, and two maps of selected name constraints and certificate policies.
 * setValue routes keys beginning with "nc" to the name constraint map and all other keys to the
 * policy map. TrustPointAction reads these fields and mutates the policy map through
 * setCertificatePolicy and removeCertificatePolicy. validate adds a noCert error when neither a
 * certificate id nor an upload is present.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean for the trust settings.
 */
public class TrustPointForm extends ValidatorForm {
	private static final long serialVersionUID = 42476056276016439L;
	private String certificateid;
	private FormFile cert;
	private String explicitPolicy;
	private String policyMapping;

	private String pathLenConstr;
	private String inhibitAnyPolicy;
	/**
	 * Each value is a name constraint id as a string, which TrustPointAction parses as a Long.
	 */
	private Map<String, Object> nameConstraints = new HashMap<String, Object>();
	/**
	 * TrustPointAction stores entries under "oid" plus the OID, with the OID string as the value.
	 * Duplicate checks and removal go by value.
	 */
	private Map<String, Object> certificatePolicies = new HashMap<String, Object>();

	private String tpid;
	/**
	 * TrustPointAction compares this code with "1" to "5" to pick a sub-action, and null or any
	 * other value leads to saving.
	 */
	private String action;
	private String[] selectedNameConstraints;
	private String subject;
	private String certid;
	private String cpinput;
	private String cplist;
	private String cplistdb;
	
	public String getCplistdb() {
		return cplistdb;
	}

	public void setCplistdb(String cplistdb) {
		this.cplistdb = cplistdb;
	}

	public String getCplist() {
		return cplist;
	}

	public void setCplist(String cplist) {
		this.cplist = cplist;
	}

	public String getCpinput() {
		return cpinput;
	}

	public void setCpinput(String cpinput) {
		this.cpinput = cpinput;
	}

	public String getCertid() {
		return certid;
	}

	public void setCertid(String certid) {
		this.certid = certid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCertificateid() {
		return certificateid;
	}

	public void setCertificateid(String certificateid) {
		this.certificateid = certificateid;
	}

	public FormFile getCert() {
		return cert;
	}

	public void setCert(FormFile cert) {
		this.cert = cert;
	}

	public String getExplicitPolicy() {
		return explicitPolicy;
	}

	public void setExplicitPolicy(String explicitPolicy) {
		this.explicitPolicy = explicitPolicy;
	}

	public String getInhibitAnyPolicy() {
		return inhibitAnyPolicy;
	}

	public void setInhibitAnyPolicy(String inhibitAnyPolicy) {
		this.inhibitAnyPolicy = inhibitAnyPolicy;
	}

	public String getPathLenConstr() {
		return pathLenConstr;
	}

	public void setPathLenConstr(String pathLenConstr) {
		this.pathLenConstr = pathLenConstr;
	}

	public String getPolicyMapping() {
		return policyMapping;
	}

	public void setPolicyMapping(String policyMapping) {
		this.policyMapping = policyMapping;
	}


	/**
	 * A key such as "nc5" goes to nameConstraints, while "oid1.2" or any other key goes to
	 * certificatePolicies. A null key throws NullPointerException.
	 */
	public void setValue(String key, Object value){
		if(key.startsWith("nc"))
			nameConstraints.put(key, value);
		else
			certificatePolicies.put(key, value);
	}


	public Map<String, Object> getNameConstraints() {
		return nameConstraints;
	}


	public Map<String, Object> getCertificatePolicies() {
		return certificatePolicies;
	}

	public void setCertificatePolicies(Map<String, Object> certificatePolicies) {
		this.certificatePolicies = certificatePolicies;
	}
	/**
	 * The entry is skipped when its value is already stored under any key. A new value under an
	 * existing key replaces the old one.
	 */
	public void setCertificatePolicy(String key, Object value){
		if(!this.certificatePolicies.containsValue(value)){
			this.certificatePolicies.put(key, value);
		}
	}
	
	/**
	 * Only the first entry whose value matches is removed. The break after remove is needed
	 * because calling next() after changing a HashMap during iteration throws
	 * ConcurrentModificationException.
	 */
	public void removeCertificatePolicy(String value){
		if(this.certificatePolicies.containsValue(value)){
			Set<String> keys = this.certificatePolicies.keySet();
			Iterator<String> it = keys.iterator();
			String key;
			while(it.hasNext()){
				key = it.next();
				if(this.certificatePolicies.get(key).equals(value)){
					this.certificatePolicies.remove(key);
					break;
				}
			}
		}
	}

	public String getTpid() {
		return tpid;
	}

	public void setTpid(String tpid) {
		this.tpid = tpid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String[] getSelectedNameConstraints() {
		return selectedNameConstraints;
	}

	public void setSelectedNameConstraints(String[] selectedNameConstraints) {
		this.selectedNameConstraints = selectedNameConstraints;
	}


	/* (non-Javadoc)
	 * @see org.apache.struts.validator.ValidatorForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// Starts from the Validator errors and adds trustanchor.noCert only when certificateid is
		// null and the upload has zero size and no available bytes. A null cert or a failing
		// stream raises an exception here, which also adds noCert.
		ActionErrors errors = super.validate(mapping, request);
		try{
			if(certificateid == null && cert.getFileSize() == 0 && cert.getInputStream().available() == 0) {
				ActionMessage actionMsg = new ActionMessage("trustanchor.noCert");
				errors.add("error", actionMsg);
			}
		}catch (Exception e){
			ActionMessage actionMsg = new ActionMessage("trustanchor.noCert");
			errors.add("error", actionMsg);
		}


		return errors;
	}

}
