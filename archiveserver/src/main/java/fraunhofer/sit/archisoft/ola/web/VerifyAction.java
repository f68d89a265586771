/*
 * Verifies one archive object and prepares the data for the result page. execute gets the archive
 * bytes either from an uploaded file or from the DMS by document ID, optionally adding an evidence
 * record fetched by its own ID. It then loads them into the implementation chosen for the user's
 * role. It derives a reference time from the archive timestamp or evidence record and builds one
 * DocumentTable row per data object and per detached signature. It also checks the archive
 * timestamp into a TimestampTable. The bytes and both row lists go into the session under the
 * constants below, where ShowContentAction and the table decorator read them.
 */
package fraunhofer.sit.archisoft.ola.web;

import fraunhofer.sit.archisoft.ers.ArchiveTimeStamp;
import fraunhofer.sit.archisoft.ers.EvidenceRecord;
import fraunhofer.sit.archisoft.ers.asn1.ArchiveTimeStampChain;
import fraunhofer.sit.archisoft.ola.ArchiveObject;
import fraunhofer.sit.archisoft.ola.Util;
import fraunhofer.sit.archisoft.ola.exception.ARSException;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.archisoft.server.web.ApplicationResources;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.verification.AlgorithmContainer;
import fraunhofer.sit.archisoft.verification.DocumentProperties;
import fraunhofer.sit.archisoft.verification.SignerContainer;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.Validator;
import fraunhofer.sit.dssc.util.Utils;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;

public class VerifyAction extends SearchBaseAction {

    private static final long serialVersionUID = 3131030521746288437L;

    //Logger
    private static Logger logger = LogManager.getLogger("server");
    
    // The key of the html sessions object
    public static final String OLA_DOCGROUP = "OLA_DOCGROUP";

    /**
     * Session key for the list of DocumentTable rows.
     */
    public static final String OLA_DOCUMENT_TABLE = "OLA_DOCUMENT_TABLE";

    /**
     * Session key for the list holding at most one TimestampTable.
     */
    public static final String OLA_ARCHIVE_TIMESTAMP_TABLE = "OLA_ARCHIVE_TIMESTAMP_TABLE";

    /**
     * Session key for the raw archive bytes; ShowContentAction reads the same literal.
     */
    public static final String ARCHIVE_OBJECT = "ARCHIVE_OBJECT";

    /**
     * Verifies an archive object, either uploaded (VerifyForm.archiveObject) or fetched by its
     * document ID from the DMS with the evidence record edocID inserted, and leaves it and its
     * document and archive time-stamp tables in the session for the result page, the content
     * view and the signature download.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest req, HttpServletResponse res) throws Exception {
        HttpSession httpSession = req.getSession();
        // A missing USER_KEY means no one is logged in, so the user is sent to the login forward.
        if (httpSession.getAttribute("USER_KEY") == null) {
            return (mapping.findForward("login"));
        }
        // The locale chooses the noData texts and the timestamp date format; convertDate returns
        // null when it is null.
        Locale locale = (Locale) httpSession.getAttribute("org.apache.struts.action.LOCALE");
        String role = (String) httpSession.getAttribute("USER_CURRENT_ROLE");

        // Results of an earlier verification are removed first, so a failure below leaves no old
        // bytes or tables for the result page or ShowContentAction.
        httpSession.removeAttribute(ARCHIVE_OBJECT);
        httpSession.removeAttribute(OLA_DOCUMENT_TABLE);
        httpSession.removeAttribute(OLA_ARCHIVE_TIMESTAMP_TABLE);

        // Every failure reports ars.error except a DMS fetch returning null, which switches the
        // key before throwing.
        String errorKey = "ars.error";
        try {
            // A null object means no implementation is assigned to the role; the exception goes to
            // the catch below like every other failure.
            ArchiveObject ars = getArchiveObjectByRole(role);
            if (ars == null) {
                throw new ARSException("No ARS implementation assigned to role '" + role + "'.");
            }

            byte[] archiveObject;
            // A form of any other type, or no uploaded file, leads to the DMS path.
            FormFile file = (form instanceof VerifyForm) ? ((VerifyForm) form).getArchiveObject() : null;
            // An upload of size zero counts as no upload, so docID from the request is used
            // instead.
            if (file != null && file.getFileSize() > 0) {
                archiveObject = file.getFileData();
            } else {
                String docID = req.getParameter("docID");
                String edocID = req.getParameter("edocID");
                DocFetchResponse resp = sendDocFetchRequest(role, docID, false);
                if (resp == null) {
                    errorKey = "searchOla.download.error.dms";
                    throw new ARSException("Document " + docID + " not fetched from the DMS.");
                }
                // In the DMS path the fetched object is loaded first so the evidence record can be
                // added to it. It is then serialized, so both paths continue with a byte array.
                ars.setArchiveObject(resp.getDataObject(), true);
                // edocID is optional; when its fetch returns null, the object is verified without
                // the record.
                if (edocID != null) {
                    ERecordFetchResponse response = sendERecordFetchRequest(edocID, false, role);
                    if (response != null) {
                        ars.createEvidenceRecordContainer(edocID);
                        ars.insertEvidenceRecord(response.getArchiveValidationData().getDocGroupERS().getERecord().getEncoded());
                    }
                }
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                Util.serializeARSContainer(ars.getArchiveObject(), bout);
                archiveObject = bout.toByteArray();
            }
            // Both paths load the object from bytes here, so the bytes later stored as
            // ARCHIVE_OBJECT are exactly what was verified.
            ars.setArchiveObject(archiveObject, true);

            EvidenceRecord ers = null;
            // An object without an evidence record raises ARSException; ers then stays null, which
            // only affects the reference time.
            try {
                ers = EvidenceRecord.parseInstance(ars.getEvidenceRecord());
            } catch (ARSException e) {
                logger.debug("[VerifyAction] Archive object without evidence record.");
            }
            // All signature checks below are evaluated at this single reference time.
            Date refTime = getRefTimeForVerifying(ars, ers);

            ComponentConfigurator cc = ComponentConfigurator.getInstance();
            ValidationPolicy valPol = null;
            // Certificate validation of document signatures runs only when configured; otherwise a
            // null policy is passed to getDocumentProperties.
            if (cc.enableCertValidationDocSignature4Verification()) {
                valPol = ValidationPolicyCache.getInstance().getValidationPolicy(
                        cc.getValidationPolicy4VerifyClientDocSignature());
            }
            // The fully qualified name is needed because ola.Util is imported under the same
            // simple name.
            fraunhofer.sit.archisoft.verification.Util verificationUtil =
                new fraunhofer.sit.archisoft.verification.Util(cc.getDsscValidator());

            // one row per data object (its content), then one per signature over it
            List<DocumentTable> lstDocTable = new ArrayList<DocumentTable>();
            // Rows are ordered by data object, each followed by its detached signatures. Example:
            // two data objects, the first with two signatures, give content 0, its sig 0, its sig
            // 1, then content 1.
            for (int i = 0; i < ars.getNumberOfDataobjects(); i++) {
                ArchiveObject.Content content = ars.getContent(i);
                DocumentTable docTable = null;
                // Only contents whose signature type is 1 are examined as signed documents; if
                // that examination finds no signature type, the row falls back to the unsigned
                // form below.
                if (content.getSignatureType() == 1) {
                    DocumentProperties docProps = verificationUtil.getDocumentProperties(
                            content.getDocumentData(), (List<byte[]>) null, refTime,
                            cc.getAlgorithmConfigurationProvider(), valPol);
                    if (docProps.getSignatureType() != null) {
                        // getDocumentTableSigned fills only the status columns, so the name and
                        // size are set here.
                        docTable = getDocumentTableSigned(docProps);
                        docTable.setName(content.getDocumentName());
                        docTable.setSize(content.getDocumentData().length);
                    }
                }
                if (docTable == null) {
                    docTable = getDocumentTableUnsigned(locale, content);
                }
                // The index lets ShowContentAction fetch this content. signatureNumber stays null
                // for content rows and is only set on signature rows.
                docTable.setContentNumber(i);
                lstDocTable.add(docTable);

                List<ArchiveObject.Signature> lstSignatures = ars.getSignatures(i);
                for (int k = 0; k < lstSignatures.size(); k++) {
                    byte[] sigData = lstSignatures.get(k).getSignatureData();
                    // A detached signature is verified against its content's data, with the "cms"
                    // format argument.
                    DocumentProperties docProps = verificationUtil.getDocumentProperties(
                            sigData, content.getDocumentData(), refTime,
                            cc.getAlgorithmConfigurationProvider(), valPol, "cms");
                    DocumentTable sigTable;
                    if (docProps.getSignatureType() != null) {
                        sigTable = getDocumentTableSigned(docProps);
                    } else {
                        // A signature that yields no signature type is shown as an unsigned row
                        // wrapping its raw bytes; its null name is replaced below.
                        ArchiveObject.Content sigContent = new ArchiveObject.Content();
                        sigContent.setDocumentData(sigData);
                        sigTable = getDocumentTableUnsigned(locale, sigContent);
                    }
                    // The unnamed fallback matches ShowContentAction, e.g. content 0, signature 1
                    // gives Document0_sig1.p7.
                    String name = content.getDocumentName();
                    if (name == null || name.equals("")) {
                        name = "Document" + i;
                    }
                    sigTable.setName(name + "_sig" + k + ".p7");
                    // A signature without data is listed with size 0.
                    sigTable.setSize(sigData != null ? sigData.length : 0);
                    sigTable.setContentNumber(i);
                    sigTable.setSignatureNumber(k);
                    lstDocTable.add(sigTable);
                }
            }

            List<TimestampTable> lstTimestampTable = new ArrayList<TimestampTable>();
            // A null result, when the archive timestamp cannot be verified or parsed, leaves the
            // timestamp list empty.
            TimestampTable tspTable = verifyArchiveTimestamp(ars, locale);
            if (tspTable != null) {
                lstTimestampTable.add(tspTable);
            }

            // The session is filled only after every step succeeded; the raw bytes are stored, and
            // ShowContentAction reloads them.
            httpSession.setAttribute(ARCHIVE_OBJECT, archiveObject);
            httpSession.setAttribute(OLA_DOCUMENT_TABLE, lstDocTable);
            httpSession.setAttribute(OLA_ARCHIVE_TIMESTAMP_TABLE, lstTimestampTable);
        } catch (Exception e) {
            logger.error("[VerifyAction]", e);
            ActionMessages errorMsg = new ActionMessages();
            errorMsg.add("error", new ActionMessage(errorKey));
            saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");
            // On failure the user returns to the input page with the saved message.
            return new ActionForward(mapping.getInput());
        }
        return (mapping.findForward("ola_showER"));
    }

    /**
     * Generates the documentTable for an unsigned document
     * 
     * @param locale
     * @param content
     * @return
     */
    private DocumentTable getDocumentTableUnsigned(Locale locale,
            ArchiveObject.Content content) {
        // All four status columns show the localized noData text, since no signature was
        // evaluated.
        DocumentTable docTable = new DocumentTable();
        docTable.setSigType(ApplicationResources.getString(
                "showEvidenceRecord.noData", locale));
        docTable.setIsInteger(ApplicationResources.getString(
                "showEvidenceRecord.noData", locale));
        docTable.setIsAuthentic(ApplicationResources.getString(
                "showEvidenceRecord.noData", locale));
        docTable.setIsValid(ApplicationResources.getString(
                "showEvidenceRecord.noData", locale));
        docTable.setName(content.getDocumentName());
        // Content without data is listed with size 0.
        if(content.getDocumentData()!=null)
        	docTable.setSize(content.getDocumentData().length);
        else
        	docTable.setSize(0);
      
        return docTable;
    }

    /**
     * Generates the documentTable for a signed document
     * 
     * @param docProps
     * @return
     */
    private DocumentTable getDocumentTableSigned(
            DocumentProperties docProps) {
        DocumentTable docTable = new DocumentTable();
        docTable.setSigType(docProps.getSignatureType());
        boolean authentication = true;
        boolean integrity = true;
        List<SignerContainer> lstSigner = docProps.getSignerContainer();
        // One failing signer makes the whole row fail for that aspect; with no signers, integrity
        // and authenticity both stay true.
        for (int i = 0; i < lstSigner.size(); i++) {
            SignerContainer signer = lstSigner.get(i);
            if (signer.getAuthenticationResult() == false) {
                authentication = false;
            }
            if (signer.getVerificationResult() == false) {
                integrity = false;
            }
        }

        // The status columns hold the strings true and false, not booleans.
        if (integrity) {
            logger.debug("[VerifyAction] docTable.setIsInteger(\"true\");");
            docTable.setIsInteger("true");
        } else {
            logger.debug("[VerifyAction] docTable.setIsInteger(\"false\");");
            docTable.setIsInteger("false");
        }

        if (authentication) {
            docTable.setIsAuthentic("true");
        } else {
            docTable.setIsAuthentic("false");
        }

        boolean algorithmsValid = true;
        // Checks public-key, hash and certificate algorithms in that order, skipping any list that
        // is null.
        for (int iUsage = 0; iUsage < 3; iUsage++) {
            List<AlgorithmContainer> lst;
            if (iUsage == 0)
                lst = docProps.getPKAlgorithms();
            else if (iUsage == 1)
                lst = docProps.getHashAlgorithms();
            else
                lst = docProps.getCertsAlgorithms();
            if (lst != null) {
                for (int in = 0; in < lst.size(); in++) {
                    AlgorithmContainer container = lst.get(in);
                    if (!container.isValid()) {
                        // Once false, algorithmsValid never returns to true.
                        algorithmsValid = false;
                    }
                    // The flag is written back after each algorithm, so when all three lists are
                    // null or empty, DocumentProperties keeps the value it came with. Example: PK
                    // valid, hash invalid, cert valid turns it false at the hash and it stays
                    // false.
                    docProps.setAlgorithmsValid(algorithmsValid);
                }
            }
        }

        // The validity column reads the value stored on DocumentProperties, not the local flag.
        if (docProps.areAlgorithmsValid()) {
            docTable.setIsValid("true");
        } else {
            docTable.setIsValid("false");
        }
        return docTable;
    }

    /**
     * Determines the reference time for verifying:
     * if the archive object has an archive timestamp, its generation time is used;
     * otherwise the generation time of the first timestamp of the first chain
     * of the evidence record is used.
     * Falls back to the current time.
     * @param ars
     * @param ers
     * @return Date
     */
    private Date getRefTimeForVerifying(ArchiveObject ars, EvidenceRecord ers){
        try {
            byte[] archiveTimestamp = ars.getArchiveTimestamp();
            
            // The archive timestamp takes priority over the evidence record.
            if(archiveTimestamp != null){
                TimeStampToken tsp = TimeStampToken.parseInstance(archiveTimestamp);
                // The generation time is parsed as fourteen date and time digits followed by a
                // time zone.
                SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmssz");
                return dateF.parse(tsp.getGenTime());
            }
            else if (ers != null) {
                // An empty chain list or chain makes get throw; the catch then falls back to the
                // current time.
                List<ArchiveTimeStampChain> lstChains = ers.getArchiveTimestampSequence().getArchiveTspChainsList();
                ArchiveTimeStampChain firstChain = lstChains.get(0);
                ArchiveTimeStamp firstTimestamp = firstChain.getArchiveTimeStamp(0);
                TimeStampToken firstTimeStampToken = null;
                firstTimeStampToken = firstTimestamp.getTimestamp();
                
                SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmssz");
                
                return dateF.parse(firstTimeStampToken.getGenTime());
            }
        } catch (Exception e) {
            logger.error("[VerifyAction] getRefTimeForVerifying: ", e);
        }  
        
        // The current time is also used when there is neither an archive timestamp nor an evidence
        // record.
        return new Date();
    }
    
    /**
     * Verifies the archive timestamp and checks the suitability of its
     * algorithms at its generation time.
     * 
     * @param ars
     * @param locale
     * @return
     */
    private TimestampTable verifyArchiveTimestamp(ArchiveObject ars, Locale locale) {
        boolean verifyTSP = false;
        boolean algorithmVal = true;
        String time = "";
        try{
            // Integrity comes from the archive object itself, before the token is parsed for time
            // and algorithms.
            verifyTSP = ars.verifyArchiveTimestamp();
            
            byte[] tsp = ars.getArchiveTimestamp();            
            TimeStampToken token = TimeStampToken.parseInstance(tsp);
            SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmssz");
                  
            try {
            	Date genTime = dateF.parse(token.getGenTime());
                // The display time uses the locale format; it is null when the locale is null.
                time = convertDate(genTime,locale);
                String sigAlgOID = token.getSignatureAlgorithmOID();
                String[] hashAlgOIDs = token.getDigestAlgorithmOIDs();
                
                ComponentConfigurator cc = ComponentConfigurator.getInstance();
                Validator dsscValidator = cc.getDsscValidator();
                if (hashAlgOIDs != null) {
                    // Each digest algorithm is checked for suitability at the generation time, and
                    // any unsuitable one marks the timestamp invalid.
                    for(int i = 0; i < hashAlgOIDs.length; i++){
	                	AlgorithmSpec algCon = new AlgorithmSpec();
	                    algCon.addOid(hashAlgOIDs[i]);
	                    if (!dsscValidator.isAlgorithmSuitable(algCon, genTime)) {
	                        algorithmVal = false;
	                    }
                    }
                }

                if (sigAlgOID != null) {
                    X509Certificate[] certs = token.getCertificates();

                    // Constraints for the signature algorithm are built from the first
                    // certificate; a token without certificates skips this check.
                    if (certs != null && certs.length > 0) {
                        AlgorithmSpec algCon = Utils.createConstraints4SignatureAlgorithm(
                                sigAlgOID, certs[0]);
                        
                        algCon.addOid(sigAlgOID);
                        if (!dsscValidator.isAlgorithmSuitable(algCon, genTime)) {
                            algorithmVal = false;
                        }
                    }
                }
                
            } catch (Exception e) {
                logger.error("[VerifyAction]",e);
                // Any failure while checking algorithms, like any failure in the outer try,
                // returns null, so no timestamp row is shown.
                return null;
            }
        }
        catch (Exception e){
            logger.error("[VerifyAction]", e);
            return null;
        }
        TimestampTable tspTable = new TimestampTable();
        tspTable.setTime(time);
        //Todo: tsp authenticity
        tspTable.setTspAuthenticity(true);
        // Validity is true only when every checked algorithm was suitable.
        tspTable.setTspValidity(algorithmVal);
        tspTable.setTspIntegrity(verifyTSP);
        return tspTable;
    }
    
    /**
     * Converts a date into a string according to the given Locale. Currently only
     * the locales based on German and English are supported. 
     * 
     * @param date
     * @param locale
     * @return
     */
    private String convertDate(Date date, Locale locale){
    	
    	// A null date or locale yields null.
    	if((date != null)&&(locale != null)){ 
	    	// Only the language is compared, so any German-language locale gets the German format
	    	// and any English-language locale gets the English one.
	    	if(locale.getLanguage().equals(new Locale("de", "", "").getLanguage())){
	    		try {
	    			SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	    			return dateF.format(date);
	    		} catch (Exception e) {
	    			return date.toString();
	    		} 
	    	}else if(locale.getLanguage().equals(new Locale("en", "", "").getLanguage())){
	    		try {
	    			SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    			return dateF.format(date);
	    		} catch (Exception e) {
	    			return date.toString();
	    		} 
	    	}else{
	    		// Unsupported locales fall back to Date.toString()
	    		return date.toString();
	    	}
    	}
    	
    	return null;
    }
   
    /**
     * Holder pairing a file name with a list of document entries.
     */
    public class ARSContainer{
        private String filename;
        
        private List<DocContainer> lstDocs;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public List<DocContainer> getLstDocs() {
            return lstDocs;
        }

        public void setLstDocs(List<DocContainer> lstDocs) {
            this.lstDocs = lstDocs;
        }

    }
    
    /**
     * Holder for a document name and its number of detached signatures.
     */
    public class DocContainer{
        private String name;
        private int numberOfDetachedSigs;
        
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getNumberOfDetachedSigs() {
            return numberOfDetachedSigs;
        }
        public void setNumberOfDetachedSigs(int numberOfDetachedSigs) {
            this.numberOfDetachedSigs = numberOfDetachedSigs;
        }
    }
    
    /**
     * One row of the document table on the result page; the status fields hold true, false or the
     * localized noData text.
     */
    public class DocumentTable implements Serializable {

        private static final long serialVersionUID = -5365676513449124655L;

        private String name;

        private Integer size;

        /**
         * The validity field backs the isValid property.
         */
        private String validity;

        private String sigType;

        private String isInteger;

        private String isAuthentic;
        
        private Integer contentNumber;

        /**
         * signatureNumber is null for content rows and holds the signature index for signature
         * rows.
         */
        private Integer signatureNumber;

        public Integer getContentNumber() {
            return contentNumber;
        }

        public void setContentNumber(Integer number) {
            contentNumber = number;
        }
        
        public Integer getSignatureNumber() {
            return signatureNumber;
        }

        public void setSignatureNumber(Integer number) {
            signatureNumber = number;
        }
        
        public Integer getSize() {
            return size;
        }

        public void setSize(Integer size) {
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public void setName(String string) {
            name = string;
        }

        public String getIsValid() {
            return validity;
        }

        public void setIsValid(String string) {
            validity = string;
        }

        public void setSigType(String string) {
            sigType = string;
        }

        public String getSigType() {
            return sigType;
        }

        public void setIsInteger(String string) {
            isInteger = string;
        }

        public String getIsInteger() {
            return isInteger;
        }

        public void setIsAuthentic(String string) {
            isAuthentic = string;
        }

        public String getIsAuthentic() {
            return isAuthentic;
        }
    }
    
    /**
     * One row of the archive timestamp table, read by TimestampTableDecorator; every result starts
     * as FALSE, so any result never set shows a failure icon.
     */
    public class TimestampTable implements Serializable {

        private static final long serialVersionUID = 2955319655916252075L;

        // Validity of algorithms
        private Boolean tspValidity = Boolean.FALSE;

        // integrity of the document group and timestamp
        private Boolean tspIntegrity = Boolean.FALSE;

        // authenticity of the document group
        private Boolean tspAuthenticity = Boolean.FALSE;
        
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String string) {
            this.time = string;
        }
        
        public Boolean getTspAuthenticity() {
            return tspAuthenticity;
        }

        public void setTspAuthenticity(Boolean b) {
            tspAuthenticity = b;
        }
        
        public Boolean getTspIntegrity() {
            return tspIntegrity;
        }

        public void setTspIntegrity(Boolean b) {
            tspIntegrity = b;
        }

        public Boolean getTspValidity() {
            return tspValidity;
        }

        public void setTspValidity(Boolean b) {
            tspValidity = b;
        }
    }
}
