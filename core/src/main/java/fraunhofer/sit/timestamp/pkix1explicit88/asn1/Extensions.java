/*
 * Holds an array of Extension objects. It is read from the IMPLICIT tagged form and written back
 * as an untagged DER sequence.
 */
package fraunhofer.sit.timestamp.pkix1explicit88.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;

/**
 * RFC 3280 (PKIX1Explicit88): Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension. In RFC 3161
 * messages it is IMPLICIT tagged ([0] in TimeStampReq, [1] in TSTInfo).
 */
public class Extensions extends ASN1Object {

	private Extension[] extensions = new Extension[0];

	/**
	 * Reads the IMPLICIT tagged form.
	 */
	public static Extensions getInstance(ASN1TaggedObject obj) {
		// The false argument reads the tag as IMPLICIT, so the tagged object's content is itself
		// the sequence of extensions.
		ASN1Sequence seq = ASN1Sequence.getInstance(obj, false);
		Extensions extns = new Extensions();
		Extension[] list = new Extension[seq.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = Extension.getInstance(seq.getObjectAt(i));
		}
		extns.setExtensions(list);
		return extns;
	}

	public Extensions() {
	}

	public Extension[] getExtensions() {
		return extensions;
	}

	/**
	 * The array is stored as given, without a copy. A null array makes toASN1Primitive fail on its
	 * length.
	 */
	public void setExtensions(Extension[] extensions) {
		this.extensions = extensions;
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// The default empty array yields an empty sequence, although the type asks for at least
		// one element.
		for (int i = 0; i < extensions.length; i++) {
			v.add(extensions[i]);
		}
		return new DERSequence(v);
	}

}
