/*
 * Converts a TASP document-submit response between its DER encoding and this object. parseInstance
 * decodes the bytes with the inherited parse and reads the common response header. It also reads
 * the submit body, which holds the assigned document ID, the archive policy OID and a
 * submit-specific status, and sets them on a new instance. getEncoded rebuilds only the submit
 * body from the fields and passes it to the inherited encoder. The general status goes to the
 * superclass constructor, and the submit status stays in this class.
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
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;

public class ASN1DocSubmitResponse extends ASN1TASPResponse {

	/**
	 * The ID assigned to the stored document; when null, getEncoded omits it from the body.
	 */
	private String docId;
	private String archivePolicyOID;
	/**
	 * Status of the submit operation itself, separate from the general response status; getEncoded
	 * always wraps it into the result status info.
	 */
	private Integer responseStatusCode;
	private String responseStatusText;
	
	public static ASN1DocSubmitResponse parseInstance(byte[] encoded) throws IOException
	{
		ASN1TASPResp taspResp = parse(encoded);
		ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();
		TASP_ASN1ObjectFactory.Signature signature = taspResp.getOptionalSignature();
		Integer version = tbsTaspResp.getVersion().getValue().intValue();
		ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
		String producedAtString = derProducedAt.getTime();
		
		Date producedAt = null;
		// If producedAt cannot be read as a generalized time, the parse fails with an IOException.
        try 
        {
			producedAt = derProducedAt.getDate();
		} 
        catch (ParseException e) 
		{
			throw new IOException("Invalid producedAt time: " + producedAtString, e);
		}
		
		TASP_ASN1ObjectFactory.MessageImprint requestImprint = tbsTaspResp.getRequestImprint();
		String hashAlgorithm = null;
		byte[] hashValue = null;
		if(requestImprint != null)
		{
			hashAlgorithm = requestImprint.getAlgorithmIdentifier().getAlgorithm().getId();
			hashValue = requestImprint.getHashedMessage().getOctets();
		}
		
		DERUTF8String derServerID = tbsTaspResp.getServerID();
		String serverID = null;
		if(derServerID != null)
			serverID = derServerID.getString();
		
		DERUTF8String derPassWord = tbsTaspResp.getPassWord();
		String passWord = null;
		if(derPassWord != null)
			passWord = derPassWord.getString();
		
		ASN1TASPResponseStatus taspResponseStatus = tbsTaspResp.getStatus();
		DERUTF8String utf8String = taspResponseStatus.getOptionalText();
		ASN1Integer derNonce = tbsTaspResp.getNonce();
		byte[] nonce = null;
		// toByteArray gives the minimal two's-complement bytes, so a nonce of 255 becomes 0x00
		// 0xFF.
		if(derNonce != null)
			nonce = derNonce.getValue().toByteArray();
		DEROctetString derTAAuthority = tbsTaspResp.getTAAuthority();
		String taAuthority = null;
		if(derTAAuthority != null)
			taAuthority = new String(derTAAuthority.getOctets());
		ASN1Response response = tbsTaspResp.getResponse();
		// The cast throws ClassCastException if the decoded body is a different response type.
		TASP_ASN1ObjectFactory.DocSubmitResp docSubmitResp = (TASP_ASN1ObjectFactory.DocSubmitResp) response.getResponse();
		ASN1DocID id = docSubmitResp.getDocID();
		String docID = null;
		if(id != null)
			docID = new String(id.getOctets()).trim();
		
		
		ASN1ObjectIdentifier derArchivePolicy = docSubmitResp.getArchivePolicy();
			String archivePolicy = null;
			if(derArchivePolicy != null)
				archivePolicy = derArchivePolicy.getId();
		ASN1RespStatusInfo responseStatus = docSubmitResp.getResponseStatus();
		DERUTF8String derResponseText = responseStatus.getText();
		
		// Both status codes are needed to construct the instance, so the general and submit
		// statuses are read before any optional field is set.
		ASN1DocSubmitResponse docSubmitResponse = new ASN1DocSubmitResponse(
				taspResponseStatus.getStatus().getValue().intValue(),
				responseStatus.getStatus().getValue().intValue());
		
		docSubmitResponse.setTBSTASPResp(tbsTaspResp);
		docSubmitResponse.setSignature(signature);
		docSubmitResponse.setCerts(extractCerts(signature));
		
		if(archivePolicy != null)
			docSubmitResponse.setArchivePolicy(archivePolicy);
		if(utf8String != null)
			docSubmitResponse.setStatusText(utf8String.getString());
		if(taAuthority != null)
			docSubmitResponse.setTAAuthority(taAuthority);
		if(nonce != null)
			docSubmitResponse.setNonce(nonce);
		// An absent ID leaves docId null, which getEncoded turns back into an omitted element.
		if(docID != null)
			docSubmitResponse.setDocID(docID);
		if(derResponseText != null)
			docSubmitResponse.setResponseStatusText(derResponseText.getString());
		docSubmitResponse.setVersion(version);
		docSubmitResponse.setProducedAt(producedAt);
		docSubmitResponse.setRequestImprint(hashAlgorithm, hashValue);
		docSubmitResponse.setServerID(serverID);
		docSubmitResponse.setPassWord(passWord);
		return docSubmitResponse;
	}
	
	public ASN1DocSubmitResponse(Integer generalStatusCode, Integer responseStatusCode) 
	{
		super(generalStatusCode);
		this.responseStatusCode = responseStatusCode;
	}

	public void setDocID(String docID)
	{
		this.docId = docID;
	}
	
	public String getDocID()
	{
		return this.docId;
	}
	
	public void setArchivePolicy(String archivePolicyOID)
	{
		this.archivePolicyOID = archivePolicyOID;
	}
	
	public String getArchivePolicy()
	{
		return this.archivePolicyOID;
	}
	
	public Integer getResponseStatusCode()
	{
		return this.responseStatusCode;
	}
	
	public void setResponseStatusText(String responseStatusText)
	{
		this.responseStatusText = responseStatusText;
	}
	
	public String getResponseStatusText()
	{
		return this.responseStatusText;
	}
	
	@Override
	public byte[] getEncoded() throws IOException, NoSuchAlgorithmException,
			InvalidKeyException, SignatureException 
	{
		
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		ASN1DocID derDocID = null;
		if(this.docId != null)
			derDocID = new ASN1DocID(this.docId);
		
		DERUTF8String derStatusText = null;
		if(this.responseStatusText != null)
			derStatusText = new DERUTF8String(this.responseStatusText);
		ASN1ObjectIdentifier derArchivePolicy = null;
		if(this.archivePolicyOID != null)
			derArchivePolicy = new ASN1ObjectIdentifier(archivePolicyOID);
		// A missing status text is passed as null, so the text element is left out.
		ASN1RespStatusInfo rs = new ASN1RespStatusInfo(new ASN1RespStatusCode(this.responseStatusCode), derStatusText);

		TASP_ASN1ObjectFactory.DocSubmitResp docSubmitResp = factory.createDocSubmitResp(rs, derDocID, derArchivePolicy);
		
		// The inherited overload wraps this body into the full response; its checked exceptions
		// pass through unchanged.
		return this.getEncoded(docSubmitResp);
	}
	
	
	

}
