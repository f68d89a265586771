package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The type E record order req.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "docGroup",
        "checkSignature",
        "firstTimestampUntil",
        "archiveUntil",
        "evidencePolicy"
})
@XmlRootElement(name = "ERecordOrderReq")
public class ERecordOrderReq {

    // Required in the schema only. JAXB does not reject a missing group unless validation is on.
    @XmlElement(name = "DocGroup", required = true)
    protected DocumentGroupType docGroup;
    // This is a primitive boolean. When CheckSignature is absent, the field keeps its initial true,
    // because JAXB applies the schema default of true only to an element that is present but empty.
    // Marshalling always writes it.
    @XmlElement(name = "CheckSignature", defaultValue = "true")
    protected boolean checkSignature = true;
    // Both dates are written as xs:dateTime and stay null when absent.
    @XmlElement(name = "FirstTimestampUntil")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar firstTimestampUntil;
    @XmlElement(name = "ArchiveUntil")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar archiveUntil;
    // Optional free text; null when absent.
    @XmlElement(name = "EvidencePolicy")
    protected String evidencePolicy;

    /**
     * Gets doc group.
     *
     * @return the doc group
     */
    public DocumentGroupType getDocGroup() {
        return docGroup;
    }

    /**
     * Sets doc group.
     *
     * @param value the doc group
     */
    public void setDocGroup(DocumentGroupType value) {
        this.docGroup = value;
    }

    /**
     * Is check signature boolean.
     *
     * @return the boolean
     */
    public boolean isCheckSignature() {
        return checkSignature;
    }

    /**
     * Sets check signature.
     *
     * @param value the check signature
     */
    public void setCheckSignature(boolean value) {
        this.checkSignature = value;
    }

    /**
     * Gets first timestamp until.
     *
     * @return the first timestamp until
     */
    public XMLGregorianCalendar getFirstTimestampUntil() {
        return firstTimestampUntil;
    }

    /**
     * Sets first timestamp until.
     *
     * @param value the first timestamp until
     */
    public void setFirstTimestampUntil(XMLGregorianCalendar value) {
        this.firstTimestampUntil = value;
    }

    /**
     * Gets archive until.
     *
     * @return the archive until
     */
    public XMLGregorianCalendar getArchiveUntil() {
        return archiveUntil;
    }

    /**
     * Sets archive until.
     *
     * @param value the archive until
     */
    public void setArchiveUntil(XMLGregorianCalendar value) {
        this.archiveUntil = value;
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
