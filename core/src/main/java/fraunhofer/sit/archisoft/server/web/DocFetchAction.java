package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.server.util.TASPUtil;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;

import java.io.BufferedOutputStream;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Diese Klasse realisiert Übertragung eines <code>DocFetchRequests</code> an einen Archivserver.
 */
public class DocFetchAction extends BaseAction {

	/**
	 * <p>
	 * Sendet anhand der im Request übertragenen DocID einen DocFetchRequest an
	 * den Archivserver und bekommt anschließend das Ergebnis.
	 * </p>
	 * 
	 * <p>
	 * Baut die ausgehende Antwort auf, indem sie die Daten des Dokuments sowie
	 * Content-Type und Dateiname aus den Dokumentattributen in die Antwort schreibt.
	 * </p>
	 * 
	 * <p>
	 * Beim Zurückkehren aus dieser Action befinden sich im Antwort-Header und -Body das 
	 * beantragte Dokument.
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
		// The role comes from the session and the DocID from the request parameter; both are
		// passed on unchanged.
		HttpSession httpSession = req.getSession();
		String role = (String) httpSession.getAttribute("USER_CURRENT_ROLE");
		String docID = req.getParameter("docID");
		
		/*
		 * Das als Parameter docID angegebene Dokument vom Archivserver
		 * beziehen:
		 */
		DocFetchResponse docFetchResponse = sendDocFetchRequest(role, docID);
		// null stands for every failure in sendDocFetchRequest, and in that case the frame page
		// shows the error message.
		if (docFetchResponse != null) {
			byte[] document = docFetchResponse.getDataObject();
			List<DocumentAttribute> attributes = docFetchResponse.getDocAttributes();
			String contentType = null, filename = null;
			// Only ContentType and DocName are read and all other attributes are ignored. If a
			// type occurs more than once, the last value wins.
			for (int k = 0; k < attributes.size(); k++) {
				if (attributes.get(k).getType().equals("ContentType")) contentType = attributes.get(k).getValue();
			    if (attributes.get(k).getType().equals("DocName")) filename = attributes.get(k).getValue();			
			}
			
			// Without a ContentType attribute, no content type is set here.
			if (contentType != null)
				res.setContentType(contentType);
			// CR and LF are removed so the file name cannot end the header line and start a new
			// header.
			if (filename != null)
				res.setHeader("Content-Disposition", "attachment; filename=" + filename.replaceAll("[\\r\\n]", ""));
			else
				res.setHeader("Content-Disposition", "attachment");
			// nosniff tells browsers to use the declared content type instead of guessing it from
			// the bytes.
			res.setHeader("X-Content-Type-Options", "nosniff");
			// The whole document is held in one array, so its length is known before any byte is
			// written.
			res.setContentLength(document.length);
			BufferedOutputStream bout = new BufferedOutputStream(res.getOutputStream());
			bout.write(document);
			// Closing the stream flushes the buffer, so the complete body is sent before the
			// method returns.
			bout.close();		
		} else {
			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("docfetch.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
			return mapping.findForward("index");
		}		
		// Returning null means Struts performs no forward; on success the response body has
		// already been written here.
		return null;
	}
	
	/**
	 * Returns the response only for a matching nonce and status 0; otherwise null, with the cause
	 * logged.
	 */
	private DocFetchResponse sendDocFetchRequest(String role, String docID) {
		try {
			// Eine Instanz der Komponentsteuerung anfordern
			ComponentConfigurator componentConfigurator = ComponentConfigurator.getInstance();
			// Eine Instanz des TASPManagers anfordern
			TASPManager taspManager = componentConfigurator.getTASPManager();
			// Die Anfragenonce erzeugen
			byte[] nonce = TASPUtil.generateNonce();
			// einen DocFetchRequest erzeugen
			DocFetchRequest docFetchRequest = new DocFetchRequest();
			// false asks for the document content as well as its attributes, because execute
			// writes getDataObject().
			docFetchRequest.setAttributesOnly(false);
			docFetchRequest.setDocID(docID);
			docFetchRequest.setNonce(nonce);
			docFetchRequest.setProducedAt(new Date());
			docFetchRequest.setRole(role);
			// Festlegen, ob die Antwort signiert werden soll
			if ((componentConfigurator.authDMS_SignedTASP()) && (!componentConfigurator.authDMS_PasswordBased()) && (!componentConfigurator.authDMS_SSLBased())) {
				// A signed response is requested only when signed TASP is on and neither password-
				// nor SSL-based authentication is configured.
				docFetchRequest.setSignResponse(true);
			} else {
				docFetchRequest.setSignResponse(false);
			};
			// Die Antwort erhalten lassen
			TASPResponse taspResponse = taspManager.handleRequest(docFetchRequest);
			// Stimmt die Antwort vom Typ?
			if (taspResponse instanceof DocFetchResponse) {
				// Ja, als DocFetchResponse anwenden
				DocFetchResponse docFetchResponse = (DocFetchResponse) taspResponse;
				// Die Nonce checken
    			byte[] responseNonce = docFetchResponse.getNonce();
    			ByteArrayComparator comparator = new ByteArrayComparator();
    			// The nonce sent must come back unchanged, or the response is rejected.
    			if (comparator.compare(nonce, responseNonce) == 0) {
    				// Die Nonce stimmt. Den Statuscode checken
    				int statusCode = docFetchResponse.getResponseStatus().getStatusCode();
    				if (statusCode == ResponseStatusInfo.SUCCESSFUL) {
    					// Alles bestens, das angeforderte Dokument wurde geliefert
    					return docFetchResponse;
    				} else {
    					// Das Anfordern wurde wegen eines Fehlers nicht durchgeführt
    					error("[DocFetchAction] Fehler beim Anfordern eines Dokuments. DocID: " + docID + ", ResponseStatusCode: " + statusCode);
    					return null;
    				}
    			} else {
    				// Die Nonce stimmt nicht
    				error("[DocFetchAction] Fehler beim Anfordern eines Dokuments (falsche Nonce geliefert). DocID: " + docID);
    				return null;
    			}
			} else {
				// Nein
				error("[DocFetchAction] Fehler beim Anfordern eines Dokuments (Response ist nicht vom Typ DocFetchResponse). DocID: " + docID);
				return null;
			}
		} catch (Exception e) {
			error("[DocFetchAction] Fehler beim Dekodieren der Archivserver-Antwort: ", e);
			return null;
		}
	}

}
