package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The three elements are written in the order RespStatus, SupportedAlgorithms, EvidencePolicy. Any
 * field rename must be matched in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"respStatus", "supportedAlgorithms", "evidencePolicy"})
@XmlRootElement(name = "GetInfoResp")
public class GetInfoResp {

    // All three are required by the schema only. JAXB does not check them on marshalling without
    // validation, so a response may still carry nulls here.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;
    @XmlElement(name = "SupportedAlgorithms", required = true)
    protected SupportedAlgorithmsType supportedAlgorithms;
    @XmlElement(name = "EvidencePolicy", required = true)
    protected String evidencePolicy;

    /**
     * Gets the value of the respStatus property.
     * 
     * @return
     *     possible object is
     *     {@link RespStatusInfoType }
     *     
     */
    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    /**
     * Sets the value of the respStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link RespStatusInfoType }
     *     
     */
    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    /**
     * Gets the value of the supportedAlgorithms property.
     * 
     * @return
     *     possible object is
     *     {@link SupportedAlgorithmsType }
     *     
     */
    public SupportedAlgorithmsType getSupportedAlgorithms() {
        return supportedAlgorithms;
    }

    /**
     * Sets the value of the supportedAlgorithms property.
     * 
     * @param value
     *     allowed object is
     *     {@link SupportedAlgorithmsType }
     *     
     */
    public void setSupportedAlgorithms(SupportedAlgorithmsType value) {
        this.supportedAlgorithms = value;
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

}
