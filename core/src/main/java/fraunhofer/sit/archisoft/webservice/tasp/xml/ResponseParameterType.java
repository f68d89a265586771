package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both elements are optional. A null field is left out of the XML and reads back as null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseParameterType", propOrder = {"taAuthority", "requestImprint"})
public class ResponseParameterType {

    // The accessors are named TAAuthority, not taAuthority. Bean-style tools look for
    // getTAAuthority.
    @XmlElement(name = "TAAuthority")
    protected String taAuthority;
    // Optional imprint. Its own HashAlgorithm and HashedMessage are required only when it is
    // present.
    @XmlElement(name = "RequestImprint")
    protected MessageImprintType requestImprint;

    /**
     * Gets the value of the taAuthority property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTAAuthority() {
        return taAuthority;
    }

    /**
     * Sets the value of the taAuthority property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTAAuthority(String value) {
        this.taAuthority = value;
    }

    /**
     * Gets the value of the requestImprint property.
     * 
     * @return
     *     possible object is
     *     {@link MessageImprintType }
     *     
     */
    public MessageImprintType getRequestImprint() {
        return requestImprint;
    }

    /**
     * Sets the value of the requestImprint property.
     * 
     * @param value
     *     allowed object is
     *     {@link MessageImprintType }
     *     
     */
    public void setRequestImprint(MessageImprintType value) {
        this.requestImprint = value;
    }

}
