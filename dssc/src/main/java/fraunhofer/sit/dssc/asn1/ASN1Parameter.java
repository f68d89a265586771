/*
 * Maps the Parameter structure: a UTF8 name followed by optional minimum and maximum integers
 * under implicit tags [0] and [1]. Parsing takes the name by position and the bounds by tag.
 * Encoding writes name, then min, then max, skipping any bound that is null. Evaluation entries
 * hold lists of these objects.
 */
package fraunhofer.sit.dssc.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * <pre>
 * Parameter ::= SEQUENCE {
 *  name  UTF8String,
 *  min   [0] IMPLICIT INTEGER OPTIONAL,
 *  max   [1] IMPLICIT INTEGER OPTIONAL
 *  }
 * </pre>
 */

public class ASN1Parameter extends ASN1Object {
    private DERUTF8String name;
    private ASN1Integer min;
    private ASN1Integer max;

    public static ASN1Parameter getInstance(Object obj) {
        if (obj instanceof ASN1Parameter || obj == null)
            return (ASN1Parameter) obj;
        if (obj instanceof ASN1Sequence) {
            return new ASN1Parameter((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("Unknown object.");
    }
    
    public ASN1Parameter(ASN1Sequence target) {
        Enumeration<?> e = target.getObjects();

        // The name must come first; if that element is not a UTF8String, DERUTF8String.getInstance
        // rejects it.
        name = DERUTF8String.getInstance(e.nextElement());

        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof ASN1TaggedObject) {
                ASN1TaggedObject obj = (ASN1TaggedObject) o;
                // Untagged elements and tags other than 0 and 1 are ignored, and an absent tag
                // leaves its bound null.
                if (obj.getTagNo() == 0) {
                    min = ASN1Integer.getInstance(obj, false);
                } else if (obj.getTagNo() == 1) {
                    max = ASN1Integer.getInstance(obj, false);
                }
            }
        }
    }
    
    public ASN1Parameter() {

    }

    public DERUTF8String getName() {
        return name;
    }

    public void setName(DERUTF8String name) {
        this.name = name;
    }

    public ASN1Integer getMin() {
        return min;
    }

    public void setMin(ASN1Integer min) {
        this.min = min;
    }

    public ASN1Integer getMax() {
        return max;
    }

    public void setMax(ASN1Integer max) {
        this.max = max;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        
        v.add(name);
        // For example, a name with min 3 and no max encodes as SEQUENCE { name, [0] 3 }, with [0]
        // replacing the INTEGER tag because the tagging is implicit.
        if (min != null) v.add(new DERTaggedObject(false, 0, min));
        if (max != null) v.add(new DERTaggedObject(false, 1, max));
        
        return new DERSequence(v);
    }
}
