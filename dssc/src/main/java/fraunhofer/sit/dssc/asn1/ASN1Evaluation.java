/*
 * Maps the Evaluation structure of an implicitly tagged parameter list [0] and a validity [1],
 * converting between an ASN1Sequence and a parameter list plus an ASN1Validity. Elements are
 * matched by tag rather than position, so input order does not matter when parsing, while encoding
 * always writes [0] before [1]. Each parameter is decoded by ASN1Parameter.getInstance, and this
 * class is itself reached from ASN1Algorithm's evaluations sequence.
 */
package fraunhofer.sit.dssc.asn1;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * <pre>
 * Evaluation ::= SEQUENCE {
 *  parameters  [0] IMPLICIT SEQUENCE OF Parameter ,
 *  validity    [1] IMPLICIT Validity 
 *  }
 * </pre>
 */

public class ASN1Evaluation extends ASN1Object {
    private List<ASN1Parameter> parameters;
    private ASN1Validity validity;

    public static ASN1Evaluation getInstance(Object obj) {
        if (obj instanceof ASN1Evaluation || obj == null)
            return (ASN1Evaluation) obj;
        if (obj instanceof ASN1Sequence) {
            return new ASN1Evaluation((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("Unknown object.");
    }
    
    public ASN1Evaluation(ASN1Sequence target) {
        Enumeration<?> e = target.getObjects();

        // Untagged elements and unknown tags are skipped. A missing [1] leaves validity null and a
        // missing [0] leaves parameters null, while a repeated tag keeps the last occurrence.
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof ASN1TaggedObject) {
                ASN1TaggedObject obj = (ASN1TaggedObject) o;
                if (obj.getTagNo() == 0) {
                    ASN1Sequence para = DERSequence.getInstance(obj,false);
                    parameters = new ArrayList<ASN1Parameter>();
                    if (para != null) {
                        for (int i = 0; i < para.size(); i++) {
                            parameters.add(ASN1Parameter.getInstance(para.getObjectAt(i)));
                        }
                    }
                } else if (obj.getTagNo() == 1) {
                    // The tagged object's inner content is handed to ASN1Validity.getInstance,
                    // rather than being read with an implicit-tag helper as the parameters are.
                    validity = ASN1Validity.getInstance(obj.getObject());
                }
            }
        }
    }
    
    public ASN1Evaluation() {

    }

    public List<ASN1Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<ASN1Parameter> parameters) {
        this.parameters = parameters;
    }

    public ASN1Validity getValidity() {
        return validity;
    }

    public void setValidity(ASN1Validity validity) {
        this.validity = validity;
    }
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // A null list omits [0], but an empty list is written as an empty [0] sequence.
        if (parameters != null) {
            ASN1EncodableVector para = new ASN1EncodableVector();
            for (ASN1Parameter p : parameters) {
                para.add(p);
            }
            v.add(new DERTaggedObject(false,0, new DERSequence(para)));
        }
        // Validity is always written, with no null check, implicitly tagged 1.
        v.add(new DERTaggedObject(false,1,validity));
        
        return new DERSequence(v);
    }
}
