package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "operation",
    "nonce",
    "requestParameter",
    "responseParameter"
})
@XmlRootElement(name = "TASPHeader")
public class TASPHeader {

    @XmlElement(name = "Operation")
    protected String operation;
    // A byte[] element is bound as base64Binary. The setter keeps the caller's array itself, not a
    // copy, so later changes to that array show up here.
    @XmlElement(name = "Nonce")
    protected byte[] nonce;
    // Request and response parameters are both optional. Nothing here prevents both, or neither,
    // being set.
    @XmlElement(name = "RequestParameter")
    protected RequestParameterType requestParameter;
    @XmlElement(name = "ResponseParameter")
    protected ResponseParameterType responseParameter;
    // With no name given, the attribute is named "version". It is unqualified, because only
    // element form is set to qualified at package level.
    @XmlAttribute
    protected BigInteger version;

    /**
     * Gets the value of the operation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOperation() {
        return operation;
    }

    /**
     * Sets the value of the operation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOperation(String value) {
        this.operation = value;
    }

    /**
     * Gets the value of the nonce property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getNonce() {
        return nonce;
    }

    /**
     * Sets the value of the nonce property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setNonce(byte[] value) {
        this.nonce = value;
    }

    /**
     * Gets the value of the requestParameter property.
     * 
     * @return
     *     possible object is
     *     {@link RequestParameterType}
     *     
     */
    public RequestParameterType getRequestParameter() {
        return requestParameter;
    }

    /**
     * Sets the value of the requestParameter property.
     * 
     * @param value
     *     allowed object is
     *     {@link RequestParameterType}
     *     
     */
    public void setRequestParameter(RequestParameterType value) {
        this.requestParameter = value;
    }

    /**
     * Gets the value of the responseParameter property.
     * 
     * @return
     *     possible object is
     *     {@link ResponseParameterType }
     *     
     */
    public ResponseParameterType getResponseParameter() {
        return responseParameter;
    }

    /**
     * Sets the value of the responseParameter property.
     * 
     * @param value
     *     allowed object is
     *     {@link ResponseParameterType }
     *     
     */
    public void setResponseParameter(ResponseParameterType value) {
        this.responseParameter = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getVersion() {
        // An absent attribute reads as 1, as a new BigInteger on each call. So getVersion() never
        // returns null, and setVersion(null) brings back this default.
        if (version == null) {
            return new BigInteger("1");
        } else {
            return version;
        }
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setVersion(BigInteger value) {
        this.version = value;
    }

}
