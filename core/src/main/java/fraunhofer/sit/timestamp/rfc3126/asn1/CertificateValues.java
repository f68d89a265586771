/*
 * Collects certificates in insertion order, either parsed from a sequence or added one by one, and
 * encodes them as a DER sequence. The OID constant names the attribute that carries this value.
 */
package fraunhofer.sit.timestamp.rfc3126.asn1;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.Certificate;

/**
 * RFC 3126: CertificateValues ::= SEQUENCE OF Certificate.
 */
public class CertificateValues extends ASN1Object {

	public static final ASN1ObjectIdentifier ID_AA_ETS_CERTIFICATE_VALUES = new ASN1ObjectIdentifier(
			"1.2.840.113549.1.9.16.2.23");

	private final List<Certificate> certificates = new ArrayList<Certificate>();

	public CertificateValues() {
	}

	/**
	 * Each element goes through Certificate.getInstance. An element that is not a certificate
	 * structure makes it throw, so the whole parse fails.
	 */
	public CertificateValues(ASN1Sequence seq) {
		for (int i = 0; i < seq.size(); i++) {
			certificates.add(Certificate.getInstance(seq.getObjectAt(i)));
		}
	}

	public void addCertificate(Certificate certificate) {
		certificates.add(certificate);
	}

	/**
	 * The index follows parse or insertion order. An index out of range throws
	 * IndexOutOfBoundsException from the list.
	 */
	public Certificate get(int index) {
		return certificates.get(index);
	}

	public int size() {
		return certificates.size();
	}

	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (Certificate cert : certificates) {
			v.add(cert);
		}
		return new DERSequence(v);
	}

}
