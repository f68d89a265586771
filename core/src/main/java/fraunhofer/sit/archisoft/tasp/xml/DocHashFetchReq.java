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
 * 				&lt;element name="HashAlgorithm" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "docID", "hashAlgorithm" })
@XmlRootElement(name = "DocHashFetchReq")
public class DocHashFetchReq {

	// Both elements are required by the schema. Neither is checked here, so check isSetDocID() and
	// isSetHashAlgorithm() before sending.
	@XmlElement(name = "DocID", required = true)
	protected String docID;
	@XmlElement(name = "HashAlgorithm", required = true)
	protected String hashAlgorithm;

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
		return (this.docID != null);
	}

	/**
	 * Gets the value of the hashAlgorithm property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	/**
	 * Sets the value of the hashAlgorithm property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHashAlgorithm(String value) {
		// The algorithm name is a free string, stored as given without checking. Its spelling must
		// be one the receiving side recognises.
		this.hashAlgorithm = value;
	}

	/**
	 * Returns true if hashAlgorithm is set.
	 * 
	 * @return true if hashAlgorithm is set.
	 */
	public boolean isSetHashAlgorithm() {
		// Only null counts as unset; an empty algorithm name is reported as set.
		return (this.hashAlgorithm != null);
	}

}
