/*
 * Runs verification of an archive's evidence data against either the submitted documents or their
 * hashes, then flattens the resulting report into serializable row objects stored as HttpSession
 * attributes for the verification web pages. generateVerificationResult picks optional certificate
 * validation policies from configuration and passes them to VerificationComponent. It records the
 * overall outcome, builds one DocumentTable row per document and per signature that carries its
 * own document ID, and builds one chain table and one timestamp table per evidence record chain,
 * keyed by chain index. Last, it renders the report as HTML through Transformer. The nested
 * classes are plain holders that are read back from the session, and convertDate formats every
 * date per locale language.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.archisoft.server.web.ApplicationResources;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.verification.DocumentContainer;
import fraunhofer.sit.archisoft.verification.Transformer;
import fraunhofer.sit.archisoft.verification.VerificationComponent;
import fraunhofer.sit.archisoft.verification.xml.DocumentType;
import fraunhofer.sit.archisoft.verification.xml.EvidenceRecordType;
import fraunhofer.sit.archisoft.verification.xml.VerificationReport;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;

/**
 * @desc : function helps to generate the verification result for the verification web interface in the different tables
 */
public class WebVerification implements Serializable{

    private static final long serialVersionUID = 3946529925056468158L;
	/**
	 * Base path handed to Transformer.transform when the HTML report is rendered; it is set once
	 * in the constructor and is the only instance state.
	 */
	private String contextPath;

    /**
     * @desc : class contains all needed values for a timestamp table
     *         The goal is to save the important date for a timestamp in the {@link HttpSession} object
     */
    public static class TimestampTable implements Serializable	{

        private static final long serialVersionUID = 8092284355624098896L;
        /**
         * One-based position of the timestamp within its chain, kept as text, for example "1" for
         * the first timestamp.
         */
        private String nr;
        private String time;
        /**
         * Formatted earlier one of the hash and signature algorithm validity dates, or the noData
         * resource text when neither algorithm is present.
         */
        private String endOfSuit;
        /**
         * Signature algorithm name with its OID in parentheses, optionally followed by its
         * parameter and then by the hash algorithm text after two HTML line breaks.
         */
        private String sigAlg;
        private String hashAlg;
        /**
         * These three flags start as FALSE, so a flag that is never set reads as a failed check
         * rather than null.
         */
        private Boolean tspIntegrity = Boolean.FALSE;
        private Boolean tspValidity = Boolean.FALSE;
        private Boolean tspAuthenticity = Boolean.FALSE;
        /**
         * Unlike the other flags this one starts null; generateVerificationResult sets it on every
         * row from isHashtreeVerification.
         */
        private Boolean bHashtreeValid;

        public String getNr() {
            return nr;
        }
        public void setNr(String nr) {
            this.nr = nr;
        }
        public String getTime() {
            return time;
        }
        public void setTime(String time) {
            this.time = time;
        }
        public String getEndOfSuit() {
            return endOfSuit;
        }
        public void setEndOfSuit(String endOfSuit){
            this.endOfSuit = endOfSuit;
        }
        public String getSigAlg() {
            return sigAlg;
        }
        /**
         * Backs getSigAlg despite the differing name; it receives the combined algorithm text
         * built in generateVerificationResult.
         */
        public void setAlgNameOIDParam(String sigAlg) {
            this.sigAlg = sigAlg;
        }
        public String getHashAlg() {
            return hashAlg;
        }
        /**
         * Backs getHashAlg; it receives the hash algorithm name with its OID in parentheses, or
         * the noData text.
         */
        public void setHashAlgOIDName(String oidAndName) {
            this.hashAlg= oidAndName;
        }
        public Boolean getTspIntegrity() {
            return tspIntegrity;
        }
        public void setTspIntegrity(Boolean tspIntegrity) {
            this.tspIntegrity = tspIntegrity;
        }

        /**
         * Reads tspAuthenticity; the accessor name drops the tsp prefix that the field uses.
         */
        public Boolean getAuthenticity() {
            return tspAuthenticity;
        }

        public void setAuthenticity(Boolean tspAuth) {
            this.tspAuthenticity = tspAuth;
        }

        public Boolean getTspValidity() {
            return tspValidity;
        }
        public void setTspValidity(Boolean isValid) {
            this.tspValidity = isValid;
        }

        /**
         * Returns bHashtreeValid, the hash tree verification outcome for this timestamp.
         */
        public Boolean getHashVerify() {
            return bHashtreeValid;
        }

        public void setHashVerify(Boolean isHashtreeValid){
            this.bHashtreeValid = isHashtreeValid;
        }
    }

    /**
     * @desc : class contains all needed values for a document table
     *         The goal is to save the important date for a document in the {@link HttpSession} object
     */
    public static class DocumentTable implements Serializable	{

        private static final long serialVersionUID = -5365676513449124655L;
        private String name;
        private Integer size;
        /**
         * validity, isInteger and isAuthentic hold the strings "true" or "false", or the noData
         * resource text, rather than booleans.
         */
        private String validity;
        private String sigType;
        /**
         * Holds the signature integrity result as text, not the outcome of any number check.
         */
        private String isInteger;
        private String isAuthentic;
        /**
         * Holds the embody or notEmbody resource text, telling whether the evidence record covers
         * this document or signature.
         */
        private String isIncluded;

        public Integer getSize() {
            return size;
        }
        public void setSize(Integer size) {
            this.size = size;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }

        /**
         * The IsValid property pair reads and writes the validity field.
         */
        public String getIsValid() {
            return validity;
        }

        public void setIsValid(String validity){
            this.validity = validity;
        }

        public String getIsIncluded(){
            return isIncluded;
        }

        public void setIsIncluded(String isIncluded){
            this.isIncluded = isIncluded;
        }

        public void setSigType(String sigType){
            this.sigType = sigType;
        }

        public String getSigType(){
            return sigType;
        }

        public void setIsInteger(String isInteger){
            this.isInteger = isInteger;
        }

        public String getIsInteger() {
            return isInteger;
        }

        public void setIsAuthentic(String isAuthentic){
            this.isAuthentic = isAuthentic;
        }

        public String getIsAuthentic(){
            return isAuthentic;
        }
    }

    /**
     * @desc : class contains all needed values for a chain table
     *         The goal is to save the important date for a chain in the {@link HttpSession} object
     */
    public static class ChainTable implements Serializable	{

        private static final long serialVersionUID = 7005344824102825490L;
        /**
         * Formatted validity end date of the chain's hash algorithm, or the noData text when the
         * chain has no hash algorithm.
         */
        private String end;
        private String algNameAndOID;
        /**
         * Defaults to false, and a chain without a hash algorithm keeps false.
         */
        private Boolean validity = false;

        public String getEnd() {
            return end;
        }
        public void setEnd(String end){
            this.end = end;
        }
        public String getAlgNameAndOID() {
            return algNameAndOID;
        }
        public void setAlgNameAndOID(String algNameAndOID) {
            this.algNameAndOID = algNameAndOID;
        }

        public Boolean getValidity(){
            return validity;
        }

        public void setValidity(Boolean validity){
            this.validity = validity;
        }
    }

    /**
     * Only stores contextPath. Each call to generateVerificationResult writes its results straight
     * into the given session and keeps nothing in the instance.
     */
    public WebVerification(String contextPath) {
        this.contextPath = contextPath;
    }

    /**
     * Expects a non-null httpSession. The locale selects both the resource texts and the date
     * format used in every table.
     */
    public void generateVerificationResult(ArchiveValidationData avd, Hashtable<String, DocumentContainer> htDocGroup,
           Hashtable<String, Hashtable<String, byte[]>> htDocHashes, HttpSession httpSession, Locale locale) throws InstantiationException {

        ComponentConfigurator cc = ComponentConfigurator.getInstance();
        ValidationPolicyCache validationPolicyCache = ValidationPolicyCache.getInstance();

        ValidationPolicy valPolSignatures = null;
        ValidationPolicy valPolTimestamps = null;

        // Certvalidation for document signatures
        if (cc.enableCertValidationDocSignature4Verification()) {

            // A policy is looked up only when its configuration switch is on; otherwise null is
            // passed to VerificationComponent for that kind of signature.
            valPolSignatures = validationPolicyCache.getValidationPolicy(cc.getValidationPolicy4VerifyClientDocSignature());
            LogManager.getLogger("server").debug("[WebVerification] Certvalidation required for document signatures.");
        }

        // Certvalidation for timestamp signatures
        if (cc.enableCertValidationTimestamp4Verification()) {

            valPolTimestamps = validationPolicyCache.getValidationPolicy(cc.getValidationPolicy4VerifyClientTimestamp());
            LogManager.getLogger("server").debug("[WebVerification] Certvalidation required for timestamp signatures.");
        }

        if (valPolSignatures == null && valPolTimestamps == null) {
            LogManager.getLogger("server").debug("[WebVerification] Without certvalidation.");
        }

        VerificationReport verificationReport = null;
        // The documents take precedence, and the hashes are used only when no document group is
        // given. If both are null or empty, no verification runs and the report stays null.
        if(htDocGroup != null && !htDocGroup.isEmpty()){ // document case
            VerificationComponent verificationComponent =
                new VerificationComponent(avd, htDocGroup, cc.getDsscValidator(), valPolSignatures, valPolTimestamps, cc.getAlgorithmConfigurationProvider());
            verificationReport = verificationComponent.getVerificationReport();
        }
        else if(htDocHashes != null && !htDocHashes.isEmpty()){ // hash tree case
            VerificationComponent verificationComponent =
                new VerificationComponent(htDocHashes, avd, cc.getDsscValidator(), valPolSignatures, valPolTimestamps, cc.getAlgorithmConfigurationProvider());
            verificationReport = verificationComponent.getVerificationReport();
        }

        LogManager.getLogger("server").debug("[WebVerification] generateVerificationResult()");
        // A missing report counts as a failed verification, so VERIFICATION_RESULT is always
        // written as a boolean.
        if(verificationReport != null && verificationReport.isVerificationResult()){
            httpSession.setAttribute("VERIFICATION_RESULT", true);
        }
        else {
            httpSession.setAttribute("VERIFICATION_RESULT", false);
        }

        ArrayList<DocumentTable> lstDocTable = new ArrayList<DocumentTable>();
        // All table building runs only with a report. Without one, only VERIFICATION_RESULT is
        // written, and any other keys set by earlier calls stay in the session unchanged.
        if (verificationReport != null) {
            VerificationReport.DocumentGroup documentGroup = verificationReport.getDocumentGroup();

            if (documentGroup != null) {

                List<DocumentType> lstDocumentType = documentGroup.getDocument();
                // Each document gets one row, added to the list after the rows of any of its
                // signatures that carry a document ID.
                for (DocumentType doc : lstDocumentType) {

                    DocumentTable docTable = new DocumentTable();
                    docTable.setName(doc.getDocumentAttributes().getFilename());
                    docTable.setSize(doc.getDocumentAttributes().getFilesize().intValue());
                    if(doc.isERSContainsDocument()){
                        docTable.setIsIncluded(ApplicationResources
                            .getString("showEvidenceRecord.embody", locale));
                    }else{
                        docTable.setIsIncluded(ApplicationResources
                            .getString("showEvidenceRecord.notEmbody", locale));
                    }

                    // Every result column starts as the noData text, so a document without
                    // embedded signatures shows that text in each column.
                    docTable.setSigType(ApplicationResources
                        .getString("showEvidenceRecord.noData", locale));
                    docTable.setIsInteger(ApplicationResources
                        .getString("showEvidenceRecord.noData", locale));
                    docTable.setIsAuthentic(ApplicationResources
                        .getString("showEvidenceRecord.noData", locale));
                    docTable.setIsValid(ApplicationResources
                        .getString("showEvidenceRecord.noData", locale));

                    List<DocumentType.Signature> lstSignature = doc.getSignature();

                    // A signature whose attributes carry a DocID is a separate file and gets its
                    // own row. Any other signature writes its results into the document's row, so
                    // with several such signatures the values of the last one remain.
                    for (DocumentType.Signature signature : lstSignature) {
                        if (!(signature.getSignatureAttributes() == null) &&
                           !(signature.getSignatureAttributes().getDocID() == null)) {

                            DocumentTable sigTable = new DocumentTable();
                            sigTable.setName(signature.getSignatureAttributes().getFilename());
                            sigTable.setSize(signature.getSignatureAttributes().getFilesize().intValue());

                            // A null ERSContainsSignature is treated like false and shows
                            // notEmbody.
                            if (signature.getERSContainsSignature() != null &&
                                signature.getERSContainsSignature()) {

                                sigTable.setIsIncluded(ApplicationResources
                                    .getString("showEvidenceRecord.embody", locale));
                            }else{

                                sigTable.setIsIncluded(ApplicationResources
                                    .getString("showEvidenceRecord.notEmbody", locale));
                            }

                            sigTable.setSigType(signature.getSignatureFormat());

                            if (signature.isIntegrity()) {
                                sigTable.setIsInteger("true");

                            } else {
                                sigTable.setIsInteger("false");
                            }

                            // A missing authenticity result shows noData here, whereas for
                            // timestamps below the same case becomes false.
                            if (signature.getAuthenticity() == null) {
                                sigTable.setIsAuthentic(ApplicationResources
                                    .getString("showEvidenceRecord.noData", locale));

                            } else if (signature.getAuthenticity().isValue()){

                                sigTable.setIsAuthentic("true");
                            }else{
                                sigTable.setIsAuthentic("false");
                            }

                            // Validity starts true and turns false if either algorithm is present
                            // and flagged invalid; an absent algorithm leaves it unchanged. For
                            // example, a valid hash algorithm with an invalid signature algorithm
                            // gives "false".
                            sigTable.setIsValid("true");
                            if(signature.getHashalgorithm() != null){

                                if(!signature.getHashalgorithm().isValid()){
                                    sigTable.setIsValid("false");
                                }
                            }
                            if(signature.getSignatureAlgorithm() != null){

                                if(!signature.getSignatureAlgorithm().isValid()){
                                    sigTable.setIsValid("false");
                                }
                            }
                            lstDocTable.add(sigTable);
                        }

                        else {

                            // Applies the same mapping as for a separate signature row, but to the
                            // document's own row.
                            docTable.setSigType(signature.getSignatureFormat());
                            if (signature.isIntegrity()) {
                                docTable.setIsInteger("true");
                            } else {
                                docTable.setIsInteger("false");
                            }

                            if (signature.getAuthenticity() == null) {
                                docTable.setIsAuthentic(ApplicationResources
                                    .getString("showEvidenceRecord.noData", locale));

                            } else if (signature.getAuthenticity().isValue()) {
                                docTable.setIsAuthentic("true");
                            } else {
                                docTable.setIsAuthentic("false");
                            }

                            docTable.setIsValid("true");
                            if (signature.getHashalgorithm() != null) {

                                if (!signature.getHashalgorithm().isValid()) {
                                    docTable.setIsValid("false");
                                }
                            }
                            if (signature.getSignatureAlgorithm() != null) {

                                if (!signature.getSignatureAlgorithm().isValid()) {
                                    docTable.setIsValid("false");
                                }
                            }
                        }
                    }
                    lstDocTable.add(docTable);
                }

            }
            // Set even when the document group is null, in which case it holds an empty list.
            httpSession.setAttribute("DOCUMENT_TABLE", lstDocTable);

            // The group is null-checked again because the document loop above was skipped for a
            // null group.
            EvidenceRecordType evidenceRecordType = documentGroup != null ? documentGroup.getEvidenceRecord() : null;

            //if there's an evidence record -> show in the result
            if(evidenceRecordType != null){

                List<EvidenceRecordType.Chain> lstChain = evidenceRecordType.getChain();

                // CHAIN_SIZE gives the number of indexed CHAIN_TABLE and TIMESTAMP_TABLE
                // attributes written below, numbered from 0.
                httpSession.setAttribute("CHAIN_SIZE", lstChain.size());

                int chainIndex = 0;
                for (EvidenceRecordType.Chain chain : lstChain) {

                    ArrayList<TimestampTable> timestampTable = new ArrayList<TimestampTable>();
                    ArrayList<ChainTable> chainTable = new ArrayList<ChainTable>();

                    LogManager.getLogger("server").debug("[WebVerification] CHAIN table for the " +
                        (chainIndex+1) + ". chain.");

                    String hashAlgNameAndOID = "";
                    String endDateOfChain = "";

                    // Without a chain hash algorithm, both the algorithm text and the end date
                    // show noData.
                    if (chain.getHashalgorithm() == null) {

                        hashAlgNameAndOID = ApplicationResources.getString("showEvidenceRecord.noData", locale);
                        endDateOfChain = ApplicationResources.getString("showEvidenceRecord.noData", locale);

                    } else {

                        hashAlgNameAndOID = chain.getHashalgorithm().getName() + " (" +
                            chain.getHashalgorithm().getOID() + ")";
                        // The chain end date is the hash algorithm's validityUntil, formatted for
                        // the locale by convertDate.
                        endDateOfChain = convertDate(chain.getHashalgorithm().getValidityUntil().
                            toGregorianCalendar().getTime(), locale);
                    }

                    List<EvidenceRecordType.Chain.ArchiveTimestamp>
                        lstArchiveTimestamp = chain.getArchiveTimestamp();

                    int timestampIndex = 0;
                    for (EvidenceRecordType.Chain.ArchiveTimestamp archiveTimestamp : lstArchiveTimestamp) {

                        LogManager.getLogger("server").debug("[WebVerification] TIMESTAMP table for the " +
                            (timestampIndex+1) + ". timestamp");

                        // One-based display number; for example, the third timestamp of a chain
                        // gets "3".
                        String nr = "" + (timestampIndex + 1);
                        String time;

                        if (archiveTimestamp.getTime() == null) {

                            time = ApplicationResources.getString("showEvidenceRecord.noData", locale);
                        } else {
                            time = convertDate(archiveTimestamp.getTime().
                                toGregorianCalendar().getTime(), locale);
                        }

                        // Stays true unless a present hash or signature algorithm is flagged
                        // invalid, mirroring the document rows.
                        boolean valid = true;

                        String endDateOfTimestamp = ApplicationResources.getString("showEvidenceRecord.noData", locale);
                        String hashAlg = ApplicationResources.getString("showEvidenceRecord.noData", locale);
                        Date d1 = null;
                        // d1 keeps the hash algorithm's validity end for the end-of-suitability
                        // choice below.
                        if (archiveTimestamp.getHashAlgorithm() != null) {
                            d1 = archiveTimestamp.getHashAlgorithm().getValidityUntil().toGregorianCalendar().getTime();
                            hashAlg = archiveTimestamp.getHashAlgorithm().getName() + " (" +
                                archiveTimestamp.getHashAlgorithm().getOID() + ")";

                            if(!archiveTimestamp.getHashAlgorithm().isValid()){
                                valid = false;
                            }
                        }
                        String pkAlg = ApplicationResources.getString("showEvidenceRecord.noData", locale);

                        Date d2 = null;
                        if (archiveTimestamp.getSignatureAlgorithm() != null) {

                            // d2 keeps the signature algorithm's validity end.
                            d2 = archiveTimestamp.getSignatureAlgorithm().getValidityUntil().toGregorianCalendar().getTime();
                            pkAlg = archiveTimestamp.getSignatureAlgorithm().getName() + " (" +
                                archiveTimestamp.getSignatureAlgorithm().getOID() + ")";

                            if(archiveTimestamp.getSignatureAlgorithm().getParameter()!=null){
                                pkAlg += ", " + archiveTimestamp.getSignatureAlgorithm().getParameter();
                            }

                            // When the hash algorithm is known, its text is appended to pkAlg
                            // after two HTML line breaks, so that column shows the signature
                            // algorithm first and the hash algorithm below it.
                            if(hashAlg != null && !hashAlg.equals(ApplicationResources.getString("showEvidenceRecord.noData", locale))){
                                pkAlg += "<br><br>" + hashAlg;
                            }

                            if(!archiveTimestamp.getSignatureAlgorithm().isValid()){
                                valid = false;
                            }
                        }

                        // End of suitability is the earlier date when both exist, otherwise
                        // whichever one exists, otherwise the noData text. For example, with d1
                        // one year before d2 the row shows d1; equal dates take d2, which is the
                        // same instant.
                        if (d1 == null && d2 != null) {
                            endDateOfTimestamp = convertDate(d2, locale);
                        } else if (d1 != null && d2 == null) {
                            endDateOfTimestamp = convertDate(d1, locale);
                        } else if (d1 != null && d2 != null) {

                            if (d1.before(d2)) {
                                endDateOfTimestamp = convertDate(d1, locale);
                            } else {
                                endDateOfTimestamp = convertDate(d2, locale);
                            }
                        }

                        TimestampTable tsp = new TimestampTable();
                        tsp.setNr(nr);
                        tsp.setTime(time);
                        tsp.setEndOfSuit(endDateOfTimestamp);
                        tsp.setHashAlgOIDName(hashAlg);
                        tsp.setAlgNameOIDParam(pkAlg);
                        tsp.setTspIntegrity(archiveTimestamp.isIntegrity());
                        tsp.setTspValidity(valid);
                        // A missing authenticity result is shown as false on a timestamp row.
                        if (archiveTimestamp.getAuthenticity() == null) {
                            tsp.setAuthenticity(false);
                        } else {
                            tsp.setAuthenticity(archiveTimestamp.getAuthenticity().isValue());
                        }
                        tsp.setHashVerify(archiveTimestamp.isHashtreeVerification());

                        timestampTable.add(tsp);
                        timestampIndex++;
                    }

                    // Each chain gets exactly one ChainTable, so the chain table list always holds
                    // a single row.
                    ChainTable ct = new ChainTable();

                    if (chain.getHashalgorithm() == null) {

                        ct.setValidity(false);
                    } else {
                        ct.setValidity(chain.getHashalgorithm().isValid());
                    }

                    ct.setAlgNameAndOID(hashAlgNameAndOID);
                    ct.setEnd(endDateOfChain);

                    chainTable.add(ct);

                    // Keys carry chainIndex, for example CHAIN_TABLE0 and TIMESTAMP_TABLE0 for the
                    // first chain and CHAIN_TABLE1 for the second.
                    httpSession.setAttribute("CHAIN_TABLE" + chainIndex, chainTable);
                    httpSession.setAttribute("TIMESTAMP_TABLE" + chainIndex, timestampTable);

                    chainIndex++;
                }
            }

            // transform verification report
            try {
                // Rendering runs whether or not an evidence record exists. On any exception the
                // error is logged, and neither REPORT nor XML_REPORT is set.
                byte[] transformedReport = Transformer.transform(verificationReport, "text/html", contextPath, locale);

                // new String decodes the rendered bytes with the platform default charset.
                httpSession.setAttribute("REPORT", new String(transformedReport));
                httpSession.setAttribute("XML_REPORT", verificationReport);
            }
            catch (Exception e) {
                LogManager.getLogger("server").error("[WebVerification] Error transforming verification report. ", e);
            }
        }
    }

    /**
     * @desc : function to return a date in different formats (de for example 01.01.2018 23:30)
     */
    private String convertDate(Date date, Locale locale) {

        // A null date or locale yields null instead of a formatted string.
        if(date != null && locale!= null){

            // Only the language part is compared, so any German locale, whatever its country, gets
            // the day.month.year format with a 24-hour clock.
            if(locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {

                try{
                    SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                    return dateF.format(date);
                }catch (Exception e) {
                    // Falls back to Date.toString if formatting fails.
                    return date.toString();
                }
            }
            else if(locale.getLanguage().equals(new Locale("en", "", "").getLanguage())){

                try{
                    // English locales get year-month-day order with a 24-hour clock.
                    SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    return dateF.format(date);
                }catch (Exception e){
                    return date.toString();
                }
            }
            else {
                // Other languages fall back to Date.toString, whose fixed format does not depend
                // on the locale.
                return date.toString();
            }
        }
        else{
            return null;
        }
    }
}
