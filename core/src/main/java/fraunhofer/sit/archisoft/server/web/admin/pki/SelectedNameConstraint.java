package fraunhofer.sit.archisoft.server.web.admin.pki;

/**
 * A name constraint chosen for a trust point or an end entity requirement
 * (session attributes SELECTED_NAME_CONSTRAINTS, SELECTED_NC).
 */
public class SelectedNameConstraint {

	private String id;
	private String type;
	private String base;
	private boolean permitted;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public boolean isPermitted() {
		return permitted;
	}

	public void setPermitted(boolean permitted) {
		this.permitted = permitted;
	}
}
