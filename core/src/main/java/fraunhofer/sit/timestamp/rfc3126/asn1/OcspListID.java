/*
 * Collects the OCSP response references of an RFC 3126 OcspListID. Entries come either from
 * callers of addOcspResponsesID or from getInstance while parsing. The encoding nests two
 * sequences: the outer one is the OcspListID itself and the inner one is the SEQUENCE OF field.
 * getInstance therefore reads the list from element 0 of the outer sequence.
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
 * RFC 3126: OcspListID ::= SEQUENCE { ocspResponses SEQUENCE OF OcspResponsesID }.
 */
public class OcspListID extends ASN1Object {

	/**
	 * Entries are kept in insertion order, which is also their encoding order, and duplicates are
	 * not filtered out.
	 */
	private final List<OcspResponsesID> ocspResponses = new ArrayList<OcspResponsesID>();

	public static OcspListID getInstance(Object obj) {
		if (obj == null || obj instanceof OcspListID) {
			return (OcspListID) obj;
		}
		ASN1Sequence respSeq = ASN1Sequence.getInstance(ASN1Sequence.getInstance(obj).getObjectAt(0));
		OcspListID list = new OcspListID();
		for (int i = 0; i < respSeq.size(); i++) {
			list.addOcspResponsesID(OcspResponsesID.getInstance(respSeq.getObjectAt(i)));
		}
		return list;
	}

	public OcspListID() {
	}

	public void addOcspResponsesID(OcspResponsesID ocspResponsesID) {
		ocspResponses.add(ocspResponsesID);
	}

	List<OcspResponsesID> getOcspResponses() {
		return ocspResponses;
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (OcspResponsesID id : ocspResponses) {
			v.add(id);
		}
		// The outer wrapper is still written when the list is empty, giving a sequence that holds
		// one empty sequence.
		return new DERSequence(new DERSequence(v));
	}

}
