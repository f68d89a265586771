/*
 * Serializable holder for one name constraint: an id, a base string, a general name type and
 * whether the name is permitted.
 */
package fraunhofer.sit.certvalidation.policy.model;

import java.io.Serializable;

public class NameConstraintModel implements Serializable {
	
	private static final long serialVersionUID = -134401446231335552L;
	
	private Long nameConstraintID;
	private String nameConstraintBase;
	private GeneralNameTypeModel type;
	/**
	 * Boxed, so besides true and false it can be null when never set; unboxing a null value throws
	 * NullPointerException.
	 */
	private Boolean isPermitted;
	
	public Boolean getIsPermitted() {
		return isPermitted;
	}
	
	public void setIsPermitted(Boolean isPermitted) {
		this.isPermitted = isPermitted;
	}
	
	public String getNameConstraintBase() {
		return nameConstraintBase;
	}
	
	public void setNameConstraintBase(String nameConstraintBase) {
		this.nameConstraintBase = nameConstraintBase;
	}
	
	public Long getNameConstraintID() {
		return nameConstraintID;
	}
	
	public void setNameConstraintID(Long nameConstraintID) {
		this.nameConstraintID = nameConstraintID;
	}
	
	public GeneralNameTypeModel getType() {
		return type;
	}
	
	public void setType(GeneralNameTypeModel type) {
		this.type = type;
	}
}
