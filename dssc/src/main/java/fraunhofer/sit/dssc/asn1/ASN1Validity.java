package fraunhofer.sit.dssc.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * {@link ASN1Object} for the ASN.1 DSSC Validity, holding an optional start [0] and end [1] time.
 */
@SuppressWarnings("unused") public class ASN1Validity extends ASN1Object {

    private ASN1GeneralizedTime start;
    private ASN1GeneralizedTime end;

    /**
     * getInstance method for ASN1Validity object.
     *
     * @param in to transform into a ASN1Validity object
     * @return ASN1Validity object
     */
    public static ASN1Validity getInstance(Object in) {
        if (in == null || in instanceof ASN1Validity) {
            return (ASN1Validity) in;
        }

        if (in instanceof ASN1Sequence) {
            return new ASN1Validity((ASN1Sequence) in);
        } else if (in instanceof DERTaggedObject) {
            return new ASN1Validity((DERTaggedObject) in);
        }

        throw new IllegalArgumentException("Unknown object: " + in.getClass());
    }

    /**
     * Constructor for a {@link ASN1Validity}.
     *
     * @param seq encoded object
     */
    public ASN1Validity(ASN1Sequence seq) {
        Enumeration<?> e = seq.getObjects();

        while (e.hasMoreElements()) {
            Object next = e.nextElement();
            if (next instanceof ASN1TaggedObject) {
                ASN1TaggedObject taggedObj = (ASN1TaggedObject) next;
                if (taggedObj.getTagNo() == 0) {
                    this.start = ASN1GeneralizedTime.getInstance(taggedObj, false);
                } else if (taggedObj.getTagNo() == 1) {
                    this.end = ASN1GeneralizedTime.getInstance(taggedObj, false);
                }
            }
        }
    }

    /**
     * Constructor for a {@link ASN1Validity}.
     *
     * @param obj encoded object
     */
    public ASN1Validity(DERTaggedObject obj) {
        if (obj.getTagNo() == 0) {
            this.start = ASN1GeneralizedTime.getInstance(obj, false);
        } else if (obj.getTagNo() == 1) {
            this.end = ASN1GeneralizedTime.getInstance(obj, false);
        }

    }

    /**
     * Constructor that creates an empty {@link ASN1Validity}.
     */
    public ASN1Validity() {

    }

    /**
     * Returns the start of this {@link ASN1Validity}.
     *
     * @return start
     */
    public ASN1GeneralizedTime getStart() {
        return start;
    }

    /**
     * Sets the start of this {@link ASN1Validity}.
     *
     * @param start to be set
     */
    public void setStart(ASN1GeneralizedTime start) {
        this.start = start;
    }

    /**
     * Returns the end of this {@link ASN1Validity}.
     *
     * @return end
     */
    public ASN1GeneralizedTime getEnd() {
        return end;
    }

    /**
     * Sets the end of this {@link ASN1Validity}.
     *
     * @param end to be set
     */
    public void setEnd(ASN1GeneralizedTime end) {
        this.end = end;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.bouncycastle.asn1.ASN1Object#toASN1Primitive()
     */
    @Override public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();

        if (null != this.start) {
            v.add(new DERTaggedObject(false, 0, start));
        }
        if (null != this.end) {
            v.add(new DERTaggedObject(false, 1, end));
        }
        return new DERSequence(v);

    }
}
