package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Of the five elements, only SignatureFormat is required, and that only by the schema. The order
 * is fixed by propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SigIDType", propOrder = {"docID", "size", "docHash", "signerCertificate", "signatureFormat"})
public class SigIDType {

    @XmlElement(name = "DocID")
    protected String docID;
    // An Integer, so a missing Size is null rather than 0. Unboxing it to int without a null check
    // throws a NullPointerException.
    @XmlElement(name = "Size")
    protected Integer size;
    @XmlElement(name = "DocHash")
    protected DocHashType docHash;
    // Written as base64 text. Null leaves SignerCertificate out.
    @XmlElement(name = "SignerCertificate")
    protected byte[] signerCertificate;
    // Refers to the top-level SignatureFormat class, not the one nested in
    // ValidationDataDocGroupType.
    @XmlElement(name = "SignatureFormat", required = true)
    protected SignatureFormat signatureFormat;

    /**
     * Gets the value of the docID property.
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
     * Sets the value of the docID property.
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
     * Gets the value of the size property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSize(Integer value) {
        this.size = value;
    }

    /**
     * Gets the value of the docHash property.
     * 
     * @return
     *     possible object is
     *     {@link DocHashType }
     *     
     */
    public DocHashType getDocHash() {
        return docHash;
    }

    /**
     * Sets the value of the docHash property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocHashType }
     *     
     */
    public void setDocHash(DocHashType value) {
        this.docHash = value;
    }

    /**
     * Gets the value of the signerCertificate property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getSignerCertificate() {
        return signerCertificate;
    }

    /**
     * Sets the value of the signerCertificate property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setSignerCertificate(byte[] value) {
        // Stores the caller's array itself, so later changes to that array change this object.
        this.signerCertificate = value;
    }

    /**
     * Gets the value of the signatureFormat property.
     * 
     * @return
     *     possible object is
     *     {@link SignatureFormat }
     *     
     */
    public SignatureFormat getSignatureFormat() {
        return signatureFormat;
    }

    /**
     * Sets the value of the signatureFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link SignatureFormat }
     *     
     */
    public void setSignatureFormat(SignatureFormat value) {
        this.signatureFormat = value;
    }

}
