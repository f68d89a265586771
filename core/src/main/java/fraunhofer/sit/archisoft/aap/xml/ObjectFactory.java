/*
 * Registry that JAXB reads when a context is built for this package, giving one no-argument
 * factory method per bound class, including static nested classes. Each method returns a new,
 * empty instance whose fields hold their defaults until the caller sets them. One extra element
 * declaration wraps a RespStatusInfoType in a JAXBElement, so a status can be marshalled or
 * unmarshalled as a standalone RespStatus element.
 */
package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified name of the global RespStatus element in the service namespace, built once when
     * the class loads and used only by createRespStatus, so the name is defined in a single place.
     */
    private final static QName _RespStatus_QNAME = new QName("http://www.sit.fraunhofer.de/aap/v1", "RespStatus");

    public ConfigureTriggerResp createConfigureTriggerResp() {
        return new ConfigureTriggerResp();
    }

    /**
     * Nested factories go through the outer class because these are static nested types; the
     * returned trigger has every field null until set.
     */
    public ConfigureTriggerReq.SimpleTrigger createConfigureTriggerReqSimpleTrigger() {
        return new ConfigureTriggerReq.SimpleTrigger();
    }

    public GetTimestampServiceResp createGetTimestampServiceResp() {
        return new GetTimestampServiceResp();
    }

    public SetTimestampServiceResp createSetTimestampServiceResp() {
        return new SetTimestampServiceResp();
    }

    public GetAlgorithmValidityResp.Validity createGetAlgorithmValidityRespValidity() {
        return new GetAlgorithmValidityResp.Validity();
    }

    /**
     * The new response has both triggers and the status null; the caller must set a status, since
     * the schema requires RespStatus.
     */
    public GetTriggerConfigurationResp createGetTriggerConfigurationResp() {
        return new GetTriggerConfigurationResp();
    }

    public EditUserResp createEditUserResp() {
        return new EditUserResp();
    }

    public SetTimestampServiceReq createSetTimestampServiceReq() {
        return new SetTimestampServiceReq();
    }

    public RenewalReq.HashtreeRenewal createRenewalReqHashtreeRenewal() {
        return new RenewalReq.HashtreeRenewal();
    }

    public AlgorithmIdentifierType createAlgorithmIdentifierType() {
        return new AlgorithmIdentifierType();
    }

    public EditUserReq.Create createEditUserReqCreate() {
        return new EditUserReq.Create();
    }

    public GetTimestampServiceResp.BasicAuthentication createGetTimestampServiceRespBasicAuthentication() {
        return new GetTimestampServiceResp.BasicAuthentication();
    }

    public GetSMTPReq createGetSMTPReq() {
        return new GetSMTPReq();
    }

    public GetPKIDataResp createGetPKIDataResp() {
        return new GetPKIDataResp();
    }

    public GetSMTPResp createGetSMTPResp() {
        return new GetSMTPResp();
    }

    public EditUserReq.Create.Roles createEditUserReqCreateRoles() {
        return new EditUserReq.Create.Roles();
    }

    public GetCurrentHashAlgorithmReq createGetCurrentHashAlgorithmReq() {
        return new GetCurrentHashAlgorithmReq();
    }

    public ConfigureTriggerReq.SimpleTrigger.Start createConfigureTriggerReqSimpleTriggerStart() {
        return new ConfigureTriggerReq.SimpleTrigger.Start();
    }

    public GetAlgorithmValidityReq.AlgorithmIdentifier createGetAlgorithmValidityReqAlgorithmIdentifier() {
        return new GetAlgorithmValidityReq.AlgorithmIdentifier();
    }

    public GetUserResp.User createGetUserRespUser() {
        return new GetUserResp.User();
    }

    public UploadAlgorithmSuitabilityPolicyResp createUploadAlgorithmSuitabilityPolicyResp() {
        return new UploadAlgorithmSuitabilityPolicyResp();
    }

    public AddPKIDataReq.LDAPService createAddPKIDataReqLDAPService() {
        return new AddPKIDataReq.LDAPService();
    }

    public CleanDatabaseResp createCleanDatabaseResp() {
        return new CleanDatabaseResp();
    }

    public GetTriggerConfigurationReq createGetTriggerConfigurationReq() {
        return new GetTriggerConfigurationReq();
    }

    public GetRolesResp.Role createGetRolesRespRole() {
        return new GetRolesResp.Role();
    }

    public ConfigureTriggerReq createConfigureTriggerReq() {
        return new ConfigureTriggerReq();
    }

    public EditUserReq.Update createEditUserReqUpdate() {
        return new EditUserReq.Update();
    }

    /**
     * This Interval, under GetTriggerConfigurationResp, is a different class from
     * ConfigureTriggerReq.SimpleTrigger.Interval, so request and response each need their own
     * factory method.
     */
    public GetTriggerConfigurationResp.SimpleTrigger.Interval createGetTriggerConfigurationRespSimpleTriggerInterval() {
        return new GetTriggerConfigurationResp.SimpleTrigger.Interval();
    }

    public GetRolesResp createGetRolesResp() {
        return new GetRolesResp();
    }

    public RequestParameterType createRequestParameterType() {
        return new RequestParameterType();
    }

    public GetTriggerConfigurationResp.CronTrigger createGetTriggerConfigurationRespCronTrigger() {
        return new GetTriggerConfigurationResp.CronTrigger();
    }

    public GetAlgorithmValidityResp createGetAlgorithmValidityResp() {
        return new GetAlgorithmValidityResp();
    }

    public IsCertificateValidationEnabledResp createIsCertificateValidationEnabledResp() {
        return new IsCertificateValidationEnabledResp();
    }

    /**
     * The returned request has both flags false until they are set.
     */
    public InitialTimestampingReq createInitialTimestampingReq() {
        return new InitialTimestampingReq();
    }

    public GetCurrentHashAlgorithmResp.HashAlgorithm createGetCurrentHashAlgorithmRespHashAlgorithm() {
        return new GetCurrentHashAlgorithmResp.HashAlgorithm();
    }

    public EditUserReq createEditUserReq() {
        return new EditUserReq();
    }

    public GetAlgorithmValidityReq createGetAlgorithmValidityReq() {
        return new GetAlgorithmValidityReq();
    }

    /**
     * The request type has no fields, so the instance is complete as returned.
     */
    public IsCertificateValidationEnabledReq createIsCertificateValidationEnabledReq() {
        return new IsCertificateValidationEnabledReq();
    }

    public GetAlgorithmValidityReq.Parameter createGetAlgorithmValidityReqParameter() {
        return new GetAlgorithmValidityReq.Parameter();
    }

    /**
     * Returns the bare type, whereas createRespStatus wraps a value as an element; use the wrapper
     * when the status must be marshalled as a top-level element.
     */
    public RespStatusInfoType createRespStatusInfoType() {
        return new RespStatusInfoType();
    }

    public GetUserReq createGetUserReq() {
        return new GetUserReq();
    }

    public ConfigureSMTPReq createConfigureSMTPReq() {
        return new ConfigureSMTPReq();
    }

    public IsJobRunningReq createIsJobRunningReq() {
        return new IsJobRunningReq();
    }

    public GetTimestampServiceReq createGetTimestampServiceReq() {
        return new GetTimestampServiceReq();
    }

    public InitialTimestampingResp createInitialTimestampingResp() {
        return new InitialTimestampingResp();
    }

    public GetRolesReq createGetRolesReq() {
        return new GetRolesReq();
    }

    public ConfigureTriggerReq.SimpleTrigger.Interval createConfigureTriggerReqSimpleTriggerInterval() {
        return new ConfigureTriggerReq.SimpleTrigger.Interval();
    }

    public UploadAlgorithmSuitabilityPolicyReq.DSSCPolicy createUploadAlgorithmSuitabilityPolicyReqDSSCPolicy() {
        return new UploadAlgorithmSuitabilityPolicyReq.DSSCPolicy();
    }

    public UploadAlgorithmSuitabilityPolicyReq createUploadAlgorithmSuitabilityPolicyReq() {
        return new UploadAlgorithmSuitabilityPolicyReq();
    }

    public GetSMTPResp.Authentication createGetSMTPRespAuthentication() {
        return new GetSMTPResp.Authentication();
    }

    public ConfigureSMTPReq.Authentication createConfigureSMTPReqAuthentication() {
        return new ConfigureSMTPReq.Authentication();
    }

    public ConfigureSMTPResp createConfigureSMTPResp() {
        return new ConfigureSMTPResp();
    }

    public EnableCertificateValidationReq createEnableCertificateValidationReq() {
        return new EnableCertificateValidationReq();
    }

    public GetPKIDataResp.OCSPService createGetPKIDataRespOCSPService() {
        return new GetPKIDataResp.OCSPService();
    }

    public AAPHeader createAAPHeader() {
        return new AAPHeader();
    }

    public GetPKIDataResp.LDAPService createGetPKIDataRespLDAPService() {
        return new GetPKIDataResp.LDAPService();
    }

    public EnableCertificateValidationResp createEnableCertificateValidationResp() {
        return new EnableCertificateValidationResp();
    }

    public AddPKIDataReq.OCSPService createAddPKIDataReqOCSPService() {
        return new AddPKIDataReq.OCSPService();
    }

    public AddPKIDataResp createAddPKIDataResp() {
        return new AddPKIDataResp();
    }

    public RenewalReq createRenewalReq() {
        return new RenewalReq();
    }

    public AddPKIDataReq createAddPKIDataReq() {
        return new AddPKIDataReq();
    }

    public GetUserResp createGetUserResp() {
        return new GetUserResp();
    }

    public ConfigureTriggerReq.CronTrigger createConfigureTriggerReqCronTrigger() {
        return new ConfigureTriggerReq.CronTrigger();
    }

    public RespStatusInfoType.Text createRespStatusInfoTypeText() {
        return new RespStatusInfoType.Text();
    }

    public RenewalResp createRenewalResp() {
        return new RenewalResp();
    }

    public IsJobRunningResp createIsJobRunningResp() {
        return new IsJobRunningResp();
    }

    public ResponseParameterType createResponseParameterType() {
        return new ResponseParameterType();
    }

    public EditUserReq.Delete createEditUserReqDelete() {
        return new EditUserReq.Delete();
    }

    public AlgorithmIdentifierType.Parameter createAlgorithmIdentifierTypeParameter() {
        return new AlgorithmIdentifierType.Parameter();
    }

    public GetUserResp.User.Roles createGetUserRespUserRoles() {
        return new GetUserResp.User.Roles();
    }

    public RenewalReq.TimestampRenewal createRenewalReqTimestampRenewal() {
        return new RenewalReq.TimestampRenewal();
    }

    public MessageImprintType createMessageImprintType() {
        return new MessageImprintType();
    }

    /**
     * Start of the response's simple trigger, with all three BigInteger parts null until set.
     */
    public GetTriggerConfigurationResp.SimpleTrigger.Start createGetTriggerConfigurationRespSimpleTriggerStart() {
        return new GetTriggerConfigurationResp.SimpleTrigger.Start();
    }

    public CleanDatabaseReq createCleanDatabaseReq() {
        return new CleanDatabaseReq();
    }

    public GetPKIDataReq createGetPKIDataReq() {
        return new GetPKIDataReq();
    }

    public GetTriggerConfigurationResp.SimpleTrigger createGetTriggerConfigurationRespSimpleTrigger() {
        return new GetTriggerConfigurationResp.SimpleTrigger();
    }

    public EditUserReq.Update.Roles createEditUserReqUpdateRoles() {
        return new EditUserReq.Update.Roles();
    }

    public GetCurrentHashAlgorithmResp createGetCurrentHashAlgorithmResp() {
        return new GetCurrentHashAlgorithmResp();
    }

    public SetTimestampServiceReq.BasicAuthentication createSetTimestampServiceReqBasicAuthentication() {
        return new SetTimestampServiceReq.BasicAuthentication();
    }

    @XmlElementDecl(namespace = "http://www.sit.fraunhofer.de/aap/v1", name = "RespStatus")
    public JAXBElement<RespStatusInfoType> createRespStatus(RespStatusInfoType value) {
        // A null scope declares the element global rather than local to some class; for example,
        // createRespStatus(status) marshals as a RespStatus element whose content comes from
        // status.
        return new JAXBElement<>(_RespStatus_QNAME, RespStatusInfoType.class, null, value);
    }
}
