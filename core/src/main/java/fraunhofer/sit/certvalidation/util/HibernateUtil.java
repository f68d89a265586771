/*
 * Holds one process-wide Hibernate configuration and session factory, plus a per-thread session,
 * transaction and interceptor in ThreadLocals. One of the setters must run first: it builds the
 * factory and seeds the reference tables when they are empty. After that, getSession opens a
 * session per thread on demand, and beginTransaction starts one transaction on it.
 * commitTransaction or rollbackTransaction end that transaction; rollback also closes the thread's
 * session, commit does not.
 */
package fraunhofer.sit.certvalidation.util;

import fraunhofer.sit.certvalidation.exception.CertValidationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.hibernate.HibernateException;
import org.hibernate.Interceptor;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

public class HibernateUtil {

	/**
	 * Shared by all threads. The setters replace these fields without locking, while the rebuild
	 * methods synchronize on the class.
	 */
	private static Configuration configuration = null;
	private static SessionFactory sessionFactory = null;
	/**
	 * Each thread keeps its own session and transaction, and a thread that never calls
	 * closeSession keeps its session open.
	 */
	private static final ThreadLocal<Session> threadSession = new ThreadLocal<Session>();
	private static final ThreadLocal<Transaction> threadTransaction = new ThreadLocal<Transaction>();
	private static final ThreadLocal<Interceptor> threadInterceptor = new ThreadLocal<Interceptor>();

	/**
	 * Configures from an XML file, builds the factory and then seeds reference data; any failure
	 * is printed and rethrown as IllegalStateException. If the build fails, configuration already
	 * holds the new object while sessionFactory keeps its previous value.
	 */
	public static void setConfigurationFile(File f) {

		System.out.println(
				"[certvalidation.HibernateUtil] Set configuration file '" + f.getAbsolutePath() + "'...");

		try {
			configuration = new Configuration();
			sessionFactory = configuration.configure(f).buildSessionFactory();
			// Seeding runs after the factory exists, because it opens its own session from it.
			loadReferenceData();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			throw new IllegalStateException(e);
		}

		System.out.println(
				"[certvalidation.HibernateUtil] Configuration file with database connection is set now.");
		
	}
	
	/**
	 * Does the same as setConfigurationFile, but with an already prepared Configuration.
	 */
	public static void setConfiguration(Configuration config) {
		
		System.out.println(
				"[certvalidation.HibernateUtil] Set configuration object...");

		try {
			configuration = config;
			sessionFactory = configuration.buildSessionFactory();
			loadReferenceData();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			throw new IllegalStateException(e);
		}

		System.out.println(
				"[certvalidation.HibernateUtil] Configuration object is set now.");
		
	}

	/**
	 * Inserts the reference rows the validation reads and never writes (profiles, certificate
	 * types, key usages, name types) from certvalidation-data.sql, once: only while the profile
	 * table is empty and only when the configuration maps the policy entities.
	 */
	private static void loadReferenceData() throws Exception {
		// Configurations that do not map ProfileModel skip seeding entirely.
		if (configuration.getClassMapping("fraunhofer.sit.certvalidation.policy.model.ProfileModel") == null)
			return;
		Session s = sessionFactory.openSession();
		try {
			// Cast to Number so the check does not depend on the numeric type Hibernate returns
			// for count; any rows at all mean seeding already ran.
			Number rows = (Number) s.createQuery("select count(*) from ProfileModel").uniqueResult();
			if (rows.intValue() > 0)
				return;
			// The script is a classpath resource beside this class, read as UTF-8. If it is
			// missing, the stream is null, the reader constructor throws NullPointerException, and
			// the setter wraps that.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					HibernateUtil.class.getResourceAsStream("certvalidation-data.sql"), "UTF-8"));
			try {
				// All statements run in one transaction, and commit is reached only after the last
				// line. A failing statement therefore commits none of them.
				Transaction tx = s.beginTransaction();
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					// Each non-blank, non-comment line must be one whole statement ending in ';',
					// and everything from the last ';' on is cut. For example, "INSERT INTO t
					// VALUES (1);" runs as "INSERT INTO t VALUES (1)". A line with no ';' gives
					// lastIndexOf -1, and substring throws.
					if (line.length() > 0 && !line.startsWith("--"))
						s.createSQLQuery(line.substring(0, line.lastIndexOf(';'))).executeUpdate();
				}
				tx.commit();
			} finally {
				in.close();
			}
		} finally {
			s.close();
		}
	}

	public static SessionFactory getSessionFactory() {
		return sessionFactory;
	}
	
	public static Configuration getConfiguration() {
		return configuration;
	}
	
	/**
	 * Rebuilds the factory from the stored configuration under the class lock; reference data is
	 * not seeded again.
	 */
	public static void rebuildSessionFactory() throws CertValidationException {
		
		synchronized (HibernateUtil.class) {
			try {
				sessionFactory = HibernateUtil.getConfiguration().buildSessionFactory();
			} catch (Exception e) {
				throw new CertValidationException(e);
			}
		}
	}
	
	/**
	 * Builds first and stores config only after the build succeeds, so a failing configuration
	 * leaves both fields unchanged.
	 */
	public static void rebuildSessionFactory(Configuration config) throws CertValidationException {
		
		synchronized (HibernateUtil.class) {
			try {
				sessionFactory = config.buildSessionFactory();
				configuration = config;
			} catch (Exception e) {
				throw new CertValidationException(e);
			}
		}
	}

	/**
	 * Returns the thread's session, opening one on first use with the thread's interceptor if one
	 * is registered. Later calls return the same session until closeSession or disconnectSession
	 * clears it. With no factory set, getSessionFactory() is null and a NullPointerException
	 * escapes unwrapped.
	 */
	public static Session getSession() throws CertValidationException {
		
		Session s = threadSession.get();
		
		try {
			if (s == null) {
				
				// An interceptor affects only sessions opened after it was registered on this
				// thread.
				if (getInterceptor() != null) {
					
					s = getSessionFactory().openSession(getInterceptor());
				} else {
					
					s = getSessionFactory().openSession();
				}
				
				threadSession.set(s);
			}
		} catch (HibernateException e) {
			throw new CertValidationException(e);
		}
		
		return s;
	}

	/**
	 * Clears the slot before closing, so a failing close leaves no stale session behind; the
	 * transaction slot is not touched.
	 */
	public static void closeSession() throws CertValidationException {
		
		try {
			Session s = threadSession.get();
			threadSession.set(null);
			if ((s != null) && (s.isOpen()))
				s.close();
		} catch (HibernateException e) {
			throw new CertValidationException(e);
		}
	}

	/**
	 * Only one transaction is kept per thread, so a second call while one is stored does nothing.
	 * In nested begin/commit pairs, the inner commit already commits the outer transaction.
	 */
	public static void beginTransaction() throws CertValidationException {
		
		Transaction tx = threadTransaction.get();
		
		try {
			if (tx == null) {
				
				tx = getSession().beginTransaction();
				threadTransaction.set(tx);
			}
		} catch (HibernateException e) {
			throw new CertValidationException(e);
		}
	}

	/**
	 * Commits only a still-active transaction, then clears the slot; the session stays open for
	 * reuse. On a Hibernate failure it rolls back, which also closes the session, and rethrows
	 * wrapped.
	 */
	public static void commitTransaction() throws CertValidationException {
		
		Transaction tx = threadTransaction.get();
		try {
			// The wasCommitted/wasRolledBack guard lets commit follow a rollback without error.
			if ((tx != null) && (!tx.wasCommitted()) && (!tx.wasRolledBack())) {
				
				tx.commit();
			}
			
			threadTransaction.set(null);
		} catch (HibernateException e) {
			rollbackTransaction();
			
			throw new CertValidationException(e);
		}
	}

	/**
	 * Clears the slot first, rolls back only if the transaction is still active, and always closes
	 * the thread's session in finally. The next getSession therefore opens a fresh session.
	 */
	public static void rollbackTransaction() throws CertValidationException {
		
		Transaction tx = threadTransaction.get();
		try {
			threadTransaction.set(null);
			if ((tx != null) && (!tx.wasCommitted()) && (!tx.wasRolledBack())) {
				
				tx.rollback();
			}
		} catch (HibernateException e) {
			throw new CertValidationException(e);
		} finally {
			closeSession();
		}
	}

	/**
	 * Reattaches a session returned by disconnectSession to a connection and makes it this
	 * thread's session. Any session already stored for the thread is replaced without being
	 * closed.
	 */
	public static void reconnect(Session session) throws CertValidationException {
		
		try {
			session.reconnect();
			threadSession.set(session);
		} catch (HibernateException e) {
			throw new CertValidationException(e);
		}
	}

	/**
	 * Takes the thread's session, opening one if none exists, removes it from the slot and
	 * releases its connection. The caller then owns it and can hand it back through reconnect; the
	 * transaction slot is not touched.
	 */
	public static Session disconnectSession() throws CertValidationException {
		
		Session session = getSession();
		try {
			threadSession.set(null);
			if ((session.isConnected()) && (session.isOpen())) {
				session.disconnect();
			}
		} catch (HibernateException e) {
			throw new CertValidationException(e);
		}
		
		return session;
	}

	/**
	 * Sets the interceptor for the calling thread only; it is used when that thread next opens a
	 * session.
	 */
	public static void registerInterceptor(Interceptor interceptor) {
		threadInterceptor.set(interceptor);
	}

	private static Interceptor getInterceptor() {
		return threadInterceptor.get();
	}
}
