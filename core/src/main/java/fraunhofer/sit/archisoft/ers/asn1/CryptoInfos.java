/*
 * Keeps the CryptoInfos sequence as read and returns that same object when encoded; its attributes
 * are never inspected.
 */
package fraunhofer.sit.archisoft.ers.asn1;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

/**
 * RFC 4998: CryptoInfos ::= SEQUENCE SIZE (1..MAX) OF Attribute. Carried through unchanged.
 */
public class CryptoInfos extends ASN1Object {

	private final ASN1Sequence attributes;

	/**
	 * EvidenceRec passes false, so the tag replaces the sequence's own tag rather than wrapping
	 * it.
	 */
	public static CryptoInfos getInstance(ASN1TaggedObject obj, boolean explicit) {
		return new CryptoInfos(ASN1Sequence.getInstance(obj, explicit));
	}

	public CryptoInfos(ASN1Sequence attributes) {
		this.attributes = attributes;
	}

	public ASN1Primitive toASN1Primitive() {
		return attributes;
	}

}
