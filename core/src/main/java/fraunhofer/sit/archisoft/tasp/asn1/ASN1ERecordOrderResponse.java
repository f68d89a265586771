/*
 * Converts the response to an archiving order between its DER encoding and a Java object.
 * parseInstance reads the generic response envelope through the superclass parse and copies its
 * header fields (version, time, imprint, server ID, password, nonce, authority, general status).
 * It then casts the inner response to the order-response type and reads the assigned record ID,
 * the evidence policy OID and a response-specific status. getEncoded rebuilds only that inner
 * structure from the fields and passes it to the inherited getEncoded overload. Two status codes
 * are held: the general one in the superclass and the order-specific one here.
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

public class ASN1ERecordOrderResponse extends ASN1TASPResponse {
	
	
	/**
	 * After parsing, this holds the trimmed text of the encoded ID.
	 */
	private String eRecordID;
	private String evidencePolicyOID;
	/**
	 * Fixed by the constructor and unboxed in getEncoded, so it must be non-null before encoding.
	 */
	private Integer responseStatusCode;
	private String responseStatusText;
	
	// builds a response from its DER encoding
	public static ASN1ERecordOrderResponse parseInstance(byte[] encoded) throws IOException {
	
		ASN1TASPResp taspResp = ASN1TASPResponse.parse(encoded); 
		ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();
		TASP_ASN1ObjectFactory.Signature signature = taspResp.getOptionalSignature();
		
		Integer version = tbsTaspResp.getVersion().getValue().intValue();
		
		ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
		String producedAtString = derProducedAt.getTime();
		Date producedAt = null;
		// The generalized time is decoded by the ASN.1 type itself; if parsing fails an IOException
		// is thrown.
		try {
			producedAt = derProducedAt.getDate();
		
		} catch (ParseException e) {
			
			throw new IOException("invalid producedAt time: " + producedAtString, e);
		}

		
		TASP_ASN1ObjectFactory.MessageImprint requestImprint = tbsTaspResp.getRequestImprint();
		String hashAlgorithm = null;
		byte[] hashValue = null;
		
		// Without an imprint, algorithm and hash stay null and are passed on as null.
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
			nonce = derNonce.getValue().toByteArray();
		}

		DEROctetString derTAAuthority  = tbsTaspResp.getTAAuthority();
		String taAuthority = null;
		if (derTAAuthority != null){
			// The authority octets are decoded with the platform default charset.
			taAuthority =  new String(derTAAuthority.getOctets());
		}
		
		ASN1Response response = tbsTaspResp.getResponse();
		// The cast throws ClassCastException if the envelope holds any other response type.
		TASP_ASN1ObjectFactory.ERecordOrderResp eRecordOrderResp = (TASP_ASN1ObjectFactory.ERecordOrderResp) response.getResponse();
		
		
		// The record ID is optional; when it is absent, the ID field stays null.
		ASN1ERecordID id = eRecordOrderResp.getERecordID();
		
		ASN1ObjectIdentifier derEvidencePolicy =eRecordOrderResp.getEvidencePolicy();
		String evidencePolicy = null;
		
		if (derEvidencePolicy != null){

			evidencePolicy = derEvidencePolicy.getId();
		}

		ASN1RespStatusInfo responseStatus = eRecordOrderResp.getResponseStatus();
		DERUTF8String derResponseText = responseStatus.getText();
		
		// Both the general and the order-specific code are narrowed to int for the constructor.
		ASN1ERecordOrderResponse eRecordOrderResponse = new ASN1ERecordOrderResponse(taspResponseStatus.getStatus().getValue().intValue(), responseStatus.getStatus().getValue().intValue());
		
		eRecordOrderResponse.setTBSTASPResp(tbsTaspResp);
		eRecordOrderResponse.setSignature(signature);
		eRecordOrderResponse.setCerts(extractCerts(signature));
		if (utf8String != null) eRecordOrderResponse.setStatusText(utf8String.getString());
		if (taAuthority != null) eRecordOrderResponse.setTAAuthority(taAuthority);if (nonce != null) eRecordOrderResponse.setNonce(nonce);
		// The ID is decoded with the default charset and trimmed, so "abc  " becomes "abc"; the
		// search response keeps its IDs untrimmed.
		if (id != null) eRecordOrderResponse.setERecordID(new String(id.getOctets()).trim());
		if (derResponseText != null) eRecordOrderResponse.setResponseStatusText(derResponseText.getString());
		if (evidencePolicy != null) eRecordOrderResponse.setEvidencePolicy(evidencePolicy);
		eRecordOrderResponse.setVersion(version);
		eRecordOrderResponse.setProducedAt(producedAt);
		eRecordOrderResponse.setRequestImprint(hashAlgorithm, hashValue);
		eRecordOrderResponse.setServerID(serverID);
		eRecordOrderResponse.setPassWord(passWord);
		
		return eRecordOrderResponse;
	}
	
	
	public ASN1ERecordOrderResponse(Integer generalStatusCode, Integer responseStatusCode) {
		
		super(generalStatusCode);
		this.responseStatusCode = responseStatusCode;
	}

	public void setERecordID(String eRecordID){
		
		this.eRecordID = eRecordID;
	}
	
	public String getERecordID(){
		
		return this.eRecordID;
	}
	
	public void setEvidencePolicy(String evidencePolicy){
		evidencePolicyOID = evidencePolicy;
	}
	
	public String getEvidencePolicy(){
		return evidencePolicyOID;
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

		
		ASN1ERecordID derERecordID = null;
		if (this.eRecordID != null){
			// The stored string is converted back through the ASN1ERecordID String constructor, so
			// any trimming done at parse time is not undone.
			derERecordID = new ASN1ERecordID(eRecordID);
		}
	
		
		DERUTF8String derStatusText = null;
		
		if (responseStatusText != null) derStatusText = new DERUTF8String(responseStatusText);
		
		ASN1ObjectIdentifier derEvidencePolicy = null;
		// The text must be a valid dotted OID; ASN1ObjectIdentifier rejects anything else with an
		// IllegalArgumentException.
		if (evidencePolicyOID != null) derEvidencePolicy = new ASN1ObjectIdentifier(evidencePolicyOID);

		
		ASN1RespStatusInfo rs = new ASN1RespStatusInfo(new ASN1RespStatusCode(responseStatusCode.intValue()), derStatusText);
		
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		// Absent ID, status text and policy reach the factory as null.
		TASP_ASN1ObjectFactory.ERecordOrderResp eRecordOrderResp = factory.createERecordOrderResp(rs, derERecordID, derEvidencePolicy);
		
		return getEncoded(eRecordOrderResp);
	}

}
