/*
 * Fetches issuer certificates over plain HTTP, using the authority information access extension of
 * a given certificate. getCACertificates gets candidate URLs from getAccessURLs and calls
 * getCertificateViaHttp for each one. It keeps every certificate that downloads and parses. Proxy
 * settings come from the service provider, if one was set through setServiceProvider before
 * retrieval; without it, requests go direct. Lookups by DN alone, or by key ID and DN, return
 * empty lists.
 */
package fraunhofer.sit.certvalidation.core.retrieval;

import fraunhofer.sit.certvalidation.config.HTTPServiceProviderCertRetr;
import fraunhofer.sit.certvalidation.config.ServiceProviderCertificateRetrieval;
import fraunhofer.sit.certvalidation.config.model.Proxy;
import fraunhofer.sit.certvalidation.core.X509CertificateParser;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.GeneralName;

public class CACertificateRetrievalHTTP implements CertificateRetrieval
{
  private Logger logger = LogManager.getLogger("certvalidation");
  /**
   * Read only by getCertificateViaHttp, which casts it to HTTPServiceProviderCertRetr to find a
   * proxy; null means no proxy.
   */
  private ServiceProviderCertificateRetrieval serviceProvider;


  public CACertificateRetrievalHTTP()
  {
  }


  /**
   * Only cert is used; subjectKeyID and validationPolicy are ignored, so results are not filtered
   * by key identifier. URLs are tried in extension order, and a failed download drops only that
   * URL, so the list may be empty but is never null.
   */
  public List<X509Certificate> getCACertificates(byte[] subjectKeyID, X509Certificate cert, ValidationPolicy validationPolicy)
  {
    List<X509Certificate> resultList = new ArrayList<X509Certificate>();
    List<String> urls = getAccessURLs(cert);
    for (int i = 0; i < urls.size(); i++)
    {
      X509Certificate x509Cert = getCertificateViaHttp(urls.get(i));
      if (x509Cert != null)
      {
        resultList.add(x509Cert);
      }
    }
    logger.debug("[CACertificateRetrievalHTTP] Number of CA Certificates found: " + resultList.size());
    return resultList;
  }


  /**
   * Delegates with null key ID and null policy, which the three-argument form ignores anyway.
   */
  public List<X509Certificate> getCACertificates(X509Certificate cert)
  {
    return getCACertificates(null, cert, null);
  }


  public List<X509Certificate> getCACertificates(String subjectDN)
  {
    // TODO: Implement?
    return new ArrayList<X509Certificate>();
  }


  public List<X509Certificate> getCertificates(byte[] subjectKeyID, String subjectDN, ValidationPolicy validationPolicy)
  {
    // TODO: Implement!
    return new ArrayList<X509Certificate>();
  }

  public List<X509Certificate> getCertificates(String subjectDN)
  {
    // TODO: Implement!
    return new ArrayList<X509Certificate>();
  }


  public ServiceProviderCertificateRetrieval getServiceProvider()
  {
    return serviceProvider;
  }


  public void setServiceProvider(ServiceProviderCertificateRetrieval serviceProvider)
  {
    this.serviceProvider = serviceProvider;
  }



  private List<String> getAccessURLs(X509Certificate cert)
  {
    List<String> urls = new ArrayList<String>();
    X509CertificateParser parser;

    try
    {
      parser = new X509CertificateParser(cert);
      AccessDescription[] accessDesc = parser.getAuthorityInformationAccess();

      if (accessDesc != null)
      {
        for (int j = 0; j < accessDesc.length; j++)
        {
          ASN1ObjectIdentifier accessMethode = accessDesc[j].getAccessMethod();
          if ((accessMethode != null) && accessMethode.getId().equals("1.3.6.1.5.5.7.48.2"))
          {
            GeneralName genName = accessDesc[j].getAccessLocation();
            if (genName.getTagNo() == 6)
            {
              // A tag 6 location holds an IA5String, which is unwrapped to get the URI text.
              String uri = DERIA5String.getInstance(genName.toASN1Primitive()).getString();
              if (uri.startsWith("http://"))
              {
                urls.add(uri);
              }
            }
          }
        }
      }
      else
      {
        System.out.println("AccessDescription not present.");
      }
    }
    catch (Exception e)
    {
      logger.error("[CACertificateRetrievalHTTP]: ", e);
    }
    return urls;
  }
  
  /**
   * Returns one downloaded certificate, or null on any failure: a bad URL, a network error, a
   * non-200 status or a body that does not parse.
   */
  private X509Certificate getCertificateViaHttp(String url)
  {
    try
    {
      URL target = new URL(url);
      String hostname = target.getHost();
      int port = target.getPort();
      if (port == -1)
      {
        port = 80;
      }
      // Only the path goes into the GET; host and port travel through the HostConfiguration set
      // below.
      String path = target.getPath();
      
      // create HTTP client
      HttpClient httpClient = new HttpClient();
      // Retries a failed request up to 10 times, including requests already sent, and waits at
      // most 50000 ms (50 s) for socket data.
      httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(10, true));
      httpClient.getParams().setSoTimeout(50000);
      
      // use proxy if necessary
      HostConfiguration hostConfig = new HostConfiguration();
      hostConfig.setHost(hostname, port);
      httpClient.setHostConfiguration(hostConfig);
      // A provider of any other type makes this cast throw, and the outer catch turns that into a
      // null result for this URL.
      HTTPServiceProviderCertRetr providerHTTP = (HTTPServiceProviderCertRetr) serviceProvider;
      if (providerHTTP != null) {
        Proxy proxy = providerHTTP.getProxy();
        if (proxy != null && proxy.getHost() != null) {
          hostConfig.setProxy(proxy.getHost(), proxy.getPort());
          
          // Credentials are set only when both username and password are present. A configured
          // NTLM domain switches to NTCredentials, which also carry the local host name; otherwise
          // basic credentials are used. AuthScope binds them to the proxy host and port, with any
          // realm.
          if (proxy.getUsername() != null && proxy.getPassword() != null) {
            
            Credentials credentials = null;
            if (proxy.getNtlmDomain() == null) {
              credentials = new UsernamePasswordCredentials(proxy.getUsername(),proxy.getPassword());
            } else {
              String localHostname = InetAddress.getLocalHost().getHostName();
              credentials = new NTCredentials(
                  proxy.getUsername(),
                  proxy.getPassword(),
                  localHostname,
                  proxy.getNtlmDomain());
            }
            httpClient.getState().setProxyCredentials(
              new AuthScope(proxy.getHost(), proxy.getPort(), null),
              credentials);
          }
        }
      }
      
      // send HTTP GET
      GetMethod get = new GetMethod();
      get.setPath(path);
      int returnCode = httpClient.executeMethod(get);
      // Any status other than 200 yields null after the connection is released.
      if (returnCode != HttpStatus.SC_OK) {
        get.releaseConnection();
        return null;
      }
      
      // read certificate
      byte responseBody[] = get.getResponseBody();
      logger.debug("HTTP response length: " + responseBody.length);
      try {
        // The "BC" provider must be registered; otherwise getInstance throws, and the inner catch
        // returns null.
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509","BC");
        ByteArrayInputStream bin = new ByteArrayInputStream(responseBody);
        X509Certificate cert = (X509Certificate)certFactory.generateCertificate(bin);
        logger.debug("Received certificate via HTTP. Issuer: " + cert.getIssuerDN().getName());
        get.releaseConnection();
        return cert;
      } catch (Exception e) {
        logger.error(e.getMessage());
        get.releaseConnection();
        return null;
      }

    }
    catch (Exception e)
    {
      logger.error(e.getMessage());
    }
    return null;
  }
}
