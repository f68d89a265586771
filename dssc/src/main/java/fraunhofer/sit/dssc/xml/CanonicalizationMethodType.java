/*
 * JAXB binding in which the required Algorithm URI attribute maps to algorithm, and the element's
 * mixed text and child elements map to content. Text becomes strings; lax handling turns known
 * elements into bound objects and others into DOM elements. There are no setters, so values arrive
 * by unmarshalling or through the live list returned by getContent.
 */
package fraunhofer.sit.dssc.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the XML-signature type CanonicalizationMethodType: an Algorithm attribute and mixed content
 * (any element), kept as text and DOM elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CanonicalizationMethodType", propOrder = {
    "content"
})
public class CanonicalizationMethodType {

    @XmlMixed
    @XmlAnyElement(lax = true)
    protected List<Object> content;
    @XmlAttribute(name = "Algorithm", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String algorithm;

    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    public String getAlgorithm() {
        return algorithm;
    }

}
