/*
 * Groups a policy's signature rules: an optional set of algorithm requirements for OCSP signatures
 * and a required rule for any signature. With field access, the annotations and propOrder fix the
 * marshalled order as OCSPSignature then AnySignature, whatever the getters are named.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureRequirementsType", namespace = "", propOrder = {
    "ocspSignature",
    "anySignature"
})
public class SignatureRequirementsType {

    // This is left null when the element is absent.
    @XmlElement(name = "OCSPSignature")
    protected SignatureAlgorithmRequirementsType ocspSignature;
    @XmlElement(name = "AnySignature", required = true)
    protected AnySignatureType anySignature;

    public SignatureAlgorithmRequirementsType getOCSPSignature() {
        return ocspSignature;
    }

    public void setOCSPSignature(SignatureAlgorithmRequirementsType value) {
        this.ocspSignature = value;
    }

    public AnySignatureType getAnySignature() {
        return anySignature;
    }

    public void setAnySignature(AnySignatureType value) {
        this.anySignature = value;
    }

}
