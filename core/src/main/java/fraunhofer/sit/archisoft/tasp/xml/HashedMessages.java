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
    "hashedMessage"
})
@XmlRootElement(name = "HashedMessages")
public class HashedMessages {

    // Each array in the list becomes one HashedMessage element, in list order. Arrays are held by
    // reference, not copied.
    @XmlElement(name = "HashedMessage", required = true)
    protected List<byte[]> hashedMessage;

    /**
     * Gets the value of the hashedMessage property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the hashedMessage property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHashedMessage().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * byte[]
     * 
     */
    public List<byte[]> getHashedMessage() {
        // The list is created lazily, so this getter never returns null.
        if (hashedMessage == null) {
            hashedMessage = new ArrayList<byte[]>();
        }
        return this.hashedMessage;
    }

    /**
     * Checks if hashedMessage property is set.
     * 
     * @return
     *     true if hashedMessage is set.
     */
    public boolean isSetHashedMessage() {
        // An empty list counts as unset, the same as null.
        return ((this.hashedMessage!= null)&&(!this.hashedMessage.isEmpty()));
    }

    /**
     * Unsets the hashedMessage property.
     */
    public void unsetHashedMessage() {
        // The next getter call creates a new list, and lists handed out earlier no longer affect
        // this object.
        this.hashedMessage= null;
    }

}
