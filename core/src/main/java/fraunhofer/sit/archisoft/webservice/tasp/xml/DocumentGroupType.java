/*
 * Binds a repeated Document element to a list that the getter creates on first use and that JAXB
 * fills through the field.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentGroupType", propOrder = {"document"})
public class DocumentGroupType {
    @XmlElement(name = "Document")
    protected List<Document> document;

    // Returns the live list and never null, so additions show up when marshalled.
    public List<Document> getDocument() {
        if (document == null) {
            document = new ArrayList<Document>();
        }
        return this.document;
    }
}
