/*
 * Maps the AlgID structure shown below between Bouncy Castle ASN.1 objects and a mutable Java
 * holder. getInstance returns existing instances and null unchanged and sends an ASN1Sequence to
 * the parsing constructor. The no-argument constructor plus the setters build a value for encoding
 * instead. toASN1Primitive writes the name first, then the [0] and [1] lists only when they have
 * entries, so an empty list read from input comes back null after re-encoding and parsing.
 */
package fraunhofer.sit.dssc.asn1;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * <pre>
 * AlgID ::= SEQUENCE {
 *  name         UTF8String,
 * --Either oid or uri should be there
 *  oid          [0] IMPLICIT SEQUENCE OF OBJECT IDENTIFIER OPTIONAL,
 *  uri          [1] IMPLICIT SEQUENCE OF IA5String  OPTIONAL
 *  }
 * </pre>
 */
public class ASN1AlgID extends ASN1Object {
    private DERUTF8String name;
    private List<ASN1ObjectIdentifier> oid;
    private List<DERIA5String> uri;

    /**
     * Any type other than ASN1AlgID, ASN1Sequence or null is rejected with
     * IllegalArgumentException; ASN1Algorithm relies on this method to read its first element.
     */
    public static ASN1AlgID getInstance(Object obj) {
        if (obj instanceof ASN1AlgID || obj == null)
            return (ASN1AlgID) obj;
        if (obj instanceof ASN1Sequence) {
            return new ASN1AlgID((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("Unknown object.");
    }

    public ASN1AlgID(ASN1Sequence keyID) {
        Enumeration<?> e = keyID.getObjects();

        // The name must be the first element; with an empty sequence nextElement throws
        // NoSuchElementException.
        name = DERUTF8String.getInstance(e.nextElement());

        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            // Untagged elements and tags other than 0 and 1 are skipped, and a repeated tag
            // replaces the earlier list because a fresh ArrayList is created each time.
            if (o instanceof ASN1TaggedObject) {
                ASN1TaggedObject obj = (ASN1TaggedObject) o;
                if (obj.getTagNo() == 0) {
                    // Passing false selects implicit tagging, where the tag stands in for the
                    // SEQUENCE header; this matches how toASN1Primitive writes the field.
                    ASN1Sequence value = DERSequence.getInstance(obj, false);
                    oid = new ArrayList<ASN1ObjectIdentifier>();
                    if (value != null) {
                        for (int i = 0; i < value.size(); i++) {
                            oid.add(ASN1ObjectIdentifier.getInstance(value.getObjectAt(i)));
                        }
                    }
                } else if (obj.getTagNo() == 1) {
                    ASN1Sequence value = DERSequence.getInstance(obj, false);
                    uri = new ArrayList<DERIA5String>();
                    if (value != null) {
                        for (int i = 0; i < value.size(); i++) {
                            uri.add(DERIA5String.getInstance(value.getObjectAt(i)));
                        }
                    }
                }
            }
        }
    }

    public ASN1AlgID() {

    }

    public DERUTF8String getName() {
        return name;
    }

    public void setName(DERUTF8String name) {
        this.name = name;
    }

    public List<ASN1ObjectIdentifier> getOid() {
        return oid;
    }

    public void setOid(List<ASN1ObjectIdentifier> oid) {
        this.oid = oid;
    }

    public List<DERIA5String> getUri() {
        return uri;
    }

    public void setUri(List<DERIA5String> uri) {
        this.uri = uri;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(name);
        ASN1EncodableVector oidVector = new ASN1EncodableVector();
        if (oid != null) {
            for (ASN1ObjectIdentifier o : oid) {
                oidVector.add(o);
            }
        }
        // Emptiness is tested on the built vector, so a null or an empty oid list both drop the
        // [0] field; the uri check below behaves the same way.
        if (oidVector.size() > 0) {
            v.add(new DERTaggedObject(false, 0, new DERSequence(oidVector)));
        }

        if (uri != null && uri.size() > 0) {
            ASN1EncodableVector uriVector = new ASN1EncodableVector();
            for (DERIA5String o : uri) {
                uriVector.add(o);
            }
            v.add(new DERTaggedObject(false, 1, new DERSequence(uriVector)));
        }
        return new DERSequence(v);
    }
}
