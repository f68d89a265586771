package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The type E record id search criteria type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ERecordIDSearchCriteriaType", propOrder = {
        "eRecordID",
        "docIDs",
        "expiredUntil"
})
public class ERecordIDSearchCriteriaType {

    @XmlElement(name = "ERecordID")
    protected String eRecordID;
    // All three criteria are optional, so any combination of them may be null.
    @XmlElement(name = "DocIDs")
    protected DocIDs docIDs;
    // Written as xs:dateTime; null when the element is absent.
    @XmlElement(name = "ExpiredUntil")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar expiredUntil;

    /**
     * Gets e record id.
     *
     * @return the e record id
     */
    public String getERecordID() {
        return eRecordID;
    }

    /**
     * Sets e record id.
     *
     * @param value the e record id
     */
    public void setERecordID(String value) {
        this.eRecordID = value;
    }

    /**
     * Gets doc i ds.
     *
     * @return the doc i ds
     */
    public DocIDs getDocIDs() {
        return docIDs;
    }

    /**
     * Sets doc i ds.
     *
     * @param value the doc i ds
     */
    public void setDocIDs(DocIDs value) {
        this.docIDs = value;
    }

    /**
     * Gets expired until.
     *
     * @return the expired until
     */
    public XMLGregorianCalendar getExpiredUntil() {
        return expiredUntil;
    }

    /**
     * Sets expired until.
     *
     * @param value the expired until
     */
    public void setExpiredUntil(XMLGregorianCalendar value) {
        this.expiredUntil = value;
    }

    /**
     * The type Doc i ds.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "docID"
    })
    public static class DocIDs {

        @XmlElement(name = "DocID", required = true)
        protected List<String> docID;

        /**
         * Gets doc id.
         *
         * @return the doc id
         */
        public List<String> getDocID() {
            // Created on first access, so callers never get null. There is no setter, so IDs are
            // added through the returned live list. An empty list writes no DocID elements, though
            // the DocIDs wrapper is still written.
            if (docID == null) {
                docID = new ArrayList<String>();
            }
            return this.docID;
        }

    }

}
