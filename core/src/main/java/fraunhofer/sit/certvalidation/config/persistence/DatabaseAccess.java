package fraunhofer.sit.certvalidation.config.persistence;

import fraunhofer.sit.certvalidation.config.model.LDAPService;
import fraunhofer.sit.certvalidation.config.model.OCSPService;
import fraunhofer.sit.certvalidation.config.model.Proxy;
import fraunhofer.sit.certvalidation.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Static helpers over the session from HibernateUtil. Lookup, write and delete methods neither
 * begin nor end transactions. Callers wrap them between beginTransaction and commitTransaction or
 * rollbackTransaction.
 */
public class DatabaseAccess {

	public DatabaseAccess() {
		//Do nothing
	}

	public static void beginTransaction() {
		HibernateUtil.beginTransaction();
	}

	/**
	 * The session is closed after the commit, so objects loaded in it are detached afterwards.
	 */
	public static void commitTransaction() {
		HibernateUtil.commitTransaction();
		HibernateUtil.closeSession();
	}

	/**
	 * Also closes the session, so a session is not reused after a rollback.
	 */
	public static void rollbackTransaction() {
		HibernateUtil.rollbackTransaction();
		HibernateUtil.closeSession();
	}

	/**
	 * Method returns all LDAP Services which are recorded in the Database.
	 * @return LDAPService[]
	 */
	public static LDAPService[] getAllLDAPServices() {
		Session session = HibernateUtil.getSession();
		ArrayList<LDAPService> lstLDAPServices = new ArrayList<LDAPService> ();

		// Returns an empty array, never null, when no rows exist. The LDAP provider's convert
		// depends on this because it does not check for null.
		List ldapServices = session.createQuery("select s from LDAPService s").list();

		if(!ldapServices.isEmpty()) {
			for(int i = 0; i < ldapServices.size(); i++) {
				lstLDAPServices.add((LDAPService) ldapServices.get(i));
			}
		}

		return lstLDAPServices.toArray(new LDAPService[lstLDAPServices.size()]);
	}

	/**
	 * Method returns one LDAP Service from LDAP Services which are recorded in the Database.
	 * @param host
	 * @param port
	 * @return LDAPService
	 */
	public static LDAPService getLDAPService(String host, int port){
		Session session = HibernateUtil.getSession();
		Query q = session.createQuery("select s from LDAPService s where s.ldapHost = :host and s.ldapPort = :port");
		q.setString("host", host);
		q.setInteger("port", port);
		List l = q.list();

		// Several rows may share host and port; the first row the query returns is used.
		if(!l.isEmpty()){
			return (LDAPService) l.get(0);
		}
		else{
			return null;
		}
	}

	/**
	 * setInteger takes an int, so a null port throws NullPointerException on unboxing.
	 */
	public static LDAPService getLDAPService(String host, Integer port, String baseSearchDN) {
		Session session = HibernateUtil.getSession();
		Query q = session.createQuery("select s from LDAPService s where s.ldapHost = :host and s.ldapPort = :port"
				+ (baseSearchDN != null ? " and s.baseSearchDN = :baseDN" : " and s.baseSearchDN is null"));
		q.setString("host", host);
		q.setInteger("port", port);
		if(baseSearchDN != null) {
			q.setString("baseDN", baseSearchDN);
		}
		List ldapServices = q.list();

		if(!ldapServices.isEmpty()){
			return (LDAPService) ldapServices.get(0);
		}
		else{
			return null;
		}
	}

	/**
	 * Primary-key lookup done through a query. Returns null when no row has that ID.
	 */
	public static LDAPService getLDAPService(Long ldapID) {
		Session session = HibernateUtil.getSession();
		Query q = session.createQuery("select s from LDAPService s where s.ldapID = :id");
		q.setLong("id", ldapID);
		List ldapServices = q.list();

		if(!ldapServices.isEmpty()) {
			return (LDAPService) ldapServices.get(0);
		}
		else{
			return null;
		}
	}

	/**
	 * Method save a LDAP Service in the Database.
	 * @param lService
	 */
	public static void storeLDAPService(LDAPService lService) {
		Session s = HibernateUtil.getSession();

		// Inserts only when no row has the same host and port. If a match exists, it is left
		// unchanged and lService is not saved.
		LDAPService l = getLDAPService(lService.getLdapHost(), lService.getLdapPort());

		if(l == null) {
			s.saveOrUpdate(lService);
		}
	}

	/**
	 * method writes a LDAP Service to the database.
	 * If the ID is not null, the contents of ID are updated.
	 * If the ID is null and no matching entry exists, a new entry is written to the database.
	 * The stored service is returned.
	 * @param ldapID
	 * @param host
	 * @param port
	 * @param baseSearchDN
	 * @param active
	 * @return LDAPService
	 */
	public static LDAPService writeLDAPService(Long ldapID, String host, Integer port, String baseSearchDN, Boolean active) {
		LDAPService toWrite = new LDAPService();
		LDAPService newService;
		Session session = HibernateUtil.getSession();

		toWrite.setBaseSearchDN(baseSearchDN);
		toWrite.setLdapHost(host);
		toWrite.setLdapID(ldapID);
		// The port is unboxed into an int setter, so null throws NullPointerException.
		toWrite.setLdapPort(port);
		toWrite.setActive(active);

		// With an ID, toWrite is saved over that row and re-read by ID. Without one, a row equal
		// in host, port and base DN is returned as is, including its active flag. toWrite is saved
		// only when no such row exists.
		if(ldapID != null) { //if id is defined search for it and take that instead
			session.saveOrUpdate(toWrite);
			newService = DatabaseAccess.getLDAPService(ldapID);
		}
		else {
			newService = DatabaseAccess.getLDAPService(host, port, baseSearchDN);
			if(newService == null) {
				session.saveOrUpdate(toWrite);
				newService = DatabaseAccess.getLDAPService(host, port, baseSearchDN);
			}
		}

		return newService;
	}

	/**
	 * Method returns all OSCP Services which are recorded in the Database.
	 * @return OCSPService[]
	 */
	public static OCSPService[] getAllOCSPServices() {
		Session session = HibernateUtil.getSession();
		ArrayList<OCSPService> lstOcspServices= new ArrayList<OCSPService>();

		// Returns an empty array, never null, when no rows exist.
		List ocspServices = session.createQuery("select o from OCSPService o").list();

		if(!ocspServices.isEmpty()) {
			for (int i = 0; i < ocspServices.size(); i++) {
				lstOcspServices.add((OCSPService)  ocspServices.get(i));
			}
		}

		return lstOcspServices.toArray(new OCSPService[lstOcspServices.size()]);
	}

	/**
	 * Method returns one OCSP Service from OCSP Services which are recorded in the Database.
	 * Service is determined by host and port.
	 * @param host
	 * @param port
	 * @return OCSPService
	 */
	public static OCSPService getOCSPService(String host, Integer port){
		Session session = HibernateUtil.getSession();
		Query q = session.createQuery("from OCSPService s where s.ocspServer = :host and s.ocspPort = :port");
		q.setString("host", host);
		q.setInteger("port", port);
		List l = q.list();

		// Several rows may share server and port; the first one returned is used.
		if(!l.isEmpty()){
			return (OCSPService) l.get(0);
		}
		else{
			return null;
		}
	}

	/**
	 * Method returns one OCSP Service from OCSP Services which are recorded in the Database.
	 * Service is determined by host, port, servicePath, requestMethod.
	 * @param host
	 * @param port
	 * @param servicePath
	 * @param requestMethod
	 * @return OCSPService
	 */
	public static OCSPService getOCSPService(String host, Integer port, String servicePath, String requestMethod){
		Session session = HibernateUtil.getSession();
		Query q = session.createQuery("from OCSPService s where s.ocspServer = :host and s.ocspPort = :port"
				+ (servicePath != null ? " and s.servicePath = :path" : " and s.servicePath is null")
				+ (requestMethod != null ? " and s.requestMethod = :protocol" : " and s.requestMethod is null"));
		q.setString("host", host);
		q.setInteger("port", port);
		if(servicePath != null) {
			q.setString("path", servicePath);
		}
		if(requestMethod != null) {
			q.setString("protocol", requestMethod);
		}
		List ocspServices = q.list();

		if(!ocspServices.isEmpty()){
			return (OCSPService) ocspServices.get(0);
		}
		else{
			return null;
		}
	}

	/**
	 * Method returns one OCSP Service from OCSP Services which are recorded in the Database.
	 * Service is determined by OCSP ID.
	 * @param ocspID
	 * @return OCSPService
	 */
	public static OCSPService getOCSPService(Long ocspID) {
		Session session = HibernateUtil.getSession();
		Query q = session.createQuery("select s from OCSPService s where s.ocspID = :id");
		q.setLong("id", ocspID);
		List ocspServices = q.list();

		if(!ocspServices.isEmpty()) {
			return (OCSPService) ocspServices.get(0);
		}
		else{
			return null;
		}
	}

	public static void setOCSPService(Integer port, String server, String requestMethod, String servicePath, Boolean active) {
		Session s = HibernateUtil.getSession();
		// Inserts only when no row has this server and port. An existing row is left unchanged, so
		// the other arguments are ignored.
		OCSPService o = getOCSPService(server, port);

		if(o == null) {
			OCSPService toWrite = new OCSPService();
			toWrite.setOcspPort(port);
			toWrite.setOcspServer(server);
			if(requestMethod != null) {
				toWrite.setRequestMethod(requestMethod);
			}
			else {
				toWrite.setRequestMethod("http"); //if nothing else is set set default
			}
			toWrite.setServicePath(servicePath);
			toWrite.setActive(active);

			s.saveOrUpdate(toWrite);
		}
	}

	/**
	 * method writes a OCSP Service to the database.
	 * If the ID is not null, the contents of ID are updated. If the ID is null and no matching entry exists,
	 * a new entry is written to the database. The stored service is returned.
	 * @param ocspID
	 * @param server
	 * @param port
	 * @param servicePath
	 * @param requestMethod
	 * @param active
	 * @return OCSPService
	 */
	public static OCSPService writeOCSPService(Long ocspID, String server, Integer port, String servicePath, String requestMethod, Boolean active) {
		Session session = HibernateUtil.getSession();
		OCSPService toWrite = new OCSPService();
		OCSPService newService;

		toWrite.setServicePath(servicePath);
		toWrite.setRequestMethod(requestMethod);
		toWrite.setOcspServer(server);
		toWrite.setOcspID(ocspID);
		toWrite.setOcspPort(port);
		toWrite.setActive(active);

		// Same pattern as writeLDAPService. Unlike setOCSPService, no "http" default is applied to
		// requestMethod here.
		if(ocspID != null) { //if id is defined search for it
			session.saveOrUpdate(toWrite);
			newService = DatabaseAccess.getOCSPService(ocspID);
		}
		else {
			newService = DatabaseAccess.getOCSPService(server, port, servicePath, requestMethod);
			if(newService == null) {
				session.saveOrUpdate(toWrite);
				newService = DatabaseAccess.getOCSPService(server, port, servicePath, requestMethod);
			}
		}

		return newService;
	}

	public static void deleteAllOCSPServices() {
		Session s = HibernateUtil.getSession();
		// Rows are loaded and deleted one by one inside the caller's transaction. The deletions
		// reach the database when the session flushes, at the latest on commit.
		List ocspServices = s.createQuery("select s from OCSPService s").list();

		if(!ocspServices.isEmpty()) {
			for(int i = 0; i < ocspServices.size(); i++) {
				s.delete(ocspServices.get(i));
			}
		}
	}

	public static void deleteAllLDAPServices() {
		Session s = HibernateUtil.getSession();
		List ldapServices = s.createQuery("select s from LDAPService s").list();

		if(!ldapServices.isEmpty()) {
			for(int i = 0; i < ldapServices.size(); i++) {
				s.delete(ldapServices.get(i));
			}
		}
	}

	public static void deleteLDAPService(LDAPService ldapService) throws Exception {
		Session s = HibernateUtil.getSession();
		// Hibernate errors propagate to the caller. The row is removed when the session flushes.
		s.delete(ldapService);
	}

	public static void deleteOCSPService(OCSPService ocspService) throws Exception {
		Session s = HibernateUtil.getSession();
		s.delete(ocspService);
	}

	/**
	 * Returns the {@link Proxy} object from the database.
	 * If no {@link Proxy} object is present, a null-reference is
	 * returned instead.
	 *
	 * @return A {@link Proxy} object.
	 */
	public static Proxy getProxy() {
		// The query has no ordering, so if several proxy rows exist, which one comes first is not
		// fixed.
		List proxies = HibernateUtil.getSession().createQuery("select p from Proxy p").list();
		if (!proxies.isEmpty()) {
			return (Proxy) proxies.get(0);
		} else {
			return null;
		}
	}

	/**
	 * If there is already a proxy record, the described values of this record are updated,
	 * otherwise a new record is written to database.<br/><br/>
	 * Record contains actually always one proxy entry only.
	 * Use this method for updating proxy value. After update the proxy instance is returned.
	 * @param host host names as sting value
	 * @param port port number
	 * @param authType proxy authentication type
	 * @param username username
	 * @param password password
	 * @param ntlmdomain ntlmdomain
	 * @return {@link Proxy} instance
	 */
	public static Proxy writeProxy(String host, Integer port, Integer authType, String username, String password, String ntlmdomain) {
		Session session = HibernateUtil.getSession();

		// Reusing the loaded proxy makes saveOrUpdate update the existing row; a new Proxy is
		// inserted only when none exists. All six fields are overwritten, nulls included.
		Proxy toWrite = getProxy();
		if (toWrite==null) {
			toWrite = new Proxy();
		}

		toWrite.setHost(host);
		toWrite.setPort(port);
		toWrite.setAuthenticationType(authType);
		toWrite.setUsername(username);
		toWrite.setPassword(password);
		toWrite.setNtlmDomain(ntlmdomain);

		session.saveOrUpdate(toWrite);
		// The re-read returns the first proxy row, which is the one just written as long as only
		// one exists.
		toWrite = getProxy();
		return toWrite;
	}

	/**
	 * Use this method for remove proxy from database.
	 * @throws Exception
	 */
	public static void deleteProxy() throws Exception {
		Session session = HibernateUtil.getSession();

		Proxy toDelete = getProxy();

		// Does nothing when no proxy exists. If several exist, only the first returned is deleted.
		if (toDelete!=null) {
			session.delete(toDelete);
		}
	}
}
