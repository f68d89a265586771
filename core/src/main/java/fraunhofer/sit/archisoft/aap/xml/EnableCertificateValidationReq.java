package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Klasse für anonymous complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CertificateValidationSSL" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="CertificateValidationSignedDocuments" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="CertificateValidationTimestamps" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"certificateValidationSSL", "certificateValidationSignedDocuments", "certificateValidationTimestamps"})
@XmlRootElement(name = "EnableCertificateValidationReq")
public class EnableCertificateValidationReq {

	// The three flags are primitive booleans. A missing element therefore reads as false and
	// cannot be told apart from an explicit false. Marshalling always writes all three elements,
	// in the propOrder sequence SSL, SignedDocuments, Timestamps.
	@XmlElement(name = "CertificateValidationSSL")
	protected boolean certificateValidationSSL;
	@XmlElement(name = "CertificateValidationSignedDocuments")
	protected boolean certificateValidationSignedDocuments;
	@XmlElement(name = "CertificateValidationTimestamps")
	protected boolean certificateValidationTimestamps;

	/**
	 * Ruft den Wert der certificateValidationSSL-Eigenschaft ab.
	 * 
	 */
	public boolean isCertificateValidationSSL() {
		return certificateValidationSSL;
	}

	/**
	 * Legt den Wert der certificateValidationSSL-Eigenschaft fest.
	 * 
	 */
	public void setCertificateValidationSSL(boolean value) {
		// Each flag is set independently. A new instance starts with all three false, so a request
		// built by setting a single flag sends false for the other two.
		this.certificateValidationSSL = value;
	}

	/**
	 * Ruft den Wert der certificateValidationSignedDocuments-Eigenschaft ab.
	 * 
	 */
	public boolean isCertificateValidationSignedDocuments() {
		return certificateValidationSignedDocuments;
	}

	/**
	 * Legt den Wert der certificateValidationSignedDocuments-Eigenschaft fest.
	 * 
	 */
	public void setCertificateValidationSignedDocuments(boolean value) {
		this.certificateValidationSignedDocuments = value;
	}

	/**
	 * Ruft den Wert der certificateValidationTimestamps-Eigenschaft ab.
	 * 
	 */
	public boolean isCertificateValidationTimestamps() {
		return certificateValidationTimestamps;
	}

	/**
	 * Legt den Wert der certificateValidationTimestamps-Eigenschaft fest.
	 * 
	 */
	public void setCertificateValidationTimestamps(boolean value) {
		this.certificateValidationTimestamps = value;
	}

}
