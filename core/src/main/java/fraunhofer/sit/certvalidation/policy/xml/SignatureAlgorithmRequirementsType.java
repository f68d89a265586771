/*
 * Holds a JAXB-bound list of signature algorithm entries, each naming one algorithm by an OID and
 * a URI and carrying its key length requirements. Binding uses field access, so unmarshalling
 * fills the fields directly and the getters and setters serve only Java callers. The outer list
 * has no setter; it is changed through the live list its getter returns.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureAlgorithmRequirementsType", namespace = "", propOrder = {
    "algorithmRequirement"
})
public class SignatureAlgorithmRequirementsType {

    @XmlElement(name = "AlgorithmRequirement", required = true)
    protected List<SignatureAlgorithmRequirementsType.AlgorithmRequirement> algorithmRequirement;

    public List<SignatureAlgorithmRequirementsType.AlgorithmRequirement> getAlgorithmRequirement() {
        // The field stays null when no AlgorithmRequirement element was read and nothing has asked
        // for it yet, so creating the list here makes an absent element read as an empty list
        // instead of null.
        if (algorithmRequirement == null) {
            algorithmRequirement = new ArrayList<>();
        }
        return algorithmRequirement;
    }

    // An empty type name makes this an anonymous type, defined inline in the element that holds
    // it.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "algorithmOID",
        "algorithmURI",
        "keyLengthRequirements"
    })
    public static class AlgorithmRequirement {

        @XmlElement(name = "AlgorithmOID", required = true)
        protected String algorithmOID;
        @XmlElement(name = "AlgorithmURI", required = true)
        protected String algorithmURI;
        @XmlElement(name = "KeyLengthRequirements", required = true)
        protected KeyLengthRequirementsType keyLengthRequirements;

        public String getAlgorithmOID() {
            return algorithmOID;
        }

        public void setAlgorithmOID(String value) {
            this.algorithmOID = value;
        }

        public String getAlgorithmURI() {
            return algorithmURI;
        }

        public void setAlgorithmURI(String value) {
            this.algorithmURI = value;
        }

        public KeyLengthRequirementsType getKeyLengthRequirements() {
            return keyLengthRequirements;
        }

        public void setKeyLengthRequirements(KeyLengthRequirementsType value) {
            this.keyLengthRequirements = value;
        }

    }

}
