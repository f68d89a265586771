/*
 * Converts one archive time-stamp between an ASN.1 SEQUENCE and its four parts using explicit
 * tagging, where each of tags 0 to 2 wraps the field's full encoding. getInstance parses, the
 * public constructor builds from parts, and toASN1Primitive encodes, with the untagged element
 * taken as the ContentInfo time-stamp.
 */
package fraunhofer.sit.archisoft.ers.asn1.old;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * RFC 4998 archive time-stamp (old encoding: tagged fields EXPLICIT):
 *
 * <pre>
 * ArchiveTimeStamp ::= SEQUENCE {
 *   digestAlgorithm [0] AlgorithmIdentifier OPTIONAL,
 *   attributes      [1] Attributes OPTIONAL,
 *   reducedHashtree [2] SEQUENCE OF PartialHashtree OPTIONAL,
 *   timeStamp       ContentInfo }
 *
 * PartialHashtree ::= SEQUENCE OF OCTET STRING
 * </pre>
 */
public class ArchiveTS extends ASN1Object {

	/**
	 * Passed as the explicit flag on every tagged read and write; true means the tag is an extra
	 * wrapper around the field's complete encoding.
	 */
	private static final boolean EXPLICIT = true;

	private AlgorithmIdentifier digestAlgorithm;
	private ASN1Set attributes;
	private ASN1Sequence reducedHashtree;
	private ContentInfo timestamp;

	/**
	 * Existing instances and null pass through; other objects go through ASN1Sequence.getInstance,
	 * which throws IllegalArgumentException if they are not a sequence.
	 */
	public static ArchiveTS getInstance(Object obj) {
		if (obj == null || obj instanceof ArchiveTS) {
			return (ArchiveTS) obj;
		}
		return new ArchiveTS(ASN1Sequence.getInstance(obj));
	}

	private ArchiveTS(ASN1Sequence seq) {
		Enumeration<?> e = seq.getObjects();
		// No order is enforced; a repeated tag or a second untagged element overwrites the earlier
		// value.
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof ASN1TaggedObject) {
				ASN1TaggedObject tagged = (ASN1TaggedObject) o;
				switch (tagged.getTagNo()) {
				case 0:
					digestAlgorithm = AlgorithmIdentifier.getInstance(tagged, EXPLICIT);
					break;
				case 1:
					attributes = ASN1Set.getInstance(tagged, EXPLICIT);
					break;
				case 2:
					reducedHashtree = ASN1Sequence.getInstance(tagged, EXPLICIT);
					break;
				default:
					// Tags beyond 2 stop parsing with an IllegalArgumentException.
					throw new IllegalArgumentException("Bad tag in ArchiveTimeStamp: " + tagged.getTagNo());
				}
			} else {
				timestamp = ContentInfo.getInstance(o);
			}
		}
		// A sequence with only tagged elements is rejected, since the time-stamp is mandatory.
		if (timestamp == null) {
			throw new IllegalArgumentException("ArchiveTimeStamp without timeStamp");
		}
	}

	/**
	 * All but the time-stamp may be null and are then left out.
	 */
	public ArchiveTS(AlgorithmIdentifier digestAlgorithm, ASN1Set attributes,
			ASN1Sequence reducedHashtree, ContentInfo timestamp) {
		this.digestAlgorithm = digestAlgorithm;
		this.attributes = attributes;
		this.reducedHashtree = reducedHashtree;
		this.timestamp = timestamp;
	}

	public AlgorithmIdentifier getOptionalDigestAlgorithm() {
		return digestAlgorithm;
	}

	public ASN1Sequence getReducedHashtree() {
		return reducedHashtree;
	}

	public ContentInfo getTimestamp() {
		return timestamp;
	}

	/**
	 * Writes tag 0, 1, 2 and then the time-stamp in that fixed order, whatever order parsing saw;
	 * null optional fields are skipped.
	 */
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (digestAlgorithm != null) {
			v.add(new DERTaggedObject(EXPLICIT, 0, digestAlgorithm));
		}
		if (attributes != null) {
			v.add(new DERTaggedObject(EXPLICIT, 1, attributes));
		}
		if (reducedHashtree != null) {
			v.add(new DERTaggedObject(EXPLICIT, 2, reducedHashtree));
		}
		v.add(timestamp);
		return new DERSequence(v);
	}

}
