package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
*         &lt;element name="ERecordID"/>
*         &lt;element name="ERecordInfoOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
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
    "eRecordID",
    "eRecordInfoOnly"
})
@XmlRootElement(name = "ERecordFetchReq")
public class ERecordFetchReq {

    // The field name starts with a lowercase e, and propOrder refers to exactly this name. The
    // accessors use ERecordID.
    @XmlElement(name = "ERecordID", required = true)
    protected String eRecordID;
    // This is a primitive with a default of false, so an absent element and an explicit false read
    // the same. isSetERecordInfoOnly is always true.
    @XmlElement(name = "ERecordInfoOnly", defaultValue = "false")
    protected boolean eRecordInfoOnly;

    /**
     * Ruft den Wert der eRecordID-Eigenschaft ab.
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
     * Legt den Wert der eRecordID-Eigenschaft fest.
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
     * Checks whether the eRecordID property is set.
     * 
     */
    public boolean isSetERecordID() {
        return (this.eRecordID!= null);
    }

    /**
     * Ruft den Wert der eRecordInfoOnly-Eigenschaft ab.
     * 
     */
    public boolean isERecordInfoOnly() {
        return eRecordInfoOnly;
    }

    /**
     * Legt den Wert der eRecordInfoOnly-Eigenschaft fest.
     * 
     */
    public void setERecordInfoOnly(boolean value) {
        this.eRecordInfoOnly = value;
    }

    /**
     * Always true, as the primitive eRecordInfoOnly property always has a value.
     * 
     */
    public boolean isSetERecordInfoOnly() {
        return true;
    }

}
