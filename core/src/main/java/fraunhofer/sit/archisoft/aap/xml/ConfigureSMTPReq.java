/*
 * Maps an SMTP configuration request with JAXB: host, sender address and optional authentication,
 * in that order. It has only getters, so values arrive by unmarshalling.
 */
package fraunhofer.sit.archisoft.aap.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"smtpHost", "senderEMail", "authentication"})
@XmlRootElement(name = "ConfigureSMTPReq")
public class ConfigureSMTPReq {
    @XmlElement(name = "SMTPHost")
    protected String smtpHost;
    @XmlElement(name = "SenderEMail")
    protected String senderEMail;
    // Null when the request has no Authentication element; callers must check it before reading
    // the username or password.
    @XmlElement(name = "Authentication")
    protected ConfigureSMTPReq.Authentication authentication;

    public String getSMTPHost() {
        return smtpHost;
    }

    public String getSenderEMail() {
        return senderEMail;
    }

    public ConfigureSMTPReq.Authentication getAuthentication() {
        return authentication;
    }

    // The credentials are held as plain strings, username first and then password.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"username", "password"})
    public static class Authentication {
        @XmlElement(name = "Username")
        protected String username;
        @XmlElement(name = "Password")
        protected String password;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
