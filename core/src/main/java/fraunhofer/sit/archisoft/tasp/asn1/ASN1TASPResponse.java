package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;

/**
 * Builds and parses TASP responses. Setters only store values; nothing is DER encoded until
 * getEncoded runs, so fields set afterwards still affect the next encoding.
 */
public class ASN1TASPResponse{

	// Default Attribute values
	private Integer version = 1;
	private Integer generalStatusCode;
	private String statusText;
	private Date producedAt;
	private byte[] nonce;
	private String taAuthority;
	private byte[] requestHash;
	private String requestHashAlgorithm;
	private String serverID;
	private String passWord;
    private PrivateKey pk;
    private X509Certificate[] certs;
    private String signatureAlgorithmIdentifier;
    private String signatureAlgorithmOID;
    /**
     * Set only by sign(); tells getEncoded to produce a signature. isSigned instead reports
     * whether a signature exists, either generated or parsed.
     */
    private Boolean signResponse = false;
	
	// raw tasp response representation
    private ASN1TBSTASPResp tbsTASPResp = null;
    private TASP_ASN1ObjectFactory.Signature signature = null;
    private Boolean isSigned = false;
	
	/**
     * Create a response object.
     */
    public ASN1TASPResponse(Integer generalStatusCode)
    {
    	setGeneralStatusCode(generalStatusCode);
    }

    /**
     * Sets the general status code.
     *
     * @param generalStatusCode
     */
    public void setGeneralStatusCode(Integer generalStatusCode) {
        this.generalStatusCode = generalStatusCode;
    }
    
    /**
     * Returns the general status code.
     *
     * @return The general status code
     */
    public Integer getGeneralStatusCode() {
        return this.generalStatusCode;
    }

    /**
     * Sets the optional status text.
     *
     * @param statusText
     */
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Returns the optional status text.
     *
     */
    public String getStatusText() {
        return this.statusText;
    }
    
    /**
     * Sets the version number of the response.
     * @param version The version number of the response
     */
    public void setVersion(Integer version)
    {
    	this.version = version;
    }
    
    /**
     * Returns the version number of the response.
     * @return The version number of the response
     */
    public Integer getVersion()
    {
    	return this.version;
    }
    
    /**
     * Sets a producedAt value for the response.
     * @param producedAt The date the response is generated
     */
    public void setProducedAt(Date producedAt)
    {
    	this.producedAt = producedAt;
    }
    
    /**
     * Returns the producedAt value for the response.
     * @return The date the response is generated
     */
    public Date getProducedAt()
    {
    	return this.producedAt;
    }
    
    /**
     * Sets a TA Authority field for the response.
     * @param taAuthority The TA Authortiy of the response as octet string
     */
    public void setTAAuthority(String taAuthority)
    {
    	this.taAuthority = taAuthority;
    }
    
    /**
     * Returns the TA Authority field of the response.
     * @return The TA Authority of the response
     */
    public String getTAAuthority()
    {
    	return this.taAuthority;
    }
    
    /**
     * Returns the nonce of the TASPRequest.
     * @return The nonce of the TASPRequest
     */
    public byte[] getNonce()
    {
    	return this.nonce;
    }
    
    /**
     * Sets the nonce of the TASPRequest.
     * @param nonce The nonce of the TASPRequest
     */
    public void setNonce(byte[] nonce)
    {
    	this.nonce = nonce;
    }
    
    /**
     * Returns the optional password of the TASPResponse.
     * @return The password of the TASPResponse
     */
    public String getPassWord()
    {
    	return this.passWord;
    }
    
    /**
     * Sets the password of the TASPResponse.
     * @param password The password of the TASPResponse
     */
    public void setPassWord(String password)
    {
    	this.passWord = password;
    }
    
    /**
     * Returns the optional server/token id of the TASPResponse.
     * @return The server/token id of the TASPResponse
     */
    public String getServerID()
    {
    	return this.serverID;
    }
    
    /**
     * Sets the optional server/token id of the TASPResponse.
     * @param serverID  server/token id of the TASPResponse
     */
    public void setServerID(String serverID)
    {
    	this.serverID = serverID;
    }
    
    /**
     * Returns the hash value of the request imprint for TASPRequest.
     * @return The hash value of the request imprint for TASPRequest
     */
    public byte[] getRequestImprintHashValue()
    {
    	return this.requestHash;
    }
    
    /**
     * Returns the hash algorithm (OID) of the request imprint for TASPRequest.
     * @return The hash algorithm (OID) of the request imprint for TASPRequest
     */
    public String getRequestImprintHashAlgorithm()
    {
    	return this.requestHashAlgorithm;
    }
    
    /**
     * Sets the request imprint for the TASPRequest.
     * @param hashAlgorithm
     * @param hashValue
     */
    public void setRequestImprint(String hashAlgorithm, byte[] hashValue)
    {
    	this.requestHashAlgorithm = hashAlgorithm;
    	this.requestHash = hashValue;
    }
    
    /**
     * Checks if the tasp response is signed.
     * @return Whether the response is signed, <code>false</code> otherwise
     */
    public Boolean isSigned()
    {
    	return isSigned;
    }
    
    /**
     * Returns the certificates included in the signature of the response.
     * @return The certificates included in the signature
     */
    public X509Certificate[] getCertificates()
    {
    	return this.certs;
    }
    
    /**
     * Signe the response with the given key, certchain, and signature algorithm
     * @param pk A private Key used in signature generation
     * @param certs The certificates that are included in the response
     * @param signatureAlgorithmIdentifier The algorithm identifer used in signature generation
     * @param signatureAlgorithmOID The algorithm OID used in signature generation
     */
    public void sign(PrivateKey pk, X509Certificate[] certs, String signatureAlgorithmIdentifier, String signatureAlgorithmOID)
    {
    	// Nothing is signed here. Key, chain and algorithms are only stored and used on the next
    	// getEncoded call, so a missing or unusable key fails there, not here.
    	this.pk = pk;
    	this.certs = certs;
    	this.signatureAlgorithmIdentifier = signatureAlgorithmIdentifier;
    	this.signatureAlgorithmOID = signatureAlgorithmOID;
    	this.signResponse = true;
    }
    
    /**
     * Sets the raw TBSTASPResp structure of the TASPResponse.
     * @param tbsTASPResp the raw TBSTASPResp structure of the TASPResponse
     */
    protected void setTBSTASPResp(ASN1TBSTASPResp tbsTASPResp)
    {
    	this.tbsTASPResp = tbsTASPResp;
    }
    
    /**
     * Returns the raw TBSTASPResp structure of the TASPResponse.
     * @return the raw TBSTASPResp structure of the TASPResponse
     */
    public ASN1TBSTASPResp getTBSTASPResp()
    {
    	return this.tbsTASPResp;
    }
    
    /**
     * Sets the raw optional signature of the TASPResponse.
     * @param signature the raw optional signature of the TASPResponse
     */
    protected void setSignature(TASP_ASN1ObjectFactory.Signature signature)
    {
    	this.signature = signature;
    	// Keeps isSigned consistent with the stored signature, so passing null marks a parsed
    	// response as unsigned.
    	if(signature != null)
    		isSigned = true;
    	else
    		isSigned = false;
    }
    
    /**
     * Returns the raw optional signature of the TASPResponse.
     * @return the raw optional signature of the TASPResponse
     */
    public TASP_ASN1ObjectFactory.Signature getSignature()
    {
    	return this.signature;
    }
    
    /**
     * Sets the certificate chain included in the signature.
     * @param certs
     */
    protected void setCerts(X509Certificate[] certs)
    {
    	this.certs = certs;
    }
    
    /**
     * DER encodes the response, signing it first if signing was requested.
     * @param response The optional response content, may be <code>null</code>
     * @return The DER encoded response
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws SignatureException
     */
    protected byte[] getEncoded(ASN1Encodable response) throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException
    {
    	
    	// Every optional field is left null when unset, so the TBS structure can omit it from the
    	// encoding.
    	DERUTF8String utf8String = null;
    	
    	if(statusText != null)
    	{
    		utf8String = new DERUTF8String(statusText);    
    	}
    	
    	ASN1TASPResponseStatus tapResponseStatus = new ASN1TASPResponseStatus(new ASN1TASPResponseStatusCode(generalStatusCode), utf8String);
    	
    	DEROctetString derTAAuthority = null; 
    	if(taAuthority != null)
    		derTAAuthority = new DEROctetString(taAuthority.getBytes());
    	
    	ASN1Integer derNonce = null;
    	if(nonce!=null)
    		derNonce = new ASN1Integer(this.nonce);
    	
    	// Optional Response
    	ASN1Response derResponse = null;
    	if(response!=null)
    		derResponse = new ASN1Response(response);
    	
    	// Assigns the field, so the first encoding fixes producedAt and later encodings of this
    	// object reuse that same time.
    	if(this.producedAt == null)
    	{
    		// use current date as default
    		this.producedAt = new Date();
    	}
    	
    	DERUTF8String derServerID = null;
    	if(serverID != null)
    	{
    		derServerID = new DERUTF8String(serverID);
    	}

    	DERUTF8String derPassWord = null;
    	if(passWord != null)
    	{
    		derPassWord = new DERUTF8String(passWord);
    	}

    	TASP_ASN1ObjectFactory.MessageImprint derRequestImprint = null;
    	// The imprint is included only when both algorithm and hash are set; one without the other
    	// is silently dropped.
    	if(requestHash != null && requestHashAlgorithm != null)
    	{
    		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
    		derRequestImprint = factory.createMessageImprint(new AlgorithmIdentifier(new ASN1ObjectIdentifier(requestHashAlgorithm)),
    				new DEROctetString(requestHash));
    	}

    	// Create the TBSTapResp object
    	ASN1TBSTASPResp tbsTapResp = new ASN1TBSTASPResp
    	(
    		new ASN1Integer(this.version), tapResponseStatus,
    		new ASN1GeneralizedTime(producedAt), derNonce, derTAAuthority,
    		derRequestImprint, derResponse, derServerID, derPassWord
    	);
    	
    	TASP_ASN1ObjectFactory.Signature derSignature = null;
    	// Check if the response has to be signed
    	if(signResponse)
    	{
    		// The signature covers exactly the DER bytes of the TBS structure built above. Any
    		// field changed after this point would not be covered.
    		byte[] tbsData = tbsTapResp.getEncoded();
    		
    		// The JCA algorithm name and the OID written below are independent arguments; nothing
    		// checks that they match.
    		java.security.Signature signature = java.security.Signature.getInstance(signatureAlgorithmIdentifier);
    		signature.initSign(pk);
    		signature.update(tbsData);
    		byte[] sigValue = signature.sign();
    		
    		DEROctetString signatureBitString = new DEROctetString(sigValue);
    		
    		// The algorithm parameters are always encoded as an explicit NULL.
    		AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier(new ASN1ObjectIdentifier(signatureAlgorithmOID), new DERNull());
    		
    		ASN1Sequence certificateSequence = null;
    		if(certs != null && certs.length > 0)
    		{
    			DEREncodableVector v = new DEREncodableVector();
    			for(int i = 0; i < certs.length; i++)
    			{
    				try
    				{
	    				// Each certificate is re-read into a Bouncy Castle Certificate so it can
	    				// be embedded as an ASN.1 object. A certificate that cannot be encoded is
	    				// only logged and left out, so the chain may be shorter than the input.
	    				byte[] encodedCert = certs[i].getEncoded();
	    				
	    				ByteArrayInputStream bin =  new ByteArrayInputStream(encodedCert);
	    				ASN1InputStream din = new ASN1InputStream(bin);
	    				ASN1Sequence seq = (ASN1Sequence)din.readObject();
	    				Certificate obj = Certificate.getInstance(seq);
	    				v.add(obj);
    				}
    				catch(CertificateEncodingException cex)
    				{
    					cex.printStackTrace();
    				}
    			}
    			certificateSequence = new DERSequence(v);
    		}
    		
    		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
    		derSignature = factory.createSignature(signatureAlgorithm, signatureBitString, certificateSequence);
    		
    		// Marks this object as signed only after a signature was actually built.
    		isSigned = true;
    	}
    	
    	ASN1TASPResp tapResp = new ASN1TASPResp(tbsTapResp, derSignature);
    	
    	ASN1Primitive derObject = tapResp.toASN1Primitive();

    	ByteArrayOutputStream bout = new ByteArrayOutputStream();
    	DEROutputStream derOut = new DEROutputStream(bout);
    	derOut.writeObject(derObject);

    	return bout.toByteArray();
    }
    
    /**
     * Encodes with no optional response content.
     */
    public byte[] getEncoded() throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException
    {
    	return getEncoded(null);
    }
    
    
    /**
     * Parses a TASPResponse object
     * @param encoded The DER encoded octet string
     * @return A TASPResp Object as raw ASN.1 structure
     * @throws IOException
     */
    protected static ASN1TASPResp parse(byte[] encoded) throws IOException
    {
        ByteArrayInputStream bin =  new ByteArrayInputStream(encoded);
		ASN1InputStream derIn = new ASN1InputStream(bin);
		
		ASN1Primitive derObject = derIn.readObject();
		
		// Reads only the first ASN.1 object; any bytes after it are ignored.
		ASN1TASPResp tapResp = ASN1TASPResp.getInstance(derObject);
    	return tapResp;
    }
    
    /**
     * Parses the certificate chain included in the signature.
     * @param signature The raw signature that includes the certificate chain
     * @return The certificate chain included in the signature
     * @throws IOException
     */
    protected static X509Certificate[] extractCerts(TASP_ASN1ObjectFactory.Signature signature) throws IOException
    {
    	X509Certificate[] certs = null;
    	if(signature != null)
    	{
 			// we have received a signature
 			// now check if there are certificates included
     		ASN1Sequence certSeq = signature.getCerts();
     		
     		ArrayList<X509Certificate> certList = new ArrayList<X509Certificate>();
     		// Returns null when there is no signature or no certificate sequence, and an array
     		// (possibly empty) when the sequence exists.
     		if(certSeq != null)
     		{
	     		Enumeration enumeration = certSeq.getObjects();
	     		while(enumeration.hasMoreElements())
	     		{
	     			// Each element is re-encoded to DER so the JCA X.509 factory can parse it. An
	     			// element that fails to parse raises an IOException.
	     			ASN1Primitive certObject = (ASN1Primitive)enumeration.nextElement();
	     			
	     			ByteArrayOutputStream bout = new ByteArrayOutputStream();
	    	    	DEROutputStream derOut = new DEROutputStream(bout);
	    	    	derOut.writeObject(certObject);

	    	    	byte[] enc = bout.toByteArray();
	    	    	
	    	        try 
	    	        {
						CertificateFactory cf;
						cf = CertificateFactory.getInstance("X.509");
						X509Certificate c = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(enc));
						certList.add(c);
	    	        } 
	    	        catch (Exception ex)
					{
						throw new IOException("Certificate entry could not be parsed as X.509", ex);
					}
	
	     		}
	     		
	     		certs = new X509Certificate[certList.size()];
	    		certs = certList.toArray(certs);
     		}
    	}
    	
    	return certs;
    }

    /**
     * Parses a TASP Response.
     * @param encoded The encoded response.
     * @return The parsed response
     * @throws IOException
     */
	public static ASN1TASPResponse parseTASPResponse(byte[] encoded) throws IOException
	{
	    ASN1TASPResp taspResp = ASN1TASPResponse.parse(encoded);
	    
	    ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();
	    
	    ASN1TASPResponseStatus taspResponseStatus = tbsTaspResp.getStatus();
	    
	    DERUTF8String utf8String = taspResponseStatus.getOptionalText();
	    ASN1TASPResponseStatusCode taspRespCode = taspResponseStatus.getStatus();
	    
	    ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
	    String producedAtString = derProducedAt.getTime();
	    
	    Date producedAt = null;
	    // The generalized time is parsed by the ASN.1 type itself, including fractional seconds;
	    // a time that cannot be parsed is reported as an IOException.
	    try 
	    {
			producedAt = derProducedAt.getDate();
		} 
	    catch (ParseException e) 
		{
			throw new IOException("Unable to parse producedAt: " + producedAtString, e);
		}
	    
	    ASN1Integer derNonce = tbsTaspResp.getNonce();
	    byte[] nonce = null;
	    if(derNonce != null)
	    	nonce = derNonce.getValue().toByteArray();
	    
	    DEROctetString derTAAuthority = tbsTaspResp.getTAAuthority();
	    String taAuthority = null;
	    if(derTAAuthority != null)
	    	taAuthority = new String(derTAAuthority.getOctets());
	    
	    TASP_ASN1ObjectFactory.MessageImprint requestImprint = tbsTaspResp.getRequestImprint();
	    String requestImprintHashAlgorithm = null;
	    byte[] requestImprintHashValue = null;
	    if(requestImprint != null)
	    {
	    	requestImprintHashAlgorithm = requestImprint.getAlgorithmIdentifier().getAlgorithm().getId();
	    	requestImprintHashValue = requestImprint.getHashedMessage().getOctets();
	    }
   	    
	    DERUTF8String derServerID = tbsTaspResp.getServerID();
	    String id = null;
	    if(derServerID != null)
	    	id = derServerID.getString();
	    
	    DERUTF8String derPassWord = tbsTaspResp.getPassWord();
	    String passw = null;
	    if(derPassWord != null)
	    	passw = derPassWord.getString();
	    
	    TASP_ASN1ObjectFactory.Signature signature = taspResp.getOptionalSignature();
	    
	    // create the response
	    ASN1TASPResponse taspResponse = new ASN1TASPResponse(taspRespCode.getValue().intValue());
	    taspResponse.setProducedAt(producedAt);
	    if(utf8String != null)
	    	taspResponse.setStatusText(utf8String.getString());
	    if(nonce != null)
	    	taspResponse.setNonce(nonce);
	    if(taAuthority != null)
	    	taspResponse.setTAAuthority(taAuthority);
	    // Both values come from the same imprint, so either both are null or both are set.
	    taspResponse.setRequestImprint(requestImprintHashAlgorithm, requestImprintHashValue);
	    taspResponse.setServerID(id);
	    taspResponse.setPassWord(passw);
		// Set the raw TASP Response TBSTASPResp Object and Signature
		
		taspResponse.setTBSTASPResp(tbsTaspResp);
		// The raw TBS structure and signature are kept so a caller can check the signature against
		// the received bytes rather than a re-encoding.
		taspResponse.setSignature(signature);
		
	    // The certificates are taken from the parsed signature, replacing anything set through
	    // sign().
	    X509Certificate[] certs = extractCerts(signature);
	    
	    taspResponse.setCerts(certs);
	    
	    return taspResponse;
	}

}
