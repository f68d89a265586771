/*
 * Verifies an evidence record and returns the result with a report rendered in a requested format.
 * The record is either one stored in the database and looked up by id, or one sent in the request
 * as archive validation data. The by-id path builds the validation data from the stored record. It
 * then either fetches the referenced documents and signature files or, when document checking is
 * off, gathers only the stored hash values per document. Both paths end in a shared step that
 * picks certificate-validation policies from configuration, runs a VerificationComponent over
 * whichever input was built, and transforms its report.
 */
package fraunhofer.sit.archisoft.server.action;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.archisoft.server.model.DocEDoc;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordVerifyRequest;
import fraunhofer.sit.archisoft.tasp.ERecordVerifyResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.verification.DocumentContainer;
import fraunhofer.sit.archisoft.verification.Transformer;
import fraunhofer.sit.archisoft.verification.VerificationComponent;
import fraunhofer.sit.archisoft.verification.xml.VerificationReport;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Handles one ERecordVerifyRequest per execute call; both fields are reassigned on each call
 * rather than set at construction.
 */
public class ERecordVerifyAction implements TASPAction{
	
	private ComponentConfigurator cc;
	
	private Logger logger;
	
	@Override
	public TASPResponse execute(TASPRequest req) {
		logger = LogManager.getLogger("server");
		logger.debug("[ERecordVerifyAction] Execute action...");
		
		ERecordVerifyResponse resp = new ERecordVerifyResponse();
		
		// The cast runs before the try block, so a request of another type makes execute throw
		// ClassCastException instead of returning an error response.
		ERecordVerifyRequest request = (ERecordVerifyRequest)req;
		String role = request.getRole();
		byte[] nonce = request.getNonce();
		
		try{
			cc = ComponentConfigurator.getInstance();
			AlgorithmConfigurationProvider algorithmConfigurationProvider = cc.getAlgorithmConfigurationProvider();
			
			ERecordVerifyRequest.ERecordByID eRecordByID = request.getERecordByID();
			ERecordVerifyRequest.ERecordByContent eRecordByContent = request.getERecordByContent();	
			String mimeType = request.getMimeType();
			
			// At most one of the two tables is filled below: htDocGroup holds document content
			// keyed by document id, htDocHashes holds hash values keyed by document id and then by
			// hash algorithm OID.
			ArchiveValidationData avd = null;
			Hashtable<String, DocumentContainer> htDocGroup = null;
			Hashtable<String, Hashtable<String, byte[]>> htDocHashes = null;
			
			/**************************************************************************
			 * 
			 * 				[A] Verify on EDoc with given ERecordID
			 * 			
			 **************************************************************************/
			if(eRecordByID != null){
				logger.debug("[ERecordVerifyAction] Verify evidence record by ID...");
						
				long eRecordID = new Long(eRecordByID.getERecordID());
				
				boolean checkDocuments = eRecordByID.isCheckDocuments();
				
//				Build the ArchiveValidationData from EDoc
				EDoc edoc = DatabaseAccess.getERecordByID(eRecordID, cc.getPrimaryRedundance(), role);
				
				// A missing record or one without an initial timestamp chain leaves avd null, so
				// the verification block below is skipped and only this status is returned, with
				// the general status still SUCCESSFUL.
				if(edoc == null){
					resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
					resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.ERECORD_ID_INVALID, "Could not find any evidence record with the given id."));
				}else if(edoc.getInitChain() == null){
					resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
					resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.ERECORD_ID_INVALID, "Evidence record has no initial timestamp."));
				}else {
					avd = Util.buildArchiveValidationData(edoc, false, algorithmConfigurationProvider);
				
				//Get all Documents
				if(checkDocuments){
					// Each fetched data object is keyed by its document id; a document whose fetch
					// returns null is simply absent from the table.
					htDocGroup = new Hashtable<String, DocumentContainer>();
					List<ArchiveValidationData.Document> lstDocument = avd.getLstDocGroup();
						for (Iterator<ArchiveValidationData.Document> iterator = lstDocument.iterator(); iterator.hasNext();){
							ArchiveValidationData.Document document = iterator.next();
							String docID = document.getReference().getDocID();
							
							DocFetchResponse docFetchResponse = Util.fetchDocumentWithAttributes(cc, docID, role);
							
							if(docFetchResponse != null){
								DocumentContainer docContainer = new DocumentContainer();
								docContainer.setDataObject(docFetchResponse.getDataObject());
								List<DocumentAttribute> attrs = docFetchResponse.getDocAttributes();
								if(attrs != null){
									for (Iterator<DocumentAttribute> iterator2 = attrs.iterator(); iterator2.hasNext();) {
										DocumentAttribute attr = iterator2.next();
										// Only the DocName and DocSize attributes are copied into
										// the container; any other attribute type is ignored.
										if(attr.getType().equals("DocName")){
											docContainer.setFilename(attr.getValue());
										}else if(attr.getType().equals("DocSize")){
											docContainer.setFilesize(new Long(attr.getValue()));
										}
									}
								}
								htDocGroup.put(docID, docContainer);
							}
							
							//Get all signatures
							List<ArchiveValidationData.Signature> lstSignature = document.getLstSignatures();
							// Signature files referenced by the document go into the same table as
							// the documents, keyed by their own id; signatures without a reference
							// are skipped.
							if(lstSignature != null){
								for (Iterator<ArchiveValidationData.Signature> iterator2 = lstSignature.iterator(); iterator2.hasNext();) {
									ArchiveValidationData.Signature signature = iterator2
											.next();
									if(signature.getReference() != null){
										String sigID = signature.getReference().getDocID();
										
										DocFetchResponse response = Util.fetchDocumentWithAttributes(cc, sigID, role);
										
										if(response != null){
											DocumentContainer docContainer = new DocumentContainer();
											docContainer.setDataObject(response.getDataObject());
											
											List<DocumentAttribute> attrs = response.getDocAttributes();
											if(attrs != null){
												for (Iterator<DocumentAttribute> iterator3 = attrs.iterator(); iterator3.hasNext();) {
													DocumentAttribute attr = iterator3.next();
													if(attr.getType().equals("DocName")){
														docContainer.setFilename(attr.getValue());
													}else if(attr.getType().equals("DocSize")){
														docContainer.setFilesize(new Long(attr.getValue()));
													}
												}
											}
											
											htDocGroup.put(sigID, docContainer);
										}
									}
								}
							}
						}
				}else{
					// Without document checking, each DocEDoc row that has both a hash algorithm
					// and a tree node contributes one OID-to-hash entry, and a later row with the
					// same OID replaces an earlier one; a document with no usable rows still gets
					// an empty inner table.
					htDocHashes = new Hashtable<String, Hashtable<String, byte[]>>();
					List<ArchiveValidationData.Document> lstDocument = avd.getLstDocGroup();
					for (Iterator<ArchiveValidationData.Document> iterator = lstDocument.iterator(); iterator.hasNext();) {
						ArchiveValidationData.Document document = iterator.next();
						String docID = document.getReference().getDocID();
						
						Hashtable<String, byte[]> htHashes = new Hashtable<String, byte[]>();
						
						List<DocEDoc> lstDocEDocs = DatabaseAccess.getDocEDocs(docID, cc.getPrimaryRedundance());
						for(Iterator<DocEDoc> iterator2 = lstDocEDocs.iterator(); iterator2.hasNext();){
							DocEDoc docedoc = iterator2.next();
							
							String hashAlgOID = null;
							byte[] hashvalue = null;
							
							if(docedoc.getHashAlg() != null){
								hashAlgOID = docedoc.getHashAlg().getOid();
							}
							if(docedoc.getNode() != null){
								hashvalue = docedoc.getNode().getHashValue();
							}
							
							if((hashAlgOID != null) && (hashvalue != null)){
								htHashes.put(hashAlgOID, hashvalue);
							}
						}
						htDocHashes.put(docID, htHashes);
					}
				}
				}
			}else if(eRecordByContent != null){
				/**************************************************************************
				 * 
				 * 				[B] Verify on EDoc an attached archive validation data
				 * 			
				 **************************************************************************/
				logger.debug("[ERecordVerifyAction] Verify sent evidence record...");
				
				// The evidence record arrives as ready-made validation data, so this path needs no
				// database lookup.
				avd = eRecordByContent.getArchiveValidationData();
				
				List<ERecordVerifyRequest.DocGroup> lstDocGroup = eRecordByContent.getDocGroup();
				// Without a non-empty document group, htDocGroup stays null and htDocHashes is
				// never set, so with avd present the shared step below builds no report and
				// answers with MISC_ERROR.
				if((lstDocGroup != null) && (!lstDocGroup.isEmpty())){
					logger.debug("[ERecordVerifyAction] Document group given...");
					
					htDocGroup = new Hashtable<String, DocumentContainer>();
					for (Iterator<ERecordVerifyRequest.DocGroup> iterator = lstDocGroup.iterator(); iterator.hasNext();) {
						ERecordVerifyRequest.DocGroup docGroup = iterator.next();
						DocumentContainer documentContainer = new DocumentContainer();
						
						documentContainer.setDataObject(docGroup.getDataObject());
						documentContainer.setFilename(docGroup.getFilename());
						// Size is the byte length of the supplied data, e.g. a 2048-byte array
						// gives 2048; a null data object throws here and a null document id makes
						// the put below throw, both ending in the general catch.
						documentContainer.setFilesize(new Integer(docGroup.getDataObject().length).longValue());
						
						htDocGroup.put(docGroup.getDocID(), documentContainer);
					}
				}
			}
			
			// If the request carried neither an id nor content, avd is null, no response status is
			// set at all, and only the common fields at the end are filled.
			if(avd != null){
				logger.debug("[ERecordVerifyAction] Verify now.");
				
				ValidationPolicyCache validationPolicyCache = ValidationPolicyCache.getInstance();
				ValidationPolicy valPolSignatures = null;
				ValidationPolicy valPolTimestamps = null;
				
				// Each policy is looked up only when its configuration flag is on; otherwise null
				// is passed to the verifier for that kind of signature.
				if(cc.enableCertValidationDocSignature4Verification()){
					valPolSignatures = validationPolicyCache.getValidationPolicy(cc.getValidationPolicy4VerifyClientDocSignature());
					logger.debug("[ERecordVerifyAction] Certvalidation required for document signatures.");
				}
				if(cc.enableCertValidationTimestamp4Verification()){
					valPolTimestamps = validationPolicyCache.getValidationPolicy(cc.getValidationPolicy4VerifyClientTimestamp());
					logger.debug("[ERecordVerifyAction] Certvalidation required for timestamp signatures.");
				}
				if((valPolSignatures == null) && (valPolTimestamps == null)){
					logger.debug("[ERecordVerifyAction] Without certvalidation.");
				}
				
				VerificationReport verificationReport = null;
				// The two constructors take the tables in a different order: avd then the document
				// table for verification against content, the hash table then avd for verification
				// against stored hashes.
				if(htDocGroup != null){
					VerificationComponent verificationComponent = new VerificationComponent(avd, htDocGroup, cc.getDsscValidator(), valPolSignatures, valPolTimestamps, cc.getAlgorithmConfigurationProvider());
					verificationReport = verificationComponent.getVerificationReport();
				}else if(htDocHashes != null){
					VerificationComponent verificationComponent = new VerificationComponent(htDocHashes, avd, cc.getDsscValidator(), valPolSignatures, valPolTimestamps, cc.getAlgorithmConfigurationProvider());
					verificationReport = verificationComponent.getVerificationReport();
				}
				
				if(verificationReport != null){
					resp.setVerificationResult(verificationReport.isVerificationResult());
					
					// An empty or missing MIME type defaults to text/xml; the report is rendered
					// in that type with the administrator locale, and the chosen type is returned
					// alongside the bytes.
					if((mimeType == null) || (mimeType.equals("")))
			            mimeType = "text/xml";
			         
		            byte[] transformedReport = Transformer.transform(verificationReport, mimeType, cc.getAdminLocale());
		            resp.setMimeType(mimeType);
		            resp.setVerificationReport(transformedReport);
		            
		            resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
		            resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL, "Successful"));
				}else{
					logger.error("[ERecordVerifyAction] Internal error. Verification report could not be generated.");
					resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL));
					resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.MISC_ERROR, "Unspecific internal error: Verification report could not be generated"));
				}
			}
		}catch(NumberFormatException nfe){
			resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
			resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.ERECORD_ID_INVALID, "Could not find any evidence record with the given id."));
		}catch(Exception e) {
			e.printStackTrace();
			logger.error("[ERecordVerifyAction] Internal error. Command could not be executed.", e);
			resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL));
			resp.setResponseStatus(new ResponseStatusInfo((0xb), "Unspecific internal error."));
		} finally {
			// Runs on every path, including both catches, so the session opened by the lookups
			// above is always closed.
			DatabaseAccess.closeSession();
		}
		
		//Set common response parameters
		resp.setTaAuthority(cc.getTAAuthority());
		resp.setProducedAt(new Date());
		resp.setNonce(nonce);
		
		return resp;
	}
}
