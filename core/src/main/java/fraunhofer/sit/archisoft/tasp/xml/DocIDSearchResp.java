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
*         &lt;element name="RespStatus" type="RespStatus"/>
*         &lt;element name="DocIDs" type="DocIDs" minOccurs="0"/>
*         &lt;element name="MaxResults" minOccurs="0"/>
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
    "respStatus",
    "docIDs",
    "maxResults"
})
@XmlRootElement(name = "DocIDSearchResp")
public class DocIDSearchResp {

    // Only RespStatus is mandatory. DocIDs and MaxResults may be absent, and then their fields are
    // null.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatus respStatus;
    // A null value means the DocIDs element was absent. A present DocIDs can still hold an empty
    // list, and isSetDocIDs does not detect that.
    @XmlElement(name = "DocIDs")
    protected DocIDs docIDs;
    // BigInteger has no upper bound. Converting it to int or long needs a range check, for example
    // intValueExact, which throws instead of wrapping.
    @XmlElement(name = "MaxResults")
    protected BigInteger maxResults;

    /**
     * Ruft den Wert der respStatus-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link RespStatus }
     *     
     */
    public RespStatus getRespStatus() {
        return respStatus;
    }

    /**
     * Legt den Wert der respStatus-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link RespStatus }
     *     
     */
    public void setRespStatus(RespStatus value) {
        this.respStatus = value;
    }

    /**
     * Checks whether the respStatus property is set.
     * 
     */
    public boolean isSetRespStatus() {
        return (this.respStatus!= null);
    }

    /**
     * Ruft den Wert der docIDs-Eigenschaft ab.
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
     * Legt den Wert der docIDs-Eigenschaft fest.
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
     * Checks whether the docIDs property is set.
     * 
     */
    public boolean isSetDocIDs() {
        return (this.docIDs!= null);
    }

    /**
     * Ruft den Wert der maxResults-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMaxResults() {
        return maxResults;
    }

    /**
     * Legt den Wert der maxResults-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMaxResults(BigInteger value) {
        this.maxResults = value;
    }

    /**
     * Checks whether the maxResults property is set.
     * 
     */
    public boolean isSetMaxResults() {
        return (this.maxResults!= null);
    }

}
