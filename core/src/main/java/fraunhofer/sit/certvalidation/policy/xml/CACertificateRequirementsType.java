package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CACertificateRequirementsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="CACertificateRequirementsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}SignatureAlgorithmRequirements"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CACertificateRequirementsType", namespace = "", propOrder = { "signatureAlgorithmRequirements" })
public class CACertificateRequirementsType {

	// required only marks the element as mandatory in the schema. The setter still accepts null,
	// and a null field is simply omitted when marshalled. The element has no namespace, matching
	// {}SignatureAlgorithmRequirements.
	@XmlElement(name = "SignatureAlgorithmRequirements", required = true)
	protected SignatureAlgorithmRequirementsType signatureAlgorithmRequirements;

	/**
	 * Gets the value of the signatureAlgorithmRequirements property.
	 * 
	 * @return possible object is {@link SignatureAlgorithmRequirementsType }
	 * 
	 */
	public SignatureAlgorithmRequirementsType getSignatureAlgorithmRequirements() {
		// Returns the held object itself, so changes made through it show up on the next marshal.
		return signatureAlgorithmRequirements;
	}

	/**
	 * Sets the value of the signatureAlgorithmRequirements property.
	 * 
	 * @param value
	 *            allowed object is {@link SignatureAlgorithmRequirementsType }
	 * 
	 */
	public void setSignatureAlgorithmRequirements(SignatureAlgorithmRequirementsType value) {
		this.signatureAlgorithmRequirements = value;
	}

}
