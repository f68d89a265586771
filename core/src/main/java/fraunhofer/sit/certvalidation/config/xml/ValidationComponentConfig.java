package fraunhofer.sit.certvalidation.config.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CertificateRetrieval">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Implementation" maxOccurs="unbounded">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="CertificateRetrievalClass" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="ServiceProviderClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="RevocationInfoRetrieval">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Implementation" maxOccurs="unbounded">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="RevocationInfoRetrievalClass" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="ServiceProviderClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                             &lt;element name="StorageClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="CertPathStorage">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Classname" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "certificateRetrieval",
        "revocationInfoRetrieval",
        "certPathStorage"
})
@XmlRootElement(name = "ValidationComponentConfig")
public class ValidationComponentConfig
{

    // Field access: JAXB reads and writes these fields directly, not through the getters and
    // setters, so logic added to an accessor is bypassed during marshalling and unmarshalling. The
    // class-level propOrder lists these field names and fixes the output order, so renaming a
    // field means renaming it there too.
    @XmlElement(name = "CertificateRetrieval", required = true)
    protected CertificateRetrieval certificateRetrieval;
    // required = true shapes a generated schema. Unmarshalling without a Schema set does not
    // enforce it, so a document lacking this element leaves the field null.
    @XmlElement(name = "RevocationInfoRetrieval", required = true)
    protected ValidationComponentConfig.RevocationInfoRetrieval revocationInfoRetrieval;
    // This is a single section holding one class name, unlike the list-based retrieval sections
    // above.
    @XmlElement(name = "CertPathStorage", required = true)
    protected ValidationComponentConfig.CertPathStorage certPathStorage;

    /**
     * Gets the value of the certificateRetrieval property.
     * 
     * @return
     *     possible object is
     *     {@link ValidationComponentConfig.CertificateRetrieval }
     *     
     */
    public ValidationComponentConfig.CertificateRetrieval getCertificateRetrieval()
    {
        // Returns null until the field is set or unmarshalled. Nothing is created lazily here,
        // unlike the Implementation lists.
        return certificateRetrieval;
    }

    /**
     * Sets the value of the certificateRetrieval property.
     * 
     * @param value
     *     allowed object is
     *     {@link ValidationComponentConfig.CertificateRetrieval }
     *     
     */
    public void setCertificateRetrieval(ValidationComponentConfig.CertificateRetrieval value)
    {
        // Stores the reference as given. A null value leaves the element out of marshalled output.
        this.certificateRetrieval = value;
    }

    /**
     * Gets the value of the revocationInfoRetrieval property.
     * 
     * @return
     *     possible object is
     *     {@link ValidationComponentConfig.RevocationInfoRetrieval }
     *     
     */
    public ValidationComponentConfig.RevocationInfoRetrieval getRevocationInfoRetrieval()
    {
        // May be null for the same reason as certificateRetrieval.
        return revocationInfoRetrieval;
    }

    /**
     * Sets the value of the revocationInfoRetrieval property.
     * 
     * @param value
     *     allowed object is
     *     {@link ValidationComponentConfig.RevocationInfoRetrieval }
     *     
     */
    public void setRevocationInfoRetrieval(ValidationComponentConfig.RevocationInfoRetrieval value)
    {
        this.revocationInfoRetrieval = value;
    }

    /**
     * Gets the value of the certPathStorage property.
     * 
     * @return
     *     possible object is
     *     {@link ValidationComponentConfig.CertPathStorage }
     *     
     */
    public ValidationComponentConfig.CertPathStorage getCertPathStorage()
    {
        // May be null if the document had no CertPathStorage element.
        return certPathStorage;
    }

    /**
     * Sets the value of the certPathStorage property.
     * 
     * @param value
     *     allowed object is
     *     {@link ValidationComponentConfig.CertPathStorage }
     *     
     */
    public void setCertPathStorage(ValidationComponentConfig.CertPathStorage value)
    {
        // Passing null drops the section from the next marshal.
        this.certPathStorage = value;
    }

    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Implementation" maxOccurs="unbounded">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="CertificateRetrievalClass" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                   &lt;element name="ServiceProviderClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "implementation"
    })
    public static class CertificateRetrieval
    {

        // Each Implementation element becomes one entry, in document order. The schema lets the
        // element repeat without limit.
        @XmlElement(name = "Implementation")
        protected List<ValidationComponentConfig.CertificateRetrieval.Implementation> implementation;

        /**
         * Gets the value of the implementation property.
         * 
         * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the implementation property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getImplementation().add(newItem);
         * </pre>
         * 
         * 
         * <p>Objects of the following type(s) are allowed in the list {@link ValidationComponentConfig.CertificateRetrieval.Implementation }
         * 
         * 
         */
        public List<ValidationComponentConfig.CertificateRetrieval.Implementation> getImplementation()
        {
            // The list is created lazily so this getter never returns null. An absent or empty
            // section yields an empty list.
            if (implementation == null)
            {
                implementation = new ArrayList<ValidationComponentConfig.CertificateRetrieval.Implementation>();
            }
            // The live list is returned, so adding to or clearing it changes what is marshalled.
            // There is no setter to replace it.
            return this.implementation;
        }

        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="CertificateRetrievalClass" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *         &lt;element name="ServiceProviderClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "certificateRetrievalClass",
                "serviceProviderClass"
        })
        public static class Implementation
        {

            // The class name is kept as plain text. Nothing in this class checks that it names a
            // loadable class.
            @XmlElement(name = "CertificateRetrievalClass", required = true)
            protected String certificateRetrievalClass;
            // Optional in the schema (minOccurs 0), so the field is null when the element is
            // absent.
            @XmlElement(name = "ServiceProviderClass")
            protected String serviceProviderClass;

            /**
             * Gets the value of the certificateRetrievalClass property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getCertificateRetrievalClass()
            {
                // Null if the document omitted the element, since required is not enforced at
                // unmarshal time without a schema.
                return certificateRetrievalClass;
            }

            /**
             * Sets the value of the certificateRetrievalClass property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setCertificateRetrievalClass(String value)
            {
                this.certificateRetrievalClass = value;
            }

            /**
             * Gets the value of the serviceProviderClass property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getServiceProviderClass()
            {
                // Null when no ServiceProviderClass element was given.
                return serviceProviderClass;
            }

            /**
             * Sets the value of the serviceProviderClass property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setServiceProviderClass(String value)
            {
                // A null value omits the element when marshalled.
                this.serviceProviderClass = value;
            }

        }
    }

    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Implementation" maxOccurs="unbounded">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="RevocationInfoRetrievalClass" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                   &lt;element name="ServiceProviderClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *                   &lt;element name="StorageClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "implementation"
    })
    public static class RevocationInfoRetrieval
    {

        // This has the same list shape as CertificateRetrieval, but each entry carries up to three
        // class names.
        @XmlElement(name = "Implementation")
        protected List<ValidationComponentConfig.RevocationInfoRetrieval.Implementation> implementation;

        /**
         * Gets the value of the implementation property.
         * 
         * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the implementation property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getImplementation().add(newItem);
         * </pre>
         * 
         * 
         * <p>Objects of the following type(s) are allowed in the list {@link ValidationComponentConfig.RevocationInfoRetrieval.Implementation }
         * 
         * 
         */
        public List<ValidationComponentConfig.RevocationInfoRetrieval.Implementation> getImplementation()
        {
            // Lazy creation keeps the getter non-null, so callers may iterate right away.
            if (implementation == null)
            {
                implementation = new ArrayList<ValidationComponentConfig.RevocationInfoRetrieval.Implementation>();
            }
            // This is the live list, not a copy; changes to it are what gets marshalled.
            return this.implementation;
        }

        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="RevocationInfoRetrievalClass" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *         &lt;element name="ServiceProviderClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *         &lt;element name="StorageClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "revocationInfoRetrievalClass",
                "serviceProviderClass",
                "storageClass"
        })
        public static class Implementation
        {

            // Child elements follow propOrder: the retrieval class first, then the optional
            // provider and storage classes.
            @XmlElement(name = "RevocationInfoRetrievalClass", required = true)
            protected String revocationInfoRetrievalClass;
            // Optional; null when the element is absent.
            @XmlElement(name = "ServiceProviderClass")
            protected String serviceProviderClass;
            // Optional and independent of ServiceProviderClass: either may be present without the
            // other.
            @XmlElement(name = "StorageClass")
            protected String storageClass;

            /**
             * Gets the value of the revocationInfoRetrievalClass property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getRevocationInfoRetrievalClass()
            {
                // Null if the document omitted the element, as required is not checked without a
                // schema.
                return revocationInfoRetrievalClass;
            }

            /**
             * Sets the value of the revocationInfoRetrievalClass property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setRevocationInfoRetrievalClass(String value)
            {
                this.revocationInfoRetrievalClass = value;
            }

            /**
             * Gets the value of the serviceProviderClass property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getServiceProviderClass()
            {
                return serviceProviderClass;
            }

            /**
             * Sets the value of the serviceProviderClass property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setServiceProviderClass(String value)
            {
                this.serviceProviderClass = value;
            }

            /**
             * Gets the value of the storageClass property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getStorageClass()
            {
                // Null when no StorageClass element was given.
                return storageClass;
            }

            /**
             * Sets the value of the storageClass property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setStorageClass(String value)
            {
                // A null value omits StorageClass on the next marshal.
                this.storageClass = value;
            }

        }
    }

    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Classname" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "classname"
    })
    public static class CertPathStorage
    {

        // No required flag is set here, unlike the retrieval class names, so marshalling with a
        // null classname omits the Classname element.
        @XmlElement(name = "Classname")
        protected String classname;

        /**
         * Gets the value of the classname property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getClassname()
        {
            // Null if the Classname element was absent.
            return classname;
        }

        /**
         * Sets the value of the classname property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setClassname(String value)
        {
            // Passing null drops the Classname element on the next marshal.
            this.classname = value;
        }

    }

}
