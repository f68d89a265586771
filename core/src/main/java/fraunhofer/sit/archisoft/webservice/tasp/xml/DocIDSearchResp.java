/*
 * Root response element to a document ID search: the mandatory status, then an optional DocIDs
 * wrapper listing the matching IDs, then an optional MaxResults count. The nested DocIDs class
 * holds the IDs as repeated DocID elements inside one wrapper element.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "respStatus",
    "docIDs",
    "maxResults"
})
@XmlRootElement(name = "DocIDSearchResp")
public class DocIDSearchResp {

    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;
    @XmlElement(name = "DocIDs")
    protected DocIDs docIDs;
    // Optional, so getMaxResults returns null when the element is absent.
    @XmlElement(name = "MaxResults")
    protected BigInteger maxResults;

    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    public DocIDs getDocIDs() {
        return docIDs;
    }

    public void setDocIDs(DocIDs value) {
        this.docIDs = value;
    }

    public BigInteger getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(BigInteger value) {
        this.maxResults = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "docID"
    })
    public static class DocIDs {

        @XmlElement(name = "DocID", required = true)
        protected List<String> docID;

        // Creates the list on first use and returns the live list, so IDs are added through it. A
        // DocIDs object with nothing added marshals as an empty wrapper element.
        public List<String> getDocID() {
            if (docID == null) {
                docID = new ArrayList<String>();
            }
            return this.docID;
        }

    }

}
