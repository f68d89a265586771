/*
 * Describes a document search as criteria (a document id and/or attributes) plus a block size and
 * start for paging through the results.
 */
package fraunhofer.sit.archisoft.tasp;

import java.util.ArrayList;
import java.util.List;

/**
 * Container object containing all elements for searching stored documents.
 *
 */
public class DocIdSearchRequest extends TASPRequest {

	private SearchCriteria searchCriteria;
	/**
	 * Both paging values stay null unless set. No default or range check is applied here, so a
	 * negative or zero value is passed on as given.
	 */
	private Integer blockSize;
	private Integer blockStart;
	
	public Integer getBlockSize() {
		return blockSize;
	}
	public void setBlockSize(Integer blockSize) {
		this.blockSize = blockSize;
	}
	public Integer getBlockStart() {
		return blockStart;
	}
	public void setBlockStart(Integer blockStart) {
		this.blockStart = blockStart;
	}
	public SearchCriteria getSearchCriteria() {
		return searchCriteria;
	}
	public void setSearchCriteria(SearchCriteria searchCriteria) {
		this.searchCriteria = searchCriteria;
	}
	
	/**
	 * Inner class, so it is created through a request instance, e.g. req.new SearchCriteria(), and
	 * then passed to setSearchCriteria.
	 */
	public class SearchCriteria {
		
		private String docId;
		private List<DocumentAttribute> docAttributes;
		
		/**
		 * Returns an empty list instead of null when nothing is set, so attributes can be added
		 * directly.
		 */
		public List<DocumentAttribute> getDocAttributes() {
			if (docAttributes == null) {
				docAttributes = new ArrayList<DocumentAttribute>();
			}
			return docAttributes;
		}
		public void setDocAttributes(List<DocumentAttribute> docAttributes) {
			this.docAttributes = docAttributes;
		}
		public String getDocId() {
			return docId;
		}
		public void setDocId(String docId) {
			this.docId = docId;
		}
		
	}
	
}
