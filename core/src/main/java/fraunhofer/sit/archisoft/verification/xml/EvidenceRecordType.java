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
 * Java class for EvidenceRecordType complex type.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="EvidenceRecordType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Chain" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}Hashalgorithm" minOccurs="0"/>
 *                   &lt;element name="HashalgorithmConsistency" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *                   &lt;element name="ChainConsistency" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *                   &lt;element name="RenewalInTime" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *                   &lt;element name="ArchiveTimestamp" maxOccurs="unbounded">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="Time" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *                             &lt;element name="TimestampIssuer" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}Integrity"/>
 *                             &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}Authenticity"/>
 *                             &lt;element name="HashtreeVerification" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *                             &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}HashalgorithmConsistency"/>
 *                             &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}TimestampConsistency"/>
 *                             &lt;element name="RenewalInTime" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *                             &lt;element ref="{urn:iso:std:3661:-3:ed-2}SignatureAlgorithm"/>
 *                             &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}HashAlgorithm"/>
 *                             &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}ValidationData" minOccurs="0"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="TimeOfLastTimestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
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
@XmlType(name = "EvidenceRecordType", propOrder = { "chain" })
public class EvidenceRecordType {

	// One entry per Chain element, in document order. The schema demands at least one, but an
	// empty list marshals to nothing.
	@XmlElement(name = "Chain", required = true)
	protected List<EvidenceRecordType.Chain> chain;

	/**
	 * Gets the value of the chain property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the chain property.
	 * </p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getChain().add(newItem);
	 * </pre>
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link EvidenceRecordType.Chain }
	 * 
	 * 
	 */
	public List<EvidenceRecordType.Chain> getChain() {
		// Unmarshalling writes the field directly and leaves it null when there are no Chain
		// elements. Creating the list here lets callers iterate or add without a null check.
		if (chain == null) {
			chain = new ArrayList<EvidenceRecordType.Chain>();
		}
		return this.chain;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}Hashalgorithm" minOccurs="0"/>
	 *         &lt;element name="HashalgorithmConsistency" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
	 *         &lt;element name="ChainConsistency" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
	 *         &lt;element name="RenewalInTime" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
	 *         &lt;element name="ArchiveTimestamp" maxOccurs="unbounded">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="Time" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
	 *                   &lt;element name="TimestampIssuer" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}Integrity"/>
	 *                   &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}Authenticity"/>
	 *                   &lt;element name="HashtreeVerification" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
	 *                   &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}HashalgorithmConsistency"/>
	 *                   &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}TimestampConsistency"/>
	 *                   &lt;element name="RenewalInTime" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
	 *                   &lt;element ref="{urn:iso:std:3661:-3:ed-2}SignatureAlgorithm"/>
	 *                   &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}HashAlgorithm"/>
	 *                   &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}ValidationData" minOccurs="0"/>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *         &lt;element name="TimeOfLastTimestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "hashalgorithm", "hashalgorithmConsistency", "chainConsistency", "renewalInTime",
			"archiveTimestamp", "timeOfLastTimestamp" })
	public static class Chain {

		// Null when the chain has no Hashalgorithm element. The lower-case a makes this a
		// different XML element from HashAlgorithm on ArchiveTimestamp.
		@XmlElement(name = "Hashalgorithm")
		protected AlgorithmType hashalgorithm;
		// These three optional flags are primitives. A missing element reads as false, the same as
		// a failed check, and marshalling writes all three even if they were absent on input.
		@XmlElement(name = "HashalgorithmConsistency")
		protected boolean hashalgorithmConsistency;
		@XmlElement(name = "ChainConsistency")
		protected boolean chainConsistency;
		@XmlElement(name = "RenewalInTime")
		protected boolean renewalInTime;
		// List order follows the document, so index 0 is the first ArchiveTimestamp element read;
		// nothing here sorts the entries by time.
		@XmlElement(name = "ArchiveTimestamp", required = true)
		protected List<EvidenceRecordType.Chain.ArchiveTimestamp> archiveTimestamp;
		// Stored as given. Nothing here derives it from, or checks it against, the time of the
		// last entry in archiveTimestamp.
		@XmlElement(name = "TimeOfLastTimestamp", required = true)
		@XmlSchemaType(name = "dateTime")
		protected XMLGregorianCalendar timeOfLastTimestamp;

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
		 * Gets the value of the hashalgorithmConsistency property.
		 * 
		 */
		public boolean isHashalgorithmConsistency() {
			return hashalgorithmConsistency;
		}

		/**
		 * Sets the value of the hashalgorithmConsistency property.
		 * 
		 */
		public void setHashalgorithmConsistency(boolean value) {
			this.hashalgorithmConsistency = value;
		}

		/**
		 * Gets the value of the chainConsistency property.
		 * 
		 */
		public boolean isChainConsistency() {
			return chainConsistency;
		}

		/**
		 * Sets the value of the chainConsistency property.
		 * 
		 */
		public void setChainConsistency(boolean value) {
			this.chainConsistency = value;
		}

		/**
		 * Gets the value of the renewalInTime property.
		 * 
		 */
		public boolean isRenewalInTime() {
			return renewalInTime;
		}

		/**
		 * Sets the value of the renewalInTime property.
		 * 
		 */
		public void setRenewalInTime(boolean value) {
			this.renewalInTime = value;
		}

		/**
		 * Gets the value of the archiveTimestamp property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you
		 * make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE>
		 * method for the archiveTimestamp property.
		 * </p>
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getArchiveTimestamp().add(newItem);
		 * </pre>
		 * <p>
		 * Objects of the following type(s) are allowed in the list {@link EvidenceRecordType.Chain.ArchiveTimestamp }
		 * 
		 * 
		 */
		public List<EvidenceRecordType.Chain.ArchiveTimestamp> getArchiveTimestamp() {
			// Same lazy creation as getChain. Each Chain owns its own list, so additions affect
			// only this chain.
			if (archiveTimestamp == null) {
				archiveTimestamp = new ArrayList<EvidenceRecordType.Chain.ArchiveTimestamp>();
			}
			return this.archiveTimestamp;
		}

		/**
		 * Gets the value of the timeOfLastTimestamp property.
		 * 
		 * @return possible object is {@link XMLGregorianCalendar }
		 * 
		 */
		public XMLGregorianCalendar getTimeOfLastTimestamp() {
			return timeOfLastTimestamp;
		}

		/**
		 * Sets the value of the timeOfLastTimestamp property.
		 * 
		 * @param value
		 *            allowed object is {@link XMLGregorianCalendar }
		 * 
		 */
		public void setTimeOfLastTimestamp(XMLGregorianCalendar value) {
			this.timeOfLastTimestamp = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * <p>
		 * The following schema fragment specifies the expected content contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="Time" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
		 *         &lt;element name="TimestampIssuer" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}Integrity"/>
		 *         &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}Authenticity"/>
		 *         &lt;element name="HashtreeVerification" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
		 *         &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}HashalgorithmConsistency"/>
		 *         &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}TimestampConsistency"/>
		 *         &lt;element name="RenewalInTime" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
		 *         &lt;element ref="{urn:iso:std:3661:-3:ed-2}SignatureAlgorithm"/>
		 *         &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}HashAlgorithm"/>
		 *         &lt;element ref="{urn:de:bund:bsi:tr-esor-vr:1.1.1}ValidationData" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "time", "timestampIssuer", "integrity", "authenticity",
				"hashtreeVerification", "hashalgorithmConsistency", "timestampConsistency", "renewalInTime",
				"signatureAlgorithm", "hashAlgorithm", "validationData" })
		public static class ArchiveTimestamp {

			// Required. If the input had no timezone, the calendar has none either, and
			// XMLGregorianCalendar.compare can return INDETERMINATE when it is compared with a
			// zoned time.
			@XmlElement(name = "Time", required = true)
			@XmlSchemaType(name = "dateTime")
			protected XMLGregorianCalendar time;
			@XmlElement(name = "TimestampIssuer", required = true)
			protected String timestampIssuer;
			// Integrity and the other boolean checks below are primitives: each absent element
			// reads as false, and each is always written on output.
			@XmlElement(name = "Integrity")
			protected boolean integrity;
			// Unlike the primitive flags around it, this is an object reference and is null when
			// Authenticity is absent.
			@XmlElement(name = "Authenticity")
			protected Authenticity authenticity;
			@XmlElement(name = "HashtreeVerification")
			protected boolean hashtreeVerification;
			// Chain has its own HashalgorithmConsistency. The two are separate values, one per
			// timestamp and one per chain.
			@XmlElement(name = "HashalgorithmConsistency")
			protected boolean hashalgorithmConsistency;
			@XmlElement(name = "TimestampConsistency")
			protected boolean timestampConsistency;
			// RenewalInTime likewise exists on both Chain and each timestamp, and the two are
			// stored independently.
			@XmlElement(name = "RenewalInTime")
			protected boolean renewalInTime;
			// The only algorithm in this type marked required. HashAlgorithm is not, so
			// getHashAlgorithm may return null.
			@XmlElement(name = "SignatureAlgorithm", required = true)
			protected AlgorithmType signatureAlgorithm;
			// Spelled HashAlgorithm with a capital A, unlike Hashalgorithm on Chain and Signature,
			// and the getter follows the same spelling.
			@XmlElement(name = "HashAlgorithm")
			protected AlgorithmType hashAlgorithm;
			// Optional in the schema; null when absent.
			@XmlElement(name = "ValidationData")
			protected ValidationData validationData;

			/**
			 * Gets the value of the time property.
			 * 
			 * @return possible object is {@link XMLGregorianCalendar }
			 * 
			 */
			public XMLGregorianCalendar getTime() {
				return time;
			}

			/**
			 * Sets the value of the time property.
			 * 
			 * @param value
			 *            allowed object is {@link XMLGregorianCalendar }
			 * 
			 */
			public void setTime(XMLGregorianCalendar value) {
				this.time = value;
			}

			/**
			 * Gets the value of the timestampIssuer property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getTimestampIssuer() {
				return timestampIssuer;
			}

			/**
			 * Sets the value of the timestampIssuer property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setTimestampIssuer(String value) {
				this.timestampIssuer = value;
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
			 * Gets the value of the hashtreeVerification property.
			 * 
			 */
			public boolean isHashtreeVerification() {
				return hashtreeVerification;
			}

			/**
			 * Sets the value of the hashtreeVerification property.
			 * 
			 */
			public void setHashtreeVerification(boolean value) {
				this.hashtreeVerification = value;
			}

			/**
			 * Gets the value of the hashalgorithmConsistency property.
			 * 
			 */
			public boolean isHashalgorithmConsistency() {
				return hashalgorithmConsistency;
			}

			/**
			 * Sets the value of the hashalgorithmConsistency property.
			 * 
			 */
			public void setHashalgorithmConsistency(boolean value) {
				this.hashalgorithmConsistency = value;
			}

			/**
			 * Gets the value of the timestampConsistency property.
			 * 
			 */
			public boolean isTimestampConsistency() {
				return timestampConsistency;
			}

			/**
			 * Sets the value of the timestampConsistency property.
			 * 
			 */
			public void setTimestampConsistency(boolean value) {
				this.timestampConsistency = value;
			}

			/**
			 * Gets the value of the renewalInTime property.
			 * 
			 */
			public boolean isRenewalInTime() {
				return renewalInTime;
			}

			/**
			 * Sets the value of the renewalInTime property.
			 * 
			 */
			public void setRenewalInTime(boolean value) {
				this.renewalInTime = value;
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
			 * Gets the value of the hashAlgorithm property.
			 * 
			 * @return possible object is {@link AlgorithmType }
			 * 
			 */
			public AlgorithmType getHashAlgorithm() {
				return hashAlgorithm;
			}

			/**
			 * Sets the value of the hashAlgorithm property.
			 * 
			 * @param value
			 *            allowed object is {@link AlgorithmType }
			 * 
			 */
			public void setHashAlgorithm(AlgorithmType value) {
				this.hashAlgorithm = value;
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

}
