package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields directly. The getters and setters below are
 * not used during marshalling or unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "respStatus",
    "eRecordID",
    "evidencePolicy"
})
@XmlRootElement(name = "ERecordOrderResp")
public class ERecordOrderResp {

    // The required flag describes the schema only. Without schema validation, a null respStatus is
    // not rejected on either marshal or unmarshal.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatus respStatus;
    // Optional. A null value means the element is left out of the output.
    @XmlElement(name = "ERecordID")
    protected String eRecordID;
    @XmlElement(name = "EvidencePolicy")
    protected String evidencePolicy;

    /**
     * Gets the value of the respStatus property.
     * 
     * @return
     *     possible object is
     *     {@link RespStatus }
     *     
     */
    public RespStatus getRespStatus() {
        return respStatus;
    }

    /**
     * Sets the value of the respStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link RespStatus }
     *     
     */
    public void setRespStatus(RespStatus value) {
        this.respStatus = value;
    }

    /**
     * Checks if respStatus property is set.
     * 
     * @return
     *     true if respStatus is set.
     */
    public boolean isSetRespStatus() {
        // This only checks for null, so an empty string still counts as set.
        return (this.respStatus!= null);
    }

    /**
     * Gets the value of the eRecordID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getERecordID() {
        return eRecordID;
    }

    /**
     * Sets the value of the eRecordID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setERecordID(String value) {
        this.eRecordID = value;
    }

    /**
     * Checks if eRecordID property is set.
     * 
     * @return
     *     true if eRecordID is set.
     */
    public boolean isSetERecordID() {
        return (this.eRecordID!= null);
    }

    /**
     * Gets the value of the evidencePolicy property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEvidencePolicy() {
        return evidencePolicy;
    }

    /**
     * Sets the value of the evidencePolicy property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEvidencePolicy(String value) {
        this.evidencePolicy = value;
    }

    /**
     * Checks if evidencePolicy property is set.
     * 
     * @return
     *     true if evidencePolicy is set.
     */
    public boolean isSetEvidencePolicy() {
        return (this.evidencePolicy!= null);
    }

}
