/*
 * JAXB binding of one Mapping element; unmarshalling writes its fileExtension and contentType
 * attributes straight into the fields, and an absent attribute leaves null.
 */
package fraunhofer.sit.archisoft.util.contenttype.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Mapping")
public class Mapping {
    @XmlAttribute(name = "fileExtension")
    protected String fileExtension;
    @XmlAttribute(name = "contentType")
    protected String contentType;

    public String getFileExtension() {
        return fileExtension;
    }

    public String getContentType() {
        return contentType;
    }
}
