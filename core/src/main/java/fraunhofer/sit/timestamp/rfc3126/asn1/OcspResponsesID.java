/*
 * Pairs an OcspIdentifier with an optional hash of the response, for RFC 3126 OcspResponsesID. A
 * null field stands for the absent hash. getInstance leaves the hash null when the sequence has
 * one element, and toASN1Primitive omits it when null. A one-element input therefore re-encodes as
 * one element.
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
 * OcspResponsesID ::= SEQUENCE {
 *   ocspIdentifier OcspIdentifier,
 *   ocspRepHash    OtherHash OPTIONAL }
 * </pre>
 */
public class OcspResponsesID extends ASN1Object {

	private final OcspIdentifier ocspIdentifier;
	private final OtherHash ocspRespHash;

	public static OcspResponsesID getInstance(Object obj) {
		if (obj == null || obj instanceof OcspResponsesID) {
			return (OcspResponsesID) obj;
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(obj);
		OtherHash hash = null;
		// Only a second element is read as the hash, and any elements after it are ignored.
		if (seq.size() > 1) {
			hash = OtherHash.getInstance(seq.getObjectAt(1));
		}
		return new OcspResponsesID(OcspIdentifier.getInstance(seq.getObjectAt(0)), hash);
	}

	public OcspResponsesID(OcspIdentifier ocspIdentifier, OtherHash ocspRespHash) {
		this.ocspIdentifier = ocspIdentifier;
		this.ocspRespHash = ocspRespHash;
	}

	public OcspIdentifier getOcspIdentifier() {
		return ocspIdentifier;
	}

	public OtherHash getOcspRespHash() {
		return ocspRespHash;
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(ocspIdentifier);
		if (ocspRespHash != null) {
			v.add(ocspRespHash);
		}
		return new DERSequence(v);
	}

}
