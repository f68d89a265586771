/*
 * Root element of the archive validation data document: a document group plus the evidence records
 * that cover it, with version, creation time and identifier carried as attributes. JAXB binds the
 * fields directly, writes DocGroup before EvidenceRecords, and places every element in the
 * archiveValidationData v1 namespace. The nested EvidenceRecords class holds one mandatory record
 * for the document group and one optional record for the validation data.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "docGroup",
    "evidenceRecords"
})
@XmlRootElement(name = "ArchiveValidationData", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1")
public class ArchiveValidationData {

    @XmlElement(name = "DocGroup", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", required = true)
    protected ValidationDataDocGroupType docGroup;
    @XmlElement(name = "EvidenceRecords", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", required = true)
    protected ArchiveValidationData.EvidenceRecords evidenceRecords;
    // Stays null when the attribute is absent, and getVersion then reports 1. Because JAXB
    // marshals from the field, the attribute stays absent on output unless setVersion is called.
    @XmlAttribute
    protected BigInteger version;
    @XmlAttribute
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar created;
    // Marked as an XML ID, so other elements in the same document can refer to this object by this
    // value through an IDREF. The adapter collapses leading, trailing and repeated whitespace when
    // the value is read.
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public ValidationDataDocGroupType getDocGroup() {
        return docGroup;
    }

    public void setDocGroup(ValidationDataDocGroupType value) {
        this.docGroup = value;
    }

    public ArchiveValidationData.EvidenceRecords getEvidenceRecords() {
        return evidenceRecords;
    }

    public void setEvidenceRecords(ArchiveValidationData.EvidenceRecords value) {
        this.evidenceRecords = value;
    }

    public BigInteger getVersion() {
        // When the field is unset, each call builds a fresh BigInteger of 1 and leaves the field
        // itself unchanged.
        if (version == null) {
            return new BigInteger("1");
        } else {
            return version;
        }
    }

    public void setVersion(BigInteger value) {
        this.version = value;
    }

    public XMLGregorianCalendar getCreated() {
        return created;
    }

    public void setCreated(XMLGregorianCalendar value) {
        this.created = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "docGroupERS",
        "validationDataERS"
    })
    public static class EvidenceRecords {

        @XmlElement(name = "DocGroupERS", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", required = true)
        protected EvidenceRecordType docGroupERS;
        // Not required, unlike DocGroupERS, so a null value simply leaves the element out.
        @XmlElement(name = "ValidationDataERS", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1")
        protected EvidenceRecordType validationDataERS;

        public EvidenceRecordType getDocGroupERS() {
            return docGroupERS;
        }

        public void setDocGroupERS(EvidenceRecordType value) {
            this.docGroupERS = value;
        }

        public EvidenceRecordType getValidationDataERS() {
            return validationDataERS;
        }

        public void setValidationDataERS(EvidenceRecordType value) {
            this.validationDataERS = value;
        }

    }

}
