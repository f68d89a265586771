package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 	Requirements when using XMLDSig
 * 
 * 
 * <p>Java class for XMLDSigRequirementsType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLDSigRequirementsType", namespace = "", propOrder = {
    "xmldSigRequirement"
})
public class XMLDSigRequirementsType {

    // The type name is placed in no namespace, which overrides the package default, so xsi:type
    // references to it use the unqualified name. The field name differs in case from the element
    // and the getter; propOrder uses this field name. An empty list is accepted here despite the
    // required flag.
    @XmlElement(name = "XMLDSigRequirement", required = true)
    protected List<XMLDSigRequirement> xmldSigRequirement;

    /**
     * Gets the value of the xmldSigRequirement property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the xmldSigRequirement property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getXMLDSigRequirement().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLDSigRequirement }
     * 
     * 
     */
    public List<XMLDSigRequirement> getXMLDSigRequirement() {
        // Never returns null. When no XMLDSigRequirement element was read, the list is created
        // empty on first call.
        if (xmldSigRequirement == null) {
            xmldSigRequirement = new ArrayList<XMLDSigRequirement>();
        }
        return this.xmldSigRequirement;
    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "algorithmRequirement",
        "hashAlgorithmRequirements",
        "canonicalizationRequirements"
    })
    public static class XMLDSigRequirement {

        // All three children are marked required. Without schema validation any of them can still
        // be null after unmarshal.
        @XmlElement(name = "AlgorithmRequirement", required = true)
        protected AlgorithmRequirement algorithmRequirement;
        @XmlElement(name = "HashAlgorithmRequirements", required = true)
        protected HashAlgorithmRequirementsType hashAlgorithmRequirements;
        @XmlElement(name = "CanonicalizationRequirements", required = true)
        protected CanonicalizationRequirementsType canonicalizationRequirements;

        /**
         * Gets the value of the algorithmRequirement property.
         * 
         * @return
         *     possible object is
         *     {@link AlgorithmRequirement }
         *     
         */
        public AlgorithmRequirement getAlgorithmRequirement() {
            return algorithmRequirement;
        }

        /**
         * Sets the value of the algorithmRequirement property.
         * 
         * @param value
         *     allowed object is
         *     {@link AlgorithmRequirement }
         *     
         */
        public void setAlgorithmRequirement(AlgorithmRequirement value) {
            this.algorithmRequirement = value;
        }

        /**
         * Gets the value of the hashAlgorithmRequirements property.
         * 
         * @return
         *     possible object is
         *     {@link HashAlgorithmRequirementsType }
         *     
         */
        public HashAlgorithmRequirementsType getHashAlgorithmRequirements() {
            return hashAlgorithmRequirements;
        }

        /**
         * Sets the value of the hashAlgorithmRequirements property.
         * 
         * @param value
         *     allowed object is
         *     {@link HashAlgorithmRequirementsType }
         *     
         */
        public void setHashAlgorithmRequirements(HashAlgorithmRequirementsType value) {
            this.hashAlgorithmRequirements = value;
        }

        /**
         * Gets the value of the canonicalizationRequirements property.
         * 
         * @return
         *     possible object is
         *     {@link CanonicalizationRequirementsType }
         *     
         */
        public CanonicalizationRequirementsType getCanonicalizationRequirements() {
            return canonicalizationRequirements;
        }

        /**
         * Sets the value of the canonicalizationRequirements property.
         * 
         * @param value
         *     allowed object is
         *     {@link CanonicalizationRequirementsType }
         *     
         */
        public void setCanonicalizationRequirements(CanonicalizationRequirementsType value) {
            this.canonicalizationRequirements = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "algorithmOID",
            "algorithmURI",
            "keyLengthRequirements"
        })
        public static class AlgorithmRequirement {

            // The algorithm is given both as an OID and as a URI. Both are stored as read, and
            // nothing here checks that they name the same algorithm.
            @XmlElement(name = "AlgorithmOID", required = true)
            protected String algorithmOID;
            @XmlElement(name = "AlgorithmURI", required = true)
            protected String algorithmURI;
            // Can be null after unmarshal despite the required flag, as with the two strings
            // above.
            @XmlElement(name = "KeyLengthRequirements", required = true)
            protected KeyLengthRequirementsType keyLengthRequirements;

            /**
             * Gets the value of the algorithmOID property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getAlgorithmOID() {
                return algorithmOID;
            }

            /**
             * Sets the value of the algorithmOID property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setAlgorithmOID(String value) {
                this.algorithmOID = value;
            }

            /**
             * Gets the value of the algorithmURI property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getAlgorithmURI() {
                return algorithmURI;
            }

            /**
             * Sets the value of the algorithmURI property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setAlgorithmURI(String value) {
                this.algorithmURI = value;
            }

            /**
             * Gets the value of the keyLengthRequirements property.
             * 
             * @return
             *     possible object is
             *     {@link KeyLengthRequirementsType }
             *     
             */
            public KeyLengthRequirementsType getKeyLengthRequirements() {
                return keyLengthRequirements;
            }

            /**
             * Sets the value of the keyLengthRequirements property.
             * 
             * @param value
             *     allowed object is
             *     {@link KeyLengthRequirementsType }
             *     
             */
            public void setKeyLengthRequirements(KeyLengthRequirementsType value) {
                this.keyLengthRequirements = value;
            }

        }

    }

}
