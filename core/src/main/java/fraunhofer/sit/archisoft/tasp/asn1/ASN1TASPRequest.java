/*
 * Holds the fields of a TASP request, both for a client that builds one and for a receiver that
 * reads one. When sending, the setters and sign fill the fields, and getEncoded turns them into an
 * ASN1TBSTASPReq, optionally signs its encoding with a JCA Signature, wraps both in an ASN1TASPReq
 * and returns the DER bytes. When receiving, parseTASPRequest decodes such bytes and copies each
 * field back through the same setters, along with the decoded to-be-signed part, the signature and
 * the certificates taken from it. sign only stores key material and the signing itself happens
 * inside getEncoded, so sign has to be called before getEncoded.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Boolean;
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

import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.Extension;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.Signature;

public class ASN1TASPRequest {
	
	/**
	 * Defaults to 1 and is written as an INTEGER. getEncoded unboxes it, so it must not be null
	 * when encoding.
	 */
	private Integer version = 1;
	
	/**
	 * If left null, it is set to the current time the first time getEncoded runs, and later
	 * encodings reuse that same time.
	 */
	private java.util.Date producedAt;
	
	private String role;
	
	/**
	 * Only sign sets this to true; when it is true, getEncoded signs the to-be-signed part.
	 */
	private Boolean signRequest = false;
	
	private String hashAlgorithm;
	
	private byte[] nonce;
	
	private List<Extension> extension;
	
	private String userID;
	
	private String passWord;
	
	/**
	 * Defaults to true and is sent as the BOOLEAN that asks for a signed reply. parseTASPRequest
	 * sets it to null when the decoded field is absent.
	 */
	private Boolean signResponse = true;
	
	private PrivateKey pk;
	
	private X509Certificate[] certs;
	
	/**
	 * This is a JCA algorithm name passed to java.security.Signature.getInstance.
	 * signatureAlgorithmOID, by contrast, is the dotted OID written into the signature's
	 * AlgorithmIdentifier.
	 */
	private String signatureAlgorithmIdentifier;
	
	private String signatureAlgorithmOID;
	
	/**
	 * Only parseTASPRequest sets this. getEncoded builds its own to-be-signed object and does not
	 * store it here.
	 */
	private ASN1TBSTASPReq tbsTASPReq = null;
	
	private Signature signature = null;
	
	/**
	 * True after getEncoded has signed, or after parsing when the request carried a signature.
	 */
	private Boolean isSigned = false;
	
	public void setVersion(Integer version) {
		this.version = version;
	}
	
	public Integer getVersion() {
		return version;
	}
	
	public void setProducedAt(java.util.Date producedAt) {
		this.producedAt = producedAt;
	}
	
	public java.util.Date getProducedAt() {
		return producedAt;
	}
	
	public void setRole(String role) {
		this.role = role;
	}
	
	public String getRole() {
		return role;
	}
	
	public void setNonce(byte[] nonce) {
		this.nonce = nonce;
	}
	
	public byte[] getNonce() {
		return nonce;
	}
	
	/**
	 * After parsing, these are the certificates carried in the signature; when sending, they are
	 * the ones given to sign.
	 */
	public X509Certificate[] getCertificates() {
		return certs;
	}
	
	public void signResponse(Boolean signResponse) {
		this.signResponse = signResponse;
	}
	
	public Boolean signResponse() {
		return signResponse;
	}
	
	public List<Extension> getExtension() {
		return extension;
	}
	
	public void setExtension(List<Extension> extension) {
		this.extension = extension;
	}
	
	public String getHashAlgorithm() {
		return hashAlgorithm;
	}
	
	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}
	
	public String getPassWord() {
		return passWord;
	}
	
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	
	public String getUserID() {
		return userID;
	}
	
	public void setUserID(String userID) {
		this.userID = userID;
	}
	
	/**
	 * Stores the key, the certificate chain and both algorithm names, and turns signing on;
	 * nothing is computed until getEncoded. The key must fit signatureAlgorithmIdentifier, or
	 * initSign in getEncoded throws InvalidKeyException.
	 */
	public void sign(PrivateKey pk, X509Certificate[] certs,
			String signatureAlgorithmIdentifier, String signatureAlgorithmOID) {
		this.pk = pk;
		this.certs = certs;
		this.signatureAlgorithmIdentifier = signatureAlgorithmIdentifier;
		this.signatureAlgorithmOID = signatureAlgorithmOID;
		signRequest = true;
	}
	
	public Boolean isSigned() {
		return isSigned;
	}
	
	protected void setTBSTASPReq(ASN1TBSTASPReq tbsTASPReq) {
		this.tbsTASPReq = tbsTASPReq;
	}
	
	public ASN1TBSTASPReq getTBSTASPReq() {
		return tbsTASPReq;
	}
	
	/**
	 * Keeps isSigned in step with the signature: it is true exactly when a non-null signature is
	 * given.
	 */
	protected void setSignature(Signature signature) {
		this.signature = signature;
		
		if (signature != null)
			isSigned = true;
		else
			isSigned = false;
	}
	
	public Signature getSignature() {
		return signature;
	}
	
	protected void setCerts(X509Certificate[] certs) {
		this.certs = certs;
	}
	
	/**
	 * The request argument is placed last in the to-be-signed part as the body specific to the
	 * operation. Optional fields that are null are handed to ASN1TBSTASPReq as null.
	 */
	protected byte[] getEncoded(ASN1Encodable request) throws IOException,
			NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		if (producedAt == null)
			producedAt = new java.util.Date();
		
		DERUTF8String derRole = null;
		if (role != null)
			derRole = new DERUTF8String(role);
		
		ASN1Integer derNonce = null;
		// The nonce bytes are read as a big-endian two's-complement INTEGER. parseTASPRequest
		// returns them through BigInteger.toByteArray, which gives the minimal two's-complement
		// form.
		if (nonce != null)
			derNonce = new ASN1Integer(nonce);
		
		AlgorithmIdentifier derHashAlg = null;
		// hashAlgorithm must be a dotted OID string, and this AlgorithmIdentifier carries no
		// parameters.
		if (hashAlgorithm != null)
			derHashAlg = new AlgorithmIdentifier(new ASN1ObjectIdentifier(
					hashAlgorithm));
		
		DERUTF8String derUserID = null;
		if (userID != null)
			derUserID = new DERUTF8String(userID);
		
		DERUTF8String derPassword = null;
		if (passWord != null)
			derPassword = new DERUTF8String(passWord);
		
		Extension[] exts = null;
		if (extension != null) {
			exts = new Extension[extension.size()];
			exts = extension.toArray(exts);
		}
		
		ASN1TBSTASPReq tbsTaspReq = new ASN1TBSTASPReq(
				new ASN1Integer(version.intValue()), new ASN1GeneralizedTime(
						producedAt), derRole, ASN1Boolean
						.getInstance(signResponse.booleanValue()), derHashAlg,
				derNonce, extension, derUserID, derPassword, request);
		
		Signature derSignature = null;
		
		// The signature covers only the encoding of the to-be-signed part, so any change to
		// tbsTaspReq after this step would no longer match it.
		if (signRequest) {
			/*
			 * Sign it.
			 */
			byte[] tbsData = tbsTaspReq.getEncoded();
			java.security.Signature signature = java.security.Signature
					.getInstance(signatureAlgorithmIdentifier);
			signature.initSign(pk);
			signature.update(tbsData);
			byte[] sigValue = signature.sign();
			
			DEROctetString signatureOctetString = new DEROctetString(sigValue);
			// Unlike the hash algorithm, the signature's AlgorithmIdentifier carries an explicit
			// NULL parameter.
			AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier(
					new ASN1ObjectIdentifier(signatureAlgorithmOID),
					new DERNull());
			ASN1Sequence certificateSequence = null;
			
			// Each certificate is read again from its encoding as a Bouncy Castle Certificate so
			// it can sit in an ASN.1 sequence, and the array order is kept. A certificate whose
			// getEncoded throws CertificateEncodingException has its stack trace printed and is
			// left out. With no certificates, the sequence stays null.
			if (certs != null && certs.length > 0) {
				DEREncodableVector v = new DEREncodableVector();
				
				for (int i = 0; i < certs.length; i++)
					try {
						byte[] encodedCert = certs[i].getEncoded();
						ByteArrayInputStream bin = new ByteArrayInputStream(
								encodedCert);
						ASN1InputStream din = new ASN1InputStream(bin);
						ASN1Sequence seq = (ASN1Sequence) din.readObject();
						Certificate obj = Certificate.getInstance(seq);
						v.add(obj);
					} catch (CertificateEncodingException cex) {
						cex.printStackTrace();
					}
				certificateSequence = new DERSequence(v);
			}
			
			TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
			derSignature = factory.createSignature(signatureAlgorithm,
					signatureOctetString, certificateSequence);
			isSigned = true;
			
		}
		
		// The outer request pairs the to-be-signed part with the signature, and leaves the
		// signature out of the encoding when it is null.
		ASN1TASPReq taspReq = new ASN1TASPReq(tbsTaspReq, derSignature);
		ASN1Primitive derObject = taspReq.toASN1Primitive();
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		derOut.writeObject(derObject);
		
		return bout.toByteArray();
	}
	
	/**
	 * Reads a single ASN.1 object from the bytes. A top-level object other than a sequence makes
	 * ASN1TASPReq.getInstance throw IllegalArgumentException.
	 */
	protected static ASN1TASPReq parse(byte[] encoded) throws IOException {
		ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
		ASN1InputStream derIn = new ASN1InputStream(bin);
		ASN1Primitive derObject = derIn.readObject();
		ASN1TASPReq taspReq = ASN1TASPReq.getInstance(derObject);
		return taspReq;
	}
	
	/**
	 * Returns null when there is no signature or no certificate sequence. An entry that fails to
	 * parse as X.509 raises an IOException.
	 */
	protected static X509Certificate[] extractCerts(Signature signature)
			throws IOException {
		// The array keeps the order of the certificate sequence. A sequence that is present but
		// empty gives an empty array, not null.
		X509Certificate[] certs = null;
		if (signature != null) {
			ASN1Sequence certSeq = signature.getCerts();
			ArrayList<X509Certificate> certList = new ArrayList<X509Certificate>();
			
			if (certSeq != null) {
				Enumeration enumeration = certSeq.getObjects();
				
				while (enumeration.hasMoreElements()) {
					ASN1Primitive certObject = (ASN1Primitive) enumeration
							.nextElement();
					
					// Each element is written back to DER bytes so that the JCA X.509
					// CertificateFactory can read it.
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					DEROutputStream derOut = new DEROutputStream(bout);
					derOut.writeObject(certObject);
					byte[] enc = bout.toByteArray();
					try {
						CertificateFactory cf = CertificateFactory
								.getInstance("X.509");
						X509Certificate c = (X509Certificate) cf
								.generateCertificate(new ByteArrayInputStream(
										enc));
						certList.add(c);
					} catch (Exception ex) {
						throw new IOException("Certificate entry could not be parsed as X.509", ex);
						
					}
				}
				certs = new X509Certificate[certList.size()];
				certs = certList
						.toArray(certs);
			}
		}
		return certs;
	}
	
	/**
	 * Copies every field of the decoded to-be-signed part into a new ASN1TASPRequest. Optional
	 * fields that are absent stay null, but producedAt is read unconditionally.
	 */
	public static ASN1TASPRequest parseTASPRequest(byte[] encoded)
			throws IOException {
		ASN1TASPReq taspReq = parse(encoded);
		
		ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();
		List<Extension> lstDerExt = tbsTaspReq.getExtensions();
		
		AlgorithmIdentifier derHashAlg = tbsTaspReq.getHashAlgorithm();
		String hashAlgorithm = null;
		if (derHashAlg != null)
			hashAlgorithm = derHashAlg.getAlgorithm().getId();
		
		ASN1Integer derNonce = tbsTaspReq.getNonce();
		byte[] nonce = null;
		if (derNonce != null)
			nonce = derNonce.getValue().toByteArray();
		
		DERUTF8String derPassWord = tbsTaspReq.getPassWord();
		String passw = null;
		if (derPassWord != null)
			passw = derPassWord.getString();
		
		ASN1GeneralizedTime derProducedAt = tbsTaspReq.getProducedAt();
		// The time is read with the full generalized-time syntax, including fractional seconds.
		// A time that cannot be read raises an IOException.
		String producedAtString = derProducedAt.getTime();
		java.util.Date producedAt = null;
		try {
			producedAt = derProducedAt.getDate();
		} catch (ParseException e) {
			throw new IOException("producedAt could not be parsed: " + producedAtString, e);
		}
		
		DERUTF8String derRole = tbsTaspReq.getRole();
		String role = null;
		if (derRole != null)
			role = derRole.getString();
		
		ASN1Boolean derSignResp = tbsTaspReq.getSignResponse();
		Boolean signResponse = null;
		if (derSignResp != null)
			signResponse = derSignResp.isTrue();
		
		DERUTF8String derUserID = tbsTaspReq.getUserID();
		String id = null;
		
		if (derUserID != null)
			id = derUserID.getString();
		
		ASN1Integer derVersion = tbsTaspReq.getVersion();
		Integer version = null;
		// BigInteger.intValue keeps only the low 32 bits; for example, a version of 4294967297
		// (2^32 + 1) becomes 1.
		if (derVersion != null)
			version = Integer.valueOf(derVersion.getValue().intValue());
		
		Signature signature = taspReq.getOptionalSignature();
		
		ASN1TASPRequest taspRequest = new ASN1TASPRequest();
		// The certificates come from the decoded signature, not from sign, so a parsed request
		// holds no private key and does not sign again unless sign is called.
		taspRequest.setCerts(ASN1TASPRequest.extractCerts(signature));
		taspRequest.setExtension(lstDerExt);
		taspRequest.setHashAlgorithm(hashAlgorithm);
		taspRequest.setNonce(nonce);
		taspRequest.setPassWord(passw);
		taspRequest.setProducedAt(producedAt);
		taspRequest.setRole(role);
		taspRequest.setSignature(signature);
		taspRequest.setTBSTASPReq(tbsTaspReq);
		taspRequest.setUserID(id);
		taspRequest.setVersion(version);
		taspRequest.signResponse(signResponse);
		
		return taspRequest;
	}
	
}
