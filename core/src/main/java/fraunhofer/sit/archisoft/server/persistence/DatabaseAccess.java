/*
 * Static data-access methods over one Hibernate session, serving an archiving server. They store
 * and query policies, evidence records (EDoc), the links from document IDs to EDocs (DocEDoc),
 * hash and signature algorithms, time stamps and chains, hash-tree nodes, users, roles,
 * permissions and signature-to-content references. Every method takes its session from
 * HibernateUtil.getSession(), and none of them begins, commits or flushes a transaction, so
 * callers wrap a unit of work in beginTransaction and then commitTransaction or
 * rollbackTransaction. EDoc rows are addressed by an ID together with a redundancy (path) number.
 * Time stamps and chains are linked through their next references, and several methods walk these
 * links to reach the newest entry. When nothing matches, methods return null, -1, an empty list or
 * an empty array, depending on the method.
 */
package fraunhofer.sit.archisoft.server.persistence;

import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.model.Chain;
import fraunhofer.sit.archisoft.server.model.DocEDoc;
import fraunhofer.sit.archisoft.server.model.DocIdModel;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.model.NodeModel;
import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.model.Policy;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.Timestamp;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.certvalidation.core.model.Certificate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;

public class DatabaseAccess {

	public static void beginTransaction() {

		HibernateUtil.beginTransaction();
	}

	public static void commitTransaction() {

		HibernateUtil.commitTransaction();
	}

	public static void rollbackTransaction() {

		HibernateUtil.rollbackTransaction();
	}

	public static Session getSession() {

		return HibernateUtil.getSession();
	}

	public static void closeSession() {

		HibernateUtil.closeSession();
	}

	/**
	 * Flushing before clearing sends pending saves, updates and deletes to the database first.
	 * Clearing then detaches every loaded entity, so objects a caller still holds must be
	 * reattached, for example with updateObject, before later changes to them are tracked.
	 */
	public static void flushNClearSession() {

		Session session = HibernateUtil.getSession();
		session.flush();
		session.clear();
	}

	public static void deleteObject(Object o) {

		Session session = HibernateUtil.getSession();

		session.delete(o);
	}

	public static void saveObject(Object o) {
		Session session = HibernateUtil.getSession();
		session.save(o);
	}

	/**
	 * update reattaches a detached object so that its state is written at the next flush.
	 * Hibernate refuses this with an exception if a different instance with the same identifier is
	 * already loaded in the session.
	 */
	public static void updateObject(Object o) {
		Session session = HibernateUtil.getSession();
		session.update(o);
	}

	/**
	 * Closes the open policy, if there is one, at the given date and stores the supplied bytes as
	 * that policy's file. It then saves a new policy with the given OID starting at that same date
	 * and returns the generated ID. The new policy gets no file here.
	 */
	public static Long setPolicy(Date date, String oid, byte[] byteFileOldPolicy) {
		Policy currentPolicy = getCurrentPolicy();
		Session session = HibernateUtil.getSession();

		// With no open policy, as on first use, only the new policy is created.
		if (currentPolicy != null) {
			currentPolicy.setEndDate(date);
			currentPolicy.setFile(byteFileOldPolicy);
			session.update(currentPolicy);
		}

		Policy p = new Policy();
		p.setOid(oid);
		p.setStartDate(date);

		return (Long) session.save(p);
	}

	/**
	 * Returns true only when the policy with this OID is the open one, meaning it has no end date.
	 * A policy with this OID that has already been closed gives false.
	 */
	public static boolean checkPolicy(String policyOID) {

		boolean policyExists = false;

		Session session = HibernateUtil.getSession();

		Query query = session.createQuery("from Policy p where p.oid = :policyOID and p.endDate = null");
		query.setString("policyOID", policyOID);

		List<?> list = query.list();

		if (!list.isEmpty())
			policyExists = true;

		return policyExists;
	}

	/**
	 * Picks the policy that was valid at the given date. The open policy wins when it started
	 * strictly before the date. Otherwise a closed policy with start S and end E is accepted when
	 * S <= date < E. If the date equals the open policy's start and also the previous policy's
	 * end, it passes neither test and the result is null.
	 */
	public static Policy getPolicy(Date date) {
		Policy p = getCurrentPolicy();

		if ((p != null) && p.getStartDate().before(date))
			return p;

		Session session = HibernateUtil.getSession();
		Criteria polCrit = session.createCriteria(Policy.class);
		// Leaves out the open policy, which the first branch already handled.
		polCrit.add(Expression.isNotNull("endDate"));
		polCrit.add(Expression.le("startDate", date));
		polCrit.add(Expression.gt("endDate", date));
		List<?> list = polCrit.list();
		// Closed ranges written by setPolicy meet end to start, so at most one should match. If
		// several do, the first row returned wins.
		if (!list.isEmpty())
			return (Policy) list.get(0);
		else
			return null;

	}

	/**
	 * Selects policies without an end date. The query has no ordering, so if more than one were
	 * open, the pick among them is not defined.
	 */
	public static Policy getCurrentPolicy() {
		Policy p = null;

		Session session = HibernateUtil.getSession();

		Query query = session.createQuery("from Policy p where p.endDate = null");

		List<?> list = query.list();

		if (!list.isEmpty())
			p = (Policy) list.get(0);

		return p;
	}

	public static List<Policy> getAllPolicies() {
		Session session = HibernateUtil.getSession();

		Query query = session.createQuery("from Policy p");

		return query.list();
	}

	/**
	 * Returns the ID of an EDoc at redundancy 0, owned by roleName, that is linked to every one of
	 * the given document IDs, or -1 if there is none. DocEDoc is joined with itself once per ID.
	 * The array needs at least one element, because :docID0 is always in the query but is bound
	 * only from the array.
	 */
	public static long existEDoc(String roleName, String[] docIDs) {
		long edocID = -1;
		Session session = HibernateUtil.getSession();
		ArrayList<EDoc> reqEdocs = new ArrayList<EDoc>();
		String from = "DocEDoc de0";
		String where1 = "de0.docID = :docID0 and de0.edoc.redundancy = :red0 and de0.edoc.roleName = :roleID0";
		String where2 = "";
		if (docIDs.length > 1) {
			for (int i = 1; i < docIDs.length; i++) {
				from += ", DocEDoc de" + i;
				where1 += " and de" + i + ".docID = :docID" + i + " and de" + i + ".edoc.redundancy = :red" + i + " and de" + i + ".edoc.roleName = :roleID" + i;
				// Ties each alias to the one before it, so all aliases point at the same EDoc. For
				// IDs {a, b} the query reads "from DocEDoc de0, DocEDoc de1 where de0.docID =
				// :docID0 ... and de1.docID = :docID1 ... and de0.edoc.edocID = de1.edoc.edocID".
				where2 += " and de" + (i - 1) + ".edoc.edocID = de" + i + ".edoc.edocID";
			}
		}
		Query query = session.createQuery("select de0 from " + from + " where " + where1 + where2);
		for (int i = 0; i < docIDs.length; i++) {
			query.setString("docID" + i, docIDs[i]);
			// The redundancy is fixed at 0 here. getERecordsByDocumentGroup takes it as a
			// parameter instead.
			query.setInteger("red" + i, 0);
			query.setString("roleID" + i, roleName);
		}
		List<?> list = query.list();

		// Every result row is a de0 link, and several rows can point at the same EDoc. Comparing
		// EDoc IDs keeps one entry per EDoc.
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				DocEDoc de = (DocEDoc) list.get(i);
				boolean alreadyAdded = false;
				for (int k = 0; k < reqEdocs.size(); k++) {
					if (reqEdocs.get(k).getEdocID() == de.getEdoc().getEdocID()) {
						alreadyAdded = true;
						break;
					}
				}
				if (!alreadyAdded)
					reqEdocs.add(de.getEdoc());
			}
		}

		EDoc[] eds = new EDoc[reqEdocs.size()];
		EDoc[] edocs = reqEdocs.toArray(eds);
		// When several EDocs match, edocs[0] is simply the first one seen in the unordered result.
		if ((edocs != null) && (edocs.length > 0))
			edocID = edocs[0].getEdocID();

		return edocID;
	}

	/**
	 * max() over an empty table yields a single null row, and this leaves the result at -1. So -1
	 * means that no EDoc rows exist.
	 */
	public static long getMaxEDocID() {

		Session session = HibernateUtil.getSession();
		long maxID = -1;

		Query query = session.createQuery("select max(e.edocID) from EDoc e");
		List<?> list = query.list();
		if ((list != null) && !list.isEmpty()) {
			Object o = list.get(0);
			Long id = (Long) o;
			if (id != null)
				maxID = id.longValue();
		}
		return maxID;
	}

	public static void updateEDoc(long eDocID, int redundancy,
			Date renewalUntil, Policy policy) {

		Session session = HibernateUtil.getSession();

		// load the persistent EDoc before changing it
		EDoc edoc = new EDoc();
		edoc.setEdocID(eDocID);
		edoc.setRedundancy(redundancy);
		// The transient EDoc holds only the ID and redundancy and is passed to load as the
		// identifier, so the row is addressed by that pair. load may return an uninitialised
		// proxy, so a missing row is only noticed when the proxy is first accessed.
		edoc = (EDoc) session.load(EDoc.class, edoc);
		edoc.setRenewalUntil(renewalUntil);
		edoc.setPolicy(policy);
		session.saveOrUpdate(edoc);
	}

	/**
	 * Matches on ID, role and redundancy together. Returns null when no such EDoc exists.
	 */
	public static EDoc getERecordByID(long edocID, int redundancy,
			String roleName) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select e from EDoc e where e.edocID = :edocID and e.roleName = :roleName and e.redundancy = :red");
		query.setLong("edocID", edocID);
		query.setString("roleName", roleName);
		query.setInteger("red", redundancy);
		List<?> list = query.list();
		if (!list.isEmpty()) {
			return (EDoc) list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Unlike existEDoc, this returns every EDoc linked to any of the given IDs. The IDs are ORed
	 * on one alias, so three IDs give "(de0.docID = :docID0 or de0.docID = :docID1 or de0.docID =
	 * :docID2)", and where2 supplies the closing parenthesis. The array needs at least one
	 * element, for :docID0.
	 */
	public static EDoc[] getERecordsByDocumentGroup(String[] docIDs,
			int redundancy, String roleName) {
		Session session = HibernateUtil.getSession();
		ArrayList<EDoc> reqEdocs = new ArrayList<EDoc>();
		String from = "DocEDoc de0";
		String where1 = "de0.edoc.redundancy = :red0 and de0.edoc.roleName = :roleID0 and (de0.docID = :docID0";
		String where2 = ")";
		if (docIDs.length > 1) {
			for (int i = 1; i < docIDs.length; i++) {
				where1 += " or de0.docID = :docID" + i;
			}
		}
		Query query = session.createQuery("select de0 from " + from + " where "
				+ where1 + where2);
		query.setInteger("red0", redundancy);
		query.setString("roleID0", roleName);
		for (int i = 0; i < docIDs.length; i++) {
			query.setString("docID" + i, docIDs[i]);
		}
		List<?> list = query.list();

		// A single EDoc linked to several of the requested IDs comes back once per link. This loop
		// collapses those rows to one entry per EDoc ID.
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				DocEDoc de = (DocEDoc) list.get(i);
				boolean alreadyAdded = false;
				for (int k = 0; k < reqEdocs.size(); k++) {
					if (reqEdocs.get(k).getEdocID() == de.getEdoc().getEdocID()) {
						alreadyAdded = true;
						break;
					}
				}
				if (!alreadyAdded)
					reqEdocs.add(de.getEdoc());
			}
		}

		EDoc[] eds = new EDoc[reqEdocs.size()];
		eds = reqEdocs.toArray(eds);
		return eds;
	}

	/**
	 * Returns the EDocs of one role and redundancy whose renewalUntil is on or before the given
	 * date. A null startIndex or maxResults leaves that side of the paging unset.
	 * getNumberEDocsByRenewalUntil counts with the same filter, so the two can be used together to
	 * page through results.
	 */
	public static List<EDoc> getEDocsByRenewalUntil(Date renewalUntil,
			int redundancy, String roleName, Integer startIndex,
			Integer maxResults) {
		Session session = HibernateUtil.getSession();
		ArrayList<EDoc> reqEdocs = new ArrayList<EDoc>();
		Query query = session
				.createQuery("select e from EDoc e where e.renewalUntil <= :renewalUntil and e.roleName = :roleID and e.redundancy = :red");
		// setDate binds the value as a date without a time part.
		query.setDate("renewalUntil", renewalUntil);
		query.setString("roleID", roleName);
		query.setInteger("red", redundancy);
		if (startIndex != null)
			query.setFirstResult(startIndex);
		if (maxResults != null)
			query.setMaxResults(maxResults);

		List<?> l = query.list();
		if (!l.isEmpty()) {
			for (int i = 0; i < l.size(); i++) {
				reqEdocs.add((EDoc) l.get(i));
			}
		}
		return reqEdocs;
	}

	public static Long getNumberEDocsByRenewalUntil(Date renewalUntil,
			int redundancy, String roleName) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select count(*) from EDoc e where e.renewalUntil <= :renewalUntil and e.roleName = :roleID and e.redundancy = :red");
		query.setDate("renewalUntil", renewalUntil);
		query.setString("roleID", roleName);
		query.setInteger("red", redundancy);
		// count(*) always yields exactly one row, so get(0) exists even when nothing matches.
		return (Long) query.list().get(0);
	}

	/**
	 * Counts EDocs in one redundancy path across all roles.
	 */
	public static Long getNumberOfEDocs4Path(int iPath) {

		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("select count(*) from EDoc e where e.redundancy = :path");
		query.setInteger("path", iPath);
		return (Long) query.list().get(0);
	}

	/**
	 * Counts the EDocs whose initial chain is the given chain. The chain must already have an ID.
	 */
	public static Long getNumberOfEDocs(Chain initChain) {

		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select count(*) from EDoc e where e.initChain.chainID = :id");
		query.setLong("id", initChain.getChainID().longValue());
		return (Long) query.list().get(0);
	}

	/**
	 * Paged variant of the path query: it skips iStartIndex rows and returns at most iMaxResult.
	 * Without an ordering, different pages may overlap or leave rows out if the data changes
	 * between calls.
	 */
	public static EDoc[] getEDoc4Path(int iPath, int iStartIndex,
			int iMaxResult) {
		ArrayList<EDoc> lstEDoc = new ArrayList<EDoc>();
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from EDoc e where e.redundancy = :path");
		query.setInteger("path", iPath);
		query.setFirstResult(iStartIndex);
		query.setMaxResults(iMaxResult);
		List<?> l = query.list();
		for (int i = 0; i < l.size(); i++) {
			lstEDoc.add((EDoc) l.get(i));
		}
		EDoc[] eds = new EDoc[lstEDoc.size()];
		return (lstEDoc.toArray(eds));
	}

	/**
	 * Unpaged variant: it loads every EDoc of the path into one array.
	 */
	public static EDoc[] getEDoc4Path(int iPath) {
		ArrayList<EDoc> lstEDoc = new ArrayList<EDoc>();
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from EDoc e where e.redundancy = :path");
		query.setInteger("path", iPath);
		List<?> l = query.list();
		for (int i = 0; i < l.size(); i++) {
			lstEDoc.add((EDoc) l.get(i));
		}
		EDoc[] eds = new EDoc[lstEDoc.size()];
		return (lstEDoc.toArray(eds));
	}

	/**
	 * Same as getEDocsByRenewalUntil without the date filter. getNumberEDocs4Role supplies the
	 * matching total.
	 */
	public static List<EDoc> getEDocs4Role(int redundancy, String roleName,
			Integer startIndex, Integer maxResults) {
		Session session = HibernateUtil.getSession();
		ArrayList<EDoc> reqEdocs = new ArrayList<EDoc>();
		Query query = session
				.createQuery("select e from EDoc e where e.roleName = :roleID and e.redundancy = :red");
		query.setString("roleID", roleName);
		query.setInteger("red", redundancy);
		if (startIndex != null)
			query.setFirstResult(startIndex);
		if (maxResults != null)
			query.setMaxResults(maxResults);

		List<?> l = query.list();
		if (!l.isEmpty()) {
			for (int i = 0; i < l.size(); i++) {
				reqEdocs.add((EDoc) l.get(i));
			}
		}
		return reqEdocs;
	}

	public static Long getNumberEDocs4Role(int redundancy, String roleName) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select count(*) from EDoc e where e.roleName = :roleID and e.redundancy = :red");
		query.setString("roleID", roleName);
		query.setInteger("red", redundancy);
		return (Long) query.list().get(0);
	}

	/**
	 * Returns the EDocs that were started by the given chain and have not yet expired, meaning
	 * renewalUntil is unset or later than today's date, one page at a time.
	 */
	public static List<EDoc> getEDocsByInitialChain(Chain initialChain,
			int iStartIndex, int iMaxResult) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select e from EDoc e where e.initChain.chainID = :chainID and (e.renewalUntil is null or e.renewalUntil > :today)");
		query.setLong("chainID", initialChain.getChainID().longValue());
		query.setDate("today", new Date());
		query.setMaxResults(iMaxResult);
		query.setFirstResult(iStartIndex);
		return query.list();
	}

	/**
	 * Native SQL on table EDOC, with addEntity mapping each row to an EDoc. INIT_CHAIN_ID and RED
	 * are the columns behind the initChain and redundancy properties used in the HQL count below.
	 * Any change to one filter has to be made in the other as well, or counts and pages will
	 * disagree.
	 */
	public static ArrayList<EDoc> getEDocsWithoutInitialTimestamp(
			int redundancy, int start, int maxResult) {
		Session session = HibernateUtil.getSession();
		ArrayList<EDoc> lstEDocs = new ArrayList<EDoc>();

		Query query = session
				.createSQLQuery(
						"select * from EDOC where INIT_CHAIN_ID is null and RED = :red")
				.addEntity(EDoc.class);

		query.setParameter("red", Integer.valueOf(redundancy));
		query.setMaxResults(maxResult);
		query.setFirstResult(start);
		List<?> l = query.list();

		if (!l.isEmpty()) {
			for (int i = 0; i < l.size(); i++) {
				lstEDocs.add((EDoc) l.get(i));
			}
		}
		return lstEDocs;
	}

	public static Long getNumberEDocsWithoutInitialTimestamp(int redundancy) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select count(*) from EDoc edoc where edoc.initChain is null and edoc.redundancy = :red");
		query.setInteger("red", redundancy);
		return (Long) query.list().get(0);
	}

	/**
	 * The ID comes from the caller and is not generated here. Redundancy and role name go through
	 * the constructor, and the optional fields are set before the single save.
	 */
	public static EDoc setEDoc(long edocID, int redundancy, String roleName,
			Date renewalUntil, Chain initChain, Policy policy) {

		Session session = HibernateUtil.getSession();
		EDoc edoc = new EDoc(Long.valueOf(edocID), Integer.valueOf(redundancy),
				roleName);
		edoc.setRenewalUntil(renewalUntil);
		edoc.setInitChain(initChain);
		edoc.setPolicy(policy);
		session.save(edoc);
		return edoc;
	}

	/**
	 * Covers all roles and redundancies, up to iMaxResults rows. A null renewalUntil never
	 * satisfies <= in SQL, so EDocs without a renewal date are never counted as expired.
	 */
	public static EDoc[] getExpiredERecords(Date expiredBefore, int iMaxResults) {
		Session session = HibernateUtil.getSession();
		ArrayList<EDoc> reqEdocs = new ArrayList<EDoc>();
		Query query = session
				.createQuery("select e from EDoc e where e.renewalUntil <= :renewalUntil");
		query.setDate("renewalUntil", expiredBefore);
		query.setMaxResults(iMaxResults);
		List<?> l = query.list();
		if (!l.isEmpty()) {
			for (int i = 0; i < l.size(); i++) {
				reqEdocs.add((EDoc) l.get(i));
			}
		}
		EDoc[] eds = new EDoc[reqEdocs.size()];
		return reqEdocs.toArray(eds);
	}

	/**
	 * Applies the same filter as getExpiredERecords, but without a limit.
	 */
	public static Long getNumberOfExpiredERecords(Date expiredBefore) {

		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("select count(*) from EDoc e where e.renewalUntil <= :renewalUntil");
		query.setDate("renewalUntil", expiredBefore);

		List<?> l = query.list();

		return (Long) l.get(0);
	}

	/**
	 * True when at least one EDoc names this chain as its initial chain. A zero count and an empty
	 * result both give false.
	 */
	public static boolean existsERecordWithFirstChain(Long chainId) {

		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("select count(*) from EDoc e where e.initChain.chainID = :chainId");
		query.setLong("chainId", chainId.longValue());

		List<?> l = query.list();
		if (l.isEmpty() || (((Long) l.get(0)).longValue() == 0))
			return false;

		return true;
	}

	/**
	 * Saves one link from a document ID to an EDoc, recording the hash algorithm, the tree node
	 * and the signature type. The EDoc, algorithm and node should already be persistent so the
	 * link can refer to their IDs.
	 */
	public static void setDocEDoc(String docID, Algorithm hashAlg, EDoc edoc,
			NodeModel node, String signatureType) {
		Session session = HibernateUtil.getSession();
		DocEDoc docedoc = new DocEDoc();
		docedoc.setDocID(docID);
		docedoc.setHashAlg(hashAlg);
		docedoc.setEdoc(edoc);
		docedoc.setNode(node);
		docedoc.setSigType(signatureType);

		session.save(docedoc);
	}

	/**
	 * Returns all links whose EDoc lies in the given redundancy path.
	 */
	public static ArrayList<DocEDoc> getDocEDocByRedundancy(Integer iPath) {
		Session session = HibernateUtil.getSession();
		ArrayList<DocEDoc> reqEdocs = new ArrayList<DocEDoc>();
		Query query = session
				.createQuery("select e from DocEDoc e where e.edoc.redundancy = :red");
		query.setLong("red", iPath.intValue());
		List<?> list = query.list();

		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				reqEdocs.add((DocEDoc) list.get(i));
			}
		}

		return reqEdocs;
	}

	/**
	 * A null hashAlg selects links with any algorithm. Otherwise only links made with that
	 * algorithm's ID are returned. The EDoc's ID and redundancy together identify it.
	 */
	public static DocEDoc[] getDocEDocs(EDoc edoc, Algorithm hashAlg) {
		Session session = HibernateUtil.getSession();
		ArrayList<DocEDoc> reqDocEDoc = new ArrayList<DocEDoc>();

		Query query = null;

		if (hashAlg == null) {
			query = session
					.createQuery("select de from DocEDoc de where de.edoc.edocID = :edocID and de.edoc.redundancy = :red");
		} else {
			query = session
					.createQuery("select de from DocEDoc de where de.edoc.edocID = :edocID and de.hashAlg.algID = :algID and de.edoc.redundancy = :red");
			query.setLong("algID", hashAlg.getAlgID().longValue());
		}

		query.setLong("edocID", edoc.getEdocID());
		query.setInteger("red", edoc.getRedundancy().intValue());

		List<?> list = query.list();

		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				reqDocEDoc.add((DocEDoc) list.get(i));
			}
		}

		DocEDoc[] docedocs = new DocEDoc[reqDocEDoc.size()];

		return reqDocEDoc.toArray(docedocs);
	}

	/**
	 * Native SQL with a single scalar column, so each list element is the DOC_ID value itself
	 * rather than an Object array.
	 */
	public static List<String> getDocIDs(EDoc edoc) {
		Session session = HibernateUtil.getSession();
		ArrayList<String> docIDs = new ArrayList<String>();

		Query query = session
				.createSQLQuery(
						"select DOC_ID as docid from DOC_EDOC where EDOC_ID = :edocID and RED = :red")
				.addScalar("docid");

		query.setParameter("edocID", Long.valueOf(edoc.getEdocID()));
		query.setParameter("red", edoc.getRedundancy());

		List<?> list = query.list();

		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++)
				docIDs.add((String) list.get(i));
		}
		return docIDs;
	}

	/**
	 * HQL counterpart of getDocIDs that also filters by hash algorithm. hashAlg must not be null,
	 * because its ID is read without a check.
	 */
	public static List<String> getDocIDs(EDoc edoc, Algorithm hashAlg) {
		Session session = HibernateUtil.getSession();
		ArrayList<String> docIDs = new ArrayList<String>();

		Query query = null;

		query = session
				.createQuery("select de.docID from DocEDoc de where de.edoc.edocID = :edocID and de.edoc.redundancy = :red and de.hashAlg.algID = :algID");
		query.setLong("edocID", edoc.getEdocID());
		query.setInteger("red", edoc.getRedundancy().intValue());
		query.setLong("algID", hashAlg.getAlgID().longValue());

		List<?> list = query.list();

		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				docIDs.add((String) list.get(i));
			}
		}

		return docIDs;
	}

	/**
	 * Looks up the link of one document to one EDoc in one redundancy, or returns null. The table
	 * and column names are those of DOC_EDOC, used directly.
	 */
	public static DocEDoc getDocEDoc(String docID, long edocID, int redundancy) {
		Session session = HibernateUtil.getSession();

		Query query = session
				.createSQLQuery(
						"select * from DOC_EDOC where DOC_ID = :docID and EDOC_ID = :edocID and RED = :red")
				.addEntity(DocEDoc.class);

		query.setParameter("docID", docID);
		query.setParameter("edocID", Long.valueOf(edocID));
		query.setParameter("red", Integer.valueOf(redundancy));

		List<?> list = query.list();

		if (!list.isEmpty()) {
			return (DocEDoc) list.get(0);
		}
		return null;
	}

	/**
	 * Returns every link of one EDoc in one path as entities, through native SQL.
	 */
	public static ArrayList<DocEDoc> getDocEDocs(Long edocID, Integer iPath) {
		ArrayList<DocEDoc> lstDocEDocs = new ArrayList<DocEDoc>();
		Session session = HibernateUtil.getSession();

		Query query = session
				.createSQLQuery(
						"select * from DOC_EDOC where EDOC_ID = :edocID and RED = :path")
				.addEntity(DocEDoc.class);

		query.setParameter("edocID", edocID);
		query.setParameter("path", iPath);

		List<?> list = query.list();

		for (int i = 0; i < list.size(); i++) {
			lstDocEDocs.add((DocEDoc) list.get(i));
		}

		return lstDocEDocs;
	}

	/**
	 * Returns every link of one document ID across all EDocs in one path.
	 */
	public static List<DocEDoc> getDocEDocs(String docid, Integer iPath) {
		List<DocEDoc> lstDocEDocs = new ArrayList<DocEDoc>();
		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("from DocEDoc de where de.docID = :docid and de.edoc.redundancy = :path");
		query.setString("docid", docid);
		query.setInteger("path", iPath.intValue());

		List<?> list = query.list();

		for (int i = 0; i < list.size(); i++) {
			lstDocEDocs.add((DocEDoc) list.get(i));
		}

		return lstDocEDocs;
	}

	/**
	 * Same query as the algorithm branch of getDocEDocs, but returned as a list. A null hashAlg is
	 * not allowed here.
	 */
	public static ArrayList<DocEDoc> getListDocEDocs(EDoc edoc,
			Algorithm hashAlg) {
		Session session = HibernateUtil.getSession();
		ArrayList<DocEDoc> reqDocEDoc = new ArrayList<DocEDoc>();

		Query query = session
				.createQuery("select de from DocEDoc de where de.edoc.edocID = :edocID and de.edoc.redundancy = :red and de.hashAlg.algID = :algID");
		query.setLong("algID", hashAlg.getAlgID().longValue());
		query.setLong("edocID", edoc.getEdocID());
		query.setInteger("red", edoc.getRedundancy().intValue());

		List<?> list = query.list();

		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				reqDocEDoc.add((DocEDoc) list.get(i));
			}
		}

		return reqDocEDoc;
	}

	/**
	 * Replaces every DocEDoc without node in the given redundancy by a new
	 * DocEDoc using the new hash algorithm.
	 * 
	 * @param iAffectedRedundancy
	 * @param newHashAlg
	 */
	public static void updateDocEDocWhithoutNode(Integer iAffectedRedundancy,
			Algorithm newHashAlg) {

		// Only links without a tree node are affected. Links already placed in a hash tree keep
		// their algorithm.
		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("from DocEDoc de where de.node is null and de.edoc.redundancy = :red");
		query.setInteger("red", iAffectedRedundancy.intValue());

		List<?> list = query.list();
		for (int i = 0; i < list.size(); i++) {
			DocEDoc affectedDocEDoc = (DocEDoc) list.get(i);

			// delete and re-create instead of updating in place
			DocEDoc newDocEDoc = new DocEDoc();
			// Only the EDoc and the document ID are carried over. The selected rows have no node,
			// so none is set on the replacement.
			newDocEDoc.setEdoc(affectedDocEDoc.getEdoc());
			newDocEDoc.setHashAlg(newHashAlg);
			newDocEDoc.setDocID(affectedDocEDoc.getDocID());

			session.delete(affectedDocEDoc);
			session.save(newDocEDoc);
		}
	}

	/**
	 * Deletes up to iMaxResults links whose EDoc expired by the given date, and returns how many
	 * it deleted. A result equal to iMaxResults means more matching links may remain.
	 */
	public static int deleteExpiredDocEDocs(Date expiredBefore, int iMaxResults) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select e from DocEDoc e where e.edoc.renewalUntil <= :renewalUntil");
		query.setDate("renewalUntil", expiredBefore);
		query.setMaxResults(iMaxResults);
		List<?> lst = query.list();

		for (int i = 0; i < lst.size(); i++) {
			DocEDoc docEDoc = (DocEDoc) lst.get(i);
			// A node is deleted together with its link only when it has no tree ID. Nodes that
			// carry a tree ID are kept.
			if (docEDoc.getNode() != null && docEDoc.getNode().getTreeID() == null)
				session.delete(docEDoc.getNode());

			session.delete(docEDoc);
		}

		return lst.size();
	}

	/**
	 * Passes null parameters, and query by example ignores null properties, so any parameter value
	 * matches and only the OID is compared.
	 */
	public static Algorithm getAlgorithmByOID(String oid) {
		return getAlgorithm(oid, null);
	}

	/**
	 * Query by example turns each non-null property of the probe into an equality test. Of several
	 * matches, the last one in the unordered list is returned, whereas getSignatureAlgorithmByOID
	 * returns the first.
	 */
	public static Algorithm getAlgorithm(String oid, String parameters) {

		Algorithm exampleAlg = new Algorithm();
		exampleAlg.setOid(oid);
		exampleAlg.setParameters(parameters);

		List<Algorithm> lstAlg = getAlgorithmsByCriteria(exampleAlg);

		if (lstAlg.size() > 0)
			return lstAlg.get(lstAlg.size() - 1);

		return null;
	}

	/**
	 * The current hash algorithm of a path is the row marked HASHTREE_CURRENTLY_USED whose
	 * hashAlgActualRedundancy equals that path. getReservedAlgorithm does the same with
	 * HASHTREE_RESERVED, and setRedundance4HashAlgorithm moves a row between these states.
	 */
	public static Algorithm getCurrentHashalgorithm(int redundancy) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from Algorithm a where a.usedInHashtree = :usage and a.hashAlgActualRedundancy = :path");
		query.setInteger("usage", Algorithm.HASHTREE_CURRENTLY_USED.intValue());
		query.setInteger("path", redundancy);

		List<Algorithm> lstAlg = query.list();
		if (lstAlg.size() > 0)
			return lstAlg.get(0);

		return null;
	}

	/**
	 * Always saves a new Algorithm row and never reuses an existing one with the same OID. Both
	 * markers and the parameters are taken as given, including nulls.
	 */
	public static Algorithm setAlgorithm(Integer usedInHashtree, Integer red,
			String oid, String parameters) {

		Session session = HibernateUtil.getSession();

		Algorithm newHashAlgorithm = null;
		if (newHashAlgorithm == null) {
			newHashAlgorithm = new Algorithm();
			newHashAlgorithm.setOid(oid);
		}
		newHashAlgorithm.setUsedInHashtree(usedInHashtree);
		newHashAlgorithm.setHashAlgActualRedundancy(red);
		newHashAlgorithm.setParameters(parameters);

		session.save(newHashAlgorithm);

		return newHashAlgorithm;
	}

	public static Algorithm getSignatureAlgorithmByOID(String oid,
			String parameter) {
		Algorithm exampleAlg = new Algorithm();
		exampleAlg.setOid(oid);
		exampleAlg.setParameters(parameter);

		List<Algorithm> lstAlg = getAlgorithmsByCriteria(exampleAlg);

		if (lstAlg.size() > 0)
			return lstAlg.get(0);

		return null;
	}

	public static Algorithm getReservedAlgorithm(int iPath) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from Algorithm a where a.usedInHashtree = :usage and a.hashAlgActualRedundancy = :path");
		query.setInteger("usage", Algorithm.HASHTREE_RESERVED.intValue());
		query.setInteger("path", iPath);

		List<Algorithm> lstAlg = query.list();
		if (lstAlg.size() > 0)
			return lstAlg.get(0);

		return null;
	}

	/**
	 * Returns every algorithm that has any hash-tree marker set.
	 */
	public static List<Algorithm> getEverUsedHashAlgorithms() {

		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from Algorithm a where a.usedInHashtree != null");

		return query.list();
	}

	/**
	 * Returns null, not an empty array, when the table is empty.
	 */
	public static Algorithm[] getAllAlgorithms() {
		Algorithm[] algorithms = null;
		Session session = HibernateUtil.getSession();
		Query query = session.createQuery("select a from Algorithm a");

		List<?> lst = query.list();
		if (!lst.isEmpty()) {
			algorithms = new Algorithm[lst.size()];
			for (int i = 0; i < lst.size(); i++) {
				algorithms[i] = (Algorithm) lst.get(i);
			}
		}

		return algorithms;
	}

	/**
	 * For each open chain of the path, it walks from the initial time stamp along nextTimestamp to
	 * the newest one. It returns true when that stamp is still valid (renewalUntil unset or in the
	 * future) and uses the algorithm as hash algorithm, signature algorithm or one of its extra
	 * algorithms. Only the newest stamp of each chain is checked, so use by older, renewed stamps
	 * does not count.
	 */
	public static boolean isAlgorithmUsedInTimestamp(Algorithm a, int iRed) {

		Session session = HibernateUtil.getSession();

		Query qu = session
				.createQuery("select c from Chain c where c.nextChain = null and c.redPath = :path");
		qu.setInteger("path", iRed);
		Iterator<?> itChain = qu.iterate();
		Date currentDate = new Date();

		while (itChain.hasNext()) {
			Chain chain = (Chain) itChain.next();
			Timestamp tsp = chain.getInitTimestamp();

			// This walk costs one step per renewal in the chain, and each step may load a stamp
			// from the database.
			while (tsp.getNextTimestamp() != null) {
				tsp = tsp.getNextTimestamp();
			}
			if ((tsp.getHashAlg().getAlgID().equals(a.getAlgID()) || tsp
					.getSigAlg().getAlgID().equals(a.getAlgID()))
					&& ((tsp.getRenewalUntil() == null) || tsp
							.getRenewalUntil().after(currentDate)))
				return true;
			else {
				// The set is checked only when the hash and signature tests fail. Validity is
				// tested again with the same rule.
				Set<Algorithm> setAlgs = tsp.getAlgorithms();

				if (setAlgs != null) {
					for (Algorithm alg : setAlgs) {
						if (alg.getAlgID().equals(a.getAlgID())
								&& ((tsp.getRenewalUntil() == null) || tsp
										.getRenewalUntil().after(currentDate)))
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks a path in two passes and returns true on the first hit. First it looks for an open
	 * chain whose hash algorithm is in the list and whose initial stamp is still valid. Then it
	 * looks for a newest stamp whose hash or signature algorithm is in the list and which is still
	 * valid. The list must not be empty: the first entry is bound to :alg, :halg and :salg, and
	 * later entries get an index, so two algorithms give "(c.hashAlg.algID = :alg or
	 * c.hashAlg.algID = :alg1)".
	 */
	public static boolean isAlgorithmUsed(ArrayList<Algorithm> lstAlg, int iRed) {
		Session session = HibernateUtil.getSession();
		String sQuery = "select c from Chain c where c.nextChain = null and c.redPath = :path and (c.hashAlg.algID = :alg";
		for (int i = 1; i < lstAlg.size(); i++) {
			sQuery += " or c.hashAlg.algID = :alg" + i;
		}
		sQuery += ")";
		Query query = session.createQuery(sQuery);
		query.setLong("alg", lstAlg.get(0).getAlgID().longValue());
		query.setInteger("path", iRed);
		for (int i = 1; i < lstAlg.size(); i++) {
			query.setLong("alg" + i, lstAlg.get(i).getAlgID().longValue());
		}

		Iterator<Chain> itChain = query.iterate();
		Date currentDate = new Date();

		while (itChain.hasNext()) {
			Chain chain = itChain.next();
			Timestamp initTsp = chain.getInitTimestamp();
			if ((initTsp.getRenewalUntil() == null) || initTsp.getRenewalUntil().after(currentDate))
			return true;
		}
		
		// Each algorithm is compared against both the hash and the signature algorithm of the
		// stamp, so every algorithm needs two parameters.
		sQuery = "select t from Timestamp t where t.nextTimestamp = null and t.redPath = :path and (t.hashAlg.algID = :halg or t.sigAlg.algID = :salg";
		for (int i = 1; i < lstAlg.size(); i++) {
			sQuery += " or t.hashAlg.algID = :halg" + i + " or t.sigAlg.algID = :salg" + i;
		}
		sQuery += ")";
		query = session.createQuery(sQuery);
		query.setLong("halg", lstAlg.get(0).getAlgID().longValue());
		query.setLong("salg", lstAlg.get(0).getAlgID().longValue());
		query.setInteger("path", iRed);
		for (int i = 1; i < lstAlg.size(); i++) {
			query.setLong("halg" + i, lstAlg.get(i).getAlgID().longValue());
			query.setLong("salg" + i, lstAlg.get(i).getAlgID().longValue());
		}

		Iterator<Timestamp> itTimestamp = query.iterate();

		while (itTimestamp.hasNext()) {
			Timestamp tsp = itTimestamp.next();
			if ((tsp.getRenewalUntil() == null) || tsp.getRenewalUntil().after(currentDate))
				return true;
		}
		
		return false;
	}

	/**
	 * Returns algorithms assigned to any path, or null when there are none.
	 */
	public static Algorithm[] getAllHashAlgorithmsInRedundancy() {
		Algorithm[] algorithms = null;
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from Algorithm a where a.hashAlgActualRedundancy != null");
		List<?> lst = query.list();

		if (!lst.isEmpty()) {
			algorithms = new Algorithm[lst.size()];
			for (int i = 0; i < lst.size(); i++) {
				algorithms[i] = (Algorithm) lst.get(i);
			}
		}

		return algorithms;
	}

	/**
	 * The ID must exist. get returns null for an unknown ID, and the next line then throws a
	 * NullPointerException.
	 */
	public static void setRedundance4HashAlgorithm(Long hashAlgID,
			Integer usage, Integer red) {
		Session session = HibernateUtil.getSession();
		Algorithm alg = (Algorithm) session.get(Algorithm.class, hashAlgID);
		alg.setHashAlgActualRedundancy(red);
		alg.setUsedInHashtree(usage);
		session.update(alg);
	}

	/**
	 * Shared query-by-example helper. Null properties of the probe add no condition, and the
	 * result has no ordering.
	 */
	private static List<Algorithm> getAlgorithmsByCriteria(
			Algorithm exampleAlgorithm) {

		Session session = HibernateUtil.getSession();

		Criteria crit = session.createCriteria(Algorithm.class);

		crit.add(Example.create(exampleAlgorithm));

		return crit.list();
	}

	/**
	 * iterate fetches the matching IDs first and loads each entity as it is reached, so the
	 * session must stay open while the iterator is used.
	 */
	public static Iterator<Timestamp> getLastTimestamps(Integer iRed) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from Timestamp t where t.nextTimestamp is null and t.redPath = :red");
		query.setInteger("red", iRed.intValue());

		return query.iterate();
	}

	public static Iterator<Timestamp> getAllLastTimestamps() {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from Timestamp t where t.nextTimestamp is null");

		return query.iterate();
	}

	/**
	 * Walks each open chain of the path to its newest stamp and compares its ID with the given
	 * stamp's ID. Chains without an initial stamp are skipped. The result is true only if the
	 * given stamp ends one of those chains.
	 */
	public static boolean isLastTimestampInLastChain(Timestamp timestamp,
			Integer iRed) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from Chain c where c.nextChain is null and c.redPath = :red");
		query.setInteger("red", iRed.intValue());

		Iterator<Chain> it = query.iterate();
		while (it.hasNext()) {
			Chain chain = it.next();
			Timestamp tsp = chain.getInitTimestamp();
			if (tsp != null) {

				while (tsp.getNextTimestamp() != null)
					tsp = tsp.getNextTimestamp();

				if (tsp.getTimestampID().equals(timestamp.getTimestampID()))
					return true;
			}
		}

		return false;
	}

	/**
	 * Counts the newest stamps that use the algorithm as hash or signature algorithm. The same ID
	 * is bound to both parameters, and 0 means no newest stamp uses it.
	 */
	public static Long isLastTimestampAlgorithm(Algorithm alg) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select count(*) from Timestamp t where t.nextTimestamp is null and (t.hashAlg.algID = :hid or t.sigAlg.algID = :sid)");
		query.setLong("hid", alg.getAlgID().longValue());
		query.setLong("sid", alg.getAlgID().longValue());

		return (Long) query.list().get(0);
	}

	public static Long isLastTimestampAlgorithm(Algorithm alg, int iRed) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select count(*) from Timestamp t where t.nextTimestamp is null and t.redPath = :red and (t.hashAlg.algID = :hid or t.sigAlg.algID = :sid)");
		query.setInteger("red", iRed);
		query.setLong("hid", alg.getAlgID().longValue());
		query.setLong("sid", alg.getAlgID().longValue());

		return (Long) query.list().get(0);
	}

	/**
	 * Builds a time stamp from its parts and saves it. The generated ID is returned so that a
	 * caller can link it to other stamps, for example through setNextTsp.
	 */
	public static Long setTimestamp(NodeModel rootNode, byte[] timestamp,
			String format, boolean firstTimestamp,
			Timestamp nextTimestamp, Date renewalUntil, Algorithm hashAlg,
			Algorithm sigAlg) {
		Session session = HibernateUtil.getSession();
		Timestamp timestampModel = new Timestamp();
		timestampModel.setFirstTimestamp(firstTimestamp);
		timestampModel.setFormat(format);
		timestampModel.setRootNode(rootNode);
		timestampModel.setNextTimestamp(nextTimestamp);
		timestampModel.setRenewalUntil(renewalUntil);
		timestampModel.setTimestamp(timestamp);
		timestampModel.setHashAlg(hashAlg);
		timestampModel.setSigAlg(sigAlg);
		Long id = (Long) session.save(timestampModel);

		return id;
	}

	public static Timestamp getTimestamp(Long tspID) {
		Session session = HibernateUtil.getSession();
		Timestamp tsp = (Timestamp) session.get(Timestamp.class, tspID);
		return tsp;
	}

	public static Timestamp getTimestampByRootNode(NodeModel rootNode) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from Timestamp t where t.rootNode.nodeID = :id");
		query.setLong("id", rootNode.getNodeID().longValue());
		List lst = query.list();
		if (!lst.isEmpty())
			return (Timestamp) lst.get(0);

		return null;
	}

	public static Long setTimestamp(Timestamp tsp) {
		Session session = HibernateUtil.getSession();
		// algorithms TimestampUtil found in no row yet (new Algorithm) are stored with the time stamp
		List<Algorithm> lstAlgs = new ArrayList<Algorithm>(Arrays.asList(tsp.getHashAlg(), tsp.getSigAlg()));
		if (tsp.getAlgorithms() != null)
			lstAlgs.addAll(tsp.getAlgorithms());
		for (Algorithm alg : lstAlgs) {
			if (alg != null && alg.getAlgID() == null)
				session.save(alg);
		}
		// The algorithms are saved before the stamp so that each one already has an ID when the
		// stamp refers to it.
		Long id = (Long) session.save(tsp);

		return id;
	}

	public static void updateTimestamp(Timestamp tsp) {
		Session session = HibernateUtil.getSession();
		session.update(tsp);
	}

	/**
	 * Changes a loaded, persistent stamp, so the new link is written at the next flush without an
	 * explicit update. An unknown ID is ignored.
	 */
	public static void setNextTsp(Long tspID, Timestamp nextTsp) {
		Session session = HibernateUtil.getSession();
		Timestamp tsp = (Timestamp) session.get(Timestamp.class, tspID);
		if (tsp != null)
			tsp.setNextTimestamp(nextTsp);
	}

	/**
	 * Deletes every stamp whose renewalUntil is on or before the date, without a limit, unlike the
	 * batched getExpiredTimestamps. Each entity is loaded through the iterator before it is
	 * deleted.
	 */
	public static void deleteExpiredTimestamps(Date expiredBefore) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select t from Timestamp t where t.renewalUntil <= :renewalUntil");
		query.setDate("renewalUntil", expiredBefore);
		Iterator<Timestamp> it = query.iterate();
		while (it.hasNext()) {
			Timestamp t = it.next();
			session.delete(t);
		}
	}

	/**
	 * Returns up to iMaxResult stamps whose renewalUntil is on or before the date. Stamps without
	 * a renewal date are not included.
	 */
	public static List<Timestamp> getExpiredTimestamps(Date expiredBefore,
			int iMaxResult) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select t from Timestamp t where t.renewalUntil <= :renewalUntil");
		query.setDate("renewalUntil", expiredBefore);
		query.setMaxResults(iMaxResult);
		return query.list();
	}

	public static Long getNumberOfExpiredTimestamps(Date expiredBefore) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select count(*) from Timestamp t where t.renewalUntil <= :renewalUntil");
		query.setDate("renewalUntil", expiredBefore);
		List<?> l = query.list();
		return (Long) l.get(0);
	}

	/**
	 * Returns the stamps whose nextTimestamp points at parentTsp, which are the entries one step
	 * back in the chain.
	 */
	public static List<Timestamp> getChildTimestamps(Timestamp parentTsp) {

		Session session = HibernateUtil.getSession();

		List<Timestamp> lstReturn = new ArrayList<Timestamp>();
		Query qu = session
				.createQuery("from Timestamp t where t.nextTimestamp.timestampID = :id");
		qu.setLong("id", parentTsp.getTimestampID().longValue());
		List<?> lst = qu.list();
		for (int i = 0; i < lst.size(); i++) {
			lstReturn.add((Timestamp) lst.get(i));
		}

		return lstReturn;
	}

	/**
	 * Returns all last chains (without next chain) whose hash algorithm
	 * matches one of the given algorithms.
	 * 
	 * @param lstAlg
	 * @return
	 */
	public static ArrayList<Chain> getChain(ArrayList<Algorithm> lstAlg) {

		Session session = HibernateUtil.getSession();

		ArrayList<Chain> lstChain = new ArrayList<Chain>();

		for (int i = 0; i < lstAlg.size(); i++) {
			Criteria chainCrit = session.createCriteria(Chain.class);
			Criteria algCrit = chainCrit.createCriteria("hashAlg");
			chainCrit.add(Expression.isNull("nextChain"));
			algCrit.add(Example.create(lstAlg.get(i)));

			List<?> lstRes = chainCrit.list();

			for (int in = 0; in < lstRes.size(); in++) {
				if (!lstChain.contains(lstRes.get(in)))
					lstChain.add((Chain) lstRes.get(in));
			}
		}

		return lstChain;

	}

	/**
	 * Returns the chain whose initial stamp is the given stamp, or null.
	 */
	public static Chain getChain(Timestamp initTimestamp) {

		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from Chain c where c.initTimestamp.timestampID = :id");
		query.setLong("id", initTimestamp.getTimestampID().longValue());
		List lst = query.list();
		if (!lst.isEmpty())
			return (Chain) lst.get(0);

		return null;
	}

	/**
	 * @param iRed
	 * @return all current chains for this redundancy
	 */
	public static Iterator<Chain> getLastChains(int iRed) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from Chain c where c.nextChain = null and c.redPath = :path");
		query.setInteger("path", iRed);
		return query.iterate();
	}

	/**
	 * Returns one page of open chains in the path whose hash algorithm has the given ID.
	 */
	public static List<Chain> getChain(Algorithm alg, int iRed,
			int iFirstResult, int iMaxResults) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from Chain c where c.nextChain = null and c.redPath = :path and c.hashAlg.algID = :alg");
		query.setLong("alg", alg.getAlgID().longValue());
		query.setInteger("path", iRed);
		query.setFirstResult(iFirstResult);
		query.setMaxResults(iMaxResults);

		return query.list();
	}

	/**
	 * Returns the first chains of the redundancy that are the given chain
	 * itself or whose last chain is the given chain.
	 * 
	 * @param lastChain
	 * @param iRed
	 * @param iFirstResult
	 * @param iMaxResults
	 * @return
	 */
	public static List<Chain> getInitChain(Chain lastChain, int iRed,
			int iFirstResult, int iMaxResults) {
		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("select c from Chain c where c.firstChain = :isFirstChain and c.redPath = :path and (c.chainID = :chainID or c.lastChain.chainID = :chainID)");
		query.setInteger("path", iRed);
		query.setBoolean("isFirstChain", true);
		// :chainID appears twice in the query but is bound once, so a chain that is itself first
		// and one whose lastChain is this chain are both found with the same value.
		query.setLong("chainID", lastChain.getChainID().longValue());
		query.setFirstResult(iFirstResult);
		query.setMaxResults(iMaxResults);

		return query.list();

	}

	/**
	 * get returns null when no chain has this ID.
	 */
	public static Chain getChain(Long id) {
		Session session = HibernateUtil.getSession();
		Chain chain = (Chain) session.get(Chain.class, id);
		return chain;
	}

	public static Chain setChain(Chain chain) {
		Session session = HibernateUtil.getSession();
		session.save(chain);
		return chain;
	}

	/**
	 * The page limit comes before the offset in this parameter list, unlike getChain and
	 * getInitChain. Results are copied into a new list.
	 */
	public static ArrayList<Chain> getChains(int firstChain, int iMaxResults,
			int iFirstResult) {
		ArrayList<Chain> lstChain = new ArrayList<Chain>();
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from Chain c where c.firstChain = :firstChain");
		query.setInteger("firstChain", firstChain);
		query.setMaxResults(iMaxResults);
		query.setFirstResult(iFirstResult);
		List<?> lst = query.list();

		if (!lst.isEmpty()) {
			for (int i = 0; i < lst.size(); i++) {
				Chain chain = (Chain) lst.get(i);
				lstChain.add(chain);
			}
		}

		return lstChain;
	}

	public static Iterator<Chain> getChains(int firstChain) {

		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from Chain c where c.firstChain = :firstChain");
		query.setInteger("firstChain", firstChain);

		return query.iterate();
	}

	/**
	 * True when at least one chain names chainId as its next chain.
	 */
	public static boolean existsChainWithNextChain(Long chainId) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from Chain c where c.nextChain.chainID = :chainId");
		query.setLong("chainId", chainId.longValue());

		List<?> l = query.list();
		if (l.isEmpty())
			return false;

		return true;
	}

	/**
	 * Same query as getChildChains, but this returns null instead of an empty list when no chain
	 * points at the given one.
	 */
	public static ArrayList<Chain> getPredecessorChains(Chain chain) {
		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("select c from Chain c where c.nextChain.chainID = :chainID");
		query.setLong("chainID", chain.getChainID().longValue());

		List<?> list = query.list();

		if (!list.isEmpty()) {
			ArrayList<Chain> chains = new ArrayList<Chain>();
			for (int i = 0; i < list.size(); i++) {
				chains.add((Chain) list.get(i));
			}
			return chains;
		} else {
			return null;
		}

	}

	/**
	 * Compares the stored password column directly with the argument, so the caller must pass the
	 * value in the same form in which it was stored.
	 */
	public static boolean checkUsernameAndPassword(String username,
			String hashedPassword) {
		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("select u from User u where u.userName = :username and u.password = :password order by u.userName");

		query.setString("username", username);
		query.setString("password", hashedPassword);

		List<?> list = query.list();

		if (!list.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public static List<Chain> getChildChains(Chain parentChain) {

		Session session = HibernateUtil.getSession();

		List<Chain> lstReturn = new ArrayList<Chain>();
		Query qu = session
				.createQuery("from Chain c where c.nextChain.chainID = :id");
		qu.setLong("id", parentChain.getChainID().longValue());
		List<?> lst = qu.list();
		for (int i = 0; i < lst.size(); i++) {
			lstReturn.add((Chain) lst.get(i));
		}

		return lstReturn;
	}

	/**
	 * adds a new user, if no user with the given username exists; otherwise
	 * the ID of the existing user is returned.
	 * 
	 * @return
	 */
	public static Long setUser(String name, HashSet<Role> lstOfRoles, String password, Certificate cert, String mail, String forename, String surname, Date loginTime, String token) {

		Session session = HibernateUtil.getSession();

		User user = getUserByUsername(name);

		if (user == null) {

			user = new User();
			user.setCertificate(cert);
			user.setEmailAddress(mail);
			user.setForename(forename);
			user.setSurname(surname);
			user.setLoginTime(loginTime);
			user.setPassword(password);
			user.setRole(lstOfRoles);
			user.setSessionToken(token);
			user.setUserName(name);			
			Long id = (Long) session.save(user);
			return id;

		} else {
			return user.getUserID();
		}
	}

	/**
	 * Updates username, mail, forename, surname and password. If other data has
	 * to be changed, the corresponding method is to be used.
	 */
	public static void updateUser(String username, String password, String email, String forename,
			String surname) {

		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("select u from User u where u.userName = :username");

		query.setString("username", username);

		List<?> list = query.list();

		if (!list.isEmpty()) {
			User user = (User) list.get(0);
			user.setUserName(username);
			user.setPassword(password);
			user.setEmailAddress(email);
			user.setForename(forename);
			user.setSurname(surname);
			session.update(user);
		}

	}
	
	/**
	 * used to update user.
	 */
	public static void updateUser(String username, HashSet<Role> lstOfRoles,
			String password, Certificate cert, String mail, String forename,
			String surname) {

		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("select u from User u where u.userName = :username");

		query.setString("username", username);

		List<?> list = query.list();

		if (!list.isEmpty()) {
			User user = (User) list.get(0);
			user.setUserName(username);
			if (password != null)
				user.setPassword(password);
			user.setEmailAddress(mail);
			user.setForename(forename);
			user.setSurname(surname);
			user.setRole(lstOfRoles);
			if (cert != null)
				user.setCertificate(cert);

			session.update(user);
		}

	}

	public static User getUserByID(Long userID) {

		Session session = HibernateUtil.getSession();

		return (User) session.get(User.class, userID);
	}

	/**
	 * The serial number is bound as a string, matching how serialNumber is compared in this query.
	 * Returns the first matching user or null.
	 */
	public static User getUserByCertificate(String issuer, Long serial) {
		Session session = HibernateUtil.getSession();

		Query query = session.createQuery("select u from User u where " +
				"u.certificate.issuerDN.dname = :issuer and u.certificate.serialNumber = :serial");
		query.setString("issuer", issuer);
		query.setString("serial", serial.toString());

		List<?> list = query.list();

		if (!list.isEmpty()) {
			User user = (User) list.get(0);
			return user;
		} else {
			return null;
		}
	}
	

	public static User getUserByUsername(String username) {
		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("select u from User u where u.userName = :username");

		query.setString("username", username);

		List<?> list = query.list();

		if (!list.isEmpty()) {
			User user = (User) list.get(0);
			return user;
		} else {
			return null;
		}
	}

	/**
	 * Loads every user and keeps those whose role set contains the role, which relies on Role
	 * equality. Returns null only when there are no users at all; an empty list means users exist
	 * but none has the role.
	 */
	public static List<User> getUsersByRole(Role role) {
		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("select u from User u order by u.userName");

		List<?> list = query.list();

		List<User> result = new ArrayList<User>();

		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				User u = (User) list.get(i);
				if (u.getRole().contains(role)) {
					result.add(u);
				}
			}
			return result;
		} else {
			return null;
		}
	}

	public static List<User> search4User(String userName, String mail,
			String forename, String surname, Certificate cert) {

		ArrayList<User> foundUsers = new ArrayList<User>();
		Session session = HibernateUtil.getSession();

		User exampleUser = new User();

		// Empty strings are treated like null, so they add no condition, and each remaining value
		// must match exactly.
		if (mail != null && !mail.equals(""))
			exampleUser.setEmailAddress(mail);
		if (forename != null && !forename.equals(""))
			exampleUser.setForename(forename);
		if (surname != null && !surname.equals(""))
			exampleUser.setSurname(surname);
		if (userName != null && !userName.equals(""))
			exampleUser.setUserName(userName);

		Criteria crit = session.createCriteria(User.class).addOrder(
				Order.asc("userName"));
		crit.add(Example.create(exampleUser));

		List<?> lst = crit.list();

		for (int i = 0; i < lst.size(); i++) {
			foundUsers.add((User) lst.get(i));
		}

		// the certificate is compared in memory after the query
		if (cert != null) {
			ArrayList<User> lstFoundUser = new ArrayList<User>();
			for (int i = 0; i < foundUsers.size(); i++) {
				// A user is kept only when both the serial number and the issuer DN name equal
				// those of the given certificate.
				if (foundUsers.get(i).getCertificate().getSerialNumber()
						.equals(cert.getSerialNumber())
						&& foundUsers.get(i).getCertificate().getIssuerDN()
								.getDname()
								.equals(cert.getIssuerDN().getDname())) {
					lstFoundUser.add(foundUsers.get(i));
				}
			}

			foundUsers = lstFoundUser;
		}

		return foundUsers;
	}

	/**
	 * Repeated calls with the same name return the existing role's ID instead of creating a
	 * duplicate.
	 */
	public static Long setRole(String roleName) {
		Session session = HibernateUtil.getSession();

		Role roleExisting = getRoleByName(roleName);

		if (roleExisting != null)
			return roleExisting.getRoleID();

		Role role = new Role();
		role.setRoleName(roleName);
		return (Long) session.save(role);
	}

	public static Role getRoleByID(Long id) {
		Session session = HibernateUtil.getSession();

		return (Role) session.get(Role.class, id);
	}

	/**
	 * Query by example on the role name. A null name adds no name condition, in which case the
	 * first role returned is arbitrary.
	 */
	public static Role getRoleByName(String name) {
		Session session = HibernateUtil.getSession();
		Role role = new Role();
		role.setRoleName(name);
		Criteria crit = session.createCriteria(Role.class);
		crit.add(Example.create(role));

		List<?> lst = crit.list();

		if (lst.isEmpty())
			return null;
		return (Role) lst.get(0);
	}

	public static List<Role> getAllRoles() {

		Session session = HibernateUtil.getSession();

		Query query = session.createQuery("from Role r order by r.roleName");

		List<?> list = query.list();

		List<Role> result = new ArrayList<Role>();

		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				result.add((Role) list.get(i));
			}
		}

		return result;

	}

	public static List<Role> getRole(String expression) {

		Session session = HibernateUtil.getSession();
		ArrayList<Role> lstOfFoundRoles = new ArrayList<Role>();
		Criteria criteria = session.createCriteria(Role.class).addOrder(Order.asc("roleName"));
		// The expression is wrapped in % on both sides for a substring match. Any % or _ inside it
		// also acts as a wildcard.
		criteria.add(Expression.like("roleName", "%" + expression + "%"));
		List<?> lst = criteria.list();

		for (int i = 0; i < lst.size(); i++) {
			lstOfFoundRoles.add((Role) lst.get(i));
		}

		return lstOfFoundRoles;
	}
	
	/**
	 * Loads all roles and checks their permission descriptions in memory, so the cost grows with
	 * the total number of roles and permissions.
	 */
	public static List<Role> getRolesByPermission(String permissionDescr) {

		Session session = HibernateUtil.getSession();

		Query query = session.createQuery("from Role r order by r.roleID");

		List<?> list = query.list();

		List<Role> result = new ArrayList<Role>();

		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				Role role = (Role) list.get(i);
				Set<?> permissions = role.getPermission();
				Iterator<?> it = permissions.iterator();
				while (it.hasNext()) {
					Permission perm = (Permission) it.next();
					if (perm.getDescription().equals(permissionDescr)) {
						result.add(role);
					}
				}
			}
		}

		return result;

	}

	private static Permission getPermissionByDescription(String description) {
		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("from Permission p where p.description = :des order by p.description");

		query.setString("des", description);

		List<?> list = query.list();

		if (!list.isEmpty()) {
			return (Permission) list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * The role set ignores a permission that is already present. Returns the reloaded role, or
	 * null if either the role or the permission is unknown.
	 */
	public static Role addPermission2Role(String roleName, String permDes) {
		Session session = HibernateUtil.getSession();

		Role roleExisting = getRoleByName(roleName);

		Permission permExisting = getPermissionByDescription(permDes);

		if (permExisting != null && roleExisting != null) {
			roleExisting.getPermission().add(permExisting);
			session.update(roleExisting);
			return getRoleByName(roleName);
		}

		return null;

	}

	public static Role addPermission2RoleID(String roleID, String permDes) {
		Session session = HibernateUtil.getSession();

		// The role ID comes in as a string, and a non-numeric value throws a
		// NumberFormatException.
		Role roleExisting = getRoleByID(new Long(roleID));
		Permission permExisting = getPermissionByDescription(permDes);

		if (permExisting != null && roleExisting != null) {
			roleExisting.getPermission().add(permExisting);
			session.update(roleExisting);
			return getRoleByID(new Long(roleID));
		}

		return null;

	}

	public static void deleteAllPermissionsFromRole(String roleID) {

		Session session = HibernateUtil.getSession();

		// The role ID must exist. getRoleByID returns null otherwise, and setPermission then
		// fails.
		Role existingRole = getRoleByID(new Long(roleID));

		existingRole.setPermission(new HashSet<Permission>());

		session.update(existingRole);

	}

	/**
	 * Returns null, not an empty list, when no permissions exist.
	 */
	public static List<Permission> getAllPermissions() {

		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("from Permission p order by p.description");

		List<?> list = query.list();

		List<Permission> result = new ArrayList<Permission>();

		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				result.add((Permission) list.get(i));
			}
			return result;
		} else {
			return null;
		}

	}

	/**
	 * Creates and saves a node with a hash value and tree ID. The returned instance is the
	 * persistent one.
	 */
	public static NodeModel setNode(byte[] hashValue, Long treeID) {

		Session session = HibernateUtil.getSession();
		NodeModel nm = new NodeModel();
		nm.setHashValue(hashValue);
		nm.setTreeID(treeID);
		session.save(nm);

		return nm;
	}
	
	public static NodeModel setNode(NodeModel nm) {
		Session session = HibernateUtil.getSession();

		Long l = (Long) session.save(nm);
		// get returns the instance already held in the session for this ID, which is nm itself.
		NodeModel nodemodel = (NodeModel) session.get(NodeModel.class, l);

		return nodemodel;
	}

	public static NodeModel getNode(Long nodeID) {
		Session session = HibernateUtil.getSession();
		NodeModel nm = (NodeModel) session.get(NodeModel.class, nodeID);
		return nm;
	}

	/**
	 * Matches on the string form of the hash. Returns the first match or null.
	 */
	public static NodeModel getNode(String hash) {
		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("from NodeModel nm where nm.hashValueString = :hv");
		query.setString("hv", hash);
		List<?> list = query.list();
		if ((list == null) || (list.size() == 0))
			return null;
		return (NodeModel) list.get(0);
	}

	/**
	 * Query by example, so a null treeId matches nodes in any tree.
	 */
	public static NodeModel getNode(byte[] hashValue, Long treeId) {
		Session session = HibernateUtil.getSession();
		NodeModel nm = new NodeModel();
		nm.setHashValue(hashValue);
		nm.setTreeID(treeId);
		Criteria crit = session.createCriteria(NodeModel.class);
		crit.add(Example.create(nm));

		List lst = crit.list();
		if (!lst.isEmpty())
			return (NodeModel) lst.get(0);

		return null;
	}

	public static NodeModel getNodeHavingBrother(byte[] hashValue, Long treeID) {
		Session session = HibernateUtil.getSession();
		NodeModel nm = new NodeModel();
		nm.setHashValue(hashValue);
		nm.setTreeID(treeID);
		Criteria crit = session.createCriteria(NodeModel.class);
		crit.add(Example.create(nm));
		// Restricts the match further to nodes that have a brotherNodeID set.
		crit.add(Expression.isNotNull("brotherNodeID"));
		List<?> lst = crit.list();
		if (!lst.isEmpty())
			return (NodeModel) lst.get(0);
		return null;
	}

	/**
	 * Same pattern as getMaxEDocID: -1 means there are no nodes, or none has a tree ID.
	 */
	public static long getMaxTreeID() {
		Session session = HibernateUtil.getSession();

		long maxID = -1;

		Query query = session.createQuery("select max(n.treeID) from NodeModel n");
		List<?> list = query.list();

		if ((list != null) && !list.isEmpty()) {
			Object o = list.get(0);
			Long id = (Long) o;
			if (id != null)
				maxID = id.longValue();
		}
		return maxID;
	}

	/**
	 * Returns the nodes whose parentNode is nm. nm must already have an ID.
	 */
	public static List<NodeModel> getChildNodes(NodeModel nm) {
		Session session = HibernateUtil.getSession();

		List<NodeModel> lstReturn = new ArrayList<NodeModel>();

		Query qu = session
				.createQuery("from NodeModel nm where nm.parentNode.nodeID = :id");
		qu.setLong("id", nm.getNodeID().longValue());
		List<?> lst = qu.list();

		for (int i = 0; i < lst.size(); i++) {
			lstReturn.add((NodeModel) lst.get(i));
		}

		return lstReturn;
	}

	/**
	 * A bulk HQL delete runs straight in the database. It does not cascade, and it does not update
	 * a NodeModel already loaded in the session.
	 */
	public static void deleteNode(Long id) {

		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("delete from NodeModel nm where nm.nodeID = :id");
		query.setLong("id", id.longValue());
		query.executeUpdate();
	}

	/**
	 * saveOrUpdate decides between insert and update from the identifier state of the new
	 * DocIdModel.
	 */
	public static void setSignatureReference(String sigID, String contentID) {
		Session session = HibernateUtil.getSession();
		DocIdModel d = new DocIdModel();
		d.setSigID(sigID);
		d.setContentID(contentID);
		session.saveOrUpdate(d);
	}

	public static List<DocIdModel> getSigIDs(String contentID) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from DocIdModel dm where dm.contentID = :contentID");
		query.setString("contentID", contentID);

		return query.list();
	}

	public static List<DocIdModel> getSignedContent(String sigID) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("from DocIdModel dm where dm.sigID = :sigID");
		query.setString("sigID", sigID);

		return query.list();
	}

	/**
	 * Bulk-deletes every signature-to-content reference, bypassing the session's loaded objects.
	 */
	public static void cleanDocId() {
		Session session = HibernateUtil.getSession();
		Query query = session.createQuery("delete from DocIdModel");

		query.executeUpdate();
	}

	public static Long getNumberOfTimestamps() {

		Session session = HibernateUtil.getSession();
		Query query = session.createQuery("select count(*) from Timestamp t");
		List<?> l = query.list();

		return (Long) l.get(0);
	}

	public static Long getNumberEDocs() {
		Session session = HibernateUtil.getSession();
		Query query = session.createQuery("select count(*) from EDoc edoc");
		return (Long) query.list().get(0);
	}

	public static Long getNumberEDocsWithoutInitialTimestamp() {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select count(*) from EDoc edoc where edoc.initChain is null");
		return (Long) query.list().get(0);
	}

	/**
	 * Counts EDocs that have a renewal date on or before the current date, across all roles and
	 * redundancies.
	 */
	public static Long getNumberOfExpiredERecords() {

		Date now = new Date();

		Session session = HibernateUtil.getSession();

		Query query = session
				.createQuery("select count(*) from EDoc e where e.renewalUntil is not null and e.renewalUntil <= :renewalUntil");
		query.setDate("renewalUntil", now);

		List<?> l = query.list();

		return (Long) l.get(0);
	}
	
	/**
	 * Counts links in redundancy 0, so a document linked to several EDocs is counted once per
	 * link.
	 */
	public static Long getNumberDocuments() {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select count(*) from DocEDoc de where de.edoc.redundancy = :red");
		query.setInteger("red", 0);
		return (Long) query.list().get(0);
	}

}
