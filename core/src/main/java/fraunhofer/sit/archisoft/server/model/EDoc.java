/*
 * Serializable model of an EDoc holding its ID, redundancy, role name, renewal-until date, initial
 * chain and policy. Equality and hashing rest on edocID and redundancy only, so the other fields
 * may change without altering set or map membership.
 */
package fraunhofer.sit.archisoft.server.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Model object which defines the EDoc
 *
 */
public class EDoc implements Serializable {
	private static final long serialVersionUID = 6829623967715507878L;
	private Long edocID;
	private Integer redundancy;
	private String roleName;
	private Date renewalUntil;
	private Chain initChain;
	private Policy policy;

	public EDoc() {

	}

	public EDoc(final Long edocID, final Integer redundancy,
			final String roleName) {
		this.setEdocID(edocID);
		this.setRedundancy(redundancy);
		this.setRoleName(roleName);
	}

	/**
	 * Returns a primitive long, so the Long field is auto-unboxed. A call before any ID is set,
	 * such as after the no-argument constructor, throws a NullPointerException.
	 */
	public long getEdocID() {

		return edocID;
	}

	public void setEdocID(final Long edocID) {

		this.edocID = edocID;
	}

	public Chain getInitChain() {

		return initChain;
	}

	public void setInitChain(final Chain initChain) {

		this.initChain = initChain;
	}

	public Policy getPolicy() {

		return policy;
	}

	public void setPolicy(final Policy policy) {

		this.policy = policy;
	}

	public Integer getRedundancy() {

		return redundancy;
	}

	public void setRedundancy(final Integer redundancy) {

		this.redundancy = redundancy;
	}

	public Date getRenewalUntil() {

		return renewalUntil;
	}

	public void setRenewalUntil(final Date renewalUntil) {

		this.renewalUntil = renewalUntil;
	}

	public String getRoleName() {

		return roleName;
	}

	public void setRoleName(final String roleName) {

		this.roleName = roleName;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof EDoc == false) {
			return false;
		}

		EDoc edoc = (EDoc) o;

		// edocID and redundancy must be non-null on this object or this throws a
		// NullPointerException.
		if (edocID.equals(edoc.edocID) == false) {
			return false;
		}
		if (redundancy.equals(edoc.redundancy) == false) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result;

		result = edocID.hashCode();
		// Combines the same two fields as equals with multiplier 29; for example, edocID 4 and
		// redundancy 2 give 4*29+2 = 118.
		result = 29 * result + redundancy.hashCode();

		return result;
	}
}
