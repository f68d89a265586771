package fraunhofer.sit.certvalidation.policy.model;

import java.io.Serializable;

/**
 * Reference row: an extended key usage by OID with a readable description. The rows ship as seed data.
 */
public class ExtendedKeyUsageModel implements Serializable {

	private static final long serialVersionUID = 3476501374089631929L;
	private Long id;
	private String oid;
	private String description;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
