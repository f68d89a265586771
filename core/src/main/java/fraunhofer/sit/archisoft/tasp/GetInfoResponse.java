/*
 * Reply to an info request, holding an operation status, an evidence policy string and a list of
 * strings, lstOidHashAlg.
 */
package fraunhofer.sit.archisoft.tasp;

import java.util.List;

public class GetInfoResponse extends TASPResponse {
	
	private ResponseStatusInfo responseStatus;
	private String evidencePolicy;
	/**
	 * The setter keeps the caller's list itself, so later changes to it show through, and the
	 * field is null until set.
	 */
	private List<String> lstOidHashAlg;

	public ResponseStatusInfo getResponseStatus() {
		return responseStatus;
	}


	public void setResponseStatus(ResponseStatusInfo responseStatus) {
		this.responseStatus = responseStatus;
	}


	public String getEvidencePolicy() {
		return evidencePolicy;
	}


	public void setEvidencePolicy(String evidencePolicy) {
		this.evidencePolicy = evidencePolicy;
	}


	public List<String> getLstOidHashAlg() {
		return lstOidHashAlg;
	}

	public void setLstOidHashAlg(List<String> lstOidHashAlg) {
		this.lstOidHashAlg = lstOidHashAlg;
	}

}
