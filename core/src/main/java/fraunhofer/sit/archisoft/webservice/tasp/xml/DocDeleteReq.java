/*
 * Root request element asking for deletion of one archived document, named by a single mandatory
 * DocID string; JAXB binds the field directly and the setter does not check for null.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "docID"
})
@XmlRootElement(name = "DocDeleteReq")
public class DocDeleteReq {

    @XmlElement(name = "DocID", required = true)
    protected String docID;

    public String getDocID() {
        return docID;
    }

    public void setDocID(String value) {
        this.docID = value;
    }

}
