/*
 * Holds an algorithm identifier together with the hash value computed under it. This is the branch
 * OtherHash builds for any input that is not a bare octet string. getInstance reads element 0 as
 * the algorithm and element 1 as the value. toASN1Primitive writes them in that order as a DER
 * sequence, so parse and encode round-trip.
 */
package fraunhofer.sit.timestamp.rfc3126.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * RFC 3126:
 *
 * <pre>
 * OtherHashAlgAndValue ::= SEQUENCE {
 *   hashAlgorithm AlgorithmIdentifier,
 *   hashValue     OtherHashValue }
 * </pre>
 */
public class OtherHashAlgAndValue extends ASN1Object {

	private final AlgorithmIdentifier hashAlgorithm;
	private final OtherHashValue hashValue;

	public static OtherHashAlgAndValue getInstance(Object obj) {
		if (obj == null || obj instanceof OtherHashAlgAndValue) {
			return (OtherHashAlgAndValue) obj;
		}
		// A sequence of fewer than two elements fails at getObjectAt, and elements after the
		// second are ignored.
		ASN1Sequence seq = ASN1Sequence.getInstance(obj);
		return new OtherHashAlgAndValue(AlgorithmIdentifier.getInstance(seq.getObjectAt(0)),
				OtherHashValue.getInstance(seq.getObjectAt(1)));
	}

	public OtherHashAlgAndValue(AlgorithmIdentifier hashAlgorithm, OtherHashValue hashValue) {
		this.hashAlgorithm = hashAlgorithm;
		this.hashValue = hashValue;
	}

	public AlgorithmIdentifier getHashAlgorithm() {
		return hashAlgorithm;
	}

	public OtherHashValue getHashValue() {
		return hashValue;
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(hashAlgorithm);
		v.add(hashValue);
		return new DERSequence(v);
	}

}
