package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the generated package. An ObjectFactory allows
 * you to programatically construct new instances of the Java representation for
 * XML content. The Java representation of XML content can consist of schema
 * derived interfaces and classes representing the binding of schema type
 * definitions, element declarations and model groups. Factory methods for each
 * of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName must match the namespace and name of the XmlElementDecl on its create method
     * below. If they differ, the element written differs from the one the context registered.
     */
    private final static QName _DocID_QNAME = new QName(
	    "http://www.sit.fraunhofer.de/tasp/v1", "DocID");
    private final static QName _DataObject_QNAME = new QName(
	    "http://www.sit.fraunhofer.de/tasp/v1", "DataObject");
    private final static QName _ArchivePolicy_QNAME = new QName(
	    "http://www.sit.fraunhofer.de/tasp/v1", "ArchivePolicy");
    private final static QName _ERecordID_QNAME = new QName(
	    "http://www.sit.fraunhofer.de/tasp/v1", "ERecordID");
    private final static QName _EvidencePolicy_QNAME = new QName(
	    "http://www.sit.fraunhofer.de/tasp/v1", "EvidencePolicy");
    private final static QName _RespStatus_QNAME = new QName(
	    "http://www.sit.fraunhofer.de/tasp/v1", "RespStatus");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: 
     * fraunhofer.sit.archisoft.webservice.tasp.xml
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RespStatusInfoType.Text }
     * 
     */
    public RespStatusInfoType.Text createRespStatusInfoTypeText() {
	// Every create method returns a new instance with its fields at their Java defaults. Nothing
	// is filled in or shared between calls.
	return new RespStatusInfoType.Text();
    }

    /**
     * Create an instance of {@link TASPHeader }
     * 
     */
    public TASPHeader createTASPHeader() {
	// Returns a new TASPHeader with its fields at their Java defaults.
	return new TASPHeader();
    }

    /**
     * Create an instance of {@link ERecordOrderResp }
     * 
     */
    public ERecordOrderResp createERecordOrderResp() {
	return new ERecordOrderResp();
    }

    /**
     * Create an instance of
     * {@link DocumentAttributesType.DocumentAttribute }
     * 
     */
    public DocumentAttributesType.DocumentAttribute createDocumentAttributesTypeDocumentAttribute() {
	return new DocumentAttributesType.DocumentAttribute();
    }

    /**
     * Create an instance of
     * {@link ValidationDataDocGroupType.Document.Signature }
     * 
     */
    public ValidationDataDocGroupType.Document.Signature createValidationDataDocGroupTypeDocumentSignature() {
	return new ValidationDataDocGroupType.Document.Signature();
    }

    /**
     * Create an instance of {@link ERecordIDSearchResp }
     * 
     */
    public ERecordIDSearchResp createERecordIDSearchResp() {
	return new ERecordIDSearchResp();
    }

    /**
     * Create an instance of {@link ValidationInformationType }
     * 
     */
    public ValidationInformationType createValidationInformationType() {
	return new ValidationInformationType();
    }

    /**
     * Create an instance of {@link ValidationDataDocGroupType.Document }
     * 
     */
    public ValidationDataDocGroupType.Document createValidationDataDocGroupTypeDocument() {
	// This is the nested Document. It is distinct from the top-level Document returned by
	// createDocument, and the two are not interchangeable.
	return new ValidationDataDocGroupType.Document();
    }

    /**
     * Create an instance of {@link SupportedAlgorithmsType }
     * 
     */
    public SupportedAlgorithmsType createSupportedAlgorithmsType() {
	return new SupportedAlgorithmsType();
    }

    /**
     * Create an instance of {@link ERecordVerifyReq.ERecordDefinition }
     * 
     */
    public ERecordVerifyReq.ERecordDefinition createERecordVerifyReqERecordDefinition() {
	return new ERecordVerifyReq.ERecordDefinition();
    }

    /**
     * Create an instance of {@link SigIDType }
     * 
     */
    public SigIDType createSigIDType() {
	return new SigIDType();
    }

    /**
     * Create an instance of {@link ERecordIDSearchReq }
     * 
     */
    public ERecordIDSearchReq createERecordIDSearchReq() {
	return new ERecordIDSearchReq();
    }

    /**
     * Create an instance of {@link ERecordFetchReq }
     * 
     */
    public ERecordFetchReq createERecordFetchReq() {
	return new ERecordFetchReq();
    }

    /**
     * Create an instance of {@link ExtendedReq }
     * 
     */
    public ExtendedReq createExtendedReq() {
	// ExtendedReq has its own root element, so it marshals directly without a JAXBElement wrapper.
	return new ExtendedReq();
    }

    /**
     * Create an instance of {@link ResponseParameterType }
     * 
     */
    public ResponseParameterType createResponseParameterType() {
	return new ResponseParameterType();
    }

    /**
     * Create an instance of {@link ERecordIDSearchCriteriaType }
     * 
     */
    public ERecordIDSearchCriteriaType createERecordIDSearchCriteriaType() {
	return new ERecordIDSearchCriteriaType();
    }

    /**
     * Create an instance of
     * {@link ValidationDataDocGroupType.Document.Signature.SignatureFormat }
     * 
     */
    public ValidationDataDocGroupType.Document.Signature.SignatureFormat createValidationDataDocGroupTypeDocumentSignatureSignatureFormat() {
	// Nested SignatureFormat, distinct from the top-level SignatureFormat used by SigIDType and
	// returned by createSignatureFormat.
	return new ValidationDataDocGroupType.Document.Signature.SignatureFormat();
    }

    /**
     * Create an instance of {@link GetInfoResp }
     * 
     */
    public GetInfoResp createGetInfoResp() {
	// GetInfoResp carries XmlRootElement and marshals as a document root by itself.
	return new GetInfoResp();
    }

    /**
     * Create an instance of {@link DocFetchResp }
     * 
     */
    public DocFetchResp createDocFetchResp() {
	return new DocFetchResp();
    }

    /**
     * Create an instance of {@link ExtendedResp.ResponseValue }
     * 
     */
    public ExtendedResp.ResponseValue createExtendedRespResponseValue() {
	// ResponseValue has no root element name. It is only valid inside an ExtendedResp.
	return new ExtendedResp.ResponseValue();
    }

    /**
     * Create an instance of {@link DocSubmitReq }
     * 
     */
    public DocSubmitReq createDocSubmitReq() {
	return new DocSubmitReq();
    }

    /**
     * Create an instance of {@link ERecordIDSearchResp.ERecordIDs }
     * 
     */
    public ERecordIDSearchResp.ERecordIDs createERecordIDSearchRespERecordIDs() {
	return new ERecordIDSearchResp.ERecordIDs();
    }

    /**
     * Create an instance of {@link ArchiveValidationData.EvidenceRecords }
     * 
     */
    public ArchiveValidationData.EvidenceRecords createArchiveValidationDataEvidenceRecords() {
	return new ArchiveValidationData.EvidenceRecords();
    }

    /**
     * Create an instance of {@link DocIDSearchReq }
     * 
     */
    public DocIDSearchReq createDocIDSearchReq() {
	return new DocIDSearchReq();
    }

    /**
     * Create an instance of {@link Document.SigIDs }
     * 
     */
    public Document.SigIDs createDocumentSigIDs() {
	return new Document.SigIDs();
    }

    /**
     * Create an instance of {@link RequestParameterType }
     * 
     */
    public RequestParameterType createRequestParameterType() {
	return new RequestParameterType();
    }

    /**
     * Create an instance of {@link ERecordUpdateReq }
     * 
     */
    public ERecordUpdateReq createERecordUpdateReq() {
	return new ERecordUpdateReq();
    }

    /**
     * Create an instance of {@link RespStatusInfoType }
     * 
     */
    public RespStatusInfoType createRespStatusInfoType() {
	return new RespStatusInfoType();
    }

    /**
     * Create an instance of {@link DocIDSearchCriteriaType }
     * 
     */
    public DocIDSearchCriteriaType createDocIDSearchCriteriaType() {
	return new DocIDSearchCriteriaType();
    }

    /**
     * Create an instance of {@link DocHashFetchResp }
     * 
     */
    public DocHashFetchResp createDocHashFetchResp() {
	return new DocHashFetchResp();
    }

    /**
     * Create an instance of {@link DocumentContent }
     * 
     */
    public DocumentContent createDocumentContent() {
	return new DocumentContent();
    }

    /**
     * Create an instance of {@link ExtendedResp }
     * 
     */
    public ExtendedResp createExtendedResp() {
	return new ExtendedResp();
    }

    /**
     * Create an instance of {@link DocGroupType }
     * 
     */
    public DocGroupType createDocGroupType() {
	return new DocGroupType();
    }

    /**
     * Create an instance of {@link DocIDSearchResp.DocIDs }
     * 
     */
    public DocIDSearchResp.DocIDs createDocIDSearchRespDocIDs() {
	return new DocIDSearchResp.DocIDs();
    }

    /**
     * Create an instance of {@link ValidationDataDocGroupType }
     * 
     */
    public ValidationDataDocGroupType createValidationDataDocGroupType() {
	return new ValidationDataDocGroupType();
    }

    /**
     * Create an instance of {@link ERecordVerifyResp }
     * 
     */
    public ERecordVerifyResp createERecordVerifyResp() {
	return new ERecordVerifyResp();
    }

    /**
     * Create an instance of {@link DocDeleteResp }
     * 
     */
    public DocDeleteResp createDocDeleteResp() {
	return new DocDeleteResp();
    }

    /**
     * Create an instance of {@link ERecordOrderReq }
     * 
     */
    public ERecordOrderReq createERecordOrderReq() {
	return new ERecordOrderReq();
    }

    /**
     * Create an instance of {@link ExtendedReq.RequestValue }
     * 
     */
    public ExtendedReq.RequestValue createExtendedReqRequestValue() {
	// RequestValue has no root element name and is marshalled only as the content of ExtendedReq.
	return new ExtendedReq.RequestValue();
    }

    /**
     * Create an instance of {@link MessageImprintType }
     * 
     */
    public MessageImprintType createMessageImprintType() {
	return new MessageImprintType();
    }

    /**
     * Create an instance of {@link DocDeleteReq }
     * 
     */
    public DocDeleteReq createDocDeleteReq() {
	return new DocDeleteReq();
    }

    /**
     * Create an instance of
     * {@link AlgorithmIdentifierType.Parameter }
     * 
     */
    public AlgorithmIdentifierType.Parameter createAlgorithmIdentifierTypeParameter() {
	return new AlgorithmIdentifierType.Parameter();
    }

    /**
     * Create an instance of {@link EvidenceRecordType }
     * 
     */
    public EvidenceRecordType createEvidenceRecordType() {
	return new EvidenceRecordType();
    }

    /**
     * Create an instance of {@link ExtensionType.Value }
     * 
     */
    public ExtensionType.Value createExtensionTypeValue() {
	// ExtensionType.Value appears only inside an ExtensionType.
	return new ExtensionType.Value();
    }

    /**
     * Create an instance of {@link DocumentGroupType }
     * 
     */
    public DocumentGroupType createDocumentGroupType() {
	return new DocumentGroupType();
    }

    /**
     * Create an instance of {@link Document }
     * 
     */
    public Document createDocument() {
	// Top-level Document, not ValidationDataDocGroupType.Document. Check which one an element
	// expects.
	return new Document();
    }

    /**
     * Create an instance of {@link DocSubmitResp }
     * 
     */
    public DocSubmitResp createDocSubmitResp() {
	return new DocSubmitResp();
    }

    /**
     * Create an instance of
     * {@link ERecordVerifyReq.ERecordDefinition.ERecordByID }
     * 
     */
    public ERecordVerifyReq.ERecordDefinition.ERecordByID createERecordVerifyReqERecordDefinitionERecordByID() {
	return new ERecordVerifyReq.ERecordDefinition.ERecordByID();
    }

    /**
     * Create an instance of {@link ReferenceType }
     * 
     */
    public ReferenceType createReferenceType() {
	return new ReferenceType();
    }

    /**
     * Create an instance of
     * {@link ERecordVerifyResp.VerificationReport }
     * 
     */
    public ERecordVerifyResp.VerificationReport createERecordVerifyRespVerificationReport() {
	return new ERecordVerifyResp.VerificationReport();
    }

    /**
     * Create an instance of {@link ERecordVerifyReq }
     * 
     */
    public ERecordVerifyReq createERecordVerifyReq() {
	return new ERecordVerifyReq();
    }

    /**
     * Create an instance of {@link DocumentAttributesType }
     * 
     */
    public DocumentAttributesType createDocumentAttributesType() {
	return new DocumentAttributesType();
    }

    /**
     * Create an instance of {@link DocHashType }
     * 
     */
    public DocHashType createDocHashType() {
	return new DocHashType();
    }

    /**
     * Create an instance of {@link SignatureFormat }
     * 
     */
    public SignatureFormat createSignatureFormat() {
	// Top-level SignatureFormat, the one SigIDType refers to.
	return new SignatureFormat();
    }

    /**
     * Create an instance of {@link ERecordIDSearchCriteriaType.DocIDs }
     * 
     */
    public ERecordIDSearchCriteriaType.DocIDs createERecordIDSearchCriteriaTypeDocIDs() {
	return new ERecordIDSearchCriteriaType.DocIDs();
    }

    /**
     * Create an instance of {@link AlgorithmIdentifierType }
     * 
     */
    public AlgorithmIdentifierType createAlgorithmIdentifierType() {
	return new AlgorithmIdentifierType();
    }

    /**
     * Create an instance of {@link ArchiveValidationData }
     * 
     */
    public ArchiveValidationData createArchiveValidationData() {
	return new ArchiveValidationData();
    }

    /**
     * Create an instance of {@link ValidationInformationType.Certificate }
     * 
     */
    public ValidationInformationType.Certificate createValidationInformationTypeCertificate() {
	return new ValidationInformationType.Certificate();
    }

    /**
     * Create an instance of {@link DocHashFetchReq }
     * 
     */
    public DocHashFetchReq createDocHashFetchReq() {
	return new DocHashFetchReq();
    }

    /**
     * Create an instance of {@link ExtensionType }
     * 
     */
    public ExtensionType createExtensionType() {
	return new ExtensionType();
    }

    /**
     * Create an instance of {@link DocFetchReq }
     * 
     */
    public DocFetchReq createDocFetchReq() {
	return new DocFetchReq();
    }

    /**
     * Create an instance of
     * {@link ERecordVerifyReq.ERecordDefinition.ERecordByContent }
     * 
     */
    public ERecordVerifyReq.ERecordDefinition.ERecordByContent createERecordVerifyReqERecordDefinitionERecordByContent() {
	return new ERecordVerifyReq.ERecordDefinition.ERecordByContent();
    }

    /**
     * Create an instance of {@link ERecordFetchResp }
     * 
     */
    public ERecordFetchResp createERecordFetchResp() {
	return new ERecordFetchResp();
    }

    /**
     * Create an instance of {@link DocIDSearchResp }
     * 
     */
    public DocIDSearchResp createDocIDSearchResp() {
	return new DocIDSearchResp();
    }

    /**
     * Create an instance of {@link GetInfoReq }
     * 
     */
    public GetInfoReq createGetInfoReq() {
	// GetInfoReq is a root element, so no JAXBElement is needed to marshal it.
	return new GetInfoReq();
    }

    /**
     * Create an instance of {@link ERecordUpdateResp }
     * 
     */
    public ERecordUpdateResp createERecordUpdateResp() {
	return new ERecordUpdateResp();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.sit.fraunhofer.de/tasp/v1", name = "DocID")
    public JAXBElement<String> createDocID(String value) {
	// A bare String has no element name of its own. Wrapping it with the DocID QName lets it be
	// marshalled as a standalone DocID element. The null scope marks the declaration as global.
	return new JAXBElement<String>(_DocID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link byte[]
     * }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.sit.fraunhofer.de/tasp/v1", name = "DataObject")
    public JAXBElement<byte[]> createDataObject(byte[] value) {
	// The array is passed into the element as it is, not copied, and is written as base64 text.
	return new JAXBElement<byte[]>(_DataObject_QNAME, byte[].class, null,
		value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.sit.fraunhofer.de/tasp/v1", name = "ArchivePolicy")
    public JAXBElement<String> createArchivePolicy(String value) {
	// Wraps a String as a global ArchivePolicy element. A null value gives an element with no
	// content.
	return new JAXBElement<String>(_ArchivePolicy_QNAME, String.class,
		null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.sit.fraunhofer.de/tasp/v1", name = "ERecordID")
    public JAXBElement<String> createERecordID(String value) {
	// Wraps a String as a global ERecordID element in the tasp namespace.
	return new JAXBElement<String>(_ERecordID_QNAME, String.class, null,
		value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.sit.fraunhofer.de/tasp/v1", name = "EvidencePolicy")
    public JAXBElement<String> createEvidencePolicy(String value) {
	// Global EvidencePolicy element. GetInfoResp uses its own EvidencePolicy field rather than
	// this wrapper.
	return new JAXBElement<String>(_EvidencePolicy_QNAME, String.class,
		null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }
     * {@code <}{@link RespStatusInfoType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.sit.fraunhofer.de/tasp/v1", name = "RespStatus")
    public JAXBElement<RespStatusInfoType> createRespStatus(
	    RespStatusInfoType value) {
	// RespStatusInfoType has no root element name, so this wrapper is what lets a RespStatus be
	// marshalled on its own.
	return new JAXBElement<RespStatusInfoType>(_RespStatus_QNAME,
		RespStatusInfoType.class, null, value);
    }

}
