/*
 * Holds a role name and the set of Permission objects it grants. The set starts empty, so
 * getPermission returns a non-null set unless setPermission was given null.
 */
package fraunhofer.sit.archisoft.server.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Model object which defines a role with its permissions.
 *
 */
public class Role implements Serializable {
	private static final long serialVersionUID = -4217301853412570514L;
	private Long roleID;
	private String roleName;
	private Set<Permission> permission = new HashSet<Permission>();

	public Long getRoleID() {
		return roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(final String roleName) {
		this.roleName = roleName;
	}

	/**
	 * Returns the field itself, not a copy, so addPermission2Role changes the role by adding to
	 * this set.
	 */
	public Set<Permission> getPermission() {
		return permission;
	}

	public void setPermission(final Set<Permission> permission) {
		this.permission = permission;
	}
}
