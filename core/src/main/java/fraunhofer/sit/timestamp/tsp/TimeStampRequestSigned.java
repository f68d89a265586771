/*
 * Builds, signs, encodes and parses an RFC 3161 time-stamp request wrapped in a CMS SignedData
 * container. When sending, sign assembles the TimeStampReq from the request fields held by the
 * superclass and DER-encodes it. It then hashes that encoding into signed attributes, signs those
 * attributes and stores the resulting SignerInfo set. getEncoded then wraps the cached encoding,
 * the certificates, the digest algorithm and that set into ContentInfo bytes. When receiving,
 * parseInstance unpacks the same layers into a new instance whose fields getEncoded and verify
 * read, so sign or parseInstance must run before either of them.
 */
package fraunhofer.sit.timestamp.tsp;

import fraunhofer.sit.timestamp.pkix1explicit88.asn1.Extensions;
import fraunhofer.sit.timestamp.tsp.asn1.MessageImprint;
import fraunhofer.sit.timestamp.tsp.asn1.TSAPolicyId;
import fraunhofer.sit.timestamp.tsp.asn1.TimeStampReq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * Implementation der Struktur IETF Timestamp Request: TimeStampReq. <br/>
 * Der Zeitstempelauftrag TimeStampReq wird signiert und mit einem PKCS#7 Block
 * &uuml;bertragen.
 */
public class TimeStampRequestSigned extends TimeStampRequest {

	/**
	 * Signer certificates written into SignedData.certificates by getEncoded; when null or empty,
	 * that optional field is left out.
	 */
	private X509Certificate[] certificates;
	/**
	 * Digest AlgorithmIdentifier for the SignedData digestAlgorithms set; sign sets it, otherwise
	 * getEncoded derives it from the first parsed digest OID.
	 */
	private AlgorithmIdentifier digAlgorithmIdentifier;

	/**
	 * OIDs of the digest algorithms read from a parsed container. It starts as an empty array
	 * rather than null, so getEncoded needs sign to have run first or a parsed container that
	 * listed at least one digest algorithm, else reading element zero throws.
	 */
	private String[] digestAlgorithmOIDs = new String[0];

	/**
	 * Signature algorithm OID of the first parsed SignerInfo; only parseInstance sets it.
	 */
	private String signatureAlgorithmOID;

	/**
	 * Outer ContentInfo, rebuilt from scratch on every getEncoded call.
	 */
	private ContentInfo contentInfo;

	/**
	 * SignerInfo set produced by sign or taken unchanged from a parsed container; verify accepts
	 * exactly one entry from it.
	 */
	private ASN1Set signerInfos;

	/**
	 * SignedData read by parseInstance and replaced by a freshly built one in every getEncoded
	 * call.
	 */
	private SignedData signedData;

	/**
	 * Cached DER encoding of the request. Once sign or getEncoded fills it, getEncoded reuses it,
	 * so request fields changed afterwards through the superclass do not reach the output until
	 * sign runs again.
	 */
	private byte[] encodedTimeStampReq;

	/**
	 * ASN.1 request built by sign or taken from a parsed container; verify returns false while it
	 * is null.
	 */
	private TimeStampReq timeStampReq;

	/**
	 * Liest die DER-Struktur TimeStampReqSigned.
<br/>
TimeStampReq ::= SEQUENCE {<br/>
version INTEGER, <br/>
messageImprint MessageImprint, <br/>
--a hash algorithm OID and the hash value of the data to be --time-stamped <br/>
reqPolicy TSAPolicyId OPTIONAL, <br/>
nonce INTEGER OPTIONAL, <br/>
-- Nonce as sent in the time-stamp response. Used to check --for replays <br/>
certReq BOOLEAN DEFAULT FALSE, <br/>
extensions [0] IMPLICIT Extensions OPTIONAL } <br/>
<br/>
Die Codierung des TimeStampReq-Elements wird mit einem PKCS#7 Container
&uuml;bertragen. <br/>
Der PKCS#7 Container enth&auml;lt dabei die folgenden Elemente: <br/>
contentinfo bzw. signedData.encapContentInfo = TimeStampReq signedData.
certificates = mg certificate signedData.signerinfos = signature
 * 
 * @param encoded
 * @return
 * @throws IOException
 */
	public static TimeStampRequestSigned parseInstance(byte[] encoded) throws IOException {

		ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
		// Only the first DER object in the buffer is read and cast to a sequence; any bytes after
		// it are not looked at.
		ASN1InputStream derIn = new ASN1InputStream(bin);

		ASN1Primitive derObject = derIn.readObject();

		/*
		 * CMS-Wrapper
		 */
		ContentInfo contentInfo = new ContentInfo((ASN1Sequence)derObject);

		/*
		 * SignedData
		 */
		SignedData signedData = SignedData.getInstance(contentInfo.getContent());

		// Each digest AlgorithmIdentifier contributes its OID string in set order; a missing set
		// leaves the list empty.
		ASN1Set digAlgs = signedData.getDigestAlgorithms();
		Vector algs = new Vector();
		if (digAlgs != null){
			Enumeration enumeration = digAlgs.getObjects();
			while(enumeration.hasMoreElements()){
				Object o = enumeration.nextElement();			
				AlgorithmIdentifier algIdent = AlgorithmIdentifier.getInstance(o);
				algs.add(algIdent.getAlgorithm().getId());				
			}
		}

		/*
		 * Certificates
		 */
		ASN1Set certSet = signedData.getCertificates();
		Vector certs = new Vector();
		if (certSet != null){
			Enumeration enumeration = certSet.getObjects();
			while(enumeration.hasMoreElements()){
				ASN1Primitive certObject = (ASN1Primitive)enumeration.nextElement();

				// Each certificate is re-encoded to DER and decoded by the JCA X.509 factory; one
				// the factory rejects is printed and skipped, so the resulting array can be
				// shorter than the set.
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DEROutputStream derOut = new DEROutputStream(bout);
				derOut.writeObject(certObject);
				byte[] enc = bout.toByteArray();

				try{
					CertificateFactory cf = CertificateFactory.getInstance("X.509");   
					X509Certificate c = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(enc));				
					certs.add(c);
				}catch(Exception ex){
					ex.printStackTrace();
				}									
			}
		}

		/*
		 * SignerInfos
		 */
		ASN1Set signerInfos = signedData.getSignerInfos();

		// Only the first SignerInfo supplies the signature algorithm OID, which stays null for an
		// empty set; the whole set is kept as it is for verify and re-encoding.
		Enumeration enumeration = signerInfos.getObjects();
		String signatureAlg = null;
		if (enumeration.hasMoreElements()){
			SignerInfo signerInfo = SignerInfo.getInstance(enumeration.nextElement());
			signatureAlg = signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId();
		}

		/*
		 * EncapContentInfo
		 */
		ContentInfo eContentInfo = signedData.getEncapContentInfo();

		// The encapsulated content must be an octet string holding a DER TimeStampReq; any other
		// content type fails this cast with a ClassCastException.
		DEROctetString derOctet = (DEROctetString)eContentInfo.getContent();
		ByteArrayInputStream binEContent = new ByteArrayInputStream(derOctet.getOctets());
		ASN1InputStream derInEContent = new ASN1InputStream(binEContent);
		ASN1Primitive derObjectEContent = derInEContent.readObject();


		/*
		 * TimeStampReq
		 */
		TimeStampReq timeStampReq = TimeStampReq.getInstance(derObjectEContent);

		byte[] hashedMessage = timeStampReq.getMessageImprint().getHashedMessage().getOctets();
		String hashAlgorithmOID = timeStampReq.getMessageImprint().getAlgorithmIdentifier().getAlgorithm().getId();
		int version = timeStampReq.getVersion().getValue().intValue();
		MessageImprint messageImprint = timeStampReq.getMessageImprint();
		TSAPolicyId tsaPolicyId = timeStampReq.getOptionalTSAPolicyId();
		ASN1Integer derNonce = timeStampReq.getOptionalNonce();
		ASN1Boolean derCertReq = timeStampReq.getCertReq();
		Extensions extns = timeStampReq.getOptionalExtensions();
		
		// The new instance starts from the message imprint alone; each optional request field
		// below is copied only when present, so absent ones keep what the constructor left.
		TimeStampRequestSigned timeStampRequestSignedIETF = new TimeStampRequestSigned(hashedMessage, hashAlgorithmOID);
		
		if (tsaPolicyId != null){
			String reqPolicyId = tsaPolicyId.getId();
			timeStampRequestSignedIETF.setReqPolicyOID(reqPolicyId);
		}
		
		if (derNonce != null){
			// The nonce is kept as the big-endian two's-complement bytes of the INTEGER, for
			// example 256 becomes {0x01, 0x00} and 255 becomes {0x00, (byte) 0xFF}.
			byte[] nonce = derNonce.getValue().toByteArray();
			timeStampRequestSignedIETF.setNonce(nonce);
		}
				
		// certReq is copied only when the decoder returned a value, and the flag becomes true only
		// for a DER TRUE.
		if (derCertReq != null){
			boolean certReq = false;
			if (derCertReq.isTrue()){
				certReq = true;				
			}
			timeStampRequestSignedIETF.setCertReq(certReq);
		}
		
		
		if (extns != null){
			timeStampRequestSignedIETF.setExtensions(extns.getExtensions());
		}
				
		// The decoded request is stored for verify and getEncoded; encodedTimeStampReq stays null
		// here, so getEncoded re-encodes this structure.
		timeStampRequestSignedIETF.setTimeStampReq(timeStampReq);		
		timeStampRequestSignedIETF.setSignerInfos(signerInfos);
		
		// The vectors are copied into typed arrays; an empty vector yields a zero-length array,
		// not null.
		X509Certificate certificates[] = new X509Certificate[certs.size()];		
		for (int i = 0; i < certificates.length; i++){
			certificates[i] = (X509Certificate)certs.elementAt(i);
		}
		timeStampRequestSignedIETF.setCertificates(certificates);
		
		String digests[] = new String[algs.size()];
		for (int i = 0; i < digests.length; i++) {
			digests[i] = (String)algs.elementAt(i);
		}		
		timeStampRequestSignedIETF.setDigestAlgorithms(digests);
		
		timeStampRequestSignedIETF.setSignatureAlgorithm(signatureAlg);
		timeStampRequestSignedIETF.setSignedData(signedData);
		
		return timeStampRequestSignedIETF;
	}

	/**
	 * Erzeugt ein TimeStampReqSignedIETF Objekt.
	 * 
	 * @param hashedMessage
	 * @param hashAlgorithmOID
	 */
	public TimeStampRequestSigned( byte[] hashedMessage, String hashAlgorithmOID ){
		// The imprint and its hash algorithm OID are held by the superclass, and buildTimeStampReq
		// reads them back through its getters.
		super(hashedMessage, hashAlgorithmOID);
	}

	/**
	 * Setzt die Zertifikate des Clientzertifikats.
	 * 
	 * @param certificates
	 */
	public void setCertificates(X509Certificate certificates[]) {
		// The array is stored by reference, so later changes to it by the caller show up in
		// getEncoded.
		this.certificates = certificates;
	}

	/**
	 * Liefert die Zertifikate des Clientzertifikats.
	 * 
	 * @return
	 */
	public X509Certificate[] getCertificates(){
		return certificates;
	}

	/**
	 * Signiert den Zeitstempelauftrag </br>
	 * 
	 * @param pk
	 * @param cert
	 * @param signatureAlg der Zeitstempelauftrag wird mit dem angegebenen
	 * Algorithmus signiert.
	 * @param digestAlg der Hashwert wird mit dem angegebenen Algorithmus
	 * gebildet. Empfohlen wird die Verwendung des gleichen Algorithmus, mit dem
	 * auch der Zeitstempelauftrag signiert wurde.
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 * @throws InvalidKeyException
	 */
	public void sign(PrivateKey pk, X509Certificate cert, String signatureAlg, String digestAlg) throws IOException, NoSuchAlgorithmException, SignatureException, InvalidKeyException {

		// Each name is mapped to an OID for the ASN.1 structures and is also passed unchanged to
		// the JCA, so it must be known both to OIDs and to the installed providers.
		String signatureAlgOID  = OIDs.getOID(signatureAlg);
		if (signatureAlgOID == null){
			throw new NoSuchAlgorithmException("Algorithmus wird nicht unterstï¿½tzt: " + signatureAlg);
		}

		String digestAlgOID  = OIDs.getOID(digestAlg);
		if (digestAlgOID == null){
			throw new NoSuchAlgorithmException("Algorithmus wird nicht unterstï¿½tzt: " + digestAlg);
		}
		
		/*
		 *     Wir bauen uns zunï¿½chst einen timeStampReq
		 */
		this.timeStampReq = buildTimeStampReq();

		// The signer is identified by issuer name and serial number, with the issuer name rebuilt
		// from the certificate's DN string.
		IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(new X500Name(cert.getIssuerDN().toString()), cert.getSerialNumber());
		SignerIdentifier signerIdentifier = new SignerIdentifier(issuerAndSerialNumber);

		// Both algorithm identifiers carry an explicit NULL parameter.
		digAlgorithmIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier(digestAlgOID), new DERNull());
		AlgorithmIdentifier encAlgorithmIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier(signatureAlgOID), new DERNull());

		ASN1Primitive derObject = timeStampReq.toASN1Object();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		derOut.writeObject(derObject);
		// This encoding is cached for getEncoded, so the bytes hashed below are the same bytes
		// later placed into encapContentInfo.
		encodedTimeStampReq = bout.toByteArray();

		// signingTime takes the current clock, so two calls over the same request give different
		// signatures.
		DERUTCTime utcTime = new DERUTCTime(new Date());
		DERSet set = new DERSet(utcTime);
		Attribute attr = new Attribute(CMSAttributes.signingTime, set);

		MessageDigest digest = MessageDigest.getInstance(digestAlg);
		// The messageDigest attribute binds the signature to the request by holding the digestAlg
		// hash of the DER request bytes.
		byte[] hash  = digest.digest(encodedTimeStampReq);

		DERSet set2 = new DERSet(new DEROctetString(hash));
		Attribute attr2 = new Attribute(CMSAttributes.messageDigest, set2);

		// contentType is the PKCS#7 data OID, which matches the eContentType that getEncoded
		// writes.
		DERSet set3 = new DERSet(new ASN1ObjectIdentifier(OIDs.PKCS7_DATA));
		Attribute attr3 = new Attribute(CMSAttributes.contentType, set3);

		DEREncodableVector   derVec = new DEREncodableVector();
		derVec.add(attr);
		derVec.add(attr2);
		derVec.add(attr3);

		// The attributes are DER-encoded as a set, and those encoded bytes are what the private
		// key signs.
		DERSet attrSet = new DERSet(derVec );

		Signature signature = Signature.getInstance(signatureAlg);
		signature.initSign(pk);
		signature.update(attrSet.getEncoded());
		byte[] sigValue = signature.sign();

		DEROctetString encryptedDigest = new DEROctetString(sigValue);

		// The signed attribute set goes into the SignerInfo; no unsigned attributes are added.
		SignerInfo signerInfo = new SignerInfo(signerIdentifier, digAlgorithmIdentifier, attrSet, encAlgorithmIdentifier, encryptedDigest, null);

		// Any earlier SignerInfos are replaced, so after sign the set holds a single signature.
		signerInfos = new DERSet(signerInfo);
	}

	/**
	 * Ueberprueft die Signatur des Zeitstempelauftrag.
	 * 
	 * @param cert
	 * @return
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 */
	public boolean verify(X509Certificate cert) throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {

		// Without a request from sign or parseInstance, nothing is checked and false is returned.
		if (this.timeStampReq != null){
			ASN1Primitive derObject = this.timeStampReq.toASN1Object();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DEROutputStream derOut = new DEROutputStream(bout);
			derOut.writeObject(derObject);
			// The request is re-encoded from its ASN.1 structure here instead of being taken from
			// the cache.
			byte encodedTimeStampReq[] = bout.toByteArray();

			byte[] hashedTimeStampReq = encodedTimeStampReq;

			// An empty SignerInfo set falls through to false, and a set with more than one entry
			// is rejected with a SignatureException.
			Enumeration enumeration = signerInfos.getObjects();

			if (enumeration.hasMoreElements()){
				SignerInfo signerInfo = SignerInfo.getInstance(enumeration.nextElement());

				if (enumeration.hasMoreElements()){
					// Es wird nur eine Signatur unterstützt!
					throw new SignatureException("Fehler beim Verifizieren: TimeStampReqSignedIETF enthï¿½lt mehr als eine Signatur!");
				}

				String digestAlgOID  = signerInfo.getDigestAlgorithm().getAlgorithm().getId();
				// Both OIDs must map back to JCA names through OIDs, otherwise a
				// NoSuchAlgorithmException is thrown.
				String digestAlg = OIDs.getIdentifier(digestAlgOID );
				if (digestAlg == null){
					throw new NoSuchAlgorithmException("Algorithmus wird nicht unterstï¿½tzt: " + digestAlgOID);
				}

				String signatureAlgOID  = signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId();
				String signatureAlg = OIDs.getIdentifier(signatureAlgOID);
				if (signatureAlg == null){
					throw new NoSuchAlgorithmException("Algorithmus wird nicht unterstï¿½tzt: " + signatureAlgOID);
				}

				// For the bare RSA or DSA OIDs, the request is first hashed with the digest
				// algorithm and those digest bytes go to the verifier; for any other signature OID
				// the full request encoding goes to the verifier and the Signature object does its
				// own hashing.
				if (signatureAlgOID.equals(OIDs.RSA_ENCRYPTION) || signatureAlgOID.equals(OIDs.DSA) ){ // RSA oder DSA
					MessageDigest digest = MessageDigest.getInstance(digestAlg);
					hashedTimeStampReq  = digest.digest(encodedTimeStampReq);
				}

				ASN1OctetString signatureOctets = signerInfo.getEncryptedDigest();
				byte[] sigValue = signatureOctets.getOctets();

				Signature signature = Signature.getInstance(signatureAlg);

				// The public key comes from the given certificate, and the result is the JCA
				// verify outcome over the bytes chosen above.
				signature.initVerify(cert);
				signature.update(hashedTimeStampReq);
				return signature.verify( sigValue );
			}
		}
		return false;
	}

	/**
	 * Bereitet TimeStampReqSigned als DER-kodierte Struktur auf.
<br/>
contentinfo = TimeStampReq<br/>
signedData.contentinfo = TimeStampReq<br/>
signedData.certificates = mg certificate<br/>
signedData.signerinfos = signature<br/>
	 * 
	 * @return
	 * @throws IOException
	 */
	public byte[] getEncoded() throws IOException {

		// The request is encoded here only when neither sign nor an earlier call has cached it,
		// which is the case after parseInstance.
		if (encodedTimeStampReq == null){
			ASN1Primitive derObject = timeStampReq.toASN1Object();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DEROutputStream derOut = new DEROutputStream(bout);
			derOut.writeObject(derObject);
			encodedTimeStampReq = bout.toByteArray();
		}

		// The request bytes become the eContent of a PKCS#7 data ContentInfo.
		DEROctetString pkcs7Octets = new DEROctetString(encodedTimeStampReq);
		ContentInfo eContentInfo = new ContentInfo(
				new ASN1ObjectIdentifier(OIDs.PKCS7_DATA),
				pkcs7Octets);

		ASN1Set certificateSet = null;
		// Each certificate is turned from its JCA encoding back into an ASN.1 structure; one whose
		// encoding fails is printed and left out of the set.
		if (certificates != null && certificates.length > 0){
			DEREncodableVector v = new DEREncodableVector();
			for (int i = 0; i <  certificates.length; i++){

				try{
					byte[] encodedCert = certificates[i].getEncoded();
					ByteArrayInputStream bin = new ByteArrayInputStream(encodedCert);
					ASN1InputStream din = new ASN1InputStream(bin);

					ASN1Sequence seq = (ASN1Sequence)din.readObject();
					X509CertificateStructure obj = new X509CertificateStructure(seq);
					v.add(obj);
				}
				catch(CertificateEncodingException cex){
					cex.printStackTrace();
				}
			}

			certificateSet = new DERSet(v);
		}

		// Needed after parseInstance, which kept only OID strings; the first parsed digest OID
		// becomes the single digestAlgorithms entry.
		if (digAlgorithmIdentifier == null){
			digAlgorithmIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier(digestAlgorithmOIDs[0]), new DERNull());
		}

		// The SignedData gets one digest algorithm, the request content, the optional
		// certificates, no CRLs and the stored SignerInfos.
		signedData = new SignedData(new DERSet(digAlgorithmIdentifier), eContentInfo, certificateSet, null, signerInfos);

		// The outer ContentInfo labels the content with the signed-data OID before it is
		// DER-encoded and returned.
		contentInfo = new ContentInfo(
				new ASN1ObjectIdentifier(OIDs.SIGNED_DATA),
				signedData);

		ASN1Primitive derObject = contentInfo.toASN1Object();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		derOut.writeObject(derObject);		
		return bout.toByteArray();
	}

	/**
	 * Setzt die DigestAlgorithmen.
	 * 
	 * @param digestAlgs
	 */
	private void setDigestAlgorithms(String digestAlgs[]){
		// Stored by reference; getEncoded only ever reads element zero.
		this.digestAlgorithmOIDs = digestAlgs;
	}
	
	/**
	 * Setzt die der Signatur zugrunde liegende Signaturalgoritmus.
	 * 
	 * @param signatureAlgorithm
	 */
	private void setSignatureAlgorithm(String signatureAlgorithm){
		this.signatureAlgorithmOID = signatureAlgorithm;		
	}

	/**
	 * Setzt die SignedData Struktur.
	 * 
	 * @param signedData
	 */
	private void setSignedData(SignedData signedData){
		this.signedData = signedData;

	}

	/**
	 * Setzt die TimeStampReq Struktur.
	 * 
	 * @param timeStampReq
	 */
	private void setTimeStampReq(TimeStampReq timeStampReq){
		this.timeStampReq = timeStampReq;
	}

	/**
	 * Setzt die SinnerInfos.
	 * 
	 * @param signerInfos
	 */
	private void setSignerInfos(ASN1Set signerInfos){
		this.signerInfos = signerInfos;
	}

	/**
	 * Setzt die Version.
	 * 
	 * @param version
	 */
	private void setVersion(int version){
		this.version = version;
	}

	/* interne Funktion. Bereitet die TimeStampReq Struktur vor. */
	private TimeStampReq buildTimeStampReq(){

		// The imprint's hash algorithm identifier is written with an explicit NULL parameter.
		AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier(getHashAlgorithmOID()), new DERNull());

		DEROctetString octetString = new DEROctetString(getHashedMessage());

		MessageImprint messageImprint = new MessageImprint(algorithmIdentifier,	octetString);
		TSAPolicyId tsaPolicyId = null;
		if (getReqPolicyOID() != null){
			tsaPolicyId = new TSAPolicyId(getReqPolicyOID());
		}
		
		ASN1Integer derNonce = null;
		if (getNonce() != null){
			// The nonce bytes are read as a two's-complement INTEGER, so a leading byte of 0x80 or
			// above gives a negative value, for example {0x80} becomes -128.
			derNonce = new ASN1Integer(getNonce());
		}

		// certReq is always passed on to the request, even when it is false.
		ASN1Boolean derCertReq = ASN1Boolean.getInstance(getCertReq());

		Extensions extns = null;
		if (getExtensions() != null){
			// Extensions are copied into a fresh wrapper only when the superclass holds some.
			extns = new Extensions();
			extns.setExtensions(getExtensions());
		}

		TimeStampReq req = new TimeStampReq(messageImprint, tsaPolicyId, derNonce, derCertReq, extns);

		return (req);
	}

}
