/*
 * Pairs a CRL hash with an optional CrlIdentifier. getInstance reads the hash from the first
 * element, and reads the identifier only when a second element is present. toASN1Primitive writes
 * both back in that order and leaves out a null identifier.
 */
package fraunhofer.sit.timestamp.rfc3126.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * RFC 3126:
 *
 * <pre>
 * CrlValidatedID ::= SEQUENCE {
 *   crlHash       OtherHash,
 *   crlIdentifier CrlIdentifier OPTIONAL }
 * </pre>
 */
public class CrlValidatedID extends ASN1Object {

	private final OtherHash crlHash;
	private final CrlIdentifier crlIdentifier;

	public static CrlValidatedID getInstance(Object obj) {
		if (obj == null || obj instanceof CrlValidatedID) {
			return (CrlValidatedID) obj;
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(obj);
		CrlIdentifier identifier = null;
		// A one-element sequence gives a null identifier. Elements after the second are ignored.
		if (seq.size() > 1) {
			identifier = CrlIdentifier.getInstance(seq.getObjectAt(1));
		}
		return new CrlValidatedID(OtherHash.getInstance(seq.getObjectAt(0)), identifier);
	}

	public CrlValidatedID(OtherHash crlHash, CrlIdentifier crlIdentifier) {
		this.crlHash = crlHash;
		this.crlIdentifier = crlIdentifier;
	}

	public OtherHash getCrlHash() {
		return crlHash;
	}

	/**
	 * Null when the parsed sequence had no identifier, or when the constructor was given null.
	 */
	public CrlIdentifier getCrlIdentifier() {
		return crlIdentifier;
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(crlHash);
		if (crlIdentifier != null) {
			v.add(crlIdentifier);
		}
		return new DERSequence(v);
	}

}
