/*
 * Verifies one evidence record. It fetches the record's validation data, then the content of every
 * document and signature the record references. All of it goes to WebVerification, which writes
 * the result into the session for the showER view. Fetched content is kept in a table keyed by
 * document ID. If not a single document can be fetched, stored hash values are read from the
 * database instead, keyed by document ID and hash-algorithm OID. Failures are reported as
 * application messages under APP_INTERNAL_ERROR_KEY rather than thrown.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.model.DocEDoc;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.verification.DocumentContainer;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class VerifyAction extends ERSearchBaseAction {

	private static final long serialVersionUID = 3131030521746288437L;

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		
        HttpSession httpSession = req.getSession();
        Locale locale = (Locale) httpSession.getAttribute("org.apache.struts.action.LOCALE");
        String role = (String)httpSession.getAttribute("USER_CURRENT_ROLE");
		
		ComponentConfigurator cc = ComponentConfigurator.getInstance();

        VerifyForm verifyForm = (VerifyForm)form;
        String eRecordID = verifyForm.getErecordID();
		
		// A null response sends the user back to the input page with an error message, before
		// anything is written to the session.
		ERecordFetchResponse eRecordFetchResponse = sendERecordFetchRequest(eRecordID,false,role);
		
		if(eRecordFetchResponse == null){
			
			ActionMessages errorMsg = new ActionMessages();
			 
			ActionMessage actionMsg = new ActionMessage("showEvidenceRecord.errorER");
			errorMsg.add("error", actionMsg);

            saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");			
			
			return new ActionForward(mapping.getInput());
		}
		
		ArchiveValidationData avd = eRecordFetchResponse.getArchiveValidationData();
		List<Document> lstDocs = avd.getLstDocGroup();
		// Counts documents in the group only, not their signatures.
		httpSession.setAttribute("DOC_SIZE", lstDocs.size());
		// key: docID
		Hashtable<String,DocumentContainer> htDocGroup = new Hashtable<String,DocumentContainer>();
		// 1. Level key: docID
		// 2. Level key: Hashalgorithm OID
		Hashtable<String,Hashtable<String,byte[]>> htDocHashes = new Hashtable<String,Hashtable<String,byte[]>>();
		
		for (Document document : lstDocs) {
			String docID = document.getReference().getDocID();
			
			DocFetchResponse docFetchResponse = sendDocFetchRequest(role,docID,false);
			
			if(docFetchResponse!=null){
				byte[] dataObject = docFetchResponse.getDataObject();
				List<DocumentAttribute> lstAttrs = docFetchResponse.getDocAttributes();
				
				DocumentContainer docContainer = new DocumentContainer();
				docContainer.setDataObject(dataObject);
				// Name and size default to "-" and 0, so a container is complete even when the
				// response lacks those attributes.
				docContainer.setFilename("-");
				docContainer.setFilesize(0L);
				
				// A DocSize value that is not a number makes the Long constructor throw
				// NumberFormatException, which is not caught inside execute.
				for(int k=0; k<lstAttrs.size();k++){
					DocumentAttribute attr = lstAttrs.get(k);
					if(attr.getType().equals("DocName"))
						docContainer.setFilename(attr.getValue());
					else if(attr.getType().equals("DocSize"))
						docContainer.setFilesize(new Long(attr.getValue()));
				}
				
				// Signatures go into the same table as documents, keyed by their own document ID;
				// an ID seen twice keeps the later container.
				htDocGroup.put(docID, docContainer);
				
				List<Signature> lstSignature = document.getLstSignatures();
				if(lstSignature != null){
					for (Signature signature : lstSignature) {
						if(signature.getReference()!=null){
							// Signatures are fetched only for documents that were fetched; a
							// failed signature fetch simply leaves that signature out.
							DocFetchResponse sigFetchResponse = sendDocFetchRequest(role,signature.getReference().getDocID(),false);
							if(sigFetchResponse!=null){
								DocumentContainer sigContainer = new DocumentContainer();
								sigContainer.setDataObject(sigFetchResponse.getDataObject());
								sigContainer.setFilename("-");
								sigContainer.setFilesize(0L);
								lstAttrs = sigFetchResponse.getDocAttributes();
								
								for(int k=0; k<lstAttrs.size();k++){
									DocumentAttribute attr = lstAttrs.get(k);
									if(attr.getType().equals("DocName"))
										sigContainer.setFilename(attr.getValue());
									else if(attr.getType().equals("DocSize"))
										sigContainer.setFilesize(new Long(attr.getValue()));
								}
								
								htDocGroup.put(signature.getReference().getDocID(), sigContainer);
							}
						}
					}
				}
			}
		}
		
		// Runs only when every document fetch failed. If even one succeeded, htDocHashes stays
		// empty and the missing documents are just absent from htDocGroup.
		if(htDocGroup.isEmpty()){
			for (Document document : lstDocs) {
				String docID = document.getReference().getDocID();
				
				// Reads entries for the primary redundancy. An entry adds a hash only when both
				// its algorithm and its node are set, and a later entry with the same OID
				// overwrites an earlier one.
				List<DocEDoc> lstDocEDoc = DatabaseAccess.getDocEDocs(docID, cc.getPrimaryRedundance());
				
				Hashtable<String,byte[]> htHashes = new Hashtable<String,byte[]>();
				
				for (DocEDoc docedoc : lstDocEDoc) {
					String hashAlgOID = null;
					byte[] hashvalue = null;
					if(docedoc.getHashAlg()!=null)
						hashAlgOID = docedoc.getHashAlg().getOid();
					if(docedoc.getNode()!=null)
						hashvalue = docedoc.getNode().getHashValue();
					if(hashAlgOID!=null && hashvalue!=null)
						htHashes.put(hashAlgOID,hashvalue);
				}
				// Every document gets an entry here, which may be an empty table when no usable
				// hash was found.
				htDocHashes.put(docID, htHashes);
				
				List<Signature> lstSignature = document.getLstSignatures();
				if(lstSignature != null){
					for (Signature signature : lstSignature) {
						if(signature.getReference()!=null){
							List<DocEDoc> lstSigDocEDoc = DatabaseAccess.getDocEDocs(signature.getReference().getDocID(), cc.getPrimaryRedundance());
							
							Hashtable<String,byte[]> htSigHashes = new Hashtable<String,byte[]>();
							
							for (DocEDoc docedoc : lstSigDocEDoc) {
								String hashAlgOID = null;
								byte[] hashvalue = null;
								if(docedoc.getHashAlg()!=null)
									hashAlgOID = docedoc.getHashAlg().getOid();
								if(docedoc.getNode()!=null)
									hashvalue = docedoc.getNode().getHashValue();
								if(hashAlgOID!=null && hashvalue!=null)
									htSigHashes.put(hashAlgOID,hashvalue);
							}
							
							htDocHashes.put(signature.getReference().getDocID(), htSigHashes);
						}
					}
				}
			}
		}
		
		ActionMessages errorMsg = new ActionMessages();
		
		try {
			// A new WebVerification is created per request with the context path, and it writes
			// its result into the session.
			WebVerification webVerification = new WebVerification(req.getContextPath());
			webVerification.generateVerificationResult(avd, htDocGroup, htDocHashes, httpSession,locale);
		} catch (IllegalArgumentException e) {
			ActionMessage actionMsg = new ActionMessage("showEvidenceRecord.errorER");
			errorMsg.add("error", actionMsg);
			saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");
		} catch (Exception e) {
			e.printStackTrace(System.out);
			ActionMessage actionMsg = new ActionMessage("showEvidenceRecord.error");
			errorMsg.add("error", actionMsg);
			saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");
		}
		
		// The result page is shown even after an error, together with the saved message.
		return mapping.findForward("showER");
	}
}
