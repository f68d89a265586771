/*
 * Binds a group of one or more DocumentContent entries as a repeated element.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocGroupType", propOrder = {
    "documentContent"
})
public class DocGroupType {

    @XmlElement(name = "DocumentContent", required = true)
    protected List<DocumentContent> documentContent;

    // Creates the list on the first call and returns the live list itself. There is no setter, so
    // callers add entries to this list.
    public List<DocumentContent> getDocumentContent() {
        if (documentContent == null) {
            documentContent = new ArrayList<DocumentContent>();
        }
        return this.documentContent;
    }

}
