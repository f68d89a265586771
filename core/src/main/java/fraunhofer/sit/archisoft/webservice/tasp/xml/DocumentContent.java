package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type Document content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "dataObject",
        "docID",
        "filename"
})
@XmlRootElement(name = "DocumentContent")
public class DocumentContent {

    // JAXB reads and writes these fields directly, bypassing the setters. The byte array travels
    // as base64 text, and the getter and setter hand over the array itself rather than a copy.
    @XmlElement(name = "DataObject", required = true)
    protected byte[] dataObject;
    @XmlElement(name = "DocID", required = true)
    protected String docID;
    // Optional, so this stays null when the element is absent.
    @XmlElement(name = "Filename")
    protected String filename;

    /**
     * Gets data object.
     *
     * @return the data object
     */
    public byte[] getDataObject() {
        return dataObject;
    }

    /**
     * Sets data object.
     *
     * @param value the data object
     */
    public void setDataObject(byte[] value) {
        this.dataObject = value;
    }

    /**
     * Gets doc id.
     *
     * @return the doc id
     */
    public String getDocID() {
        return docID;
    }

    /**
     * Sets doc id.
     *
     * @param value the doc id
     */
    public void setDocID(String value) {
        this.docID = value;
    }

    /**
     * Gets filename.
     *
     * @return the filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets filename.
     *
     * @param value the filename
     */
    public void setFilename(String value) {
        this.filename = value;
    }

}
