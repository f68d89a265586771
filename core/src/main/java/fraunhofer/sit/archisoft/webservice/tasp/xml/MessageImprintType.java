package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * HashAlgorithm always precedes HashedMessage. Both are required only by the schema, so either may
 * be null after unmarshalling without validation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageImprintType", propOrder = {"hashAlgorithm", "hashedMessage"})
public class MessageImprintType {

    @XmlElement(name = "HashAlgorithm", required = true)
    protected AlgorithmIdentifierType hashAlgorithm;
    // A byte array is written as base64 text and decoded back to raw bytes on unmarshalling.
    @XmlElement(name = "HashedMessage", required = true)
    protected byte[] hashedMessage;

    /**
     * Gets the value of the hashAlgorithm property.
     * 
     * @return
     *     possible object is
     *     {@link AlgorithmIdentifierType }
     *     
     */
    public AlgorithmIdentifierType getHashAlgorithm() {
        return hashAlgorithm;
    }

    /**
     * Sets the value of the hashAlgorithm property.
     * 
     * @param value
     *     allowed object is
     *     {@link AlgorithmIdentifierType }
     *     
     */
    public void setHashAlgorithm(AlgorithmIdentifierType value) {
        this.hashAlgorithm = value;
    }

    /**
     * Gets the value of the hashedMessage property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getHashedMessage() {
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
        // The caller's array is stored as given, not copied, so later changes to it show up here.
        this.hashedMessage = value;
    }

}
