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
    "extension"
})
@XmlRootElement(name = "Extensions")
public class Extensions {

    // Although marked required, a null or empty list simply marshals no Extension elements.
    @XmlElement(name = "Extension", required = true)
    protected List<Extension> extension;

    /**
     * Gets the value of the extension property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the extension property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExtension().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Extension }
     * 
     * 
     */
    public List<Extension> getExtension() {
        // The list is created lazily, so this getter never returns null and callers can add to it
        // directly.
        if (extension == null) {
            extension = new ArrayList<Extension>();
        }
        return this.extension;
    }

    /**
     * Checks if extension property is set.
     * 
     * @return
     *     true if extension is set.
     */
    public boolean isSetExtension() {
        // An empty list counts as unset, the same as null.
        return ((this.extension!= null)&&(!this.extension.isEmpty()));
    }

    /**
     * Unsets the extension property.
     */
    public void unsetExtension() {
        // The next getExtension call creates a fresh list. Lists obtained before this call no
        // longer affect the object.
        this.extension= null;
    }

}
