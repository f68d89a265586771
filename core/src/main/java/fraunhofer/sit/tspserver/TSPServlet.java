/*
 * Serves RFC 3161 time-stamping over HTTP. A POST body is read into bytes by FileDecoder, parsed
 * by TimeStampRequestDecoder into a seven-slot array, then signed and encoded into a
 * TimeStampResponse returned as application/timestamp-reply. init reads the key store settings
 * from an XML configuration via JAXB and caches the signing key, its certificate and the chain in
 * fields that handleRFC3161Request reads. doPost calls init first, so every POST rereads the
 * configuration and the key store. A GET with a keystore parameter rewrites the key store filename
 * in that same file.
 */
package fraunhofer.sit.tspserver;

import fraunhofer.sit.archisoft.util.VariableExpander;
import fraunhofer.sit.timestamp.tsp.TimeStampResponse;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;
import fraunhofer.sit.tspserver.xml.TSPServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class TSPServlet extends HttpServlet {
	
	private static final long serialVersionUID = 8207550509922072982L;
	
	// Der String mit diesem Policy OID ist KEINE offizielle Policy.
	private String policyOid = "1.2.3.4";
	/**
	 * Assigned in init. doPost and handleRFC3161Request log through it, so both rely on init
	 * having run.
	 */
	private Logger logger = null;
	
	//Konfigurationsdaten
	private String keystoreFilename;
	private String keystoreType;
	private char[] keystorePassword;
	private String keyAlias;
	private char[] keyPassword;
	/**
	 * Both algorithm identifiers are passed straight to TimeStampToken.sign.
	 */
	private String hashAlgorithmIdentifier;
	private String sigAlgIdentifier;
	
	private FileDecoder transportDecoder;
	private TimeStampRequestDecoder objectDecoder;

	/**
	 * Attached to a token only when the request's certReq flag is set.
	 */
	private X509Certificate[]  serverCertificates;
	private X509Certificate privateKeyCertificate;
	private PrivateKey privateKey;
	
	
	public void init()throws ServletException {
		logger = LogManager.getLogger("fraunhofer.sit.tspserver");
		logger.debug("TSPServlet init()");
		// Registers the provider only when it is not yet installed, because init runs again on
		// every POST.
		if(Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
		
		String path = getServletContext().getRealPath("/");
		String configfile = path + getInitParameter("config");
		File f1 = new File(configfile);
		if (! f1.exists())
		{
			// A missing file is only logged. Fields keep their earlier values, or stay null on the
			// first call.
			logger.error("Datei \"" + configfile + "\" wurde nicht gefunden!");
		}
		else
		{
			try 
			{
				// Einlesen der Konfigurationsdatei
				JAXBContext jc = JAXBContext.newInstance("fraunhofer.sit.tspserver.xml");
				Unmarshaller u = jc.createUnmarshaller();
				FileInputStream fin = new FileInputStream(configfile);
				TSPServer tspServer = null;
				tspServer = (TSPServer) u.unmarshal(fin); 
				fin.close();
	
				// Keystore-Konfiguration -> in Werte uebertragen
				this.keystoreFilename = VariableExpander.expand(tspServer.getKeyStore().getFilename());
				this.keystoreType = tspServer.getKeyStore().getType();
				this.keystorePassword = tspServer.getKeyStore().getPassword().toCharArray();
				this.keyAlias = tspServer.getKeyStore().getKey().getAlias();
				this.keyPassword = tspServer.getKeyStore().getKey().getPassword().toCharArray();
				this.hashAlgorithmIdentifier = tspServer.getKeyStore().getHashAlgorithm().getIdentifier();
				this.sigAlgIdentifier = tspServer.getKeyStore().getSignatureAlgorithm().getIdentifier();	
				//Erzeugen eines Transport-Decoders (fuer den minimalen Transport via Datei) und setzen des Loggers
				transportDecoder = new FileDecoder();
				transportDecoder.setLog4j(logger);
				//Erzeugen des Request-Decoders
				objectDecoder = new TimeStampRequestDecoder();
				//Serverzertifikate auslesen
				KeyStore keystore = KeyStore.getInstance(this.keystoreType);
				FileInputStream finks = new FileInputStream(this.keystoreFilename);
				keystore.load(finks,this.keystorePassword);
				Certificate[] chain = keystore.getCertificateChain(this.keyAlias);
				if (chain == null){
					logger.error("ERROR: No certificates found in keystore or alias doesn't match. Please correct configuration file of tspserver.");
				}
				// Each chain entry is cast to X509Certificate, so a non-X.509 entry throws and
				// lands in the catch below.
				this.serverCertificates = new X509Certificate[chain.length];
				for (int i = 0; i < chain.length; i++) 
				{
					this.serverCertificates[i] = (X509Certificate) chain[i];
				}
				//Private Key auslesen
				this.privateKeyCertificate = (X509Certificate) keystore.getCertificate(this.keyAlias);
				this.privateKey = (PrivateKey) keystore.getKey(this.keyAlias, this.keyPassword);
				finks.close();
				logger.debug("TSPServlet wurde erfolgreich initialisiert.");
			} 
			catch (Exception e) 
			{
				// Any error is only logged and the servlet still comes up. Fields assigned before
				// the failing step keep their new values.
				logger.error("Fehler beim Konfigurieren des TSPServlets: ", e);
			}
		}
	}
	
	/**
	 * Without a keystore parameter nothing is written to the response.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException 
	{
		// Setzt den Keystore-Dateinamen in der Konfigurationsdatei
		if(req.getParameter("keystore") != null)
		{
			String keystore = req.getParameter("keystore");
			
			String path = getServletContext().getRealPath("/");
			String configfile = path + getInitParameter("config");
			File f1 = new File(configfile);
			
			if (! f1.exists()){
				logger.error("Datei \"" + configfile + "\" wurde nicht gefunden!");
			} else {
				try {
					// Einlesen der Konfigurationsdatei
					JAXBContext jc = JAXBContext.newInstance("fraunhofer.sit.tspserver.xml");
					Unmarshaller u = jc.createUnmarshaller();
					FileInputStream fin = new FileInputStream(configfile);
					TSPServer tspServer = null;
					tspServer = (TSPServer) u.unmarshal(fin); 
					fin.close();
		
					// den KeystoreFilename in Config setzen
					tspServer.getKeyStore().setFilename(keystore);
					// Konfigurationsdatei schreiben
					Marshaller marsh = jc.createMarshaller();
					marsh.marshal(tspServer, new FileOutputStream(configfile));
					resp.setContentType("text/html");
					PrintWriter out = resp.getWriter();
					// The user-supplied name is escaped before it is echoed into the HTML page.
					out.println("Timestamp uses keystore \"" + escapeHtml(keystore) + "\".");
					
					out.close();
		        }
				catch (Exception e){
					logger.error("Error in cofiguring TSPServlet (doGet): ", e);
				}
			}

		}
	}
	
	/**
	 * The ampersand is replaced first so the entities added by the later replacements are not
	 * escaped again. For example, a<b becomes a&lt;b, not a&amp;lt;b.
	 */
	private static String escapeHtml(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	public void doPost (HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		// Reruns the full configuration and key store load before every request.
		init();
		logger.debug("TSPServlet - doPost");
		ServletInputStream inputStream = req.getInputStream();
		String contentType = req.getContentType();
		ContainerObject transObject = new ContainerObject();
		// FileDecoder matches this value exactly, so a Content-Type that carries extra parameters
		// is treated as unknown.
		transObject.setMimeType(contentType);
		transObject.setObject(inputStream);
		try {
			Object transDecodedObject = transportDecoder.transportToObject(transObject);
			Object[] decodedObject =  objectDecoder.objectToParameters(transDecodedObject);
			// Slot 0 holds 0 for a plain request and 1 for a signed request. Both cases are
			// handled identically.
			Integer i = (Integer) decodedObject[0];
			Object response = null;
			int requestType = i.intValue();
			// Any other request type leaves the response null.
			switch (requestType) 
			{
				case 0: response = handleRFC3161Request(decodedObject); break;
				case 1: response = handleRFC3161Request(decodedObject); break;
			}
           
			resp.setContentType("application/timestamp-reply");
			OutputStream out = resp.getOutputStream();
			out.write((byte[]) response);
			out.close();	  
		} 
		catch (MethodNotAllowedException e) 
		{	 				 	
			logger.error(e.getMessage(),e);
		} catch (ObjectDecodingException e) 
		{
			logger.error(e.getMessage(),e);
		}
	}

	/**
	 * Reads slots 2 to 6 of the decoder array: hash OID, hashed message, requested policy, nonce
	 * and certReq. It builds and signs a token and returns the encoded response, or null if
	 * encoding throws.
	 */
	private byte[] handleRFC3161Request(Object[] decodedObject)
	{
		boolean failure = false;
		String failureInfo = null;
		TimeStampToken info = null;
		
		// The serial number is the current time in milliseconds, taken from a different Date than
		// the generation time below.
		BigInteger serialNumber = new BigInteger(String.valueOf(new Date().getTime()));
		// Fourteen digits from year to second, followed by a literal Z. The timestamp is rendered
		// in UTC through a zero-offset zone.
		SimpleDateFormat generatedTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		generatedTimeFormat.setTimeZone(new SimpleTimeZone(0 , "Z"));
		String generatedTime = generatedTimeFormat.format(new Date());

		String clientPolicyOID = (String) decodedObject [4]; 
		// A missing policy defaults to the server policy. Any other value must equal it exactly,
		// or the request is rejected.
		if( clientPolicyOID != null)
		{
			if(! policyOid.equals((String) decodedObject [4]) )
			{
				failure = true;
			}
		}
		else
		{
			clientPolicyOID = this.policyOid;
		}
		
		if(! failure)
		{
			info = new TimeStampToken(clientPolicyOID,
					(byte[]) decodedObject [3],
					(String) decodedObject [2],
					serialNumber, generatedTime);
			// The nonce is copied only when the request carried one.
			if(decodedObject[5] != null)
			{
				info.setNonce((byte[]) decodedObject[5]);
			}
			
			// Safe to unbox, because the decoder fills slot 6 with a Boolean on every successful
			// parse.
			Boolean certReq = (Boolean) decodedObject[6];
			if(certReq)
				info.setCertificates(this.serverCertificates);
			
			try{
			info.sign(this.privateKey, this.privateKeyCertificate,  this.sigAlgIdentifier, this.hashAlgorithmIdentifier);
			} catch(Exception ex){
				logger.error(ex.getLocalizedMessage(),ex);
			}
		}	
		// PKIStatus: 0 = granted, 2 = rejection
		int status = 0;
		if(failure) 
		{
			status = 2;
			failureInfo = "unacceptedPolicy";
		}	
			
		TimeStampResponse tspResp = new TimeStampResponse(status);
		// Exactly one of fail info or token is set. A rejection carries no token.
		if(failureInfo != null)
			tspResp.setFailInfo(failureInfo);
		else
			tspResp.setTimeStampToken(info);
		
		try 
		{
			byte[] encoded = tspResp.getEncoded();
			return encoded;
		} 
		catch (IOException e)
		{
			logger.error("",e);
		}
		return null;
	}

}
