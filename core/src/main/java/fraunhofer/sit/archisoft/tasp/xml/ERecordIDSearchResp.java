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
*         &lt;element name="ERecordIDs" type="ERecordIDs" minOccurs="0"/>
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
    "eRecordIDs",
    "maxResults"
})
@XmlRootElement(name = "ERecordIDSearchResp")
public class ERecordIDSearchResp {

    // Only RespStatus is mandatory. ERecordIDs and MaxResults stay null when the response leaves
    // them out.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatus respStatus;
    // A null value means the element was absent. A present ERecordIDs can still hold an empty
    // list, which isSetERecordIDs does not detect.
    @XmlElement(name = "ERecordIDs")
    protected ERecordIDs eRecordIDs;
    // BigInteger has no upper bound. Converting it to int or long needs a range check, for example
    // longValueExact, which throws rather than truncating.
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
     * Ruft den Wert der eRecordIDs-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link ERecordIDs }
     *     
     */
    public ERecordIDs getERecordIDs() {
        return eRecordIDs;
    }

    /**
     * Legt den Wert der eRecordIDs-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link ERecordIDs }
     *     
     */
    public void setERecordIDs(ERecordIDs value) {
        this.eRecordIDs = value;
    }

    /**
     * Checks whether the eRecordIDs property is set.
     * 
     */
    public boolean isSetERecordIDs() {
        return (this.eRecordIDs!= null);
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
