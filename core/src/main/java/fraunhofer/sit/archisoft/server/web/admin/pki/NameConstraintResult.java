package fraunhofer.sit.archisoft.server.web.admin.pki;

/**
 * One row of a name constraint table (NC_SEARCH_RESULT_KEY, NC_TABLE): a name constraint of the
 * database, whether it is permitted or excluded, used by a trust point or policy, and selected.
 */
public class NameConstraintResult {

	private Long id;
	private String type;
	private String base;
	private boolean isPermitted;
	private boolean isUsed;
	private boolean isChecked;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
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

	public boolean getIsPermitted() {
		return isPermitted;
	}

	public void setIsPermitted(boolean isPermitted) {
		this.isPermitted = isPermitted;
	}

	public boolean getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
