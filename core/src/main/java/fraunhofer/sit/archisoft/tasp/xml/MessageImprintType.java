package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A named type with no root-element annotation. It marshals only when wrapped in a JAXBElement,
 * such as those from ObjectFactory's createMessageImprint or createRequestImprint.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageImprintType", propOrder = {
    "hashAlgorithm",
    "hashedMessage"
})
public class MessageImprintType {

    @XmlElement(name = "HashAlgorithm", required = true)
    protected String hashAlgorithm;
    // Binary content, required by the schema but not enforced here.
    @XmlElement(name = "HashedMessage", required = true)
    protected byte[] hashedMessage;

    /**
     * Gets the value of the hashAlgorithm property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    /**
     * Sets the value of the hashAlgorithm property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHashAlgorithm(String value) {
        this.hashAlgorithm = value;
    }

    /**
     * Checks if hashAlgorithm property is set.
     * 
     * @return
     *     true if hashAlgorithm is set.
     */
    public boolean isSetHashAlgorithm() {
        return (this.hashAlgorithm!= null);
    }

    /**
     * Gets the value of the hashedMessage property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getHashedMessage() {
        // This returns the stored array itself. Changes by the caller alter this object.
        return hashedMessage;
    }

    /**
     * Sets the value of the hashedMessage property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setHashedMessage(byte[] value) {
        // The cast has no effect. The array is stored by reference, so the caller's later changes
        // show up here.
        this.hashedMessage = value;
    }

    /**
     * Checks if hashedMessage property is set.
     * 
     * @return
     *     true if hashedMessage is set.
     */
    public boolean isSetHashedMessage() {
        return (this.hashedMessage!= null);
    }

}
