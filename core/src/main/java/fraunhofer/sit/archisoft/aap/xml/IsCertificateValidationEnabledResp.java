/*
 * JAXB binding for the IsCertificateValidationEnabledResp root element, reporting three
 * certificate-validation switches (for SSL, for signed documents and for timestamps) followed by a
 * required status. The fields are bound directly, the switches are optional boxed values, and the
 * marshalled order follows propOrder.
 */
package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "certificateValidationSSL",
    "certificateValidationSignedDocuments",
    "certificateValidationTimestamps",
    "respStatus"
})
@XmlRootElement(name = "IsCertificateValidationEnabledResp")
public class IsCertificateValidationEnabledResp {

    // Boxed Boolean, unlike the primitive flags in the other messages here: null means the element
    // was absent, so callers must check for null before unboxing or get a NullPointerException.
    @XmlElement(name = "CertificateValidationSSL")
    protected Boolean certificateValidationSSL;
    @XmlElement(name = "CertificateValidationSignedDocuments")
    protected Boolean certificateValidationSignedDocuments;
    @XmlElement(name = "CertificateValidationTimestamps")
    protected Boolean certificateValidationTimestamps;
    // Required in the schema and placed last by propOrder, after the three optional switches.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;

    public Boolean getCertificateValidationSSL() {
        return certificateValidationSSL;
    }

    public void setCertificateValidationSSL(Boolean value) {
        this.certificateValidationSSL = value;
    }

    public Boolean getCertificateValidationSignedDocuments() {
        return certificateValidationSignedDocuments;
    }

    public void setCertificateValidationSignedDocuments(Boolean value) {
        this.certificateValidationSignedDocuments = value;
    }

    public Boolean getCertificateValidationTimestamps() {
        return certificateValidationTimestamps;
    }

    public void setCertificateValidationTimestamps(Boolean value) {
        this.certificateValidationTimestamps = value;
    }

    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }
}
