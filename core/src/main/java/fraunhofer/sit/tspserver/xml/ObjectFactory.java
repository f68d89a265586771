/*
 * Registers with JAXB a factory that builds empty instances of the TSPServer configuration tree
 * and its nested KeyStore, Key, HashAlgorithm and SignatureAlgorithm types.
 */
package fraunhofer.sit.tspserver.xml;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    /**
     * Public no-argument constructor, so JAXB can instantiate the registry.
     */
    public ObjectFactory() {
    }

    /**
     * Each create method returns a new, unpopulated object whose fields the binder fills in
     * afterwards.
     */
    public TSPServer.KeyStore.HashAlgorithm createTSPServerKeyStoreHashAlgorithm() {
        return new TSPServer.KeyStore.HashAlgorithm();
    }

    public TSPServer createTSPServer() {
        return new TSPServer();
    }

    public TSPServer.KeyStore createTSPServerKeyStore() {
        return new TSPServer.KeyStore();
    }

    public TSPServer.KeyStore.SignatureAlgorithm createTSPServerKeyStoreSignatureAlgorithm() {
        return new TSPServer.KeyStore.SignatureAlgorithm();
    }

    public TSPServer.KeyStore.Key createTSPServerKeyStoreKey() {
        return new TSPServer.KeyStore.Key();
    }
}
