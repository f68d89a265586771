package fraunhofer.sit.certvalidation.config;

/**
 * Settings of one LDAP directory as handed to the retrievers and the admin pages. Built from a
 * stored LDAPService row; a null port means "not set".
 */
public class LDAPServiceConfig {

	private Long id;
	private String host;
	private Integer port;
	private String baseSearchDN;
	private String simpleAuth;
	private Boolean active;

	public LDAPServiceConfig() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = new Integer(port);
	}

	public String getBaseSearchDN() {
		return baseSearchDN;
	}

	public void setBaseSearchDN(String baseSearchDN) {
		this.baseSearchDN = baseSearchDN;
	}

	public String getSimpleAuth() {
		return simpleAuth;
	}

	public void setSimpleAuth(String simpleAuth) {
		this.simpleAuth = simpleAuth;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
}
