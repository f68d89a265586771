package fraunhofer.sit.archisoft.tasp.asn1;

import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;

/**
 * GetInfoRespStatusCode from the TASP ASN1 structure, wrapped by an own class.
 */
public class ASN1RespStatusCode extends ASN1Enumerated {

	/**
	 * Class constructor
	 * 
	 * @param value
	 *            The Status code number.
	 */
	public ASN1RespStatusCode(int value) {
		super(value);

	}

	/**
	 * Class constructor
	 * 
	 * @param value
	 *            The enumerable status code.
	 */
	public ASN1RespStatusCode(ASN1Enumerated value) {
		// Copies only the numeric value; a value outside the int range would be truncated by
		// intValue.
		super(value.getValue().intValue());
	}

	/**
	 * Class constructor
	 * 
	 * @param value
	 *            The integer status code.
	 */
	public ASN1RespStatusCode(ASN1Integer value) {
		super(value.getValue().intValue());
	}

}
