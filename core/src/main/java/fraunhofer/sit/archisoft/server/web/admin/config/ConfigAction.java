/*
 * Copies the settings from the administration configuration form onto the shared ArchiSoftServer
 * object held by the ComponentConfigurator singleton, then writes it out and reinitialises the
 * components. execute first checks the request ticket and the form's validation, then sets the TA,
 * mail, DMS, per-timestamp-service, hash-fetch, TASP encoding and HTTP proxy settings in that
 * order. For timestamp services that use signed requests it opens an uploaded or stored keystore,
 * finds a key the given key password unlocks, and picks algorithm names through
 * getSignatureAlgorithm. Any early return goes back to the input page before marshal, so changes
 * already made stay on the in-memory object but are not written.
 */
package fraunhofer.sit.archisoft.server.web.admin.config;

import fraunhofer.sit.archisoft.server.BaseActivity;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;
import fraunhofer.sit.archisoft.server.xml.BasicAuthentication;
import fraunhofer.sit.archisoft.server.xml.KeyStore;
import fraunhofer.sit.archisoft.server.xml.NTLMAuthentication;
import fraunhofer.sit.archisoft.server.xml.ObjectFactory;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;
import fraunhofer.sit.certvalidation.config.storage.PKIServiceStorageDB;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.Validator;
import fraunhofer.sit.dssc.exception.DsscException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;
import org.bouncycastle.jce.provider.JCERSAPublicKey;
import org.bouncycastle.jce.provider.JDKDSAPublicKey;

/**
 * Struts action that handles the configuration form's submit; on success it forwards to
 * "prefillConfig", and on any error it goes back to mapping.getInput() with messages saved under
 * APP_ERROR_KEY.
 */
public class ConfigAction extends BaseAction {

	/**
	 * Handler class set on all five TASP commands when ASN.1 encoding is chosen.
	 */
	private static final String SENDREQUEST_CLASS_ASN1 = "fraunhofer.sit.archisoft.server.dmsplugin.action.SendRequestAction";
	/**
	 * Handler class set on all five TASP commands when XML encoding is chosen.
	 */
	private static final String SENDREQUEST_CLASS_XML = "fraunhofer.sit.archisoft.server.dmsplugin.action.SendXMLRequestAction";
		
	/**
	 * Returns the input page on a failed ticket check, form errors, a missing stored keystore
	 * file, a keystore that opens as neither JKS nor PKCS12, or a keystore with no usable key;
	 * number parsing and file I/O exceptions are not caught and leave the method.
	 */
	public ActionForward execute(ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest req, 
			HttpServletResponse res)  throws Exception {

		HttpSession httpSession = req.getSession();
		
		ConfigForm configForm = (ConfigForm) form;
		ActionErrors errors;   

		// A non-empty result from checkTicket stops processing before any configuration value is
		// touched.
		ActionMessages msg = checkTicket(req);
		
        if (msg != null && !msg.isEmpty()){
            return new ActionForward(mapping.getInput());
        }

		// Errors are saved for the view even when the collection is empty; only a non-empty one
		// ends the request here.
		errors = configForm.validate(mapping, req);
		saveAppMessages(req, errors, "APP_ERROR_KEY");

		if (!errors.isEmpty()){
			return new ActionForward(mapping.getInput());
		}

		String taAuthority = configForm.getTaAuthority();

		// Mail
		String mailServer = configForm.getMailServer();
		String mailPort = configForm.getMailPort();
		String mailSecurity = configForm.getMailSsl();	
		String sender=configForm.getEmailAddress();
		String smtpUsername = configForm.getSmtpUsername();
		String smtpPassword = configForm.getSmtpPassword();
		
		// DMS
		String dmsHost = configForm.getDmsHost();
		String dmsPort = configForm.getDmsPort();
		String dmsPath = configForm.getDmsPath();
		String dmsProtocol = configForm.getDmsProtocol();
		String serverID = configForm.getDmsAuthServerID();
		String password=configForm.getDmsAuthPassword();
		
		Map<String, Object> services = configForm.getTimestampServices();
		
		
		
	    // Every setter below edits this shared object in place; nothing reaches disk until
	    // cc.marshal() near the end.
	    ComponentConfigurator cc=ComponentConfigurator.getInstance();
	    ArchiSoftServer archiSoftServer=cc.getArchiSoftServer();
	    
	    // TA setzen
	    archiSoftServer.getTAAuthority().setName(taAuthority);
	    // Mail setzen
	    
	    archiSoftServer.getMail().setSmtpHost(mailServer);
	    archiSoftServer.getMail().setSender(sender);
	    // new Integer throws NumberFormatException for a port that is not a decimal integer, and
	    // that exception leaves execute.
	    archiSoftServer.getMail().setSmtpPort(new Integer(mailPort));
	    archiSoftServer.getMail().setSmtpSecurity(mailSecurity);
	    
	    // A blank SMTP username or password is stored as null, not as an empty string.
	    if (smtpUsername != null && !smtpUsername.equals("")) {
	    	archiSoftServer.getMail().setUsername(smtpUsername);
	    } else {
	    	archiSoftServer.getMail().setUsername(null);
	    }
	    if (smtpPassword != null && !smtpPassword.equals("")) {
	    	archiSoftServer.getMail().setPassword(smtpPassword);
	    } else {
	    	archiSoftServer.getMail().setPassword(null);
	    }
	    // DMS setzen
	    archiSoftServer.getDMS().setHost(dmsHost);
	    archiSoftServer.getDMS().setPath(dmsPath);
	    archiSoftServer.getDMS().setPort(dmsPort);
	    archiSoftServer.getDMS().setProtocol(dmsProtocol);

	    // With a server ID, a blank password field keeps the stored password; without a server ID,
	    // both values are set to empty strings.
	    if (serverID != null && !serverID.equals("")) {
	    	archiSoftServer.getDMS().setServerID(serverID);	
	    	if (password != null && !password.equals("")) {
	    		archiSoftServer.getDMS().setPassword(password);
	    	}
	    } else {
	    	archiSoftServer.getDMS().setServerID("");	
	    	archiSoftServer.getDMS().setPassword("");	
	    }
	    
	    // These flags are fixed locals, not form values, so the branches below always set SSL and
	    // signed TASP to false and password authentication to true.
	    String dmsAuthSSLBased = "off";
	    String dmsAuthSignedTASP = "off";
	    String dmsAuthPasswordBased = "on";

	    if(dmsAuthSSLBased!=null && dmsAuthSSLBased.equals("on"))
	    	archiSoftServer.getDMS().getAuthentication().setSSL(true);
   else 
   	archiSoftServer.getDMS().getAuthentication().setSSL(false);
   
   if(dmsAuthSignedTASP!=null && dmsAuthSignedTASP.equals("on"))
   	archiSoftServer.getDMS().getAuthentication().setSignedTASP(true);
   else 
   	archiSoftServer.getDMS().getAuthentication().setSignedTASP(false);
   
   if(dmsAuthPasswordBased!=null && dmsAuthPasswordBased.equals("on"))
   	archiSoftServer.getDMS().getAuthentication().setPassword(true);
   else 
   	archiSoftServer.getDMS().getAuthentication().setPassword(false);

	    
   // Reads the encoding stored before this request; the form's new encoding is applied further
   // down.
   if (archiSoftServer.getTASP().getEncoding().equals("xml")) {
   	archiSoftServer.getDMS().getAuthentication().setSSL(false);
   }
   
   // The DMS proxy is enabled only when the checkbox is set and both the global proxy host and
   // port are non-empty; the proxy block below clears it again when either is empty.
   if (configForm.isEnableProxy() && !configForm.getProxyHost().equals("") && !configForm.getProxyPort().equals("")) {
		archiSoftServer.getDMS().setEnableProxy(true);
	} else {
		archiSoftServer.getDMS().setEnableProxy(false);
	}
	    
	    // Holds the list index of the primary timestamp service; a blank value becomes "0", so the
	    // first service is primary, and a non-numeric value throws NumberFormatException.
	    String primaryRedundance = configForm.getPrimaryRedundance();

	    if (primaryRedundance == null || primaryRedundance.equals("")) {
	    	primaryRedundance = "0";
	    }
	    Integer iPrimRed = new Integer(primaryRedundance);
	    
	    // Form map keys are the field name plus the list index, e.g. "tspname0" and "tspurl0" for
	    // the first service; only services already in the list are updated, and none are added or
	    // removed. A missing "tspurl" entry makes new URL throw MalformedURLException.
	    List<ArchiSoftServer.TimestampService> lstTSP=archiSoftServer.getTimestampService();
		// Declared outside the loop, so once a service's name or URL changes the flag stays true,
		// and Util.replaceEvidencePolicy runs for that service and for every later one.
		boolean bReplacePolicy = false;
	    for(int i=0 ; i<lstTSP.size(); i++){
	    	
	        ArchiSoftServer.TimestampService timestampService=lstTSP.get(i);
	        
	    	String tspName = (String)services.get("tspname"+i);
	    	URL url = new URL((String)services.get("tspurl"+i));
	    	
	    	if (!timestampService.getName().equals(tspName)) { // tsp name has changed => initialize Evidence Policy
	    			bReplacePolicy = true;
	    			debug("[ConfigAction] Name of tsp service changed.");
	    	}
	    	
	    	// URL des Systems veraendert
	    	URL oldURL = new URL(timestampService.getProtocol(),timestampService.getHost(),new Integer(timestampService.getPort()).intValue(),timestampService.getPath());
	        if (!oldURL.equals(url)) {
	        	debug("[ConfigAction] URL of tsp service changed.");
	        	bReplacePolicy = true;
	        }
	        if (bReplacePolicy) {
	        	Util.replaceEvidencePolicy(cc);
	        }
	    	
	    	timestampService.setName(tspName);
	        timestampService.setHost(url.getHost());
	        timestampService.setPath(url.getPath());
	        timestampService.setProtocol(url.getProtocol());
	        // A URL's explicit port is kept; with none (-1) or 0, https gets "443" and any other
	        // protocol gets "80". For example, an https URL with no port stores "443", and an http
	        // URL with port 8080 stores "8080".
	        if (url.getPort() != 0 && url.getPort() != -1) {
	        	timestampService.setPort(new Integer(url.getPort()).toString());
	        } else if (url.getProtocol().toLowerCase().equals("https")) {
	        	timestampService.setPort("443");
	        } else {
	        	timestampService.setPort("80");
	        }
	        
	        // Setzen der Authentifizierungsmethode
	        String tspauthtype = (String)services.get("tspauthtype"+i);

	        // A missing type or the NONE type clears the authentication children first and then
	        // removes the whole element.
	        if (tspauthtype == null || tspauthtype.equals(ConfigForm.TSP_AUTH_NONE.toString())) {
	        	// Remove all authentication information
	        	if (timestampService.getAuthentication() != null) {
	        		timestampService.getAuthentication().setBasicAuthentication(null);
	        		timestampService.getAuthentication().setSignedRequest(null);
	        	}
	        	timestampService.setAuthentication(null);
	        } else {
	        	// The existing Authentication element is reused when present, so fields the form
	        	// does not set keep their stored values.
	        	ObjectFactory objFac = new ObjectFactory();
	        	// Authentication enthaelt immer entweder ein SignedRequest oder ein Basic Authentication Element
	        	ArchiSoftServer.TimestampService.Authentication auth = null;
	        	if (timestampService.getAuthentication() == null) { // Authentication is not yet set
	        		auth = objFac.createArchiSoftServerTimestampServiceAuthentication();
	        	} else {
	        		auth = timestampService.getAuthentication();
	        	}

	        	// An auth type that is neither BASIC nor SIGNED_REQ leaves auth as it was, but it
	        	// is still attached at the end.
	        	if (((String)services.get("tspauthtype"+i)).equals(ConfigForm.TSP_AUTH_BASIC.toString())) { // Basic-Authentication
	        		String username = (String)services.get("tspauthusername"+i);
	            	String userpasswd =  (String)services.get("tspauthuserpasswd"+i);
	            	BasicAuthentication basicAuth = null;
	            	if (auth.getBasicAuthentication() == null) {
	            		basicAuth = objFac.createBasicAuthentication();
	            	} else {
	            		basicAuth = auth.getBasicAuthentication();
	            	}
	            	// A blank password keeps the stored one, while the username is always
	            	// overwritten, even with null.
	            	if (userpasswd != null && !userpasswd.equals("")) {
	                	basicAuth.setPassword(userpasswd);
	                }
	            	basicAuth.setUsername(username);
	            	auth.setSignedRequest(null);
	            	auth.setBasicAuthentication(basicAuth);
	        	} else if (((String)services.get("tspauthtype"+i)).equals(ConfigForm.TSP_AUTH_SIGNED_REQ.toString())) { // Request-Signing (TASP)
	            	ArchiSoftServer.TimestampService.Authentication.SignedRequest signedReq = null;
	            	if (auth.getSignedRequest() == null) {
	            		signedReq = objFac.createArchiSoftServerTimestampServiceAuthenticationSignedRequest();
	            	} else {
	            		signedReq = auth.getSignedRequest();
	            	}
	            	// Reusing the stored KeyStore element keeps its filename and password when no
	            	// new file is uploaded.
	            	KeyStore ks = null;
	            	if (signedReq.getKeyStore() == null) {
	                	ks = objFac.createKeyStore();
	                } else {
	                	ks = signedReq.getKeyStore();
	                }
	            	
	            	// Readout KeyStore
	            	
	            	String keystorePassword = (String)services.get("tspauthkspasswd"+i);
	            	String keyPassword = (String)services.get("tspauthkeypasswd"+i);
	            	// The file entry must be in the map; a null entry makes the getFileName call
	            	// below throw NullPointerException.
	            	FormFile formfile = (FormFile)services.get("tspauthksfile"+i);
	            	String keystoreType = "";
	            	String alias = "";
	            	X509Certificate userCert = null;
	            	
	            	InputStream in = null;
	            	// An uploaded file takes priority; otherwise the stored filename must exist on
	            	// disk, or the error "admin.config.error.filenotexist" is shown.
	            	if (formfile.getFileName() != null && !formfile.getFileName().equals("")) {
	            		in = new ByteArrayInputStream(formfile.getFileData());
	            	} else {
	            		if (ks.getFilename() == null || !new File(ks.getFilename()).exists()) {
	                    	ActionErrors err = new ActionErrors();
	                    	ActionMessage actionMsg = new ActionMessage("admin.config.error.filenotexist");
	                		err.add("error", actionMsg);
	                		saveAppMessages(req, err, "APP_ERROR_KEY");
	                    	return new ActionForward(mapping.getInput());
	            		}
	            		in = new FileInputStream(ks.getFilename());
	            		
	            	}
	            	java.security.KeyStore keystore = null;
	            	// Tries JKS first and falls back to PKCS12; a null keystore password throws
	            	// inside both attempts, so it also ends in the open-keystore error.
	            	try {
	            		keystore = java.security.KeyStore.getInstance("JKS");
	            		keystore.load(in, keystorePassword.toCharArray());
	            		keystoreType = "JKS";
	            	} catch (Exception e) {
	            		try {
	            			// the failed JKS attempt has consumed part of the stream, so open it again
	            			in.close();
	            			// The PKCS12 attempt reads from a new stream, taken from the same
	            			// source as the first one.
	            			if (formfile.getFileName() != null && !formfile.getFileName().equals("")) {
	            				in = new ByteArrayInputStream(formfile.getFileData());
	            			} else {
	            				in = new FileInputStream(ks.getFilename());
	            			}
	            			keystore = java.security.KeyStore.getInstance("PKCS12");
	                		keystore.load(in, keystorePassword.toCharArray());
	                		keystoreType = "PKCS12";
	            		} catch(Exception e2) {
	            			ActionErrors err = new ActionErrors();
	            			ActionMessage actionMsg = new ActionMessage("admin.config.error.tspsignopenkeystore");
	                		err.add("error", actionMsg);
	                		saveAppMessages(req, err, "APP_ERROR_KEY");
	                		return new ActionForward(mapping.getInput());
	            		}
	            	}
	            	// Only the stream from the attempt that succeeded is still open here.
	            	in.close();
	            	
	            	// KeyStore could be opened => key password check
	            	boolean keyFound = false;
	            	Enumeration<String> en = keystore.aliases();
	            	while (en.hasMoreElements()) {
	            		String testalias = en.nextElement();
	            		// if getKey throws an exception, the password is wrong or the key does not exist
	            		try {
	            			keystore.getKey(testalias, keyPassword.toCharArray());
	            			// getCertificate may return null, in which case getSignatureAlgorithm
	            			// falls back to its default key algorithm.
	            			userCert = (X509Certificate)keystore.getCertificate(testalias);
	            			alias = testalias;
	            			keyFound = true;
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
	            		
	            		if (keyFound) {
	            			break;
	            		}
	            	}
	            	// A keystore that opened but has no alias accepted by the key password gives
	            	// the same error message as one that could not be opened.
	            	if (!keyFound) {
	            		ActionErrors err = new ActionErrors();
	            		ActionMessage actionMsg = new ActionMessage("admin.config.error.tspsignopenkeystore");
	            		err.add("error", actionMsg);
	            		saveAppMessages(req, err, "APP_ERROR_KEY");
	            		return new ActionForward(mapping.getInput());
	            	}
	            	// The upload is written to the config directory only after the key check
	            	// passed. File.getName strips any path from the client's filename, and an
	            	// existing file with the same name is overwritten.
	            	if (formfile.getFileName() != null && !formfile.getFileName().equals("")) {
	            		String filename = cc.getConfigDirectory() + "/" + new File(formfile.getFileName()).getName();
	            		ks.setFilename(filename);
	                	    	
	                	// write file into config directory
	                	FileOutputStream fout = new FileOutputStream(filename);
	                	fout.write(formfile.getFileData());
	                	fout.close();
	                }
	            	// A blank keystore password keeps the stored one; the detected type always
	            	// replaces the stored type.
	            	if (keystorePassword != null && !keystorePassword.equals("")) {
	                	ks.setPassword(keystorePassword);
	                }
	                ks.setType(keystoreType);
	                
	                // The stored Key element is reused, and the found alias always replaces the
	                // old one.
	                KeyStore.Key key = null;
	                if (ks.getKey() == null) {
	                	key = objFac.createKeyStoreKey();
	                } else {
	                	key = ks.getKey();
	                }
	                key.setAlias(alias);
	                if (keyPassword != null && !keyPassword.equals("")) {
	            		key.setPassword(keyPassword);
	                }
	                ks.setKey(key);
	                
	            	// Suche nach passendem signatur algorithmus
	            	AlgorithmConfiguration.SignatureScheme sigScheme = getSignatureAlgorithm(userCert);
	            	String hashAlgName = "SHA1";
	            	String sigAlgName = "SHA1withRSA";
	            	if (sigScheme != null) {
	            		List<JavaIdentifier> sigSchemes = sigScheme.getJavaIdentifier();
	            		for (JavaIdentifier javaId:sigSchemes) {
	            			if (javaId.getProviderID().equals("BC")) {
	            				sigAlgName = javaId.getJCEName();
	            				break;
	            			}
	            		}
	            		// The hash list is searched by the scheme's hash ID; the outer loop has no
	            		// break, so if several entries share the ID, the BC name of the last match
	            		// wins.
	            		String hashAlgID = sigScheme.getReferences().getHashAlgorithm().getId();
	            		AlgorithmConfigurationProvider acp = cc.getAlgorithmConfigurationProvider();
	            		List<AlgorithmConfiguration.HashAlgorithm> lstHashAlg = acp.getAllHashalgorithms();
	            		
	            		for(int k=0; k<lstHashAlg.size(); k++) {
	            			if (lstHashAlg.get(k).getId().equals(hashAlgID)) {
	            				List<JavaIdentifier> hashAlgs = lstHashAlg.get(k).getJavaIdentifier();
		            			for (JavaIdentifier javaId:hashAlgs) {
		            				if (javaId.getProviderID().equals("BC")) {
		            					hashAlgName = javaId.getJCEName();
		            					break;
		            				}
		            			}
	            			}
	            		}
	            	}
	            	
	            	// New hash and signature elements are created on each save, replacing any
	            	// stored ones instead of updating them.
	            	KeyStore.HashAlgorithm hashAlg = objFac.createKeyStoreHashAlgorithm();
	                hashAlg.setName(hashAlgName);
	                ks.setHashAlgorithm(hashAlg);
	                    
	                KeyStore.SignatureAlgorithm sigAlg = objFac.createKeyStoreSignatureAlgorithm();
	                sigAlg.setName(sigAlgName);
	                ks.setSignatureAlgorithm(sigAlg);
	            	    
	                // Attaching the signed request removes any basic authentication, so at most
	                // one of the two stays set.
	                signedReq.setKeyStore(ks);
	            	
	            	// Setze Element und loesche Basic Authentication falls es gesetzt war
	            	auth.setBasicAuthentication(null);
	            	auth.setSignedRequest(signedReq);
	            	// Ende Readout Keystore
	        	}
	        	timestampService.setAuthentication(auth);
	        }
	        
	       // Only the service whose index equals iPrimRed is marked primary; an index outside the
	       // list leaves every service non-primary.
	       if (iPrimRed.intValue() == i) {
	        	timestampService.setPrimaryRedundance(true);
	        } else {
	        	timestampService.setPrimaryRedundance(false);
	        }
	        
	       // A service's proxy is on only when its "tspproxyenable" value is "on" and the global
	       // proxy host and port are both non-empty.
	       if (services.get("tspproxyenable"+i) == null || !services.get("tspproxyenable"+i).equals("on") ||
	    		   configForm.getProxyHost().equals("") || configForm.getProxyPort().equals("") ) {
	        	timestampService.setEnableProxy(false);
	        } else {
	        	timestampService.setEnableProxy(true);
	        } 

	       
	    }
	    
	    // setze HashFetch
	    if(configForm.getDocHashFetch().equals("0"))
	    	archiSoftServer.setUseDocHashFetch(false);
	    else 
	    	archiSoftServer.setUseDocHashFetch(true);
	    
	    // setze tasp en-/decoding
	    if (configForm.getTaspEncoding().equals("1")) {
	    	archiSoftServer.getTASP().setEncoding("xml");
	    	archiSoftServer.getTASP().getCommands().getDocSubmit().setClassname(SENDREQUEST_CLASS_XML);
	    	archiSoftServer.getTASP().getCommands().getDocIDSearch().setClassname(SENDREQUEST_CLASS_XML);
	    	archiSoftServer.getTASP().getCommands().getDocFetch().setClassname(SENDREQUEST_CLASS_XML);
	    	archiSoftServer.getTASP().getCommands().getDocHashFetch().setClassname(SENDREQUEST_CLASS_XML);
	    	archiSoftServer.getTASP().getCommands().getDocDelete().setClassname(SENDREQUEST_CLASS_XML);
	    } else {
	    	archiSoftServer.getTASP().setEncoding("asn1");
	    	archiSoftServer.getTASP().getCommands().getDocSubmit().setClassname(SENDREQUEST_CLASS_ASN1);
	    	archiSoftServer.getTASP().getCommands().getDocIDSearch().setClassname(SENDREQUEST_CLASS_ASN1);
	    	archiSoftServer.getTASP().getCommands().getDocFetch().setClassname(SENDREQUEST_CLASS_ASN1);
	    	archiSoftServer.getTASP().getCommands().getDocHashFetch().setClassname(SENDREQUEST_CLASS_ASN1);
	    	archiSoftServer.getTASP().getCommands().getDocDelete().setClassname(SENDREQUEST_CLASS_ASN1);
	    }
	    
	    httpSession.setAttribute("TASP_ENCODING", archiSoftServer.getTASP().getEncoding());
	    
	    
	       // Setze Proxy zum Herstellen der Verbindungen zu TA, DMS und TSP
		 		ArchiSoftServer.HTTPProxy proxy = archiSoftServer.getHTTPProxy();
	    	if (proxy == null) {
	    		proxy = new ObjectFactory().createArchiSoftServerHTTPProxy();
	     	}
	    	String proxyHost = configForm.getProxyHost();
	    	String proxyPort = configForm.getProxyPort();
	    	// Save Password
				PKIServiceStorageDB pki = new PKIServiceStorageDB();
	 		
	    	// An empty host or port removes the proxy and turns off proxy use for the DMS, every
	    	// timestamp service and certificate validation, overriding the flags set earlier.
	    	if (proxyHost.equals("") || proxyPort.equals("")) {
	    		archiSoftServer.setHTTPProxy(null);
	    		archiSoftServer.getDMS().setEnableProxy(false);
	    		lstTSP=archiSoftServer.getTimestampService();
	    		for(int i=0 ; i<lstTSP.size(); i++){
			    	ArchiSoftServer.TimestampService timestampService=lstTSP.get(i);
			    	timestampService.setEnableProxy(false);
	    		}
				archiSoftServer.getBasics().getCertValidation().setEnableProxy(false);
				pki.deleteProxy();
	    	} else {
	    		// Proxy Host und Port sind gesetzt
		    	proxy.setHost(proxyHost);
		    	proxy.setPort(proxyPort);
		    	// Authentication gewählt?
		    	Integer proxyAuthType = configForm.getProxyAuthType();
		    	// The type is compared with ConfigForm's TSP_AUTH constants; a value matching none
		    	// of them leaves the stored auth elements and the PKI storage record unchanged.
		    	// The basic and NTLM branches overwrite the password even when it is blank.
		    	if (proxyAuthType.equals(ConfigForm.TSP_AUTH_BASIC)) {
		    		proxy.setNTLMAuthentication(null); // Remove NTLM if it was set
		    		BasicAuthentication ba = proxy.getBasicAuthentication();
		    		if (ba == null) {
		    			ba = new ObjectFactory().createBasicAuthentication();
		    		}
		    		ba.setUsername(configForm.getProxyUsername());
		    		ba.setPassword(configForm.getProxyPassword());
		    		proxy.setBasicAuthentication(ba);
		    		pki.replaceProxy(proxyHost, new Integer(proxyPort), new Integer(1), configForm.getProxyUsername(), configForm.getProxyPassword(), "");
		    		
		    	} else if (proxyAuthType.equals(ConfigForm.TSP_AUTH_NTLM)) {
		    		proxy.setBasicAuthentication(null); // Remove Basic Auth if it was set
		    		NTLMAuthentication ntlm = proxy.getNTLMAuthentication();
		    		if (ntlm == null) {
		    			ntlm = new ObjectFactory().createNTLMAuthentication();
		    		}
		    		ntlm.setUsername(configForm.getProxyUsername());
		    		ntlm.setPassword(configForm.getProxyPassword());
		    		ntlm.setDomain(configForm.getProxyDomain());
		    		proxy.setNTLMAuthentication(ntlm);
		    		pki.replaceProxy(proxyHost, new Integer(proxyPort), new Integer(2), configForm.getProxyUsername(), configForm.getProxyPassword(), configForm.getProxyDomain());
		    	} else if (proxyAuthType.equals(ConfigForm.TSP_AUTH_NONE)){
		    		proxy.setBasicAuthentication(null); //Basic Auth
		    		proxy.setNTLMAuthentication(null);
		    		pki.replaceProxy(proxyHost, new Integer(proxyPort), new Integer(0), "", "", "");
		    	}
		    	archiSoftServer.setHTTPProxy(proxy);
	    	}
	    
	    
	    // Writing happens only after every step above has succeeded; the early returns skip it.
	    cc.marshal();
	    
	    // While a job runs, reinitialisation is deferred by setting the reserve flag; otherwise
	    // components are rebuilt now and the flag is cleared.
	    if (BaseActivity.isJobRunning()) {
	    	BaseActivity.setReserveReConfiguring(true);
	    } else {
	    	cc.initComponents();
	    	BaseActivity.setReserveReConfiguring(false);
	    }
	    
		ActionMessages messages = new ActionMessages();	    
		ActionMessage actionMsg = new ActionMessage("admin.config.ok");	

		
		messages.add("ok", actionMsg);
		saveAppMessages(req, messages, "APP_MSG_KEY");	   
		
		// Success goes to the "prefillConfig" forward, not back to the input page.
		return mapping.findForward("prefillConfig");
		
	}
	
	/**
	 * This method returns the signature algorithm to use
	 * @param cert certificate whose public key determines the algorithm, may be null
	 * @return the first suitable signature scheme, or null if none is suitable
	 * @throws InstantiationException
	 */
	private AlgorithmConfiguration.SignatureScheme getSignatureAlgorithm(X509Certificate cert) throws InstantiationException {
		// this is the default
		String pkAlgOID = "1.2.840.113549.1.1.1";
		
		// determine public key algorithm
		if (cert != null) {
			// The key's class decides which public key algorithm OID is looked up; with no
			// certificate, the default OID set above is used.
			PublicKey pk = cert.getPublicKey();
		
			// BouncyCastle Provider
			Class<? extends PublicKey> pkClass = pk.getClass();
			// getInterfaces lists only interfaces the key's class declares directly, so the
			// instanceof checks on the two BouncyCastle classes cover keys of those types. A later
			// matching interface overwrites an earlier one, and a key matching neither keeps the
			// default OID.
			Class<?>[] interfaces = pkClass.getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				if (interfaces[i].equals(RSAPublicKey.class) || pk instanceof JCERSAPublicKey) {
					pkAlgOID = "1.2.840.113549.1.1.1";
				} else if (interfaces[i].equals(DSAPublicKey.class) || pk instanceof JDKDSAPublicKey) {
					pkAlgOID = "1.2.840.10040.4.1";
				}
			}
		}
		
		// determine hash algorithm
		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		// The algorithm configuration and the DSSC validator come from the same singleton the
		// caller uses.
		AlgorithmConfigurationProvider acp = cc.getAlgorithmConfigurationProvider();
		Validator val = cc.getDsscValidator();
		List<AlgorithmConfiguration.SignatureScheme> lstSigScheme = acp.getAllSignatureSchemes();
		List<AlgorithmConfiguration.HashAlgorithm> lstHashAlg = acp.getAllHashalgorithms();
		// The result is dereferenced for every scheme in the loop, so the OID must exist in the
		// algorithm configuration whenever any signature scheme is configured.
		AlgorithmConfiguration.PKAlgorithm pkAlg = acp.getPKAlgorithmByOID(pkAlgOID);
		
		// Schemes are scanned in configuration order, and the first one whose public key algorithm
		// matches and whose hash algorithm the validator accepts is returned.
		for (int i = 0; i < lstSigScheme.size(); i++) {
			String pkAlgID = lstSigScheme.get(i).getReferences().getPKAlgorithm().getId();
			if (pkAlg.getId().equals(pkAlgID)) {
				// found signature scheme with pk algorithm
				String hashAlgID = lstSigScheme.get(i).getReferences().getHashAlgorithm().getId();
				// Finds the hash algorithm that the scheme references by ID, to obtain its OID for
				// the suitability check.
				for(int k = 0; k < lstHashAlg.size(); k++) {
					if (lstHashAlg.get(k).getId().equals(hashAlgID)) {
						AlgorithmSpec constraints = new AlgorithmSpec();
						// Only the first OID listed for the hash algorithm goes into the
						// constraints.
						constraints.addOid(lstHashAlg.get(k).getOID().get(0));
						try {
							// A DsscException is logged, and the scheme is treated as unsuitable
							// so the search continues.
							if (val.isAlgorithmSuitable(constraints)) {
								// return first suitable signature scheme
								return lstSigScheme.get(i);
							}
						} catch (DsscException e) {
							logger.error(e);
						}
					}
				}
			}	
		}
		
		// Reached when no scheme matches or passes the check; the caller then keeps its SHA1
		// defaults.
		return null;
	}
	
}
