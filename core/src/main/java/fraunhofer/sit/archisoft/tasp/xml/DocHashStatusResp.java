package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 * 	&lt;complexContent>
 * 		&lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 * 			&lt;sequence>
 * 				&lt;element name="HashRequirements" type="{http://www.sit.fraunhofer.de/tasp/v1}HashRequirementsType" minOccurs="0"/>
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "hashRequirements" })
@XmlRootElement(name = "DocHashStatusResp")
public class DocHashStatusResp {

	// This is the class's only, optional content. A response with no HashRequirements element is
	// valid and leaves this field null.
	@XmlElement(name = "HashRequirements")
	protected HashRequirements hashRequirements;

	/**
	 * Gets the value of the hashRequirements property.
	 * 
	 * @return possible object is {@link HashRequirements }
	 * 
	 */
	public HashRequirements getHashRequirements() {
		return hashRequirements;
	}

	/**
	 * Sets the value of the hashRequirements property.
	 * 
	 * @param value
	 *            allowed object is {@link HashRequirements }
	 * 
	 */
	public void setHashRequirements(HashRequirements value) {
		this.hashRequirements = value;
	}

	/**
	 * Returns true if hashRequirements is set.
	 * 
	 * @return true if hashRequirements is set.
	 */
	public boolean isSetHashRequirements() {
		// After unmarshalling, false means HashRequirements was absent. That is a valid response,
		// so it must not be treated as a parse failure.
		return (this.hashRequirements != null);
	}

}
