package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.server.util.TASPUtil;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.DocIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action for searching for documents on the archive server.
 */
public class SearchAction extends BaseAction implements Serializable {
	/**
	 * Instances are cast from the Struts form; the ID keeps serialized forms compatible across
	 * builds.
	 */
	private static final long serialVersionUID = -881180381219295282L;
		
	/**
	 * Searches for documents and, for each hit, fetches its attributes, its evidence record and
	 * the other documents of its group. The results are stored in the session under
	 * SEARCH_RESULT_KEY.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest req, HttpServletResponse res) throws Exception {		
		HttpSession httpSession = req.getSession();
		String role = (String) httpSession.getAttribute("USER_CURRENT_ROLE");
		SearchForm searchForm = (SearchForm)form;	
		
		//validate the search form
		ActionErrors errors = searchForm.validate(mapping, req);		
		saveAppMessages(req, errors, "APP_ERROR_KEY");
		
		//no data typed into at least one form field
		if(!errors.isEmpty()) {
			// Stale results from an earlier search are removed so the page does not show them next
			// to the new errors.
			httpSession.removeAttribute("SEARCH_RESULT_KEY");
			return new ActionForward(mapping.getInput());
		}
		
		//get search form parameters
		String filename = searchForm.getFilename();
		String docID = searchForm.getDocID();
		String contentType = searchForm.getContentType();
		String size = searchForm.getSize();

		//send DocIDSearchRequest to ARS with specified parameters and get docIDs of documents
		List<String> docIDs = sendDocIDSearchRequest(role, filename, docID, contentType, size);
		
		//container for the search results
		ArrayList<SearchResult> searchResults = new ArrayList<SearchResult>();
		
		// Null means the search request failed; this is treated the same as no hits.
		if(docIDs != null) {
			for(int i = 0; i < docIDs.size(); i++) {
				// Each hit costs two requests here, plus one attribute request per other document
				// in its group.
				List<String> eRecordIDs = sendERecordIDSearchRequest(docIDs.get(i), role);
				List<DocumentAttribute> attributes = sendDocFetchRequest(role, docIDs.get(i));	

				SearchResult result = new SearchResult();
				result.setDocID(docIDs.get(i));	
				
				if(attributes != null) {
					for(int k = 0; k < attributes.size(); k++) {
						// Attribute types other than these three are ignored; if a type repeats,
						// the last value wins.
						if(attributes.get(k).getType().equals("DocName")) {
							result.setFilename(attributes.get(k).getValue());
						}
						else if(attributes.get(k).getType().equals("Version")) {
							result.setVersion(attributes.get(k).getValue());
						}
						else if(attributes.get(k).getType().equals("ContentType")){
							result.setContentType(attributes.get(k).getValue());
						}
					}
				}

				ArrayList<SearchResult> groupDocs = new ArrayList<SearchResult>();
				// Only the first evidence record ID is used; any further IDs are ignored.
				if(eRecordIDs != null && eRecordIDs.size() > 0) {
					//returned eRecordIDs should contain only one element
					result.setEdocID(eRecordIDs.get(0));
					//docID is a known individual document, therefore eRecordFetchResponse should not be null
					ERecordFetchResponse eRecordFetchResponse = sendERecordFetchRequest(eRecordIDs.get(0), role);
					List<String> groupDocIDs = new ArrayList<String>();
	
					if(eRecordFetchResponse != null) {
						ArchiveValidationData avd = eRecordFetchResponse.getArchiveValidationData();
						if(avd != null) {
							List<ArchiveValidationData.Document> lstDocs = avd.getLstDocGroup();
							for(ArchiveValidationData.Document doc : lstDocs) {
								// The group list includes the searched document itself and every
								// signature reference, so a lone document gives a size of one.
								groupDocIDs.add(doc.getReference().getDocID());
								List<ArchiveValidationData.Signature> lstSig = doc.getLstSignatures();
								if(lstSig != null) {
									for(ArchiveValidationData.Signature sig : lstSig) {
										if(sig.getReference() != null) {
											groupDocIDs.add(sig.getReference().getDocID());
										}
									}
								}
							}
							
							if(avd.getDocGroupERS().getERecordExists()) {
								result.setEdocAvailable(true);
							}
	
							// More than one entry means there is at least one document besides the
							// searched one.
							if(groupDocIDs != null && groupDocIDs.size() > 1) {
								for(int m = 0; m < groupDocIDs.size(); m++) {
									// The searched document is skipped so the group lists only the
									// other documents. An ID listed twice gives two group entries.
									if(!groupDocIDs.get(m).equals(docIDs.get(i)))	{
										List<DocumentAttribute> groupDocAttributes = sendDocFetchRequest(role, groupDocIDs.get(m));
										SearchResult groupDocResult = new SearchResult();
										groupDocResult.setDocID(groupDocIDs.get(m));	
										//set the attributes, like
										//DocName
										//Version
										//ContentType
										if(groupDocAttributes != null) {
											for(int n = 0; n < groupDocAttributes.size(); n++) {
												if(groupDocAttributes.get(n).getType().equals("DocName")) {
													groupDocResult.setFilename(groupDocAttributes.get(n).getValue());
												}
												else if(groupDocAttributes.get(n).getType().equals("Version")) {
													groupDocResult.setVersion(groupDocAttributes.get(n).getValue());											
												}
												else if(groupDocAttributes.get(n).getType().equals("ContentType")) {
													groupDocResult.setContentType(groupDocAttributes.get(n).getValue());
												}
											}
										}
										groupDocs.add(groupDocResult);
									}
								}
							}	
						}
					}		
				}
				// Always set, possibly to an empty list, so the table decorator sees no group
				// rather than a stale one.
				result.setDocGroup(groupDocs);
				searchResults.add(result);
			}
		}	

		// With no hits the attribute is removed rather than set to an empty list.
		if(searchResults.size() > 0) {
			httpSession.setAttribute("SEARCH_RESULT_KEY", searchResults);
		}
		else {
			httpSession.removeAttribute("SEARCH_RESULT_KEY");
		}
		
		return mapping.findForward("manageDocuments");
	}

	/**
	 * Method for searching documents by sending a TASP DocIdSearchRequest to the configured ARS. 
	 * 
	 * @param role	The role as which the search should be performed
	 * @param filename	The filename as DocAttribute of the DocIdSearchRequest
	 * @param docID	The docID as SearchCriteria of the DocIdSearchRequest
	 * @param contentType	The content type as DocAttribute of the DocIdSearchRequest
	 * @param size	The size as DocAttribute of the DocIdSearchRequest
	 * @return	Retuns a list with the found docIDs
	 */
	@SuppressWarnings("deprecation")
	private List<String> sendDocIDSearchRequest(String role, String filename, String docID, String contentType, String size) {
		try {
			//get TASPManager
			ComponentConfigurator componentConfigurator = ComponentConfigurator.getInstance();
			TASPManager taspManager = componentConfigurator.getTASPManager();
			
			//create and send DocIDSearchRequest to archive server
			DocIdSearchRequest docIdSearchRequest = new DocIdSearchRequest();
			// The same nonce must come back in the response; a mismatch discards the response.
			byte[] nonce = TASPUtil.generateNonce();
			docIdSearchRequest.setNonce(nonce);
			docIdSearchRequest.setProducedAt(new Date());
			docIdSearchRequest.setRole(role);
			DocIdSearchRequest.SearchCriteria searchCriteria = null;
			// A docID takes precedence; filename, content type and size are ignored when it is
			// given.
			if(docID != null && !docID.equals("")) {
				//search by docID
				searchCriteria = docIdSearchRequest.new SearchCriteria();
				searchCriteria.setDocId(docID);
			}
			else {
				//search by document attributes
				List<DocumentAttribute> lstAttributes = new ArrayList<DocumentAttribute>();
				if(filename != null && !filename.equals("")) {
					DocumentAttribute attr = new DocumentAttribute("DocName", filename);
					lstAttributes.add(attr);
				}
				if(contentType != null && !contentType.equals("")) {
					DocumentAttribute attr = new DocumentAttribute("ContentType", contentType);
					lstAttributes.add(attr);
				}
				if(size != null && !size.equals("")) {
					DocumentAttribute attr = new DocumentAttribute("DocSize", size);
					lstAttributes.add(attr);
				}
				// With no attribute given the criteria stay null and the request is sent without
				// search criteria.
				if(!lstAttributes.isEmpty()) {
					searchCriteria = docIdSearchRequest.new SearchCriteria();
					searchCriteria.setDocAttributes(lstAttributes);
				}
			}
			docIdSearchRequest.setSearchCriteria(searchCriteria);
			//Is the response signed?
			if (componentConfigurator.authDMS_SignedTASP() && !componentConfigurator.authDMS_PasswordBased() && !componentConfigurator.authDMS_SSLBased()){
				docIdSearchRequest.setSignResponse(true);
			}
			else {
				docIdSearchRequest.setSignResponse(false);
			}
			
			TASPResponse taspResponse = taspManager.handleRequest(docIdSearchRequest);			
			if(!(taspResponse instanceof DocIdSearchResponse)){
				//TASPResponse has another type than DocIdSearchResponse
				return null;
			}
			
			DocIdSearchResponse docIDSearchResponse = (DocIdSearchResponse) taspResponse;
			byte[] responseNonce = docIDSearchResponse.getNonce();
			ByteArrayComparator comparator = new ByteArrayComparator();
			// A comparator result of zero means the byte arrays are equal.
			if(comparator.compare(nonce, responseNonce) != 0) {
				//wrong nonce
				error("[SearchAction] Fehler beim Suchen nach Dokumenten (falsche Nonce zurckgeliefert).");
				return null;
			}
			int statusCode = docIDSearchResponse.getResponseStatus().getStatusCode();
			// Any nonzero status is treated as a failed search.
			if(statusCode != ResponseStatusInfo.SUCCESSFUL) {
				//status code not 0
				error("[SearchAction] Fehler beim Suchen nach Dokumenten.  ResponseStatusCode: "+statusCode);
				return null;
			}		
			
			List<String> docIDs = docIDSearchResponse.getDocIds();
			return docIDs;
		}
		catch (Exception e) {
			error("[SearchAction] Fehler beim Dekodieren der Archivserver-Antwort: ",e);
			return null;
		} 	
	}
	
	/**
	 * Method to send a TASP DocFetchRequest to the configured ARS to request the
	 * attributes of the object with docID as were specified in the DocFetchRequest.
	 * 
	 * @param role	The role as which the DocFetchRequest is sent
	 * @param docID	The docID of the document whose attributes should be fetched
	 * @return	Returns the DocumentAttribute list of the document with docID if request was successful. Otherwise null.
	 */
	@SuppressWarnings("deprecation")
	private List<DocumentAttribute> sendDocFetchRequest(String role, String docID) {
		try {
			//get TASPManager
			ComponentConfigurator componentConfigurator = ComponentConfigurator.getInstance();
			TASPManager taspManager = componentConfigurator.getTASPManager();
			
			//create and send DocFetchRequest to get the document attributes by known request role
			DocFetchRequest docFetchRequest = new DocFetchRequest();
			// Only the attributes are requested, not the document content.
			docFetchRequest.setAttributesOnly(true);
			docFetchRequest.setDocID(docID);
			byte[] nonce = TASPUtil.generateNonce();
			docFetchRequest.setNonce(nonce);
			docFetchRequest.setProducedAt(new Date());
			docFetchRequest.setRole(role);
			//Is the response signed?
			if (componentConfigurator.authDMS_SignedTASP() && !componentConfigurator.authDMS_PasswordBased() && !componentConfigurator.authDMS_SSLBased()){
				docFetchRequest.setSignResponse(true);
			}
			else {
				docFetchRequest.setSignResponse(false);
			}
			
			TASPResponse taspResponse = taspManager.handleRequest(docFetchRequest);			
			if(taspResponse instanceof DocFetchResponse){
				//parsed TASPResponse is of type DocFetchResponse
				DocFetchResponse docFetchResponse = (DocFetchResponse) taspResponse;
				byte[] responseNonce = docFetchResponse.getNonce();
				ByteArrayComparator comparator = new ByteArrayComparator();
				// Failures are reported through the same null return as a wrong response type or a
				// thrown exception.
				if(comparator.compare(nonce, responseNonce) == 0) {
					//nonce has been verified successfully
					int statusCode = docFetchResponse.getResponseStatus().getStatusCode();
					if(statusCode == ResponseStatusInfo.SUCCESSFUL) {
						//status code is 0
						List<DocumentAttribute> attributes = docFetchResponse.getDocAttributes();
						return attributes;
					}
					else {
						error("[SearchAction] Fehler beim Anfordern der DocumentAttributes. DocID: "+docID+", ResponseStatusCode: "+statusCode);
						return null;
					}
				}
				else {
					error("[SearchAction] Fehler beim Anfordern der DocumentAttributes (falsche Nonce zurckgeliefert). DocID: "+docID);
					return null;
				}
			}
			else {
				error("[SearchAction] Fehler beim Anfordern der DocumentAttributes (TASPResponse nicht vom Typ DocFetchResponse). DocID: "+docID);
				return null;
			}
		}
		catch (Exception e) {
			error("[SearchAction] Fehler beim Dekodieren der Archivserver-Antwort: ",e);
			return null;
		} 	
	}
		
	/**
	 * Method to send the TASP ERecordIDSearchRequest to the configured ARS. 
	 * 
	 * @param docID	The docID to search for
	 * @param role	The role as which the ERecordIDSearchRequest should be performed
	 * @return	Returns the list of ERecordIDs if the request was successful. Otherwise null. 
	 */
	private List<String> sendERecordIDSearchRequest(String docID, String role) {
		// The docID is sent as a one-element list. The response is accepted on its type alone; no
		// nonce is set or compared in this request.
		try {
			ComponentConfigurator componentConfigurator = ComponentConfigurator.getInstance();
			TASPManager taspManager = componentConfigurator.getTASPManager();			
			ERecordIdSearchRequest eRecordIdSearchRequest = new ERecordIdSearchRequest();
			ERecordIdSearchRequest.ERecordIDSearchCriteria searchCriteria = eRecordIdSearchRequest.new ERecordIDSearchCriteria();
			List<String> lstDocID = new ArrayList<String>();
			lstDocID.add(docID);
			searchCriteria.setDocIDs(lstDocID);
			eRecordIdSearchRequest.setESearchCriteria(searchCriteria);
			eRecordIdSearchRequest.setProducedAt(new Date());
			eRecordIdSearchRequest.setRole(role);

			TASPResponse taspResponse = taspManager.handleRequest(eRecordIdSearchRequest);			
			if(!(taspResponse instanceof ERecordIdSearchResponse)) {
				//TASPResponse has another type than ERecordIDSearchResponse
				return null;
			}
			
			ERecordIdSearchResponse eRecordIdSearchResponse = (ERecordIdSearchResponse) taspResponse;
			List<String> eRecordIDs = eRecordIdSearchResponse.getERecordIDs();
			return eRecordIDs;
		}
		catch (Exception e) {
			error("[SearchAction] Fehler beim Senden von ERecordIDSearchRequest: ",e);
			return null;
		} 	
	}
		
	/**
	 * Method for requesting information about the evidence record.
	 * 
	 * @param eRecordID	The ID of the evidence record
	 * @param role	The role as which the search should be performed
	 * @return	Returns ERecordFetchResponse if request was sucessful and null otherwise. 
	 */
	private ERecordFetchResponse sendERecordFetchRequest(String eRecordID, String role) {
		try {
			ComponentConfigurator componentConfigurator = ComponentConfigurator.getInstance();
			TASPManager taspManager = componentConfigurator.getTASPManager();			
			ERecordFetchRequest eRecordFetchRequest = new ERecordFetchRequest();
			eRecordFetchRequest.setERecordID(eRecordID);
			// Only evidence record information is requested; the caller reads the archive
			// validation data from it.
			eRecordFetchRequest.setERecordInfoOnly(true);
			eRecordFetchRequest.setProducedAt(new Date());
			eRecordFetchRequest.setRole(role);
			
			TASPResponse taspResponse = taspManager.handleRequest(eRecordFetchRequest);			
			if(taspResponse instanceof ERecordFetchResponse){
				//parsed TASPResponse is of type ERecordFetchResponse
				ERecordFetchResponse eRecordFetchResponse = (ERecordFetchResponse) taspResponse;
				return eRecordFetchResponse;					
			}
			else {
				error("[SearchAction] Fehler beim Senden von ERecordFetchRequest.");
				return null;
			}
		}
		catch (Exception e) {
			error("[SearchAction] Fehler beim Senden von ERecordFetchRequest: ",e);
			return null;
		} 
	}
}
