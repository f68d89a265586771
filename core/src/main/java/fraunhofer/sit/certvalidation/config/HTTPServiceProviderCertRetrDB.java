package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.config.model.Proxy;
import fraunhofer.sit.certvalidation.config.persistence.DatabaseAccess;

/**
 * HTTPServiceProviderCertRetr implementation for reading configuration out of
 * the database.
 * 
 */
public class HTTPServiceProviderCertRetrDB extends
		HTTPServiceProviderCertRetr {

	/*
	 * (non-Javadoc)
	 * 
	 * @see fraunhofer.sit.certvalidation.config.HTTPServiceProviderCertRetr#
	 * getProxy()
	 */
	@Override
	public Proxy getProxy() {
		// The proxy is read from the database on every call. Nothing is cached here.
		return DatabaseAccess.getProxy();
	}
}
