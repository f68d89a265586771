/*
 * Maps an algorithm identifier with JAXB as an Algorithm string followed by an optional Parameter
 * element.
 */
package fraunhofer.sit.archisoft.aap.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlgorithmIdentifierType", propOrder = {"algorithm", "parameter"})
public class AlgorithmIdentifierType {
    @XmlElement(name = "Algorithm")
    protected String algorithm;
    // Parameter declares no fields, so JAXB binds no content of the element onto it; it only
    // records whether the element was present.
    @XmlElement(name = "Parameter")
    protected AlgorithmIdentifierType.Parameter parameter;

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Parameter {
    }
}
