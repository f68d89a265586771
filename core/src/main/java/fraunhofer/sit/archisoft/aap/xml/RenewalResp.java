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
@XmlRootElement(name = "RenewalResp")
public class RenewalResp {

    // Required by the schema, so every response should carry one RespStatus. Field access means
    // JAXB reads and writes this field directly rather than through the accessors.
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
