package fraunhofer.sit.archisoft.tasp;

/**
 * Container object containing all information to be returned after an TASP ERecordFetchRequest has been
 * received and processed by the archive system.
 *
 */
public class ERecordFetchResponse extends TASPResponse {

	private ResponseStatusInfo respStatus;
	/**
	 * Null until set.
	 */
	private ArchiveValidationData archiveValidationData;

	public ResponseStatusInfo getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(ResponseStatusInfo respStatus) {
		this.respStatus = respStatus;
	}

	public ArchiveValidationData getArchiveValidationData() {
		return archiveValidationData;
	}

	public void setArchiveValidationData(ArchiveValidationData archiveValidationData) {
		this.archiveValidationData = archiveValidationData;
	}
	
	
}
