package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"evidencePolicyDate"})
@XmlRootElement(name = "GetInfoReq")
public class GetInfoReq {

    // Optional: null leaves EvidencePolicyDate out, and a request without it reads back as null.
    // The value is written in xs:dateTime form, so its timezone field, if set, travels with it.
    @XmlElement(name = "EvidencePolicyDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar evidencePolicyDate;

    /**
     * Gets the value of the evidencePolicyDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEvidencePolicyDate() {
        return evidencePolicyDate;
    }

    /**
     * Sets the value of the evidencePolicyDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEvidencePolicyDate(XMLGregorianCalendar value) {
        this.evidencePolicyDate = value;
    }

}
