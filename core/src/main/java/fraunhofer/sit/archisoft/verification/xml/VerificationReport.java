package fraunhofer.sit.archisoft.verification.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="VerificationResult"/>
 *         &lt;element ref="DocumentGroup"/>
 *         &lt;element ref="ValidationDataGroup" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="created" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="issuer" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"verificationResult",
		"documentGroup",
		"validationDataGroup"
})
@XmlRootElement(name = "VerificationReport")
public class VerificationReport {

	// This is a primitive boolean, so it is always written. An absent VerificationResult element
	// reads back as false, the same as an explicit false.
	@XmlElement(name = "VerificationResult")
	protected boolean verificationResult;
	// Marshalling without a schema does not check required. Callers must set a DocumentGroup
	// before writing a report.
	@XmlElement(name = "DocumentGroup", required = true)
	protected VerificationReport.DocumentGroup documentGroup;
	// This group is optional (minOccurs 0). When the field is left null, no ValidationDataGroup
	// element is written.
	@XmlElement(name = "ValidationDataGroup")
	protected VerificationReport.ValidationDataGroup validationDataGroup;
	// created and issuer are attributes, not child elements, which is why they are absent from
	// propOrder. Only element fields may be listed there.
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar created;
	// This issuer is a plain string attribute of the report. It is separate from the Issuer
	// elements inside the certificate, OCSP and CRL entries.
	@XmlAttribute(required = true)
	protected String issuer;

	/**
	 * Gets the value of the verificationResult property.
	 * 
	 */
	public boolean isVerificationResult() {
		return verificationResult;
		}

	/**
	 * Sets the value of the verificationResult property.
	 * 
	 */
	public void setVerificationResult(boolean value) {
		this.verificationResult = value;
		}

	/**
	 * Gets the value of the documentGroup property.
	 * 
	 * @return possible object is {@link VerificationReport.DocumentGroup }
	 * 
	 */
	public VerificationReport.DocumentGroup getDocumentGroup() {
		return documentGroup;
		}

	/**
	 * Sets the value of the documentGroup property.
	 * 
	 * @param value allowed object is {@link VerificationReport.DocumentGroup }
	 * 
	 */
	public void setDocumentGroup(VerificationReport.DocumentGroup value) {
		this.documentGroup = value;
		}

	/**
	 * Gets the value of the validationDataGroup property.
	 * 
	 * @return possible object is
	 *         {@link VerificationReport.ValidationDataGroup }
	 * 
	 */
	public VerificationReport.ValidationDataGroup getValidationDataGroup() {
		return validationDataGroup;
		}

	/**
	 * Sets the value of the validationDataGroup property.
	 * 
	 * @param value allowed object is
	 *              {@link VerificationReport.ValidationDataGroup }
	 * 
	 */
	public void setValidationDataGroup(VerificationReport.ValidationDataGroup value) {
		this.validationDataGroup = value;
		}

	/**
	 * Gets the value of the created property.
	 * 
	 * @return possible object is
	 *         {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getCreated() {
		return created;
		}

	/**
	 * Sets the value of the created property.
	 * 
	 * @param value allowed object is
	 *              {@link XMLGregorianCalendar }
	 * 
	 */
	public void setCreated(XMLGregorianCalendar value) {
		this.created = value;
		}

	/**
	 * Gets the value of the issuer property.
	 * 
	 * @return possible object is
	 *         {@link String }
	 * 
	 */
	public String getIssuer() {
		return issuer;
		}

	/**
	 * Sets the value of the issuer property.
	 * 
	 * @param value allowed object is
	 *              {@link String }
	 * 
	 */
	public void setIssuer(String value) {
		this.issuer = value;
		}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="Document" maxOccurs="unbounded"/>
	 *         &lt;element ref="EvidenceRecord"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"document",
			"evidenceRecord"
	})
	public static class DocumentGroup {

		// Output order follows propOrder, not field order: every Document comes before the single
		// EvidenceRecord.
		@XmlElement(name = "Document", required = true)
		protected List<DocumentType> document;
		@XmlElement(name = "EvidenceRecord", required = true)
		protected EvidenceRecordType evidenceRecord;

		/**
		 * Gets the value of the document property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the document property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getDocument().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link DocumentType }
		 * 
		 * 
		 */
		public List<DocumentType> getDocument() {
			// The list is created lazily, so a group read without any Document element returns an
			// empty list rather than null.
			if (document == null) {
				document = new ArrayList<DocumentType>();
				}
			return this.document;
			}

		/**
		 * Gets the value of the evidenceRecord property.
		 * 
		 * @return possible object is
		 *         {@link EvidenceRecordType }
		 * 
		 */
		public EvidenceRecordType getEvidenceRecord() {
			return evidenceRecord;
			}

		/**
		 * Sets the value of the evidenceRecord property.
		 * 
		 * @param value allowed object is
		 *              {@link EvidenceRecordType }
		 * 
		 */
		public void setEvidenceRecord(EvidenceRecordType value) {
			this.evidenceRecord = value;
			}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="Certificate" maxOccurs="unbounded"/>
	 *         &lt;element ref="OCSPResponse" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="CRL" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="EvidenceRecord"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"certificate",
			"ocspResponse",
			"crl",
			"evidenceRecord"
	})
	public static class ValidationDataGroup {

		// On output, all Certificate entries come first, then OCSPResponse, then CRL, then
		// EvidenceRecord, as set by propOrder.
		@XmlElement(name = "Certificate", required = true)
		protected List<VerificationReport.ValidationDataGroup.Certificate> certificate;
		// OCSPResponse and CRL may be empty (minOccurs 0). An empty or null list writes no
		// elements of that name.
		@XmlElement(name = "OCSPResponse")
		protected List<VerificationReport.ValidationDataGroup.OCSPResponse> ocspResponse;
		@XmlElement(name = "CRL")
		protected List<VerificationReport.ValidationDataGroup.CRL> crl;
		// This field is distinct from DocumentGroup.evidenceRecord. Both bind to the same global
		// EvidenceRecord element.
		@XmlElement(name = "EvidenceRecord", required = true)
		protected EvidenceRecordType evidenceRecord;

		/**
		 * Gets the value of the certificate property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the certificate property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getCertificate().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link VerificationReport.ValidationDataGroup.Certificate }
		 * 
		 * 
		 */
		public List<VerificationReport.ValidationDataGroup.Certificate> getCertificate() {
			// The list is created lazily, so callers always get an empty list that can be changed,
			// never null.
			if (certificate == null) {
				certificate = new ArrayList<VerificationReport.ValidationDataGroup.Certificate>();
				}
			return this.certificate;
			}

		/**
		 * Gets the value of the ocspResponse property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the ocspResponse property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getOCSPResponse().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link VerificationReport.ValidationDataGroup.OCSPResponse }
		 * 
		 * 
		 */
		public List<VerificationReport.ValidationDataGroup.OCSPResponse> getOCSPResponse() {
			// The getter spells OCSP in upper case while the field is ocspResponse. With FIELD
			// access JAXB binds through the field, so renaming the getter leaves the XML
			// unchanged.
			if (ocspResponse == null) {
				ocspResponse = new ArrayList<VerificationReport.ValidationDataGroup.OCSPResponse>();
				}
			return this.ocspResponse;
			}

		/**
		 * Gets the value of the crl property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the crl property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getCRL().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link VerificationReport.ValidationDataGroup.CRL }
		 * 
		 * 
		 */
		public List<VerificationReport.ValidationDataGroup.CRL> getCRL() {
			// The list is created lazily; an absent CRL section reads back as an empty list.
			if (crl == null) {
				crl = new ArrayList<VerificationReport.ValidationDataGroup.CRL>();
				}
			return this.crl;
			}

		/**
		 * Gets the value of the evidenceRecord property.
		 * 
		 * @return possible object is
		 *         {@link EvidenceRecordType }
		 * 
		 */
		public EvidenceRecordType getEvidenceRecord() {
			return evidenceRecord;
			}

		/**
		 * Sets the value of the evidenceRecord property.
		 * 
		 * @param value allowed object is
		 *              {@link EvidenceRecordType }
		 * 
		 */
		public void setEvidenceRecord(EvidenceRecordType value) {
			this.evidenceRecord = value;
			}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="Issuer"/>
		 *         &lt;element ref="ERSContainsOCSPResponse"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
				"issuer",
				"ersContainsOCSPResponse"
		})
		public static class OCSPResponse {

			// Issuer refers to the global string element declared in ObjectFactory, so the element
			// name and namespace are shared with the other entry types.
			@XmlElement(name = "Issuer", required = true)
			protected String issuer;
			// This is primitive, so an absent ERSContainsOCSPResponse element reads back as false
			// and the element is always written.
			@XmlElement(name = "ERSContainsOCSPResponse")
			protected boolean ersContainsOCSPResponse;

			/**
			 * Gets the value of the issuer property.
			 * 
			 * @return possible object is
			 *         {@link String }
			 * 
			 */
			public String getIssuer() {
				return issuer;
				}

			/**
			 * Sets the value of the issuer property.
			 * 
			 * @param value allowed object is
			 *              {@link String }
			 * 
			 */
			public void setIssuer(String value) {
				this.issuer = value;
				}

			/**
			 * Gets the value of the ersContainsOCSPResponse property.
			 * 
			 */
			public boolean isERSContainsOCSPResponse() {
				return ersContainsOCSPResponse;
				}

			/**
			 * Sets the value of the ersContainsOCSPResponse property.
			 * 
			 */
			public void setERSContainsOCSPResponse(boolean value) {
				this.ersContainsOCSPResponse = value;
				}

			}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="Subject"/>
		 *         &lt;element ref="Issuer"/>
		 *         &lt;element ref="Serialnumber"/>
		 *         &lt;element ref="ERSContainsCertificate"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
				"subject",
				"issuer",
				"serialnumber",
				"ersContainsCertificate"
		})
		public static class Certificate {

			// Subject, Issuer and Serialnumber are global string elements from ObjectFactory. In
			// this type they must appear in the propOrder sequence.
			@XmlElement(name = "Subject", required = true)
			protected String subject;
			@XmlElement(name = "Issuer", required = true)
			protected String issuer;
			@XmlElement(name = "Serialnumber", required = true)
			protected String serialnumber;
			// This is primitive, so an absent ERSContainsCertificate element reads back as false
			// and the element is always written.
			@XmlElement(name = "ERSContainsCertificate")
			protected boolean ersContainsCertificate;

			/**
			 * Gets the value of the subject property.
			 * 
			 * @return possible object is
			 *         {@link String }
			 * 
			 */
			public String getSubject() {
				return subject;
				}

			/**
			 * Sets the value of the subject property.
			 * 
			 * @param value allowed object is
			 *              {@link String }
			 * 
			 */
			public void setSubject(String value) {
				this.subject = value;
				}

			/**
			 * Gets the value of the issuer property.
			 * 
			 * @return possible object is
			 *         {@link String }
			 * 
			 */
			public String getIssuer() {
				return issuer;
				}

			/**
			 * Sets the value of the issuer property.
			 * 
			 * @param value allowed object is
			 *              {@link String }
			 * 
			 */
			public void setIssuer(String value) {
				this.issuer = value;
				}

			/**
			 * Gets the value of the serialnumber property.
			 * 
			 * @return possible object is
			 *         {@link String }
			 * 
			 */
			public String getSerialnumber() {
				return serialnumber;
				}

			/**
			 * Sets the value of the serialnumber property.
			 * 
			 * @param value allowed object is
			 *              {@link String }
			 * 
			 */
			public void setSerialnumber(String value) {
				this.serialnumber = value;
				}

			/**
			 * Gets the value of the ersContainsCertificate property.
			 * 
			 */
			public boolean isERSContainsCertificate() {
				return ersContainsCertificate;
				}

			/**
			 * Sets the value of the ersContainsCertificate property.
			 * 
			 */
			public void setERSContainsCertificate(boolean value) {
				this.ersContainsCertificate = value;
				}

			}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="Issuer"/>
		 *         &lt;element ref="ERSContainsCRL"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
				"issuer",
				"ersContainsCRL"
		})
		public static class CRL {

			// Issuer refers to the same global string element used by Certificate and
			// OCSPResponse.
			@XmlElement(name = "Issuer", required = true)
			protected String issuer;
			// This is primitive, so an absent ERSContainsCRL element reads back as false.
			@XmlElement(name = "ERSContainsCRL")
			protected boolean ersContainsCRL;

			/**
			 * Gets the value of the issuer property.
			 * 
			 * @return possible object is
			 *         {@link String }
			 * 
			 */
			public String getIssuer() {
				return issuer;
				}

			/**
			 * Sets the value of the issuer property.
			 * 
			 * @param value allowed object is
			 *              {@link String }
			 * 
			 */
			public void setIssuer(String value) {
				this.issuer = value;
				}

			/**
			 * Gets the value of the ersContainsCRL property.
			 * 
			 */
			public boolean isERSContainsCRL() {
				return ersContainsCRL;
				}

			/**
			 * Sets the value of the ersContainsCRL property.
			 * 
			 */
			public void setERSContainsCRL(boolean value) {
				this.ersContainsCRL = value;
				}

			}

		}

	}
