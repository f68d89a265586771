/*
 * Runs the first page of an evidence record search and stores the result in the session, where the
 * search page and paging actions such as SearchBackAction read it. It validates the SearchForm and
 * asks for record IDs starting at block 0. It fetches each record's validation data, filters it
 * with passesExpiryFilter and turns each kept record into a SearchResult. The five ARS_SEARCH_
 * session keys are set together or removed together, because the paging actions read them as one
 * state.
 */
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

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SearchArchiveObjectsAction extends SearchBaseAction {

	private static final long serialVersionUID = -2204870454508747514L;

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {

        HttpSession httpSession = req.getSession();
        Locale locale = (Locale) httpSession.getAttribute("org.apache.struts.action.LOCALE");
        String role = (String) httpSession.getAttribute("USER_CURRENT_ROLE");
        SearchForm searchForm = (SearchForm) form;

		// validate is called directly, and its messages are saved under APP_ERROR_KEY even when
		// there are none.
		ActionErrors errors = searchForm.validate(mapping, req);

		saveAppMessages(req, errors, "APP_ERROR_KEY");

		// On validation errors, clears all session keys of the search together so that paging
		// cannot continue from a previous search.
		if (!errors.isEmpty()) {
			httpSession.removeAttribute("ARS_SEARCH_CRITERIA");
			httpSession.removeAttribute("ARS_SEARCH_DOCID");
			httpSession.removeAttribute("ARS_SEARCH_RESULT_KEY");
			httpSession.removeAttribute("ARS_SEARCH_BLOCK_START");
			httpSession.removeAttribute("ARS_SEARCH_MAX_RESULTS");

			return new ActionForward(mapping.getInput());
		}

		Date expireDate = searchForm.getExpireUntilDate();
		String documentID = searchForm.getDocID();

		// An empty document ID field is turned into null, so the search request and the expiry
		// filter see it the same as an absent one.
		if (documentID != null && documentID.length() == 0) {
			documentID = null;
		}

		List<SearchResult> lstSearchResults = new ArrayList<SearchResult>();
		Integer maxResults = null;
		// Block start 0 requests the first block. maxResults is taken from the response for later
		// paging and stays null when no response arrives.
		ERecordIdSearchResponse resp = sendERecordIDSearchRequest(documentID, expireDate, 0, role);

		if (resp != null) {
			maxResults = resp.getMaxResults();

			for (String sID : resp.getERecordIDs()) {
				SearchResult result = new SearchResult();
				// Each returned ID costs one more fetch. A null response or null validation data
				// drops that ID without any message.
				ERecordFetchResponse response = sendERecordFetchRequest(sID, true, role);

				if (response != null) {
					ArchiveValidationData avd = response.getArchiveValidationData();

					if (avd != null) {
						Date respDate = avd.getDocGroupERS().getExpireDate();

						// When searching by document ID, keep only records expiring before the given date
						if (passesExpiryFilter(documentID, respDate, expireDate)) {
							List<String> lstDocumentID = new ArrayList<String>();
							List<ArchiveValidationData.Document> lstDocs = avd.getLstDocGroup();

							// Collects each document's ID, followed by the IDs of its referenced
							// signatures, but only the first entry is shown. For documents A
							// (signature S1) and B, the list is [A, S1, B] and the result's docID
							// is A.
							for (ArchiveValidationData.Document doc: lstDocs) {
								lstDocumentID.add(doc.getReference().getDocID());
								List<ArchiveValidationData.Signature> lstSig = doc.getLstSignatures();

								if (lstSig != null) {
									for (ArchiveValidationData.Signature sig: lstSig) {
										if (sig.getReference() != null) {
											lstDocumentID.add(sig.getReference().getDocID());
										}
									}
								}
							}

							// With an empty document group the list stays empty, and the result
							// keeps no docID.
							if (!lstDocumentID.isEmpty()) {
								result.setDocID(lstDocumentID.get(0));
							}

							result.setEdocID(sID);
							result.setEvidenceRecordAvailable(avd.getDocGroupERS().getERecordExists());
							result.setExpire(respDate);
							result.setLocale(locale);
							lstSearchResults.add(result);
						}
					}
				}
			}
		}

		if (!lstSearchResults.isEmpty()) {
			httpSession.setAttribute("ARS_SEARCH_CRITERIA", expireDate);
			httpSession.setAttribute("ARS_SEARCH_DOCID", documentID);
			httpSession.setAttribute("ARS_SEARCH_RESULT_KEY", lstSearchResults);
			// A new search always restarts paging at block 0.
			httpSession.setAttribute("ARS_SEARCH_BLOCK_START", new Integer(0));
			httpSession.setAttribute("ARS_SEARCH_MAX_RESULTS", maxResults);
		}
		else {
			// An empty result clears every key, so no stale block from an earlier search stays on
			// the page.
			httpSession.removeAttribute("ARS_SEARCH_CRITERIA");
			httpSession.removeAttribute("ARS_SEARCH_DOCID");
			httpSession.removeAttribute("ARS_SEARCH_RESULT_KEY");
			httpSession.removeAttribute("ARS_SEARCH_BLOCK_START");
			httpSession.removeAttribute("ARS_SEARCH_MAX_RESULTS");
		}

		return new ActionForward(mapping.getInput());
	}
}
