/*
 * Holds the string constants that TASP message handling shares: namespace URIs, bare element
 * names, absolute XPath expressions into a SOAP 1.2 envelope, and WS-Security token URIs. As
 * interface fields they are implicitly public, static and final compile-time constants, so classes
 * that use them inline their values and must be recompiled after a change. The XPaths use the
 * prefixes S12, WSSE, WSU, ds, tasp and aap, which nothing here binds, so whatever evaluates them
 * must map each prefix to a URI.
 */
package fraunhofer.sit.archisoft.tasp.xml;

/**
 * Namespace, element and XPath constants for TASP messages.
 *
 */
public interface Constants {

	/**
	 * Bare media type for SOAP 1.2, with no charset or action parameter.
	 */
	public static final String SOAP_1_2_MIME_TYPE = "application/soap+xml";

	/**
	 * These two envelope namespaces tell SOAP 1.1 messages from SOAP 1.2 ones, and the converter's
	 * prefix mapper writes them as S11 and S12.
	 */
	public static final String NS_SOAP_1_1 = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String NS_SOAP_1_2 = "http://www.w3.org/2003/05/soap-envelope";

	/**
	 * The trailing hash is part of the signature namespace URI, and namespace matching is exact
	 * string comparison, so dropping it would stop ds elements from matching.
	 */
	public static final String NS_XML_DSIG = "http://www.w3.org/2000/09/xmldsig#";
	/**
	 * The XPaths below reach Security, UsernameToken, BinarySecurityToken and Reference under
	 * WSSE, and Timestamp and Created under WSU.
	 */
	public static final String NS_WSSECURITY_SECEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	public static final String NS_WSSECURITY_UTILITY = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

	/**
	 * Of these namespace URIs only NS_TASP gets a fixed prefix from the mapper, so elements in
	 * NS_AVD, NS_VREP or NS_AAP are written with whatever prefix the marshaller suggests.
	 */
	public static final String NS_TASP = "http://www.sit.fraunhofer.de/tasp/v1";
	public static final String NS_AVD = "http://www.sit.fraunhofer.de/archiveValidationData/v1";
	public static final String NS_VREP = "http://www.sit.fraunhofer.de/archisoftVerificationReport/v1";
	
	public static final String NS_AAP = "http://www.sit.fraunhofer.de/aap/v1";

	/**
	 * Element names are bare local names with no prefix, so they equal a node's local name, while
	 * a qualified name such as tasp:Operation would not equal them.
	 */
	public static final String ELEMENT_OPERATION = "Operation";

	/**
	 * Each operation has a pair of names on one stem, with Req for the request and Resp for the
	 * response; for example, DocSubmit gives DocSubmitReq and DocSubmitResp.
	 */
	public static final String ELEMENT_DOCSUBMIT_REQ = "DocSubmitReq";
	public static final String ELEMENT_DOCSUBMIT_RESP = "DocSubmitResp";

	public static final String ELEMENT_DOCFETCH_REQ = "DocFetchReq";
	public static final String ELEMENT_DOCFETCH_RESP = "DocFetchResp";

	public static final String ELEMENT_DOCHASHFETCH_REQ = "DocHashFetchReq";
	public static final String ELEMENT_DOCHASHFETCH_RESP = "DocHashFetchResp";

	public static final String ELEMENT_DOCIDSEARCH_REQ = "DocIDSearchReq";
	public static final String ELEMENT_DOCIDSEARCH_RESP = "DocIDSearchResp";

	public static final String ELEMENT_DOCDELETE_REQ = "DocDeleteReq";
	public static final String ELEMENT_DOCDELETE_RESP = "DocDeleteResp";

	public static final String ELEMENT_ERECORDORDER_REQ = "ERecordOrderReq";
	public static final String ELEMENT_ERECORDORDER_RESP = "ERecordOrderResp";

	public static final String ELEMENT_ERECORDFETCH_REQ = "ERecordFetchReq";
	public static final String ELEMENT_ERECORDFETCH_RESP = "ERecordFetchResp";

	public static final String ELEMENT_ERECORDUPDATE_REQ = "ERecordUpdateReq";
	public static final String ELEMENT_ERECORDUPDATE_RESP = "ERecordUpdateResp";

	public static final String ELEMENT_ERECORDIDSEARCH_REQ = "ERecordIDSearchReq";
	public static final String ELEMENT_ERECORDIDSEARCH_RESP = "ERecordIDSearchResp";

	public static final String ELEMENT_ERECORDVERIFY_REQ = "ERecordVerifyReq";
	public static final String ELEMENT_ERECORDVERIFY_RESP = "ERecordVerifyResp";

	public static final String ELEMENT_GETINFO_REQ = "GetInfoReq";
	public static final String ELEMENT_GETINFO_RESP = "GetInfoResp";

	public static final String ELEMENT_TASPHEADER = "TASPHeader";

	/**
	 * Username and Password are the last steps of the UsernameToken XPaths, and Created is the
	 * last step of the Timestamp XPath.
	 */
	public static final String ELEMENT_USERNAME = "Username";
	public static final String ELEMENT_PASSWORD = "Password";
	public static final String ELEMENT_CREATED = "Created";
	
	public static final String ELEMENT_AAPHEADER = "AAPHeader";
	
	/**
	 * The values do not always follow the constant names: the UPLOADALGORITHMSUITABILITIES pair
	 * holds UploadAlgorithmSuitabilityPolicyReq and UploadAlgorithmSuitabilityPolicyResp.
	 */
	public static final String ELEMENT_INITIALTIMESTAMPING_REQ = "InitialTimestampingReq";
	public static final String ELEMENT_INITIALTIMESTAMPING_RESP = "InitialTimestampingResp";

	public static final String ELEMENT_UPLOADALGORITHMSUITABILITIES_REQ = "UploadAlgorithmSuitabilityPolicyReq";
	public static final String ELEMENT_UPLOADALGORITHMSUITABILITIES_RESP = "UploadAlgorithmSuitabilityPolicyResp";

	public static final String ELEMENT_ISJOBRUNNING_REQ = "IsJobRunningReq";
	public static final String ELEMENT_ISJOBRUNNING_RESP = "IsJobRunningResp";

	public static final String ELEMENT_RENEWAL_REQ = "RenewalReq";
	public static final String ELEMENT_RENEWAL_RESP = "RenewalResp";
			
	public static final String ELEMENT_SETTIMESTAMPSERVICE_REQ = "SetTimestampServiceReq";
	public static final String ELEMENT_SETTIMESTAMPSERVICE_RESP = "SetTimestampServiceResp";
	
	public static final String ELEMENT_ENABLECERTIFICATEVALIDATION_REQ = "EnableCertificateValidationReq";
	public static final String ELEMENT_ENABLECERTIFICATEVALIDATION_RESP = "EnableCertificateValidationResp";

	public static final String ELEMENT_CLEANDATABASE_REQ = "CleanDatabaseReq";
	public static final String ELEMENT_CLEANDATABASE_RESP = "CleanDatabaseResp";

	public static final String ELEMENT_CONFIGURETRIGGER_REQ = "ConfigureTriggerReq";
	public static final String ELEMENT_CONFIGURETRIGGER_RESP = "ConfigureTriggerResp";

	public static final String ELEMENT_GETCURRENTHASHALGORITHM_REQ = "GetCurrentHashAlgorithmReq";
	public static final String ELEMENT_GETCURRENTHASHALGORITHM_RESP = "GetCurrentHashAlgorithmResp";
			
	public static final String ELEMENT_ADDPKIDATA_REQ = "AddPKIDataReq";
	public static final String ELEMENT_ADDPKIDATA_RESP = "AddPKIDataResp";
	
	public static final String ELEMENT_GETALGORITHMVALIDITY_REQ = "GetAlgorithmValidityReq";
	public static final String ELEMENT_GETALGORITHMVALIDITY_RESP = "GetAlgorithmValidityResp"; 

	public static final String ELEMENT_GETTIMESTAMPSERVICE_REQ = "GetTimestampServiceReq";
	public static final String ELEMENT_GETTIMESTAMPSERVICE_RESP = "GetTimestampServiceResp";

	public static final String ELEMENT_ISCERTIFICATEVALIDATIONENABLED_REQ = "IsCertificateValidationEnabledReq";
	public static final String ELEMENT_ISCERTIFICATEVALIDATIONENABLED_RESP = "IsCertificateValidationEnabledResp";

	public static final String ELEMENT_GETTRIGGERCONFIGURATION_REQ = "GetTriggerConfigurationReq";
	public static final String ELEMENT_GETTRIGGERCONFIGURATION_RESP = "GetTriggerConfigurationResp";

	public static final String ELEMENT_GETPKIDATA_REQ = "GetPKIDataReq";
	public static final String ELEMENT_GETPKIDATA_RESP = "GetPKIDataResp";

	public static final String ELEMENT_CONFIGURESMTP_REQ = "ConfigureSMTPReq";
	public static final String ELEMENT_CONFIGURESMTP_RESP = "ConfigureSMTPResp";

	public static final String ELEMENT_GETSMTP_REQ = "GetSMTPReq";
	public static final String ELEMENT_GETSMTP_RESP = "GetSMTPResp";

	public static final String ELEMENT_GETUSER_REQ = "GetUserReq";
	public static final String ELEMENT_GETUSER_RESP = "GetUserResp";

	public static final String ELEMENT_EDITUSER_REQ = "EditUserReq";
	public static final String ELEMENT_EDITUSER_RESP = "EditUserResp";

	public static final String ELEMENT_GETROLES_REQ = "GetRolesReq";
	public static final String ELEMENT_GETROLES_RESP = "GetRolesResp";


	/**
	 * Every XPath starts at the document root, so it matches only when Envelope is the root
	 * element; if S12 is bound to NS_SOAP_1_2, no SOAP 1.1 envelope matches any of them.
	 */
	public static final String XPATH_SECURITYHEADER = "/S12:Envelope/S12:Header/WSSE:Security";
	/**
	 * Each security-header path writes XPATH_SECURITYHEADER out again and adds one or two steps,
	 * since none is built from another, so changing that prefix means editing every one.
	 */
	public static final String XPATH_SECURITYHEADER_USERNAMETOKEN = "/S12:Envelope/S12:Header/WSSE:Security/WSSE:UsernameToken";
	public static final String XPATH_SECURITYHEADER_USERNAMETOKEN_USERNAME = "/S12:Envelope/S12:Header/WSSE:Security/WSSE:UsernameToken/WSSE:Username";
	public static final String XPATH_SECURITYHEADER_USERNAMETOKEN_PASSWORD = "/S12:Envelope/S12:Header/WSSE:Security/WSSE:UsernameToken/WSSE:Password";
	/**
	 * Timestamp and Created are in WSU while their parent Security is in WSSE, so the namespace
	 * context needs both WS-Security URIs.
	 */
	public static final String XPATH_SECURITYHEADER_TIMESTAMP = "/S12:Envelope/S12:Header/WSSE:Security/WSU:Timestamp";
	public static final String XPATH_SECURITYHEADER_TIMESTAMP_CREATED = "/S12:Envelope/S12:Header/WSSE:Security/WSU:Timestamp/WSU:Created";
	
	/**
	 * XPaths for the SOAP envelope signature and its referenced security token
	 */
	public static final String XPATH_SECURITYHEADER_SIGNATURE = "/S12:Envelope/S12:Header/WSSE:Security/ds:Signature";
	/**
	 * Reference lies under the signature's KeyInfo inside the ds:Signature subtree, while
	 * BinarySecurityToken sits directly under Security, next to the signature and not inside it.
	 */
	public static final String XPATH_SECURITYHEADER_KEYINFO_REFERENCE = "/S12:Envelope/S12:Header/WSSE:Security/ds:Signature/ds:KeyInfo/WSSE:SecurityTokenReference/WSSE:Reference";
	public static final String XPATH_SECURITYHEADER_BINARYSECURITYTOKEN = "/S12:Envelope/S12:Header/WSSE:Security/WSSE:BinarySecurityToken";
	
	/**
	 * Operation is the only TASP header child with its own path, and its last step uses the local
	 * name held in ELEMENT_OPERATION.
	 */
	public static final String XPATH_TASPHEADER = "/S12:Envelope/S12:Header/tasp:TASPHeader";

	public static final String XPATH_OPERATION = "/S12:Envelope/S12:Header/tasp:TASPHeader/tasp:Operation";
	
	/**
	 * Body paths select the operation element directly under Body, and each ends in the matching
	 * element name, e.g. DocSubmitReq, so renaming an element means editing both constants.
	 */
	public static final String XPATH_DOCSUBMIT_REQ = "/S12:Envelope/S12:Body/tasp:DocSubmitReq";
	public static final String XPATH_DOCSUBMIT_RESP = "/S12:Envelope/S12:Body/tasp:DocSubmitResp";
	public static final String XPATH_DOCFETCH_REQ = "/S12:Envelope/S12:Body/tasp:DocFetchReq";
	public static final String XPATH_DOCFETCH_RESP = "/S12:Envelope/S12:Body/tasp:DocFetchResp";
	public static final String XPATH_DOCHASHFETCH_REQ = "/S12:Envelope/S12:Body/tasp:DocHashFetchReq";
	public static final String XPATH_DOCHASHFETCH_RESP = "/S12:Envelope/S12:Body/tasp:DocHashFetchResp";
	public static final String XPATH_DOCIDSEARCH_REQ = "/S12:Envelope/S12:Body/tasp:DocIDSearchReq";
	public static final String XPATH_DOCIDSEARCH_RESP = "/S12:Envelope/S12:Body/tasp:DocIDSearchResp";
	public static final String XPATH_DOCDELETE_REQ = "/S12:Envelope/S12:Body/tasp:DocDeleteReq";
	public static final String XPATH_DOCDELETE_RESP = "/S12:Envelope/S12:Body/tasp:DocDeleteResp";
	public static final String XPATH_GETINFO_REQ = "/S12:Envelope/S12:Body/tasp:GetInfoReq";
	public static final String XPATH_GETINFO_RESP = "/S12:Envelope/S12:Body/tasp:GetInfoResp";
	
	/**
	 * Among the ERecord operations only order, fetch, update and ID search have body paths here;
	 * ERecordVerify and the other operations named above have element names only.
	 */
	public static final String XPATH_ERECORDORDER_REQ = "/S12:Envelope/S12:Body/tasp:ERecordOrderReq";
	public static final String XPATH_ERECORDORDER_RESP = "/S12:Envelope/S12:Body/tasp:ERecordOrderResp";
	public static final String XPATH_ERECORDFETCH_REQ = "/S12:Envelope/S12:Body/tasp:ERecordFetchReq";
	public static final String XPATH_ERECORDFETCH_RESP = "/S12:Envelope/S12:Body/tasp:ERecordFetchResp";
	public static final String XPATH_ERECORDUPDATE_REQ = "/S12:Envelope/S12:Body/tasp:ERecordUpdateReq";
	public static final String XPATH_ERECORDUPDATE_RESP = "/S12:Envelope/S12:Body/tasp:ERecordUpdateResp";
	public static final String XPATH_ERECORDIDSEARCH_REQ = "/S12:Envelope/S12:Body/tasp:ERecordIDSearchReq";
	public static final String XPATH_ERECORDIDSEARCH_RESP = "/S12:Envelope/S12:Body/tasp:ERecordIDSearchResp";
	
	/**
	 * This path needs AAPHeader in the namespace bound to aap, while ELEMENT_AAPHEADER holds only
	 * the local name, so an AAPHeader in another namespace matches the name but not this path.
	 */
	public static final String XPATH_AAPHEADER = "/S12:Envelope/S12:Header/aap:AAPHeader";
	
	/**
	 * URI specifying X509 Profile version 3
	 */
	public static final String URI_WSS_X509_TOKEN_PROFILE_X509V3 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";
	
	/**
	 * URI specifying Base64 encoding
	 */	
	public static final String URI_WSS_ENCODING_TYPE_BASE64 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";
	
}
