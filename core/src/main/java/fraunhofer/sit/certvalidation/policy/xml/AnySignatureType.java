package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This element indicates, which signature mechanisms should be supported.
 * 
 * <p>
 * Java class for AnySignatureType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="AnySignatureType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}SimpleSignature"/>
 *         &lt;element ref="{}XMLDSig"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnySignatureType", namespace = "", propOrder = { "simpleSignature", "xmldSig" })
public class AnySignatureType {

	// Neither element sets required, so both may stay null, and a null field is left out when
	// marshalled even though the schema sequence expects both. With no namespace given, these
	// resolve to no namespace, matching the {}-qualified refs in the schema.
	@XmlElement(name = "SimpleSignature")
	protected SignatureAlgorithmRequirementsType simpleSignature;
	@XmlElement(name = "XMLDSig")
	protected XMLDSigRequirementsType xmldSig;

	/**
	 * Gets the value of the simpleSignature property.
	 * 
	 * @return possible object is {@link SignatureAlgorithmRequirementsType }
	 * 
	 */
	public SignatureAlgorithmRequirementsType getSimpleSignature() {
		return simpleSignature;
	}

	/**
	 * Sets the value of the simpleSignature property.
	 * 
	 * @param value
	 *            allowed object is {@link SignatureAlgorithmRequirementsType }
	 * 
	 */
	public void setSimpleSignature(SignatureAlgorithmRequirementsType value) {
		this.simpleSignature = value;
	}

	/**
	 * Gets the value of the xmldSig property.
	 * 
	 * @return possible object is {@link XMLDSigRequirementsType }
	 * 
	 */
	public XMLDSigRequirementsType getXMLDSig() {
		// The accessors use XMLDSig while the field is xmldSig. With field access JAXB binds the
		// field, so the accessor names do not affect the XML.
		return xmldSig;
	}

	/**
	 * Sets the value of the xmldSig property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLDSigRequirementsType }
	 * 
	 */
	public void setXMLDSig(XMLDSigRequirementsType value) {
		this.xmldSig = value;
	}

}
