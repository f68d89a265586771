/*
 * Root response element to a delete request, carrying only the mandatory RespStatus that reports
 * the outcome; JAXB binds the field directly and the setter accepts null without checking.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "respStatus"
})
@XmlRootElement(name = "DocDeleteResp")
public class DocDeleteResp {

    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;

    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

}
