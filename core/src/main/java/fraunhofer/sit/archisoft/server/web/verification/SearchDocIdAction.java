package fraunhofer.sit.archisoft.server.web.verification;

import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Searches evidence records containing a given document id and always shows the first block of
 * results.
 */
public class SearchDocIdAction extends ERSearchBaseAction {

	private static final long serialVersionUID = -8677751366931735010L;

	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		
		
		HttpSession httpSession=req.getSession();
		
		Locale locale = (Locale)httpSession.getAttribute("org.apache.struts.action.LOCALE");
		String role = (String)httpSession.getAttribute("USER_CURRENT_ROLE");
		SearchDocIdForm searchForm=(SearchDocIdForm)form;
		
		
		//validate data
		ActionErrors errors=searchForm.validate(mapping, req);
	    // Messages are saved before the check, so an empty message set is stored on valid input
	    // too.
	    saveAppMessages(req, errors, "APP_ERROR_KEY");
	    
	    //if data was not valid
	    if(!errors.isEmpty()){
	    	//delete old results
	    	httpSession.removeAttribute("DOCID_SEARCH_RESULT_KEY");
			httpSession.removeAttribute("DOCID_SEARCH_BLOCK_START");
			httpSession.removeAttribute("DOCID_SEARCH_CRITERIA");
			httpSession.removeAttribute("DOCID_SEARCH_MAX_RESULTS");
			
	    	// Results from an earlier search are cleared first, so the input page shows none.
	    	return new ActionForward(mapping.getInput());
	    }
		
	    
	    
		//get document id from searchForm
		String docID = searchForm.getDocid();
		
		//search results
		List<ERSearchResult> lstERSearchResults = new ArrayList <ERSearchResult> ();
		
		
		//send erecordidSearchRequest to the server
		ERecordIdSearchResponse eRecordIdSearchResponse = 
			sendERecordIDSearchRequest(null, docID, 0, role);
		
		// The search above always requests block 0. The block start stored below matches it, so
		// later paging continues from there.
		Integer maxResults = null;
		
		
		if(eRecordIdSearchResponse != null){
			
			//get max result info
			maxResults = eRecordIdSearchResponse.getMaxResults();
			
			
			//get list with search results
			List<String> lstERecordIds = eRecordIdSearchResponse.getERecordIDs();
			
			//for each erecordId result get erecord information (docEreferences)!
			for(int i=0;i<lstERecordIds.size();i++){
	    		
				// A row is added for every id, even when the record fetch or its validation data
				// is null. Such rows lack id, locale and documents and render as empty cells.
				ERSearchResult erSearchResult = new ERSearchResult();
				
				//get erecord id item
				String eRecordId = lstERecordIds.get(i);
				
				debug("[SearchDocIdAction] ERecordID: "+eRecordId);
				
				//request eRecord
				boolean getElements = true;
				ERecordFetchResponse eRecordFetchResponse = sendERecordFetchRequest(eRecordId, getElements, role);
				if(eRecordFetchResponse != null){
					
					//get archive validation data
					ArchiveValidationData avd = eRecordFetchResponse.getArchiveValidationData();
					
					if(avd != null){
						//get expire date
						Date expireDate = avd.getDocGroupERS().getExpireDate();
						
						//set values for erecord row
						erSearchResult.setErecordId(eRecordId);
						erSearchResult.setExpire(expireDate);
						erSearchResult.setLocale(locale);
						
						//set boolean if erecord exists
						if(avd.getDocGroupERS().getERecordExists()){
							erSearchResult.setEvidenceRecordAvailable(true);
						}
						else{
							erSearchResult.setEvidenceRecordAvailable(false);
						}
						
						//the following list stores all DocSearchResult of a erecord object
						List<DocSearchResult> lstDocGroup = new ArrayList<DocSearchResult>();
						// Each document id is followed by the ids of its referenced signatures.
						// Duplicates are kept and fetched again.
						List <String> lstDocIds = new ArrayList<String> ();
						
						//get document ids of this archive validation data object
						List <ArchiveValidationData.Document> lstDocs = avd.getLstDocGroup();
						for(ArchiveValidationData.Document doc : lstDocs){				
							lstDocIds.add(doc.getReference().getDocID());
							List<ArchiveValidationData.Signature> lstSig = doc.getLstSignatures();
							if(lstSig != null){
								for(ArchiveValidationData.Signature sig : lstSig){
									if(sig.getReference() != null){
										lstDocIds.add(sig.getReference().getDocID());
									}
								}
							}
						}
						
						for(int k=0;k<lstDocIds.size();k++){
							
							String docId = lstDocIds.get(k);
							
							debug("[SearchDocIdAction] DocId: "+docId);
							
							
							DocFetchResponse docFetchResponse = sendDocFetchRequest(role, docId, true); 
							
							DocSearchResult docSearchResult = new DocSearchResult();
							
							if(docFetchResponse != null){
								
								//get list with all DocumentAttribute object
								List <DocumentAttribute> lstAttributes = docFetchResponse.getDocAttributes();
								
								//store values of this DocumentAttribute object
								docSearchResult.setDocId(docId);
								
								//set values for doc search result that belongs to this erecord object
								for(int l=0;l<lstAttributes.size();l++){
									
									DocumentAttribute attr = lstAttributes.get(l);
									
									// Unknown attribute types are ignored; a repeated type keeps
									// its last value.
									if(attr.getType().equals("ContentType")){
										docSearchResult.setContentType(attr.getValue());
									}
									else if(attr.getType().equals("DocName")){
										docSearchResult.setFilename(attr.getValue());
									}
									else if(attr.getType().equals("DocSize")){
										docSearchResult.setSize(attr.getValue());
									}
									else if(attr.getType().equals("Version")){
										docSearchResult.setVersion(attr.getValue());
									}
								}
							}
							else{
								//document not found: store placeholder values
								docSearchResult.setDocId(docId);
								docSearchResult.setContentType("");
								// A null filename tells the decorator to show "document not
								// found". The other fields are "" so their columns stay blank
								// rather than showing "-".
								docSearchResult.setFilename(null);
								docSearchResult.setVersion("");
								docSearchResult.setSize("");
							}
							
							//add object to list, that stores all DocSearchResult for this ER object
							lstDocGroup.add(docSearchResult);
						}
						
						//store list of all DocSearchResult for this ER object
						erSearchResult.setLstDocSearchResults(lstDocGroup);
					}
				}
				
				//store values for this ERecord object
				lstERSearchResults.add(erSearchResult);
	    	}
		}
		
		
		//store search results to session
		if (lstERSearchResults.size() > 0){
			
			httpSession.setAttribute("DOCID_SEARCH_RESULT_KEY", lstERSearchResults);
			httpSession.setAttribute("DOCID_SEARCH_BLOCK_START", new Integer(0));
			// The document id is kept as the criteria for later paging requests.
			httpSession.setAttribute("DOCID_SEARCH_CRITERIA", docID);
			httpSession.setAttribute("DOCID_SEARCH_MAX_RESULTS", maxResults);
			
		}
		else{
			
			//delete old results
			httpSession.removeAttribute("DOCID_SEARCH_RESULT_KEY");
			// No hits also clears earlier results, so the page shows none.
			httpSession.removeAttribute("DOCID_SEARCH_BLOCK_START");
			httpSession.removeAttribute("DOCID_SEARCH_CRITERIA");
			httpSession.removeAttribute("DOCID_SEARCH_MAX_RESULTS");
		}
		
		
		return mapping.findForward("docIdER");
	}

}
