package fraunhofer.sit.archisoft.ola.model;

import fraunhofer.sit.archisoft.server.model.Role;

import java.io.Serializable;

/**
 * Model object which maps a role to the ArchiveObject implementation (class name) the OLA pages
 * use for the packages of that role.
 */
public class ARSModel implements Serializable {
	private static final long serialVersionUID = 5170742243392581043L;
	private Long arsID;
	private String classname;
	private Role role;

	public Long getArsID() {
		return arsID;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}
}
