/*
 * ASN.1 model of a time-stamp response: a sequence holding a PKIStatusInfo followed by an optional
 * TimeStampToken. It is built from its parts or parsed from an ASN1Sequence. toASN1Primitive
 * writes it back as a DER sequence.
 */
package fraunhofer.sit.timestamp.tsp.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class TimeStampResp extends ASN1Object{
	
	private PKIStatusInfo pkiStatusInfo;
	private TimeStampToken optionalTimeStampToken;
    
    public static TimeStampResp getInstance(
    		Object object)
        {
            // Null passes through as null and an existing instance is returned unchanged. Only a
            // sequence is parsed, and anything else is rejected.
            if (object instanceof TimeStampResp || object == null)
            {
                return (TimeStampResp)object;
            }
            else if (object instanceof ASN1Sequence)
            {
                return new TimeStampResp((ASN1Sequence)object);
            }

            throw new IllegalArgumentException("unknown object in factory");
        }
	
	public TimeStampResp(PKIStatusInfo pkiStatusInfo,TimeStampToken optionalTimeStampToken){
		this.pkiStatusInfo = pkiStatusInfo;
		this.optionalTimeStampToken = optionalTimeStampToken;
	}
	
	/**
	 * The status must come first. A token is read only if a second element exists, and it must be
	 * a sequence. Any further elements are ignored.
	 */
	public TimeStampResp(ASN1Sequence seq){
        Enumeration e = seq.getObjects();

        pkiStatusInfo =  PKIStatusInfo.getInstance(e.nextElement());

        if (e.hasMoreElements())
        {
        	optionalTimeStampToken = new TimeStampToken((ASN1Sequence) e.nextElement());
        }
	}
	

	public PKIStatusInfo getPKIStatusInfo(){
		return pkiStatusInfo;
	}
	public TimeStampToken getOptionalTimeStampToken(){
		return optionalTimeStampToken;
	}
	
	public ASN1Primitive toASN1Primitive(){
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(pkiStatusInfo);
		// Leaving out the token yields a one-element sequence, which is the form used for
		// rejections.
		if(optionalTimeStampToken != null)
			v.add(optionalTimeStampToken);
		return new DERSequence(v);
	}
	
}
