package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.server.util.TASPUtil;
import fraunhofer.sit.archisoft.tasp.DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.DocSubmitResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;

/**
 * Diese Klasse realisiert die Erzeugung und Übertragung eines <code>DocSubmitRequests</code> an einen Archivserver.
 * Für den Fall, dass das zu versendende Dokument langzeitarchiviert werden soll, wird bei Erfolg direkt ein
 * ERecordOrderRequest an den Archivserver gesendet.
 */
public class DocSubmitAction extends BaseAction implements Serializable {

	private static final long serialVersionUID = 317806817423039769L;

	/**
	 * <p>
	 * Sendet DocSubmitRequests für alle Dokumente in der Dokumentengruppe an
	 * den Archivserver.
	 * </p>
	 * 
	 * <p>
	 * Baut die ausgehenden Nachrichten auf, indem für jedes Dokument in der
	 * Dokumentengruppe eine Nachricht erstellt und an den Archivserver
	 * gesendet wird. Anschließend wird, falls gewünscht, für die gesamte
	 * Dokumentengruppe eine Langzeitarchivierungs-Nachricht erstellt und
	 * ebenfalls gesendet.
	 * </p>
	 * 
	 * <p>
	 * War das Archivieren aller Dokumente erfolgreich, so gibt diese Action eine
	 * Erfolgsmeldung zurück, ansonsten eine Fehlermeldung. Fehler beim
	 * Langzeitarchivierungswunsch werden als Fehlermeldung zurückgegeben.
	 * </p>
	 * 
	 * <p>
	 * Nach der Ausführung wird immer die Action docSubmit aufgerufen.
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
		HttpSession httpSession = req.getSession();
		String role = (String) httpSession.getAttribute("USER_CURRENT_ROLE");
		
		// Validator errors are saved first. The date and group checks below add their own messages
		// independently.
		DocSubmitForm dsf = (DocSubmitForm) form;
		ActionErrors errors = dsf.validate(mapping, req);
		
		saveAppMessages(req, errors, "APP_ERROR_KEY");
		
		// Each date is null when its field is empty or matches neither accepted format, and null
		// skips its past-date check.
		Date archiveUntil = dsf.getArchiveUntilAsDate();
		Date timestampUntil = dsf.getTimestampingUntilAsDate();
		
		Date currentDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		// The time of day is cleared so that a date of today is still accepted. For example, an
		// archiveUntil of today parses to 00:00, equals currentDate, and before() returns false.
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		currentDate = cal.getTime();
		
		// errorMsg collects the messages of all three checks below; any one of them blocks
		// sending.
		ActionMessages errorMsg = new ActionMessages();
		
		if (archiveUntil != null) {
			if (archiveUntil.before(currentDate)) {
				ActionMessage actionMsg = new ActionMessage("docsubmit.archiveUntilPast");
				errorMsg.add("error", actionMsg);
				saveAppMessages(req, errorMsg, "APP_ERROR_KEY");
			}
		}
		
		if (timestampUntil != null) {
			if (timestampUntil.before(currentDate)) {
				ActionMessage actionMsg = new ActionMessage("docsubmit.timestampUntilPast");
				errorMsg.add("error", actionMsg);
				saveAppMessages(req, errorMsg, "APP_ERROR_KEY");
			}
		}
		
		Map<?, ?> docGroup = dsf.getDocGroup();
		// A group needs at least two map entries and a groupSize that is a number other than "0".
		if (docGroup.size() < 2 || !dsf.getGroupSize().matches("[0-9]{1,9}") || dsf.getGroupSize().equals("0")) 
		{
			ActionMessage actionMsg = new ActionMessage("docsubmit.noDocGroup");
			errorMsg.add("error", actionMsg);
			saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");
		}
		
		// Nothing is sent unless both the validator and the checks above reported nothing.
		if (errors.isEmpty() && errorMsg.isEmpty()) {
		    ActionMessages messages = new ActionMessages();
			ActionMessages errorMessages = new ActionMessages();
			
			/*
			 * Die Dokumentengruppe in einer ArrayList ablegen:
			 */
			int groupSize = Integer.parseInt(dsf.getGroupSize());
			ArrayList<Document> docs = new ArrayList<Document>();
			// Form keys are numbered from 1 up to groupSize. For example, groupSize 2 reads
			// contentType1, file1, version1, contentType2, file2 and version2.
			for (int i = 1; i <= groupSize; i++)
			{
				Document doc = new Document();
				doc.setContentType((String) dsf.getValue("contentType" + i));
				doc.setFile((FormFile) dsf.getValue("file" + i));
				doc.setVersion((String) dsf.getValue("version" + i));
				docs.add(doc);
			}

			/*
			 * Dokumente an den Archivserver senden:
			 */
			boolean longtermArchiving = dsf.isLongTermArchiving();
			// null means at least one document failed. Documents accepted before the failing one
			// are not deleted again by this method.
			String [] docIDs = sendDocSubmitRequest(docs, archiveUntil, role);
			
			if (docIDs != null) {
				/*
				 * Wunsch auf Langzeitarchivierung senden:
				 */
				if (longtermArchiving) {
					// A single ERecordOrderRequest covers all returned DocIDs, in the order they
					// were submitted.
					ComponentConfigurator componentConfigurator = ComponentConfigurator.getInstance();
					TASPManager taspManager = componentConfigurator.getTASPManager();
					ERecordOrderRequest eRecordOrderRequest = new ERecordOrderRequest();
					List<ERecordOrderRequest.Document> lstDocGroup = new ArrayList<ERecordOrderRequest.Document>();
				
					for(int i=0; i<docIDs.length; i++)
					{
						ERecordOrderRequest.Document doc2 = eRecordOrderRequest.new Document();
						doc2.setDocID(docIDs[i]);
						lstDocGroup.add(doc2);
					}
					
					eRecordOrderRequest.setDocGroup(lstDocGroup);
					eRecordOrderRequest.setEvidencePolicy(null);
					eRecordOrderRequest.setFirstTimestampUntil(timestampUntil);
					eRecordOrderRequest.setProducedAt(new Date());
					eRecordOrderRequest.setArchiveUntil(archiveUntil);
					eRecordOrderRequest.setRole(role);
						
					TASPResponse taspResponse = taspManager.handleRequest(eRecordOrderRequest);
					// Stimmt die Antwort vom Typ?
					if (taspResponse instanceof ERecordOrderResponse) {
						// Ja, als ERecordOrderResponse anwenden
						ERecordOrderResponse eRecordOrderResponse = (ERecordOrderResponse) taspResponse;
						// Hat eine Langzeitarchivierung stattgefunden?
						String eRecordID = eRecordOrderResponse.getERecordID();
						// A non-null eRecordID means the order succeeded. Otherwise the status
						// code selects the message: 7, 6 and 3 have their own, and any other code
						// gets the generic one.
						if (eRecordID != null) {
							// Ja, alles bestens
							ActionMessage actionMsg = new ActionMessage("edocorder.ok");
							messages.add("ok", actionMsg);
						} else {
							// Der Archivserver hat einen Fehlerstatus zurückgeschickt. Diesen und dessen Bedeutung extrahieren
        					Integer statusCode = eRecordOrderResponse.getRespStatus().getStatusCode();
        					if (statusCode.intValue() == ResponseStatusInfo.SIGNATURE_INVALID) {
								// Die Signatur ist ungültig
    							ActionMessage actionMsg = new ActionMessage("edocorder.error.signatureInvalid");
    							errorMessages.add("error", actionMsg);
        					} else if (statusCode.intValue() == ResponseStatusInfo.UNKNOWN_SIGNATURE_FORMAT) {
								// Das Signaturformat ist unbekannt
    							ActionMessage actionMsg = new ActionMessage("edocorder.error.unknownSigFormat");
    							errorMessages.add("error", actionMsg);
        					} else if (statusCode.intValue() == ResponseStatusInfo.DOC_GROUP_INVALID) {
								// Die Dokumentengruppe ist ungültig
    							ActionMessage actionMsg = new ActionMessage("edocorder.error.docGroupInvalid");
    							errorMessages.add("error", actionMsg);
        					} else {
								// Ein sonstiger Fehler ist aufgetreten
    							ActionMessage actionMsg = new ActionMessage("edocorder.error");
    							errorMessages.add("error", actionMsg);
        					}
						}
					} else {
						// Nein
						ActionMessage actionMsg = new ActionMessage("edocorder.error");
						errorMessages.add("error", actionMsg);
					}
				}
				
				// docsubmit.ok is added even when the long-term order failed, because the
				// documents themselves were stored. The order failure is reported separately under
				// APP_INTERNAL_ERROR_KEY.
				ActionMessage actionMsg = new ActionMessage("docsubmit.ok");
				messages.add("ok", actionMsg);
				
				saveAppMessages(req, messages, "APP_MSG_KEY");
				saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
			} else {
				ActionMessage actionMsg = new ActionMessage("docsubmit.error");
				errorMessages.add("error", actionMsg);
				saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
			}
		}
		// Every path, including failed checks, forwards to docSubmit.
		return mapping.findForward("docSubmit");
	}
	
	/**
	 * Diese Klasse stellt ein Dokument der Dokumentengruppe dar.
	 * Es enthält den Inhalt des Dokuments als <code>FormFile</code>
	 * und seinen Content-Type als <code>String</code>. Außerdem
	 * wird die Version des Dokuments gespeichert.
	 */
	private class Document implements Serializable {
		
		private static final long serialVersionUID = 5149739236451503258L;
		private FormFile file;
		private String version;
		private String contentType;
		
		public String getContentType() {
			return contentType;
		}
		
		public void setContentType(String contentType) {
			this.contentType = contentType;
		}
		
		public FormFile getFile() {
			return file;
		}
		
		public void setFile(FormFile file) {
			this.file = file;
		}
		
		public String getVersion() {
			return version;
		}
		
		public void setVersion(String version) {
			this.version = version;
		}
	}
	
	/**
	 * Sends one DocSubmitRequest per document in list order and collects the DocIDs in the same
	 * order. Returns null on the first failure, and also when docs is empty.
	 */
	private String [] sendDocSubmitRequest(ArrayList<Document> docs, Date archiveUntil, String role) {
		// This empty array is never returned; it is replaced once IDs have been collected.
		String [] docids = new String[0];
		ArrayList<String> idList = new ArrayList<String>();
		try {
			// Eine Instanz der Komponentsteuerung anfordern
			ComponentConfigurator componentConfigurator = ComponentConfigurator.getInstance();
			// Eine Instanz des TASPManagers anfordern
			TASPManager taspManager = componentConfigurator.getTASPManager();
			// Für alle Dokumente einen DocSubmitRequest senden
			for(int k = 0; k < docs.size(); k++)
			{
				Document doc = docs.get(k);
				// Die Daten des hochgeladenen Dokuments beziehen
				byte[] data = doc.getFile().getFileData();
				// Die Anfragenonce erzeugen
				byte[] nonce = TASPUtil.generateNonce();
				// einen DocSubmitRequest erzeugen
				DocSubmitRequest docSubmitRequest = new DocSubmitRequest();
				docSubmitRequest.setArchivePolicyOID(null);
				docSubmitRequest.setArchiveUntil(archiveUntil);
				docSubmitRequest.setDataObject(data);
				List<DocumentAttribute> attributes = new ArrayList<DocumentAttribute>();
				DocumentAttribute attribute0 = new DocumentAttribute("Version", doc.getVersion());
				DocumentAttribute attribute1 = new DocumentAttribute("ContentType", doc.getContentType());
				// DocSize is the byte count as a decimal string; for example, 2048 bytes gives
				// "2048".
				DocumentAttribute attribute2 = new DocumentAttribute("DocSize", Integer.valueOf(data.length).toString());
				// DocFetchAction later reads DocName and ContentType back for the download
				// headers.
				DocumentAttribute attribute3 = new DocumentAttribute("DocName", doc.getFile().getFileName());
				attributes.add(attribute0);
				attributes.add(attribute1);
				attributes.add(attribute2);
				attributes.add(attribute3);
				docSubmitRequest.setDocAttributes(attributes);
				docSubmitRequest.setNonce(nonce);
				docSubmitRequest.setProducedAt(new Date());
				docSubmitRequest.setRole(role);
				// Festlegen, ob die Antwort signiert werden soll
				if ((componentConfigurator.authDMS_SignedTASP()) && (!componentConfigurator.authDMS_PasswordBased()) && (!componentConfigurator.authDMS_SSLBased())) {
					docSubmitRequest.setSignResponse(true);
				} else {
					docSubmitRequest.setSignResponse(false);
				};
				// Die Antwort erhalten lassen
				TASPResponse taspResponse = taspManager.handleRequest(docSubmitRequest);
				// Stimmt die Antwort vom Typ?
				if (taspResponse instanceof DocSubmitResponse) {
					// Ja, als DocSubmitResponse anwenden
					DocSubmitResponse docSubmitResponse = (DocSubmitResponse) taspResponse;
					// Die Nonce checken
	    			byte[] responseNonce = docSubmitResponse.getNonce();
	    			ByteArrayComparator comparator = new ByteArrayComparator();
	    			// Each document gets its own nonce, and each response must echo it.
	    			if (comparator.compare(nonce, responseNonce) == 0) {
	    				// Die Nonce stimmt. Den Statuscode checken
	    				int statusCode = docSubmitResponse.getResponseStatus().getStatusCode();
	    				if (statusCode == ResponseStatusInfo.SUCCESSFUL) {
	    					// Alles bestens, das Dokument wurde abgespeichert. Die DocID auslesen
	    					String docID = docSubmitResponse.getDocId();
	    					idList.add(docID);
	    				} else {
	    					// Das Einfügen eines Dokuments wurde wegen eines Fehlers nicht durchgeführt
	    					error("[DocSubmitAction] Fehler beim Senden eines Dokuments. Filename: " + doc.getFile().getFileName() + ", ResponseStatusCode: " + statusCode);
	    					return null;
	    				}
	    			} else {
	    				// Die Nonce stimmt nicht
	    				error("[DocSubmitAction] Fehler beim Senden eines Dokuments (falsche Nonce geliefert). Filename: " + doc.getFile().getFileName());
	    				return null;
	    			}
				} else {
					// Nein
					error("[DocSubmitAction] Fehler beim Senden eines Dokuments (Response ist nicht vom Typ DocSubmitResponse). Filename: " + doc.getFile().getFileName());
					return null;
				}
			}
		} catch (Exception e) {
			error("[DocSubmitAction] Fehler beim Dekodieren der Archivserver-Antwort: ", e);
			return null;
		}
		if (idList.size() > 0)
		{
			docids = new String[idList.size()];
			docids = idList.toArray(docids);
			return docids;
		}
		return null;
	}
}
