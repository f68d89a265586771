/*
 * Thin ContentInfo subclass used as the token inside TimeStampResp. It either wraps a parsed
 * sequence or pairs a SignedData with a fixed content-type identifier. Its two overrides only
 * delegate to ContentInfo.
 */
package fraunhofer.sit.timestamp.tsp.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;

public class TimeStampToken extends ContentInfo {

	public TimeStampToken(ASN1Sequence seq){
		super(seq);
	}
	
	public TimeStampToken(SignedData signedData){
		super(new ASN1ObjectIdentifier("1.2.840.113549.1.7.2"), signedData);
	}

	@Override
	public ASN1ObjectIdentifier getContentType() {
		return super.getContentType();
	}

	@Override
	public ASN1Encodable getContent() {
		return super.getContent();
	}
	
}
