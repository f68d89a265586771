package fraunhofer.sit.archisoft.archiveserver.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry JAXB uses to build each configuration class; every nested type needs a factory method
 * here to be created during unmarshal.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * No state; each call below returns a new, empty instance with fields left at their defaults.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new ArchiveServer.DirectoryObserver instance.
     */
    public ArchiveServer.DirectoryObserver createArchiveServerDirectoryObserver() {
        return new ArchiveServer.DirectoryObserver();
    }

    /**
     * Create a new ArchiveServer.ArchiSoftServer instance.
     */
    public ArchiveServer.ArchiSoftServer createArchiveServerArchiSoftServer() {
        return new ArchiveServer.ArchiSoftServer();
    }

    /**
     * Create a new ArchiveServer.DirectoryObserver.SimpleTrigger instance.
     */
    public ArchiveServer.DirectoryObserver.SimpleTrigger createArchiveServerDirectoryObserverSimpleTrigger() {
        return new ArchiveServer.DirectoryObserver.SimpleTrigger();
    }

    /**
     * Create a new ArchiveServer.KeyStore.SignatureAlgorithm instance.
     */
    public ArchiveServer.KeyStore.SignatureAlgorithm createArchiveServerKeyStoreSignatureAlgorithm() {
        return new ArchiveServer.KeyStore.SignatureAlgorithm();
    }

    /**
     * Create a new ArchiveServer.TAAuthority instance.
     */
    public ArchiveServer.TAAuthority createArchiveServerTAAuthority() {
        return new ArchiveServer.TAAuthority();
    }

    /**
     * Create a new ArchiveServer.KeyStore.Key instance.
     */
    public ArchiveServer.KeyStore.Key createArchiveServerKeyStoreKey() {
        return new ArchiveServer.KeyStore.Key();
    }

    /**
     * Create a new ArchiveServer.StoreHashvalues.CurrentHashalgorithms instance.
     */
    public ArchiveServer.StoreHashvalues.CurrentHashalgorithms createArchiveServerStoreHashvaluesCurrentHashalgorithms() {
        return new ArchiveServer.StoreHashvalues.CurrentHashalgorithms();
    }

    /**
     * Create a new ArchiveServer.StoreHashvalues instance.
     */
    public ArchiveServer.StoreHashvalues createArchiveServerStoreHashvalues() {
        return new ArchiveServer.StoreHashvalues();
    }

    /**
     * Create a new ArchiveServer.RequireSignedRequests instance.
     */
    public ArchiveServer.RequireSignedRequests createArchiveServerRequireSignedRequests() {
        return new ArchiveServer.RequireSignedRequests();
    }

    /**
     * Create a new ArchiveServer.StoreHashvalues.CurrentHashalgorithms.Hashalgorithm instance.
     */
    public ArchiveServer.StoreHashvalues.CurrentHashalgorithms.Hashalgorithm createArchiveServerStoreHashvaluesCurrentHashalgorithmsHashalgorithm() {
        // The long name spells out the nesting path, which keeps it apart from the model class
        // Hashalgorithm.
        return new ArchiveServer.StoreHashvalues.CurrentHashalgorithms.Hashalgorithm();
    }

    /**
     * Create a new ArchiveServer instance.
     */
    public ArchiveServer createArchiveServer() {
        return new ArchiveServer();
    }

    /**
     * Create a new ArchiveServer.KeyStore instance.
     */
    public ArchiveServer.KeyStore createArchiveServerKeyStore() {
        return new ArchiveServer.KeyStore();
    }

    /**
     * Create a new ArchiveServer.ArchiSoftServer.Authentication instance.
     */
    public ArchiveServer.ArchiSoftServer.Authentication createArchiveServerArchiSoftServerAuthentication() {
        return new ArchiveServer.ArchiSoftServer.Authentication();
    }
}
