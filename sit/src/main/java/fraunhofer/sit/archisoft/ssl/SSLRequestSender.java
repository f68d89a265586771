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

/**
 * This class provides a simple mechanism for building message, sending the
 * message over ssl and receiving a response.
 * <br><br>
 * The usage of this class should be quite easy:
 * First create an instance.
 * Then call the sendRequest() method. This method sends
 * a byte array as ssl request and receives the response body.
 * The response body and the response header are accessible through
 * corresponding methods.
 */

public class SSLRequestSender {

    // ***********************************************************************
    // Data
    // ***********************************************************************

    // the body of the received response
    private byte [] responseBody;
    // the header of the received response
    private Header [] responseHeader;

    // ***********************************************************************
    // Methods
    // ***********************************************************************

    public SSLRequestSender () { }


    /**
     * Sends the content of the byteSource as a SSL request.
     * The contentType of the request may be null.
     * If the server sends a response the responseBody will contain
     * the message. If the server does not send a response, then the
     * responseBody will be empty.
     *
     * @param byteSource The paramValue (value of the request parameter) as a byte array
     * @param host The host name of the server
     * @param contentType The content type for example application/xml
     * @param port The server port
     * @param path The url path
     * @param protocol The protocol type, that can be http or https
     * @param proxyHost proxyhost or null
     * @param proxyPort proxyport
     * @param username username
     * @param password password
     * @param domain domain
     * @return the httpResponse-Code
     * @throws IOException if some I/O Error occurs
     * @throws HttpException if a HttpException occurs
     */
    public int sendRequest (byte [] byteSource,
                            String contentType,
                            ProtocolSocketFactory protocolSocketFactory,
                            HttpClient client,
                            String host,
                            int port,
                            String path,
                            String protocol,
                            String proxyHost,
                            int proxyPort,
                            String username,
                            String password,
                            String domain) throws HttpException, IOException {
        // The path from the constructor is set again by setPath below, which also runs with a null
        // path.
        PostMethod method = new PostMethod();
        if( path != null ) {
            method = new PostMethod(path);
        }

        if( contentType != null ) {
            method.setRequestEntity(new InputStreamRequestEntity(new ByteArrayInputStream(byteSource), contentType));
        } else {
            method.setRequestEntity(new InputStreamRequestEntity(new ByteArrayInputStream(byteSource)));
        }

        HostConfiguration conf = new HostConfiguration();
        // The protocol must not be null. Any value other than "http" is treated as https with the
        // given socket factory.
        if( protocol.toLowerCase().equals("http") ) {
            conf.setHost( host, port, "http" );
        } else {
            Protocol https = new Protocol("https", protocolSocketFactory, port);
            conf.setHost(host, port, https);
        }

        if( proxyHost != null ) {
            conf.setProxy( proxyHost, proxyPort );

            // Proxy credentials are set only when both username and password are present. When a
            // domain is given, NTLM credentials are used with the local host name as the
            // workstation.
            if( username != null && password != null ) {
                UsernamePasswordCredentials usernamePasswordCredentials = null;
                Credentials proxyCredentials;
                if( domain == null ) {
                    proxyCredentials = new UsernamePasswordCredentials( username, password );
                } else {
                    String localhost = InetAddress.getLocalHost().getHostName();
                    proxyCredentials = new NTCredentials( username, password, localhost, domain );
                }
                client.getState().setProxyCredentials(
                        new AuthScope(proxyHost, proxyPort, null), proxyCredentials);
            }
        }

        // retry up to 10 times, also for requests that have been sent already
        client.getParams().setParameter(
                "http.method.retry-handler",
                new DefaultHttpMethodRetryHandler(10, true));

        // Replaces the shared client's host configuration, so concurrent callers using the same
        // client affect each other.
        client.setHostConfiguration( conf );

        method.setPath( path );

        // Send message to server
        int response;
        try {
            response = client.executeMethod( method );

            // read out response
            InputStream body = method.getResponseBodyAsStream();
            BufferedInputStream in = new BufferedInputStream (
                    body != null ? body : new ByteArrayInputStream(new byte [0]));

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try {
                byte [] buffer = new byte [1024];
                int l;
                while ((l = in.read (buffer)) != -1) {
                    bout.write (buffer, 0, l);
                }
            } finally {
                in.close();
            }
            responseBody = bout.toByteArray();

            // set header
            responseHeader = method.getResponseHeaders();
        } finally {
            // Releases the connection after the body has been read and the headers copied.
            method.releaseConnection();
        }

        return response;
    }

    /**
     * Sends the contents of the byteSource as a SSL request.
     * The contentType of the request may be null.
     * If the server sends a response the responseBody will contain
     * the message. If the server does not send a response, then the
     * responseBody will be empty.
     *
     * @param byteSource The paramValue (value of the request parameter) as a byte array
     * @param contentType The content type for example application/xml
     * @param path The url path
     * @return the httpResponse-Code
     * @throws IOException if some I/O Error occurs
     * @throws HttpException if a HttpException occurs
     */
    public int sendRequest (byte [] byteSource,
                            String contentType,
                            HttpClient client,
                            String path) throws HttpException, IOException {
        // Uses the client's existing host configuration; the path must be resolvable against it.
        PostMethod method = new PostMethod();

        if( path != null ) {
            method = new PostMethod(path);
        }

        if( contentType != null ) {
            method.setRequestEntity(new InputStreamRequestEntity(new ByteArrayInputStream(byteSource), contentType));
        } else {
            method.setRequestEntity(new InputStreamRequestEntity(new ByteArrayInputStream(byteSource)));
        }

        method.setPath( path );

        // Send message to server
        int response;
        try {
            response = client.executeMethod( method );

            // read out response
            InputStream body = method.getResponseBodyAsStream();
            BufferedInputStream in = new BufferedInputStream (
                    body != null ? body : new ByteArrayInputStream(new byte [0]));

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try {
                byte [] buffer = new byte [1024];
                int l;
                while ((l = in.read (buffer)) != -1) {
                    bout.write (buffer, 0, l);
                }
            } finally {
                in.close();
            }
            responseBody = bout.toByteArray();

            // set header
            responseHeader = method.getResponseHeaders();
        } finally {
            method.releaseConnection();
        }

        return response;
    }

    /**
     * Returns the response message body.
     *
     * @return the response message body
     */
    public byte [] getResponseBody () {
        return responseBody;
    }


    /**
     * Returns the value of the first header with the given name.
     *
     * @param name the name of the header
     * @return the value of the first header with the given name or null
     */
    public String getHeader (String name) {
        // Header names are compared case-sensitively, unlike HTTP itself, and the first match
        // wins.
        if( responseHeader == null || responseHeader.length == 0 ) {
            return null;
        }
        // iterate through header
        for( int i = 0; i < responseHeader.length; i++ ) {
            if( responseHeader[i].getName().equals(name) ) {
                return responseHeader[i].getValue();
            }
        }
        return null;
    }

}
