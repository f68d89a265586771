package fraunhofer.sit.archisoft.util.algorithmconfig.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Field access means JAXB binds the fields directly and bypasses the accessors below. With the
 * anonymous type, the element's text becomes value and its two attributes become the other two
 * fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "JavaIdentifier")
public class JavaIdentifier {

    @XmlValue
    protected String value;
    // The attribute name in the XML is "JCEName". ASN1TASPExtractor passes this string to
    // java.security.Signature.getInstance, so it must be an algorithm name the JCA accepts.
    @XmlAttribute(name = "JCEName", required = true)
    protected String jceName;
    @XmlAttribute(required = true)
    protected String providerID;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the jceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJCEName() {
        return jceName;
    }

    /**
     * Sets the value of the jceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJCEName(String value) {
        this.jceName = value;
    }

    /**
     * Gets the value of the providerID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProviderID() {
        return providerID;
    }

    /**
     * Sets the value of the providerID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProviderID(String value) {
        this.providerID = value;
    }
}
