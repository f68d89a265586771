/*
 * Registers this package's bound types with JAXB. Each no-arg create method returns a fresh
 * instance. Each XmlElementDecl method wraps a value in a JAXBElement named by one of the five
 * static QNames, so that named types without a root annotation, and plain String and byte[]
 * values, can be written as top-level elements. A JAXB context built from the package name learns
 * the bound classes through this XmlRegistry class. The order of the methods does not matter. The
 * QNames are the only fields, and they are static constants read by the element declaration
 * methods.
 */
package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The JAXB registry for this package. Its element declarations let the named types without a root
 * annotation be marshalled as top-level elements.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These names must match the namespace and name in the matching element declarations below, or
     * the element written would differ from the one declared.
     */
    private final static QName _MessageImprint_QNAME = new QName("http://sit.fraunhofer.de/tasp", "MessageImprint");
    /**
     * Only createDocID reads this. createERecordID has its own constant in the same namespace, so
     * the two elements differ in local name alone.
     */
    private final static QName _DocID_QNAME = new QName("http://sit.fraunhofer.de/tasp", "DocID");
    private final static QName _RequestImprint_QNAME = new QName("http://sit.fraunhofer.de/tasp", "RequestImprint");
    /**
     * Names a global HashedMessage element of its own, alongside the HashedMessage child that
     * MessageImprintType declares locally.
     */
    private final static QName _HashedMessage_QNAME = new QName("http://sit.fraunhofer.de/tasp", "HashedMessage");
    /**
     * Paired with createERecordID. Rename the constant and the declaration together.
     */
    private final static QName _ERecordID_QNAME = new QName("http://sit.fraunhofer.de/tasp", "ERecordID");

    /**
     * The factory holds no state, so any instance serves equally well.
     */
    public ObjectFactory() {
    }

    /**
     * Each create method returns a new empty object from the no-arg constructor. No defaults are
     * filled in, so required fields start as null, false or 0.
     */
    public PolicyFetchResp createPolicyFetchResp() {
        return new PolicyFetchResp();
    }


    public ERecordOrderReq createERecordOrderReq() {
        return new ERecordOrderReq();
    }

    public DocHashSubmitResp createDocHashSubmitResp() {
        return new DocHashSubmitResp();
    }

    public TBSTASPResponse createTBSTASPResponse() {
        return new TBSTASPResponse();
    }

    public Response createResponse() {
        return new Response();
    }

    public PolicyFetchReq createPolicyFetchReq() {
        return new PolicyFetchReq();
    }

    public DocSubmitResp createDocSubmitResp() {
        return new DocSubmitResp();
    }

    public SubmissionGroups createSubmissionGroups() {
        return new SubmissionGroups();
    }

    /**
     * This is the XML binding's TASPRequest in this package. It is a different class from the
     * plain TASPRequest one package up that shares the simple name, so the import decides which
     * one a caller gets.
     */
    public TASPRequest createTASPRequest() {
        return new TASPRequest();
    }

    public Request createRequest() {
        return new Request();
    }

    /**
     * The response starts with every field null, including the required RespStatus, so
     * isSetRespStatus reports false until a status is assigned.
     */
    public DocFetchResp createDocFetchResp() {
        return new DocFetchResp();
    }

    public DocIDSearchReq createDocIDSearchReq() {
        return new DocIDSearchReq();
    }

    public ERecordIDs createERecordIDs() {
        return new ERecordIDs();
    }

    public DocIDSearchResp createDocIDSearchResp() {
        return new DocIDSearchResp();
    }

    public ExtendedReq createExtendedReq() {
        return new ExtendedReq();
    }

    public HashedDocGroup createHashedDocGroup() {
        return new HashedDocGroup();
    }

    public ERecordIDSearchReq createERecordIDSearchReq() {
        return new ERecordIDSearchReq();
    }


    public TBSTASPRequest createTBSTASPRequest() {
        return new TBSTASPRequest();
    }

    public ERecordOrderResp createERecordOrderResp() {
        return new ERecordOrderResp();
    }

    public PolicyChangeReq createPolicyChangeReq() {
        return new PolicyChangeReq();
    }

    public RedPathHashGroups createRedPathHashGroups() {
        return new RedPathHashGroups();
    }

    public DocumentAttribute createDocumentAttribute() {
        return new DocumentAttribute();
    }

    public ERecordFetchResp createERecordFetchResp() {
        return new ERecordFetchResp();
    }

    public DocIDs createDocIDs() {
        return new DocIDs();
    }

    public SubmissionGroup createSubmissionGroup() {
        return new SubmissionGroup();
    }

    public DocSubmitReq createDocSubmitReq() {
        return new DocSubmitReq();
    }

    public Document createDocument() {
        return new Document();
    }

    public Attributes createAttributes() {
        return new Attributes();
    }


    public GeneralStatus createGeneralStatus() {
        return new GeneralStatus();
    }

    public DocDeleteReq createDocDeleteReq() {
        return new DocDeleteReq();
    }

    public PolicySubmitResp createPolicySubmitResp() {
        return new PolicySubmitResp();
    }


    public HashRequirements createHashRequirements() {
        return new HashRequirements();
    }

    public ERecordIDSearchResp createERecordIDSearchResp() {
        return new ERecordIDSearchResp();
    }

    public HashedMessages createHashedMessages() {
        return new HashedMessages();
    }

    /**
     * This package's top-level Extension needs no enclosing object, unlike TASPRequest.Extension,
     * which must be created through an existing request. Its criticality is a primitive that
     * starts false, not a nullable Boolean.
     */
    public Extension createExtension() {
        return new Extension();
    }

    public DocHashFetchReq createDocHashFetchReq() {
        return new DocHashFetchReq();
    }

    public ExtendedResp createExtendedResp() {
        return new ExtendedResp();
    }

    public ERecordFetchReq createERecordFetchReq() {
        return new ERecordFetchReq();
    }

    public PolicySubmitReq createPolicySubmitReq() {
        return new PolicySubmitReq();
    }

    public PolicyChangeResp createPolicyChangeResp() {
        return new PolicyChangeResp();
    }

    public ESearchCriteria createESearchCriteria() {
        return new ESearchCriteria();
    }

    /**
     * Both HashAlgorithm and HashedMessage start null. Fill them before passing the object to one
     * of the imprint declaration methods below.
     */
    public MessageImprintType createMessageImprintType() {
        return new MessageImprintType();
    }

    public DocHashStatusReq createDocHashStatusReq() {
        return new DocHashStatusReq();
    }


    public TASPResponse createTASPResponse() {
        return new TASPResponse();
    }

    public HashRequirement createHashRequirement() {
        return new HashRequirement();
    }

    public SearchCriteria createSearchCriteria() {
        return new SearchCriteria();
    }



    public Setting createSetting() {
        return new Setting();
    }

    public SigID createSigID() {
        return new SigID();
    }

    public RedPathHashGroup createRedPathHashGroup() {
        return new RedPathHashGroup();
    }

    public DocHashStatusResp createDocHashStatusResp() {
        return new DocHashStatusResp();
    }

    public SigIDs createSigIDs() {
        return new SigIDs();
    }

    public Settings createSettings() {
        return new Settings();
    }

    public DocHashFetchResp createDocHashFetchResp() {
        return new DocHashFetchResp();
    }

    public DocHashSubmitReq createDocHashSubmitReq() {
        return new DocHashSubmitReq();
    }

    public RespStatus createRespStatus() {
        return new RespStatus();
    }

    /**
     * The new group's document list is null until assigned, because DocGroup initializes nothing.
     */
    public DocGroup createDocGroup() {
        return new DocGroup();
    }

    public DocFetchReq createDocFetchReq() {
        return new DocFetchReq();
    }

    public Extensions createExtensions() {
        return new Extensions();
    }

    public DocDeleteResp createDocDeleteResp() {
        return new DocDeleteResp();
    }

    /**
     * The null scope marks a global element rather than one local to an enclosing type.
     */
    @XmlElementDecl(namespace = "http://sit.fraunhofer.de/tasp", name = "MessageImprint")
    public JAXBElement<MessageImprintType> createMessageImprint(MessageImprintType value) {
        // Passing MessageImprintType.class as the declared type makes JAXB write the value with
        // that type's element order: HashAlgorithm, then HashedMessage.
        return new JAXBElement<MessageImprintType>(_MessageImprint_QNAME, MessageImprintType.class, null, value);
    }

    /**
     * DocID and ERecordID both wrap a plain String. The element name is the only thing that
     * separates them.
     */
    @XmlElementDecl(namespace = "http://sit.fraunhofer.de/tasp", name = "DocID")
    public JAXBElement<String> createDocID(String value) {
        // If value is null, JAXBElement.isNil reports true, so passing null produces a nil DocID
        // element rather than a missing one.
        return new JAXBElement<String>(_DocID_QNAME, String.class, null, value);
    }

    /**
     * MessageImprint and RequestImprint share MessageImprintType. Only the element name separates
     * them, so choose the method that matches the element wanted.
     */
    @XmlElementDecl(namespace = "http://sit.fraunhofer.de/tasp", name = "RequestImprint")
    public JAXBElement<MessageImprintType> createRequestImprint(MessageImprintType value) {
        return new JAXBElement<MessageImprintType>(_RequestImprint_QNAME, MessageImprintType.class, null, value);
    }

    /**
     * A byte[] value is written as base64 text by JAXB's default handling, and read back as raw
     * bytes.
     */
    @XmlElementDecl(namespace = "http://sit.fraunhofer.de/tasp", name = "HashedMessage")
    public JAXBElement<byte[]> createHashedMessage(byte[] value) {
        // The casts do not change the value. The array is wrapped by reference without copying.
        return new JAXBElement<byte[]>(_HashedMessage_QNAME, ((Class) byte[].class), null, value);
    }

    @XmlElementDecl(namespace = "http://sit.fraunhofer.de/tasp", name = "ERecordID")
    public JAXBElement<String> createERecordID(String value) {
        // Built the same way as createDocID. Only the QName constant differs, so using the wrong
        // constant would write the other element name.
        return new JAXBElement<String>(_ERecordID_QNAME, String.class, null, value);
    }

}
