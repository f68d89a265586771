package fraunhofer.sit.archisoft.aap.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "timestampRenewal",
    "hashtreeRenewal"
})
@XmlRootElement(name = "RenewalReq")
public class RenewalReq {

    // Neither element is required, so a request may carry either, both or none of them; an absent
    // element leaves its field null. When written out, TimestampRenewal always comes before
    // HashtreeRenewal, as set by propOrder.
    @XmlElement(name = "TimestampRenewal")
    protected RenewalReq.TimestampRenewal timestampRenewal;
    @XmlElement(name = "HashtreeRenewal")
    protected RenewalReq.HashtreeRenewal hashtreeRenewal;

    /**
     * Gets the value of the timestampRenewal property.
     * 
     * @return
     *     possible object is
     *     {@link RenewalReq.TimestampRenewal }
     *     
     */
    public RenewalReq.TimestampRenewal getTimestampRenewal() {
        return timestampRenewal;
    }

    /**
     * Sets the value of the timestampRenewal property.
     * 
     * @param value
     *     allowed object is
     *     {@link RenewalReq.TimestampRenewal }
     *     
     */
    public void setTimestampRenewal(RenewalReq.TimestampRenewal value) {
        // Stores the given object as is; a null value drops the element from the marshalled
        // output.
        this.timestampRenewal = value;
    }

    /**
     * Gets the value of the hashtreeRenewal property.
     * 
     * @return
     *     possible object is
     *     {@link RenewalReq.HashtreeRenewal }
     *     
     */
    public RenewalReq.HashtreeRenewal getHashtreeRenewal() {
        return hashtreeRenewal;
    }

    /**
     * Sets the value of the hashtreeRenewal property.
     * 
     * @param value
     *     allowed object is
     *     {@link RenewalReq.HashtreeRenewal }
     *     
     */
    public void setHashtreeRenewal(RenewalReq.HashtreeRenewal value) {
        this.hashtreeRenewal = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class HashtreeRenewal {

        /**
         * Required only in the schema: without a validating unmarshaller a missing attribute
         * leaves this null. BigInteger holds any XML integer, so converting it to int or long can
         * lose digits.
         */
        @XmlAttribute(required = true)
        protected BigInteger redundance;
		/**
		 * Optional attribute named after the field, "oidHashAlgorithm"; null when the request
		 * leaves it out.
		 */
		@XmlAttribute
        protected String oidHashAlgorithm;

        /**
         * Gets the value of the redundance property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getRedundance() {
            return redundance;
        }

        /**
         * Sets the value of the redundance property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setRedundance(BigInteger value) {
            this.redundance = value;
        }

        /**
         * Gets the value of the oidHashAlgorithm property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getOidHashAlgorithm() {
            return oidHashAlgorithm;
        }

        /**
         * Sets the value of the oidHashAlgorithm property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setOidHashAlgorithm(String value) {
            this.oidHashAlgorithm = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TimestampRenewal {

        /**
         * Same rule as the hash tree redundance: required by the schema, but null when the
         * attribute is absent and nothing validates.
         */
        @XmlAttribute(required = true)
        protected BigInteger redundance;

        /**
         * Gets the value of the redundance property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getRedundance() {
            return redundance;
        }

        /**
         * Sets the value of the redundance property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setRedundance(BigInteger value) {
            this.redundance = value;
        }

    }

}
