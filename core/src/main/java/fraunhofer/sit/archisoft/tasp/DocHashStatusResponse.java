/*
 * Lists, for each hash algorithm, the evidence record ids tied to it, in answer to a
 * DocHashStatusRequest. The requirements list and each id list are created empty on first access.
 */
package fraunhofer.sit.archisoft.tasp;

import java.util.ArrayList;
import java.util.List;

/**
 * Container object containing all information to be returned after an TASP DocHashStatusRequest
 * has been received and processed by the archive system 
 *
 */
public class DocHashStatusResponse extends TASPResponse {
	
	private List<HashRequirement> hashRequirements;

	/**
	 * An inner class, so it is created through a response instance, e.g. resp.new
	 * HashRequirement().
	 */
	public class HashRequirement {
		
		private String hashAlgorithm;
		private List<String> eRecordIDs;
		
		/**
		 * Never returns null: a missing list is replaced by a new empty one that later calls keep
		 * returning.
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
		public String getHashAlgorithm() {
			return hashAlgorithm;
		}
		public void setHashAlgorithm(String hashAlgorithm) {
			this.hashAlgorithm = hashAlgorithm;
		}
		
	}
	
	public List<HashRequirement> getHashRequirements() {
		if (hashRequirements == null) {
			hashRequirements = new ArrayList<HashRequirement>();
		}
		return hashRequirements;
	}
	public void setHashRequirements(List<HashRequirement> hashRequirements) {
		this.hashRequirements = hashRequirements;
	}
	
}
