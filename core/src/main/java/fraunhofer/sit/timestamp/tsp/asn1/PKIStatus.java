/*
 * Wraps an RFC 3161 status integer, with the encoding being the integer itself. getInstance always
 * builds a new instance. Nothing checks the range, so a value such as 7 is stored and encoded as
 * given.
 */
package fraunhofer.sit.timestamp.tsp.asn1;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * RFC 3161 PKIStatus ::= INTEGER: 0 granted, 1 grantedWithMods, 2 rejection, 3 waiting,
 * 4 revocationWarning, 5 revocationNotification.
 */
public class PKIStatus extends ASN1Object {

	private final ASN1Integer value;

	public static PKIStatus getInstance(ASN1Integer value) {
		return new PKIStatus(value);
	}

	private PKIStatus(ASN1Integer value) {
		this.value = value;
	}

	public PKIStatus(int status) {
		this(new ASN1Integer(status));
	}

	public BigInteger getValue() {
		return value.getValue();
	}

	public ASN1Primitive toASN1Primitive() {
		return value;
	}

}
