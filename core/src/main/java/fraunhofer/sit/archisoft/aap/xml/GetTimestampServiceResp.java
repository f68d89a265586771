/*
 * JAXB-bound response element that reports one timestamp service: its name, URL, optional
 * basic-authentication credentials and a response status. Field access makes the annotated fields,
 * not the setters, define the XML, and propOrder fixes the child order Name, URL,
 * BasicAuthentication, RespStatus. Only setters are exposed, so code fills an instance and hands
 * it to a marshaller.
 */
package fraunhofer.sit.archisoft.aap.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"name", "url", "basicAuthentication", "respStatus"})
@XmlRootElement(name = "GetTimestampServiceResp")
public class GetTimestampServiceResp {
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "URL")
    protected String url;
    @XmlElement(name = "BasicAuthentication")
    protected GetTimestampServiceResp.BasicAuthentication basicAuthentication;
    @XmlElement(name = "RespStatus")
    protected RespStatusInfoType respStatus;

    public void setName(String value) {
        this.name = value;
    }

    public void setURL(String value) {
        this.url = value;
    }

    public void setBasicAuthentication(GetTimestampServiceResp.BasicAuthentication value) {
        this.basicAuthentication = value;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    // Credential child written as Username then Password; JAXB leaves a null field out of the
    // output.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"username", "password"})
    public static class BasicAuthentication {
        @XmlElement(name = "Username")
        protected String username;
        @XmlElement(name = "Password")
        protected String password;

        public void setUsername(String value) {
            this.username = value;
        }

        public void setPassword(String value) {
            this.password = value;
        }
    }
}
