package fraunhofer.sit.certvalidation.policy.model;

import java.io.Serializable;

/**
 * A certificate policy OID a trust point accepts. Created on first use by DatabaseAccessPolicy.setCertificatePolicy and shared by all trust points that name it.
 */
public class CertificatePolicyModel implements Serializable {

	private static final long serialVersionUID = 2032516026864910342L;
	private Long id;
	private String oid;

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
}
