/*
 * Holds a TASP response status, a status code plus optional UTF-8 text, and converts it to and
 * from a DER SEQUENCE. The sequence constructor reads the code first and the text second, the same
 * order toASN1Primitive writes them, so an encoded status parses back unchanged.
 */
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
 * Status of a TASP response: a status code and an optional status text.
 */
class ASN1TASPResponseStatus extends ASN1Object	
{
	
    private ASN1TASPResponseStatusCode status;
    private DERUTF8String optionalText;
    
    
    public static ASN1TASPResponseStatus getInstance(Object o)
    {
    	// A null input yields null, and an existing status object is returned as it is.
    	if(o == null || o instanceof ASN1TASPResponseStatus)
    	{
    		return (ASN1TASPResponseStatus)o;
    	}
    	else if(o instanceof ASN1Sequence)
    	{
    		return new ASN1TASPResponseStatus((ASN1Sequence)o);
    	}
    	else
    	{
    		throw new IllegalArgumentException("unknown object in factory");
    	}
    }

    public ASN1TASPResponseStatus(ASN1TASPResponseStatusCode status, DERUTF8String optionalText)
    {
        this.status = status;
        this.optionalText = optionalText;
    }
    
    public ASN1TASPResponseStatus(ASN1Sequence seq)
    {
    	Enumeration e = seq.getObjects();
        Object o = e.nextElement();
        
        // The first element must be an ENUMERATED, otherwise the cast throws ClassCastException.
        this.status = new ASN1TASPResponseStatusCode((ASN1Enumerated)o);
        
        // Only a second element is read as text; any further elements are ignored.
        if(e.hasMoreElements())
        {
        	this.optionalText = DERUTF8String.getInstance(e.nextElement());
        }
    }

    public ASN1TASPResponseStatusCode getStatus()
    {
        return status;
    }

    public DERUTF8String getOptionalText()
    {
        return optionalText;
    }
    
    public ASN1Primitive toASN1Primitive()
    {
    	ASN1EncodableVector v = new ASN1EncodableVector();
    	v.add(status);
    	// Leaving out a null text keeps the sequence at one element, which the parsing constructor
    	// reads as having no text.
    	if(optionalText != null)
    		v.add(optionalText);
        return new DERSequence(v);
    }

}
