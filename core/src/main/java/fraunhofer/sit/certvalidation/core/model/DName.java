package fraunhofer.sit.certvalidation.core.model;

import java.io.Serializable;

/**
 * A distinguished name in canonical form (see Util.canonicalizeDName), stored once and shared by
 * the certificates and CRLs that name it as subject, issuer or authority.
 */
public class DName implements Serializable {

	private static final long serialVersionUID = 4589276150032347101L;
	private Long id;
	private String dname;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}
}
