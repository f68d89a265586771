/*
 * Verifies archived evidence and builds a VerificationReport. The work happens in the constructor.
 * The caller passes the archive validation data, plus either the document contents keyed by docID
 * or, per docID, a table of hash values keyed by digest OID. validate() checks every archive
 * timestamp of the document-group evidence record, then each chain's timestamp renewals and the
 * hashtree renewals between chains. It then checks that the documents and signatures are covered
 * by the first timestamp. It verifies the document signatures at the time of that first timestamp,
 * and repeats the evidence checks for the separate validation-data evidence record. getResult
 * folds every flag of the finished report into one boolean. The helpers read the validator, the
 * two policies and the algorithm provider from fields set before validate runs.
 */
package fraunhofer.sit.archisoft.verification;

import fraunhofer.sit.archisoft.ers.ArchiveTimeStamp;
import fraunhofer.sit.archisoft.ers.ArchiveTimestampSequence;
import fraunhofer.sit.archisoft.ers.EvidenceRecord;
import fraunhofer.sit.archisoft.ers.asn1.ArchiveTimeStampChain;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.HashSequence;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.verification.xml.AlgorithmType;
import fraunhofer.sit.archisoft.verification.xml.AttributeType;
import fraunhofer.sit.archisoft.verification.xml.Authenticity;
import fraunhofer.sit.archisoft.verification.xml.CertificateType;
import fraunhofer.sit.archisoft.verification.xml.DocumentType;
import fraunhofer.sit.archisoft.verification.xml.EvidenceRecordType;
import fraunhofer.sit.archisoft.verification.xml.ObjectFactory;
import fraunhofer.sit.archisoft.verification.xml.ValidationData;
import fraunhofer.sit.archisoft.verification.xml.VerificationReport;
import fraunhofer.sit.certvalidation.config.DefaultConfiguration;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.core.RevocationInfoContainer;
import fraunhofer.sit.certvalidation.core.X509CRLParser;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.Validator;
import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.dssc.util.Utils;
import fraunhofer.sit.timestamp.rfc3126.asn1.CertificateValues;
import fraunhofer.sit.timestamp.rfc3126.asn1.CompleteRevocationRefs;
import fraunhofer.sit.timestamp.rfc3126.asn1.CrlIdentifier;
import fraunhofer.sit.timestamp.rfc3126.asn1.CrlOcspRef;
import fraunhofer.sit.timestamp.rfc3126.asn1.CrlValidatedID;
import fraunhofer.sit.timestamp.rfc3126.asn1.OcspResponsesID;
import fraunhofer.sit.timestamp.rfc3126.asn1.OtherHash;
import fraunhofer.sit.timestamp.rfc3126.asn1.OtherHashAlgAndValue;
import fraunhofer.sit.timestamp.rfc3126.asn1.OtherHashValue;
import fraunhofer.sit.timestamp.rfc3126.asn1.RevocationValues;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.cert.ocsp.UnknownStatus;

/**
 * Single-use: each instance verifies exactly one ArchiveValidationData in its constructor and
 * keeps the resulting report. A new instance is needed for every verification, because no method
 * re-runs validate.
 */
public class VerificationComponent
{
    /**
     * The error and debug helpers use this logger, as do the direct logger calls throughout. It
     * logs under the "server" logger name.
     */
    private Logger logger                            = LogManager.getLogger("server");

    /**
     * Answers both isAlgorithmSuitable and getValidityEnd for an AlgorithmSpec at a given date.
     * Every algorithm validity flag and every renewal-in-time decision in the report comes from
     * this object.
     */
    private Validator dsscValidator                  = null;
    /**
     * Maps algorithm OIDs to Java identifiers for hashing through DrugStore, and to display names
     * for the report. Every hash computed here uses the OID carried by the evidence record.
     */
    private AlgorithmConfigurationProvider algConfProvider = null;
    /**
     * Policy for validating document signer certificates. When it is null, verifySignature sets
     * the authenticity entry to null, and getResult treats a null authenticity entry as not
     * checked.
     */
    private ValidationPolicy valPolDocumentSignatures          = null;
    /**
     * Policy for validating timestamp signer certificates. When it is null, verifyTimestamp stores
     * a null authenticity entry, so timestamp authenticity does not affect the overall result.
     */
    private ValidationPolicy valPolTimestamps = null;
    /**
     * Stays null until the last statement of validate assigns the finished report. If validate
     * throws, construction fails and no report exists.
     */
    private VerificationReport verificationReport                    = null;
    
    /**
     * Document-content variant. htDocGroup must hold every document and every referenced signature
     * file by docID, because the containment, renewal and signature checks all look entries up
     * there.
     */
    public VerificationComponent(ArchiveValidationData avd, Hashtable<String, DocumentContainer> htDocGroup,
            Validator validator, ValidationPolicy valPolDocSigs, ValidationPolicy valPolTimestamps, AlgorithmConfigurationProvider acp) {
        
        super();

        // These fields must be assigned before validate is called, because validate and all of its
        // helpers read them. Moving the call above the assignments would hand the helpers null
        // collaborators.
        dsscValidator = validator;
        valPolDocumentSignatures = valPolDocSigs;
        this.valPolTimestamps = valPolTimestamps;
        algConfProvider = acp;
        
        // Verify ArchiveValidationData
        validate(avd, htDocGroup, null);
    }
    
    /**
     * Hash-only variant. Each docID maps to a table from digest OID to that document's hash, so no
     * document content is available. This means document signatures are never verified on this
     * path, because verifyDocumentSignatures runs only when htDocGroup is non-null.
     */
    public VerificationComponent(Hashtable<String, Hashtable<String, byte[]>> htDocHashes, ArchiveValidationData avd,
            Validator validator, ValidationPolicy valPolDocSigs, ValidationPolicy valPolTimestamps, AlgorithmConfigurationProvider acp) {
        
        super();

        dsscValidator = validator;
        valPolDocumentSignatures = valPolDocSigs;
        this.valPolTimestamps = valPolTimestamps;
        algConfProvider = acp;

        // Verify ArchiveValidationData
        validate(avd, null, htDocHashes);
    }

    /**
     * Returns the report that validate built during construction, including its overall
     * verification result.
     */
    public VerificationReport getVerificationReport() {
        return verificationReport;
    }

    /**
     * Orchestrates the whole check in a fixed order. First the document-group evidence record: the
     * timestamps, then the chain renewals, then the hashtree renewals. Next come document coverage
     * and the document signatures. Then the validation data is collected from all signatures and
     * the validation-data evidence record is checked. Last, the report is assembled and scored.
     * The constructors guarantee that exactly one of htDocGroup and htDocHashes is non-null, and
     * the branches below depend on that.
     */
    private void validate(ArchiveValidationData avd, Hashtable<String, DocumentContainer> htDocGroup,
            Hashtable<String, Hashtable<String, byte[]>> htDocHashes) {
        
        ObjectFactory                               objectFactory = new ObjectFactory();
        EvidenceRecordType                          evidenceRecordType;
        EvidenceRecord                              ers;
        ArchiveTimestampSequence                    atsSeq;
        ArrayList<ArchiveTimeStampChain>            lstAtsChain;
        EvidenceRecordType.Chain                    chainType;
        EvidenceRecordType.Chain.ArchiveTimestamp   archiveTimestampType;
        
        // Verify document group ERS
        evidenceRecordType = objectFactory.createEvidenceRecordType();
        
        // Without a document-group evidence record, evidenceRecordType keeps an empty chain list.
        // Later that makes the hash path mark the documents as uncovered, and getResult finds no
        // chains to check.
        if (avd.getDocGroupERS() != null) {
            // Verify chains of ats
            ers = avd.getDocGroupERS().getERecord();
            atsSeq = ers.getArchiveTimestampSequence();
            if (atsSeq != null) {
                lstAtsChain = atsSeq.getArchiveTspChainsList();
                
                // Builds one report Chain per ArchiveTimeStampChain, with one ArchiveTimestamp
                // element per timestamp in the same order. Later steps address these elements by
                // index, so the element at position i must always describe the timestamp at
                // position i.
                for (ArchiveTimeStampChain chain : lstAtsChain) {
                    chainType = objectFactory.createEvidenceRecordTypeChain();
                    
                    for (int i = 0; i < chain.size(); i++) {
                        try {
                            // Verify timestamp
                            archiveTimestampType = objectFactory.createEvidenceRecordTypeChainArchiveTimestamp();
                            ArchiveTimeStamp ats = chain.getArchiveTimeStamp(i);
                            archiveTimestampType = verifyArchiveTimestamp(ats, archiveTimestampType);
                            
                            chainType.getArchiveTimestamp().add(archiveTimestampType);
                        }
                        catch (IOException e) {
                            logger.error("[VerificationComponent]", e);
                            // A failed timestamp still gets a placeholder with integrity and
                            // hashtree verification false. This keeps the element count equal to
                            // chain.size(). Without it, the index-based lookups in
                            // verifyTimestampRenewals would point at the wrong timestamp or run
                            // past the end of the list.
                            EvidenceRecordType.Chain.ArchiveTimestamp failedAtsType = objectFactory.createEvidenceRecordTypeChainArchiveTimestamp();
                            failedAtsType.setIntegrity(false);
                            failedAtsType.setHashtreeVerification(false);
                            chainType.getArchiveTimestamp().add(failedAtsType);
                        }
                    }
                    // Runs only after every timestamp element of this chain exists, because it
                    // sets consistency and renewal flags on neighbouring elements by index.
                    chainType = verifyTimestampRenewals(chain, chainType);
                    
                    evidenceRecordType.getChain().add(chainType);
                }

                // The hashtree renewal checks run after all chains have been added, since they
                // read evidenceRecordType.getChain().get(i) for every chain index i. The document
                // path passes the containers; the hash path passes the per-document hash tables.
                if (htDocGroup != null) {
                    evidenceRecordType = verifyHashtreeRenewals(atsSeq,
                            htDocGroup.values().iterator(), evidenceRecordType);
                }
                else if (htDocHashes != null) {
                    evidenceRecordType = verifyHashtreeRenewals(atsSeq, htDocHashes, evidenceRecordType);
                }
            }
        }
        
        VerificationReport.DocumentGroup documentGroup = null;
        // Stays true except on the hash path with no chains at all. In that case there is nothing
        // to prove the hashes against, so the overall result is forced to false.
        boolean docHashesCovered = true;
        if (htDocGroup != null) {
            // In the document path, DocumentType entries are created per document. This call may
            // also overwrite the hashtree flag of the first timestamp.
            documentGroup = checkDocGroupInERS(avd, htDocGroup, evidenceRecordType);
        }
        else {
            if (evidenceRecordType.getChain().size() > 0) {
                EvidenceRecordType.Chain.ArchiveTimestamp firstAtsType = evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0);
                // In the hash path only the first timestamp of the first chain is used. Its
                // hashtree flag becomes the coverage check AND its previous value. For example, if
                // the root hash matched (flag true) but one document's table lacks the timestamp's
                // digest OID, the flag becomes false.
                firstAtsType.setHashtreeVerification(checkDocHashesInERS(avd, htDocHashes,
                        Boolean.TRUE.equals(firstAtsType.isHashtreeVerification())));
            }
            else {
                docHashesCovered = false;
            }
            
            // The hash path adds no DocumentType entries. getResult's per-document loop therefore
            // passes trivially, and coverage is expressed only through the first timestamp's
            // hashtree flag.
            documentGroup = objectFactory.createVerificationReportDocumentGroup();
            documentGroup.setEvidenceRecord(evidenceRecordType);
        }
        
        // == Verify document signature(s) ==
        if (evidenceRecordType != null && evidenceRecordType.getChain().size() > 0 && htDocGroup != null
                && evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).getTime() != null) {
            // date of first ArchiveTimeStamp (refTime for document signature(s) verification)
            Date dateOfFirstArchiveTimeStamp = evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).getTime().toGregorianCalendar().getTime();
            // Document signatures are checked only in the document path, and only when the first
            // timestamp carries a generation time. That time becomes the reference date for
            // algorithm suitability and certificate validation. The method fills in the signature
            // entries that checkDocGroupInERS created.
            documentGroup = verifyDocumentSignatures(avd, htDocGroup, dateOfFirstArchiveTimeStamp, algConfProvider, valPolDocumentSignatures, documentGroup);
        }
        
        // prepare validation data[] sorted by type (certificate, ocsp, crl)
        List<CertificateContainer>      lstCertificateContainer = new ArrayList<CertificateContainer>();
        // Items are not deduplicated. A certificate attached to two signatures appears twice, and
        // so does each of its checks.
        List<OCSPContainer>             lstOCSPContainer        = new ArrayList<OCSPContainer>();
        List<CRLContainer>              lstCRLContainer         = new ArrayList<CRLContainer>();
        CertificateContainer            certificateContainer;
        OCSPContainer                   ocspContainer;
        CRLContainer                    crlContainer;
        VerificationReport.ValidationDataGroup  validationDataGroup = null;
        EvidenceRecordType              valDataEvidenceRecordType = null;
        
        try {
            // Walks every signature of every document and wraps each certificate, CRL and OCSP
            // response with its encoded bytes as the data object. That data object is exactly what
            // gets hashed when checking coverage by the validation-data evidence record.
            List<ArchiveValidationData.Document> lstDocument = avd.getLstDocGroup();
            for (ArchiveValidationData.Document doc : lstDocument) {
                List<ArchiveValidationData.Signature> lstSignature = doc.getLstSignatures();
                
                if (lstSignature != null) {
                    for (ArchiveValidationData.Signature signature : lstSignature) {
                        List<ArchiveValidationData.ValidationInformation> lstValInfo = signature.getLstValidationInformation();
                        
                        if (lstValInfo != null) {
                            for (ArchiveValidationData.ValidationInformation valInfo : lstValInfo) {
                                if (valInfo.getCertificate() != null) {
                                    certificateContainer = new CertificateContainer();
                                    certificateContainer.setCertificate(valInfo.getCertificate());
                                    certificateContainer.setDataObject(valInfo.getCertificate().getEncoded());
                                    
                                    lstCertificateContainer.add(certificateContainer);
                                }
                                if (valInfo.getCrl() != null) {
                                    crlContainer = new CRLContainer();
                                    crlContainer.setCrl(valInfo.getCrl());
                                    crlContainer.setDataObject(valInfo.getCrl().getEncoded());
                                    
                                    lstCRLContainer.add(crlContainer);
                                }
                                if (valInfo.getOcspResponse() != null) {
                                    ocspContainer = new OCSPContainer();
                                    ocspContainer.setOcspResponse(valInfo.getOcspResponse());
                                    // The data object for an OCSP item is the encoding of the
                                    // inner basic response, not of the outer response. Coverage is
                                    // therefore checked against the basic-response bytes.
                                    BasicOCSPResp basicOcspResp = (BasicOCSPResp) valInfo.getOcspResponse().getResponseObject();
                                    ocspContainer.setDataObject(basicOcspResp.getEncoded());
                                    
                                    lstOCSPContainer.add(ocspContainer);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception stops the collection at that point. The lists keep what was gathered
            // up to the failure, and later checks run on that partial set.
            error("Constructor: " + e.getMessage());
        }
        
        // Verify validation data ERS
        if (avd.getValidationDataERS() != null && avd.getValidationDataERS().getERecord() != null) {
            // The validation-data evidence record is checked the same way as the document group:
            // timestamps first, then chain renewals, then hashtree renewals. Placeholders again
            // keep the element indexes aligned with the chain.
            valDataEvidenceRecordType = objectFactory.createEvidenceRecordType();
            
            // Verify chains of ats
            ers = avd.getValidationDataERS().getERecord();
            atsSeq = ers.getArchiveTimestampSequence();
            if (atsSeq != null) {
                lstAtsChain = atsSeq.getArchiveTspChainsList();
                
                for (ArchiveTimeStampChain chain : lstAtsChain) {
                    chainType = objectFactory.createEvidenceRecordTypeChain();
                    
                    for (int i = 0; i < chain.size(); i++) {
                        try {
                            // Verify timestamp
                            archiveTimestampType = objectFactory.createEvidenceRecordTypeChainArchiveTimestamp();
                            ArchiveTimeStamp ats = chain.getArchiveTimeStamp(i);
                            archiveTimestampType = verifyArchiveTimestamp(ats, archiveTimestampType);
                            
                            chainType.getArchiveTimestamp().add(archiveTimestampType);
                        }
                        catch (IOException e) {
                            logger.error("[VerificationComponent]", e);
                            EvidenceRecordType.Chain.ArchiveTimestamp failedAtsType = objectFactory.createEvidenceRecordTypeChainArchiveTimestamp();
                            failedAtsType.setIntegrity(false);
                            failedAtsType.setHashtreeVerification(false);
                            chainType.getArchiveTimestamp().add(failedAtsType);
                        }
                    }
                    chainType = verifyTimestampRenewals(chain, chainType);
                    
                    valDataEvidenceRecordType.getChain().add(chainType);
                }
                
                // The hashtree renewal check for validation data sees certificates, then OCSP
                // responses, then CRLs, in one combined list of DocumentContainer items. This is
                // the same order checkValidationDataInERS uses when it builds a group hash.
                List<DocumentContainer> lstValData = new ArrayList<DocumentContainer>();
                lstValData.addAll(lstCertificateContainer);
                lstValData.addAll(lstOCSPContainer);
                lstValData.addAll(lstCRLContainer);
                
                valDataEvidenceRecordType = verifyHashtreeRenewals(atsSeq,
                        lstValData.iterator(), valDataEvidenceRecordType);
            }
            
            // Called even when the sequence is null. In that case valDataEvidenceRecordType has no
            // chains, and the containment branches inside the method are skipped.
            validationDataGroup = checkValidationDataInERS(avd.getValidationDataERS().getERecord(), lstCertificateContainer,
                    lstOCSPContainer, lstCRLContainer, valDataEvidenceRecordType);
        }
        
        // Create VerificationReport
        VerificationReport report = objectFactory.createVerificationReport();
        // validationDataGroup remains null when there is no validation-data evidence record.
        // getResult then skips that whole section.
        report.setDocumentGroup(documentGroup);
        report.setValidationDataGroup(validationDataGroup);
        // The creation time is the current time, converted through getXMLGregorianCalendar.
        report.setCreated(getXMLGregorianCalendar(new Date()));
        
        try {
            // If reading the issuer from the component configuration fails, the issuer is left
            // unset. The report is still completed and scored.
            report.setIssuer(ComponentConfigurator.getInstance().getTAAuthority());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Set verification result
        boolean result = getResult(report) && docHashesCovered;
        // Both conditions must hold: every flag checked by getResult, and, on the hash path, the
        // existence of at least one chain.
        report.setVerificationResult(result);
        
        // The report is published only after it has been fully scored.
        verificationReport = report;
    }
    
    /**
     * Fills one DocumentType per document, using the first timestamp of the first chain. If that
     * timestamp has a reduced hashtree, each document hash and each referenced signature hash must
     * appear in its first level. With no tree and a single htDocGroup entry, the document hash
     * must equal the timestamp's hashed message. With no tree and several entries, a group hash
     * over all hashes must equal it.
     */
    private VerificationReport.DocumentGroup checkDocGroupInERS(ArchiveValidationData avd, 
            Hashtable<String, DocumentContainer> htDocGroup, EvidenceRecordType evidenceRecordType) {
        
        byte[]                          digestInTimestamp;
        HashSequence                    firstHashSequence;
        byte[]                          digestOfDocument;
        byte[]                          dataObject;
        DocumentType                    docType;
        ObjectFactory                   objectFactory = new ObjectFactory();
        VerificationReport.DocumentGroup documentGroup = objectFactory.createVerificationReportDocumentGroup();
        
        try {
            EvidenceRecord evidenceRecord = (avd.getDocGroupERS() != null) ? avd.getDocGroupERS().getERecord() : null;
            if (evidenceRecord != null && evidenceRecord.getArchiveTimestampSequence() != null) {
                // Counts all htDocGroup entries, and these include referenced signature files. For
                // example, one document with one detached signature gives a size of 2, so the
                // group-hash branch is taken rather than the single-document comparison.
                int docGroupSize = htDocGroup.size();
                List<ArchiveValidationData.Document> lstDocument = avd.getLstDocGroup();
                
                ArrayList<ArchiveTimeStampChain> chains = evidenceRecord.getArchiveTimestampSequence().getArchiveTspChainsList();
                if (chains != null && chains.size() > 0) {
                    ArchiveTimeStampChain firstChain = chains.get(0);
                    debug("Number of timestamps in first chain: " + firstChain.size());
                    ArchiveTimeStamp firstTimestamp = firstChain.getArchiveTimeStamp(0);
                    TimeStampToken firstTimeStampToken = firstTimestamp.getTimestamp();
                    // The message imprint of the first timestamp. The degenerated branches compare
                    // against it directly.
                    digestInTimestamp = firstTimeStampToken.getHashedMessage();
                    
                    firstHashSequence = null;
                    HashSequence[] firstReducedHashtree = firstTimestamp.getReducedHashtree();
                    // Only level 0 of the reduced hashtree holds the leaf hashes of the archived
                    // objects, so containment is tested there alone.
                    if (firstReducedHashtree.length > 0) {
                        firstHashSequence = firstReducedHashtree[0];
                    }
                    
                    // Every document and signature is hashed with the timestamp's own digest OID,
                    // so the leaf values are comparable with the stored hashes.
                    String digestOID = firstTimestamp.getDigestAlgorithm();
                    if (firstHashSequence != null) {
                        for (ArchiveValidationData.Document doc : lstDocument) {
                            dataObject = htDocGroup.get(doc.getReference().getDocID()).getDataObject();
                            digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                            
                            docType = objectFactory.createDocumentType();
                            docType.setDocumentAttributes(getAttributeType(htDocGroup.get(doc.getReference().getDocID()), doc.getReference().getDocID()));
                            
                            // Check Document
                            if (firstHashSequence.contains(digestOfDocument)) {
                                debug("+++ Document is contained.");
                                docType.setERSContainsDocument(true);
                            }
                            else {
                                debug("+++ Check Failed: Document is not included.");
                                docType.setERSContainsDocument(false);
                            }
                            
                            List<ArchiveValidationData.Signature> lstSignature = doc.getLstSignatures();
                            if (lstSignature != null) {
                                for (ArchiveValidationData.Signature signature : lstSignature) {
                                    DocumentType.Signature sigType = objectFactory.createDocumentTypeSignature();
                                    
                                    // A signature without a reference is embedded in the document
                                    // itself. It gets an entry with no attributes, and
                                    // verifyDocumentSignatures later finds it by exactly that
                                    // missing attribute set. Its containment flag stays null,
                                    // which getResult does not count against the result.
                                    if (signature.getReference() != null) {
                                        sigType.setSignatureAttributes(getAttributeType(htDocGroup.get(signature.getReference().getDocID()), signature.getReference().getDocID()));
                                        
                                        // Check Signature
                                        dataObject = htDocGroup.get(signature.getReference().getDocID()).getDataObject();
                                        digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                                        
                                        if (firstHashSequence.contains(digestOfDocument)) {
                                            debug("+++ Document is contained.");
                                            sigType.setERSContainsSignature(true);
                                        }
                                        else {
                                            debug("+++ Check Failed: Document is not included.");
                                            sigType.setERSContainsSignature(false);
                                        }
                                    }
                                    docType.getSignature().add(sigType);
                                }
                            }
                            
                            documentGroup.getDocument().add(docType);
                        }
                    }
                    else {
                        // With no tree and a single object, the timestamp hashes that object
                        // directly.
                        if (docGroupSize == 1) {
                            String docID = lstDocument.get(0).getReference().getDocID();
                            dataObject = htDocGroup.get(docID).getDataObject();
                            digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                            
                            docType = objectFactory.createDocumentType();
                            docType.setDocumentAttributes(getAttributeType(htDocGroup.get(docID), docID));
                            
                            // Adds a single attribute-less signature entry when the document has
                            // any signatures. This lets verifyDocumentSignatures locate an
                            // embedded signature on this branch too.
                            if (lstDocument.get(0).getLstSignatures() != null && lstDocument.get(0).getLstSignatures().size() > 0) {
                                DocumentType.Signature sig = objectFactory.createDocumentTypeSignature();
                                
                                docType.getSignature().add(sig);
                            }
                            
                            ByteArrayComparator comp = new ByteArrayComparator();
                            int iRes = comp.compare(digestInTimestamp, digestOfDocument);
                            if (iRes == 0) {
                                docType.setERSContainsDocument(true);
                                // Overwrites the first timestamp's hashtree flag.
                                // verifyArchiveTimestamp cannot decide it when the reduced
                                // hashtree is empty, because no root hash is computed in that
                                // case.
                                evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0)
                                        .setHashtreeVerification(true);
                                debug("+++ Document is contained in degenerated hashtree.");
                            }
                            else {
                                docType.setERSContainsDocument(false);
                                evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0)
                                        .setHashtreeVerification(false);
                                debug("+++ Check Failed: Document is not included in degenerated hashtree.");
                            }
                            documentGroup.getDocument().add(docType);
                        }
                        else {
                            // Collects the hashes of all documents, and of their referenced
                            // signatures, into one sequence. DrugStore.hashDocGroup turns that
                            // sequence into the value the timestamp should carry.
                            HashSequence seq = new HashSequence();
                            for (ArchiveValidationData.Document doc : lstDocument) {
                                dataObject = htDocGroup.get(doc.getReference().getDocID()).getDataObject();
                                digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                                
                                seq.add(digestOfDocument);
                                
                                List<ArchiveValidationData.Signature> lstSignature = doc.getLstSignatures();
                                if (lstSignature != null) {
                                    for (ArchiveValidationData.Signature signature : lstSignature) {
                                        if (signature.getReference() != null) {
                                            dataObject = htDocGroup.get(signature.getReference().getDocID()).getDataObject();
                                            digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                                            
                                            seq.add(digestOfDocument);
                                        }
                                    }
                                }
                            }
                            
                            byte[] groupHash = DrugStore.hashDocGroup(algConfProvider.getJavaIdentifiersByOID(digestOID), seq);
                            ByteArrayComparator comp = new ByteArrayComparator();
                            int iRes = comp.compare(digestInTimestamp, groupHash);
                            if (iRes == 0) {
                                debug("+++ Document group is contained.");
                            }
                            else {
                                debug("+++ Check Failed: Document group is not included.");
                            }
                            
                            // One comparison decides every entry: either all documents and
                            // referenced signatures are marked contained, or none are. The first
                            // timestamp's hashtree flag is set to the same value each time.
                            for (ArchiveValidationData.Document doc : lstDocument) {
                                docType = objectFactory.createDocumentType();
                                docType.setDocumentAttributes(getAttributeType(htDocGroup.get(doc.getReference().getDocID()), doc.getReference().getDocID()));
                                
                                // Check Document
                                if (iRes == 0) {
                                    docType.setERSContainsDocument(true);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(true);
                                }
                                else {
                                    docType.setERSContainsDocument(false);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(false);
                                }
                                List<ArchiveValidationData.Signature> lstSignature = doc.getLstSignatures();
                                if (lstSignature != null) {
                                    for (ArchiveValidationData.Signature signature : lstSignature) {
                                        DocumentType.Signature sigType = objectFactory.createDocumentTypeSignature();
                                        
                                        if (signature.getReference() != null) {
                                            // Check Signature
                                            if (iRes == 0) {
                                                sigType.setERSContainsSignature(true);
                                                evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(true);
                                            }
                                            else {
                                                sigType.setERSContainsSignature(false);
                                                evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(false);
                                            }
                                            sigType.setSignatureAttributes(getAttributeType(htDocGroup.get(signature.getReference().getDocID()), signature.getReference().getDocID()));
                                        }
                                        docType.getSignature().add(sigType);
                                    }
                                }
                                
                                documentGroup.getDocument().add(docType);
                            }
                        }
                    }
                }
            }
        }
        catch (NoSuchAlgorithmException e) {
            // A hashing or algorithm-lookup failure ends the loop early. The entries built so far
            // are returned, and the evidence record is still attached below.
            error("checkDocGroupInERS: " + e.getMessage());
        }
        catch (IOException e) {
            error("checkDocGroupInERS: " + e.getMessage());
        }
        catch (NoSuchProviderException e) {
            error("checkDocGroupInERS: " + e.getMessage());
        }
        
        // Attaching the record here means the report carries the hashtree flags that may have been
        // changed above.
        documentGroup.setEvidenceRecord(evidenceRecordType);

        return documentGroup;
    }
    
    /**
     * Returns true only if every table holds a hash under the first timestamp's digest OID and
     * those hashes are covered by that timestamp. With a reduced tree, each hash must be in level
     * 0 and the root must also have verified. Without a tree, a single hash must equal the hashed
     * message; several hashes go through hashDocGroup first.
     */
    private boolean checkDocHashesInERS(ArchiveValidationData avd, Hashtable<String, Hashtable<String, byte[]>> htDocHashes,
            boolean rootHashVerified) {
        try {
            // Dereferences chain 0 and timestamp 0 directly. The caller only comes here when a
            // chain exists, and any exception is logged and turned into false by the catch below.
            ArchiveTimeStamp firstTimestamp = avd.getDocGroupERS().getERecord().getArchiveTimestampSequence()
                    .getArchiveTspChainsList().get(0).getArchiveTimeStamp(0);
            String digestOID = firstTimestamp.getDigestAlgorithm();
            
            List<byte[]> lstDocHashes = new ArrayList<byte[]>();
            for (Hashtable<String, byte[]> hashValues : htDocHashes.values()) {
                // A null table, or a table without an entry for the timestamp's OID, means the
                // evidence cannot be checked. The method returns false rather than computing a
                // hash, since no content is available.
                byte[] docHash = (hashValues != null) ? hashValues.get(digestOID) : null;
                if (docHash == null) {
                    return false;
                }
                lstDocHashes.add(docHash);
            }
            // An empty hash table means nothing is covered, so the method returns false instead of
            // passing vacuously.
            if (lstDocHashes.isEmpty()) {
                return false;
            }
            
            HashSequence[] reducedHashtree = firstTimestamp.getReducedHashtree();
            if (reducedHashtree != null && reducedHashtree.length > 0) {
                for (byte[] docHash : lstDocHashes) {
                    if (!reducedHashtree[0].contains(docHash)) {
                        return false;
                    }
                }
                // Leaf membership alone proves nothing unless the tree's root also matched the
                // timestamp. rootHashVerified carries that earlier result.
                return rootHashVerified;
            }
            
            byte[] expectedHash;
            // For example, one document whose table maps the digest OID to hash h: h itself must
            // equal the timestamp's hashed message. Two documents instead give hashDocGroup over
            // both hashes, and that result is compared.
            if (lstDocHashes.size() == 1) {
                expectedHash = lstDocHashes.get(0);
            }
            else {
                HashSequence seq = new HashSequence();
                for (byte[] docHash : lstDocHashes) {
                    seq.add(docHash);
                }
                expectedHash = DrugStore.hashDocGroup(algConfProvider.getJavaIdentifiersByOID(digestOID), seq);
            }
            byte[] digestInTimestamp = firstTimestamp.getTimestamp().getHashedMessage();
            return new ByteArrayComparator().compare(digestInTimestamp, expectedHash) == 0;
        }
        catch (Exception e) {
            logger.error("[VerificationComponent]", e);
            return false;
        }
    }
    
    /**
     * Mirrors checkDocGroupInERS for validation data. It uses the first timestamp of the first
     * chain, either testing each certificate, OCSP response and CRL as a level-0 leaf or comparing
     * one degenerated hash with the timestamp. Each item gets a report entry with its issuer
     * details and a containment flag.
     */
    private VerificationReport.ValidationDataGroup checkValidationDataInERS(EvidenceRecord evidenceRecord, List<CertificateContainer> lstCertGroup,
            List<OCSPContainer> lstOCSPGroup, List<CRLContainer> lstCRLGroup, EvidenceRecordType evidenceRecordType) {

        byte[]                          digestInTimestamp;
        HashSequence                    firstHashSequence;
        byte[]                          digestOfDocument;
        byte[]                          dataObject;
        ObjectFactory                   objectFactory = new ObjectFactory();
        VerificationReport.ValidationDataGroup validationDataGroup = objectFactory.createVerificationReportValidationDataGroup();
        
        try {
            if (evidenceRecord != null && evidenceRecord.getArchiveTimestampSequence() != null) {
                // The total item count across all three lists selects the degenerated branches.
                // Exactly one item means a direct comparison; any other count means a group hash.
                int docGroupSize = lstCertGroup.size() + lstOCSPGroup.size() + lstCRLGroup.size();
                
                ArrayList<ArchiveTimeStampChain> chains = evidenceRecord.getArchiveTimestampSequence().getArchiveTspChainsList();
                if (chains != null && chains.size() > 0) {
                    debug("Number of chains: " + chains.size());
                    ArchiveTimeStampChain firstChain = chains.get(0);
                    debug("Number of timestamps in first chain: " + firstChain.size());
                    ArchiveTimeStamp firstTimestamp = firstChain.getArchiveTimeStamp(0);
                    TimeStampToken firstTimeStampToken = firstTimestamp.getTimestamp();
                    digestInTimestamp = firstTimeStampToken.getHashedMessage();
                    
                    firstHashSequence = null;
                    HashSequence[] firstReducedHashtree = firstTimestamp.getReducedHashtree();
                    if (firstReducedHashtree.length > 0) {
                        firstHashSequence = firstReducedHashtree[0];
                    }
                    
                    String digestOID = firstTimestamp.getDigestAlgorithm();
                    if (firstHashSequence != null) {
                        for (CertificateContainer doc : lstCertGroup) {
                            dataObject = doc.getDataObject();
                            digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                            
                            VerificationReport.ValidationDataGroup.Certificate certificate = objectFactory.createVerificationReportValidationDataGroupCertificate();
                            // The report identifies a certificate by issuer DN, serial number in
                            // decimal, and subject DN.
                            certificate.setIssuer(doc.getCertificate().getIssuerDN().getName());
                            certificate.setSerialnumber(doc.getCertificate().getSerialNumber().toString());
                            certificate.setSubject(doc.getCertificate().getSubjectDN().getName());
                            
                            // Check Document
                            if (firstHashSequence.contains(digestOfDocument)) {
                                debug("+++ Certificate is contained.");
                                certificate.setERSContainsCertificate(true);
                            }
                            else {
                                debug("+++ Check Failed: Certificate is not included.");
                                certificate.setERSContainsCertificate(false);
                            }
                            
                            validationDataGroup.getCertificate().add(certificate);
                        }
                        for (OCSPContainer doc : lstOCSPGroup) {
                            dataObject = doc.getDataObject();
                            digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                            
                            VerificationReport.ValidationDataGroup.OCSPResponse ocspResponse = objectFactory.createVerificationReportValidationDataGroupOCSPResponse();
                            BasicOCSPResp basicOCSPResp = (BasicOCSPResp) doc.getOcspResponse().getResponseObject();
                            // An OCSP response's issuer is taken as the subject of its first
                            // embedded certificate. A response without certificates gets no
                            // issuer.
                            if (basicOCSPResp.getCerts() != null && basicOCSPResp.getCerts().length > 0) {
                                ocspResponse.setIssuer(basicOCSPResp.getCerts()[0].getSubject().toString());
                            }
                            
                            // Check Document
                            if (firstHashSequence.contains(digestOfDocument)) {
                                debug("+++ OCSP response is contained.");
                                ocspResponse.setERSContainsOCSPResponse(true);
                            }
                            else {
                                debug("+++ Check Failed: OCSP response is not included.");
                                ocspResponse.setERSContainsOCSPResponse(false);
                            }
                            
                            validationDataGroup.getOCSPResponse().add(ocspResponse);
                        }
                        for (CRLContainer doc : lstCRLGroup) {
                            dataObject = doc.getDataObject();
                            digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                            
                            VerificationReport.ValidationDataGroup.CRL crl = objectFactory.createVerificationReportValidationDataGroupCRL();
                            crl.setIssuer(doc.getCrl().getIssuerDN().getName());
                            
                            // Check Document
                            if (firstHashSequence.contains(digestOfDocument)) {
                                debug("+++ CRL is contained.");
                                crl.setERSContainsCRL(true);
                            }
                            else {
                                debug("+++ Check Failed: CRL is not included.");
                                crl.setERSContainsCRL(false);
                            }
                            
                            validationDataGroup.getCRL().add(crl);
                        }
                    }
                    else {
                        // With a single item, it is looked up in certificate, OCSP, CRL order. Its
                        // hash is compared with the timestamp, and the first timestamp's hashtree
                        // flag is set from that comparison.
                        if (docGroupSize == 1) {
                            if (lstCertGroup.size() == 1) {
                                dataObject = lstCertGroup.get(0).getDataObject();
                                digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                                
                                VerificationReport.ValidationDataGroup.Certificate certificate = objectFactory.createVerificationReportValidationDataGroupCertificate();
                                certificate.setIssuer(lstCertGroup.get(0).getCertificate().getIssuerDN().getName());
                                certificate.setSerialnumber(lstCertGroup.get(0).getCertificate().getSerialNumber().toString());
                                certificate.setSubject(lstCertGroup.get(0).getCertificate().getSubjectDN().getName());
                                
                                ByteArrayComparator comp = new ByteArrayComparator();
                                int iRes = comp.compare(digestInTimestamp, digestOfDocument);
                                if (iRes == 0) {
                                    certificate.setERSContainsCertificate(true);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(true);
                                    debug("+++ Certificate is contained in degenerated hashtree.");
                                }
                                else {
                                    certificate.setERSContainsCertificate(false);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(false);
                                    debug("+++ Check Failed: Certificate is not included in degenerated hashtree.");
                                }
                                
                                validationDataGroup.getCertificate().add(certificate);
                            }
                            else if (lstOCSPGroup.size() == 1) {
                                dataObject = lstOCSPGroup.get(0).getDataObject();
                                digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                                
                                VerificationReport.ValidationDataGroup.OCSPResponse ocspresponse = objectFactory.createVerificationReportValidationDataGroupOCSPResponse();
                                BasicOCSPResp basicOCSPResp = (BasicOCSPResp) lstOCSPGroup.get(0).getOcspResponse().getResponseObject();
                                if (basicOCSPResp.getCerts() != null && basicOCSPResp.getCerts().length > 0) {
                                    ocspresponse.setIssuer(basicOCSPResp.getCerts()[0].getSubject().toString());
                                }
                                
                                ByteArrayComparator comp = new ByteArrayComparator();
                                int iRes = comp.compare(digestInTimestamp, digestOfDocument);
                                if (iRes == 0) {
                                    ocspresponse.setERSContainsOCSPResponse(true);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(true);
                                    debug("+++ OCSP response is contained in degenerated hashtree.");
                                }
                                else {
                                    ocspresponse.setERSContainsOCSPResponse(false);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(false);
                                    debug("+++ Check Failed: OCSP response is not included in degenerated hashtree.");
                                }
                                
                                validationDataGroup.getOCSPResponse().add(ocspresponse);
                            }
                            else if (lstCRLGroup.size() == 1) {
                                dataObject = lstCRLGroup.get(0).getDataObject();
                                digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                                
                                VerificationReport.ValidationDataGroup.CRL crl = objectFactory.createVerificationReportValidationDataGroupCRL();
                                crl.setIssuer(lstCRLGroup.get(0).getCrl().getIssuerDN().getName());
                                
                                ByteArrayComparator comp = new ByteArrayComparator();
                                int iRes = comp.compare(digestInTimestamp, digestOfDocument);
                                if (iRes == 0) {
                                    crl.setERSContainsCRL(true);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(true);
                                    debug("+++ CRL is contained in degenerated hashtree.");
                                }
                                else {
                                    crl.setERSContainsCRL(false);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(false);
                                    debug("+++ Check Failed: CRL is not included in degenerated hashtree.");
                                }
                                
                                validationDataGroup.getCRL().add(crl);
                            }
                        }
                        else {
                            // The group hash covers certificates, then OCSP responses, then CRLs,
                            // matching the order in which validate collected them.
                            HashSequence seq = new HashSequence();
                            
                            for (DocumentContainer doc : lstCertGroup) {
                                dataObject = doc.getDataObject();
                                digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                                
                                seq.add(digestOfDocument);
                            }
                            
                            for (DocumentContainer doc : lstOCSPGroup) {
                                dataObject = doc.getDataObject();
                                digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                                
                                seq.add(digestOfDocument);
                            }
                            
                            for (DocumentContainer doc : lstCRLGroup) {
                                dataObject = doc.getDataObject();
                                digestOfDocument = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(digestOID), dataObject);
                                
                                seq.add(digestOfDocument);
                            }
                            
                            byte[] groupHash = DrugStore.hashDocGroup(algConfProvider.getJavaIdentifiersByOID(digestOID), seq);
                            
                            ByteArrayComparator comp = new ByteArrayComparator();
                            int iRes = comp.compare(digestInTimestamp, groupHash);
                            if (iRes == 0) {
                                debug("+++ Validation data group is contained.");
                            }
                            else {
                                debug("+++ Check Failed: Validation data group is not included.");
                            }
                            
                            // As in the document group, one comparison marks every item and the
                            // first timestamp's hashtree flag all at once.
                            for (CertificateContainer doc : lstCertGroup) {
                                VerificationReport.ValidationDataGroup.Certificate certificate = objectFactory.createVerificationReportValidationDataGroupCertificate();
                                certificate.setIssuer(doc.getCertificate().getIssuerDN().getName());
                                certificate.setSerialnumber(doc.getCertificate().getSerialNumber().toString());
                                certificate.setSubject(doc.getCertificate().getSubjectDN().getName());
                                
                                // Check Document
                                if (iRes == 0) {
                                    certificate.setERSContainsCertificate(true);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(true);
                                }
                                else {
                                    certificate.setERSContainsCertificate(false);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(false);
                                }
                                
                                validationDataGroup.getCertificate().add(certificate);
                            }
                            
                            for (OCSPContainer doc : lstOCSPGroup) {
                                VerificationReport.ValidationDataGroup.OCSPResponse ocspResponse = objectFactory.createVerificationReportValidationDataGroupOCSPResponse();
                                BasicOCSPResp basicOCSPResp = (BasicOCSPResp) doc.getOcspResponse().getResponseObject();
                                if (basicOCSPResp.getCerts() != null && basicOCSPResp.getCerts().length > 0) {
                                    ocspResponse.setIssuer(basicOCSPResp.getCerts()[0].getSubject().toString());
                                }
                                
                                if (iRes == 0) {
                                    ocspResponse.setERSContainsOCSPResponse(true);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(true);
                                }
                                else {
                                    ocspResponse.setERSContainsOCSPResponse(false);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(false);
                                }
                                
                                validationDataGroup.getOCSPResponse().add(ocspResponse);
                            }
                            
                            for (CRLContainer doc : lstCRLGroup) {
                                VerificationReport.ValidationDataGroup.CRL crl = objectFactory.createVerificationReportValidationDataGroupCRL();
                                crl.setIssuer(doc.getCrl().getIssuerDN().getName());
                                
                                if (iRes == 0) {
                                    crl.setERSContainsCRL(true);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(true);
                                }
                                else {
                                    crl.setERSContainsCRL(false);
                                    evidenceRecordType.getChain().get(0).getArchiveTimestamp().get(0).setHashtreeVerification(false);
                                }
                                
                                validationDataGroup.getCRL().add(crl);
                            }
                        }
                    }
                }
            }
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            error("checkValidationDataInERS: " + e.getMessage());
        }
        catch (NoSuchProviderException e) {
            e.printStackTrace();
            error("checkValidationDataInERS: " + e.getMessage());
        }
        catch (IOException e) {
            e.printStackTrace();
            error("checkValidationDataInERS: " + e.getMessage());
        }
        catch (OCSPException e) {
            e.printStackTrace();
            error("checkValidationDataInERS: " + e.getMessage());
        }
        catch (Exception e) {
            // Any other exception is only printed. Entries already added stay in place and the
            // evidence record is still attached.
            e.printStackTrace();
        }

        validationDataGroup.setEvidenceRecord(evidenceRecordType);
        
        return validationDataGroup;
    }
    
    /**
     * Recomputes the root hash from the reduced hashtree with the timestamp's digest OID, then
     * lets verifyTimestamp compare and check the token. A null hashtree skips every check and
     * returns the element as passed in.
     */
    private EvidenceRecordType.Chain.ArchiveTimestamp verifyArchiveTimestamp(ArchiveTimeStamp archiveTimestamp, 
            EvidenceRecordType.Chain.ArchiveTimestamp archiveTimestampType) {
        if (archiveTimestamp != null) {
            String oidHashAlg = archiveTimestamp.getDigestAlgorithm();
            
            HashSequence[] reducedHashtree = archiveTimestamp.getReducedHashtree();
            
            if (reducedHashtree != null) {
                try {
                    // compute the root hash from the reduced hashtree, level by level
                    byte[] rootHash = null;
                    // One pass per level. The hashes stored at a level, plus the result from the
                    // level below, are sorted bytewise, concatenated and hashed. For example,
                    // level 0 {a, b} gives h1 = H(sort(a, b)); then level 1 {c} gives H(sort(c,
                    // h1)), which is the root.
                    for (HashSequence partialHashtree : reducedHashtree) {
                        byte[][] sortedHashValues;
                        // Level 0 has no carried hash, so its array holds only the stored values.
                        // Higher levels add one slot for the result from the level below.
                        if (rootHash == null) {
                            sortedHashValues = new byte[partialHashtree.size()][];
                        }
                        else {
                            sortedHashValues = new byte[partialHashtree.size() + 1][];
                            sortedHashValues[sortedHashValues.length - 1] = rootHash;
                        }
                        for (int i = 0; i < partialHashtree.size(); i++) {
                            sortedHashValues[i] = partialHashtree.get(i);
                        }
                        
                        // Sorting with ByteArrayComparator makes the result independent of the
                        // order in which the hashes are stored, which the concatenation would
                        // otherwise depend on.
                        Arrays.sort(sortedHashValues, new ByteArrayComparator());
                        
                        // hashes of hashtree must be strictly sorted
                        List<byte[]> sortedList = new ArrayList<byte[]>();
                        for (int i = 0; i < sortedHashValues.length; i++) {
                            sortedList.add(sortedHashValues[i]);
                        }
                        // After the last level this holds the root hash. An empty tree array
                        // leaves it null, and verifyTimestamp then leaves the hashtree flag unset.
                        rootHash = DrugStore.hashConcatenatedByteArray(sortedList, algConfProvider.getJavaIdentifiersByOID(oidHashAlg));
                    }

                    TimeStampToken timeStampToken = archiveTimestamp.getTimestamp();
                    
                    archiveTimestampType = verifyTimestamp(rootHash, oidHashAlg, timeStampToken, archiveTimestampType);
                }
                catch (NoSuchAlgorithmException e) {
                    // An unknown algorithm or provider skips verifyTimestamp entirely, so the
                    // element carries none of the timestamp results.
                    logger.error("", e);
                }
                catch (NoSuchProviderException e) {
                    logger.error("", e);
                }
            }
        }
        
        return archiveTimestampType;
    }

    /**
     * Fills one ArchiveTimestamp element: algorithm consistency, root-hash match, generation time,
     * the signature and hash algorithm suitability at that time, token integrity and signer name,
     * revocation data embedded in the token, and signer authenticity under valPolTimestamps.
     */
    private EvidenceRecordType.Chain.ArchiveTimestamp verifyTimestamp(byte[] rootHash, String oidHashAlg,
            TimeStampToken timestampToken, EvidenceRecordType.Chain.ArchiveTimestamp archiveTimestampType) {
        ObjectFactory                                           objectFactory = new ObjectFactory();

        // compare hashedMessage with rootHash of hashtree
        byte[] hashedMessage = timestampToken.getHashedMessage();
        String hashMessageOID = timestampToken.getMessageHashAlgorithmOID();
        
        // Consistency means the token's message imprint was computed with the same algorithm OID
        // string that the evidence record names for this timestamp.
        if (hashMessageOID.equals(oidHashAlg)) {
            archiveTimestampType.setHashalgorithmConsistency(true);
        }
        else {
            archiveTimestampType.setHashalgorithmConsistency(false);
        }
        
        // When no root hash could be computed, the flag is left as it is. For an empty tree the
        // containment checks decide it later.
        if (rootHash != null) {
            ByteArrayComparator comp = new ByteArrayComparator();
            if (comp.compare(rootHash, hashedMessage) == 0) {
                archiveTimestampType.setHashtreeVerification(true);
            }
            else {
                archiveTimestampType.setHashtreeVerification(false);
            }
        }
        
        // time
        Date genTime = timestampToken.getGenTimeDate();
        // The generation time is the reference date for algorithm suitability and for certificate
        // validation below. It is also the time later steps read back from the report.
        if (genTime != null) {
            archiveTimestampType.setTime(getXMLGregorianCalendar(genTime));
        }
        
        // signer certificate
        X509Certificate[] certs = timestampToken.getCertificates();
        // The signer certificate is located among the token's certificates by the issuer and
        // serial number in the SignerInfo's identifier.
        IssuerAndSerialNumber issuerAndSerial = IssuerAndSerialNumber.getInstance(timestampToken.getSignerInfo().getSID().getId());
        X509Certificate signerCert = fraunhofer.sit.archisoft.server.util.Util.searchCertificate(certs, issuerAndSerial);
        
        // signature algorithm
        String signatureAlgOID = timestampToken.getSignatureAlgorithmOID();
        String signatureParams = Utils.getParametersAsString(signerCert);
        // The constraints combine the signature algorithm OID with values from the signer
        // certificate, so suitability can depend on that certificate and not on the OID alone.
        AlgorithmSpec sigAlgConstraints = Utils.createConstraints4SignatureAlgorithm(signatureAlgOID, signerCert);
        sigAlgConstraints.addOid(signatureAlgOID);
        
        AlgorithmType tspSigAlgType = objectFactory.createAlgorithmType();
        tspSigAlgType.setOID(signatureAlgOID);
        tspSigAlgType.setName(algConfProvider.getNameByOID(signatureAlgOID));
        tspSigAlgType.setParameter(signatureParams);
        
        try {
            // Suitability is judged at the generation time, and validityUntil is the end date the
            // validator reports for the same constraints. Any failure marks the algorithm invalid
            // and leaves validityUntil unset.
            boolean isAssured = dsscValidator.isAlgorithmSuitable(sigAlgConstraints, genTime);
            Date date = getDateOfLastAssurance(sigAlgConstraints);
            tspSigAlgType.setValid(isAssured);
            tspSigAlgType.setValidityUntil(getXMLGregorianCalendar(date));
        }
        catch (Exception e) {
            logger.error("[VerificationComponent]", e);
            tspSigAlgType.setValid(false);
        }
        archiveTimestampType.setSignatureAlgorithm(tspSigAlgType);
        
        // hash algorithm
        String[] digestAlgOIDs = timestampToken.getDigestAlgorithmOIDs();
        // Only the first digest algorithm of the token is evaluated. A token without digest
        // algorithms gets no hash algorithm entry, and getResult treats that as not checked.
        if (digestAlgOIDs != null && digestAlgOIDs.length > 0) {
            AlgorithmType tspHashAlgType = objectFactory.createAlgorithmType();
            tspHashAlgType.setOID(digestAlgOIDs[0]);
            tspHashAlgType.setName(algConfProvider.getNameByOID(digestAlgOIDs[0]));
            
            AlgorithmSpec digAlgConstraints = new AlgorithmSpec();
            digAlgConstraints.addOid(digestAlgOIDs[0]);
            
            try {
                boolean isAssured = dsscValidator.isAlgorithmSuitable(digAlgConstraints, genTime);
                Date date = getDateOfLastAssurance(digAlgConstraints);
                tspHashAlgType.setValid(isAssured);
                tspHashAlgType.setValidityUntil(getXMLGregorianCalendar(date));
            }
            catch (Exception e) {
                logger.error("[VerificationComponent]", e);
                tspHashAlgType.setValid(false);
            }
            
            archiveTimestampType.setHashAlgorithm(tspHashAlgType);
        }
        
        // integrity verification
        boolean isInteger = false;
        try {
            // The token's encoding is re-parsed by TimestampExtractor, and only the first signer's
            // verification result and name are used. An IOException leaves integrity false, which
            // fails the overall result.
            TimestampExtractor tspExtractor = new TimestampExtractor(timestampToken.getEncoded(), algConfProvider);
            List<SignerContainer> sigCont = tspExtractor.getSignerInfo();
            isInteger = sigCont.get(0).getVerificationResult();
            archiveTimestampType.setTimestampIssuer(sigCont.get(0).getSignerName());
        }
        catch (IOException e) {}
        
        archiveTimestampType.setIntegrity(isInteger);
        
        // ValidationData
        CertValidationResult certValResult = buildCertValidationResult(timestampToken, signerCert);
        
        if (certValResult != null) {
            Set<fraunhofer.sit.certvalidation.core.RevocationInfoContainer> setRevInfo = certValResult.getRevocationInformation();
            if (setRevInfo != null && setRevInfo.size() > 0) {
                ValidationData validationData = objectFactory.createValidationData();
                CertificateType certType;
                CertificateType.CRL crlType;
                CertificateType.OCSPResponse ocspResponseType;
                
                for (fraunhofer.sit.certvalidation.core.RevocationInfoContainer revInfo : setRevInfo) {
                    certType = objectFactory.createCertificateType();
                    X509Certificate cert = revInfo.getCert();
                    if (cert != null) {
                        certType.setSubject(cert.getSubjectDN().getName());
                        certType.setIssuer(cert.getIssuerDN().getName());
                        certType.setSerialnumber(cert.getSerialNumber().toString());
                        // The status starts as unknown. A CRL then sets revoked or good, and an
                        // OCSP response, examined after the CRL, overrides that. For example, a
                        // CRL reporting good combined with a revoked OCSP status ends as revoked.
                        certType.setRevocationStatus("unknown");
                        
                        if (revInfo.getCrl() != null) {
                            crlType = objectFactory.createCertificateTypeCRL();
                            crlType.setIssuer(revInfo.getCrl().getIssuerDN().getName());
                            certType.setCRL(crlType);
                            
                            if (revInfo.getCrl().getRevokedCertificate(cert) != null) {
                                certType.setRevocationStatus("revoked");
                            }
                            else {
                                certType.setRevocationStatus("good");
                            }
                        }
                        if (revInfo.getOcspResponse() != null) {
                            try {
                                ocspResponseType = objectFactory.createCertificateTypeOCSPResponse();
                                CertificateFactory fac = CertificateFactory.getInstance("X.509");
                                // The OCSP issuer is the subject of the response's first
                                // certificate, and only the first single response determines the
                                // status. Any failure here is logged and leaves the status from
                                // the CRL step.
                                X509Certificate x509OcspCert = (X509Certificate) fac.generateCertificate(
                                        new ByteArrayInputStream(revInfo.getOcspResponse().getCerts()[0].getEncoded()));
                                ocspResponseType.setIssuer(x509OcspCert.getSubjectDN().getName());
                                certType.setOCSPResponse(ocspResponseType);
                                
                                SingleResp singleResp = revInfo.getOcspResponse().getResponses()[0];
                                if (singleResp.getCertStatus() instanceof RevokedStatus) {
                                    certType.setRevocationStatus("revoked");
                                }
                                else if (singleResp.getCertStatus() instanceof UnknownStatus) {
                                    certType.setRevocationStatus("unknown");
                                }
                                else {
                                    certType.setRevocationStatus("good");
                                }
                            }
                            catch (Exception e) {
                                logger.error("[VerificationComponent]", e);
                            }
                        }
                    }
                    validationData.getCertificate().add(certType);
                }
                
                archiveTimestampType.setValidationData(validationData);
            }
        }
        
        // Authenticity is checked only when a timestamp policy exists. Otherwise it is null, and
        // getResult does not count it.
        if (valPolTimestamps != null) {
            try {
                CertPathBuilder certPathBuilder = new CertPathBuilder(new DefaultConfiguration());
                List<X509Certificate> lstCert = new ArrayList<X509Certificate>();
                lstCert.add(signerCert);
                boolean valid = false;
                Authenticity authenticity = objectFactory.createAuthenticity();
                authenticity.setUsedArchivedValidationData(true);
                
                // Embedded revocation data is tried first, offline. Only if that fails does a
                // fresh CertPathBuilder validate online, and the usedArchivedValidationData flag
                // records which path produced the value.
                if (certValResult != null) {
                    authenticity.setUsedArchivedValidationData(true);
                    
                    // Trusted validation data exist --> validate Offline
                    valid = certPathBuilder.validateCertificateOffline(lstCert, genTime, valPolTimestamps, certValResult);
                    if (!valid) {
                        // Also validate Online
                        authenticity.setUsedArchivedValidationData(false);
                        certPathBuilder = new CertPathBuilder(new DefaultConfiguration());

                        CertValidationResult newCertValResult = certPathBuilder.validateCertificate(lstCert, genTime, valPolTimestamps);
                        if (newCertValResult.getValidationResult() == CertValidationResult.GOOD) {
                            valid = true;
                        }
                        else {
                            valid = false;
                        }
                    }
                }
                else {
                    authenticity.setUsedArchivedValidationData(false);
                    CertValidationResult newCertValResult = certPathBuilder.validateCertificate(lstCert, genTime, valPolTimestamps);
                    if (newCertValResult.getValidationResult() == CertValidationResult.GOOD) {
                        valid = true;
                    }
                    else {
                        valid = false;
                    }
                }
                authenticity.setValue(valid);
                archiveTimestampType.setAuthenticity(authenticity);
            }
            catch (Exception e) {
                logger.error("[VerificationComponent]", e);
                Authenticity authenticity = objectFactory.createAuthenticity();
                authenticity.setUsedArchivedValidationData(false);
                authenticity.setValue(false);
                archiveTimestampType.setAuthenticity(authenticity);
            }
        }
        else {
            archiveTimestampType.setAuthenticity(null);
        }
        
        return archiveTimestampType;
    }

    // Chains of ats
    private EvidenceRecordType.Chain verifyTimestampRenewals(ArchiveTimeStampChain archiveTimeStampChain, EvidenceRecordType.Chain chainType) {
        // Checks the renewals inside one chain. Each timestamp after the first must cover the
        // encoding of its predecessor, made with the same digest algorithm, and the predecessor's
        // signature and hash algorithms must still be suitable at the newer timestamp's generation
        // time. Chain consistency starts true and is only ever cleared.
        chainType.setHashalgorithmConsistency(true);
        ObjectFactory objectFactory = new ObjectFactory();
        
        try {
            // The chain's reported hash algorithm is that of its last timestamp, judged at that
            // timestamp's own generation time. A failure here leaves the chain's hash algorithm
            // entry unset.
            String oidHashAlg = archiveTimeStampChain.getArchiveTimeStamp(archiveTimeStampChain.size() - 1).getDigestAlgorithm();
            AlgorithmType hashAlgType = objectFactory.createAlgorithmType();
            hashAlgType.setOID(oidHashAlg);
            hashAlgType.setName(algConfProvider.getNameByOID(oidHashAlg));
            
            Date refTime = archiveTimeStampChain.getArchiveTimeStamp(archiveTimeStampChain.size() - 1)
                    .getTimestamp().getGenTimeDate();
            
            AlgorithmSpec constraints = new AlgorithmSpec();
            constraints.addOid(oidHashAlg);
            hashAlgType.setValid(dsscValidator.isAlgorithmSuitable(constraints, refTime));
            hashAlgType.setValidityUntil(getXMLGregorianCalendar(getDateOfLastAssurance(constraints)));
            
            chainType.setHashalgorithm(hashAlgType);
        }
        catch (Exception e) {
            logger.error("[VerificationComponent]", e);
        }
        
        // Flags are written on both neighbours: the predecessor gets timestamp consistency and
        // renewal in time, and the current timestamp may get hashtree verification. After the loop
        // the last timestamp is forced to true for both flags, since nothing renews it within this
        // chain.
        if (archiveTimeStampChain.size() > 1) {
            for (int i = 1; i < archiveTimeStampChain.size(); i++) {
                try {
                    ArchiveTimeStamp ats = archiveTimeStampChain.getArchiveTimeStamp(i);
                    String oidHashAlg = ats.getDigestAlgorithm();
                    
                    ArchiveTimeStamp lastAts = archiveTimeStampChain.getArchiveTimeStamp(i - 1);
                    String oidLastHashAlg = lastAts.getDigestAlgorithm();
                    // Any change of digest algorithm between neighbours marks the whole chain
                    // inconsistent, even if every hash still matches.
                    if (!oidHashAlg.equals(oidLastHashAlg)) {
                        chainType.setHashalgorithmConsistency(false);
                    }

                    byte[] encodedTimestamp = lastAts.getEncodedTimestamp();
                    // The predecessor's encoded timestamp is hashed with the newer timestamp's
                    // algorithm, the same algorithm that timestamp uses for its own tree.
                    byte[] timestampHash = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(oidHashAlg), encodedTimestamp);
                    
                    // validate reduced hashtree
                    if (ats.getReducedHashtree() == null || ats.getReducedHashtree().length == 0) {
                        // Without a tree, the newer timestamp must have hashed the predecessor
                        // directly. The comparison sets both the predecessor's consistency and the
                        // newer timestamp's hashtree flag.
                        TimeStampToken token = ats.getTimestamp();
                        byte[] hash = token.getHashedMessage();
                        
                        ByteArrayComparator comp = new ByteArrayComparator();
                        if (comp.compare(timestampHash, hash) == 0) {
                            chainType.getArchiveTimestamp().get(i - 1).setTimestampConsistency(true);
                            chainType.getArchiveTimestamp().get(i).setHashtreeVerification(true);
                        }
                        else {
                            chainType.getArchiveTimestamp().get(i - 1).setTimestampConsistency(false);
                            chainType.getArchiveTimestamp().get(i).setHashtreeVerification(false);
                        }
                    }
                    else {
                        ByteArrayComparator comp = new ByteArrayComparator();
                        HashSequence firstPartialHashtree = ats.getReducedHashtree()[0];
                        
                        // With a tree, the predecessor's hash only has to appear somewhere in
                        // level 0. The flag starts false and becomes true at the first match.
                        chainType.getArchiveTimestamp().get(i - 1).setTimestampConsistency(false);
                        for (int k = 0; k < firstPartialHashtree.size(); k++) {
                            byte[] hash = firstPartialHashtree.get(k);
                            
                            if (comp.compare(timestampHash, hash) == 0) {
                                chainType.getArchiveTimestamp().get(i - 1).setTimestampConsistency(true);
                                break;
                            }
                        }
                    }
                    
                    // check whether the previous ats was renewed in time
                    chainType.getArchiveTimestamp().get(i - 1).setRenewalInTime(true);
                    
                    TimeStampToken token = ats.getTimestamp();
                    // The newer timestamp's generation time is the deadline for renewal. For
                    // example, if the predecessor's signature algorithm is judged unsuitable at
                    // that time, the predecessor is marked not renewed in time.
                    Date refTime = token.getGenTimeDate();
                    
                    // check signature algorithm
                    TimeStampToken lastToken = lastAts.getTimestamp();
                    X509Certificate[] certs = lastToken.getCertificates();
                    IssuerAndSerialNumber issuerAndSerial = IssuerAndSerialNumber.getInstance(lastToken.getSignerInfo().getSID().getId());
                    X509Certificate signerCert = fraunhofer.sit.archisoft.server.util.Util.searchCertificate(certs, issuerAndSerial);
                    String signatureAlgOID = lastToken.getSignatureAlgorithmOID();
                    AlgorithmSpec sigAlgConstraints = Utils.createConstraints4SignatureAlgorithm(signatureAlgOID, signerCert);
                    sigAlgConstraints.addOid(signatureAlgOID);
                    
                    if (!dsscValidator.isAlgorithmSuitable(sigAlgConstraints, refTime)) {
                        chainType.getArchiveTimestamp().get(i - 1).setRenewalInTime(false);
                    }
                    
                    // check hash algorithm
                    String[] digestAlgOIDs = lastToken.getDigestAlgorithmOIDs();
                    if (digestAlgOIDs != null && digestAlgOIDs.length > 0) {
                        AlgorithmSpec digAlgConstraints = new AlgorithmSpec();
                        digAlgConstraints.addOid(digestAlgOIDs[0]);
                        
                        if (!dsscValidator.isAlgorithmSuitable(digAlgConstraints, refTime)) {
                            chainType.getArchiveTimestamp().get(i - 1).setRenewalInTime(false);
                        }
                    }
                }
                catch (IOException e) {
                    logger.error("[VerificationComponent]", e);
                }
                catch (NoSuchAlgorithmException e) {
                    logger.error("[VerificationComponent]", e);
                }
                catch (DsscException e) {
                    logger.error("[VerificationComponent]", e);
                }
                catch (NoSuchProviderException e) {
                    logger.error("[VerificationComponent]", e);
                }
            }
            
            // Last ats in chain
            (chainType.getArchiveTimestamp().get(archiveTimeStampChain.size() - 1)).setRenewalInTime(true);
            (chainType.getArchiveTimestamp().get(archiveTimeStampChain.size() - 1)).setTimestampConsistency(true);
        }
        else if (archiveTimeStampChain.size() == 1) {
            // A chain with a single timestamp has no renewals inside it, so that timestamp passes
            // both checks by definition.
            chainType.getArchiveTimestamp().get(0).setRenewalInTime(true);
            chainType.getArchiveTimestamp().get(0).setTimestampConsistency(true);
        }

        // Renewals of hashtree are checked in verifyHashtreeRenewals
        
        return chainType;
    }

    /**
     * Checks renewals between chains for the document-content path. It decides each chain's
     * renewal-in-time flag and the last timestamp's flags against the next chain's start. For
     * every chain after the first, it checks that the chain's first timestamp covers each document
     * combined with all preceding chains.
     */
    private EvidenceRecordType verifyHashtreeRenewals(ArchiveTimestampSequence archiveTimeStampSequence,
            Iterator<DocumentContainer> itDocGroup, EvidenceRecordType evidenceRecordType) {
        // validate hashtree renewals
        ArrayList<ArchiveTimeStampChain> lstChain = archiveTimeStampSequence.getArchiveTspChainsList();
        ArchiveTimeStampChain chain;
        List<DocumentContainer> lstDocGroup = new ArrayList<DocumentContainer>();
        DocumentContainer document;
        ArchiveTimeStampChain nextChain;
        
        // The iterator is drained once into a list, because the documents are needed again for
        // every chain.
        while (itDocGroup.hasNext()) {
            document = itDocGroup.next();
            lstDocGroup.add(document);
        }
        
        // The reference time is the generation time of the next chain's first timestamp, or the
        // current time for the last chain. For example, with three chains, chain 0 is judged at
        // chain 1's start, and chain 2 is judged now.
        for (int i = 0; i < lstChain.size(); i++) {
            chain = lstChain.get(i);
            nextChain = null;
            if (i < lstChain.size() - 1) {
                nextChain = lstChain.get(i + 1);
            }
            
            // reference time: time of the first ArchiveTimeStamp of the next chain (or current date for the last chain)
            Date refTime = null;
            try {
                if (nextChain == null) {
                    refTime = new Date();
                }
                else {
                    TimeStampToken token = nextChain.getArchiveTimeStamp(0).getTimestamp();
                    refTime = token.getGenTimeDate();
                }
            }
            catch (Exception e) {
                logger.error("[VerificationComponent]", e);
            }
            
            try {
                AlgorithmSpec digAlgConstraints = new AlgorithmSpec();
                String oidHashAlgLastChain = chain.getArchiveTimeStamp(chain.size() - 1).getDigestAlgorithm();
                digAlgConstraints.addOid(oidHashAlgLastChain);
                
                // A chain is renewed in time if its last timestamp's digest algorithm is still
                // suitable at the reference time. An exception, including a missing reference
                // time, counts as false.
                evidenceRecordType.getChain().get(i).setRenewalInTime(dsscValidator.isAlgorithmSuitable(digAlgConstraints, refTime));
            }
            catch (Exception e) {
                evidenceRecordType.getChain().get(i).setRenewalInTime(false);
            }
            
            int noAtsInLastChain = evidenceRecordType.getChain().get(i).getArchiveTimestamp().size();
            // Resets the last timestamp's renewal flag to true and then clears it on any failed
            // check. This replaces the value verifyTimestampRenewals forced for that timestamp.
            // For example, in a chain of three timestamps the element at index 2 is the one reset.
            evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1)
                    .setRenewalInTime(true);
            
            TimeStampToken lastToken = null;
            try {
                // If the token cannot be read, the last timestamp is marked not renewed. lastToken
                // stays null, so the signature check that follows ends in its catch and sets false
                // as well.
                lastToken = chain.getArchiveTimeStamp(chain.size() - 1).getTimestamp();
            }
            catch (IOException e) {
                evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1)
                        .setRenewalInTime(false);
            }
            
            try {
                // check signature algorithm
                X509Certificate[] certs = lastToken.getCertificates();
                IssuerAndSerialNumber issuerAndSerial = IssuerAndSerialNumber.getInstance(lastToken.getSignerInfo().getSID().getId());
                X509Certificate signerCert = fraunhofer.sit.archisoft.server.util.Util.searchCertificate(certs,
                        issuerAndSerial);
                String signatureAlgOID = lastToken.getSignatureAlgorithmOID();
                AlgorithmSpec sigAlgConstraints = Utils.createConstraints4SignatureAlgorithm(signatureAlgOID, signerCert);
                sigAlgConstraints.addOid(signatureAlgOID);
                
                // The last timestamp's signature algorithm, built with its signer certificate,
                // must still be suitable when the next chain starts. Otherwise the hashtree
                // renewal came too late.
                if (!dsscValidator.isAlgorithmSuitable(sigAlgConstraints, refTime)) {
                    evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1)
                            .setRenewalInTime(false);
                }
            }
            catch (Exception e) {
                logger.error("[VerificationComponent]", e);
                evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1).setRenewalInTime(false);
            }
            
            // check hash algorithm
            String[] digestAlgOIDs = lastToken.getDigestAlgorithmOIDs();
            if (digestAlgOIDs != null && digestAlgOIDs.length > 0) {
                try {
                    AlgorithmSpec digAlgConstraints = new AlgorithmSpec();
                    digAlgConstraints.addOid(digestAlgOIDs[0]);
                    
                    if (!dsscValidator.isAlgorithmSuitable(digAlgConstraints, refTime)) {
                        evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1)
                                .setRenewalInTime(false);
                    }
                }
                catch (Exception e) {
                    logger.error("[VerificationComponent]", e);
                    evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1)
                            .setRenewalInTime(false);
                }
            }
            
            // hashtree validation
            evidenceRecordType.getChain().get(i).setChainConsistency(true);
            
            // The first chain has no predecessor, so its consistency stays true. Each later chain
            // i must cover, for every document, a value computed with the digest OID of chain i's
            // first timestamp: H(document hash combined with H(DER of chains 0 to i-1))).
            if (i > 0) {
                try {
                    List<byte[]> lstConDocChainHashes = new ArrayList<byte[]>();
                    String oidHashAlg = chain.getArchiveTimeStamp(0).getDigestAlgorithm();
                    
                    // compute hash of all preceding chains
                    ASN1EncodableVector v = new ASN1EncodableVector();
                    for (int k = 0; k < i; k++) {
                        v.add(lstChain.get(k));
                    }
                    // All preceding chains are wrapped in one DER sequence and hashed as a single
                    // value. This ties the new chain to the exact encoding of everything before
                    // it.
                    byte[] concatenatedChainHash = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(oidHashAlg),
                            new DERSequence(v).getEncoded());
                    
                    // compute hash of each doc
                    for (DocumentContainer doc : lstDocGroup) {
                        byte[] docHash = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(oidHashAlg), doc.getDataObject());
                        List<byte[]> lstHash = new ArrayList<byte[]>();
                        lstHash.add(docHash);
                        lstHash.add(concatenatedChainHash);
                        // DrugStore.hashConcatenatedByteArray combines the document hash and the
                        // chain hash, with the same algorithm as the tree.
                        byte[] concatenatedDocChainHash = DrugStore.hashConcatenatedByteArray(lstHash, algConfProvider.getJavaIdentifiersByOID(oidHashAlg));
                        lstConDocChainHashes.add(concatenatedDocChainHash);
                    }
                    
                    // validate reduced hashtree
                    HashSequence[] reducedHashtree = chain.getArchiveTimeStamp(0).getReducedHashtree();
                    if (reducedHashtree == null || reducedHashtree.length == 0) {
                        TimeStampToken token = chain.getArchiveTimeStamp(0).getTimestamp();
                        byte[] hashedMessage = token.getHashedMessage();
                        
                        // Without a tree and with one document, the combined hash itself must
                        // equal the first timestamp's hashed message.
                        if (lstConDocChainHashes.size() == 1) {
                            // chain is consistent if digest of concatenation is same as hashedMessage in first ATS
                            ByteArrayComparator comp = new ByteArrayComparator();
                            boolean hashtreeVerification = true;
                            if (comp.compare(lstConDocChainHashes.get(0), hashedMessage) != 0) {
                                evidenceRecordType.getChain().get(i).setChainConsistency(false);
                                
                                hashtreeVerification = false;
                            }
                            
                            if (hashtreeVerification) {
                                int numberATS = evidenceRecordType.getChain().get(i).getArchiveTimestamp().size();
                                // On success only the chain's last timestamp is marked
                                // hashtree-verified. A mismatch clears the chain's consistency,
                                // but that flag is not cleared.
                                evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(numberATS - 1).setHashtreeVerification(true);
                            }
                        }
                        else {
                            HashSequence seq = new HashSequence();
                            logger.error("lstConDocChainHashes.size(): " + lstConDocChainHashes.size());
                            for (byte[] docChainHash : lstConDocChainHashes) {
                                seq.add(docChainHash);
                            }
                            
                            // chain is consistent if group hash is same as hashedMessage in first ATS
                            byte[] groupHash = DrugStore.hashDocGroup(algConfProvider.getJavaIdentifiersByOID(oidHashAlg), seq);
                            ByteArrayComparator comp = new ByteArrayComparator();
                            boolean hashtreeVerification = true;
                            if (groupHash == null) {
                                logger.error("groupHash is null");
                            }
                            if (hashedMessage == null) {
                                logger.error("hashedMessage is null");
                            }
                            if (comp.compare(groupHash, hashedMessage) != 0) {
                                logger.error(i + ": setChainConsistency(false)");
                                evidenceRecordType.getChain().get(i).setChainConsistency(false);
                                
                                hashtreeVerification = false;
                            }
                            
                            if (hashtreeVerification) {
                                int numberATS = evidenceRecordType.getChain().get(i).getArchiveTimestamp().size();
                                evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(numberATS - 1).setHashtreeVerification(true);
                            }
                        }
                    }
                    else {
                        // With a tree, every combined hash must appear in level 0. A single
                        // missing document makes the chain inconsistent.
                        HashSequence firstPartialHashtree = reducedHashtree[0];
                        
                        for (byte[] docChainHash : lstConDocChainHashes) {
                            if (!firstPartialHashtree.contains(docChainHash)) {
                                evidenceRecordType.getChain().get(i).setChainConsistency(false);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception during the recomputation marks this chain inconsistent. Later
                    // chains are still checked.
                    logger.error("[VerificationComponent]", e);
                    
                    evidenceRecordType.getChain().get(i).setChainConsistency(false);
                }
            }
        }
        
        return evidenceRecordType;
    }

    /**
     * Hash-only twin of the method above. The renewal and algorithm checks are identical, but each
     * document's hash comes from its table under the digest OID of the chain's first timestamp
     * instead of being computed from content.
     */
    private EvidenceRecordType verifyHashtreeRenewals(ArchiveTimestampSequence archiveTimeStampSequence,
            Hashtable<String, Hashtable<String, byte[]>> htDocHashes, EvidenceRecordType evidenceRecordType) {
        // validate hashtree renewals
        ArrayList<ArchiveTimeStampChain> lstChain = archiveTimeStampSequence.getArchiveTspChainsList();
        ArchiveTimeStampChain chain;
        List<String> docIDs = new ArrayList<String>();
        // The docIDs are collected once, so every chain iterates the documents in the same
        // enumeration order.
        Enumeration<String> enumDocID = htDocHashes.keys();
        ArchiveTimeStampChain nextChain;
        
        while (enumDocID.hasMoreElements()) {
            docIDs.add(enumDocID.nextElement());
        }
        
        for (int i = 0; i < lstChain.size(); i++) {
            chain = lstChain.get(i);
            nextChain = null;
            if (i < lstChain.size() - 1) {
                nextChain = lstChain.get(i + 1);
            }
            
            // reference time: time of the first ArchiveTimeStamp of the next chain (or current date for the last chain)
            Date refTime = null;
            try {
                if (nextChain == null) {
                    refTime = new Date();
                }
                else {
                    TimeStampToken token = nextChain.getArchiveTimeStamp(0).getTimestamp();
                    refTime = token.getGenTimeDate();
                }
            }
            catch (Exception e) {
                logger.error("[VerificationComponent]", e);
            }
            
            try {
                AlgorithmSpec digAlgConstraints = new AlgorithmSpec();
                String oidHashAlgLastChain = chain.getArchiveTimeStamp(chain.size() - 1).getDigestAlgorithm();
                digAlgConstraints.addOid(oidHashAlgLastChain);
                
                evidenceRecordType.getChain().get(i).setRenewalInTime(dsscValidator.isAlgorithmSuitable(digAlgConstraints, refTime));
            }
            catch (Exception e) {
                evidenceRecordType.getChain().get(i).setRenewalInTime(false);
            }
            
            int noAtsInLastChain = evidenceRecordType.getChain().get(i).getArchiveTimestamp().size();
            evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1)
                    .setRenewalInTime(true);
            
            TimeStampToken lastToken = null;
            try {
                lastToken = chain.getArchiveTimeStamp(chain.size() - 1).getTimestamp();
            }
            catch (IOException e) {
                evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1)
                        .setRenewalInTime(false);
            }
            
            try {
                // check signature algorithm
                X509Certificate[] certs = lastToken.getCertificates();
                IssuerAndSerialNumber issuerAndSerial = IssuerAndSerialNumber.getInstance(lastToken.getSignerInfo().getSID().getId());
                X509Certificate signerCert = fraunhofer.sit.archisoft.server.util.Util.searchCertificate(certs,
                        issuerAndSerial);
                String signatureAlgOID = lastToken.getSignatureAlgorithmOID();
                AlgorithmSpec sigAlgConstraints = Utils.createConstraints4SignatureAlgorithm(signatureAlgOID, signerCert);
                sigAlgConstraints.addOid(signatureAlgOID);
                
                if (!dsscValidator.isAlgorithmSuitable(sigAlgConstraints, refTime)) {
                    evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1)
                            .setRenewalInTime(false);
                }
            }
            catch (Exception e) {
                logger.error("[VerificationComponent]", e);
                evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1).setRenewalInTime(false);
            }
            
            // check hash algorithm
            String[] digestAlgOIDs = lastToken.getDigestAlgorithmOIDs();
            if (digestAlgOIDs != null && digestAlgOIDs.length > 0) {
                try {
                    AlgorithmSpec digAlgConstraints = new AlgorithmSpec();
                    digAlgConstraints.addOid(digestAlgOIDs[0]);
                    
                    if (!dsscValidator.isAlgorithmSuitable(digAlgConstraints, refTime)) {
                        evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1)
                                .setRenewalInTime(false);
                    }
                }
                catch (Exception e) {
                    logger.error("[VerificationComponent]", e);
                    evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(noAtsInLastChain - 1)
                            .setRenewalInTime(false);
                }
            }
            
            // hashtree validation
            evidenceRecordType.getChain().get(i).setChainConsistency(true);
            
            if (i > 0) {
                try {
                    List<byte[]> lstConDocChainHashes = new ArrayList<byte[]>();
                    String oidHashAlg = chain.getArchiveTimeStamp(0).getDigestAlgorithm();
                    
                    // compute hash of all preceding chains
                    ASN1EncodableVector v = new ASN1EncodableVector();
                    for (int k = 0; k < i; k++) {
                        v.add(lstChain.get(k));
                    }
                    byte[] concatenatedChainHash = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(oidHashAlg),
                            new DERSequence(v).getEncoded());
                    
                    // compute hash of each doc
                    byte[] docHash;
                    byte[] concatenatedDocChainHash;
                    Hashtable<String, byte[]> hashValues;
                    for (String docid : docIDs) {
                        hashValues = htDocHashes.get(docid);
                        // A document with no table at all throws here. The catch below then marks
                        // the chain inconsistent.
                        docHash = hashValues.get(oidHashAlg);
                        
                        List<byte[]> lstHash = new ArrayList<byte[]>();
                        lstHash.add(docHash);
                        lstHash.add(concatenatedChainHash);
                        concatenatedDocChainHash = DrugStore.hashConcatenatedByteArray(lstHash, algConfProvider.getJavaIdentifiersByOID(oidHashAlg));
                        lstConDocChainHashes.add(concatenatedDocChainHash);
                    }
                    
                    // validate reduced hashtree
                    HashSequence[] reducedHashtree = chain.getArchiveTimeStamp(0).getReducedHashtree();
                    if (reducedHashtree == null || reducedHashtree.length == 0) {
                        TimeStampToken token = chain.getArchiveTimeStamp(0).getTimestamp();
                        byte[] hashedMessage = token.getHashedMessage();
                        
                        if (lstConDocChainHashes.size() == 1) {
                            // chain is consistent if digest of concatenation is same as hashedMessage in first ATS
                            ByteArrayComparator comp = new ByteArrayComparator();
                            boolean hashtreeVerification = true;
                            if (comp.compare(lstConDocChainHashes.get(0), hashedMessage) != 0) {
                                evidenceRecordType.getChain().get(i).setChainConsistency(false);
                                
                                hashtreeVerification = false;
                            }
                            
                            if (hashtreeVerification) {
                                int numberATS = evidenceRecordType.getChain().get(i).getArchiveTimestamp().size();
                                evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(numberATS - 1).setHashtreeVerification(true);
                            }
                        }
                        else {
                            HashSequence seq = new HashSequence();
                            logger.error("lstConDocChainHashes.size(): " + lstConDocChainHashes.size());
                            for (byte[] docChainHash : lstConDocChainHashes) {
                                seq.add(docChainHash);
                            }
                            
                            // chain is consistent if group hash is same as hashedMessage in first ATS
                            byte[] groupHash = DrugStore.hashDocGroup(algConfProvider.getJavaIdentifiersByOID(oidHashAlg), seq);
                            ByteArrayComparator comp = new ByteArrayComparator();
                            boolean hashtreeVerification = true;
                            if (groupHash == null) {
                                logger.error("groupHash is null");
                            }
                            if (hashedMessage == null) {
                                logger.error("hashedMessage is null");
                            }
                            if (comp.compare(groupHash, hashedMessage) != 0) {
                                logger.error(i + ": setChainConsistency(false)");
                                evidenceRecordType.getChain().get(i).setChainConsistency(false);
                                
                                hashtreeVerification = false;
                            }
                            
                            if (hashtreeVerification) {
                                int numberATS = evidenceRecordType.getChain().get(i).getArchiveTimestamp().size();
                                evidenceRecordType.getChain().get(i).getArchiveTimestamp().get(numberATS - 1).setHashtreeVerification(true);
                            }
                        }
                    }
                    else {
                        HashSequence firstPartialHashtree = reducedHashtree[0];
                        
                        for (byte[] docChainHash : lstConDocChainHashes) {
                            if (!firstPartialHashtree.contains(docChainHash)) {
                                evidenceRecordType.getChain().get(i).setChainConsistency(false);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    logger.error("[VerificationComponent]", e);
                    
                    evidenceRecordType.getChain().get(i).setChainConsistency(false);
                }
            }
        }
        
        return evidenceRecordType;
    }
    
    /**
     * Rebuilds revocation data from the token's unsigned attributes. The first container belongs
     * to the signer certificate and uses the first entry of the revocation references. Each
     * certificate in the first certificate-values attribute gets a container paired with reference
     * iCert + 1.
     */
    private CertValidationResult buildCertValidationResult(TimeStampToken token, X509Certificate signerCert) {
        CertValidationResult certValResult = new CertValidationResult();
        Attribute[] aAttr = token.getUnsignedAttributes();
        
        // A token without unsigned attributes has no archived validation data. Returning null
        // sends verifyTimestamp straight to online validation.
        if (aAttr == null) {
            // no unsignedAttr in TimeStampToken available
            return null;
        }

        // check available validation data
        boolean relevantAttrs = false;
        // Only the revocation-refs, revocation-values and certificate-values attribute types
        // count. If none of them is present, the method also returns null.
        for (int i = 0; i < aAttr.length; i++) {
            if (aAttr[i].getAttrType().equals(CompleteRevocationRefs.ID_AA_ETS_REVOCATION_REFS)) {
                relevantAttrs = true;
            }
            else if (aAttr[i].getAttrType().equals(RevocationValues.ID_AA_ETS_REVOCATION_VALUES)) {
                relevantAttrs = true;
            }
            else if (aAttr[i].getAttrType().equals(CertificateValues.ID_AA_ETS_CERTIFICATE_VALUES)) {
                relevantAttrs = true;
            }
        }
        if (!relevantAttrs) {
            // no revocation information available
            return null;
        }
        
        RevocationInfoContainer ric = new RevocationInfoContainer();
        ric.setCert(signerCert);
        
        // first step: revocation information of signer certificate
        for (int iRev = 0; iRev < aAttr.length; iRev++) {
            if (aAttr[iRev].getAttrType().equals(CompleteRevocationRefs.ID_AA_ETS_REVOCATION_REFS)) {
                try {
                    ASN1Set set = aAttr[iRev].getAttrValues();
                    
                    CompleteRevocationRefs revRefs = new CompleteRevocationRefs((ASN1Sequence) set.getObjectAt(0));
                    CrlOcspRef ref = revRefs.get(0);
                    OcspResponsesID ocspId = null;
                    CrlValidatedID crlId = null;
                    // From the signer's reference only the first OCSP id and the first CRL id are
                    // used. Each is then matched against every revocation-values attribute.
                    if (ref.getOcspids() != null && ref.getOcspids().size() > 0) {
                        ocspId = ref.getOcspids().get(0);
                    }
                    if (ref.getCrlids() != null && ref.getCrlids().size() > 0) {
                        crlId = ref.getCrlids().get(0);
                    }
                    
                    for (int iRefs = 0; iRefs < aAttr.length; iRefs++) {
                        if (aAttr[iRefs].getAttrType().equals(RevocationValues.ID_AA_ETS_REVOCATION_VALUES)) {
                            ASN1Set setRefs = aAttr[iRefs].getAttrValues();
                            RevocationValues revValues = RevocationValues.getInstance(setRefs.getObjectAt(0));
                            
                            ric = getRevocationInformation(revValues, ric, ocspId, crlId);
                        }
                    }
                }
                catch (Exception e) {
                    logger.error("[VerificationComponent]", e);
                }
            }
        }
        // The signer's container is added even when no matching OCSP response or CRL was found. It
        // then holds only the certificate.
        certValResult.addRevocationInformation(ric);
        
        // second step: revocation information of all included certificates
        ASN1ObjectIdentifier type;
        for (int j = 0; j < aAttr.length; j++) {
            // get ASN.1 encoded type
            type = aAttr[j].getAttrType();
            
            if (!type.equals(CertificateValues.ID_AA_ETS_CERTIFICATE_VALUES))
                continue;

            // get ASN.1 encoded value set
            ASN1Set setCerts = aAttr[j].getAttrValues();
            for (int in = 0; in < setCerts.size(); in++) {
                CertificateValues certValues = new CertificateValues((DERSequence) setCerts.getObjectAt(in));
                for (int iCert = 0; iCert < certValues.size(); iCert++) {
                    try {
                        ric = new RevocationInfoContainer();
                        X509Certificate cert2Add = fraunhofer.sit.archisoft.server.util.Util.getCertificateFromASN1(certValues.get(iCert));
                        ric.setCert(cert2Add);
                        
                        for (int iRev = 0; iRev < aAttr.length; iRev++) {
                            if (aAttr[iRev].getAttrType().equals(CompleteRevocationRefs.ID_AA_ETS_REVOCATION_REFS)) {
                                ASN1Set set = aAttr[iRev].getAttrValues();
                                
                                CompleteRevocationRefs revRefs = new CompleteRevocationRefs((ASN1Sequence) set.getObjectAt(0));
                                // The reference index is shifted by one because position 0 of the
                                // revocation references describes the signer certificate. For
                                // example, the certificate at position 0 of the values pairs with
                                // reference 1.
                                CrlOcspRef ref = revRefs.get(iCert + 1);    // first element is signer certificate
                                OcspResponsesID ocspId = null;
                                CrlValidatedID crlId = null;
                                if (ref.getOcspids().size() > 0) {
                                    ocspId = ref.getOcspids().get(0);
                                }
                                if (ref.getCrlids().size() > 0) {
                                    crlId = ref.getCrlids().get(0);
                                }
                                
                                for (int iRefs = 0; iRefs < aAttr.length; iRefs++) {
                                    if (aAttr[iRefs].getAttrType().equals(RevocationValues.ID_AA_ETS_REVOCATION_VALUES)) {
                                        ASN1Set setRefs = aAttr[iRefs].getAttrValues();
                                        RevocationValues revValues = new RevocationValues((ASN1Sequence) setRefs.getObjectAt(0));
                                        
                                        ric = getRevocationInformation(revValues, ric, ocspId, crlId);
                                    }
                                }
                            }
                        }
                        
                        // A failure with one certificate is logged and that certificate is
                        // skipped. The others are still added.
                        certValResult.addRevocationInformation(ric);
                    }
                    catch (Exception e) {
                        logger.error("[VerificationComponent]", e);
                    }
                }
            }
            // Only the first certificate-values attribute is processed. Any further ones are
            // ignored.
            break;
        }
        
        return certValResult;
    }
    
    /**
     * Copies docID, filename, document type and size into a report attribute entry. The size is
     * converted to BigInteger through its string form.
     */
    private AttributeType getAttributeType(DocumentContainer docContainer, String docID) {
        ObjectFactory objectFactory = new ObjectFactory();
        AttributeType attrType = objectFactory.createAttributeType();
        attrType.setDocID(docID);
        attrType.setFilename(docContainer.getFilename());
        attrType.setDocumenttype(docContainer.getDocumentType());
        attrType.setFilesize(new BigInteger(docContainer.getFilesize().toString()));
        return attrType;
    }
    
    /**
     * Null in gives null out. A DatatypeFactory failure is logged and also gives null, so the
     * calendar field is simply left unset in the report.
     */
    private XMLGregorianCalendar getXMLGregorianCalendar(Date date) {
        try {
            if (date == null)
            {
                return null;
            }
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(date);
            DatatypeFactory datatypeFac;

            datatypeFac = DatatypeFactory.newInstance();
            return datatypeFac.newXMLGregorianCalendar(cal);
        }
        catch (Exception e) {
            logger.error(e.getMessage());
            return null;
        }
    }

    /**
     * Asks the validator for the end of the algorithm's suitability. A DsscException yields null,
     * which leaves validityUntil unset.
     */
    private Date getDateOfLastAssurance(AlgorithmSpec constraints) {
        Date date = null;
        try {
            date = dsscValidator.getValidityEnd(constraints);
        }
        catch (DsscException e) {
        }
        
        return date;
    }
    
    /**
     * Renders the constraint parameters as name=value pairs joined by a comma and a space. For
     * example, names a and b with values 1 and 2 give "a=1, b=2"; no parameters give an empty
     * string.
     */
    private String getParameterAsString(AlgorithmSpec constraints) {
        String parameter = "";
        
        if (constraints != null && constraints.getParameterNames() != null) {
            String[] names = constraints.getParameterNames();
            
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    String value = constraints.getParameter(names[i]).toString();
                    parameter += names[i] + "=" + value;
                    if (i < names.length - 1)
                        parameter += ", ";
                }
            }
        }
        
        return parameter;
    }
    
    /**
     * Verifies every signature of every document at the first timestamp's time and stores the
     * results in the DocumentType.Signature entries that checkDocGroupInERS created. Entries are
     * matched by docID; no new entries are added.
     */
    private VerificationReport.DocumentGroup verifyDocumentSignatures(ArchiveValidationData avd, Hashtable<String, DocumentContainer> htDocGroup,
            Date dateOfFirstArchiveTimeStamp, AlgorithmConfigurationProvider algConfProvider, ValidationPolicy valPolDocumentSignatures,
            VerificationReport.DocumentGroup documentGroup) {
        // --> Validate document signature(s) with refTime = dateOfFirstArchiveTimeStamp
        List<ArchiveValidationData.Document> lstDocument = avd.getLstDocGroup();
        
        for (ArchiveValidationData.Document document : lstDocument) {
            List<ArchiveValidationData.Signature> lstSignature = document.getLstSignatures();
            List<DocumentType> lstDocType;
            List<DocumentType.Signature> lstSigType;
            
            if (lstSignature != null) {
                byte[] sigContent;
                byte[] content;
                String sigFormat;
                ArchiveValidationData.Signature signature;
                Boolean nested = document.isNestedSignature();
                DocumentType.Signature sigType;
                DocumentContainer sigContainer;
                // The document's bytes are the signed content for its first detached signature.
                // For nested signatures this variable moves forward after each one.
                DocumentContainer docContainer = htDocGroup.get(document.getReference().getDocID());
                content = docContainer.getDataObject();
                
                for (int i = 0; i < lstSignature.size(); i++) {
                    signature = lstSignature.get(i);
                    sigFormat = signature.getSignatureFormat();
                    
                    // An embedded signature is verified on the document bytes alone. Every
                    // attribute-less signature entry of that document receives the result.
                    if (signature.getReference() == null) {
                        // No Reference, Document is signature
                        lstDocType = documentGroup.getDocument();
                        
                        for (DocumentType dt : lstDocType) {
                            if (dt.getDocumentAttributes().getDocID().equals(document.getReference().getDocID())) {
                                lstSigType = dt.getSignature();
                                for (DocumentType.Signature st : lstSigType) {
                                    if (st.getSignatureAttributes() == null || st.getSignatureAttributes().getDocID() == null) {
                                        sigType = st;
                                        verifySignature(content, null, dateOfFirstArchiveTimeStamp, algConfProvider, valPolDocumentSignatures,
                                                signature.getLstValidationInformation(), sigFormat, sigType);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // A detached signature is verified against the current content and written
                        // into the entry whose attributes carry the signature's docID.
                        sigContainer = htDocGroup.get(signature.getReference().getDocID());
                        sigContent = sigContainer.getDataObject();

                        lstDocType = documentGroup.getDocument();
                        for (DocumentType dt : lstDocType) {
                            if (dt.getDocumentAttributes().getDocID().equals(document.getReference().getDocID())) {
                                lstSigType = dt.getSignature();
                                for (DocumentType.Signature st : lstSigType) {
                                    if (st.getSignatureAttributes() != null &&
                                            st.getSignatureAttributes().getDocID().equals(signature.getReference().getDocID())) {
                                        sigType = st;
                                        verifySignature(sigContent, content, dateOfFirstArchiveTimeStamp, algConfProvider, valPolDocumentSignatures,
                                                signature.getLstValidationInformation(), sigFormat, sigType);
                                    }
                                }
                            }
                        }
                        
                        // For nested signatures, the next signature is verified against this signature
                        if (nested != null && nested) {
                            // With nested signatures each one signs its predecessor. For document
                            // D with signatures S1 and S2, S1 is checked against D and S2 against
                            // S1.
                            content = sigContent;
                        }
                    }
                }
            }
        }
        
        return documentGroup;
    }
    
    /**
     * Chooses an extractor by signature format and fills integrity, hash and signature algorithms,
     * signer name, signing time and authenticity. Authenticity is validated at the first
     * timestamp's date and, if that fails and a signing time exists, again at the signing time.
     */
    private void verifySignature(byte[] signedDocOrSignature, byte[] content, Date date, 
            AlgorithmConfigurationProvider algConfProvider, ValidationPolicy valPolDocumentSignatures, List<ArchiveValidationData.ValidationInformation> lstValidationInfos, 
            String sSignatureType, DocumentType.Signature sigType) {
        
        ObjectFactory objectFactory = new ObjectFactory();
        sigType.setSignatureFormat(sSignatureType);
        Date signingTime = null;
        
        CertificateAlgorithmExtractor extractor = null;
        List<byte[]> lstContent = new ArrayList<byte[]>();
        // The detached content is passed as a one-element list. It stays empty for embedded
        // signatures, and then no separate integrity check is requested.
        if (content != null)
            lstContent.add(content);
        
        try {
            // find the correspondent Extractor; result 3 means integrity not yet checked
            if (sSignatureType.equals("cms")) {
                extractor = new CMSSignatureExtractor(signedDocOrSignature, algConfProvider);
                // Detached content is checked only when the extractor reports the value 3, so a
                // check the extractor already decided is not repeated.
                if (extractor.getResultOfIntegrityCheck() == 3 && content != null) {
                    extractor.checkIntegrity(lstContent);
                }
            }
            else if (sSignatureType.equals("sMime")) {
                extractor = new SMIME_Extractor(signedDocOrSignature, algConfProvider);
                if (extractor.getResultOfIntegrityCheck() == 3 && content != null) {
                    extractor.checkIntegrity(lstContent);
                }
            }
            else if (sSignatureType.equals("xmlDSig")) {
                extractor = new XMLSignatureExtractor(signedDocOrSignature);
                if (extractor.getResultOfIntegrityCheck() == 3 && content != null) {
                    extractor.checkIntegrity(lstContent);
                }
            }
            else if (sSignatureType.equals("pdf")) {
                // For PDF the extractor works on the signed file alone and no separate content
                // check is made.
                extractor = new PDFSignatureExtractor(signedDocOrSignature, algConfProvider);
            }
            
            if (extractor != null) {
                // Integrity
                if (extractor.getResultOfIntegrityCheck() == 0) {
                    // Only the value 0 counts as intact. Any other value, including 3 when no
                    // content was available, is reported as failed integrity.
                    sigType.setIntegrity(true);
                }
                else {
                    sigType.setIntegrity(false);
                }
                
                // Hashalgorithm
                List<AlgorithmContainer> lstHashAlgs = extractor.getHashAlgorithmContainers();
                // Only the first hash algorithm container is reported, judged at the reference
                // date. Its validityUntil comes from getDateOfLastAssurance.
                if (lstHashAlgs != null && lstHashAlgs.size() > 0) {
                    AlgorithmType algType = objectFactory.createAlgorithmType();
                    AlgorithmContainer hashAlgContainer = lstHashAlgs.get(0);
                    AlgorithmSpec constraints = hashAlgContainer.getConstraints();

                    boolean isValid = dsscValidator.isAlgorithmSuitable(constraints, date);
                    Date dateOfLastAssurance = getDateOfLastAssurance(constraints);
                    algType.setOID(constraints.getOIDs()[0]);
                    algType.setName(algConfProvider.getNameByOID(constraints.getOIDs()[0]));
                    algType.setParameter(getParameterAsString(constraints));
                    algType.setValid(isValid);
                    algType.setValidityUntil(getXMLGregorianCalendar(dateOfLastAssurance));
                    sigType.setHashalgorithm(algType);
                }
                
                // SignatureAlgorithm
                List<AlgorithmContainer> lstSigAlgs = extractor.getPKAlgorithmContainers();
                if (lstSigAlgs != null && lstSigAlgs.size() > 0) {
                    AlgorithmType algType = objectFactory.createAlgorithmType();
                    AlgorithmContainer sigAlgContainer = lstSigAlgs.get(0);
                    AlgorithmSpec constraints = sigAlgContainer.getConstraints();
                    
                    boolean isValid = dsscValidator.isAlgorithmSuitable(constraints, date);
                    Date dateOfLastAssurance = getDateOfLastAssurance(constraints);
                    algType.setOID(constraints.getOIDs()[0]);
                    algType.setName(algConfProvider.getNameByOID(constraints.getOIDs()[0]));
                    algType.setParameter(getParameterAsString(constraints));
                    algType.setValid(isValid);
                    algType.setValidityUntil(getXMLGregorianCalendar(dateOfLastAssurance));
                    sigType.setSignatureAlgorithm(algType);
                }
                
                // Signername And SigningTime
                List<X509Certificate> certs = null;
                List<SignerContainer> lstSigner = extractor.getSignerInfo();
                // Only the first signer is reported. Its signing date is kept for the retry below,
                // and its certificate path is what gets validated.
                if (lstSigner != null && lstSigner.size() > 0) {
                    SignerContainer signer = lstSigner.get(0);
                    sigType.setSignerName(signer.getSignerName());
                    if (signer.getSigningDate() != null) {
                        signingTime = signer.getSigningDate();
                        sigType.setSigningTime(getXMLGregorianCalendar(signer.getSigningDate()));
                    }
                    
                    certs = signer.getCertPathOfSigner();
                }
                
                // Validate signature certificate (CertPath) with date and Set<RevocationInfoContainer>
                // with valPolDocumentSignatures as ValidationPolicy
                if (valPolDocumentSignatures != null) {
                    CertPathBuilder certPathBuilder = new CertPathBuilder(new DefaultConfiguration());
                    Set<RevocationInfoContainer> setRevInfo = new HashSet<RevocationInfoContainer>();
                    RevocationInfoContainer revInfo;
                    
                    // Each validation information item becomes a revocation container holding its
                    // certificate, CRL and basic OCSP response. Together they are the archived
                    // data for offline validation.
                    if (lstValidationInfos != null) {
                        for (ArchiveValidationData.ValidationInformation valInfo : lstValidationInfos) {
                            revInfo = new RevocationInfoContainer();
                            revInfo.setCert(valInfo.getCertificate());
                            revInfo.setCrl(valInfo.getCrl());
                            if (valInfo.getOcspResponse() != null) {
                                revInfo.setOcspResponse((BasicOCSPResp) valInfo.getOcspResponse().getResponseObject());
                            }
                            
                            setRevInfo.add(revInfo);
                        }
                    }
                    
                    Authenticity authenticity = objectFactory.createAuthenticity();
                    
                    // Archived data is tried offline first. If that fails, or if there is no
                    // archived data, the certificate path is validated online at the same date.
                    if (!setRevInfo.isEmpty()) {
                        CertValidationResult validationData = new CertValidationResult();
                        validationData.setRevocationInformation(setRevInfo);
                        boolean certValid = certPathBuilder.validateCertificateOffline(certs, date, valPolDocumentSignatures, validationData);
                        
                        if (certValid) {
                            authenticity.setUsedArchivedValidationData(true);
                            authenticity.setValue(certValid);
                            sigType.setAuthenticity(authenticity);
                        }
                        else {
                            // Also validate Online
                            certPathBuilder = new CertPathBuilder(new DefaultConfiguration());
                            CertValidationResult result = certPathBuilder.validateCertificate(certs, date, valPolDocumentSignatures);
                            authenticity.setUsedArchivedValidationData(false);
                            if (result.getValidationResult() == CertValidationResult.GOOD) {
                                authenticity.setValue(true);
                            }
                            else {
                                authenticity.setValue(false);
                            }
                            sigType.setAuthenticity(authenticity);
                        }
                    }
                    else {
                        CertValidationResult result = certPathBuilder.validateCertificate(certs, date, valPolDocumentSignatures);
                        authenticity.setUsedArchivedValidationData(false);
                        if (result.getValidationResult() == CertValidationResult.GOOD) {
                            authenticity.setValue(true);
                        }
                        else {
                            authenticity.setValue(false);
                        }
                        sigType.setAuthenticity(authenticity);
                    }
                    
                    // Certificate validation with refTime = dateOfFirstTimestamp failed
                    // Try again with refTime = signingTime
                    if (!authenticity.isValue() && signingTime != null) {
                        debug("=====================================================================================");
                        debug("Certificate validation with refTime = dateOfFirstTimestamp failed. " +
                                "Try again with refTime = signingTime...");
                        
                        // The retry at the signing time follows the same pattern: offline with the
                        // archived data first, then online. The online calls here pass an extra
                        // false argument to validateCertificate.
                        if (!setRevInfo.isEmpty()) {
                            CertValidationResult validationData = new CertValidationResult();
                            validationData.setRevocationInformation(setRevInfo);
                            
                            // Use old revocation data
                            boolean certValid = certPathBuilder.validateCertificateOffline(certs, signingTime, valPolDocumentSignatures, validationData);
                            
                            if (certValid) {
                                authenticity.setUsedArchivedValidationData(true);
                                authenticity.setValue(certValid);
                                sigType.setAuthenticity(authenticity);
                            }
                            else {
                                certPathBuilder = new CertPathBuilder(new DefaultConfiguration());
                                CertValidationResult result = certPathBuilder.validateCertificate(certs, signingTime, valPolDocumentSignatures, false);
                                authenticity.setUsedArchivedValidationData(false);
                                if (result.getValidationResult() == CertValidationResult.GOOD) {
                                    authenticity.setValue(true);
                                }
                                else {
                                    authenticity.setValue(false);
                                }
                                sigType.setAuthenticity(authenticity);
                            }
                        }
                        else {
                            CertValidationResult result = certPathBuilder.validateCertificate(certs, signingTime, valPolDocumentSignatures, false);
                            authenticity.setUsedArchivedValidationData(false);
                            if (result.getValidationResult() == CertValidationResult.GOOD) {
                                authenticity.setValue(true);
                            }
                            else {
                                authenticity.setValue(false);
                            }
                            sigType.setAuthenticity(authenticity);
                        }
                    }
                }
                else
                    sigType.setAuthenticity(null);
            }
        }
        catch (Exception e) {
            // On any error the signature is reported without algorithms, signer or authenticity,
            // and with integrity false. That integrity value alone fails the overall result.
            e.printStackTrace();
            error("Error verifying document signature: " + e.getMessage());
            // Default values for error
            sigType.setAuthenticity(null);
            sigType.setHashalgorithm(null);
            sigType.setIntegrity(false);
            sigType.setSignatureAlgorithm(null);
            sigType.setSignerName(null);
            sigType.setSigningTime(null);
        }
    }
    
    /**
     * Overall verdict, false at the first failing check. Null algorithm and authenticity entries
     * count as not checked and pass; integrity, document containment and the consistency, renewal
     * and hashtree flags must all be true, and a signature containment flag, where set, too.
     */
    private boolean getResult(VerificationReport verificationReport) {
        VerificationReport.DocumentGroup docGroup = verificationReport.getDocumentGroup();
        if (docGroup != null) {
            List<DocumentType> lstDocumentType = docGroup.getDocument();
            
            for (DocumentType docType : lstDocumentType) {
                if (!docType.isERSContainsDocument()) {
                    return false;
                }
                List<DocumentType.Signature> lstSignature = docType.getSignature();
                
                for (DocumentType.Signature signature : lstSignature) {
                    // The containment flag is compared through Boolean.FALSE because it stays null
                    // for embedded signatures. Null must not count as a failure.
                    if (!signature.isIntegrity() || Boolean.FALSE.equals(signature.getERSContainsSignature())) {
                        return false;
                    }
                    else if (signature.getAuthenticity() != null && !signature.getAuthenticity().isValue()) {
                        return false;
                    }
                    else if (signature.getSignatureAlgorithm() != null && !signature.getSignatureAlgorithm().isValid()) {
                        return false;
                    }
                    else if (signature.getHashalgorithm() != null && !signature.getHashalgorithm().isValid()) {
                        return false;
                    }
                }
            }
        }
        
        // The document group is always set by validate, so its evidence record is read
        // unconditionally. Its chains, and then every timestamp in them, must pass every flag.
        EvidenceRecordType evidenceRecord = docGroup.getEvidenceRecord();
        List<EvidenceRecordType.Chain> lstChain = evidenceRecord.getChain();
        
        for (EvidenceRecordType.Chain chain : lstChain) {
            if (!chain.isChainConsistency()) {
                return false;
            }
            else if (!chain.isHashalgorithmConsistency()) {
                return false;
            }
            else if (!chain.isRenewalInTime()) {
                return false;
            }
            else if (chain.getHashalgorithm() != null && !chain.getHashalgorithm().isValid()) {
                return false;
            }
            
            List<EvidenceRecordType.Chain.ArchiveTimestamp> lstArchiveTimestamp = chain.getArchiveTimestamp();
            for (EvidenceRecordType.Chain.ArchiveTimestamp archiveTimestamp : lstArchiveTimestamp) {
                if (archiveTimestamp.getAuthenticity() != null && !archiveTimestamp.getAuthenticity().isValue()) {
                    return false;
                }
                else if (!archiveTimestamp.isHashtreeVerification()) {
                    return false;
                }
                else if (!archiveTimestamp.isIntegrity()) {
                    return false;
                }
                else if (!archiveTimestamp.isRenewalInTime()) {
                    return false;
                }
                else if (!archiveTimestamp.isTimestampConsistency()) {
                    return false;
                }
                else if (archiveTimestamp.getHashAlgorithm() != null && !archiveTimestamp.getHashAlgorithm().isValid()) {
                    return false;
                }
                else if (archiveTimestamp.getSignatureAlgorithm() != null && !archiveTimestamp.getSignatureAlgorithm().isValid()) {
                    return false;
                }
            }
        }
        
        // The validation-data section counts only when a validation-data evidence record existed.
        // Its chains must pass the same flags as the document group's chains.
        if (verificationReport.getValidationDataGroup() != null) {
            evidenceRecord = verificationReport.getValidationDataGroup().getEvidenceRecord();
            
            if (evidenceRecord != null) {
                lstChain = evidenceRecord.getChain();
                
                for (EvidenceRecordType.Chain chain : lstChain) {
                    if (!chain.isChainConsistency()) {
                        return false;
                    }
                    else if (!chain.isHashalgorithmConsistency()) {
                        return false;
                    }
                    else if (!chain.isRenewalInTime()) {
                        return false;
                    }
                    else if (chain.getHashalgorithm() != null && !chain.getHashalgorithm().isValid()) {
                        return false;
                    }
                    
                    List<EvidenceRecordType.Chain.ArchiveTimestamp> lstArchiveTimestamp = chain.getArchiveTimestamp();
                    for (EvidenceRecordType.Chain.ArchiveTimestamp archiveTimestamp : lstArchiveTimestamp) {
                        if (archiveTimestamp.getAuthenticity() != null && !archiveTimestamp.getAuthenticity().isValue()) {
                            return false;
                        }
                        else if (!archiveTimestamp.isHashtreeVerification()) {
                            return false;
                        }
                        else if (!archiveTimestamp.isIntegrity()) {
                            return false;
                        }
                        else if (!archiveTimestamp.isRenewalInTime()) {
                            return false;
                        }
                        else if (!archiveTimestamp.isTimestampConsistency()) {
                            return false;
                        }
                        else if (archiveTimestamp.getHashAlgorithm() != null && !archiveTimestamp.getHashAlgorithm().isValid()) {
                            return false;
                        }
                        else if (archiveTimestamp.getSignatureAlgorithm() != null && !archiveTimestamp.getSignatureAlgorithm().isValid()) {
                            return false;
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Finds the OCSP response and the CRL matching the given ids among the revocation values and
     * stores the first match of each in the container. A match is proved by a hash comparison when
     * the id carries a hash, otherwise by responder id or by CRL issuer, issue time and number.
     */
    private RevocationInfoContainer getRevocationInformation(RevocationValues revValues, RevocationInfoContainer ric, OcspResponsesID ocspId, CrlValidatedID crlId) throws IOException, CRLException, CertificateException {
        if (ocspId != null && revValues.getOcspVals() != null) {
            ASN1Encodable derOCSP;
            BasicOCSPResp basicOcspResp;
            OtherHash otherHash;
            byte[] hash;
            
            // Certificate response ocsp check
            for (int i = 0; i < revValues.getOcspVals().size(); i++) {
                derOCSP = revValues.getOcspVals().getObjectAt(i);
                BasicOCSPResponse basicOcspResponse = BasicOCSPResponse.getInstance((DERSequence) derOCSP);
                basicOcspResp = new BasicOCSPResp(basicOcspResponse);
                
                // The id's own hash decides which algorithm is used. The sha1Hash form uses a
                // fixed OID; the other form names its algorithm explicitly.
                otherHash = ocspId.getOcspRespHash();
                if (otherHash != null) {
                    OtherHashValue sha1Hash = otherHash.getSha1Hash();
                    
                    try {
                        if (sha1Hash != null) {
                            hash = sha1Hash.getOctets();
                            
                            byte[] ocspHash = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID("1.3.14.3.2.26"), basicOcspResp.getEncoded());
                            ByteArrayComparator comp = new ByteArrayComparator();
                            if (comp.compare(hash, ocspHash) == 0) {
                                ric.setOcspResponse(basicOcspResp);
                                
                                break;
                            }
                        }
                        else {
                            OtherHashAlgAndValue otherHashAlgAndValue = otherHash.getOtherHash();
                            String hashAlgOID = otherHashAlgAndValue.getHashAlgorithm().getAlgorithm().getId();
                            hash = otherHashAlgAndValue.getHashValue().getOctets();
                            
                            byte[] ocspHash = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(hashAlgOID), basicOcspResp.getEncoded());
                            ByteArrayComparator comp = new ByteArrayComparator();
                            if (comp.compare(hash, ocspHash) == 0) {
                                ric.setOcspResponse(basicOcspResp);
                                
                                break;
                            }
                        }
                    }
                    catch (Exception e) {
                        // A failure while hashing one response is logged and the search continues
                        // with the next one.
                        logger.error("[VerificationComponent] Error hashing ocsp response.", e);
                    }
                }
                else if (basicOcspResp.getResponderId().toASN1Primitive().equals(ocspId.getOcspIdentifier().getOcspResponderID())) {
                    ric.setOcspResponse(basicOcspResp);
                    
                    break;
                }
            }
        }
        
        if (crlId != null && revValues.getCrlVals() != null) {
            debug("search for crl");
            
            // search for crl
            ASN1Encodable derCRL;
            CertificateList cl;
            X509CRL crl;
            OtherHash otherHash;
            byte[] hash;
            for (int i = 0; i < revValues.getCrlVals().size(); i++) {
                derCRL = revValues.getCrlVals().getObjectAt(i);
                cl = CertificateList.getInstance((DERSequence) derCRL);
                crl = getCRLFromASN1(cl);
                
                // hash?
                otherHash = crlId.getCrlHash();
                if (otherHash != null) {
                    OtherHashValue sha1Hash = otherHash.getSha1Hash();
                    
                    try {
                        if (sha1Hash != null) {
                            hash = sha1Hash.getOctets();
                            
                            // Each CRL is hashed over its encoding and compared with the reference
                            // hash, exactly as for OCSP responses above.
                            byte[] crlHash = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID("1.3.14.3.2.26"), crl.getEncoded());
                            ByteArrayComparator comp = new ByteArrayComparator();
                            if (comp.compare(hash, crlHash) == 0) {
                                ric.setCrl(crl);
                                
                                break;
                            }
                        }
                        else {
                            OtherHashAlgAndValue otherHashAlgAndValue = otherHash.getOtherHash();
                            String hashAlgOID = otherHashAlgAndValue.getHashAlgorithm().getAlgorithm().getId();
                            hash = otherHashAlgAndValue.getHashValue().getOctets();
                            
                            byte[] crlHash = DrugStore.hash(algConfProvider.getJavaIdentifiersByOID(hashAlgOID), crl.getEncoded());
                            ByteArrayComparator comp = new ByteArrayComparator();
                            if (comp.compare(hash, crlHash) == 0) {
                                ric.setCrl(crl);
                                
                                break;
                            }
                        }
                    }
                    catch (Exception e) {
                        logger.error("[VerificationComponent] Error hashing crl.", e);
                    }
                }
                else {
                    // crlIdentifier?
                    CrlIdentifier crlIdentifier = crlId.getCrlIdentifier();
                    // A CRL is identified by issuer name, thisUpdate as UTCTime and CRL number,
                    // and all three must equal the identifier's values.
                    GeneralName issuerName = GeneralName.getInstance(new X509Name(crl.getIssuerDN().getName()));
                    DERUTCTime issuedTime = new DERUTCTime(crl.getThisUpdate());
                    // crlNumber stays null when the CRL has no CRL number extension.
                    ASN1Integer crlNumber = null;
                    X509CRLParser crlParser = new X509CRLParser(crl);
                    byte[] crlNumberExt = crl.getExtensionValue(X509Extension.cRLNumber.getId());
                    if (crlNumberExt != null) {
                        // The extension value is an OCTET STRING wrapping the DER integer, so it
                        // is unwrapped before the integer is read.
                        crlNumber = ASN1Integer.getInstance(ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(crlNumberExt).getOctets()));
                    }
                    
                    if (crlIdentifier.getCrlIssuer().equals(issuerName) &&
                            crlIdentifier.getCrlIssuedTime().equals(issuedTime) &&
                            crlIdentifier.getCrlNumber().equals(crlNumber)) {
                        ric.setCrl(crl);
                        
                        break;
                    }
                }
            }
        }
        
        return ric;
    }
    
    /**
     * Re-encodes the ASN.1 CertificateList as DER and parses it with the standard X.509
     * CertificateFactory, so the result can be used through the X509CRL interface.
     */
    private X509CRL getCRLFromASN1(CertificateList cl) throws CertificateException, IOException, CRLException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DEROutputStream derOut = new DEROutputStream(bout);
        
        derOut.writeObject(cl);
        byte[] enc = bout.toByteArray();
        
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        return (X509CRL) cf.generateCRL(new ByteArrayInputStream(enc));
    }
    
    /**
     * Prefixes every message with the component tag so log entries from this class can be told
     * apart.
     */
    private void error(String s) {
        logger.error("[VerificationComponent] " + s);
    }
    
    private void debug(String s) {
        logger.debug("[VerificationComponent] " + s);
    }
    
    /**
     * Certificates, CRLs and OCSP responses extend DocumentContainer so that validate can merge
     * them into one list for verifyHashtreeRenewals. The data object, set separately, holds the
     * encoded bytes that get hashed.
     */
    private class CertificateContainer extends DocumentContainer {
        private X509Certificate certificate;

        public X509Certificate getCertificate() {
            return certificate;
        }

        public void setCertificate(X509Certificate certificate) {
            this.certificate = certificate;
        }
    }
    
    private class CRLContainer extends DocumentContainer {
        private X509CRL crl;

        public X509CRL getCrl() {
            return crl;
        }

        public void setCrl(X509CRL crl) {
            this.crl = crl;
        }
    }
    
    private class OCSPContainer extends DocumentContainer {
        /**
         * Holds the outer OCSP response. The bytes that get hashed are those of its basic
         * response, which validate stores as the data object.
         */
        private OCSPResp ocspResponse;

        public OCSPResp getOcspResponse() {
            return ocspResponse;
        }

        public void setOcspResponse(OCSPResp ocspResponse) {
            this.ocspResponse = ocspResponse;
        }
    }
}
