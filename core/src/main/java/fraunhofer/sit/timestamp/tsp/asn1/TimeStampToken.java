/*
 * Represents a time-stamp token as a CMS ContentInfo, either parsed from a sequence or wrapped
 * around signed data. The two getters only delegate to the parent class.
 */
package fraunhofer.sit.timestamp.tsp.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * <pre>
 * TimeStampToken ::= signedData ContentInfo 
 * </pre>
 */
public class TimeStampToken extends ContentInfo {
	public TimeStampToken(ASN1Sequence seq) {
		super(seq);
	}

	public TimeStampToken(SignedData signedData) {
		// The content type is fixed to the PKCS signed-data identifier, so this constructor cannot
		// build any other kind of ContentInfo.
		super(new ASN1ObjectIdentifier(PKCSObjectIdentifiers.signedData
				.getId()), signedData);
	}

	/**
	 * @return the encapsulated content type.
	 */
	@Override
	public ASN1ObjectIdentifier getContentType() {
		return super.getContentType();
	}

	/**
	 * @return the encapsulated content.
	 */
	@Override
	public ASN1Encodable getContent() {
		return super.getContent();
	}
}
