/*
 * Holds one URI string with a numeric id. The equals and hashCode methods look only at the URI
 * string, so the id never affects equality.
 */
package fraunhofer.sit.dssc.model;

/**
 * A URI, shared between the algorithms and policy names naming it.
 */
public class DsscUri {

    private long id;

    private String uri;

    public DsscUri() {
    }

    public DsscUri(String uri) {
	this.uri = uri;
    }

    public long getId() {
	return id;
    }

    public void setId(long id) {
	this.id = id;
    }

    public String getUri() {
	return uri;
    }

    public void setUri(String uri) {
	this.uri = uri;
    }

    @Override
    public int hashCode() {
	return (uri == null) ? 0 : uri.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (!(obj instanceof DsscUri)) {
	    return false;
	}
	String other = ((DsscUri) obj).getUri();
	// Two instances with null URIs are equal, which matches the hash of 0 that hashCode gives both
	// of them.
	return (uri == null) ? other == null : uri.equals(other);
    }

}
