package fraunhofer.sit.archisoft.tasp.asn1;

import org.bouncycastle.asn1.DEROctetString;

/**
 * General ASN1 Object to generate and receive DocID
 */
public class ASN1DocID extends DEROctetString {
    /**
     * return a DocID from the given object.
     *
     * @param octetString the octet string object.
     * @return DocID.
     */
    public static ASN1DocID getInstance(DEROctetString octetString) {
        // Surrounding whitespace is trimmed, and the bytes are decoded with the platform default
        // charset.
        String id = new String(octetString.getOctets()).trim();
        return new ASN1DocID(id);
    }

    /**
     * Encodes the ID with the platform default charset, so both ends must agree on it for
     * non-ASCII IDs.
     */
    public ASN1DocID(String id) {
        super(id.getBytes());
    }


}
