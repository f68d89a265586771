/*
 * Sends three kinds of TASP requests (evidence-record ID search, evidence-record fetch and
 * document fetch) and defines two serializable holders for search results. Each send method gets
 * the TASPManager from the ComponentConfigurator singleton on every call. It fills a new request
 * with its arguments, the current time as producedAt and the caller's role, then passes it to
 * handleRequest. It returns the response only when it has the expected type. The methods share no
 * state and need no call order; only the document fetch also checks a nonce and the response
 * status before returning.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.server.util.TASPUtil;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers that send TASP requests through the configured TASPManager. Each returns null instead of
 * throwing when any exception occurs or when the response has an unexpected type, so callers must
 * check for null.
 */
public abstract class ERSearchBaseAction extends BaseAction implements Serializable {
	private static final long serialVersionUID = -7447544312811588169L;

	/**
	 * Looks up evidence-record IDs by expiry date or by a single doc ID and returns one page
	 * starting at blockStart. The method makes one handleRequest call, so paging onward is left to
	 * the caller, who passes a new blockStart.
	 */
	protected ERecordIdSearchResponse sendERecordIDSearchRequest(Date expireUntil, String docid, Integer blockStart, String role) {

		try {
			ComponentConfigurator componentConfigurator = ComponentConfigurator
			.getInstance();
			TASPManager taspManager = componentConfigurator.getTASPManager();

			ERecordIdSearchRequest eRecordIdSearchRequest = new ERecordIdSearchRequest();
			
			// An expiry date takes precedence over a doc ID. With both null the request carries no
			// search criteria.
			if (expireUntil != null) {
				// The request.new syntax makes the criteria an inner-class instance bound to this
				// particular request object.
				ERecordIdSearchRequest.ERecordIDSearchCriteria searchCriteria = eRecordIdSearchRequest.new ERecordIDSearchCriteria();
			    searchCriteria.setExpiredUntil(expireUntil);	
			    eRecordIdSearchRequest.setESearchCriteria(searchCriteria);
			} else if (docid != null) {
				ERecordIdSearchRequest.ERecordIDSearchCriteria searchCriteria = eRecordIdSearchRequest.new ERecordIDSearchCriteria();
				// setDocIDs takes a list, but on this path it always holds exactly one ID.
				List<String> lstDocids = new ArrayList<String>();
				lstDocids.add(docid);
			    searchCriteria.setDocIDs(lstDocids);
			    eRecordIdSearchRequest.setESearchCriteria(searchCriteria);
			}
			
			// Page size is always MAX_ER_SEARCH_RESULTS. A null blockStart is passed on unchanged.
			eRecordIdSearchRequest.setBlockSize(BaseAction.MAX_ER_SEARCH_RESULTS);
			eRecordIdSearchRequest.setBlockStart(blockStart);
			// producedAt is the moment the request is built, not a value supplied by the caller.
			eRecordIdSearchRequest.setProducedAt(new Date());
			eRecordIdSearchRequest.setRole(role);
			
			TASPResponse taspResponse = taspManager.handleRequest(eRecordIdSearchRequest);
			// instanceof is also false for a null response, so a null from handleRequest ends in
			// the null return below.
			if (taspResponse instanceof ERecordIdSearchResponse) {
				ERecordIdSearchResponse eRecordIdSearchResponse = (ERecordIdSearchResponse) taspResponse;
				return eRecordIdSearchResponse;
			}
			
			return null;
		} catch (Exception ex) {
			// The stack trace goes to standard error as well as to the logged error; the caller
			// only sees the null result.
			ex.printStackTrace();
			error("[SearchEvidenceRecordAction] Error while sending ERecordIdSearch request: ", ex);
			return null;
		}
	}
	
	/**
	 * Fetches one evidence record by its ID, passing eRecordInfoOnly on unchanged. Unlike
	 * sendDocFetchRequest, the response is returned without any nonce or status check once its
	 * type matches.
	 */
	protected ERecordFetchResponse sendERecordFetchRequest(String eRecordID, boolean eRecordInfoOnly, String role) {
		try {
			ComponentConfigurator componentConfigurator = ComponentConfigurator
			.getInstance();
			TASPManager taspManager = componentConfigurator.getTASPManager();

			ERecordFetchRequest eRecordFetchRequest = new ERecordFetchRequest();
			eRecordFetchRequest.setERecordID(eRecordID);
			eRecordFetchRequest.setERecordInfoOnly(eRecordInfoOnly);
			eRecordFetchRequest.setProducedAt(new Date());
			eRecordFetchRequest.setRole(role);
			
			TASPResponse taspResponse = taspManager.handleRequest(eRecordFetchRequest);
			if (taspResponse instanceof ERecordFetchResponse) {
				ERecordFetchResponse eRecordFetchResponse = (ERecordFetchResponse) taspResponse;
				return eRecordFetchResponse;
			}
			
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			error("[SearchEvidenceRecordAction] Fehler beim Senden von ERecordFetchRequest: ", ex);
			return null;
		}
	}
	
	/**
	 * Fetches a document, or only its attributes when attributesOnly is true. The response is
	 * returned only if it has the expected type, echoes the nonce and reports SUCCESSFUL; every
	 * other outcome yields null.
	 */
	protected DocFetchResponse sendDocFetchRequest(String role, String docID, boolean attributesOnly) {
		debug("[SearchEvidenceRecord] sendDocFetchRequest");
		try {
			ComponentConfigurator componentConfigurator = ComponentConfigurator
					.getInstance();
			TASPManager taspManager = componentConfigurator.getTASPManager();

			DocFetchRequest docFetchRequest = new DocFetchRequest();
			docFetchRequest.setAttributesOnly(attributesOnly);
			docFetchRequest.setDocID(docID);
			// A fresh nonce per request. The response is accepted only if it returns the same
			// bytes, which ties it to this request.
			byte[] nonce = TASPUtil.generateNonce();
			docFetchRequest.setNonce(nonce);
			docFetchRequest.setProducedAt(new Date());
			docFetchRequest.setRole(role);
			// A signed response is requested only when signed-TASP authentication is the sole DMS
			// authentication mode enabled.
			if (componentConfigurator.authDMS_SignedTASP() && !componentConfigurator.authDMS_PasswordBased() && !componentConfigurator.authDMS_SSLBased()) {
				// For example, with signed TASP and SSL both enabled the condition fails and the
				// flag is set to false.
				docFetchRequest.setSignResponse(true);
			} else {
				docFetchRequest.setSignResponse(false);
			}
			
			TASPResponse taspResponse = taspManager.handleRequest(docFetchRequest);
			if (taspResponse instanceof DocFetchResponse) {
				DocFetchResponse docFetchResponse = (DocFetchResponse) taspResponse;
				byte[] responseNonce = docFetchResponse.getNonce();
				ByteArrayComparator comparator = new ByteArrayComparator();
				// A nonce mismatch returns null at once. A failed status below falls through to
				// the final return null instead, which gives the same result.
				if (comparator.compare(nonce, responseNonce) == 0) {
					// If getResponseStatus returns null, the NullPointerException is caught by the
					// handler below and the method returns null.
					int statusCode = docFetchResponse.getResponseStatus().getStatusCode();
					// Only status code 0 is accepted. Any other code is logged and the method
					// falls through to return null.
					if (statusCode == ResponseStatusInfo.SUCCESSFUL) {
						return docFetchResponse;
					} else {
						error("[SearchEvidenceRecordAction] Fehler beim Anfordern der DocumentAttributes. DocID: "
								+ docID + ", ResponseStatusCode: " + statusCode);
					}
				} else {
					error("[SearchEvidenceRecordAction] Fehler beim Anfordern der DocumentAttributes (falsche Nonce zurückgeliefert). DocID: "
							+ docID);
					return null;
				}
			}
			
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			error("[SearchEvidenceRecordAction] Fehler beim Dekodieren der Archivserver-Antwort: ",
					ex);
			return null;
		}
	}

	
	/**
	 * Non-static inner classes: each instance holds a reference to the enclosing action. That
	 * action is serialized with the result, for example when the result is stored in the session.
	 */
	public class ERSearchResult implements Serializable {
		private static final long serialVersionUID = -3377538629909674991L;
		private String erecordId;
		private List<DocSearchResult> lstDocSearchResults;
		private Date expire;
		/**
		 * Set only through its setter; nothing in this class derives it from the other fields.
		 */
		private boolean isEvidenceRecordAvailable;
		/**
		 * Stored with the result; no code in this class reads it.
		 */
		private Locale locale;

		public String getErecordId() {
			return erecordId;
		}
		public void setErecordId(String recordId) {
			this.erecordId = recordId;
		}
		public Date getExpire() {
			return expire;
		}
		public void setExpire(Date expire) {
			this.expire = expire;
		}
		public List<DocSearchResult> getLstDocSearchResults() {
			return lstDocSearchResults;
		}
		public void setLstDocSearchResults(List<DocSearchResult> lstDocSearchResults) {
			this.lstDocSearchResults = lstDocSearchResults;
		}
		public boolean isEvidenceRecordAvailable() {
			return isEvidenceRecordAvailable;
		}
		public void setEvidenceRecordAvailable(boolean isEvidenceRecordAvailable) {
			this.isEvidenceRecordAvailable = isEvidenceRecordAvailable;
		}
		public Locale getLocale() {
			return locale;
		}
		public void setLocale(Locale locale) {
			this.locale = locale;
		}

	}
	public class DocSearchResult implements Serializable {
		private static final long serialVersionUID = -3121337798393142702L;
		private String docId;
		private String filename;
		private String version;
		private String contentType;
		/**
		 * Kept as the string value of the DocSize attribute, not parsed.
		 */
		private String size;

		public String getContentType() {
			return contentType;
		}
		public void setContentType(String contentType) {
			this.contentType = contentType;
		}
		public String getDocId() {
			return docId;
		}
		public void setDocId(String docId) {
			this.docId = docId;
		}
		public String getFilename() {
			return filename;
		}
		public void setFilename(String filename) {
			this.filename = filename;
		}
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public String getSize() {
			return size;
		}
		public void setSize(String size) {
			this.size = size;
		}
	}
}
