package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The type Evidence record type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EvidenceRecordType", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", propOrder = {
        "eRecordID",
        "evidenceRecord",
        "evidenceRecordExists",
        "expireDate",
        "evidencePolicy"
})
public class EvidenceRecordType {

    // This type is declared in the archive validation data namespace. Its propOrder fixes the
    // element order, and JAXB fails on a mapped field missing from the list, so a new field must
    // be added there too.
    @XmlElement(name = "ERecordID", required = true)
    protected String eRecordID;
    // Optional base64 content, null when absent. The stored array is returned as is.
    @XmlElement(name = "EvidenceRecord")
    protected byte[] evidenceRecord;
    // A wrapper Boolean: null when absent, distinct from false. It is set independently of whether
    // EvidenceRecord bytes are present.
    @XmlElement(name = "EvidenceRecordExists")
    protected Boolean evidenceRecordExists;
    // Written as xs:dateTime; null when absent.
    @XmlElement(name = "ExpireDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar expireDate;
    @XmlElement(name = "EvidencePolicy")
    protected String evidencePolicy;

    /**
     * Gets e record id.
     *
     * @return the e record id
     */
    public String getERecordID() {
        return eRecordID;
    }

    /**
     * Sets e record id.
     *
     * @param value the e record id
     */
    public void setERecordID(String value) {
        this.eRecordID = value;
    }

    /**
     * Gets evidence record.
     *
     * @return the evidence record
     */
    public byte[] getEvidenceRecord() {
        return evidenceRecord;
    }

    /**
     * Sets evidence record.
     *
     * @param value the evidence record
     */
    public void setEvidenceRecord(byte[] value) {
        this.evidenceRecord = value;
    }

    /**
     * Gets evidence record exists.
     *
     * @return the evidence record exists
     */
    public Boolean getEvidenceRecordExists() {
        return evidenceRecordExists;
    }

    /**
     * Sets evidence record exists.
     *
     * @param value the evidence record exists
     */
    public void setEvidenceRecordExists(Boolean value) {
        this.evidenceRecordExists = value;
    }

    /**
     * Gets expire date.
     *
     * @return the expire date
     */
    public XMLGregorianCalendar getExpireDate() {
        return expireDate;
    }

    /**
     * Sets expire date.
     *
     * @param value the expire date
     */
    public void setExpireDate(XMLGregorianCalendar value) {
        this.expireDate = value;
    }

    /**
     * Gets evidence policy.
     *
     * @return the evidence policy
     */
    public String getEvidencePolicy() {
        return evidencePolicy;
    }

    /**
     * Sets evidence policy.
     *
     * @param value the evidence policy
     */
    public void setEvidencePolicy(String value) {
        this.evidencePolicy = value;
    }

}
