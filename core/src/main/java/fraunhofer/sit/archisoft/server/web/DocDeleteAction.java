package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.server.util.TASPUtil;
import fraunhofer.sit.archisoft.tasp.DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.DocDeleteResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;

import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Diese Klasse realisiert die Übertragung eines <code>DocDeleteRequests</code> an einen Archivserver.
 * Anschließend wird das gelöschte Dokument aus der Ergebnismenge der zuvor durchgeführten Suche 
 * entfernt.
 */
public class DocDeleteAction extends BaseAction {

	/**
	 * <p>
	 * Sendet einen Löschwunsch für das Dokument mit der im Request
	 * übertragenen DocID an den Archivserver.
	 * </p>
	 * 
	 * <p>
	 * Entfernt bei Erfolg das gelöschte Dokument aus dem Suchergebnis und
	 * speichert eine Erfolgsmeldung, ansonsten eine Fehlermeldung.
	 * </p>
	 * 
	 * <p>
	 * Nach der Ausführung wird die Action "manageDocuments" aufgerufen.
	 * </p>
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		// The role is read from the session and sent unchanged with the delete request.
		HttpSession httpSession = req.getSession();
		String role = (String) httpSession.getAttribute("USER_CURRENT_ROLE");
		String docID = req.getParameter("docID");
		
		/*
		 * Löschwunsch für das als Parameter docID übermittelte Dokument
		 * senden:
		 */
		boolean success = sendDocDeleteRequest(role, docID);
		// Success requires a DocDeleteResponse that echoes the nonce and has status 0. Every other
		// outcome, including an exception, takes the else branch and leaves the search result
		// untouched.
		if (success) {
			ActionMessages msg = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("docdelete.ok");
			// This success message uses the property "error" too; it is saved under APP_MSG_KEY,
			// not under an error key.
			msg.add("error", actionMsg);
			saveAppMessages(req, msg, "APP_MSG_KEY");

			/*
			 * Gelöschtes Dokument in der Ergebnismenge ebenfalls entfernen.
			 */
			ArrayList<?> searchResults = (ArrayList<?>) httpSession.getAttribute("SEARCH_RESULT_KEY");
			// Only the first entry with a matching DocID is removed. The break after remove()
			// stops the loop before it reads any index shifted by the removal.
			for (int i = 0; i < searchResults.size(); i++)
			{
				SearchResult result = (SearchResult) searchResults.get(i);
				if (result.getDocID().equals(docID))
				{
					searchResults.remove(i);
					break;
				}
			}
			// When the list becomes empty, the session attribute is dropped rather than kept as an
			// empty list.
			if (searchResults.size() > 0) {
				httpSession.setAttribute("SEARCH_RESULT_KEY", searchResults);
			}
			else {
				httpSession.removeAttribute("SEARCH_RESULT_KEY");
			}
		}
		else {
			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("docdelete.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
		}

		// Both outcomes forward to manageDocuments.
		return mapping.findForward("manageDocuments");
	}
	
	/**
	 * Returns true only for a matching nonce and status 0. Every exception, including one from
	 * reading the response status, is logged and yields false.
	 */
	private boolean sendDocDeleteRequest(String role, String docID) {
		try {
			// Eine Instanz der Komponentsteuerung anfordern
			ComponentConfigurator componentConfigurator = ComponentConfigurator.getInstance();
			// Eine Instanz des TASPManagers anfordern
			TASPManager taspManager = componentConfigurator.getTASPManager();
			// Die Anfragenonce erzeugen
			byte[] nonce = TASPUtil.generateNonce();
			// einen DocDeleteRequest erzeugen
			DocDeleteRequest docDeleteRequest = new DocDeleteRequest();
			docDeleteRequest.setDocID(docID);
			docDeleteRequest.setNonce(nonce);
			docDeleteRequest.setProducedAt(new Date());
			docDeleteRequest.setRole(role);
			// Festlegen, ob die Antwort signiert werden soll
			if ((componentConfigurator.authDMS_SignedTASP()) && (!componentConfigurator.authDMS_PasswordBased()) && (!componentConfigurator.authDMS_SSLBased())) {
				// A signed response is requested only when signed TASP is on and neither password-
				// nor SSL-based authentication is configured.
				docDeleteRequest.setSignResponse(true);
			} else {
				docDeleteRequest.setSignResponse(false);
			}
			// Die Antwort erhalten lassen
			TASPResponse taspResponse = taspManager.handleRequest(docDeleteRequest);
			// Stimmt die Antwort vom Typ?
			if (taspResponse instanceof DocDeleteResponse) {
				// Ja, als DocDeleteResponse anwenden
				DocDeleteResponse docDeleteResponse = (DocDeleteResponse) taspResponse;
				// Die Nonce checken
    			byte[] responseNonce = docDeleteResponse.getNonce();
    			ByteArrayComparator comparator = new ByteArrayComparator();
    			// The fresh nonce must come back byte for byte. A mismatch means the response does
    			// not answer this request.
    			if (comparator.compare(nonce, responseNonce) == 0) {
    				// Die Nonce stimmt. Den Statuscode checken
    				int statusCode = docDeleteResponse.getResponseStatus().getStatusCode();
    				if (statusCode == ResponseStatusInfo.SUCCESSFUL) {
    					// Alles bestens, das angeforderte Löschen wurde durchgeführt
    					return true;
    				} else {
    					// Das Löschen wurde wegen eines Fehlers nicht durchgeführt
    					error("[DocDeleteAction] Fehler beim Löschen eines Dokuments. DocID: " + docID + ", ResponseStatusCode: " + statusCode);
    					return false;
    				}
    			} else {
    				// Die Nonce stimmt nicht
    				error("[DocDeleteAction] Fehler beim Löschen eines Dokuments (falsche Nonce geliefert). DocID: " + docID);
    				return false;
    			}
			} else {
				// Nein
				error("[DocDeleteAction] Fehler beim Löschen eines Dokuments (Response ist nicht vom Typ DocDeleteResponse). DocID: " + docID);
				return false;
			}
		} catch (Exception e) {
			error("[DocDeleteAction] Fehler beim Dekodieren der Archivserver-Antwort: ", e);
			return false;
		}
	}

}
