/*
 * Holds a validity period as optional Start and End dates; either is null when its element is
 * absent.
 */
package fraunhofer.sit.dssc.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for ValidityType complex type.
 * 
 * <pre>
 * &lt;complexType name="ValidityType">
 *   &lt;sequence>
 *     &lt;element name="Start" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/>
 *     &lt;element name="End" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidityType", namespace = "urn:ietf:params:xml:ns:dssc", propOrder = {
    "start",
    "end"
})
public class ValidityType {

    // An xs:date has no time of day. PolicyValidatorTest expects an End to count up to that day's
    // last millisecond, 23:59:59.999, and a missing End to leave an algorithm suitable without
    // limit.
    @XmlElement(name = "Start")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar start;
    @XmlElement(name = "End")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar end;

    // Returns the stored calendar object itself, so changing it changes this period.
    public XMLGregorianCalendar getStart() {
        return start;
    }

    public void setStart(XMLGregorianCalendar value) {
        this.start = value;
    }

    public XMLGregorianCalendar getEnd() {
        return end;
    }

    public void setEnd(XMLGregorianCalendar value) {
        this.end = value;
    }

}
