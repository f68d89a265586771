/*
 * Root element describing one document: a mandatory DocID, then an optional size, hash, signature
 * ID list and nested-signature flag, written in that order. The nested SigIDs class wraps a lazily
 * created list of SigIDType entries, written as repeated SigID elements.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "docID",
    "size",
    "docHash",
    "sigIDs",
    "nestedSignature"
})
@XmlRootElement(name = "Document")
public class Document {

    @XmlElement(name = "DocID", required = true)
    protected String docID;
    // A boxed Integer, so null means the Size element is absent rather than a size of zero, and
    // the value is limited to the int range.
    @XmlElement(name = "Size")
    protected Integer size;
    @XmlElement(name = "DocHash")
    protected DocHashType docHash;
    @XmlElement(name = "SigIDs")
    protected Document.SigIDs sigIDs;
    // Boolean rather than boolean, so a missing element reads as null and callers must decide how
    // to treat that.
    @XmlElement(name = "NestedSignature")
    protected Boolean nestedSignature;

    public String getDocID() {
        return docID;
    }

    public void setDocID(String value) {
        this.docID = value;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer val) {
        this.size = val;
    }

    public DocHashType getDocHash() {
        return docHash;
    }

    public void setDocHash(DocHashType value) {
        this.docHash = value;
    }

    public Document.SigIDs getSigIDs() {
        return sigIDs;
    }

    public void setSigIDs(Document.SigIDs value) {
        this.sigIDs = value;
    }

    public Boolean getNestedSignature() {
        return nestedSignature;
    }

    public void setNestedSignature(Boolean value) {
        this.nestedSignature = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "sigID"
    })
    public static class SigIDs {

        @XmlElement(name = "SigID", required = true)
        protected List<SigIDType> sigID;

        // Returns the live list and creates it on the first call. There is no setter, so entries
        // are added through this list.
        public List<SigIDType> getSigID() {
            if (sigID == null) {
                sigID = new ArrayList<SigIDType>();
            }
            return this.sigID;
        }
    }

}
