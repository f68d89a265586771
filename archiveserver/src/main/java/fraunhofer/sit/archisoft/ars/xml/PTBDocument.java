package fraunhofer.sit.archisoft.ars.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Subtypes are written with an xsi:type attribute when marshalled through a PTBDocument reference.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PTBDocument", propOrder = {
        "docIdentifier",
        "docDescription"
})
@XmlSeeAlso({
        // Lists the subclass so that JAXB knows PTBCertificate when only PTBDocument is bound
        // directly.
        PTBCertificate.class
})
public class PTBDocument extends DocumentType {

    // Inherited elements from DocumentType come before these in the XML, followed by the
    // subclass's elements such as CertificationData.
    @XmlElement(name = "DocIdentifier", required = true)
    protected PTBDocument.DocIdentifier docIdentifier;
    @XmlElement(name = "DocDescription", required = true)
    protected PTBDocument.DocDescription docDescription;

    /**
     * Gets the value of the docIdentifier property.
     * 
     * @return
     *     possible object is
     *     {@link PTBDocument.DocIdentifier }
     *     
     */
    public PTBDocument.DocIdentifier getDocIdentifier() {
        return docIdentifier;
    }

    /**
     * Sets the value of the docIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link PTBDocument.DocIdentifier }
     *     
     */
    public void setDocIdentifier(PTBDocument.DocIdentifier value) {
        this.docIdentifier = value;
    }

    /**
     * Gets the value of the docDescription property.
     * 
     * @return
     *     possible object is
     *     {@link PTBDocument.DocDescription }
     *     
     */
    public PTBDocument.DocDescription getDocDescription() {
        return docDescription;
    }

    /**
     * Sets the value of the docDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link PTBDocument.DocDescription }
     *     
     */
    public void setDocDescription(PTBDocument.DocDescription value) {
        this.docDescription = value;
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
     *         &lt;element name="DocReference" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="IsPartOf" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
            "docReference",
            "isPartOf"
    })
    public static class DocIdentifier {

        // IsPartOf holds a plain string reference; no link to a file object is resolved here.
        @XmlElement(name = "DocReference", required = true)
        protected String docReference;
        @XmlElement(name = "IsPartOf", required = true)
        protected String isPartOf;

        /**
         * Gets the value of the docReference property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDocReference() {
            return docReference;
        }

        /**
         * Sets the value of the docReference property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDocReference(String value) {
            this.docReference = value;
        }

        /**
         * Gets the value of the isPartOf property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIsPartOf() {
            return isPartOf;
        }

        /**
         * Sets the value of the isPartOf property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIsPartOf(String value) {
            this.isPartOf = value;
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
     *         &lt;element name="TypeOfDocument" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="DateReceived" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
     *         &lt;element name="DateSent" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
     *         &lt;element name="DateCreated" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
     *         &lt;element name="Subject" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="Here" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="Reference" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="ReferenceNo" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="ExternalReferenceNo" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="Enclosures" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="DateOpened" type="{http://www.w3.org/2001/XMLSchema}date"/>
     *         &lt;element name="DateClosed" type="{http://www.w3.org/2001/XMLSchema}date"/>
     *         &lt;element name="RetentionPeriod" type="{http://www.w3.org/2001/XMLSchema}positiveInteger"/>
     *         &lt;element name="DisposalAction" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
            "typeOfDocument",
            "dateReceived",
            "dateSent",
            "dateCreated",
            "subject",
            "here",
            "reference",
            "referenceNo",
            "externalReferenceNo",
            "enclosures",
            "dateOpened",
            "dateClosed",
            "retentionPeriod",
            "disposalAction"
    })
    public static class DocDescription {

        @XmlElement(name = "TypeOfDocument", required = true)
        protected String typeOfDocument;
        // These three are xs:dateTime, unlike DateOpened and DateClosed below, which are xs:date
        // and lose any time of day.
        @XmlElement(name = "DateReceived", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar dateReceived;
        @XmlElement(name = "DateSent", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar dateSent;
        @XmlElement(name = "DateCreated", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar dateCreated;
        @XmlElement(name = "Subject", required = true)
        protected String subject;
        @XmlElement(name = "Here", required = true)
        protected String here;
        @XmlElement(name = "Reference", required = true)
        protected String reference;
        @XmlElement(name = "ReferenceNo", required = true)
        protected String referenceNo;
        @XmlElement(name = "ExternalReferenceNo", required = true)
        protected String externalReferenceNo;
        @XmlElement(name = "Enclosures", required = true)
        protected String enclosures;
        @XmlElement(name = "DateOpened", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dateOpened;
        @XmlElement(name = "DateClosed", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dateClosed;
        // The schema type positiveInteger requires a value of 1 or more, but the setter accepts
        // zero, negatives and null without checking; such values produce invalid XML.
        @XmlElement(name = "RetentionPeriod", required = true)
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger retentionPeriod;
        @XmlElement(name = "DisposalAction", required = true)
        protected String disposalAction;

        /**
         * Gets the value of the typeOfDocument property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTypeOfDocument() {
            return typeOfDocument;
        }

        /**
         * Sets the value of the typeOfDocument property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTypeOfDocument(String value) {
            this.typeOfDocument = value;
        }

        /**
         * Gets the value of the dateReceived property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getDateReceived() {
            return dateReceived;
        }

        /**
         * Sets the value of the dateReceived property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setDateReceived(XMLGregorianCalendar value) {
            this.dateReceived = value;
        }

        /**
         * Gets the value of the dateSent property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getDateSent() {
            return dateSent;
        }

        /**
         * Sets the value of the dateSent property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setDateSent(XMLGregorianCalendar value) {
            this.dateSent = value;
        }

        /**
         * Gets the value of the dateCreated property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getDateCreated() {
            return dateCreated;
        }

        /**
         * Sets the value of the dateCreated property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setDateCreated(XMLGregorianCalendar value) {
            this.dateCreated = value;
        }

        /**
         * Gets the value of the subject property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSubject() {
            return subject;
        }

        /**
         * Sets the value of the subject property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSubject(String value) {
            this.subject = value;
        }

        /**
         * Gets the value of the here property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getHere() {
            return here;
        }

        /**
         * Sets the value of the here property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setHere(String value) {
            this.here = value;
        }

        /**
         * Gets the value of the reference property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getReference() {
            return reference;
        }

        /**
         * Sets the value of the reference property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setReference(String value) {
            this.reference = value;
        }

        /**
         * Gets the value of the referenceNo property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getReferenceNo() {
            return referenceNo;
        }

        /**
         * Sets the value of the referenceNo property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setReferenceNo(String value) {
            this.referenceNo = value;
        }

        /**
         * Gets the value of the externalReferenceNo property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getExternalReferenceNo() {
            return externalReferenceNo;
        }

        /**
         * Sets the value of the externalReferenceNo property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setExternalReferenceNo(String value) {
            this.externalReferenceNo = value;
        }

        /**
         * Gets the value of the enclosures property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getEnclosures() {
            return enclosures;
        }

        /**
         * Sets the value of the enclosures property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setEnclosures(String value) {
            this.enclosures = value;
        }

        /**
         * Gets the value of the dateOpened property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getDateOpened() {
            return dateOpened;
        }

        /**
         * Sets the value of the dateOpened property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setDateOpened(XMLGregorianCalendar value) {
            this.dateOpened = value;
        }

        /**
         * Gets the value of the dateClosed property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getDateClosed() {
            return dateClosed;
        }

        /**
         * Sets the value of the dateClosed property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setDateClosed(XMLGregorianCalendar value) {
            this.dateClosed = value;
        }

        /**
         * Gets the value of the retentionPeriod property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getRetentionPeriod() {
            // BigInteger allows values of any size, matching the unbounded positiveInteger type.
            return retentionPeriod;
        }

        /**
         * Sets the value of the retentionPeriod property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setRetentionPeriod(BigInteger value) {
            this.retentionPeriod = value;
        }

        /**
         * Gets the value of the disposalAction property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDisposalAction() {
            return disposalAction;
        }

        /**
         * Sets the value of the disposalAction property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDisposalAction(String value) {
            this.disposalAction = value;
        }

    }

}
