/*
 * Converts between a DER-encoded TASP request whose inner request is a document delete request and
 * an object holding the document ID plus the general request fields. parseInstance reads the
 * general fields from the to-be-signed part, turning absent optional elements into null, then
 * casts the inner request to get the ID. getEncoded goes the other way: it builds only the
 * delete-specific part and hands it to the inherited encoder.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class ASN1DocDeleteRequest extends ASN1TASPRequest
{	
	private String docId;
	
	public static ASN1DocDeleteRequest parseInstance(byte[] encoded) throws IOException
    {
        ASN1TASPReq taspReq = parse(encoded);
        ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();
        TASP_ASN1ObjectFactory.Signature signature = taspReq.getOptionalSignature();
        
        // general TASP request data
        int version = tbsTaspReq.getVersion().getValue().intValue();
        String producedAtString = tbsTaspReq.getProducedAt().getTime();
        Date producedAt = null; 
        // The time is read with the full generalized-time syntax, fractional seconds included; if
        // parsing fails, an IOException is thrown and the parse aborts.
		try {
			producedAt = tbsTaspReq.getProducedAt().getDate();
		} catch (ParseException e) {
			throw new IOException("Cannot parse producedAt: " + producedAtString, e);
		}
        List<TASP_ASN1ObjectFactory.Extension> lstExtension = tbsTaspReq.getExtensions();
        AlgorithmIdentifier derHashAlgorithm = tbsTaspReq.getHashAlgorithm();
        String hashAlgorithm = null;
        if(derHashAlgorithm != null) hashAlgorithm = derHashAlgorithm.getAlgorithm().getId();
        DERUTF8String derUserID = tbsTaspReq.getUserID();
        String userID = null;
        if(derUserID != null) userID = derUserID.getString();
        DERUTF8String derPassWord = tbsTaspReq.getPassWord();
        String passWord = null;
        if(derPassWord != null) passWord = derPassWord.getString();
        // Unlike the optional fields around it, signResponse is read without a null check.
        boolean signResponse = tbsTaspReq.getSignResponse().isTrue();
        DERUTF8String derRole = tbsTaspReq.getRole();
        String role = null;
        if(derRole != null) role = derRole.getString();        
        ASN1Integer derNonce = tbsTaspReq.getNonce();
        byte[] nonce = null;   
        // BigInteger.toByteArray gives the minimal two's-complement form, so a nonce of 255
        // becomes the two bytes 0x00 0xFF, not one byte.
        if(derNonce != null) nonce = derNonce.getValue().toByteArray();

        // special TASP request
        TASP_ASN1ObjectFactory.DocDeleteReq docDeleteReq = (TASP_ASN1ObjectFactory.DocDeleteReq) tbsTaspReq.getRequest();
        // The cast above throws ClassCastException if the inner request is of another kind.
        ASN1DocID id = docDeleteReq.getDocID();
        // The ID bytes are decoded with the platform default charset and then trimmed, so an ID
        // stored as " doc1 " comes back as "doc1".
        String docID = new String(id.getOctets()).trim();
 
        ASN1DocDeleteRequest docDeleteRequest = new ASN1DocDeleteRequest(docID);
        // The decoded to-be-signed part and the optional signature are kept next to the parsed
        // fields.
        docDeleteRequest.setTBSTASPReq(tbsTaspReq);
        docDeleteRequest.setSignature(signature);
        docDeleteRequest.setCerts(extractCerts(signature));
        // general TASP request data 
        if(nonce != null) docDeleteRequest.setNonce(nonce);
        if(role != null) docDeleteRequest.setRole(role);	
		docDeleteRequest.setVersion(version);
		docDeleteRequest.setProducedAt(producedAt);
		docDeleteRequest.signResponse(signResponse);
		docDeleteRequest.setExtension(lstExtension);
		docDeleteRequest.setHashAlgorithm(hashAlgorithm);
		docDeleteRequest.setUserID(userID);
		docDeleteRequest.setPassWord(passWord);
        return docDeleteRequest;
    }
	
	/**
	 * Create a Document Delete Request
	 * 
	 * @param docId Document ID
	 */
	public ASN1DocDeleteRequest(String docId)
	{
		// Only the ID is set here; the general request fields come from the inherited setters.
		this.docId = docId;
	}
	
	public String getDocID() {
		return docId;
	}
	
	/**
	 * Returns the DER encoded request.
	 * 
	 * @return The DER encoded object of this class
	 * 
	 * @throws IOException is thrown if the object could not be encoded
	 */
	public byte[] getEncoded() throws IOException, SignatureException, InvalidKeyException, NoSuchAlgorithmException
	{
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();        
        // The version, time, user data and other general fields are added by the inherited
        // getEncoded, whose declared signature exceptions pass through.
        TASP_ASN1ObjectFactory.DocDeleteReq docDeleteReq = factory.createDocDeleteReq(new ASN1DocID(docId));
		return getEncoded(docDeleteReq);
	}
}
