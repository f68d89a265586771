package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
* <p>Java-Klasse für anonymous complex type.
* 
* <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
* 
* <pre>
* &lt;complexType>
*   &lt;complexContent>
*     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
*       &lt;sequence>
*         &lt;element name="DocGroup" type="DocGroup" minOccurs="0"/>
*         &lt;element name="HashedDocGroup" type="HashedDocGroup" minOccurs="0"/>
*         &lt;element name="NewERecordInstance" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
*         &lt;element name="InitialATUntil" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
*         &lt;element name="RenewalUntil" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/>
*         &lt;element name="OldEvr" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
*         &lt;element name="EvidencePolicy" minOccurs="0"/>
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
    "docGroup",
    "hashedDocGroup",
    "newERecordInstance",
    "initialATUntil",
    "renewalUntil",
    "oldEvr",
    "evidencePolicy"
})
@XmlRootElement(name = "ERecordOrderReq")
public class ERecordOrderReq {

    // DocGroup and HashedDocGroup are both optional, and nothing in this type requires one of them
    // or forbids sending both. Any such rule must be checked where the request is built or
    // handled.
    @XmlElement(name = "DocGroup")
    protected DocGroup docGroup;
    @XmlElement(name = "HashedDocGroup")
    protected HashedDocGroup hashedDocGroup;
    // This is a primitive with a default of false, so a missing element and an explicit false both
    // read as false.
    @XmlElement(name = "NewERecordInstance", defaultValue = "false")
    protected boolean newERecordInstance;
    // Mapped to xs:dateTime, so unlike RenewalUntil this value carries a time of day.
    @XmlElement(name = "InitialATUntil")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar initialATUntil;
    // Mapped to xs:date by @XmlSchemaType, so it holds only a date and an optional timezone.
    @XmlElement(name = "RenewalUntil")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar renewalUntil;
    // Carried as base64 in the XML and held as the decoded bytes. The setter stores the caller's
    // array without copying it.
    @XmlElement(name = "OldEvr")
    protected byte[] oldEvr;
    // EvidencePolicy is an optional free string; null leaves the element out of the request.
    @XmlElement(name = "EvidencePolicy")
    protected String evidencePolicy;

    /**
     * Ruft den Wert der docGroup-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link DocGroup }
     *     
     */
    public DocGroup getDocGroup() {
        return docGroup;
    }

    /**
     * Legt den Wert der docGroup-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link DocGroup }
     *     
     */
    public void setDocGroup(DocGroup value) {
        this.docGroup = value;
    }

    /**
     * Checks whether the docGroup property is set.
     * 
     */
    public boolean isSetDocGroup() {
        return (this.docGroup!= null);
    }

    /**
     * Ruft den Wert der hashedDocGroup-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link HashedDocGroup }
     *     
     */
    public HashedDocGroup getHashedDocGroup() {
        return hashedDocGroup;
    }

    /**
     * Legt den Wert der hashedDocGroup-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link HashedDocGroup }
     *     
     */
    public void setHashedDocGroup(HashedDocGroup value) {
        this.hashedDocGroup = value;
    }

    /**
     * Checks whether the hashedDocGroup property is set.
     * 
     */
    public boolean isSetHashedDocGroup() {
        return (this.hashedDocGroup!= null);
    }

    /**
     * Ruft den Wert der newERecordInstance-Eigenschaft ab.
     * 
     */
    public boolean isNewERecordInstance() {
        return newERecordInstance;
    }

    /**
     * Legt den Wert der newERecordInstance-Eigenschaft fest.
     * 
     */
    public void setNewERecordInstance(boolean value) {
        this.newERecordInstance = value;
    }

    /**
     * Always true, as the primitive newERecordInstance property always has a value.
     * 
     */
    public boolean isSetNewERecordInstance() {
        return true;
    }

    /**
     * Ruft den Wert der initialATUntil-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getInitialATUntil() {
        return initialATUntil;
    }

    /**
     * Legt den Wert der initialATUntil-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setInitialATUntil(XMLGregorianCalendar value) {
        this.initialATUntil = value;
    }

    /**
     * Checks whether the initialATUntil property is set.
     * 
     */
    public boolean isSetInitialATUntil() {
        return (this.initialATUntil!= null);
    }

    /**
     * Ruft den Wert der renewalUntil-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getRenewalUntil() {
        return renewalUntil;
    }

    /**
     * Legt den Wert der renewalUntil-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setRenewalUntil(XMLGregorianCalendar value) {
        this.renewalUntil = value;
    }

    /**
     * Checks whether the renewalUntil property is set.
     * 
     */
    public boolean isSetRenewalUntil() {
        return (this.renewalUntil!= null);
    }

    /**
     * Ruft den Wert der oldEvr-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getOldEvr() {
        return oldEvr;
    }

    /**
     * Legt den Wert der oldEvr-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setOldEvr(byte[] value) {
        this.oldEvr = value;
    }

    /**
     * Checks whether the oldEvr property is set.
     * 
     */
    public boolean isSetOldEvr() {
        return (this.oldEvr!= null);
    }

    /**
     * Ruft den Wert der evidencePolicy-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEvidencePolicy() {
        return evidencePolicy;
    }

    /**
     * Legt den Wert der evidencePolicy-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEvidencePolicy(String value) {
        this.evidencePolicy = value;
    }

    /**
     * Checks whether the evidencePolicy property is set.
     * 
     */
    public boolean isSetEvidencePolicy() {
        return (this.evidencePolicy!= null);
    }

}
