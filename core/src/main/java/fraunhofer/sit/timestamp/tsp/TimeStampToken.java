package fraunhofer.sit.timestamp.tsp;

import fraunhofer.sit.timestamp.pkix1explicit88.asn1.Extension;
import fraunhofer.sit.timestamp.pkix1explicit88.asn1.Extensions;
import fraunhofer.sit.timestamp.tsp.asn1.Accuracy;
import fraunhofer.sit.timestamp.tsp.asn1.MessageImprint;
import fraunhofer.sit.timestamp.tsp.asn1.TSAPolicyId;
import fraunhofer.sit.timestamp.tsp.asn1.TSTInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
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
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.GeneralName;

/**
 * This class represents a TimeStampToken as specified in the TimeStampProtocol
 * RFC. A TimeStampToken can be created,  verified, an be converted from and
 * to encoded formats.
 *
 */
public class TimeStampToken
{
	/**
	 * Builds a token from one DER/BER-encoded TimeStampToken. The top-level object must be a
	 * sequence, otherwise the cast fails.
	 */
	public static TimeStampToken parseInstance(byte[] encoded)
		throws IOException
	{
		ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
		ASN1InputStream derIn = new ASN1InputStream(bin);
		ASN1Primitive derObject = derIn.readObject();
		fraunhofer.sit.timestamp.tsp.asn1.TimeStampToken timeStampToken =
			new fraunhofer.sit.timestamp.tsp.asn1.TimeStampToken((ASN1Sequence) derObject);

		SignedData signedData = SignedData.getInstance(timeStampToken.getContent());
		ASN1Set digAlgs = signedData.getDigestAlgorithms();
		Vector<String> algs = new Vector<String>();
		// Each digest algorithm is kept as a dotted OID string, in its encoded order.
		if (digAlgs != null) {
			Enumeration enumeration = digAlgs.getObjects();
			while (enumeration.hasMoreElements()) {
				Object o = enumeration.nextElement();
				AlgorithmIdentifier algIdent = AlgorithmIdentifier.getInstance(o);
				algs.add(algIdent.getAlgorithm().getId());
			}
		}

		ASN1Set certSet = signedData.getCertificates();
		Vector<X509Certificate> certs = new Vector<X509Certificate>();
		if (certSet != null) {
			Enumeration enumeration = certSet.getObjects();
			while (enumeration.hasMoreElements()) {
				// Each certificate is re-encoded to DER and parsed by the "BC" provider, which
				// must be registered. A certificate that fails to parse is skipped, so the
				// resulting array can be shorter than the encoded set.
				ASN1Primitive certObject = (ASN1Primitive) enumeration.nextElement();

				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DEROutputStream derOut = new DEROutputStream(bout);
				derOut.writeObject(certObject);
				byte[] enc = bout.toByteArray();
				try {
					CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
					X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(enc));
					certs.add(c);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		ASN1Set signerInfos = signedData.getSignerInfos();
		Enumeration enumeration = signerInfos.getObjects();
		ASN1Set unsignedAttributes = null;
		String signatureAlg = null;
		// Only the first SignerInfo is read. With no signer, the signature OID and the unsigned
		// attributes stay null.
		if (enumeration.hasMoreElements()) {
			SignerInfo signerInfo = SignerInfo.getInstance(enumeration.nextElement());
			signatureAlg = signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId();
			unsignedAttributes = signerInfo.getUnauthenticatedAttributes();
		}

		ContentInfo eContentInfo = signedData.getEncapContentInfo();
		TSTInfo tstInfo = TSTInfo.getInstance(eContentInfo.getContent());
		
		String policy = tstInfo.getPolicy().getId();
		byte[] hashedMessage = tstInfo.getMessageImprint().getHashedMessage().getOctets();
		String hashAlgorithmOID = tstInfo.getMessageImprint().getAlgorithmIdentifier().getAlgorithm().getId();
		BigInteger serialNumber = tstInfo.getSerialNumber().getValue();
		String genTime = tstInfo.getGenTime().getTime();
		Date genTimeDate = null;
		// An unparsable generation time only leaves the Date null; the string form is still kept.
		try {
			genTimeDate = tstInfo.getGenTime().getDate();
		} catch (Exception e) {
			e.printStackTrace();
			genTimeDate = null;
		}
		Accuracy accuracy = tstInfo.getOptionalAccuracy();
		ASN1Boolean derOrdering = tstInfo.getOrdering();
		ASN1Integer derNonce = tstInfo.getOptionalNonce();
		GeneralName tsa = tstInfo.getOptionalTSA();
		int version = tstInfo.getVersion().getValue().intValue();
		Extensions extns = tstInfo.getOptionalExtensions();

		TimeStampToken t = new TimeStampToken(policy, hashedMessage, hashAlgorithmOID, serialNumber, genTime);
                t.setGenTimeDate(genTimeDate);
		t.setAccuracy(accuracy);
		// An absent ordering flag is treated as false.
		if ((derOrdering != null) && derOrdering.isTrue()) {
			t.setOrdering(true);
		} else {
			t.setOrdering(false);
		}
		if (derNonce != null) {
			// The nonce is kept as the two's-complement bytes of the integer, which is the same
			// form buildTSTInfo turns back into an ASN1Integer.
			t.setNonce(derNonce.getValue().toByteArray());
		}
		t.setTSA(tsa);
		t.setTSTInfo(tstInfo);
		t.setContentInfo(eContentInfo);
		t.setSignerInfos(signerInfos);
		// Only certificates that parsed successfully are included.
		X509Certificate[] certificates = new X509Certificate[certs.size()];
		for (int i=0; i<certificates.length; i++) {
			certificates[i] = certs.elementAt(i);
		}
		t.setCertificates(certificates);
		if (extns != null) {
			t.setExtensions(extns.getExtensions());
		}
		String[] digests = new String[algs.size()];
		for (int i=0; i<digests.length; i++) {
			digests[i] = algs.elementAt(i);
		}

		t.setDigestAlgorithms(digests);
		t.setSignatureAlgorithm(signatureAlg);
		t.setVersion(version);
		// Storing the parsed SignedData makes getEncoded reuse its eContent rather than
		// re-encoding the TSTInfo.
		t.setSignedData(signedData);
		t.setASN1Object(timeStampToken);

		if (unsignedAttributes != null) {
			// Each unsigned attribute must be encoded as a DER sequence, or the cast throws.
			for (int in = 0; in < unsignedAttributes.size(); in++) {
				t.addUnsignedAttribute(Attribute.getInstance((DERSequence)unsignedAttributes.getObjectAt(in)));
			}
		}

		return t;
	}
	private String  policyOID;
	private byte[]  hashedMessage;
	private String  hashAlgorithmOID;
	private BigInteger serialNumber;
	private String  genTime;
        private Date    genTimeDate;
	private Accuracy accuracy;
	/**
	 * Defaults to false when the field is absent or false.
	 */
	private boolean ordering = false;
	private byte[]  nonce;
	private GeneralName tsa;
	private TSTInfo tstInfo;
	private byte[]  encodedTSTInfo;
	private ASN1Set signerInfos;
	private SignedData signedData;
	private AlgorithmIdentifier digAlgorithmIdentifier;
	private X509Certificate[] certificates;
	private String signatureAlgorithmOID;
	/**
	 * Empty until parsing sets it. getEncoded only reads the first element when no digest
	 * identifier was produced by sign.
	 */
	private String[] digestAlgorithmOIDs = new String[0];
	private Extension[] extensions;
	private int version = 1;
	private ContentInfo eContentInfo;
	/**
	 * Set once any unsigned attribute has been added. It tells getEncoded to rebuild the
	 * SignerInfo with these attributes.
	 */
	private boolean unsignedAttributeAdded = false;
	private DEREncodableVector unsignedAttributes = new DEREncodableVector();
	private fraunhofer.sit.timestamp.tsp.asn1.TimeStampToken timeStampToken;

	public TimeStampToken(
		String policyOID, byte[] hashedMessage,
		String hashAlgorithmOID, BigInteger serialNumber, String genTime)
	{
		this.policyOID = policyOID;
		this.hashedMessage = hashedMessage;
		this.hashAlgorithmOID = hashAlgorithmOID;
		this.serialNumber = serialNumber;
		this.genTime = genTime;
	}

	/**
	 * Returns the version number of this TimeStampToken.
	 *
	 * @return The version number
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Returns the OID of the policy this TimeStampToken is valid for.
	 *
	 * @return The policy OID
	 */
	public String getPolicyOID() {
		return policyOID;
	}

	/**
	 * Returns the hashed message that is being timestamped.
	 *
	 * @return The hashed message
	 */
	public byte[] getHashedMessage() {
		return hashedMessage;
	}

	/**
	 * Returns the OID of the message digest algorithm
	 * that has been used to build the message digest of the timestamped message.
	 *
	 * @return The OID of the message digest algorithm
	 */
	public String getMessageHashAlgorithmOID() {
		return hashAlgorithmOID;
	}

	/**
	 * Returns the serial number of this TimeStampToken which is unique for each
	 * TimeStampToken of a TimeStampAuthority.
	 *
	 * @return The serial number
	 */
	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Returns the generation time of this TimeStampToken, trimmed.
	 *
	 * @return The generation time of this TimeStampToken
	 */
	public String getGenTime() {
		// Trimmed on every read. The raw value is what buildTSTInfo passes to ASN1GeneralizedTime.
		return genTime.trim();
	}

        public Date getGenTimeDate() {
          return genTimeDate;
        }

        public void setGenTimeDate(Date d) {
          genTimeDate = d;
        }

	/**
	 * Contains the requested accuracy of the timestamp. May be null.
	 *
	 * @return The requested accuracy of the timestamp
	 */
	public Accuracy getAccuracy() {
		return accuracy;
	}

	/**
	 * Sets the requested accuracy of the timestamp. May be null.
	 *
	 * @param accuracy The new requested accuracy of the timestamp
	 */
	public void setAccuracy(Accuracy accuracy) {
		this.accuracy = accuracy;
	}

	/**
	 * Returns whether timestamps of this TimeStampAuthority will be ordered strictly or not.
	 *
	 * @return true if this TimeStampToken will be ordered strictly, false otherwise
	 */
	public boolean getOrdering() {
		return ordering;
	}

	/**
	 * Sets whether timestamps of this TimeStampAuthority will be ordered strictly or not.
	 *
	 * @param ordering true if this TimeStampToken will be ordered strictly, false otherwise
	 */
	public void setOrdering(boolean ordering) {
		this.ordering = ordering;
	}

	/**
	 * Returns the requestors nonce of the TimeStampRequest.
	 *
	 * @return The requestors nonce
	 */
	public byte[] getNonce() {
		return nonce;
	}

	/**
	 * Sets the requestors nonce of the TimeStampRequest.
	 *
	 * @param nonce The requestors nonce
	 */
	public void setNonce(byte[] nonce) {
		this.nonce = nonce;
	}

	/**
	 * Returns the general name of the TimeStampAuthority that has generated this
	 * TimeStampToken.
	 *
	 * @return The general name of the TimeStampAuthority
	 */
	public GeneralName getTSA() {
		return tsa;
	}

	/**
	 * Sets the general name of the TimeStampAuthority that has generated this
	 * TimeStampToken.
	 *
	 * @param tsa The general name of the TimeStampAuthority
	 */
	public void setTSA(GeneralName tsa) {
		this.tsa = tsa;
	}

	/**
	 * Sets the certificates that will be attached to this timestamp token.
	 *
	 * @param certs The array of certificates the will be attached
	 */
	public void setCertificates(X509Certificate[] certs) {
		this.certificates = certs;
	}

	/**
	 * Returns the certificates that are attached to this timestamp token.
	 *
	 * @return The array of certificates that are attached.
	 */
	public X509Certificate[] getCertificates() {
		return certificates;
	}

	/**
	 * Sets the extensions of this TimeStampToken.
	 *
	 * @param extensions The extensions that will be attached.
	 */
	public void setExtensions(Extension[] extensions) {
		this.extensions = extensions;
	}

	/**
	 * Returns the extensions of this TimeStampToken.
	 *
	 * @return The extensions that are attached.
	 */
	public Extension[] getExtensions() {
		return extensions;
	}

	/**
	 * Returns the OIDs of the message digest algorithms that may be used to
	 * digest the signature.
	 *
	 * @return The array of OIDs of the message digest algorithms
	 */
	public String[] getDigestAlgorithmOIDs() {
		return digestAlgorithmOIDs;
	}

	/**
	 * Returns the OID of the signature algorithm that has been used to
	 * sign this Timestamp.
	 *
	 * @return The OID of the signature algorithm
	 */
	public String getSignatureAlgorithmOID() {
		return signatureAlgorithmOID;
	}

	/**
	 * Returns the SignedData instance of this TimeStampToken.
	 *
	 * @return The SignedData instance
	 */
	public SignedData getSignedData() {
		return signedData;
	}

	/**
	 * Returns the SignerInfo instance of this TimeStampToken.
	 *
	 * @return The SignerInfo instance
	 */
	public SignerInfo getSignerInfo() {
		// Throws if called before sign or parseInstance, because signerInfos is still null.
		// Returns null when the set is empty.
		Enumeration enumeration = signerInfos.getObjects();
		if (enumeration.hasMoreElements()) {
			SignerInfo signerInfo = SignerInfo.getInstance(enumeration.nextElement());
			return signerInfo;
		} else {
			return null;
		}
	}

	/**
	 * Returns the TSTInfo instance of this TimeStampToken.
	 *
	 * @return The TSTInfo instance
	 */
	public TSTInfo getTSTInfo() {
		return tstInfo;
	}

	private void setContentInfo(ContentInfo eContentInfo) {
		this.eContentInfo = eContentInfo;
	}

	/**
	 * Returns the ContentInfo instance of this TimeStampToken.
	 *
	 * @return The ContentInfo instance
	 */
	public ContentInfo getContentInfo() {
		return eContentInfo;
	}

	/**
	 * Adds an unsigned attribute.
	 *
	 * @param attribute An instance of an unsigned attribute
	 */
	public void addUnsignedAttribute(Attribute attribute) {
		unsignedAttributeAdded = true;
		// Attributes are appended; duplicates are not filtered out.
		unsignedAttributes.add(attribute);
	}

	/**
	 * Returns the unsigned attributed of the SignerInfo instance
	 * of this TimeStampToken.
	 *
	 * @return The unsigned attributed of the SignerInfo instance
	 */
	public Attribute[] getUnsignedAttributes() {
		ArrayList<Attribute> list = new ArrayList<Attribute>();
		for (int i=0; i<unsignedAttributes.size(); i++) {
			list.add((Attribute)unsignedAttributes.get(i));
		}
		Attribute[] atts = new Attribute[unsignedAttributes.size()];
		atts = list.toArray(atts);
		return atts;
	}

	/**
	 * This method generates a signed TimeStampToken.
	 *
	 * @param pk The private key that is used for signing the TimeStampToken.
	 * @param cert The certificate that will be attached.
	 * @param signatureAlg The signature algorithm to be used.
	 * @param digestAlg The digest algorithm to be used.
	 * @exception IOException Will be thrown if error occurs while working with ASN.1.
	 * @exception NoSuchAlgorithmException Will be thrown if algorithm is not available.
	 * @exception SignatureException Will be thrown if there is a problem with the signature.
	 * @exception InvalidKeyException Will be thrown if the key is invalid.
	 */
	public void sign(PrivateKey pk, X509Certificate cert, String signatureAlg, String digestAlg)
		throws IOException, NoSuchAlgorithmException, SignatureException, InvalidKeyException
	{
		// check signature algorithm
		String signatureAlgOID = OIDs.getOID(signatureAlg);
		// Names are mapped to OIDs through OIDs. An unknown name fails before any state is
		// changed.
		if (signatureAlgOID == null) {
			throw new NoSuchAlgorithmException("Algorithmus wird nicht untersttzt: " + signatureAlg);
		}

		// check digest algorithm
		String digestAlgOID = OIDs.getOID(digestAlg);
		if (digestAlgOID == null) {
			throw new NoSuchAlgorithmException("Algorithmus wird nicht untersttzt: " + digestAlg);
		}

		// 1. TstInfo
		tstInfo = buildTSTInfo();

		// 2. SignerIdentifier
		IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(
			X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()), cert.getSerialNumber());
		SignerIdentifier signerIdentifier = new SignerIdentifier(issuerAndSerialNumber);

		// 3. DigestAlgorithmIdentifier
		digAlgorithmIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier(digestAlgOID));

		// 4. SignatureAlgorithmIdentifier
		AlgorithmIdentifier encAlgorithmIdentifier = new AlgorithmIdentifier(
			new ASN1ObjectIdentifier(signatureAlgOID), new DERNull());

		// 5. encoded TSTInfo
		ASN1Primitive derObject = tstInfo.toASN1Primitive();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		derOut.writeObject(derObject);
		// Kept in a field so that getEncoded embeds exactly these signed bytes instead of encoding
		// the TSTInfo again.
		encodedTSTInfo = bout.toByteArray();

		// signed attributes (RFC 3161 2.4.2, RFC 5652 5.3): content type, digest of the TSTInfo and
		// the ESS signing certificate; the signature covers their DER encoding
		ASN1Set signedAttributes;
		try {
			ASN1EncodableVector attrs = new ASN1EncodableVector();
			attrs.add(new Attribute(CMSAttributes.contentType, new DERSet(new ASN1ObjectIdentifier(OIDs.ID_CT_TST_INFO))));
			attrs.add(new Attribute(CMSAttributes.messageDigest,
				new DERSet(new DEROctetString(MessageDigest.getInstance(digestAlg).digest(encodedTSTInfo)))));
			attrs.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificate, new DERSet(
				new SigningCertificate(new ESSCertID(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded()))))));
			signedAttributes = new DERSet(attrs);
		} catch (CertificateEncodingException e) {
			throw new SignatureException(e.getMessage(), e);
		}
		byte[] hashedTSTInfo = signedAttributes.getEncoded(ASN1Encoding.DER);

		// 6. digestEncryption (plain RSA and DSA keys get the digest, not the raw signed attributes)
		if (signatureAlgOID.equals(OIDs.RSA_ENCRYPTION) ||
				  signatureAlgOID.equals(OIDs.DSA)) {
				MessageDigest digest = MessageDigest.getInstance(digestAlg);
				hashedTSTInfo = digest.digest(hashedTSTInfo);
		}


		Signature signature = Signature.getInstance(signatureAlg);
		signature.initSign(pk);
		signature.update(hashedTSTInfo);
		byte[] sigValue = signature.sign();

		DEROctetString encryptedDigest = new DEROctetString(sigValue);

		// 7. SignerInfo
		SignerInfo signerInfo = new SignerInfo(
				signerIdentifier,
				digAlgorithmIdentifier,
				signedAttributes,
				encAlgorithmIdentifier,
				encryptedDigest,
				new DERSet());
		// The set always holds exactly one SignerInfo. getSignerInfo and verify read only its
		// first element.
		signerInfos = new DERSet(signerInfo);
	}

	/**
	 * Verifies this TimeStampToken.
	 *
	 * @param cert The certificate with the verification key
	 * @exception IOException Will be thrown if error occurs while working with ASN.1.
	 * @exception NoSuchAlgorithmException Will be thrown if algorithm is not available.
	 * @exception SignatureException Will be thrown if there is more than one signature.
	 * @exception InvalidKeyException Will be thrown if the key is invalid.
	 */
	public boolean verify(X509Certificate cert)
		throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException
	{
		if (tstInfo != null) {
			// The TSTInfo is re-encoded in DER rather than read from the stored bytes.
			// Verification succeeds only if this encoding is byte-identical to the one that was
			// signed.
			ASN1Primitive derObject = tstInfo.toASN1Primitive();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DEROutputStream derOut = new DEROutputStream(bout);
			derOut.writeObject(derObject);
			byte[] encodedTSTInfo = bout.toByteArray();
			byte[] hashedTSTInfo = encodedTSTInfo;

			Enumeration enumeration = signerInfos.getObjects();
			if (enumeration.hasMoreElements()) {
				SignerInfo signerInfo = SignerInfo.getInstance(enumeration.nextElement());
				// Only a single SignerInfo is accepted. A second one raises SignatureException
				// rather than returning false.
				if (enumeration.hasMoreElements()) {
					// more than one SignerInfo
					throw new SignatureException("Fehler beim Verifizieren: " +
						"TimeStampToken enthlt mehr als eine Signatur!");
				} else {

					// DigestAlgorithm
					String digestAlgOID = signerInfo.getDigestAlgorithm().getAlgorithm().getId();
					// Both OIDs must map back to JCA names through OIDs, otherwise
					// NoSuchAlgorithmException is thrown.
					String digestAlg = OIDs.getIdentifier(digestAlgOID);
					if (digestAlg == null) {
						throw new NoSuchAlgorithmException("Algorithmus wird nicht untersttzt: " +
						digestAlgOID);
					}

					// SignatureAlgorithm
					String signatureAlgOID = signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId();
					String signatureAlg = OIDs.getIdentifier(signatureAlgOID);
					if (signatureAlg == null) {
						throw new NoSuchAlgorithmException("Algorithmus wird nicht untersttzt: " +
							signatureAlgOID);
					}

					// With signed attributes, their message digest must match the TSTInfo and the
					// signature covers their DER encoding.
					ASN1Set signedAttributes = signerInfo.getAuthenticatedAttributes();
					if (signedAttributes != null && signedAttributes.size() > 0) {
						Attribute md = new AttributeTable(signedAttributes).get(CMSAttributes.messageDigest);
						if (md == null || !MessageDigest.isEqual(MessageDigest.getInstance(digestAlg).digest(encodedTSTInfo),
								ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets())) {
							return false;
						}
						hashedTSTInfo = signedAttributes.getEncoded(ASN1Encoding.DER);
					}

					// The same rule as in sign applies here: for the two key-only signature OIDs
					// the digest of the signed bytes is verified, not the raw bytes. Both
					// methods must keep matching OID checks, or tokens signed here will not verify
					// here.
					if (signatureAlgOID.equals(OIDs.RSA_ENCRYPTION) || signatureAlgOID.equals(OIDs.DSA)) {
						MessageDigest digest = MessageDigest.getInstance(digestAlg);
						hashedTSTInfo = digest.digest(hashedTSTInfo);
					}

					ASN1OctetString signatureOctets = signerInfo.getEncryptedDigest();
					byte[] sigValue = signatureOctets.getOctets();

					Signature signature = Signature.getInstance(signatureAlg);
					signature.initVerify(cert);
					signature.update(hashedTSTInfo);
					return signature.verify(sigValue);
				}
			}
		}
		// Returns false when there is no TSTInfo or the SignerInfo set is empty. This cannot be
		// told apart from a signature that does not match.
		return false;
	}

	/**
	 * Returns the BER/DER encoded TimeStampToken.
	 * This byte[] contains one complete CMS object.
	 *
	 * @return The BER/DER encoded TimeStampToken
	 */
	public byte[] getEncoded() throws IOException {
		// Returns null when the token has neither been signed nor parsed, or when it holds no
		// SignerInfo.
		if (signerInfos != null) {
			Enumeration enumeration = signerInfos.getObjects();
			if (enumeration.hasMoreElements()) {
				DEROctetString tstOctets = null;

				// eContent
				if (signedData != null && encodedTSTInfo == null) {
					tstOctets = extractEncapsulatedContent(signedData);
					if (encodedTSTInfo == null) {
						encodedTSTInfo = tstOctets.getOctets();
					}
				} else {
					if (encodedTSTInfo == null) {
						ASN1Primitive derObject = tstInfo.toASN1Primitive();
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						DEROutputStream derOut = new DEROutputStream(bout);
						derOut.writeObject(derObject);
						encodedTSTInfo = bout.toByteArray();
					}
					tstOctets = new DEROctetString(encodedTSTInfo);
				}

				// id-ct-TSTInfo
				ContentInfo eContentInfo = new ContentInfo(new ASN1ObjectIdentifier(OIDs.ID_CT_TST_INFO),
					tstOctets);

				// Certificates
				ASN1Set certificateSet = null;
				// Certificates that fail to encode are skipped. A null or empty array leaves the
				// certificate set out of the output.
				if (certificates != null && certificates.length > 0) {
					DEREncodableVector v = new DEREncodableVector();
					for (int i=0; i<certificates.length; i++) {
						try {
							byte[] encodedCert = certificates[i].getEncoded();
							ByteArrayInputStream bin = new ByteArrayInputStream(encodedCert);
							ASN1InputStream din = new ASN1InputStream(bin);
							ASN1Sequence seq = (ASN1Sequence) din.readObject();
							Certificate obj = Certificate.getInstance(seq);
							v.add(obj);
						} catch (CertificateEncodingException cex) {
							cex.printStackTrace();
						}
					}
					certificateSet = new DERSet(v);
				}

				SignerInfo signerInfo = SignerInfo.getInstance(enumeration.nextElement());

				// UnsignedAttributes
				if (unsignedAttributeAdded) {
					ASN1Set authAtts = signerInfo.getAuthenticatedAttributes();
					AlgorithmIdentifier digAlg =signerInfo.getDigestAlgorithm();
					AlgorithmIdentifier digEncAlg = signerInfo.getDigestEncryptionAlgorithm();
					ASN1OctetString encDigest = signerInfo.getEncryptedDigest();
					SignerIdentifier sid = signerInfo.getSID();
					signerInfo = new SignerInfo(sid, digAlg, authAtts, digEncAlg, encDigest, new DERSet(unsignedAttributes));
				}

				// After sign this identifier is already set. After parsing it is built from the
				// first parsed digest OID, which throws if the parsed token listed no digest
				// algorithms.
				if (digAlgorithmIdentifier == null) {
					digAlgorithmIdentifier = new AlgorithmIdentifier(
						new ASN1ObjectIdentifier(digestAlgorithmOIDs[0]), new DERNull());
				}

				// The SignedData field is overwritten on every call; later calls embed the
				// stored TSTInfo bytes.
				signedData = new SignedData(
					new DERSet(digAlgorithmIdentifier),
					eContentInfo,
					certificateSet,
					null,
					new DERSet(signerInfo));

				// Cached so that getASN1Object can return it.
				timeStampToken = new fraunhofer.sit.timestamp.tsp.asn1.TimeStampToken(signedData);

				ASN1Primitive derObject = timeStampToken.toASN1Primitive();

				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DEROutputStream derOut = new DEROutputStream(bout);
				derOut.writeObject(derObject);
				return bout.toByteArray();
			}
		}
		return null;
	}

	/**
	 * This method returns the ASN.1 object of this TimeStampToken.
	 *
	 * @return a TimeStampToken
	 * @exception IOException Will be thrown if problems occur during the conversion.
	 */
	public fraunhofer.sit.timestamp.tsp.asn1.TimeStampToken getASN1Object() throws IOException {
		// The reparsed result is discarded. What this call leaves behind is the token cached by
		// getEncoded, which is null when there is no SignerInfo.
		parseInstance(this.getEncoded());
		if (timeStampToken != null) {
			return timeStampToken;
		}
		return null;
	}

	private void setASN1Object(fraunhofer.sit.timestamp.tsp.asn1.TimeStampToken token) {
		this.timeStampToken = token;
	}

	private void setDigestAlgorithms(String[] digestAlgs) {
		this.digestAlgorithmOIDs = digestAlgs;
	}

	private void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithmOID = signatureAlgorithm;
	}

	private void setSignedData(SignedData signedData) {
		this.signedData = signedData;
	}

	private void setTSTInfo(TSTInfo tstInfo) {
		this.tstInfo = tstInfo;
	}

	private void setSignerInfos(ASN1Set signerInfos) {
		this.signerInfos = signerInfos;
	}

	private void setVersion(int version) {
		this.version = version;
	}

	private TSTInfo buildTSTInfo() {
		TSAPolicyId tsaPolicyId = new TSAPolicyId(policyOID);
		AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(
			new ASN1ObjectIdentifier(hashAlgorithmOID), new DERNull());
		DEROctetString octetString = new DEROctetString(hashedMessage);
		MessageImprint messageImprint = new MessageImprint(algorithmIdentifier, octetString);
		ASN1Integer serial = new ASN1Integer(serialNumber);
		ASN1GeneralizedTime generalizedTime = new ASN1GeneralizedTime(genTime);
		ASN1Boolean derOrdering = ASN1Boolean.getInstance(ordering);
		ASN1Integer derNonce = null;
		if (nonce != null) {
			// The nonce bytes are read as a two's-complement integer.
			derNonce = new ASN1Integer(nonce);
		}
		Extensions extns = null;
		// Extensions are written only when they have been set.
		if (extensions != null) {
			extns = new Extensions();
			extns.setExtensions(extensions);
		}

		TSTInfo tstInfo = new TSTInfo(
			tsaPolicyId,
			messageImprint,
			serial,
			generalizedTime,
			accuracy,
			derOrdering,
			derNonce,
			tsa, extns);

		return tstInfo;
	}

	private DEROctetString extractEncapsulatedContent(SignedData signedData)
		throws IOException
	{
		// The content is wrapped once more, and the inner object is read back. Only an octet
		// string is returned; anything else yields null.
		DEROctetString contentOctets = new DEROctetString(signedData.getEncapContentInfo().getContent());
		if (contentOctets != null) {
			ASN1InputStream asn1In = new ASN1InputStream(contentOctets.getOctets());
			ASN1Primitive derObject = asn1In.readObject();
			if (derObject instanceof DEROctetString) {
				return (DEROctetString) derObject;
			} else {
				System.out.println("    --- Content is not available [TimeStampToken]");
			}
		}
		return null;
	}
}
