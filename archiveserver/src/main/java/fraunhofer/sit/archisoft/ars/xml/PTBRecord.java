package fraunhofer.sit.archisoft.ars.xml;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Klasse für PTBRecord complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="PTBRecord">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.archisafe.de/xmlschema/}RecordType">
 *       &lt;sequence>
 *         &lt;element name="RecordIdentifier"/>
 *         &lt;element name="RecordDescription"/>
 *         &lt;element name="RecordElements" type="{http://www.w3.org/2001/XMLSchema}NMTOKENS"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PTBRecord", propOrder = {
    "recordIdentifier",
    "recordDescription",
    "recordElements"
})
public class PTBRecord
    extends RecordType
{

    // JAXB binds fields directly, so the field names must stay in step with propOrder; renaming
    // one without the other makes the context fail to build.
    @XmlElement(name = "RecordIdentifier", required = true)
    protected PTBRecord.RecordIdentifier recordIdentifier;
    // Required only marks the element in a generated schema; unmarshalling leaves this field null
    // when the element is missing, so readers must check for null.
    @XmlElement(name = "RecordDescription", required = true)
    protected PTBRecord.RecordDescription recordDescription;
    // With XmlList the strings are written as one element with space-separated text, so an entry
    // containing whitespace would come back as several entries after a round trip.
    @XmlElement(name = "RecordElements", required = true)
    @XmlList
    @XmlSchemaType(name = "NMTOKENS")
    protected List<String> recordElements;

    /**
     * Ruft den Wert der recordIdentifier-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link PTBRecord.RecordIdentifier }
     *     
     */
    public PTBRecord.RecordIdentifier getRecordIdentifier() {
        // May return null, for example when the element was absent in the input or the setter was
        // never called.
        return recordIdentifier;
    }

    /**
     * Legt den Wert der recordIdentifier-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link PTBRecord.RecordIdentifier }
     *     
     */
    public void setRecordIdentifier(PTBRecord.RecordIdentifier value) {
        // Passing null removes the element from marshalled output even though the schema marks it
        // as required.
        this.recordIdentifier = value;
    }

    /**
     * Ruft den Wert der recordDescription-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link PTBRecord.RecordDescription }
     *     
     */
    public PTBRecord.RecordDescription getRecordDescription() {
        return recordDescription;
    }

    /**
     * Legt den Wert der recordDescription-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link PTBRecord.RecordDescription }
     *     
     */
    public void setRecordDescription(PTBRecord.RecordDescription value) {
        // Passing null drops the whole description block from the output.
        this.recordDescription = value;
    }

    /**
     * Gets the value of the recordElements property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the recordElements property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRecordElements().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getRecordElements() {
        // The list is created lazily, so a record that was never touched still yields an empty
        // list rather than null.
        if (recordElements == null) {
            // An empty list is marshalled as an empty RecordElements element, whereas a field that
            // is still null omits the element.
            recordElements = new ArrayList<String>();
        }
        // Callers change the record through this live list; that is why the class offers no setter
        // for it.
        return this.recordElements;
    }


    /**
     * <p>Klasse für anonymous complex type.
     * 
     * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="RecordID" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
        "recordID",
        "isPartOf"
    })
    public static class RecordIdentifier {

        // Both identifier fields are plain strings and no format check is made here; any
        // validation happens only when a schema is attached to the unmarshaller.
        @XmlElement(name = "RecordID", required = true)
        protected String recordID;
        // Field order here has to match the RecordID, IsPartOf order in propOrder.
        @XmlElement(name = "IsPartOf", required = true)
        protected String isPartOf;

        /**
         * Ruft den Wert der recordID-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRecordID() {
            return recordID;
        }

        /**
         * Legt den Wert der recordID-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRecordID(String value) {
            this.recordID = value;
        }

        /**
         * Ruft den Wert der isPartOf-Eigenschaft ab.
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
         * Legt den Wert der isPartOf-Eigenschaft fest.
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
     * <p>Klasse für anonymous complex type.
     * 
     * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="RecordAgent" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="RecordReferenceNo" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="RecordTitle" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="RecordType" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="ClassificationID" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="ClassificationNote" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
        "recordAgent",
        "recordReferenceNo",
        "recordTitle",
        "recordType",
        "classificationID",
        "classificationNote",
        "dateOpened",
        "dateClosed",
        "retentionPeriod",
        "disposalAction"
    })
    public static class RecordDescription {

        // The ten fields map one to one onto propOrder, and the written element order follows
        // propOrder, not the order of declaration.
        @XmlElement(name = "RecordAgent", required = true)
        protected String recordAgent;
        @XmlElement(name = "RecordReferenceNo", required = true)
        protected String recordReferenceNo;
        @XmlElement(name = "RecordTitle", required = true)
        protected String recordTitle;
        @XmlElement(name = "RecordType", required = true)
        protected String recordType;
        @XmlElement(name = "ClassificationID", required = true)
        protected String classificationID;
        @XmlElement(name = "ClassificationNote", required = true)
        protected String classificationNote;
        // The XmlSchemaType date makes the calendar marshal as a date only, so any time fields set
        // on the object are not written out.
        @XmlElement(name = "DateOpened", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dateOpened;
        // No ordering between DateOpened and DateClosed is checked in this class.
        @XmlElement(name = "DateClosed", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dateClosed;
        // The schema calls for a positiveInteger, but the setter accepts zero or negative values;
        // only schema validation rejects them.
        @XmlElement(name = "RetentionPeriod", required = true)
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger retentionPeriod;
        // Kept as free text, so no fixed set of disposal actions is enforced here.
        @XmlElement(name = "DisposalAction", required = true)
        protected String disposalAction;

        /**
         * Ruft den Wert der recordAgent-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRecordAgent() {
            // Like every getter in this class, it returns null when the element was missing from
            // the input.
            return recordAgent;
        }

        /**
         * Legt den Wert der recordAgent-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRecordAgent(String value) {
            this.recordAgent = value;
        }

        /**
         * Ruft den Wert der recordReferenceNo-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRecordReferenceNo() {
            return recordReferenceNo;
        }

        /**
         * Legt den Wert der recordReferenceNo-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRecordReferenceNo(String value) {
            this.recordReferenceNo = value;
        }

        /**
         * Ruft den Wert der recordTitle-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRecordTitle() {
            return recordTitle;
        }

        /**
         * Legt den Wert der recordTitle-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRecordTitle(String value) {
            this.recordTitle = value;
        }

        /**
         * Ruft den Wert der recordType-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRecordType() {
            return recordType;
        }

        /**
         * Legt den Wert der recordType-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRecordType(String value) {
            this.recordType = value;
        }

        /**
         * Ruft den Wert der classificationID-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getClassificationID() {
            return classificationID;
        }

        /**
         * Legt den Wert der classificationID-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setClassificationID(String value) {
            this.classificationID = value;
        }

        /**
         * Ruft den Wert der classificationNote-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getClassificationNote() {
            return classificationNote;
        }

        /**
         * Legt den Wert der classificationNote-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setClassificationNote(String value) {
            this.classificationNote = value;
        }

        /**
         * Ruft den Wert der dateOpened-Eigenschaft ab.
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
         * Legt den Wert der dateOpened-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setDateOpened(XMLGregorianCalendar value) {
            // The calendar is stored by reference, so changing it afterwards also changes this
            // record.
            this.dateOpened = value;
        }

        /**
         * Ruft den Wert der dateClosed-Eigenschaft ab.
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
         * Legt den Wert der dateClosed-Eigenschaft fest.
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
         * Ruft den Wert der retentionPeriod-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getRetentionPeriod() {
            // BigInteger is used because positiveInteger has no upper bound.
            return retentionPeriod;
        }

        /**
         * Legt den Wert der retentionPeriod-Eigenschaft fest.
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
         * Ruft den Wert der disposalAction-Eigenschaft ab.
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
         * Legt den Wert der disposalAction-Eigenschaft fest.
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
