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
*         &lt;element name="DocID"/>
*         &lt;element name="SigIDs" type="SigIDs" minOccurs="0"/>
*         &lt;element name="NestedSignature" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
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
    "docID",
    "sigIDs",
    "nestedSignature"
})
@XmlRootElement(name = "Document")
public class Document {

    // DocID is required. SigIDs and NestedSignature are optional and stay null when absent.
    @XmlElement(name = "DocID", required = true)
    protected String docID;
    @XmlElement(name = "SigIDs")
    protected SigIDs sigIDs;
    // This is a boxed Boolean, unlike the primitive flags in the request types. Null means the
    // element was absent, which stays distinct from an explicit false.
    @XmlElement(name = "NestedSignature")
    protected Boolean nestedSignature;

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
        return (this.docID!= null);
    }

    /**
     * Ruft den Wert der sigIDs-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link SigIDs }
     *     
     */
    public SigIDs getSigIDs() {
        return sigIDs;
    }

    /**
     * Legt den Wert der sigIDs-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link SigIDs }
     *     
     */
    public void setSigIDs(SigIDs value) {
        this.sigIDs = value;
    }

    /**
     * Checks whether the sigIDs property is set.
     * 
     */
    public boolean isSetSigIDs() {
        return (this.sigIDs!= null);
    }

    /**
     * Ruft den Wert der nestedSignature-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getNestedSignature() {
        // May return null. Unboxing it directly into a boolean would throw NullPointerException.
        return nestedSignature;
    }

    /**
     * Legt den Wert der nestedSignature-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setNestedSignature(Boolean value) {
        this.nestedSignature = value;
    }

    /**
     * Checks whether the nestedSignature property is set.
     * 
     */
    public boolean isSetNestedSignature() {
        return (this.nestedSignature!= null);
    }

}
