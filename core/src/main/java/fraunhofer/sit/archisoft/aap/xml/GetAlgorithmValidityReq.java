/*
 * Maps a request asking whether an algorithm is valid, with JAXB. The algorithm is named by an
 * identifier element, and an optional Parameter element adds one named integer. The getters only
 * read, so values come from unmarshalled XML.
 */
package fraunhofer.sit.archisoft.aap.xml;


import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"algorithmIdentifier", "parameter"})
@XmlRootElement(name = "GetAlgorithmValidityReq")
public class GetAlgorithmValidityReq {
    // Null when the AlgorithmIdentifier element is absent.
    @XmlElement(name = "AlgorithmIdentifier")
    protected GetAlgorithmValidityReq.AlgorithmIdentifier algorithmIdentifier;
    @XmlElement(name = "Parameter")
    protected GetAlgorithmValidityReq.Parameter parameter;

    public GetAlgorithmValidityReq.AlgorithmIdentifier getAlgorithmIdentifier() {
        return algorithmIdentifier;
    }

    public GetAlgorithmValidityReq.Parameter getParameter() {
        return parameter;
    }

    // The algorithm is given as an object identifier and a URI; each is null when its element is
    // absent.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"objectIdentifier", "uri"})
    public static class AlgorithmIdentifier {
        @XmlElement(name = "ObjectIdentifier")
        protected String objectIdentifier;
        @XmlElement(name = "URI")
        protected String uri;

        public String getObjectIdentifier() {
            return objectIdentifier;
        }

        public String getURI() {
            return uri;
        }
    }

    /** A parameter of the algorithm, e.g. the key length: its name and its value. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Parameter {
        /**
         * The element's text content is read as an integer; for <Parameter
         * name="keyLength">2048</Parameter> the value is 2048 and the name is keyLength.
         */
        @XmlValue
        protected BigInteger value;
        /**
         * The name comes from the element's attribute, which the mapping marks as required.
         */
        @XmlAttribute(name = "name", required = true)
        protected String name;

        public BigInteger getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
