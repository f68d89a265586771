/*
 * Writes and deletes LDAP services, OCSP services and the proxy through DatabaseAccess, wrapping
 * each operation in its own begin/commit pair. The replace methods pass every field to a single
 * write call and report success as whether that call returned a non-null entity. The service
 * deletes first look the record up by id in the same transaction and delete only what they find.
 * If a delete call throws, the method rolls back and rethrows, so the commit is skipped and the
 * exception reaches the caller.
 */
package fraunhofer.sit.certvalidation.config.storage;

import fraunhofer.sit.certvalidation.config.model.LDAPService;
import fraunhofer.sit.certvalidation.config.model.OCSPService;
import fraunhofer.sit.certvalidation.config.model.Proxy;
import fraunhofer.sit.certvalidation.config.persistence.DatabaseAccess;

/**
 * Methods to access the PKI services (both LDAP and OCSP) of a database.
 * 
 */
public class PKIServiceStorageDB {

    public PKIServiceStorageDB()
    {

    }

    /**
     * Returns true when writeLDAPService returns an entity and false when it returns null.
     */
    public boolean replaceLDAPService(Long id, String serviceUrl, Integer port,
            String rootDn, Boolean useTLS)
    {
        DatabaseAccess.beginTransaction();
        LDAPService result = DatabaseAccess.writeLDAPService(id, serviceUrl, port, rootDn, useTLS);
        DatabaseAccess.commitTransaction();

        return (result != null);
    }

    public void deleteLDAPService(Long id) throws Exception
    {
        DatabaseAccess.beginTransaction();
        // The lookup runs inside the same transaction as the delete, so the entity passed to
        // deleteLDAPService is the one just read.
        LDAPService delete = DatabaseAccess.getLDAPService(id);
        if (delete != null)
        {
            try
            {
                DatabaseAccess.deleteLDAPService(delete);
            }
            catch (Exception ex)
            {
                // Rolling back before rethrowing leaves no half-done change open, and the throw
                // exits before the commit below.
                DatabaseAccess.rollbackTransaction();
                throw ex;
            }

        }
        // This is also reached when no record has the id; the transaction then commits with
        // nothing changed.
        DatabaseAccess.commitTransaction();

    }

    /**
     * Same contract as replaceLDAPService: true only if writeOCSPService returned a non-null
     * entity.
     */
    public boolean replaceOCSPService(Long id, String serviceUrl, Integer port,
            String path, String contentType, Boolean useTLS)
    {
        DatabaseAccess.beginTransaction();
        OCSPService result = DatabaseAccess.writeOCSPService(id, serviceUrl, port, path,
                contentType, useTLS);
        DatabaseAccess.commitTransaction();

        return (result != null);
    }

    public void deleteOCSPService(Long id) throws Exception
    {
        DatabaseAccess.beginTransaction();
        // Same lookup-then-delete sequence as the LDAP variant; an unknown id is a no-op that
        // still commits.
        OCSPService delete = DatabaseAccess.getOCSPService(id);
        if (delete != null)
        {
            try
            {
                DatabaseAccess.deleteOCSPService(delete);
            }
            catch (Exception ex)
            {
                DatabaseAccess.rollbackTransaction();
                throw ex;
            }
        }
        DatabaseAccess.commitTransaction();
    }

    /**
     * The parameter order differs from the service methods: URL and port come before id, so
     * callers must not pass the id first.
     */
    public boolean replaceProxy(String serviceUrl, Integer port, Integer id,
            String userName, String password, String kerberosPath)
    {
        DatabaseAccess.beginTransaction();
        Proxy result = DatabaseAccess.writeProxy(serviceUrl, port, id, userName, password, kerberosPath);
        DatabaseAccess.commitTransaction();

        return (result != null);
    }

    /**
     * Unlike the service deletes, there is no lookup: deleteProxy takes no argument, and any
     * exception it throws causes a rollback and is propagated.
     */
    public void deleteProxy() throws Exception
    {
        DatabaseAccess.beginTransaction();
        try
        {
            DatabaseAccess.deleteProxy();
        }
        catch (Exception ex)
        {
            DatabaseAccess.rollbackTransaction();
            throw ex;
        }

        DatabaseAccess.commitTransaction();
    }
}
