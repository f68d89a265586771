/*
 * Gives each thread its own Hibernate session and at most one open transaction, both held in
 * thread-locals and created lazily from one shared session factory. setConfigurationFile must run
 * first, or getSession throws IllegalStateException. A caller begins a transaction, then commits
 * or rolls it back. closeSession clears both thread-locals so the thread starts fresh.
 */
package fraunhofer.sit.dssc.persistence;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Keeps one Hibernate session and transaction per thread for the DSSC policy store. The
 * configuration file must be set before the first session is asked for.
 */
public class HibernateUtil {

	private static final Logger logger = LogManager.getLogger(HibernateUtil.class);

	private static SessionFactory sessionFactory = null;
	private static final ThreadLocal<Session> threadSession = new ThreadLocal<Session>();
	private static final ThreadLocal<Transaction> threadTransaction = new ThreadLocal<Transaction>();

	private HibernateUtil() {
	}

	/**
	 * Builds the session factory from the given Hibernate configuration file.
	 * 
	 * @param fileName path of the configuration file
	 */
	public static synchronized void setConfigurationFile(String fileName) {
		logger.info("[dssc.HibernateUtil] Set configuration file '" + fileName + "'");
		// Calling this again closes the old factory first, so only one factory stays open at a
		// time.
		if (sessionFactory != null)
			sessionFactory.close();
		sessionFactory = new Configuration().configure(new File(fileName)).buildSessionFactory();
	}

	public static Session getSession() {
		Session s = threadSession.get();
		if (s == null) {
			if (sessionFactory == null)
				throw new IllegalStateException("No Hibernate configuration file set for the DSSC database.");
			s = sessionFactory.openSession();
			threadSession.set(s);
		}
		return s;
	}

	public static void closeSession() {
		Session s = threadSession.get();
		threadSession.set(null);
		threadTransaction.set(null);
		if (s != null && s.isOpen())
			s.close();
	}

	public static void beginTransaction() {
		// A second call while this thread already holds a transaction reuses that transaction
		// instead of starting another.
		if (threadTransaction.get() == null)
			threadTransaction.set(getSession().beginTransaction());
	}

	public static void commitTransaction() {
		Transaction tx = threadTransaction.get();
		// The thread-local is cleared before committing, so a failed commit leaves no stale
		// transaction behind; the failure rolls back and is rethrown.
		threadTransaction.set(null);
		if (tx != null && !tx.wasCommitted() && !tx.wasRolledBack()) {
			try {
				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
		}
	}

	public static void rollbackTransaction() {
		Transaction tx = threadTransaction.get();
		threadTransaction.set(null);
		if (tx != null && !tx.wasCommitted() && !tx.wasRolledBack())
			tx.rollback();
	}
}
