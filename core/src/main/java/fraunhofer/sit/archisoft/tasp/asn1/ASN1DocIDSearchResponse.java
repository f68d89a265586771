/*
 * Converts a TASP response that carries a document-ID search result between its DER encoding and
 * this object. parseInstance decodes the bytes with the inherited parse, then reads the common
 * response header: version, producedAt, request imprint, server ID, password, general status,
 * nonce and TA authority. It also reads the search body, which holds the document IDs, the
 * max-results value and a search-specific status, and sets them all on a new instance. getEncoded
 * builds only the search body from this object's fields and passes it to the inherited encoder.
 * Two status codes are kept: the general one goes to the superclass constructor, and the
 * search-specific one stays in this class.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

public class ASN1DocIDSearchResponse extends ASN1TASPResponse {
	/**
	 * Null means no IDs were set, and getEncoded then leaves the ID sequence out instead of
	 * writing an empty one.
	 */
	private java.util.List<String> lstDocIds;
	/**
	 * Status of the search operation itself, separate from the general response status held by the
	 * superclass; getEncoded always wraps it into the result status info.
	 */
	private Integer responseStatusCode;
	private String responseStatusText;
	/**
	 * Stays null when the parsed body had no max-results field; getEncoded writes it only when it
	 * is non-null and not negative.
	 */
	private Integer maxResults;
	
	public static ASN1DocIDSearchResponse parseInstance(byte[] encoded) throws IOException
	{
		ASN1TASPResp taspResp = parse(encoded);
		ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();
		TASP_ASN1ObjectFactory.Signature signature = taspResp.getOptionalSignature();
		Integer version = tbsTaspResp.getVersion().getValue().intValue();
		ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
		String producedAtString = derProducedAt.getTime();
		
		Date producedAt = null;
		// If the GeneralizedTime cannot be read, the ParseException is rethrown as an IOException.
        try 
        {
			producedAt = derProducedAt.getDate();
		} 
        catch (ParseException e) 
		{
			throw new IOException("Cannot parse producedAt: " + producedAtString, e);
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
		// BigInteger.toByteArray gives the minimal two's-complement form, so a nonce value of 255
		// comes back as the two bytes 0x00 0xFF, not as one byte.
		if(derNonce != null)
			nonce = derNonce.getValue().toByteArray();
		DEROctetString derTAAuthority = tbsTaspResp.getTAAuthority();
		String taAuthority = null;
		if(derTAAuthority != null)
			taAuthority = new String(derTAAuthority.getOctets());
		ASN1Response response = tbsTaspResp.getResponse();
		// The cast throws ClassCastException if the decoded body is a different response type.
		TASP_ASN1ObjectFactory.DocIdSearchResp docIdSearchResp = (TASP_ASN1ObjectFactory.DocIdSearchResp) response.getResponse();
		ASN1Sequence seq = docIdSearchResp.getDocIDs();
		java.util.List<String> docIds = new ArrayList<String>();
		if(seq != null)
		{
			Enumeration enumeration = seq.getObjects();
			while(enumeration.hasMoreElements())
			{
				// Each element must be an octet string or the cast throws; the ID bytes are
				// decoded with the platform default charset.
				ASN1DocID d = ASN1DocID.getInstance((DEROctetString) enumeration.nextElement());
				docIds.add(new String(d.getOctets()));
			}
		}
		
		ASN1Integer derMaxResEx = docIdSearchResp.getMaxResults();
		// -1 marks an absent field, so the check at the end skips the setter and maxResults stays
		// null; a decoded 0 still passes that check and is kept.
		Integer maxResultsExceeded = -1;
		if(derMaxResEx != null)
			maxResultsExceeded = derMaxResEx.getValue().intValue();
			
		ASN1RespStatusInfo responseStatus = docIdSearchResp.getResponseStatus();
		DERUTF8String derResponseText = responseStatus.getText();
		
		// The general status goes to the superclass and the search status to this class, so both
		// codes survive a parse.
		ASN1DocIDSearchResponse docIdSearchResponse = new ASN1DocIDSearchResponse(
				taspResponseStatus.getStatus().getValue().intValue(),
				responseStatus.getStatus().getValue().intValue());
		
		docIdSearchResponse.setTBSTASPResp(tbsTaspResp);
		docIdSearchResponse.setSignature(signature);
		docIdSearchResponse.setCerts(extractCerts(signature));
		
		if(utf8String != null)
			docIdSearchResponse.setStatusText(utf8String.getString());
		if(taAuthority != null)
			docIdSearchResponse.setTAAuthority(taAuthority);
		if(nonce != null)
			docIdSearchResponse.setNonce(nonce);
		
		if(docIds != null)
			docIdSearchResponse.setDocIDs(docIds);
		
		if(maxResultsExceeded > -1)
			docIdSearchResponse.setMaxResults(maxResultsExceeded);
		if(derResponseText != null)
			docIdSearchResponse.setResponseStatusText(derResponseText.getString());
		docIdSearchResponse.setVersion(version);
		docIdSearchResponse.setProducedAt(producedAt);
		docIdSearchResponse.setRequestImprint(hashAlgorithm, hashValue);
		docIdSearchResponse.setServerID(serverID);
		docIdSearchResponse.setPassWord(passWord);
		return docIdSearchResponse;
	}
	
	public ASN1DocIDSearchResponse(Integer generalStatusCode, Integer responseStatusCode) {
		super(generalStatusCode);
		this.responseStatusCode = responseStatusCode;
	}

	public void setDocIDs(java.util.List<String> docIds)
	{
		this.lstDocIds = docIds;
	}
	
	/**
	 * Callers never get null; when no IDs were set, a new empty list is returned, and adding to it
	 * does not change this object.
	 */
	public java.util.List<String> getDocIDs()
	{
		if(this.lstDocIds == null)
			return new java.util.ArrayList<String>();
		return this.lstDocIds;
	}
	
	public void setMaxResults(Integer maxResultsExceeded)
	{
		this.maxResults = maxResultsExceeded;
	}
	
	public Integer getMaxResults()
	{
		return this.maxResults;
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
		
		DERSequence seq = null;
		// A null list omits the sequence, while an empty list is written as an empty sequence, so
		// the two cases stay distinct after a round trip.
		if(this.lstDocIds != null)
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			for(int i = 0; i < this.lstDocIds.size(); i ++)
			{
				ASN1DocID docID = new ASN1DocID(this.lstDocIds.get(i));
				v.add(docID);
			}
			seq = new DERSequence(v);
		}
		
		DERUTF8String derStatusText = null;
		if(this.responseStatusText != null)
			derStatusText = new DERUTF8String(this.responseStatusText);
		
		ASN1RespStatusInfo rs = new ASN1RespStatusInfo(new ASN1RespStatusCode(this.responseStatusCode), derStatusText);
		
		ASN1Integer derMaxRes = null;
		// For example, 0 is encoded, while -1 or null is omitted, which matches the -1 marker
		// parseInstance uses for an absent field.
		if(this.maxResults != null && this.maxResults > -1)
			derMaxRes = new ASN1Integer(this.maxResults);
		
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		TASP_ASN1ObjectFactory.DocIdSearchResp docRetrieveResp = factory.createDocIdSearchResp(rs, seq, derMaxRes);
		
		// The inherited overload wraps this body into the full response; its checked exceptions
		// pass through unchanged.
		return this.getEncoded(docRetrieveResp);
	}
	
	
}
