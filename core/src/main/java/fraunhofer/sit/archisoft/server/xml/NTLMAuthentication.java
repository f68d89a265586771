/*
 * JAXB binding for NTLM credentials: username, password and domain are each read from the XML
 * attribute of the same name into a field that JAXB accesses directly, and a missing attribute
 * leaves its field null.
 */
package fraunhofer.sit.archisoft.server.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NTLMAuthentication")
public class NTLMAuthentication {
    @XmlAttribute(name = "username")
    protected String username;
    @XmlAttribute(name = "password")
    protected String password;
    /**
     * The domain is the only field that basic credentials lack, and it is optional in this
     * binding.
     */
    @XmlAttribute(name = "domain")
    protected String domain;

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        this.username = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String value) {
        this.domain = value;
    }
}
