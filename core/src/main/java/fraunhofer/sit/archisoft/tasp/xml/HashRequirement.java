package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access; output order is HashAlgorithm, then ERecordIDs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "hashAlgorithm",
    "eRecordIDs"
})
@XmlRootElement(name = "HashRequirement")
public class HashRequirement {

    // Both elements are marked required, but neither setter rejects null. The isSet methods report
    // null as unset.
    @XmlElement(name = "HashAlgorithm", required = true)
    protected String hashAlgorithm;
    // This holds a single ERecordIDs object rather than a list. A null value omits the element.
    @XmlElement(name = "ERecordIDs", required = true)
    protected ERecordIDs eRecordIDs;

    /**
     * Gets the value of the hashAlgorithm property.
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
     * Sets the value of the hashAlgorithm property.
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
     * Checks if hashAlgorithm property is set.
     * 
     * @return
     *     true if hashAlgorithm is set.
     */
    public boolean isSetHashAlgorithm() {
        // This only checks for null, so an empty string still counts as set.
        return (this.hashAlgorithm!= null);
    }

    /**
     * Gets the value of the eRecordIDs property.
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
     * Sets the value of the eRecordIDs property.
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
     * Checks if eRecordIDs property is set.
     * 
     * @return
     *     true if eRecordIDs is set.
     */
    public boolean isSetERecordIDs() {
        return (this.eRecordIDs!= null);
    }

}
