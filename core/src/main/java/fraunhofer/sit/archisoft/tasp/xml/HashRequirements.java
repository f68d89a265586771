package fraunhofer.sit.archisoft.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "hashRequirement"
})
@XmlRootElement(name = "HashRequirements")
public class HashRequirements {

    // Although marked required, a null or empty list marshals no HashRequirement elements.
    @XmlElement(name = "HashRequirement", required = true)
    protected List<HashRequirement> hashRequirement;

    /**
     * Gets the value of the hashRequirement property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the hashRequirement property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHashRequirement().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link HashRequirement }
     * 
     * 
     */
    public List<HashRequirement> getHashRequirement() {
        // The list is created lazily, so the getter never returns null and callers add entries
        // through the returned list.
        if (hashRequirement == null) {
            hashRequirement = new ArrayList<HashRequirement>();
        }
        return this.hashRequirement;
    }

    /**
     * Checks if hashRequirement property is set.
     * 
     * @return
     *     true if hashRequirement is set.
     */
    public boolean isSetHashRequirement() {
        // An empty list is treated as unset, the same as null.
        return ((this.hashRequirement!= null)&&(!this.hashRequirement.isEmpty()));
    }

    /**
     * Unsets the hashRequirement property.
     */
    public void unsetHashRequirement() {
        // The next getter call creates a new list. Earlier references become detached from this
        // object.
        this.hashRequirement= null;
    }

}
