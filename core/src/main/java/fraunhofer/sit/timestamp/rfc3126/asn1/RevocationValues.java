/*
 * Holds the three optional parts of RFC 3126 RevocationValues, each kept as raw ASN.1 taken from
 * inside its explicit tag. The sequence constructor sorts the tagged elements into fields by tag
 * number. toASN1Primitive writes the non-null fields back in tag order 0, 1, 2 with explicit tags.
 * A part missing from the input stays null and is left out again.
 */
package fraunhofer.sit.timestamp.rfc3126.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * RFC 3126 (tags EXPLICIT):
 *
 * <pre>
 * RevocationValues ::= SEQUENCE {
 *   crlVals      [0] SEQUENCE OF CertificateList   OPTIONAL,
 *   ocspVals     [1] SEQUENCE OF BasicOCSPResponse OPTIONAL,
 *   otherRevVals [2] OtherRevVals OPTIONAL }
 * </pre>
 */
public class RevocationValues extends ASN1Object {

	/**
	 * Object identifier of the attribute that carries these values, kept as a constant so callers
	 * can look the attribute up by it.
	 */
	public static final ASN1ObjectIdentifier ID_AA_ETS_REVOCATION_VALUES = new ASN1ObjectIdentifier(
			"1.2.840.113549.1.9.16.2.24");

	private ASN1Sequence crlVals;
	private ASN1Sequence ocspVals;
	private ASN1Encodable otherRevVals;

	public static RevocationValues getInstance(Object obj) {
		if (obj == null || obj instanceof RevocationValues) {
			return (RevocationValues) obj;
		}
		return new RevocationValues(ASN1Sequence.getInstance(obj));
	}

	/**
	 * Elements may come in any order, and a repeated tag overwrites the earlier field. A tag other
	 * than 0, 1 or 2 throws IllegalArgumentException. An element that is not tagged is rejected by
	 * ASN1TaggedObject.getInstance.
	 */
	public RevocationValues(ASN1Sequence seq) {
		for (int i = 0; i < seq.size(); i++) {
			ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
			switch (tagged.getTagNo()) {
			case 0:
				// Passing true reads the tag as explicit, so the inner sequence is unwrapped from
				// it.
				crlVals = ASN1Sequence.getInstance(tagged, true);
				break;
			case 1:
				ocspVals = ASN1Sequence.getInstance(tagged, true);
				break;
			case 2:
				// The content of tag 2 is stored as is, without parsing it further.
				otherRevVals = tagged.getObject();
				break;
			default:
				throw new IllegalArgumentException("Bad tag in RevocationValues: " + tagged.getTagNo());
			}
		}
	}

	/**
	 * Any argument may be null to leave that part out of the encoding.
	 */
	public RevocationValues(ASN1Sequence crlVals, ASN1Sequence ocspVals, ASN1Encodable otherRevVals) {
		this.crlVals = crlVals;
		this.ocspVals = ocspVals;
		this.otherRevVals = otherRevVals;
	}

	public ASN1Sequence getCrlVals() {
		return crlVals;
	}

	public ASN1Sequence getOcspVals() {
		return ocspVals;
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (crlVals != null) {
			v.add(new DERTaggedObject(true, 0, crlVals));
		}
		if (ocspVals != null) {
			v.add(new DERTaggedObject(true, 1, ocspVals));
		}
		if (otherRevVals != null) {
			v.add(new DERTaggedObject(true, 2, otherRevVals));
		}
		return new DERSequence(v);
	}

}
