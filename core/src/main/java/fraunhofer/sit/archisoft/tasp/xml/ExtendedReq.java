package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access; output order is RequestName, then RequestValue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "requestName",
    "requestValue"
})
@XmlRootElement(name = "ExtendedReq")
public class ExtendedReq {

    @XmlElement(name = "RequestName", required = true)
    protected String requestName;
    // The value is typed Object, so marshalling works only if its runtime class is known to the
    // JAXB context. On unmarshal, a value without a known type may arrive as a DOM element.
    @XmlElement(name = "RequestValue", required = true)
    protected Object requestValue;

    /**
     * Gets the value of the requestName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestName() {
        return requestName;
    }

    /**
     * Sets the value of the requestName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestName(String value) {
        this.requestName = value;
    }

    /**
     * Checks if requestName property is set.
     * 
     * @return
     *     true if requestName is set.
     */
    public boolean isSetRequestName() {
        return (this.requestName!= null);
    }

    /**
     * Gets the value of the requestValue property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getRequestValue() {
        // This returns whatever unmarshalling produced. Check the runtime type before casting.
        return requestValue;
    }

    /**
     * Sets the value of the requestValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setRequestValue(Object value) {
        this.requestValue = value;
    }

    /**
     * Checks if requestValue property is set.
     * 
     * @return
     *     true if requestValue is set.
     */
    public boolean isSetRequestValue() {
        return (this.requestValue!= null);
    }

}
