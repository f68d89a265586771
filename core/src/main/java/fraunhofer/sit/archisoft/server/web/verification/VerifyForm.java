/*
 * Carries the evidence-record ID that VerifyAction reads; Struts fills the field from the request.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import org.apache.struts.validator.ValidatorForm;

public class VerifyForm extends ValidatorForm {
	
	private static final long serialVersionUID = 8044788707251275664L;
	
	private String erecordID; 
	
	public String getErecordID() {
		return erecordID;
	}
	public void setErecordID(String erecordID) {
		this.erecordID = erecordID;
	}
}
