package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * TBSTASPResponse comes first, followed by one element of any name. Fields are bound directly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "tbstaspResponse",
    "any"
})
@XmlRootElement(name = "TASPResponse")
public class TASPResponse {

    // The setter does not enforce required, so a null value is stored as given.
    @XmlElement(name = "TBSTASPResponse", required = true)
    protected TBSTASPResponse tbstaspResponse;
    // An element not bound to any class is kept as a raw DOM Element and must be read through the
    // DOM API.
    @XmlAnyElement
    protected Element any;

    /**
     * Gets the value of the tbstaspResponse property.
     *
     */
    public TBSTASPResponse getTBSTASPResponse() {
        return tbstaspResponse;
    }

    /**
     * Sets the value of the tbstaspResponse property.
     *
     */
    public void setTBSTASPResponse(TBSTASPResponse value) {
        this.tbstaspResponse = value;
    }

    /**
     * Returns true if tbstaspResponse is set.
     *
     */
    public boolean isSetTBSTASPResponse() {
        return (this.tbstaspResponse!= null);
    }

    /**
     * Gets the value of the any property.
     *
     */
    public Element getAny() {
        return any;
    }

    /**
     * Sets the value of the any property.
     *
     */
    public void setAny(Element value) {
        this.any = value;
    }

    /**
     * Returns true if any is set.
     *
     */
    public boolean isSetAny() {
        return (this.any!= null);
    }

}
