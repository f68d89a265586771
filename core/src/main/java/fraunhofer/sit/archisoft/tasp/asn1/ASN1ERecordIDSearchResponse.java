/*
 * Converts a search response that lists electronic record IDs between its DER encoding and a Java
 * object. parseInstance reads the generic response envelope through the superclass parse and
 * copies its header fields onto a new instance: version, production time, request imprint, server
 * ID, password, nonce, authority and general status. It then casts the inner response to the
 * search-result type and reads the ID list, the result limit and a status of its own. getEncoded
 * goes the other way, building only the inner search structure from the fields and passing it to
 * the inherited getEncoded overload. The object carries two status codes: the general one goes to
 * the superclass constructor, and the response-specific one is kept here.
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
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

public class ASN1ERecordIDSearchResponse extends ASN1TASPResponse {
	
	/**
	 * Stays null until setERecordIDs is called; getERecordIDs hides the null from callers.
	 */
	private List<String> lstERecordIds;
	/**
	 * Null means the limit is absent; getEncoded writes it only when it is zero or greater.
	 */
	private Integer maxResults;
	/**
	 * Fixed by the constructor with no setter, and unboxed by getEncoded, so it must be non-null
	 * before encoding.
	 */
	private Integer responseStatusCode;
	private String responseStatusText;
	
	// builds a response from its DER encoding
	public static ASN1ERecordIDSearchResponse parseInstance(byte[] encoded) throws IOException {
	
		ASN1TASPResp taspResp = ASN1TASPResponse.parse(encoded); 
		ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();
		TASP_ASN1ObjectFactory.Signature signature = taspResp.getOptionalSignature();
		
		Integer version = tbsTaspResp.getVersion().getValue().intValue();
		
		ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
		// The raw text is read only so the error message can quote it.
		String producedAtString = derProducedAt.getTime();
		Date producedAt = null;
		// The time, including any fractional seconds, is taken from the DER value; if parsing fails
		// the parse is aborted with an IOException.
		try {
			producedAt = derProducedAt.getDate();
		
		} catch (ParseException e) {
			
			throw new IOException("invalid producedAt time: " + producedAtString, e);
		}

		// get hashAlgorithm and hashedMessage
		TASP_ASN1ObjectFactory.MessageImprint requestImprint = tbsTaspResp.getRequestImprint();
		String hashAlgorithm = null;
		byte[] hashValue = null;
		
		// The imprint is optional; when it is missing, both algorithm and hash stay null and are
		// passed on as null.
		if (requestImprint != null) {
			
			hashAlgorithm = requestImprint.getAlgorithmIdentifier().getAlgorithm().getId();
			hashValue = requestImprint.getHashedMessage().getOctets();
		}
		
		DERUTF8String derServerID = tbsTaspResp.getServerID();
		String serverID = null;
		if (derServerID != null) {
			serverID = derServerID.getString();
		}
		
		DERUTF8String derPassWord = tbsTaspResp.getPassWord();
		String passWord = null;
		if (derPassWord != null) {
			passWord = derPassWord.getString();
		}
		
		ASN1TASPResponseStatus taspResponseStatus = tbsTaspResp.getStatus();
		DERUTF8String utf8String = taspResponseStatus.getOptionalText();
		
		
		ASN1Integer derNonce = tbsTaspResp.getNonce();
		byte[] nonce = null;
		if (derNonce != null) {
			// BigInteger.toByteArray gives the minimal two's-complement form, so a nonce of 200
			// becomes the two bytes 0x00 0xC8, not a single byte.
			nonce = derNonce.getValue().toByteArray();
		}

		DEROctetString derTAAuthority  = tbsTaspResp.getTAAuthority();
		String taAuthority = null;
		if (derTAAuthority != null){
			// The octets are decoded with the platform default charset.
			taAuthority =  new String(derTAAuthority.getOctets());
		}
		
		ASN1Response response = tbsTaspResp.getResponse();
		// The cast throws ClassCastException if the envelope carries any other kind of response.
		TASP_ASN1ObjectFactory.ERecordIdSearchResp eRecordIdSearchResp = (TASP_ASN1ObjectFactory.ERecordIdSearchResp) response.getResponse();
		
		
		List<String> lstERecordIds = new ArrayList<String>();
		
		ASN1Sequence seq = eRecordIdSearchResp.getERecordIDs();
		
		// An absent ID sequence leaves an empty list rather than null.
		if (seq != null){
			
			Enumeration enumeration = seq.getObjects();
			while (enumeration.hasMoreElements()) {
					
				// Each element must be an octet string for this cast to succeed, and each ID is
				// decoded with the default charset without trimming.
				ASN1ERecordID d = ASN1ERecordID.getInstance((DEROctetString) enumeration.nextElement());
				lstERecordIds.add(new String (d.getOctets()));
				
			}
		}

		ASN1Integer derMaxRes = eRecordIdSearchResp.getMaxResults();
		Integer maxResults = null;
		
		if (derMaxRes != null) {
			maxResults = derMaxRes.getValue().intValue();
		}
		
		ASN1RespStatusInfo responseStatus = eRecordIdSearchResp.getResponseStatus();
		DERUTF8String derResponseText = responseStatus.getText();
		
		// Both codes are narrowed to int before the instance is built.
		ASN1ERecordIDSearchResponse eRecordIdSearchResponse = new ASN1ERecordIDSearchResponse(
				taspResponseStatus.getStatus().getValue().intValue(),
				responseStatus.getStatus().getValue().intValue());
		
		eRecordIdSearchResponse.setTBSTASPResp(tbsTaspResp);
		eRecordIdSearchResponse.setSignature(signature);
		eRecordIdSearchResponse.setCerts(extractCerts(signature));
		if (utf8String != null) eRecordIdSearchResponse.setStatusText(utf8String.getString());
	
		// Two independent conditional setters share this line; the nonce is set only when it is
		// present.
		if (taAuthority != null) eRecordIdSearchResponse.setTAAuthority(taAuthority);if (nonce != null) eRecordIdSearchResponse.setNonce(nonce);
		eRecordIdSearchResponse.setERecordIDs(lstERecordIds);
		// Set even when null, so a parsed response with no limit reports null.
		eRecordIdSearchResponse.setMaxResults(maxResults);
		if (derResponseText != null) eRecordIdSearchResponse.setResponseStatusText(derResponseText.getString());
		eRecordIdSearchResponse.setVersion(version);
		eRecordIdSearchResponse.setProducedAt(producedAt);
		eRecordIdSearchResponse.setRequestImprint(hashAlgorithm, hashValue);
		eRecordIdSearchResponse.setServerID(serverID);
		eRecordIdSearchResponse.setPassWord(passWord);
		
		return eRecordIdSearchResponse;
	}
	
	
	public ASN1ERecordIDSearchResponse(Integer generalStatusCode, Integer responseStatusCode) {
		
		super(generalStatusCode);
		this.responseStatusCode = responseStatusCode;
	}

	
	public void setERecordIDs(List<String> edocIds){
		this.lstERecordIds = edocIds;
	}

	public List<String> getERecordIDs(){
		// A fresh empty list is returned each time here, so adding to it does not change the
		// object; setERecordIDs must be used instead.
		if (lstERecordIds == null) return new ArrayList<String>();
		return lstERecordIds;
	}
	
	public void setMaxResults(Integer maxResultsExceeded){
		this.maxResults = maxResultsExceeded;
	}

	public Integer getMaxResults(){
		return maxResults;
	}
	
	
	public Integer getResponseStatusCode(){
		return this.responseStatusCode;
	}
	
	public void setResponseStatusText(String responseStatusText){
		this.responseStatusText = responseStatusText;
	}
	
	public String getResponseStatusText(){
		return this.responseStatusText ;
	}
	
	@Override
	public byte[] getEncoded() throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {

		DERSequence seq = null;
		// A null or empty list passes a null sequence to the factory, so the field is left out
		// rather than written as an empty sequence.
		if (lstERecordIds!=null && lstERecordIds.size() > 0){
			ASN1EncodableVector v = new ASN1EncodableVector();
			for (int i=0; i<lstERecordIds.size(); i++) {
				ASN1ERecordID eRecordID = new ASN1ERecordID(lstERecordIds.get(i));
				v.add(eRecordID);
			}
			 seq = new DERSequence(v);
		}
		
		DERUTF8String derStatusText = null;
		
		if (responseStatusText != null) derStatusText = new DERUTF8String(responseStatusText);
		
		
		ASN1RespStatusInfo rs = new ASN1RespStatusInfo(new ASN1RespStatusCode(responseStatusCode.intValue()), derStatusText);
		
		ASN1Integer derMaxResEx = null;
		
		// For example, -1 is left out of the encoding while 0 is written as an INTEGER 0.
		if (this.maxResults != null && this.maxResults.intValue() > -1)
			derMaxResEx = new ASN1Integer(maxResults.intValue());
		
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		TASP_ASN1ObjectFactory.ERecordIdSearchResp eRecordIDSearchResp = factory.createERecordIdSearchResp(rs, seq, derMaxResEx);
		
		return getEncoded(eRecordIDSearchResp);
	}
	


}
