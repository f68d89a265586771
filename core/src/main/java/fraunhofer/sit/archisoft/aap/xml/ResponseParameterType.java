package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ResponseParameterType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseParameterType", propOrder = {
    "taAuthority",
    "requestImprint"
})
public class ResponseParameterType {

    // Field access takes the element name from this annotation, not from the getTAAuthority
    // accessor, so renaming the accessor leaves the XML unchanged. Both elements are optional and
    // null when absent.
    @XmlElement(name = "TAAuthority")
    protected String taAuthority;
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
