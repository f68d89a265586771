/*
 * Shows the previous block of an evidence record search, using the expiry date, document ID and
 * block start that the last search left in the session. It moves the block start back by
 * BaseAction.MAX_ER_SEARCH_RESULTS and repeats the ID search. It fetches each record the same way
 * as SearchArchiveObjectsAction, then rewrites or clears the five ARS_SEARCH_ keys together.
 */
package fraunhofer.sit.archisoft.ola.web;

import fraunhofer.sit.archisoft.server.web.BaseAction;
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

public class SearchBackAction extends SearchBaseAction {

	private static final long serialVersionUID = -2271724425977132241L;

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest req,
		HttpServletResponse res)
		throws Exception {

		HttpSession httpSession = req.getSession();
		Locale locale = (Locale) httpSession.getAttribute("org.apache.struts.action.LOCALE");
		String role = (String) httpSession.getAttribute("USER_CURRENT_ROLE");
		Date expireUntil = (Date) httpSession.getAttribute("ARS_SEARCH_CRITERIA");
		String documentID = (String) httpSession.getAttribute("ARS_SEARCH_DOCID");
		// A missing block start stays null and is passed to the search as it is.
		Integer blockStart = (Integer) httpSession.getAttribute("ARS_SEARCH_BLOCK_START");

		// Only a positive start is moved back, so a start of twice MAX_ER_SEARCH_RESULTS becomes
		// MAX_ER_SEARCH_RESULTS. A start of 0 repeats the first block.
		if (blockStart != null && blockStart > 0) {
			blockStart = blockStart - BaseAction.MAX_ER_SEARCH_RESULTS;
		}

		List<SearchResult> lstSearchResults = new ArrayList<SearchResult>();
		Integer maxResults = null;
		// A null expiry is passed on when the session holds no criteria. As in the initial search,
		// the expiry filters the results only when a document ID is searched.
		ERecordIdSearchResponse resp = sendERecordIDSearchRequest(documentID, expireUntil, blockStart, role);

		if (resp != null) {
			maxResults = resp.getMaxResults();

			for (String sID: resp.getERecordIDs()) {
				SearchResult result = new SearchResult();
				// As in the initial search, an ID whose fetch response is null is skipped without
				// a message.
				ERecordFetchResponse response = sendERecordFetchRequest(sID, true, role);

				if (response != null) {
					ArchiveValidationData avd = response.getArchiveValidationData();

					// The record's own expiry date is checked against the stored criterion. Null
					// validation data skips the ID.
					if (avd != null && passesExpiryFilter(documentID, avd.getDocGroupERS().getExpireDate(), expireUntil)) {
						List<String> lstDocumentID = new ArrayList<String>();
						List<ArchiveValidationData.Document> lstDocs = avd.getLstDocGroup();

						// Gathers document IDs and then referenced signature IDs in order. Only
						// the first one, the first document's ID, becomes the result's docID.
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

						if (!lstDocumentID.isEmpty()) {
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

		// The reduced block start is saved, so repeated back steps walk toward 0. An empty block
		// clears all five keys and ends the paging state.
		if (!lstSearchResults.isEmpty()) {
			httpSession.setAttribute("ARS_SEARCH_CRITERIA", expireUntil);
			httpSession.setAttribute("ARS_SEARCH_DOCID", documentID);
			httpSession.setAttribute("ARS_SEARCH_RESULT_KEY", lstSearchResults);
			httpSession.setAttribute("ARS_SEARCH_BLOCK_START", blockStart);
			httpSession.setAttribute("ARS_SEARCH_MAX_RESULTS", maxResults);
		}
		else {
			httpSession.removeAttribute("ARS_SEARCH_CRITERIA");
			httpSession.removeAttribute("ARS_SEARCH_DOCID");
			httpSession.removeAttribute("ARS_SEARCH_RESULT_KEY");
			httpSession.removeAttribute("ARS_SEARCH_BLOCK_START");
			httpSession.removeAttribute("ARS_SEARCH_MAX_RESULTS");
		}

		return new ActionForward(mapping.getInput());
	}
}
