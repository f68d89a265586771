/*
 * Archives a group of documents picked from a search result list as one e-record. execute reads
 * the picked IDs, the optional timestamp deadline and the long-term flag from EDocOrderForm, then
 * adds its own checks to the Struts validation errors and returns to the input page if any fail.
 * sendERecordOrderRequest then builds the order request with an archive deadline 30 years ahead
 * and hands it to the TASP manager. On success every picked search result in the session gets the
 * returned e-record ID and a list of the other picked documents. Every other outcome stores a
 * message and forwards to manageDocuments.
 */
package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Archivierung von E-Rechnungen, E-Vertragsdokumenten o.ä. Ruft den
 * ERecordOrderRequest auf
 */
public class EDocOrderAction extends BaseAction {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.struts.action.Action#execute(org.apache.struts.action.
	 * ActionMapping, org.apache.struts.action.ActionForm,
	 * javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		try {
			HttpSession httpSession = req.getSession();
			String role = (String) httpSession
					.getAttribute("USER_CURRENT_ROLE");
			EDocOrderForm edocOrderForm = (EDocOrderForm) form;

			String[] docIDs = edocOrderForm.getSelectedDoc();
			// The form parses the date here, so a string in neither accepted format throws at this
			// point and ends in the catch block below.
			Date timestampUntil = edocOrderForm.getTimestampingUntilAsDate();
			boolean longTermArchiving = edocOrderForm.isLongTermArchiving();

			// The form's validation result is the collection that the checks below add to, so all
			// messages end up in one place.
			ActionErrors errors = edocOrderForm.validate(mapping, req); // struts
																		// validation

			if (docIDs == null || docIDs.length == 0) {
				ActionMessage msg = new ActionMessage("edocorder.noDocGroup");
				errors.add("error", msg);
			}
			if (!longTermArchiving) {
				ActionMessage msg = new ActionMessage(
						"edocorder.longTermArchivingNotSelected");
				errors.add("error", msg);
			}
			// zeitstempeldatum vor heute?
			Date currentDate = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(currentDate);
            // HOUR is the 12-hour field; setting HOUR_OF_DAY last forces the time to midnight
            // whatever the AM/PM state.
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
			currentDate = cal.getTime();
			// The cutoff is today at midnight, and the parsed date also falls at midnight, so
			// today's date passes and yesterday's is rejected. A missing date skips the check.
			if (timestampUntil != null && timestampUntil.before(currentDate)) {
				ActionMessage actionMsg = new ActionMessage(
						"docsubmit.timestampUntilPast");
				errors.add("error", actionMsg);
			}

			// Errors are stored even when empty, before the check that decides whether to go back
			// to the input page.
			saveAppMessages(req, errors, "APP_ERROR_KEY");
			if (!errors.isEmpty()) {
				// falls Fehler gab
				return new ActionForward(mapping.getInput());
			}

			// The list holds SearchResult objects and is changed in place below.
			ArrayList<?> searchResults = (ArrayList<?>) httpSession.getAttribute("SEARCH_RESULT_KEY");
			// Archivierungsdatum: jetzt plus 30 Jahre
			cal = Calendar.getInstance();
			cal.setTime(new Date());
			// For example, an order placed now gets an archive deadline of the same day and time
			// 30 years later.
			cal.add(Calendar.YEAR, 30);
			Date maxArchiveUntil = cal.getTime();
			// This is always true here, because an unset flag added an error and returned above.
			if (longTermArchiving) {

				ERecordOrderResponse eRecordOrderResponse = null;
					eRecordOrderResponse = sendERecordOrderRequest(docIDs,
							timestampUntil, maxArchiveUntil, role);
				// Null means the request failed or the response had the wrong type; both give the
				// generic error.
				if (eRecordOrderResponse == null) {
					ActionMessages errorMessages = new ActionMessages();
					ActionMessage actionMsg = new ActionMessage(
							"edocorder.error");
					errorMessages.add("error", actionMsg);
					saveAppMessages(req, errorMessages,
							"APP_INTERNAL_ERROR_KEY");

				} else {
					Integer statusCode = eRecordOrderResponse.getRespStatus()
							.getStatusCode();
					if (statusCode.intValue() == ResponseStatusInfo.SUCCESSFUL) {
						String eRecordID = eRecordOrderResponse
								.getERecordID();
						// Suchergebnisse der ausgewählten Dokumente nach docID
                        Hashtable<String,SearchResult> ht = new Hashtable<String,SearchResult>();
						// Maps each picked ID to its matching search result; if a result appears
						// twice, the later match wins.
						for (int i = 0; i < docIDs.length; i++) {
							for (int k = 0; k < searchResults.size(); k++) {
								if (((SearchResult) searchResults.get(k))
										.getDocID().equals(docIDs[i])) {
									ht.put(docIDs[i], (SearchResult) searchResults
											.get(k));
								}
							}
						}
						// jedes doc bekommt gleiche erecordid zugewiesen
						for (int i = 0; i < docIDs.length; i++) {
							for (int k = 0; k < searchResults.size(); k++) {
								if (((SearchResult) searchResults.get(k))
										.getDocID().equals(docIDs[i])) {
									((SearchResult) searchResults.get(k))
											.setEdocID(eRecordID);

									ArrayList<SearchResult> docGroup = new ArrayList<SearchResult>();
									for (int l = 0; l < docIDs.length; l++) {
										// Comparing IDs rather than positions also leaves out
										// repeats of the same ID.
										if (!docIDs[i]
												.equals(docIDs[l])) {

											docGroup
													.add(ht.get(docIDs[l]));
										}

									}
									((SearchResult) searchResults.get(k))
											.setDocGroup(docGroup);
								}
							}

						}
						// The changed list is stored again under the same session key.
						httpSession.setAttribute("SEARCH_RESULT_KEY", searchResults);
						ActionMessages messages = new ActionMessages();
						ActionMessage actionMsg = new ActionMessage(
								"edocorder.ok");
						messages.add("ok", actionMsg);
						saveAppMessages(req, messages,
								"APP_MSG_KEY");
					
					} else if (statusCode.intValue() == ResponseStatusInfo.SIGNATURE_INVALID) {
						ActionMessages errorMessages = new ActionMessages();
						ActionMessage actionMsg = new ActionMessage(
								"edocorder.error.signatureInvalid");
						errorMessages.add("error", actionMsg);
						saveAppMessages(req, errorMessages,
								"APP_INTERNAL_ERROR_KEY");
					} else if (statusCode.intValue() == ResponseStatusInfo.UNKNOWN_SIGNATURE_FORMAT) {
						ActionMessages errorMessages = new ActionMessages();
						ActionMessage actionMsg = new ActionMessage(
								"edocorder.error.unknownSigFormat");
						errorMessages.add("error", actionMsg);
						saveAppMessages(req, errorMessages,
								"APP_INTERNAL_ERROR_KEY");
					} else if (statusCode.intValue() == ResponseStatusInfo.DOC_GROUP_INVALID) {
						ActionMessages errorMessages = new ActionMessages();
						ActionMessage actionMsg = new ActionMessage(
								"edocorder.error.docGroupInvalid");
						errorMessages.add("error", actionMsg);
						saveAppMessages(req, errorMessages,
								"APP_INTERNAL_ERROR_KEY");
					} else {
						ActionMessages errorMessages = new ActionMessages();
						ActionMessage actionMsg = new ActionMessage(
								"edocorder.error");
						errorMessages.add("error", actionMsg);
						saveAppMessages(req, errorMessages,
								"APP_INTERNAL_ERROR_KEY");
					}

				}
			}

		} catch (Exception e) {
			// Any exception, including an invalid date from the form, is printed to standard
			// output and reported as the generic order error.
			e.printStackTrace(System.out);
			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("edocorder.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages,
					"APP_INTERNAL_ERROR_KEY");
		}

		// Every path except failed validation ends on the document management page, whatever the
		// order result.
		return mapping.findForward("manageDocuments");
	}

	/**
	 * Erzeugt einen ERecordOrderRequest, wertet die Antwort aus.
	 * 
	 * @param docIDs
	 * @param timestampUntil
	 * @param archiveUntil
	 * @param role
	 * @return Antwort oder Null bei Fehler
	 */
	private ERecordOrderResponse sendERecordOrderRequest(String[] docIDs,
			Date timestampUntil, Date archiveUntil, String role) {

		try {
			ComponentConfigurator componentConfigurator = ComponentConfigurator
					.getInstance();
			TASPManager taspManager = componentConfigurator.getTASPManager();
			ERecordOrderRequest eRecordOrderRequest = new ERecordOrderRequest();

			List<ERecordOrderRequest.Document> lstDocGroup = new ArrayList<ERecordOrderRequest.Document>();
			for (int i = 0; i < docIDs.length; i++) {
				// Document is an inner class, so each instance is created through the request it
				// belongs to.
				ERecordOrderRequest.Document doc = eRecordOrderRequest.new Document();
				doc.setDocID(docIDs[i]);
				lstDocGroup.add(doc);
			}
			// The documents keep the order of the picked IDs.
			eRecordOrderRequest.setDocGroup(lstDocGroup);
			eRecordOrderRequest.setEvidencePolicy(null);
			eRecordOrderRequest.setFirstTimestampUntil(timestampUntil);
			eRecordOrderRequest.setProducedAt(new Date());
			eRecordOrderRequest.setArchiveUntil(archiveUntil);
			eRecordOrderRequest.setRole(role);

			ERecordOrderResponse eRecordOrderResponse = null;
			TASPResponse taspResponse = taspManager
					.handleRequest(eRecordOrderRequest);
			if (taspResponse instanceof ERecordOrderResponse) {
				eRecordOrderResponse = (ERecordOrderResponse) taspResponse;
				// Only a response of the order type is returned. In all other cases, including
				// after an exception that is already logged, execution reaches the type error log
				// below and returns null.
				return eRecordOrderResponse;
			}
		} catch (Exception e) {
			error("[ERecordOrderAction] Fehler beim Senden von ERecordOrderRequest: ", e);
		}
		error("[ERecordOrderAction] Fehler beim Senden von ERecordOrder (Response ist nicht vom Typ ERecordOrderResponse).");
		return null;
	}

}
