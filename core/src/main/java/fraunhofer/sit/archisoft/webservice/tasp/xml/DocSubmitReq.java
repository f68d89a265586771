/*
 * Root request element submitting one document for archiving: the mandatory content bytes, then an
 * optional ArchiveUntil time, ArchivePolicy string and attributes, written in that order.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dataObject",
    "archiveUntil",
    "archivePolicy",
    "attributes"
})
@XmlRootElement(name = "DocSubmitReq")
public class DocSubmitReq {

    // Maps to base64Binary, so the content is base64-encoded in the XML. The getter and setter
    // pass the array reference itself, so changes made to the array after setting it show up in
    // the request.
    @XmlElement(name = "DataObject", required = true)
    protected byte[] dataObject;
    // XMLGregorianCalendar keeps the xs:dateTime value as given, including any timezone, and the
    // field is null when the element is absent.
    @XmlElement(name = "ArchiveUntil")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar archiveUntil;
    @XmlElement(name = "ArchivePolicy")
    protected String archivePolicy;
    @XmlElement(name = "Attributes")
    protected DocumentAttributesType attributes;

    public byte[] getDataObject() {
        return dataObject;
    }

    public void setDataObject(byte[] value) {
        this.dataObject = value;
    }

    public XMLGregorianCalendar getArchiveUntil() {
        return archiveUntil;
    }

    public void setArchiveUntil(XMLGregorianCalendar value) {
        this.archiveUntil = value;
    }

    public String getArchivePolicy() {
        return archivePolicy;
    }

    public void setArchivePolicy(String value) {
        this.archivePolicy = value;
    }

    public DocumentAttributesType getAttributes() {
        return attributes;
    }

    public void setAttributes(DocumentAttributesType value) {
        this.attributes = value;
    }
}
