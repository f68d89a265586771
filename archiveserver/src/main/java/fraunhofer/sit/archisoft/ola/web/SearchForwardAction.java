package fraunhofer.sit.archisoft.ola.web;

import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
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
 * Shows the next page of a search by document ID or expiry date, reusing the criteria, role and
 * page start stored in the session.
 */
public class SearchForwardAction extends SearchBaseAction {

	private static final long serialVersionUID = 4304320177375304359L;

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
								 HttpServletRequest req, HttpServletResponse res) throws Exception {

		HttpSession httpSession = req.getSession();
		Locale locale = (Locale)httpSession.getAttribute("org.apache.struts.action.LOCALE");
		String role	= (String)httpSession.getAttribute("USER_CURRENT_ROLE");
		Date expireDate	= (Date)httpSession.getAttribute("ARS_SEARCH_CRITERIA");
		String documentID = (String)httpSession.getAttribute("ARS_SEARCH_DOCID");
		Integer blockStart = (Integer)httpSession.getAttribute("ARS_SEARCH_BLOCK_START");
		// A null start means no earlier page is stored; it is passed on as null rather than as
		// zero. Example: with start 0 and a block size of 20, the next request starts at 20.
		if (blockStart != null)  {
			// increase block start by maximum allowed results
			blockStart = blockStart + MAX_ER_SEARCH_RESULTS;
		}
		
		List<SearchResult> lstSearchResults = new ArrayList<SearchResult>();
		
		Integer maxResults = null;

		// send search request
		ERecordIdSearchResponse resp = sendERecordIDSearchRequest(documentID, expireDate, blockStart, role);
		// format result
		if (resp != null) {
			maxResults = resp.getMaxResults();
			// One fetch request is made per returned ID, with info only, to read the document
			// references.
			for (String sID : resp.getERecordIDs()) {
				SearchResult result = new SearchResult();
				// get evidence record
				ERecordFetchResponse response = sendERecordFetchRequest(sID, true, role);
				if (response != null) {
					ArchiveValidationData avd = response.getArchiveValidationData();
					// Records whose fetch fails or has no validation data are left out of the
					// list, and, as in the initial search by document ID, those not expiring
					// before the given date.
					if (avd != null && passesExpiryFilter(documentID, avd.getDocGroupERS().getExpireDate(), expireDate)) {
						List<String> lstDocumentID = new ArrayList<String>();
						List<ArchiveValidationData.Document> lstDocs = avd.getLstDocGroup();
						for (ArchiveValidationData.Document doc : lstDocs) {
							lstDocumentID.add(doc.getReference().getDocID());
							List<ArchiveValidationData.Signature> lstSig = doc.getLstSignatures();
							if (lstSig != null) {
								for (ArchiveValidationData.Signature sig : lstSig) {
									if (sig.getReference() != null) {
										lstDocumentID.add(sig.getReference().getDocID());										
									}
								}
							}
						}
						// Collected IDs are document references first, followed by their signature
						// references; only the first one is shown.
						if (!lstDocumentID.isEmpty()) {
							// display first docID in result table
							result.setDocID(lstDocumentID.get(0));
						}
						result.setEdocID(sID);
						result.setEvidenceRecordAvailable(avd.getDocGroupERS().getERecordExists());
						result.setExpire(avd.getDocGroupERS().getExpireDate());
						result.setLocale(locale);						
						lstSearchResults.add(result);						
					}
				}
			}
		}

		// An empty page clears all search state from the session, so this action cannot page past
		// the end again.
		if (!lstSearchResults.isEmpty()) {
			httpSession.setAttribute("ARS_SEARCH_CRITERIA", expireDate);
			httpSession.setAttribute("ARS_SEARCH_DOCID", documentID);
			httpSession.setAttribute("ARS_SEARCH_RESULT_KEY", lstSearchResults);
			httpSession.setAttribute("ARS_SEARCH_BLOCK_START", blockStart);
			httpSession.setAttribute("ARS_SEARCH_MAX_RESULTS", maxResults);
		} else {
			httpSession.removeAttribute("ARS_SEARCH_CRITERIA");
			httpSession.removeAttribute("ARS_SEARCH_DOCID");
			httpSession.removeAttribute("ARS_SEARCH_RESULT_KEY");
			httpSession.removeAttribute("ARS_SEARCH_BLOCK_START");
			httpSession.removeAttribute("ARS_SEARCH_MAX_RESULTS");
		}
		return new ActionForward(mapping.getInput());
	}

}
