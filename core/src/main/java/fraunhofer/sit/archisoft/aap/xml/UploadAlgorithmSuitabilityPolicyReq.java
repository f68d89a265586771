package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dsscPolicy"
})
@XmlRootElement(name = "UploadAlgorithmSuitabilityPolicyReq")
public class UploadAlgorithmSuitabilityPolicyReq {

    // Required element. Without schema validation, a request lacking DSSCPolicy unmarshals with
    // this field null.
    @XmlElement(name = "DSSCPolicy", required = true)
    protected UploadAlgorithmSuitabilityPolicyReq.DSSCPolicy dsscPolicy;

    /**
     * Gets the value of the dsscPolicy property.
     * 
     * @return
     *     possible object is
     *     {@link UploadAlgorithmSuitabilityPolicyReq.DSSCPolicy }
     *     
     */
    public UploadAlgorithmSuitabilityPolicyReq.DSSCPolicy getDSSCPolicy() {
        return dsscPolicy;
    }

    /**
     * Sets the value of the dsscPolicy property.
     * 
     * @param value
     *     allowed object is
     *     {@link UploadAlgorithmSuitabilityPolicyReq.DSSCPolicy }
     *     
     */
    public void setDSSCPolicy(UploadAlgorithmSuitabilityPolicyReq.DSSCPolicy value) {
        this.dsscPolicy = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class DSSCPolicy {

        // The element's text content is mapped to these bytes, carried in the XML as base64 text.
        // The attributes below sit on the same DSSCPolicy element.
        @XmlValue
        protected byte[] value;
        // Primitive boolean: a missing attribute reads as false unless validation rejects it, and
        // marshalling always writes it.
        @XmlAttribute(required = true)
        protected boolean verifySignature;
        // Required by the schema, but null if the attribute is absent and nothing validates.
        @XmlAttribute(required = true)
        protected String datatype;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     byte[]
         */
        public byte[] getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     byte[]
         */
        public void setValue(byte[] value) {
            // Keeps the caller's array without copying, so later changes to that array show up
            // here.
            this.value = value;
        }

        /**
         * Gets the value of the verifySignature property.
         * 
         */
        public boolean isVerifySignature() {
            return verifySignature;
        }

        /**
         * Sets the value of the verifySignature property.
         * 
         */
        public void setVerifySignature(boolean value) {
            this.verifySignature = value;
        }

        /**
         * Gets the value of the datatype property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDatatype() {
            return datatype;
        }

        /**
         * Sets the value of the datatype property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDatatype(String value) {
            this.datatype = value;
        }

    }

}
