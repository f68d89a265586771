package fraunhofer.sit.archisoft.verification.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AttributeType complex type.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="AttributeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DocID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Filename" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Filesize" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="Documenttype" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;any/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeType", propOrder = { "docID", "filename", "filesize", "documenttype", "any" })
public class AttributeType {

	// Only DocID is marked required. That flag shapes generated schemas, but an unmarshaller
	// without a schema set does not reject input that lacks it, so docID can still be null.
	@XmlElement(name = "DocID", required = true)
	protected String docID;
	@XmlElement(name = "Filename")
	protected String filename;
	// BigInteger matches xs:integer, which has no upper bound, so sizes beyond the long range are
	// kept exactly.
	@XmlElement(name = "Filesize")
	protected BigInteger filesize;
	@XmlElement(name = "Documenttype")
	protected String documenttype;
	// In lax mode, a trailing element whose name the JAXB context knows becomes its bound object,
	// and any other element is kept as a DOM Element. The field holds one object, not a list, and
	// is null when no extra element is present.
	@XmlAnyElement(lax = true)
	protected Object any;

	/**
	 * Gets the value of the docID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDocID() {
		return docID;
	}

	/**
	 * Sets the value of the docID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDocID(String value) {
		this.docID = value;
	}

	/**
	 * Gets the value of the filename property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Sets the value of the filename property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFilename(String value) {
		this.filename = value;
	}

	/**
	 * Gets the value of the filesize property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getFilesize() {
		return filesize;
	}

	/**
	 * Sets the value of the filesize property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setFilesize(BigInteger value) {
		this.filesize = value;
	}

	/**
	 * Gets the value of the documenttype property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDocumenttype() {
		return documenttype;
	}

	/**
	 * Sets the value of the documenttype property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDocumenttype(String value) {
		this.documenttype = value;
	}

	/**
	 * Gets the value of the any property.
	 * 
	 * @return possible object is {@link Object }
	 * 
	 */
	public Object getAny() {
		return any;
	}

	/**
	 * Sets the value of the any property.
	 * 
	 * @param value
	 *            allowed object is {@link Object }
	 * 
	 */
	public void setAny(Object value) {
		this.any = value;
	}

}
