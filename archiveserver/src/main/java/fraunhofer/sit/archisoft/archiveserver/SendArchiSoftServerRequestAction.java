package fraunhofer.sit.archisoft.archiveserver;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.action.TASPAction;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.ssl.SSLRequestSender;
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPResponse;
import fraunhofer.sit.archisoft.tasp.converter.ASN1TASPConverter;
import fraunhofer.sit.archisoft.tasp.exception.UnknownCommandException;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.verification.ASN1TASPExtractor;
import fraunhofer.sit.certvalidation.config.DefaultConfiguration;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SendArchiSoftServerRequestAction implements TASPAction
{
	/**
	 * Handling class of the TASP action for sending an
	 * ERecordOrder- and a ERecordFetchRequest to ArchiSoft server.
	 * This class can be used for signing the request.
	 */
	
	
	private Logger logger = LogManager.getLogger("archiveserver");
	
	
	public TASPResponse execute(TASPRequest request)
	{
		try
		{
			String mimeType = null;
			
			if (request instanceof ERecordOrderRequest)
			{
				mimeType = "application/x-tasp-erecordorder-req";
				byte[] encodedResp = sendRequest(request, mimeType);
				ASN1ERecordOrderResponse asn1ERecordOrderResponse = 
					ASN1ERecordOrderResponse.parseInstance(encodedResp);
				
				if (request.getSignResponse())
				{			
					if (!verifySignedResponse(asn1ERecordOrderResponse))
					{
						logger.error("[SendArchiSoftServerRequestAction]: " +
						"Signature of ERecordOrderResponse is not valid.");			
						return null;
					}
				}
				
				return ASN1TASPConverter.convertASN1Response2TASP(asn1ERecordOrderResponse);		
			}
			else if (request instanceof ERecordFetchRequest)
			{
				mimeType = "application/x-tasp-erecordfetch-req";
				byte[] encodedResp = sendRequest(request, mimeType);
				ASN1ERecordFetchResponse asn1ERecordFetchResponse = 
					ASN1ERecordFetchResponse.parseInstance(encodedResp);
				
				if (request.getSignResponse())
				{				
					if (!verifySignedResponse(asn1ERecordFetchResponse))
					{
						logger.error("[SendArchiSoftServerRequestAction]: " +
						"Signature of ERecordFetchResponse is not valid.");			
						return null;
					}
				}
				
				return ASN1TASPConverter.convertASN1Response2TASP(asn1ERecordFetchResponse);		
			}
			else
			{
				logger.error("[SendArchiSoftServerRequestAction]: " +
						"Unknown request type.");
				
				TASPResponse taspResponse = new TASPResponse();			
				taspResponse.setGeneralStatus(taspResponse.new TASPResponseStatus(TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED, 
							"Request is not supported."));
				taspResponse.setProducedAt(new Date());
				taspResponse.setNonce(request.getNonce());
				
				return taspResponse;
			}
		}
		catch (Exception e)
		{
			logger.error("[SendArchiSoftServerRequestAction]: ", e);

			TASPResponse taspResponse = new TASPResponse();			
			taspResponse.setGeneralStatus(taspResponse.new TASPResponseStatus(TASPResponse.TASPResponseStatus.INTERNAL_ERROR, 
						"Internal error. Command could not be executed. Try again."));
			taspResponse.setProducedAt(new Date());
			taspResponse.setNonce(request.getNonce());
			
			return taspResponse;
		}
	}
	
	
	private byte[] sendRequest(TASPRequest request, String mimeType) 
		throws UnknownCommandException, InstantiationException, HttpException, 
		InvalidKeyException, NoSuchAlgorithmException, SignatureException, 
		KeyStoreException, CertificateException, UnrecoverableKeyException, IOException
	{
		// Store the configuration data.
		ArchiveServerConfigurator config = ArchiveServerConfigurator.getInstance();
		// Get the DMS request.
		ASN1TASPRequest asn1Request = null; 
		
		// Set the ServerIdentification data if Password-based authentication is activated. 
		if (config.authArchiSoft_PasswordBased())
		{
			// Store the configuration data.
			String serverid = config.getAuthArchiSoftServerID();
			String password = config.getAuthArchiSoftPassword();
			
			// Set the given server id and password to the request.
			request.setUserID(serverid);
			request.setPassWord(password);
			
			// Convert the request.
			asn1Request = ASN1TASPConverter.convertTASPRequest2ASN1(request);
		}
		// Sign the DMS request if Signature-based authentication is activated.
		else if (config.authArchiSoft_SignedTASP())
		{
			// Convert the request.
			asn1Request = ASN1TASPConverter.convertTASPRequest2ASN1(request);
						
			// Store the configuration values for the requesting server's signature algorithm,
			// algorithm configuration, keystore and key data.			
			String signatureAlgorithm = config.getSignatureAlgorithm();
			AlgorithmConfigurationProvider algConfigProvider = config.getAlgorithmConfigurationProvider();		
			String[] sigAlgOIDs = algConfigProvider.getAlgorithmOIDByJavaIdentifier(signatureAlgorithm);
			
			String alias = config.getKeyAlias();
			char[] keyPassword = config.getKeyPassword();
			String keystoreFilename = config.getKeystoreFilename();
			char[] keystorePassword = config.getKeystorePassword();
			String keystoreType = config.getKeystoreType();
		
			// Read-in the key and prepare the certificate chain.		
			KeyStore ks = KeyStore.getInstance(keystoreType);
			
			FileInputStream fin = new FileInputStream(keystoreFilename);	
			try
			{
				ks.load(fin, keystorePassword);
			}
			finally
			{
				fin.close();
			}
			
			PrivateKey pk = (PrivateKey) ks.getKey(alias, keyPassword);
			Certificate[] certs = ks.getCertificateChain(alias);
			X509Certificate[] chain = new X509Certificate[certs.length];
			
			for (int i=0; i<certs.length; i++)
			{
				chain[i] = (X509Certificate) certs[i];
			}
			
			// Sign the request.
			asn1Request.sign(pk, chain, signatureAlgorithm, sigAlgOIDs[0]);
		}
		// Convert the request only if Plain requests are activated.
		else
		{
			// Convert the request.
			asn1Request = ASN1TASPConverter.convertTASPRequest2ASN1(request);
		}
		
		// Store the ArchiSoft path given in the configuration file.
		URL dmsURL = config.getArchiSoftPath();
		// Get the DER encoding of the ASN1 request.
		byte[] encoded = null;
		
		if (asn1Request instanceof ASN1ERecordOrderRequest)
		{
			encoded = ((ASN1ERecordOrderRequest)asn1Request).getEncoded(); 		
		}
		else if (asn1Request instanceof ASN1ERecordFetchRequest)
		{
			encoded = ((ASN1ERecordFetchRequest)asn1Request).getEncoded(); 		
		}
						
		// Get the httpClient.
		HttpClient client = ArchiveServerConfigurator.getInstance().getArchiSoftHttpClient();
	    
		// Create Request Sender and call sendRequest method to send the request.
		SSLRequestSender requestSender = new SSLRequestSender();
		requestSender.sendRequest(encoded, mimeType, client, dmsURL.getPath());

		// Get the response of the DMS.
		byte[] encodedResonse = requestSender.getResponseBody();	
		return encodedResonse;
	}
	
	private boolean verifySignedResponse(ASN1TASPResponse taspResponse)
	{
		try
		{
			// Store the configuration data, the ServerIdentification and AuthVsServerId data
			// of the DMS response.
			ArchiveServerConfigurator config = ArchiveServerConfigurator.getInstance();
			AlgorithmConfigurationProvider acp = config.getAlgorithmConfigurationProvider();

			boolean signedRequestsAllowed = config.authArchiSoft_SignedTASP();
			boolean passwordAllowed = config.authArchiSoft_PasswordBased();
			boolean sslAllowed = config.authArchiSoft_SSLBased();
				
			String sServerID = taspResponse.getServerID();
			String sPwd = taspResponse.getPassWord();
			
			boolean bIsSigned = taspResponse.isSigned();
			
			// If no authentication is required, skip authentication and start normal operation. 		
			if (!signedRequestsAllowed && !passwordAllowed && !sslAllowed) 
			{
				logger.debug("[SendArchiSoftServerRequestAction] No authentication required.");
				
				return true;
			}
				
			// Signature check for TASP
			if (signedRequestsAllowed && bIsSigned)
			{
		   		ASN1TASPExtractor ext = new ASN1TASPExtractor(taspResponse, acp);
	        	if (ext.getResultOfIntegrityCheck() != 0)
		        {
		        	logger.error("[SendArchiSoftServerRequestAction] " +
		        		"Integrity of signature is not successfully validated.");
		        }
		        else
		        {       	
		        	logger.error("[SendArchiSoftServerRequestAction] " +
		        		"Integrity of signature successfully validated.");

		        	// The archive server's configurator runs only in the archive server webapp. The
		        	// archive store validates no certificates (its https client neither, see
		        	// ArchiveServerConfigurator), so there the signature's integrity suffices.
		        	ComponentConfigurator cc;
		        	try {
		        		cc = ComponentConfigurator.getInstance();
		        	} catch (InstantiationException e) {
		        		return true;
		        	}

		        	if (!cc.enableCertValidationSSL()) return true;
	        	
		        	logger.debug("[SendArchiSoftServerRequestAction] " +
		        		"Validate certificate of DMS...");
		        		        	
		        	// Take the signer certificate of the TASP response.
		        	X509Certificate cert = taspResponse.getCertificates()[0];
		        	
		        	String issuerDName = Util.canonicalizeDName(
		        			cert.getIssuerDN().getName(), false);
		        	BigInteger serial = cert.getSerialNumber();
		        	
		    		// Validate the given certificate according to the given validation policy.
		        	logger.debug("[SendArchiSoftServerRequestAction] Issuer: " 
		        			+ issuerDName 
		        			+ ", serial number: " 
		        			+ serial.toString());
		        	
		        	PolicyRetrievalDB policyRetriever = new PolicyRetrievalDB();
		        	String nameValPol = cc.getValidationPolicy4SSL();
		        	
		        	ValidationPolicy valPol = policyRetriever.getPolicy(nameValPol, new Date());

		        	if (valPol == null)
		        	{
		        		logger.error("[SendArchiSoftServerRequestAction] " +
		        			"Validation policy could not be found in database " +
		        			"and so the authentication could not be finished.");
		        	}
		        	else
		        	{
		        		CertPathBuilder builder= new CertPathBuilder(
		        				new DefaultConfiguration());		        		
		        		ArrayList<X509Certificate> lstCerts = 
		        			new ArrayList<X509Certificate>();
		        		lstCerts.add(cert);
		        				        				        		
			        	boolean bResult = false;
			    		
						if (builder.validateCertificate(lstCerts, new Date(), valPol).getValidationResult()
								== CertValidationResult.GOOD)
						{
							bResult = true;
						}
		        	
			        	logger.debug("[SendArchiSoftServerRequestAction] " +
			        			"Certificate trusted ? " + bResult);
		        	
		    			if (bResult)
		    			{
		    				logger.debug("[SendArchiSoftServerRequestAction] " +
		    					"DMS certificate is trusted.");
		    				
		    				// Certificate cert. path validation success!
		    				return true;
		    			}
		    			else
		    			{
		    				logger.error("[SendArchiSoftServerRequestAction] " +
		    					"Authentication not successfull. DMS certificate not trusted.");
							// Continue to check here.
		    			}
		        	}
		        }
			}
			
			// Password-based authentication
			if (passwordAllowed && 
					(sServerID != null && !sServerID.equals("")) 
					&& (sPwd != null && !sPwd.equals("")))
			{
				// Start transaction
				DatabaseAccess.beginTransaction();
				boolean isAuth;
				try
				{
				
				logger.debug("[SendArchiSoftServerRequestAction] " +
						"Server ID: " + sServerID);
				String hashedPassword = DrugStore.hashPassword(sPwd);
				isAuth = DatabaseAccess.checkUsernameAndPassword(
						sServerID, hashedPassword);				
				
				// Commit changes in the DB to DB.
				}
				finally
				{
					DatabaseAccess.commitTransaction();
				}
				
				if (isAuth)
				{
					return true;
				}
				else
				{
					logger.debug("[SendArchiSoftServerRequestAction] " +
							"Password based authentication not successfull.");
				}
			}
			
			// SSL-based authentication
			if (sslAllowed)
			{
				// Check if the answer came through the SSL socket factory: the ArchiSoft client
				// uses it for every protocol but http (see ArchiveServerConfigurator).
				if (config.getSocketFactory() != null
						&& !config.getArchiSoftPath().getProtocol().toLowerCase().equals("http"))
				{
					return true;
				}
			}
			
			return false;
		}
		catch (Exception e)
		{
			logger.error("[SendArchiSoftServerRequestAction] Error while verifying response of DMS: ", e);
		}

		return false;
	}
}
