package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in the order DocID, SignatureFormat. Fields are bound directly rather than
 * through the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "docID",
    "signatureFormat"
})
@XmlRootElement(name = "SigID")
public class SigID {

    @XmlElement(name = "DocID")
    protected String docID;
    // The setter does not check required, so null is accepted and isSetSignatureFormat then
    // returns false.
    @XmlElement(name = "SignatureFormat", required = true)
    protected String signatureFormat;

    /**
     * Gets the value of the docID property.
     *
     */
    public String getDocID() {
        return docID;
    }

    /**
     * Sets the value of the docID property.
     *
     */
    public void setDocID(String value) {
        this.docID = value;
    }

    /**
     * Returns true if docID is set.
     *
     */
    public boolean isSetDocID() {
        return (this.docID!= null);
    }

    /**
     * Gets the value of the signatureFormat property.
     *
     */
    public String getSignatureFormat() {
        return signatureFormat;
    }

    /**
     * Sets the value of the signatureFormat property.
     *
     */
    public void setSignatureFormat(String value) {
        // Passing null clears the value.
        this.signatureFormat = value;
    }

    /**
     * Returns true if signatureFormat is set.
     *
     */
    public boolean isSetSignatureFormat() {
        return (this.signatureFormat!= null);
    }

}
