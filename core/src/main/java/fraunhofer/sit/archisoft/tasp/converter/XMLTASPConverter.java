/*
 * Translates TASP protocol messages between the in-memory request and response objects and SOAP
 * 1.2 messages, in both directions. Inbound, the two convertXML methods read the Operation text
 * from the TASP header and pick a per-operation method. That method unmarshals the matching body
 * element with JAXB and copies its fields, then taspRequest2TASP or taspResponse2TASP adds the
 * header fields, the SOAP fault status and the WS-Security user name and timestamp. Outbound, the
 * two convertTASP methods dispatch on the object's class, build the JAXB body through the
 * ObjectFactory and marshal it into a new message, then taspRequest2XML or taspResponse2XML add
 * the TASPHeader and a WS-Security header. One shared instance holds the SOAP message factory, the
 * JAXB context and the algorithm configuration provider that maps hash algorithm OIDs to URIs and
 * back.
 */
package fraunhofer.sit.archisoft.tasp.converter;

import fraunhofer.sit.archisoft.ers.EvidenceRecord;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.DocDeleteResponse;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocHashFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocHashStatusRequest;
import fraunhofer.sit.archisoft.tasp.DocHashStatusResponse;
import fraunhofer.sit.archisoft.tasp.DocHashSubmitRequest;
import fraunhofer.sit.archisoft.tasp.DocHashSubmitResponse;
import fraunhofer.sit.archisoft.tasp.DocIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.DocIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.DocSubmitResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.ERecordUpdateRequest;
import fraunhofer.sit.archisoft.tasp.ERecordUpdateResponse;
import fraunhofer.sit.archisoft.tasp.ERecordVerifyRequest;
import fraunhofer.sit.archisoft.tasp.ERecordVerifyResponse;
import fraunhofer.sit.archisoft.tasp.GetInfoRequest;
import fraunhofer.sit.archisoft.tasp.GetInfoResponse;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.PolicyChangeRequest;
import fraunhofer.sit.archisoft.tasp.PolicyChangeResponse;
import fraunhofer.sit.archisoft.tasp.PolicyFetchRequest;
import fraunhofer.sit.archisoft.tasp.PolicyFetchResponse;
import fraunhofer.sit.archisoft.tasp.PolicySubmitRequest;
import fraunhofer.sit.archisoft.tasp.PolicySubmitResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.exception.UnknownCommandException;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.webservice.tasp.xml.AlgorithmIdentifierType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocDeleteReq;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocDeleteResp;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocFetchReq;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocFetchResp;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocGroupType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocHashFetchReq;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocHashFetchResp;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocHashType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocIDSearchCriteriaType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocIDSearchReq;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocIDSearchResp;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocSubmitReq;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocSubmitResp;
import fraunhofer.sit.archisoft.webservice.tasp.xml.Document;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocumentAttributesType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocumentContent;
import fraunhofer.sit.archisoft.webservice.tasp.xml.DocumentGroupType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordFetchReq;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordFetchResp;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordIDSearchCriteriaType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordIDSearchReq;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordIDSearchResp;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordOrderReq;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordOrderResp;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordUpdateReq;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordUpdateResp;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordVerifyReq;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ERecordVerifyResp;
import fraunhofer.sit.archisoft.webservice.tasp.xml.EvidenceRecordType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.GetInfoReq;
import fraunhofer.sit.archisoft.webservice.tasp.xml.GetInfoResp;
import fraunhofer.sit.archisoft.webservice.tasp.xml.MessageImprintType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ObjectFactory;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ReferenceType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.RequestParameterType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.RespStatusInfoType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ResponseParameterType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.SigIDType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.SignatureFormat;
import fraunhofer.sit.archisoft.webservice.tasp.xml.SupportedAlgorithmsType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.TASPHeader;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ValidationDataDocGroupType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ValidationInformationType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.xni.parser.XMLConfigurationException;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The constructor is private, so the single instance is obtained only through getInstance. Because
 * that instance is shared by every caller, each conversion creates its own Marshaller,
 * Unmarshaller and SOAPMessage instead of keeping one in a field.
 */
public class XMLTASPConverter {
	
	//constants

	private static final String DEFAULT_LANGUAGE = "en";
	
	/**
	 * Operation names written into the TASPHeader Operation element by the TASP-to-XML methods and
	 * compared, exactly and case-sensitively, by the two convertXML dispatchers. Because both
	 * directions use the same constants, a message built here is routed back to the parser for the
	 * same operation.
	 */
	private static final String OPERATION_DOCSUBMIT = "DocSubmit";
	private static final String OPERATION_DOCFETCH = "DocFetch";
	private static final String OPERATION_DOCHASHFETCH = "DocHashFetch";
	private static final String OPERATION_DOCIDSEARCH = "DocIDSearch";
	private static final String OPERATION_DOCDELETE = "DocDelete";
	private static final String OPERATION_ERECORDORDER = "ERecordOrder";
	private static final String OPERATION_ERECORDFETCH = "ERecordFetch";
	private static final String OPERATION_ERECORDIDSEARCH = "ERecordIDSearch";
	private static final String OPERATION_ERECORDUPDATE = "ERecordUpdate";
	private static final String OPERATION_ERECORDVERIFY = "ERecordVerify";
	private static final String OPERATION_GETINFO = "GetInfo";
	
	/**
	 * Logs under the "server" logger name rather than under this class, so its output follows the
	 * configuration of that logger.
	 */
	private static Logger logger = LogManager.getLogger("server");
	    
	
	//--------------------------------
	//static members
	
	private static XMLTASPConverter converter = null;
	
	//--------------------------------
	//non static members
	
	private MessageFactory messageFactory = null;
	/**
	 * JAXB context for the generated TASP XML binding package. It is built once in the
	 * constructor, and every conversion creates a fresh Marshaller or Unmarshaller from it,
	 * because those objects are not meant to be shared between threads while the context is.
	 */
	private JAXBContext jc = null;
	/**
	 * Source of the OID-to-URI and URI-to-OID mappings used by uriToOid, oidToUri, getURIs and
	 * getOIDs. It comes from the first getInstance call and is never replaced afterwards.
	 */
	private AlgorithmConfigurationProvider algConfProvider = null;
	/**
	 * Factory for the generated JAXB element and type objects. It is created when the field is
	 * initialised, so it is ready before the constructor body runs.
	 */
	private ObjectFactory objectFactory = new ObjectFactory();
	
	//--------------------------------------------------------------------------
	//static methods
	
	public static synchronized XMLTASPConverter getInstance(AlgorithmConfigurationProvider algConfProv) throws SOAPException, JAXBException{
		// The first call creates the converter and later calls ignore their argument. The method
		// is synchronized, so concurrent first calls share a single instance.
		if(converter != null)
			return converter;
		else{
			converter = new XMLTASPConverter(algConfProv);
			return converter;
		}
	}
	
	//--------------------------------------------------------------------------
	//constructor
	
	private XMLTASPConverter(AlgorithmConfigurationProvider algConfProv) throws SOAPException, JAXBException{
		// "SOAP 1.2 Protocol" selects SOAP 1.2 messages. The fault handling in taspResponse2XML
		// and taspResponse2TASP depends on this, because fault subcodes and reason texts, and the
		// envelope namespace used for the Receiver code, belong to SOAP 1.2.
		this.messageFactory = MessageFactory.newInstance("SOAP 1.2 Protocol");
		// A context built from a package name needs that package's ObjectFactory or index to find
		// the bound classes. If this throws, the JAXBException leaves getInstance before the
		// static field is assigned, so a later getInstance call tries again.
		this.jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.webservice.tasp.xml");
		this.algConfProvider = algConfProv;
	}
	
	//--------------------------------------------------------------------------
	//methods
	// XML -> TASP
		
	public TASPRequest convertXMLRequest2TASP(SOAPMessage req) throws UnknownCommandException{
		
		// Only the checked exceptions listed below are caught. They are printed, logged and turned
		// into a null result, so callers must treat null as a failed conversion.
		// UnknownCommandException and runtime exceptions, such as a failed cast or a missing body
		// element, still propagate.
		try {
			
		
		// The operation name is taken from the first Operation element in the TASP namespace
		// anywhere in the document. Requests without one are rejected as an unknown command.
		NodeList nl = req.getSOAPPart().getDocumentElement().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "Operation");
		// An empty NodeList returns null from item(0), which is how a request with no Operation
		// element is detected.
		Node operationElm = nl.item(0);
		if(operationElm == null)
			throw new UnknownCommandException("XML-TASP request has no Operation element.");
		// The text is used exactly as found. Surrounding whitespace or a difference in case makes
		// every comparison below fail, and the request ends in the unknown-command branch.
		String operation = operationElm.getTextContent();

		// Each branch hands the whole SOAP message to its parser. The parser then finds its own
		// body element and the TASPHeader again by namespace and local name.
		if (operation.equals(XMLTASPConverter.OPERATION_GETINFO))
			return this.getInfoRequest2TASP(req);
		else if (operation.equals(XMLTASPConverter.OPERATION_ERECORDORDER))
			return this.eRecordOrderRequest2TASP(req);
		else if (operation.equals(XMLTASPConverter.OPERATION_ERECORDFETCH))
			return this.eRecordFetchRequest2TASP(req);
		else if (operation.equals(XMLTASPConverter.OPERATION_ERECORDIDSEARCH))
			return this.eRecordIdSearchRequest2TASP(req);
		else if (operation.equals(XMLTASPConverter.OPERATION_ERECORDUPDATE))
			return this.eRecordUpdateRequest2TASP(req);
		else if (operation.equals(XMLTASPConverter.OPERATION_ERECORDVERIFY))
			return this.eRecordVerifyRequest2TASP(req);
		else if (operation.equals(XMLTASPConverter.OPERATION_DOCSUBMIT))
			return this.docSubmitRequest2TASP(req);
		else if (operation.equals(XMLTASPConverter.OPERATION_DOCFETCH))
			return this.docFetchRequest2TASP(req);
		else if (operation.equals(XMLTASPConverter.OPERATION_DOCHASHFETCH))
			return this.docHashFetchRequest2TASP(req);
		else if (operation.equals(XMLTASPConverter.OPERATION_DOCIDSEARCH))
			return this.docIdSearchRequest2TASP(req);
		else if (operation.equals(XMLTASPConverter.OPERATION_DOCDELETE))
			return this.docDeleteRequest2TASP(req);
		else 
			throw new UnknownCommandException("XML-TASP command \"" + req.getClass().getName() + "\" not supported.");
		
		} catch (JAXBException e) {
			// The same pattern is used for each caught exception: it is printed to standard error,
			// logged with its stack trace, and control falls through to the null return at the
			// end.
			e.printStackTrace();
			logger.error("[XMLTASPConverter]",e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("[XMLTASPConverter]",e);
		} catch (InstantiationException e) {
			e.printStackTrace();
			logger.error("[XMLTASPConverter]",e);
		} catch (CertificateException e) {
			e.printStackTrace();
			logger.error("[XMLTASPConverter]",e);
		} catch (CRLException e) {
			e.printStackTrace();
			logger.error("[XMLTASPConverter]",e);
		}
		// Reached only after one of the caught exceptions, so a null result means the conversion
		// failed, not that the message was empty.
		return null;
		
	}

	/**
	 * Unlike the request side, a response without an Operation element is accepted. It is read as
	 * a plain TASPResponse carrying only header fields and the fault-derived general status, which
	 * is the form taspResponse2XML(resp, null) produces.
	 */
	public TASPResponse convertXMLResponse2TASP(SOAPMessage resp) throws UnknownCommandException{
		
		try {
			
			// As on the request side, the first Operation element in the TASP namespace anywhere
			// in the document decides the parser.
			NodeList nl = resp.getSOAPPart().getDocumentElement().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "Operation");
			Node operationElm = nl.item(0);
			if(operationElm!=null){
				String operation = operationElm.getTextContent();
				
				
				if (operation.equals(XMLTASPConverter.OPERATION_GETINFO)){
					return this.getInfoResponse2TASP(resp);
				}
				else if (operation.equals(XMLTASPConverter.OPERATION_ERECORDORDER))
					return this.eRecordOrderResponse2TASP(resp);
				else if (operation.equals(XMLTASPConverter.OPERATION_ERECORDFETCH))
					return this.eRecordFetchResponse2TASP(resp);
				else if (operation.equals(XMLTASPConverter.OPERATION_ERECORDIDSEARCH))
					return this.eRecordIdSearchResponse2TASP(resp);
				else if (operation.equals(XMLTASPConverter.OPERATION_ERECORDUPDATE))
					return this.eRecordUpdateResponse2TASP(resp);
				else if (operation.equals(XMLTASPConverter.OPERATION_ERECORDVERIFY))
					return this.eRecordVerifyResponse2TASP(resp);
				else if (operation.equals(XMLTASPConverter.OPERATION_DOCSUBMIT))
					return this.docSubmitResponse2TASP(resp);
				else if (operation.equals(XMLTASPConverter.OPERATION_DOCFETCH))
					return this.docFetchResponse2TASP(resp);
				else if (operation.equals(XMLTASPConverter.OPERATION_DOCHASHFETCH))
					return this.docHashFetchResponse2TASP(resp);
				else if (operation.equals(XMLTASPConverter.OPERATION_DOCIDSEARCH))
					return this.docIdSearchResponse2TASP(resp);
				else if (operation.equals(XMLTASPConverter.OPERATION_DOCDELETE))
					return this.docDeleteResponse2TASP(resp);
				else 
					throw new UnknownCommandException("XML-TASP command \"" + resp.getClass().getName() + "\" not supported.");
				
			}
			else
				return this.taspResponse2TASP(resp);
			
		} catch (JAXBException e) {
			// Caught checked exceptions are printed and logged, and the method then returns null.
			// This catch list also covers SOAPException, which the response parsers can throw when
			// they inspect the body for a fault.
			e.printStackTrace();
			logger.error("[XMLTASPConverter]",e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("[XMLTASPConverter]",e);
		} catch (InstantiationException e) {
			e.printStackTrace();
			logger.error("[XMLTASPConverter]",e);
		} catch (SOAPException e) {
			e.printStackTrace();
			logger.error("[XMLTASPConverter]",e);
		} catch (CRLException e) {
			e.printStackTrace();
			logger.error("[XMLTASPConverter]",e);
		} catch (CertificateException e) {
			e.printStackTrace();
			logger.error("[XMLTASPConverter]",e);
		}
		// A null result here means one of the caught exceptions occurred during parsing.
		return null;
		
	}
	
	// TASP -> XML
	
	public SOAPMessage convertTASPRequest2XML(TASPRequest req) throws UnknownCommandException{
		
		// Dispatch is on the runtime class through instanceof. A subclass of one of these request
		// types would match the first branch that accepts it, so the order only matters if such
		// subclasses exist.
		try {
			
			if(req instanceof DocSubmitRequest)
				return docSubmitRequest2XML((DocSubmitRequest) req);
			else if (req instanceof DocIdSearchRequest)
				return this.docIdSearchRequest2XML((DocIdSearchRequest) req);
			else if (req instanceof DocFetchRequest)
				return this.docFetchRequest2XML((DocFetchRequest) req);
			else if (req instanceof DocHashFetchRequest)
				return this.docHashFetchRequest2XML((DocHashFetchRequest) req);
			else if (req instanceof DocDeleteRequest)
				return this.docDeleteRequest2XML((DocDeleteRequest) req);
			else if (req instanceof ERecordOrderRequest)
				return this.eRecordOrderRequest2XML((ERecordOrderRequest) req);
			else if (req instanceof ERecordIdSearchRequest)
				return this.eRecordIdSearchRequest2XML((ERecordIdSearchRequest) req);
			else if (req instanceof ERecordFetchRequest)
				return this.eRecordFetchRequest2XML((ERecordFetchRequest) req);
			else if (req instanceof ERecordUpdateRequest)
				return this.eRecordUpdateRequest2XML((ERecordUpdateRequest) req); 
			else if (req instanceof ERecordVerifyRequest)
				return this.eRecordVerifyRequest2XML((ERecordVerifyRequest) req);
			else if (req instanceof GetInfoRequest)
				return this.getInfoRequest2XML((GetInfoRequest) req);
			else 
				throw new UnknownCommandException("XML-TASP command \"" + req.getClass().getName() + "\" not supported.");
			
		} catch (UnknownCommandException e){
			// Rethrown so that the generic catch below does not turn an unsupported request type
			// into a silent null result.
			throw e;
		} catch (Exception e){
			// Any other exception, checked or runtime, is printed to standard output and logged by
			// message only, and the method returns null.
			e.printStackTrace(System.out);
			logger.error("[XMLTASPConverter] Fehler beim Konvertieren: " + e.getMessage());
		}
		return null;
		
	}

	public SOAPMessage convertTASPResponse2XML(TASPResponse resp) throws UnknownCommandException{
		
		try {
		
			// Any response object that matches none of these types, including a plain
			// TASPResponse, falls through to the generic writer. That writer emits a header
			// without an Operation element and adds a SOAP fault when the general status is not
			// successful.
			if(resp instanceof DocSubmitResponse)
				return this.docSubmitResponse2XML((DocSubmitResponse) resp);
			else if (resp instanceof DocIdSearchResponse)
				return this.docIdSearchResponse2XML((DocIdSearchResponse) resp);
			else if (resp instanceof DocFetchResponse)
				return this.docFetchResponse2XML((DocFetchResponse) resp); 
			else if (resp instanceof DocHashFetchResponse)
				return this.docHashFetchResponse2XML((DocHashFetchResponse) resp); 
			else if (resp instanceof DocDeleteResponse)
				return this.docDeleteResponse2XML((DocDeleteResponse) resp); 
			else if (resp instanceof ERecordOrderResponse)
				return this.eRecordOrderResponse2XML((ERecordOrderResponse) resp); 
			else if (resp instanceof ERecordIdSearchResponse)
				return this.eRecordIdSearchResponse2XML((ERecordIdSearchResponse) resp); 
			else if (resp instanceof ERecordFetchResponse)
				return this.eRecordFetchResponse2XML((ERecordFetchResponse) resp); 
			else if (resp instanceof ERecordUpdateResponse)
				return this.eRecordUpdateResponse2XML((ERecordUpdateResponse) resp); 
			else if (resp instanceof ERecordVerifyResponse)
				return this.eRecordVerifyResponse2XML((ERecordVerifyResponse) resp); 
			else if (resp instanceof GetInfoResponse)
				return this.getInfoResponse2XML((GetInfoResponse) resp); 
			else 
				return this.taspResponse2XML(resp, null);
			
		} catch (Exception e){
			// Every exception, including runtime ones, is swallowed here: it is printed, logged by
			// message, and the method returns null.
			e.printStackTrace(System.out);
			logger.error("[XMLTASPConverter] Fehler beim Konvertieren: " + e.getMessage());
		}
		
		return null;
		
	}

	// ---------------------------------------------
	
	private DocSubmitRequest docSubmitRequest2TASP(SOAPMessage soapRequest) throws JAXBException, IOException, InstantiationException {
		// All XML-to-TASP parsers follow this pattern. They take the first element with the
		// operation's local name in the TASP namespace anywhere in the SOAP part, unmarshal it
		// with a fresh Unmarshaller, copy its fields into a new TASP object, and then pass that
		// object to taspRequest2TASP or taspResponse2TASP for the header fields.
		NodeList nl = soapRequest.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "DocSubmitReq");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		// The cast relies on the binding mapping this element directly to DocSubmitReq. If no such
		// element exists, item(0) is null and the unmarshal call fails with a runtime exception
		// that the dispatcher does not catch.
		DocSubmitReq req = (DocSubmitReq) unmarshaller.unmarshal(node);
		
		DocSubmitRequest docSubmitRequest = new DocSubmitRequest();
		docSubmitRequest.setArchivePolicyOID(req.getArchivePolicy());
		// ArchiveUntil is optional. toGregorianCalendar keeps the offset written in the XML value,
		// so the resulting Date is the same instant whatever the local time zone.
		XMLGregorianCalendar xmlCal = req.getArchiveUntil();
		if(xmlCal != null)
			docSubmitRequest.setArchiveUntil(xmlCal.toGregorianCalendar().getTime());
		docSubmitRequest.setDataObject(req.getDataObject());
		DocumentAttributesType docAttrsType = req.getAttributes();
		// When the Attributes element is absent, docAttributes is left unset rather than set to an
		// empty list. The writer mirrors this by omitting the element only for a null list.
		if(docAttrsType != null)
			docSubmitRequest.setDocAttributes(getDocumentAttributes(docAttrsType));
		
		// taspRequest2TASP fills the header fields into the same object and returns it, so the
		// downcast always matches.
		return (DocSubmitRequest)this.taspRequest2TASP(docSubmitRequest, soapRequest);
	}

	
	/**
	 * All TASP-to-XML builders follow this pattern. They fill a JAXB body object from the TASP
	 * object, create an empty SOAP 1.2 message, marshal the body object into its SOAPBody, and
	 * finally call taspRequest2XML or taspResponse2XML to write the TASPHeader and the security
	 * header.
	 */
	private SOAPMessage docSubmitRequest2XML(DocSubmitRequest docSubmitReq) throws DatatypeConfigurationException, SOAPException, JAXBException {
		DocSubmitReq req = this.objectFactory.createDocSubmitReq();

		req.setArchivePolicy(docSubmitReq.getArchivePolicyOID());
		Date archiveUntil = docSubmitReq.getArchiveUntil();
		if(archiveUntil != null) {
			// getXMLGregorianCalendar stamps the value with the JVM's default time zone offset, so
			// the XML text depends on that zone while the instant stays the same.
			req.setArchiveUntil(this.getXMLGregorianCalendar(archiveUntil));
		}

		List<DocumentAttribute> lstDocAttr = docSubmitReq.getDocAttributes();
		if(lstDocAttr != null) 
			req.setAttributes(getDocumentAttributesType(lstDocAttr));
		req.setDataObject(docSubmitReq.getDataObject());

		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPBody();

		Marshaller marshaller = this.jc.createMarshaller();
		// The namespacePrefixMapper property belongs to the JAXB reference implementation, and the
		// ArchiSoftNamespacePrefixMapper instance passed here controls the prefixes chosen for the
		// marshalled namespaces. A JAXB provider that does not recognise the property rejects it
		// with a PropertyException, which is a JAXBException.
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		// Marshalling to a DOM node appends the DocSubmitReq element as a child of the SOAP body.
		marshaller.marshal(req, bdy);
		
		// The operation constant passed here becomes the Operation text in the TASPHeader, which
		// convertXMLRequest2TASP later compares to route the message back to
		// docSubmitRequest2TASP.
		return this.taspRequest2XML(message, docSubmitReq, XMLTASPConverter.OPERATION_DOCSUBMIT);
	}
	
	/**
	 * Mirrors docSubmitResponse2XML. The policy OID and document ID are copied as they are, and
	 * the body status is converted separately from the general status that taspResponse2TASP
	 * derives from a SOAP fault.
	 */
	private DocSubmitResponse docSubmitResponse2TASP(SOAPMessage soapResponse) throws SOAPException, JAXBException, IOException {
		NodeList nl = soapResponse.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "DocSubmitResp");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		DocSubmitResp resp = (DocSubmitResp) unmarshaller.unmarshal(node);
		
		DocSubmitResponse docSubmitResponse = new DocSubmitResponse();
		docSubmitResponse.setArchivePolicyOID(resp.getArchivePolicy());
		docSubmitResponse.setDocId(resp.getDocID());
		
		RespStatusInfoType respStatusInfoType = resp.getRespStatus();
		// The RespStatus element must be present, because getResponseStatusInfo reads its status
		// code without a null check.
		docSubmitResponse.setResponseStatus(getResponseStatusInfo(respStatusInfoType));
				
		return (DocSubmitResponse)this.taspResponse2TASP(docSubmitResponse, soapResponse);
	}
	
	/**
	 * Only the body RespStatus carries a status in this message. The three-argument
	 * taspResponse2XML used at the end adds header fields but no SOAP fault, so the response's
	 * general status is not written here.
	 */
	private SOAPMessage docSubmitResponse2XML(DocSubmitResponse docSubmitResp) throws SOAPException, JAXBException, DatatypeConfigurationException {
		DocSubmitResp resp = this.objectFactory.createDocSubmitResp();
		resp.setArchivePolicy(docSubmitResp.getArchivePolicyOID());
		resp.setDocID(docSubmitResp.getDocId());
		ResponseStatusInfo respStatusInfo = docSubmitResp.getResponseStatus();
		// The response status object and its status code must be set, because both are
		// dereferenced and unboxed while the body is built.
		RespStatusInfoType respStatusInfoType = getRespStatusInfoType(respStatusInfo.getStatusCode(), respStatusInfo.getText());
		resp.setRespStatus(respStatusInfoType);
		
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(resp, bdy);
		
		return this.taspResponse2XML(message, docSubmitResp, XMLTASPConverter.OPERATION_DOCSUBMIT);
		
	}
	
	/**
	 * Copies the document ID and the attributes-only flag as they are. The only other data read is
	 * the header, through taspRequest2TASP.
	 */
	private DocFetchRequest docFetchRequest2TASP(SOAPMessage soapRequest) throws JAXBException, IOException, InstantiationException {
		NodeList nl = soapRequest.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "DocFetchReq");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		DocFetchReq req = (DocFetchReq) unmarshaller.unmarshal(node);
	
		DocFetchRequest docFetchRequest = new DocFetchRequest();
		docFetchRequest.setAttributesOnly(req.getAttributesOnly());
		docFetchRequest.setDocID(req.getDocID());
		
		return (DocFetchRequest)this.taspRequest2TASP(docFetchRequest, soapRequest);
	}
	
	private SOAPMessage docFetchRequest2XML(DocFetchRequest docFetchReq) throws DatatypeConfigurationException, SOAPException, JAXBException {
		DocFetchReq req = this.objectFactory.createDocFetchReq();

		// The attributes-only flag is passed through in whichever form the request object holds
		// it.
		req.setAttributesOnly(docFetchReq.getAttributesOnly());
		req.setDocID(docFetchReq.getDocID());

		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(req, bdy);
		
		return this.taspRequest2XML(message, docFetchReq, XMLTASPConverter.OPERATION_DOCFETCH);
	}
	
	/**
	 * ExpireDate and Attributes are optional in the XML and stay unset when absent. The data
	 * object and the policy OID are copied as they are.
	 */
	private DocFetchResponse docFetchResponse2TASP(SOAPMessage soapResponse) throws SOAPException, JAXBException, IOException, InstantiationException {
		NodeList nl = soapResponse.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "DocFetchResp");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		DocFetchResp resp = (DocFetchResp) unmarshaller.unmarshal(node);
		
		DocFetchResponse docFetchResponse = new DocFetchResponse();
		docFetchResponse.setArchivePolicyOID(resp.getArchivePolicy());
		docFetchResponse.setDataObject(resp.getDataObject());
		
		DocumentAttributesType docAttrsType = resp.getAttributes();
		if(docAttrsType != null)
			docFetchResponse.setDocAttributes(getDocumentAttributes(docAttrsType));
		
		// The expiry date is converted through the offset carried in the XML value, so it denotes
		// the same instant on any JVM.
		XMLGregorianCalendar xmlCal = resp.getExpireDate();
		if(xmlCal != null)
			docFetchResponse.setExpireDate(xmlCal.toGregorianCalendar().getTime());
		
		RespStatusInfoType respStatusInfoType = resp.getRespStatus();
		docFetchResponse.setResponseStatus(this.getResponseStatusInfo(respStatusInfoType));
		
		return (DocFetchResponse)this.taspResponse2TASP(docFetchResponse, soapResponse);
	}
	
	private SOAPMessage docFetchResponse2XML(DocFetchResponse docFetchResp) throws SOAPException, JAXBException, DatatypeConfigurationException {
		DocFetchResp resp = this.objectFactory.createDocFetchResp();
		resp.setArchivePolicy(docFetchResp.getArchivePolicyOID());
		Date expireDate = docFetchResp.getExpireDate();
		// An absent expiry date is simply not written, so the element is omitted from the XML.
		if(expireDate != null)
			resp.setExpireDate(getXMLGregorianCalendar(expireDate));
		
		List<DocumentAttribute> lstDocAttr = docFetchResp.getDocAttributes();
		if(lstDocAttr != null)
			resp.setAttributes(getDocumentAttributesType(lstDocAttr));
		
		resp.setDataObject(docFetchResp.getDataObject());
		
		ResponseStatusInfo respStatusInfo = docFetchResp.getResponseStatus();
		RespStatusInfoType respStatusInfoType = getRespStatusInfoType(respStatusInfo.getStatusCode(), respStatusInfo.getText());
		resp.setRespStatus(respStatusInfoType);
		
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(resp, bdy);
		
		return this.taspResponse2XML(message, docFetchResp, XMLTASPConverter.OPERATION_DOCFETCH);
		
	}
	
	/**
	 * The supported hash algorithms arrive as URIs and are turned into OIDs by getOIDs. URIs that
	 * the configuration provider cannot map are dropped, and a missing SupportedAlgorithms element
	 * leaves the OID list unset.
	 */
	private DocHashFetchRequest docHashFetchRequest2TASP(SOAPMessage soapRequest) throws JAXBException, IOException, InstantiationException {
		NodeList nl = soapRequest.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "DocHashFetchReq");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		DocHashFetchReq req = (DocHashFetchReq) unmarshaller.unmarshal(node);
		
		DocHashFetchRequest docHashFetchRequest = new DocHashFetchRequest();
		docHashFetchRequest.setDocID(req.getDocID());
		SupportedAlgorithmsType suppAlgType = req.getSupportedAlgorithms();
		if(suppAlgType != null)
			docHashFetchRequest.setOidsHashAlgs(getOIDs(suppAlgType));
		
		return (DocHashFetchRequest)this.taspRequest2TASP(docHashFetchRequest, soapRequest);
	}
	
	private SOAPMessage docHashFetchRequest2XML(DocHashFetchRequest docHashFetchReq) throws DatatypeConfigurationException, SOAPException, JAXBException {
		DocHashFetchReq req = this.objectFactory.createDocHashFetchReq();
		req.setDocID(docHashFetchReq.getDocID());
		// getURIs returns null for a null list, so no SupportedAlgorithms element is written. An
		// OID the provider cannot map produces an algorithm identifier whose algorithm is left
		// empty.
		req.setSupportedAlgorithms(getURIs(docHashFetchReq.getOidsHashAlgs()));
		
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPBody();
		
		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(req, bdy);
		
		return this.taspRequest2XML(message, docHashFetchReq, XMLTASPConverter.OPERATION_DOCHASHFETCH);
	}
	
	/**
	 * Each imprint's algorithm URI is converted to an OID with uriToOid. When the provider has no
	 * mapping, the URI string itself is stored as the algorithm, so callers can receive either
	 * form.
	 */
	private DocHashFetchResponse docHashFetchResponse2TASP(SOAPMessage soapResponse) throws SOAPException, JAXBException, IOException, InstantiationException {
		NodeList nl = soapResponse.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "DocHashFetchResp");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		DocHashFetchResp resp = (DocHashFetchResp) unmarshaller.unmarshal(node);
		
		DocHashFetchResponse docHashFetchResponse = new DocHashFetchResponse();
		
		DocHashType docHashType = resp.getDocHash();
		// Without a DocHash element, hashedDoc stays unset. With an empty one it becomes an empty
		// list.
		if(docHashType != null) {
			List<MessageImprintType> lstMsgImpType = docHashType.getMessageImprint();
			List<MessageImprint> lstMsgImp = new ArrayList<MessageImprint>();
			// Imprints keep their XML order. For example, two imprints read in the order SHA-256
			// then SHA-512 end up at indexes 0 and 1 in that order.
			for(int i=0; i<lstMsgImpType.size(); i++) {
				MessageImprintType msgImpType = lstMsgImpType.get(i);
				MessageImprint msgImp = new MessageImprint();
				msgImp.setHashAlgorithm(uriToOid(msgImpType.getHashAlgorithm().getAlgorithm()));
				msgImp.setHashedMessage(msgImpType.getHashedMessage());
				lstMsgImp.add(msgImp);
			}
			docHashFetchResponse.setHashedDoc(lstMsgImp);
		}
		
		RespStatusInfoType respStatusInfoType = resp.getRespStatus();
		docHashFetchResponse.setResponseStatus(getResponseStatusInfo(respStatusInfoType));
		
		TASPResponse taspresp = this.taspResponse2TASP(docHashFetchResponse, soapResponse);
		
		return (DocHashFetchResponse)taspresp;
	}
	
	/**
	 * Mirrors docHashFetchResponse2TASP. oidToUri maps each algorithm back to a URI and falls back
	 * to the stored string, so a URI that was kept unmapped while parsing is written back
	 * unchanged.
	 */
	private SOAPMessage docHashFetchResponse2XML(DocHashFetchResponse docHashFetchResp) throws SOAPException, JAXBException, DatatypeConfigurationException {
		DocHashFetchResp resp = this.objectFactory.createDocHashFetchResp();
		
		List<MessageImprint> lstMsgImp = docHashFetchResp.getHashedDoc();
		// A null list omits the DocHash element, while an empty list writes an empty DocHash.
		if(lstMsgImp != null) {
			DocHashType docHashType = this.objectFactory.createDocHashType();
			List<MessageImprintType> lstMsgImpType = docHashType.getMessageImprint();
			for(int i=0; i<lstMsgImp.size(); i++) {
				MessageImprint msgImp = lstMsgImp.get(i);
				MessageImprintType msgImpType = this.objectFactory.createMessageImprintType();
				AlgorithmIdentifierType algType = this.objectFactory.createAlgorithmIdentifierType();
				algType.setAlgorithm(oidToUri(msgImp.getHashAlgorithm()));
				msgImpType.setHashAlgorithm(algType);
				msgImpType.setHashedMessage(msgImp.getHashedMessage());
				lstMsgImpType.add(msgImpType);
			}
			resp.setDocHash(docHashType);
		}
		
		ResponseStatusInfo respStatusInfo = docHashFetchResp.getResponseStatus();
		RespStatusInfoType respStatusInfoType = getRespStatusInfoType(respStatusInfo.getStatusCode(), respStatusInfo.getText());
		resp.setRespStatus(respStatusInfoType);
		
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(resp, bdy);
		
		return this.taspResponse2XML(message, docHashFetchResp, XMLTASPConverter.OPERATION_DOCHASHFETCH);
	}
	
	/**
	 * Block size and block start are optional paging values. The search criteria, if present, may
	 * carry a document ID and document attributes.
	 */
	private DocIdSearchRequest docIdSearchRequest2TASP(SOAPMessage soapRequest) throws JAXBException, IOException, InstantiationException {
		NodeList nl = soapRequest.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "DocIDSearchReq");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		DocIDSearchReq req = (DocIDSearchReq) unmarshaller.unmarshal(node);
		
		DocIdSearchRequest docIDSearchRequest = new DocIdSearchRequest();
		
		// intValue keeps only the low-order 32 bits of an oversized value. For example, a block
		// size of 4294967301, which is 2^32 + 5, becomes 5.
		BigInteger blockSize = req.getBlockSize();
		if(blockSize != null)
			docIDSearchRequest.setBlockSize(new Integer(blockSize.intValue()));
		BigInteger blockStart = req.getBlockStart();
		if(blockStart != null)
			docIDSearchRequest.setBlockStart(new Integer(blockStart.intValue()));
		
		DocIDSearchCriteriaType searchCritType = req.getSearchCriteria();
		if(searchCritType != null) {
			// SearchCriteria is an inner class, so it has to be created through the request
			// instance that will own it.
			DocIdSearchRequest.SearchCriteria searchCrit = docIDSearchRequest.new SearchCriteria();
			
			searchCrit.setDocId(searchCritType.getDocID());
			
			DocumentAttributesType docAttrsType = searchCritType.getAttributes();
			if(docAttrsType != null)
				searchCrit.setDocAttributes(getDocumentAttributes(docAttrsType));
				
			docIDSearchRequest.setSearchCriteria(searchCrit);
		}
		return (DocIdSearchRequest) this.taspRequest2TASP(docIDSearchRequest, soapRequest);
	}
	
	private SOAPMessage docIdSearchRequest2XML(DocIdSearchRequest docIdSearchReq) throws DatatypeConfigurationException, SOAPException, JAXBException {
		DocIDSearchReq req = this.objectFactory.createDocIDSearchReq();
		
		// The Integer is converted through its decimal string. For example, 25 becomes "25" and
		// then the BigInteger 25, and a negative value keeps its sign.
		Integer blockSize = docIdSearchReq.getBlockSize();
		if(blockSize != null)
			req.setBlockSize(new BigInteger(blockSize.toString()));
		Integer blockStart = docIdSearchReq.getBlockStart();
		if(blockStart != null)
			req.setBlockStart(new BigInteger(blockStart.toString()));
		
		DocIdSearchRequest.SearchCriteria searchCrit = docIdSearchReq.getSearchCriteria();
		if(searchCrit != null) {
			// The criteria element is written only when criteria were set. The document ID is
			// copied even when it is null.
			DocIDSearchCriteriaType searchCritType = objectFactory.createDocIDSearchCriteriaType();
			searchCritType.setDocID(searchCrit.getDocId());
				
			List<DocumentAttribute> lstDocAttr = searchCrit.getDocAttributes();
			if (lstDocAttr != null) {
				searchCritType.setAttributes(getDocumentAttributesType(lstDocAttr));
			}
			req.setSearchCriteria(searchCritType);
		}
		
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(req, bdy);
				
		return this.taspRequest2XML(message, docIdSearchReq, XMLTASPConverter.OPERATION_DOCIDSEARCH);
	}
	
	/**
	 * Mirrors docIdSearchResponse2XML. The list of matching document IDs and the maximum result
	 * count are both optional.
	 */
	private DocIdSearchResponse docIdSearchResponse2TASP(SOAPMessage soapResponse) throws SOAPException, JAXBException, IOException {
		NodeList nl = soapResponse.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "DocIDSearchResp");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		DocIDSearchResp resp = (DocIDSearchResp) unmarshaller.unmarshal(node);
		
		DocIdSearchResponse docIDSearchResponse = new DocIdSearchResponse();
		DocIDSearchResp.DocIDs docIDs = resp.getDocIDs();
		if(docIDs != null)
			docIDSearchResponse.setDocIds(docIDs.getDocID());
		BigInteger maxResults = resp.getMaxResults();
		if(maxResults != null)
			docIDSearchResponse.setMaxResults(new Integer(maxResults.intValue()));
		RespStatusInfoType respStatusInfoType = resp.getRespStatus();
		docIDSearchResponse.setResponseStatus(getResponseStatusInfo(respStatusInfoType));
		
		return (DocIdSearchResponse)this.taspResponse2TASP(docIDSearchResponse, soapResponse);
	}
	
	private SOAPMessage docIdSearchResponse2XML(DocIdSearchResponse docIdSearchResp) throws SOAPException, JAXBException, DatatypeConfigurationException {
		DocIDSearchResp resp = this.objectFactory.createDocIDSearchResp();
		
		List<String> lstDocIDs = docIdSearchResp.getDocIds();
		// Both null and empty lists omit the DocIDs wrapper, so an empty result is read back as an
		// unset docIds rather than an empty list.
		if(lstDocIDs != null && !lstDocIDs.isEmpty()) {
			DocIDSearchResp.DocIDs docIDs = this.objectFactory.createDocIDSearchRespDocIDs();
			List<String> lstXMLDocIDs = docIDs.getDocID();
			for(int i=0; i<lstDocIDs.size(); i++)
				lstXMLDocIDs.add(lstDocIDs.get(i));
			resp.setDocIDs(docIDs);
		}
		Integer maxResults = docIdSearchResp.getMaxResults();
		// maxResults is written through its decimal string, the same way as the paging values.
		if(maxResults != null)
			resp.setMaxResults(new BigInteger(maxResults.toString()));
		ResponseStatusInfo respStatusInfo = docIdSearchResp.getResponseStatus();
		RespStatusInfoType respStatusInfoType = getRespStatusInfoType(respStatusInfo.getStatusCode(), respStatusInfo.getText());
		resp.setRespStatus(respStatusInfoType);
		
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(resp, bdy);
		
		return this.taspResponse2XML(message, docIdSearchResp, XMLTASPConverter.OPERATION_DOCIDSEARCH);
	}
	
	/**
	 * Only the document ID is taken from the body. The rest of the request comes from the
	 * TASPHeader and the security header.
	 */
	private DocDeleteRequest docDeleteRequest2TASP(SOAPMessage soapRequest) throws JAXBException, IOException, InstantiationException {
		NodeList nl = soapRequest.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "DocDeleteReq");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		DocDeleteReq req = (DocDeleteReq) unmarshaller.unmarshal(node);
		
		DocDeleteRequest docDeleteRequest = new DocDeleteRequest();
		docDeleteRequest.setDocID(req.getDocID());
		
		return (DocDeleteRequest)this.taspRequest2TASP(docDeleteRequest, soapRequest);
	}
	
	private SOAPMessage docDeleteRequest2XML(DocDeleteRequest docDeleteReq) throws DatatypeConfigurationException, SOAPException, JAXBException {
		DocDeleteReq req = this.objectFactory.createDocDeleteReq();
		req.setDocID(docDeleteReq.getDocID());
		
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(req, bdy);
		
		return this.taspRequest2XML(message, docDeleteReq, XMLTASPConverter.OPERATION_DOCDELETE);
	}
	
	/**
	 * A delete response carries nothing but its body status and the header fields.
	 */
	private DocDeleteResponse docDeleteResponse2TASP(SOAPMessage soapResponse) throws SOAPException, JAXBException, IOException {
		NodeList nl = soapResponse.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "DocDeleteResp");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		DocDeleteResp resp = (DocDeleteResp) unmarshaller.unmarshal(node);
		
		DocDeleteResponse docDeleteResponse = new DocDeleteResponse();
		RespStatusInfoType respStatusInfoType = resp.getRespStatus();
		docDeleteResponse.setResponseStatus(getResponseStatusInfo(respStatusInfoType));
		
		return (DocDeleteResponse)this.taspResponse2TASP(docDeleteResponse, soapResponse);
	}
	
	/**
	 * Builds a body containing only the status, converted by getRespStatusInfoType with the
	 * default language tag.
	 */
	private SOAPMessage docDeleteResponse2XML(DocDeleteResponse docDeleteResp) throws SOAPException, JAXBException, DatatypeConfigurationException {
		DocDeleteResp resp = this.objectFactory.createDocDeleteResp();
		
		ResponseStatusInfo respStatusInfo = docDeleteResp.getResponseStatus();
		RespStatusInfoType respStatusInfoType = getRespStatusInfoType(respStatusInfo.getStatusCode(), respStatusInfo.getText());
		resp.setRespStatus(respStatusInfoType);
		
		SOAPMessage message = messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(resp, bdy);
		
		return this.taspResponse2XML(message, docDeleteResp, XMLTASPConverter.OPERATION_DOCDELETE);
	}
	
	private DocHashSubmitRequest docHashSubmitRequest2TASP() {
		return null;	
	}
	
	private SOAPMessage docHashSubmitRequest2XML() {
		return null;	
	}
	
	private DocHashSubmitResponse docHashSubmitResponse2TASP() {
		return null;
	}

	private SOAPMessage docHashSubmitResponse2XML() {
		return null;
	}
	
	private DocHashStatusRequest docHashStatusRequest2TASP() {
		return null;
	}
	
	private SOAPMessage docHashStatusRequest2XML() {
		return null;
	}

	private DocHashStatusResponse docHashStatusResponse2TASP() {
		return null;
	}
	
	private SOAPMessage docHashStatusResponse2XML() {
		return null;
	}
	
	private PolicySubmitRequest docPolicySubmitRequest2TASP() {
		return null;
	}
	
	private SOAPMessage docPolicySubmitRequest2XML() {
		return null;
	}
	
	private PolicySubmitResponse docPolicySubmitResponse2TASP() {
		return null;
	}
	
	private SOAPMessage docPolicySubmitResponse2XML() {
		return null;
	}
	
	private PolicyChangeRequest docPolicyChangeRequest2TASP() {
		return null;
	}
	
	private SOAPMessage docPolicyChangeRequest2XML() {
		return null;
	}
	
	private PolicyChangeResponse docPolicyChangeResponse2TASP() {
		return null;
	}
	
	private SOAPMessage docPolicyChangeResponse2XML() {
		return null;
	}
	
	private PolicyFetchRequest docPolicyFetchRequest2TASP() {
		return null;
	}
	
	private SOAPMessage docPolicyFetchRequest2XML() {
		return null;
	}
	
	private PolicyFetchResponse docPolicyFetchResponse2TASP() {
		return null;
	}
	
	private SOAPMessage docPolicyFetchResponse2XML() {
		return null;
	}

	// Binding: ERecord..
	
	private ERecordOrderRequest eRecordOrderRequest2TASP
		(SOAPMessage soapRequest) throws JAXBException, IOException {
		
		// The DocGroup element is required, because getDocGroup() is dereferenced directly. Each
		// XML Document becomes an inner ERecordOrderRequest.Document carrying its hashes,
		// signature identifiers, nested-signature flag and size.
		NodeList nl = soapRequest.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "ERecordOrderReq");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		ERecordOrderReq req = (ERecordOrderReq) unmarshaller.unmarshal(node);
		
		ERecordOrderRequest eRecordOrderRequest = new ERecordOrderRequest();
		
		List<Document> docs = req.getDocGroup().getDocument();
		List<ERecordOrderRequest.Document> docGroup = new ArrayList<ERecordOrderRequest.Document>();
		for(Document doc : docs) {
			// Document and SigID are inner classes of ERecordOrderRequest, so they are created
			// through the request instance.
			ERecordOrderRequest.Document taspDoc = eRecordOrderRequest.new Document();
			taspDoc.setDocID(doc.getDocID());
			
			// Unlike most optional lists in this class, a missing DocHash yields an empty list
			// rather than null. The writer then emits an empty DocHash element for that document.
			List<MessageImprint> lstHashes = new ArrayList<MessageImprint>();
			if(doc.getDocHash() != null) {
				List<MessageImprintType> msgImpTypes = doc.getDocHash().getMessageImprint();
				for(MessageImprintType mit :msgImpTypes) {
					MessageImprint mi = new MessageImprint();
					// uriToOid converts each imprint algorithm and keeps the URI itself when no
					// OID is configured for it.
					mi.setHashAlgorithm(uriToOid(mit.getHashAlgorithm().getAlgorithm()));
					mi.setHashedMessage(mit.getHashedMessage());
					lstHashes.add(mi);
				}
			}
			taspDoc.setDocHash(lstHashes);
			
			List<ERecordOrderRequest.SigID> lstSigIDs = new ArrayList<ERecordOrderRequest.SigID>();
			if(doc.getSigIDs() != null) {
				List<SigIDType> sigs = doc.getSigIDs().getSigID();
				for(SigIDType sit: sigs) {
					ERecordOrderRequest.SigID sigID = eRecordOrderRequest.new SigID();
					sigID.setDocID(sit.getDocID());
					// A fresh list is created for each signature, so each SigID owns its imprints
					// and the document's hash list set just above is not modified.
					lstHashes = new ArrayList<MessageImprint>();
					if(sit.getDocHash() != null) {
						List<MessageImprintType> msgImpTypes = sit.getDocHash().getMessageImprint();
						for(MessageImprintType mit :msgImpTypes) {
							MessageImprint mi = new MessageImprint();
							mi.setHashAlgorithm(uriToOid(mit.getHashAlgorithm().getAlgorithm()));
							mi.setHashedMessage(mit.getHashedMessage());
							lstHashes.add(mi);
						}
					}
					sigID.setDocHash(lstHashes);
					// The signer certificate is optional and arrives as encoded bytes. It is
					// parsed here with an X.509 CertificateFactory.
					if(sit.getSignerCertificate() != null) {
						try {
							byte[] encodedCert = sit.getSignerCertificate();
							CertificateFactory certFac = CertificateFactory.getInstance("X.509");
							X509Certificate cert = (X509Certificate)(certFac.generateCertificate(new ByteArrayInputStream(encodedCert)));
							sigID.setSignerCertificate(cert);
						} catch (CertificateException e) {
							logger.error("[XMLTASPConverter]: ",e);
						}
					}
					// The SignatureFormat element must be present. Its defined format is
					// preferred, and the alternative format string is used only when no defined
					// format is set; the writer splits the value the same way.
					if(sit.getSignatureFormat().getDefinedFormat() != null) {
						sigID.setSignatureFormat(sit.getSignatureFormat().getDefinedFormat());
					}
					else {
						sigID.setSignatureFormat(sit.getSignatureFormat().getAlternativeSignatureFormat());
					}
					// A missing size leaves the SigID's size at whatever default its class has.
					if(sit.getSize() != null)
						sigID.setSize(sit.getSize());
					
					lstSigIDs.add(sigID);
				}
			}
			// The signature list is set only when at least one signature was read. The writer
			// likewise omits the SigIDs element when the list is null.
			if(!lstSigIDs.isEmpty())
				taspDoc.setSigIDs(lstSigIDs);
						
			// The nested-signature flag and the size are copied as they are, including null
			// values.
			taspDoc.setNestedSignature(doc.getNestedSignature());
			taspDoc.setSize(doc.getSize());
			
			docGroup.add(taspDoc);
		}
		eRecordOrderRequest.setDocGroup(docGroup);
		// ArchiveUntil and FirstTimestampUntil are optional and are converted through the offsets
		// in their XML values.
		if(req.getArchiveUntil() != null)
			eRecordOrderRequest.setArchiveUntil(req.getArchiveUntil().toGregorianCalendar().getTime());
		eRecordOrderRequest.setEvidencePolicy(req.getEvidencePolicy());
		if(req.getFirstTimestampUntil() != null)
			eRecordOrderRequest.setFirstTimestampUntil(req.getFirstTimestampUntil().toGregorianCalendar().getTime());
		// The check-signature flag is copied as it is. taspRequest2TASP then adds the header
		// fields to the finished request.
		eRecordOrderRequest.setCheckSignature(req.isCheckSignature());
		
		return (ERecordOrderRequest)this.taspRequest2TASP(eRecordOrderRequest, soapRequest);
	}
	
	/**
	 * Mirrors eRecordOrderRequest2TASP. Every document in the group becomes an XML Document with
	 * its hashes, signature identifiers, nested-signature flag and size, all collected in a
	 * DocumentGroupType.
	 */
	private SOAPMessage eRecordOrderRequest2XML
		(ERecordOrderRequest eRecordOrderReq) throws DatatypeConfigurationException, SOAPException, JAXBException {
			
		DocumentGroupType docGroupType = this.objectFactory.createDocumentGroupType();
		List<Document> lstDocGroup = docGroupType.getDocument();
		
		// The document group must be non-null, because it is iterated directly.
		List<ERecordOrderRequest.Document> docGroup = eRecordOrderReq.getDocGroup();
		for (ERecordOrderRequest.Document doc : docGroup) {
			Document xmlDoc = this.objectFactory.createDocument();
			xmlDoc.setDocID(doc.getDocID());
			List<MessageImprint> hashes = doc.getDocHash();
			// A null hash list omits the DocHash element, while an empty list writes an empty one.
			if(hashes != null) {
				DocHashType docHash = this.objectFactory.createDocHashType();
				List<MessageImprintType> lst = docHash.getMessageImprint();
				for(MessageImprint mi : hashes) {
					MessageImprintType mit = new MessageImprintType();
					AlgorithmIdentifierType ait = this.objectFactory.createAlgorithmIdentifierType();
					ait.setAlgorithm(this.oidToUri(mi.getHashAlgorithm()));
					mit.setHashAlgorithm(ait);
					mit.setHashedMessage(mi.getHashedMessage());
					lst.add(mit);
				}
				xmlDoc.setDocHash(docHash);
			}
			List<ERecordOrderRequest.SigID> sigs = doc.getSigIDs();
			if(sigs != null) {
				Document.SigIDs sigIDs = this.objectFactory.createDocumentSigIDs();
				for(ERecordOrderRequest.SigID sig : sigs) {
					SigIDType sit = this.objectFactory.createSigIDType();
					sit.setDocID(sig.getDocID());
					List<MessageImprint> lstHashes = sig.getDocHash();
					if(lstHashes != null) {
						DocHashType docHash = this.objectFactory.createDocHashType();
						List<MessageImprintType> lst = docHash.getMessageImprint();
						for(MessageImprint mi : lstHashes) {
							MessageImprintType mit = new MessageImprintType();
							AlgorithmIdentifierType ait = this.objectFactory.createAlgorithmIdentifierType();
							ait.setAlgorithm(this.oidToUri(mi.getHashAlgorithm()));
							mit.setHashAlgorithm(ait);
							mit.setHashedMessage(mi.getHashedMessage());
							lst.add(mit);
						}
						sit.setDocHash(docHash);
					}
					// The signer certificate is written in its encoded form. An encoding failure
					// is logged and the certificate is left out instead of failing the whole
					// request.
					if(sig.getSignerCertificate() != null) {
						try {
							X509Certificate cert = sig.getSignerCertificate();
							sit.setSignerCertificate(cert.getEncoded());
						} catch (CertificateEncodingException e) {
							logger.error("[XMLTASPConverter]: ",e);
						}
					}
					// The signature format must be set, because equals is called on it. The
					// comparison is case-sensitive, so "pdf" becomes a DefinedFormat while "PDF"
					// is written as an AlternativeSignatureFormat.
					String sigFormat = sig.getSignatureFormat();
					SignatureFormat format = this.objectFactory.createSignatureFormat();
					// known formats are set as defined format, everything else as alternative format
					if(sigFormat.equals("cms") || sigFormat.equals("openOffice") ||
							sigFormat.equals("pdf") || sigFormat.equals("pgp") ||
							sigFormat.equals("sMime") || sigFormat.equals("xmlDSig")) {
						format.setDefinedFormat(sigFormat);
					}
					else {
						format.setAlternativeSignatureFormat(sigFormat);
					}
					// Every SigID gets a SignatureFormat element with exactly one of its two
					// fields set.
					sit.setSignatureFormat(format);
					
					sit.setSize(sig.getSize());
					sigIDs.getSigID().add(sit);
				}
				xmlDoc.setSigIDs(sigIDs);
			}
			xmlDoc.setNestedSignature(doc.getNestedSignature());
			xmlDoc.setSize(doc.getSize());
			
			lstDocGroup.add(xmlDoc);
		}
		ERecordOrderReq req = this.objectFactory.createERecordOrderReq();
		req.setDocGroup(docGroupType);
		req.setCheckSignature(eRecordOrderReq.isCheckSignature());
		// getXMLGregorianCalendar returns null for a null date, so unset dates leave these
		// elements empty without a separate check.
		req.setFirstTimestampUntil(this.getXMLGregorianCalendar(eRecordOrderReq.getFirstTimestampUntil()));
		req.setArchiveUntil(this.getXMLGregorianCalendar(eRecordOrderReq.getArchiveUntil()));
		req.setEvidencePolicy(eRecordOrderReq.getEvidencePolicy());
		

		SOAPMessage message = this.messageFactory.createMessage();
		// Reaching the body through the envelope yields the same SOAPBody as getSOAPBody() on this
		// message.
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(req, bdy);

		return this.taspRequest2XML(message, eRecordOrderReq, XMLTASPConverter.OPERATION_ERECORDORDER);
		
	}
	
	/**
	 * The body RespStatus must be present. The evidence record ID and evidence policy are copied
	 * as they are, even when null.
	 */
	private ERecordOrderResponse eRecordOrderResponse2TASP(SOAPMessage soapResponse) throws JAXBException, IOException, SOAPException {
		
		NodeList nl = soapResponse.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "ERecordOrderResp");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		ERecordOrderResp resp = (ERecordOrderResp) unmarshaller.unmarshal(node);
		
		ERecordOrderResponse eRecordOrderResponse = new ERecordOrderResponse();
		
		eRecordOrderResponse.setERecordID(resp.getERecordID());
		eRecordOrderResponse.setEvidencePolicy(resp.getEvidencePolicy());
		eRecordOrderResponse.setRespStatus(getResponseStatusInfo(resp.getRespStatus()));
		
		return (ERecordOrderResponse)this.taspResponse2TASP(eRecordOrderResponse, soapResponse);
		
	}
	
	private SOAPMessage eRecordOrderResponse2XML
		(ERecordOrderResponse eRecordOrderResp) throws DatatypeConfigurationException, SOAPException, JAXBException {
		
		ERecordOrderResp resp = this.objectFactory.createERecordOrderResp();
		// The response status must be set on the order response, because both its code and its
		// text are read directly.
		resp.setRespStatus(getRespStatusInfoType(eRecordOrderResp.getRespStatus().getStatusCode(), eRecordOrderResp.getRespStatus().getText()));
		resp.setERecordID(eRecordOrderResp.getERecordID());
		resp.setEvidencePolicy(eRecordOrderResp.getEvidencePolicy());
		
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(resp, bdy);

		return this.taspResponse2XML(message, eRecordOrderResp, XMLTASPConverter.OPERATION_ERECORDORDER);
		
	}

	/**
	 * Reads only the evidence record ID and the info-only flag. The remaining fields come from the
	 * header through taspRequest2TASP.
	 */
	private ERecordFetchRequest eRecordFetchRequest2TASP(SOAPMessage soapRequest) throws JAXBException, IOException {
		
		NodeList nl = soapRequest.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "ERecordFetchReq");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		ERecordFetchReq req = (ERecordFetchReq)unmarshaller.unmarshal(node);
		
		ERecordFetchRequest eRecordFetchRequest = new ERecordFetchRequest();
		eRecordFetchRequest.setERecordID(req.getERecordID());
		eRecordFetchRequest.setERecordInfoOnly(req.isERecordInfoOnly());
		
		return (ERecordFetchRequest)this.taspRequest2TASP(eRecordFetchRequest, soapRequest);
	}
	
	/**
	 * Mirrors eRecordFetchRequest2TASP. The ID and the info-only flag are written as they are.
	 */
	private SOAPMessage eRecordFetchRequest2XML(ERecordFetchRequest eRecordFetchReq) throws SOAPException, DatatypeConfigurationException, JAXBException {

		ERecordFetchReq req = this.objectFactory.createERecordFetchReq();
		req.setERecordID(eRecordFetchReq.getERecordID());
		req.setERecordInfoOnly(eRecordFetchReq.getERecordInfoOnly());
		
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(req, bdy);
		
		return this.taspRequest2XML(message, eRecordFetchReq, XMLTASPConverter.OPERATION_ERECORDFETCH);

	}
	
	/**
	 * Rebuilds the optional archive validation data: creation time, ID, version, the document
	 * group with each document's reference, signatures and validation information, and the two
	 * evidence records. Certificate, CRL and OCSP parsing errors propagate, and the dispatcher
	 * then logs them and returns null for the whole response.
	 */
	private ERecordFetchResponse eRecordFetchResponse2TASP(SOAPMessage soapResponse) 
		throws JAXBException, IOException, SOAPException, CertificateException, CRLException {
		
		NodeList nl = soapResponse.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "ERecordFetchResp");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		ERecordFetchResp resp = (ERecordFetchResp)unmarshaller.unmarshal(node);
		
		ERecordFetchResponse eRecordFetchResponse = new ERecordFetchResponse();
		eRecordFetchResponse.setRespStatus(this.getResponseStatusInfo(resp.getRespStatus()));
		if(resp.getArchiveValidationData() != null) {
			ArchiveValidationData avd = new ArchiveValidationData();
			// Referenced by its full name because the domain ArchiveValidationData class, imported
			// above, has the same simple name as this XML binding class.
			fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData archiveValidationData = resp.getArchiveValidationData();
			XMLGregorianCalendar created = archiveValidationData.getCreated();
			if(created != null)
				avd.setCreated(created.toGregorianCalendar().getTime());
			avd.setId(archiveValidationData.getId());
			BigInteger version = archiveValidationData.getVersion();
			// A missing version is read as 1, which matches the writer, since it always writes 1
			// when the version is unset.
			if(version != null)
				avd.setVersion(version.intValue());
			else
				avd.setVersion(1);

			ValidationDataDocGroupType valDataGroupType = archiveValidationData.getDocGroup();
			if(valDataGroupType != null) {
				List<ValidationDataDocGroupType.Document> lstDocuments = valDataGroupType.getDocument();
				List<ArchiveValidationData.Document> lstDocs = new ArrayList<ArchiveValidationData.Document>();
				for(ValidationDataDocGroupType.Document document: lstDocuments) {
					ArchiveValidationData.Document doc = avd.new Document();
					// Each document must carry a Reference element, because its document ID is
					// read without a null check. The hash imprint inside the reference is
					// optional.
					ReferenceType refType = document.getReference();
					ArchiveValidationData.Reference reference = avd.new Reference();
					reference.setDocID(refType.getDocID());
					MessageImprintType msgImpType = refType.getMessageImprint();
					if(msgImpType != null) {
						MessageImprint messageImprint = new MessageImprint();
						AlgorithmIdentifierType algIdType = msgImpType.getHashAlgorithm();
						byte[] hashedMessage = msgImpType.getHashedMessage();
						messageImprint.setHashedMessage(hashedMessage);
						// The hash algorithm URI is converted to an OID, falling back to the URI
						// when no mapping exists.
						messageImprint.setHashAlgorithm(uriToOid(algIdType.getAlgorithm()));
						reference.setMessageImprint(messageImprint);
					}
					doc.setReference(reference);
					// Signatures are read into inner Signature objects. Each may have its own
					// reference to a signature document, a format, and a list of validation
					// information.
					List<ValidationDataDocGroupType.Document.Signature> lstSignature = document.getSignature();
					if(lstSignature != null) {
						List<ArchiveValidationData.Signature> lstSig = new ArrayList<ArchiveValidationData.Signature>();
						for(ValidationDataDocGroupType.Document.Signature signature: lstSignature) {
							ArchiveValidationData.Signature sig = avd.new Signature();
							ReferenceType sigRefType = signature.getReference();
							if(sigRefType != null) {
								ArchiveValidationData.Reference sigReference = avd.new Reference();
								sigReference.setDocID(sigRefType.getDocID());
								MessageImprintType sigMsgImpType = sigRefType.getMessageImprint();
								if(sigMsgImpType != null) {
									MessageImprint messageImprint = new MessageImprint();
									AlgorithmIdentifierType algIdType = sigMsgImpType.getHashAlgorithm();
									byte[] hashedMessage = sigMsgImpType.getHashedMessage();
									messageImprint.setHashedMessage(hashedMessage);
									messageImprint.setHashAlgorithm(uriToOid(algIdType.getAlgorithm()));
									sigReference.setMessageImprint(messageImprint);
								}
								sig.setReference(sigReference);
							}
							// The format is optional here. When it is absent, the signature's
							// format stays unset; otherwise the defined format wins over the
							// alternative one.
							if(signature.getSignatureFormat() != null) {
								ValidationDataDocGroupType.Document.Signature.SignatureFormat sigFormat = signature.getSignatureFormat();
								if(sigFormat.getDefinedFormat() != null) {
									sig.setSignatureFormat(sigFormat.getDefinedFormat());
								}
								else {
									sig.setSignatureFormat(sigFormat.getAlternativeSignatureFormat());
								}
							}	
							List<ValidationInformationType> lstValInfoType = signature.getValidationInformation();
							if(lstValInfoType != null) {
								List<ArchiveValidationData.ValidationInformation> lstValInfo = new ArrayList<ArchiveValidationData.ValidationInformation>();
								// One X.509 CertificateFactory serves all validation entries of a
								// signature. In each entry the certificate is mandatory, while the
								// OCSP response and the CRL are optional.
								CertificateFactory certFac = CertificateFactory.getInstance("X.509");
								for(ValidationInformationType valInfoType: lstValInfoType) {
									ArchiveValidationData.ValidationInformation valInfo = avd.new ValidationInformation();
									ValidationInformationType.Certificate certificate = valInfoType.getCertificate();
									byte[] encodedCert = certificate.getX509Certificate();
									// Unlike the signer certificate in ERecordOrder, a certificate
									// that fails to parse here throws a CertificateException and
									// aborts the whole conversion.
									valInfo.setCertificate((X509Certificate)(certFac.generateCertificate(new ByteArrayInputStream(encodedCert))));
									
									byte[] encodedOCSP = valInfoType.getOCSPResponse();
									if(encodedOCSP != null) {
										// The Bouncy Castle OCSPResp constructor parses the
										// encoded response bytes. Malformed bytes raise an
										// IOException, which the dispatcher catches.
										OCSPResp ocspResp = new OCSPResp(encodedOCSP);
										valInfo.setOcspResponse(ocspResp);
									}
									byte[] encodedCRL = valInfoType.getCRL();
									if(encodedCRL != null)
										valInfo.setCrl((X509CRL)(certFac.generateCRL(new ByteArrayInputStream(encodedCRL))));
									lstValInfo.add(valInfo);
								}
								sig.setLstValidationInformation(lstValInfo);
							}
							lstSig.add(sig);
						}
						doc.setLstSignatures(lstSig);
						
					}
					// The nested-signature flag is copied only when the XML carries one.
					if(document.getNestedSignature() != null) {
						doc.setNestedSignature(document.getNestedSignature());
					}
										
					lstDocs.add(doc);
				}
				avd.setLstDocGroup(lstDocs);
			}
			// Both evidence records, the one over the document group and the one over the
			// validation data, are optional and are converted the same way: ID, policy, the parsed
			// record bytes, the exists flag and the expiry date.
			fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData.EvidenceRecords evidenceRecords = archiveValidationData.getEvidenceRecords();
			if(evidenceRecords != null) {
				EvidenceRecordType docGroupErsType = evidenceRecords.getDocGroupERS();
				if(docGroupErsType != null) {
					ArchiveValidationData.EvidenceRecord ers = avd.new EvidenceRecord();
					ers.setERecordID(docGroupErsType.getERecordID());
					ers.setEvidencePolicy(docGroupErsType.getEvidencePolicy());
					if(docGroupErsType.getEvidenceRecord() != null)
						ers.setERecord(EvidenceRecord.parseInstance(docGroupErsType.getEvidenceRecord()));
					if(docGroupErsType.getEvidenceRecordExists() != null)
						ers.setERecordExists(docGroupErsType.getEvidenceRecordExists());
					if(docGroupErsType.getExpireDate() != null)
						ers.setExpireDate(docGroupErsType.getExpireDate().toGregorianCalendar().getTime());
					
					avd.setDocGroupERS(ers);
				}
				EvidenceRecordType valDataErsType = evidenceRecords.getValidationDataERS();
				if(valDataErsType != null) {
					ArchiveValidationData.EvidenceRecord ers = avd.new EvidenceRecord();
					ers.setERecordID(valDataErsType.getERecordID());
					ers.setEvidencePolicy(valDataErsType.getEvidencePolicy());
					if(valDataErsType.getEvidenceRecord() != null)
						ers.setERecord(EvidenceRecord.parseInstance(valDataErsType.getEvidenceRecord()));
					if(valDataErsType.getEvidenceRecordExists() != null)
						ers.setERecordExists(valDataErsType.getEvidenceRecordExists());
					if(valDataErsType.getExpireDate() != null)
						ers.setExpireDate(valDataErsType.getExpireDate().toGregorianCalendar().getTime());
					
					avd.setValidationDataERS(ers);
				}
			}
			eRecordFetchResponse.setArchiveValidationData(avd);
		}

		// The general status and the header fields are added last, to the same response object.
		return (ERecordFetchResponse)this.taspResponse2TASP(eRecordFetchResponse, soapResponse);
		
	}
		
	/**
	 * Mirrors eRecordFetchResponse2TASP. Dates go through getXMLGregorianCalendar, certificates,
	 * CRLs, OCSP responses and evidence records are written in encoded form, and hash algorithms
	 * are mapped back to URIs.
	 */
	private SOAPMessage eRecordFetchResponse2XML(ERecordFetchResponse eRecordFetchResp) 
		throws XMLConfigurationException, JAXBException, DatatypeConfigurationException, SOAPException, IOException, CertificateEncodingException, CRLException {
		
		ERecordFetchResp resp = this.objectFactory.createERecordFetchResp();
		// The response status must be set, because its code and text are read directly.
		resp.setRespStatus(getRespStatusInfoType(eRecordFetchResp.getRespStatus().getStatusCode(), eRecordFetchResp.getRespStatus().getText()));
		if(eRecordFetchResp.getArchiveValidationData() != null) {
			ArchiveValidationData avd = eRecordFetchResp.getArchiveValidationData();
			fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData archiveValidationData = this.objectFactory.createArchiveValidationData();
			if(avd.getCreated() != null)
				archiveValidationData.setCreated(getXMLGregorianCalendar(avd.getCreated()));
			archiveValidationData.setId(avd.getId());
			if(avd.getVersion() != null) {
				// The version is written through its decimal string and defaults to 1, so the XML
				// always carries a version whenever validation data exists.
				archiveValidationData.setVersion(new BigInteger(avd.getVersion().toString()));				
			}
			else
				archiveValidationData.setVersion(new BigInteger("1"));

			// evidence records
			
			ArchiveValidationData.EvidenceRecord docGroupERS = avd.getDocGroupERS();
			// The EvidenceRecords element is always created and attached. With no evidence records
			// set it is written empty rather than omitted.
			fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData.EvidenceRecords eviRecs = this.objectFactory.createArchiveValidationDataEvidenceRecords();
			if(docGroupERS != null) {
				EvidenceRecordType ers = this.objectFactory.createEvidenceRecordType();
				EvidenceRecord evidenceRecord = docGroupERS.getERecord();
				if(evidenceRecord != null)
					ers.setEvidenceRecord(evidenceRecord.getEncoded());
				if(docGroupERS.getERecordExists() != null)
					ers.setEvidenceRecordExists(docGroupERS.getERecordExists());
				ers.setERecordID(docGroupERS.getERecordID());
				ers.setEvidencePolicy(docGroupERS.getEvidencePolicy());
				if(docGroupERS.getExpireDate() != null)
					ers.setExpireDate(getXMLGregorianCalendar(docGroupERS.getExpireDate()));
				
				eviRecs.setDocGroupERS(ers);
			}
			
			ArchiveValidationData.EvidenceRecord valDataERS = avd.getValidationDataERS();
			if(valDataERS != null) {
				EvidenceRecordType ers = this.objectFactory.createEvidenceRecordType();
				EvidenceRecord evidenceRecord = valDataERS.getERecord();
				if(evidenceRecord != null)
					ers.setEvidenceRecord(evidenceRecord.getEncoded());
				if(valDataERS.getERecordExists() != null)
					ers.setEvidenceRecordExists(valDataERS.getERecordExists());
				ers.setERecordID(valDataERS.getERecordID());
				ers.setEvidencePolicy(valDataERS.getEvidencePolicy());
				if(valDataERS.getExpireDate() != null)
					ers.setExpireDate(getXMLGregorianCalendar(valDataERS.getExpireDate()));
				
				eviRecs.setValidationDataERS(ers);
			}
			archiveValidationData.setEvidenceRecords(eviRecs);
			
			// validation data document groups
			
			List<ArchiveValidationData.Document> lstDocument = avd.getLstDocGroup();
			if(lstDocument != null) {
				// All documents go into one ValidationDataDocGroupType, which is attached only
				// when the document list is non-null.
				ValidationDataDocGroupType docGroupType = this.objectFactory.createValidationDataDocGroupType();
				for(ArchiveValidationData.Document document: lstDocument) {
					ValidationDataDocGroupType.Document doc = this.objectFactory.createValidationDataDocGroupTypeDocument();
					ArchiveValidationData.Reference reference = document.getReference();
					if(reference != null) {
						ReferenceType refType = this.objectFactory.createReferenceType();
						refType.setDocID(reference.getDocID());
						if(reference.getMessageImprint() != null) {
							MessageImprint msgImp = reference.getMessageImprint();
							MessageImprintType msgImpType = objectFactory.createMessageImprintType();
							msgImpType.setHashedMessage(msgImp.getHashedMessage());
							AlgorithmIdentifierType algIdentType = objectFactory.createAlgorithmIdentifierType();
							algIdentType.setAlgorithm(oidToUri(msgImp.getHashAlgorithm()));
							msgImpType.setHashAlgorithm(algIdentType);
							refType.setMessageImprint(msgImpType);
						}
						doc.setReference(refType);
					}
					// The nested-signature flag is written for every document, while the reader
					// copies it only when present.
					doc.setNestedSignature(document.isNestedSignature());
					List<ArchiveValidationData.Signature> lstSignature = document.getLstSignatures();
					if(lstSignature != null) {
						for(ArchiveValidationData.Signature signature: lstSignature) {
							ValidationDataDocGroupType.Document.Signature sig = this.objectFactory.createValidationDataDocGroupTypeDocumentSignature();
							ArchiveValidationData.Reference sigReference = signature.getReference();
							if(sigReference != null) {
								ReferenceType refType = this.objectFactory.createReferenceType();
								refType.setDocID(sigReference.getDocID());
								if(sigReference.getMessageImprint() != null) {
									MessageImprint msgImp = sigReference.getMessageImprint();
									MessageImprintType msgImpType = objectFactory.createMessageImprintType();
									msgImpType.setHashedMessage(msgImp.getHashedMessage());
									AlgorithmIdentifierType algIdentType = objectFactory.createAlgorithmIdentifierType();
									algIdentType.setAlgorithm(oidToUri(msgImp.getHashAlgorithm()));
									msgImpType.setHashAlgorithm(algIdentType);
									refType.setMessageImprint(msgImpType);
								}
								sig.setReference(refType);
							}
							// Each signature must have a format, because equals is called on it.
							// The split between defined and alternative formats follows the same
							// six names used for ERecordOrder.
							String sigFormat = signature.getSignatureFormat();
							ValidationDataDocGroupType.Document.Signature.SignatureFormat signatureFormat = objectFactory.createValidationDataDocGroupTypeDocumentSignatureSignatureFormat();
							// known formats are set as defined format, everything else as alternative format
							if(sigFormat.equals("cms") || sigFormat.equals("openOffice") ||
									sigFormat.equals("pdf") || sigFormat.equals("pgp") ||
									sigFormat.equals("sMime") || sigFormat.equals("xmlDSig")) {
								signatureFormat.setDefinedFormat(sigFormat);
							}
							else {
								signatureFormat.setAlternativeSignatureFormat(sigFormat);
							}
							sig.setSignatureFormat(signatureFormat);
							List<ArchiveValidationData.ValidationInformation> lstValInfo = signature.getLstValidationInformation();
							if(lstValInfo != null) {
								for(ArchiveValidationData.ValidationInformation valInfo: lstValInfo) {
									ValidationInformationType valInfoType = this.objectFactory.createValidationInformationType();
									// Each validation entry must have a certificate. Its issuer
									// and subject are stored as the principals' string forms next
									// to the encoded certificate.
									X509Certificate cert = valInfo.getCertificate();
									ValidationInformationType.Certificate certificate = this.objectFactory.createValidationInformationTypeCertificate();
									certificate.setIssuerDN(cert.getIssuerDN().toString());
									certificate.setSubjectDN(cert.getSubjectDN().toString());
									// longValue keeps only the low-order 64 bits of the serial
									// number, so a wider serial is shortened in this field. The
									// complete value stays inside the encoded certificate written
									// next.
									certificate.setSerialnumber(cert.getSerialNumber().longValue());
									certificate.setX509Certificate(cert.getEncoded());
									valInfoType.setCertificate(certificate);
									X509CRL crl = valInfo.getCrl();
									// The CRL and the OCSP response are optional and are written
									// in their encoded forms only when present.
									if(crl != null)
										valInfoType.setCRL(crl.getEncoded());
									if(valInfo.getOcspResponse() != null)
										valInfoType.setOCSPResponse(valInfo.getOcspResponse().getEncoded());
									sig.getValidationInformation().add(valInfoType);
								}
							}
							doc.getSignature().add(sig);
						}
					}
					docGroupType.getDocument().add(doc);
				}
				archiveValidationData.setDocGroup(docGroupType);
			}
			resp.setArchiveValidationData(archiveValidationData);
		}

		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(resp, bdy);

		return this.taspResponse2XML(message, eRecordFetchResp, XMLTASPConverter.OPERATION_ERECORDFETCH);
				
	}
	
	/**
	 * The SearchCriteria element is required. Only one criterion is copied, checked in the order
	 * DocIDs, ERecordID, ExpiredUntil, so when several are present the later ones are ignored.
	 */
	private ERecordIdSearchRequest eRecordIdSearchRequest2TASP(SOAPMessage soapRequest) throws JAXBException, IOException {
		
		NodeList nl = soapRequest.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "ERecordIDSearchReq");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		ERecordIDSearchReq req = (ERecordIDSearchReq)unmarshaller.unmarshal(node);
		ERecordIdSearchRequest eRecordIDSearchRequest = new ERecordIdSearchRequest();
		if(req.getBlockSize() != null)
			eRecordIDSearchRequest.setBlockSize(req.getBlockSize().intValue());
		if(req.getBlockStart() != null)
			eRecordIDSearchRequest.setBlockStart(req.getBlockStart().intValue());
		// The criteria object is created and set even when none of the three criteria is present
		// in the XML.
		ERecordIdSearchRequest.ERecordIDSearchCriteria crit = eRecordIDSearchRequest.new ERecordIDSearchCriteria();
		if(req.getSearchCriteria().getDocIDs() != null)
			crit.setDocIDs(req.getSearchCriteria().getDocIDs().getDocID());
		else if(req.getSearchCriteria().getERecordID() != null)
			crit.setERecordID(req.getSearchCriteria().getERecordID());
		else if(req.getSearchCriteria().getExpiredUntil() != null)
			crit.setExpiredUntil(req.getSearchCriteria().getExpiredUntil().toGregorianCalendar().getTime());
		eRecordIDSearchRequest.setESearchCriteria(crit);
		
		return (ERecordIdSearchRequest)this.taspRequest2TASP(eRecordIDSearchRequest, soapRequest);
	}
	
	/**
	 * Only one criterion is written, checked in the order ERecordID, DocIDs, ExpiredUntil. Both
	 * the search criteria and, when no ERecordID is set, the DocIDs list must be non-null, because
	 * isEmpty is called on that list.
	 */
	private SOAPMessage eRecordIdSearchRequest2XML(ERecordIdSearchRequest eRecordIdSearchReq) throws SOAPException, DatatypeConfigurationException, JAXBException {
		
		ERecordIDSearchReq req = this.objectFactory.createERecordIDSearchReq();
		ERecordIDSearchCriteriaType crit = this.objectFactory.createERecordIDSearchCriteriaType();
		if(eRecordIdSearchReq.getESearchCriteria().getERecordID() != null)
			crit.setERecordID(eRecordIdSearchReq.getESearchCriteria().getERecordID());
		else if(!eRecordIdSearchReq.getESearchCriteria().getDocIDs().isEmpty()) {
			// The IDs are copied one by one into the list owned by the new DocIDs wrapper.
			ERecordIDSearchCriteriaType.DocIDs ids = this.objectFactory.createERecordIDSearchCriteriaTypeDocIDs();
			List<String> lstIDs = ids.getDocID();
			for(String id: eRecordIdSearchReq.getESearchCriteria().getDocIDs())
				lstIDs.add(id);
			crit.setDocIDs(ids);
		}
		else if(eRecordIdSearchReq.getESearchCriteria().getExpiredUntil() != null) {
			System.out.println("expired until given");
			crit.setExpiredUntil(getXMLGregorianCalendar(eRecordIdSearchReq.getESearchCriteria().getExpiredUntil()));			
		}
		
		req.setSearchCriteria(crit);
		// Paging values are optional and written through their decimal strings, as in
		// docIdSearchRequest2XML.
		if(eRecordIdSearchReq.getBlockSize() != null)
			req.setBlockSize(new BigInteger(eRecordIdSearchReq.getBlockSize().toString()));
		if(eRecordIdSearchReq.getBlockStart() != null)
			req.setBlockStart(new BigInteger(eRecordIdSearchReq.getBlockStart().toString()));

		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(req, bdy);

		return this.taspRequest2XML(message, eRecordIdSearchReq, XMLTASPConverter.OPERATION_ERECORDIDSEARCH);
		
	}
	
	/**
	 * The body RespStatus is required. The evidence record ID list and the maximum result count
	 * are optional.
	 */
	private ERecordIdSearchResponse eRecordIdSearchResponse2TASP(SOAPMessage soapResponse) throws JAXBException, SOAPException, IOException {
		
		NodeList nl = soapResponse.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "ERecordIDSearchResp");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		ERecordIDSearchResp resp = (ERecordIDSearchResp)unmarshaller.unmarshal(node);
		
		ERecordIdSearchResponse eRecordIDSearchResponse = new ERecordIdSearchResponse();
		eRecordIDSearchResponse.setRespStatus(this.getResponseStatusInfo(resp.getRespStatus()));
		if(resp.getERecordIDs() != null)
			eRecordIDSearchResponse.setERecordIDs(resp.getERecordIDs().getERecordID());
		if(resp.getMaxResults() != null)
			eRecordIDSearchResponse.setMaxResults(resp.getMaxResults().intValue());
		
		return (ERecordIdSearchResponse)this.taspResponse2TASP(eRecordIDSearchResponse, soapResponse);
		
	}
	
	private SOAPMessage eRecordIdSearchResponse2XML(ERecordIdSearchResponse eRecordIdSearchResp) 
		throws XMLConfigurationException, JAXBException, DatatypeConfigurationException, SOAPException {
		
		ERecordIDSearchResp resp = this.objectFactory.createERecordIDSearchResp();
		resp.setRespStatus(getRespStatusInfoType(eRecordIdSearchResp.getRespStatus().getStatusCode(), eRecordIdSearchResp.getRespStatus().getText()));
		// A non-null ID list, even an empty one, produces an ERecordIDs wrapper.
		if(eRecordIdSearchResp.getERecordIDs() != null) {
			ERecordIDSearchResp.ERecordIDs ids = this.objectFactory.createERecordIDSearchRespERecordIDs();
			List<String> lstIDs = ids.getERecordID();
			for(String id: eRecordIdSearchResp.getERecordIDs()) {
				lstIDs.add(id);
			}
			resp.setERecordIDs(ids);
		}
		if(eRecordIdSearchResp.getMaxResults() != null)
			resp.setMaxResults(new BigInteger(eRecordIdSearchResp.getMaxResults().toString()));

		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(resp, bdy);

		return this.taspResponse2XML(message, eRecordIdSearchResp, XMLTASPConverter.OPERATION_ERECORDIDSEARCH);
				
	}
	
	/**
	 * Reads the evidence record ID and the optional new ArchiveUntil date.
	 */
	private ERecordUpdateRequest eRecordUpdateRequest2TASP(SOAPMessage soapRequest) throws JAXBException, IOException {
		
		NodeList nl = soapRequest.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "ERecordUpdateReq");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		ERecordUpdateReq req = (ERecordUpdateReq)unmarshaller.unmarshal(node);
		
		ERecordUpdateRequest eRecordUpdateRequest = new ERecordUpdateRequest();
		eRecordUpdateRequest.setERecordID(req.getERecordID());
		if(req.getArchiveUntil() != null)
			eRecordUpdateRequest.setArchiveUntil(req.getArchiveUntil().toGregorianCalendar().getTime());
		
		return (ERecordUpdateRequest)this.taspRequest2TASP(eRecordUpdateRequest, soapRequest);
	}
	
	/**
	 * Mirrors eRecordUpdateRequest2TASP. An unset ArchiveUntil is left out of the XML.
	 */
	private SOAPMessage eRecordUpdateRequest2XML(ERecordUpdateRequest eRecordUpdateReq) throws SOAPException, DatatypeConfigurationException, JAXBException {
		
		ERecordUpdateReq req = this.objectFactory.createERecordUpdateReq();
		req.setERecordID(eRecordUpdateReq.getERecordID());
		if(eRecordUpdateReq.getArchiveUntil() != null)
			req.setArchiveUntil(getXMLGregorianCalendar(eRecordUpdateReq.getArchiveUntil()));
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(req, bdy);

		return this.taspRequest2XML(message, eRecordUpdateReq, XMLTASPConverter.OPERATION_ERECORDUPDATE);
	}
	
	/**
	 * An update response carries only its body status and the header fields.
	 */
	private ERecordUpdateResponse eRecordUpdateResponse2TASP(SOAPMessage soapResponse) throws JAXBException, SOAPException, IOException {
		
		NodeList nl = soapResponse.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "ERecordUpdateResp");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		ERecordUpdateResp resp = (ERecordUpdateResp)unmarshaller.unmarshal(node);
		
		ERecordUpdateResponse eRecordUpdateResponse = new ERecordUpdateResponse();
		eRecordUpdateResponse.setResponseStatus(this.getResponseStatusInfo(resp.getRespStatus()));
				
		return (ERecordUpdateResponse)this.taspResponse2TASP(eRecordUpdateResponse, soapResponse);
		
	}
	
	private SOAPMessage eRecordUpdateResponse2XML(ERecordUpdateResponse eRecordUpdateResp)
		throws XMLConfigurationException, JAXBException, DatatypeConfigurationException, SOAPException {
		
		// The response status must be set, because its code and text are read directly.
		ERecordUpdateResp resp = this.objectFactory.createERecordUpdateResp();
		resp.setRespStatus(getRespStatusInfoType(eRecordUpdateResp.getResponseStatus().getStatusCode(), eRecordUpdateResp.getResponseStatus().getText()));
		
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
		
		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(resp, bdy);

		return this.taspResponse2XML(message, eRecordUpdateResp, XMLTASPConverter.OPERATION_ERECORDUPDATE);
		
	}

	/**
	 * The ERecordDefinition element is required. When it holds an ERecordByID, only the ID and the
	 * check-documents flag are taken. Otherwise ERecordByContent is assumed, with archive
	 * validation data converted as in eRecordFetchResponse2TASP, plus an optional group of
	 * document contents.
	 */
	private ERecordVerifyRequest eRecordVerifyRequest2TASP(SOAPMessage soapRequest) 
		throws JAXBException, IOException, CertificateException, CRLException {
		
		NodeList nl = soapRequest.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "ERecordVerifyReq");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		ERecordVerifyReq req = (ERecordVerifyReq)unmarshaller.unmarshal(node);
		
		ERecordVerifyRequest eRecordVerifyRequest = new ERecordVerifyRequest();
		ERecordVerifyReq.ERecordDefinition eRecDef = req.getERecordDefinition();
		if(eRecDef.getERecordByID() != null) {
			ERecordVerifyRequest.ERecordByID eRecordByID = eRecordVerifyRequest.new ERecordByID();
			eRecordByID.setERecordID(eRecDef.getERecordByID().getERecordID());
			eRecordByID.setCheckDocuments(eRecDef.getERecordByID().isCheckDocuments());
			eRecordVerifyRequest.setERecordByID(eRecordByID);
		}
		else {
			ERecordVerifyRequest.ERecordByContent eRecordByContent = eRecordVerifyRequest.new ERecordByContent();
			// In the by-content branch, both ERecordByContent and its ArchiveValidationData must
			// be present, because they are dereferenced without null checks.
			fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData archiveValidationData = eRecDef.getERecordByContent().getArchiveValidationData();
			ArchiveValidationData avd = new ArchiveValidationData();
			XMLGregorianCalendar created = archiveValidationData.getCreated();
			if(created != null)
				avd.setCreated(created.toGregorianCalendar().getTime());
			avd.setId(archiveValidationData.getId());
			BigInteger version = archiveValidationData.getVersion();
			if(version != null)
				avd.setVersion(version.intValue());
			else
				avd.setVersion(1);
			ValidationDataDocGroupType valDataGroupType = archiveValidationData.getDocGroup();
			if(valDataGroupType != null) {
				List<ValidationDataDocGroupType.Document> lstDocuments = valDataGroupType.getDocument();
				List<ArchiveValidationData.Document> lstDocs = new ArrayList<ArchiveValidationData.Document>();
				for(ValidationDataDocGroupType.Document document: lstDocuments) {
					ArchiveValidationData.Document doc = avd.new Document();
					ReferenceType refType = document.getReference();
					ArchiveValidationData.Reference reference = avd.new Reference();
					reference.setDocID(refType.getDocID());
					MessageImprintType msgImpType = refType.getMessageImprint();
					if(msgImpType != null) {
						MessageImprint messageImprint = new MessageImprint();
						AlgorithmIdentifierType algIdType = msgImpType.getHashAlgorithm();
						byte[] hashedMessage = msgImpType.getHashedMessage();
						messageImprint.setHashedMessage(hashedMessage);
						messageImprint.setHashAlgorithm(uriToOid(algIdType.getAlgorithm()));
						reference.setMessageImprint(messageImprint);						
					}
					doc.setReference(reference);
					List<ValidationDataDocGroupType.Document.Signature> lstSignature = document.getSignature();
					if(lstSignature != null) {
						List<ArchiveValidationData.Signature> lstSig = new ArrayList<ArchiveValidationData.Signature>();
						for(ValidationDataDocGroupType.Document.Signature signature: lstSignature) {
							ArchiveValidationData.Signature sig = avd.new Signature();
							ReferenceType sigRefType = signature.getReference();
							if(sigRefType != null) {
								ArchiveValidationData.Reference sigReference = avd.new Reference();
								sigReference.setDocID(sigRefType.getDocID());									
								MessageImprintType sigMsgImpType = sigRefType.getMessageImprint();
								if(sigMsgImpType != null) {
									MessageImprint messageImprint = new MessageImprint();
									AlgorithmIdentifierType algIdType = sigMsgImpType.getHashAlgorithm();
									byte[] hashedMessage = sigMsgImpType.getHashedMessage();
									messageImprint.setHashedMessage(hashedMessage);
									messageImprint.setHashAlgorithm(uriToOid(algIdType.getAlgorithm()));
									sigReference.setMessageImprint(messageImprint);
								}
								sig.setReference(sigReference);
							}
							if(signature.getSignatureFormat() != null) {
								ValidationDataDocGroupType.Document.Signature.SignatureFormat sigFormat = signature.getSignatureFormat();
								if(sigFormat.getDefinedFormat() != null) {
									sig.setSignatureFormat(sigFormat.getDefinedFormat());
								}
								else {
									sig.setSignatureFormat(sigFormat.getAlternativeSignatureFormat());
								}
							}	
							List<ValidationInformationType> lstValInfoType = signature.getValidationInformation();
							if(lstValInfoType != null) {
								List<ArchiveValidationData.ValidationInformation> lstValInfo = new ArrayList<ArchiveValidationData.ValidationInformation>();
								CertificateFactory certFac = CertificateFactory.getInstance("X.509");
								for(ValidationInformationType valInfoType: lstValInfoType) {
									ArchiveValidationData.ValidationInformation valInfo = avd.new ValidationInformation();
									ValidationInformationType.Certificate certificate = valInfoType.getCertificate();
									byte[] encodedCert = certificate.getX509Certificate();
									// A certificate or CRL that cannot be parsed throws, and the
									// whole verify request conversion fails.
									valInfo.setCertificate((X509Certificate)(certFac.generateCertificate(new ByteArrayInputStream(encodedCert))));
									
									byte[] encodedOCSP = valInfoType.getOCSPResponse();
									if(encodedOCSP != null) {
										OCSPResp ocspResp = new OCSPResp(encodedOCSP);
										valInfo.setOcspResponse(ocspResp);
									}
									byte[] encodedCRL = valInfoType.getCRL();
									if(encodedCRL != null)
										valInfo.setCrl((X509CRL)(certFac.generateCRL(new ByteArrayInputStream(encodedCRL))));
									lstValInfo.add(valInfo);
								}
								sig.setLstValidationInformation(lstValInfo);
							}
							lstSig.add(sig);
						}
						doc.setLstSignatures(lstSig);
						
					}
					if(document.getNestedSignature() != null) {
						doc.setNestedSignature(document.getNestedSignature());
					}
										
					lstDocs.add(doc);
				}
				avd.setLstDocGroup(lstDocs);
			}
			fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData.EvidenceRecords evidenceRecords = archiveValidationData.getEvidenceRecords();
			if(evidenceRecords != null) {
				EvidenceRecordType docGroupErsType = evidenceRecords.getDocGroupERS();
				if(docGroupErsType != null) {
					ArchiveValidationData.EvidenceRecord ers = avd.new EvidenceRecord();
					ers.setERecordID(docGroupErsType.getERecordID());
					ers.setEvidencePolicy(docGroupErsType.getEvidencePolicy());
					if(docGroupErsType.getEvidenceRecord() != null)
						ers.setERecord(EvidenceRecord.parseInstance(docGroupErsType.getEvidenceRecord()));
					if(docGroupErsType.getEvidenceRecordExists() != null)
						ers.setERecordExists(docGroupErsType.getEvidenceRecordExists());
					if(docGroupErsType.getExpireDate() != null)
						ers.setExpireDate(docGroupErsType.getExpireDate().toGregorianCalendar().getTime());
					
					avd.setDocGroupERS(ers);
				}
				EvidenceRecordType valDataErsType = evidenceRecords.getValidationDataERS();
				if(valDataErsType != null) {
					ArchiveValidationData.EvidenceRecord ers = avd.new EvidenceRecord();
					ers.setERecordID(valDataErsType.getERecordID());
					ers.setEvidencePolicy(valDataErsType.getEvidencePolicy());
					if(valDataErsType.getEvidenceRecord() != null)
						ers.setERecord(EvidenceRecord.parseInstance(valDataErsType.getEvidenceRecord()));
					if(valDataErsType.getEvidenceRecordExists() != null)
						ers.setERecordExists(valDataErsType.getEvidenceRecordExists());
					if(valDataErsType.getExpireDate() != null)
						ers.setExpireDate(valDataErsType.getExpireDate().toGregorianCalendar().getTime());
					
					avd.setValidationDataERS(ers);
				}					
			}
			eRecordByContent.setArchiveValidationData(avd);
			
			// Each DocumentContent supplies the raw data, the document ID and the file name for
			// one document to be checked against the evidence record.
			if(eRecDef.getERecordByContent().getDocGroup() != null) {
				List<DocumentContent> doc = eRecDef.getERecordByContent().getDocGroup().getDocumentContent();	
				List<ERecordVerifyRequest.DocGroup> docGroup = new ArrayList<ERecordVerifyRequest.DocGroup>();
				for(DocumentContent d : doc) {
					ERecordVerifyRequest.DocGroup taspDoc = eRecordVerifyRequest.new DocGroup();
					taspDoc.setDataObject(d.getDataObject());
					taspDoc.setDocID(d.getDocID());
					taspDoc.setFilename(d.getFilename());
					docGroup.add(taspDoc);
				}
				eRecordByContent.setDocGroup(docGroup);
			}
			eRecordVerifyRequest.setERecordByContent(eRecordByContent);
		}
				
		// The requested MIME type for the verification report is copied for both kinds of
		// definition.
		eRecordVerifyRequest.setMimeType(req.getMimeTypeVerificationReport());
		
		return (ERecordVerifyRequest)this.taspRequest2TASP(eRecordVerifyRequest, soapRequest);
	}

	/**
	 * Mirrors eRecordVerifyRequest2TASP. ERecordByID is written when set, and otherwise
	 * ERecordByContent must be set together with its archive validation data.
	 */
	private SOAPMessage eRecordVerifyRequest2XML(ERecordVerifyRequest eRecordVerifyReq) 
		throws SOAPException, DatatypeConfigurationException, JAXBException, IOException, CRLException, CertificateEncodingException {
		
		ERecordVerifyReq req = this.objectFactory.createERecordVerifyReq();
		ERecordVerifyReq.ERecordDefinition eRecDef = this.objectFactory.createERecordVerifyReqERecordDefinition();
		if(eRecordVerifyReq.getERecordByID() != null) {
			ERecordVerifyReq.ERecordDefinition.ERecordByID eRecordByID = this.objectFactory.createERecordVerifyReqERecordDefinitionERecordByID();
			eRecordByID.setERecordID(eRecordVerifyReq.getERecordByID().getERecordID());
			eRecordByID.setCheckDocuments(eRecordVerifyReq.getERecordByID().isCheckDocuments());
			eRecDef.setERecordByID(eRecordByID);
		}
		else {
			ERecordVerifyReq.ERecordDefinition.ERecordByContent eRecordByContent = this.objectFactory.createERecordVerifyReqERecordDefinitionERecordByContent();
			ArchiveValidationData avd = eRecordVerifyReq.getERecordByContent().getArchiveValidationData();
			fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData archiveValidationData = this.objectFactory.createArchiveValidationData();
			if(avd.getCreated() != null)
				archiveValidationData.setCreated(getXMLGregorianCalendar(avd.getCreated()));
			archiveValidationData.setId(avd.getId());
			if(avd.getVersion() != null) {
				archiveValidationData.setVersion(new BigInteger(avd.getVersion().toString()));				
			}
			else
				archiveValidationData.setVersion(new BigInteger("1"));
			// evidence records
			ArchiveValidationData.EvidenceRecord docGroupERS = avd.getDocGroupERS();
			// As in eRecordFetchResponse2XML, the EvidenceRecords element is always attached, even
			// when it is empty.
			fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData.EvidenceRecords eviRecs = this.objectFactory.createArchiveValidationDataEvidenceRecords();
			if(docGroupERS != null) {
				EvidenceRecordType ers = this.objectFactory.createEvidenceRecordType();
				EvidenceRecord evidenceRecord = docGroupERS.getERecord();
				if(evidenceRecord != null)
					ers.setEvidenceRecord(evidenceRecord.getEncoded());
				if(docGroupERS.getERecordExists() != null)
					ers.setEvidenceRecordExists(docGroupERS.getERecordExists());
				ers.setERecordID(docGroupERS.getERecordID());
				ers.setEvidencePolicy(docGroupERS.getEvidencePolicy());
				if(docGroupERS.getExpireDate() != null)
					ers.setExpireDate(getXMLGregorianCalendar(docGroupERS.getExpireDate()));
				
				eviRecs.setDocGroupERS(ers);
			}
			
			ArchiveValidationData.EvidenceRecord valDataERS = avd.getValidationDataERS();
			if(valDataERS != null) {
				EvidenceRecordType ers = this.objectFactory.createEvidenceRecordType();
				EvidenceRecord evidenceRecord = valDataERS.getERecord();
				if(evidenceRecord != null)
					ers.setEvidenceRecord(evidenceRecord.getEncoded());
				if(valDataERS.getERecordExists() != null)
					ers.setEvidenceRecordExists(valDataERS.getERecordExists());
				ers.setERecordID(valDataERS.getERecordID());
				ers.setEvidencePolicy(valDataERS.getEvidencePolicy());
				if(valDataERS.getExpireDate() != null)
					ers.setExpireDate(getXMLGregorianCalendar(valDataERS.getExpireDate()));
				
				eviRecs.setValidationDataERS(ers);
			}
			archiveValidationData.setEvidenceRecords(eviRecs);
			
			// validation data document groups
			
			List<ArchiveValidationData.Document> lstDocument = avd.getLstDocGroup();
			if(lstDocument != null) {
				ValidationDataDocGroupType docGroupType = this.objectFactory.createValidationDataDocGroupType();
				for(ArchiveValidationData.Document document: lstDocument) {
					ValidationDataDocGroupType.Document doc = this.objectFactory.createValidationDataDocGroupTypeDocument();
					ArchiveValidationData.Reference reference = document.getReference();
					if(reference != null) {
						ReferenceType refType = this.objectFactory.createReferenceType();
						refType.setDocID(reference.getDocID());
						if(reference.getMessageImprint() != null) {
							MessageImprint msgImp = reference.getMessageImprint();
							MessageImprintType msgImpType = objectFactory.createMessageImprintType();
							msgImpType.setHashedMessage(msgImp.getHashedMessage());
							AlgorithmIdentifierType algIdentType = objectFactory.createAlgorithmIdentifierType();
							algIdentType.setAlgorithm(oidToUri(msgImp.getHashAlgorithm()));
							msgImpType.setHashAlgorithm(algIdentType);
							refType.setMessageImprint(msgImpType);
						}
						doc.setReference(refType);
					}
					doc.setNestedSignature(document.isNestedSignature());
					List<ArchiveValidationData.Signature> lstSignature = document.getLstSignatures();
					if(lstSignature != null) {
						for(ArchiveValidationData.Signature signature: lstSignature) {
							ValidationDataDocGroupType.Document.Signature sig = this.objectFactory.createValidationDataDocGroupTypeDocumentSignature();
							ArchiveValidationData.Reference sigReference = signature.getReference();
							if(sigReference != null) {
								ReferenceType refType = this.objectFactory.createReferenceType();
								refType.setDocID(sigReference.getDocID());
								if(sigReference.getMessageImprint() != null) {
									MessageImprint msgImp = sigReference.getMessageImprint();
									MessageImprintType msgImpType = objectFactory.createMessageImprintType();
									msgImpType.setHashedMessage(msgImp.getHashedMessage());
									AlgorithmIdentifierType algIdentType = objectFactory.createAlgorithmIdentifierType();
									algIdentType.setAlgorithm(oidToUri(msgImp.getHashAlgorithm()));
									msgImpType.setHashAlgorithm(algIdentType);
									refType.setMessageImprint(msgImpType);
								}
								sig.setReference(refType);
							}
							// The signature format must be non-null here as well, because equals
							// is called on it.
							String sigFormat = signature.getSignatureFormat();
							ValidationDataDocGroupType.Document.Signature.SignatureFormat signatureFormat = objectFactory.createValidationDataDocGroupTypeDocumentSignatureSignatureFormat();
							// known formats are set as defined format, everything else as alternative format
							if(sigFormat.equals("cms") || sigFormat.equals("openOffice") ||
									sigFormat.equals("pdf") || sigFormat.equals("pgp") ||
									sigFormat.equals("sMime") || sigFormat.equals("xmlDSig")) {
								signatureFormat.setDefinedFormat(sigFormat);
							}
							else {
								signatureFormat.setAlternativeSignatureFormat(sigFormat);
							}
							sig.setSignatureFormat(signatureFormat);
							List<ArchiveValidationData.ValidationInformation> lstValInfo = signature.getLstValidationInformation();
							if(lstValInfo != null) {
								for(ArchiveValidationData.ValidationInformation valInfo: lstValInfo) {
									ValidationInformationType valInfoType = this.objectFactory.createValidationInformationType();
									X509Certificate cert = valInfo.getCertificate();
									ValidationInformationType.Certificate certificate = this.objectFactory.createValidationInformationTypeCertificate();
									certificate.setIssuerDN(cert.getIssuerDN().toString());
									certificate.setSubjectDN(cert.getSubjectDN().toString());
									certificate.setSerialnumber(cert.getSerialNumber().longValue());
									certificate.setX509Certificate(cert.getEncoded());
									valInfoType.setCertificate(certificate);
									X509CRL crl = valInfo.getCrl();
									if(crl != null)
										valInfoType.setCRL(crl.getEncoded());
									if(valInfo.getOcspResponse() != null)
										valInfoType.setOCSPResponse(valInfo.getOcspResponse().getEncoded());
									sig.getValidationInformation().add(valInfoType);
								}
							}
							doc.getSignature().add(sig);
						}
					}
					docGroupType.getDocument().add(doc);
				}
				archiveValidationData.setDocGroup(docGroupType);
			}
			eRecordByContent.setArchiveValidationData(archiveValidationData);
			// The document contents are optional. When present, each becomes a DocumentContent
			// with its data, ID and file name in list order.
			if(eRecordVerifyReq.getERecordByContent().getDocGroup() != null) {
				DocGroupType docGroupType = this.objectFactory.createDocGroupType();
				List<DocumentContent> lstDocGroup = docGroupType.getDocumentContent();
				for(ERecordVerifyRequest.DocGroup doc: eRecordVerifyReq.getERecordByContent().getDocGroup()) {
					DocumentContent xmlDoc = this.objectFactory.createDocumentContent();
					xmlDoc.setDataObject(doc.getDataObject());
					xmlDoc.setDocID(doc.getDocID());
					xmlDoc.setFilename(doc.getFilename());
					lstDocGroup.add(xmlDoc);
				}
				eRecordByContent.setDocGroup(docGroupType);
			}
			eRecDef.setERecordByContent(eRecordByContent);
		}
		req.setERecordDefinition(eRecDef);
		// The report MIME type is written whichever branch was taken.
		req.setMimeTypeVerificationReport(eRecordVerifyReq.getMimeType());
			
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(req, bdy);
		
		return this.taspRequest2XML(message, eRecordVerifyReq, XMLTASPConverter.OPERATION_ERECORDVERIFY);

	}
	
	/**
	 * The verification report is optional. When present, its MIME type comes from the report
	 * element and its content from that element's value.
	 */
	private ERecordVerifyResponse eRecordVerifyResponse2TASP(SOAPMessage soapResponse) throws JAXBException, SOAPException, IOException {
		
		NodeList nl = soapResponse.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "ERecordVerifyResp");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		ERecordVerifyResp resp = (ERecordVerifyResp)unmarshaller.unmarshal(node);
		
		ERecordVerifyResponse eRecordVerifyResponse = new ERecordVerifyResponse();
		eRecordVerifyResponse.setVerificationResult(resp.getVerificationResult());
		if(resp.getVerificationReport() != null) {
			eRecordVerifyResponse.setMimeType(resp.getVerificationReport().getMimeType());
			eRecordVerifyResponse.setVerificationReport(resp.getVerificationReport().getValue());
		}
		// The body RespStatus is required, because getResponseStatusInfo reads its code without a
		// null check.
		eRecordVerifyResponse.setResponseStatus(this.getResponseStatusInfo(resp.getRespStatus()));
		
		return (ERecordVerifyResponse)this.taspResponse2TASP(eRecordVerifyResponse, soapResponse);
		
	}
	
	private SOAPMessage eRecordVerifyResponse2XML(ERecordVerifyResponse eRecordVerifyResp) 
		throws XMLConfigurationException, JAXBException, DatatypeConfigurationException, SOAPException {
		
		ERecordVerifyResp resp = this.objectFactory.createERecordVerifyResp();
		resp.setVerificationResult(eRecordVerifyResp.getVerificationResult());
		// A report is written only when its content is set. Its MIME type is then taken from the
		// response, even if that is null.
		if(eRecordVerifyResp.getVerificationReport() != null) {
			ERecordVerifyResp.VerificationReport vRep = this.objectFactory.createERecordVerifyRespVerificationReport();
			vRep.setValue(eRecordVerifyResp.getVerificationReport());
			vRep.setMimeType(eRecordVerifyResp.getMimeType());
			resp.setVerificationReport(vRep);
		}
		resp.setRespStatus(getRespStatusInfoType(eRecordVerifyResp.getResponseStatus().getStatusCode(), eRecordVerifyResp.getResponseStatus().getText()));

		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(resp, bdy);

		return this.taspResponse2XML(message, eRecordVerifyResp, XMLTASPConverter.OPERATION_ERECORDVERIFY);
	}

	// Binding: GetInfo
	
	private GetInfoRequest getInfoRequest2TASP(SOAPMessage soapRequest) throws JAXBException, IOException {
		
		// Reads only the optional evidence policy date. Without it, the policy date stays unset.
		NodeList nl = soapRequest.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "GetInfoReq");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		GetInfoReq req = (GetInfoReq)unmarshaller.unmarshal(node);
		
		GetInfoRequest getInfoRequest = new GetInfoRequest();
		XMLGregorianCalendar gregCal = req.getEvidencePolicyDate();
		if(gregCal != null)
			getInfoRequest.setPolicyDate(gregCal.toGregorianCalendar().getTime());
		
		return (GetInfoRequest)this.taspRequest2TASP(getInfoRequest, soapRequest);
	}

	private SOAPMessage getInfoRequest2XML(GetInfoRequest getInfoReq) throws SOAPException, DatatypeConfigurationException, JAXBException {
		
		// Mirrors getInfoRequest2TASP. The policy date is written only when set, and the two debug
		// messages trace this path.
		GetInfoReq req = this.objectFactory.createGetInfoReq();
		Date polDate = getInfoReq.getPolicyDate();
		if(polDate != null) {
			logger.debug("[XMLTASPConverter] getInfoRequest2XML: date given");
			req.setEvidencePolicyDate(getXMLGregorianCalendar(polDate));
		}
		logger.debug("[XMLTASPConverter] getInfoRequest2XML: create SOAPMessage");
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(req, bdy);

		return this.taspRequest2XML(message, getInfoReq, XMLTASPConverter.OPERATION_GETINFO);
	}
	
	/**
	 * SupportedAlgorithms and RespStatus are both required, because getOIDs and
	 * getResponseStatusInfo dereference them. Algorithm URIs without a configured OID are dropped
	 * from the OID list.
	 */
	private GetInfoResponse getInfoResponse2TASP(SOAPMessage soapResponse) 
		throws JAXBException, IOException, SOAPException {
		
		NodeList nl = soapResponse.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "GetInfoResp");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		GetInfoResp resp = (GetInfoResp)unmarshaller.unmarshal(node);
		
		GetInfoResponse getInfoResponse = new GetInfoResponse();

		getInfoResponse.setEvidencePolicy(resp.getEvidencePolicy());
		getInfoResponse.setLstOidHashAlg(getOIDs(resp.getSupportedAlgorithms()));
		getInfoResponse.setResponseStatus(getResponseStatusInfo(resp.getRespStatus()));
		
		return (GetInfoResponse)this.taspResponse2TASP(getInfoResponse, soapResponse);

	}

	private SOAPMessage getInfoResponse2XML(GetInfoResponse getInfoResp) 
		throws SOAPException, JAXBException, DatatypeConfigurationException {
		
		GetInfoResp resp = this.objectFactory.createGetInfoResp();
		resp.setRespStatus(getRespStatusInfoType(getInfoResp.getResponseStatus().getStatusCode(), getInfoResp.getResponseStatus().getText()));
		resp.setEvidencePolicy(getInfoResp.getEvidencePolicy());
		List<String> lstOIDs = getInfoResp.getLstOidHashAlg();
		// A null OID list omits SupportedAlgorithms, because getURIs returns null for it.
		resp.setSupportedAlgorithms(getURIs(lstOIDs));
		
		SOAPMessage message = this.messageFactory.createMessage();
		SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();

		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		marshaller.marshal(resp, bdy);

		return this.taspResponse2XML(message, getInfoResp, XMLTASPConverter.OPERATION_GETINFO);
		
	}
	
	
	// Helper Methods

	private TASPRequest taspRequest2TASP(TASPRequest taspReq, SOAPMessage message) throws IOException, JAXBException {
		
		// A TASPHeader element is required. The nonce is copied as it is and a missing version is
		// read as 1. The request parameters are optional, and their hash algorithm is kept as its
		// identifier string without OID mapping, which matches taspRequest2XML writing it back
		// unchanged.
		NodeList nl = message.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "TASPHeader");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = this.jc.createUnmarshaller();
		TASPHeader taspHeader = (TASPHeader)unmarshaller.unmarshal(node);
		
		taspReq.setNonce(taspHeader.getNonce());
		BigInteger version = taspHeader.getVersion();
		if(version != null)
			taspReq.setVersion(version.intValue());
		else
			taspReq.setVersion(1);
		RequestParameterType reqParamType = taspHeader.getRequestParameter();
		if(reqParamType != null) {
			taspReq.setSignResponse(reqParamType.isSignResponse());
			taspReq.setRole(reqParamType.getRole());
			AlgorithmIdentifierType hashAlgType = reqParamType.getHashAlgorithm();
			if(hashAlgType != null)
				taspReq.setHashAlgorithm(hashAlgType.getAlgorithm());
		}
		
		// Read security header if present
		nl = message.getSOAPPart().getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Username");
		// The first Username and Password elements in the WS-Security secext namespace anywhere in
		// the message become the request's user ID and password. Their position inside a
		// UsernameToken is not checked.
		if(nl.getLength()>0) {
			node = nl.item(0);
			if(node != null)
				taspReq.setUserID(node.getTextContent());
		}
		
		nl = message.getSOAPPart().getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Password");
		if(nl.getLength()>0) {
			node = nl.item(0);
			if(node!= null)
				taspReq.setPassWord(node.getTextContent());
		}
		
		// The first Created element in the WS-Security utility namespace supplies the request's
		// production time.
		nl = message.getSOAPPart().getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Created");
		if(nl.getLength()>0){
			node = nl.item(0);
			if(node != null){
				String created = node.getTextContent();
				// The pattern expects milliseconds and a literal Z, read as UTC, which is the
				// format createSecurityHeader writes. A Created value without the millisecond part
				// does not match.
				SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				TimeZone zone = TimeZone.getTimeZone("UTC");
				dateF.setTimeZone(zone);
				try {
					// A value that cannot be parsed is printed and ignored, leaving producedAt
					// unset while the rest of the conversion goes on.
					taspReq.setProducedAt(dateF.parse(created));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return taspReq;
	}
	
	/**
	 * Writes the TASPHeader with nonce, operation, version (1 when unset) and request parameters,
	 * then adds the WS-Security header. The role is copied even when null, and the hash algorithm
	 * is written as the identifier string the request holds.
	 */
	private SOAPMessage taspRequest2XML(SOAPMessage message, TASPRequest taspReq, String sOperation) throws DatatypeConfigurationException, SOAPException, JAXBException {
		
		TASPHeader taspHeader = this.objectFactory.createTASPHeader();
		taspHeader.setNonce(taspReq.getNonce());
		taspHeader.setOperation(sOperation);
		Integer version = taspReq.getVersion();
		if(version!=null) {
			BigInteger bigVersion = new BigInteger(version.toString());
			taspHeader.setVersion(bigVersion);
		}
		else
			taspHeader.setVersion(new BigInteger("1"));
		
		RequestParameterType reqParamType = this.objectFactory.createRequestParameterType();
		if(taspReq.getHashAlgorithm() != null) {
			AlgorithmIdentifierType hashAlgType = this.objectFactory.createAlgorithmIdentifierType();
			hashAlgType.setAlgorithm(taspReq.getHashAlgorithm());
			reqParamType.setHashAlgorithm(hashAlgType);
		}
		
		reqParamType.setRole(taspReq.getRole());
		
		// An unset signResponse flag is written as true.
		if(taspReq.getSignResponse() != null)
			reqParamType.setSignResponse(taspReq.getSignResponse());
		else
			reqParamType.setSignResponse(true);
		
		taspHeader.setRequestParameter(reqParamType);
		
		// A message from createMessage already contains an empty SOAP header, so the TASPHeader is
		// marshalled straight into it.
		SOAPHeader header = message.getSOAPHeader();
		
		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		// The TASPHeader is marshalled before the Security element is added, so it comes first
		// among the header's children.
		marshaller.marshal(taspHeader, header);
		
		// Add security header
		message = createSecurityHeader(message, taspReq.getUserID(), taspReq.getPassWord(), taspReq.getProducedAt());
	
		return message;
	}
	
	/**
	 * The TASPHeader is required. The nonce is copied, a missing version is read as 1, and the
	 * optional response parameters supply the TA authority and a request imprint, whose algorithm
	 * URI is mapped to an OID with uriToOid.
	 */
	private TASPResponse taspResponse2TASP(TASPResponse taspResp, SOAPMessage message) throws IOException, JAXBException, SOAPException {
		
		NodeList nl = message.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/tasp/v1", "TASPHeader");
		Node node = nl.item(0);
		Unmarshaller unmarshaller = this.jc.createUnmarshaller();
		TASPHeader taspHeader = (TASPHeader)unmarshaller.unmarshal(node);
		
		taspResp.setNonce(taspHeader.getNonce());
		BigInteger version = taspHeader.getVersion();
		if(version != null)
			taspResp.setVersion(version.intValue());
		else
			taspResp.setVersion(1);
		
		ResponseParameterType respParamType = taspHeader.getResponseParameter();
		if(respParamType != null) {
			taspResp.setTaAuthority(respParamType.getTAAuthority());
			MessageImprintType reqImprintType = respParamType.getRequestImprint();
			if(reqImprintType != null) {
				MessageImprint requestImprint = new MessageImprint();
				requestImprint.setHashAlgorithm(uriToOid(reqImprintType.getHashAlgorithm().getAlgorithm()));
				requestImprint.setHashedMessage(reqImprintType.getHashedMessage());
				taspResp.setRequestImprint(requestImprint);
			}
		}
		
		// TASPResponseStatus is an inner class, so it is created through the response it
		// describes.
		TASPResponse.TASPResponseStatus taspResponseStatus = taspResp.new TASPResponseStatus();
		// A SOAP fault in the body is read as the general status. The first subcode's local part
		// is read as a decimal integer, because the response writer stores the status code there.
		// Without a fault, the status defaults to 0 / "OK".
		SOAPFault soapFault = message.getSOAPBody().getFault();
		if(soapFault!=null){
			Iterator<QName> itSubcodes = soapFault.getFaultSubcodes();
			if(itSubcodes.hasNext()){
				QName qname = itSubcodes.next();
				// A subcode local part that is not numeric leaves the status code unset.
				try {
					// For example, a subcode whose local part is "3" yields status code 3, which
					// is how the generic writer encodes a non-successful status.
					taspResponseStatus.setStatusCode(new Integer(qname.getLocalPart()));
				} catch (NumberFormatException e) {
					logger.warn("[XMLTASPConverter] non-numeric fault subcode: " + qname);
				}
			}
			Iterator<String> it = soapFault.getFaultReasonTexts();
			if(it.hasNext())
				taspResponseStatus.setText(it.next()); // only the first reason text is used
		}
		else{
			taspResponseStatus.setStatusCode(TASPResponse.TASPResponseStatus.SUCCESSFUL);
			taspResponseStatus.setText("OK");
		}
		taspResp.setGeneralStatus(taspResponseStatus);
		
		// Read security header if present
		nl = message.getSOAPPart().getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Username");
		if(nl.getLength()>0) {
			node = nl.item(0);
			if(node != null)
				taspResp.setServerID(node.getTextContent());
		}
		nl = message.getSOAPPart().getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Password");
		if(nl.getLength()>0) {
			node = nl.item(0);
			if(node!= null)
				taspResp.setPassWord(node.getTextContent());
		}
		nl = message.getSOAPPart().getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Created");
		if(nl.getLength()>0){
			node = nl.item(0);
			if(node!=null){
				String created = node.getTextContent();
				// The same UTC, millisecond, literal-Z pattern as on the request side. A parse
				// failure is printed and leaves producedAt unset.
				SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				TimeZone zone = TimeZone.getTimeZone("UTC");
				dateF.setTimeZone(zone);
				try {
					taspResp.setProducedAt(dateF.parse(created));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return taspResp;
	}
	
	/**
	 * Used for responses without an Operation element. The result carries only the header fields,
	 * the security fields and the general status.
	 */
	private TASPResponse taspResponse2TASP(SOAPMessage message) throws IOException, JAXBException, SOAPException {
		TASPResponse taspResp = new TASPResponse();
		return this.taspResponse2TASP(taspResp, message);
	}
	
	/**
	 * Writes the TASPHeader for a response. The Operation element is left out when sOperation is
	 * null, the version defaults to 1, the TA authority is copied even when null, and the request
	 * imprint algorithm is mapped back to a URI. The security header is then added with the server
	 * ID as the user name.
	 */
	private SOAPMessage taspResponse2XML(SOAPMessage message, TASPResponse taspResp, String sOperation) throws DatatypeConfigurationException, SOAPException, JAXBException {
		
		TASPHeader taspHeader = this.objectFactory.createTASPHeader();
		taspHeader.setNonce(taspResp.getNonce());
		if(sOperation != null) {
			taspHeader.setOperation(sOperation);
		}

		Integer version = taspResp.getVersion();
		if(version!=null) {
			BigInteger bigVersion = new BigInteger(version.toString());
			taspHeader.setVersion(bigVersion);
		}
		else
			taspHeader.setVersion(new BigInteger("1"));
		
		ResponseParameterType respParamType = this.objectFactory.createResponseParameterType();
		respParamType.setTAAuthority(taspResp.getTaAuthority());
		MessageImprint requestImprint = taspResp.getRequestImprint();
		if(requestImprint != null) {
			MessageImprintType reqImprintType = this.objectFactory.createMessageImprintType();
			AlgorithmIdentifierType hashAlgType = this.objectFactory.createAlgorithmIdentifierType();
			// oidToUri falls back to the stored string, so an algorithm kept as a URI during
			// parsing is written back unchanged.
			hashAlgType.setAlgorithm(oidToUri(requestImprint.getHashAlgorithm()));
			reqImprintType.setHashAlgorithm(hashAlgType);
			reqImprintType.setHashedMessage(requestImprint.getHashedMessage());
			respParamType.setRequestImprint(reqImprintType);
		}
		
		taspHeader.setResponseParameter(respParamType);
		
		SOAPHeader header = message.getSOAPHeader();
		
		
		Marshaller marshaller = this.jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
		// The TASPHeader goes into the header before the Security element, as on the request side.
		marshaller.marshal(taspHeader, header);

		// Add security header
		message = createSecurityHeader(message, taspResp.getServerID(), taspResp.getPassWord(), taspResp.getProducedAt());
	
		return message;
	}
	
	/**
	 * Builds a body-less response for a generic status. The general status and its code must be
	 * set, because the code is unboxed. A status other than SUCCESSFUL becomes a SOAP 1.2 fault
	 * with the Receiver code and the status code as the local part of a subcode in the TASP
	 * namespace. For example, code 3 becomes the subcode tasp:3, which taspResponse2TASP reads
	 * back as 3.
	 */
	private SOAPMessage taspResponse2XML(TASPResponse taspResp, String sOperation) 
		throws DatatypeConfigurationException, SOAPException, JAXBException {
		SOAPMessage message = this.messageFactory.createMessage();
		message = taspResponse2XML(message, taspResp, sOperation);
		TASPResponse.TASPResponseStatus taspRespStatus = taspResp.getGeneralStatus();
		if(taspRespStatus.getStatusCode().intValue() != TASPResponse.TASPResponseStatus.SUCCESSFUL){
			SOAPBody soapBody = message.getSOAPBody();
			SOAPFault soapFault = soapBody.addFault();
			// The fault code name is built in the SOAP 1.2 envelope namespace, which is what a
			// SOAP 1.2 fault code expects.
			Name qname = message.getSOAPPart().getEnvelope().createName("Receiver", null, "http://www.w3.org/2003/05/soap-envelope");
			soapFault.setFaultCode(qname);
			javax.xml.namespace.QName subcode = new javax.xml.namespace.QName("http://www.sit.fraunhofer.de/tasp/v1", taspRespStatus.getStatusCode().toString(), "tasp");
			soapFault.appendFaultSubcode(subcode);
			String text = taspRespStatus.getText();
			if(text != null)
				soapFault.addFaultReasonText(text, Locale.ENGLISH);
		}
		return message;
	}
	
	private SOAPMessage errorTaspResponse2TASP(TASPRequest req) {
		return null;
	}
	
	/**
	 * Adds a wsse:Security header element marked mustUnderstand, so a receiving SOAP node that
	 * cannot process it has to fault. A UsernameToken is added only when both the user name and
	 * the password are non-null, with the password as plain element text. A wsu:Timestamp with a
	 * Created child is always added.
	 */
	private SOAPMessage createSecurityHeader(SOAPMessage soapMessage, String userName, String password, Date producedAt) throws SOAPException{
		SOAPHeader header = soapMessage.getSOAPHeader();
		SOAPEnvelope envelope = soapMessage.getSOAPPart().getEnvelope();
		
		Name security = envelope.createName("Security", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
		SOAPHeaderElement secHeader = header.addHeaderElement(security);
		secHeader.setMustUnderstand(true);
		if(userName != null && password != null){
			Name usernameToken = envelope.createName("UsernameToken", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
			SOAPElement usernameTokenElm = secHeader.addChildElement(usernameToken);
			
			Name username = envelope.createName("Username", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
			SOAPElement usernameElm = usernameTokenElm.addChildElement(username);
			usernameElm.addTextNode(userName);
			
			Name passwd = envelope.createName("Password", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
			SOAPElement passwordElm = usernameTokenElm.addChildElement(passwd);
			passwordElm.addTextNode(password);
		}
		
		Name timestamp = envelope.createName("Timestamp", "wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
		SOAPElement timestampElm = secHeader.addChildElement(timestamp);
		Name timestampId = envelope.createName("Id", "wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
		// The Timestamp always gets the fixed Id "id_timestamp". Each conversion path in this
		// class calls this method once per message, so the Id is not repeated within a message.
		timestampElm.addAttribute(timestampId, "id_timestamp");
		
		Name created = envelope.createName("Created", "wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
		SOAPElement createdElm = timestampElm.addChildElement(created);
		SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		TimeZone zone = TimeZone.getTimeZone("UTC");
		dateF.setTimeZone(zone);
		// producedAt must be set before conversion, because it is formatted without a null check.
		// Formatting in UTC with milliseconds and a literal Z gives the same text on any JVM and
		// matches the pattern the readers parse.
		String sTime = dateF.format(producedAt);
		createdElm.addTextNode(sTime);
		
		return soapMessage;
	}
	
	/**
	 * Maps each OID to the first URI the provider returns and keeps the input order. An OID with
	 * no URI still adds an algorithm identifier with no algorithm, so the output has exactly as
	 * many entries as the input.
	 */
	private SupportedAlgorithmsType getURIs(List<String> lstOIDs) {
		if(lstOIDs != null) {
			SupportedAlgorithmsType algs = objectFactory.createSupportedAlgorithmsType();
			List<AlgorithmIdentifierType> lst = algs.getHashAlgorithm();
			for (Iterator<String> iterator = lstOIDs.iterator(); iterator.hasNext();) {
				String s = iterator.next();
				AlgorithmIdentifierType ait = objectFactory.createAlgorithmIdentifierType();
				String[] asUris = algConfProvider.getAlgorithmURIByOID(s);
				if(asUris != null && asUris.length > 0)
					ait.setAlgorithm(asUris[0]);
				lst.add(ait);
			}
			return algs;
		}
		else return null;
	}
	
	/**
	 * The argument must be non-null. Each URI is mapped to the first OID the provider returns, and
	 * URIs with no OID are skipped, so three URIs with one unknown yield a list of two OIDs.
	 */
	private List<String> getOIDs(SupportedAlgorithmsType hashAlgsURIs) {
		ArrayList<String> lstOIDs = new ArrayList<String>();
		List<AlgorithmIdentifierType> lstURIs = hashAlgsURIs.getHashAlgorithm();
		for (Iterator<AlgorithmIdentifierType> iterator = lstURIs.iterator(); iterator.hasNext();) {
			AlgorithmIdentifierType algIdType = iterator.next();
			String[] asOids = algConfProvider.getAlgorithmOIDByURI(algIdType.getAlgorithm());
			if(asOids != null && asOids.length > 0)
					lstOIDs.add(asOids[0]);
		}
		return lstOIDs;
	}
	
	/**
	 * Uses the first configured OID for the URI and returns the URI itself when there is none, so
	 * callers may receive either an OID or a URI.
	 */
	private String uriToOid(String uri) {
		String[] oids = algConfProvider.getAlgorithmOIDByURI(uri);
		if(oids == null || oids.length == 0)
			return uri;
		else
			return oids[0];
	}
	
	/**
	 * Uses the first configured URI for the OID and returns the input unchanged when there is
	 * none, which lets a URI stored by uriToOid pass back through as it is.
	 */
	private String oidToUri(String oid) {
		String[] uris = algConfProvider.getAlgorithmURIByOID(oid);
		if(uris == null || uris.length == 0)
			return oid;
		else
			return uris[0];
	}
	
	/**
	 * Returns null for a null date. Otherwise a new DatatypeFactory is obtained on each call, and
	 * the calendar carries the JVM's default time zone offset while denoting the same instant.
	 */
	private XMLGregorianCalendar getXMLGregorianCalendar(Date date) throws DatatypeConfigurationException {
		if (date != null) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			DatatypeFactory datatypeFac = DatatypeFactory.newInstance();
			return datatypeFac.newXMLGregorianCalendar(cal);
		} else
			return null;
	}
	
	private RespStatusInfoType getRespStatusInfoType(Integer iStatusCode, String sText) {
		RespStatusInfoType status = this.objectFactory.createRespStatusInfoType();
		// The status code must be non-null. It is carried over through its decimal string, so for
		// example 0 becomes the BigInteger 0.
		status.setStatusCode(new BigInteger(Integer.valueOf(iStatusCode.intValue()).toString()));
		// The text element is added only when text is given, and it is always tagged with the
		// default language "en".
		if (sText != null) {
			RespStatusInfoType.Text text = this.objectFactory.createRespStatusInfoTypeText();
			text.setValue(sText);
			text.setLang(XMLTASPConverter.DEFAULT_LANGUAGE);
			status.setText(text);
		}
		return status;
	}
	
	/**
	 * The status code must be present, and it is converted with intValue, which keeps its
	 * low-order 32 bits. The language tag of the text is dropped and only its value is kept.
	 */
	private ResponseStatusInfo getResponseStatusInfo(RespStatusInfoType respStatusInfoType) {
		
		ResponseStatusInfo respStatusInfo = new ResponseStatusInfo();
		respStatusInfo.setStatusCode(respStatusInfoType.getStatusCode().intValue());
		if(respStatusInfoType.getText() != null)
			respStatusInfo.setText(respStatusInfoType.getText().getValue());
		return respStatusInfo;
	}
	
	/**
	 * Copies each type-value pair in list order. The InstantiationException declared here comes
	 * from the DocumentAttribute constructor, and the request dispatcher catches it as a failed
	 * conversion.
	 */
	private List<DocumentAttribute> getDocumentAttributes(DocumentAttributesType docAttrsType) throws InstantiationException {
		List<DocumentAttributesType.DocumentAttribute> lstXMLDocAttr = docAttrsType.getDocumentAttribute();
		List<DocumentAttribute> lstDocAttr = new ArrayList<DocumentAttribute>();
		for(int i=0; i<lstXMLDocAttr.size(); i++){
			DocumentAttributesType.DocumentAttribute xmlAttr = lstXMLDocAttr.get(i);
			DocumentAttribute docAttr = new DocumentAttribute(xmlAttr.getType(),xmlAttr.getValue());
			lstDocAttr.add(docAttr);
		}
		return lstDocAttr;
	}
	
	/**
	 * Mirrors getDocumentAttributes. The list must be non-null, and an empty list yields an
	 * Attributes element with no entries.
	 */
	private DocumentAttributesType getDocumentAttributesType(List<DocumentAttribute> lstDocAttr) {
		DocumentAttributesType docAttrsType = this.objectFactory.createDocumentAttributesType();
		List<DocumentAttributesType.DocumentAttribute> lstXMLAttr = docAttrsType.getDocumentAttribute();
		for(int i=0; i<lstDocAttr.size(); i++){
			DocumentAttributesType.DocumentAttribute xmlAttr = this.objectFactory.createDocumentAttributesTypeDocumentAttribute();
			xmlAttr.setType(lstDocAttr.get(i).getType());
			xmlAttr.setValue(lstDocAttr.get(i).getValue());
			lstXMLAttr.add(xmlAttr);
		}
		return docAttrsType;
	}

}
