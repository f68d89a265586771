package fraunhofer.sit.archisoft.verification.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * fraunhofer.sit.archisoft.verification.xml package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _Subject_QNAME = new QName("http://www.sit.fraunhofer.de/archisoftVerificationReport/v1", "Subject");
	private final static QName _Issuer_QNAME = new QName("http://www.sit.fraunhofer.de/archisoftVerificationReport/v1", "Issuer");
	private final static QName _EvidenceRecord_QNAME = new QName("http://www.sit.fraunhofer.de/archisoftVerificationReport/v1", "EvidenceRecord");
	private final static QName _Serialnumber_QNAME = new QName("http://www.sit.fraunhofer.de/archisoftVerificationReport/v1", "Serialnumber");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * fraunhofer.sit.archisoft.verification.xml
	 */
	public ObjectFactory() {
		}

	/**
	 * Create an instance of {@link CertificateType.OCSPResponse }
	 */
	public CertificateType.OCSPResponse createCertificateTypeOCSPResponse() {
		// Nested types are named after their full outer path, so CertificateType.OCSPResponse and
		// VerificationReport.ValidationDataGroup.OCSPResponse get separate factory methods and do
		// not clash.
		return new CertificateType.OCSPResponse();
		}

	/**
	 * Create an instance of {@link DocumentType }
	 */
	public DocumentType createDocumentType() {
		return new DocumentType();
		}

	/**
	 * Create an instance of {@link VerificationReport }
	 */
	public VerificationReport createVerificationReport() {
		return new VerificationReport();
		}

	/**
	 * Create an instance of {@link Authenticity }
	 */
	public Authenticity createAuthenticity() {
		return new Authenticity();
		}

	/**
	 * Create an instance of {@link AttributeType }
	 */
	public AttributeType createAttributeType() {
		return new AttributeType();
		}

	/**
	 * Create an instance of {@link VerificationReport.ValidationDataGroup.Certificate }
	 */
	public VerificationReport.ValidationDataGroup.Certificate createVerificationReportValidationDataGroupCertificate() {
		return new VerificationReport.ValidationDataGroup.Certificate();
		}

	/**
	 * Create an instance of {@link EvidenceRecordType.Chain.ArchiveTimestamp }
	 */
	public EvidenceRecordType.Chain.ArchiveTimestamp createEvidenceRecordTypeChainArchiveTimestamp() {
		return new EvidenceRecordType.Chain.ArchiveTimestamp();
		}

	/**
	 * Create an instance of {@link VerificationReport.ValidationDataGroup.CRL }
	 */
	public VerificationReport.ValidationDataGroup.CRL createVerificationReportValidationDataGroupCRL() {
		return new VerificationReport.ValidationDataGroup.CRL();
		}

	/**
	 * Create an instance of {@link VerificationReport.ValidationDataGroup.OCSPResponse }
	 */
	public VerificationReport.ValidationDataGroup.OCSPResponse createVerificationReportValidationDataGroupOCSPResponse() {
		return new VerificationReport.ValidationDataGroup.OCSPResponse();
		}

	/**
	 * Create an instance of {@link CertificateType.CRL }
	 */
	public CertificateType.CRL createCertificateTypeCRL() {
		return new CertificateType.CRL();
		}

	/**
	 * Create an instance of {@link EvidenceRecordType.Chain }
	 */
	public EvidenceRecordType.Chain createEvidenceRecordTypeChain() {
		return new EvidenceRecordType.Chain();
		}

	/**
	 * Create an instance of {@link VerificationReport.DocumentGroup }
	 */
	public VerificationReport.DocumentGroup createVerificationReportDocumentGroup() {
		return new VerificationReport.DocumentGroup();
		}

	/**
	 * Create an instance of {@link EvidenceRecordType }
	 */
	public EvidenceRecordType createEvidenceRecordType() {
		return new EvidenceRecordType();
		}

	/**
	 * Create an instance of {@link CertificateType.Validity }
	 */
	public CertificateType.Validity createCertificateTypeValidity() {
		return new CertificateType.Validity();
		}

	/**
	 * Create an instance of {@link VerificationReport.ValidationDataGroup }
	 */
	public VerificationReport.ValidationDataGroup createVerificationReportValidationDataGroup() {
		return new VerificationReport.ValidationDataGroup();
		}

	/**
	 * Create an instance of {@link InfoText }
	 */
	public InfoText createInfoText() {
		return new InfoText();
		}

	/**
	 * Create an instance of {@link AlgorithmType }
	 */
	public AlgorithmType createAlgorithmType() {
		return new AlgorithmType();
		}

	/**
	 * Create an instance of {@link DocumentType.Signature }
	 */
	public DocumentType.Signature createDocumentTypeSignature() {
		return new DocumentType.Signature();
		}

	/**
	 * Create an instance of {@link CertificateType }
	 */
	public CertificateType createCertificateType() {
		return new CertificateType();
		}

	/**
	 * Create an instance of {@link ValidationData }
	 */
	public ValidationData createValidationData() {
		return new ValidationData();
		}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
		@XmlElementDecl(namespace = "http://www.sit.fraunhofer.de/archisoftVerificationReport/v1", name = "Subject")
	public JAXBElement<String> createSubject(String value) {
		// A null scope marks Subject as a global element. Passing a null value yields an element
		// whose isNil() is true.
		return new JAXBElement<String>(_Subject_QNAME, String.class, null, value);
		}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
		@XmlElementDecl(namespace = "http://www.sit.fraunhofer.de/archisoftVerificationReport/v1", name = "Issuer")
	public JAXBElement<String> createIssuer(String value) {
		// Issuer is one global element, reused by the Certificate, OCSPResponse and CRL entries of
		// the validation data group.
		return new JAXBElement<String>(_Issuer_QNAME, String.class, null, value);
		}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link EvidenceRecordType }{@code >}
	 */
		@XmlElementDecl(namespace = "http://www.sit.fraunhofer.de/archisoftVerificationReport/v1", name = "EvidenceRecord")
	public JAXBElement<EvidenceRecordType> createEvidenceRecord(EvidenceRecordType value) {
		// EvidenceRecord is declared once here and is referenced by both DocumentGroup and
		// ValidationDataGroup.
		return new JAXBElement<EvidenceRecordType>(_EvidenceRecord_QNAME, EvidenceRecordType.class, null, value);
		}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
		@XmlElementDecl(namespace = "http://www.sit.fraunhofer.de/archisoftVerificationReport/v1", name = "Serialnumber")
	public JAXBElement<String> createSerialnumber(String value) {
		// The serial number is kept as a String, so its text is carried as given and never parsed
		// as a number.
		return new JAXBElement<String>(_Serialnumber_QNAME, String.class, null, value);
		}

}
