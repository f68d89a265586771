package fraunhofer.sit.archisoft.tasp.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * GetInfoRespStatusInfo from the TASP ASN1 structure, wrapped by an own class.
 */
public class ASN1RespStatusInfo extends ASN1Object {

	private ASN1RespStatusCode status;
	private DERUTF8String text;

	/**
	 * Factory method
	 * 
	 * @param o
	 *            ASN1Encodable representing this class as a generic object.
	 * @return The respStatusInfo representing the input.
	 */
	public static ASN1RespStatusInfo getInstance(Object o) {
		// Null passes through as null, and an existing instance is returned as is.
		if (o == null || o instanceof ASN1RespStatusInfo) {
			return (ASN1RespStatusInfo) o;
		}

		if (o instanceof ASN1Sequence) {
			return new ASN1RespStatusInfo((ASN1Sequence) o);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	/**
	 * Internal constructor
	 */
	public ASN1RespStatusInfo(ASN1RespStatusCode status, DERUTF8String optionalText) {
		this.status = status;
		this.text = optionalText;
	}

	/**
	 * Internally needed constructor. A respStatusInfo based on the input
	 * sequence.
	 */
	public ASN1RespStatusInfo(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();
		// The first element must be an ASN1Enumerated; an empty sequence throws
		// NoSuchElementException and another type throws ClassCastException.
		status = new ASN1RespStatusCode((ASN1Enumerated) e.nextElement());

		// The text is optional; any elements after the second are ignored.
		if (e.hasMoreElements()) {
			text = DERUTF8String.getInstance(e.nextElement());
		}
	}

	/**
	 * Return the respStatusCode
	 * 
	 * @return respStatusCode of instance
	 */
	public ASN1RespStatusCode getStatus() {
		return status;
	}

	/**
	 * Return the respStatusText
	 * 
	 * @return respStatusText of instance
	 */
	public DERUTF8String getText() {
		return text;
	}

	/**
	 * Converts this status info into an ASN1Primitive
	 */
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(status);
		// The text is written only when set, matching the optional second element read by the
		// sequence constructor.
		if (text != null) {
			v.add(text);
		}
		return new DERSequence(v);
	}
}
