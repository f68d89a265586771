package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * FIELD access makes JAXB read and write the fields directly, so the getters and setters are not
 * called while marshalling or unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PTBCertificate", propOrder = {
        "certificationData"
})
public class PTBCertificate
        extends PTBDocument {

    // The element is required by the schema, but nothing here enforces it; a null field is simply
    // left out when marshalling and yields output that fails schema validation.
    @XmlElement(name = "CertificationData", required = true)
    protected PTBCertificate.CertificationData certificationData;

    /**
     * Gets the value of the certificationData property.
     * 
     * @return
     *     possible object is
     *     {@link PTBCertificate.CertificationData }
     *     
     */
    public PTBCertificate.CertificationData getCertificationData() {
        // Returns null until the value is set or unmarshalled.
        return certificationData;
    }

    /**
     * Sets the value of the certificationData property.
     * 
     * @param value
     *     allowed object is
     *     {@link PTBCertificate.CertificationData }
     *     
     */
    public void setCertificationData(PTBCertificate.CertificationData value) {
        this.certificationData = value;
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
     *         &lt;element name="KindOfInstrument" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="TypeDesignation" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="Manufacturer" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="KindOfCertificate" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="CertificateNo" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="RevisionNo" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="AdditionNo" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="DateOfCertification" type="{http://www.w3.org/2001/XMLSchema}date"/>
     *         &lt;element name="DateOfPublication" type="{http://www.w3.org/2001/XMLSchema}date"/>
     *         &lt;element name="ExpiryOfValidity" type="{http://www.w3.org/2001/XMLSchema}date"/>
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
            "kindOfInstrument",
            "typeDesignation",
            "manufacturer",
            "kindOfCertificate",
            "certificateNo",
            "revisionNo",
            "additionNo",
            "dateOfCertification",
            "dateOfPublication",
            "expiryOfValidity"
    })
    public static class CertificationData {

        // The propOrder above fixes the element sequence; adding or renaming a field without
        // updating propOrder makes JAXB reject the context when it is created.
        @XmlElement(name = "KindOfInstrument", required = true)
        protected String kindOfInstrument;
        @XmlElement(name = "TypeDesignation", required = true)
        protected String typeDesignation;
        @XmlElement(name = "Manufacturer", required = true)
        protected String manufacturer;
        @XmlElement(name = "KindOfCertificate", required = true)
        protected String kindOfCertificate;
        @XmlElement(name = "CertificateNo", required = true)
        protected String certificateNo;
        @XmlElement(name = "RevisionNo", required = true)
        protected String revisionNo;
        @XmlElement(name = "AdditionNo", required = true)
        protected String additionNo;
        // Declared as xs:date, so only the year, month, day and optional timezone parts are
        // written; any time fields set on the calendar are dropped on output.
        @XmlElement(name = "DateOfCertification", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dateOfCertification;
        @XmlElement(name = "DateOfPublication", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dateOfPublication;
        // The schema places no ordering rule between the three dates; any check that expiry
        // follows certification must be done by callers.
        @XmlElement(name = "ExpiryOfValidity", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar expiryOfValidity;

        /**
         * Gets the value of the kindOfInstrument property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getKindOfInstrument() {
            return kindOfInstrument;
        }

        /**
         * Sets the value of the kindOfInstrument property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setKindOfInstrument(String value) {
            this.kindOfInstrument = value;
        }

        /**
         * Gets the value of the typeDesignation property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTypeDesignation() {
            return typeDesignation;
        }

        /**
         * Sets the value of the typeDesignation property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTypeDesignation(String value) {
            this.typeDesignation = value;
        }

        /**
         * Gets the value of the manufacturer property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getManufacturer() {
            return manufacturer;
        }

        /**
         * Sets the value of the manufacturer property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setManufacturer(String value) {
            this.manufacturer = value;
        }

        /**
         * Gets the value of the kindOfCertificate property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getKindOfCertificate() {
            return kindOfCertificate;
        }

        /**
         * Sets the value of the kindOfCertificate property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setKindOfCertificate(String value) {
            this.kindOfCertificate = value;
        }

        /**
         * Gets the value of the certificateNo property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCertificateNo() {
            return certificateNo;
        }

        /**
         * Sets the value of the certificateNo property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCertificateNo(String value) {
            this.certificateNo = value;
        }

        /**
         * Gets the value of the revisionNo property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRevisionNo() {
            return revisionNo;
        }

        /**
         * Sets the value of the revisionNo property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRevisionNo(String value) {
            this.revisionNo = value;
        }

        /**
         * Gets the value of the additionNo property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getAdditionNo() {
            return additionNo;
        }

        /**
         * Sets the value of the additionNo property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setAdditionNo(String value) {
            this.additionNo = value;
        }

        /**
         * Gets the value of the dateOfCertification property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getDateOfCertification() {
            // Returns the live calendar object; mutating it changes this instance.
            return dateOfCertification;
        }

        /**
         * Sets the value of the dateOfCertification property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setDateOfCertification(XMLGregorianCalendar value) {
            this.dateOfCertification = value;
        }

        /**
         * Gets the value of the dateOfPublication property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getDateOfPublication() {
            return dateOfPublication;
        }

        /**
         * Sets the value of the dateOfPublication property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setDateOfPublication(XMLGregorianCalendar value) {
            this.dateOfPublication = value;
        }

        /**
         * Gets the value of the expiryOfValidity property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getExpiryOfValidity() {
            return expiryOfValidity;
        }

        /**
         * Sets the value of the expiryOfValidity property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setExpiryOfValidity(XMLGregorianCalendar value) {
            this.expiryOfValidity = value;
        }

    }

}
