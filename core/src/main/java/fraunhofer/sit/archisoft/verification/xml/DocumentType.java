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
 * Java class for DocumentType complex type.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="DocumentType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DocumentAttributes" type="{urn:de:bund:bsi:tr-esor-vr:1.1.1}AttributeType"/>
 *         &lt;element name="ERSContainsDocument" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}Signature" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentType", propOrder = { "documentAttributes", "ersContainsDocument", "signature" })
public class DocumentType {

	// Required by the schema, yet a null value is simply left out on output rather than reported.
	@XmlElement(name = "DocumentAttributes", required = true)
	protected AttributeType documentAttributes;
	// Optional in the schema but primitive here. An absent element means false, indistinguishable
	// from an explicit false, and marshalling always writes it. Signature.ersContainsSignature, by
	// contrast, is a Boolean that stays null when absent.
	@XmlElement(name = "ERSContainsDocument")
	protected boolean ersContainsDocument;
	// Zero or more entries. getSignature creates the list lazily, so an unsigned document yields
	// an empty list rather than null.
	@XmlElement(name = "Signature")
	protected List<Signature> signature;

	/**
	 * Gets the value of the documentAttributes property.
	 * 
	 * @return possible object is {@link AttributeType }
	 * 
	 */
	public AttributeType getDocumentAttributes() {
		return documentAttributes;
	}

	/**
	 * Sets the value of the documentAttributes property.
	 * 
	 * @param value
	 *            allowed object is {@link AttributeType }
	 * 
	 */
	public void setDocumentAttributes(AttributeType value) {
		this.documentAttributes = value;
	}

	/**
	 * Gets the value of the ersContainsDocument property.
	 * 
	 */
	public boolean isERSContainsDocument() {
		return ersContainsDocument;
	}

	/**
	 * Sets the value of the ersContainsDocument property.
	 * 
	 */
	public void setERSContainsDocument(boolean value) {
		this.ersContainsDocument = value;
	}

	/**
	 * Gets the value of the signature property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the signature property.
	 * </p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSignature().add(newItem);
	 * </pre>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DocumentType.Signature }
	 * 
	 * 
	 */
	public List<DocumentType.Signature> getSignature() {
		// Unmarshalling leaves the field null when no Signature element exists.
		if (signature == null) {
			signature = new ArrayList<DocumentType.Signature>();
		}
		return this.signature;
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
	 *         &lt;element name="SignatureAttributes" type="{urn:de:bund:bsi:tr-esor-vr:1.1.1}AttributeType" minOccurs="0"/>
	 *         &lt;element name="ERSContainsSignature" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
	 *         &lt;element name="SignatureFormat" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="SigningTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
	 *         &lt;element name="SignerName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *         &lt;element name="Integrity" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
	 *         &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}Authenticity"/>
	 *         &lt;element ref="{urn:iso:std:3661:-3:ed-2}SignatureAlgorithm"/>
	 *         &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}Hashalgorithm"/>
	 *         &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}ValidationData"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "signatureAttributes", "ersContainsSignature", "signatureFormat", "signingTime",
			"signerName", "integrity", "authenticity", "signatureAlgorithm", "hashalgorithm", "validationData" })
	public static class Signature {

		// Null when SignatureAttributes is absent.
		@XmlElement(name = "SignatureAttributes")
		protected AttributeType signatureAttributes;
		// Boxed Boolean: null means the element was absent, and nothing is written back, unlike
		// the primitive ersContainsDocument.
		@XmlElement(name = "ERSContainsSignature")
		protected Boolean ersContainsSignature;
		// The only element of this type marked required.
		@XmlElement(name = "SignatureFormat", required = true)
		protected String signatureFormat;
		// Null when SigningTime is absent. Unlike ArchiveTimestamp.time, it is not marked
		// required.
		@XmlElement(name = "SigningTime")
		@XmlSchemaType(name = "dateTime")
		protected XMLGregorianCalendar signingTime;
		@XmlElement(name = "SignerName")
		protected String signerName;
		// Primitive, so a missing Integrity element reads as false, the same as a failed check,
		// and output always carries the element.
		@XmlElement(name = "Integrity")
		protected boolean integrity;
		// Uses the root element class Authenticity, whose value and attribute follow the same
		// false-when-absent rule. The reference itself is null when the element is missing.
		@XmlElement(name = "Authenticity")
		protected Authenticity authenticity;
		// Signature and hash algorithm share AlgorithmType; only the element name tells them
		// apart.
		@XmlElement(name = "SignatureAlgorithm")
		protected AlgorithmType signatureAlgorithm;
		// Spelled Hashalgorithm here and on Chain, but HashAlgorithm on ArchiveTimestamp. The case
		// is part of the XML name, so the two spellings are distinct elements.
		@XmlElement(name = "Hashalgorithm")
		protected AlgorithmType hashalgorithm;
		// Null when ValidationData is absent.
		@XmlElement(name = "ValidationData")
		protected ValidationData validationData;

		/**
		 * Gets the value of the signatureAttributes property.
		 * 
		 * @return possible object is {@link AttributeType }
		 * 
		 */
		public AttributeType getSignatureAttributes() {
			return signatureAttributes;
		}

		/**
		 * Sets the value of the signatureAttributes property.
		 * 
		 * @param value
		 *            allowed object is {@link AttributeType }
		 * 
		 */
		public void setSignatureAttributes(AttributeType value) {
			this.signatureAttributes = value;
		}

		/**
		 * Gets the value of the ersContainsSignature property.
		 * 
		 * @return possible object is {@link Boolean }
		 * 
		 */
		public Boolean getERSContainsSignature() {
			return ersContainsSignature;
		}

		/**
		 * Sets the value of the ersContainsSignature property.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setERSContainsSignature(Boolean value) {
			this.ersContainsSignature = value;
		}

		/**
		 * Gets the value of the signatureFormat property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSignatureFormat() {
			return signatureFormat;
		}

		/**
		 * Sets the value of the signatureFormat property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSignatureFormat(String value) {
			this.signatureFormat = value;
		}

		/**
		 * Gets the value of the signingTime property.
		 * 
		 * @return possible object is {@link XMLGregorianCalendar }
		 * 
		 */
		public XMLGregorianCalendar getSigningTime() {
			return signingTime;
		}

		/**
		 * Sets the value of the signingTime property.
		 * 
		 * @param value
		 *            allowed object is {@link XMLGregorianCalendar }
		 * 
		 */
		public void setSigningTime(XMLGregorianCalendar value) {
			this.signingTime = value;
		}

		/**
		 * Gets the value of the signerName property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSignerName() {
			return signerName;
		}

		/**
		 * Sets the value of the signerName property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSignerName(String value) {
			this.signerName = value;
		}

		/**
		 * Gets the value of the integrity property.
		 * 
		 */
		public boolean isIntegrity() {
			return integrity;
		}

		/**
		 * Sets the value of the integrity property.
		 * 
		 */
		public void setIntegrity(boolean value) {
			this.integrity = value;
		}

		/**
		 * Gets the value of the authenticity property.
		 * 
		 * @return possible object is {@link Authenticity }
		 * 
		 */
		public Authenticity getAuthenticity() {
			return authenticity;
		}

		/**
		 * Sets the value of the authenticity property.
		 * 
		 * @param value
		 *            allowed object is {@link Authenticity }
		 * 
		 */
		public void setAuthenticity(Authenticity value) {
			this.authenticity = value;
		}

		/**
		 * Gets the value of the signatureAlgorithm property.
		 * 
		 * @return possible object is {@link AlgorithmType }
		 * 
		 */
		public AlgorithmType getSignatureAlgorithm() {
			return signatureAlgorithm;
		}

		/**
		 * Sets the value of the signatureAlgorithm property.
		 * 
		 * @param value
		 *            allowed object is {@link AlgorithmType }
		 * 
		 */
		public void setSignatureAlgorithm(AlgorithmType value) {
			this.signatureAlgorithm = value;
		}

		/**
		 * Gets the value of the hashalgorithm property.
		 * 
		 * @return possible object is {@link AlgorithmType }
		 * 
		 */
		public AlgorithmType getHashalgorithm() {
			return hashalgorithm;
		}

		/**
		 * Sets the value of the hashalgorithm property.
		 * 
		 * @param value
		 *            allowed object is {@link AlgorithmType }
		 * 
		 */
		public void setHashalgorithm(AlgorithmType value) {
			this.hashalgorithm = value;
		}

		/**
		 * Gets the value of the validationData property.
		 * 
		 * @return possible object is {@link ValidationData }
		 * 
		 */
		public ValidationData getValidationData() {
			return validationData;
		}

		/**
		 * Sets the value of the validationData property.
		 * 
		 * @param value
		 *            allowed object is {@link ValidationData }
		 * 
		 */
		public void setValidationData(ValidationData value) {
			this.validationData = value;
		}

	}

}
