package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The type E record update req.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "eRecordID",
        "archiveUntil"
})
@XmlRootElement(name = "ERecordUpdateReq")
public class ERecordUpdateReq {

    // Required in the schema only. JAXB itself accepts a null ID unless a schema is set for
    // validation.
    @XmlElement(name = "ERecordID", required = true)
    protected String eRecordID;
    // Optional xs:dateTime; null when the element is absent.
    @XmlElement(name = "ArchiveUntil")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar archiveUntil;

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

}
