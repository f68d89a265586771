package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "respStatus"
})
@XmlRootElement(name = "SetTimestampServiceResp")
public class SetTimestampServiceResp {

    // Required by the schema. Field access means JAXB uses this field directly, so code in the
    // accessors never runs during marshalling.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;

    /**
     * Gets the value of the respStatus property.
     * 
     * @return
     *     possible object is
     *     {@link RespStatusInfoType }
     *     
     */
    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    /**
     * Sets the value of the respStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link RespStatusInfoType }
     *     
     */
    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

}
