package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Field access: JAXB works on the fields directly, not through the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "eRecordID",
    "docIDs",
    "expiredUntil"
})
@XmlRootElement(name = "ESearchCriteria")
public class ESearchCriteria {

    @XmlElement(name = "ERecordID")
    protected String eRecordID;
    @XmlElement(name = "DocIDs")
    protected DocIDs docIDs;
    // Declared with schema type date, so the value stands for a calendar date rather than a
    // timestamp. Set at least year, month and day.
    @XmlElement(name = "ExpiredUntil")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expiredUntil;

    /**
     * Gets the value of the eRecordID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getERecordID() {
        return eRecordID;
    }

    /**
     * Sets the value of the eRecordID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setERecordID(String value) {
        this.eRecordID = value;
    }

    /**
     * Checks if eRecordID property is set.
     * 
     * @return
     *     true if eRecordID is set.
     */
    public boolean isSetERecordID() {
        // This only checks for null, so an empty string still counts as set.
        return (this.eRecordID!= null);
    }

    /**
     * Gets the value of the docIDs property.
     * 
     * @return
     *     possible object is
     *     {@link DocIDs }
     *     
     */
    public DocIDs getDocIDs() {
        return docIDs;
    }

    /**
     * Sets the value of the docIDs property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocIDs }
     *     
     */
    public void setDocIDs(DocIDs value) {
        this.docIDs = value;
    }

    /**
     * Checks if docIDs property is set.
     * 
     * @return
     *     true if docIDs is set.
     */
    public boolean isSetDocIDs() {
        return (this.docIDs!= null);
    }

    /**
     * Gets the value of the expiredUntil property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getExpiredUntil() {
        return expiredUntil;
    }

    /**
     * Sets the value of the expiredUntil property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setExpiredUntil(XMLGregorianCalendar value) {
        this.expiredUntil = value;
    }

    /**
     * Checks if expiredUntil property is set.
     * 
     * @return
     *     true if expiredUntil is set.
     */
    public boolean isSetExpiredUntil() {
        // This only checks for null. A calendar with undefined fields still counts as set.
        return (this.expiredUntil!= null);
    }

}
