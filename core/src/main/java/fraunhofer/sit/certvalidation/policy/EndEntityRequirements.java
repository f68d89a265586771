package fraunhofer.sit.certvalidation.policy;

import java.io.Serializable;
import java.util.List;

/**
 * EndEntityRequirements.java
 * <p/>
 * <p/>
 * Key usage: BIT STRING. When present, at least one of the below bits MUST be set: digitalSignature, nonRepudiation,
 * keyEncipherment, dataEncipherment, keyAgreement, keyCertSign, cRLSign, encipherOnly, decipherOnly Extended Usage:
 * When present, bit MUST be set and extension flagged critical if not allowed.
 * <p/>
 * Requirements for the end entity certificate of a certification path. If no requirements are given then there is
 * no constraint, which means any field or extension is allowed.
 */
public class EndEntityRequirements implements Serializable {

	private static final long serialVersionUID = 549231889270582342L;
	/**
	 * These are the only accepted end entity types. The constructors and setTypeOfEECert replace
	 * null or any other string with EE_ANY_END_ENTITY, so getTypeOfEECert never returns null.
	 */
	public static final String EE_ANY_END_ENTITY = "ANY_END_ENTITY"; 
	public static final String EE_CRL_ISSUER = "CRL_ISSUER";
	public static final String EE_OCSP_ISSUER = "OCSP_ISSUER";
	
	/**
	 * Database ID of the end entity requirements.
	 */
	private Long id;
	
	/**
	 * List of all key usage bits (digitalSignature, nonRepudiation, keyEncipherment, etc) that must be set in the
	 * end certificate.
	 */
	private boolean[] abKeyUsage = null;
	
	/**
	 * List of all extended key usages, that must be given in the end certificate.
	 */
	private List<String> lstExtendedKeyUsage = null;
	
	/**
	 * Name constraints, which must be obeyed by the end-certificate.
	 */
	private NameConstraint nameConstraints = null;
	
	/**
	 * Type of required end entity certificate (end entity, CRL issuer, or OCSP issuer).
	 */
	private String sTypeOfEECert = null;
	
	/**
	 * Initializes new end entity requirements, with the given id, key usage, extended key usage, name constraints
	 * and the type of required end certificate.
	 * 
	 * @param id
	 *            Database ID of the end entity requirements.
	 * @param abKeyUsage
	 *            Bit-array with key usage bits, that must be set in the end certificate (see bit sequencing in
	 *            KeyUsage object). The maximum number of bits in a key usage is 9.
	 * @param lstExtendedKeyUsage
	 *            List of extended key usage OIDs, that must be present and allowed in the end certificate.
	 * @param nameConstraints
	 *            Name constraints, which must be obeyed by the end-certificate.
	 * @param sTypeOfEECert
	 *            Type of end entity certificate. Must be one of the constants EE_ANY_END_ENTITY,
	 *            EE_CRL_ISSUER or EE_OCSP_ISSUER, otherwise EE_ANY_END_ENTITY is used.
	 */
	public EndEntityRequirements(Long id, boolean[] abKeyUsage, List<String> lstExtendedKeyUsage,
			NameConstraint nameConstraints, String sTypeOfEECert) {
		this.id = id; 
		
		// Null and arrays longer than 9 bits are ignored, which leaves abKeyUsage null and means
		// no key usage requirement. An empty array is accepted. The array is kept by reference, so
		// later writes by the caller change these requirements.
		if (abKeyUsage != null && abKeyUsage.length <= 9) {
			this.abKeyUsage = abKeyUsage;
		}
		if (sTypeOfEECert != null
				&& (sTypeOfEECert.equals(EE_ANY_END_ENTITY)
						|| sTypeOfEECert.equals(EE_CRL_ISSUER) || sTypeOfEECert
						.equals(EE_OCSP_ISSUER))) {
			this.sTypeOfEECert = sTypeOfEECert;
		} else {
			this.sTypeOfEECert = EE_ANY_END_ENTITY;
		}
		// Kept by reference. Null means no extended key usage requirement, and addExtendedKeyUsage
		// then does nothing.
		this.lstExtendedKeyUsage = lstExtendedKeyUsage;
		
		this.nameConstraints = nameConstraints;
	}

	/**
	 * Initializes new end entity requirements, with the given key usage, extended key usage, name constraints and
	 * the type of required end certificate.
	 * 
	 * @param abKeyUsage
	 *            Bit-array with key usage bits, that must be set in the end certificate (see bit sequencing in
	 *            KeyUsage object). The maximum number of bits in a key usage is 9.
	 * @param lstExtendedKeyUsage
	 *            List of extended key usage OIDs, that must be present and allowed in the end certificate.
	 * @param nameConstraints
	 *            Name constraints, which must be obeyed by the end-certificate.
	 * @param sTypeOfEECert
	 *            Type of end entity certificate. Must be one of the constants EE_ANY_END_ENTITY,
	 *            EE_CRL_ISSUER or EE_OCSP_ISSUER, otherwise EE_ANY_END_ENTITY is used.
	 */
	public EndEntityRequirements(boolean[] abKeyUsage, List<String> lstExtendedKeyUsage, NameConstraint nameConstraints, String sTypeOfEECert) {
				
		// This constructor leaves id null.
		if (abKeyUsage != null && abKeyUsage.length <= 9) {
			this.abKeyUsage = abKeyUsage;
		}
		if (sTypeOfEECert != null
				&& (sTypeOfEECert.equals(EE_ANY_END_ENTITY)
						|| sTypeOfEECert.equals(EE_CRL_ISSUER) || sTypeOfEECert
						.equals(EE_OCSP_ISSUER))) {
			this.sTypeOfEECert = sTypeOfEECert;
		} else {
			this.sTypeOfEECert = EE_ANY_END_ENTITY;
		}
		
		this.lstExtendedKeyUsage = lstExtendedKeyUsage;
		
		this.nameConstraints = nameConstraints;
	}

	@Override
	public EndEntityRequirements clone() {
		NameConstraint ns = null;
		
		// clone the nameConstraints
		if (nameConstraints != null) {
			ns = nameConstraints.clone();
		}
				
		// Going through the constructor re-applies the length and type checks. Only the name
		// constraints are cloned; the key usage array and the extended key usage list are shared,
		// so changing them through one instance changes the other.
		return new EndEntityRequirements(id, abKeyUsage, lstExtendedKeyUsage, ns, sTypeOfEECert);
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * 
	 * @return a bit-array with key usage bits, that must be set in the end certificate
	 * (See bit sequencing in the KeyUsage class).
	 */
	public boolean[] getKeyUsage() {

		return this.abKeyUsage;
	}

    /**
     * 
     * @param abKeyUsage
     *            a bit-array with key usage bits, that must be set in the end certificate
     *            (See bit sequencing in the KeyUsage class).
     */
    public void setKeyUsage(boolean[] abKeyUsage) {

        // A null or longer array is ignored and the old value kept, so this setter cannot clear
        // the key usage requirement back to null.
        if (abKeyUsage != null && abKeyUsage.length <= 9) {
            this.abKeyUsage = abKeyUsage;
        }
    }
    	
	/**
	 * Get a list of extended key usages, that must be present and allowed in the end certificate.
	 * 
	 * @return List of Strings containing the extended key usage OID. Returns null, if no extended key usage
	 *         requirements are given.
	 */
	public List<String> getExtendedKeyUsage() {

		return this.lstExtendedKeyUsage;
	}
	
	public void setExtendedKeyUsage(List<String> lstExtendedKeyUsage) {
		this.lstExtendedKeyUsage = lstExtendedKeyUsage;
	}
	
	public void addExtendedKeyUsage(String extendedKeyUsage) {
		// Does nothing while the list is null, so a list must first be set with
		// setExtendedKeyUsage. On an unmodifiable list, add throws UnsupportedOperationException.
		if (this.lstExtendedKeyUsage != null) {
			this.lstExtendedKeyUsage.add(extendedKeyUsage);
		}
	}
	
	public void removeExtendedKeyUsage(String extendedKeyUsage) {
		if (this.lstExtendedKeyUsage != null) {
			// List.remove(Object) drops only the first equal entry, so a duplicate OID stays in
			// the list.
			this.lstExtendedKeyUsage.remove(extendedKeyUsage);
		}
	}

	/**
	 * @return name constraints, which must be obeyed by the end-certificate.
	 */
	public NameConstraint getNameConstraints() {
		return this.nameConstraints;
	}

	/**
	 * Sets the name constraints, which must be obeyed by the end certificate.
	 * 
	 * @param nc
	 *            name constraints for the end certificate.
	 */
	public void setNameConstraints(NameConstraint nc) {
		this.nameConstraints = nc;
	}
	
	/**
	 * Returns the type of required end entity certificate (end entity, CRL issuer, or OCSP issuer). The type of required
	 * end entity certificate can be EE_ANY_END_ENTITY, EE_CRL_ISSUER or EE_OCSP_ISSUER.
	 * 
	 * @return type of required end entity certificate.
	 */
	public String getTypeOfEECert() {
		return this.sTypeOfEECert;
	}

	/**
	 * Sets the type of required end entity certificate. The type of end certificate can be EE_ANY_END_ENTITY,
	 * EE_CRL_ISSUER or EE_OCSP_ISSUER, otherwise EE_ANY_END_ENTITY is used.
	 * 
	 * @param typeOfEECert
	 *            type of end entity certificate.
	 */
	public void setTypeOfEECert(String typeOfEECert) {
		if (typeOfEECert != null
				&& (typeOfEECert.equals(EE_ANY_END_ENTITY)
						|| typeOfEECert.equals(EE_CRL_ISSUER) || typeOfEECert
						.equals(EE_OCSP_ISSUER))) {
			this.sTypeOfEECert = typeOfEECert;
		} else {
			this.sTypeOfEECert = EE_ANY_END_ENTITY;
		}
	}			

}
