package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element describing a name constraint.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "base", "isPermitted", "generalNameType" })
@XmlRootElement(name = "NameConstraint", namespace = "")
public class NameConstraint {

	// XmlRootElement makes this class usable as the top-level element of a document, in no
	// namespace. Fields are written in propOrder order: Base, IsPermitted, then the
	// GeneralNameType entries.
	@XmlElement(name = "Base", required = true)
	protected String base;
	// A primitive boolean cannot be null, so IsPermitted is always written. It reads as false when
	// the element is absent.
	@XmlElement(name = "IsPermitted")
	protected boolean isPermitted;
	@XmlElement(name = "GeneralNameType", required = true)
	protected List<NameConstraint.GeneralNameType> generalNameType;

	/**
	 * Gets the value of the base property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBase() {
		return base;
	}

	/**
	 * Sets the value of the base property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBase(String value) {
		this.base = value;
	}

	/**
	 * Gets the value of the isPermitted property.
	 * 
	 */
	public boolean isIsPermitted() {
		return isPermitted;
	}

	/**
	 * Sets the value of the isPermitted property.
	 * 
	 */
	public void setIsPermitted(boolean value) {
		this.isPermitted = value;
	}

	/**
	 * Gets the value of the generalNameType property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the generalNameType property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getGeneralNameType().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link GeneralNameType }
	 * 
	 * 
	 */
	public List<NameConstraint.GeneralNameType> getGeneralNameType() {
		// Created on demand, so the getter never returns null. An empty list writes no
		// GeneralNameType element, although the element is required.
		if (generalNameType == null) {
			generalNameType = new ArrayList<GeneralNameType>();
		}
		return this.generalNameType;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="Value" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="Number" type="{http://www.w3.org/2001/XMLSchema}int"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "value", "number" })
	public static class GeneralNameType {

		// This nested type has no schema name of its own. Its fields are written as Value, then
		// Number.
		@XmlElement(name = "Value", required = true)
		protected String value;
		// Like IsPermitted, this is a primitive: Number is always written and defaults to 0 when
		// absent, so a 0 cannot be told apart from a missing element.
		@XmlElement(name = "Number")
		protected int number;

		/**
		 * Gets the value of the value property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * Gets the value of the number property.
		 * 
		 */
		public int getNumber() {
			return number;
		}

		/**
		 * Sets the value of the number property.
		 * 
		 */
		public void setNumber(int value) {
			this.number = value;
		}

	}

}
