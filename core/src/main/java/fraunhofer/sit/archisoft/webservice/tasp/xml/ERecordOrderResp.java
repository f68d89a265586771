package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type E record order resp.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "respStatus",
        "eRecordID",
        "evidencePolicy"
})
@XmlRootElement(name = "ERecordOrderResp")
public class ERecordOrderResp {

    // Field access with propOrder fixes the wire order: status, record ID, then evidence policy.
    // Reordering the list changes the XML produced.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;
    // Optional, so null when the element is absent. The status element is the only required one.
    @XmlElement(name = "ERecordID")
    protected String eRecordID;
    @XmlElement(name = "EvidencePolicy")
    protected String evidencePolicy;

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
     * Gets e record id.
     *
     * @return the e record id
     */
    public String getERecordID() {
        return eRecordID;
    }

    /**
     * Sets e record id.
     *
     * @param value the e record id
     */
    public void setERecordID(String value) {
        this.eRecordID = value;
    }

    /**
     * Gets evidence policy.
     *
     * @return the evidence policy
     */
    public String getEvidencePolicy() {
        return evidencePolicy;
    }

    /**
     * Sets evidence policy.
     *
     * @param value the evidence policy
     */
    public void setEvidencePolicy(String value) {
        this.evidencePolicy = value;
    }

}
