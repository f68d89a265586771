package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type E record id search resp.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "respStatus",
        "eRecordIDs",
        "maxResults"
})
@XmlRootElement(name = "ERecordIDSearchResp")
public class ERecordIDSearchResp {

    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;
    // Optional wrapper, null when absent. A present but empty wrapper yields an empty list from
    // its getter.
    @XmlElement(name = "ERecordIDs")
    protected ERecordIDs eRecordIDs;
    // Optional; null when the element is missing. Element order follows propOrder: status, then
    // IDs, then this count.
    @XmlElement(name = "MaxResults")
    protected BigInteger maxResults;

    /**
     * Gets resp status.
     *
     * @return the resp status
     */
    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    /**
     * Sets resp status.
     *
     * @param value the resp status
     */
    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    /**
     * Gets e record i ds.
     *
     * @return the e record i ds
     */
    public ERecordIDs getERecordIDs() {
        return eRecordIDs;
    }

    /**
     * Sets e record i ds.
     *
     * @param value the e record i ds
     */
    public void setERecordIDs(ERecordIDs value) {
        this.eRecordIDs = value;
    }

    /**
     * Gets max results.
     *
     * @return the max results
     */
    public BigInteger getMaxResults() {
        return maxResults;
    }

    /**
     * Sets max results.
     *
     * @param value the max results
     */
    public void setMaxResults(BigInteger value) {
        this.maxResults = value;
    }

    /**
     * The type E record i ds.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "eRecordID"
    })
    public static class ERecordIDs {

        @XmlElement(name = "ERecordID", required = true)
        protected List<String> eRecordID;

        /**
         * Gets e record id.
         *
         * @return the e record id
         */
        public List<String> getERecordID() {
            // Created lazily, so the getter never returns null. JAXB fills the field directly on
            // unmarshalling, and callers add IDs through the returned list because there is no
            // setter.
            if (eRecordID == null) {
                eRecordID = new ArrayList<String>();
            }
            return this.eRecordID;
        }

    }

}
