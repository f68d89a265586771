package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access; output order is ResponseName, then ResponseValue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "responseName",
    "responseValue"
})
@XmlRootElement(name = "ExtendedResp")
public class ExtendedResp {

    @XmlElement(name = "ResponseName", required = true)
    protected String responseName;
    // The value is typed Object, so marshalling needs a runtime class known to the JAXB context.
    // An unmarshalled value without a known type may come back as a DOM element.
    @XmlElement(name = "ResponseValue", required = true)
    protected Object responseValue;

    /**
     * Gets the value of the responseName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResponseName() {
        return responseName;
    }

    /**
     * Sets the value of the responseName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResponseName(String value) {
        this.responseName = value;
    }

    /**
     * Checks if responseName property is set.
     * 
     * @return
     *     true if responseName is set.
     */
    public boolean isSetResponseName() {
        return (this.responseName!= null);
    }

    /**
     * Gets the value of the responseValue property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getResponseValue() {
        // This returns whatever unmarshalling produced. Callers must check its type before
        // casting.
        return responseValue;
    }

    /**
     * Sets the value of the responseValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setResponseValue(Object value) {
        this.responseValue = value;
    }

    /**
     * Checks if responseValue property is set.
     * 
     * @return
     *     true if responseValue is set.
     */
    public boolean isSetResponseValue() {
        return (this.responseValue!= null);
    }

}
