package fraunhofer.sit.archisoft.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps a list of SubmissionGroup. Fields are bound directly, so unmarshalling fills the list
 * without calling the getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "submissionGroup"
})
@XmlRootElement(name = "SubmissionGroups")
public class SubmissionGroups {

    @XmlElement(name = "SubmissionGroup", required = true)
    protected List<SubmissionGroup> submissionGroup;

    /**
     * Gets the value of the submissionGroup property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the submissionGroup property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSubmissionGroup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SubmissionGroup }
     *
     *
     */
    public List<SubmissionGroup> getSubmissionGroup() {
        // Creating the list on first access lets callers add items without a null check. The field
        // stays non-null afterwards even if nothing is added.
        if (submissionGroup == null) {
            submissionGroup = new ArrayList<SubmissionGroup>();
        }
        return this.submissionGroup;
    }

    /**
     * Returns true if submissionGroup is set.
     *
     */
    public boolean isSetSubmissionGroup() {
        // An empty list counts as unset, the same as an absent list.
        return ((this.submissionGroup!= null)&&(!this.submissionGroup.isEmpty()));
    }

    public void unsetSubmissionGroup() {
        this.submissionGroup = null;
    }

}
