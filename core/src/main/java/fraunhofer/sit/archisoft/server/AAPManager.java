/*
 * Serves the administration protocol: one SOAP 1.2 request is turned into one SOAP response.
 * handleRequest reads the Operation element's text, unmarshals the matching request element with
 * the shared JAXB context and passes it to one private handler. Each handler builds a response
 * object with a status code and English text, and may read or change the server configuration, the
 * database, the policy cache or background jobs. Each handler then marshals the response into a
 * new message from the shared factory. The constructor must succeed before any request is handled,
 * because every path uses jc and messageFactory.
 */
package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.aap.xml.AddPKIDataReq;
import fraunhofer.sit.archisoft.aap.xml.AddPKIDataResp;
import fraunhofer.sit.archisoft.aap.xml.CleanDatabaseReq;
import fraunhofer.sit.archisoft.aap.xml.CleanDatabaseResp;
import fraunhofer.sit.archisoft.aap.xml.ConfigureSMTPReq;
import fraunhofer.sit.archisoft.aap.xml.ConfigureSMTPResp;
import fraunhofer.sit.archisoft.aap.xml.ConfigureTriggerReq;
import fraunhofer.sit.archisoft.aap.xml.ConfigureTriggerResp;
import fraunhofer.sit.archisoft.aap.xml.EditUserReq;
import fraunhofer.sit.archisoft.aap.xml.EditUserResp;
import fraunhofer.sit.archisoft.aap.xml.EnableCertificateValidationReq;
import fraunhofer.sit.archisoft.aap.xml.EnableCertificateValidationResp;
import fraunhofer.sit.archisoft.aap.xml.GetAlgorithmValidityReq;
import fraunhofer.sit.archisoft.aap.xml.GetAlgorithmValidityResp;
import fraunhofer.sit.archisoft.aap.xml.GetCurrentHashAlgorithmReq;
import fraunhofer.sit.archisoft.aap.xml.GetCurrentHashAlgorithmResp;
import fraunhofer.sit.archisoft.aap.xml.GetPKIDataReq;
import fraunhofer.sit.archisoft.aap.xml.GetPKIDataResp;
import fraunhofer.sit.archisoft.aap.xml.GetRolesReq;
import fraunhofer.sit.archisoft.aap.xml.GetRolesResp;
import fraunhofer.sit.archisoft.aap.xml.GetSMTPReq;
import fraunhofer.sit.archisoft.aap.xml.GetSMTPResp;
import fraunhofer.sit.archisoft.aap.xml.GetTimestampServiceReq;
import fraunhofer.sit.archisoft.aap.xml.GetTimestampServiceResp;
import fraunhofer.sit.archisoft.aap.xml.GetTriggerConfigurationReq;
import fraunhofer.sit.archisoft.aap.xml.GetTriggerConfigurationResp;
import fraunhofer.sit.archisoft.aap.xml.GetUserReq;
import fraunhofer.sit.archisoft.aap.xml.GetUserResp;
import fraunhofer.sit.archisoft.aap.xml.InitialTimestampingReq;
import fraunhofer.sit.archisoft.aap.xml.InitialTimestampingResp;
import fraunhofer.sit.archisoft.aap.xml.IsCertificateValidationEnabledReq;
import fraunhofer.sit.archisoft.aap.xml.IsCertificateValidationEnabledResp;
import fraunhofer.sit.archisoft.aap.xml.IsJobRunningReq;
import fraunhofer.sit.archisoft.aap.xml.IsJobRunningResp;
import fraunhofer.sit.archisoft.aap.xml.ObjectFactory;
import fraunhofer.sit.archisoft.aap.xml.RenewalReq;
import fraunhofer.sit.archisoft.aap.xml.RenewalResp;
import fraunhofer.sit.archisoft.aap.xml.RespStatusInfoType;
import fraunhofer.sit.archisoft.aap.xml.SetTimestampServiceReq;
import fraunhofer.sit.archisoft.aap.xml.SetTimestampServiceResp;
import fraunhofer.sit.archisoft.aap.xml.UploadAlgorithmSuitabilityPolicyReq;
import fraunhofer.sit.archisoft.aap.xml.UploadAlgorithmSuitabilityPolicyResp;
import fraunhofer.sit.archisoft.server.action.aap.ConfigurationAction;
import fraunhofer.sit.archisoft.server.action.aap.InitialTimestampingAction;
import fraunhofer.sit.archisoft.server.action.aap.RenewalAction;
import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.archisoft.server.exception.NoValidLicenceException;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.admin.manual.CleanAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;
import fraunhofer.sit.archisoft.server.xml.BasicAuthentication;
import fraunhofer.sit.archisoft.tasp.converter.ArchiSoftNamespacePrefixMapper;
import fraunhofer.sit.archisoft.tasp.exception.UnknownCommandException;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;
import fraunhofer.sit.certvalidation.config.LDAPServiceConfig;
import fraunhofer.sit.certvalidation.config.OCSPServiceConfig;
import fraunhofer.sit.certvalidation.config.retrieval.PKIServiceRetrievalDB;
import fraunhofer.sit.certvalidation.config.storage.PKIServiceStorageDB;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;
import fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.Asn1Validator;
import fraunhofer.sit.dssc.Validator;
import fraunhofer.sit.dssc.XmlValidator;
import fraunhofer.sit.dssc.exception.DsscException;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPMessage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has no per-request state: each handler creates its own ObjectFactory, Unmarshaller and
 * Marshaller, so only the JAXB context and SOAP message factory are shared between requests.
 * Status code 0 means success, 1 a refused or failed request, and 2 a malformed renewal request.
 * Many handlers return null instead of a message when an unexpected exception occurs.
 */
public class AAPManager
{
	/**
	 * The OPERATION_ values must equal the text of the request's Operation element exactly,
	 * because handleRequest compares them with case-sensitive equals; "initialtimestamping" would
	 * not match and would raise UnknownCommandException.
	 */
	public static final String OPERATION_INITIALTIMESTAMPING				= "InitialTimestamping";
	public static final String OPERATION_UPLOADALGORITHMSUITABILITIES		= "UploadAlgorithmSuitabilities";
	public static final String OPERATION_ISJOBRUNNING						= "IsJobRunning";
	public static final String OPERATION_RENEWAL							= "Renewal";
	public static final String OPERATION_SETTIMESTAMPSERVICE				= "SetTimestampService";
	public static final String OPERATION_ENABLECERTIFICATEVALIDATION		= "EnableCertificateValidation";
	public static final String OPERATION_CLEANDATABASE						= "CleanDatabase";
	public static final String OPERATION_CONFIGURETRIGGER					= "ConfigureTrigger";
	public static final String OPERATION_GETCURRENTHASHALGORITHM			= "GetCurrentHashAlgorithm";
	public static final String OPERATION_ADDPKIDATA							= "AddPKIData";
	public static final String OPERATION_GETALGORITHMVALIDITY				= "GetAlgorithmValidity";
	public static final String OPERATION_GETTIMESTAMPSERVICE				= "GetTimestampService";
	public static final String OPERATION_ISCERTIFICATEVALIDATIONENABLED	= "IsCertificateValidationEnabled";
	public static final String OPERATION_GETTRIGGERCONFIGURATION			= "GetTriggerConfiguration";
	public static final String OPERATION_GETPKIDATA							= "GetPKIData";
	public static final String OPERATION_CONFIGURESMTP						= "ConfigureSMTP";
	public static final String OPERATION_GETSMTP							= "GetSMTP";
	public static final String OPERATION_GETUSER							= "GetUser";
	public static final String OPERATION_EDITUSER							= "EditUser";
	public static final String OPERATION_GETROLES							= "GetRoles";
	
	/**
	 * Job type names for IsJobRunning. handleIsJobRunningRequest lowercases both sides before
	 * comparing, so a request type of "timestampvalidation" still matches "TimestampValidation".
	 * "any" asks whether any job at all is running.
	 */
	public static final String ISJOBRUNNING_TYPE_ANY								= "any";
	public static final String ISJOBRUNNING_TYPE_INITIAL_TIMESTAMPING				= "initialTimestamping";
	public static final String ISJOBRUNNING_TYPE_HASHTREE_RENEWER					= "hashtreeRenewer";
	public static final String ISJOBRUNNING_TYPE_TIMESTAMP_RENEWER					= "timestampRenewer";
	public static final String ISJOBRUNNING_TYPE_REDUNDANCE_RENEWER					= "redundanceRenewer";
	public static final String ISJOBRUNNING_TYPE_DATABASE_CLEANER					= "databaseCleaner";
	public static final String ISJOBRUNNING_TYPE_TIMESTAMP_VALIDATION				= "TimestampValidation";
	
	
	/**
	 * All handlers log under the "server" logger with the "[AAPManager] " prefix, so their
	 * failures appear together in one log.
	 */
	private Logger logger = LogManager.getLogger("server");
	
	/**
	 * Built once from two colon-separated JAXB context paths, so it can bind both the
	 * administration request and response classes and the classes of the second package listed.
	 * JAXBContext is thread-safe, but Unmarshallers and Marshallers are not, which is why each
	 * call creates fresh ones from it.
	 */
	private JAXBContext	jc;
	/**
	 * Creates every response message for SOAP 1.2; requests must use the same protocol version for
	 * the exchange to be consistent.
	 */
	private MessageFactory messageFactory;

	public AAPManager()
	{
		// A failure here is only logged, not rethrown, so the object is still built but jc and
		// messageFactory remain null, and every later request would then fail when it unmarshals
		// or creates a message.
		try
		{
			this.jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.aap.xml:fraunhofer.sit.dssc.xml");
			this.messageFactory = MessageFactory.newInstance("SOAP 1.2 Protocol");
		}
		catch(Exception ex)
		{
			logger.error("[AAPManager] ", ex);
		}
	}
	
	/**
	 * Dispatch works in two lookups. First the Operation element is found by namespace and local
	 * name anywhere under the document element, and its text picks the branch. Then the request
	 * body is found by the element name that equals the JAXB class's simple name, for example
	 * InitialTimestampingReq. The request must contain both elements; only the first match of each
	 * is used. JAXBException from unmarshalling propagates to the caller instead of becoming a
	 * status code.
	 */
	public SOAPMessage handleRequest(SOAPMessage request) throws UnknownCommandException, JAXBException
	{
		NodeList nl = request.getSOAPPart().getDocumentElement().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", "Operation");
		// item(0) is null when the request has no Operation element in the expected namespace, and
		// getTextContent then fails with a NullPointerException that leaves this method.
		Node operationElm = nl.item(0);
		String operation = operationElm.getTextContent();

		if(operation.equals(AAPManager.OPERATION_INITIALTIMESTAMPING))
		{
			// Relies on the JAXB class name and the XML element name being identical, so renaming
			// the generated class without the schema element would make this lookup find nothing.
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", InitialTimestampingReq.class.getSimpleName());
			Node node = nl.item(0);
			// A new Unmarshaller per request, because Unmarshaller instances must not be shared
			// between threads while the JAXBContext may be.
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			InitialTimestampingReq initialTimestampingReq = (InitialTimestampingReq)unmarshaller.unmarshal(node);
			
			return this.handleInitialTimestampingRequest(initialTimestampingReq);
		}
		else if(operation.equals(AAPManager.OPERATION_UPLOADALGORITHMSUITABILITIES))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", UploadAlgorithmSuitabilityPolicyReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			UploadAlgorithmSuitabilityPolicyReq uploadReq = (UploadAlgorithmSuitabilityPolicyReq)unmarshaller.unmarshal(node);
			
			return this.handleUploadAlgorithmSuitabilitiesRequest(uploadReq);
		}
		else if(operation.equals(AAPManager.OPERATION_ISJOBRUNNING))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", IsJobRunningReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			IsJobRunningReq req = (IsJobRunningReq)unmarshaller.unmarshal(node);
			
			return this.handleIsJobRunningRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_RENEWAL))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", RenewalReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			RenewalReq req = (RenewalReq)unmarshaller.unmarshal(node);
			
			return this.handleRenewalRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_SETTIMESTAMPSERVICE))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", SetTimestampServiceReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			SetTimestampServiceReq req = (SetTimestampServiceReq)unmarshaller.unmarshal(node);
			
			return this.handleSetTimestampService(req);
		}
		else if(operation.equals(AAPManager.OPERATION_ENABLECERTIFICATEVALIDATION))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", EnableCertificateValidationReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			EnableCertificateValidationReq req = (EnableCertificateValidationReq)unmarshaller.unmarshal(node);
			
			return this.handleEnableCertificateValidation(req);
		}
		else if(operation.equals(AAPManager.OPERATION_CLEANDATABASE))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", CleanDatabaseReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			CleanDatabaseReq req = (CleanDatabaseReq)unmarshaller.unmarshal(node);
			
			return this.handleCleanDatabaseRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_CONFIGURETRIGGER))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", ConfigureTriggerReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			ConfigureTriggerReq req = (ConfigureTriggerReq)unmarshaller.unmarshal(node);
			
			return this.handleConfigureTriggerRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_GETCURRENTHASHALGORITHM))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", GetCurrentHashAlgorithmReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			GetCurrentHashAlgorithmReq req = (GetCurrentHashAlgorithmReq)unmarshaller.unmarshal(node);
			
			return this.handleGetCurrentHashAlgorithmRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_ADDPKIDATA))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", AddPKIDataReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			AddPKIDataReq req = (AddPKIDataReq)unmarshaller.unmarshal(node);
			
			return this.handleAddPKIDataRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_GETALGORITHMVALIDITY))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", GetAlgorithmValidityReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			GetAlgorithmValidityReq req = (GetAlgorithmValidityReq)unmarshaller.unmarshal(node);
			
			return this.handleGetAlgorithmValidityRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_GETTIMESTAMPSERVICE))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", GetTimestampServiceReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			GetTimestampServiceReq req = (GetTimestampServiceReq)unmarshaller.unmarshal(node);
			
			return this.handleGetTimestampServiceRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_ISCERTIFICATEVALIDATIONENABLED))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", IsCertificateValidationEnabledReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			IsCertificateValidationEnabledReq req = (IsCertificateValidationEnabledReq)unmarshaller.unmarshal(node);
			
			return this.handleIsCertificateValidationEnabledRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_GETTRIGGERCONFIGURATION))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", GetTriggerConfigurationReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			GetTriggerConfigurationReq req = (GetTriggerConfigurationReq)unmarshaller.unmarshal(node);
			
			return this.handleGetTriggerConfigurationRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_GETPKIDATA))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", GetPKIDataReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			GetPKIDataReq req = (GetPKIDataReq)unmarshaller.unmarshal(node);
			
			return this.handleGetPKIDataRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_CONFIGURESMTP))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", ConfigureSMTPReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			ConfigureSMTPReq req = (ConfigureSMTPReq)unmarshaller.unmarshal(node);
			
			return this.handleConfigureSMTPRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_GETSMTP))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", GetSMTPReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			GetSMTPReq req = (GetSMTPReq)unmarshaller.unmarshal(node);
			
			return this.handleGetSMTPRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_GETUSER))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", GetUserReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			GetUserReq req = (GetUserReq)unmarshaller.unmarshal(node);

			return this.handleGetUserRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_EDITUSER))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", EditUserReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			EditUserReq req = (EditUserReq)unmarshaller.unmarshal(node);
			
			return this.handleEditUserRequest(req);
		}
		else if(operation.equals(AAPManager.OPERATION_GETROLES))
		{
			nl = request.getSOAPPart().getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", GetRolesReq.class.getSimpleName());
			Node node = nl.item(0);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			GetRolesReq req = (GetRolesReq)unmarshaller.unmarshal(node);
			
			return this.handleGetRolesRequest(req);
		}
		else
		{
			// Any Operation text not listed above, including one that differs only in case, ends
			// here, and the caller receives the exception instead of a SOAP response.
			throw new UnknownCommandException("AAP command \""+operation+"\" not supported.");
		}
	}
	
	/**
	 * Starts initial timestamping in the background only when the licence ticket validates. The
	 * response reports that the job was started, not that it finished; callers can poll with
	 * IsJobRunning using the type "initialTimestamping".
	 */
	private SOAPMessage handleInitialTimestampingRequest(InitialTimestampingReq initialTimestampingReq)
	{
		try
		{
			ObjectFactory objectFactory = new ObjectFactory();
			InitialTimestampingResp resp = objectFactory.createInitialTimestampingResp();
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			
			//check the license
			if(!cc.validateTicket())
			{
				// Status 1 without starting any thread. The two start flags from the request are
				// then never read.
				respStatusInfo.setStatusCode(new BigInteger("1"));
				
				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Error - No valid licence ticket");
				
				respStatusInfo.setText(text);
				
				resp.setRespStatus(respStatusInfo);
			}
			else
			{
				boolean startTimestampingDocuments = initialTimestampingReq.isStartTimestampingDocuments();
				boolean startTimestampingValidationData = initialTimestampingReq.isStartTimestampingValidationData();

				// The action runs on a new, unmanaged thread with the shared
				// ComponentConfigurator, so this method returns at once and any failure inside the
				// action is not reflected in the status code 0 set below.
				Thread thread = new Thread(new InitialTimestampingAction(cc, startTimestampingDocuments, startTimestampingValidationData));
				thread.start();
				
				respStatusInfo.setStatusCode(new BigInteger("0"));
				
				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Initial timestamping successfully started.");
				
				respStatusInfo.setText(text);
				
				resp.setRespStatus(respStatusInfo);
			}

			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			// This property is the JAXB reference implementation's hook for choosing namespace
			// prefixes; with a different JAXB provider setProperty throws, the catch below logs
			// it, and the handler returns null.
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			// Any failure, including in the licence check or in marshalling, yields null instead
			// of a response with a status code.
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * The policy bytes are validated before anything is written, so a policy that fails parsing or
	 * signature checking never reaches disk or the configuration. After storing, the configuration
	 * file is rewritten and components are reinitialised, or reinitialisation is deferred while a
	 * job runs.
	 */
	private SOAPMessage handleUploadAlgorithmSuitabilitiesRequest(UploadAlgorithmSuitabilityPolicyReq uploadReq)
	{
		byte[] encodedPolicy = uploadReq.getDSSCPolicy().getValue();
		String datatype = uploadReq.getDSSCPolicy().getDatatype();
		// The datatype is compared after lowercasing, so "XML" and "Asn.1" are accepted. A null
		// datatype raises a NullPointerException that the last outer catch reports as "Internal
		// error".
		boolean verifySignature = uploadReq.getDSSCPolicy().isVerifySignature();
		
		ObjectFactory objectFactory = new ObjectFactory();
		UploadAlgorithmSuitabilityPolicyResp resp = objectFactory.createUploadAlgorithmSuitabilityPolicyResp();

		try
		{
			if(datatype.toLowerCase().equals("xml"))
			{
				try
				{
					ComponentConfigurator cc = ComponentConfigurator.getInstance();

					//validate the policy (throws if invalid)
					new XmlValidator(new ByteArrayInputStream(encodedPolicy), verifySignature);
					
					//store the policy
					String filename = cc.getServletContext().getRealPath("/")+"/WEB-INF/classes/conf/policy.dssc.xml";
					FileOutputStream fout = new FileOutputStream(filename);
					// If write throws, close is skipped and the exception is rethrown to the outer
					// IOException handling below.
					fout.write(encodedPolicy);
					fout.close();
					
					//store the filename of the policy in the configuration
					cc.getArchiSoftServer().getBasics().getDSSCPolicyFile().setDatatype("xml");
					// The configuration object is changed in memory first; cc.marshal then
					// persists it, so a failure between these steps leaves memory and disk out of
					// step until the next successful upload.
					cc.getArchiSoftServer().getBasics().getDSSCPolicyFile().setValue(filename);
					cc.getArchiSoftServer().getBasics().getDSSCPolicyFile().setVerifySignature(verifySignature);
					
					//marshal the document to disk
					cc.marshal();
					
					//revalidate the configuration (or place as reserve to get applied later)
					if(BaseActivity.isJobRunning())
					{
						BaseActivity.setReserveReConfiguring(true);
					}
					else
					{
						cc.initComponents();
						BaseActivity.setReserveReConfiguring(false);
					}
					
					RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
					respStatusInfo.setStatusCode(new BigInteger("0"));

					RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
					text.setLang("en");
					text.setValue("Algorithm suitabilities successfully uploaded.");
					respStatusInfo.setText(text);
					resp.setRespStatus(respStatusInfo);
				}
				catch(Exception e)
				{
					// Rethrows the three exception types that the outer catches turn into specific
					// messages: DsscException and SignatureException text is passed through, while
					// IOException reaches the generic catch and becomes "Internal error". Every
					// other exception in the XML branch is reported as a wrong content type.
					if(e instanceof DsscException || e instanceof SignatureException || e instanceof IOException)
					{
						throw e;
					}
					logger.error("[AAPManager] ", e);
					
					RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
					respStatusInfo.setStatusCode(new BigInteger("1"));

					RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
					text.setLang("en");
					text.setValue("Algorithm suitabilities cannot be imported: Wrong content type.");
					respStatusInfo.setText(text);
					resp.setRespStatus(respStatusInfo);
				}
			}
			else if(datatype.toLowerCase().equals("asn.1"))
			{
				//validate the policy (throws if invalid)
				new Asn1Validator(encodedPolicy, verifySignature);
				
				ComponentConfigurator cc = ComponentConfigurator.getInstance();

				//store the policy
				String filename = cc.getServletContext().getRealPath("/")+"/policy.dssc.der";
				FileOutputStream fout = new FileOutputStream(filename);
				fout.write(encodedPolicy);
				fout.close();
				
				//store the filename of the policy in the configuration
				cc.getArchiSoftServer().getBasics().getDSSCPolicyFile().setDatatype("asn.1");
				cc.getArchiSoftServer().getBasics().getDSSCPolicyFile().setValue(filename);
				cc.getArchiSoftServer().getBasics().getDSSCPolicyFile().setVerifySignature(verifySignature);

				//marshal the document to disk
				cc.marshal();
				
				//revalidate the configuration (or place as reserve to get applied later)
				if(BaseActivity.isJobRunning())
				{
					BaseActivity.setReserveReConfiguring(true);
				}
				else
				{
					cc.initComponents();
					BaseActivity.setReserveReConfiguring(false);
				}

				RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
				respStatusInfo.setStatusCode(new BigInteger("0"));
				
				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Algorithm suitabilities successfully uploaded.");
				respStatusInfo.setText(text);
				resp.setRespStatus(respStatusInfo);
			}
			else
			{
				RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Algorithm suitabilities cannot be imported: Wrong content type.");
				respStatusInfo.setText(text);
				resp.setRespStatus(respStatusInfo);
			}
		}
		catch(DsscException e)
		{
			logger.error("[AAPManager] ", e);
			
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			respStatusInfo.setStatusCode(new BigInteger("1"));
			
			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("Algorithm suitabilities cannot be imported: "+e.getMessage());
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);
		}
		catch(SignatureException e)
		{
			logger.error("[AAPManager] ", e);
			
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			respStatusInfo.setStatusCode(new BigInteger("1"));
			
			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("Algorithm suitabilities cannot be imported: "+e.getMessage());
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			respStatusInfo.setStatusCode(new BigInteger("1"));
			
			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("Algorithm suitabilities cannot be imported: Internal error.");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);
		}
		
		// The response is marshalled outside the first try, so every policy outcome above, success
		// or failure, still produces a message; only a marshalling failure returns null.
		try
		{
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * Reports whether a job is running. Status is set to OK at the start and is replaced only for
	 * an unknown type, in which case jobRunning is still set to false.
	 */
	private SOAPMessage handleIsJobRunningRequest(IsJobRunningReq request)
	{
		ObjectFactory objectFactory = new ObjectFactory();
		IsJobRunningResp resp = objectFactory.createIsJobRunningResp();
		RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
		respStatusInfo.setStatusCode(new BigInteger("0"));

		RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
		text.setLang("en");
		text.setValue("OK");
		respStatusInfo.setText(text);
		resp.setRespStatus(respStatusInfo);
		
		boolean isRunning = false;
		
		String type = request.getType();
		
		// Each branch asks one static BaseActivity flag, so the answer is a snapshot at the moment
		// of the call and may already be stale when the client reads it.
		if(type.toLowerCase().equals(ISJOBRUNNING_TYPE_ANY.toLowerCase()))
		{
			if(BaseActivity.isJobRunning())
			{
				isRunning = true;
			}
		}
		else if(type.toLowerCase().equals(ISJOBRUNNING_TYPE_DATABASE_CLEANER.toLowerCase()))
		{
			if(BaseActivity.isDatabaseCleanerRunning())
			{
				isRunning = true;
			}
		}
		else if(type.toLowerCase().equals(ISJOBRUNNING_TYPE_HASHTREE_RENEWER.toLowerCase()))
		{
			if(BaseActivity.isHashtreeRenewerRunning())
			{
				isRunning = true;
			}
		}
		else if(type.toLowerCase().equals(ISJOBRUNNING_TYPE_INITIAL_TIMESTAMPING.toLowerCase()))
		{
			if(BaseActivity.isInitialTimestampGeneratorRunning())
			{
				isRunning = true;
			}
		}
		else if(type.toLowerCase().equals(ISJOBRUNNING_TYPE_REDUNDANCE_RENEWER.toLowerCase()))
		{
			if(BaseActivity.isRedundanceRenewerRunning())
			{
				isRunning = true;
			}
		}
		else if(type.toLowerCase().equals(ISJOBRUNNING_TYPE_TIMESTAMP_RENEWER.toLowerCase()))
		{
			if(BaseActivity.isTimestampRenewerRunning())
			{
				isRunning = true;
			}
		}
		else if(type.toLowerCase().equals(ISJOBRUNNING_TYPE_TIMESTAMP_VALIDATION.toLowerCase()))
		{
			if(BaseActivity.isTimestampValidationRunning())
			{
				isRunning = true;
			}
		}
		else
		{
			// A new status object replaces the preset one, so the response carries code 1 and
			// "Unknown job type." instead of OK.
			respStatusInfo = objectFactory.createRespStatusInfoType();
			respStatusInfo.setStatusCode(new BigInteger("1"));

			text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("Unknown job type.");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);
		}
		
		resp.setJobRunning(isRunning);
		
		try
		{
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}

	/**
	 * Starts a timestamp or hashtree renewal after the licence check. Status 0 is set before the
	 * action is started and is replaced by code 2 when the request names neither renewal kind.
	 */
	private SOAPMessage handleRenewalRequest(RenewalReq request)
	{
		ObjectFactory objectFactory = new ObjectFactory();
		RenewalResp resp = objectFactory.createRenewalResp();
		RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
		try
		{
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			
			//check the license
			if(!cc.validateTicket())
			{
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Error - No valid licence ticket.");
				respStatusInfo.setText(text);
				resp.setRespStatus(respStatusInfo);
			}
			else
			{
				respStatusInfo.setStatusCode(new BigInteger("0"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Renewal successfully started.");
				respStatusInfo.setText(text);
				resp.setRespStatus(respStatusInfo);
				
				// When both renewal elements are present, only the timestamp renewal runs, because
				// it is tested first.
				if(request.getTimestampRenewal() != null)
				{
					// getRedundance is a BigInteger; intValue keeps only the low 32 bits, so
					// values beyond int range wrap around.
					int redundance = request.getTimestampRenewal().getRedundance().intValue();
					
					RenewalAction action = new RenewalAction();
					action.startTimestampRenewal(redundance);
				}
				else if(request.getHashtreeRenewal() != null)
				{
					int redundance = request.getHashtreeRenewal().getRedundance().intValue();
					// The hash algorithm OID is passed through as text; this handler does not
					// check it against the algorithm configuration.
					String hashAlg = request.getHashtreeRenewal().getOidHashAlgorithm();
					
					RenewalAction action = new RenewalAction();
					action.startHashtreeRenewal(redundance, hashAlg);
				}
				else
				{
					respStatusInfo = objectFactory.createRespStatusInfoType();
					respStatusInfo.setStatusCode(new BigInteger("2"));

					text = objectFactory.createRespStatusInfoTypeText();
					text.setLang("en");
					text.setValue("Malformed request.");
					respStatusInfo.setText(text);
					resp.setRespStatus(respStatusInfo);
				}
			}
		}
		catch(Exception e)
		{
			// Unlike the other licence-checking handlers, any exception from the license check or
			// the renewal start produces a null result, not a status code.
			logger.error("[AAPManager] ", e);
			return null;
		}

		try
		{
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * Passes the name, URL, optional basic-auth credentials and redundance to ConfigurationAction.
	 * A missing licence is the only failure mapped to a status code here.
	 */
	private SOAPMessage handleSetTimestampService(SetTimestampServiceReq request)
	{
		String name = request.getName();
		String url = request.getURL();
		String username = null;
		String password = null;
		
		// Without a BasicAuthentication element, username and password stay null and are passed on
		// as null.
		if(request.getBasicAuthentication() != null)
		{
			username = request.getBasicAuthentication().getUsername();
			password = request.getBasicAuthentication().getPassword();
		}
		
		// Read before any try block, so a request without Redundance throws a NullPointerException
		// out of handleRequest instead of returning a response.
		int redundance = request.getRedundance().intValue();
		
		ObjectFactory objectFactory = new ObjectFactory();
		SetTimestampServiceResp resp = objectFactory.createSetTimestampServiceResp();
		
		RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
		try
		{
			ConfigurationAction.setTimestampService(redundance, name, url, username, password);
			respStatusInfo.setStatusCode(new BigInteger("0"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("OK");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);
		}
		catch(NoValidLicenceException e)
		{
			respStatusInfo.setStatusCode(new BigInteger("1"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("Error - No valid licence ticket.");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);
		}
		
		try
		{
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}

	/**
	 * Forwards the three switches (SSL, signed documents, timestamps) unchanged;
	 * IsCertificateValidationEnabled reads them back from the configuration.
	 */
	private SOAPMessage handleEnableCertificateValidation(EnableCertificateValidationReq request)
	{
		boolean enableCertValidationSSL = request.isCertificateValidationSSL();
		boolean enableCertValidationDoc = request.isCertificateValidationSignedDocuments();
		boolean enableCertValidationTimestamp = request.isCertificateValidationTimestamps();
		
		ObjectFactory objectFactory = new ObjectFactory();
		EnableCertificateValidationResp resp = objectFactory.createEnableCertificateValidationResp();
		
		RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
		try
		{
			ConfigurationAction.enableCertificateValidation(enableCertValidationSSL, enableCertValidationDoc, enableCertValidationTimestamp);
			respStatusInfo.setStatusCode(new BigInteger("0"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("OK");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);
		}
		catch(NoValidLicenceException e)
		{
			respStatusInfo.setStatusCode(new BigInteger("1"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("Error - No valid licence ticket.");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);
		}
		
		try
		{
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * Starts the database cleaner with the current time as its date argument and answers at once
	 * with status 0. No licence check is made in this handler.
	 */
	private SOAPMessage handleCleanDatabaseRequest(CleanDatabaseReq request)
	{
		try
		{
			CleanAction ca = new CleanAction();
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			// DatabaseCleanerThread is an inner class, so it needs the enclosing CleanAction
			// instance and is created with the qualified ca.new syntax.
			CleanAction.DatabaseCleanerThread thread = ca.new DatabaseCleanerThread(cc, new Date());
			new Thread(thread).start();

			ObjectFactory objectFactory = new ObjectFactory();
			CleanDatabaseResp resp = objectFactory.createCleanDatabaseResp();
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			respStatusInfo.setStatusCode(new BigInteger("0"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("DatabaseCleaner successfully started.");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);

			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * Accepts either a simple trigger (start offset and repeat interval in hours, minutes and
	 * seconds) or a cron trigger. The simple trigger wins when both are present. If neither is
	 * present, no status is set on the response.
	 */
	private SOAPMessage handleConfigureTriggerRequest(ConfigureTriggerReq request)
	{
		ObjectFactory objectFactory = new ObjectFactory();
		ConfigureTriggerResp resp = objectFactory.createConfigureTriggerResp();
		RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
		
		if(request.getSimpleTrigger() != null)
		{
			ConfigureTriggerReq.SimpleTrigger.Start start = request.getSimpleTrigger().getStart();
			ConfigureTriggerReq.SimpleTrigger.Interval interval = request.getSimpleTrigger().getInterval();
		
			// Each missing start or interval field counts as 0. For example start hours=2 with
			// minutes and seconds absent and interval hours=24 gives configureSimpleTrigger(2, 0,
			// 0, 24, 0, 0). The Start and Interval elements themselves must be present, because
			// their getters are used without a null check.
			int hoursStart = 0;
			if(start.getHours() != null)
			{
				hoursStart = start.getHours().intValue();
			}
			int minutesStart = 0;
			if(start.getMinutes() != null)
			{
				minutesStart = start.getMinutes().intValue();
			}
			int secondsStart = 0;
			if(start.getSeconds() != null)
			{
				secondsStart = start.getSeconds().intValue();
			}
			int hoursInterval = 0;
			if(interval.getHours() != null)
			{
				hoursInterval = interval.getHours().intValue();
			}
			int minutesInterval = 0;
			if(interval.getMinutes() != null)
			{
				minutesInterval = interval.getMinutes().intValue();
			}
			int secondsInterval = 0;
			if(interval.getSeconds() != null)
			{
				secondsInterval = interval.getSeconds().intValue();
			}
			
			try
			{
				ConfigurationAction.configureSimpleTrigger(hoursStart, minutesStart, secondsStart, hoursInterval, minutesInterval, secondsInterval);
				respStatusInfo.setStatusCode(new BigInteger("0"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("OK");
				respStatusInfo.setText(text);
				resp.setRespStatus(respStatusInfo);
			}
			catch(NoValidLicenceException e)
			{
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Error - No valid licence ticket.");
				respStatusInfo.setText(text);
				resp.setRespStatus(respStatusInfo);
			}
		}
		else if(request.getCronTrigger() != null)
		{
			ConfigureTriggerReq.CronTrigger cronTrigger = request.getCronTrigger();
			
			try
			{
				// Cron fields are passed as the request holds them, without checks here;
				// ConfigurationAction receives nulls for any that are absent.
				ConfigurationAction.configureCronTrigger(cronTrigger.getHours(), cronTrigger.getMinutes(), cronTrigger.getSeconds(), cronTrigger.getDayOfMonth(), cronTrigger.getMonth(), cronTrigger.getDayOfWeek(), cronTrigger.getYear());
				respStatusInfo.setStatusCode(new BigInteger("0"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("OK");
				respStatusInfo.setText(text);
				resp.setRespStatus(respStatusInfo);
			}
			catch(NoValidLicenceException e)
			{
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Error - No valid licence ticket.");
				respStatusInfo.setText(text);
				resp.setRespStatus(respStatusInfo);
			}
		}
		
		try
		{
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * Looks up the current hash algorithm for one redundance in the database, then adds its name
	 * and URI from the algorithm configuration. The OID alone is returned when the configuration
	 * does not know it.
	 */
	private SOAPMessage handleGetCurrentHashAlgorithmRequest(GetCurrentHashAlgorithmReq req)
	{
		ObjectFactory objectFactory = new ObjectFactory();
		GetCurrentHashAlgorithmResp resp = objectFactory.createGetCurrentHashAlgorithmResp();
		try
		{
			if(req.getRedundance() != null)
			{
				int red = req.getRedundance().intValue();
				
				// A null result, for example for a redundance with no algorithm record, is
				// reported as status 1 with the redundance in the message.
				Algorithm alg = DatabaseAccess.getCurrentHashalgorithm(red);
				if(alg != null)
				{
					String oid = alg.getOid();
					
					GetCurrentHashAlgorithmResp.HashAlgorithm ha = objectFactory.createGetCurrentHashAlgorithmRespHashAlgorithm();
					ha.setObjectIdentifier(oid);

					ComponentConfigurator cc = ComponentConfigurator.getInstance();
					AlgorithmConfigurationProvider acp = cc.getAlgorithmConfigurationProvider();
					
					AlgorithmConfiguration.HashAlgorithm hashAlg = acp.getHashAlgorithmByOID(oid);
					if(hashAlg != null)
					{
						ha.setName(hashAlg.getName());
						
						// Only the first configured URI is returned, even when the algorithm lists
						// several.
						if((hashAlg.getURI() != null) && (hashAlg.getURI().size() > 0))
						{
							ha.setURI(hashAlg.getURI().get(0));
						}
					}

					resp.setHashAlgorithm(ha);
					
					RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
					respStatusInfo.setStatusCode(new BigInteger("0"));

					RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
					text.setLang("en");
					text.setValue("OK");
					respStatusInfo.setText(text);
					resp.setRespStatus(respStatusInfo);
				}
				else
				{
					RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
					respStatusInfo.setStatusCode(new BigInteger("1"));

					RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
					text.setLang("en");
					text.setValue("Cannot get current hashalgorithm for redundance "+red+".");
					respStatusInfo.setText(text);
					resp.setRespStatus(respStatusInfo);
				}
			}
			else
			{
				RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Cannot get current hashalgorithm: No redundance given.");
				respStatusInfo.setText(text);
				resp.setRespStatus(respStatusInfo);
			}
			
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}

	/**
	 * Adds trust anchor certificates, LDAP services and OCSP services, in that order, to the
	 * validation setup. Status is preset to OK because every failure leaves the method with null
	 * instead. Lists that are null or empty are skipped, so a request with only OCSP services
	 * touches neither the policies nor LDAP.
	 */
	private SOAPMessage handleAddPKIDataRequest(AddPKIDataReq request)
	{
		ObjectFactory objectFactory = new ObjectFactory();
		AddPKIDataResp resp = objectFactory.createAddPKIDataResp();
		
		RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
		respStatusInfo.setStatusCode(new BigInteger("0"));

		RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
		text.setLang("en");
		text.setValue("OK");
		respStatusInfo.setText(text);
		resp.setRespStatus(respStatusInfo);
		
		List<byte[]> lstCertificates = request.getCertificate();
		List<AddPKIDataReq.LDAPService> lstLDAPServices = request.getLDAPService();
		List<AddPKIDataReq.OCSPService> lstOCSPServices = request.getOCSPService();
		
		try
		{
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			
			if(lstCertificates != null && lstCertificates.size() > 0)
			{
				// Certificates are processed only after all five policies are loaded, so each
				// certificate can be added to all five. setValidityStart(null) is applied to each
				// policy before the new trust points are added.
				CertificateFactory fac = CertificateFactory.getInstance("X.509");

				ValidationPolicyCache validationPolicyCache = ValidationPolicyCache.getInstance();
				ValidationPolicy valPolERecordOrder = validationPolicyCache.getValidationPolicy(cc.getValidationPolicy4ERecordOrder());
				valPolERecordOrder.setValidityStart(null);
				ValidationPolicy valPolSSL = validationPolicyCache.getValidationPolicy(cc.getValidationPolicy4SSL());
				valPolSSL.setValidityStart(null);
				ValidationPolicy valPolTimestamp = validationPolicyCache.getValidationPolicy(cc.getValidationPolicy4Timestamp());
				valPolTimestamp.setValidityStart(null);
				ValidationPolicy valPolVerifyDoc = validationPolicyCache.getValidationPolicy(cc.getValidationPolicy4VerifyClientDocSignature());
				valPolVerifyDoc.setValidityStart(null);
				ValidationPolicy valPolVerifyTS = validationPolicyCache.getValidationPolicy(cc.getValidationPolicy4VerifyClientTimestamp());
				valPolVerifyTS.setValidityStart(null);
				
				//for each certificate
				for(byte[] encodedCert : lstCertificates)
				{
					ByteArrayInputStream bin = new ByteArrayInputStream(encodedCert);
					// A byte array that is not a valid X.509 encoding throws a
					// CertificateException. Then neither the database nor the cache is written,
					// and the method returns null.
					X509Certificate cert = (java.security.cert.X509Certificate)fac.generateCertificate(bin);
					bin.close();
					
					// A single TrustPoint object is shared by all five policies, so the same
					// certificate becomes a trust anchor for e-record orders, SSL, timestamps and
					// both client verifications.
					TrustPoint tp = new TrustPoint();
					tp.setTrustAnchorCertificate(cert);
					
					//add trustpoints to the default ValidationPolicies
					valPolERecordOrder.addTrustPoint(tp);
					valPolSSL.addTrustPoint(tp);
					valPolTimestamp.addTrustPoint(tp);
					valPolVerifyDoc.addTrustPoint(tp);
					valPolVerifyTS.addTrustPoint(tp);
				}
				
				//write back to DB and add to cache
				PolicyStorageDB polStorage = new PolicyStorageDB();
				//ERecordOrder
				polStorage.replacePolicy(valPolERecordOrder);
				validationPolicyCache.putValidationPolicy(cc.getValidationPolicy4ERecordOrder(), valPolERecordOrder);
				//SSL
				polStorage.replacePolicy(valPolSSL);
				validationPolicyCache.putValidationPolicy(cc.getValidationPolicy4SSL(), valPolSSL);
				//Timestamp
				polStorage.replacePolicy(valPolTimestamp);
				validationPolicyCache.putValidationPolicy(cc.getValidationPolicy4Timestamp(), valPolTimestamp);
				//VerifyClientDocument
				polStorage.replacePolicy(valPolVerifyDoc);
				validationPolicyCache.putValidationPolicy(cc.getValidationPolicy4VerifyClientDocSignature(), valPolVerifyDoc);
				//VerifyTimestamp
				polStorage.replacePolicy(valPolVerifyTS);
				validationPolicyCache.putValidationPolicy(cc.getValidationPolicy4VerifyClientTimestamp(), valPolVerifyTS);
			}
			
			if(lstLDAPServices != null && lstLDAPServices.size() > 0)
			{
				for(AddPKIDataReq.LDAPService ldapService : lstLDAPServices)
				{
					String host = ldapService.getHost();
					// A port of 0 means none was given, and the standard LDAP port 389 is used
					// instead.
					int port = ldapService.getPort();
					if(port == 0)
					{
						port = 389;
					}
					String baseDN = ldapService.getBaseDN();
					
					PKIServiceStorageDB storage = new PKIServiceStorageDB();
					// The null first argument and true last argument are the same for every
					// service added here; the LDAP service is stored right away, so services
					// earlier in the list stay stored if a later entry fails.
					storage.replaceLDAPService(null, host, port, baseDN, true);
				}
			}

			if(lstOCSPServices != null && lstOCSPServices.size() > 0)
			{
				for(AddPKIDataReq.OCSPService ocspService : lstOCSPServices)
				{
					String sUrl = ocspService.getURL();
					// A malformed URL throws MalformedURLException, which ends the method with
					// null; certificates and LDAP services stored earlier in this call are kept.
					URL url = new URL(sUrl);
					
					//protocol e.g. "http" or "https"
					String protocol = url.getProtocol();
					
					//the hostname
					String host = url.getHost();
					
					//the port number
					int port = url.getPort();
					// java.net.URL reports -1 when the URL has no explicit port. For example a URL
					// with the https scheme and no port is stored with port 443, and one with http
					// and no port with port 80.
					if(port == 0 || port == -1)
					{
						//if no port given, default to 80
						if(protocol.equals("https"))
						{
							//use 443 for SSL default port
							port = 443;
						}
						else
						{
							port = 80;
						}
					}

					//the path to the OCSP responder service
					String path = url.getPath();
					
					PKIServiceStorageDB storage = new PKIServiceStorageDB();
					storage.replaceOCSPService(null, host, port, path, protocol, true);
				}
			}
			
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}

	/**
	 * Asks the DSSC policy validator whether an algorithm given by OID and/or URI is suitable and
	 * until when. The response status is set once at the end, after either branch.
	 */
	private SOAPMessage handleGetAlgorithmValidityRequest(GetAlgorithmValidityReq request)
	{
		ObjectFactory objectFactory = new ObjectFactory();
		GetAlgorithmValidityResp resp = objectFactory.createGetAlgorithmValidityResp();
		
		RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
		try
		{
			String oid = request.getAlgorithmIdentifier().getObjectIdentifier();
			String uri = request.getAlgorithmIdentifier().getURI();

			if(oid == null && uri == null)
			{
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Request must contain either an algorithm OID or an algorithm URI.");
				respStatusInfo.setText(text);
			}
			else
			{
				// ask the DSSC policy about the algorithm as the algorithm status report does
				AlgorithmSpec spec = new AlgorithmSpec();
				// Both identifiers are added even when one of them is null, because the check
				// above only rejects the case where both are missing.
				spec.addOid(oid);
				spec.addUri(uri);
				GetAlgorithmValidityReq.Parameter param = request.getParameter();
				// The optional parameter, for example a key length, is added only when both its
				// name and value are present; its BigInteger value is narrowed to int.
				if(param != null && param.getName() != null && param.getValue() != null)
				{
					spec.addParameter(param.getName(), param.getValue().intValue());
				}
				
				Validator validator = ComponentConfigurator.getInstance().getDsscValidator();
				try
				{
					GetAlgorithmValidityResp.Validity validity = objectFactory.createGetAlgorithmValidityRespValidity();
					validity.setSuitable(validator.isAlgorithmSuitable(spec));
					Date end = validator.getValidityEnd(spec);
					if(end != null)
					{
						GregorianCalendar cal = new GregorianCalendar();
						cal.setTime(end);
						// Calendar months are zero-based, so +1 converts them to XML months: a
						// validity end in March gives MONTH 2 and is sent as 3. FIELD_UNDEFINED
						// leaves out the timezone, so the end is an xs:date without a time part.
						XMLGregorianCalendar xmlEnd = DatatypeFactory.newInstance().newXMLGregorianCalendarDate(cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), DatatypeConstants.FIELD_UNDEFINED);
						validity.setEnd(xmlEnd);
					}
					resp.setValidity(validity);
					
					respStatusInfo.setStatusCode(new BigInteger("0"));

					RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
					text.setLang("en");
					text.setValue("OK");
					respStatusInfo.setText(text);
				}
				catch(DsscException e)
				{
					// the policy does not know the algorithm
					respStatusInfo.setStatusCode(new BigInteger("1"));

					RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
					text.setLang("en");
					text.setValue("Cannot get algorithm validity: "+e.getMessage());
					respStatusInfo.setText(text);
				}
			}

			resp.setRespStatus(respStatusInfo);
			
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * Returns the timestamp service at the given redundance position from the server
	 * configuration, with its address rebuilt as a URL and any basic-auth credentials.
	 */
	private SOAPMessage handleGetTimestampServiceRequest(GetTimestampServiceReq request)
	{
		// Read outside the try block, so a missing Redundance throws out of the method instead of
		// returning a response.
		int redundance = request.getRedundance().intValue();
		
		try
		{
			ObjectFactory objectFactory = new ObjectFactory();
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			GetTimestampServiceResp resp = objectFactory.createGetTimestampServiceResp();

			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			ArchiSoftServer archisoftServer = cc.getArchiSoftServer();
			List<ArchiSoftServer.TimestampService> lstTSP = archisoftServer.getTimestampService();
			// Redundance is a zero-based list index: with two configured services, 0 and 1 are
			// answered and 2 gets "Invalid redundance!". A negative value passes this check, fails
			// in get, and the catch returns null.
			if(lstTSP != null && lstTSP.size() > redundance)
			{
				ArchiSoftServer.TimestampService timestampService = lstTSP.get(redundance);
				
				resp.setName(timestampService.getName());
				
				String host = timestampService.getHost();
				String port = timestampService.getPort();
				String path = timestampService.getPath();
				String protocol = timestampService.getProtocol();
				
				// The port is stored as text and parsed here; non-numeric text throws
				// NumberFormatException and the handler returns null.
				URL url = new URL(protocol, host, new Integer(port).intValue(), path);
				
				resp.setURL(url.toString());

				//basic auth
				ArchiSoftServer.TimestampService.Authentication auth = timestampService.getAuthentication();
				if(auth != null)
				{
					BasicAuthentication basicauth = auth.getBasicAuthentication();
					if(basicauth != null)
					{
						GetTimestampServiceResp.BasicAuthentication respBasicAuth = objectFactory.createGetTimestampServiceRespBasicAuthentication();
						respBasicAuth.setUsername(basicauth.getUsername());
						respBasicAuth.setPassword(basicauth.getPassword());
						resp.setBasicAuthentication(respBasicAuth);
					}
				}
				
				respStatusInfo.setStatusCode(new BigInteger("0"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("OK");
				respStatusInfo.setText(text);
			}
			else
			{
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Invalid redundance!");
				respStatusInfo.setText(text);
			}
			
			resp.setRespStatus(respStatusInfo);
			
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * Reads the three certificate-validation switches straight from the in-memory configuration.
	 * The e-record order setting is reported as the signed-documents switch, matching what
	 * EnableCertificateValidation sets. The Basics, CertValidation, SSL, ERecordOrder and
	 * Timestamp elements must all be present, otherwise the handler returns null.
	 */
	private SOAPMessage handleIsCertificateValidationEnabledRequest(IsCertificateValidationEnabledReq request)
	{
		try
		{
			ObjectFactory objectFactory = new ObjectFactory();
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			IsCertificateValidationEnabledResp resp = objectFactory.createIsCertificateValidationEnabledResp();

			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			ArchiSoftServer archiSoftServer = cc.getArchiSoftServer();

			resp.setCertificateValidationSSL(archiSoftServer.getBasics().getCertValidation().getSSL().getCheck());
			resp.setCertificateValidationSignedDocuments(archiSoftServer.getBasics().getCertValidation().getERecordOrder().getCheck());
			resp.setCertificateValidationTimestamps(archiSoftServer.getBasics().getCertValidation().getTimestamp().getCheck());
			
			respStatusInfo.setStatusCode(new BigInteger("0"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("OK");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);
			
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * Reports the configured trigger. A simple trigger is converted from milliseconds back into
	 * hours, minutes and seconds; a cron trigger is copied field by field. With no trigger
	 * configured, only the OK status is sent.
	 */
	private SOAPMessage handleGetTriggerConfigurationRequest(GetTriggerConfigurationReq request)
	{
		try
		{
			ObjectFactory objectFactory = new ObjectFactory();
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			GetTriggerConfigurationResp resp = objectFactory.createGetTriggerConfigurationResp();

			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			ArchiSoftServer archiSoftServer = cc.getArchiSoftServer();
			
			//SimpleTrigger?
			if(archiSoftServer.getScheduler().getSimpleTrigger() != null)
			{
				ArchiSoftServer.Scheduler.SimpleTrigger simpleTrigger = archiSoftServer.getScheduler().getSimpleTrigger();
				
				long offset = simpleTrigger.getOffset().longValue();
				long interval = simpleTrigger.getInterval().longValue();
				
				// Splits milliseconds into whole hours, minutes and seconds by repeated division
				// and subtraction. For example an offset of 5,430,000 ms gives 1 hour, then
				// 1,830,000 ms left gives 30 minutes, then 30,000 ms left gives 30 seconds. Any
				// remaining milliseconds below one second are dropped.
				long offsetHours = offset / (1000 * 60 *60);
				offset -= offsetHours * (1000 * 60 *60);
				
				long offsetMinutes = offset / (1000 * 60);
				offset -= offsetMinutes * (1000 * 60);

				long offsetSeconds = offset / 1000;
				offset -= offsetSeconds * (1000);
				
				long intervalHours = interval / (1000 * 60 *60);
				interval -= intervalHours * (1000 * 60 *60);
				
				long intervalMinutes = interval / (1000 * 60);
				interval -= intervalMinutes * (1000 * 60);

				long intervalSeconds = interval / 1000;
				interval -= intervalSeconds * (1000);
				
				GetTriggerConfigurationResp.SimpleTrigger xmlSimpleTrigger = objectFactory.createGetTriggerConfigurationRespSimpleTrigger();
				GetTriggerConfigurationResp.SimpleTrigger.Start xmlStart = objectFactory.createGetTriggerConfigurationRespSimpleTriggerStart();
				GetTriggerConfigurationResp.SimpleTrigger.Interval xmlInterval = objectFactory.createGetTriggerConfigurationRespSimpleTriggerInterval();
				
				// The long values go through their decimal text to build BigIntegers, as the XML
				// types for these fields require.
				xmlStart.setHours(new BigInteger(new Long(offsetHours).toString()));
				xmlStart.setMinutes(new BigInteger(new Long(offsetMinutes).toString()));
				xmlStart.setSeconds(new BigInteger(new Long(offsetSeconds).toString()));
				xmlInterval.setHours(new BigInteger(new Long(intervalHours).toString()));
				xmlInterval.setMinutes(new BigInteger(new Long(intervalMinutes).toString()));
				xmlInterval.setSeconds(new BigInteger(new Long(intervalSeconds).toString()));
				
				xmlSimpleTrigger.setStart(xmlStart);
				xmlSimpleTrigger.setInterval(xmlInterval);
				resp.setSimpleTrigger(xmlSimpleTrigger);
			}
			else if(archiSoftServer.getScheduler().getCronTrigger() != null)
			{
				ArchiSoftServer.Scheduler.CronTrigger cronTrigger = archiSoftServer.getScheduler().getCronTrigger();
				
				GetTriggerConfigurationResp.CronTrigger xmlCronTrigger = objectFactory.createGetTriggerConfigurationRespCronTrigger();
				
				xmlCronTrigger.setDayOfMonth(cronTrigger.getDayOfMonth());
				xmlCronTrigger.setDayOfWeek(cronTrigger.getDayOfWeek());
				xmlCronTrigger.setHours(cronTrigger.getHours());
				xmlCronTrigger.setMinutes(cronTrigger.getMinutes());
				xmlCronTrigger.setMonth(cronTrigger.getMonth());
				xmlCronTrigger.setSeconds(cronTrigger.getSeconds());
				xmlCronTrigger.setYear(cronTrigger.getYear());
				
				resp.setCronTrigger(xmlCronTrigger);
			}
			
			respStatusInfo.setStatusCode(new BigInteger("0"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("OK");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);
			
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * Collects every stored trust anchor certificate and every LDAP and OCSP service from the
	 * database into one response. Trust points without an anchor certificate are left out.
	 */
	private SOAPMessage handleGetPKIDataRequest(GetPKIDataReq request)
	{
		try
		{
			ObjectFactory objectFactory = new ObjectFactory();
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			GetPKIDataResp resp = objectFactory.createGetPKIDataResp();

			PolicyRetrievalDB policyRetrieval = new PolicyRetrievalDB();
			List<TrustPoint> lstTrustPoints = policyRetrieval.getAllTrustPoints();
			for(TrustPoint tp : lstTrustPoints)
			{
				if(tp.getTrustAnchorCertificate() != null)
				{
					// getEncoded returns the certificate's DER encoding, the same form AddPKIData
					// accepts, so a returned certificate can be uploaded again as it is.
					resp.getCertificate().add(tp.getTrustAnchorCertificate().getEncoded());
				}
			}

			PKIServiceRetrievalDB pkiServiceRetrieval = new PKIServiceRetrievalDB();
			
			List<LDAPServiceConfig> lstLDAP = pkiServiceRetrieval.getAllLDAPServices();
			for(LDAPServiceConfig ldap : lstLDAP)
			{
				GetPKIDataResp.LDAPService ldapService = objectFactory.createGetPKIDataRespLDAPService();
				ldapService.setHost(ldap.getHost());
				ldapService.setPort(ldap.getPort());
				ldapService.setBaseDN(ldap.getBaseSearchDN());
				
				resp.getLDAPService().add(ldapService);
			}

			List<OCSPServiceConfig> lstOCSP = pkiServiceRetrieval.getAllOCSPServices();
			for(OCSPServiceConfig ocsp : lstOCSP)
			{
				GetPKIDataResp.OCSPService ocspService = objectFactory.createGetPKIDataRespOCSPService();
				
				// The stored request method is used as the URL scheme; compare AddPKIData, which
				// stores the URL's protocol in the same position.
				String protocol = ocsp.getRequestMethod();
				String host = ocsp.getServer();
				Integer port = ocsp.getPort();
				// A missing or zero port becomes 80 for http and 443 for https, compared
				// case-insensitively. For any other protocol a null port stays null,
				// port.intValue() then throws, and the handler returns null.
				if(port == null || port.intValue() == 0)
				{
					//if no port set then 80 or 443 (for https)
					if(protocol.toLowerCase().equals("http"))
					{
						port = 80;
					}
					else if(protocol.toLowerCase().equals("https"))
					{
						port = 443;
					}
				}
				String path = ocsp.getServicePath();
				if(path == null)
				{
					path = "/";
				}
				
				// The rebuilt URL always contains the explicit port, so a service added as a URL
				// without a port comes back with :80 or :443 in it.
				URL url = new URL(protocol, host, port.intValue(), path);
				
				ocspService.setURL(url.toString());

				resp.getOCSPService().add(ocspService);
			}
			
			respStatusInfo.setStatusCode(new BigInteger("0"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("OK");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);
			
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}

	/**
	 * Stores the SMTP host, sender address and optional credentials through ConfigurationAction. A
	 * missing licence is reported as status 1; other failures make the handler return null.
	 */
	private SOAPMessage handleConfigureSMTPRequest(ConfigureSMTPReq req)
	{
		String host = req.getSMTPHost();
		String sender = req.getSenderEMail();
		String username = null;
		String password = null;
		if(req.getAuthentication() != null)
		{
			username = req.getAuthentication().getUsername();
			password = req.getAuthentication().getPassword();
		}
		
		try
		{
			// refused without a valid licence ticket, as the other configuring operations
			String statusCode = "0";
			String statusText = "OK";
			try
			{
				ConfigurationAction.configureSMTP(host, sender, username, password);
			}
			catch(NoValidLicenceException e)
			{
				statusCode = "1";
				statusText = "Error - No valid licence ticket.";
			}

			ObjectFactory objectFactory = new ObjectFactory();
			ConfigureSMTPResp resp = objectFactory.createConfigureSMTPResp();
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();

			respStatusInfo.setStatusCode(new BigInteger(statusCode));
			
			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue(statusText);
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);

			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;

		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * Returns the SMTP settings from the in-memory configuration, or status 1 when no mail section
	 * exists.
	 */
	private SOAPMessage handleGetSMTPRequest(GetSMTPReq req)
	{
		try
		{
			ObjectFactory objectFactory = new ObjectFactory();
			GetSMTPResp resp = objectFactory.createGetSMTPResp();
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			ArchiSoftServer archisoftServer = cc.getArchiSoftServer();
			
			if(archisoftServer.getMail() != null)
			{
				resp.setSMTPHost(archisoftServer.getMail().getSmtpHost());
				resp.setSenderEMail(archisoftServer.getMail().getSender());
				
				String username = archisoftServer.getMail().getUsername();
				String password = archisoftServer.getMail().getPassword();
				
				// Authentication is included only when both username and password are set; when
				// either one is missing, the client cannot tell if the other is configured.
				if(username != null && password != null)
				{
					GetSMTPResp.Authentication auth = objectFactory.createGetSMTPRespAuthentication();
					auth.setUsername(username);
					auth.setPassword(password);
					
					resp.setAuthentication(auth);
				}

				respStatusInfo.setStatusCode(new BigInteger("0"));
				
				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("OK");
				respStatusInfo.setText(text);
				resp.setRespStatus(respStatusInfo);
			}
			else
			{
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Invalid ArchiSoft configuration: No SMTP configuration found!");
				respStatusInfo.setText(text);
				resp.setRespStatus(respStatusInfo);
			}

			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}

	/**
	 * Returns every user found by username, with optional fields left out when they are empty, and
	 * role names as plain strings. Status is always OK when no exception occurs, so an empty user
	 * list is also a successful answer.
	 */
	private SOAPMessage handleGetUserRequest(GetUserReq req)
	{
		try
		{
			ObjectFactory objectFactory = new ObjectFactory();
			GetUserResp resp = objectFactory.createGetUserResp();
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			
			respStatusInfo.setStatusCode(new BigInteger("0"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("OK");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);

			String username = req.getUsername();
			
			// Only the username criterion is given; the other four search criteria are null. How a
			// null or partial username is matched is decided by DatabaseAccess, and the result may
			// hold more than one user.
			List<User> lstUser = DatabaseAccess.search4User(username, null, null, null, null);
			
			for(User user : lstUser)
			{
				GetUserResp.User respUser = objectFactory.createGetUserRespUser();

				respUser.setUsername(user.getUserName());
				
				// Null and empty strings are treated alike, so a user with an empty e-mail address
				// gets no EMail element at all.
				if(user.getEmailAddress() != null && !user.getEmailAddress().equals(""))
				{
					respUser.setEMail(user.getEmailAddress());
				}
				if(user.getForename() != null && !user.getForename().equals(""))
				{
					respUser.setForename(user.getForename());
				}
				if(user.getSurname() != null && !user.getSurname().equals(""))
				{
					respUser.setSurname(user.getSurname());
				}
				if(user.getCertificate() != null)
				{
					respUser.setCertificate(user.getCertificate().getX509Certificate());
				}
				// A non-null role set always produces a Roles element, even when the set is empty.
				if(user.getRole() != null)
				{
					GetUserResp.User.Roles roles = objectFactory.createGetUserRespUserRoles();
					
					Set<Role> setRole = user.getRole();
					Iterator<Role> itRole = setRole.iterator();
					while(itRole.hasNext())
					{
						Role role = itRole.next();
						
						roles.getRole().add(role.getRoleName());
					}
					
					respUser.setRoles(roles);
				}
				
				resp.getUser().add(respUser);
			}

			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
	
	/**
	 * Performs exactly one of create, update or delete, checked in that order, so only the first
	 * present sub-element is used. The status comes from ConfigurationAction, except when none of
	 * the three is present.
	 */
	private SOAPMessage handleEditUserRequest(EditUserReq req)
	{
		try
		{
			ObjectFactory objectFactory = new ObjectFactory();
			EditUserResp resp = objectFactory.createEditUserResp();
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();

			if(req.getCreate() != null)
			{
				String username = req.getCreate().getUsername();
				String forename = req.getCreate().getForename();
				String surname = req.getCreate().getSurname();
				String email = req.getCreate().getEMail();
				String password = req.getCreate().getPassword();
				byte[] certificate = req.getCreate().getCertificate();
				EditUserReq.Create.Roles roles = req.getCreate().getRoles();
				
				// Without a Roles element, null is passed instead of an empty list, and
				// ConfigurationAction decides what a missing role list means.
				List<String> lstRoles = null;
				if(roles != null)
				{
					lstRoles = roles.getRole();
				}
				
				// The preset status object is replaced by the one ConfigurationAction returns, so
				// its code and text go to the client unchanged.
				respStatusInfo = ConfigurationAction.createUser(username, forename, surname, email, password, certificate, lstRoles);
			}
			else if(req.getUpdate() != null)
			{
				String username = req.getUpdate().getUsername();
				String forename = req.getUpdate().getForename();
				String surname = req.getUpdate().getSurname();
				String email = req.getUpdate().getEMail();
				String password = req.getUpdate().getPassword();
				byte[] certificate = req.getUpdate().getCertificate();
				EditUserReq.Update.Roles roles = req.getUpdate().getRoles();

				List<String> lstRoles = null;
				if(roles != null)
				{
					lstRoles = roles.getRole();
				}
				
				respStatusInfo = ConfigurationAction.updateUser(username, forename, surname, email, password, certificate, lstRoles);
			}
			else if(req.getDelete() != null)
			{
				String username = req.getDelete().getUsername();
				
				respStatusInfo = ConfigurationAction.deleteUser(username);
			}
			else
			{
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Bad request: Element 'EditUserReq' contains unknown subelement.");
				respStatusInfo.setText(text);
			}
			
			resp.setRespStatus(respStatusInfo);
			
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}

	/**
	 * Lists every role with the descriptions of its permissions; a role whose permission set is
	 * null is sent with no permissions. Status is OK whenever no exception occurs.
	 */
	private SOAPMessage handleGetRolesRequest(GetRolesReq req)
	{
		try
		{
			ObjectFactory objectFactory = new ObjectFactory();
			GetRolesResp resp = objectFactory.createGetRolesResp();
			RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();
			
			respStatusInfo.setStatusCode(new BigInteger("0"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("OK");
			respStatusInfo.setText(text);
			resp.setRespStatus(respStatusInfo);

			List<Role> lstRoles = DatabaseAccess.getAllRoles();
			
			for(Role r : lstRoles)
			{
				GetRolesResp.Role role = objectFactory.createGetRolesRespRole();
				
				role.setName(r.getRoleName());
				Set<Permission> permisions = r.getPermission();
				if(permisions != null)
				{
					Iterator<Permission> itPerm = permisions.iterator();
					while(itPerm.hasNext())
					{
						// The permission description, not a name or identifier, is what the client
						// receives for each permission.
						role.getPermission().add(itPerm.next().getDescription());
					}
				}
				
				resp.getRole().add(role);
			}
			
			SOAPMessage message = messageFactory.createMessage();
			SOAPBody bdy = message.getSOAPPart().getEnvelope().getBody();
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(resp, bdy);
			
			return message;
		}
		catch(Exception e)
		{
			logger.error("[AAPManager] ", e);
			return null;
		}
	}
}
