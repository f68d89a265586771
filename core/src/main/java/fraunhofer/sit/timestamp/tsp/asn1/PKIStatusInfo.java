/*
 * Carries a status, an optional free-text string and optional failure information, parsed from and
 * written back to an ASN.1 sequence in that order. Free text goes through PKIFreeText. The failure
 * bit string goes through PKIFailureInfo, which names the first listed bit that is set.
 */
package fraunhofer.sit.timestamp.tsp.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;

public class PKIStatusInfo extends ASN1Object {
	private PKIStatus status;
	private PKIFreeText optionalStatusString;
	private PKIFailureInfo optionalFailInfo;

	public static PKIStatusInfo getInstance(Object obj) {
		if (obj == null || obj instanceof PKIStatusInfo) {
			return (PKIStatusInfo) obj;
		}

		if (obj instanceof ASN1Sequence) {
			return new PKIStatusInfo((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	public PKIStatusInfo(PKIStatus status, PKIFreeText optionalStatusString,
			PKIFailureInfo optionalFailInfo) {
		this.status = status;
		this.optionalStatusString = optionalStatusString;
		this.optionalFailInfo = optionalFailInfo;
	}

	/**
	 * The first element is cast to ASN1Integer. The second is told apart by type: a sequence means
	 * free text and a bit string means failure info, so SEQUENCE{INTEGER, BIT STRING} leaves the
	 * text null.
	 */
	public PKIStatusInfo(ASN1Sequence seq) {
		@SuppressWarnings("rawtypes")
		Enumeration e = seq.getObjects();
		Object o = e.nextElement(); 
		this.status = PKIStatus.getInstance((ASN1Integer) o);
		if (e.hasMoreElements()) {
			o = e.nextElement(); 
			if (o instanceof ASN1Sequence) {
				this.optionalStatusString = PKIFreeText.getInstance((ASN1Sequence)o);					
			} else if (o instanceof DERBitString) {
				this.optionalFailInfo = PKIFailureInfo.getInstance((DERBitString)o);
			}
			// A third element is only taken as failure info; other types in that position are
			// ignored.
			if (e.hasMoreElements()) {
				o = e.nextElement(); 
				if (o instanceof DERBitString) {
					this.optionalFailInfo = PKIFailureInfo.getInstance((DERBitString)o);
				}
			}
		}
	}

	public PKIStatus getStatus() {
		return this.status;
	}

	public PKIFreeText getOptionalStatusString() {
		return this.optionalStatusString;
	}

	public PKIFailureInfo getOptionalFailInfo() {
		return this.optionalFailInfo;
	}

	/**
	 * Null optional parts are skipped, which keeps the order status, text, failure info that the
	 * parser relies on.
	 */
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.status);
		if (this.optionalStatusString != null) {
			v.add(this.optionalStatusString);
		}
		if (this.optionalFailInfo != null) {
			v.add(this.optionalFailInfo);
		}
		return new DERSequence(v);
	}


}
