package fraunhofer.sit.archisoft.verification.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for AlgorithmType complex type.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="AlgorithmType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="OID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Parameter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ValidityUntil" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="Valid" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="Usage" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlgorithmType", propOrder = { "name", "oid", "parameter", "validityUntil", "valid", "usage" })
public class AlgorithmType {

	// With field access, JAXB reads and writes these fields directly and skips the accessors, so
	// logic added to a getter or setter does not run during marshalling or unmarshalling. Each
	// name in propOrder must match a field name here, so renaming a field without updating
	// propOrder stops the JAXB context from building.
	@XmlElement(name = "Name", required = true)
	protected String name;
	@XmlElement(name = "OID", required = true)
	protected String oid;
	@XmlElement(name = "Parameter")
	protected String parameter;
	// XMLGregorianCalendar keeps the xs:dateTime text's timezone offset, or its absence, so a
	// round trip does not invent a zone.
	@XmlElement(name = "ValidityUntil", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar validityUntil;
	// A primitive cannot be null. A missing Valid element leaves false, which reads the same as an
	// explicit false, and marshalling always writes the element.
	@XmlElement(name = "Valid")
	protected boolean valid;
	@XmlElement(name = "Usage")
	protected String usage;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the oid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOID() {
		// The accessor is spelled getOID while the field is oid. The XML name comes from the field
		// annotation, not from this method.
		return oid;
	}

	/**
	 * Sets the value of the oid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOID(String value) {
		this.oid = value;
	}

	/**
	 * Gets the value of the parameter property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getParameter() {
		return parameter;
	}

	/**
	 * Sets the value of the parameter property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setParameter(String value) {
		this.parameter = value;
	}

	/**
	 * Gets the value of the validityUntil property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getValidityUntil() {
		return validityUntil;
	}

	/**
	 * Sets the value of the validityUntil property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setValidityUntil(XMLGregorianCalendar value) {
		this.validityUntil = value;
	}

	/**
	 * Gets the value of the valid property.
	 * 
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Sets the value of the valid property.
	 * 
	 */
	public void setValid(boolean value) {
		this.valid = value;
	}

	/**
	 * Gets the value of the usage property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUsage() {
		return usage;
	}

	/**
	 * Sets the value of the usage property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUsage(String value) {
		this.usage = value;
	}

}
