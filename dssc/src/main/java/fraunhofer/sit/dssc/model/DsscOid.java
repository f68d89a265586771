/*
 * Holds one OID string with a numeric id. Equality and hashing use only the OID string, so two
 * instances with different ids but the same OID compare equal.
 */
package fraunhofer.sit.dssc.model;

/**
 * An object identifier, shared between the algorithms and policy names naming it.
 */
public class DsscOid {

    private long id;

    private String oid;

    public DsscOid() {
    }

    public DsscOid(String oid) {
	this.oid = oid;
    }

    public long getId() {
	return id;
    }

    public void setId(long id) {
	this.id = id;
    }

    public String getOid() {
	return oid;
    }

    public void setOid(String oid) {
	this.oid = oid;
    }

    @Override
    public int hashCode() {
	// A null OID hashes to 0, and equals treats two null OIDs as equal, so both methods agree.
	return (oid == null) ? 0 : oid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (!(obj instanceof DsscOid)) {
	    return false;
	}
	String other = ((DsscOid) obj).getOid();
	return (oid == null) ? other == null : oid.equals(other);
    }

}
