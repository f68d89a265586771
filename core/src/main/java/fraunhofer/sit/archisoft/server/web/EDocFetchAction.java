/*
 * Serves the archive validation data of one archived e-record as a downloadable XML file. execute
 * reads the caller's role from the session and the record ID from the edocID parameter, and
 * sendERecordFetchRequest puts both into a fetch request for the TASP manager. A usable response
 * is turned into XML by toXMLArchiveValidationData and written to a byte array. execute then
 * streams those bytes to the client, or, if they are null, stores an error message and forwards to
 * the index page.
 */
package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.client.XMLArchiveValidationData;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.TASPResponse;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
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
 * Erzeugt den ArchiveValidationData-Datensatz zu einem E-Document
 * (ArchiveValidationData-Datensatz im XML-Format, ohne Dokument).
 */
public class  EDocFetchAction extends BaseAction {

	/**
	 * Fordert den ArchiveValidationData-Datensatz im XML-Format 
	 * für einen E-Record an und schickt diesen an den Benutzer.
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute (ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		byte[] eRecord;

		HttpSession httpSession = req.getSession();
		// The role is taken from the session, not from the request, and goes unchanged into the
		// fetch request.
		String role = (String) httpSession.getAttribute("USER_CURRENT_ROLE");
		
		String eRecordID = req.getParameter("edocID");
		
		// Null here covers every failure: an exception, a response of another type, or a fetch
		// response without validation data.
		eRecord = sendERecordFetchRequest(eRecordID, role);
		
		if (eRecord != null) {
			// The download name embeds the requested ID, so edocID=42 yields
			// ArchiveValidationData_42.xml.
			res.setHeader("Content-Disposition", "attachment; filename=ArchiveValidationData_" + eRecordID + ".xml");
			res.setContentType("text/xml");
			res.setContentLength(eRecord.length);
			BufferedOutputStream bout = new BufferedOutputStream(res.getOutputStream());
			bout.write(eRecord);
			bout.close();
		} else {
			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("edocfetch.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
			return mapping.findForward("index");
		} 
		
		// Returning null tells Struts the response has already been written, so no page follows
		// the download.
		return null;
	}

	/**
	 * Erzeugt einen ERecordFetchRequest, wertet die Antwort aus.
	 * @param eRecordID 
	 * @param role 
	 * @return ArchiveValidationData im XML-Format oder Null bei Fehler
	 */
	private byte[] sendERecordFetchRequest(String eRecordID, String role) { 
		byte[] result = null;
		
		try {
			ComponentConfigurator componentConfigurator = ComponentConfigurator
					.getInstance();
			TASPManager taspManager = componentConfigurator.getTASPManager();
			
			ERecordFetchRequest eRecordFetchRequest = new ERecordFetchRequest();
			eRecordFetchRequest.setERecordID(eRecordID);
			eRecordFetchRequest.setERecordInfoOnly(false);
			eRecordFetchRequest.setProducedAt(new Date());
			eRecordFetchRequest.setRole(role);
			
			TASPResponse taspResponse = taspManager.handleRequest(eRecordFetchRequest);
			
			// Any other response type is logged; a fetch response that lacks validation data
			// returns null without a log entry.
			if (taspResponse instanceof ERecordFetchResponse) {
				ERecordFetchResponse eRecordFetchResponse = (ERecordFetchResponse) taspResponse;
				ArchiveValidationData avd = eRecordFetchResponse.getArchiveValidationData();
				if (avd != null) {
					XMLArchiveValidationData xmlAvd = toXMLArchiveValidationData(avd);
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					xmlAvd.writeTo(bout);
					result = bout.toByteArray();
					
					bout.close();
					bout = null;
				} // Sonst Null zurückgeben
			} else {
			    error("[ERecordFetchAction] Fehler beim Senden von ERecordFetchRequest.");
			}
		} catch (Exception e) {
			error("[ERecordFetchAction] Fehler beim Senden von ERecordFetchRequest: ", e);
		}
		return result;
	}

	/**
	 * Erzeugt aus einem ArchiveValidationData ein XMLArchiveValidationData
	 * @param avd
	 */
	private XMLArchiveValidationData toXMLArchiveValidationData(ArchiveValidationData avd) {
		// Copies the six fields one to one, so a field that is not copied here does not appear in
		// the downloaded XML.
		XMLArchiveValidationData xmlAvd = new XMLArchiveValidationData();
		
		xmlAvd.setCreated(avd.getCreated());
		xmlAvd.setDocGroupERS(avd.getDocGroupERS());
		xmlAvd.setId(avd.getId());
		xmlAvd.setLstDocGroup(avd.getLstDocGroup());
		xmlAvd.setValidationDataERS(avd.getValidationDataERS());
		xmlAvd.setVersion(avd.getVersion());
		
		return xmlAvd;
	}
}
