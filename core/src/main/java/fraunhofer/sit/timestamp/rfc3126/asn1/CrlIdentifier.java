package fraunhofer.sit.timestamp.rfc3126.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;

/**
 * RFC 3126:
 *
 * <pre>
 * CrlIdentifier ::= SEQUENCE {
 *   crlissuer     Name,
 *   crlIssuedTime UTCTime,
 *   crlNumber     INTEGER OPTIONAL }
 * </pre>
 *
 * The issuer is held as the GeneralName (directoryName) the callers build and compare, and is
 * encoded as the Name it holds.
 */
public class CrlIdentifier extends ASN1Object {

	private final GeneralName crlIssuer;
	private final ASN1UTCTime crlIssuedTime;
	private final ASN1Integer crlNumber;

	public static CrlIdentifier getInstance(Object obj) {
		if (obj == null || obj instanceof CrlIdentifier) {
			return (CrlIdentifier) obj;
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(obj);
		ASN1Integer number = null;
		if (seq.size() > 2) {
			number = ASN1Integer.getInstance(seq.getObjectAt(2));
		}
		return new CrlIdentifier(new GeneralName(X500Name.getInstance(seq.getObjectAt(0))),
				ASN1UTCTime.getInstance(seq.getObjectAt(1)), number);
	}

	public CrlIdentifier(GeneralName crlIssuer, DERUTCTime crlIssuedTime, ASN1Integer crlNumber) {
		this(crlIssuer, (ASN1UTCTime) crlIssuedTime, crlNumber);
	}

	private CrlIdentifier(GeneralName crlIssuer, ASN1UTCTime crlIssuedTime, ASN1Integer crlNumber) {
		this.crlIssuer = crlIssuer;
		this.crlIssuedTime = crlIssuedTime;
		this.crlNumber = crlNumber;
	}

	public GeneralName getCrlIssuer() {
		return crlIssuer;
	}

	public ASN1UTCTime getCrlIssuedTime() {
		return crlIssuedTime;
	}

	/**
	 * Null when the identifier carries no CRL number.
	 */
	public ASN1Integer getCrlNumber() {
		return crlNumber;
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(crlIssuer.getName());
		v.add(crlIssuedTime);
		if (crlNumber != null) {
			v.add(crlNumber);
		}
		return new DERSequence(v);
	}

}
