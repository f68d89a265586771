/*
 * Builds a sequence of OtherCertID entries that can only be written, not parsed. addOtherCertID
 * appends in call order, and toASN1Primitive emits the entries as a DER sequence.
 */
package fraunhofer.sit.timestamp.rfc3126.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ess.OtherCertID;

/**
 * RFC 3126: CompleteCertificateRefs ::= SEQUENCE OF OtherCertID.
 */
public class CompleteCertificateRefs extends ASN1Object {

	public static final ASN1ObjectIdentifier ID_AA_ETS_CERTIFICATE_REFS = new ASN1ObjectIdentifier(
			"1.2.840.113549.1.9.16.2.21");

	/**
	 * Stays empty until the first add, which means encoding before any add gives an empty
	 * sequence.
	 */
	private final ASN1EncodableVector certIDs = new ASN1EncodableVector();

	public CompleteCertificateRefs() {
	}

	public void addOtherCertID(OtherCertID otherCertID) {
		certIDs.add(otherCertID);
	}

	public ASN1Primitive toASN1Primitive() {
		return new DERSequence(certIDs);
	}

}
