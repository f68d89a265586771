package fraunhofer.sit.certvalidation.config.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the fraunhofer.sit.certvalidation.config.xml package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model
 * groups.  Factory methods for each of these are provided in this class
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: fraunhofer.sit.certvalidation.config.xml
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create a new ValidationComponentConfig.RevocationInfoRetrieval.Implementation
     * 
     */
    public ValidationComponentConfig.RevocationInfoRetrieval.Implementation createValidationComponentConfigRevocationInfoRetrievalImplementation()
    {
        // Each factory method returns a new, empty instance. String fields start null, and the
        // Implementation lists are created only on the first call to getImplementation.
        return new ValidationComponentConfig.RevocationInfoRetrieval.Implementation();
    }

    /**
     * Create a new ValidationComponentConfig
     * 
     */
    public ValidationComponentConfig createValidationComponentConfig()
    {
        // Only this type carries @XmlRootElement, so a whole configuration document unmarshals
        // into it. The other types appear only nested inside it.
        return new ValidationComponentConfig();
    }

    /**
     * Create a new ValidationComponentConfig.CertificateRetrieval
     * 
     */
    public ValidationComponentConfig.CertificateRetrieval createValidationComponentConfigCertificateRetrieval()
    {
        return new ValidationComponentConfig.CertificateRetrieval();
    }

    /**
     * Create a new ValidationComponentConfig.RevocationInfoRetrieval
     * 
     */
    public ValidationComponentConfig.RevocationInfoRetrieval createValidationComponentConfigRevocationInfoRetrieval()
    {
        return new ValidationComponentConfig.RevocationInfoRetrieval();
    }

    /**
     * Create a new ValidationComponentConfig.CertificateRetrieval.Implementation
     * 
     */
    public ValidationComponentConfig.CertificateRetrieval.Implementation createValidationComponentConfigCertificateRetrievalImplementation()
    {
        return new ValidationComponentConfig.CertificateRetrieval.Implementation();
    }

    /**
     * Create a new ValidationComponentConfig.CertPathStorage
     * 
     */
    public ValidationComponentConfig.CertPathStorage createValidationComponentConfigCertPathStorage()
    {
        // CertPathStorage holds a single class name, not a list of Implementation entries like the
        // two retrieval sections.
        return new ValidationComponentConfig.CertPathStorage();
    }

}
