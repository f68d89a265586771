/*
 * JAXB-bound request element with no child content, only an optional type attribute read through
 * getType.
 */
package fraunhofer.sit.archisoft.aap.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "IsJobRunningReq")
public class IsJobRunningReq {
    /**
     * Mapped to an attribute, not a child element; null when it is missing.
     */
    @XmlAttribute(name = "type")
    protected String type;

    public String getType() {
        return type;
    }
}
