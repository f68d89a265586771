/*
 * Models the RFC 3126 OcspIdentifier as a responder ID paired with a generalized time. getInstance
 * parses a sequence into these two parts, and toASN1Primitive writes them back in the same order
 * as a DER sequence, so parsing and encoding round-trip. Both the parse path and the public
 * constructor end in the private constructor, and the fields are final.
 */
package fraunhofer.sit.timestamp.rfc3126.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ocsp.ResponderID;

/**
 * RFC 3126:
 *
 * <pre>
 * OcspIdentifier ::= SEQUENCE {
 *   ocspResponderID ResponderID,
 *   producedAt      GeneralizedTime }
 * </pre>
 */
public class OcspIdentifier extends ASN1Object {

	private final ResponderID ocspResponderID;
	private final ASN1GeneralizedTime producedAt;

	/**
	 * Returns null for null and the argument itself for an existing instance. Anything else must
	 * be a sequence with the responder ID at element 0 and the time at element 1; a shorter
	 * sequence fails at getObjectAt.
	 */
	public static OcspIdentifier getInstance(Object obj) {
		if (obj == null || obj instanceof OcspIdentifier) {
			return (OcspIdentifier) obj;
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(obj);
		return new OcspIdentifier(ResponderID.getInstance(seq.getObjectAt(0)),
				ASN1GeneralizedTime.getInstance(seq.getObjectAt(1)));
	}

	/**
	 * Public callers must pass the DER subtype, which is widened to the field's type through the
	 * private constructor.
	 */
	public OcspIdentifier(ResponderID ocspResponderID, DERGeneralizedTime producedAt) {
		this(ocspResponderID, (ASN1GeneralizedTime) producedAt);
	}

	private OcspIdentifier(ResponderID ocspResponderID, ASN1GeneralizedTime producedAt) {
		this.ocspResponderID = ocspResponderID;
		this.producedAt = producedAt;
	}

	public ResponderID getOcspResponderID() {
		return ocspResponderID;
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(ocspResponderID);
		v.add(producedAt);
		return new DERSequence(v);
	}

}
