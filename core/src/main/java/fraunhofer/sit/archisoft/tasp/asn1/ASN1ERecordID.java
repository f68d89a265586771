/*
 * Stores an ERecord ID as the octets of its text; an int such as 42 becomes the characters "42",
 * and getInstance trims whitespace.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import org.bouncycastle.asn1.DEROctetString;

public class ASN1ERecordID extends DEROctetString {
	
	public static ASN1ERecordID getInstance(DEROctetString octetString) {
		String id = new String(octetString.getOctets()).trim();
		return new ASN1ERecordID(id);
	}
	
	public ASN1ERecordID(String id) {
		super(id.getBytes());
	}

	public ASN1ERecordID(int id) {
		super(Integer.valueOf(id).toString().getBytes());
	}
	
}
