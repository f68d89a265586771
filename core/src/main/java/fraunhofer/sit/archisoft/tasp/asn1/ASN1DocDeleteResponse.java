/*
 * Converts between a DER-encoded TASP response to a document delete request and an object carrying
 * two status levels. The general TASP status goes to the superclass, while the delete-specific
 * status code and its optional text live in this class. parseInstance reads the general fields
 * from the to-be-signed part and casts the inner response to get the delete status. It then builds
 * the object from both codes and sets the optional values only when they are present. getEncoded
 * rebuilds the delete status info and passes it to the inherited encoder.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;

public class ASN1DocDeleteResponse extends ASN1TASPResponse
{		
	/**
	 * Delete-specific status, separate from the general code given to the superclass; it must be
	 * non-null when getEncoded runs, since it is unboxed there.
	 */
	private Integer responseStatusCode;
	/**
	 * Optional; when null, no text element is written into the status info.
	 */
	private String responseStatusText;
	
	

	public static ASN1DocDeleteResponse parseInstance(byte[] encoded) throws IOException
    {
        ASN1TASPResp taspResp = parse(encoded);
        ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();
        TASP_ASN1ObjectFactory.Signature signature = taspResp.getOptionalSignature();
        
        // general TASP response data 
        Integer version = tbsTaspResp.getVersion().getValue().intValue();
        ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
        String producedAtString = derProducedAt.getTime();
        Date producedAt = null; 
        // If the time cannot be read from the encoding, the parse aborts with an IOException.
		try {
			producedAt = derProducedAt.getDate();
		} catch (ParseException e) {
			throw new IOException("invalid production time: " + producedAtString, e);
		}
		TASP_ASN1ObjectFactory.MessageImprint requestImprint = tbsTaspResp.getRequestImprint();
        String hashAlgorithm = null;
        byte[] hashValue = null;
        // The request imprint is optional; when it is absent, both algorithm and hash value stay
        // null and are passed on as nulls.
        if(requestImprint != null) {
        	hashAlgorithm = requestImprint.getAlgorithmIdentifier().getAlgorithm().getId();
        	hashValue = requestImprint.getHashedMessage().getOctets();
        }
        DERUTF8String derServerID = tbsTaspResp.getServerID();
        String serverID = null;
        if(derServerID != null) serverID = derServerID.getString();
        DERUTF8String derPassWord = tbsTaspResp.getPassWord();
        String passWord = null;
        if(derPassWord != null) passWord = derPassWord.getString();
        ASN1TASPResponseStatus taspResponseStatus = tbsTaspResp.getStatus();	//taspResponseStatus is never null
        DERUTF8String utf8String = taspResponseStatus.getOptionalText();	//utf8string can be null or filled
        
        ASN1Integer derNonce = tbsTaspResp.getNonce();
        byte[] nonce = null;   
        // As in the request, the nonce is the two's-complement form, for example 255 becoming 0x00
        // 0xFF.
        if(derNonce != null) nonce = derNonce.getValue().toByteArray();
        DEROctetString derTAAuthority = tbsTaspResp.getTAAuthority();
        String taAuthority = null;
        // The authority octets are decoded with the platform default charset and, unlike the
        // document ID in the request, are not trimmed.
        if(derTAAuthority != null) taAuthority = new String(derTAAuthority.getOctets());
        
        
        // special TASP response
        ASN1Response response = tbsTaspResp.getResponse();
        // The cast throws ClassCastException if the inner response is not a delete response.
        TASP_ASN1ObjectFactory.DocDeleteResp docDeleteResp = (TASP_ASN1ObjectFactory.DocDeleteResp) response.getResponse();
        ASN1RespStatusInfo responseStatus = docDeleteResp.getResponseStatus();
        DERUTF8String derResponseText = responseStatus.getText();
        

        
        
        // The argument order matters: the general TASP status comes first and the delete-specific
        // status second, matching the constructor.
        ASN1DocDeleteResponse docDeleteResponse = new ASN1DocDeleteResponse(
        		taspResponseStatus.getStatus().getValue().intValue(),
        		responseStatus.getStatus().getValue().intValue());
        docDeleteResponse.setTBSTASPResp(tbsTaspResp);
        docDeleteResponse.setSignature(signature);
        docDeleteResponse.setCerts(extractCerts(signature));
        
        // general TASP response data 
        if(utf8String != null) docDeleteResponse.setStatusText(utf8String.getString());
        if(taAuthority != null) docDeleteResponse.setTAAuthority(taAuthority);
        if(nonce != null) docDeleteResponse.setNonce(nonce);
        if(derResponseText != null) docDeleteResponse.setResponseStatusText(derResponseText.getString());
        
		docDeleteResponse.setVersion(version);
		docDeleteResponse.setProducedAt(producedAt);
		// This is called even when no imprint was present, with null algorithm and null hash.
		docDeleteResponse.setRequestImprint(hashAlgorithm, hashValue);
		docDeleteResponse.setServerID(serverID);
		docDeleteResponse.setPassWord(passWord);
  
        return docDeleteResponse;
    }
	
	
	/**
	 * generalStatusCode goes to the superclass; responseStatusCode is stored here for getEncoded.
	 */
	public ASN1DocDeleteResponse(Integer generalStatusCode, Integer responseStatusCode)
	{
		super(generalStatusCode);
		this.responseStatusCode = responseStatusCode;
	}
	
	
	public Integer getResponseStatusCode() {
		return responseStatusCode;
	}
	
	/**
	 * Set the status text
	 * 
	 * @param responseStatusText Status text
	 */
	public void setResponseStatusText(String responseStatusText) {
		this.responseStatusText = responseStatusText;
	}
	
	/**
	 * Returns the status text
	 * 
	 * @return Status text
	 */
	public String getResponseStatusText() {
		return responseStatusText;
	}
	
	/**
	 * Returns the DER encoded response.
	 * 
	 * @return The DER encoded object of this class
	 * 
	 * @throws IOException is thrown if the object could not be encoded
	 */
	@Override
	public byte[] getEncoded() throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException
	{
		DERUTF8String derStatusText = null;
		if(responseStatusText != null) derStatusText = new DERUTF8String(responseStatusText);
		// For a status code of 0 with no text, the status info holds the code and a null text
		// element.
		ASN1RespStatusInfo rs = new ASN1RespStatusInfo(new ASN1RespStatusCode(responseStatusCode.intValue()), derStatusText);
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		TASP_ASN1ObjectFactory.DocDeleteResp docDeleteResp = factory.createDocDeleteResp(rs);
		// The inherited getEncoded adds the general response fields around this delete-specific
		// part.
		return getEncoded(docDeleteResp);
	}
}
