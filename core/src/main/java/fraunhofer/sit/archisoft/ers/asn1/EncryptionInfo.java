package fraunhofer.sit.archisoft.ers.asn1;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

/**
 * RFC 4998:
 *
 * <pre>
 * EncryptionInfo ::= SEQUENCE {
 *   encryptionInfoType  OBJECT IDENTIFIER,
 *   encryptionInfoValue ANY DEFINED BY encryptionInfoType }
 * </pre>
 *
 * Carried through unchanged.
 */
public class EncryptionInfo extends ASN1Object {

	private final ASN1Sequence info;

	public static EncryptionInfo getInstance(ASN1TaggedObject obj, boolean explicit) {
		return new EncryptionInfo(ASN1Sequence.getInstance(obj, explicit));
	}

	public EncryptionInfo(ASN1Sequence info) {
		this.info = info;
	}

	public ASN1Primitive toASN1Primitive() {
		return info;
	}

}
