package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "extensionType",
    "extensionCriticality",
    "extensionValue"
})
@XmlRootElement(name = "Extension")
public class Extension {

    @XmlElement(name = "ExtensionType", required = true)
    protected String extensionType;
    // A primitive boolean cannot be null, so a missing element reads as false. A missing element
    // and an explicit false cannot be told apart.
    @XmlElement(name = "ExtensionCriticality", defaultValue = "false")
    protected boolean extensionCriticality;
    // Optional and carried as binary content. A null array means the element is omitted.
    @XmlElement(name = "ExtensionValue")
    protected byte[] extensionValue;

    /**
     * Gets the value of the extensionType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExtensionType() {
        return extensionType;
    }

    /**
     * Sets the value of the extensionType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExtensionType(String value) {
        this.extensionType = value;
    }

    /**
     * Checks if extensionType property is set.
     * 
     * @return
     *     true if extensionType is set.
     */
    public boolean isSetExtensionType() {
        return (this.extensionType!= null);
    }

    /**
     * Gets the value of the extensionCriticality property.
     * 
     */
    public boolean isExtensionCriticality() {
        return extensionCriticality;
    }

    /**
     * Sets the value of the extensionCriticality property.
     * 
     */
    public void setExtensionCriticality(boolean value) {
        this.extensionCriticality = value;
    }

    /**
     * Checks if extensionCriticality property is set.
     * 
     * @return
     *     true always.
     */
    public boolean isSetExtensionCriticality() {
        // This is always true because a primitive field has no unset state.
        return true;
    }

    /**
     * Gets the value of the extensionValue property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getExtensionValue() {
        // This returns the stored array itself, not a copy. Changes made by the caller alter this
        // object.
        return extensionValue;
    }

    /**
     * Sets the value of the extensionValue property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setExtensionValue(byte[] value) {
        // The cast has no effect. The caller's array is stored by reference, so later changes to
        // it show up here.
        this.extensionValue = value;
    }

    /**
     * Checks if extensionValue property is set.
     * 
     * @return
     *     true if extensionValue is set.
     */
    public boolean isSetExtensionValue() {
        return (this.extensionValue!= null);
    }

}
