package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ValidationInformationType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationInformationType", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", propOrder = {
    "certificate",
    "ocspResponse",
    "crl"
})
public class ValidationInformationType {

    // Certificate is the only required child. The OCSPResponse and CRL elements have no namespace
    // given, so they take the namespace declared on this type.
    @XmlElement(name = "Certificate", required = true)
    protected ValidationInformationType.Certificate certificate;
    // Both revocation elements are optional and may both be null. They are bound as base64Binary,
    // and the setters store the caller's array without copying it.
    @XmlElement(name = "OCSPResponse")
    protected byte[] ocspResponse;
    @XmlElement(name = "CRL")
    protected byte[] crl;

    /**
     * Gets the value of the certificate property.
     * 
     * @return
     *     possible object is
     *     {@link ValidationInformationType.Certificate }
     *     
     */
    public ValidationInformationType.Certificate getCertificate() {
        return certificate;
    }

    /**
     * Sets the value of the certificate property.
     * 
     * @param value
     *     allowed object is
     *     {@link ValidationInformationType.Certificate }
     *     
     */
    public void setCertificate(ValidationInformationType.Certificate value) {
        this.certificate = value;
    }

    /**
     * Gets the value of the ocspResponse property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getOCSPResponse() {
        // The accessor names differ from the field names. Field access means the XML names still
        // come from the field annotations.
        return ocspResponse;
    }

    /**
     * Sets the value of the ocspResponse property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setOCSPResponse(byte[] value) {
        this.ocspResponse = value;
    }

    /**
     * Gets the value of the crl property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getCRL() {
        return crl;
    }

    /**
     * Sets the value of the crl property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setCRL(byte[] value) {
        this.crl = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "x509Certificate",
        "subjectDN",
        "issuerDN",
        "serialnumber"
    })
    public static class Certificate {

        // The explicit namespaces are needed because this anonymous type falls back to the package
        // namespace. The DER bytes, subject and issuer are required, but the serial number is not.
        @XmlElement(name = "X509Certificate", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", required = true)
        protected byte[] x509Certificate;
        @XmlElement(name = "SubjectDN", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", required = true)
        protected String subjectDN;
        @XmlElement(name = "IssuerDN", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", required = true)
        protected String issuerDN;
        // A primitive long reads as 0 when the element is absent, so a missing element cannot be
        // told apart from a serial number of 0. It is always written when marshalling.
        @XmlElement(name = "Serialnumber", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1")
        protected long serialnumber;

        /**
         * Gets the value of the x509Certificate property.
         * 
         * @return
         *     possible object is
         *     byte[]
         */
        public byte[] getX509Certificate() {
            return x509Certificate;
        }

        /**
         * Sets the value of the x509Certificate property.
         * 
         * @param value
         *     allowed object is
         *     byte[]
         */
        public void setX509Certificate(byte[] value) {
            this.x509Certificate = value;
        }

        /**
         * Gets the value of the subjectDN property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSubjectDN() {
            return subjectDN;
        }

        /**
         * Sets the value of the subjectDN property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSubjectDN(String value) {
            this.subjectDN = value;
        }

        /**
         * Gets the value of the issuerDN property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIssuerDN() {
            return issuerDN;
        }

        /**
         * Sets the value of the issuerDN property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIssuerDN(String value) {
            this.issuerDN = value;
        }

        /**
         * Gets the value of the serialnumber property.
         * 
         */
        public long getSerialnumber() {
            return serialnumber;
        }

        /**
         * Sets the value of the serialnumber property.
         * 
         */
        public void setSerialnumber(long value) {
            this.serialnumber = value;
        }

    }

}
