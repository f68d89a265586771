/*
 * Wraps an archive time-stamp chain without parsing it: the sequence is kept as read and returned
 * unchanged by toASN1Primitive, so its entries are never checked here.
 */
package fraunhofer.sit.archisoft.ers.asn1.old;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * ArchiveTimeStampChain ::= SEQUENCE OF ArchiveTimeStamp (old encoding), carried as read.
 */
public class ArchiveTimeStampChain extends ASN1Object {

	private final ASN1Sequence archiveTimeStamps;

	public static ArchiveTimeStampChain getInstance(Object obj) {
		if (obj == null || obj instanceof ArchiveTimeStampChain) {
			return (ArchiveTimeStampChain) obj;
		}
		return new ArchiveTimeStampChain(ASN1Sequence.getInstance(obj));
	}

	/**
	 * Accepts any sequence, including an empty one.
	 */
	public ArchiveTimeStampChain(ASN1Sequence seq) {
		this.archiveTimeStamps = seq;
	}

	public ASN1Primitive toASN1Primitive() {
		return archiveTimeStamps;
	}

}
