/*
 * Binds the ds:Signature element: SignedInfo and SignatureValue, then an optional KeyInfo and any
 * number of Object elements, with an optional Id. The nested types carry the references, digests
 * and key material.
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
 * <p>Java class for the XML-signature type SignatureType (element ds:Signature of a signed
 * policy).
 * 
 * <pre>
 * &lt;complexType name="SignatureType">
 *   &lt;sequence>
 *     &lt;element ref="{http://www.w3.org/2000/09/xmldsig#}SignedInfo"/>
 *     &lt;element ref="{http://www.w3.org/2000/09/xmldsig#}SignatureValue"/>
 *     &lt;element ref="{http://www.w3.org/2000/09/xmldsig#}KeyInfo" minOccurs="0"/>
 *     &lt;element ref="{http://www.w3.org/2000/09/xmldsig#}Object" maxOccurs="unbounded" minOccurs="0"/>
 *   &lt;/sequence>
 *   &lt;attribute name="Id" type="{http://www.w3.org/2001/XMLSchema}ID" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureType", propOrder = {
    "signedInfo",
    "signatureValue",
    "keyInfo",
    "object"
})
public class SignatureType {

    // Fields follow propOrder, so marshalling writes SignedInfo, SignatureValue, KeyInfo and then
    // Object, the order the XML-signature schema requires.
    @XmlElement(name = "SignedInfo", required = true)
    protected SignedInfoType signedInfo;
    @XmlElement(name = "SignatureValue", required = true)
    protected SignatureValueType signatureValue;
    // Null when the signature has no KeyInfo. The signer in PolicyValidatorTest places its
    // certificate here with addKeyInfo.
    @XmlElement(name = "KeyInfo")
    protected KeyInfoType keyInfo;
    // The name is singular, after the element, although the list holds every Object child.
    @XmlElement(name = "Object")
    protected List<ObjectType> object;
    @XmlAttribute(name = "Id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public SignedInfoType getSignedInfo() {
        return signedInfo;
    }

    public SignatureValueType getSignatureValue() {
        return signatureValue;
    }

    public KeyInfoType getKeyInfo() {
        return keyInfo;
    }

    // Created on the first call, so an absent list reads as empty rather than null. The returned
    // list is live, and adding to it is how Objects are added.
    public List<ObjectType> getObject() {
        if (object == null) {
            object = new ArrayList<ObjectType>();
        }
        return this.object;
    }

    public String getId() {
        return id;
    }

}
