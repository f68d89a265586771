/*
 * Mutable, serializable record of one name constraint entry. It holds a general name number, its
 * string value, a base string and a Long id. The constructor sets all four, and each can be
 * replaced later through its setter without any checks.
 */
package fraunhofer.sit.certvalidation.policy;

import java.io.Serializable;

/**
* Representation of a name constraint. The name constraints are grouped in a NameConstraint object.
*/
public class ConstraintName implements Serializable {
	private static final long serialVersionUID = -4846388183935666386L;
	
	private int iGeneralNameNumber;
	private String iGeneralNameValue;
	/**
	 * Boxed so it can stay null; getId and setId pass it through unchanged.
	 */
	private Long id;
	
	private String base;
	
	/**
	 * Stores the arguments as given with no validation. The id, value and base may be null, while
	 * the general name number is a primitive and always has a value.
	 */
	public ConstraintName (Long id, int iGeneralNameNumber, String iGeneralNameValue, String base) {
		super();
		this.iGeneralNameNumber = iGeneralNameNumber;
		this.iGeneralNameValue = iGeneralNameValue;
		this.base = base;
		this.id = id;
	}
	

	public int getGeneralNameNumber() {
		return iGeneralNameNumber;
	}

	public void setGeneralNameNumber(int iGeneralNameNumber) {
		this.iGeneralNameNumber = iGeneralNameNumber;
	}

	public String getGeneralNameValue() {
		return this.iGeneralNameValue;
	}

	public void setGeneralNameValue(String iGeneralNameValue) {
		this.iGeneralNameValue = iGeneralNameValue;
	}

	public String getBase() {
		return this.base;
	}

	public void setBase(String base) {
		this.base = base;
	}


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
}
