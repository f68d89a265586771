/*
 * Binds search criteria for document IDs: an optional DocID and optional document attributes,
 * written in that order.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocIDSearchCriteriaType", propOrder = {
    "docID",
    "attributes"
})
public class DocIDSearchCriteriaType {

    // Neither element is required, so either field may be null, and this class sets no rule on how
    // many of them must be given.
    @XmlElement(name = "DocID")
    protected String docID;
    @XmlElement(name = "Attributes")
    protected DocumentAttributesType attributes;

    public String getDocID() {
        return docID;
    }

    public void setDocID(String value) {
        this.docID = value;
    }
    public DocumentAttributesType getAttributes() {
        return attributes;
    }

    public void setAttributes(DocumentAttributesType value) {
        this.attributes = value;
    }
}
