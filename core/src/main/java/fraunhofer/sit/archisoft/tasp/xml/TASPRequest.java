package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * TBSTASPRequest comes first, followed by one element of any name. Fields are bound directly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "tbstaspRequest",
    "any"
})
@XmlRootElement(name = "TASPRequest")
public class TASPRequest {

    // The setter does not enforce required, so a null value is stored as given.
    @XmlElement(name = "TBSTASPRequest", required = true)
    protected TBSTASPRequest tbstaspRequest;
    // An element not bound to any class is kept as a raw DOM Element and must be read through the
    // DOM API.
    @XmlAnyElement
    protected Element any;

    /**
     * Gets the value of the tbstaspRequest property.
     *
     */
    public TBSTASPRequest getTBSTASPRequest() {
        return tbstaspRequest;
    }

    /**
     * Sets the value of the tbstaspRequest property.
     *
     */
    public void setTBSTASPRequest(TBSTASPRequest value) {
        this.tbstaspRequest = value;
    }

    /**
     * Returns true if tbstaspRequest is set.
     *
     */
    public boolean isSetTBSTASPRequest() {
        return (this.tbstaspRequest!= null);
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
