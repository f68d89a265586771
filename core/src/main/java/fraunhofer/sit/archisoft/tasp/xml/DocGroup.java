/*
 * Binds a DocGroup root element that holds Document children in document order, read and written
 * directly through the field.
 */
package fraunhofer.sit.archisoft.tasp.xml;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"document"})
@XmlRootElement(name = "DocGroup")
public class DocGroup {
    // Repeated element. Nothing here initializes the list, so it stays null until assigned or
    // filled by JAXB.
    @XmlElement(name = "Document")
    protected List<Document> document;
}
