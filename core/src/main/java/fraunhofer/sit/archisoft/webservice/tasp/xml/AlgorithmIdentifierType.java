/*
 * Binds an XML algorithm identifier made of a URI string and a Parameter wrapper that can hold one
 * arbitrary child element. JAXB reads and writes the fields directly, with Algorithm written
 * before Parameter.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlgorithmIdentifierType", propOrder = {
    "algorithm",
    "parameter"
})
public class AlgorithmIdentifierType {

    @XmlElement(name = "Algorithm", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String algorithm;
    @XmlElement(name = "Parameter", required = true)
    protected AlgorithmIdentifierType.Parameter parameter;

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String value) {
        this.algorithm = value;
    }

    public AlgorithmIdentifierType.Parameter getParameter() {
        return parameter;
    }

    public void setParameter(AlgorithmIdentifierType.Parameter value) {
        this.parameter = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "any"
    })
    public static class Parameter {

        // With lax handling, a child element whose name maps to a known JAXB class is unmarshalled
        // into that class, and any other element is kept as a DOM element. Callers must therefore
        // check the runtime type of what getAny returns.
        @XmlAnyElement(lax = true)
        protected Object any;

        public Object getAny() {
            return any;
        }

        public void setAny(Object value) {
            this.any = value;
        }

    }

}
