/*
 * Sets a new archive-until date on one evidence record in every redundant copy and carries it into
 * the timestamps of each of its chains. Existence is checked on copy 0, and each copy from 0 to
 * the configured redundancy minus one is then loaded and changed. A timestamp's renewal date is
 * moved to a later date or cleared by a null request, but never moved earlier. All copies are
 * changed inside one transaction committed at the end.
 */
package fraunhofer.sit.archisoft.server.action;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.model.Chain;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.model.Timestamp;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.tasp.ERecordUpdateRequest;
import fraunhofer.sit.archisoft.tasp.ERecordUpdateResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ERecordUpdateAction implements TASPAction {

	private ComponentConfigurator cc;
	/**
	 * Number of redundant copies, read again from the configurator on every call.
	 */
	private int iRed;
	private String taAuthorityName;
	private Logger logger;
	
	public ERecordUpdateAction () {
		super ();
	}
	
	@Override
	public TASPResponse execute(TASPRequest req) {
		// Assigned before the try so the catch can log failures that occur early.
		logger = LogManager.getLogger("server");
		logger.debug("[ERecordUpdateAction] Execute action...");
		ERecordUpdateResponse resp = new ERecordUpdateResponse ();
		ERecordUpdateRequest request = (ERecordUpdateRequest)req;
		String role = request.getRole();
		byte[] nonce = request.getNonce();
		try {
			cc = ComponentConfigurator.getInstance ();
			iRed = cc.getRedundancy ();
			logger = LogManager.getLogger("server");
			taAuthorityName = cc.getTAAuthority ();			
			String eRecordID = request.getERecordID();
			Date archiveUntil = request.getArchiveUntil();
			DatabaseAccess.beginTransaction();
			// Only copy 0 decides whether the record exists and which status is reported.
			EDoc edoc = DatabaseAccess.getERecordByID(new Long(eRecordID), 0, role);
			if (edoc == null) {
				// 5 Could not find any evidence record with the given id
				resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
				resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.ERECORD_ID_INVALID,
						"Could not find any evidence record with the given id."));
			} else {
				// 0 OK
				resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
				resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL,
						"Evidence record successfully updated."));
				// Every index below iRed must hold a copy; a null result for any index throws at
				// setRenewalUntil and ends in the catch as MISC_ERROR.
				for (int i = 0; i < iRed; i++) {
					edoc = DatabaseAccess.getERecordByID(new Long(eRecordID), i, role);
					// The record-level date is set unconditionally, including to null.
					edoc.setRenewalUntil(archiveUntil);
					if (edoc.getInitChain() != null) {
						// Update archiveUntil even in first timestamp
						for (Chain chain = edoc.getInitChain();
							chain != null; chain = chain.getNextChain()) {
							Timestamp timestamp = chain.getInitTimestamp();
							// Rule: a timestamp with a null date stays null; for a date T, a later
							// requested D replaces it, an earlier D leaves T, and a null request
							// clears it.
							if (timestamp.getRenewalUntil() != null && 
								(archiveUntil == null || 
									archiveUntil.after(timestamp.getRenewalUntil()))) {
								timestamp.setRenewalUntil(archiveUntil);
							}
							// The same rule is applied to each later timestamp in this chain, then
							// the outer loop moves on to the next chain.
							while(timestamp.getNextTimestamp() != null) {
								timestamp = timestamp.getNextTimestamp();
								if (timestamp.getRenewalUntil() != null && 
									(archiveUntil == null ||
										archiveUntil.after(timestamp.getRenewalUntil()))) {
									timestamp.setRenewalUntil(archiveUntil);
								}
							}
						}
					}
				 }
			}
			DatabaseAccess.commitTransaction();
		} catch (Exception e) {
			logger.error("[ERecordUpdateAction] Internal error. Command could not be executed.", e);
			resp = new ERecordUpdateResponse ();
			resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL));
			resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.MISC_ERROR,
					"Unspecific internal error."));
		} finally {
			DatabaseAccess.closeSession();
		}
		// Set after the try so both paths carry authority, production time and the client's nonce.
		resp.setTaAuthority(taAuthorityName);
		resp.setProducedAt(new Date ());
		resp.setNonce(nonce);
		return resp;
	}
}
