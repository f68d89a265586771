package fraunhofer.sit.dssc.model;

/**
 * The name of a policy with its optional OID and URI.
 */
public class DsscPolicyName {

    private String name;

    private DsscUri uri;

    private DsscOid oid;

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public DsscUri getUri() {
	return uri;
    }

    public void setUri(DsscUri uri) {
	this.uri = uri;
    }

    public DsscOid getOid() {
	return oid;
    }

    public void setOid(DsscOid oid) {
	this.oid = oid;
    }
}
