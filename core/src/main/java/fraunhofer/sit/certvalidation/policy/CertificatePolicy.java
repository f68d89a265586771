package fraunhofer.sit.certvalidation.policy;

import java.io.Serializable;

/**
 * Representation of a certificate policy.
 */
public class CertificatePolicy implements Serializable {

	private static final long serialVersionUID = -8997702675228086486L;
	private String oid;
	
	/**
	 * Initializes the CertificatePolicy with the specified OID.
	 * 
	 * @param oid
	 *            OID of the certificate policy.
	 */
	public CertificatePolicy(String oid) {
		// Stored as given; no null or format check is made on the OID.
		this.oid = oid;
	}
	
	@Override
	public CertificatePolicy clone() {
		// Built through the constructor rather than super.clone(); the class does not implement
		// Cloneable, so Object.clone would throw CloneNotSupportedException.
		return new CertificatePolicy(getOID());
	}
	
	
	/**
	 * Returns the OID of the certificate policy.
	 * 
	 * @return OID of the certificate policy.
	 */
	public String getOID() {
		return this.oid;
	}
	
	/**
	 * Sets the OID of the certificate policy.
	 * 
	 * @param oid
	 *            OID of the certificate policy.
	 */
	public void setOID(String oid) {
		this.oid = oid;
	}
	
}
