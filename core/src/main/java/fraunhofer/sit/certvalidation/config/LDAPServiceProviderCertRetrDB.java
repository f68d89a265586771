package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.config.model.LDAPService;
import fraunhofer.sit.certvalidation.config.persistence.DatabaseAccess;

import java.util.ArrayList;
import java.util.List;

/**
 * LDAPServiceProviderCertRetr implementation to read the configuration out of
 * the database.
 * 
 */
public class LDAPServiceProviderCertRetrDB extends LDAPServiceProviderCertRetr {

	/*
	 * (non-Javadoc)
	 * 
	 * @see fraunhofer.sit.certvalidation.config.LDAPServiceProviderCertRetr#
	 * getAllLDAPServices()
	 */
	@Override
	public List<LDAPServiceConfig> getAllLDAPServices() {
		return convert(DatabaseAccess.getAllLDAPServices());
	}

	/**
	 * Convert a list of LDAPService entities on the Database objects to
	 * LDAPServiceConfig objects.
	 * 
	 * @param values
	 *            the values
	 * @return the list of service config objects
	 */
	private List<LDAPServiceConfig> convert(LDAPService[] values) {
		List<LDAPServiceConfig> result = new ArrayList<LDAPServiceConfig>();
		// values must not be null. An empty array gives an empty list.
		for (int i = 0; i < values.length; i++) {

			// only add active entries.
			if (values[i].getActive() != null && values[i].getActive()) {

				// An entry whose active flag is null counts as inactive and is skipped. So every
				// config added here has active set to true.
				LDAPServiceConfig config = new LDAPServiceConfig();
				config.setBaseSearchDN(values[i].getBaseSearchDN());
				config.setHost(values[i].getLdapHost());
				config.setPort(values[i].getLdapPort());
				config.setSimpleAuth(values[i].getSimpleAuth());
				config.setActive(values[i].getActive());

				result.add(config);
			}
		}
		return result;
	}
}
