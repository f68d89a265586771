/*
 * Serializable record for an outbound proxy: host, port, authentication type, credentials and an
 * NTLM domain. DatabaseAccess.getProxy reads only the first proxy row found, and writeProxy
 * overwrites that row when one exists, otherwise it inserts a new one.
 */
package fraunhofer.sit.certvalidation.config.model;

import java.io.Serializable;

public class Proxy implements Serializable {

	private static final long serialVersionUID = -5723768503525561720L;

	/**
	 * Named codes for authenticationType; the setter takes any Integer, including null, without
	 * checking it against these three.
	 */
	public static final int AUTHENTICATION_TYPE_NONE = 0;
	public static final int AUTHENTICATION_TYPE_BASIC = 1;
	public static final int AUTHENTICATION_TYPE_NTLM = 2;

	private Long proxyID;
	private String host;
	private Integer port;
	/**
	 * Boxed, so a stored record may carry null here instead of one of the codes above.
	 */
	private Integer authenticationType;
	private String username;
	private String password;
	private String ntlmDomain;

	public Integer getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(Integer authenticationType) {
		this.authenticationType = authenticationType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getNtlmDomain() {
		return ntlmDomain;
	}

	public void setNtlmDomain(String ntlmDomain) {
		this.ntlmDomain = ntlmDomain;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Long getProxyID() {
		return proxyID;
	}

	public void setProxyID(Long proxyID) {
		this.proxyID = proxyID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
