/*
 * Answers a search for evidence record IDs visible to a role and returns them as decimal strings
 * together with the total hit count. One of four queries is chosen: a single record ID, a list of
 * document IDs paged in memory, a renewal-until date paged by the database layer, or, without
 * criteria, every record for the role. The block size actually used is the smaller of the client's
 * and the server's. The transaction commits on success and rolls back on any exception, and the
 * session is closed in finally on both paths.
 */
package fraunhofer.sit.archisoft.server.action;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ERecordIdSearchAction implements TASPAction {

	private ComponentConfigurator cc;
	private String taAuthorityName;
	private Integer iServerBlockSize;
	private Logger logger;
	
	public ERecordIdSearchAction () {
		super ();
	}
	
	@Override
	public TASPResponse execute(TASPRequest req) {
		ERecordIdSearchResponse resp = new ERecordIdSearchResponse ();
		ERecordIdSearchRequest request = (ERecordIdSearchRequest)req;
		String role = request.getRole();
		byte[] nonce = request.getNonce();
		try {
			cc = ComponentConfigurator.getInstance ();
			taAuthorityName = cc.getTAAuthority ();			
			iServerBlockSize = cc.getBlockSize ();
			
			logger = LogManager.getLogger("server");
			Integer iBlockSize  = request.getBlockSize();
			// Overwrite block size of client, if server side block size lesser
			if (iServerBlockSize != null && (iBlockSize == null || iServerBlockSize < iBlockSize)) {
				iBlockSize = iServerBlockSize;
			}
			
			Integer iBlockStart = request.getBlockStart();
			ERecordIdSearchRequest.ERecordIDSearchCriteria criteria = request.getESearchCriteria();
			DatabaseAccess.beginTransaction();
			List<EDoc> lstEDocs = null;
			int iCountResults = 0;
			
			if (criteria != null) {
				List<String> lstDocIDs = criteria.getDocIDs();
				Date expUtil = criteria.getExpiredUntil();
				String eRecordID = criteria.getERecordID();
				// A record ID takes precedence, and the document IDs and date are then ignored.
				// Paging does not apply here, the lookup uses redundancy copy 0, and a missing
				// record yields an empty list with count 0.
				if (eRecordID != null) {
					EDoc edoc = DatabaseAccess.getERecordByID(new Long(eRecordID), 
							0, role);
					lstEDocs = new ArrayList<EDoc> ();
					if (edoc != null) {
						lstEDocs.add(edoc);
						iCountResults = 1;
					}
				} else if(lstDocIDs.size() != 0){
					// search by document id. at least no evidence records must
					// match the search criteria
					String[] docIds = new String[lstDocIDs.size()];
					for(int in = 0; in < lstDocIDs.size(); in++) {
						docIds[in] = lstDocIDs.get(in);
					}
					EDoc[] edocs = DatabaseAccess.getERecordsByDocumentGroup(docIds, 
							0, role);
					// The count is the total before paging, so the client can see how many blocks
					// remain.
					iCountResults = edocs.length;
					lstEDocs = new ArrayList<EDoc> ();
					if (iBlockSize != null) {
						if (iBlockStart == null) {
							iBlockStart = 0;
						}
						
						// Example: start 10, size 5 and 12 records give an end of 14, which is
						// clamped to 11, so indices 10 and 11 are returned.
						int iEndIndex = iBlockStart + iBlockSize -1;
						// If search criteria returns less evidence records than
						// maximum criteria size...
						if (iEndIndex > edocs.length - 1) {
							iEndIndex = edocs.length - 1;
						}
						// With start 15 and 12 records, this guard skips the copy loop, which
						// returns an empty page instead of indexing past the array.
						if (iBlockStart < edocs.length) {	
							while (iBlockStart <= iEndIndex) {
								lstEDocs.add(edocs[iBlockStart++]);
							}
						}
					} else {
						for (int n = 0; n < edocs.length; n++) {
							logger.debug("[ERecordIdSearchAction] ERecords found and results not " +
									"limited.");
							lstEDocs.add(edocs[n]);
						}
					}
				} else if (expUtil != null) {
					lstEDocs = DatabaseAccess.getEDocsByRenewalUntil (
							expUtil, 0, role, iBlockStart, iBlockSize);
					iCountResults = DatabaseAccess.getNumberEDocsByRenewalUntil(
							expUtil, 0, role).intValue();
				}
			} else {
				// Without criteria, all records for the role are listed and paged by the database
				// layer.
				lstEDocs = DatabaseAccess.getEDocs4Role(
						0, role, iBlockStart, iBlockSize);
				iCountResults = DatabaseAccess.getNumberEDocs4Role(
						0, role).intValue();
			}

			// The list is still null when criteria are present but hold no record ID, an empty
			// document list and no date; this is answered as an empty successful result.
			if (lstEDocs != null) {
					// Success but the number of evidence records has been limited
					// by server or client
					resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
					resp.setRespStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL, "Searching process successfully " +
							"completed."));
					// maxResults is the unpaged total, so it can exceed the number of IDs returned
					// in this block.
					resp.setMaxResults(iCountResults);
					List<String> lstReturnedERecordIDs = new ArrayList<String> ();
					for (int n = 0; n < lstEDocs.size(); n++) {
						lstReturnedERecordIDs.add(new Long(
								lstEDocs.get(n).getEdocID()).toString());
					}
					resp.setERecordIDs(lstReturnedERecordIDs); 
			} else {
				// no evidence records found
				// 1.1 Search successfully completed.
				resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
				resp.setRespStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL, "Searching process successfully " +
						"completed."));
				resp.setMaxResults(0);
				List<String> lstReturnedERecordIDs = new ArrayList<String> ();
				resp.setERecordIDs(lstReturnedERecordIDs); 
			}
			resp.setTaAuthority(taAuthorityName);
			DatabaseAccess.commitTransaction();
		} catch (Exception e) {
			// The rollback discards any partial work before a fresh MISC_ERROR response replaces
			// the partly filled one.
			DatabaseAccess.rollbackTransaction();
			logger.error("Internal error. Command could not be executed. [ERecordIdSearchAction]", e);
			resp = new ERecordIdSearchResponse ();
			resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL));
			resp.setRespStatus(new ResponseStatusInfo(ResponseStatusInfo.MISC_ERROR,
					"Unspecific internal error."));
		} finally {
			DatabaseAccess.closeSession();
		}
		resp.setProducedAt(new Date ());
		resp.setNonce(nonce);
		return resp;
	}
}
