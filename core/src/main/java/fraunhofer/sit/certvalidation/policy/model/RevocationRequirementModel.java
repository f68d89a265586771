/*
 * Serializable holder for revocation checking choices: an id plus flags for CRL, OCSP and delta
 * CRL checks.
 */
package fraunhofer.sit.certvalidation.policy.model;

import java.io.Serializable;

public class RevocationRequirementModel implements Serializable {
	
	private static final long serialVersionUID = -6918722590955704758L;
	
	private Long revID;
	/**
	 * Boxed flags are null until set, which differs from false; unboxing a null flag throws
	 * NullPointerException.
	 */
	private Boolean crlCheck;
	private Boolean ocspCheck;
	private Boolean deltaCRLCheck;
	
	public Long getRevID() {
		return revID;
	}
	
	public void setRevID(Long revID) {
		this.revID = revID;
	}

	public Boolean getCrlCheck() {
		return crlCheck;
	}
	
	public void setCrlCheck(Boolean crlCheck) {
		this.crlCheck = crlCheck;
	}
	
	public Boolean getOcspCheck() {
		return ocspCheck;
	}
	
	public void setOcspCheck(Boolean ocspCheck) {
		this.ocspCheck = ocspCheck;
	}

	public Boolean getDeltaCRLCheck() {
		return deltaCRLCheck;
	}

	public void setDeltaCRLCheck(Boolean deltaCRLCheck) {
		this.deltaCRLCheck = deltaCRLCheck;
	}

}
