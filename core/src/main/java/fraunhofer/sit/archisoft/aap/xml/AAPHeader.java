/*
 * Maps the AAP message header to and from XML with JAXB, reading and writing fields directly.
 * Operation, Nonce, RequestParameter and ResponseParameter are written in that order, and version
 * is written as an attribute.
 */
package fraunhofer.sit.archisoft.aap.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * SOAP header of an AAP message: the operation, the nonce the response echoes, and the request or
 * response parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"operation", "nonce", "requestParameter", "responseParameter"})
@XmlRootElement(name = "AAPHeader")
public class AAPHeader {
    @XmlElement(name = "Operation")
    protected String operation;
    // The nonce holds raw bytes, which JAXB writes as base64 text.
    @XmlElement(name = "Nonce")
    protected byte[] nonce;
    @XmlElement(name = "RequestParameter")
    protected RequestParameterType requestParameter;
    @XmlElement(name = "ResponseParameter")
    protected ResponseParameterType responseParameter;
    // This is an attribute of the AAPHeader element, not a child element; a null value leaves it
    // out.
    @XmlAttribute
    protected BigInteger version;

    // Returns the held array itself, so changes through it change the header.
    public byte[] getNonce() {
        return nonce;
    }

    public void setNonce(byte[] value) {
        this.nonce = value;
    }

    public RequestParameterType getRequestParameter() {
        return requestParameter;
    }

    public void setResponseParameter(ResponseParameterType value) {
        this.responseParameter = value;
    }

    public void setVersion(BigInteger value) {
        this.version = value;
    }
}
