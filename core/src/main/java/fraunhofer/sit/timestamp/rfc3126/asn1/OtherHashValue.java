/*
 * Wraps a hash as an octet string. Both the constructor and getInstance build a new DEROctetString
 * from the raw octets, so whatever encoding the input used, the stored value and the encoding
 * returned by toASN1Primitive are always DER.
 */
package fraunhofer.sit.timestamp.rfc3126.asn1;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;

/**
 * RFC 3126: OtherHashValue ::= OCTET STRING.
 */
public class OtherHashValue extends ASN1Object {

	private final ASN1OctetString value;

	public static OtherHashValue getInstance(Object obj) {
		if (obj == null || obj instanceof OtherHashValue) {
			return (OtherHashValue) obj;
		}
		return new OtherHashValue(ASN1OctetString.getInstance(obj).getOctets());
	}

	public OtherHashValue(byte[] hash) {
		this.value = new DEROctetString(hash);
	}

	public byte[] getOctets() {
		return value.getOctets();
	}

	public ASN1Primitive toASN1Primitive() {
		return value;
	}

}
