package fraunhofer.sit.archisoft.server.model;

import java.io.Serializable;

/**
 * Model object which defines a hash algorithm.
 *
 */
public class Algorithm implements Serializable {
	/**
	 * Changing this makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 9184874305342136822L;

	// Declaration of constants
	// used to determine whether the algorithm is already used in the actual hash tree or not.
	public static final Integer HASHTREE_EXPIRED = 0;

	public static final Integer HASHTREE_CURRENTLY_USED = 1;

	public static final Integer HASHTREE_RESERVED = 2;

	private Long algID;

	private String oid;

	private String parameters;

	private Integer hashAlgActualRedundancy;

	/**
	 * Expected to hold one of the HASHTREE_* values.
	 */
	private Integer usedInHashtree;

	public Long getAlgID() {
		return algID;
	}

	public void setAlgID(final Long algID) {
		this.algID = algID;
	}

	public Integer getHashAlgActualRedundancy() {
		return hashAlgActualRedundancy;
	}

	public void setHashAlgActualRedundancy(
			final Integer hashAlgActualRedundancy) {
		this.hashAlgActualRedundancy = hashAlgActualRedundancy;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(final String oid) {
		this.oid = oid;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(final String parameters) {
		this.parameters = parameters;
	}

	public Integer getUsedInHashtree() {
		return usedInHashtree;
	}

	public void setUsedInHashtree(final Integer usedInHashtree) {
		this.usedInHashtree = usedInHashtree;
	}

	@Override
	public boolean equals(final Object o) {
		if (o != null && this == o) {
			return true;
		}
		if (o instanceof Algorithm == false) {
			return false;
		}
		Algorithm a = (Algorithm) o;
		// Equality is decided by algID alone; the other fields are not compared. algID must be
		// set, or this throws NullPointerException.
		if (algID.equals(a.algID) == false) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Only algID is hashed, matching equals; a null algID becomes "null", so this never throws.
		String fields = String.valueOf(algID);
		return fields.hashCode();
	}

}
