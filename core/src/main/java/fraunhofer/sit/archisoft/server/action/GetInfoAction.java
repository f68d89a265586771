/*
 * Answers an info request with the current hash algorithm OID for each redundancy index and the
 * evidence policy OID in force now or at a requested date. All lookups run in one try block; any
 * failure replaces the partly filled response with a fresh one carrying MISC_ERROR, and the
 * session is closed before the common fields are added.
 */
package fraunhofer.sit.archisoft.server.action;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.model.Policy;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.tasp.GetInfoRequest;
import fraunhofer.sit.archisoft.tasp.GetInfoResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetInfoAction implements TASPAction {

	private ComponentConfigurator cc;
	
	private int iRed;
	private String taAuthorityName;
	private Logger logger;
	
	@Override
	public TASPResponse execute(TASPRequest req) {
		logger = LogManager.getLogger("server");
		
		GetInfoResponse resp = new GetInfoResponse();
		
		GetInfoRequest request = (GetInfoRequest)req;
		byte[] nonce = request.getNonce();
		
		try{
			cc = ComponentConfigurator.getInstance();
			iRed = cc.getRedundancy();
			
			logger = LogManager.getLogger("server");

			//Get TA-Authority name
			taAuthorityName = cc.getTAAuthority();
			
			Date policyDate = request.getPolicyDate();
			
			List<String> lstHashalgs = new ArrayList<String>();
			// One entry per index in order: with a redundancy of 2 the list holds the OIDs for
			// index 0, then index 1; a null algorithm throws and ends in the catch.
			for(int i=0; i<iRed; i++){
				Algorithm hashAlg = DatabaseAccess.getCurrentHashalgorithm(i);
				lstHashalgs.add(hashAlg.getOid());
			}
			
			resp.setLstOidHashAlg(lstHashalgs);
			
			if(policyDate != null){
				
				List<Policy> lstPol = DatabaseAccess.getAllPolicies();
				for(int i=0; i<lstPol.size(); i++){
					Policy policy = lstPol.get(i);
					// The first policy in list order wins if its start is strictly before the date
					// and its end is open or strictly after it; if none matches, no policy is set
					// yet success is reported.
					if(policy.getStartDate().before(policyDate) && ((policy.getEndDate() == null) || (policy.getEndDate().after(policyDate)))){
						resp.setEvidencePolicy(policy.getOid());
						break;
					}
				}
			}else{
				Policy policy = DatabaseAccess.getCurrentPolicy();
				resp.setEvidencePolicy(policy.getOid());
			}
			
			resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL, "OK"));
			resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.SUCCESSFUL, "OK"));
		}catch(Exception e){
			logger.error("[GetInfoAction] Internal error. Command could not be executed.", e);
			resp = new GetInfoResponse();
			resp.setGeneralStatus(resp.new TASPResponseStatus(TASPResponse.TASPResponseStatus.SUCCESSFUL));
			resp.setResponseStatus(new ResponseStatusInfo(ResponseStatusInfo.MISC_ERROR, "Unspecific internal error."));
		} finally {
			DatabaseAccess.closeSession();
		}
		
		//Set common response parameters
		resp.setTaAuthority(taAuthorityName);
		resp.setProducedAt(new Date());
		resp.setNonce(nonce);
		
		return resp;
	}

}
