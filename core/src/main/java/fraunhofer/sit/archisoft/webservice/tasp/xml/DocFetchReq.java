/*
 * Root request element that fetches one archived document by its DocID and can ask for its
 * attributes alone.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "docID",
    "attributesOnly"
})
@XmlRootElement(name = "DocFetchReq")
public class DocFetchReq {

    @XmlElement(name = "DocID", required = true)
    protected String docID;
    // The getter returns null, not false, when the element is missing, so callers must treat null
    // as the false default themselves.
    @XmlElement(name = "AttributesOnly", defaultValue = "false")
    protected Boolean attributesOnly;

    public String getDocID() {
        return docID;
    }

    public void setDocID(String value) {
        this.docID = value;
    }

    public Boolean getAttributesOnly() {
        return attributesOnly;
    }

    public void setAttributesOnly(Boolean value) {
        this.attributesOnly = value;
    }

}
