package fraunhofer.sit.certvalidation.policy;

import fraunhofer.sit.certvalidation.core.X509CertificateParser;
import fraunhofer.sit.certvalidation.exception.TrustPointException;

import java.io.IOException;
import java.io.Serializable;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x509.NameConstraints;

/**
 * TrustPoint.java
 * <p/>
 * <p/>
 * A trust point holds the trusted CA certificate at the start of a certification path together with the path
 * length, policy and name constraints that apply to the certification path.
 */
public class TrustPoint implements Serializable {
	private Logger logger = LogManager.getLogger("certvalidation");

	/**
	 * Fixed at 1; changing it makes previously serialized trust points unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * In Case that a specified value is not set.
	 */
	public static final int NOT_SET = -1;

	/**
	 * Null until a certificate passes the null and public key checks in setTrustAnchorCertificate.
	 * The no-argument constructor, and the full constructor given a null anchor, leave it null.
	 */
	private X509Certificate trustAnchorCert = null;

    /**
     * The path length of the certificate path. It is equal to the maximum number of CA certificates that may follow
     * this certificate in a certification path. A value of 0 indicates that only an end entity certificate may follow
     * in the path.
     */
    private int iPathLenConstraint = NOT_SET;

    /**
     * Integer value, which allows an explicit certificate policy requirement for the full path. It indicates the
     * number of certificates to be processed before an explicit policy is required. This value can exceed the value
     * {@link #iPathLenConstraint}.
     */
    private int iReqExplicitPolicy = NOT_SET;

    /**
     * Integer value which disallows policy mapping for certificates in the certification path. It indicates the number
     * of certification path certificates to be processed before policy mapping is inhibited. A value of zero means that
     * policy mapping is prohibited for the full path. This value can exceed the value {@link #iPathLenConstraint}.
     */
    private int iInhibitPolicyMapping = NOT_SET;

    /**
     * Integer value, which says whether the any policy identifier in a certificate policy extension may be ignored or
     * not. It indicates the number of certification path certificates to be processed before the any policy is
     * ignored.
     */
    private int iInhibitAnyPolicy = NOT_SET;

    /**
     * List of CertificatePolicys containing initial certificate policies that must be contained in at least one
     * certificate policy extension in the end entity certificate.
     */
    private List<CertificatePolicy> lstCertPol = new ArrayList<CertificatePolicy>();


    /**
     * Object that holds the name constraints for the trust anchor.
     */
    NameConstraint nameConstraint = new NameConstraint();
    
	/**
	 * Database IDs; both may be null and are stored without checks.
	 */
	private Long id;
	private Long idOfCertificate;

    /**
     * Initializes a new TrustPoint. All values of the TrustPoint are disabled, so it allows all
     * certificates in a certification path.
     */
    public TrustPoint() {
        // With every value NOT_SET and both collections empty, the tighten-only and fill-if-empty
        // setters accept the first value they are given.
        iPathLenConstraint = NOT_SET;
        iReqExplicitPolicy = NOT_SET;
        iInhibitPolicyMapping = NOT_SET;
        iInhibitAnyPolicy = NOT_SET;
        lstCertPol = new ArrayList<CertificatePolicy>();
        nameConstraint = new NameConstraint();

		trustAnchorCert = null;
		id = null;
		idOfCertificate = null;
	}

	/**
	 * Initializes a new TrustPoint with the given trust anchor certificate. The constraints are taken from the
	 * certificate.
	 * 
	 * @param trustAnchor
	 *            The trusted CA certificate.
	 * 
	 * @throws TrustPointException
	 *             Thrown, when the trustAnchor is not given, does not have a public key, or could not be read.
	 */
    public TrustPoint(X509Certificate trustAnchor) throws TrustPointException {
        // The values are reset before the anchor is read. setTrustAnchorCertificate then fills
        // them from the certificate and throws for a null certificate, so this constructor never
        // yields a trust point without an anchor.
        trustAnchorCert = null;
        iPathLenConstraint = NOT_SET;
        iReqExplicitPolicy = NOT_SET;
        iInhibitPolicyMapping = NOT_SET;
        iInhibitAnyPolicy = NOT_SET;
        lstCertPol = new ArrayList<CertificatePolicy>();
        nameConstraint = new NameConstraint();
        
        id = null;
		idOfCertificate = null;

        // set trust anchor certificate
        setTrustAnchorCertificate(trustAnchor);
    }
    
    /**
	 * Initializes a new TrustPoint with the given trust anchor certificate and all optional arguments. The optional
	 * arguments will be set.
	 * 
	 * @param id
	 *            Database ID of the trust point. May be null.
	 * @param trustAnchor
	 *            The trusted CA certificate. May be null.
	 * @param idOfCertificate
	 *            Database ID of the trusted CA certificate. May be null.
	 * @param iPathLenConstraint
	 *            The maximum number of following intermediate CA certificates in a certification path. A value of 0
	 *            indicates that only an end entity certificate may follow. May be null.
	 * @param iRequireExplicitPolicy
	 *            Integer number of certificates to be processed before an explicit policy must be present in the
	 *            certification path. May be null.
	 * @param iInhibitPolicyMapping
	 *            Integer number of certificates to be processed before policy mapping is inhibited. May be null.
	 * @param iInhibitAnyPolicy
	 *            Integer number of certificates to be processed before the any policy identifier is ignored. May be
	 *            null.
	 * @param lstAuthAttr
	 *            List of certificate policies that must be part of a certificate policy extension in an end entity
	 *            certificate. May be null.
	 * @param nameConstraints
	 *            Name constraints of the trust point. May be null.
	 * 
	 * @throws TrustPointException
	 *             Thrown, when the trustAnchor does not have a public key, or if the trustAnchor could not be read.
	 */
	public TrustPoint(Long id, X509Certificate trustAnchor, Long idOfCertificate, Integer iPathLenConstraint, 
			Integer iRequireExplicitPolicy, Integer iInhibitPolicyMapping, Integer iInhibitAnyPolicy, List<CertificatePolicy> lstAuthAttr, NameConstraint nameConstraints)
			throws TrustPointException {
		// The anchor must be applied before the other arguments. setTrustAnchorValues assigns the
		// certificate's values directly, while the setters below only tighten, so the arguments
		// can only narrow what the certificate gives. For example, a certificate path length of 3
		// stays 3 with an argument of 5 and becomes 1 with an argument of 1. A null anchor is
		// skipped here, not rejected.
		this.iPathLenConstraint = NOT_SET;
		this.iReqExplicitPolicy = NOT_SET;
		this.iInhibitPolicyMapping = NOT_SET;
		this.iInhibitAnyPolicy = NOT_SET;
		this.lstCertPol = new ArrayList<CertificatePolicy>();
		this.nameConstraint = new NameConstraint();
		this.trustAnchorCert = null;

        // set trust anchor certificate
        if (null != trustAnchor) {
            setTrustAnchorCertificate(trustAnchor);
        }

        // set additional values
        if (id != null) {
        	setId(id);
        }
        
        if (idOfCertificate != null) {
        	setIdOfCertificate(idOfCertificate);
        }
        
        if (iPathLenConstraint != null) {
            this.setPathLenConstraints(iPathLenConstraint);
        }

        if (iRequireExplicitPolicy != null) {
            this.setRequireExplicitPolicy(iRequireExplicitPolicy);
        }

        if (iInhibitPolicyMapping != null) {
            this.setInhibitPolicyMapping(iInhibitPolicyMapping);
        }

        if (iInhibitAnyPolicy != null) {
            this.setInhibitAnyPolicy(iInhibitAnyPolicy);
        }

        // The given policies are used only when the certificate supplied none, and the list is
        // kept by reference.
        if (this.lstCertPol.isEmpty() && lstAuthAttr != null && !lstAuthAttr.isEmpty()) {
            this.lstCertPol = lstAuthAttr;
        }
        
        if (nameConstraints != null) {
            this.setNameConstraints(nameConstraints);
        }
        
	}
    
    /**
     * Clones the whole object
     * 
     * @return a copy of this trust point
     */
    @Override
    public TrustPoint clone() {
        // Starts from an empty instance; the anchor is applied first so that the setters below can narrow its values.
        TrustPoint tp = new TrustPoint();

        // use the setter methods of the class to set the values, so that all the dependencies are tested again
        List<CertificatePolicy> lstCertPolCopy = null;
        if (lstCertPol != null) {
            lstCertPolCopy = new ArrayList<CertificatePolicy>();
            for (int i = 0; i < lstCertPol.size(); i++) {
                // Each policy is cloned, so the copy shares neither the list nor its entries.
                lstCertPolCopy.add(lstCertPol.get(i).clone());
            }
        }
        
        // clone the name constraints
        NameConstraint nameConstCopy = null;
        if (nameConstraint != null ) {
        	nameConstCopy = nameConstraint.clone();
        }
        
        // copy trusted CA cert
		try {
			tp.setTrustAnchorCertificate(trustAnchorCert);
		} catch (Exception e) {
			// a missing or unreadable trust anchor is left unset in the copy
		}

        tp.deleteAllCertificatePolicies();
        tp.setCertificatePolicies(lstCertPolCopy);
        tp.setInhibitAnyPolicy(iInhibitAnyPolicy);
        tp.setInhibitPolicyMapping(iInhibitPolicyMapping);
        tp.setNameConstraints(nameConstCopy);
        tp.setPathLenConstraints(iPathLenConstraint);
        tp.setRequireExplicitPolicy(iReqExplicitPolicy);
        tp.setId(id);
        tp.setIdOfCertificate(idOfCertificate);

        return tp;
    }

    /**
	 * @return the trustAnchorCert
	 */
    public X509Certificate getTrustAnchorCertificate() {
        return trustAnchorCert;
    }

	/**
	 * @param trustAnchorCert
	 *            the trustAnchorCert to set
	 * @throws TrustPointException
	 *             Thrown, when the trustAnchor is not given, does not have a public key, or could not be read.
	 */
	public void setTrustAnchorCertificate(X509Certificate trustAnchorCert) throws TrustPointException {
		// Checked before the try block, so a null certificate keeps this message. The missing
		// public key exception below is caught by the catch block and rethrown with the encoding
		// message, followed by its own text.
		if (null == trustAnchorCert) {
			throw new TrustPointException("Error at initialization of TrustPoint. Trust anchor certificate is not given.");
		}
		try {
			if (trustAnchorCert.getPublicKey() == null) {
				throw new TrustPointException(
						"Error at initialization of TrustPoint. Trust anchor certificate doesn't have a public key.");
			}
			// Stored before the certificate is parsed. If setTrustAnchorValues throws, this
			// certificate stays set, and any values read before the failure remain.
			this.trustAnchorCert = trustAnchorCert;

			// save the values of the trust anchor certificate
			setTrustAnchorValues(trustAnchorCert);
		} catch (Exception e) {
			throw new TrustPointException(
					"Error at initialization of TrustPoint. Trust anchor certificate could not be encoded:\n"
							+ e.getMessage());
		}
	}

    /**
     * @return the name constraints
     */
    public NameConstraint getNameConstraints() {
        return nameConstraint;
    }

    /**
     * Sets the name constraints, if none are set yet.
     * 
     * @param nameConst
     *            the name constraints to set
     */
    public void setNameConstraints(NameConstraint nameConst) {
    	// Only replaces constraints for which isEmpty() is true, and null is ignored. Once the
    	// constraints are non-empty, this setter cannot change them; setTrustAnchorValues replaces
    	// them directly.
    	if (this.nameConstraint.isEmpty() && nameConst != null) {
    		this.nameConstraint = nameConst;
    	}
    }

    /**
     * @return the iPathLenConstraint
     */
    public int getPathLenConstraints() {
        return iPathLenConstraint;
    }

    /**
     * The path length of the certificate path. It is equal to the maximum number of CA certificates that may follow
     * this certificate in a certification path. A value of 0 indicates that only an end entity certificate may follow
     * in the path. An already set value is only replaced by a smaller one.
     * 
     * @param iPathLenConstraintTemp
     *            the iPathLenConstraint to set
     */
    public void setPathLenConstraints(Integer iPathLenConstraintTemp) {
    	if (iPathLenConstraintTemp != null) {
	        // Tighten only: with a current value of 2, an argument of 5 is ignored and 0 is taken.
	        // A negative argument is smaller than any set value and replaces it, so passing
	        // NOT_SET clears the constraint.
	        if (this.iPathLenConstraint == NOT_SET || this.iPathLenConstraint > iPathLenConstraintTemp) {
	        	this.iPathLenConstraint = iPathLenConstraintTemp;
	        }
    	}
    }

    /**
     * Integer value, which allows an explicit certificate policy requirement for the full path. It indicates the
     * number of certificates to be processed before an explicit policy is required. This value can exceed the value
     * {@link #iPathLenConstraint}.
     * 
     * @return the iRequireExplicitPolicy
     */
    public int getRequireExplicitPolicy() {
        return iReqExplicitPolicy;
    }

    /**
     * Integer value, which allows an explicit certificate policy requirement for the full path. It indicates the
     * number of certificates to be processed before an explicit policy is required. An already set value is only
     * replaced by a smaller one.
     * 
     * @param iRequireExplicitPolicyTemp
     *            the iRequireExplicitPolicy to set
     */
    public void setRequireExplicitPolicy(Integer iRequireExplicitPolicyTemp) {
    	if (iRequireExplicitPolicyTemp != null) {
	        // Same tighten-only rule as setPathLenConstraints.
	        if (this.iReqExplicitPolicy == NOT_SET || this.iReqExplicitPolicy > iRequireExplicitPolicyTemp) {
	            this.iReqExplicitPolicy = iRequireExplicitPolicyTemp;
	        }
    	}
    }

    /**
     * @return the iInhibitPolicyMapping
     */
    public int getInhibitPolicyMapping() {
        return iInhibitPolicyMapping;
    }

    /**
     * Integer value which disallows policy mapping for certificates in the certification path. It indicates the number
     * of certification path certificates to be processed before policy mapping is inhibited. A value of zero means that
     * policy mapping is prohibited for the full path. An already set value is only replaced by a smaller one.
     * 
     * @param iInhibitPolicyMappingTemp
     *            the iInhibitPolicyMapping to set
     */
    public void setInhibitPolicyMapping(Integer iInhibitPolicyMappingTemp) {
    	if (iInhibitPolicyMappingTemp != null) {
	        // Same tighten-only rule as setPathLenConstraints.
	        if (this.iInhibitPolicyMapping == NOT_SET || this.iInhibitPolicyMapping > iInhibitPolicyMappingTemp) {
	            this.iInhibitPolicyMapping = iInhibitPolicyMappingTemp;
	        }
    	}
    }

    /**
     * Integer value, which indicates the number of certification path certificates to be processed before the any
     * policy identifier is ignored.
     * 
	 * @return the iInhibitAnyPolicy
	 */
	public Integer getInhibitAnyPolicy() {
		// Boxed from an int field, so it is never null; NOT_SET means unset.
		return iInhibitAnyPolicy;
	}

    /**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the idOfCertificate
	 */
	public Long getIdOfCertificate() {
		return idOfCertificate;
	}

	/**
	 * @param idOfCertificate the idOfCertificate to set
	 */
	public void setIdOfCertificate(Long idOfCertificate) {
		this.idOfCertificate = idOfCertificate;
	}

	/**
     * Integer value, which indicates the number of certification path certificates to be processed before the any
     * policy identifier is ignored. An already set value is only replaced by a smaller one.
     * 
     * @param iInhibitAnyPolicyTemp
     *            may be null.
     */
    public void setInhibitAnyPolicy(Integer iInhibitAnyPolicyTemp) {
        if (iInhibitAnyPolicyTemp != null) {
			// Same tighten-only rule as setPathLenConstraints.
			if (this.iInhibitAnyPolicy == NOT_SET || this.iInhibitAnyPolicy > iInhibitAnyPolicyTemp) {
				this.iInhibitAnyPolicy = iInhibitAnyPolicyTemp;
			}
		}
    }

    /**
     * Return the stored certificate policies.
     * 
     * @return the lstCertPol
     */
    public List<CertificatePolicy> getCertificatePolicies() {
        return lstCertPol;
    }

    /**
     * Sets the certificate policies, if none are set yet.
     * 
	 * @param lstCertPol
	 *            List of CertificatePolicy values. Can be <code>null</code>, then nothing is changed.
	 */
	public void setCertificatePolicies(List<CertificatePolicy> lstCertPol) {
		// Only an empty list is replaced, and the given list is kept by reference. Call
		// deleteAllCertificatePolicies first to replace existing policies.
		if (this.lstCertPol.isEmpty() && lstCertPol != null) {
			this.lstCertPol = lstCertPol;
		}
	}

    /**
     * Delete all saved policy OID values.
     */
    public void deleteAllCertificatePolicies() {
        this.lstCertPol = new ArrayList<CertificatePolicy>();
    }

    @Override
    public String toString() {
        String sReqValues = "";

        if (trustAnchorCert == null) {
            sReqValues += "Trust anchor certificate is not set.\n";
        } else {
            sReqValues += "Trusted CA name: " + trustAnchorCert.getSubjectDN().getName() + "\n";
        }

        if (iPathLenConstraint != NOT_SET) {
            sReqValues += "Path length constraints value: " + iPathLenConstraint + "\n";
        } else {
            sReqValues += "Path length constraints are not set.\n";
        }

        if (iReqExplicitPolicy != NOT_SET) {
            sReqValues += "Allowed number of non-self-issued certificates before an explicit certificate policy must be present: "
                    + iReqExplicitPolicy + "\n";
        }

        if (iInhibitPolicyMapping != NOT_SET) {
            sReqValues += "Allowed number of non-self-issued certificates before policy mapping is inhibited:"
                    + iInhibitPolicyMapping + "\n";
        }

        if (iInhibitAnyPolicy != NOT_SET) {
            sReqValues += "Allowed number of non-self-issued certificates before the any policy OID is ignored:"
                    + iInhibitAnyPolicy + "\n";
        }

        if (lstCertPol != null && !lstCertPol.isEmpty()) {
            sReqValues += "Allowed OIDs of certificate policies: ";
            for (int i = 0; i < lstCertPol.size(); i++) {
                sReqValues += lstCertPol.get(i).getOID();
                // The last OID ends the line and the others are separated by a comma, e.g. two
                // policies give "A, B\n".
                if (i == lstCertPol.size() - 1) {
                    sReqValues += "\n";
                } else {
                    sReqValues += ", ";
                }
            }
        }

        sReqValues += nameConstraint.toString();
        
        return sReqValues;
    }

	/**
	 * Set the values of the trust anchor certificate for further validation.
	 * 
	 * @param trustAnchorCert
	 * @throws CertificateEncodingException
	 * @throws IOException
	 */
	private void setTrustAnchorValues(X509Certificate trustAnchorCert) throws CertificateEncodingException, IOException {
		X509CertificateParser certParser = new X509CertificateParser(trustAnchorCert);

		// Only values above NOT_SET are taken, so a negative parser result leaves the current
		// value. Values are assigned directly, not through the tighten-only setters, so a
		// certificate value overrides any earlier one, even a smaller one.
		int maxPathLen = certParser.getMaxPathLength();
        if (maxPathLen > NOT_SET) {
            iPathLenConstraint = maxPathLen;
        }

        int inhibitPolMap = certParser.getInhibitPolicyMapping();
        if (inhibitPolMap > NOT_SET) {
            iInhibitPolicyMapping = inhibitPolMap;
        }

        int reqExplPolicy = certParser.getRequireExplicitPolicy();
        if (reqExplPolicy > NOT_SET) {
            iReqExplicitPolicy = reqExplPolicy;
        }

        int inhibitAnyPolicy = certParser.getInhibitAnyPolicy();
        if (inhibitAnyPolicy > NOT_SET) {
            iInhibitAnyPolicy = inhibitAnyPolicy;
        }

        List<String> tempAppCertPolicyOIDs = certParser.getCertificatePolicyOIDs();
        // The certificate's OIDs are appended to the current list rather than replacing it.
        for (int i=0; i<tempAppCertPolicyOIDs.size(); i++) {
        	lstCertPol.add( new CertificatePolicy(tempAppCertPolicyOIDs.get(i)));
        }
        
        NameConstraints nc = certParser.getNameConstraints();
        if (nc != null) {
        	// Replaces the current name constraints even when they are not empty, unlike
        	// setNameConstraints.
        	nameConstraint = new NameConstraint(nc);
        }
	}
}
