package fraunhofer.sit.archisoft.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so JAXB fills the list without calling getSigID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sigID"
})
@XmlRootElement(name = "SigIDs")
public class SigIDs {

    @XmlElement(name = "SigID", required = true)
    protected List<SigID> sigID;

    /**
     * Gets the value of the sigID property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sigID property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSigID().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SigID }
     *
     *
     */
    public List<SigID> getSigID() {
        if (sigID == null) {
            sigID = new ArrayList<SigID>();
        }
        return this.sigID;
    }

    /**
     * Returns true if sigID is set.
     *
     */
    public boolean isSetSigID() {
        // False for both a missing and an empty list, so a caller cannot tell them apart here.
        return ((this.sigID!= null)&&(!this.sigID.isEmpty()));
    }

    public void unsetSigID() {
        // A list previously returned by getSigID stays with its holder but no longer belongs to
        // this object.
        this.sigID = null;
    }

}
