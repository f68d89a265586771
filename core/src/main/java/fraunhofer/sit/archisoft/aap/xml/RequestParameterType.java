package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RequestParameterType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestParameterType", propOrder = {
    "signResponse",
    "hashAlgorithm"
})
public class RequestParameterType {

    // defaultValue applies only when SignResponse is present but empty. A primitive boolean starts
    // as false, so a request without the element reads as false, and marshalling always writes the
    // element.
    @XmlElement(name = "SignResponse", defaultValue = "true")
    protected boolean signResponse;
    // Optional; null when the request names no hash algorithm.
    @XmlElement(name = "HashAlgorithm")
    protected AlgorithmIdentifierType hashAlgorithm;

    /**
     * Gets the value of the signResponse property.
     * 
     */
    public boolean isSignResponse() {
        return signResponse;
    }

    /**
     * Sets the value of the signResponse property.
     * 
     */
    public void setSignResponse(boolean value) {
        this.signResponse = value;
    }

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

}
