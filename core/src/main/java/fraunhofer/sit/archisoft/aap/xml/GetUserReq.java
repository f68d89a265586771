/*
 * JAXB-bound request element carrying one optional Username child, filled by the unmarshaller
 * through the field and read with getUsername.
 */
package fraunhofer.sit.archisoft.aap.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"username"})
@XmlRootElement(name = "GetUserReq")
public class GetUserReq {
    @XmlElement(name = "Username")
    protected String username;

    // Null when the element was absent.
    public String getUsername() {
        return username;
    }
}
