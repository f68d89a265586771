package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access; the only child element is RespStatus.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "respStatus"
})
@XmlRootElement(name = "PolicyChangeResp")
public class PolicyChangeResp {

    // Marked required, but a null value is not rejected without schema validation and is left out
    // on output.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatus respStatus;

    /**
     * Gets the value of the respStatus property.
     * 
     * @return
     *     possible object is
     *     {@link RespStatus }
     *     
     */
    public RespStatus getRespStatus() {
        return respStatus;
    }

    /**
     * Sets the value of the respStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link RespStatus }
     *     
     */
    public void setRespStatus(RespStatus value) {
        this.respStatus = value;
    }

    /**
     * Checks if respStatus property is set.
     * 
     * @return
     *     true if respStatus is set.
     */
    public boolean isSetRespStatus() {
        // This only checks for null, regardless of what the status contains.
        return (this.respStatus!= null);
    }

}
