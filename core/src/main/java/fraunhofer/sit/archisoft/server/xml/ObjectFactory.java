/*
 * Gives JAXB a factory method for every bound configuration type in this package. Each create
 * method takes no arguments and returns a new instance built with the no-arg constructor, with its
 * members unset. The methods share no state and can be called in any order. Nested types such as
 * ArchiSoftServer.Basics.CertValidation are reached through their outer classes, so the
 * unmarshaller and hand-written code can build the whole tree from here.
 */
package fraunhofer.sit.archisoft.server.xml;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
  /**
   * JAXB instantiates the registry itself, so it needs this public no-arg constructor.
   */
  public ObjectFactory() {
  }

  /**
   * Each method name joins every enclosing class name, which keeps apart same-named nested classes
   * such as the ERecordOrder types under Basics, Basics.CertValidation and TASP.Commands; keep
   * this pattern when adding types.
   */
  public ArchiSoftServer.Basics.DSSCPolicyFile createArchiSoftServerBasicsDSSCPolicyFile() {
    return new ArchiSoftServer.Basics.DSSCPolicyFile();
  }

  public ArchiSoftServer.Basics.CertValidation.ERecordOrder createArchiSoftServerBasicsCertValidationERecordOrder() {
    return new ArchiSoftServer.Basics.CertValidation.ERecordOrder();
  }

  public ArchiSoftServer.DMS createArchiSoftServerDMS() {
    return new ArchiSoftServer.DMS();
  }

  public ArchiSoftServer.TAAuthority createArchiSoftServerTAAuthority() {
    return new ArchiSoftServer.TAAuthority();
  }

  public ArchiSoftServer.TASP createArchiSoftServerTASP() {
    return new ArchiSoftServer.TASP();
  }

  public ArchiSoftServer.Basics createArchiSoftServerBasics() {
    return new ArchiSoftServer.Basics();
  }

  public ArchiSoftServer.PerformanceOptimization.CacheCertvalidation createArchiSoftServerPerformanceOptimizationCacheCertvalidation() {
    return new ArchiSoftServer.PerformanceOptimization.CacheCertvalidation();
  }

  public ArchiSoftServer.Scheduler.SimpleTrigger createArchiSoftServerSchedulerSimpleTrigger() {
    return new ArchiSoftServer.Scheduler.SimpleTrigger();
  }

  /**
   * Verification has its own Timestamp, separate from Basics.CertValidation.Timestamp, so the
   * factory used must match the parent the object will be attached to.
   */
  public ArchiSoftServer.Basics.CertValidation.Verification.Timestamp createArchiSoftServerBasicsCertValidationVerificationTimestamp() {
    return new ArchiSoftServer.Basics.CertValidation.Verification.Timestamp();
  }

  /**
   * NTLMAuthentication, BasicAuthentication, TASPCommandType and KeyStore are top-level classes in
   * this package, so their method names carry only their own name.
   */
  public NTLMAuthentication createNTLMAuthentication() {
    return new NTLMAuthentication();
  }

  public ArchiSoftServer.SchedulerAlgorithmStatus.CronTrigger createArchiSoftServerSchedulerAlgorithmStatusCronTrigger() {
    return new ArchiSoftServer.SchedulerAlgorithmStatus.CronTrigger();
  }

  /**
   * KeyStore here resolves to this package's bound class, not java.security.KeyStore, because
   * nothing imports the latter.
   */
  public KeyStore.HashAlgorithm createKeyStoreHashAlgorithm() {
    return new KeyStore.HashAlgorithm();
  }

  public ArchiSoftServer.HTTPProxy createArchiSoftServerHTTPProxy() {
    return new ArchiSoftServer.HTTPProxy();
  }

  public ArchiSoftServer.PerformanceOptimization.ThreadPool createArchiSoftServerPerformanceOptimizationThreadPool() {
    return new ArchiSoftServer.PerformanceOptimization.ThreadPool();
  }

  public ArchiSoftServer.TimestampService.Authentication.SignedRequest createArchiSoftServerTimestampServiceAuthenticationSignedRequest() {
    return new ArchiSoftServer.TimestampService.Authentication.SignedRequest();
  }

  public ArchiSoftServer.Scheduler.CronTrigger createArchiSoftServerSchedulerCronTrigger() {
    return new ArchiSoftServer.Scheduler.CronTrigger();
  }

  public ArchiSoftServer.TimestampService.Authentication createArchiSoftServerTimestampServiceAuthentication() {
    return new ArchiSoftServer.TimestampService.Authentication();
  }

  public ArchiSoftServer.Basics.CertValidation.SSL createArchiSoftServerBasicsCertValidationSSL() {
    return new ArchiSoftServer.Basics.CertValidation.SSL();
  }

  public ArchiSoftServer.TASP.Commands.ERecordOrder createArchiSoftServerTASPCommandsERecordOrder() {
    return new ArchiSoftServer.TASP.Commands.ERecordOrder();
  }

  public ArchiSoftServer.Basics.ERecordOrder createArchiSoftServerBasicsERecordOrder() {
    return new ArchiSoftServer.Basics.ERecordOrder();
  }

  /**
   * Creates the outermost ArchiSoftServer object. Nested parts made by the other methods are not
   * linked to it automatically; the caller or the unmarshaller must set them on their parents.
   */
  public ArchiSoftServer createArchiSoftServer() {
    return new ArchiSoftServer();
  }

  public ArchiSoftServer.Basics.CertValidation.Timestamp createArchiSoftServerBasicsCertValidationTimestamp() {
    return new ArchiSoftServer.Basics.CertValidation.Timestamp();
  }

  public KeyStore.Key createKeyStoreKey() {
    return new KeyStore.Key();
  }

  public TASPCommandType createTASPCommandType() {
    return new TASPCommandType();
  }

  public ArchiSoftServer.Basics.CertValidation.Verification createArchiSoftServerBasicsCertValidationVerification() {
    return new ArchiSoftServer.Basics.CertValidation.Verification();
  }

  public BasicAuthentication createBasicAuthentication() {
    return new BasicAuthentication();
  }

  public ArchiSoftServer.Basics.CertValidation.Verification.DocSignature createArchiSoftServerBasicsCertValidationVerificationDocSignature() {
    return new ArchiSoftServer.Basics.CertValidation.Verification.DocSignature();
  }

  public KeyStore.SignatureAlgorithm createKeyStoreSignatureAlgorithm() {
    return new KeyStore.SignatureAlgorithm();
  }

  public ArchiSoftServer.DMS.Authentication createArchiSoftServerDMSAuthentication() {
    return new ArchiSoftServer.DMS.Authentication();
  }

  public ArchiSoftServer.TASP.Commands.ERecordIDSearch createArchiSoftServerTASPCommandsERecordIDSearch() {
    return new ArchiSoftServer.TASP.Commands.ERecordIDSearch();
  }

  public ArchiSoftServer.TASP.Commands createArchiSoftServerTASPCommands() {
    return new ArchiSoftServer.TASP.Commands();
  }

  public ArchiSoftServer.Basics.HashtreeRenewer createArchiSoftServerBasicsHashtreeRenewer() {
    return new ArchiSoftServer.Basics.HashtreeRenewer();
  }

  public KeyStore createKeyStore() {
    return new KeyStore();
  }

  /**
   * SchedulerAlgorithmStatus and Scheduler each declare their own SimpleTrigger and CronTrigger,
   * so the two sets cannot be swapped.
   */
  public ArchiSoftServer.SchedulerAlgorithmStatus.SimpleTrigger createArchiSoftServerSchedulerAlgorithmStatusSimpleTrigger() {
    return new ArchiSoftServer.SchedulerAlgorithmStatus.SimpleTrigger();
  }

  public ArchiSoftServer.Scheduler createArchiSoftServerScheduler() {
    return new ArchiSoftServer.Scheduler();
  }

  public ArchiSoftServer.TimestampService createArchiSoftServerTimestampService() {
    return new ArchiSoftServer.TimestampService();
  }

  public ArchiSoftServer.PerformanceOptimization createArchiSoftServerPerformanceOptimization() {
    return new ArchiSoftServer.PerformanceOptimization();
  }

  public ArchiSoftServer.Mail createArchiSoftServerMail() {
    return new ArchiSoftServer.Mail();
  }

  public ArchiSoftServer.Basics.CertValidation createArchiSoftServerBasicsCertValidation() {
    return new ArchiSoftServer.Basics.CertValidation();
  }

  public ArchiSoftServer.SchedulerAlgorithmStatus createArchiSoftServerSchedulerAlgorithmStatus() {
    return new ArchiSoftServer.SchedulerAlgorithmStatus();
  }
}
