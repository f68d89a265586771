package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The type E record verify resp.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "respStatus",
        "verificationResult",
        "verificationReport"
})
@XmlRootElement(name = "ERecordVerifyResp")
public class ERecordVerifyResp {

    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;
    // A wrapper Boolean, so an absent element gives null, which is kept apart from an explicit
    // false.
    @XmlElement(name = "VerificationResult")
    protected Boolean verificationResult;
    // Optional; null when absent.
    @XmlElement(name = "VerificationReport")
    protected VerificationReport verificationReport;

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
     * Gets verification result.
     *
     * @return the verification result
     */
    public Boolean getVerificationResult() {
        return verificationResult;
    }

    /**
     * Sets verification result.
     *
     * @param value the verification result
     */
    public void setVerificationResult(Boolean value) {
        this.verificationResult = value;
    }

    /**
     * Gets verification report.
     *
     * @return the verification report
     */
    public VerificationReport getVerificationReport() {
        return verificationReport;
    }

    /**
     * Sets verification report.
     *
     * @param value the verification report
     */
    public void setVerificationReport(VerificationReport value) {
        this.verificationReport = value;
    }

    /**
     * The type Verification report.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "value"
    })
    public static class VerificationReport {

        // With XmlValue, the report bytes become the element's own base64 text, so this class
        // cannot also hold child elements. The getter hands out the stored array itself.
        @XmlValue
        protected byte[] value;
        // Written as an attribute on the report element. Attributes are not listed in propOrder.
        @XmlAttribute(required = true)
        protected String mimeType;

        /**
         * Gets value.
         *
         * @return the value
         */
        public byte[] getValue() {
            return value;
        }

        /**
         * Sets value.
         *
         * @param value the value
         */
        public void setValue(byte[] value) {
            this.value = value;
        }

        /**
         * Gets mime type.
         *
         * @return the mime type
         */
        public String getMimeType() {
            return mimeType;
        }

        /**
         * Sets mime type.
         *
         * @param value the mime type
         */
        public void setMimeType(String value) {
            this.mimeType = value;
        }

    }

}
