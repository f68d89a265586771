package fraunhofer.sit.archisoft.tasp;

import java.util.ArrayList;
import java.util.List;

/**
 * Container object containing all information to be returned after an TASP ERecordIdSearchRequest has been
 * received and processed by the archive system.
 *
 */
public class ERecordIdSearchResponse extends TASPResponse {

	private ResponseStatusInfo respStatus;
	private List<String> eRecordIDs;
	private Integer maxResults;
	
	/**
	 * Created on demand, so an empty list is returned when nothing was set; maxResults is kept
	 * separately.
	 */
	public List<String> getERecordIDs() {
		if (eRecordIDs == null) {
			eRecordIDs = new ArrayList<String>();
		}
		return eRecordIDs;
	}
	public void setERecordIDs(List<String> recordIDs) {
		eRecordIDs = recordIDs;
	}
	public Integer getMaxResults() {
		return maxResults;
	}
	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}
	public ResponseStatusInfo getRespStatus() {
		return respStatus;
	}
	public void setRespStatus(ResponseStatusInfo respStatus) {
		this.respStatus = respStatus;
	}
	
}
