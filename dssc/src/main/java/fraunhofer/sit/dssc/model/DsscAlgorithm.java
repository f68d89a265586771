/*
 * Holds an algorithm's OIDs, URIs, evaluations, name and descriptive text. Equality and hashing
 * use only the OID and evaluation sets, so id, name, information and URIs never affect them. Each
 * collection getter stores and returns an empty set when its field is null, and it hands back the
 * live set so callers can add to it directly. addOid and addEvaluation create their set the same
 * way before adding.
 */
package fraunhofer.sit.dssc.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Algorithm with its OIDs, URIs and evaluations.
 */
public class DsscAlgorithm {

    private long id;

    private Set<DsscEvaluation> evaluations;

    private Set<DsscOid> oids;
    
    private Set<DsscUri> uris;
    
    private String name;
    
    private String information;

    /**
     * Mixes only oids and evaluations. A null set and an empty set both contribute 0, which
     * matches equals treating null and empty evaluations alike. Changing either set while this
     * object sits in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((oids == null) ? 0 : oids.hashCode());
	result = prime * result
		+ ((evaluations == null) ? 0 : evaluations.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	DsscAlgorithm other = (DsscAlgorithm) obj;

	// equality of oids
	if (oids == null) {
	    if (other.oids != null) {
		return false;
	    }
	} else {
	    // Equal sizes, plus every member of other being found here, means both sets hold the same
	    // elements. For example, {A, B} against {A, C} passes the size check and then fails on C.
	    if (other.oids == null || other.oids.size() != oids.size()) {
		return false;
	    }
	    for (DsscOid oid : other.oids) {
		boolean found = false;
		if (oids.contains(oid)) {
		    found = true;
		}
		if (!found) {
		    return false;
		}
	    }
	}

	// equality of all evaluations
	if (evaluations != null && evaluations.size() > 0) {
	    if (other.evaluations == null || other.evaluations.size() <= 0
		    || other.evaluations.size() != evaluations.size()) {
		return false;
	    } else {
		for (DsscEvaluation p : other.evaluations) {
		    if (!evaluations.contains(p)) {
			return false;
		    }
		}
	    }
	} else if (other.evaluations != null && other.evaluations.size() > 0) {
	    return false;
	}
	return true;
    }

    public void addEvaluation(DsscEvaluation evaluation) {
	if (evaluations == null) {
	    evaluations = new HashSet<DsscEvaluation>();
	}
	evaluations.add(evaluation);
    }

    public Set<DsscOid> getOids() {
	if (oids == null) {
	    oids = new HashSet<DsscOid>(0);
	}
	return this.oids;
    }

    public void setOids(Set<DsscOid> oids) {
	this.oids = oids;
    }

    public long getId() {
	return id;
    }

    public void setId(long id) {
	this.id = id;
    }

    public Set<DsscEvaluation> getEvaluations() {
	if (evaluations == null) {
	    this.evaluations = new HashSet<DsscEvaluation>(0);
	}
	return this.evaluations;
    }

    public void setEvaluations(Set<DsscEvaluation> evaluations) {
	this.evaluations = evaluations;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getInformation() {
	return information;
    }

    public void setInformation(String information) {
	this.information = information;
    }

    public Set<DsscUri> getUris() {
	if (uris == null) {
	    this.uris = new HashSet<DsscUri>(0);
	}
	return this.uris;
    }

    public void setUris(Set<DsscUri> uris) {
	this.uris = uris;
    }

    /**
     * Adds an OID to the set of OIDs of this algorithm. Does not add OIDs that
     * are already in the set of OIDs of this algorithm.
     * 
     * @param oid
     *            the OID to add
     */
    public void addOid(String oid) {
	if (oids == null) {
	    oids = new HashSet<DsscOid>();
	}
	// A fresh DsscOid is built on every call, so whether a repeated string is skipped depends on
	// how DsscOid defines equality for HashSet.add.
	DsscOid dOid = new DsscOid();
	dOid.setOid(oid);
	oids.add(dOid);
    }

    @Override
    public String toString() {
	StringBuilder sb = new StringBuilder();
	if (oids != null) {
	    sb.append("OID: ");
	    for (DsscOid oid : oids) {
		sb.append(oid.getOid() + " ");
	    }
	}
	// A field that was never set prints as null, and the OID part is left out entirely when oids
	// is null.
	return name  + " "+ sb.toString() + " " + information;
    }
    
}
