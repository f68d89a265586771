package fraunhofer.sit.archisoft.verification.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for CertificateType complex type.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="CertificateType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Subject" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Issuer" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Serialnumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Validity">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="From" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *                   &lt;element name="Until" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element ref="{urn:iso:std:3661:-3:ed-2}Algorithm" maxOccurs="unbounded"/>
 *         &lt;element name="RevocationStatus" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="OCSPResponse" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Issuer" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element ref="{urn:iso:std:3661:-3:ed-2}Algorithm" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="CRL" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Issuer" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element ref="{urn:iso:std:3661:-3:ed-2}Algorithm" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateType", propOrder = { "subject", "issuer", "serialnumber", "validity", "algorithm",
		"revocationStatus", "ocspResponse", "crl" })
public class CertificateType {

	// Fields map one to one onto the schema sequence. The class's propOrder fixes the element
	// order on output, and every entry in it must name a field here.
	@XmlElement(name = "Subject", required = true)
	protected String subject;
	@XmlElement(name = "Issuer", required = true)
	protected String issuer;
	@XmlElement(name = "Serialnumber", required = true)
	protected String serialnumber;
	// Nothing checks that from precedes until; both values are kept as parsed.
	@XmlElement(name = "Validity", required = true)
	protected CertificateType.Validity validity;
	// The schema demands at least one Algorithm. An empty list marshals to no element at all, so
	// callers must add an entry to keep the output valid.
	@XmlElement(name = "Algorithm", required = true)
	protected List<AlgorithmType> algorithm;
	// RevocationStatus is plain text; no set of allowed values is enforced here.
	@XmlElement(name = "RevocationStatus", required = true)
	protected String revocationStatus;
	// Null when the certificate carries no OCSPResponse element, and omitted on output while it
	// stays null.
	@XmlElement(name = "OCSPResponse")
	protected CertificateType.OCSPResponse ocspResponse;
	// Like ocspResponse, null means no CRL element is read or written.
	@XmlElement(name = "CRL")
	protected CertificateType.CRL crl;

	/**
	 * Gets the value of the subject property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * Sets the value of the subject property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSubject(String value) {
		this.subject = value;
	}

	/**
	 * Gets the value of the issuer property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIssuer() {
		return issuer;
	}

	/**
	 * Sets the value of the issuer property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIssuer(String value) {
		this.issuer = value;
	}

	/**
	 * Gets the value of the serialnumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSerialnumber() {
		return serialnumber;
	}

	/**
	 * Sets the value of the serialnumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSerialnumber(String value) {
		this.serialnumber = value;
	}

	/**
	 * Gets the value of the validity property.
	 * 
	 * @return possible object is {@link CertificateType.Validity }
	 * 
	 */
	public CertificateType.Validity getValidity() {
		return validity;
	}

	/**
	 * Sets the value of the validity property.
	 * 
	 * @param value
	 *            allowed object is {@link CertificateType.Validity }
	 * 
	 */
	public void setValidity(CertificateType.Validity value) {
		this.validity = value;
	}

	/**
	 * Gets the value of the algorithm property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the algorithm property.
	 * </p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAlgorithm().add(newItem);
	 * </pre>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AlgorithmType }
	 * 
	 * 
	 */
	public List<AlgorithmType> getAlgorithm() {
		// Unmarshalling sets the field directly and leaves it null when no Algorithm element is
		// present. Creating the list here means callers never receive null and can add to it.
		if (algorithm == null) {
			algorithm = new ArrayList<AlgorithmType>();
		}
		return this.algorithm;
	}

	/**
	 * Gets the value of the revocationStatus property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRevocationStatus() {
		return revocationStatus;
	}

	/**
	 * Sets the value of the revocationStatus property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRevocationStatus(String value) {
		this.revocationStatus = value;
	}

	/**
	 * Gets the value of the ocspResponse property.
	 * 
	 * @return possible object is {@link CertificateType.OCSPResponse }
	 * 
	 */
	public CertificateType.OCSPResponse getOCSPResponse() {
		return ocspResponse;
	}

	/**
	 * Sets the value of the ocspResponse property.
	 * 
	 * @param value
	 *            allowed object is {@link CertificateType.OCSPResponse }
	 * 
	 */
	public void setOCSPResponse(CertificateType.OCSPResponse value) {
		this.ocspResponse = value;
	}

	/**
	 * Gets the value of the crl property.
	 * 
	 * @return possible object is {@link CertificateType.CRL }
	 * 
	 */
	public CertificateType.CRL getCRL() {
		return crl;
	}

	/**
	 * Sets the value of the crl property.
	 * 
	 * @param value
	 *            allowed object is {@link CertificateType.CRL }
	 * 
	 */
	public void setCRL(CertificateType.CRL value) {
		this.crl = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="Issuer" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element ref="{urn:iso:std:3661:-3:ed-2}Algorithm" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "issuer", "algorithm" })
	public static class CRL {

		// CRL and OCSPResponse have the same shape but are separate static classes, so an instance
		// of one cannot be stored in the other's field.
		@XmlElement(name = "Issuer", required = true)
		protected String issuer;
		// The schema expects at least one entry. An empty list writes no Algorithm element.
		@XmlElement(name = "Algorithm", required = true)
		protected List<AlgorithmType> algorithm;

		/**
		 * Gets the value of the issuer property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getIssuer() {
			return issuer;
		}

		/**
		 * Sets the value of the issuer property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setIssuer(String value) {
			this.issuer = value;
		}

		/**
		 * Gets the value of the algorithm property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the algorithm property.
		 * </p>
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getAlgorithm().add(newItem);
		 * </pre>
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link AlgorithmType }
		 * 
		 * 
		 */
		public List<AlgorithmType> getAlgorithm() {
			// Same lazy creation as the outer getAlgorithm. The returned list is the stored one,
			// so additions land in this CRL.
			if (algorithm == null) {
				algorithm = new ArrayList<AlgorithmType>();
			}
			return this.algorithm;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="Issuer" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element ref="{urn:iso:std:3661:-3:ed-2}Algorithm" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "issuer", "algorithm" })
	public static class OCSPResponse {

		// Mirrors CRL. Only the enclosing property decides whether the element is written as
		// OCSPResponse or as CRL.
		@XmlElement(name = "Issuer", required = true)
		protected String issuer;
		@XmlElement(name = "Algorithm", required = true)
		protected List<AlgorithmType> algorithm;

		/**
		 * Gets the value of the issuer property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getIssuer() {
			return issuer;
		}

		/**
		 * Sets the value of the issuer property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setIssuer(String value) {
			this.issuer = value;
		}

		/**
		 * Gets the value of the algorithm property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the algorithm property.
		 * </p>
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getAlgorithm().add(newItem);
		 * </pre>
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link AlgorithmType }
		 * 
		 * 
		 */
		public List<AlgorithmType> getAlgorithm() {
			// The field is null until first access when the input had no Algorithm element; this
			// getter never returns null.
			if (algorithm == null) {
				algorithm = new ArrayList<AlgorithmType>();
			}
			return this.algorithm;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="From" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
	 *         &lt;element name="Until" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "from", "until" })
	public static class Validity {

		// Both bounds are required by the schema, but nothing fills them. A fresh Validity
		// marshals without From or Until until both are set.
		@XmlElement(name = "From", required = true)
		@XmlSchemaType(name = "dateTime")
		protected XMLGregorianCalendar from;
		@XmlElement(name = "Until", required = true)
		@XmlSchemaType(name = "dateTime")
		protected XMLGregorianCalendar until;

		/**
		 * Gets the value of the from property.
		 * 
		 * @return possible object is {@link XMLGregorianCalendar }
		 * 
		 */
		public XMLGregorianCalendar getFrom() {
			return from;
		}

		/**
		 * Sets the value of the from property.
		 * 
		 * @param value
		 *            allowed object is {@link XMLGregorianCalendar }
		 * 
		 */
		public void setFrom(XMLGregorianCalendar value) {
			this.from = value;
		}

		/**
		 * Gets the value of the until property.
		 * 
		 * @return possible object is {@link XMLGregorianCalendar }
		 * 
		 */
		public XMLGregorianCalendar getUntil() {
			return until;
		}

		/**
		 * Sets the value of the until property.
		 * 
		 * @param value
		 *            allowed object is {@link XMLGregorianCalendar }
		 * 
		 */
		public void setUntil(XMLGregorianCalendar value) {
			this.until = value;
		}

	}

}
