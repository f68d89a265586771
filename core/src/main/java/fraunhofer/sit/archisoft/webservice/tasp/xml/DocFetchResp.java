/*
 * Root response element to a fetch request, written with the mandatory status first and then the
 * optional document bytes, attributes, archive policy and expiry time. Every optional field is
 * null when its element is absent, so callers should check the status and then each field before
 * using it.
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
    "respStatus",
    "dataObject",
    "attributes",
    "archivePolicy",
    "expireDate"
})
@XmlRootElement(name = "DocFetchResp")
public class DocFetchResp {

    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;
    // JAXB maps a byte array to base64Binary by default, so the content travels base64-encoded and
    // is decoded into raw bytes here. The getter returns the array itself, not a copy.
    @XmlElement(name = "DataObject")
    protected byte[] dataObject;
    @XmlElement(name = "Attributes")
    protected DocumentAttributesType attributes;
    @XmlElement(name = "ArchivePolicy")
    protected String archivePolicy;
    @XmlElement(name = "ExpireDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar expireDate;

    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    public byte[] getDataObject() {
        return dataObject;
    }

    public void setDataObject(byte[] value) {
        this.dataObject = value;
    }

    public DocumentAttributesType getAttributes() {
        return attributes;
    }

    public void setAttributes(DocumentAttributesType value) {
        this.attributes = value;
    }

    public String getArchivePolicy() {
        return archivePolicy;
    }

    public void setArchivePolicy(String value) {
        this.archivePolicy = value;
    }

    public XMLGregorianCalendar getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(XMLGregorianCalendar value) {
        this.expireDate = value;
    }
}
