/*
 * Pairs a hash algorithm identifier with the hashed message octets and converts the pair to and
 * from a two-element ASN.1 sequence, algorithm first.
 */
package fraunhofer.sit.timestamp.tsp.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class MessageImprint extends ASN1Object {

	private AlgorithmIdentifier algId;

	private ASN1OctetString hashedMessage;

	/**
	 * Null and existing instances are returned unchanged; only an ASN1Sequence is parsed, and
	 * anything else throws.
	 */
	public static MessageImprint getInstance(Object obj) {
		if (obj == null || obj instanceof MessageImprint) {
			return (MessageImprint) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new MessageImprint((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	public MessageImprint(AlgorithmIdentifier algId, ASN1OctetString hashedMessage) {
		this.algId = algId;
		this.hashedMessage = hashedMessage;
	}

	/**
	 * Reads the first two elements in order as the algorithm identifier and the octet string; any
	 * further elements are ignored.
	 */
	public MessageImprint(ASN1Sequence seq) {
		@SuppressWarnings("rawtypes")
		Enumeration e = seq.getObjects();
		this.algId = AlgorithmIdentifier.getInstance(e.nextElement());
		this.hashedMessage = DEROctetString.getInstance(e.nextElement());
	}

	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return this.algId;
	}

	public ASN1OctetString getHashedMessage() {
		return this.hashedMessage;
	}

	/**
	 * Writes the same two-element order that the sequence constructor reads.
	 */
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.algId);
		v.add(this.hashedMessage);
		return new DERSequence(v);
	}


}
