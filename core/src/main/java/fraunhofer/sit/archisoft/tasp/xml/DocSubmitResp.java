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
*         &lt;element name="RespStatus" type="RespStatus"/>
*         &lt;element name="DocID" minOccurs="0"/>
*         &lt;element name="ArchivePolicy" minOccurs="0"/>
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
    "docID",
    "archivePolicy"
})
@XmlRootElement(name = "DocSubmitResp")
public class DocSubmitResp {

    // Only RespStatus is mandatory. DocID and ArchivePolicy are optional and stay null when the
    // response leaves them out.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatus respStatus;
    // This is a single identifier string, unlike the DocIDs type, which holds a list of DocID
    // values.
    @XmlElement(name = "DocID")
    protected String docID;
    // The response may carry an ArchivePolicy value that differs from the one in the request, or
    // none at all; null means none.
    @XmlElement(name = "ArchivePolicy")
    protected String archivePolicy;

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
     * Ruft den Wert der docID-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocID() {
        return docID;
    }

    /**
     * Legt den Wert der docID-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocID(String value) {
        this.docID = value;
    }

    /**
     * Checks whether the docID property is set.
     * 
     */
    public boolean isSetDocID() {
        // Only null counts as unset; an empty string still reports true.
        return (this.docID!= null);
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

}
