/*
 * Holds the shared strings for building and reading TASP and AAP SOAP messages: namespace URIs,
 * local element names, absolute XPath locations inside a SOAP 1.2 envelope, and WS-Security token
 * type URIs. Interface fields are implicitly public, static and final. Every value is a
 * compile-time constant inlined into callers, so changing one means recompiling the code that uses
 * it. ArchiSoftNamespacePrefixMapper compares URIs against the NS_ values here to choose prefixes.
 */
package fraunhofer.sit.archisoft.tasp.xml;

public interface Constants {
	/**
	 * Standard media type for SOAP 1.2 messages, which pairs with the NS_SOAP_1_2 envelope
	 * namespace rather than with SOAP 1.1.
	 */
	public static final String SOAP_1_2_MIME_TYPE = "application/soap+xml";
	/**
	 * Namespace URIs are compared as exact strings, so any change in case or in trailing
	 * characters makes them different namespaces. The mapper writes these two with the S11 and S12
	 * prefixes.
	 */
	public static final String NS_SOAP_1_1 = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String NS_SOAP_1_2 = "http://www.w3.org/2003/05/soap-envelope";

	/**
	 * The trailing '#' is part of the XML Signature namespace URI and must be kept; the mapper
	 * writes this namespace with the prefix ds.
	 */
	public static final String NS_XML_DSIG = "http://www.w3.org/2000/09/xmldsig#";
	/**
	 * These are WS-Security 1.0 namespaces. Security, UsernameToken and BinarySecurityToken belong
	 * to secext, while Timestamp and Created belong to utility, which is why the XPaths below
	 * switch between WSSE and WSU.
	 */
	public static final String NS_WSSECURITY_SECEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	public static final String NS_WSSECURITY_UTILITY = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
	/**
	 * Of the namespaces from here down, only NS_TASP gets a fixed prefix from the mapper; the
	 * others keep whatever prefix the marshaller suggests.
	 */
	public static final String NS_TASP = "http://www.sit.fraunhofer.de/tasp/v1";
	public static final String NS_AVD = "http://www.sit.fraunhofer.de/archiveValidationData/v1";
	public static final String NS_VREP = "http://www.sit.fraunhofer.de/archisoftVerificationReport/v1";
	public static final String NS_AAP = "http://www.sit.fraunhofer.de/aap/v1";

	/**
	 * Local names without a namespace. Each operation has a Req name and a Resp name that differ
	 * only by suffix, for example DocFetchReq and DocFetchResp.
	 */
	public static final String ELEMENT_OPERATION = "Operation";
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

	/**
	 * Local name of the header element found by XPATH_TASPHEADER; XPATH_OPERATION reads its
	 * Operation child.
	 */
	public static final String ELEMENT_TASPHEADER = "TASPHeader";

	/**
	 * The XPaths below place Username and Password in the WSSE namespace and Created in WSU, so a
	 * local name alone does not tell which namespace to match.
	 */
	public static final String ELEMENT_USERNAME = "Username";
	public static final String ELEMENT_PASSWORD = "Password";
	public static final String ELEMENT_CREATED = "Created";

	/**
	 * AAP operation names follow the same Req/Resp pairing as the TASP ones; their header element
	 * is located through XPATH_AAPHEADER.
	 */
	public static final String ELEMENT_AAPHEADER = "AAPHeader";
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
	 * S12, WSSE, WSU, ds, tasp and aap are XPath prefixes. They are resolved through the namespace
	 * context given to the evaluator, not through the prefixes written in the parsed document, so
	 * the evaluator must bind each one. If S12 is bound to NS_SOAP_1_2, a SOAP 1.1 envelope
	 * matches none of these paths.
	 */
	public static final String XPATH_SECURITYHEADER = "/S12:Envelope/S12:Header/WSSE:Security";
	/**
	 * Each deeper path repeats the one above it, so a change to a step in XPATH_SECURITYHEADER has
	 * to be made in every path that copies it.
	 */
	public static final String XPATH_SECURITYHEADER_USERNAMETOKEN = "/S12:Envelope/S12:Header/WSSE:Security/WSSE:UsernameToken";
	/**
	 * These paths select element nodes; to get the user name or password text, evaluate the
	 * expression as a string or read the node's text content.
	 */
	public static final String XPATH_SECURITYHEADER_USERNAMETOKEN_USERNAME = "/S12:Envelope/S12:Header/WSSE:Security/WSSE:UsernameToken/WSSE:Username";
	public static final String XPATH_SECURITYHEADER_USERNAMETOKEN_PASSWORD = "/S12:Envelope/S12:Header/WSSE:Security/WSSE:UsernameToken/WSSE:Password";
	/**
	 * Timestamp is a direct child of Security but uses the WSU prefix, because the utility
	 * namespace defines it.
	 */
	public static final String XPATH_SECURITYHEADER_TIMESTAMP = "/S12:Envelope/S12:Header/WSSE:Security/WSU:Timestamp";
	public static final String XPATH_SECURITYHEADER_TIMESTAMP_CREATED = "/S12:Envelope/S12:Header/WSSE:Security/WSU:Timestamp/WSU:Created";
	/**
	 * Signature sits inside the WS-Security header in the ds namespace, which is the same URI the
	 * mapper writes with the prefix ds.
	 */
	public static final String XPATH_SECURITYHEADER_SIGNATURE = "/S12:Envelope/S12:Header/WSSE:Security/ds:Signature";
	/**
	 * Follows the signature's KeyInfo to a security token reference. Under WS-Security, this
	 * Reference names by URI the token found at XPATH_SECURITYHEADER_BINARYSECURITYTOKEN.
	 */
	public static final String XPATH_SECURITYHEADER_KEYINFO_REFERENCE = "/S12:Envelope/S12:Header/WSSE:Security/ds:Signature/ds:KeyInfo/WSSE:SecurityTokenReference/WSSE:Reference";
	public static final String XPATH_SECURITYHEADER_BINARYSECURITYTOKEN = "/S12:Envelope/S12:Header/WSSE:Security/WSSE:BinarySecurityToken";

	public static final String XPATH_TASPHEADER = "/S12:Envelope/S12:Header/tasp:TASPHeader";
	public static final String XPATH_OPERATION = "/S12:Envelope/S12:Header/tasp:TASPHeader/tasp:Operation";

	/**
	 * Each body path selects the operation element as a direct child of Body, and its last step
	 * carries the local name of the matching ELEMENT_ constant; for example, XPATH_DOCSUBMIT_REQ
	 * ends in DocSubmitReq.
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
	public static final String XPATH_ERECORDORDER_REQ = "/S12:Envelope/S12:Body/tasp:ERecordOrderReq";
	public static final String XPATH_ERECORDORDER_RESP = "/S12:Envelope/S12:Body/tasp:ERecordOrderResp";
	public static final String XPATH_ERECORDFETCH_REQ = "/S12:Envelope/S12:Body/tasp:ERecordFetchReq";
	public static final String XPATH_ERECORDFETCH_RESP = "/S12:Envelope/S12:Body/tasp:ERecordFetchResp";
	public static final String XPATH_ERECORDUPDATE_REQ = "/S12:Envelope/S12:Body/tasp:ERecordUpdateReq";
	public static final String XPATH_ERECORDUPDATE_RESP = "/S12:Envelope/S12:Body/tasp:ERecordUpdateResp";
	public static final String XPATH_ERECORDIDSEARCH_REQ = "/S12:Envelope/S12:Body/tasp:ERecordIDSearchReq";
	public static final String XPATH_ERECORDIDSEARCH_RESP = "/S12:Envelope/S12:Body/tasp:ERecordIDSearchResp";

	/**
	 * Sits at the same header position as XPATH_TASPHEADER, but matches the element in whatever
	 * namespace the evaluator binds to aap.
	 */
	public static final String XPATH_AAPHEADER = "/S12:Envelope/S12:Header/aap:AAPHeader";

	/**
	 * ValueType URI from the WS-Security X.509 token profile; it marks a BinarySecurityToken whose
	 * content is an X.509 v3 certificate.
	 */
	public static final String URI_WSS_X509_TOKEN_PROFILE_X509V3 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";
	/**
	 * EncodingType URI stating that a token's text content is Base64-encoded binary, which must be
	 * decoded before use.
	 */
	public static final String URI_WSS_ENCODING_TYPE_BASE64 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";

}
