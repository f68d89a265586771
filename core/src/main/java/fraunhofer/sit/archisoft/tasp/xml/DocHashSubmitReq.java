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
*         &lt;element name="HashAlgorithm" type="{http://www.w3.org/2001/XMLSchema}string"/>
*         &lt;element name="SubmissionGroups" type="SubmissionGroups"/>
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
    "hashAlgorithm",
    "submissionGroups"
})
@XmlRootElement(name = "DocHashSubmitReq")
public class DocHashSubmitReq {

    // Field access: JAXB reads and writes these fields directly, so the setters are bypassed on
    // unmarshalling. Each field name must match its entry in propOrder, which fixes the element
    // order to follow the schema sequence.
    @XmlElement(name = "HashAlgorithm", required = true)
    protected String hashAlgorithm;
    // Both elements are marked required, yet either field can still be null. JAXB does not enforce
    // required when marshalling, so a null field is just left out of the XML.
    @XmlElement(name = "SubmissionGroups", required = true)
    protected SubmissionGroups submissionGroups;

    /**
     * Ruft den Wert der hashAlgorithm-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    /**
     * Legt den Wert der hashAlgorithm-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHashAlgorithm(String value) {
        this.hashAlgorithm = value;
    }

    /**
     * Checks whether the hashAlgorithm property is set.
     * 
     */
    public boolean isSetHashAlgorithm() {
        // Only null counts as unset; an empty string still reports true.
        return (this.hashAlgorithm!= null);
    }

    /**
     * Ruft den Wert der submissionGroups-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link SubmissionGroups }
     *     
     */
    public SubmissionGroups getSubmissionGroups() {
        return submissionGroups;
    }

    /**
     * Legt den Wert der submissionGroups-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link SubmissionGroups }
     *     
     */
    public void setSubmissionGroups(SubmissionGroups value) {
        this.submissionGroups = value;
    }

    /**
     * Checks whether the submissionGroups property is set.
     * 
     */
    public boolean isSetSubmissionGroups() {
        return (this.submissionGroups!= null);
    }

}
