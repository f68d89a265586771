package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type name is in the archiveValidationData namespace, not the tasp namespace used by
 * ObjectFactory. Both elements are required by the schema only.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceType", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1", propOrder = {"docID", "messageImprint"})
public class ReferenceType {

    // DocID is always written before MessageImprint. A null is not rejected when marshalling
    // without validation.
    @XmlElement(name = "DocID", required = true)
    protected String docID;
    @XmlElement(name = "MessageImprint", required = true)
    protected MessageImprintType messageImprint;

    /**
     * Gets the value of the docID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocID() {
        return docID;
    }

    /**
     * Sets the value of the docID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocID(String value) {
        this.docID = value;
    }

    /**
     * Gets the value of the messageImprint property.
     * 
     * @return
     *     possible object is
     *     {@link MessageImprintType }
     *     
     */
    public MessageImprintType getMessageImprint() {
        return messageImprint;
    }

    /**
     * Sets the value of the messageImprint property.
     * 
     * @param value
     *     allowed object is
     *     {@link MessageImprintType }
     *     
     */
    public void setMessageImprint(MessageImprintType value) {
        this.messageImprint = value;
    }

}
