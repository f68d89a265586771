/*
 * Root response element to a hash fetch request: the mandatory status, then an optional DocHash
 * holding the message imprints.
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
    "docHash"
})
@XmlRootElement(name = "DocHashFetchResp")
public class DocHashFetchResp {

    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;
    // Not required, so getDocHash returns null when the response has no DocHash element. Check for
    // null before reading its imprints.
    @XmlElement(name = "DocHash")
    protected DocHashType docHash;

    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    public DocHashType getDocHash() {
        return docHash;
    }

    public void setDocHash(DocHashType value) {
        this.docHash = value;
    }

}
