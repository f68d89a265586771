package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type E record fetch req.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "eRecordID",
        "eRecordInfoOnly"
})
@XmlRootElement(name = "ERecordFetchReq")
public class ERecordFetchReq {

    // Marked required for the schema only. JAXB does not reject a null ID unless validation is
    // switched on.
    @XmlElement(name = "ERecordID", required = true)
    protected String eRecordID;
    // This is a primitive, so an absent element leaves it false, and marshalling always writes it.
    // The schema default of false matches that.
    @XmlElement(name = "ERecordInfoOnly", defaultValue = "false")
    protected boolean eRecordInfoOnly;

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
     * Is e record info only boolean.
     *
     * @return the boolean
     */
    public boolean isERecordInfoOnly() {
        return eRecordInfoOnly;
    }

    /**
     * Sets e record info only.
     *
     * @param value the e record info only
     */
    public void setERecordInfoOnly(boolean value) {
        this.eRecordInfoOnly = value;
    }

}
