/*
 * Holds the optional seconds, millis and micros parts of a time-stamp accuracy and converts them
 * to and from an ASN.1 sequence. getInstance returns nulls and existing instances as they are and
 * parses any ASN1Sequence. toASN1Primitive writes seconds as a plain INTEGER and millis and micros
 * as implicit tags 0 and 1. On parsing, the element count and the tags tell which parts are
 * present.
 */
package fraunhofer.sit.timestamp.tsp.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class Accuracy extends ASN1Object {
	/**
	 * Each of the three may be null; a null part is absent from the encoded sequence.
	 */
	private ASN1Integer optionalSeconds;
	private ASN1Integer optionalMillis;
	private ASN1Integer optionalMicros;

	public static Accuracy getInstance(Object obj) {
		if (obj == null || obj instanceof Accuracy) {
			return (Accuracy) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new Accuracy((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in factory");
	}

	public Accuracy(ASN1Integer optionalSeconds, ASN1Integer optionalMillis,
			ASN1Integer optionalMicros) {
		this.optionalSeconds = optionalSeconds;
		this.optionalMillis = optionalMillis;
		this.optionalMicros = optionalMicros;
	}
	
	public Accuracy(ASN1Sequence seq) {
		ASN1Encodable obj1;
		ASN1Encodable obj2;
		ASN1TaggedObject taggedObj;
		// The branch is chosen by element count, 0 to 3; more than three elements throw
		// IllegalArgumentException.
		switch (seq.size()) {
			case 0:
				break;
			// A single element is either the untagged seconds INTEGER or a tag 0 or 1 that selects
			// millis or micros; any other element type leaves all three fields null.
			case 1:
				obj1 = seq.getObjectAt(0);
				if (obj1 instanceof ASN1Integer) {
					optionalSeconds = (ASN1Integer) obj1;
				} else if (obj1 instanceof ASN1TaggedObject) {
					taggedObj = (ASN1TaggedObject) obj1;
					switch (taggedObj.getTagNo()) {
					case 0:
						optionalMillis = ASN1Integer.getInstance(taggedObj, false);
						break;
					case 1:
						optionalMicros = ASN1Integer.getInstance(taggedObj, false);
						break;
					default:
						throw new IllegalArgumentException(
								"Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
					}						
				}
				break;
			// With two elements, the first is handled as in the one-element case and the second
			// must be tagged; for example INTEGER 2 then [1] 500 gives seconds 2 and micros 500,
			// with millis null.
			case 2:
				obj1 = seq.getObjectAt(0);
				if (obj1 instanceof ASN1Integer) {
					optionalSeconds = (ASN1Integer) obj1;
				} else if (obj1 instanceof ASN1TaggedObject) {
					taggedObj = (ASN1TaggedObject) obj1;
					switch (taggedObj.getTagNo()) {
					case 0:
						optionalMillis = ASN1Integer.getInstance(taggedObj, false);
						break;
					case 1:
						optionalMicros = ASN1Integer.getInstance(taggedObj, false);
						break;
					default:
						throw new IllegalArgumentException(
								"Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
					}						
				}
				obj2 = seq.getObjectAt(1);
				taggedObj = (ASN1TaggedObject)obj2;
				switch (taggedObj.getTagNo()) {
					case 0:
						optionalMillis = ASN1Integer.getInstance(taggedObj, false);
						break;
					case 1:
						optionalMicros = ASN1Integer.getInstance(taggedObj, false);
						break;
					default:
						throw new IllegalArgumentException(
								"Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
				}
				break;
			// With all three present, the positions are fixed as seconds, millis, micros, and the
			// tag numbers are not checked.
			case 3:
				optionalSeconds = (ASN1Integer)seq.getObjectAt(0);
				optionalMillis = ASN1Integer.getInstance((ASN1TaggedObject)seq.getObjectAt(1), false);				
				optionalMicros = ASN1Integer.getInstance((ASN1TaggedObject)seq.getObjectAt(2), false);				
				break;
			default:
				throw new IllegalArgumentException("OriginatorInfo too big");
		}
	}

	public ASN1Integer getOptionalSeconds() {
		return this.optionalSeconds;
	}

	public ASN1Integer getOptionalMillis() {
		return this.optionalMillis;
	}

	public ASN1Integer getOptionalMicros() {
		return this.optionalMicros;
	}

	/**
	 * The order seconds, millis, micros matches what the sequence constructor expects, so millis 5
	 * alone encodes as a one-element sequence holding [0] 5 and parses back to millis 5.
	 */
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (this.optionalSeconds != null) {
			v.add(this.optionalSeconds);
		}
		if (this.optionalMillis != null) {
			v.add(new DERTaggedObject(false, 0, this.optionalMillis));
		}
		if (this.optionalMicros != null) {
			v.add(new DERTaggedObject(false, 1, this.optionalMicros));
		}
		return new DERSequence(v);
	}
}
