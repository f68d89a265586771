package fraunhofer.sit.certvalidation.config;

import java.util.List;

/**
 * The LDAPServiceProviderCertRetr for provide a list of LDAPServiceConfig to
 * the retrieval instance.
 * 
 * 
 */
public abstract class LDAPServiceProviderCertRetr implements
		ServiceProviderCertificateRetrieval {

	/**
	 * Gets a list of the configuration instances.
	 * 
	 * @return the all ldap services
	 */
	public abstract List<LDAPServiceConfig> getAllLDAPServices();
}
