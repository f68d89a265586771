/*
 * Looks up one evidence record by its numeric ID for the caller's role and answers with its
 * archive validation data. The lookup reads the primary redundancy copy named by the configurator.
 * A record that is not found is still a normal answer with an invalid-ID detail status. The
 * transaction is opened first and committed after the try/catch, so commit and session close run
 * on both the normal and the error path.
 */
package fraunhofer.sit.archisoft.server.action;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ERecordFetchAction implements TASPAction {

	private ComponentConfigurator cc;
	private String taAuthorityName;
	private Logger logger;
	
	public ERecordFetchAction () {
		super ();
	}
	
	@Override
	public TASPResponse execute(TASPRequest req) {
		DatabaseAccess.beginTransaction();
		ERecordFetchResponse resp = new ERecordFetchResponse ();
		// Precondition: req must be an ERecordFetchRequest; this cast sits outside the try, so a
		// request of another type throws out of execute instead of becoming an error response.
		ERecordFetchRequest request = (ERecordFetchRequest)req;
		String role = request.getRole();
		// The nonce is read before the try so it can be echoed in the error response as well.
		byte[] nonce = request.getNonce();
		try {
			cc = ComponentConfigurator.getInstance ();
			taAuthorityName = cc.getTAAuthority ();	
			AlgorithmConfigurationProvider algorithmConfigurationProvider = cc.getAlgorithmConfigurationProvider();
			
			logger = LogManager.getLogger("server");
			String eRecordId = request.getERecordID();
			Boolean bInfoOnly = request.getERecordInfoOnly();
			// new Long parses the ID as a decimal string; a non-numeric ID throws
			// NumberFormatException, which the catch reports as MISC_ERROR.
			EDoc edoc = DatabaseAccess.getERecordByID(new Long(eRecordId), cc.getPrimaryRedundance(), role);
			// A missing record is not an exception: the general status stays SUCCESSFUL and only
			// the detail status carries ERECORD_ID_INVALID.
			if (edoc == null) {
				// Could not find evidence record with the given id.
				resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
				resp.setRespStatus(new ResponseStatusInfo(ResponseStatusInfo.ERECORD_ID_INVALID,
						"Could not find any evidence record with the given id."));
			} else {
				// Successfully fetched evidence record.
				resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
				resp.setRespStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL, "Searching process for ERecords successfully " +
						"completed."));
				// The info-only flag from the request is passed through unchanged to the builder
				// together with the algorithm configuration.
				ArchiveValidationData avd = Util.buildArchiveValidationData(edoc, bInfoOnly , algorithmConfigurationProvider);
				resp.setArchiveValidationData(avd);
			}
			resp.setTaAuthority(taAuthorityName);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("[ERecordFetchAction] Internal error. Command could not be executed.", e);
			// A fresh response replaces the partly filled one, so no archive data or TA authority
			// leaks into the error answer; the general status stays SUCCESSFUL and the detail
			// status reports MISC_ERROR.
			resp = new ERecordFetchResponse ();
			resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL));
			resp.setRespStatus(new ResponseStatusInfo(ResponseStatusInfo.MISC_ERROR,
					"Unspecific internal error."));
		}
		// Runs on both paths, so every answer carries a production time and the client's nonce.
		resp.setProducedAt(new Date ());
		resp.setNonce(nonce);
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();
		return resp;
	}
}
