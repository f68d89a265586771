package fraunhofer.sit.archisoft.server.web.verification;

import fraunhofer.sit.archisoft.server.web.BaseAction;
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows the next block of evidence record search results, reusing the expire date criteria and
 * block start that the previous search stored in the session.
 */
public class ERSearchForwardAction extends ERSearchBaseAction {

	private static final long serialVersionUID = 7214910698166477604L;

	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		
		HttpSession httpSession=req.getSession();
		
		Locale locale = (Locale)httpSession.getAttribute("org.apache.struts.action.LOCALE");
		String role = (String)httpSession.getAttribute("USER_CURRENT_ROLE");
		
		//internal expire date criteria
		Date expireUntil = (Date) httpSession.getAttribute("ER_SEARCH_CRITERIA"); 
		
		// Null when no earlier search stored a block start; it then stays null and is passed to
		// the search request unchanged.
		Integer blockStart = (Integer) httpSession.getAttribute("ER_SEARCH_BLOCK_START"); 
		
		
		// Example: if MAX_ER_SEARCH_RESULTS were 20, a stored start of 40 becomes 60. There is no
		// upper bound here; an empty block is handled when storing results below.
		if(blockStart != null){
			//advance blockStart to the next block of results
			blockStart = blockStart + BaseAction.MAX_ER_SEARCH_RESULTS;
		}
		
		
		//search results
		List<ERSearchResult> lstERSearchResults = new ArrayList <ERSearchResult> ();
		
		
		//send erecordidSearchRequest to the server
		ERecordIdSearchResponse eRecordIdSearchResponse = 
			sendERecordIDSearchRequest(expireUntil, null, blockStart, role);
		
		Integer maxResults = null;
		
		
		if(eRecordIdSearchResponse != null){
			
			
			//get max result info
			maxResults = eRecordIdSearchResponse.getMaxResults();
			
			
			//get list with search results
			List<String> lstERecordIds = eRecordIdSearchResponse.getERecordIDs();
			
			//for each erecordId result get erecord information (docEreferences)!
			for(int i=0;i<lstERecordIds.size();i++){
	    		
				// A row is added for every returned id, even when the record fetch or its
				// validation data is null. Such a row has no id, expire date, locale or document
				// list, and the decorator renders empty cells for it.
				ERSearchResult erSearchResult = new ERSearchResult();
				
				//get erecord id item
				String eRecordId = lstERecordIds.get(i);
				
				debug("[ERSearchForwardAction] ERecordID: "+eRecordId);
				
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
						// Order matters for display: each document id is followed by the ids of
						// its referenced signatures. Duplicate ids are kept and fetched again.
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
							
							debug("[ERSearchForwardAction] DocId: "+docId);
							
							DocSearchResult docSearchResult = new DocSearchResult();
							
							DocFetchResponse docFetchResponse = sendDocFetchRequest(role, docId, true); 
							
							if(docFetchResponse != null){
								
								//get list with all DocumentAttribute object
								List <DocumentAttribute> lstAttributes = docFetchResponse.getDocAttributes();
								
								//store values of this DocumentAttribute object
								docSearchResult.setDocId(docId);
								
								//set values for doc search result that belongs to this erecord object
								for(int l=0;l<lstAttributes.size();l++){
									
									DocumentAttribute attr = lstAttributes.get(l);
									
									// Other attribute types are ignored; if a type repeats, the
									// last value wins.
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
								// found". The other fields get "" so the version and content type
								// columns show an empty line instead of "-".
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
			
			// The advanced block start is stored, so each forward moves one block further.
			httpSession.setAttribute("ER_SEARCH_RESULT_KEY", lstERSearchResults);
			httpSession.setAttribute("ER_SEARCH_BLOCK_START", blockStart);
			httpSession.setAttribute("ER_SEARCH_CRITERIA", expireUntil);
			httpSession.setAttribute("ER_SEARCH_MAX_RESULTS", maxResults);
			
		}
		else{
			
			//delete old results
			httpSession.removeAttribute("ER_SEARCH_RESULT_KEY");
			// Paging past the last block also removes the previous results, not only the empty
			// block.
			httpSession.removeAttribute("ER_SEARCH_BLOCK_START");
			httpSession.removeAttribute("ER_SEARCH_CRITERIA");
			httpSession.removeAttribute("ER_SEARCH_MAX_RESULTS");
		}
		
		return mapping.findForward("searchER");
	}
}
