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
@XmlRootElement(name = "UploadAlgorithmSuitabilityPolicyResp")
public class UploadAlgorithmSuitabilityPolicyResp {

    // Required by the schema; JAXB accesses this field directly because of field access.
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
