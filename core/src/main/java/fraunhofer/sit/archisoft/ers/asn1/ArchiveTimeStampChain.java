/*
 * Holds a chain of archive time-stamps as a list of ArchiveTS, either built empty and filled by
 * addArchiveTimeStamp or parsed from an ASN.1 SEQUENCE. toASN1Primitive writes the entries in list
 * order, and getArchiveTimeStamp turns one entry into the ers ArchiveTimeStamp wrapper.
 */
package fraunhofer.sit.archisoft.ers.asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

import fraunhofer.sit.archisoft.ers.ArchiveTimeStamp;

/**
 * RFC 4998: ArchiveTimeStampChain ::= SEQUENCE OF ArchiveTimeStamp, oldest first.
 */
public class ArchiveTimeStampChain extends ASN1Object {

	private final List<ArchiveTS> archiveTimeStamps = new ArrayList<ArchiveTS>();

	public static ArchiveTimeStampChain getInstance(Object obj) {
		if (obj == null || obj instanceof ArchiveTimeStampChain) {
			return (ArchiveTimeStampChain) obj;
		}
		return new ArchiveTimeStampChain(ASN1Sequence.getInstance(obj));
	}

	public ArchiveTimeStampChain() {
	}

	/**
	 * Every element is parsed at construction, so one malformed entry makes the whole chain fail.
	 */
	public ArchiveTimeStampChain(ASN1Sequence seq) {
		for (int i = 0; i < seq.size(); i++) {
			archiveTimeStamps.add(ArchiveTS.getInstance(seq.getObjectAt(i)));
		}
	}

	public void addArchiveTimeStamp(ArchiveTS archiveTimeStamp) {
		archiveTimeStamps.add(archiveTimeStamp);
	}

	public int size() {
		return archiveTimeStamps.size();
	}

	/**
	 * Parses the stored ASN.1 structure into the wrapper on every call.
	 */
	public ArchiveTimeStamp getArchiveTimeStamp(int index) throws IOException {
		// The stored entry is DER-encoded first because parseInstance takes bytes; an index out of
		// range throws IndexOutOfBoundsException from the list.
		return ArchiveTimeStamp.parseInstance(archiveTimeStamps.get(index).getEncoded());
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (ArchiveTS ats : archiveTimeStamps) {
			v.add(ats);
		}
		return new DERSequence(v);
	}

}
