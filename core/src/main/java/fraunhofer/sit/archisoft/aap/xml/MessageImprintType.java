/*
 * JAXB binding for the named MessageImprintType complex type, which pairs a hash algorithm
 * identifier with the hash bytes; it has no root-element annotation, so it appears only nested
 * inside other elements.
 */
package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageImprintType", propOrder = {
    "hashAlgorithm",
    "hashedMessage"
})
public class MessageImprintType {

    @XmlElement(name = "HashAlgorithm", required = true)
    protected AlgorithmIdentifierType hashAlgorithm;
    // JAXB maps byte[] to base64Binary by default, so the bytes travel base64-encoded in the XML;
    // the getter returns the stored array itself, so a caller that changes it changes this object.
    @XmlElement(name = "HashedMessage", required = true)
    protected byte[] hashedMessage;

    public AlgorithmIdentifierType getHashAlgorithm() {
        return hashAlgorithm;
    }
    public void setHashAlgorithm(AlgorithmIdentifierType value) {
        this.hashAlgorithm = value;
    }

    public byte[] getHashedMessage() {
        return hashedMessage;
    }
    public void setHashedMessage(byte[] value) {
        this.hashedMessage = value;
    }
}
