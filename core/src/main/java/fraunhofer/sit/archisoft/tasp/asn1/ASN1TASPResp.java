/*
 * Models the outer TASP response as a sequence: the to-be-signed response first, then an optional
 * signature under explicit context tag 0. The sequence constructor decodes it and toASN1Primitive
 * encodes it back.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.Signature;

class ASN1TASPResp extends ASN1Object {

	private ASN1TBSTASPResp tbsTASPResp;
	private Signature optionalSignature;

	public static ASN1TASPResp getInstance(Object o) {
		if (o == null || o instanceof ASN1TASPResp) {
			return (ASN1TASPResp) o;
		}

		if (o instanceof ASN1Sequence) {
			return new ASN1TASPResp((ASN1Sequence) o);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	public ASN1TASPResp(ASN1TBSTASPResp tbsTASPResp, Signature optionalSignature) {
		this.tbsTASPResp = tbsTASPResp;
		this.optionalSignature = optionalSignature;
	}

	public ASN1TASPResp(ASN1Sequence seq) {
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();

		Enumeration e = seq.getObjects();

		// The first element is always the to-be-signed response. A second element must be a tagged
		// object, or the cast throws ClassCastException. It becomes the signature only when its
		// tag number is 0, and other tags and any further elements are ignored.
		tbsTASPResp = ASN1TBSTASPResp.getInstance(e.nextElement());

		if (e.hasMoreElements()) {
			Object o = e.nextElement();
			ASN1TaggedObject taggedObj = (ASN1TaggedObject) o;

			if (taggedObj.getTagNo() == 0) {
				optionalSignature = factory.createSignature(taggedObj
						.getObject());
			}
		}
	}

	public ASN1TBSTASPResp getTbsTASPResp() {
		return tbsTASPResp;
	}

	public Signature getOptionalSignature() {
		return optionalSignature;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbsTASPResp);

		if (optionalSignature != null) {
			// Explicit tag 0 is the only tag the sequence constructor reads back as a signature,
			// so the two must stay matched.
			v.add(new DERTaggedObject(true, 0, optionalSignature));
		}
		return new DERSequence(v);
	}
}
