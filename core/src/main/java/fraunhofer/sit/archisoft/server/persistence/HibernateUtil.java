/*
 * Keeps one shared Hibernate session factory, built from a configuration file, and one session and
 * one transaction per thread in thread-locals. setConfigurationFile must succeed before getSession
 * is used, since the factory starts as null. beginTransaction opens the thread's session on
 * demand. commitTransaction keeps the session open for the thread, while rollbackTransaction
 * always closes it. A failed commit rolls back and rethrows the error.
 */
package fraunhofer.sit.archisoft.server.persistence;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Holds the session factory of the archive server's database and one session and transaction per
 * thread. Works like certvalidation.util.HibernateUtil, but throws Hibernate's unchecked
 * exceptions, since DatabaseAccess declares none.
 */
public class HibernateUtil {

	private static Logger logger = LogManager.getLogger("server");

	/**
	 * Replaced on each successful setConfigurationFile call; a failed build leaves the earlier
	 * value in place.
	 */
	private static SessionFactory sessionFactory = null;
	private static final ThreadLocal<Session> threadSession = new ThreadLocal<Session>();
	private static final ThreadLocal<Transaction> threadTransaction = new ThreadLocal<Transaction>();

	public static void setConfigurationFile(File f) {

		logger.info("[HibernateUtil] Set configuration file '" + f.getAbsolutePath() + "'...");

		try {
			sessionFactory = new Configuration().configure(f).buildSessionFactory();
		} catch (Exception e) {
			logger.error("[HibernateUtil] Configuration file '" + f.getAbsolutePath() + "' could not be used", e);
			throw new HibernateException("Configuration file '" + f.getAbsolutePath() + "' could not be used", e);
		}
	}

	public static Session getSession() {

		Session s = threadSession.get();

		if (s == null) {
			s = sessionFactory.openSession();
			threadSession.set(s);
		}
		return s;
	}

	public static void closeSession() {

		Session s = threadSession.get();
		// Cleared before closing, so the next getSession opens a fresh session even if close
		// throws.
		threadSession.set(null);
		if ((s != null) && (s.isOpen()))
			s.close();
	}

	public static void beginTransaction() {

		Transaction tx = threadTransaction.get();

		// A second begin on the same thread reuses the open transaction instead of nesting one.
		if (tx == null) {
			tx = getSession().beginTransaction();
			threadTransaction.set(tx);
		}
	}

	public static void commitTransaction() {

		Transaction tx = threadTransaction.get();
		try {
			if ((tx != null) && (!tx.wasCommitted()) && (!tx.wasRolledBack())) {
				tx.commit();
			}
			// Cleared only after a successful commit; the session stays bound to the thread.
			threadTransaction.set(null);
		} catch (RuntimeException e) {
			rollbackTransaction();
			throw e;
		}
	}

	public static void rollbackTransaction() {

		Transaction tx = threadTransaction.get();
		try {
			// Cleared first, so a failing rollback still leaves no stale transaction; the finally
			// block always closes the session.
			threadTransaction.set(null);
			if ((tx != null) && (!tx.wasCommitted()) && (!tx.wasRolledBack())) {
				tx.rollback();
			}
		} finally {
			closeSession();
		}
	}
}
