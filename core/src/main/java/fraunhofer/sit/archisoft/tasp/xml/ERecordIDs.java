package fraunhofer.sit.archisoft.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
* <p>Java-Klasse für anonymous complex type.
* 
* <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
* 
* <pre>
* &lt;complexType>
*   &lt;complexContent>
*     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
*       &lt;sequence>
*         &lt;element name="ERecordID" maxOccurs="unbounded"/>
*       &lt;/sequence>
*     &lt;/restriction>
*   &lt;/complexContent>
* &lt;/complexType>
* </pre>
* 
* 
*/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "eRecordID"
})
@XmlRootElement(name = "ERecordIDs")
public class ERecordIDs {

    // The schema requires at least one ERecordID, but a null or empty list marshals to no
    // ERecordID element at all. There is no setter; the list is changed in place through
    // getERecordID.
    @XmlElement(name = "ERecordID", required = true)
    protected List<String> eRecordID;

    /**
     * Gets the value of the eRecordID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the eRecordID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getERecordID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getERecordID() {
        // getERecordID never returns null. Calling it alone leaves isSetERecordID false until an
        // item is added.
        if (eRecordID == null) {
            eRecordID = new ArrayList<String>();
        }
        return this.eRecordID;
    }

    /**
     * Checks whether the eRecordID list is set and not empty.
     * 
     */
    public boolean isSetERecordID() {
        return ((this.eRecordID!= null)&&(!this.eRecordID.isEmpty()));
    }

    /**
     * Unsets the value of the eRecordID property.
     * 
     */
    public void unsetERecordID() {
        // A list obtained before this call is detached, and the next getERecordID returns a new
        // empty list.
        this.eRecordID = null;
    }

}
