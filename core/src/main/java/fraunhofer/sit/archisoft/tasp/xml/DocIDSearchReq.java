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
*         &lt;element name="SearchCriteria" type="SearchCriteria" minOccurs="0"/>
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
    "searchCriteria",
    "blockSize",
    "blockStart"
})
@XmlRootElement(name = "DocIDSearchReq")
public class DocIDSearchReq {

    // All three elements are optional; each field stays null when its element is absent from the
    // XML.
    @XmlElement(name = "SearchCriteria")
    protected SearchCriteria searchCriteria;
    // BlockSize has no default, so null means the request gives no size at all.
    @XmlElement(name = "BlockSize")
    protected BigInteger blockSize;
    // JAXB applies this default only when BlockStart is present but empty. When the element is
    // missing, the field stays null, so readers must treat null as 0 themselves.
    @XmlElement(name = "BlockStart", defaultValue = "0")
    protected BigInteger blockStart;

    /**
     * Ruft den Wert der searchCriteria-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link SearchCriteria }
     *     
     */
    public SearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    /**
     * Legt den Wert der searchCriteria-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link SearchCriteria }
     *     
     */
    public void setSearchCriteria(SearchCriteria value) {
        this.searchCriteria = value;
    }

    /**
     * Checks whether the searchCriteria property is set.
     * 
     */
    public boolean isSetSearchCriteria() {
        return (this.searchCriteria!= null);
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
