/*
 * Holds a policy publisher: a required Name and an optional Address and URI, marshalled in that
 * order by propOrder.
 */
package fraunhofer.sit.dssc.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PublisherType complex type.
 * 
 * <pre>
 * &lt;complexType name="PublisherType">
 *   &lt;sequence>
 *     &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element name="Address" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="URI" type="{http://www.w3.org/2001/XMLSchema}anyURI" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PublisherType", namespace = "urn:ietf:params:xml:ns:dssc", propOrder = {
    "name",
    "address",
    "uri"
})
public class PublisherType {

    @XmlElement(name = "Name", required = true)
    protected String name;
    // Both optional and null when absent. The URI is typed anyURI in the schema but kept as a
    // plain String, so no URI syntax is checked here.
    @XmlElement(name = "Address")
    protected String address;
    @XmlElement(name = "URI")
    @XmlSchemaType(name = "anyURI")
    protected String uri;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    // The element order binds input too. DatabaseValidatorTest inserts URI directly after Name,
    // which propOrder allows because Address may be left out.
    public String getURI() {
        return uri;
    }

    public void setURI(String value) {
        this.uri = value;
    }

}
