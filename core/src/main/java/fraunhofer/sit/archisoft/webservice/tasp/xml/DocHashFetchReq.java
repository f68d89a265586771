/*
 * Root request element asking for the hash of one archived document, named by DocID, together with
 * the algorithms the caller supports; both elements are mandatory and are written in that order.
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
    "supportedAlgorithms"
})
@XmlRootElement(name = "DocHashFetchReq")
public class DocHashFetchReq {

    @XmlElement(name = "DocID", required = true)
    protected String docID;
    // The setter does no null check, so this must be set before marshalling to form a complete
    // request.
    @XmlElement(name = "SupportedAlgorithms", required = true)
    protected SupportedAlgorithmsType supportedAlgorithms;

    public String getDocID() {
        return docID;
    }

    public void setDocID(String value) {
        this.docID = value;
    }
    public SupportedAlgorithmsType getSupportedAlgorithms() {
        return supportedAlgorithms;
    }

    public void setSupportedAlgorithms(SupportedAlgorithmsType value) {
        this.supportedAlgorithms = value;
    }
}
