/*
 * Root response element to a submit request: the mandatory status, then an optional DocID and an
 * optional ArchivePolicy string, in that order.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "respStatus",
    "docID",
    "archivePolicy"
})
@XmlRootElement(name = "DocSubmitResp")
public class DocSubmitResp {

    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;
    // Null when the element is absent, and there is no default, so read it only after checking the
    // status.
    @XmlElement(name = "DocID")
    protected String docID;
    // Also optional and null when absent; this class does not tie it to the policy string sent in
    // DocSubmitReq.
    @XmlElement(name = "ArchivePolicy")
    protected String archivePolicy;

    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    public String getDocID() {
        return docID;
    }

    public void setDocID(String value) {
        this.docID = value;
    }

    public String getArchivePolicy() {
        return archivePolicy;
    }

    public void setArchivePolicy(String value) {
        this.archivePolicy = value;
    }

}
