/*
 * Reads the LDAP and OCSP service records and the proxy setting through the static DatabaseAccess
 * calls and turns the service records into config objects via Util. Each service getter opens a
 * transaction, fetches, converts and commits before returning, so callers receive config objects
 * rather than persistence entities. A missing record yields an empty list or a default-constructed
 * config, never null.
 */
package fraunhofer.sit.certvalidation.config.retrieval;

import fraunhofer.sit.certvalidation.config.LDAPServiceConfig;
import fraunhofer.sit.certvalidation.config.OCSPServiceConfig;
import fraunhofer.sit.certvalidation.config.model.LDAPService;
import fraunhofer.sit.certvalidation.config.model.OCSPService;
import fraunhofer.sit.certvalidation.config.model.Proxy;
import fraunhofer.sit.certvalidation.config.persistence.DatabaseAccess;
import fraunhofer.sit.certvalidation.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets LDAP and OCSP services from the database.
 * 
 */
public class PKIServiceRetrievalDB {

    public PKIServiceRetrievalDB()
    {
    }

    public List<LDAPServiceConfig> getAllLDAPServices()
    {
        DatabaseAccess.beginTransaction();

        // The array is converted element by element below, inside the same transaction that
        // fetched it.
        LDAPService[] arRet = DatabaseAccess.getAllLDAPServices();

        List<LDAPServiceConfig> result = new ArrayList<LDAPServiceConfig>();

        // A null or empty array leaves the list empty rather than null, and the list keeps the
        // order of the returned array.
        if(arRet != null && arRet.length > 0)
        {
            for(int i = 0; i < arRet.length; i++)
            {
                result.add(Util.getLDAPServiceConfig(arRet[i]));
            }
        }

        // The commit comes after the conversion loop, so Util reads each entity while the
        // transaction is still open.
        DatabaseAccess.commitTransaction();

        return result;
    }

    public LDAPServiceConfig getLDAPService(Long id)
    {
        DatabaseAccess.beginTransaction();

        LDAPService retrieved = DatabaseAccess.getLDAPService(id);

        // If no record has this id, the caller gets a default-constructed LDAPServiceConfig rather
        // than null, so a null check cannot detect a missing service.
        LDAPServiceConfig result = new LDAPServiceConfig();

        if(retrieved != null)
            result = Util.getLDAPServiceConfig(retrieved);

        DatabaseAccess.commitTransaction();

        return result;
    }

    public List<OCSPServiceConfig> getAllOCSPServices()
    {
        DatabaseAccess.beginTransaction();

        OCSPService[] arRet = DatabaseAccess.getAllOCSPServices();

        List<OCSPServiceConfig> result = new ArrayList<OCSPServiceConfig>();

        // Same empty-list handling as the LDAP variant: a null or zero-length array gives an empty
        // result.
        if(arRet != null && arRet.length > 0)
        {
            for(int i = 0; i < arRet.length; i++)
            {
                result.add(Util.getOCSPServiceConfig(arRet[i]));
            }
        }

        DatabaseAccess.commitTransaction();

        return result;
    }

    public OCSPServiceConfig getOCSPService(Long id)
    {
        DatabaseAccess.beginTransaction();

        OCSPService retrieved = DatabaseAccess.getOCSPService(id);

        // As with LDAP, an unknown id returns a default-constructed OCSPServiceConfig rather than
        // null.
        OCSPServiceConfig result = new OCSPServiceConfig();

        if(retrieved != null)
            result = Util.getOCSPServiceConfig(retrieved);

        DatabaseAccess.commitTransaction();

        return result;
    }
    
    /**
     * Unlike the service getters, this neither begins nor commits a transaction, and it returns
     * the persistence entity itself rather than a converted config.
     */
    public Proxy getProxy()
    {
        return DatabaseAccess.getProxy();
    }
}
