package fraunhofer.sit.archisoft.util.algorithmconfig.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXBContext.newInstance with this package name finds this registry. Each create method returns a
 * fresh, empty instance and shares no state with the others.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: fraunhofer.sit.archisoft.util.algorithmconfig.xml
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AlgorithmConfiguration.PKAlgorithm }
     * 
     */
    public AlgorithmConfiguration.PKAlgorithm createAlgorithmConfigurationPKAlgorithm() {
        return new AlgorithmConfiguration.PKAlgorithm();
    }

    /**
     * Create an instance of {@link AlgorithmConfiguration.SignatureScheme.References }
     * 
     */
    public AlgorithmConfiguration.SignatureScheme.References createAlgorithmConfigurationSignatureSchemeReferences() {
        return new AlgorithmConfiguration.SignatureScheme.References();
    }

    /**
     * Create an instance of {@link AlgorithmConfiguration.SignatureScheme }
     * 
     */
    public AlgorithmConfiguration.SignatureScheme createAlgorithmConfigurationSignatureScheme() {
        return new AlgorithmConfiguration.SignatureScheme();
    }

    /**
     * Create an instance of {@link AlgorithmConfiguration.SignatureScheme.References.HashAlgorithm }
     * 
     */
    public AlgorithmConfiguration.SignatureScheme.References.HashAlgorithm createAlgorithmConfigurationSignatureSchemeReferencesHashAlgorithm() {
        return new AlgorithmConfiguration.SignatureScheme.References.HashAlgorithm();
    }

    /**
     * Create an instance of {@link AlgorithmConfiguration.SignatureScheme.References.PKAlgorithm }
     * 
     */
    public AlgorithmConfiguration.SignatureScheme.References.PKAlgorithm createAlgorithmConfigurationSignatureSchemeReferencesPKAlgorithm() {
        return new AlgorithmConfiguration.SignatureScheme.References.PKAlgorithm();
    }

    /**
     * Create an instance of {@link AlgorithmConfiguration.HashAlgorithm }
     * 
     */
    public AlgorithmConfiguration.HashAlgorithm createAlgorithmConfigurationHashAlgorithm() {
        return new AlgorithmConfiguration.HashAlgorithm();
    }

    /**
     * Create an instance of {@link AlgorithmConfiguration }
     * 
     */
    public AlgorithmConfiguration createAlgorithmConfiguration() {
        return new AlgorithmConfiguration();
    }

    /**
     * Create an instance of {@link JavaIdentifier }
     * 
     */
    public JavaIdentifier createJavaIdentifier() {
        return new JavaIdentifier();
    }

}
