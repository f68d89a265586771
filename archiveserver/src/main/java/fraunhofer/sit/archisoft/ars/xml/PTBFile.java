package fraunhofer.sit.archisoft.ars.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Element order on output is FileIdentifier, FileDescription, then FileElements, after any
 * elements inherited from FileType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PTBFile", propOrder = {
        "fileIdentifier",
        "fileDescription",
        "fileElements"
})
public class PTBFile extends FileType {

    @XmlElement(name = "FileIdentifier", required = true)
    protected PTBFile.FileIdentifier fileIdentifier;
    @XmlElement(name = "FileDescription", required = true)
    protected PTBFile.FileDescription fileDescription;
    // XmlList writes all entries into one element as whitespace-separated tokens, so an entry
    // containing a space splits into several entries when read back; for example "a b" and "c"
    // come back as "a", "b" and "c".
    @XmlList
    @XmlElement(name = "FileElements", required = true)
    @XmlSchemaType(name = "NMTOKENS")
    protected List<String> fileElements;

    /**
     * Gets the value of the fileIdentifier property.
     * 
     * @return
     *     possible object is
     *     {@link PTBFile.FileIdentifier }
     *     
     */
    public PTBFile.FileIdentifier getFileIdentifier() {
        return fileIdentifier;
    }

    /**
     * Sets the value of the fileIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link PTBFile.FileIdentifier }
     *     
     */
    public void setFileIdentifier(PTBFile.FileIdentifier value) {
        this.fileIdentifier = value;
    }

    /**
     * Gets the value of the fileDescription property.
     * 
     * @return
     *     possible object is
     *     {@link PTBFile.FileDescription }
     *     
     */
    public PTBFile.FileDescription getFileDescription() {
        return fileDescription;
    }

    /**
     * Sets the value of the fileDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link PTBFile.FileDescription }
     *     
     */
    public void setFileDescription(PTBFile.FileDescription value) {
        this.fileDescription = value;
    }

    /**
     * Gets the value of the fileElements property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fileElements property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFileElements().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getFileElements() {
        // Created lazily so that callers never get null; an empty list still writes an empty
        // FileElements element.
        if (fileElements == null) {
            fileElements = new ArrayList<String>();
        }
        // The live list is returned, not a copy, which is why there is no setter; callers add or
        // remove entries in place.
        return this.fileElements;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="FileID" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="IsPartOf" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
            "fileID",
            "isPartOf"
    })
    public static class FileIdentifier {

        // FileID and IsPartOf are both required strings; nothing here checks for null or
        // uniqueness.
        @XmlElement(name = "FileID", required = true)
        protected String fileID;
        @XmlElement(name = "IsPartOf", required = true)
        protected String isPartOf;

        /**
         * Gets the value of the fileID property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileID() {
            return fileID;
        }

        /**
         * Sets the value of the fileID property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileID(String value) {
            this.fileID = value;
        }

        /**
         * Gets the value of the isPartOf property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIsPartOf() {
            return isPartOf;
        }

        /**
         * Sets the value of the isPartOf property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIsPartOf(String value) {
            this.isPartOf = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="FileAgent" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="FileReferenceNo" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="FileTitle" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="FileType" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="ClassificationID" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="ClassificationNote" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="DateOpened" type="{http://www.w3.org/2001/XMLSchema}date"/>
     *         &lt;element name="DateClosed" type="{http://www.w3.org/2001/XMLSchema}date"/>
     *         &lt;element name="RetentionPeriod" type="{http://www.w3.org/2001/XMLSchema}unsignedShort"/>
     *         &lt;element name="DisposalAction" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
            "fileAgent",
            "fileReferenceNo",
            "fileTitle",
            "fileType",
            "classificationID",
            "classificationNote",
            "dateOpened",
            "dateClosed",
            "retentionPeriod",
            "disposalAction"
    })
    public static class FileDescription {

        @XmlElement(name = "FileAgent", required = true)
        protected String fileAgent;
        @XmlElement(name = "FileReferenceNo", required = true)
        protected String fileReferenceNo;
        @XmlElement(name = "FileTitle", required = true)
        protected String fileTitle;
        @XmlElement(name = "FileType", required = true)
        protected String fileType;
        @XmlElement(name = "ClassificationID", required = true)
        protected String classificationID;
        @XmlElement(name = "ClassificationNote", required = true)
        protected String classificationNote;
        @XmlElement(name = "DateOpened", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dateOpened;
        @XmlElement(name = "DateClosed", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dateClosed;
        // Unlike the other elements, this one lacks required = true because a primitive int is
        // always present; an unset value is written as 0.
        @XmlElement(name = "RetentionPeriod")
        @XmlSchemaType(name = "unsignedShort")
        protected int retentionPeriod;
        @XmlElement(name = "DisposalAction", required = true)
        protected String disposalAction;

        /**
         * Gets the value of the fileAgent property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileAgent() {
            return fileAgent;
        }

        /**
         * Sets the value of the fileAgent property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileAgent(String value) {
            this.fileAgent = value;
        }

        /**
         * Gets the value of the fileReferenceNo property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileReferenceNo() {
            return fileReferenceNo;
        }

        /**
         * Sets the value of the fileReferenceNo property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileReferenceNo(String value) {
            this.fileReferenceNo = value;
        }

        /**
         * Gets the value of the fileTitle property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileTitle() {
            return fileTitle;
        }

        /**
         * Sets the value of the fileTitle property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileTitle(String value) {
            this.fileTitle = value;
        }

        /**
         * Gets the value of the fileType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFileType() {
            return fileType;
        }

        /**
         * Sets the value of the fileType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFileType(String value) {
            this.fileType = value;
        }

        /**
         * Gets the value of the classificationID property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getClassificationID() {
            return classificationID;
        }

        /**
         * Sets the value of the classificationID property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setClassificationID(String value) {
            this.classificationID = value;
        }

        /**
         * Gets the value of the classificationNote property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getClassificationNote() {
            return classificationNote;
        }

        /**
         * Sets the value of the classificationNote property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setClassificationNote(String value) {
            this.classificationNote = value;
        }

        /**
         * Gets the value of the dateOpened property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getDateOpened() {
            return dateOpened;
        }

        /**
         * Sets the value of the dateOpened property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setDateOpened(XMLGregorianCalendar value) {
            this.dateOpened = value;
        }

        /**
         * Gets the value of the dateClosed property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getDateClosed() {
            return dateClosed;
        }

        /**
         * Sets the value of the dateClosed property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setDateClosed(XMLGregorianCalendar value) {
            this.dateClosed = value;
        }

        /**
         * Gets the value of the retentionPeriod property.
         * 
         */
        public int getRetentionPeriod() {
            // Returns 0 when the element was never set, which cannot be told apart from an
            // explicit zero.
            return retentionPeriod;
        }

        /**
         * Sets the value of the retentionPeriod property.
         * 
         */
        public void setRetentionPeriod(int value) {
            this.retentionPeriod = value;
        }

        /**
         * Gets the value of the disposalAction property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDisposalAction() {
            return disposalAction;
        }

        /**
         * Sets the value of the disposalAction property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDisposalAction(String value) {
            this.disposalAction = value;
        }

    }

}
