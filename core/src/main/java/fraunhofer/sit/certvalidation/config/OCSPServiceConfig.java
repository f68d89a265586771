package fraunhofer.sit.certvalidation.config;

/**
 * Settings of one OCSP responder as handed to the OCSP retriever and the admin pages. The request
 * method is "http" or "https"; a null port means the protocol's default port.
 */
public class OCSPServiceConfig {

	private Long id;
	private String server;
	private Integer port;
	private String servicePath;
	private String requestMethod;
	private Boolean active;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getServicePath() {
		return servicePath;
	}

	public void setServicePath(String servicePath) {
		this.servicePath = servicePath;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
}
