package fraunhofer.sit.archisoft.server.model;

import java.io.Serializable;

/**
 * Model object which defines a permission a role can hold (e.g. "dmsPlugin", "agent",
 * "adminTool", "webClient").
 *
 */
public class Permission implements Serializable {
	private static final long serialVersionUID = 2315406417046432171L;
	private Long permissionID;
	private String description;

	public String getDescription() {
		return description;
	}
}
