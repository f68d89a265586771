package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type E record update resp.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "respStatus"
})
@XmlRootElement(name = "ERecordUpdateResp")
public class ERecordUpdateResp {

    // The status is this message's only content. It is marked required in the schema, but JAXB
    // does not enforce that without validation.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;

    /**
     * Gets resp status.
     *
     * @return the resp status
     */
    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    /**
     * Sets resp status.
     *
     * @param value the resp status
     */
    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

}
