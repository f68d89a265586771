package fraunhofer.sit.archisoft.tasp.xml;

import java.math.BigInteger;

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
*         &lt;element name="ESearchCriteria" type="ESearchCriteria" minOccurs="0"/>
*         &lt;element name="BlockSize" minOccurs="0"/>
*         &lt;element name="BlockStart" minOccurs="0"/>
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
    "eSearchCriteria",
    "blockSize",
    "blockStart"
})
@XmlRootElement(name = "ERecordIDSearchReq")
public class ERecordIDSearchReq {

    // All three elements are optional; each field stays null when its element is absent.
    @XmlElement(name = "ESearchCriteria")
    protected ESearchCriteria eSearchCriteria;
    // BlockSize has no default, so null means the request gives no size.
    @XmlElement(name = "BlockSize")
    protected BigInteger blockSize;
    // JAXB uses this default only when BlockStart is present but empty. A missing element leaves
    // the field null, which readers must treat as 0 themselves.
    @XmlElement(name = "BlockStart", defaultValue = "0")
    protected BigInteger blockStart;

    /**
     * Ruft den Wert der eSearchCriteria-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link ESearchCriteria }
     *     
     */
    public ESearchCriteria getESearchCriteria() {
        return eSearchCriteria;
    }

    /**
     * Legt den Wert der eSearchCriteria-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link ESearchCriteria }
     *     
     */
    public void setESearchCriteria(ESearchCriteria value) {
        this.eSearchCriteria = value;
    }

    /**
     * Checks whether the eSearchCriteria property is set.
     * 
     */
    public boolean isSetESearchCriteria() {
        return (this.eSearchCriteria!= null);
    }

    /**
     * Ruft den Wert der blockSize-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getBlockSize() {
        return blockSize;
    }

    /**
     * Legt den Wert der blockSize-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setBlockSize(BigInteger value) {
        this.blockSize = value;
    }

    /**
     * Checks whether the blockSize property is set.
     * 
     */
    public boolean isSetBlockSize() {
        return (this.blockSize!= null);
    }

    /**
     * Ruft den Wert der blockStart-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getBlockStart() {
        return blockStart;
    }

    /**
     * Legt den Wert der blockStart-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setBlockStart(BigInteger value) {
        this.blockStart = value;
    }

    /**
     * Checks whether the blockStart property is set.
     * 
     */
    public boolean isSetBlockStart() {
        // Reports false for a missing BlockStart even though the schema gives it a default of 0.
        return (this.blockStart!= null);
    }

}
