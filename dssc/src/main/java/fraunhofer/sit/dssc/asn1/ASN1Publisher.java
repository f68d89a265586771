/*
 * Maps the Publisher structure: a UTF8 name plus an optional address and URI under implicit tags
 * [0] and [1]. The name is read by position and the optional fields by tag, so their order in the
 * input does not matter. Encoding always emits name, address, uri and leaves out null fields.
 * Construction follows the same getInstance pattern as the other structures in this package.
 */
package fraunhofer.sit.dssc.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * <pre>
 * Publisher ::= SEQUENCE {
 *     name           UTF8String,
 *     address        [0] IMPLICIT UTF8String OPTIONAL,
 *     uri            [1] IMPLICIT IA5String OPTIONAL }
 * </pre>
 */
public class ASN1Publisher extends ASN1Object {

    private DERUTF8String name;
    private DERUTF8String address;
    private DERIA5String uri;

    public static ASN1Publisher getInstance(Object obj) {
        if (obj instanceof ASN1Publisher || obj == null)
            return (ASN1Publisher) obj;
        if (obj instanceof ASN1Sequence) {
            return new ASN1Publisher((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("Unknown object.");
    }
    
    public ASN1Publisher(ASN1Sequence target) {
        Enumeration<?> e = target.getObjects();

        name = DERUTF8String.getInstance(e.nextElement());

        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof ASN1TaggedObject) {
                ASN1TaggedObject obj = (ASN1TaggedObject) o;
                if (obj.getTagNo() == 0) {
                    // With implicit tagging, the [0] content is read as a UTF8String and the [1]
                    // content as an IA5String; an element with any other tag is ignored.
                    address = DERUTF8String.getInstance(obj, false);
                } else if (obj.getTagNo() == 1) {
                    uri = DERIA5String.getInstance(obj, false);
                }
            }
        }
    }
    
    public ASN1Publisher() {

    }

    public DERUTF8String getName() {
        return name;
    }

    public void setName(DERUTF8String name) {
        this.name = name;
    }

    public DERUTF8String getAddress() {
        return address;
    }

    public void setAddress(DERUTF8String address) {
        this.address = address;
    }

    public DERIA5String getUri() {
        return uri;
    }

    public void setUri(DERIA5String uri) {
        this.uri = uri;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        
        v.add(name);
        // Null optional fields are omitted rather than written as empty strings, so an absent
        // address or uri stays null after a round trip.
        if (address != null) v.add(new DERTaggedObject(false, 0, address));
        if (uri != null) v.add(new DERTaggedObject(false, 1, uri));
        
        return new DERSequence(v);
    }
}
