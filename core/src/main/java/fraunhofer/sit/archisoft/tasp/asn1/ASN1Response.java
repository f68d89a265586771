/*
 * Wraps one of eleven TASP response types as an ASN.1 choice, each alternative marked by an
 * explicit context tag from 0 to 10. Decoding goes through getInstance or the constructor. They
 * read the tag number of a tagged object and let a TASP_ASN1ObjectFactory build the matching
 * response, while a response object that is already built is stored as it is. toASN1Primitive
 * reverses this, picking the tag from the runtime type of the stored response. The tag table in
 * the constructor and the one in toASN1Primitive must therefore be changed together.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERTaggedObject;

import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.DocDeleteResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.DocFetchResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.DocHashFetchResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.DocIdSearchResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.DocSubmitResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordFetchResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordIdSearchResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordOrderResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordUpdateResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordVerifyResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.GetInfoResp;

class ASN1Response extends ASN1Object {
	/**
	 * Holds the chosen alternative and is assigned only in the constructor, which throws
	 * IllegalArgumentException for input it does not recognise.
	 */
	private ASN1Encodable response;
	
	/**
	 * Returns null for null and the same object for an ASN1Response. Of the tagged-object classes
	 * only DERTaggedObject is decoded, so any other kind of input throws here.
	 */
	public static ASN1Response getInstance(Object o) {
		if (o == null || o instanceof ASN1Response)
			return (ASN1Response) o;
		
		if (o instanceof DERTaggedObject)
			return new ASN1Response(o);
		
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	public ASN1Response(Object data) {
		if (data instanceof DERTaggedObject) {
			TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
			DERTaggedObject taggedObj = (DERTaggedObject) data;
			
			// The tag number picks the factory method; for example, a tagged object with tag 4
			// goes to createDocFetchResp. Any tag outside 0 to 10 throws IllegalArgumentException.
			if (taggedObj.getTagNo() == 0)
				response = factory.createDocSubmitResp(taggedObj);
			else if (taggedObj.getTagNo() == 1)
				response = factory.createERecordOrderResp(taggedObj);
			else if (taggedObj.getTagNo() == 2)
				response = factory.createDocIdSearchResp(taggedObj);
			else if (taggedObj.getTagNo() == 3)
				response = factory.createERecordIdSearchResp(taggedObj);
			else if (taggedObj.getTagNo() == 4)
				response = factory.createDocFetchResp(taggedObj);
			else if (taggedObj.getTagNo() == 5)
				response = factory.createDocHashFetchResp(taggedObj);
			else if (taggedObj.getTagNo() == 6)
				response = factory.createERecordFetchResp(taggedObj);
			else if (taggedObj.getTagNo() == 7)
				response = factory.createERecordUpdateResp(taggedObj);
			else if (taggedObj.getTagNo() == 8)
				response = factory.createDocDeleteResp(taggedObj);
			else if (taggedObj.getTagNo() == 9)
				response = factory.createGetInfoResp(taggedObj);
			else if (taggedObj.getTagNo() == 10)
				response = factory.createERecordVerifyResp(taggedObj);
			else
				throw new IllegalArgumentException("Bad tag in OriginatorInfo: "
						+ taggedObj.getTagNo());
			
		} else if (data instanceof DocSubmitResp
				|| data instanceof ERecordOrderResp
				|| data instanceof DocIdSearchResp
				|| data instanceof ERecordIdSearchResp
				|| data instanceof DocFetchResp
				|| data instanceof ERecordFetchResp
				|| data instanceof DocDeleteResp
				|| data instanceof DocHashFetchResp
				|| data instanceof ERecordUpdateResp
				|| data instanceof GetInfoResp
				|| data instanceof ERecordVerifyResp)
			
			response = (ASN1Encodable) data;
		else
			throw new IllegalArgumentException("unknown object in constructor");
	}
	
	public ASN1Encodable getResponse() {
		return response;
	}
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		// The explicit tag (true) wraps the response in its own constructed tag, using the same
		// numbers the constructor reads, for example 9 for a GetInfoResp.
		if (response instanceof DocSubmitResp)
			return new DERTaggedObject(true, 0, response);
		else if (response instanceof ERecordOrderResp)
			return new DERTaggedObject(true, 1, response);
		else if (response instanceof DocIdSearchResp)
			return new DERTaggedObject(true, 2, response);
		else if (response instanceof ERecordIdSearchResp)
			return new DERTaggedObject(true, 3, response);
		else if (response instanceof DocFetchResp)
			return new DERTaggedObject(true, 4, response);
		else if (response instanceof DocHashFetchResp)
			return new DERTaggedObject(true, 5, response);
		else if (response instanceof ERecordFetchResp)
			return new DERTaggedObject(true, 6, response);
		else if (response instanceof ERecordUpdateResp)
			return new DERTaggedObject(true, 7, response);
		else if (response instanceof DocDeleteResp)
			return new DERTaggedObject(true, 8, response);
		else if (response instanceof GetInfoResp)
			return new DERTaggedObject(true, 9, response);
		else if (response instanceof ERecordVerifyResp)
			return new DERTaggedObject(true, 10, response);
		else
			return new DERTaggedObject(true, 11, response);
	}
	
}
