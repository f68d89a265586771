package fraunhofer.sit.dssc.persistence;

import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.dssc.model.DsscAlgorithm;
import fraunhofer.sit.dssc.model.DsscOid;
import fraunhofer.sit.dssc.model.DsscParameter;
import fraunhofer.sit.dssc.model.DsscPolicy;
import fraunhofer.sit.dssc.model.DsscUri;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Example;

/**
 * Interface to the {@link DsscAlgorithm}s data storage.
 * 
 */
public class DatabaseAccess {

    /**
     * Static methods only. No instances.
     */
    private DatabaseAccess() {
    }

    /**
     * Queries for an algorithm consisting the given parameters.
     * 
     * @param constraints
     *            OID or URI and parameter names of the algorithm
     * @return the matching algorithms, or null if there are none
     */
    public static DsscAlgorithm[] getAlgorithmsByExample(AlgorithmSpec constraints) throws DsscException {
	if (constraints == null) {
	    throw new DsscException(
		    new IllegalArgumentException(
			    "null argument given for AlgorithmConstraints"));
	}
	// At least one OID or URI is required. Only the first OID is used; the first URI is used only
	// when there are no OIDs.
	if (constraints.getOIDs().length == 0 && constraints.getURIs().length == 0) {
	    throw new DsscException (
		    "Neither OID nor URI given for algorithm " + constraints.toString()
		    );
	}
	Session session = HibernateUtil.getSession();
	String queryString = null;
	if (constraints.hasParameters()) {
	    if (constraints.getOIDs().length == 0) {
		queryString = "select distinct a from DsscAlgorithm a join a.evaluations e join e.parameters p where (from DsscUri uri where uri.uri = :uri) in elements(a.uris)";
	    } else { // OID set is not empty
		queryString = "select distinct a from DsscAlgorithm a join a.evaluations e join e.parameters p where (from DsscOid oid where oid.oid = :oid) in elements(a.oids)";
	    }
	    // Placeholders p0..pN-1 must match the binding loop below, which runs over the same index
	    // range. Example: 3 names give "(p.name = :p0 or p.name = :p1 or p.name = :p2)", matching
	    // an algorithm with any one of them.
	    queryString += " and (p.name = :p0";
	    StringBuilder sb = new StringBuilder();
	    for (int i = 1; i < constraints.getParameterNames().length; i++) {
		sb.append(" or p.name = :p" + i);
	    }
	    queryString = queryString + sb.toString() + ")";
	} else {
	    // no parameters given
	    if (constraints.getOIDs().length == 0) {
		// Without parameter names, only algorithms with no parameters at all match.
		queryString = "from DsscAlgorithm a where (from DsscUri uri where uri.uri = :uri) in elements(a.uris) and not exists (from DsscEvaluation e where e in elements(a.evaluations) and e.parameters.size > 0)";
	    } else { // OID set is not empty
		queryString = "from DsscAlgorithm a where (from DsscOid oid where oid.oid = :oid) in elements(a.oids) and not exists (from DsscEvaluation e where e in elements(a.evaluations) and e.parameters.size > 0)";
	    }
	}
	Query query = session.createQuery(queryString);	
	
	if (constraints.getOIDs().length == 0) {
	    query.setParameter("uri", constraints.getURIs()[0]);
	} else { // OID set is not empty
	    query.setParameter("oid", constraints.getOIDs()[0]);
	}
	if (constraints.hasParameters()) {
	    for (Integer i = 0; i < constraints.getParameterNames().length; i++) {
		query.setString("p" + i.toString(), constraints.getParameterNames()[i]);
	    }
	}
	List<DsscAlgorithm> result = query.list();
	// Callers get null, not an empty array, when nothing matches.
	if (result.isEmpty()) {
	    return null;
	} else {
	    return result.toArray(new DsscAlgorithm[result.size()]);
	}
    }

    /**
     * Returns all security suitability policies stored in the database.
     * 
     * @return Array of policies, or null if there are none.
     */
    public static DsscPolicy[] getPolicies() {
	Session session = HibernateUtil.getSession();
	Query query = session.createQuery("from DsscPolicy");
	List<DsscPolicy> policies = query.list();
	// Null rather than an empty array when no policy is stored.
	if (policies.isEmpty()) {
	    return null;
	} else {
	    DsscPolicy[] result = new DsscPolicy[policies.size()];
	    return policies.toArray(result);
	}
    }

    /**
     * Checks the database if there is already a Security Suitability policy
     * equal to @policy.
     * 
     * @param policy
     * @return true if there is a policy equal to @policy, otherwise false.
     */
    public static boolean contains(DsscPolicy policy) {
	Criteria crit = HibernateUtil.getSession().createCriteria(
		DsscPolicy.class);
	// Query by example: Hibernate ignores the identifier, associations and null-valued properties.
	// A match therefore means equal simple properties only.
	crit.add(Example.create(policy));
	List<DsscPolicy> policies = crit.list();
	if (policies.isEmpty()) {
	    return false;
	} else {
	    return true;
	}
    }

    /**
     * Deletes all policies of the database.
     */
    public static void deletePolicies() {
	List<DsscPolicy> policies = HibernateUtil.getSession().createQuery(
		"from DsscPolicy").list();
	for (DsscPolicy policy : policies) {
	    deletePolicy(policy);
	}
    }

    /**
     * Stores an {@link DsscPolicy} in the database.
     * 
     * @param policy
     *            the {@link DsscPolicy} to be stored.
     */
    public static void savePolicy(DsscPolicy policy) {
	HibernateUtil.getSession().save(policy);
    }

    /**
     * Returns the {@link DsscOid} object stored in the database for the given
     * oid
     * 
     * @param oid
     * @return the stored {@link DsscOid}, or null if there is none
     */
    public static DsscOid getOidByExample(String oid) {
	// uniqueResult returns null for no match and throws if more than one row has this OID.
	DsscOid o = (DsscOid) HibernateUtil.getSession().createQuery(
		"from DsscOid o where o.oid = :oid").setParameter(
		"oid", oid).uniqueResult();
	return o;
    }

    public static DsscUri getUriByExampel(String uri) {
	DsscUri u = (DsscUri) HibernateUtil.getSession().createQuery(
		"from DsscUri u where u.uri = :uri").setParameter("uri", uri).uniqueResult();
	return u;	
    }    
    
    /**
     * Returns all algorithms that are linked with the given uri.
     * 
     * @param uri
     * @return the linked algorithms
     */
    public static List<DsscAlgorithm> getAlgorithmsByUri(String uri) {
	@SuppressWarnings("unchecked")
	List<DsscAlgorithm> algorithms = (List<DsscAlgorithm>) HibernateUtil
		.getSession().createQuery(
			"from DsscAlgorithm a where (from DsscUri u where u.uri = :uri) in elements(a.uris)").setParameter("uri",
			uri).list();
	return algorithms;
    }
    
    public static List<DsscAlgorithm> getAlgorithmsByOid(String oid) {
	@SuppressWarnings("unchecked")
	List<DsscAlgorithm> algorithms = (List<DsscAlgorithm>) HibernateUtil
		.getSession().createQuery(
			"from DsscAlgorithm a where (from DsscOid o where o.oid = :oid) in elements(a.oids)").setParameter("oid", oid).list();
	return algorithms;
    }

    /**
     * Returns all parameters that are equivalent to the given result.
     * 
     * @param result
     * @return the equivalent parameters
     */
    public static List<DsscParameter> getParametersByExample(DsscParameter result) {
	@SuppressWarnings("unchecked")
	List<DsscParameter> equalParams = (List<DsscParameter>) HibernateUtil
		.getSession().createCriteria(DsscParameter.class).add(
			Example.create(result)).list();
	return equalParams;
    }

    public static DsscPolicy getPolicyByName(String selectedPolicy) {
	String queryString = "from DsscPolicy p where p.policyName.name = :name";
	Query query = HibernateUtil.getSession().createQuery(queryString);
	query.setParameter("name", selectedPolicy);
	List<DsscPolicy> result = query.list();
	// No ordering is given, so if several policies share a name, which one is returned is not
	// fixed.
	if (result.isEmpty())
	    return null;
	else
	    return result.get(0);
    }

    public static DsscPolicy getPolicyById(String id) {
	String queryString = "from DsscPolicy p where p.id = :id";
	Query query = HibernateUtil.getSession().createQuery(queryString);
	// A non-numeric id throws NumberFormatException. Unlike getPolicyByName, no match throws
	// IndexOutOfBoundsException instead of returning null.
	query.setParameter("id", Long.valueOf(id));
	DsscPolicy result = (DsscPolicy) query.list().get(0);
	return result;
    }

    public static void deletePolicy(DsscPolicy policy) {
	HibernateUtil.getSession().delete(policy);
    }

    public static void beginTransaction() {
	HibernateUtil.beginTransaction();
    }

    public static void commitTransaction() {
	HibernateUtil.commitTransaction();
    }

    /**
     * Rolls back the transaction of this thread and closes its session, so the next call starts
     * on a fresh one.
     */
    public static void rollbackTransaction() {
	try {
	    HibernateUtil.rollbackTransaction();
	} finally {
	    HibernateUtil.closeSession();
	}
    }

    public static DsscAlgorithm getAlgorithmById(String selectSuitabilityID) {
	String queryString = "from DsscAlgorithm a where a.id = :id";
	DsscAlgorithm algorithm = (DsscAlgorithm) HibernateUtil.getSession()
		.createQuery(queryString).setParameter("id",
			Long.valueOf(selectSuitabilityID)).uniqueResult();
	return algorithm;
    }

    public static void deleteAlgorithm(DsscAlgorithm s) {
	// Reloads by id so the instance removed from policies below is the one this session holds.
	DsscAlgorithm algorithm = getAlgorithmById(String.valueOf(s.getId()));
	DsscPolicy[] policies = getPolicies();
	if (policies != null) {
	    for (DsscPolicy policy : policies) {
		// This must run before the sets are emptied below. DsscAlgorithm.hashCode depends on oids
		// and evaluations, so emptying them first changes the hash, and a hash-based set would no
		// longer find the algorithm.
		if (policy.getAlgorithms().remove(algorithm)) {
		    // Copies the remaining algorithms into a new set built from their current hash codes,
		    // which replaces the policy's collection.
		    Set<DsscAlgorithm> algorithms = new HashSet<DsscAlgorithm>(
			    policy.getAlgorithms().size());
		    algorithms.addAll(policy.getAlgorithms());
		    policy.setAlgorithms(algorithms);
		}
	    }
	}
	// The links are emptied only after every policy has dropped the algorithm, then the algorithm
	// itself is deleted.
	algorithm.setOids(new HashSet<>(0));
	algorithm.setUris(new HashSet<>(0));
	algorithm.setEvaluations(new HashSet<>(0));
	HibernateUtil.getSession().delete(algorithm);
    }

    public static void closeSession() {
	HibernateUtil.closeSession();
    }

    public static void updatePolicy(DsscPolicy securitySuitabilityPolicy) {
	HibernateUtil.getSession().update(securitySuitabilityPolicy);
    }

    public static void updateAlgorithm(DsscAlgorithm suitability) {
	HibernateUtil.getSession().update(suitability);
    }

}
