/*
 * Describes an evidence record search by record id, document ids or an expiry limit, with a block
 * size and start for paging. The criteria object is an inner class and stays null until set; its
 * document id list is created empty on first access.
 */
package fraunhofer.sit.archisoft.tasp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Container object containing all elements for searching evidence records.
 *
 */
public class ERecordIdSearchRequest extends TASPRequest {

	private ERecordIDSearchCriteria eSearchCriteria;
	/**
	 * Both paging values are nullable and are neither defaulted nor range-checked here.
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
	public ERecordIDSearchCriteria getESearchCriteria() {
		return eSearchCriteria;
	}
	public void setESearchCriteria(ERecordIDSearchCriteria searchCriteria) {
		eSearchCriteria = searchCriteria;
	}
	
	/**
	 * Must be built through a request instance, e.g. req.new ERecordIDSearchCriteria(), before it
	 * is passed to setESearchCriteria.
	 */
	public class ERecordIDSearchCriteria {

		private String eRecordID;
		private List<String> docIDs;
		private Date expiredUntil;
		
		/**
		 * Never returns null, because a missing list is replaced by an empty one that is kept.
		 * Adding ids through the result therefore changes these criteria directly.
		 */
		public List<String> getDocIDs() {
			if (docIDs == null) {
				docIDs = new ArrayList<String>();
			}
			return docIDs;
		}
		public void setDocIDs(List<String> docIDs) {
			this.docIDs = docIDs;
		}
		public String getERecordID() {
			return eRecordID;
		}
		public void setERecordID(String recordID) {
			eRecordID = recordID;
		}
		public Date getExpiredUntil() {
			return expiredUntil;
		}
		public void setExpiredUntil(Date expiredUntil) {
			this.expiredUntil = expiredUntil;
		}
		
	}
}
