/*
 * Binds ds:SignedInfo: the canonicalization method, the signature method and the references,
 * marshalled in that order.
 */
package fraunhofer.sit.dssc.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for the XML-signature type SignedInfoType: CanonicalizationMethod,
 * SignatureMethod and one or more Reference elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignedInfoType", propOrder = {
    "canonicalizationMethod",
    "signatureMethod",
    "reference"
})
public class SignedInfoType {

    @XmlElement(name = "CanonicalizationMethod", required = true)
    protected CanonicalizationMethodType canonicalizationMethod;
    @XmlElement(name = "SignatureMethod", required = true)
    protected SignatureMethodType signatureMethod;
    // An input with no Reference children yields an empty list from getReference, not null.
    @XmlElement(name = "Reference", required = true)
    protected List<ReferenceType> reference;
    // Id is an xs:ID. The collapsed-string adapter trims and collapses whitespace before the value
    // is stored, and @XmlID makes this a target JAXB can resolve IDREFs against.
    @XmlAttribute(name = "Id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public CanonicalizationMethodType getCanonicalizationMethod() {
        return canonicalizationMethod;
    }

    public SignatureMethodType getSignatureMethod() {
        return signatureMethod;
    }

    // Created lazily and live, so this never returns null and additions go straight into this
    // object.
    public List<ReferenceType> getReference() {
        if (reference == null) {
            reference = new ArrayList<ReferenceType>();
        }
        return this.reference;
    }

    public String getId() {
        return id;
    }

}
