package fraunhofer.sit.archisoft.server.dmsplugin.action;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.action.TASPAction;
import fraunhofer.sit.archisoft.ssl.SSLRequestSender;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.converter.XMLTASPConverter;
import fraunhofer.sit.archisoft.tasp.exception.UnknownCommandException;
import fraunhofer.sit.archisoft.tasp.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.xml.bind.JAXBException;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xml.security.exceptions.XMLSecurityException;

/**
 * This class is responsible to send DMS requests to the DMS and to process the
 * DMS responses. Base encoding is XML.
 * 
 */
public class SendXMLRequestAction implements TASPAction
{
	private Logger          logger = LogManager.getLogger( "server" );
	private MessageFactory  fact;
	private XMLTASPConverter converter;
	
	public SendXMLRequestAction(){
		try{
		   fact = MessageFactory.newInstance("SOAP 1.2 Protocol");
		   converter = XMLTASPConverter.getInstance(
				 	ComponentConfigurator.getInstance().getAlgorithmConfigurationProvider());
		}catch (Exception e){
			logger.error("[SendXMLRequestAction]",e);
		}
	}
	

	/**
	 * Execute method, as defined in TASPAction.
	 * 
	 */
	public TASPResponse execute( TASPRequest request )
	{
		try
		{
			byte[] encResponse = sendRequest( request );
			SOAPMessage response = this.fact.createMessage(null,new ByteArrayInputStream(encResponse));
			
			//verify signature if needed
			if (request.getSignResponse() && !XMLUtils.verifyMessage(response)){
				logger.error("[SendXMLRequestAction]: Signature of response is not valid.");
				return null;
			}
			
			//convert response to TASPResponse
			TASPResponse resp = 
				this.converter.convertXMLResponse2TASP(response);
			return resp;
		}
		catch ( Exception ex )
		{
			logger.error( "[SendXMLRequestAction]", ex );
			return XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.INTERNAL_ERROR);
		}
	}

	/**
	 * Sends the given request to the DMS.
	 * 
	 * @param request
	 *            The request to send. All parameters in the request must be set
	 *            correctly.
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
	 * @throws XMLSecurityException 
	 * @throws XPathExpressionException 
	 * @throws JAXBException 
	 * @throws SOAPException 
	 */
	private byte[] sendRequest( TASPRequest request ) throws UnknownCommandException, 
			InstantiationException, 
			HttpException,
			InvalidKeyException, 
			NoSuchAlgorithmException,
			SignatureException,
			KeyStoreException,
			CertificateException,
			UnrecoverableKeyException,
			IOException, SOAPException, JAXBException, XPathExpressionException, XMLSecurityException
	{
		ComponentConfigurator config = ComponentConfigurator.getInstance();
		SOAPMessage soapRequest     = null;
		
		if(config.authDMS_PasswordBased()) //only if needed
		{
			//set userId and password
			String serverid = config.getAuthDMSServerID();
			String password = config.getAuthDMSPassword();
			request.setUserID(serverid);
			request.setPassWord(password);
			//convert request from TASP to XML
			soapRequest = this.converter.convertTASPRequest2XML(request);
		}else if(config.authDMS_SignedTASP())//only if needed
		{
			//convert request from TASP to XML
			soapRequest = this.converter.convertTASPRequest2XML(request);
			PrivateKey pk = config.getPrivateKey();
			X509Certificate cert = config.getArchiSoftCert();
			soapRequest = XMLUtils.signMessage(soapRequest,cert, pk);
		}else { 
			//convert request from TASP to XML
			soapRequest = this.converter.convertTASPRequest2XML(request);
		}
		
		URL dmsURL = config.getDMSPath();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		soapRequest.writeTo(baos);
		byte[] encoded = baos.toByteArray();
		
		HttpClient client = ComponentConfigurator.getInstance().getDMSHttpClient();
		SSLRequestSender requestSender = new SSLRequestSender();
		requestSender.sendRequest(encoded, "application/soap+xml", client, dmsURL.getPath());
		return requestSender.getResponseBody();
	 }
}
