/*
 * Looks up certificates and issuer CA certificates in LDAP directories, using the connection
 * helpers inherited from LDAPConnector. The certificate-based CA lookups build an ordered URL list
 * from the certificate itself and from the LDAPServiceProviderCertRetr set through
 * setServiceProvider. They query each URL in turn and return the first result that survives
 * filtering by subject DN or subject key identifier. Without a provider, only URLs found in the
 * certificate are searched. Errors in the CA lookups are logged, and the current result list is
 * returned.
 */
package fraunhofer.sit.certvalidation.core.retrieval;

import fraunhofer.sit.certvalidation.config.LDAPServiceConfig;
import fraunhofer.sit.certvalidation.config.LDAPServiceProviderCertRetr;
import fraunhofer.sit.certvalidation.config.ServiceProviderCertificateRetrieval;
import fraunhofer.sit.certvalidation.core.X509CertificateParser;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.ByteArrayComparator;
import fraunhofer.sit.certvalidation.util.Util;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

public class CertificateRetrievalLDAP extends LDAPConnector implements CertificateRetrieval
{
  private Logger logger = LogManager.getLogger("certvalidation");
  /**
   * Every lookup casts this to LDAPServiceProviderCertRetr, so any other type throws. Null means
   * the configured-service part of the URL list is built from an empty list.
   */
  private ServiceProviderCertificateRetrieval serviceProvider;
  

  public CertificateRetrievalLDAP()
  {
    super();
  }

  public ServiceProviderCertificateRetrieval getServiceProvider() {
    return serviceProvider;
  }


  public void setServiceProvider(ServiceProviderCertificateRetrieval serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public List<X509Certificate> getCACertificates(X509Certificate cert)
  {
    
    logger.debug("[CertificateRetrievalLDAP] getCACertificates(X509Certificate)");
    
    List<X509Certificate> res = new ArrayList<X509Certificate>();
    String subjectDN;
    String directoryPathAlternative = "";

    try
    {
      List<LDAPServiceConfig> directoryPaths = new ArrayList<LDAPServiceConfig>();
      X509CertificateParser parser = new X509CertificateParser(cert);

      directoryPathAlternative = parser.getFirstLdapURLFromIssuerAltNames();

      
      if (serviceProvider!=null)
      {
        directoryPaths = ((LDAPServiceProviderCertRetr)serviceProvider).getAllLDAPServices();
      }
      
      // Entries are inserted at index 0 below, so this list must accept add(0, ...).
      List<String> serviceURLs = buildLDAP_URLs(directoryPaths);
      
      // LDAP URL from the issuer alternative names is also searched
      if (directoryPathAlternative != null)
      {
        // must add directoryPathAlternative to the list of services
        serviceURLs.add(0, directoryPathAlternative.replaceAll(" ", "%20")); 
      }
      
      // CRL distribution point contains an LDAP URL?
      DistributionPoint distPoint = parser.getFirstCRLDistributionPoint();
      if (distPoint!=null) {
        DistributionPointName distributionPointName = distPoint.getDistributionPoint();
        if (distributionPointName!=null) {
          int nameType = distributionPointName.getType();
          // Only a full-name distribution point is examined; a name relative to the issuer is
          // passed over.
          if (nameType == DistributionPointName.FULL_NAME) {
            // full name holds general names
            GeneralNames genNames = GeneralNames.getInstance(distributionPointName.getName());
            GeneralName[] names = genNames.getNames();
            if (names!=null) {
              for (int i=0; i<names.length; i++) {
                GeneralName name = names[i];
                if (name.getTagNo()==GeneralName.uniformResourceIdentifier) {
                  String uri = name.getName().toString();
                  logger.debug("genNameUri: " + uri);
                  if (uri.startsWith("ldap://")) {
                    // Spaces become %20, as for the alternative-name URL; for example, "cn=Sub CA"
                    // becomes "cn=Sub%20CA".
                    serviceURLs.add(0,uri.replaceAll(" ", "%20"));
                  }
                }
              }
            }
          }
        }
      }
      
      
      
      debug(" Search issuer cert for cert with subjectDN = " + cert.getSubjectDN().getName());
      debug(" Issuer cert should have subjectDN = " + cert.getIssuerDN().getName());
      // The canonical issuer DN is both the LDAP query and the filter. findCertsWithSubjectDN
      // canonicalizes each returned subject with the same flags, so only exact canonical matches
      // survive.
      subjectDN = Util.canonicalizeDName(cert.getIssuerDN().getName(), false,false);
      // Stops at the first directory whose filtered result is non-empty; later directories are
      // never contacted.
      for (int i=0; i<serviceURLs.size(); i++)
      {
        // get certs with this subjectDN
        res = getCaCertificatesFromLDAP(serviceURLs.get(i),subjectDN);
        //verify all certificates with subject=searched subject
        res = findCertsWithSubjectDN(subjectDN, res);
        if (!res.isEmpty())
        {
          debug("Number of ca certificates found: "+ res.size());
          return res;
        }
      }
    }
    catch (Exception e)
    {
      error(e.getMessage());
      e.printStackTrace(System.out);
    }

    debug("Number of ca certificates found: "+ res.size());
    return res;
  }

  /**
   * Builds the URL order of getCACertificates(X509Certificate), except that CRL distribution
   * points are not read and spaces in the alternative-name URL stay unencoded. Results are
   * filtered by subjectKeyID and by CA type through findCertsWithSubjectKeyId, which reads
   * profile.
   */
  public List<X509Certificate> getCACertificates(byte[] subjectKeyID, X509Certificate cert, ValidationPolicy profile)
  {
    logger.debug("[CertificateRetrievalLDAP] getCACertificates(byte[])");
    
    List<X509Certificate> res = new ArrayList<X509Certificate>();
    String subjectDN;
    String directoryPathAlternative = "";

    try
    {
      List<LDAPServiceConfig> directoryPaths = new ArrayList<LDAPServiceConfig>();
      X509CertificateParser parser = new X509CertificateParser(cert);

      directoryPathAlternative = parser.getFirstLdapURLFromIssuerAltNames();

      if (serviceProvider!=null)
      {
       directoryPaths = ((LDAPServiceProviderCertRetr)serviceProvider).getAllLDAPServices();
      }

      List<String> serviceURLs = buildLDAP_URLs(directoryPaths);

      // LDAP URL from the issuer alternative names is also searched
      if (directoryPathAlternative != null)
      {
        // must add directoryPathAlternative to the list of services
        serviceURLs.add(0, directoryPathAlternative);
      }

      debug(" Search issuer cert for cert with subjectDN = " + cert.getSubjectDN().getName());
      debug(" Issuer cert should have subjectDN = " + cert.getIssuerDN().getName());
      subjectDN = Util.canonicalizeDName(cert.getIssuerDN().getName(), false,false);
      for (int i=0; i<serviceURLs.size(); i++)
      {
        // get certs with this subjectDN
        res = getCaCertificatesFromLDAP(serviceURLs.get(i),subjectDN);
        //verify all certificates with subjectKeyId=searched subjectKeyId
        res = findCertsWithSubjectKeyId(subjectKeyID, res, profile);
        if (!res.isEmpty())
        {
          debug("Number of ca certificates found: "+ res.size());
          return res;
        }
      }
    }
    catch (Exception e)
    {
      error(e.getMessage());
      e.printStackTrace(System.out);
    }

    debug("Number of ca certificates found: "+ res.size());
    return res;
  }

  /**
   * Uses only configured services, passes certIssuerDN to the directory without canonicalization,
   * and returns the first non-empty answer unfiltered.
   */
  public List<X509Certificate> getCACertificates(String certIssuerDN)
  {
    
    logger.debug("[CertificateRetrievalLDAP] getCACertificates(String)");
    
    List<X509Certificate> res = new ArrayList<X509Certificate>();
    String subjectDN;

    try
    {
      List<LDAPServiceConfig> directoryPaths = new ArrayList<LDAPServiceConfig>();
      
      if (serviceProvider!=null)
      {
        directoryPaths = ((LDAPServiceProviderCertRetr)serviceProvider).getAllLDAPServices();
      }
      
      List<String> serviceURLs = buildLDAP_URLs(directoryPaths);

      subjectDN = certIssuerDN; 
      debug("Search for ca certificate with subjectDN = " + subjectDN);

      for (int i=0; i<serviceURLs.size(); i++)
      {
        // get certs with this subjectDN
        res = getCaCertificatesFromLDAP(serviceURLs.get(i),subjectDN);

        if (!res.isEmpty())
        {
          debug("Number of ca certificates found:" + res.size());
          return res;
        }
      }
    }
    catch (Exception e)
    {
      error(e.getMessage());
      e.printStackTrace(System.out);
    }

    debug("Number of ca certificates found:" + res.size());
    return res;
  }


  /**
   * Tries the configured services in order and returns the first non-empty result; exceptions are
   * not caught here, unlike in the CA lookups.
   */
  public List<X509Certificate> getCertificates(String subjectDN)
  {
    List<LDAPServiceConfig> directoryPaths = new ArrayList<LDAPServiceConfig>();
    List<X509Certificate> certs = new ArrayList<X509Certificate>();
    
    if (serviceProvider!=null)
    {
      directoryPaths = ((LDAPServiceProviderCertRetr)serviceProvider).getAllLDAPServices();
    }

    List<String> serviceURLs = buildLDAP_URLs(directoryPaths);

    for (int i=0; i<serviceURLs.size(); i++)
    {
      certs = getCertificatesFromLDAP(serviceURLs.get(i),subjectDN);
      if (!certs.isEmpty())
        return certs;
    }

    return certs;
  }
  
  /**
   * Fetches by subject DN first, then keeps only CA or root CA certificates whose key identifier
   * equals subjectKeyID.
   */
  public List<X509Certificate> getCertificates(byte[] subjectKeyID, String subjectDN, ValidationPolicy profile)
  {
    return findCertsWithSubjectKeyId(subjectKeyID, getCertificates(subjectDN), profile);
  }

  /**
   * searches for certs with subjectDN in certs
   */
  private List<X509Certificate> findCertsWithSubjectDN(String subjectDN,List<X509Certificate> certs)
  {
    X509Certificate cert;
    List<X509Certificate> resultList = new ArrayList<X509Certificate>();

    for (int i=0; i<certs.size();i++)
    {
      cert = certs.get(i);
      if (cert!=null)
      {
        if (Util.canonicalizeDName(cert.getSubjectDN().getName(), false,false).equals(subjectDN))
           resultList.add(cert);
      }
    }

    return resultList;
  }

  /**
  * searches for CA certs with the given subjectKeyId in certs
  */
  private List<X509Certificate> findCertsWithSubjectKeyId(byte[] subjectKeyID,List<X509Certificate> certs, ValidationPolicy policy)
  {
    X509Certificate cert;
    X509CertificateParser parser;
    List<X509Certificate> resultList = new ArrayList<X509Certificate>();

    for (int i=0; i<certs.size();i++)
    {
      cert = certs.get(i);
      if (cert!=null)
      {
        // subject key identifier in issuer cert must be present
        try {
          parser = new X509CertificateParser(cert);
          byte[] bytes = parser.getSubjectKeyIdentifier();
          // getCertificateType reads policy.getProfile(), so a null policy throws here; the catch
          // logs it and skips each certificate, leaving an empty result.
          int certType = parser.getCertificateType(policy.getProfile());
          // only certificate types 1 and 0 are accepted
          if (bytes!=null && (certType==X509CertificateParser.CERT_TYPE_CA || certType==X509CertificateParser.CERT_TYPE_ROOT_CA)) {
            ByteArrayComparator byteComparator = new ByteArrayComparator();
            if (byteComparator.compare(bytes,subjectKeyID)==0) {
              resultList.add(cert);
            }
          } else {
            // This same message is also logged when the identifier is present but the type is
            // neither CA nor root CA.
            error("SubjectKeyIdentifier not present in CA certificate!");
          }
        } catch (Exception e) {
          error(e.getMessage());
        }
      }
    }

    return resultList;
  }
  
  private void error(String message)
  {
    logger.error("[CertificateRetrievalLDAP] " + message);
  }


  private void debug(String message)
  {
    logger.debug("[CertificateRetrievalLDAP] " + message);
  }
}
