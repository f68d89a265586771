/*
 * Holds the fields of a time-stamp request and converts them to and from DER. parseInstance
 * decodes the bytes through the ASN.1 TimeStampReq type and fills a new instance with the
 * constructor plus setters, leaving each optional field at its default when it is absent.
 * getEncoded builds a fresh TimeStampReq from the current fields and writes it as DER. Setters and
 * generateNonce may be called in any order beforehand, because getEncoded reads the fields only at
 * call time.
 */
package fraunhofer.sit.timestamp.tsp;

import fraunhofer.sit.timestamp.pkix1explicit88.asn1.Extension;
import fraunhofer.sit.timestamp.pkix1explicit88.asn1.Extensions;
import fraunhofer.sit.timestamp.tsp.asn1.MessageImprint;
import fraunhofer.sit.timestamp.tsp.asn1.TSAPolicyId;
import fraunhofer.sit.timestamp.tsp.asn1.TimeStampReq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class TimeStampRequest {
    protected String hashAlgorithmOID;
    protected byte[] hashedMessage;
    protected String reqPolicyOID;
    /**
     * Holds the raw content bytes of the nonce INTEGER in two's-complement big-endian order, and
     * null means the request carries no nonce.
     */
    protected byte[] nonce;
    protected boolean certReq = false;
    /**
     * Defaults to 1 and is overwritten only inside parseInstance.
     */
    protected int version = 1;
    protected Extension[] extensions;

    /**
     * Parses a TimeStampRequest from a DER-encoded ByteArray
     */
    public static TimeStampRequest parseInstance(byte[] encoded) throws IOException {
		
		ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
		ASN1InputStream derIn = new ASN1InputStream(bin);
		// Only the first ASN.1 object in the buffer is read, and any bytes after it are ignored.
		ASN1Primitive derObject = derIn.readObject(); 
		
		TimeStampReq req = TimeStampReq.getInstance(derObject);
		int version = req.getVersion().getValue().intValue();
		
		MessageImprint messageImprint = req.getMessageImprint();
		TSAPolicyId tsaPolicyId = req.getOptionalTSAPolicyId();
		ASN1Integer derNonce = req.getOptionalNonce();
		ASN1Boolean derCertReq = req.getCertReq();
		Extensions extns = req.getOptionalExtensions();
		
		String algId = messageImprint.getAlgorithmIdentifier().getAlgorithm().getId();
		byte[] hashedMsg = messageImprint.getHashedMessage().getOctets();
		TimeStampRequest timeStampRequest = new TimeStampRequest(hashedMsg, algId);

		if (tsaPolicyId != null) {
			String reqPolicyId = tsaPolicyId.getId();
			timeStampRequest.setReqPolicyOID(reqPolicyId);
		}
		if (derNonce != null) {
			// BigInteger.toByteArray gives the shortest two's-complement form, so the value 200
			// comes back as the two bytes {0x00, 0xC8}.
			byte[] nonce = derNonce.getValue().toByteArray();
			timeStampRequest.setNonce(nonce);
		}
		// When the field is absent, certReq keeps its default of false; when it is present, its
		// truth value is copied.
		if (derCertReq != null) {
			boolean certReq = false;
			if (derCertReq.isTrue()) {
				certReq = true;
			}
			timeStampRequest.setCertReq(certReq);
		}
		if (extns != null) {
			timeStampRequest.setExtensions(extns.getExtensions());
		}
		// Assigned directly because there is no setter, and done last so the returned object
		// reports the parsed version instead of the default 1.
		timeStampRequest.version = version;
		return timeStampRequest;
    }
    
    /**
     * Creates a TimeStampRequest with given hash of message and algorithm type
     */
    public TimeStampRequest(byte[] hashedMessage, String hashAlgorithmOID) {
        // Both values are stored by reference, so later changes to the caller's array change what
        // getEncoded writes.
        this.hashedMessage = hashedMessage;
        this.hashAlgorithmOID = hashAlgorithmOID;
    }

    /**
     * TimeStampRequest version 
     */
    public int getVersion() {
    		return version;
    }
    
    /**
     * Hashed message
     */
    public byte[] getHashedMessage() {
        return hashedMessage;
    }

    /**
     * Hash algorithm OID
     */
    public String getHashAlgorithmOID() {
        return hashAlgorithmOID;
    }

    /**
     *  If true, then TSA should respond with TSA certificate in response 
     */
    public void setCertReq(boolean certReq) {
        this.certReq = certReq;
    }

    /**
     *  Returns if TSA should include TSA cert in reponse 
     */
    public boolean getCertReq() {
        return certReq;
    }

    /**
     * Sets request policy OID 
     */
    public void setReqPolicyOID(String reqPolicyOID) {
        this.reqPolicyOID = reqPolicyOID;
    }

    /**
     * Get request policy OID 
     */
    public String getReqPolicyOID() {
        return reqPolicyOID;
    }
    
    /**
     * Nonce in request
     */
    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }
    
    /**
     * Generate nonce in request
     */
    public void generateNonce() {
    		try {
	        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
	        // generateSeed draws 5 bytes, setSeed mixes them into the SHA1PRNG state, and 10
	        // output bytes then become the nonce. If any step throws, the trace is printed and the
	        // earlier nonce, possibly null, stays in place.
	        byte[] seed = random.generateSeed(5);
	        random.setSeed(seed);
	        byte[] bytes = new byte[10];
	        random.nextBytes(bytes);
	        setNonce(bytes);
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    }
    
    /**
     * Returnes the nonce (if set)
     */
    public byte[] getNonce() {
    		return nonce;
    }
    
    /**
     * Sets optional extensions 
     */
    public void setExtensions(Extension[] extensions) {
        this.extensions = extensions;
    }

    /**
     * Get optional extensions 
     */
    public Extension[] getExtensions() {
        return extensions;
    }

    /**
     * Encodes TimeStampRequest as DER 
     */
    public byte[] getEncoded() throws IOException {
        AlgorithmIdentifier algorithmIdentifier = 
            new AlgorithmIdentifier(new ASN1ObjectIdentifier(hashAlgorithmOID), new DERNull());
        DEROctetString octetString = new DEROctetString(hashedMessage);
        MessageImprint messageImprint = new MessageImprint(algorithmIdentifier, octetString);
        TSAPolicyId tsaPolicyId = null;
        if (reqPolicyOID != null) {
            tsaPolicyId = new TSAPolicyId(reqPolicyOID);
        }
        ASN1Integer derNonce = null;
        if (nonce != null) {
	        	// The bytes are read as a two's-complement integer, so a nonce whose first byte is
	        	// 0x80 or more encodes a negative INTEGER.
	        	derNonce = new ASN1Integer(nonce);
        }
        // certReq is always passed, false included, unlike the optional fields that stay null when
        // unset.
        ASN1Boolean derCertReq = ASN1Boolean.getInstance(certReq);
        Extensions extns = null;
        if (extensions != null) {
            extns  = new Extensions();
            extns.setExtensions(extensions);
        }
			
        TimeStampReq req = new TimeStampReq(
            messageImprint, tsaPolicyId, derNonce, derCertReq, extns);
        ASN1Primitive derObject = req.toASN1Object();
        
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DEROutputStream derOut = new DEROutputStream(bout);
        // DEROutputStream writes the DER form into the in-memory buffer, and those buffered bytes
        // are the result.
        derOut.writeObject(derObject);
        
        return bout.toByteArray();
    }
}
