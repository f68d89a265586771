/*
 * Converts a request that orders archiving of a group of documents between its DER encoding and a
 * Java object. parseInstance reads the generic request envelope through the superclass parse,
 * copies its header fields (version, time, extensions, hash algorithm, user ID, password,
 * response-signing flag, role, nonce) and then casts the inner request to the order type. From
 * that type it converts every entry of the document group through the factory and reads the
 * optional until-dates, the signature-check flag and the evidence policy OID. getEncoded rebuilds
 * only the inner order structure from these fields and hands it to the inherited getEncoded
 * overload.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class ASN1ERecordOrderRequest extends ASN1TASPRequest{
	
	/**
	 * Set only through the constructor; the getter returns an empty list in place of null.
	 */
	private List<TASP_ASN1ObjectFactory.Document> lstDocGroup;
	/**
	 * Defaults to true, the same value parseInstance uses when the encoding has no checkSignature
	 * field.
	 */
	private Boolean checkSignature = true;
	private Date firstTimestampUntil;
	/**
	 * Written to and read from the archiveUntil field of the encoding.
	 */
	private Date archivelUntil;
	private String evidencePolicyOID;
	
	
	// builds a request from its DER encoding
	public static ASN1ERecordOrderRequest parseInstance(byte[] encoded) throws IOException {
		
		ASN1TASPReq taspReq = ASN1TASPRequest.parse(encoded); 
		ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();
		TASP_ASN1ObjectFactory.Signature signature = taspReq.getOptionalSignature();
		
		Integer version = tbsTaspReq.getVersion().getValue().intValue();
		
		// Kept only so the error message can quote the undecodable text.
		String producedAtString = tbsTaspReq.getProducedAt().getTime();
		Date producedAt = null;
		try {
			producedAt = tbsTaspReq.getProducedAt().getDate();
		
		} catch (ParseException e) {
			
			throw new IOException("Invalid producedAt time: " + producedAtString, e);
		}
		
		List<TASP_ASN1ObjectFactory.Extension> lstExtension = tbsTaspReq.getExtensions();
		// Only the algorithm OID string is kept; any parameters of the identifier are dropped.
		AlgorithmIdentifier derHashAlgorithm = tbsTaspReq.getHashAlgorithm();
		String hashAlgorithm = null;
		if (derHashAlgorithm != null) {
			hashAlgorithm = derHashAlgorithm.getAlgorithm().getId();
		}

		DERUTF8String derUserID = tbsTaspReq.getUserID();
		String userID = null;
		if (derUserID != null) {
			userID = derUserID.getString();
		}
		
		DERUTF8String derPassWord = tbsTaspReq.getPassWord();
		String passWord = null;
		if (derPassWord != null) {
			passWord = derPassWord.getString();
		}
	
		ASN1Boolean signResp = tbsTaspReq.getSignResponse();
		// Read without a null check, so parsing expects signResponse to be present in every
		// request.
		Boolean signResponse = signResp.isTrue();
		
		DERUTF8String derRole = tbsTaspReq.getRole();
		String role = null;
		if (derRole != null) {
			role = derRole.getString();
		}
		ASN1Integer derNonce = tbsTaspReq.getNonce();
		byte[] nonce = null;
		if (derNonce != null) {
			// Stored as the minimal two's-complement bytes of the integer, so a positive value
			// whose top bit is set gains a leading zero byte.
			nonce = derNonce.getValue().toByteArray();
		}
		
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		// The cast throws ClassCastException if the envelope holds another request type.
		TASP_ASN1ObjectFactory.ERecordOrderReq eRecordOrderReq = (TASP_ASN1ObjectFactory.ERecordOrderReq) tbsTaspReq.getRequest();
		ASN1Sequence seq = eRecordOrderReq.getDocGroup();
		ArrayList<TASP_ASN1ObjectFactory.Document> lstDocuments = new ArrayList<TASP_ASN1ObjectFactory.Document>();
		TASP_ASN1ObjectFactory.Document doc;
		
		// The document group is read without a null check, so it is expected to be present;
		// entries are converted in order, keeping their positions.
		for(int i=0; i < seq.size(); i++){
			doc = factory.createDocument(seq.getObjectAt(i));
			lstDocuments.add(doc);
		}
		
		// The two optional dates are read like producedAt; a date that fails to parse rejects the
		// request.
		
		Date dateFirstTimestampUntil = null;
		ASN1GeneralizedTime derInitialATUntil = eRecordOrderReq.getFirstTimestampUntil();
		if (derInitialATUntil != null) {
			String initialATuntilString = derInitialATUntil.getTime();
			try {
				dateFirstTimestampUntil = derInitialATUntil.getDate();
			
			} catch (ParseException e) {
				
				throw new IOException("Invalid firstTimestampUntil time: " + initialATuntilString, e);
			}
		}
		
		Date renewalUntil = null;
		ASN1GeneralizedTime derRenewal = eRecordOrderReq.getArchiveUntil();
		if (derRenewal != null) {
			String renewalUntilString = derRenewal.getTime();
			try {
				renewalUntil = derRenewal.getDate();
			
			} catch (ParseException e) {
				
				throw new IOException("Invalid archiveUntil time: " + renewalUntilString, e);
			}
		}
		
		ASN1Boolean checkSig = eRecordOrderReq.getCheckSignature();
		
		// Mirrors the field default: an absent flag means signatures are to be checked.
		Boolean checkSignature = true;
		
		if (checkSig != null) {
			checkSignature = checkSig.isTrue();
		}
		

		ASN1ObjectIdentifier derEvidencePolicy = eRecordOrderReq.getEvidencePolicyOID();
		String evidencePolicyOID = null;
		if (derEvidencePolicy != null) {
			// Stored as dotted text such as "1.2.3".
			evidencePolicyOID = derEvidencePolicy.getId();
		}
		
		// The parsed documents become the object's group directly through the constructor.
		ASN1ERecordOrderRequest eRecordOrderRequest = new ASN1ERecordOrderRequest(lstDocuments);
		
		eRecordOrderRequest.setTBSTASPReq(tbsTaspReq);
		eRecordOrderRequest.setSignature(signature);
		eRecordOrderRequest.setCerts(extractCerts(signature));
		eRecordOrderRequest.setCheckSignature(checkSignature);
		// Each optional field is set only when present, so the field initializer and null defaults
		// remain otherwise.
		if (role != null) eRecordOrderRequest.setRole(role);
		if (dateFirstTimestampUntil != null) eRecordOrderRequest.setFirstTimestampUntil(dateFirstTimestampUntil);
		if (renewalUntil != null) eRecordOrderRequest.setArchivelUntil(renewalUntil);
		if (nonce != null) eRecordOrderRequest.setNonce(nonce);
		if (evidencePolicyOID != null) eRecordOrderRequest.setEvidencePolicy(evidencePolicyOID);
		eRecordOrderRequest.setVersion(version);
		eRecordOrderRequest.setProducedAt(producedAt);
		eRecordOrderRequest.signResponse(signResponse);
		eRecordOrderRequest.setExtension(lstExtension);
		eRecordOrderRequest.setHashAlgorithm(hashAlgorithm);
	
		eRecordOrderRequest.setUserID(userID);
		eRecordOrderRequest.setPassWord(passWord);
	
		return eRecordOrderRequest;
	
	
	}	
	
	public ASN1ERecordOrderRequest(List<TASP_ASN1ObjectFactory.Document> docGroup){
		lstDocGroup = docGroup;
	}
	
	public List<TASP_ASN1ObjectFactory.Document> getDocGroup(){
		if (lstDocGroup == null) return new ArrayList<TASP_ASN1ObjectFactory.Document>();
		return lstDocGroup;
	}

	public void setFirstTimestampUntil(Date initialATuntil){
		firstTimestampUntil = initialATuntil;
	}
	
	public Date getFirstTimestampUntil(){
		return firstTimestampUntil;
	}
	
	public void setArchivelUntil(Date renewalUntil){
		archivelUntil = renewalUntil;
	}
	
	public Date getArchivelUntil(){
		return archivelUntil;
	}
	
	public Boolean getCheckSignature(){
		return checkSignature;
	}
	
	public void setCheckSignature(Boolean checkSignature) {
		this.checkSignature = checkSignature; 
	}
	
	public void setEvidencePolicy(String evidencePolicyOID) {
		this.evidencePolicyOID = evidencePolicyOID;
	}
	
	public String getEvidencePolicy() {
		return this.evidencePolicyOID;
	}
	
	public byte[] getEncoded() throws IOException, SignatureException, InvalidKeyException, NoSuchAlgorithmException {

		ASN1EncodableVector v = new ASN1EncodableVector();
		
		// Each Document is added as-is as an ASN.1 element, keeping the list order.
		for (int i=0; i<lstDocGroup.size(); i++) {
			
			v.add(lstDocGroup.get(i));
		}
		
		ASN1ObjectIdentifier derEvidencePolicy = null;
		
		if (evidencePolicyOID != null) {
			
			derEvidencePolicy = new ASN1ObjectIdentifier(evidencePolicyOID);
		}
		
		ASN1GeneralizedTime derInitialATuntil = null;
		if (firstTimestampUntil != null) {
			// Converted from the Date with BouncyCastle's GeneralizedTime constructor.
			derInitialATuntil = new ASN1GeneralizedTime(firstTimestampUntil);
		}
		
		ASN1GeneralizedTime derRenewalUntil = null;
		if (archivelUntil != null) {
			derRenewalUntil = new ASN1GeneralizedTime(archivelUntil);
		}
		
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		// checkSignature is always written, even when true, because the ASN1Boolean is built
		// unconditionally; absent dates and OID are passed as null.
		TASP_ASN1ObjectFactory.ERecordOrderReq eRecordOrderReq = factory.createERecordOrderReq(new DERSequence(v), ASN1Boolean.getInstance(checkSignature.booleanValue()),
				derInitialATuntil, derRenewalUntil, derEvidencePolicy);
					
		return getEncoded(eRecordOrderReq);
	}
}
