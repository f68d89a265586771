package fraunhofer.sit.certvalidation.util;

import fraunhofer.sit.certvalidation.config.LDAPServiceConfig;
import fraunhofer.sit.certvalidation.config.OCSPServiceConfig;
import fraunhofer.sit.certvalidation.config.model.LDAPService;
import fraunhofer.sit.certvalidation.config.model.OCSPService;
import fraunhofer.sit.certvalidation.exception.TrustPointException;
import fraunhofer.sit.certvalidation.policy.CertificatePolicy;
import fraunhofer.sit.certvalidation.policy.ConstraintName;
import fraunhofer.sit.certvalidation.policy.EndEntityRequirements;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.model.CertificatePolicyModel;
import fraunhofer.sit.certvalidation.policy.model.EndEntityRequirementModel;
import fraunhofer.sit.certvalidation.policy.model.ExtendedKeyUsageModel;
import fraunhofer.sit.certvalidation.policy.model.GeneralNameTypeModel;
import fraunhofer.sit.certvalidation.policy.model.KeyUsageModel;
import fraunhofer.sit.certvalidation.policy.model.NameConstraintModel;
import fraunhofer.sit.certvalidation.policy.model.RevocationRequirementModel;
import fraunhofer.sit.certvalidation.policy.model.TrustPointModel;
import fraunhofer.sit.certvalidation.policy.model.ValidationPolicyModel;
import fraunhofer.sit.certvalidation.policy.persistence.DatabaseAccessPolicy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.x500.style.X500NameTokenizer;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;

/**
 * This class provides some helpful methods when converting between model and
 * domain objects.
 */
public class Util {

	/**
	 * Extracts the common name from the given distinguished name.
	 */
	public static String getCNFromDName(String subject) {
		
		subject = canonicalizeDName(subject, false);
		
		X509Name subjectDN = new X509Name(subject);
		Vector oids = subjectDN.getOIDs();
		Vector values = subjectDN.getValues();

		for (int i = 0; i < oids.size(); i++) {
			if (oids.get(i).toString().equals(X509ObjectIdentifiers.commonName.getId())) {
				return values.get(i).toString();
			}
		}

		return null;
	}

	/**
	 * Removes the name distinguisher UIDHash (OID 0.2.262.1.10.7.20)  from a given X500Name. If there is
	 * no UIDHash in the DName nothing happens.
	 */
	public static String removeNameDistinguisherFromDName(String subject) {
		
		subject = canonicalizeDName(subject, false);
		
		X509Name subjectDN = new X509Name(subject);
		Vector oids = subjectDN.getOIDs();
		Vector values = subjectDN.getValues();

		for (int i=0; i<oids.size(); i++) {
			if (oids.get(i).toString().equals("0.2.262.1.10.7.20")) {
				oids.remove(i);
				values.remove(i);
				
				break;
			}
		}
		
		subjectDN = new X509Name(oids, values);
		subject = subjectDN.toString();
		
		return canonicalizeDName(subject, false);
	}

	public static byte[] hashPublicKey(PublicKey pub) throws Exception {
		SubjectPublicKeyInfo pubKey = SubjectPublicKeyInfo.getInstance(new ASN1InputStream(new ByteArrayInputStream(pub.getEncoded())).readObject());
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ASN1OutputStream asn1out = new ASN1OutputStream(os);
		asn1out.writeObject(pubKey.getPublicKey());
		
		return DrugStore.hash("SHA", os.toByteArray());
	}
	
	/**
	 * Checks if an X509 certificate is contained in a given list. 
	 */
	public static boolean containsCert(List<X509Certificate> c, X509Certificate sc) {
		
		String certIssuer = Util.canonicalizeDName(sc.getIssuerDN().getName(), true, false);
		if (c != null && !c.isEmpty()) {
			for (int i=0; i<c.size(); i++) {
				X509Certificate cert = c.get(i);
				String ccertIssuer = Util.canonicalizeDName(cert.getIssuerDN().getName(), true, false);
				if (cert.getSerialNumber().equals(sc.getSerialNumber()) && ccertIssuer.equals(certIssuer)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 *  Parse the IssuerDN respectively the SubjectDN so that you get the same string everytime.
	 *  The result is always converted to lower case.
	 */
	public static String canonicalizeDName(String dnStr, boolean reverseOrder) {
		
		return canonicalizeDName(dnStr, true, reverseOrder);
	}
	
	/**
	 *  Parse the IssuerDN respectively the SubjectDN so that you get the same string everytime.
	 */
	public static String canonicalizeDName(String dnStr, boolean makeLowerCase, boolean reverseOrder) {
		
		String canonicalDN = "";
		X500NameTokenizer dnTokenizer = new X500NameTokenizer(dnStr);
		
		while (dnTokenizer.hasMoreTokens()) {
			
			String rdn = dnTokenizer.nextToken().trim();
			String multiValuedRdn = "";

			StringTokenizer rdnTokens = new StringTokenizer(rdn, "+");
			while (rdnTokens.hasMoreTokens()) {
				
				String valueToken = rdnTokens.nextToken();
				int eqIndex = valueToken.indexOf('=');
				String type = valueToken.substring(0, eqIndex);
				String value = valueToken.substring(eqIndex + 1);
				
				// the value may be enclosed in quotes, e.g. to quote beginning
				// or ending white spaces. we need to remove the quotes to
				// canonicalize the atvs.
				if (value.startsWith("\"")) {
					value = value.substring(1);
				}
				if (value.endsWith("\"")) {
					value = value.substring(0, value.length() - 1);
				}
				
				value = value.replaceAll("\\s+", " ");
				value = value.trim();

				String convertedType = type;
				boolean isOID = false;
				try {
					new ASN1ObjectIdentifier(type);
					isOID = true;
				} catch (Exception e) {
					// the type is an attribute name, not a dotted OID
				}
				
				// numeric types get the "OID." prefix
				if (isOID && !type.toUpperCase().startsWith("OID")) {
					convertedType = "OID." + type;
				}
				convertedType = convertedType.trim();
				
				String canonicalAtv = convertedType + "=" + value;
				multiValuedRdn += " + " + canonicalAtv;
			}
			
			if (multiValuedRdn.startsWith(" + ")) {
				multiValuedRdn = multiValuedRdn.substring(3);
			}
			
			if (reverseOrder) {
				canonicalDN = multiValuedRdn + "," + canonicalDN;
			} else {
				canonicalDN = canonicalDN + "," + multiValuedRdn;
			}
		}
		
		if (canonicalDN.endsWith(",")) {
			canonicalDN = canonicalDN.substring(0, canonicalDN.length() - 1);
		}
		
		if (canonicalDN.startsWith(",")) {
			canonicalDN = canonicalDN.substring(1);
		}
		
		if (makeLowerCase) {
			canonicalDN = canonicalDN.toLowerCase(Locale.US);
		}
		
		return canonicalDN;
	}

	/**
	 * Get spezifications about revocation request out from the two policy models (CA and EE models).
	 */
	public static RevocRequirements getRevocationRequirements(RevocationRequirementModel revReqModelCA, RevocationRequirementModel revReqModelEE) {
		
		boolean[] caRevReq = new boolean[3];
		boolean[] eeRevReq = new boolean[3];
		
		if (revReqModelCA == null) {
			caRevReq[0] = false;
			caRevReq[1] = false;
			caRevReq[2] = false;
		} else {
			caRevReq[0] = revReqModelCA.getCrlCheck();
			caRevReq[1] = revReqModelCA.getOcspCheck();
			caRevReq[2] = revReqModelCA.getDeltaCRLCheck();
		}
		
		if (revReqModelEE == null) {
			eeRevReq[0] = false;
			eeRevReq[1] = false;
			eeRevReq[2] = false;
		} else {
			eeRevReq[0] = revReqModelEE.getCrlCheck();
			eeRevReq[1] = revReqModelEE.getOcspCheck();
			eeRevReq[2] = revReqModelEE.getDeltaCRLCheck();
		}
		
		return new RevocRequirements(eeRevReq, caRevReq);
	} 
	
	/**
	 * Converts a TrustPointModel into the domain model TrustPoint
	 */
	public static TrustPoint getTrustPoint(TrustPointModel tpModel) throws TrustPointException {
		
		X509Certificate trustAnchor = null;
		try {
			byte[] x509cert = tpModel.getCert().getX509Certificate();
			if (x509cert != null) {
				
				CertificateFactory factory = CertificateFactory.getInstance("X.509", "BC");
				trustAnchor = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(x509cert));
			}
		} catch (Exception e) {
			e.printStackTrace();

			throw new TrustPointException();
		}
		
		List<CertificatePolicy> polList = getCertificatePolicies(tpModel.getCertificatePolicies());
		NameConstraint nameConstraints = getNameConstraint(tpModel.getNameConstraints());
		
		return new TrustPoint(tpModel.getTaID(), trustAnchor, tpModel.getCert().getCertID(), tpModel.getPathLengthConstraint(), 
				tpModel.getExplicitPolicy(), tpModel.getPolicyMapping(), tpModel.getInhibitAnyPolicy(), polList, nameConstraints);
	}
	
	/**
	 * Returns a list of CertificatePolicyDomainModels from a set of CertificatePolicyModels.
	 */
	public static List<CertificatePolicy> getCertificatePolicies(Set<CertificatePolicyModel> policies) {
		
		ArrayList<CertificatePolicy> policyList = new ArrayList<CertificatePolicy>();
		if (policies != null) {
			
			Iterator<CertificatePolicyModel> iter = policies.iterator();
			while (iter.hasNext()) {
				
				CertificatePolicyModel pol = iter.next();
				policyList.add(new CertificatePolicy(pol.getOid()));
			}
		}
		
		if (policyList.isEmpty()) return null;
		return policyList;
	}
	
	/**
	 * Returns a CertificatePolicy domain model object from a CertificatePolicyModel.
	 * @param cpModel The CertificatePolicyModel that is to be converted.
	 * @return The requested CertificatePolicy domain model object.
	 */
	public static CertificatePolicy getCertificatePolicy(CertificatePolicyModel cpModel) {
		
		if (cpModel != null) {
			return new CertificatePolicy(cpModel.getOid());
		}
		return null;
	}
	
	/**
	 * Returns a NameConstraint domain object from a set of NameConstraint models.
	 * @param ncModel The set of NameConstraintModel objects.
	 * @return A NameConstraint domain object representing the constraints provided by the models.
	 */
	public static NameConstraint getNameConstraint(Set<NameConstraintModel> ncModel) {
		
		NameConstraint nc = null;
		if (ncModel != null && !ncModel.isEmpty()) {
			
			nc = new NameConstraint();
			for (NameConstraintModel n : ncModel) {
				
				GeneralNameTypeModel typeModel = n.getType();
				nc.addConstraintNameWithID(n.getNameConstraintID(), typeModel.getNumber(), 
						n.getNameConstraintBase(), n.getIsPermitted());
			}
		}
		
		return nc;
	}
	
	/**
	 * Converts a NameConstraint into a set of NameConstraintModel objects.
	 */
	public static Set<NameConstraintModel> getNameConstraint(NameConstraint nc) {
		
		Set<NameConstraintModel> models = new HashSet<NameConstraintModel>();
		if (nc != null) {
			
			List protree = nc.getPermittedSubtree();
			List extree = nc.getExcludedSubtree();
			
			for (int i = 0; i < protree.size(); i++) {
				NameConstraintModel t_model = DatabaseAccessPolicy.setNameConstraint(((ConstraintName) protree.get(i)).getGeneralNameNumber(), 
						((ConstraintName) protree.get(i)).getBase(), true);
				if (t_model != null) {
					models.add(t_model);
				}
			}
			
			for (int i = 0; i < extree.size(); i++) {
				NameConstraintModel t_model = DatabaseAccessPolicy.setNameConstraint(((ConstraintName) extree.get(i)).getGeneralNameNumber(), 
						((ConstraintName) extree.get(i)).getBase(), false);
				if (t_model != null) {
					models.add(t_model);
				}
			}
		}
		
		return models;
	}
	
	/**
	 * Returns an EndEntityRequirements domain object from an EndEntityRequirementModel.
	 * @param eeModel The EndEntityRequirementModel to be converted.
	 * @return The requested EndEntityRequirements domain model object.
	 */
	public static EndEntityRequirements getEndEntitiyRequirements(EndEntityRequirementModel eeModel) {
		
		boolean[] keyUsage = new boolean[9];
		List<String> extendedKeyUsage = new ArrayList<String>();
		
		for (int i = 0; i < keyUsage.length; i++) {
			keyUsage[i] = false;
		}
		
		if (eeModel.getKeyUsage() != null) {
			Iterator<KeyUsageModel> iter = eeModel.getKeyUsage().iterator();
			while (iter.hasNext()) {
				
				int number = iter.next().getNumber().intValue();
				keyUsage[number] = true;
			}
		}
		
		if (eeModel.getExtendedKeyUsage() != null) {
			for (ExtendedKeyUsageModel euk : eeModel.getExtendedKeyUsage()) {
				extendedKeyUsage.add(euk.getOid());
			}
		}
		
		if (extendedKeyUsage.isEmpty()) extendedKeyUsage = null;
		
		NameConstraint nc = null;
		if (eeModel.getNameConstraints() != null && !eeModel.getNameConstraints().isEmpty()) {
			
			Set<NameConstraintModel> ncModel = eeModel.getNameConstraints();
			nc = new NameConstraint();
			for (NameConstraintModel n : ncModel) {
				
				GeneralNameTypeModel typeModel = n.getType();
				nc.addConstraintNameWithID(n.getNameConstraintID(), typeModel.getNumber(), 
						n.getNameConstraintBase(), n.getIsPermitted());
			}
		}
		
		return new EndEntityRequirements(eeModel.getEeReqID(), keyUsage, extendedKeyUsage, nc, eeModel.getTypeOfCert().getTypeDescription());
	}
	
	/**
	 * Returns an EndEntityRequirementModel from an EndEntityRequirements domain object.
	 * @param eeReqModel The EndEntityRequirements that is to be converted.
	 * @return The requested EndEntityRequirementModel Database model object.
	 */
	public static EndEntityRequirementModel getEndEntityRequirements(EndEntityRequirements eeReqModel) {

		List<String> eek = eeReqModel.getExtendedKeyUsage();
		boolean[] ku = eeReqModel.getKeyUsage();
		NameConstraint nameC = eeReqModel.getNameConstraints();
		EndEntityRequirementModel eereqm = new EndEntityRequirementModel();
		
		eereqm.setTypeOfCert(DatabaseAccessPolicy.getEndEntityCertType(eeReqModel.getTypeOfEECert()));
		Set<ExtendedKeyUsageModel> ekul = null;
		if (eek != null && !eek.isEmpty()) {
			ekul = new HashSet<ExtendedKeyUsageModel>();
			for (int i = 0; i < eek.size(); i++) {
				ekul.add(DatabaseAccessPolicy.getExtendedKeyUsage(eek.get(i)));
			}
		}
		eereqm.setExtendedKeyUsage(ekul);
		Set<KeyUsageModel> kuml = new HashSet<KeyUsageModel>();
		for (int i = 0; i < ku.length; i++) {
			if (ku[i]) {
				kuml.add(DatabaseAccessPolicy.getKeyUsage(i));
			}
		}
		eereqm.setKeyUsage(kuml);
		eereqm.setEeReqID(eeReqModel.getId());
		if (nameC != null) {
			Set<NameConstraintModel> nameConstraintModel = new HashSet<NameConstraintModel>();
			List protree = nameC.getPermittedSubtree();
			List extree = nameC.getExcludedSubtree();
			
			if (protree != null) {
				
				for (int i = 0; i < protree.size(); i++) {
					NameConstraintModel t_model = null;
					if (((ConstraintName) protree.get(i)).getId() != null) {
						t_model = DatabaseAccessPolicy.getNameConstraint(((ConstraintName) protree.get(i)).getId());
					}
					
					if (t_model != null) {
						nameConstraintModel.add(t_model);
					} else {
						nameConstraintModel.add(DatabaseAccessPolicy.setNameConstraint(((ConstraintName) protree
								.get(i)).getGeneralNameNumber(), 
								((ConstraintName) protree.get(i)).getBase(), true));
					}
				}
			}
			
			if (extree != null) {
				
				for (int i = 0; i < extree.size(); i++) {
					NameConstraintModel t_model = null;
					if (((ConstraintName) extree.get(i)).getId() != null) {
						t_model = DatabaseAccessPolicy.getNameConstraint(((ConstraintName) extree.get(i)).getId());
					}
					
					if (t_model != null) {
						nameConstraintModel.add(t_model);
					} else {
						nameConstraintModel.add(DatabaseAccessPolicy.setNameConstraint(((ConstraintName) extree
								.get(i)).getGeneralNameNumber(), 
								((ConstraintName) extree.get(i)).getBase(), false));
					}
				}
			}
			if (!nameConstraintModel.isEmpty()) {
				
				eereqm.setNameConstraints(nameConstraintModel);
			}
		}
		
		return eereqm;
	}
	
	public static ValidationPolicy getValidationPolicy(ValidationPolicyModel vpModel) throws TrustPointException {
	
		String profile = vpModel.getProfile().getProfileName();
		List<TrustPoint> taList = new ArrayList<TrustPoint>();
		Set<TrustPointModel> taSet = vpModel.getTrustAnchors();
		Iterator<TrustPointModel> taSetIter = taSet.iterator();
		while (taSetIter.hasNext()) {
			
			TrustPointModel tpModel = taSetIter.next();
			taList.add(getTrustPoint(tpModel));
		}
		
		if (taList.size() == 0) taList = null;
		
		RevocRequirements rr = getRevocationRequirements(vpModel.getRevocationReqCA(), vpModel.getRevocationReqEE());
		Set<EndEntityRequirementModel> eeReqSet = vpModel.getEndEntityRequirements();
		List<EndEntityRequirements> req = new ArrayList<EndEntityRequirements>();
		Iterator<EndEntityRequirementModel> setIter = eeReqSet.iterator();
		while (setIter.hasNext()) {
			
			EndEntityRequirementModel eeRM = setIter.next();
			req.add(getEndEntitiyRequirements(eeRM));
		}
		
		ValidationPolicy vm = new ValidationPolicy(vpModel.getPolicyID(), vpModel.getVersion(), vpModel.getName(), vpModel.getDescription(),
				vpModel.getCreationTime(), vpModel.getValidityStart(), vpModel.getValidityEnd(), vpModel.getIsUserDefined().booleanValue(),
				taList, rr, profile, req);
		
		return vm;
	}
	
	/**
	 * Returns a List of TrustPoint domain objects from a list of TrustPointModel objects.
	 * @param tpModelList The List of TrustPointModel objects that is to be converted.
	 * @return The requested List of TrustPoint domain objects.
	 * @throws TrustPointException 
	 */
	public static List<TrustPoint> getTrustPointList(List<TrustPointModel> tpModelList) throws TrustPointException {
		
		DatabaseAccessPolicy.beginTransaction();
		ArrayList<TrustPoint> list = new ArrayList<TrustPoint>();
		try {
			for (int i = 0; i < tpModelList.size(); i++) {
				
				list.add(getTrustPoint(tpModelList.get(i)));
			}
		} finally {
			DatabaseAccessPolicy.commitTransaction();
		}
		
		return list;
	}
	
	/**
	 * Returns a List of ValidationPolicy domain objects from a list of ValidationPolicyModel objects.
	 * @param vpModelList The List of ValidationPolicyModel objects that is to be converted.
	 * @return A ist of ValidationPolicy domain objects.
	 * @throws TrustPointException 
	 */
	public static List<ValidationPolicy> getPolicyList(List<ValidationPolicyModel> vpModelList) throws TrustPointException {
		
		DatabaseAccessPolicy.beginTransaction();
		ArrayList<ValidationPolicy> list = new ArrayList<ValidationPolicy>();
		try {
			for (int i = 0; i < vpModelList.size(); i++) {
				
				list.add(getValidationPolicy(vpModelList.get(i)));
			}
		} finally {
			DatabaseAccessPolicy.commitTransaction();
		}
		
		return list;
	}	
	
	public static LDAPServiceConfig getLDAPServiceConfig(LDAPService ldapService) {
		
		LDAPServiceConfig config = new LDAPServiceConfig();
		
		config.setBaseSearchDN(ldapService.getBaseSearchDN());
		config.setHost(ldapService.getLdapHost());
		config.setPort(ldapService.getLdapPort());
		config.setSimpleAuth(ldapService.getSimpleAuth());
		config.setId(ldapService.getLdapID());
		config.setActive(ldapService.getActive());
		
		return config;
	}
	
	public static OCSPServiceConfig getOCSPServiceConfig(OCSPService ocspService) {
		
		OCSPServiceConfig config = new OCSPServiceConfig();
		
		Integer port = ocspService.getOcspPort();
		if (port != null)
			config.setPort(port);
		config.setRequestMethod(ocspService.getRequestMethod());
		config.setServer(ocspService.getOcspServer());
		config.setServicePath(ocspService.getServicePath());
		config.setId(ocspService.getOcspID());
		config.setActive(ocspService.getActive());
		
		return config;
	}
	
	/**
	 * Returns a LIst of CertificatePolicy domain objects from a List of CertificatePolicyModel objects.
	 * @param cpModelList The List of CertificatePolicyModel objects that is to be converted.
	 * @return The requested List of CertificatePolivy domain objects.
	 * @throws TrustPointException
	 */
	public static List<CertificatePolicy> getCertificatePolicyList(List<CertificatePolicyModel> cpModelList) throws TrustPointException {
		
		DatabaseAccessPolicy.beginTransaction();
		ArrayList<CertificatePolicy> list = new ArrayList<CertificatePolicy>();
		for (int i = 0; i < cpModelList.size(); i++) {
			
			list.add(getCertificatePolicy(cpModelList.get(i)));
		}
		DatabaseAccessPolicy.commitTransaction();
		
		return list;
	}
}
