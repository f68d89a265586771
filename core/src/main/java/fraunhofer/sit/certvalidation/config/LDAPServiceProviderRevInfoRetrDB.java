/*
 * Reads all LDAP service records through DatabaseAccess inside a transaction and turns only the
 * active ones into LDAPServiceConfig objects. The proxy lookup calls DatabaseAccess directly,
 * without opening a transaction here.
 */
package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.config.model.LDAPService;
import fraunhofer.sit.certvalidation.config.model.Proxy;
import fraunhofer.sit.certvalidation.config.persistence.DatabaseAccess;

import java.util.ArrayList;
import java.util.List;

public class LDAPServiceProviderRevInfoRetrDB extends LDAPServiceProviderRevInfoRetr {

	public LDAPServiceProviderRevInfoRetrDB() {
		//Do nothing at the moment
	}

	@Override
	public List<LDAPServiceConfig> getAllLDAPServices() {
		List<LDAPServiceConfig> ldapServiceConfigArray = null;

		DatabaseAccess.beginTransaction();
		try {
			ldapServiceConfigArray = convert(DatabaseAccess.getAllLDAPServices());
		} finally {
			// Runs even when the query or the conversion throws, so the transaction is committed
			// and the Hibernate session closed either way.
			DatabaseAccess.commitTransaction();
		}

		return ldapServiceConfigArray;
	}

	public Proxy getProxy() {
		return DatabaseAccess.getProxy();
	}

	private List<LDAPServiceConfig> convert(LDAPService[] ldapServiceArray) {
		List<LDAPServiceConfig> ldapServices = new ArrayList<LDAPServiceConfig>();

		// DatabaseAccess.getAllLDAPServices builds its result with toArray, so it returns an empty
		// array rather than null when no rows exist, and the loop simply does nothing.
		for (int i = 0; i < ldapServiceArray.length; i++) {
			// A null flag is tested first because unboxing it in the next branch would throw;
			// records flagged null or false are both left out.
			if(ldapServiceArray[i].getActive() == null) {
				//skip services without an active flag
			}
			else if(ldapServiceArray[i].getActive()) {
				LDAPServiceConfig ldapS = new LDAPServiceConfig();
				ldapS.setBaseSearchDN(ldapServiceArray[i].getBaseSearchDN());
				ldapS.setHost(ldapServiceArray[i].getLdapHost());
				ldapS.setPort(ldapServiceArray[i].getLdapPort());
				ldapS.setSimpleAuth(ldapServiceArray[i].getSimpleAuth());
				ldapS.setActive(ldapServiceArray[i].getActive());

				ldapServices.add(ldapS);
			}
		}

		return ldapServices;
	}
}
