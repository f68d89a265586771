package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "definedFormat",
    "alternativeSignatureFormat"
})
@XmlRootElement(name = "SignatureFormat")
public class SignatureFormat {

    // With FIELD access the XML names come from these field annotations, so renaming the getters
    // or setters does not change the document. This top-level element takes the package namespace,
    // unlike the nested SignatureFormat in ValidationDataDocGroupType.
    @XmlElement(name = "DefinedFormat")
    protected String definedFormat;
    // Both elements are optional. A null field is left out when marshalling, and propOrder fixes
    // DefinedFormat before AlternativeSignatureFormat.
    @XmlElement(name = "AlternativeSignatureFormat")
    protected String alternativeSignatureFormat;

    /**
     * Gets the value of the definedFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefinedFormat() {
        return definedFormat;
    }

    /**
     * Sets the value of the definedFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefinedFormat(String value) {
        this.definedFormat = value;
    }

    /**
     * Gets the value of the alternativeSignatureFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlternativeSignatureFormat() {
        return alternativeSignatureFormat;
    }

    /**
     * Sets the value of the alternativeSignatureFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlternativeSignatureFormat(String value) {
        this.alternativeSignatureFormat = value;
    }

}
