package fraunhofer.sit.dssc.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * in the fraunhofer.sit.dssc.xml package (DSSC policy schema, urn:ietf:params:xml:ns:dssc, with
 * the XML-signature types it refers to).
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _SecuritySuitabilityPolicy_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "SecuritySuitabilityPolicy");

    public ObjectFactory() {
    }

    public SecuritySuitabilityPolicyType createSecuritySuitabilityPolicyType() {
        return new SecuritySuitabilityPolicyType();
    }

    public PolicyNameType createPolicyNameType() {
        return new PolicyNameType();
    }

    public PublisherType createPublisherType() {
        return new PublisherType();
    }

    public AlgorithmType createAlgorithmType() {
        return new AlgorithmType();
    }

    public AlgorithmIdentifierType createAlgorithmIdentifierType() {
        return new AlgorithmIdentifierType();
    }

    public EvaluationType createEvaluationType() {
        return new EvaluationType();
    }

    public ValidityType createValidityType() {
        return new ValidityType();
    }

    public ParameterType createParameterType() {
        return new ParameterType();
    }

    public InformationType createInformationType() {
        return new InformationType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SecuritySuitabilityPolicyType }{@code >}}
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "SecuritySuitabilityPolicy")
    public JAXBElement<SecuritySuitabilityPolicyType> createSecuritySuitabilityPolicy(SecuritySuitabilityPolicyType value) {
        return new JAXBElement<SecuritySuitabilityPolicyType>(_SecuritySuitabilityPolicy_QNAME, SecuritySuitabilityPolicyType.class, null, value);
    }

}
