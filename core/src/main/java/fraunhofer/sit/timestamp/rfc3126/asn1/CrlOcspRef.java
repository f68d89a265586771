/*
 * Holds the optional CRL list, OCSP list and other revocation data that make up one revocation
 * reference. getInstance decodes each EXPLICIT tagged element into the field chosen by its tag
 * number. toASN1Primitive writes the non-null fields back under the same tags. The getters turn an
 * absent list into an empty one.
 */
package fraunhofer.sit.timestamp.rfc3126.asn1;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * RFC 3126 (tags EXPLICIT):
 *
 * <pre>
 * CrlOcspRef ::= SEQUENCE {
 *   crlids   [0] CRLListID   OPTIONAL,
 *   ocspids  [1] OcspListID  OPTIONAL,
 *   otherRev [2] OtherRevRefs OPTIONAL }
 * </pre>
 */
public class CrlOcspRef extends ASN1Object {

	private CrlListID crlids;
	private OcspListID ocspids;
	private ASN1Encodable otherRev;

	public static CrlOcspRef getInstance(Object obj) {
		if (obj == null || obj instanceof CrlOcspRef) {
			return (CrlOcspRef) obj;
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(obj);
		// All three fields start null, so any tag that is absent stays null. Elements are matched
		// by tag number, not by position, so their order is not checked and a repeated tag
		// overwrites the earlier value.
		CrlOcspRef ref = new CrlOcspRef(null, null, null);
		for (int i = 0; i < seq.size(); i++) {
			ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
			switch (tagged.getTagNo()) {
			case 0:
				// With EXPLICIT tagging, getObject yields the inner CRLListID sequence itself.
				ref.crlids = CrlListID.getInstance(tagged.getObject());
				break;
			case 1:
				ref.ocspids = OcspListID.getInstance(tagged.getObject());
				break;
			case 2:
				// OtherRevRefs is kept undecoded and is re-encoded as it was read.
				ref.otherRev = tagged.getObject();
				break;
			default:
				throw new IllegalArgumentException("Bad tag in CrlOcspRef: " + tagged.getTagNo());
			}
		}
		return ref;
	}

	public CrlOcspRef(CrlListID crlids, OcspListID ocspids, ASN1Encodable otherRev) {
		this.crlids = crlids;
		this.ocspids = ocspids;
		this.otherRev = otherRev;
	}

	/**
	 * Empty, never null, when the reference holds no CRL list.
	 */
	public List<CrlValidatedID> getCrlids() {
		// When present, the list returned is the CrlListID's own list. The fallback is a fresh
		// list, so adding to it changes nothing here.
		return crlids != null ? crlids.getCrls() : new ArrayList<CrlValidatedID>();
	}

	/**
	 * Empty, never null, when the reference holds no OCSP list.
	 */
	public List<OcspResponsesID> getOcspids() {
		return ocspids != null ? ocspids.getOcspResponses() : new ArrayList<OcspResponsesID>();
	}

	/**
	 * Fields are emitted in tag order 0, 1, 2, and null fields are left out. A reference with all
	 * three fields null encodes as an empty sequence.
	 */
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (crlids != null) {
			// The true argument marks EXPLICIT tagging, which matches how getInstance unwraps each
			// element.
			v.add(new DERTaggedObject(true, 0, crlids));
		}
		if (ocspids != null) {
			v.add(new DERTaggedObject(true, 1, ocspids));
		}
		if (otherRev != null) {
			v.add(new DERTaggedObject(true, 2, otherRev));
		}
		return new DERSequence(v);
	}

}
