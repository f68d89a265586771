/*
 * Parses and builds an RFC 4998 evidence record whose tagged fields use explicit tagging. The
 * private constructor reads version and digest algorithms by position, then sorts the remaining
 * elements by tag into the two optional fields and takes any untagged element as the time-stamp
 * sequence; toASN1Primitive writes the fields back in schema order, leaving out absent optional
 * ones.
 */
package fraunhofer.sit.archisoft.ers.asn1.old;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * RFC 4998 evidence record (old encoding: tagged fields EXPLICIT):
 *
 * <pre>
 * EvidenceRecord ::= SEQUENCE {
 *   version                  INTEGER { v1(1) },
 *   digestAlgorithms         SEQUENCE OF AlgorithmIdentifier,
 *   cryptoInfos              [0] CryptoInfos OPTIONAL,
 *   encryptionInfo           [1] EncryptionInfo OPTIONAL,
 *   archiveTimeStampSequence ArchiveTimeStampSequence }
 * </pre>
 */
public class EvidenceRec extends ASN1Object {

	/**
	 * Used both when parsing and when encoding, so the tagging mode read and the one written stay
	 * the same.
	 */
	private static final boolean EXPLICIT = true;

	private ASN1Integer version;
	private ASN1Sequence digestAlgorithms;
	private CryptoInfos cryptoInfos;
	private EncryptionInfo encryptionInfo;
	private ArchiveTimeStampSequence archiveTimeStampSequence;

	public static EvidenceRec getInstance(Object obj) {
		if (obj == null || obj instanceof EvidenceRec) {
			return (EvidenceRec) obj;
		}
		return new EvidenceRec(ASN1Sequence.getInstance(obj));
	}

	private EvidenceRec(ASN1Sequence seq) {
		Enumeration<?> e = seq.getObjects();
		// Version and digest algorithms are taken by position; a sequence with fewer than two
		// elements fails here.
		version = ASN1Integer.getInstance(e.nextElement());
		digestAlgorithms = ASN1Sequence.getInstance(e.nextElement());
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof ASN1TaggedObject) {
				ASN1TaggedObject tagged = (ASN1TaggedObject) o;
				switch (tagged.getTagNo()) {
				case 0:
					cryptoInfos = CryptoInfos.getInstance(tagged, EXPLICIT);
					break;
				case 1:
					encryptionInfo = EncryptionInfo.getInstance(tagged, EXPLICIT);
					break;
				default:
					// Any tag other than 0 or 1 rejects the whole record.
					throw new IllegalArgumentException("Bad tag in EvidenceRecord: " + tagged.getTagNo());
				}
			} else {
				// If several untagged elements follow, the last one wins.
				archiveTimeStampSequence = ArchiveTimeStampSequence.getInstance(o);
			}
		}
		// A record with no untagged trailing element is rejected, so parsed instances always have
		// this field.
		if (archiveTimeStampSequence == null) {
			throw new IllegalArgumentException("EvidenceRecord without archiveTimeStampSequence");
		}
	}

	/**
	 * cryptoInfos and encryptionInfo may be null and are then left out.
	 */
	public EvidenceRec(ASN1Integer version, ASN1Sequence digestAlgorithms, CryptoInfos cryptoInfos,
			EncryptionInfo encryptionInfo, ArchiveTimeStampSequence archiveTimeStampSequence) {
		// Unlike parsing, the arguments are stored unchecked, including a null
		// archiveTimeStampSequence.
		this.version = version;
		this.digestAlgorithms = digestAlgorithms;
		this.cryptoInfos = cryptoInfos;
		this.encryptionInfo = encryptionInfo;
		this.archiveTimeStampSequence = archiveTimeStampSequence;
	}

	public ASN1Integer getVersion() {
		return version;
	}

	public ASN1Sequence getDigestAlgorithms() {
		return digestAlgorithms;
	}

	public CryptoInfos getOptionalCryptoInfos() {
		return cryptoInfos;
	}

	public EncryptionInfo getOptionalEncryptionInfo() {
		return encryptionInfo;
	}

	public ArchiveTimeStampSequence getArchiveTimestampsSequence() {
		return archiveTimeStampSequence;
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(digestAlgorithms);
		if (cryptoInfos != null) {
			// The tag number matches the one the parser maps back to cryptoInfos, so an encoding
			// parses into the same fields.
			v.add(new DERTaggedObject(EXPLICIT, 0, cryptoInfos));
		}
		if (encryptionInfo != null) {
			v.add(new DERTaggedObject(EXPLICIT, 1, encryptionInfo));
		}
		v.add(archiveTimeStampSequence);
		return new DERSequence(v);
	}

}
