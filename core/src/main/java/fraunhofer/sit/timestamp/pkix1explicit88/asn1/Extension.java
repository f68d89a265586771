/*
 * Converts one X.509 extension between its ASN.1 sequence and a Java object: getInstance parses a
 * sequence through the private constructor, and toASN1Primitive writes it back in DER. The
 * critical flag is a plain boolean, so an absent flag and an explicit FALSE both re-encode with
 * the flag left out.
 */
package fraunhofer.sit.timestamp.pkix1explicit88.asn1;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * RFC 3280 (PKIX1Explicit88):
 *
 * <pre>
 * Extension ::= SEQUENCE {
 *   extnID    OBJECT IDENTIFIER,
 *   critical  BOOLEAN DEFAULT FALSE,
 *   extnValue OCTET STRING }
 * </pre>
 */
public class Extension extends ASN1Object {

	private ASN1ObjectIdentifier extnID;
	private boolean critical;
	private ASN1OctetString extnValue;

	public static Extension getInstance(Object obj) {
		if (obj == null || obj instanceof Extension) {
			return (Extension) obj;
		}
		return new Extension(ASN1Sequence.getInstance(obj));
	}

	private Extension(ASN1Sequence seq) {
		extnID = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
		// Only a three-element sequence carries the critical flag. With two elements the flag
		// keeps its default false and the value is read from index 1 instead of 2.
		if (seq.size() == 3) {
			critical = ASN1Boolean.getInstance(seq.getObjectAt(1)).isTrue();
			extnValue = ASN1OctetString.getInstance(seq.getObjectAt(2));
		} else {
			extnValue = ASN1OctetString.getInstance(seq.getObjectAt(1));
		}
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(extnID);
		if (critical) {
			v.add(ASN1Boolean.TRUE);
		}
		v.add(extnValue);
		return new DERSequence(v);
	}

}
