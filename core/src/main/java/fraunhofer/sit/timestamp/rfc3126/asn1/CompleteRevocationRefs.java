/*
 * Holds revocation references in order, parsed from a sequence or appended, and writes them as a
 * DER sequence. get reads them back by position, the same order used for encoding.
 */
package fraunhofer.sit.timestamp.rfc3126.asn1;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * RFC 3126: CompleteRevocationRefs ::= SEQUENCE OF CrlOcspRef, one per certificate of the path.
 */
public class CompleteRevocationRefs extends ASN1Object {

	public static final ASN1ObjectIdentifier ID_AA_ETS_REVOCATION_REFS = new ASN1ObjectIdentifier(
			"1.2.840.113549.1.9.16.2.22");

	private final List<CrlOcspRef> refs = new ArrayList<CrlOcspRef>();

	public CompleteRevocationRefs() {
	}

	/**
	 * Each element is decoded by CrlOcspRef.getInstance. An element carrying a tag other than 0, 1
	 * or 2 throws IllegalArgumentException and aborts the whole parse.
	 */
	public CompleteRevocationRefs(ASN1Sequence seq) {
		for (int i = 0; i < seq.size(); i++) {
			refs.add(CrlOcspRef.getInstance(seq.getObjectAt(i)));
		}
	}

	public void addCrlOcspRef(CrlOcspRef ref) {
		refs.add(ref);
	}

	public CrlOcspRef get(int index) {
		return refs.get(index);
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (CrlOcspRef ref : refs) {
			v.add(ref);
		}
		return new DERSequence(v);
	}

}
