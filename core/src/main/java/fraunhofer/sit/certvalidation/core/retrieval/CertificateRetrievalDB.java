/*
 * Reads certificates through the static DatabaseAccessCore and decodes the stored DER bytes into
 * X509Certificate objects. Most lookups open a transaction, run one query, decode each row with
 * the Bouncy Castle "BC" provider and commit. A row that fails to decode is logged and skipped, so
 * a result can be shorter than the query result. The class keeps no connection state and ignores
 * any service provider.
 */
package fraunhofer.sit.certvalidation.core.retrieval;

import fraunhofer.sit.certvalidation.config.ServiceProviderCertificateRetrieval;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.ByteArrayComparator;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CertificateRetrievalDB implements CertificateRetrieval
{
  private Logger logger = LogManager.getLogger("certvalidation");


  public CertificateRetrievalDB()
  {
  }


  /**
   * The provider is not used here: this getter returns null, and setServiceProvider discards its
   * argument.
   */
  public ServiceProviderCertificateRetrieval getServiceProvider()
  {
    return null;
  }


  public void setServiceProvider(ServiceProviderCertificateRetrieval serviceProvider)
  {
  }


  /**
   * Queries by the subject DN exactly as passed, without the canonicalization that the CA lookups
   * apply.
   */
  public List<X509Certificate> getCertificates(String subjectDN)
  {
    List<X509Certificate> resultList = new ArrayList<X509Certificate>();
    X509Certificate x509Cert;
    byte[] certDer;
    
    DatabaseAccessCore.beginTransaction();

    // retrieve all certificates from database with the given subject DN
    List<Certificate> certList = DatabaseAccessCore.getCertificates(subjectDN);
    // Each row is decoded inside its own try, so a bad row cannot skip commitTransaction.
    for (int i = 0; i < certList.size(); i++)
    {
      Certificate cert = certList.get(i);

      certDer = cert.getX509Certificate();

      // decode certificate to X509Certificate
      try
      {
        // getInstance runs for every row; if the "BC" provider is missing, every row fails and the
        // list comes back empty.
        CertificateFactory cf = CertificateFactory.getInstance("X.509","BC");
        x509Cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certDer));

        resultList.add(x509Cert);
      }
      catch (Exception e)
      {
        logger.error("[CertificateRetrievalDB] Error in opening certificate for certId: " +
                     cert.getCertID(), e);
      }
    }
    DatabaseAccessCore.commitTransaction();

    return resultList;
  }


  /**
   * Only subjectKeyID drives the query; subjectDN and validationPolicy are not used.
   */
  public List<X509Certificate> getCertificates(byte[] subjectKeyID, String subjectDN, ValidationPolicy validationPolicy)
  {
    List<X509Certificate> resultList = new ArrayList<X509Certificate>();
    X509Certificate x509Cert;
    byte[] certDer;
    
    DatabaseAccessCore.beginTransaction();

    // retrieve all certificates from database with the given subject key ID
    List<Certificate> certList = DatabaseAccessCore.getCertificates(subjectKeyID);
   
    for (int i = 0; i < certList.size(); i++)
    {
      Certificate cert = certList.get(i);

      certDer = cert.getX509Certificate();

      // decode certificate to X509Certificate
      try
      {
        CertificateFactory cf = CertificateFactory.getInstance("X.509","BC");
        x509Cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certDer));

        resultList.add(x509Cert);
      }
      catch (Exception e)
      {
        logger.error("[CertificateRetrievalDB] Error in opening certificate for certId: " +
                     cert.getCertID(), e);
      }
    }
    DatabaseAccessCore.commitTransaction();

    return resultList;
  }


  /**
   * returns All CA cert from Issuer
   */
  public List<X509Certificate> getCACertificates(X509Certificate cert)
  {
    List<X509Certificate> resultList = new ArrayList<X509Certificate>();
    X509Certificate x509Cert;
    byte[] certDer;

    // The issuer DN is canonicalized with Util.canonicalizeDName, so the CA query sees the
    // canonical form rather than the raw getIssuerDN string.
    String issuerDN = Util.canonicalizeDName(cert.getIssuerDN().getName(), false);

    DatabaseAccessCore.beginTransaction();

    // retrieve all ca certificates from database
    List<Certificate> certList = DatabaseAccessCore.getCaCertificates(issuerDN);
    
    for (int i = 0; i < certList.size(); i++)
    {
      Certificate currentCert = certList.get(i);

      certDer = currentCert.getX509Certificate();

      // decode certificate to X509Certificate
      try
      {
        CertificateFactory cf = CertificateFactory.getInstance("X.509","BC");
        x509Cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certDer));

        resultList.add(x509Cert);
      }
      catch (Exception e)
      {
        logger.error("[CertificateRetrievalDB]:", e);
      }
    }

    DatabaseAccessCore.commitTransaction();

    return resultList;
  }

  
  
  /**
   * returns certs (maybe more than one) whose subject is the given issuer DN
   */
  public List<X509Certificate> getCACertificates(String issuerDN)
  {
    List<X509Certificate> resultList = new ArrayList<X509Certificate>();
    X509Certificate x509Cert;
    byte[] certDer;

    // The DN is canonicalized as in the certificate-based lookup, but the query is the general
    // getCertificates(String) rather than getCaCertificates. Unlike the other lookups, it runs
    // without beginTransaction and commitTransaction.
    issuerDN = Util.canonicalizeDName(issuerDN, false);

    // retrieve all certificates from database with this DN
    List<Certificate> certList = DatabaseAccessCore.getCertificates(issuerDN);

    for (int i = 0; i < certList.size(); i++)
    {
      Certificate certIssuer = certList.get(i);

      certDer = certIssuer.getX509Certificate();

      // decode cert to X509Cert
      try
      {
        CertificateFactory cf = CertificateFactory.getInstance("X.509","BC");
        x509Cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certDer));

        resultList.add(x509Cert);
      }
      catch (Exception e)
      {
        logger.error("[CertificateRetrievalDB] Error in opening certificate for certId: ", e);
      }
    }
    return resultList;

  }


  /**
  * returns all CA certs whose subject key ID matches the given one
  */
 public List<X509Certificate> getCACertificates(byte[] subjectKeyID, X509Certificate cert, ValidationPolicy validationPolicy)
 {
   List<X509Certificate> resultList = new ArrayList<X509Certificate>();
   X509Certificate x509Cert;
   byte[] certDer;


   DatabaseAccessCore.beginTransaction();

   // retrieve all ca certificates from database
   List<Certificate> certList = DatabaseAccessCore.getAllCaCertificates();
   
   // Every CA row is loaded and filtered in memory; cert and validationPolicy are unused. Rows
   // without a stored subject key ID are skipped. ByteArrayComparator.compare returning 0 marks an
   // exact match, and when several CAs share the key ID, all of them are returned.
   for (int i = 0; i < certList.size(); i++)
   {
     Certificate currentCert = certList.get(i);

     //search for subjectKeyIdentifier
     byte[] subjectKeyIdentifier = currentCert.getSubjectKeyID();
     if (subjectKeyIdentifier!=null)
     {
       ByteArrayComparator byteComparator;
       byteComparator = new ByteArrayComparator();
       int result = byteComparator.compare(subjectKeyID, subjectKeyIdentifier);


       //if equal certDer is searched for
       if (result==0)
       {
         // Only matching rows are decoded, so a corrupt DER blob in a row that does not match is
         // never reported.
         certDer = currentCert.getX509Certificate();

         //decode certDer to cert
         try
         {
           CertificateFactory cf = CertificateFactory.getInstance("X.509","BC");
           x509Cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certDer));
           resultList.add(x509Cert);
         }
         catch (Exception e)
         {
           logger.error("[CertificateRetrievalDB]: Error in opening certificate for certId: " + currentCert.getCertID(), e);
         }
       }
     }
   }

   DatabaseAccessCore.commitTransaction();

   return resultList;
 }
}
