package fraunhofer.sit.certvalidation.policy.model;

import java.io.Serializable;

/**
 * Reference row: a type of end entity certificate (EndEntityRequirements.EE_ANY_END_ENTITY, EE_CRL_ISSUER, EE_OCSP_ISSUER). The rows ship as seed data.
 */
public class EndEntityCertTypeModel implements Serializable {

	private static final long serialVersionUID = 1234460549316822306L;
	private Long id;
	private String typeDescription;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}
}
