/*
 * Reply to an e-record verification, holding an operation status, a report as raw bytes with its
 * MIME type, and a yes/no result.
 */
package fraunhofer.sit.archisoft.tasp;

public class ERecordVerifyResponse extends TASPResponse{
	
	private ResponseStatusInfo responseStatus;
	private String mimeType;
	private byte[] verificationReport;
	/**
	 * A boxed Boolean stays null until it is set, so a reply with no verdict can be told apart
	 * from a false one.
	 */
	private Boolean verificationResult;
	
	public ResponseStatusInfo getResponseStatus() {
		return responseStatus;
	}
	public void setResponseStatus(ResponseStatusInfo responseStatus) {
		this.responseStatus = responseStatus;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public byte[] getVerificationReport() {
		return verificationReport;
	}
	public void setVerificationReport(byte[] verificationReport) {
		this.verificationReport = verificationReport;
	}
	public Boolean getVerificationResult() {
		return verificationResult;
	}
	public void setVerificationResult(Boolean verificationResult) {
		this.verificationResult = verificationResult;
	}

}
