package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Not a root element. The elements are written in the order Role, SignResponse, HashAlgorithm,
 * Extension.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestParameterType", propOrder = {"role", "signResponse", "hashAlgorithm", "extension"})
public class RequestParameterType {

    @XmlElement(name = "Role", required = true)
    protected String role;
    // A primitive, so a new object and a message without SignResponse both give false. The
    // declared default of true is not applied to an absent element.
    @XmlElement(name = "SignResponse", defaultValue = "true")
    protected boolean signResponse;
    // Optional: a null omits HashAlgorithm.
    @XmlElement(name = "HashAlgorithm")
    protected AlgorithmIdentifierType hashAlgorithm;
    // No setter exists. Callers change the list returned by getExtension, which JAXB also fills on
    // unmarshalling.
    @XmlElement(name = "Extension")
    protected List<ExtensionType> extension;

    /**
     * Gets the value of the role property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRole() {
        return role;
    }

    /**
     * Sets the value of the role property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRole(String value) {
        this.role = value;
    }

    /**
     * Gets the value of the signResponse property.
     * 
     */
    public boolean isSignResponse() {
        return signResponse;
    }

    /**
     * Sets the value of the signResponse property.
     * 
     */
    public void setSignResponse(boolean value) {
        this.signResponse = value;
    }

    /**
     * Gets the value of the hashAlgorithm property.
     * 
     * @return
     *     possible object is
     *     {@link AlgorithmIdentifierType }
     *     
     */
    public AlgorithmIdentifierType getHashAlgorithm() {
        return hashAlgorithm;
    }

    /**
     * Sets the value of the hashAlgorithm property.
     * 
     * @param value
     *     allowed object is
     *     {@link AlgorithmIdentifierType }
     *     
     */
    public void setHashAlgorithm(AlgorithmIdentifierType value) {
        this.hashAlgorithm = value;
    }

    /**
     * Gets the value of the extension property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the extension property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getExtension().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ExtensionType }
     * 
     * 
     */
    public List<ExtensionType> getExtension() {
        // Created on first access, so this getter never returns null. An empty list writes no
        // Extension elements.
        if (extension == null) {
            extension = new ArrayList<ExtensionType>();
        }
        return this.extension;
    }

}
