/*
 * Forwards archive requests to the configured document management system in the ASN.1 encoding and
 * turns its replies back into TASP responses. execute chooses the MIME type and the response
 * parser by the request's concrete class. sendRequest attaches the configured authentication
 * (credentials or a signature), encodes the request and posts it. When the request asked for a
 * signed response, verifySignedResponse checks the reply by trying signature, password and
 * transport authentication in that order, falling through to the next one on failure. Certificate
 * validation takes its policy from ValidationPolicyCache, and every step reads its configuration
 * from the ComponentConfigurator singleton on each call.
 */
package fraunhofer.sit.archisoft.server.dmsplugin.action;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.action.TASPAction;
import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.ssl.SSLRequestSender;
import fraunhofer.sit.archisoft.tasp.DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocDeleteResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocHashFetchResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocIDSearchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocIDSearchResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocSubmitResponse;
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
import fraunhofer.sit.certvalidation.util.Util;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is responsible to send DMS requests to the DMS and to process the
 * DMS responses.
 * 
 */
public class SendRequestAction implements TASPAction
{
	private Logger logger = LogManager.getLogger( "server" );

	/**
	 * Execute method, as defined in TASPAction.
	 * 
	 */
	public TASPResponse execute( TASPRequest request )
	{
		try
		{
			// Each branch follows the same sequence: post the request under its MIME type, parse
			// the bytes as the matching ASN.1 response class, verify if asked, then convert. A new
			// request type needs a branch here and an encoding case in sendRequest.
			String mimeType = null;

			if ( request instanceof DocDeleteRequest )
			{
				mimeType = "application/x-tasp-docdelete-req";
				byte[] encodedResp = this.sendRequest( request, mimeType );

				ASN1DocDeleteResponse asn1DocDeleteResponse = ASN1DocDeleteResponse.parseInstance( encodedResp );

				// verify signature if needed
				if ( request.getSignResponse() && !verifySignedResponse( asn1DocDeleteResponse ) )
				{
					logger.error( "[SendRequestAction]: Signature of DocDeleteResponse is not valid." );
					// Unlike the error paths below, which build a TASPResponse, this returns null,
					// so the caller gets no status and no nonce when verification fails.
					return null;
				}

				TASPResponse tResponse = ASN1TASPConverter.convertASN1Response2TASP( asn1DocDeleteResponse );
				return tResponse;
			}
			else if ( request instanceof DocFetchRequest )
			{
				mimeType = "application/x-tasp-docfetch-req";
				byte[] encodedResp = this.sendRequest( request, mimeType );

				ASN1DocFetchResponse asn1DocFetchResponse = ASN1DocFetchResponse.parseInstance( encodedResp );

				// verify signature if needed
				if ( request.getSignResponse() && !verifySignedResponse( asn1DocFetchResponse ) )
				{
					logger.error( "[SendRequestAction]: Signature of DocFetchResponse is not valid." );
					return null;
				}

				TASPResponse tResponse = ASN1TASPConverter.convertASN1Response2TASP( asn1DocFetchResponse );
				return tResponse;
			}
			else if ( request instanceof DocHashFetchRequest )
			{
				mimeType = "application/x-tasp-dochashfetch-req";
				byte[] encodedResp = this.sendRequest( request, mimeType );

				ASN1DocHashFetchResponse asn1DocHashFetchResponse = ASN1DocHashFetchResponse.parseInstance( encodedResp );

				// verify signature if needed
				if ( request.getSignResponse() && !verifySignedResponse( asn1DocHashFetchResponse ) )
				{
					logger.error( "[SendRequestAction]: Signature of DocHashFetchResponse is not valid." );
					return null;
				}

				TASPResponse tResponse = ASN1TASPConverter.convertASN1Response2TASP( asn1DocHashFetchResponse );
				return tResponse;
			}
			else if ( request instanceof DocIdSearchRequest )
			{
				mimeType = "application/x-tasp-docidsearch-req";
				byte[] encodedResp = this.sendRequest( request, mimeType );

				ASN1DocIDSearchResponse asn1DocIdSearchResponse = ASN1DocIDSearchResponse.parseInstance( encodedResp );

				// verify signature if needed
				if ( request.getSignResponse() && !verifySignedResponse( asn1DocIdSearchResponse ) )
				{
					logger.error( "[SendRequestAction]: Signature of DocIdSearchResponse is not valid." );
					return null;
				}

				TASPResponse tResponse = ASN1TASPConverter.convertASN1Response2TASP( asn1DocIdSearchResponse );
				return tResponse;
			}
			else if ( request instanceof DocSubmitRequest )
			{
				mimeType = "application/x-tasp-docsubmit-req";
				byte[] encodedResp = this.sendRequest( request, mimeType );

				ASN1DocSubmitResponse asn1DocSubmitResponse = ASN1DocSubmitResponse.parseInstance( encodedResp );

				// verify signature if needed
				if ( request.getSignResponse() && !verifySignedResponse( asn1DocSubmitResponse ) )
				{
					logger.error( "[SendRequestAction]: Signature of DocSubmitResponse is not valid." );
					return null;
				}

				TASPResponse tResponse = ASN1TASPConverter.convertASN1Response2TASP( asn1DocSubmitResponse );
				return tResponse;
			}
			else
			{
				// Reached only for request types not listed above. No DMS call is made, and the
				// reply carries REQUEST_NOT_SUPPORTED with the caller's nonce so it can be matched
				// to the request.
				logger.error( "[SendRequestAction]: Unknown request type." );
				TASPResponse taspResponse = new TASPResponse();
				taspResponse.setGeneralStatus( taspResponse.new TASPResponseStatus( TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED, "Request is not supported." ) );
				taspResponse.setProducedAt( new Date() );
				taspResponse.setNonce( request.getNonce() );
				return taspResponse;
			}
		}
		catch ( Exception ex )
		{
			// Any failure while sending, parsing or converting ends here. The reply reports
			// INTERNAL_ERROR, carries the current time and echoes the request nonce.
			logger.error( "[SendRequestAction]: ", ex );
			TASPResponse taspResponse = new TASPResponse();
			taspResponse.setGeneralStatus( taspResponse.new TASPResponseStatus( TASPResponse.TASPResponseStatus.INTERNAL_ERROR, "Internal error. Command could not be executed. Try again." ) );
			taspResponse.setProducedAt( new Date() );
			taspResponse.setNonce( request.getNonce() );
			return taspResponse;
		}
	}

	/**
	 * Sends the given request to the DMS.
	 * 
	 * @param request
	 *            The request to send. All parameters in the request must be set
	 *            correctly.
	 * @param mimeType
	 *            A representation of the type of the request
	 * @return The binary data of the DMS response.
	 * @throws InvalidKeyException
	 * @throws HttpException
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 * @throws UnknownCommandException
	 * @throws java.io.IOException
	 * @throws InstantiationException
	 * @throws UnrecoverableKeyException
	 * @throws CertificateException
	 * @throws KeyStoreException
	 */
	private byte[] sendRequest( TASPRequest request, String mimeType ) throws UnknownCommandException, InstantiationException, HttpException, InvalidKeyException, NoSuchAlgorithmException,
																	  SignatureException,
																	  KeyStoreException,
																	  CertificateException,
																	  UnrecoverableKeyException,
																	  java.io.IOException
	{
		// The authentication branches are exclusive and checked in order. If both password and
		// signed mode are enabled, only the credentials are attached and the request is not
		// signed.
		ComponentConfigurator config = ComponentConfigurator.getInstance();
		ASN1TASPRequest asn1Request = null;

		if ( config.authDMS_PasswordBased() ) // only if needed
		{
			// set userId and password
			String serverid = config.getAuthDMSServerID();
			String password = config.getAuthDMSPassword();
			// Credentials are set on the TASP request before conversion so that they are carried
			// into the ASN.1 form; this changes the caller's request object.
			request.setUserID( serverid );
			request.setPassWord( password );
			// convert request from TASP to ASN1TASP
			asn1Request = ASN1TASPConverter.convertTASPRequest2ASN1( request );
		}
		else if ( config.authDMS_SignedTASP() )// only if needed
		{
			// convert request from TASP to ASN1TASP
			asn1Request = ASN1TASPConverter.convertTASPRequest2ASN1( request );
			String signatureAlgorithm = config.getSignatureAlgorithm();
			AlgorithmConfigurationProvider algConfigProvider = config.getAlgorithmConfigurationProvider();
			String[] sigAlgOIDs = algConfigProvider.getAlgorithmOIDByJavaIdentifier( signatureAlgorithm );

			PrivateKey pk = config.getPrivateKey();
			X509Certificate[] certs = config.getCertChain();
			// Signing works on the converted ASN.1 request, so it must follow conversion. The
			// first OID the provider returns for the configured Java algorithm name is used, so
			// that name must map to at least one OID.
			asn1Request.sign( pk, certs, signatureAlgorithm, sigAlgOIDs[0] );
		}
		else
		{
			// convert request from TASP to ASN1TASP
			asn1Request = ASN1TASPConverter.convertTASPRequest2ASN1( request );
		}
		URL dmsURL = config.getDMSPath();

		byte[] encoded = null;

		// Only the five ASN.1 request classes are encoded; any other conversion result leaves
		// encoded null, and that null is passed to the sender as is.
		if ( asn1Request instanceof ASN1DocDeleteRequest )
			encoded = ((ASN1DocDeleteRequest) asn1Request).getEncoded();
		else if ( asn1Request instanceof ASN1DocFetchRequest )
			encoded = ((ASN1DocFetchRequest) asn1Request).getEncoded();
		else if ( asn1Request instanceof ASN1DocHashFetchRequest )
			encoded = ((ASN1DocHashFetchRequest) asn1Request).getEncoded();
		else if ( asn1Request instanceof ASN1DocIDSearchRequest )
			encoded = ((ASN1DocIDSearchRequest) asn1Request).getEncoded();
		else if ( asn1Request instanceof ASN1DocSubmitRequest )
			encoded = ((ASN1DocSubmitRequest) asn1Request).getEncoded();

		// Only the path of the configured DMS URL is passed to the sender. The configured HTTP
		// client is reused for every call, while a new sender is created per request and holds the
		// response body afterwards.
		HttpClient client = ComponentConfigurator.getInstance().getDMSHttpClient();
		SSLRequestSender requestSender = new SSLRequestSender();
		requestSender.sendRequest( encoded, mimeType, client, dmsURL.getPath() );
		return requestSender.getResponseBody();
	}

	/**
	 * Verifies the signature in the DMS response according the authentication
	 * mechanism defined in the configuration.
	 * 
	 */
	private boolean verifySignedResponse( ASN1TASPResponse taspResponse )
	{
		try
		{
			// Returns true as soon as one allowed mechanism succeeds. Any exception ends the whole
			// check with false instead of falling through to the next mechanism; a signed response
			// with no certificates is one example.
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			AlgorithmConfigurationProvider acp = cc.getAlgorithmConfigurationProvider();

			// get mechanisms which are allowed:
			boolean signedRequestsAllowed = cc.authDMS_SignedTASP();
			boolean passwordAllowed = cc.authDMS_PasswordBased();
			boolean sslAllowed = cc.authDMS_SSLBased();

			// get parameter of response
			String sServerID = taspResponse.getServerID();
			String sPwd = taspResponse.getPassWord();
			boolean bIsSigned = taspResponse.isSigned();

			// check if at least one mechanism is allowed:
			if ( ( !signedRequestsAllowed ) && ( !passwordAllowed ) && ( !sslAllowed ) )
			{
				// With no authentication mode configured, every response is accepted, even though
				// the request asked for a signed one.
				logger.debug( "[SendRequestAction] No authentication required." );
				// no authentication is allowed - no more checks:
				return true;
			}

			// check if signed
			if ( signedRequestsAllowed && bIsSigned )
			{
				// The extractor checks the signature over the response with the algorithms known
				// to the provider. A nonzero result leaves the signature path, and the check
				// continues with the password mechanism.
				ASN1TASPExtractor ext = new ASN1TASPExtractor( taspResponse, acp );

				// 0 means the integrity check succeeded
				if ( ext.getResultOfIntegrityCheck() != 0 )
				{
					logger.error( "[SendRequestAction] Integrity of signature is not successfully validated." );
				}
				else // integrity check ok
				{
					logger.error( "[SendRequestAction] Integrity of signature successfully validated." );
					// validate certificate
					// get certificate
					ComponentConfigurator cc2 = ComponentConfigurator.getInstance();
					// This switch also decides whether the signer's certificate is validated at
					// all; when it is off, an intact signature alone is enough.
					boolean bValidateCert = cc2.enableCertValidationSSL();
					if ( !bValidateCert ) // certification validation has not activated, so return true without validating the certificate
					{
						return true;
					}
					logger.debug( "[SendRequestAction] Validate certificate of DMS..." );
					// Only the first certificate of the response is validated. It is passed as a
					// one-element list, checked against the configured policy at the current time,
					// and only a GOOD result counts as trusted.
					X509Certificate cert = taspResponse.getCertificates()[0];
					String issuerDName = Util.canonicalizeDName( cert.getIssuerDN().getName(), false );
					BigInteger serial = cert.getSerialNumber();
					logger.debug( "[SendRequestAction] Issuer: " + issuerDName + ", serial number: " + serial.toString() );
					// get validation policy
					ValidationPolicyCache validationPolicyCache = ValidationPolicyCache.getInstance();

					String nameValPol = cc2.getValidationPolicy4SSL();
					ValidationPolicy valPol = validationPolicyCache.getValidationPolicy( nameValPol );

					// A policy that cannot be loaded does not end the check; control falls through
					// to the password and SSL mechanisms.
					if ( valPol == null )
					{
						logger.error( "[SendRequestAction] Validation policy could not be found in database and so the authentication could not be finished." );
					}
					else
					{
						// validate Certificate
						CertPathBuilder builder = new CertPathBuilder( new DefaultConfiguration() );
						ArrayList<X509Certificate> lstCerts = new ArrayList<X509Certificate>();
						lstCerts.add( cert );
						boolean bResult = false;
						if ( builder.validateCertificate( lstCerts, new Date(), valPol ).getValidationResult() == CertValidationResult.GOOD )
							bResult = true;
						logger.debug( "[SendRequestAction] Certificate trusted ? " + bResult );
						// check result of cert validation:
						if ( bResult )
						{
							logger.debug( "[SendRequestAction] DMS certificate is trusted." );
							return true; // authentication successful ->signed
						}
						else
						{
							logger.error( "[SendRequestAction] Authentication not successfull. DMS certificate not trusted." );
						}
						// certValidation false so continue with other mechanisms
					}
				}
			}
			// check userid+password
			if ( ( passwordAllowed ) && ( sServerID != null && !sServerID.equals( "" ) ) && ( sPwd != null && !sPwd.equals( "" ) ) )
			{
				// Password checking needs both a server ID and a password in the response. The
				// password is hashed before the database lookup, and the finally block commits the
				// transaction even when the lookup throws.
				DatabaseAccess.beginTransaction();
				boolean isAuth;
				try
				{
					logger.debug( "[SendRequestAction] Server ID: " + sServerID );
					// "hash" password:
					String hashedPassword = DrugStore.hashPassword( sPwd );
					isAuth = DatabaseAccess.checkUsernameAndPassword( sServerID, hashedPassword );
				}
				finally
				{
					DatabaseAccess.commitTransaction();
				}
				if ( isAuth == true )
				{
					return true; // -> password based and passwort ok
				}
				else
				{
					logger.debug( "[SendRequestAction] Password based authentication not successfull." );
				}
			}
			// check SSL - the answer came through the SocketFactory, which the DMS client uses for
			// every protocol but http (see ComponentConfigurator)
			if ( ( sslAllowed ) && ( cc.getSocketFactory() != null )
					&& !cc.getDMSPath().getProtocol().toLowerCase().equals("http") )
			{
				// Transport authentication passes when a socket factory is configured and the DMS
				// URL's protocol is anything other than plain http, compared case-insensitively.
				// The response content itself is not inspected here.
				return true; // -> SSL ok
			}
			// Reached when every allowed mechanism failed or did not apply; one example is a
			// password-only setup whose response carries no server ID or password.
			return false;
		}
		catch ( Exception e )
		{
			logger.error( "[SendRequestAction] Error while verifying response of DMS: ", e );
			return false;
		}
	}
}
