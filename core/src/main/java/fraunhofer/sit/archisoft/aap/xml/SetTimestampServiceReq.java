/*
 * JAXB-bound request element, read through getters, that names a timestamp service by name and
 * URL, with a redundance attribute and optional basic-authentication credentials. propOrder lists
 * only child elements, so the attribute is absent from it. Each getter returns null for a part
 * missing from the XML.
 */
package fraunhofer.sit.archisoft.aap.xml;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"name", "url", "basicAuthentication"})
@XmlRootElement(name = "SetTimestampServiceReq")
public class SetTimestampServiceReq {
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "URL")
    protected String url;
    // Null when the attribute is omitted, so callers need a null check before using it as a
    // number.
    @XmlAttribute(name = "redundance")
    protected BigInteger redundance;
    @XmlElement(name = "BasicAuthentication")
    protected SetTimestampServiceReq.BasicAuthentication basicAuthentication;

    public String getName() {
        return name;
    }

    public String getURL() {
        return url;
    }

    public BigInteger getRedundance() {
        return redundance;
    }

    public SetTimestampServiceReq.BasicAuthentication getBasicAuthentication() {
        return basicAuthentication;
    }

    // Credential child with Username then Password; either may be null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"username", "password"})
    public static class BasicAuthentication {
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
