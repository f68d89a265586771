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
*         &lt;element name="RespStatus" type="RespStatus"/>
*         &lt;element name="ERecord" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
*         &lt;element name="EvidencePolicy" minOccurs="0"/>
*         &lt;element name="DocIDs" type="DocIDs" minOccurs="0"/>
*         &lt;element name="ExpireDate" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/>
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
    "eRecord",
    "evidencePolicy",
    "docIDs",
    "expireDate"
})
@XmlRootElement(name = "ERecordFetchResp")
public class ERecordFetchResp {

    // Only RespStatus is mandatory. Each of the other four fields is null when its element is
    // absent, for example when only status is returned.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatus respStatus;
    // Carried as base64 in the XML and held here as the decoded raw bytes.
    @XmlElement(name = "ERecord")
    protected byte[] eRecord;
    @XmlElement(name = "EvidencePolicy")
    protected String evidencePolicy;
    // A nested DocIDs object. Even when present, its list may be empty, which isSetDocIDs does not
    // detect.
    @XmlElement(name = "DocIDs")
    protected DocIDs docIDs;
    // Mapped to xs:date by @XmlSchemaType, so it holds only a date and an optional timezone, with
    // no time of day.
    @XmlElement(name = "ExpireDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expireDate;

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
     * Ruft den Wert der eRecord-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getERecord() {
        return eRecord;
    }

    /**
     * Legt den Wert der eRecord-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setERecord(byte[] value) {
        // Stores the caller's array without copying, so later changes to that array show up here.
        this.eRecord = value;
    }

    /**
     * Checks whether the eRecord property is set.
     * 
     */
    public boolean isSetERecord() {
        return (this.eRecord!= null);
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
     * Ruft den Wert der expireDate-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getExpireDate() {
        return expireDate;
    }

    /**
     * Legt den Wert der expireDate-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setExpireDate(XMLGregorianCalendar value) {
        this.expireDate = value;
    }

    /**
     * Checks whether the expireDate property is set.
     * 
     */
    public boolean isSetExpireDate() {
        return (this.expireDate!= null);
    }

}
