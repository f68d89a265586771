package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type E record verify req.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "eRecordDefinition",
        "mimeTypeVerificationReport"
})
@XmlRootElement(name = "ERecordVerifyReq")
public class ERecordVerifyReq {

    // Required in the schema only. JAXB does not reject a null definition unless validation is on.
    @XmlElement(name = "ERecordDefinition", required = true)
    protected ERecordDefinition eRecordDefinition;
    // Optional; null when absent.
    @XmlElement(name = "MimeTypeVerificationReport")
    protected String mimeTypeVerificationReport;

    /**
     * Gets e record definition.
     *
     * @return the e record definition
     */
    public ERecordDefinition getERecordDefinition() {
        return eRecordDefinition;
    }

    /**
     * Sets e record definition.
     *
     * @param value the e record definition
     */
    public void setERecordDefinition(ERecordDefinition value) {
        this.eRecordDefinition = value;
    }

    /**
     * Gets mime type verification report.
     *
     * @return the mime type verification report
     */
    public String getMimeTypeVerificationReport() {
        return mimeTypeVerificationReport;
    }

    /**
     * Sets mime type verification report.
     *
     * @param value the mime type verification report
     */
    public void setMimeTypeVerificationReport(String value) {
        this.mimeTypeVerificationReport = value;
    }

    /**
     * The type E record definition.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "eRecordByID",
            "eRecordByContent"
    })
    public static class ERecordDefinition {

        // These are two alternative ways to name the record, and both are optional. This class
        // does not stop both, or neither, from being set, so code reading it sees whatever
        // combination arrived.
        @XmlElement(name = "ERecordByID")
        protected ERecordByID eRecordByID;
        @XmlElement(name = "ERecordByContent")
        protected ERecordByContent eRecordByContent;

        /**
         * Gets e record by id.
         *
         * @return the e record by id
         */
        public ERecordByID getERecordByID() {
            return eRecordByID;
        }

        /**
         * Sets e record by id.
         *
         * @param value the e record by id
         */
        public void setERecordByID(ERecordByID value) {
            this.eRecordByID = value;
        }

        /**
         * Gets e record by content.
         *
         * @return the e record by content
         */
        public ERecordByContent getERecordByContent() {
            return eRecordByContent;
        }

        /**
         * Sets e record by content.
         *
         * @param value the e record by content
         */
        public void setERecordByContent(ERecordByContent value) {
            this.eRecordByContent = value;
        }

        /**
         * The type E record by id.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "eRecordID",
                "checkDocuments"
        })
        public static class ERecordByID {

            @XmlElement(name = "ERecordID", required = true)
            protected String eRecordID;
            // This is a primitive, so an absent CheckDocuments leaves it false, matching the
            // schema default. Marshalling always writes it.
            @XmlElement(name = "CheckDocuments", defaultValue = "false")
            protected boolean checkDocuments;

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
             * Is check documents boolean.
             *
             * @return the boolean
             */
            public boolean isCheckDocuments() {
                return checkDocuments;
            }

            /**
             * Sets check documents.
             *
             * @param value the check documents
             */
            public void setCheckDocuments(boolean value) {
                this.checkDocuments = value;
            }

        }

        /**
         * The type E record by content.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "archiveValidationData",
                "docGroup"
        })
        public static class ERecordByContent {

            // Only this element carries its own namespace, while the DocGroup next to it has no
            // explicit one. Both names must stay as they are to match incoming XML.
            @XmlElement(name = "ArchiveValidationData", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", required = true)
            protected ArchiveValidationData archiveValidationData;
            // Optional; null when absent. Its class differs from the DocumentGroupType used when
            // ordering a record.
            @XmlElement(name = "DocGroup")
            protected DocGroupType docGroup;

            /**
             * Gets archive validation data.
             *
             * @return the archive validation data
             */
            public ArchiveValidationData getArchiveValidationData() {
                return archiveValidationData;
            }

            /**
             * Sets archive validation data.
             *
             * @param value the archive validation data
             */
            public void setArchiveValidationData(ArchiveValidationData value) {
                this.archiveValidationData = value;
            }

            /**
             * Gets doc group.
             *
             * @return the doc group
             */
            public DocGroupType getDocGroup() {
                return docGroup;
            }

            /**
             * Sets doc group.
             *
             * @param value the doc group
             */
            public void setDocGroup(DocGroupType value) {
                this.docGroup = value;
            }

        }

    }

}
