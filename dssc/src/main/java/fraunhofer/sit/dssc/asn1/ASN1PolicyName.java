/*
 * Maps the PolicyName structure: a UTF8 name followed by an optional object identifier and an
 * optional IA5 URI, none of them tagged. Because the optional fields carry no tag, the parser
 * tells them apart by their runtime Java type. The encoder writes name, oid and uri in that fixed
 * order and omits null fields.
 */
package fraunhofer.sit.dssc.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * <pre>
 * PolicyName ::= SEQUENCE {
 *  name     UTF8String,
 *  --oid and uri are optional
 *  oid      OBJECT IDENTIFIER OPTIONAL,
 *  uri      IA5String OPTIONAL
 *  }
 * </pre>
 */
public class ASN1PolicyName extends ASN1Object {

    private DERUTF8String name;
    private ASN1ObjectIdentifier oid;
    private DERIA5String uri;

    public static ASN1PolicyName getInstance(Object obj) {
        if (obj instanceof ASN1PolicyName || obj == null)
            return (ASN1PolicyName) obj;
        if (obj instanceof ASN1Sequence) {
            return new ASN1PolicyName((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("Unknown object.");
    }
    
    public ASN1PolicyName(ASN1Sequence target) {
        Enumeration<?> e = target.getObjects();

        // Only the name is read by position; with an empty sequence nextElement throws
        // NoSuchElementException.
        name = DERUTF8String.getInstance(e.nextElement());

        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            // Type checks take the place of tag checks here. An element that is neither an
            // ASN1ObjectIdentifier nor a DERIA5String is ignored, and a second element of the same
            // type overwrites the first.
            if (o instanceof ASN1ObjectIdentifier) {
                oid = ASN1ObjectIdentifier.getInstance(o);
            }

            if (o instanceof DERIA5String) {
                uri = DERIA5String.getInstance(o);
            }
        }
    }
    
    public ASN1PolicyName() {

    }

    public DERUTF8String getName() {
        return name;
    }

    public void setName(DERUTF8String name) {
        this.name = name;
    }

    public ASN1ObjectIdentifier getOid() {
        return oid;
    }

    public void setOid(ASN1ObjectIdentifier oid) {
        this.oid = oid;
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
        if (oid != null) v.add(oid);
        if (uri != null) v.add(uri);
        
        return new DERSequence(v);
    }
}
