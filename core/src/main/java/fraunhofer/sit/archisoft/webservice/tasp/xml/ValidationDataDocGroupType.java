package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ValidationDataDocGroupType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationDataDocGroupType", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", propOrder = {
    "document"
})
public class ValidationDataDocGroupType {

    // The type carries an explicit namespace. With qualified element form, this element gets the
    // namespace of the enclosing class, not the package namespace.
    @XmlElement(name = "Document", required = true)
    protected List<ValidationDataDocGroupType.Document> document;

    /**
     * Gets the value of the document property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the document property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDocument().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ValidationDataDocGroupType.Document }
     * 
     * 
     */
    public List<ValidationDataDocGroupType.Document> getDocument() {
        // The list is created lazily, so an absent sequence reads as an empty list instead of
        // null. With no setter, the returned live list is the only way to add documents.
        if (document == null) {
            document = new ArrayList<ValidationDataDocGroupType.Document>();
        }
        return this.document;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "reference",
        "signature",
        "nestedSignature"
    })
    public static class Document {

        // This anonymous type declares no namespace of its own, so it falls back to the package
        // namespace. The explicit namespaces here keep its children in the same namespace as the
        // outer type. Reference is required for each Document.
        @XmlElement(name = "Reference", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", required = true)
        protected ReferenceType reference;
        // Signature has no required flag, so a Document may carry zero signatures.
        @XmlElement(name = "Signature", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1")
        protected List<ValidationDataDocGroupType.Document.Signature> signature;
        // A null Boolean means the element is absent, and marshalling leaves it out. That is not
        // the same as an explicit false.
        @XmlElement(name = "NestedSignature", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1")
        protected Boolean nestedSignature;

        /**
         * Gets the value of the reference property.
         * 
         * @return
         *     possible object is
         *     {@link ReferenceType }
         *     
         */
        public ReferenceType getReference() {
            return reference;
        }

        /**
         * Sets the value of the reference property.
         * 
         * @param value
         *     allowed object is
         *     {@link ReferenceType }
         *     
         */
        public void setReference(ReferenceType value) {
            this.reference = value;
        }

        /**
         * Gets the value of the signature property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the signature property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getSignature().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ValidationDataDocGroupType.Document.Signature }
         * 
         * 
         */
        public List<ValidationDataDocGroupType.Document.Signature> getSignature() {
            // The list is created lazily, as with the other list getters. An empty result may mean
            // that no Signature elements were present.
            if (signature == null) {
                signature = new ArrayList<ValidationDataDocGroupType.Document.Signature>();
            }
            return this.signature;
        }

        /**
         * Gets the value of the nestedSignature property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean getNestedSignature() {
            // This may return null; unboxing it straight into a boolean throws a
            // NullPointerException.
            return nestedSignature;
        }

        /**
         * Sets the value of the nestedSignature property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setNestedSignature(Boolean value) {
            this.nestedSignature = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "signatureFormat",
            "reference",
            "validationInformation"
        })
        public static class Signature {

            // SignatureFormat is the only required child of a Signature. Reference and
            // ValidationInformation may both be absent, unlike Document, where Reference is
            // required.
            @XmlElement(name = "SignatureFormat", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", required = true)
            protected ValidationDataDocGroupType.Document.Signature.SignatureFormat signatureFormat;
            @XmlElement(name = "Reference", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1")
            protected ReferenceType reference;
            @XmlElement(name = "ValidationInformation", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1")
            protected List<ValidationInformationType> validationInformation;

            /**
             * Gets the value of the signatureFormat property.
             * 
             * @return
             *     possible object is
             *     {@link ValidationDataDocGroupType.Document.Signature.SignatureFormat }
             *     
             */
            public ValidationDataDocGroupType.Document.Signature.SignatureFormat getSignatureFormat() {
                return signatureFormat;
            }

            /**
             * Sets the value of the signatureFormat property.
             * 
             * @param value
             *     allowed object is
             *     {@link ValidationDataDocGroupType.Document.Signature.SignatureFormat }
             *     
             */
            public void setSignatureFormat(ValidationDataDocGroupType.Document.Signature.SignatureFormat value) {
                this.signatureFormat = value;
            }

            /**
             * Gets the value of the reference property.
             * 
             * @return
             *     possible object is
             *     {@link ReferenceType }
             *     
             */
            public ReferenceType getReference() {
                return reference;
            }

            /**
             * Sets the value of the reference property.
             * 
             * @param value
             *     allowed object is
             *     {@link ReferenceType }
             *     
             */
            public void setReference(ReferenceType value) {
                this.reference = value;
            }

            /**
             * Gets the value of the validationInformation property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the validationInformation property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getValidationInformation().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link ValidationInformationType }
             * 
             * 
             */
            public List<ValidationInformationType> getValidationInformation() {
                // The list is created lazily, so it is never null. Entries keep document order.
                if (validationInformation == null) {
                    validationInformation = new ArrayList<ValidationInformationType>();
                }
                return this.validationInformation;
            }


            /**
             * <p>Java class for anonymous complex type.
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "definedFormat",
                "alternativeSignatureFormat"
            })
            public static class SignatureFormat {

                // Both format strings are optional. Nothing here forces exactly one of them to be
                // set. The explicit namespace keeps these elements out of the package namespace
                // that this anonymous type would otherwise use.
                @XmlElement(name = "DefinedFormat", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1")
                protected String definedFormat;
                @XmlElement(name = "AlternativeSignatureFormat", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1")
                protected String alternativeSignatureFormat;

                /**
                 * Gets the value of the definedFormat property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getDefinedFormat() {
                    return definedFormat;
                }

                /**
                 * Sets the value of the definedFormat property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setDefinedFormat(String value) {
                    this.definedFormat = value;
                }

                /**
                 * Gets the value of the alternativeSignatureFormat property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getAlternativeSignatureFormat() {
                    return alternativeSignatureFormat;
                }

                /**
                 * Sets the value of the alternativeSignatureFormat property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setAlternativeSignatureFormat(String value) {
                    this.alternativeSignatureFormat = value;
                }

            }

        }

    }

}
