package fraunhofer.sit.archisoft.archiveserver;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Holds the session factory of the archive server database and one session and transaction per
 * thread. All failures are passed on as unchecked HibernateExceptions.
 */
public class HibernateUtil {

	private static Logger logger = LogManager.getLogger("archiveserver");

	private static SessionFactory sessionFactory = null;
	private static final ThreadLocal<Session> threadSession = new ThreadLocal<Session>();
	private static final ThreadLocal<Transaction> threadTransaction = new ThreadLocal<Transaction>();

	/**
	 * Builds the session factory from the given hibernate configuration file.
	 * 
	 * @param f the hibernate.cfg.xml file
	 */
	public static void setConfigurationFile(File f) {
		logger.debug("[HibernateUtil] Set configuration file '" + f.getAbsolutePath() + "'...");
		try {
			sessionFactory = new Configuration().configure(f).buildSessionFactory();
			logger.debug("[HibernateUtil] Configuration file with database connection is set now.");
		} catch (Exception e) {
			logger.error("[HibernateUtil] Session factory could not be built.", e);
			throw new HibernateException("Session factory could not be built.", e);
		}
	}

	/**
	 * @return the session of the current thread, opened on first use
	 */
	public static Session getSession() {
		Session s = threadSession.get();
		if (s == null) {
			if (sessionFactory == null) {
				throw new HibernateException("HibernateUtil is not configured.");
			}
			s = sessionFactory.openSession();
			threadSession.set(s);
		}
		return s;
	}

	/**
	 * Closes the session of the current thread.
	 */
	public static void closeSession() {
		Session s = threadSession.get();
		threadSession.set(null);
		if ((s != null) && s.isOpen()) {
			s.close();
		}
	}

	/**
	 * Begins a transaction on the session of the current thread, unless one is open.
	 */
	public static void beginTransaction() {
		Transaction tx = threadTransaction.get();
		if (tx == null) {
			tx = getSession().beginTransaction();
			threadTransaction.set(tx);
		}
	}

	/**
	 * Commits the transaction of the current thread; one already rolled back is left alone.
	 */
	public static void commitTransaction() {
		Transaction tx = threadTransaction.get();
		try {
			if ((tx != null) && !tx.wasCommitted() && !tx.wasRolledBack()) {
				tx.commit();
			}
			threadTransaction.set(null);
		} catch (HibernateException e) {
			rollbackTransaction();
			throw e;
		}
	}

	/**
	 * Rolls back the transaction of the current thread.
	 */
	public static void rollbackTransaction() {
		Transaction tx = threadTransaction.get();
		threadTransaction.set(null);
		if ((tx != null) && !tx.wasCommitted() && !tx.wasRolledBack()) {
			tx.rollback();
		}
	}
}
