/*
 * Models the outer TASP request as a sequence: the to-be-signed request first, then an optional
 * signature under explicit context tag 0. The sequence constructor decodes it and toASN1Primitive
 * encodes it back, leaving the signature out when it is null.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.Signature;

class ASN1TASPReq extends ASN1Object {
	private ASN1TBSTASPReq taspRequest;
	private Signature optionalSignature;
	
	public static ASN1TASPReq getInstance(Object o) {
		if (o == null || o instanceof ASN1TASPReq)
			return (ASN1TASPReq) o;
		
		if (o instanceof ASN1Sequence)
			return new ASN1TASPReq((ASN1Sequence) o);
		
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	public ASN1TASPReq(ASN1TBSTASPReq taspRequest, Signature optionalSignature) {
		this.taspRequest = taspRequest;
		this.optionalSignature = optionalSignature;
	}
	
	/**
	 * The first element is always taken as the to-be-signed request. A second element becomes the
	 * signature only when it is a DERTaggedObject, whatever its tag number. Any other second
	 * element, and every element after the second, is ignored.
	 */
	public ASN1TASPReq(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();
		taspRequest = ASN1TBSTASPReq.getInstance(e.nextElement());
		
		if (e.hasMoreElements()) {
			Object o = e.nextElement();
			
			if (o instanceof DERTaggedObject) {
				TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
				optionalSignature = factory
						.createSignature(((DERTaggedObject) o).getObject());
			}
		}
	}
	
	public ASN1TBSTASPReq getTBSTASPReq() {
		return taspRequest;
	}
	
	public Signature getOptionalSignature() {
		return optionalSignature;
	}
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(taspRequest);
		
		if (optionalSignature != null)
			v.add(new DERTaggedObject(true, 0, optionalSignature));
		
		return new DERSequence(v);
	}
}
