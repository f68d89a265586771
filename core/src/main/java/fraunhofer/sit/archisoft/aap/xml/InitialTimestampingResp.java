/*
 * JAXB binding for the InitialTimestampingResp root element, whose only content is the RespStatus
 * element; the schema marks it required, but the setter accepts null and nothing here checks it.
 */
package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "respStatus"
})
@XmlRootElement(name = "InitialTimestampingResp")
public class InitialTimestampingResp {

    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;

    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }
}
