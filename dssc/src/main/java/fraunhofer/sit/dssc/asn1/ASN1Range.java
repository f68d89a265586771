/*
 * Maps the Range structure of two octet strings, min under implicit tag [0] and max under [1], to
 * and from an ASN1Sequence. The parser matches by tag and leaves a field null when its tag is
 * absent. The encoder writes both tags every time, since the schema marks neither as optional.
 */
package fraunhofer.sit.dssc.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * <pre>
 * Range ::= SEQUENCE {
 *  min [0] IMPLICIT OCTETSTRING ,
 *  max [1] IMPLICIT OCTETSTRING
 *  }
 * </pre>
 */
public class ASN1Range extends ASN1Object {
    private ASN1OctetString min;
    private ASN1OctetString max;

    public static ASN1Range getInstance(Object obj) {
        if (obj instanceof ASN1Range || obj == null)
            return (ASN1Range) obj;
        if (obj instanceof ASN1Sequence) {
            return new ASN1Range((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("Unknown object.");
    }
    
    public ASN1Range(ASN1Sequence target) {
        Enumeration<?> e = target.getObjects();

        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof ASN1TaggedObject) {
                ASN1TaggedObject obj = (ASN1TaggedObject) o;
                if (obj.getTagNo() == 0) {
                    // Decoded values are typed as ASN1OctetString and may be a subtype other than
                    // DEROctetString. So a getter's result cannot always be passed straight back
                    // to the setter, which accepts only DEROctetString.
                    min = ASN1OctetString.getInstance(obj, false);
                } else if (obj.getTagNo() == 1) {
                    max = ASN1OctetString.getInstance(obj, false);
                }
            }
        }
    }
    
    public ASN1Range() {

    }

    public ASN1OctetString getMin() {
        return min;
    }

    public void setMin(DEROctetString min) {
        this.min = min;
    }

    public ASN1OctetString getMax() {
        return max;
    }

    public void setMax(DEROctetString max) {
        this.max = max;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        
        // Both bounds are written without null checks, so min and max must be set, by parsing or
        // by the setters, before encoding.
        v.add(new DERTaggedObject(false,0,min));
        v.add(new DERTaggedObject(false,1,max));
        
        return new DERSequence(v);
    }
}
