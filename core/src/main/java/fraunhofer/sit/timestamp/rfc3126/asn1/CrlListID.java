/*
 * Wraps the list of CrlValidatedID entries in the extra outer sequence that CRLListID needs, both
 * when parsing and when encoding.
 */
package fraunhofer.sit.timestamp.rfc3126.asn1;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * RFC 3126: CRLListID ::= SEQUENCE { crls SEQUENCE OF CrlValidatedID }.
 */
public class CrlListID extends ASN1Object {

	private final List<CrlValidatedID> crls = new ArrayList<CrlValidatedID>();

	public static CrlListID getInstance(Object obj) {
		if (obj == null || obj instanceof CrlListID) {
			return (CrlListID) obj;
		}
		// The outer sequence has one field, and that field is the inner list. For SEQUENCE {
		// SEQUENCE { a, b } } the loop sees a and b.
		ASN1Sequence crlSeq = ASN1Sequence.getInstance(ASN1Sequence.getInstance(obj).getObjectAt(0));
		CrlListID list = new CrlListID();
		for (int i = 0; i < crlSeq.size(); i++) {
			list.addCrlValidatedID(CrlValidatedID.getInstance(crlSeq.getObjectAt(i)));
		}
		return list;
	}

	public CrlListID() {
	}

	public void addCrlValidatedID(CrlValidatedID crlValidatedID) {
		crls.add(crlValidatedID);
	}

	/**
	 * Returns the live list, so the list handed out by CrlOcspRef.getCrlids can change this
	 * object.
	 */
	List<CrlValidatedID> getCrls() {
		return crls;
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (CrlValidatedID id : crls) {
			v.add(id);
		}
		// Nesting two sequences mirrors the parse in getInstance, so a decoded value re-encodes to
		// the same shape.
		return new DERSequence(new DERSequence(v));
	}

}
