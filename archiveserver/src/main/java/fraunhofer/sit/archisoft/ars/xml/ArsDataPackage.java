/*
 * Maps the arsDataPackage XML document onto a tree of JAXB-bound classes. The root holds a format
 * text, an object ID, one archived object, an archive timestamp and optional final preservation
 * data, plus a required Version attribute. The archived object nests a creation date, a context of
 * file, record, document and contact lists, and payloads. Each payload pairs an encoding
 * description and a data block with lists of signature data: a signature, its certificates and
 * status responses. Field access means JAXB reads and writes the fields directly, so getters and
 * setters serve only Java callers. Repeated elements are exposed through lazily created live lists
 * that callers fill instead of setting.
 */
package fraunhofer.sit.archisoft.ars.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Field access plus propOrder fixes the child element order on output as listed, and Version goes
 * out as an attribute rather than an element. The root element mapping makes this the type that
 * marshals as a whole document, with the nested classes below it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "formatDescription", "objectID", "archiveObject", "archiveTimeStamp",
		"finalPreservationData" })
@XmlRootElement(name = "arsDataPackage")
public class ArsDataPackage {

	// The defaultValue is declared for the mapping only. The field itself starts null, so a
	// package built in Java has no FormatDescription until setFormatDescription is called.
	@XmlElement(name = "FormatDescription", required = true, defaultValue = "Das Format basiert auf der ArchiSafe Record Strategie, Version 1.0 vom 14. Dezember 2005, veroeffentlicht unter www.archisafe.de, unter Verwendung der Extensible Markup Language (XML), 1.0, W3C, 1998.")
	protected String formatDescription;

	@XmlElement(name = "ObjectID", required = true)
	protected String objectID;

	@XmlElement(name = "ArchiveObject", required = true)
	protected ArchiveObject archiveObject;

	@XmlElement(name = "ArchiveTimeStamp", required = true)
	protected ArsTimeStamp archiveTimeStamp;

	// Optional and typed Object, so the schema side is anyType and any content the binding context
	// understands can sit here. A null value leaves the element out.
	@XmlElement(name = "FinalPreservationData")
	protected Object finalPreservationData;

	@XmlAttribute(name = "Version", required = true)
	protected String version;

	public String getFormatDescription() {
		return formatDescription;
	}

	public void setFormatDescription(String value) {
		this.formatDescription = value;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String value) {
		this.objectID = value;
	}

	public ArchiveObject getArchiveObject() {
		return archiveObject;
	}

	public void setArchiveObject(ArchiveObject value) {
		this.archiveObject = value;
	}

	public ArsTimeStamp getArchiveTimeStamp() {
		return archiveTimeStamp;
	}

	public void setArchiveTimeStamp(ArsTimeStamp value) {
		this.archiveTimeStamp = value;
	}

	public Object getFinalPreservationData() {
		return finalPreservationData;
	}

	public void setFinalPreservationData(Object value) {
		this.finalPreservationData = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "objectTypeDescription", "objectCreationDate", "objectContext", "objectPayload" })
	public static class ArchiveObject {

		@XmlElement(name = "ObjectTypeDescription", required = true, defaultValue = "Das archivierte Objekt ist eine(n) Akte / Vorgang / Bauartzulassung der Physikalisch Technischen Bundesanstalt Braunschweig")
		protected String objectTypeDescription;

		// Written in xs:dateTime lexical form, carrying whatever time zone fields the calendar
		// holds.
		@XmlElement(name = "ObjectCreationDate", required = true)
		@XmlSchemaType(name = "dateTime")
		protected XMLGregorianCalendar objectCreationDate;

		@XmlElement(name = "ObjectContext", required = true)
		protected ObjectContext objectContext;

		// Zero or more payloads. An empty list writes no ObjectPayload element at all.
		@XmlElement(name = "ObjectPayload")
		protected List<ObjectPayload> objectPayload;

		@XmlAttribute(name = "Type", required = true)
		protected String type;

		public String getObjectTypeDescription() {
			return objectTypeDescription;
		}

		public void setObjectTypeDescription(String value) {
			this.objectTypeDescription = value;
		}

		public XMLGregorianCalendar getObjectCreationDate() {
			return objectCreationDate;
		}

		public void setObjectCreationDate(XMLGregorianCalendar value) {
			this.objectCreationDate = value;
		}

		public ObjectContext getObjectContext() {
			return objectContext;
		}

		public void setObjectContext(ObjectContext value) {
			this.objectContext = value;
		}

		// Creates the list on first call and returns the field itself, so callers add payloads to
		// the result. There is no setter, and repeated calls see the same list.
		public List<ObjectPayload> getObjectPayload() {
			if (objectPayload == null)
				objectPayload = new ArrayList<ObjectPayload>();
			return this.objectPayload;
		}

		public String getType() {
			return type;
		}

		public void setType(String value) {
			this.type = value;
		}

		// One archived content item: a reference string, an encoding block, a data block, and zero
		// or more SignatureData entries, written in that order.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "docReference", "encoding", "data", "signatureData" })
		public static class ObjectPayload {

			@XmlElement(name = "DocReference", required = true)
			protected String docReference;

			@XmlElement(name = "Encoding", required = true)
			protected Encoding encoding;

			@XmlElement(name = "Data", required = true)
			protected Data data;

			@XmlElement(name = "SignatureData")
			protected List<SignatureData> signatureData;

			public String getDocReference() {
				return docReference;
			}

			public void setDocReference(String value) {
				this.docReference = value;
			}

			public Encoding getEncoding() {
				return encoding;
			}

			public void setEncoding(Encoding value) {
				this.encoding = value;
			}

			public Data getData() {
				return data;
			}

			public void setData(Data value) {
				this.data = value;
			}

			public List<SignatureData> getSignatureData() {
				if (signatureData == null)
					signatureData = new ArrayList<SignatureData>();
				return this.signatureData;
			}

			// Groups one ArsPK7Signature with lists of ArsX509CertificationData and
			// ArsOCSPResponseData. Both lists are declared required. An empty list marshals no
			// element, so callers add at least one entry to each to produce those elements.
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "signature", "certificates", "signatureStatus" })
			public static class SignatureData {

				@XmlElement(name = "Signature", required = true)
				protected ArsPK7Signature signature;

				@XmlElement(name = "Certificates", required = true)
				protected List<ArsX509CertificationData> certificates;

				@XmlElement(name = "SignatureStatus", required = true)
				protected List<ArsOCSPResponseData> signatureStatus;

				public ArsPK7Signature getSignature() {
					return signature;
				}

				public void setSignature(ArsPK7Signature value) {
					this.signature = value;
				}

				// Lazily created and returned live, so certificates are appended to the result
				// rather than set.
				public List<ArsX509CertificationData> getCertificates() {
					if (certificates == null)
						certificates = new ArrayList<ArsX509CertificationData>();
					return this.certificates;
				}

				public List<ArsOCSPResponseData> getSignatureStatus() {
					if (signatureStatus == null)
						signatureStatus = new ArrayList<ArsOCSPResponseData>();
					return this.signatureStatus;
				}

			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "sourceFileIdentifier", "encodingAlgorithm" })
			public static class Encoding {

				// NormalizedStringAdapter turns each tab, carriage return and line feed into a
				// space when reading, so "a\tb" comes back as "a b". Runs of spaces are not
				// collapsed or trimmed.
				@XmlElement(name = "SourceFileIdentifier", required = true)
				@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
				@XmlSchemaType(name = "normalizedString")
				protected String sourceFileIdentifier;

				@XmlElement(name = "EncodingAlgorithm", required = true)
				@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
				@XmlSchemaType(name = "normalizedString")
				protected String encodingAlgorithm;

				public String getSourceFileIdentifier() {
					return sourceFileIdentifier;
				}

				public void setSourceFileIdentifier(String value) {
					this.sourceFileIdentifier = value;
				}

				public String getEncodingAlgorithm() {
					return encodingAlgorithm;
				}

				public void setEncodingAlgorithm(String value) {
					this.encodingAlgorithm = value;
				}

			}

			// An empty propOrder leaves the child order free, so HREF and DocumentData may appear
			// in either order. Both are optional, so content can be given by reference, inline, or
			// both.
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {

			})
			public static class Data {

				@XmlElement(name = "HREF")
				@XmlSchemaType(name = "anyURI")
				protected String href;

				// Held as raw bytes and written as base64 text, which is JAXB's default for
				// byte[].
				@XmlElement(name = "DocumentData")
				protected byte[] documentData;

				@XmlAttribute(name = "Signature", required = true)
				protected String signature;

				public String getHREF() {
					return href;
				}

				public void setHREF(String value) {
					this.href = value;
				}

				public byte[] getDocumentData() {
					return documentData;
				}

				public void setDocumentData(byte[] value) {
					this.documentData = value;
				}

				public String getSignature() {
					return signature;
				}

				public void setSignature(String value) {
					this.signature = value;
				}

			}

		}

		// Holds four independent repeatable lists, written in the order File, Record, Document,
		// Contact. Each getter creates its list on first use and returns it live for callers to
		// fill.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "file", "record", "document", "contact" })
		public static class ObjectContext {

			@XmlElement(name = "File")
			protected List<PTBFile> file;

			@XmlElement(name = "Record")
			protected List<PTBRecord> record;

			@XmlElement(name = "Document")
			protected List<PTBCertificate> document;

			@XmlElement(name = "Contact")
			protected List<PTBContactData> contact;

			public List<PTBFile> getFile() {
				if (file == null)
					file = new ArrayList<PTBFile>();
				return this.file;
			}

			public List<PTBRecord> getRecord() {
				if (record == null)
					record = new ArrayList<PTBRecord>();
				return this.record;
			}

			public List<PTBCertificate> getDocument() {
				if (document == null)
					document = new ArrayList<PTBCertificate>();
				return this.document;
			}

			public List<PTBContactData> getContact() {
				if (contact == null)
					contact = new ArrayList<PTBContactData>();
				return this.contact;
			}

		}

	}

}
