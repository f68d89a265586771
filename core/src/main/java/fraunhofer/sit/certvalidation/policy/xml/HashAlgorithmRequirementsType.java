package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for HashAlgorithmRequirementsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="HashAlgorithmRequirementsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="AlgorithmOID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="AlgorithmURI" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HashAlgorithmRequirementsType", namespace = "", propOrder = { "algorithmOID", "algorithmURI" })
public class HashAlgorithmRequirementsType {

	// Same shape as the canonicalization requirements: AlgorithmOID then AlgorithmURI, in no
	// namespace, both required by the schema. propOrder must list these field names, so renaming a
	// field means updating it.
	@XmlElement(name = "AlgorithmOID", required = true)
	protected String algorithmOID;
	@XmlElement(name = "AlgorithmURI", required = true)
	protected String algorithmURI;

	/**
	 * Gets the value of the algorithmOID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAlgorithmOID() {
		return algorithmOID;
	}

	/**
	 * Sets the value of the algorithmOID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAlgorithmOID(String value) {
		// Any string is accepted, including null. A null value is omitted when marshalling,
		// leaving a document the schema rejects.
		this.algorithmOID = value;
	}

	/**
	 * Gets the value of the algorithmURI property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAlgorithmURI() {
		return algorithmURI;
	}

	/**
	 * Sets the value of the algorithmURI property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAlgorithmURI(String value) {
		this.algorithmURI = value;
	}

}
