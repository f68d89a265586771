/*
 * Holds one named policy parameter with optional Min and Max integer bounds, written Min before
 * Max as propOrder fixes.
 */
package fraunhofer.sit.dssc.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ParameterType complex type.
 * 
 * <pre>
 * &lt;complexType name="ParameterType">
 *   &lt;sequence>
 *     &lt;element name="Min" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *     &lt;element name="Max" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *   &lt;/sequence>
 *   &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParameterType", namespace = "urn:ietf:params:xml:ns:dssc", propOrder = {
    "min",
    "max"
})
public class ParameterType {

    // Integer rather than int, so an absent Min or Max stays null instead of reading as zero.
    @XmlElement(name = "Min")
    protected Integer min;
    @XmlElement(name = "Max")
    protected Integer max;
    // An XML attribute rather than an element, so it has no place in propOrder. It is marked
    // required.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Null when the parameter gave no Min element.
    public Integer getMin() {
        return min;
    }

    public void setMin(Integer value) {
        this.min = value;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer value) {
        this.max = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
