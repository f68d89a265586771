/*
 * Handles the evidence-record search form. It either looks up one evidence record by ID, or asks
 * the archive for every record ID matching an expiry cutoff. It then fetches each record's
 * validation data and the metadata of every document and signature that record covers. Requests go
 * through the fetch and search helpers of ERSearchBaseAction, each made with the caller's role.
 * Hits are stored in the session as a list of ERSearchResult, along with paging and criteria
 * attributes that the searchER view reads. On validation errors or an empty result, those same
 * four attributes are removed.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SearchEvidenceRecordAction extends ERSearchBaseAction {
	
	private static final long serialVersionUID = -1975210676746971171L;

	/**
	 * Reads the locale and the current role from the session; the role is passed on to every
	 * archive request made below.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		
        HttpSession httpSession = req.getSession();
        Locale locale = (Locale) httpSession.getAttribute("org.apache.struts.action.LOCALE");
        String role = (String)httpSession.getAttribute("USER_CURRENT_ROLE");
        
       	SearchEvidenceRecordForm searchForm = (SearchEvidenceRecordForm)form;
       	
       	// Errors are saved under APP_ERROR_KEY before the emptiness check, so an empty set is
       	// saved as well.
       	ActionErrors errors = searchForm.validate(mapping, req);
		saveAppMessages(req, errors, "APP_ERROR_KEY");
		
		if(!errors.isEmpty()){
			// Drops any earlier search result so the input page is not shown with stale hits next
			// to the new errors.
			httpSession.removeAttribute("ER_SEARCH_RESULT_KEY");
			httpSession.removeAttribute("ER_SEARCH_BLOCK_START");
			httpSession.removeAttribute("ER_SEARCH_CRITERIA");
			httpSession.removeAttribute("ER_SEARCH_MAX_RESULTS");
			return new ActionForward(mapping.getInput());
		}
			
		String erID = searchForm.getErID();
		// A blank ID is treated as absent, which switches to the search by expiry date in the else
		// branch.
		if(erID.length()==0)
			erID = null;
		
		// Null when the date field is empty or matches neither accepted format; see
		// SearchEvidenceRecordForm.
		Date expireUntil = searchForm.getExpireUntilDate();
		
		List<ERSearchResult> lstERSearchResults = new ArrayList<ERSearchResult>();
		// Stays null for the single-ID lookup; only the ID search response supplies a total count.
		Integer maxResults = null;
		if(erID != null){
			ERecordFetchResponse eRecordFetchResponse = sendERecordFetchRequest(erID,true,role);
			
			if(eRecordFetchResponse != null){
				ArchiveValidationData avd = eRecordFetchResponse.getArchiveValidationData();
				if(avd != null){
					// A record whose group has no evidence policy yields no result at all, even
					// though it was found.
					if(avd.getDocGroupERS().getEvidencePolicy() != null){
						Date expireDate = avd.getDocGroupERS().getExpireDate();
						
						// With no cutoff, the record is listed whatever its expiry date.
						if(expireUntil == null){
							ERSearchResult erSearchResult = new ERSearchResult();
							
							erSearchResult.setErecordId(erID);
							erSearchResult.setLocale(locale);	
					        erSearchResult.setExpire(expireDate);
					        
					        if(avd.getDocGroupERS().getERecordExists())
					        	erSearchResult.setEvidenceRecordAvailable(true);
					        else
					        	erSearchResult.setEvidenceRecordAvailable(false);
					        
					        // Collects IDs in order, each document followed by its signatures;
					        // signatures without a reference are skipped. E.g. a document with two
					        // signatures, one lacking a reference, adds two IDs: the document's
					        // and the referenced signature's.
					        List<String> lstDocIds = new ArrayList<String>();
					        List<Document> lstDocs = avd.getLstDocGroup();
					        Iterator<Document> docIt = lstDocs.iterator();
					        while(docIt.hasNext()){
					        	Document doc = docIt.next();
					        	lstDocIds.add(doc.getReference().getDocID());
					        	List<Signature> lstSig = doc.getLstSignatures();
					        	if(lstSig != null){
					        		Iterator<Signature> sigIt = lstSig.iterator();
					        		while(sigIt.hasNext()){
					        			Signature sig = sigIt.next();
					        			if (sig.getReference()!=null)
					        				lstDocIds.add(sig.getReference().getDocID());
					        		}
					        	}
					        }
					        
					        // getDocs makes one fetch per collected ID, so the number of archive
					        // requests grows with documents plus signatures.
					        erSearchResult.setLstDocSearchResults(getDocs(lstDocIds,role));
					        
					        lstERSearchResults.add(erSearchResult);
						}else if((expireUntil != null) && expireUntil.after(expireDate)){
							ERSearchResult erSearchResult = new ERSearchResult();
							
							erSearchResult.setErecordId(erID);
					        erSearchResult.setExpire(expireDate);
					        erSearchResult.setLocale(locale);
					        
					        if(avd.getDocGroupERS().getERecordExists())
					        	erSearchResult.setEvidenceRecordAvailable(true);
					        else
					        	erSearchResult.setEvidenceRecordAvailable(false);
					        
					        List<String> lstDocIds = new ArrayList<String>();
					        List<Document> lstDocs = avd.getLstDocGroup();
					        Iterator<Document> docIt = lstDocs.iterator();
					        while(docIt.hasNext()){
					        	Document doc = docIt.next();
					        	lstDocIds.add(doc.getReference().getDocID());
					        	List<Signature> lstSig = doc.getLstSignatures();
					        	if(lstSig != null){
					        		Iterator<Signature> sigIt = lstSig.iterator();
					        		while(sigIt.hasNext()){
					        			Signature sig = sigIt.next();
					        			if (sig.getReference()!=null)
					        				lstDocIds.add(sig.getReference().getDocID());
					        		}
					        	}
					        }
					        
					        erSearchResult.setLstDocSearchResults(getDocs(lstDocIds,role));
					        
					        lstERSearchResults.add(erSearchResult);
						}
					}
				}
			}
		}else{
			// Here the archive does the date filtering, so this branch repeats no after() check
			// and no evidence-policy check; a null cutoff is passed on as null.
			ERecordIdSearchResponse eRecordIdSearchResponse = sendERecordIDSearchRequest(expireUntil, null, 0,role);
			
			if(eRecordIdSearchResponse != null){
				// Kept as reported by the server and stored below as ER_SEARCH_MAX_RESULTS for the
				// view.
				maxResults = eRecordIdSearchResponse.getMaxResults();
				List<String> lstERecordIds = eRecordIdSearchResponse.getERecordIDs();
				
				// Each ID costs one record fetch plus one fetch per referenced document. IDs whose
				// fetch or validation data comes back null are skipped silently, so the result
				// list can be shorter than the ID list.
				for(int i=0; i<lstERecordIds.size(); i++){
					ERSearchResult erSearchResult = new ERSearchResult();
					String eRecordId = lstERecordIds.get(i);
					
					debug("[SearchEvidenceRecord] ERecordID: " + eRecordId);
					
				    ERecordFetchResponse eRecordFetchResponse = sendERecordFetchRequest(eRecordId,true,role);
				    if(eRecordFetchResponse != null){
				    	ArchiveValidationData avd = eRecordFetchResponse.getArchiveValidationData();
				    	if(avd != null){
				    		Date expireDate = avd.getDocGroupERS().getExpireDate();
				    		erSearchResult.setErecordId(eRecordId);
					        erSearchResult.setExpire(expireDate);
					        erSearchResult.setLocale(locale);
					        
					        if(avd.getDocGroupERS().getERecordExists())
					        	erSearchResult.setEvidenceRecordAvailable(true);
					        else
					        	erSearchResult.setEvidenceRecordAvailable(false);
					        
					        List<String> lstDocIds = new ArrayList<String>();
					        List<Document> lstDocs = avd.getLstDocGroup();
					        Iterator<Document> docIt = lstDocs.iterator();
					        while(docIt.hasNext()){
					        	Document doc = docIt.next();
					        	lstDocIds.add(doc.getReference().getDocID());
					        	List<Signature> lstSig = doc.getLstSignatures();
					        	if(lstSig != null){
					        		Iterator<Signature> sigIt = lstSig.iterator();
					        		while(sigIt.hasNext()){
					        			Signature sig = sigIt.next();
					        			if (sig.getReference()!=null)
					        				lstDocIds.add(sig.getReference().getDocID());
					        		}
					        	}
					        }
					        
					        erSearchResult.setLstDocSearchResults(getDocs(lstDocIds,role));
					        
					        lstERSearchResults.add(erSearchResult);
				    	}
				    }
				}
			}
		}
        
        // Block start is reset to 0 so the view begins at the first block of the new result; the
        // cutoff kept as criteria may be null.
        if(lstERSearchResults.size()>0){
        	httpSession.setAttribute("ER_SEARCH_RESULT_KEY", lstERSearchResults);
            httpSession.setAttribute("ER_SEARCH_BLOCK_START", 0);
            httpSession.setAttribute("ER_SEARCH_CRITERIA", expireUntil);
            httpSession.setAttribute("ER_SEARCH_MAX_RESULTS", maxResults);
        }else{
        	// An empty result clears the attributes so the view shows no leftover hits from a
        	// previous search.
        	httpSession.removeAttribute("ER_SEARCH_RESULT_KEY");
            httpSession.removeAttribute("ER_SEARCH_BLOCK_START");
            httpSession.removeAttribute("ER_SEARCH_CRITERIA");
            httpSession.removeAttribute("ER_SEARCH_MAX_RESULTS");
        }
        
		return mapping.findForward("searchER");
	}
	
	/**
	 * Builds one DocSearchResult per ID, in the same order, by fetching each document's attribute
	 * list; a duplicate ID in the input produces a duplicate entry.
	 */
	private List<DocSearchResult> getDocs(List<String> lstDocIds, String role){
		List<DocSearchResult> lstDocGroup = new ArrayList<DocSearchResult>();
        
        for(int k=0; k<lstDocIds.size();k++){
			String docId = lstDocIds.get(k);
			debug("[SearchEvidenceRecord] DocId: " + docId);
			DocFetchResponse docFetchResponse = sendDocFetchRequest(role,docId,true);
			DocSearchResult docSearchResult = new DocSearchResult();
			if(docFetchResponse!=null){
				List<DocumentAttribute> lstAttributes = docFetchResponse.getDocAttributes();
				docSearchResult.setDocId(docId);
				// Only the ContentType, DocName, DocSize and Version attribute types are mapped;
				// other types are ignored, and a field with no matching attribute is never set.
				for(int l=0; l<lstAttributes.size();l++){
					DocumentAttribute attr = lstAttributes.get(l);
					if(attr.getType().equals("ContentType"))
						docSearchResult.setContentType(attr.getValue());
					else if(attr.getType().equals("DocName"))
						docSearchResult.setFilename(attr.getValue());
					else if(attr.getType().equals("DocSize"))
						docSearchResult.setSize(attr.getValue());
					else if(attr.getType().equals("Version"))
						docSearchResult.setVersion(attr.getValue());
				}
			}else{
				// A failed fetch still yields an entry so the document stays listed; the filename
				// is left null while the other fields are empty strings.
				docSearchResult.setDocId(docId);
				docSearchResult.setContentType("");
				docSearchResult.setFilename(null);
				docSearchResult.setVersion("");
				docSearchResult.setSize("");
			}
			lstDocGroup.add(docSearchResult);
		}
		return lstDocGroup;
	}
}
