package fraunhofer.sit.archisoft.tasp;

import java.util.ArrayList;
import java.util.List;

/**
 * Container object containing all information to be returned after an TASP DocIdSearchRequest has been
 * received and processed by the archive system
 *
 */
public class DocIdSearchResponse extends TASPResponse {

	private List<String> docIds;
	/**
	 * maxResults is kept apart from docIds, so the size of docIds need not equal it.
	 */
	private Integer maxResults;
	private ResponseStatusInfo responseStatus;
	
	public List<String> getDocIds() {
		// Created on demand, so an empty list is returned when no IDs were set.
		if (docIds == null) {
			docIds = new ArrayList<String>();
		}
		return docIds;
	}
	public void setDocIds(List<String> docIds) {
		this.docIds = docIds;
	}
	public Integer getMaxResults() {
		return maxResults;
	}
	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}
	public ResponseStatusInfo getResponseStatus() {
		return responseStatus;
	}
	public void setResponseStatus(ResponseStatusInfo responseStatus) {
		this.responseStatus = responseStatus;
	}
	
}
