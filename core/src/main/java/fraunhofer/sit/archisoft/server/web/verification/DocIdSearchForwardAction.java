/*
 * Handles a step forward through the paged evidence-record search by document ID. It takes the
 * criteria, role, locale and block start from the session, advances the start by one block,
 * requests that block's record IDs, and then fetches each record and the documents and signatures
 * it references. The assembled ERSearchResult list is stored with the paging state for the
 * "docIdER" view; an empty result clears all four session keys instead.
 */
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

public class DocIdSearchForwardAction extends ERSearchBaseAction
{
	private static final long serialVersionUID = -4172027071103838610L;

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		// A new session is created if none exists, so every attribute read afterwards can be null.
		HttpSession httpSession = req.getSession();
		Locale locale = (Locale) httpSession
				.getAttribute("org.apache.struts.action.LOCALE");
		String role = (String) httpSession
				.getAttribute("USER_CURRENT_ROLE");
		String docid = (String)httpSession.getAttribute("DOCID_SEARCH_CRITERIA");
		
		// check, whether there are evidenceRecords to be displayed to the
		// user
		List<ERSearchResult> lstERSearchResults = new ArrayList<ERSearchResult>();

		//
		// search ERs with backendcommunicator
		//
		Integer blockStart = (Integer) httpSession.getAttribute("DOCID_SEARCH_BLOCK_START");
		// A null start stays null; otherwise it advances by one page regardless of maxResults.
		// With a page size of 10, a stored start of 10 becomes 20, even if only 15 records exist.
		if (blockStart != null ) {
			blockStart = blockStart.intValue() + BaseAction.MAX_ER_SEARCH_RESULTS.intValue();
		}

		// The document ID and the new start select the block; the first argument is null and the
		// role comes from the session.
		ERecordIdSearchResponse eRecordIdSearchResponse = sendERecordIDSearchRequest(
				null, docid, blockStart, role);
		
		Integer maxResults = null;
		if (eRecordIdSearchResponse != null) {

			// store maxResults
			maxResults = eRecordIdSearchResponse.getMaxResults();
			
			//
			// get ERecordIDs and perform fetchER request
			//
			// get ERecordIDs from backend communicator
			List<String> lstERecordIds = eRecordIdSearchResponse
					.getERecordIDs();
			
			// for each ERecordID a ERSearchResult has to be created
			for (int i = 0; i < lstERecordIds.size(); i++) {
				
				// An entry is added for each record ID, even when the record fetch or its
				// validation data is null; such entries stay unpopulated.
				ERSearchResult erSearchResult = new ERSearchResult();
				
				// get ERecordID
				String eRecordId = lstERecordIds.get(i);
				debug("[DocIdSearchForwardAction] ERecordID: " + eRecordId);
				//
				// perform fetchER request
				//
				ERecordFetchResponse eRecordFetchResponse = sendERecordFetchRequest(
						eRecordId, true, role);

				if (eRecordFetchResponse != null) {

					ArchiveValidationData avd = eRecordFetchResponse
							.getArchiveValidationData();

					if(avd != null) {
						//
						// get data from ArchiveValidationData and store in ERSearchResult
						//

						// expireDate
						Date expireDate = avd.getDocGroupERS().getExpireDate();

						erSearchResult.setErecordId(eRecordId);
						erSearchResult.setExpire(expireDate);
						erSearchResult.setLocale(locale);
						// Copies the backend's flag for whether an evidence record exists into the
						// entry.
						if(avd.getDocGroupERS().getERecordExists())
							erSearchResult.setEvidenceRecordAvailable(true);
						else
							erSearchResult.setEvidenceRecordAvailable(false); 

						//
						// get data from ArchiveValidationData and store in DocSearchResult
						//

						List<DocSearchResult> lstDocGroup = new ArrayList<DocSearchResult>();

						// Lists IDs in order: each document's ID followed by the referenced IDs of
						// its signatures. Signatures without a reference are skipped, and repeated
						// IDs are fetched again.
						List<String> lstDocIds = new ArrayList<String>();
						
						List<ArchiveValidationData.Document> lstDocs = avd.getLstDocGroup();
						for(ArchiveValidationData.Document doc : lstDocs) {
							lstDocIds.add(doc.getReference().getDocID());
							List<ArchiveValidationData.Signature> lstSig= doc.getLstSignatures();
							if(lstSig != null) {
								for(ArchiveValidationData.Signature sig : lstSig) {
									if(sig.getReference() != null)
										lstDocIds.add(sig.getReference().getDocID());
								}
							}
						}

						for (int k = 0; k < lstDocIds.size(); k++) {

							String docId = lstDocIds.get(k);
							debug("[DocIdSearchForwardAction] DocId: " + docId);
							//
							// perform DocFetchRequest
							//
							DocFetchResponse docFetchResponse = sendDocFetchRequest(
									role, docId, true);

							DocSearchResult docSearchResult = new DocSearchResult();

							// When the document fetch returns nothing, the entry keeps only its
							// ID, with empty strings for type, version and size and a null file
							// name.
							if (docFetchResponse != null) {
								// get DocFetchResponse
								List<DocumentAttribute> lstAttributes = docFetchResponse
										.getDocAttributes();

								// add docId
								docSearchResult.setDocId(docId);

								// Matches four attribute types exactly and ignores the rest; a
								// repeated type overwrites the earlier value.
								for (int l = 0; l < lstAttributes.size(); l++) {

									DocumentAttribute attr = lstAttributes
											.get(l);

									if (attr.getType().equals("ContentType")) {
										docSearchResult.setContentType(attr.getValue());
									} else if (attr.getType().equals("DocName")) {
										docSearchResult.setFilename(attr.getValue());
									} else if (attr.getType().equals("DocSize")) {
										docSearchResult.setSize(attr.getValue());
									} else if (attr.getType().equals("Version")) {
										docSearchResult.setVersion(attr.getValue());
									}
								}
							}
							else
							{
								//
								// if no DocFetchResponse exists, set minimum information 
								//
								docSearchResult.setDocId(docId);
								docSearchResult.setContentType("");
								docSearchResult.setFilename(null);
								docSearchResult.setVersion("");
								docSearchResult.setSize("");
							}
							//
							// add DocSearchResult to ERSearchResult
							//
							lstDocGroup.add(docSearchResult);
						}
						//
						// add lstDocSearchResults to ERSearchResult
						//
						erSearchResult.setLstDocSearchResults(lstDocGroup);
					}
				}
				//
				// add ERSearchResult to lstERSearchResult
				//
				lstERSearchResults.add(erSearchResult);
			}
			
		}

		// The advanced start is saved only if this block produced entries. An empty block removes
		// the criteria and the start as well, so paging cannot resume from the session afterwards.
		if (lstERSearchResults.size() > 0) {
			// store data in session
			httpSession.setAttribute("DOCID_SEARCH_RESULT_KEY",
					lstERSearchResults);
			// necessary for Block-Forward and Block-Backward 
			httpSession.setAttribute("DOCID_SEARCH_BLOCK_START",
					blockStart);
			// necessary for Block-Forward and Block-Backward

			httpSession.setAttribute("DOCID_SEARCH_CRITERIA", docid);
			// maximum of reachable ER-elements in this category
			httpSession.setAttribute("DOCID_SEARCH_MAX_RESULTS", maxResults);
		} else {
			// ensure that in case of no results, possibly old data is reset
			httpSession.removeAttribute("DOCID_SEARCH_RESULT_KEY");
			httpSession.removeAttribute("DOCID_SEARCH_BLOCK_START");
			httpSession.removeAttribute("DOCID_SEARCH_CRITERIA");
			httpSession.removeAttribute("DOCID_SEARCH_MAX_RESULTS");
		}

		// The same forward is taken in both cases.
		return mapping.findForward("docIdER");
	}
}
