/*
 * Maps the Algorithm structure: an AlgID, a mandatory sequence of Evaluation entries and an
 * optional [0] list of UTF8 information strings. Parsing reads elements strictly by position. It
 * hands the first element to ASN1AlgID.getInstance and each evaluation to
 * ASN1Evaluation.getInstance, so the nested structures are decoded in one pass. Encoding writes
 * the same order and relies on each nested object's own toASN1Primitive when the DERSequence is
 * built.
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
import org.bouncycastle.asn1.DERUTF8String;

/**
 * <pre>
 * Algorithm ::= SEQUENCE {
 *  algorithmIdentifier AlgID,
 *  evaluation SEQUENCE OF Evaluation,
 *  information [0] IMPLICIT SEQUENCE OF UTF8String OPTIONAL
 *  }
 * </pre>
 */

public class ASN1Algorithm extends ASN1Object {
    private ASN1AlgID algorithmIdentifier;
    private List<ASN1Evaluation> evaluations;
    private List<DERUTF8String> information;

    public static ASN1Algorithm getInstance(Object obj) {
        if (obj instanceof ASN1Algorithm || obj == null)
            return (ASN1Algorithm) obj;
        if (obj instanceof ASN1Sequence) {
            return new ASN1Algorithm((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("Unknown object.");
    }
    
    public ASN1Algorithm(ASN1Sequence target) {
        Enumeration<?> e = target.getObjects();

        // Position matters here: the first element must be an AlgID sequence and the second the
        // evaluations sequence. Otherwise getInstance throws IllegalArgumentException, or
        // nextElement throws NoSuchElementException when elements are missing.
        algorithmIdentifier = ASN1AlgID.getInstance(e.nextElement());
        
        ASN1Sequence eval = DERSequence.getInstance(e.nextElement());
        // After parsing, evaluations is always a non-null list, possibly empty.
        evaluations = new ArrayList<ASN1Evaluation>();
        if (eval != null) {
            for (int i = 0; i < eval.size(); i++) {
                evaluations.add(ASN1Evaluation.getInstance(eval.getObjectAt(i)));
                         
            }
        }
        
        // Only one element after the evaluations is inspected and anything further is ignored; an
        // untagged or non-zero-tagged third element leaves information null.
        if (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof ASN1TaggedObject) {
                ASN1TaggedObject obj = (ASN1TaggedObject) o;
                if (obj.getTagNo() == 0) {
                    ASN1Sequence info = DERSequence.getInstance(obj, false);
                    information = new ArrayList<DERUTF8String>();
                    if (info != null) {
                        for (int i = 0; i < info.size(); i++) {
                            information.add(DERUTF8String.getInstance(info.getObjectAt(i)));
                        }
                    }
                }
            }
        }
    }
    
    public ASN1Algorithm() {

    }

    public ASN1AlgID getAlgorithmIdentifier() {
        return algorithmIdentifier;
    }

    public void setAlgorithmIdentifier(ASN1AlgID algorithmIdentifier) {
        this.algorithmIdentifier = algorithmIdentifier;
    }
    
    public List<ASN1Evaluation> getEvaluations() {
        return evaluations;
    }

    public void setEvaluations(List<ASN1Evaluation> evaluations) {
        this.evaluations = evaluations;
    }

    public List<DERUTF8String> getInformation() {
        return information;
    }

    public void setInformation(List<DERUTF8String> information) {
        this.information = information;
    }
    
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(algorithmIdentifier);
        
        ASN1EncodableVector eval = new ASN1EncodableVector();
        // evaluations has no null guard, so an instance built with the no-argument constructor
        // needs setEvaluations before encoding.
        for (ASN1Evaluation e : evaluations) {
            eval.add(e);
        }
        v.add(new DERSequence(eval));
        // Unlike ASN1AlgID, an empty information list is still written, as an empty [0] sequence;
        // only null omits the field.
        if (information != null) {
            ASN1EncodableVector info = new ASN1EncodableVector();
            for (DERUTF8String i : information) {
                info.add(i);
            }
            v.add(new DERTaggedObject(false,0,new DERSequence(info)));
        }
        
        return new DERSequence(v);
    }
}
