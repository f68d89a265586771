package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element order is ERecordID, then HashedMessages. Both are marked required, yet neither setter
 * rejects null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "eRecordID",
    "hashedMessages"
})
@XmlRootElement(name = "SubmissionGroup")
public class SubmissionGroup {

    @XmlElement(name = "ERecordID", required = true)
    protected String eRecordID;
    @XmlElement(name = "HashedMessages", required = true)
    protected HashedMessages hashedMessages;

    /**
     * Gets the value of the eRecordID property.
     *
     */
    public String getERecordID() {
        return eRecordID;
    }

    /**
     * Sets the value of the eRecordID property.
     *
     */
    public void setERecordID(String value) {
        this.eRecordID = value;
    }

    /**
     * Returns true if eRecordID is set.
     *
     */
    public boolean isSetERecordID() {
        // Only null counts as absent, so an empty string still counts as set.
        return (this.eRecordID!= null);
    }

    /**
     * Gets the value of the hashedMessages property.
     *
     */
    public HashedMessages getHashedMessages() {
        return hashedMessages;
    }

    /**
     * Sets the value of the hashedMessages property.
     *
     */
    public void setHashedMessages(HashedMessages value) {
        // The nested object is stored by reference, so changes made through it after this call are
        // visible here.
        this.hashedMessages = value;
    }

    /**
     * Returns true if hashedMessages is set.
     *
     */
    public boolean isSetHashedMessages() {
        return (this.hashedMessages!= null);
    }

}
