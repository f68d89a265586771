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
 * 				&lt;element name="DocID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 				&lt;element name="AttributesOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "docID", "attributesOnly" })
@XmlRootElement(name = "DocFetchReq")
public class DocFetchReq {

	@XmlElement(name = "DocID", required = true)
	protected String docID;
	// A primitive boolean cannot be null. An absent AttributesOnly element and an explicit false
	// both end up as false, matching the schema default.
	@XmlElement(name = "AttributesOnly", defaultValue = "false")
	protected boolean attributesOnly;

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
	 * Returns true if docID is set.
	 * 
	 * @return true if docID is set.
	 */
	public boolean isSetDocID() {
		// An empty DocID still counts as set.
		return (this.docID != null);
	}

	/**
	 * Gets the value of the attributesOnly property.
	 * 
	 */
	public boolean isAttributesOnly() {
		return attributesOnly;
	}

	/**
	 * Sets the value of the attributesOnly property.
	 * 
	 */
	public void setAttributesOnly(boolean value) {
		this.attributesOnly = value;
	}

	/**
	 * Returns true if attributesOnly is set.
	 * 
	 * @return true if attributesOnly is set.
	 */
	public boolean isSetAttributesOnly() {
		// This is always true because a primitive has no unset state. It does not tell whether
		// AttributesOnly appeared in the XML.
		return true;
	}

}
