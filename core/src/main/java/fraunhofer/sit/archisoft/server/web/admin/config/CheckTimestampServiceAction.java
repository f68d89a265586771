/*
 * Tests one configured timestamp service from the admin pages and reports the outcome to the
 * "timestampServiceCheck" view through session attributes. execute hashes a fixed test string with
 * the requested digest algorithm and hands the hash to sendTimestampRequest. That method builds an
 * RFC 3161 request, signed when the service's keystore settings yield a key, certificate chain and
 * algorithms, and otherwise plain with optional basic credentials. It sends the request through
 * SSLRequestSender. The two methods pass results through three instance fields, so execute resets
 * them before each send and is synchronized so calls on one instance cannot interleave them.
 */
package fraunhofer.sit.archisoft.server.web.admin.config;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;
import fraunhofer.sit.archisoft.server.xml.BasicAuthentication;
import fraunhofer.sit.archisoft.ssl.SSLRequestSender;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.timestamp.tsp.TimeStampRequest;
import fraunhofer.sit.timestamp.tsp.TimeStampRequestSigned;
import fraunhofer.sit.timestamp.tsp.TimeStampResponse;

import java.io.FileInputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CheckTimestampServiceAction extends BaseAction {

  private Logger logger = LogManager.getLogger("server");
  
  /**
   * Maps the integer status of a parsed timestamp response to its name; a status missing from this
   * table gives a null TIMESTAMP_STATUS_MSG.
   */
  private static Hashtable<Integer, String> rfc3161Status = new Hashtable<Integer, String>();
  /**
   * Reason phrases for HTTP codes; a code not listed here, such as 418, yields a null
   * HTTP_RESPONSE_MSG.
   */
  private static Hashtable<Integer, String> httpStatus;
  
  static {
    rfc3161Status.put(0, "granted");
    rfc3161Status.put(1, "grantedWithMods");
    rfc3161Status.put(2, "rejection");
    rfc3161Status.put(3, "waiting");
    rfc3161Status.put(4, "revocationWarning");
    rfc3161Status.put(5, "revocationNotification");
    
    httpStatus = new Hashtable<Integer, String>();
    httpStatus.put(100, "Continue"); 
    httpStatus.put(101, "Switching Protocols"); 
    httpStatus.put(200, "OK"); 
    httpStatus.put(201, "Created"); 
    httpStatus.put(202, "Accepted");
    httpStatus.put(203, "Non-Authoritative Information"); 
    httpStatus.put(204, "No Content"); 
    httpStatus.put(205, "Reset Content"); 
    httpStatus.put(206, "Partial Content"); 
    httpStatus.put(300, "Multiple Choices"); 
    httpStatus.put(301, "Moved Permanently"); 
    httpStatus.put(302, "Moved Temporarily"); 
    httpStatus.put(303, "See Other"); 
    httpStatus.put(304, "Not Modified"); 
    httpStatus.put(305, "Use Proxy"); 
    httpStatus.put(307, "Temporary Redirect"); 
    httpStatus.put(400, "Bad Request"); 
    httpStatus.put(401, "Unauthorized"); 
    httpStatus.put(402, "Payment Required"); 
    httpStatus.put(403, "Forbidden"); 
    httpStatus.put(404, "Not Found"); 
    httpStatus.put(405, "Method Not Allowed");
    httpStatus.put(406, "Not Acceptable");
    httpStatus.put(407, "Proxy Authentication required");
    httpStatus.put(408, "Request Timeout");
    httpStatus.put(409, "Conflict");
    httpStatus.put(410, "Gone");
    httpStatus.put(411, "Length Required");
    httpStatus.put(412, "Precondition Failed");
    httpStatus.put(413, "Request Entity Too Large");
    httpStatus.put(414, "Request-URL Too Long");
    httpStatus.put(415, "Unsupported Media Type");
    httpStatus.put(416, "Requested Range Not Satisfiable");
    httpStatus.put(417, "Expectation Failed");
    httpStatus.put(500, "Internal Server Error");
    httpStatus.put(501, "Not Implemented");
    httpStatus.put(502, "Bad Gateway");
    httpStatus.put(503, "Service Unavailable");
    httpStatus.put(504, "Gateway Timeout");
    httpStatus.put(505, "HTTP Version Not Supported");
  }
  
  
  /**
   * Null means sendTimestampRequest obtained no HTTP status, for example because it failed before
   * or during sending.
   */
  private Integer httpResponseCode;
  
  private byte[] responseBody;
  
  /**
   * Set to true for any exception inside sendTimestampRequest, including keystore, certificate or
   * signing failures, not only network errors.
   */
  private Boolean connectionError = false;
  
  @Override
  public synchronized ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest req, HttpServletResponse res) throws Exception {

    HttpSession httpSession = req.getSession();

    String red = req.getParameter("red");
    // "red" is the index of the service in the configured list; a missing or non-numeric value
    // throws NumberFormatException out of execute, and an index outside the list fails at the get
    // call below.
    int iRed = new Integer(red);
    
    String hashAlg = req.getParameter("hashalg");
    
    ComponentConfigurator cc = ComponentConfigurator.getInstance();
    
    AlgorithmConfigurationProvider acp = cc.getAlgorithmConfigurationProvider();
    
    String[] hashAlgOIDs = acp.getAlgorithmOIDByJavaIdentifier(hashAlg);
    // Only the first OID returned for the Java algorithm name is put into the request.
    String hashAlgOID = hashAlgOIDs[0];
    
    // hashAlg must be a JCA digest name; this call is outside any try, so an unknown name
    // propagates out of execute instead of setting CONNECTION_ERROR.
    MessageDigest md = MessageDigest.getInstance(hashAlg);
    // The input is always the literal "test" encoded with the platform default charset, so
    // repeated checks with one algorithm send the same hash.
    byte[] hash = md.digest(new String("test").getBytes());
    
    List<ArchiSoftServer.TimestampService> lstTspServices =  cc.getTimestampServicesConfig();
    // These fields survive between calls on the same instance; without this reset a failed check
    // could show the code and body of an earlier one.
    connectionError = false;
    httpResponseCode = null;
    responseBody = null;
    sendTimestampRequest(hash, hashAlgOID, lstTspServices.get(iRed), cc);
    
    // update view
    httpSession.setAttribute("TIMESTAMP_HASHALG", hashAlg);
    httpSession.setAttribute("TIMESTAMP_HASHALG_OID", hashAlgOID);
    
    String host = lstTspServices.get(iRed).getHost();
    String port = lstTspServices.get(iRed).getPort();
    String path = lstTspServices.get(iRed).getPath();
    String protocol = lstTspServices.get(iRed).getProtocol();
    // The URL is rebuilt only for display; a non-numeric port throws here even though
    // sendTimestampRequest would already have caught the same parse error.
    URL url = new URL(protocol, host, new Integer(port),path);
    httpSession.setAttribute("TIMESTAMP_URL", url.toString());
    httpSession.setAttribute("CONNECTION_ERROR", connectionError);
    
    httpSession.setAttribute("HTTP_RESPONSE_CODE", httpResponseCode);
    httpSession.setAttribute("HTTP_RESPONSE_MSG", httpResponseCode != null ? httpStatus.get(httpResponseCode) : null);
    
    // The response body is parsed only when the HTTP code is exactly 200 and a body was returned;
    // a parse failure propagates out of execute.
    if (httpResponseCode != null && httpResponseCode == 200) {
      if (responseBody != null) {
        TimeStampResponse timeStampResponse = TimeStampResponse.parseInstance(responseBody);
        Integer status = timeStampResponse.getStatus();
        httpSession.setAttribute("TIMESTAMP_STATUS", status);
        httpSession.setAttribute("TIMESTAMP_STATUS_MSG", rfc3161Status.get(status));
        // Any non-zero status, including 1 (grantedWithMods), publishes the status strings and
        // failure info.
        if (status != 0) {
          String[] statusText = timeStampResponse.getStatusString();
          String failInfo = timeStampResponse.getFailInfo();
          httpSession.setAttribute("TIMESTAMP_STATUS_TEXT", statusText);
          httpSession.setAttribute("TIMESTAMP_FAIL_INFO", failInfo);
        } else {
          httpSession.setAttribute("TIMESTAMP_STATUS_TEXT", null);
          httpSession.setAttribute("TIMESTAMP_FAIL_INFO", null);
        }
      }
    } else {
      // Without an HTTP 200 all timestamp attributes are cleared, so the view cannot show the
      // result of a previous check.
      httpSession.setAttribute("TIMESTAMP_STATUS", null);
      httpSession.setAttribute("TIMESTAMP_STATUS_MSG", null);
      httpSession.setAttribute("TIMESTAMP_STATUS_TEXT", null);
      httpSession.setAttribute("TIMESTAMP_FAIL_INFO", null);    
    }
    
    return mapping.findForward("timestampServiceCheck");
  }
  
  
  /**
   * Fills httpResponseCode and responseBody from one request to the given service and sets
   * connectionError instead of throwing. Basic credentials, signing material and proxy settings
   * are collected first, then one of two send paths is chosen.
   */
  private void sendTimestampRequest(byte[] hash, String hashAlgOID, ArchiSoftServer.TimestampService tspService, ComponentConfigurator cc) {
    try {
      String username = null;
      String password = null;
      
      KeyStore tspks = null;
      X509Certificate tspcert = null;
      X509Certificate[] tspcertChain = null;
      PrivateKey tsppk = null;
      String sigAlg = null;
      String hashAlg = null;
      
      // When both are configured, basic authentication wins and the signed-request keystore is
      // never loaded.
      if (tspService.getAuthentication() != null) {
        BasicAuthentication basicAuth = tspService.getAuthentication().getBasicAuthentication();
        ArchiSoftServer.TimestampService.Authentication.SignedRequest signedReq = tspService.getAuthentication().getSignedRequest();
        if (basicAuth != null) {
          username = basicAuth.getUsername();
          password = basicAuth.getPassword();
        } else if (signedReq != null) {
          tspks = KeyStore.getInstance(signedReq.getKeyStore().getType());
          // The keystore file is closed by try-with-resources even when a lookup below fails.
          try (FileInputStream finks = new FileInputStream(signedReq.getKeyStore().getFilename())) {
            tspks.load(finks, signedReq.getKeyStore().getPassword().toCharArray());
            tspcert = (X509Certificate)tspks.getCertificate(signedReq.getKeyStore().getKey().getAlias());
            // KeyStore returns null for an unknown alias; the length access then throws, which the
            // outer catch turns into a connection error.
            Certificate[] tspchain = tspks.getCertificateChain(signedReq.getKeyStore().getKey().getAlias());
            tspcertChain = new X509Certificate[tspchain.length];
            for (int k = 0; k < tspchain.length; k++) {
              tspcertChain[k] = (X509Certificate)tspchain[k];
            }
            // The key gets its own password, separate from the keystore password used in load.
            tsppk = (PrivateKey)tspks.getKey(signedReq.getKeyStore().getKey().getAlias(), signedReq.getKeyStore().getKey().getPassword().toCharArray());
          }
          sigAlg = signedReq.getKeyStore().getSignatureAlgorithm().getName();
          hashAlg = signedReq.getKeyStore().getHashAlgorithm().getName();
        }
      }
      
      ProtocolSocketFactory protocolSocketFactory = cc.getSSLClientAuthSocketFactory();
      String host = tspService.getHost();
      int port = new Integer(tspService.getPort());
      String path = tspService.getPath();
      String protocol = tspService.getProtocol();
      
      String proxyHost = null;
      // These stay null and -1 when the proxy is disabled for this service or none is configured.
      int proxyPort = -1;
      String proxyUsername = null;
      String proxyPassword = null;
      String proxyDomain = null;
      
      if (tspService.isEnableProxy()) {
        ArchiSoftServer.HTTPProxy proxy = cc.getHTTPProxy();
        if (proxy != null) {
          proxyHost = proxy.getHost();
          proxyPort = new Integer(proxy.getPort());
          // Basic proxy credentials are preferred over NTLM; only NTLM supplies a domain.
          if (proxy.getBasicAuthentication() != null) {
            proxyUsername = proxy.getBasicAuthentication().getUsername();
            proxyPassword = proxy.getBasicAuthentication().getPassword();
          } else if (proxy.getNTLMAuthentication() != null) {
            proxyUsername = proxy.getNTLMAuthentication().getUsername();
            proxyPassword = proxy.getNTLMAuthentication().getPassword();
            proxyDomain = proxy.getNTLMAuthentication().getDomain();
          }
        }
      }
      
      HttpClient client = new HttpClient();
      
      // All five values are set together only when the signed-request branch above completes, so
      // this selects signing exactly in that case.
      if (tsppk != null && tspcert != null && tspcertChain != null && sigAlg != null && hashAlg != null) {
        TimeStampRequestSigned request = new TimeStampRequestSigned(hash, hashAlgOID);
        // Asks the service to include its certificate in the response.
        request.setCertReq(true);
        request.setCertificates(tspcertChain);
        // The request is signed with the configured key and algorithms; the signed path never sets
        // basic credentials on the client.
        request.sign(tsppk, tspcert, sigAlg, hashAlg);
        SSLRequestSender requestSender = new SSLRequestSender();
        httpResponseCode = requestSender.sendRequest(request.getEncoded(), "application/timestamp-query", protocolSocketFactory, client, host, port, path, protocol, 
            proxyHost, proxyPort, proxyUsername, proxyPassword, proxyDomain);
        responseBody = requestSender.getResponseBody();
      } else {
        TimeStampRequest request = new TimeStampRequest(hash, hashAlgOID);
        request.setCertReq(true);
        SSLRequestSender requestSender = new SSLRequestSender();
        if (username != null && password != null) {
          // AuthScope with null host and realm matches any host and realm on this port; preemptive
          // mode sends the credentials with the first request instead of waiting for a 401
          // challenge.
          client.getState().setCredentials(new AuthScope(null, port, null), new UsernamePasswordCredentials(username, password));
          client.getParams().setAuthenticationPreemptive(true);
        }
        httpResponseCode = requestSender.sendRequest(request.getEncoded(), "application/timestamp-query", protocolSocketFactory, client, host, port, path, protocol, 
            proxyHost, proxyPort, proxyUsername, proxyPassword, proxyDomain);
        responseBody = requestSender.getResponseBody();
      }
    } catch (Exception e) {
      // On failure httpResponseCode can remain null, which makes execute clear the timestamp
      // attributes.
      logger.error("[CheckTimestampServiceAction] ", e);
      connectionError = true;
    }
  }

}
