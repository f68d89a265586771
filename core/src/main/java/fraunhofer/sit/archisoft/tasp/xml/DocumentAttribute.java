/*
 * Binds a DocumentAttribute element whose type XML attribute is read into type and whose text
 * content is read into value.
 */
package fraunhofer.sit.archisoft.tasp.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "DocumentAttribute")
public class DocumentAttribute {
    @XmlAttribute(name = "type")
    protected String type;
    /**
     * XmlValue takes the element's whole text content, so this element carries no child elements.
     */
    @XmlValue
    protected String value;
}
