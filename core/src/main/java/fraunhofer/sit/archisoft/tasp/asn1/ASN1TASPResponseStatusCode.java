package fraunhofer.sit.archisoft.tasp.asn1;

import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;

/**
 * Status code of a TASP response, encoded as an ASN.1 ENUMERATED.
 */
class ASN1TASPResponseStatusCode extends ASN1Enumerated
{

    /**
     * Create a TASPResponseStatus from an Integer.
     *
     * @param status an Integer representing the status.
     */
    public ASN1TASPResponseStatusCode(Integer status)
    {
        super(status);
    }

    /**
     * Create a TASPResponseStatus from an Enumerated.
     *
     * @param status an Enumerated giving the status.
     */
    public ASN1TASPResponseStatusCode(ASN1Enumerated status)
    {
        // The value is narrowed with intValue, so codes outside the int range are truncated.
        super(status.getValue().intValue());
    }

    /**
     * Allows a status sent as INTEGER instead of ENUMERATED; it is still encoded as ENUMERATED.
     */
    public ASN1TASPResponseStatusCode(ASN1Integer status)
    {
        super(status.getValue().intValue());
    }

}
