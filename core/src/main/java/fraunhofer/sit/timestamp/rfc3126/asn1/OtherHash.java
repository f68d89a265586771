package fraunhofer.sit.timestamp.rfc3126.asn1;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * RFC 3126:
 *
 * <pre>
 * OtherHash ::= CHOICE {
 *   sha1Hash  OtherHashValue,  -- SHA-1 hash of the referenced object
 *   otherHash OtherHashAlgAndValue }
 * </pre>
 */
public class OtherHash extends ASN1Object implements ASN1Choice {

	private OtherHashValue sha1Hash;
	private OtherHashAlgAndValue otherHash;

	public static OtherHash getInstance(Object obj) {
		if (obj == null || obj instanceof OtherHash) {
			return (OtherHash) obj;
		}
		if (obj instanceof ASN1OctetString) {
			return new OtherHash(OtherHashValue.getInstance(obj));
		}
		return new OtherHash(OtherHashAlgAndValue.getInstance(obj));
	}

	public OtherHash(OtherHashValue sha1Hash) {
		this.sha1Hash = sha1Hash;
	}

	public OtherHash(OtherHashAlgAndValue otherHash) {
		this.otherHash = otherHash;
	}

	/**
	 * Null when the hash is of another algorithm (see getOtherHash).
	 */
	public OtherHashValue getSha1Hash() {
		return sha1Hash;
	}

	public OtherHashAlgAndValue getOtherHash() {
		return otherHash;
	}

	public ASN1Primitive toASN1Primitive() {
		if (sha1Hash != null) {
			return sha1Hash.toASN1Primitive();
		}
		return otherHash.toASN1Primitive();
	}

}
