package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Request to fetch an archived document, or only its attributes when attributesOnly is true.
 */
public class ASN1DocFetchRequest extends ASN1TASPRequest
{
	private String docId;
	
	private Boolean attributesOnly = false;

	/**
	 * Rebuilds a fetch request from its encoded form, including the document ID and the
	 * attributes-only flag.
	 */
	public static ASN1DocFetchRequest parseInstance(byte[] encoded) throws IOException
    {
        ASN1TASPReq taspReq = parse(encoded);
        ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();
        TASP_ASN1ObjectFactory.Signature signature = taspReq.getOptionalSignature();
        
        // general TASP request data
        Integer version = tbsTaspReq.getVersion().getValue().intValue();
        String producedAtString = tbsTaspReq.getProducedAt().getTime();
        Date producedAt = null; 
        // If the generalized time cannot be read, an IOException is thrown.
		try {
			producedAt = tbsTaspReq.getProducedAt().getDate();
		} catch (ParseException e) {
			throw new IOException("Invalid producedAt time: " + producedAtString, e);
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
        // The sign-response flag is read without a null check, so the parsed request must contain
        // it.
        Boolean signResponse = tbsTaspReq.getSignResponse().isTrue();
        DERUTF8String derRole = tbsTaspReq.getRole();
        String role = null;
        if(derRole != null) role = derRole.getString();
        
        ASN1Integer derNonce = tbsTaspReq.getNonce();
        byte[] nonce = null;   
        if(derNonce != null) nonce = derNonce.getValue().toByteArray();

       
        // special TASP request 
        TASP_ASN1ObjectFactory.DocFetchReq docFetchReq = (TASP_ASN1ObjectFactory.DocFetchReq) tbsTaspReq.getRequest();
        ASN1DocID id = docFetchReq.getDocID();
        // The octets are decoded with the platform default charset and trimmed of surrounding
        // whitespace.
        String docID = new String(id.getOctets()).trim();
        // The attributes-only flag is also read without a null check.
        Boolean attributesOnly = docFetchReq.getAttributesOnly().isTrue();
 
        ASN1DocFetchRequest docFetchRequest = new ASN1DocFetchRequest(docID);
        docFetchRequest.setTBSTASPReq(tbsTaspReq);
        docFetchRequest.setSignature(signature);
        docFetchRequest.setCerts(extractCerts(signature));
        docFetchRequest.attributesOnly(attributesOnly);
 
        // general TASP request data 
        if(role != null) docFetchRequest.setRole(role);	
		if(nonce != null) docFetchRequest.setNonce(nonce);
		docFetchRequest.setVersion(version);
		docFetchRequest.setProducedAt(producedAt);
		docFetchRequest.signResponse(signResponse);
		docFetchRequest.setExtension(lstExtension);
		docFetchRequest.setHashAlgorithm(hashAlgorithm);
		docFetchRequest.setUserID(userID);
		docFetchRequest.setPassWord(passWord);
		
        return docFetchRequest;
    }
	
	
	/**
	 * Create a new Document Fetch Request
	 * 
	 * @param docId The ID of the document
	 */
	public ASN1DocFetchRequest(String docId)
	{
		this.docId = docId;
	}
	
	
	/**
	 * Get the document ID
	 * 
	 * @return The document ID
	 */
	public String getDocID() {
		return docId;
	}
	
	/**
	 * If the boolean attribute is set to true then only the attributes will be requested,
	 * otherwise the whole document. The default value is false.
	 * 
	 * @param attrOnly true for getting only the attributes
	 */
	public void attributesOnly(Boolean attrOnly) {
		this.attributesOnly = attrOnly;
	}
	
	
	/**
	 * Returns true if only the attributes will be requested.
	 *
	 * @return true if only the attributes will be requested.
	 */
	public Boolean attributesOnly() {
		return attributesOnly;
	}
	
	/**
	 * Returns the DER encoded request, holding the document ID and the attributesOnly flag.
	 * 
	 * @return The DER encoded object of this class
	 * 
	 * @throws IOException if the object could not be encoded
	 */
	public byte[] getEncoded() throws IOException, SignatureException, InvalidKeyException, NoSuchAlgorithmException
	{
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();        

		// attributesOnly must not be null, because booleanValue() is called on it; the field
		// starts as false.
		TASP_ASN1ObjectFactory.DocFetchReq docFetchReq = factory.createDocFetchReq(new ASN1DocID(docId), ASN1Boolean.getInstance(attributesOnly.booleanValue()));
		
		return getEncoded(docFetchReq);
	}
	
}
