/*
 * Sends a byte array as the body of an HTTP POST with Commons HttpClient and keeps the response
 * body and headers in fields for the getters. The long overload builds the host configuration
 * itself: plain http, or https through the given socket factory, with an optional proxy and proxy
 * credentials. The short overload relies on the configuration the HttpClient already has. Each
 * call reads the whole response into memory, releases the connection and then overwrites both
 * fields, so read the getters before the next call.
 */
package fraunhofer.sit.archisoft.ssl;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

public class SSLRequestSender {
  /**
   * Stays null until a sendRequest call completes.
   */
  private byte[] responseBody;
  private Header[] responseHeader;

  // posts the request over http or https, optionally through a proxy
  public int sendRequest(byte[] request, String contentType,
          ProtocolSocketFactory socketFactory, HttpClient httpClient,
          String host, int port, String path, String protocol,
          String proxyHost, int proxyPort, String proxyUsername,
          String proxyPassword, String proxyDomain) throws HttpException,
          IOException {
    // A PostMethod without a URI is used when path is null; setPath below assigns path again in
    // either case.
    PostMethod postMethod = new PostMethod();
    if (path != null)
      postMethod = new PostMethod(path);

    if (contentType != null)
      postMethod.setRequestEntity(new InputStreamRequestEntity(
              new ByteArrayInputStream(request), contentType));
    else {
      postMethod.setRequestEntity(new InputStreamRequestEntity(
              new ByteArrayInputStream(request)));
    }

    HostConfiguration conf = new HostConfiguration();
    // protocol must be non-null; any value other than "http" (ignoring case) is sent as https
    // through socketFactory.
    if (protocol.toLowerCase().equals("http")) {
      conf.setHost(host, port, "http");
    } else {
      // This Protocol is attached only to this HostConfiguration, with port as its default port,
      // so no global protocol registration changes.
      Protocol https = new Protocol("https", socketFactory, port);
      conf.setHost(host, port, https);
    }

    if (proxyHost != null) {

      conf.setProxy(proxyHost, proxyPort);

      // Credentials are set only when both username and password are present. A domain switches to
      // NT credentials, with the local host name as the workstation.
      if ((proxyUsername != null) && (proxyPassword != null)) {
        Credentials credentials = null;
        if (proxyDomain == null) {
          credentials = new UsernamePasswordCredentials(proxyUsername,
                  proxyPassword);
        } else {
          String localhost = InetAddress.getLocalHost().getHostName();
          credentials = new NTCredentials(proxyUsername, proxyPassword, localhost, proxyDomain);
        }

        // A null realm in AuthScope matches any realm on this proxy host and port.
        httpClient.getState().setProxyCredentials(
                new AuthScope(proxyHost, proxyPort, null), credentials);
      }
    }

    httpClient.setHostConfiguration(conf);
    // Allows up to 10 retries, including requests already sent, and stays in the client's
    // parameters for later calls with the same client.
    httpClient.getParams().setParameter("http.method.retry-handler",
            new DefaultHttpMethodRetryHandler(10, true));
    postMethod.setPath(path);
    int httpResponseCode = httpClient.executeMethod(postMethod);
    InputStream body = postMethod.getResponseBodyAsStream();
    // A missing body becomes an empty stream, so responseBody ends up as a zero-length array, not
    // null.
    BufferedInputStream in = new BufferedInputStream(
            body != null ? body : new ByteArrayInputStream(new byte[0]));
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    try {
      byte[] buffer = new byte[1024];
      int l;
      while ((l = in.read(buffer)) != -1) {
        bout.write(buffer, 0, l);
      }
    } finally {
      in.close();
    }
    this.responseBody = bout.toByteArray();
    this.responseHeader = postMethod.getResponseHeaders();
    // The connection is released only after the body is fully copied, because the stream reads
    // from that connection.
    postMethod.releaseConnection();
    return httpResponseCode;
  }

  /**
   * Adds no host, proxy or retry settings, so the target comes only from path and from the
   * configuration already set on httpClient.
   */
  public int sendRequest(byte[] request, String contentType,
          HttpClient httpClient, String path) throws HttpException,
          IOException {
    PostMethod postMethod = new PostMethod();
    if (path != null) {
      postMethod = new PostMethod(path);
    }

    if (contentType != null)
      postMethod.setRequestEntity(new InputStreamRequestEntity(
              new ByteArrayInputStream(request), contentType));
    else {
      postMethod.setRequestEntity(new InputStreamRequestEntity(
              new ByteArrayInputStream(request)));
    }

    postMethod.setPath(path);

    int httpResponseCode = httpClient.executeMethod(postMethod);
    InputStream body = postMethod.getResponseBodyAsStream();
    BufferedInputStream in = new BufferedInputStream(
            body != null ? body : new ByteArrayInputStream(new byte[0]));
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    try {
      byte[] buffer = new byte[1024];
      int l;
      while ((l = in.read(buffer)) != -1) {
        bout.write(buffer, 0, l);
      }
    } finally {
      in.close();
    }
    this.responseBody = bout.toByteArray();
    this.responseHeader = postMethod.getResponseHeaders();
    postMethod.releaseConnection();
    return httpResponseCode;
  }

  public byte[] getResponseBody() {
    return this.responseBody;
  }

  /**
   * Matches names exactly and case-sensitively and returns the first match. Returns null before
   * any response and when no header matches.
   */
  public String getHeader(String name) {
    if ((this.responseHeader == null) || (this.responseHeader.length == 0)) {
      return null;
    }
    for (int i = 0; i < this.responseHeader.length; ++i) {
      if (this.responseHeader[i].getName().equals(name)) {
        return this.responseHeader[i].getValue();
      }
    }
    return null;
  }
}
