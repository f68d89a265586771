package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Only Text is a child element; StatusCode is an attribute, which is why it does not appear in
 * propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "text"
})
@XmlRootElement(name = "GeneralStatus")
public class GeneralStatus {

    // Optional text. A null value omits the Text element.
    @XmlElement(name = "Text")
    protected String text;
    // A primitive int, so a missing attribute unmarshals as 0. That cannot be told apart from an
    // explicit StatusCode of 0.
    @XmlAttribute(name = "StatusCode", required = true)
    protected int statusCode;

    /**
     * Gets the value of the text property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the value of the text property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Checks if text property is set.
     * 
     * @return
     *     true if text is set.
     */
    public boolean isSetText() {
        return (this.text!= null);
    }

    /**
     * Gets the value of the statusCode property.
     * 
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Sets the value of the statusCode property.
     * 
     */
    public void setStatusCode(int value) {
        this.statusCode = value;
    }

    /**
     * Checks if statusCode property is set.
     * 
     * @return
     *     true always.
     */
    public boolean isSetStatusCode() {
        // This is always true because an int field cannot be unset.
        return true;
    }

}
