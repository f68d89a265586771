package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.config.model.Proxy;

/**
 * The HTTPServiceProviderCertRetr for provide a proxy configuration to the
 * retrieval instance.
 * 
 * 
 */
public abstract class HTTPServiceProviderCertRetr implements
		ServiceProviderCertificateRetrieval {

	/**
	 * Gets the proxy configuration instance.
	 * 
	 * @return the proxy
	 */
	public abstract Proxy getProxy();
}
