/*
 * Builds a hash submission in which one hash algorithm OID applies to every group, and each group
 * ties a list of hash values to one evidence record id. Both lists are created empty on first
 * access, so a request can be filled by adding to the getters' results.
 */
package fraunhofer.sit.archisoft.tasp;

import java.util.ArrayList;
import java.util.List;

/**
 * Container object containing all information to submit a hash value to the archive system.
 *
 */
public class DocHashSubmitRequest extends TASPRequest {
	
	/**
	 * Stored as a plain string and not checked against the lengths of the submitted hashes.
	 */
	private String oidHashAlg;
	private List<SubmissionGroup> submissionGroups;

	/**
	 * Inner class; create it with request.new SubmissionGroup() and then add it to
	 * getSubmissionGroups().
	 */
	public class SubmissionGroup {
		
		private String eRecordID;
		private List<byte[]> hashedMessages;
		
		/**
		 * Lazily creates the list, so adding a hash to a fresh group does not throw. The arrays
		 * themselves are kept by reference.
		 */
		public List<byte[]> getHashedMessages() {
			if (hashedMessages == null) {
				hashedMessages = new ArrayList<byte[]>();
			}
			return hashedMessages;
		}
		public void setHashedMessages(List<byte[]> hashedMessages) {
			this.hashedMessages = hashedMessages;
		}
		public String getERecordID() {
			return eRecordID;
		}
		public void setERecordID(String eRecordID) {
			this.eRecordID = eRecordID;
		}
		
	}

	public String getOidHashAlg() {
		return oidHashAlg;
	}
	public void setOidHashAlg(String oidHashAlg) {
		this.oidHashAlg = oidHashAlg;
	}
	public List<SubmissionGroup> getSubmissionGroups() {
		if (submissionGroups == null) {
			submissionGroups = new ArrayList<SubmissionGroup>();
		}
		return submissionGroups;
	}
	public void setSubmissionGroups(List<SubmissionGroup> submissionGroups) {
		this.submissionGroups = submissionGroups;
	}

	
}
