package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pointer to another TSL with its location and additional information.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OtherTSLPointerType", propOrder = { "tslLocation", "additionalInformation" })
public class OtherTSLPointerType {

	// The schema requires both elements, and TSLLocation is written first. The setters still take
	// null, and a null field is left out when marshalled.
	@XmlElement(name = "TSLLocation", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected String tslLocation;
	@XmlElement(name = "AdditionalInformation", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected AdditionalInformationType additionalInformation;

	/**
	 * Gets the value of the tslLocation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTSLLocation() {
		return tslLocation;
	}

	/**
	 * Sets the value of the tslLocation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTSLLocation(String value) {
		this.tslLocation = value;
	}

	/**
	 * Gets the value of the additionalInformation property.
	 * 
	 * @return possible object is {@link AdditionalInformationType }
	 * 
	 */
	public AdditionalInformationType getAdditionalInformation() {
		// Returns the held object, not a copy, so edits made through it are marshalled with this
		// pointer.
		return additionalInformation;
	}

	/**
	 * Sets the value of the additionalInformation property.
	 * 
	 * @param value
	 *            allowed object is {@link AdditionalInformationType }
	 * 
	 */
	public void setAdditionalInformation(AdditionalInformationType value) {
		this.additionalInformation = value;
	}

}
