/*
 * Holds the chains of an archive time-stamp sequence, parsed from an ASN.1 SEQUENCE at
 * construction and written back in the same order; chains are handed out by index.
 */
package fraunhofer.sit.archisoft.ers.asn1;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * RFC 4998: ArchiveTimeStampSequence ::= SEQUENCE OF ArchiveTimeStampChain.
 */
public class ArchiveTimeStampSequence extends ASN1Object {

	private final List<ArchiveTimeStampChain> chains = new ArrayList<ArchiveTimeStampChain>();

	public static ArchiveTimeStampSequence getInstance(Object obj) {
		if (obj == null || obj instanceof ArchiveTimeStampSequence) {
			return (ArchiveTimeStampSequence) obj;
		}
		return new ArchiveTimeStampSequence(ASN1Sequence.getInstance(obj));
	}

	/**
	 * Parsing cascades: each chain parses its ArchiveTS entries here too, so any malformed entry
	 * fails the whole sequence.
	 */
	public ArchiveTimeStampSequence(ASN1Sequence seq) {
		for (int i = 0; i < seq.size(); i++) {
			chains.add(ArchiveTimeStampChain.getInstance(seq.getObjectAt(i)));
		}
	}

	public int size() {
		return chains.size();
	}

	/**
	 * Returns the stored chain itself, so changes made through it appear in later encodings.
	 */
	public ArchiveTimeStampChain get(int index) {
		return chains.get(index);
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (ArchiveTimeStampChain chain : chains) {
			v.add(chain);
		}
		return new DERSequence(v);
	}

}
