package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A wrapper with a single required child.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "redPathHashGroups"
})
@XmlRootElement(name = "HashedDocGroup")
public class HashedDocGroup {

    // Marked required, but the setter accepts null, and a null value is omitted on output.
    @XmlElement(name = "RedPathHashGroups", required = true)
    protected RedPathHashGroups redPathHashGroups;

    /**
     * Gets the value of the redPathHashGroups property.
     * 
     * @return
     *     possible object is
     *     {@link RedPathHashGroups }
     *     
     */
    public RedPathHashGroups getRedPathHashGroups() {
        return redPathHashGroups;
    }

    /**
     * Sets the value of the redPathHashGroups property.
     * 
     * @param value
     *     allowed object is
     *     {@link RedPathHashGroups }
     *     
     */
    public void setRedPathHashGroups(RedPathHashGroups value) {
        this.redPathHashGroups = value;
    }

    /**
     * Checks if redPathHashGroups property is set.
     * 
     * @return
     *     true if redPathHashGroups is set.
     */
    public boolean isSetRedPathHashGroups() {
        // This only checks for null. An empty RedPathHashGroups still counts as set.
        return (this.redPathHashGroups!= null);
    }

}
