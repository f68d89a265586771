/*
 * Loads validation policies from every XML file in one directory while it is being constructed,
 * converts each JAXB-parsed policy into the internal ValidationPolicy model and keeps the results
 * in a list for lookup by name and date. When a TSL file is given, a policy is kept only if its
 * TSL reference contains every scheme and operator name of that TSL, and it then gains the TSL's
 * certificates as trust points. Without a TSL, only policies with no TSL reference are kept.
 * mapValidationPolicy does the field mapping and hands name constraints to mapNameConstraints.
 * Files that fail to parse or map are logged and skipped.
 */
package fraunhofer.sit.certvalidation.policy.retrieval;

import fraunhofer.sit.certvalidation.exception.TrustPointException;
import fraunhofer.sit.certvalidation.policy.CertificatePolicy;
import fraunhofer.sit.certvalidation.policy.EndEntityRequirements;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.xml.MultiLangNormStringType;
import fraunhofer.sit.certvalidation.policy.xml.NameConstraint.GeneralNameType;
import fraunhofer.sit.certvalidation.policy.xml.ValidationPolicy.EndEntityCertificateRequirements.EndEntityRequirement;
import fraunhofer.sit.certvalidation.policy.xml.ValidationPolicy.EndEntityCertificateRequirements.EndEntityRequirement.ExtendedKeyUsages.ExtendedKeyUsage;
import fraunhofer.sit.certvalidation.policy.xml.ValidationPolicy.TrustPoints.TSL;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x509.GeneralName;

/**
 * Reads out all validation policy files in the given directory.
 */
public class PolicyRetrievalFile implements PolicyRetrieval {
	
	/**
	 * The three general-name forms that mapNameConstraints recognises; any other GeneralNameType
	 * value is ignored.
	 */
	private static final String BASE_TYPE_RFC822_NAME = "rfc822Name";
	private static final String BASE_TYPE_DNS_NAME = "dNSName";
	private static final String BASE_TYPE_DIR_NAME = "directoryName";
	/**
	 * Key usage names that mapValidationPolicy turns into slots 0 to 8 of a flag array, in X.509
	 * KeyUsage bit order; contentCommitment lands in the same slot as nonRepudiation.
	 */
	private static final String KU_SIG = "digitalSignature";
	private static final String KU_NON_REPUDIATION = "nonRepudiation";
	private static final String KU_KEY_ENCIPHER = "keyEncipherment";
	private static final String KU_DATA_ENCIPHER = "dataEncipherment";
	private static final String KU_KEY_AGREE = "keyAgreement";
	private static final String KU_CERT_SIGN = "keyCertSign";
	private static final String KU_CRL_SIGN = "cRLSign";
	private static final String KU_ENCIPHER = "encipherOnly";
	private static final String KU_DECIPHER = "decipherOnly";
	private static final String KU_CONTENT_COMMIT = "contentCommitment";
	/**
	 * Filled only by the constructor and read by the two lookup methods.
	 */
	private List<ValidationPolicy> lstValidationPolicies = new ArrayList<ValidationPolicy>();
	/**
	 * Stays null when no TSL path is passed, and that null state decides which filtering branch
	 * each policy file goes through.
	 */
	private TslRetrievalFile tslRetriever = null; 
	private Logger logger = LogManager.getLogger("certvalidation");
	
	/**
	 * Constructs the object with given parameters (directory and TSl file) and
	 * reads all validation policies
	 * 
	 * @param policyDir
	 * 			path to the validation policies
	 * @param tslFile
	 * 			path to a TSL file
	 * @throws PolicyRetrievalException 
	 */
	public PolicyRetrievalFile(String policyDir, String tslFile) throws PolicyRetrievalException{
		JAXBContext jax;

		try {
			logger.debug("");
			if(tslFile!= null){
				tslRetriever = new TslRetrievalFile(tslFile);
			}
			if(tslRetriever != null){
				logger.debug("TSL is given.");
			}else{
				logger.debug("TSL is not given.");
			}
			// A JAXBException from building the context or the unmarshaller is caught at the end
			// of the constructor and rethrown as PolicyRetrievalException, while unmarshalling
			// errors in individual files are caught per file.
			jax = JAXBContext.newInstance("fraunhofer.sit.certvalidation.policy.xml");
			Unmarshaller policyUnmarsh = jax.createUnmarshaller();
			if(policyDir==null){
				throw new PolicyRetrievalException("Directory with validation policy files is not set.");
			}
			File f = new File(policyDir);
			if(!f.exists()){
				throw new PolicyRetrievalException("Directory with validation policy files doesn't exist: " + policyDir);
			}
			// Only direct children are read; subdirectories are skipped, not searched.
			if(f.isDirectory()){
				File[] fileArray = f.listFiles();
				// listFiles gives no ordering guarantee, so if two files hold the same name with
				// overlapping validity, which one getPolicy returns depends on the listing order.
				for(File policyFile: fileArray){
					if(!policyFile.isDirectory()){
						logger.debug("Reading file with name '"+policyFile.getName()+"'");
						try{
							fraunhofer.sit.certvalidation.policy.xml.ValidationPolicy xmlPol = null;
							try{
								// The cast fails with ClassCastException when the root element is
								// some other type from the schema package, and that file is then
								// skipped.
								xmlPol = (fraunhofer.sit.certvalidation.policy.xml.ValidationPolicy) unmarshalPolicyFile(policyUnmarsh, policyFile);
									if(tslRetriever != null){
										TSL tsl = xmlPol.getTrustPoints().getTSL();
										// A policy without a TSL reference is dropped without a
										// log entry when a TSL is loaded, because this branch has
										// no else.
										if(tsl!=null){
											logger.debug("File contains reference to a TSL. Check whether it's the right reference.");
											List<String> originTslName = tslRetriever.getTSLSchemeNames();
											List<String> originTslOperatorName = tslRetriever.getTSLOperatorNames();
											List<String> tslName = convert2ListOfString(tsl.getSchemeName().getName());
											List<String> tslOperatorName = convert2ListOfString(tsl.getSchemeOperatorName().getName());
											// Every scheme name of the loaded TSL must appear
											// among the policy's names, and extra names in the
											// policy do not matter. For example, TSL names [A, B]
											// match policy names [A, B, C], but policy names [A]
											// fail at B. A TSL with no names matches any policy.
											boolean flag = true;
											for(int i=0; (i<originTslName.size()); i++)
												if(!(tslName.contains(originTslName.get(i)))){
													flag = false;
													break;
												}
											// Operator names are compared only after all scheme
											// names have matched.
											if(flag){
												for(int i=0; (i<originTslOperatorName.size());i++)
													if(!tslOperatorName.contains(originTslOperatorName.get(i))){
														flag = false;
														break;
													}
											}
											if(flag){
												logger.debug("Same reference. Analyzing file...");
												//same TSL
												ValidationPolicy addPolicy = mapValidationPolicy(xmlPol);
												logger.debug("Validation policy file successfully read.");
												//add trust points as specified in TSL.
												logger.debug("Read trust points from TSL and add to policy.");
												// TSL certificates are appended after mapping, so
												// they follow any trust points the file declares
												// itself.
												List<X509Certificate> tslCerts = tslRetriever.getX509Certificates();
												logger.debug("Number of trust points to add: " + tslCerts.size());
												for(int i=0; i<tslCerts.size(); i++){
													addPolicy.addTrustPoint(new TrustPoint(tslCerts.get(i)));
												}
												//add policy file with TSL trust points to list
												logger.debug("Add policy to list.");
												lstValidationPolicies.add(addPolicy);
											}else{
												logger.debug("Not same reference, so policy is not added to list.");
											}
										}
									}else{
										// Without a TSL, a file that references one is left out,
										// since its trust anchors could not be supplied.
										if(xmlPol.getTrustPoints().getTSL()==null){
											logger.debug("File does not contain TSL reference. Analyzing file...");
											//no TSL -> add ValidationPolicy
											lstValidationPolicies.add(mapValidationPolicy(xmlPol));
											logger.debug("Validation policy file successfully read and added to list.");
										}else{
											//policy contains TSL reference, but we don't have a TSL
											logger.debug("File contains TSL reference, not adding to list.");
										}
									}
							}catch(JAXBException jaxb){
								logger.debug("File has not the right syntax.");
							}catch(ClassCastException cc){
								logger.debug("File is no validation policy xml file.");
							}
						}catch(CertificateException ce){
							logger.debug("Trust anchor certificate of validation +policy file could not be parsed");
						}catch(TrustPointException te){
							logger.debug("Trust point could not be generated: " + te.getMessage());
						}
					}
				}
			}else{
				throw new PolicyRetrievalException(policyDir + " is no directory.");
			}
			
		} catch (JAXBException e) {
			// exception: trouble with policy validation schema
			throw new PolicyRetrievalException("Error when trying to read validation policy.", e);
		}
	}
	
	/**
	 * Unmarshals a policy file without resolving DTDs or external entities.
	 * 
	 * @param unmarshaller
	 * 		JAXB unmarshaller for the policy schema
	 * @param policyFile
	 * 		file to read
	 * @return
	 * 		unmarshalled object
	 * @throws JAXBException
	 * 		if the file cannot be read or parsed
	 */
	private Object unmarshalPolicyFile(Unmarshaller unmarshaller, File policyFile) throws JAXBException{
		// A new StAX factory is built for each file, with DTD processing and external entities
		// disabled before any input is read.
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		try(InputStream in = new FileInputStream(policyFile)){
			return unmarshaller.unmarshal(inputFactory.createXMLStreamReader(in));
		}catch(IOException | XMLStreamException e){
			// Wrapping the I/O and stream errors lets the caller handle every read failure through
			// its single JAXBException catch.
			throw new JAXBException(e);
		}
	}
	
	@Override
	public List<ValidationPolicy> getAllValidationPolicies() {
		// Returns null rather than an empty list when nothing was loaded, and otherwise returns
		// the internal list itself, so changes made by a caller affect this object.
		if (lstValidationPolicies.isEmpty()) 
			return null;
		else
			return lstValidationPolicies;
	}

	@Override
	public ValidationPolicy getPolicy(String name, Date date) {
		// Scans in load order and returns the first match. Both bounds are strict, so a date
		// exactly equal to the start or the end does not match, and a null end means the policy
		// never expires.
		for (int i=0; i<lstValidationPolicies.size(); i++){
			if((lstValidationPolicies.get(i).getName().equals(name)) && 
					(lstValidationPolicies.get(i).getValidityEnd()==null || (lstValidationPolicies.get(i).getValidityEnd().after(date))) &&
					(lstValidationPolicies.get(i).getValidityStart().before(date))){
				return lstValidationPolicies.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Maps the jaxb validation policy to our own object and its parts
	 * @param xmlPolicy
	 * 		JAXB policy loaded from xml file
	 * @return
	 * 		contains all policy's data
	 * @throws CertificateException 
	 * @throws TrustPointException 
	 */
	private ValidationPolicy mapValidationPolicy(fraunhofer.sit.certvalidation.policy.xml.ValidationPolicy xmlPolicy) throws CertificateException, TrustPointException{
		// Validity and its start are read without a null check and so are treated as mandatory,
		// whereas version, description, creation time and name stay unset when absent.
		ValidationPolicy policy = new ValidationPolicy();
		//*Version
		if(xmlPolicy.getVersion()!=null){
			policy.setVersion(xmlPolicy.getVersion());
		}
		//*Description
		if(xmlPolicy.getDescription()!=null){
			policy.setDescription(xmlPolicy.getDescription());
		}
		//*Creation Time
		if(xmlPolicy.getCreationTime()!=null){
			policy.setCreationTime(xmlPolicy.getCreationTime().toGregorianCalendar().getTime());
		}
		//*Validity Time Interval
		policy.setValidityStart(xmlPolicy.getValidity().getStart().toGregorianCalendar().getTime());
		if(xmlPolicy.getValidity().getEnd()!=null){
			policy.setValidityEnd(xmlPolicy.getValidity().getEnd().toGregorianCalendar().getTime());
		}
		//*Profile
		policy.setProfile(xmlPolicy.getProfile());
		//*Name
		if(xmlPolicy.getName()!=null){
			policy.setName(xmlPolicy.getName());
		}
		//*Profile
		if(xmlPolicy.getProfile()!=null){
			policy.setProfile(xmlPolicy.getProfile());
		}
		//RevocationRequirements
		boolean[] rflagsCA = {false, false, false};
		boolean[] rflagsEE = {false, false, false};
		if(xmlPolicy.getRevocationRequirementsCA()!=null){
			if(xmlPolicy.getRevocationRequirementsCA().isDeltaCRL())
				rflagsCA[2] = true;
			if(xmlPolicy.getRevocationRequirementsCA().isFullCRL())
				rflagsCA[0] = true;
			if(xmlPolicy.getRevocationRequirementsCA().isOCSP())
				rflagsCA[1] = true;
		}
		if(xmlPolicy.getRevocationRequirementsEE()!=null){
			if(xmlPolicy.getRevocationRequirementsEE().isDeltaCRL())
				rflagsEE[2] = true;
			if(xmlPolicy.getRevocationRequirementsEE().isFullCRL())
				rflagsEE[0] = true;
			if(xmlPolicy.getRevocationRequirementsEE().isOCSP())
				rflagsEE[1] = true;
		}
		
		// The end-entity flags are passed first and the CA flags second.
		policy.setRevocationReq(new RevocRequirements(rflagsEE, rflagsCA));
		
		//End Entity Requirements
		List<EndEntityRequirements> eeReqList = new ArrayList<EndEntityRequirements>();
		List<EndEntityRequirement> eeReqXmlList = xmlPolicy.getEndEntityCertificateRequirements().getEndEntityRequirement();
		for(int i=0; i<eeReqXmlList.size(); i++){
			EndEntityRequirement eeReq = eeReqXmlList.get(i);
			//key usage
			boolean[] eeKuFlags = {false, false, false, false, false, false, false, false, false};
			if(eeReq.getKeyUsages()!=null){
				List<String> eeKuList = eeReq.getKeyUsages().getKeyUsage();
				if(eeKuList!=null){
					for(int j=0; j<eeKuList.size(); j++){
						String ku = eeKuList.get(j);
						if(ku.equals(KU_CERT_SIGN))
							eeKuFlags[5] = true;
						else if(ku.equals(KU_SIG))
							eeKuFlags[0] = true;
						else if(ku.equals(KU_NON_REPUDIATION))
							eeKuFlags[1] = true;
						else if(ku.equals(KU_KEY_ENCIPHER))
							eeKuFlags[2] = true;
						else if(ku.equals(KU_DATA_ENCIPHER))
							eeKuFlags[3] = true;
						else if(ku.equals(KU_KEY_AGREE))
							eeKuFlags[4] = true;
						else if(ku.equals(KU_CRL_SIGN))
							eeKuFlags[6] = true;
						else if(ku.equals(KU_ENCIPHER))
							eeKuFlags[7] = true;
						else if(ku.equals(KU_DECIPHER))
							eeKuFlags[8] = true;
						else if(ku.equals(KU_CONTENT_COMMIT))
							eeKuFlags[1] = true;
					}
				}
			}
			//extended key usage
			List<String> eeEkuList = null;
			if(eeReq.getExtendedKeyUsages()!=null){
				List<ExtendedKeyUsage> eeEkuXmlList = eeReq.getExtendedKeyUsages().getExtendedKeyUsage();
				if(eeEkuXmlList!=null){
					eeEkuList = new ArrayList<String>();
					for(int j=0; j<eeEkuXmlList.size(); j++){
						eeEkuList.add(eeEkuXmlList.get(j).getOID());
					}
				}
			}
			//name constraint: end entity constraints from the file
			List<fraunhofer.sit.certvalidation.policy.xml.NameConstraint> ncEeListXML = null;
			if(eeReq.getNameConstraints()!=null){
				ncEeListXML = eeReq.getNameConstraints().getNameConstraint();
			}
			
			// mapNameConstraints returns null when the requirement has no NameConstraints element.
			eeReqList.add(new EndEntityRequirements(eeKuFlags, eeEkuList, mapNameConstraints(ncEeListXML), eeReq.getCertType()));
		}
		// setEEReq is called only when the file lists at least one end-entity requirement.
		if(!eeReqList.isEmpty())
			policy.setEEReq(eeReqList);
		
		//Trust Points
		List<fraunhofer.sit.certvalidation.policy.xml.ValidationPolicy.TrustPoints.TrustPoint> trustPointList = xmlPolicy.getTrustPoints().getTrustPoint();
			// A null trust point list is taken to mean the trust anchors come from a TSL, and the
			// constructor adds them.
			if(trustPointList!=null){
				logger.debug("Trust points set in policy file");
				for(int i=0; i<trustPointList.size();i++){
					TrustPoint trustPoint = new TrustPoint();
					//check for certificate policies
					if(trustPointList.get(i).getCertificatePolicies()!=null){
						List<String> xmlPolicyList = trustPointList.get(i).getCertificatePolicies().getCertificatePolicy();
						List<CertificatePolicy> policyList = new ArrayList<CertificatePolicy>();
						for(int j=0; j<xmlPolicyList.size(); j++){
							policyList.add(new CertificatePolicy(xmlPolicyList.get(j)));
						}
						// An empty certificate policy list leaves the trust point's policies
						// unset.
						if(!policyList.isEmpty())trustPoint.setCertificatePolicies(policyList);
					}
					//nameConstraints
					if(trustPointList.get(i).getNameConstraints()!=null){
						fraunhofer.sit.certvalidation.policy.xml.ValidationPolicy.TrustPoints.TrustPoint.NameConstraints nc = trustPointList.get(i).getNameConstraints();
						trustPoint.setNameConstraints(mapNameConstraints(nc.getNameConstraint()));
					}
					//set flags
					trustPoint.setRequireExplicitPolicy(trustPointList.get(i).getExplicitPolicy());
					trustPoint.setInhibitAnyPolicy(trustPointList.get(i).getInhibitAnyPolicy());
					trustPoint.setPathLenConstraints(trustPointList.get(i).getPathLenConstraint());
					trustPoint.setInhibitPolicyMapping(trustPointList.get(i).getPolicyMapping());
					//trust anchor certificate
					try {
						// Needs the "BC" provider to be registered. If it is missing, it is
						// reported as a CertificateException. A
						// CertificateException propagates, and the whole file is skipped.
						trustPoint.setTrustAnchorCertificate((X509Certificate)CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(trustPointList.get(i).getX509Certificate())));
					} catch (NoSuchProviderException e) {
						throw new CertificateException("Security provider not available", e);
					}
					// Reached only after the anchor certificate has parsed, because a parse
					// failure throws out of the whole method.
					policy.addTrustPoint(trustPoint);
				}
				
			}else{
				logger.debug("TSL reference set in policy file");
				//nothing to do
			}

		return policy;
	}
	
	/**
	 * Maps all name constraints to our internal data structure
	 * @param xmlNcList
	 * 		JAXB objects in policy file
	 * @return
	 * 		all name constraints
	 */
	private NameConstraint mapNameConstraints(List<fraunhofer.sit.certvalidation.policy.xml.NameConstraint> xmlNcList){
		// Returns null for a null list but an empty NameConstraint for an empty list, so callers
		// can tell no element apart from no entries.
		NameConstraint restrictedNames = null;
		
		if(xmlNcList!=null){
			restrictedNames = new NameConstraint();
			for(int i=0; i<xmlNcList.size(); i++){
				//get name forms
				List<GeneralNameType> nameTypes = xmlNcList.get(i).getGeneralNameType();
				// A constraint with several name forms adds its base once for each recognised
				// form; base "example.com" with dNSName and rfc822Name gives two entries with the
				// same permitted flag.
				for(int j=0; j<nameTypes.size();j++){
					String gnType = nameTypes.get(j).getValue();
					if(gnType.equals(BASE_TYPE_RFC822_NAME))
						restrictedNames.addConstraintName(GeneralName.rfc822Name, xmlNcList.get(i).getBase(), xmlNcList.get(i).isIsPermitted());
					else if(gnType.equals(BASE_TYPE_DNS_NAME))
						restrictedNames.addConstraintName(GeneralName.dNSName, xmlNcList.get(i).getBase(), xmlNcList.get(i).isIsPermitted());
					else if(gnType.equals(BASE_TYPE_DIR_NAME))
						restrictedNames.addConstraintName(GeneralName.directoryName, xmlNcList.get(i).getBase(), xmlNcList.get(i).isIsPermitted());
				}
			}
		}
		
		return restrictedNames;
	}
	
	/**
	 * Converts the given list of JAXB names into a string list.
	 * 
	 * @param names
	 * 		List of JAXB names
	 * @return
	 * 		all names as string
	 */
	private List<String> convert2ListOfString(List<MultiLangNormStringType> names){
		// A null list gives an empty list, so the constructor's containment test fails whenever
		// the TSL has names but the policy has none.
		List<String> string = new ArrayList<String>();
		
		if(names!=null){
			for(int i=0; i<names.size(); i++){
				string.add(names.get(i).getValue());
			}
		}
		
		return string;
	}
	
}
