/*
 * Common contract for the HTTP, LDAP and database certificate sources: callers may set a service
 * provider, then ask for issuer certificates or for certificates by subject DN or subject key ID.
 */
package fraunhofer.sit.certvalidation.core.retrieval;

import fraunhofer.sit.certvalidation.config.ServiceProviderCertificateRetrieval;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

import java.security.cert.X509Certificate;
import java.util.List;

public interface CertificateRetrieval
{

  // set and get ServiceProvider
  public void setServiceProvider(ServiceProviderCertificateRetrieval serviceProvider);
  public ServiceProviderCertificateRetrieval getServiceProvider();

  // get cacerts
  public List<X509Certificate> getCACertificates(X509Certificate cert);
  public List<X509Certificate> getCACertificates(String subjectDN);
  /**
   * The implementations return an empty list, not null, when nothing is found.
   */
  public List<X509Certificate> getCACertificates(byte[] subjectKeyID, X509Certificate cert, ValidationPolicy validationPolicy);

  // get certs
  public List<X509Certificate> getCertificates(String subjectDN);
  public List<X509Certificate> getCertificates(byte[] subjectKeyID, String subjectDN, ValidationPolicy validationPolicy);
}
