package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Container for a pointer to another TSL.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OtherTSLPointersType", propOrder = { "otherTSLPointer" })
public class OtherTSLPointersType {

	// Holds a single pointer, not a list, so setting a new one replaces the previous one. A null
	// value writes no OtherTSLPointer element.
	@XmlElement(name = "OtherTSLPointer", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected OtherTSLPointerType otherTSLPointer;

	/**
	 * Gets the value of the otherTSLPointer property.
	 * 
	 * @return possible object is {@link OtherTSLPointerType }
	 * 
	 */
	public OtherTSLPointerType getOtherTSLPointer() {
		return otherTSLPointer;
	}

	/**
	 * Sets the value of the otherTSLPointer property.
	 * 
	 * @param value
	 *            allowed object is {@link OtherTSLPointerType }
	 * 
	 */
	public void setOtherTSLPointer(OtherTSLPointerType value) {
		this.otherTSLPointer = value;
	}

}
