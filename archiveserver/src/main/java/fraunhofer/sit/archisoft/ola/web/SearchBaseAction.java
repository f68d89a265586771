package fraunhofer.sit.archisoft.ola.web;

import fraunhofer.sit.archisoft.ola.ArchiveObject;
import fraunhofer.sit.archisoft.ola.model.ARSModel;
import fraunhofer.sit.archisoft.ola.persistence.DatabaseAccessARS;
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
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base for search actions that send TASP requests to the ARS service and map failures to null
 * returns instead of throwing.
 */
public class SearchBaseAction extends BaseAction {

	private static final long serialVersionUID = 785974238421724434L;

	protected String sMimeTypeARS = "application/xml";

	/**
	 * Holds information for one list entry when searching for archived documents
	 */
	public class SearchResult implements Serializable {

		private static final long serialVersionUID = -3377538629909674991L;

		/**
		 * Doc ID
		 */
		private String docID;

		/**
		 * Date when evidence data expires
		 */
		private Date expire;

		/**
		 * Locale object for formatting dates 
		 */
		private Locale locale;

		/**
		 * ID of the evidence data that support the document
		 */
		private String edocID;

		/**
		 * Flag that indicates whether a evidence record is available for this document
		 */
		private boolean evidenceRecordAvailable;
		
		public String getDocID() {
			return docID;
		}

		/**
		 * @param documentID
		 */
		public void setDocID(String documentID) {
			this.docID = documentID;
		}

		public Date getExpire() {
			return expire;
		}

		/**
		 * @param expire
		 */
		public void setExpire(Date expire) {
			this.expire = expire;
		}

		public Locale getLocale() {
			return locale;
		}

		/**
		 * @param locale
		 */
		public void setLocale(Locale locale) {
			this.locale = locale;
		}

		public String getEdocID() {
			return edocID;
		}

		/**
		 * @param edocID
		 */
		public void setEdocID(String edocID) {
			this.edocID = edocID;
		}

		public boolean isEvidenceRecordAvailable() {
			return evidenceRecordAvailable;
		}

		/**
		 * @param evidenceRecordAvailable
		 */
		public void setEvidenceRecordAvailable(boolean evidenceRecordAvailable) {
			this.evidenceRecordAvailable = evidenceRecordAvailable;
		}

	}

	/**
	 * The expiry filter of a search by document ID: a record is kept unless the search has a
	 * document ID and a date and the record does not expire before that date.
	 */
	protected static boolean passesExpiryFilter(String documentID, Date expire, Date expireUntil) {
		return documentID == null || expire == null || expireUntil == null || expire.before(expireUntil);
	}

	/**
	 * Builds and sends an evidence record ID search. A non-null docid takes precedence and
	 * expireUntil is then ignored; with both null no criteria are set. Returns null on a response
	 * of another type or on any exception.
	 */
	protected ERecordIdSearchResponse sendERecordIDSearchRequest(String docid, Date expireUntil, Integer blockStart, String role) {
		try {

			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			TASPManager taspManager = cc.getTASPManager();

			// create ERecordIDSearchRequest
			ERecordIdSearchRequest eRecordIdSearchRequest = new ERecordIdSearchRequest();
			if (docid != null) {
				ERecordIdSearchRequest.ERecordIDSearchCriteria searchCriteria =
					eRecordIdSearchRequest.new ERecordIDSearchCriteria();

				List<String> lstDocID = new ArrayList<String>();
				lstDocID.add(docid);
				searchCriteria.setDocIDs(lstDocID);
				
				eRecordIdSearchRequest.setESearchCriteria(searchCriteria);
			} else if (expireUntil != null) {
				ERecordIdSearchRequest.ERecordIDSearchCriteria searchCriteria =
					eRecordIdSearchRequest.new ERecordIDSearchCriteria();
				searchCriteria.setExpiredUntil(expireUntil);
				eRecordIdSearchRequest.setESearchCriteria(searchCriteria);
			}
						
			// Paging always uses MAX_ER_SEARCH_RESULTS as the block size, so callers advance
			// blockStart by that amount to reach the next page.
			eRecordIdSearchRequest.setBlockStart(blockStart);
			eRecordIdSearchRequest.setBlockSize(MAX_ER_SEARCH_RESULTS);
			eRecordIdSearchRequest.setProducedAt(new Date());
			eRecordIdSearchRequest.setRole(role);
			
			// send request
			TASPResponse taspResponse = taspManager.handleRequest(eRecordIdSearchRequest);
			// A response of an unexpected type is dropped silently here, unlike the other send
			// methods, which log it.
			if (!(taspResponse instanceof ERecordIdSearchResponse)) {
				return null;
			}
			
			// handle response
			ERecordIdSearchResponse eRecordIdSearchResponse = (ERecordIdSearchResponse)taspResponse;
			return eRecordIdSearchResponse;
		} catch (Exception e) {
			e.printStackTrace();
			error("[SearchBaseAction] Error while sending ERecordIdSearch request: ", e);
			return null;
		}
	}

	/**
	 * Retrieves a document from the ARCHISOFT-ARS service
	 * @param role The role that the user has assigned to his account
	 * @param docID Document identifier at the Document Management System
	 * @param attributesOnly True if only DocAttributes shall be retrieved
	 * @return The DocFetchResponse TASP element from the ARCHISOFT-ARS service
	 */
	protected DocFetchResponse sendDocFetchRequest(String role, String docID, boolean attributesOnly) {
		try {
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			TASPManager taspManager = cc.getTASPManager();
			
			// create DocFetchRequest
			DocFetchRequest docFetchRequest = new DocFetchRequest();
			docFetchRequest.setAttributesOnly(attributesOnly);
			docFetchRequest.setDocID(docID);
			// A fresh nonce per request; the response must echo exactly these bytes or it is
			// rejected below.
			byte[] nonce = TASPUtil.generateNonce();
			docFetchRequest.setNonce(nonce);
			docFetchRequest.setProducedAt(new Date());
			docFetchRequest.setRole(role);
			
			// set parameter to sign the TASP response on the DMS
			if (cc.authDMS_SignedTASP() && !cc.authDMS_PasswordBased() && !cc.authDMS_SSLBased()) {
				docFetchRequest.setSignResponse(true);
			} else {
				docFetchRequest.setSignResponse(false);
			}

			// send request
			TASPResponse taspResponse = taspManager.handleRequest(docFetchRequest);
			if (!(taspResponse instanceof DocFetchResponse)) {
				error("[SearchBaseAction] Error when sending DocFetchRequest(TASPResponse not of type DocFetchResponse). DocID: " + docID);
				return null;
			}

			// handle response
			DocFetchResponse docFetchResponse = (DocFetchResponse)taspResponse;
			byte[] responseNonce = docFetchResponse.getNonce();
			
			ByteArrayComparator comparator = new ByteArrayComparator();
			// Only a byte-for-byte equal nonce (compare result 0) is accepted; any other value
			// discards the response.
			int compareRetVal = comparator.compare(nonce, responseNonce);
			if (compareRetVal == 0) {
				int statusCode = docFetchResponse.getResponseStatus()
												.getStatusCode();
				// Status code 0 is the only status treated as success; every other code is logged
				// and turned into null.
				if (statusCode == ResponseStatusInfo.SUCCESSFUL) {
					return docFetchResponse;
				} else {
					error("[SearchBaseAction] Error when sending DocFetchRequest. DocID: " + docID + ", ResponseStatusCode: " + statusCode);
					return null;
				}
			} else {
				error("[SearchBaseAction] Error when sending DocFetchRequest (wrong nonce). DocID: " + docID);
				return null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			error("[SearchBaseAction] Error when reading response of DMS (DocFetchRequest): ", e);
		}
		return null;
	}
	
	/**
	 * @param eRecordID Evidence Record ID received from an ERecordIDSearchResponse
	 * @return ERecordFetchResponse received from ARCHISOFT-ARS service
	 */
	protected ERecordFetchResponse sendERecordFetchRequest(String eRecordID, boolean eRecordInfoOnly, String role) {
		try {
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			TASPManager taspManager = cc.getTASPManager();
			
			// create ERecordFetchRequest
			ERecordFetchRequest eRecordFetchRequest = new ERecordFetchRequest();
			eRecordFetchRequest.setERecordID(eRecordID);
			eRecordFetchRequest.setERecordInfoOnly(eRecordInfoOnly);
			eRecordFetchRequest.setProducedAt(new Date());
			eRecordFetchRequest.setRole(role);
			
			// send request
			TASPResponse taspResponse = taspManager.handleRequest(eRecordFetchRequest);
			if (!(taspResponse instanceof ERecordFetchResponse)) {
				error("[SearchBaseAction] Error while sending ERecordFetchRequest.");
				return null;
			}

			// handle response
			ERecordFetchResponse eRecordFetchResponse = (ERecordFetchResponse)taspResponse;
			return eRecordFetchResponse;
			
		} catch (Exception e) {
			e.printStackTrace();
			error("[SearchBaseAction] Error while sending ERecordFetchRequest: ", e);
		}
		return null;
	}

	/**
	 * Creates an instance of an archive object (and its corresponding ARS implementation)
	 * @param role The search role in the ARCHISOFT ARS, which has been chosen by the users when retrieving the initial
	 *  										 document list. Assuming one search role is mapped to exactly one implementation
	 */
	protected ArchiveObject getArchiveObjectByRole(String role) {
		try {
			ARSModel arsModel = DatabaseAccessARS.getARSByRole(role);
			if (arsModel != null) {
				String className = arsModel.getClassname();
				Class arsClass = Class.forName(className);
				Constructor constructor = arsClass.getConstructor(new Class[0]);
				return (ArchiveObject) constructor.newInstance(new Object[0]);
			} else {
				return null;
			}
		} catch (Exception e) {
			error("[SearchBaseAction] Error when instantiating ArchiveObject implementation: ", e);
		}
		return null;
	}
	
}
