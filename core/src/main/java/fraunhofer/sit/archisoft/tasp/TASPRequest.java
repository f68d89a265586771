package fraunhofer.sit.archisoft.tasp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of all requests: protocol version, timing, role, authentication and extensions. The same
 * fields as ASN1TASPRequest, without the encoding.
 */
public class TASPRequest {

	/**
	 * Inner, non-static, so each instance needs an enclosing request: request.new Extension().
	 */
	public class Extension {

		/**
		 * OID of the extension.
		 */
		private String extensionType;
		private Boolean extensionCriticality;
		private byte[] extensionValue;

		public String getExtensionType() {
			return extensionType;
		}

		public void setExtensionType(String extensionType) {
			this.extensionType = extensionType;
		}

		public Boolean getExtensionCriticality() {
			return extensionCriticality;
		}

		public void setExtensionCriticality(Boolean extensionCriticality) {
			this.extensionCriticality = extensionCriticality;
		}

		public byte[] getExtensionValue() {
			return extensionValue;
		}

		public void setExtensionValue(byte[] extensionValue) {
			this.extensionValue = extensionValue;
		}
	}

	/**
	 * Defaults to 1, the ASN.1 default; callers do not set it.
	 */
	private Integer version = 1;
	private Date producedAt;
	private String role;
	private byte[] nonce;
	/**
	 * Defaults to true, as in ASN1TASPRequest and the XML writer; some callers (e.g. the web
	 * UI's evidence-record fetch and order) do not set it, and ValidityChecker rejects null.
	 */
	private Boolean signResponse = Boolean.TRUE;
	/**
	 * OID of the hash algorithm.
	 */
	private String hashAlgorithm;
	private String passWord;
	private String userID;
	private List<Extension> extensions;

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Date getProducedAt() {
		return producedAt;
	}

	public void setProducedAt(Date producedAt) {
		this.producedAt = producedAt;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public byte[] getNonce() {
		return nonce;
	}

	public void setNonce(byte[] nonce) {
		this.nonce = nonce;
	}

	public Boolean getSignResponse() {
		return signResponse;
	}

	public void setSignResponse(Boolean signResponse) {
		this.signResponse = signResponse;
	}

	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public List<Extension> getExtensions() {
		// Created on demand: the converters iterate the list without a null check.
		if (extensions == null) {
			extensions = new ArrayList<Extension>();
		}
		return extensions;
	}

	public void setExtensions(List<Extension> extensions) {
		this.extensions = extensions;
	}

}
