/*
 * Pairs an operation status code with optional text; the class constants give the codes 0 to 11,
 * where 0 means success.
 */
package fraunhofer.sit.archisoft.tasp;

public class ResponseStatusInfo {

	/**
	 * These codes reuse the numbers of TASPResponse.TASPResponseStatus, but their meanings differ
	 * from 1 up: 1 here is SEARCH_EXPR_INVALID, while there it is REQUEST_NOT_SUPPORTED, so the
	 * two must not be mixed.
	 */
	public static final int SUCCESSFUL = 0;
	
	public static final int SEARCH_EXPR_INVALID = 1;
	
	public static final int POLICY_NOT_ACCEPTED = 2;
	
	public static final int DOC_GROUP_INVALID = 3;
	
	public static final int DOCUMENT_ID_INVALID = 4;
	
	public static final int ERECORD_ID_INVALID = 5;
	
	public static final int UNKNOWN_SIGNATURE_FORMAT = 6;
	
	public static final int SIGNATURE_INVALID = 7;
	
	public static final int UNSUPPORTED_SIGNATURE_FORMAT = 8;
	
	public static final int UNSUPPORTED_HASH_ALGORITHM = 9;
	
	public static final int WRONG_EVIDENCE_RECORD_SYNTAX = 10;
	
	public static final int MISC_ERROR = 11;
	
	/**
	 * A boxed Integer is null after the no-argument constructor, so comparing it with == against
	 * an int constant unboxes it and throws a NullPointerException; any integer is accepted, not
	 * only the constants above.
	 */
	private Integer statusCode;
	private String text;
	
	public ResponseStatusInfo() {		
	}
	
	public ResponseStatusInfo(Integer statusCode) {
		this.statusCode = statusCode;
	}
	
	public ResponseStatusInfo(Integer statusCode, String statusText) {
		this.statusCode = statusCode;
		this.text = statusText;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
