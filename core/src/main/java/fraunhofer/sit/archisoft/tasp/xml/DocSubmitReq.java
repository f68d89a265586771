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
*         &lt;element name="DataObject" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
*         &lt;element name="NewDocInstance" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
*         &lt;element name="ArchiveUntil" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/>
*         &lt;element name="ArchivePolicy" minOccurs="0"/>
*         &lt;element name="Attributes" type="Attributes" minOccurs="0"/>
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
    "dataObject",
    "newDocInstance",
    "archiveUntil",
    "archivePolicy",
    "attributes"
})
@XmlRootElement(name = "DocSubmitReq")
public class DocSubmitReq {

    // Carried as base64 text in the XML and held here as the decoded raw bytes. The schema
    // requires it, but null is not rejected here.
    @XmlElement(name = "DataObject", required = true)
    protected byte[] dataObject;
    // This is a primitive, so an absent NewDocInstance and an explicit false both read as false,
    // and isSetNewDocInstance cannot tell them apart.
    @XmlElement(name = "NewDocInstance", defaultValue = "false")
    protected boolean newDocInstance;
    // @XmlSchemaType maps this to xs:date, so supply a calendar holding only a date and an
    // optional timezone, with no time of day.
    @XmlElement(name = "ArchiveUntil")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar archiveUntil;
    // ArchivePolicy is an optional free string; null means no ArchivePolicy element is written.
    @XmlElement(name = "ArchivePolicy")
    protected String archivePolicy;
    // Attributes is optional; null leaves the element out.
    @XmlElement(name = "Attributes")
    protected Attributes attributes;

    /**
     * Ruft den Wert der dataObject-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getDataObject() {
        return dataObject;
    }

    /**
     * Legt den Wert der dataObject-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setDataObject(byte[] value) {
        // Stores the caller's array itself without copying, so later changes to that array change
        // what gets marshalled.
        this.dataObject = value;
    }

    /**
     * Checks whether the dataObject property is set.
     * 
     */
    public boolean isSetDataObject() {
        return (this.dataObject!= null);
    }

    /**
     * Ruft den Wert der newDocInstance-Eigenschaft ab.
     * 
     */
    public boolean isNewDocInstance() {
        return newDocInstance;
    }

    /**
     * Legt den Wert der newDocInstance-Eigenschaft fest.
     * 
     */
    public void setNewDocInstance(boolean value) {
        this.newDocInstance = value;
    }

    /**
     * Always true, as the primitive newDocInstance property always has a value.
     * 
     */
    public boolean isSetNewDocInstance() {
        return true;
    }

    /**
     * Ruft den Wert der archiveUntil-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getArchiveUntil() {
        return archiveUntil;
    }

    /**
     * Legt den Wert der archiveUntil-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setArchiveUntil(XMLGregorianCalendar value) {
        this.archiveUntil = value;
    }

    /**
     * Checks whether the archiveUntil property is set.
     * 
     */
    public boolean isSetArchiveUntil() {
        return (this.archiveUntil!= null);
    }

    /**
     * Ruft den Wert der archivePolicy-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getArchivePolicy() {
        return archivePolicy;
    }

    /**
     * Legt den Wert der archivePolicy-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setArchivePolicy(String value) {
        this.archivePolicy = value;
    }

    /**
     * Checks whether the archivePolicy property is set.
     * 
     */
    public boolean isSetArchivePolicy() {
        return (this.archivePolicy!= null);
    }

    /**
     * Ruft den Wert der attributes-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Attributes }
     *     
     */
    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Legt den Wert der attributes-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Attributes }
     *     
     */
    public void setAttributes(Attributes value) {
        this.attributes = value;
    }

    /**
     * Checks whether the attributes property is set.
     * 
     */
    public boolean isSetAttributes() {
        return (this.attributes!= null);
    }

}
