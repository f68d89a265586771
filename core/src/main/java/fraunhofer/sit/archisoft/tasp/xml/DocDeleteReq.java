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
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "docID" })
@XmlRootElement(name = "DocDeleteReq")
public class DocDeleteReq {

	// The schema requires this element. Nothing here enforces it, so check isSetDocID() before
	// marshalling.
	@XmlElement(name = "DocID", required = true)
	protected String docID;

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
		// Only null counts as unset; an empty string is reported as set.
		return (this.docID != null);
	}

}
