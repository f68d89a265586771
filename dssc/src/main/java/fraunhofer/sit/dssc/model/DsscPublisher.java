/*
 * Mutable holder for a policy publisher's name, address string and URI; it does not override
 * equals, so two publishers are equal only if they are the same object.
 */
package fraunhofer.sit.dssc.model;

/**
 * The publisher of a policy.
 */
public class DsscPublisher {

    private String name;

    private String address;

    private DsscUri uri;

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getAddress() {
	return address;
    }

    public void setAddress(String address) {
	this.address = address;
    }

    public DsscUri getUri() {
	return uri;
    }

    public void setUri(DsscUri uri) {
	this.uri = uri;
    }
}
