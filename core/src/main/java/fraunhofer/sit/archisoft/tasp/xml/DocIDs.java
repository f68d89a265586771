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
*         &lt;element name="DocID" maxOccurs="unbounded"/>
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
    "docID"
})
@XmlRootElement(name = "DocIDs")
public class DocIDs {

    // The schema requires at least one DocID, but a null or empty list marshals to no DocID
    // element at all. There is no setter; the list is changed in place through getDocID.
    @XmlElement(name = "DocID", required = true)
    protected List<String> docID;

    /**
     * Gets the value of the docID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the docID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDocID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getDocID() {
        // getDocID never returns null. Calling it alone leaves isSetDocID false until an item is
        // added.
        if (docID == null) {
            docID = new ArrayList<String>();
        }
        return this.docID;
    }

    /**
     * Checks whether the docID list is set and not empty.
     * 
     */
    public boolean isSetDocID() {
        return ((this.docID!= null)&&(!this.docID.isEmpty()));
    }

    /**
     * Unsets the value of the docID property.
     * 
     */
    public void unsetDocID() {
        // A list obtained before this call is detached from the object, and the next getDocID
        // returns a new empty list.
        this.docID = null;
    }

}
