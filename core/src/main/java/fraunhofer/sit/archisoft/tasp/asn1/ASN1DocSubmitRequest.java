/*
 * Converts a TASP document-submit request between its DER encoding and this object. parseInstance
 * decodes the bytes with the inherited parse, reads the common request header and the submit body,
 * and builds an instance from the data object. It then sets the optional archive-until time,
 * archive policy OID and document attributes only when they are present. getEncoded rebuilds only
 * the submit body from the fields and passes it to the inherited encoder. The archive-until time
 * is encoded at whole-second precision in UTC, so a round trip can drop milliseconds.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class ASN1DocSubmitRequest extends ASN1TASPRequest {

	/**
	 * The document bytes are kept by reference as passed to the constructor and are returned as is
	 * by getDataObject.
	 */
	private byte[] dataObject;
	private Date archiveUntil;
	private String archivePolicyOID;
	/**
	 * Null until set; getEncoded then omits the attributes element, while getAttributes still
	 * returns an empty list.
	 */
	private java.util.List<TASP_ASN1ObjectFactory.DocumentAttribute> lstAttributes;
	
	public static ASN1DocSubmitRequest parseInstance(byte[] encoded) throws IOException
	{
		ASN1TASPReq taspReq = parse(encoded);
		ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();
		TASP_ASN1ObjectFactory.Signature signature = taspReq.getOptionalSignature();
		Integer version = tbsTaspReq.getVersion().getValue().intValue();
		// The raw text is kept only so the error message below can show the value that failed to
		// parse.
		String producedAtString = tbsTaspReq.getProducedAt().getTime();
		
		Date producedAt = null;
        try 
        {
			producedAt = tbsTaspReq.getProducedAt().getDate();
		} 
        catch (ParseException e) 
		{
			throw new IOException("Invalid producedAt time: " + producedAtString, e);
		}
        
        List<TASP_ASN1ObjectFactory.Extension> lstExtension = tbsTaspReq.getExtensions();
        AlgorithmIdentifier derHashAlgorithm = tbsTaspReq.getHashAlgorithm();
        String hashAlgorithm = null;
        if(derHashAlgorithm != null)
        	hashAlgorithm = derHashAlgorithm.getAlgorithm().getId();
        DERUTF8String derUserID = tbsTaspReq.getUserID();
        String userID = null;
        if(derUserID != null)
        	userID = derUserID.getString();
        DERUTF8String derPassWord = tbsTaspReq.getPassWord();
        String passWord = null;
        if(derPassWord != null)
        	passWord = derPassWord.getString();
        // Unlike the other header fields, this one is read without a null check.
        Boolean signResponse = tbsTaspReq.getSignResponse().isTrue(); 
        DERUTF8String derRole = tbsTaspReq.getRole();
        String role = null;
        if(derRole != null)
        	role = derRole.getString();
        ASN1Integer derNonce = tbsTaspReq.getNonce();
        byte[] nonce = null;
        if(derNonce != null)
        	nonce = derNonce.getValue().toByteArray();
        
		// The cast throws ClassCastException if the decoded body is a different request type.
		TASP_ASN1ObjectFactory.DocSubmitReq docSubmitReq = (TASP_ASN1ObjectFactory.DocSubmitReq) tbsTaspReq.getRequest();
		byte[] dataObject = docSubmitReq.getDataObject().getOctets();
		
		Date archiveUntil = null;
		ASN1GeneralizedTime derArchiveUntil = docSubmitReq.getArchivedUntil();
		if(derArchiveUntil != null)
		{
			// The raw text is captured for the error message before the date is decoded.
			String archiveUntilString = derArchiveUntil.getTime();
			// The GeneralizedTime is decoded by the ASN.1 object itself, which also accepts
			// fractional seconds. A parse failure is reported as an IOException.
	        try 
	        {
	        	archiveUntil = derArchiveUntil.getDate();
			} 
	        catch (ParseException e) 
			{
				throw new IOException("Invalid archive-until time: " + archiveUntilString, e);
			}
		}
		
		ASN1ObjectIdentifier derArchivePolicy = docSubmitReq.getArchivePolicy();
		String archivePolicy = null;
		if(derArchivePolicy != null)
			archivePolicy = derArchivePolicy.getId();
		TASP_ASN1ObjectFactory.DocumentAttributes docAttributes = docSubmitReq.getAttributes();
		List<TASP_ASN1ObjectFactory.DocumentAttribute> lstAttributes = null;
		if(docAttributes != null)
			lstAttributes = docAttributes.getAttributes();
		
		// The data object is the only value the constructor needs. The optional body fields are
		// set only when present, but the header fields below are set even when null.
		ASN1DocSubmitRequest docSubmitRequest = new ASN1DocSubmitRequest(dataObject);
		docSubmitRequest.setTBSTASPReq(tbsTaspReq);
		docSubmitRequest.setSignature(signature);
		docSubmitRequest.setCerts(extractCerts(signature));
		
		if(role != null)
			docSubmitRequest.setRole(role);
		if(archiveUntil != null)
			docSubmitRequest.setArchiveUntil(archiveUntil);
		if(nonce != null)
			docSubmitRequest.setNonce(nonce);
		if(archivePolicy != null)
			docSubmitRequest.setArchivePolicy(archivePolicy);
		if(lstAttributes != null)
			docSubmitRequest.setAttributes(lstAttributes);
		
		docSubmitRequest.setVersion(version);
		docSubmitRequest.setProducedAt(producedAt);
		docSubmitRequest.signResponse(signResponse);
		docSubmitRequest.setExtension(lstExtension);
		docSubmitRequest.setHashAlgorithm(hashAlgorithm);
		docSubmitRequest.setUserID(userID);
		docSubmitRequest.setPassWord(passWord);
		return docSubmitRequest;
	}
	
	
	public ASN1DocSubmitRequest(byte[] dataObject)
	{
		this.dataObject = dataObject;
	}
	
	public byte[] getDataObject()
	{
		return this.dataObject;
	}
	
	public void setArchiveUntil(Date archiveUntil)
	{
		this.archiveUntil = archiveUntil;
	}
	
	public Date getArchiveUntil()
	{
		return this.archiveUntil;
	}
	
	public void setArchivePolicy(String archivePolicyOID)
	{
		this.archivePolicyOID = archivePolicyOID;
	}
	
	public String getArchivePolicy()
	{
		return this.archivePolicyOID;
	}
	
	public void setAttributes(java.util.List<TASP_ASN1ObjectFactory.DocumentAttribute> attributes)
	{
		this.lstAttributes = attributes;
	}
	
	/**
	 * Never returns null; when no attributes were set, a new empty list is returned, and changes
	 * to it are not stored here.
	 */
	public java.util.List<TASP_ASN1ObjectFactory.DocumentAttribute> getAttributes()
	{
		if(this.lstAttributes == null)
			return new java.util.ArrayList<TASP_ASN1ObjectFactory.DocumentAttribute>();
		return this.lstAttributes;
	}


	public byte[] getEncoded() throws IOException, SignatureException,
			InvalidKeyException, NoSuchAlgorithmException 
	{
		
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		
		TASP_ASN1ObjectFactory.DocumentAttributes docAttributes = null;
		if(lstAttributes != null)
			docAttributes = factory.createDocumentAttributes(lstAttributes);
		
		ASN1ObjectIdentifier derArchivePolicy = null;
		if(this.archivePolicyOID != null)
			derArchivePolicy = new ASN1ObjectIdentifier(archivePolicyOID);
		ASN1GeneralizedTime derArchiveUntil = null;
		if(this.archiveUntil != null)
		{
			// The pattern has second precision; for example, 12:30:45.678 UTC is written as
			// ...123045Z, and parsing it back gives 12:30:45.000.
			SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
			// The formatter is set to UTC so the digits match the literal Z suffix; with the JVM
			// default zone, the written time would be shifted.
			dateF.setTimeZone(new SimpleTimeZone(0, "Z"));
			String archiveUntilString = dateF.format(this.archiveUntil);
			derArchiveUntil = new ASN1GeneralizedTime(archiveUntilString);
		}
		
		TASP_ASN1ObjectFactory.DocSubmitReq docSubmitReq = factory.createDocSubmitReq(new DEROctetString(dataObject),
				derArchiveUntil, derArchivePolicy, docAttributes);
		
		// The inherited overload wraps this body into the full request; its checked exceptions
		// pass through unchanged.
		return this.getEncoded(docSubmitReq);
	}
	
	

}
