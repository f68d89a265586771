package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DigitalIdentityType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DigitalIdentityType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice>
 *           &lt;element name="X509Certificate" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *           &lt;element name="X509SubjectName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *           &lt;element ref="{http://www.w3.org/2000/09/xmldsig#}KeyValue"/>
 *           &lt;element name="X509SKI" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *           &lt;element name="Other" type="{http://uri.etsi.org/02231/v2#}AnyType"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DigitalIdentityType", propOrder = { "x509Certificate", "x509SubjectName", "keyValue", "x509SKI",
		"other" })
public class DigitalIdentityType {

	// The schema allows exactly one of these five elements. The setters do not clear the others,
	// so keeping only one non-null is up to the caller. Every non-null field is written, in
	// propOrder order.
	@XmlElement(name = "X509Certificate", namespace = "http://uri.etsi.org/02231/v2#")
	protected byte[] x509Certificate;
	@XmlElement(name = "X509SubjectName", namespace = "http://uri.etsi.org/02231/v2#")
	protected String x509SubjectName;
	// KeyValue sits in the XML Signature namespace, unlike its siblings, which are in the ETSI
	// namespace.
	@XmlElement(name = "KeyValue", namespace = "http://www.w3.org/2000/09/xmldsig#")
	protected KeyValueType keyValue;
	@XmlElement(name = "X509SKI", namespace = "http://uri.etsi.org/02231/v2#")
	protected byte[] x509SKI;
	@XmlElement(name = "Other", namespace = "http://uri.etsi.org/02231/v2#")
	protected AnyType other;

	/**
	 * Gets the value of the x509Certificate property.
	 * 
	 * @return possible object is byte[]
	 */
	public byte[] getX509Certificate() {
		// Returns the stored array itself, not a copy, so writing into it changes this object.
		return this.x509Certificate;
	}

	/**
	 * Sets the value of the x509Certificate property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 */
	public void setX509Certificate(byte value[]) {
		// The cast does nothing. The caller's array is kept as is, so later changes to it show up
		// here. As base64Binary, the bytes are written as Base64 text.
		this.x509Certificate = value;
	}

	/**
	 * Gets the value of the x509SubjectName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getX509SubjectName() {
		return this.x509SubjectName;
	}

	/**
	 * Sets the value of the x509SubjectName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setX509SubjectName(String value) {
		this.x509SubjectName = value;
	}

	/**
	 * Gets the value of the keyValue property.
	 * 
	 * @return possible object is {@link KeyValueType }
	 * 
	 */
	public KeyValueType getKeyValue() {
		return this.keyValue;
	}

	/**
	 * Sets the value of the keyValue property.
	 * 
	 * @param value
	 *            allowed object is {@link KeyValueType }
	 * 
	 */
	public void setKeyValue(KeyValueType value) {
		this.keyValue = value;
	}

	/**
	 * Gets the value of the x509SKI property.
	 * 
	 * @return possible object is byte[]
	 */
	public byte[] getX509SKI() {
		return this.x509SKI;
	}

	/**
	 * Sets the value of the x509SKI property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 */
	public void setX509SKI(byte value[]) {
		// As with the certificate, the caller's array is stored without copying.
		this.x509SKI = value;
	}

	/**
	 * Gets the value of the other property.
	 * 
	 * @return possible object is {@link AnyType }
	 * 
	 */
	public AnyType getOther() {
		return other;
	}

	/**
	 * Sets the value of the other property.
	 * 
	 * @param value
	 *            allowed object is {@link AnyType }
	 * 
	 */
	public void setOther(AnyType value) {
		this.other = value;
	}

}
