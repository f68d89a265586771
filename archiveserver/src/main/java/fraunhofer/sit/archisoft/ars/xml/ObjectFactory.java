package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB scans this registry for factory methods, so every generated type it must build from XML
 * needs a create method here; a type without one cannot be unmarshalled through this package's
 * context.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The no-argument constructor is required because JAXB instantiates the registry reflectively.
     */
    public ObjectFactory() {
    }

    /**
     * <p>Creates a new instance of {@link ArsOCSPResponseData}.
     * 
     * @return the new ArsOCSPResponseData instance
     */
    public ArsOCSPResponseData createArsOCSPResponseData() {
        // Each factory returns a fresh, empty object; nothing is shared between calls, and all
        // fields start null or zero.
        return new ArsOCSPResponseData();
    }
    
    /**
     * <p>Creates a new instance of {@link PTBRecord.RecordDescription}.
     * 
     * @return the new RecordDescription instance
     */
    public PTBRecord.RecordDescription createPTBRecordRecordDescription() {
        // Nested types are created through their outer class name, so renaming an outer class
        // changes these method names too.
        return new PTBRecord.RecordDescription();
    }

    /**
     * <p>Creates a new instance of {@link ArsPK7Signature}.
     * 
     * @return the new ArsPK7Signature instance
     */
    public ArsPK7Signature createArsPK7Signature() {
        return new ArsPK7Signature();
    }

    /**
     * <p>Creates a new instance of {@link PTBContactData}.
     * 
     * @return the new PTBContactData instance
     */
    public PTBContactData createPTBContactData() {
        return new PTBContactData();
    }

    /**
     * <p>Creates a new instance of {@link ArsDataPackage}.
     * 
     * @return the new ArsDataPackage instance
     */
    public ArsDataPackage createArsDataPackage() {
        return new ArsDataPackage();
    }

    /**
     * <p>Creates a new instance of {@link PTBFile.FileIdentifier}.
     * 
     * @return the new FileIdentifier instance
     */
    public PTBFile.FileIdentifier createPTBFileFileIdentifier() {
        return new PTBFile.FileIdentifier();
    }

    /**
     * <p>Creates a new instance of {@link PTBCertificate.CertificationData}.
     * 
     * @return the new CertificationData instance
     */
    public PTBCertificate.CertificationData createPTBCertificateCertificationData() {
        return new PTBCertificate.CertificationData();
    }

    /**
     * <p>Creates a new instance of {@link ArsDataPackage.ArchiveObject.ObjectPayload.Encoding}.
     * 
     * @return the new Encoding instance
     */
    public ArsDataPackage.ArchiveObject.ObjectPayload.Encoding createArsDataPackageArchiveObjectObjectPayloadEncoding() {
        // The deep nesting mirrors anonymous complex types in the schema; each level of the XML
        // becomes one static nested class.
        return new ArsDataPackage.ArchiveObject.ObjectPayload.Encoding();
    }

    /**
     * <p>Creates a new instance of {@link ArsPK7Signature.SignatureAlgorithm}.
     * 
     * @return the new SignatureAlgorithm instance
     */
    public ArsPK7Signature.SignatureAlgorithm createArsPK7SignatureSignatureAlgorithm() {
        return new ArsPK7Signature.SignatureAlgorithm();
    }

    /**
     * <p>Creates a new instance of {@link ArsDataPackage.ArchiveObject.ObjectContext}.
     * 
     * @return the new ObjectContext instance
     */
    public ArsDataPackage.ArchiveObject.ObjectContext createArsDataPackageArchiveObjectObjectContext() {
        return new ArsDataPackage.ArchiveObject.ObjectContext();
    }

    /**
     * <p>Creates a new instance of {@link ArsDataPackage.ArchiveObject.ObjectPayload.SignatureData}.
     * 
     * @return the new SignatureData instance
     */
    public ArsDataPackage.ArchiveObject.ObjectPayload.SignatureData createArsDataPackageArchiveObjectObjectPayloadSignatureData() {
        return new ArsDataPackage.ArchiveObject.ObjectPayload.SignatureData();
    }

    /**
     * <p>Creates a new instance of {@link PTBRecord.RecordIdentifier}.
     * 
     * @return the new RecordIdentifier instance
     */
    public PTBRecord.RecordIdentifier createPTBRecordRecordIdentifier() {
        return new PTBRecord.RecordIdentifier();
    }

    /**
     * <p>Creates a new instance of {@link ArsDataPackage.ArchiveObject.ObjectPayload.Data}.
     * 
     * @return the new Data instance
     */
    public ArsDataPackage.ArchiveObject.ObjectPayload.Data createArsDataPackageArchiveObjectObjectPayloadData() {
        return new ArsDataPackage.ArchiveObject.ObjectPayload.Data();
    }

    /**
     * <p>Creates a new instance of {@link ArsTimeStamp}.
     * 
     * @return the new ArsTimeStamp instance
     */
    public ArsTimeStamp createArsTimeStamp() {
        return new ArsTimeStamp();
    }

    /**
     * <p>Creates a new instance of {@link PTBDocument.DocIdentifier}.
     * 
     * @return the new DocIdentifier instance
     */
    public PTBDocument.DocIdentifier createPTBDocumentDocIdentifier() {
        return new PTBDocument.DocIdentifier();
    }

    /**
     * <p>Creates a new instance of {@link PTBCertificate}.
     * 
     * @return the new PTBCertificate instance
     */
    public PTBCertificate createPTBCertificate() {
        // PTBCertificate extends PTBDocument, so a certificate also carries the document
        // identifier and description.
        return new PTBCertificate();
    }

    /**
     * <p>Creates a new instance of {@link PTBFile.FileDescription}.
     * 
     * @return the new FileDescription instance
     */
    public PTBFile.FileDescription createPTBFileFileDescription() {
        return new PTBFile.FileDescription();
    }

    /**
     * <p>Creates a new instance of {@link PTBDocument.DocDescription}.
     * 
     * @return the new DocDescription instance
     */
    public PTBDocument.DocDescription createPTBDocumentDocDescription() {
        return new PTBDocument.DocDescription();
    }

    /**
     * <p>Creates a new instance of {@link ArsDataPackage.ArchiveObject.ObjectPayload}.
     * 
     * @return the new ObjectPayload instance
     */
    public ArsDataPackage.ArchiveObject.ObjectPayload createArsDataPackageArchiveObjectObjectPayload() {
        return new ArsDataPackage.ArchiveObject.ObjectPayload();
    }

    /**
     * <p>Creates a new instance of {@link PTBRecord}.
     * 
     * @return the new PTBRecord instance
     */
    public PTBRecord createPTBRecord() {
        return new PTBRecord();
    }

    /**
     * <p>Creates a new instance of {@link ArsDataPackage.ArchiveObject}.
     * 
     * @return the new ArchiveObject instance
     */
    public ArsDataPackage.ArchiveObject createArsDataPackageArchiveObject() {
        return new ArsDataPackage.ArchiveObject();
    }

    /**
     * <p>Creates a new instance of {@link ArsX509CertificationData}.
     * 
     * @return the new ArsX509CertificationData instance
     */
    public ArsX509CertificationData createArsX509CertificationData() {
        return new ArsX509CertificationData();
    }

    /**
     * <p>Creates a new instance of {@link PTBDocument}.
     * 
     * @return the new PTBDocument instance
     */
    public PTBDocument createPTBDocument() {
        return new PTBDocument();
    }

    /**
     * <p>Creates a new instance of {@link PTBFile}.
     * 
     * @return the new PTBFile instance
     */
    public PTBFile createPTBFile() {
        return new PTBFile();
    }

}
