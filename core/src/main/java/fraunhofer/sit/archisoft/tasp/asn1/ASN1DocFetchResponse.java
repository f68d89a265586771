package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * Response to a fetch request. The data object, attributes, archive policy and expire date are
 * each optional, alongside both status codes.
 */
public class ASN1DocFetchResponse extends ASN1TASPResponse
{
	/* Data object */
	private byte[] dataObject;
	
	/* Document attributes */
	private List<TASP_ASN1ObjectFactory.DocumentAttribute> lstAttributes;
	
	/* Archive policy */
	private String archivePolicy;
	
	/* Expire date */
	private Date expireDate;
	
	/* Response status */
	private Integer responseStatusCode;
	private String responseStatusText;
	
	
	/**
	 * Rebuilds a fetch response, setting each optional field only when it is present in the
	 * encoding.
	 */
	public static ASN1DocFetchResponse parseInstance(byte[] encoded) throws IOException
    {
        ASN1TASPResp taspResp = parse(encoded);
        ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();
        TASP_ASN1ObjectFactory.Signature signature = taspResp.getOptionalSignature();
        
        // general TASP response data 
        Integer version = tbsTaspResp.getVersion().getValue().intValue();
        ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
        Date producedAt = null; 
        // The time is read by the ASN.1 type, as is the expire date later; a failed parse prints the
        // stack trace and leaves producedAt null.
		try {
			producedAt = derProducedAt.getDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		TASP_ASN1ObjectFactory.MessageImprint requestImprint = tbsTaspResp.getRequestImprint();
        String hashAlgorithm = null;
        byte[] hashValue = null;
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
        if(derNonce != null) nonce = derNonce.getValue().toByteArray();
        DEROctetString derTAAuthority = tbsTaspResp.getTAAuthority();
        String taAuthority = null;
        if(derTAAuthority != null) taAuthority = new String(derTAAuthority.getOctets());
        
        
        // special TASP response
        ASN1Response response = tbsTaspResp.getResponse();
        // The cast assumes the body is a fetch response; any other type throws ClassCastException.
        TASP_ASN1ObjectFactory.DocFetchResp docFetchResp = (TASP_ASN1ObjectFactory.DocFetchResp) response.getResponse();
        DEROctetString derOctetString = docFetchResp.getDataObject();
        TASP_ASN1ObjectFactory.DocumentAttributes documentAttributes = docFetchResp.getAttributes();
        ASN1ObjectIdentifier derArchivePolicy = docFetchResp.getArchivePolicy();
        ASN1GeneralizedTime derExpireDate = docFetchResp.getExpireDate();
        ASN1RespStatusInfo responseStatus = docFetchResp.getResponseStatus();
        DERUTF8String derResponseText = responseStatus.getText();
        

        
        
        ASN1DocFetchResponse docFetchResponse = new ASN1DocFetchResponse(
        		taspResponseStatus.getStatus().getValue().intValue(),
        		responseStatus.getStatus().getValue().intValue());
        docFetchResponse.setTBSTASPResp(tbsTaspResp);
        docFetchResponse.setSignature(signature);
        docFetchResponse.setCerts(extractCerts(signature));
        
        // general TASP response data 
        if(utf8String != null) docFetchResponse.setStatusText(utf8String.getString());
        if(taAuthority != null) docFetchResponse.setTAAuthority(taAuthority);
        if(nonce != null) docFetchResponse.setNonce(nonce);
        
        // special TASP response data 
        if(derOctetString != null) docFetchResponse.setDataObject(derOctetString.getOctets());
        if(documentAttributes != null) docFetchResponse.setAttributes(documentAttributes.getAttributes());
        if(derArchivePolicy != null) docFetchResponse.setArchivePolicy(derArchivePolicy.getId());
        // If the expire date fails to parse, it stays unset while all other fields are still filled.
        if(derExpireDate != null) {
        	Date expireDate = null; 
        	try {
				expireDate = derExpireDate.getDate();
				docFetchResponse.setExpireDate(expireDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        if(derResponseText != null) docFetchResponse.setResponseStatusText(derResponseText.getString());
        
		docFetchResponse.setVersion(version);
		docFetchResponse.setProducedAt(producedAt);
		docFetchResponse.setRequestImprint(hashAlgorithm, hashValue);
		docFetchResponse.setServerID(serverID);
		docFetchResponse.setPassWord(passWord);
  
        return docFetchResponse;
    }
	
	
	public ASN1DocFetchResponse(Integer generalStatusCode, Integer responseStatusCode)
	{
		super(generalStatusCode);
		this.responseStatusCode = responseStatusCode;
	}
	
	/**
	 * Set the data object
	 * 
	 * @param dataObject Data to set
	 */
	public void setDataObject(byte[] dataObject) {
		this.dataObject = dataObject;
	}
	
	
	/**
	 * Set the Data object from a stream
	 *
	 * @param dataObjectIn Input Stream that contains the data object
	 *
	 * @throws IOException if unable to get data from stream
	 */
	public void setDataObject(InputStream dataObjectIn) throws IOException {
		// Existing buffered streams are used as they are; others are wrapped. The whole stream is
		// read into memory until end of stream.
		InputStream in = dataObjectIn;
		if (!(dataObjectIn instanceof BufferedInputStream))
			in = new BufferedInputStream(dataObjectIn);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		Integer amountRead = -1;
			// read returns -1 only at end of stream; a zero-length read just loops again.
			while ((amountRead = in.read(buffer)) > -1) {
			bout.write(buffer, 0, amountRead);
		}
		dataObject = bout.toByteArray();
	}
	
	
	/**
	 * Get the Data object
	 * 
	 * @return Data object
	 */
	public byte[] getDataObject() {
		return dataObject;
	}
	
	
	/**
	 * Set the attributes
	 * 
	 * @param attributes Attributes to set
	 */
	public void setAttributes(List<TASP_ASN1ObjectFactory.DocumentAttribute> attributes)
	{
		this.lstAttributes = attributes;
	}	
	
	
	/**
	 * Returns a list of DocumentAttribute objects
	 * 
	 * @return List of DocumentAttribute objects
	 */
	public List<TASP_ASN1ObjectFactory.DocumentAttribute> getAttributes()
	{
		// Callers always get a list, never null; an empty list returned here is a new, unattached
		// list, so adding to it does not change this response.
		if(lstAttributes == null)
			return new ArrayList<TASP_ASN1ObjectFactory.DocumentAttribute>();
		return lstAttributes;
	}
	
	
	/**
	 * Set the archive policy
	 *
	 * @param archivePolicy ArchivePolicy OID
	 */
	public void setArchivePolicy(String archivePolicy)
	{
		this.archivePolicy = archivePolicy;
	}	
	
	
	/**
	 * Get the archive policy
	 * 
	 * @return archivePolicy ArchivePolicy OID
	 */
	public String getArchivePolicy()
	{
		return archivePolicy;
	}
	
	
	/**
	 * Set the expire date
	 * 
	 * @param expireDate ExpireDate to set
	 */
	public void setExpireDate(Date expireDate)
	{
		this.expireDate = expireDate;
	}
	
	/**
	 * Returns the expire date
	 * 
	 * @return Expire date
	 */
	public Date getExpireDate()
	{
		return expireDate;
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
	 * Returns the DER encoded response with the optional data object, attributes,
	 * archive policy and expire date and the response status.
	 * 
	 * @return The DER encoded object of this class
	 * 
	 * @throws IOException is thrown if the object could not be encoded
	 */
	@Override
	public byte[] getEncoded() throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException
	{
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		// Data object
		DEROctetString derOctetString = null;
		if(dataObject != null)
			derOctetString = new DEROctetString(dataObject);
		// Attributes
		TASP_ASN1ObjectFactory.DocumentAttributes documentAttrs = null;
		// A null list leaves the attributes out of the encoding, while an empty list is still
		// encoded as attributes.
		if(lstAttributes != null)
			documentAttrs = factory.createDocumentAttributes(lstAttributes);
		// Archive policy
		ASN1ObjectIdentifier derArchivePolicy = null;
		// archivePolicy must be a valid dotted OID string, or the ASN1ObjectIdentifier constructor
		// throws.
		if(archivePolicy != null)
			derArchivePolicy = new ASN1ObjectIdentifier(archivePolicy);
		// Expire date
		ASN1GeneralizedTime derExpireDate = null;
		if(expireDate != null)
			derExpireDate = new ASN1GeneralizedTime(expireDate);
		// Response status info
		DERUTF8String derStatusText = null;
		if(responseStatusText != null) derStatusText = new DERUTF8String(responseStatusText);
		// responseStatusCode must not be null here, or intValue() throws.
		ASN1RespStatusInfo rs = new ASN1RespStatusInfo(new ASN1RespStatusCode(responseStatusCode.intValue()), derStatusText);
		
		TASP_ASN1ObjectFactory.DocFetchResp docFetchResp = factory.createDocFetchResp(rs, derOctetString, documentAttrs, derArchivePolicy, derExpireDate);
		return getEncoded(docFetchResp);
	}
	
}
