package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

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
 * 				&lt;element name="RespStatus" type="{http://www.sit.fraunhofer.de/tasp/v1}RespStatusType"/>
 * 				&lt;element name="DataObject" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 * 				&lt;element name="Attributes" type="{}AttributesType" minOccurs="0"/>
 * 				&lt;element name="ArchivePolicy" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 * 				&lt;element name="ExpireDate" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/>
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "respStatus", "dataObject", "attributes", "archivePolicy", "expireDate" })
@XmlRootElement(name = "DocFetchResp")
public class DocFetchResp {

	// Only RespStatus is required. Every other field stays null when its element is absent, so
	// callers must check each isSet method before use.
	@XmlElement(name = "RespStatus", required = true)
	protected RespStatus respStatus;
	// This is base64Binary on the wire. JAXB encodes and decodes it, so the field holds the raw
	// bytes, not base64 text.
	@XmlElement(name = "DataObject")
	protected byte[] dataObject;
	@XmlElement(name = "Attributes")
	protected Attributes attributes;
	@XmlElement(name = "ArchivePolicy")
	protected String archivePolicy;
	// Declared as xs:date, so set only the date fields and optionally a timezone; a value with
	// time-of-day fields does not fit this type.
	@XmlElement(name = "ExpireDate")
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar expireDate;

	/**
	 * Gets the value of the respStatus property.
	 * 
	 * @return possible object is {@link RespStatus }
	 * 
	 */
	public RespStatus getRespStatus() {
		return respStatus;
	}

	/**
	 * Sets the value of the respStatus property.
	 * 
	 * @param value
	 *            allowed object is {@link RespStatus }
	 * 
	 */
	public void setRespStatus(RespStatus value) {
		this.respStatus = value;
	}

	/**
	 * Returns true if respStatus is set.
	 * 
	 * @return true if respStatus is set.
	 */
	public boolean isSetRespStatus() {
		return (this.respStatus != null);
	}

	/**
	 * Gets the value of the dataObject property.
	 * 
	 * @return possible object is byte[]
	 */
	public byte[] getDataObject() {
		// Returns the stored array itself, so changes made by the caller change this object.
		return dataObject;
	}

	/**
	 * Sets the value of the dataObject property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 */
	public void setDataObject(byte[] value) {
		// The cast does nothing. The caller's array is stored without copying, and later changes
		// to it show up here.
		this.dataObject = value;
	}

	/**
	 * Returns true if dataObject is set.
	 * 
	 * @return true if dataObject is set.
	 */
	public boolean isSetDataObject() {
		// An empty array counts as set; only null is unset.
		return (this.dataObject != null);
	}

	/**
	 * Gets the value of the attributes property.
	 * 
	 * @return possible object is {@link Attributes }
	 * 
	 */
	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Sets the value of the attributes property.
	 * 
	 * @param value
	 *            allowed object is {@link Attributes }
	 * 
	 */
	public void setAttributes(Attributes value) {
		this.attributes = value;
	}

	/**
	 * Returns true if attributes is set.
	 * 
	 * @return true if attributes is set.
	 */
	public boolean isSetAttributes() {
		// A non-null Attributes counts as set even when its list is empty, unlike
		// Attributes.isSetDocumentAttribute().
		return (this.attributes != null);
	}

	/**
	 * Gets the value of the archivePolicy property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getArchivePolicy() {
		return archivePolicy;
	}

	/**
	 * Sets the value of the archivePolicy property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setArchivePolicy(String value) {
		this.archivePolicy = value;
	}

	/**
	 * Returns true if archivePolicy is set.
	 * 
	 * @return true if archivePolicy is set.
	 */
	public boolean isSetArchivePolicy() {
		return (this.archivePolicy != null);
	}

	/**
	 * Gets the value of the expireDate property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getExpireDate() {
		return expireDate;
	}

	/**
	 * Sets the value of the expireDate property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setExpireDate(XMLGregorianCalendar value) {
		this.expireDate = value;
	}

	/**
	 * Returns true if expireDate is set.
	 * 
	 * @return true if expireDate is set.
	 */
	public boolean isSetExpireDate() {
		return (this.expireDate != null);
	}

}
