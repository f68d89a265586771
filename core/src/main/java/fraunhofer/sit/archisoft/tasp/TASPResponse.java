package fraunhofer.sit.archisoft.tasp;

import java.util.Date;

/**
 * Base of all responses: general status, server identity, timing and request echo.
 */
public class TASPResponse {

	/**
	 * Inner, non-static, so each instance needs an enclosing response: response.new
	 * TASPResponseStatus(code).
	 */
	public class TASPResponseStatus {
		/**
		 * These codes reuse numbers from ResponseStatusInfo with other meanings, so compare codes
		 * only within one class.
		 */
		public static final int SUCCESSFUL = 0;

		public static final int REQUEST_NOT_SUPPORTED = 1;

		public static final int MALFORMED_REQUEST = 2;

		public static final int INTERNAL_ERROR = 3;

		public static final int TRY_LATER = 4;

		public static final int SIG_REQUIRED = 5;

		public static final int UNAUTHORIZED = 6;

		public static final int SIG_MALFORMED = 7;

		public static final int SIG_UNVERIFIABLE = 8;

		public static final int MISC_ERROR = 9;

		private Integer statusCode;
		private String text;

		public TASPResponseStatus() {
		}

		public TASPResponseStatus(Integer statusCode) {
			this.statusCode = statusCode;
		}

		public TASPResponseStatus(Integer statusCode, String statusText) {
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

	private TASPResponseStatus generalStatus;
	/**
	 * The only field with a default; starts at 0 rather than null.
	 */
	private Integer version = 0;
	private String serverID;
	/**
	 * Time the response was created, set by the producer; not filled in here.
	 */
	private Date producedAt;
	/**
	 * Imprint of the request this answers, so a client can match the response to its request.
	 */
	private MessageImprint requestImprint;
	private String passWord;
	/**
	 * Stored by reference; the array is not copied in or out.
	 */
	private byte[] nonce;
	private String taAuthority;

	/**
	 * @return the generalStatus
	 */
	public TASPResponseStatus getGeneralStatus() {
		// Null until set; no default status is created.
		return generalStatus;
	}

	/**
	 * @param generalStatus
	 *            the generalStatus to set
	 */
	public void setGeneralStatus(TASPResponseStatus generalStatus) {
		this.generalStatus = generalStatus;
	}

	/**
	 * @return the nonce
	 */
	public byte[] getNonce() {
		return nonce;
	}

	/**
	 * @param nonce
	 *            the nonce to set
	 */
	public void setNonce(byte[] nonce) {
		this.nonce = nonce;
	}

	/**
	 * @return the passWord
	 */
	public String getPassWord() {
		return passWord;
	}

	/**
	 * @param passWord
	 *            the passWord to set
	 */
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	/**
	 * @return the producedAt
	 */
	public Date getProducedAt() {
		return producedAt;
	}

	/**
	 * @param producedAt
	 *            the producedAt to set
	 */
	public void setProducedAt(Date producedAt) {
		this.producedAt = producedAt;
	}

	/**
	 * @return the requestImprint
	 */
	public MessageImprint getRequestImprint() {
		return requestImprint;
	}

	/**
	 * @param requestImprint
	 *            the requestImprint to set
	 */
	public void setRequestImprint(MessageImprint requestImprint) {
		this.requestImprint = requestImprint;
	}

	/**
	 * @return the serverID
	 */
	public String getServerID() {
		return serverID;
	}

	/**
	 * @param serverID
	 *            the serverID to set
	 */
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	/**
	 * @return the taAuthority
	 */
	public String getTaAuthority() {
		return taAuthority;
	}

	/**
	 * @param taAuthority
	 *            the taAuthority to set
	 */
	public void setTaAuthority(String taAuthority) {
		this.taAuthority = taAuthority;
	}

	/**
	 * @return the version
	 */
	public Integer getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(Integer version) {
		this.version = version;
	}

}
