package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB reads and writes the fields directly, so the accessors below are bypassed when marshalling.
 * Child elements always appear in the order DocID, DataObject, Attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "docID",
    "dataObject",
    "attributes"
})
@XmlRootElement(name = "SearchCriteria")
public class SearchCriteria {

    @XmlElement(name = "DocID")
    protected String docID;
    // A byte array binds to base64Binary by default, so these bytes appear encoded as text in the
    // XML.
    @XmlElement(name = "DataObject")
    protected byte[] dataObject;
    @XmlElement(name = "Attributes")
    protected Attributes attributes;

    /**
     * Gets the value of the docID property.
     *
     */
    public String getDocID() {
        return docID;
    }

    /**
     * Sets the value of the docID property.
     *
     */
    public void setDocID(String value) {
        this.docID = value;
    }

    /**
     * Returns true if docID is set.
     *
     */
    public boolean isSetDocID() {
        return (this.docID!= null);
    }

    /**
     * Gets the value of the dataObject property.
     *
     */
    public byte[] getDataObject() {
        return dataObject;
    }

    /**
     * Sets the value of the dataObject property.
     *
     */
    public void setDataObject(byte[] value) {
        // The caller's array is kept by reference, so later changes to it alter this object.
        this.dataObject = value;
    }

    /**
     * Returns true if dataObject is set.
     *
     */
    public boolean isSetDataObject() {
        return (this.dataObject!= null);
    }

    /**
     * Gets the value of the attributes property.
     *
     */
    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Sets the value of the attributes property.
     *
     */
    public void setAttributes(Attributes value) {
        this.attributes = value;
    }

    /**
     * Returns true if attributes is set.
     *
     */
    public boolean isSetAttributes() {
        return (this.attributes!= null);
    }

}
