/*
 * Models a time-stamp response as an ASN.1 object with a required status and an optional token. It
 * is read from a sequence or built from its two parts, and it is written back as a DER sequence
 * whose second element appears only when a token is present.
 */
package fraunhofer.sit.timestamp.tsp.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * <pre>
 * TimeStampResp ::= SEQUENCE  {
 *  status                  PKIStatusInfo,
 *  timeStampToken          TimeStampToken     OPTIONAL }
 * </pre>
 */
public class TimeStampResp extends ASN1Object {
	private PKIStatusInfo pkiStatusInfo;
	private TimeStampToken optionalTimeStampToken;

	/**
	 * Returns null or an existing instance unchanged and parses a sequence. Any other input is
	 * rejected with IllegalArgumentException.
	 */
	public static TimeStampResp getInstance(Object o) {
		if ((o == null) || (o instanceof TimeStampResp)) {
			return (TimeStampResp) o;
		} else if (o instanceof ASN1Sequence) {
			return new TimeStampResp((ASN1Sequence) o);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	public TimeStampResp(PKIStatusInfo pkiStatusInfo,
			TimeStampToken optionalTimeStampToken) {
		this.pkiStatusInfo = pkiStatusInfo;
		this.optionalTimeStampToken = optionalTimeStampToken;
	}

	/**
	 * The first element is taken as the status. A second element, if there is one, must be a
	 * sequence and becomes the token, and any further elements are ignored.
	 */
	public TimeStampResp(ASN1Sequence seq) {
		Enumeration<?> e = seq.getObjects();
		this.pkiStatusInfo = PKIStatusInfo.getInstance(e.nextElement());
		if (e.hasMoreElements()) {
			this.optionalTimeStampToken = new TimeStampToken(
					(ASN1Sequence) e.nextElement());
		}
	}

	public PKIStatusInfo getPKIStatusInfo() {
		return pkiStatusInfo;
	}

	public TimeStampToken getOptionalTimeStampToken() {
		return optionalTimeStampToken;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(pkiStatusInfo);
		// Leaving out a null token keeps the encoding to one element, which the sequence
		// constructor reads back as a response with no token.
		if (this.optionalTimeStampToken != null) {
			v.add(optionalTimeStampToken);
		}
		return new DERSequence(v);
	}
}
