/*
 * Maps the SMTP configuration response with JAXB; it carries only the status, set through the one
 * setter.
 */
package fraunhofer.sit.archisoft.aap.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"respStatus"})
@XmlRootElement(name = "ConfigureSMTPResp")
public class ConfigureSMTPResp {
    // A null status leaves the RespStatus element out.
    @XmlElement(name = "RespStatus")
    protected RespStatusInfoType respStatus;

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }
}
