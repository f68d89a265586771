/*
 * Shows the previous page of evidence record search results. It reads the search criterion and
 * block start from the session and moves the start back by one block of MAX_ER_SEARCH_RESULTS. It
 * then asks for the record IDs of that block. For each ID it fetches the record, then fetches the
 * attributes of every document and referenced signature in it to build DocSearchResult rows. The
 * results and the new paging state are written back to the session for the searchER forward, or
 * all paging keys are removed when nothing was found.
 */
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

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ERSearchBackAction extends ERSearchBaseAction {
	private static final long serialVersionUID = -4202364134586433853L;

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpSession httpSession = req.getSession();
		Locale locale = (Locale) httpSession.getAttribute(Globals.LOCALE_KEY);
		
		String role = (String) httpSession.getAttribute("USER_CURRENT_ROLE");
				
		// A missing criterion or block start is read as null and passed on to the search request
		// as such.
		Date expireUntil = (Date) httpSession.getAttribute("ER_SEARCH_CRITERIA");
		Integer blockStart = (Integer)httpSession.getAttribute("ER_SEARCH_BLOCK_START");
		
		// Example: a stored start of 20 with MAX_ER_SEARCH_RESULTS of 10 becomes 10; a start of
		// null or 0 is left unchanged, so that block is requested again.
		if (blockStart != null && blockStart.intValue() > 0) {
			blockStart = blockStart.intValue() - MAX_ER_SEARCH_RESULTS.intValue();
		}

		
		List<ERSearchResult> lstERSearchResults = new ArrayList<ERSearchResult>();
		ERecordIdSearchResponse eRecordIdSearchResponse = sendERecordIDSearchRequest(expireUntil, null, blockStart, role);
		Integer maxResults = null;
		
		if (eRecordIdSearchResponse != null) {
			maxResults = eRecordIdSearchResponse.getMaxResults();
			List<String> lstERecordIds = eRecordIdSearchResponse.getERecordIDs();
			// Every returned ID yields one ERSearchResult, even when its record fetch returns
			// null; such an entry is added with no ID, expiry or documents set.
			for (int i = 0; i < lstERecordIds.size(); i++) {
				ERSearchResult erSearchResult = new ERSearchResult();
				String eRecordId = lstERecordIds.get(i);
				debug("[ERSearchBackAction] ERecordID: " + eRecordId);
				ERecordFetchResponse eRecordFetchResponse = sendERecordFetchRequest(eRecordId, true, role);
				if (eRecordFetchResponse != null) {
					ArchiveValidationData avd = eRecordFetchResponse.getArchiveValidationData();
					if (avd != null) {
						Date expireDate = avd.getDocGroupERS().getExpireDate();
						erSearchResult.setErecordId(eRecordId);
						erSearchResult.setExpire(expireDate);
						erSearchResult.setLocale(locale);
						if (avd.getDocGroupERS().getERecordExists())
							erSearchResult.setEvidenceRecordAvailable(true);
						else
							erSearchResult.setEvidenceRecordAvailable(false);
						
						List<DocSearchResult> lstDocGroup = new ArrayList<DocSearchResult>();
						List<String> lstDocIds = new ArrayList<String>();
						List<ArchiveValidationData.Document> lstDocs = avd.getLstDocGroup();
						// Document IDs are collected in list order, each followed by the IDs of
						// its signatures that carry a reference; signatures without a reference
						// are skipped.
						for (ArchiveValidationData.Document doc : lstDocs) {
							lstDocIds.add(doc.getReference().getDocID());
							List<ArchiveValidationData.Signature> lstSig = doc.getLstSignatures();
							if (lstSig != null) {
								for (ArchiveValidationData.Signature i_sig: lstSig) {
									if (i_sig.getReference() != null) {
										lstDocIds.add(i_sig.getReference().getDocID());
									}
								}
							}
						}
						
						for (int k = 0; k < lstDocIds.size(); k++) {
							String docId = lstDocIds.get(k);
							debug("[ERSearchBackAction] DocId: " + docId);
							DocSearchResult docSearchResult = new DocSearchResult();
							DocFetchResponse docFetchResponse = sendDocFetchRequest(role, docId, true);
							if (docFetchResponse != null) {
								List<DocumentAttribute> lstAttributes = docFetchResponse.getDocAttributes();
								docSearchResult.setDocId(docId);
								// Only the four known attribute types are copied; other types are
								// ignored, and a repeated type overwrites the earlier value.
								for (int l = 0; l < lstAttributes.size(); l++) {
									DocumentAttribute attr = lstAttributes.get(l);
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
							} else {
								// When the document fetch returns null the row still appears, with
								// empty strings and a null file name.
								docSearchResult.setDocId(docId);
								docSearchResult.setContentType("");
								docSearchResult.setFilename(null);
								docSearchResult.setVersion("");
								docSearchResult.setSize("");
							}
							lstDocGroup.add(docSearchResult);
						}
						erSearchResult.setLstDocSearchResults(lstDocGroup);
					}
				}
				lstERSearchResults.add(erSearchResult);
			}
		}
		
		// The stored block start is the decremented one, so each further back step moves one more
		// block toward zero.
		if (lstERSearchResults.size() > 0) {
			httpSession.setAttribute("ER_SEARCH_RESULT_KEY", lstERSearchResults);
			httpSession.setAttribute("ER_SEARCH_BLOCK_START", blockStart);
			httpSession.setAttribute("ER_SEARCH_CRITERIA", expireUntil);
			httpSession.setAttribute("ER_SEARCH_MAX_RESULTS", maxResults);
		} else {
			// With no results the paging keys are removed, so the previous criterion and position
			// are no longer in the session.
			httpSession.removeAttribute("ER_SEARCH_RESULT_KEY");
			httpSession.removeAttribute("ER_SEARCH_BLOCK_START");
			httpSession.removeAttribute("ER_SEARCH_CRITERIA");
			httpSession.removeAttribute("ER_SEARCH_MAX_RESULTS");
		}
		
		return mapping.findForward("searchER");
	}

}
