/*
 * Maps the response that reports the SMTP settings with JAXB: host, sender address, optional
 * authentication and then the status. It has only setters, so code fills it before marshalling.
 */
package fraunhofer.sit.archisoft.aap.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"smtpHost", "senderEMail", "authentication", "respStatus"})
@XmlRootElement(name = "GetSMTPResp")
public class GetSMTPResp {
    @XmlElement(name = "SMTPHost")
    protected String smtpHost;
    @XmlElement(name = "SenderEMail")
    protected String senderEMail;
    // A separate type from ConfigureSMTPReq.Authentication with the same two elements, so values
    // must be copied field by field between them.
    @XmlElement(name = "Authentication")
    protected GetSMTPResp.Authentication authentication;
    // The status comes last in the element order, after the SMTP settings.
    @XmlElement(name = "RespStatus")
    protected RespStatusInfoType respStatus;

    public void setSMTPHost(String value) {
        this.smtpHost = value;
    }

    public void setSenderEMail(String value) {
        this.senderEMail = value;
    }

    public void setAuthentication(GetSMTPResp.Authentication value) {
        this.authentication = value;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    // The username and password are set as plain strings and written in that order.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"username", "password"})
    public static class Authentication {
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
