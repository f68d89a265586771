/*
 * Moves security suitability policies between JAXB-bound XML and database entities, in both
 * directions. On import, XML is read from a file or a byte array through readFile. The policy tree
 * (publisher, name, algorithms, evaluations, parameters) is converted into Dssc entities and saved
 * in one DatabaseAccess transaction, optionally after the stored policies are deleted. During
 * import, OIDs, URIs and parameters are looked up first in the database and then in three static
 * lists that are reset at the start of each import, so equal values share one entity instance. On
 * export, all stored policies are loaded, converted back into XML types through ObjectFactory, and
 * the first one is marshalled to bytes.
 */
package fraunhofer.sit.dssc.mapping;

import fraunhofer.sit.dssc.model.DsscAlgorithm;
import fraunhofer.sit.dssc.model.DsscEvaluation;
import fraunhofer.sit.dssc.model.DsscOid;
import fraunhofer.sit.dssc.model.DsscParameter;
import fraunhofer.sit.dssc.model.DsscPolicy;
import fraunhofer.sit.dssc.model.DsscPolicyName;
import fraunhofer.sit.dssc.model.DsscPublisher;
import fraunhofer.sit.dssc.model.DsscUri;
import fraunhofer.sit.dssc.persistence.DatabaseAccess;
import fraunhofer.sit.dssc.persistence.HibernateUtil;
import fraunhofer.sit.dssc.xml.AlgorithmIdentifierType;
import fraunhofer.sit.dssc.xml.AlgorithmType;
import fraunhofer.sit.dssc.xml.EvaluationType;
import fraunhofer.sit.dssc.xml.ObjectFactory;
import fraunhofer.sit.dssc.xml.ParameterType;
import fraunhofer.sit.dssc.xml.PolicyNameType;
import fraunhofer.sit.dssc.xml.PublisherType;
import fraunhofer.sit.dssc.xml.SecuritySuitabilityPolicyType;
import fraunhofer.sit.dssc.xml.ValidityType;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

public class XmlDatabaseMapper extends Mapper {

	/**
	 * Per-import registries of the OIDs, URIs and parameters already resolved, searched with
	 * equals. Because they are static, every XmlDatabaseMapper instance shares them, and they hold
	 * valid contents only while toDatabase(SecuritySuitabilityPolicyType, boolean) is running.
	 */
	private static List<DsscOid> oids;
	private static List<DsscUri> uris;
	private static List<DsscParameter> params;

	public XmlDatabaseMapper() {

		super();
	}

	public void toDatabase(File xmlFile, boolean deleteFlag) throws IOException {

		// The stream is closed whether or not the read succeeds.
		BufferedInputStream buf = new BufferedInputStream(new FileInputStream(
				xmlFile));
		SecuritySuitabilityPolicyType sspt;
		try {
			sspt = readFile(buf);
		} finally {
			buf.close();
		}

		toDatabase(sspt, deleteFlag);
	}

	public void toDatabase(byte[] xmlFile, boolean deleteFlag)
			throws IOException {

		// The whole array is read through readFile, and then the parsed policy takes the same path
		// as the other overloads.
		BufferedInputStream buf = new BufferedInputStream(
				new ByteArrayInputStream(xmlFile));
		SecuritySuitabilityPolicyType sspt = readFile(buf);

		buf.close();

		toDatabase(sspt, deleteFlag);
	}

	public void toDatabase(SecuritySuitabilityPolicyType ssp, boolean deleteFlag) {

		// Fresh lists for each import, so instances resolved in an earlier import are never reused
		// in this one. The convert methods below rely on these lists being non-null.
		oids = new ArrayList<DsscOid>();
		uris = new ArrayList<DsscUri>();
		params = new ArrayList<DsscParameter>();

		// Deletion, conversion and saving share one transaction, so if conversion or saving
		// fails it is rolled back and the old policies are not deleted.
		DatabaseAccess.beginTransaction();
		try {
			if (deleteFlag) {
				DatabaseAccess.deletePolicies();
			}

			DsscPolicy policy = convert(ssp);
			// The save is skipped when DatabaseAccess.contains reports the policy as already
			// present, so a repeated import without the delete flag does not store it again.
			if (!DatabaseAccess.contains(policy)) {
				DatabaseAccess.savePolicy(policy);
			}
			DatabaseAccess.commitTransaction();
		} catch (RuntimeException e) {
			DatabaseAccess.rollbackTransaction();
			throw e;
		}
	}

	private DsscPolicy convert(SecuritySuitabilityPolicyType sspt) {

		DsscPolicy result = new DsscPolicy();

		result.setPublisher(convert(sspt.getPublisher()));

		if (sspt.getNextUpdate() != null)
			result.setNextUpdate(sspt.getNextUpdate().toGregorianCalendar()
					.getTime());
		if (sspt.getUsage() != null)
			result.setUsage(sspt.getUsage());

		// Unlike nextUpdate, the issue date is read without a null check, so the input must carry
		// one. If it is missing, a NullPointerException rolls back the whole import.
		result.setPolicyIssueDate(sspt.getPolicyIssueDate()
				.toGregorianCalendar().getTime());

		result.setPolicyName(convert(sspt.getPolicyName()));

		for (AlgorithmType a : sspt.getAlgorithm()) {
			result.addAlgorithm(convert(a));
		}

		return result;
	}

	private DsscAlgorithm convert(AlgorithmType a) {

		DsscAlgorithm result = new DsscAlgorithm();

		// The algorithm identifier is dereferenced directly, so every algorithm element must have
		// one.
		result.setName(a.getAlgorithmIdentifier().getName());

		DsscOid dOid;
		for (String oid : a.getAlgorithmIdentifier().getObjectIdentifier()) {
			dOid = DatabaseAccess.getOidByExample(oid);
			if (dOid == null) {
				dOid = new DsscOid(oid);
			}
			// If an OID is new to the database and appears in two algorithms, each lookup returns
			// null and creates a separate DsscOid. Through the oids list, the second algorithm
			// gets the instance the first one registered, so only one row results.
			if (!oids.contains(dOid)) {
				result.getOids().add(dOid);
				oids.add(dOid);
			} else {
				result.getOids().add(oids.get(oids.indexOf(dOid)));
			}
		}

		DsscUri dUri;
		for (String uri : a.getAlgorithmIdentifier().getURI()) {
			dUri = DatabaseAccess.getUriByExampel(uri);
			if (dUri == null) {
				dUri = new DsscUri(uri);
			}
			if (!uris.contains(dUri)) {
				result.getUris().add(dUri);
				uris.add(dUri);
			} else {
				result.getUris().add(uris.get(uris.indexOf(dUri)));
			}
		}

		// Each evaluation becomes a new entity with no deduplication. Only its parameters are
		// shared, through convert(ParameterType).
		for (EvaluationType e : a.getEvaluation()) {
			DsscEvaluation eval = new DsscEvaluation();
			// Validity must be present on every evaluation, while its start and end are each
			// optional.
			if (e.getValidity().getStart() != null)
				eval.setStartValidity(e.getValidity().getStart()
						.toGregorianCalendar().getTime());
			if (e.getValidity().getEnd() != null)
				eval.setEndValidity(e.getValidity().getEnd()
						.toGregorianCalendar().getTime());

			for (ParameterType p : e.getParameter()) {
				eval.addParmeter(convert(p));
			}

			result.addEvaluation(eval);
		}

		StringBuilder sb = new StringBuilder();
		// Text fragments are joined with no separator, so ["abc", "def"] becomes "abcdef". When
		// information is absent, the field is left unset rather than set to an empty string.
		if (a.getInformation() != null) {
			for (String text : a.getInformation().getText()) {
				sb.append(text);
			}
			result.setInformation(sb.toString());
		}

		return result;
	}

	private DsscParameter convert(ParameterType p) {
		DsscParameter result = new DsscParameter();
		result.setName(p.getName());
		if (p.getMin() != null)
			result.setMin(p.getMin());
		if (p.getMax() != null)
			result.setMax(p.getMax());

		// The database query only supplies candidates. A stored parameter is returned only when it
		// equals the built one, so a name, min and max match reuses the existing row.
		List<DsscParameter> parameters = DatabaseAccess
				.getParametersByExample(result);
		for (DsscParameter parameter : parameters) {
			if (result.equals(parameter)) {
				return parameter;
			}
		}

		// Two evaluations in the same import with the same name, min and max get the instance that
		// was registered first.
		if (params.contains(result)) {
			return params.get(params.indexOf(result));
		}

		params.add(result);
		return result;
	}

	private DsscPolicyName convert(PolicyNameType policyName) {

		DsscPolicyName result = new DsscPolicyName();

		result.setName(policyName.getName());

		// As in the algorithm loops, a URI or OID seen first in the policy name is added
		// to the shared lists, so a later occurrence reuses this instance.
		if (policyName.getURI() != null) {
			result.setUri(convertUri(policyName.getURI()));
		}

		// OID resolution follows the same order as in convert(AlgorithmType): database, then the
		// oids list, then a new entity that is registered in the list.
		if (policyName.getObjectIdentifier() != null) {
			DsscOid oid = DatabaseAccess.getOidByExample(policyName
					.getObjectIdentifier());
			if (oid == null) {
				oid = new DsscOid(policyName.getObjectIdentifier());
			}
			if (oids.contains(oid)) {
				oid = oids.get(oids.indexOf(oid));
			} else {
				oids.add(oid);
			}
			result.setOid(oid);
		}

		return result;
	}

	private DsscPublisher convert(PublisherType publisher) {

		// A missing publisher is allowed and leaves the policy's publisher null.
		if (publisher == null)
			return null;

		DsscPublisher result = new DsscPublisher();
		result.setName(publisher.getName());
		result.setUri(convertUri(publisher.getURI()));
		result.setAddress(publisher.getAddress());
		return result;
	}

	/**
	 * Looks the URI up in the database and the uris list before a new DsscUri is created; a new
	 * one is added to the list.
	 */
	private DsscUri convertUri(String value) {
		DsscUri uri = DatabaseAccess.getUriByExampel(value);
		if (uri == null) {
			uri = new DsscUri(value);
		}
		if (uris.contains(uri)) {
			return uris.get(uris.indexOf(uri));
		}
		uris.add(uri);
		return uri;
	}

	/**
	 * Use this method only if the database contains a single policy !!!
	 */
	public byte[] toXML() {
		DsscPolicy[] policies = DatabaseAccess.getPolicies();

		// TODO: Here we only write a single _policy !!!!
		List<SecuritySuitabilityPolicyType> xmlPolicies = new LinkedList<SecuritySuitabilityPolicyType>();
		// Every stored policy is converted, but only the element at index 0 is marshalled below.
		for (DsscPolicy policy : policies) {
			xmlPolicies.add(convert(policy));
		}

		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// The context is built from the package of the generated XML classes. The policy is
			// wrapped in a JAXBElement with the namespace and element name so that it is written
			// as the document root.
			JAXBContext ctx = JAXBContext
					.newInstance("fraunhofer.sit.dssc.xml");
			Marshaller marshaller = ctx.createMarshaller();
			marshaller
					.marshal(
							new JAXBElement<SecuritySuitabilityPolicyType>(
									new QName(
											"http://www.sit.fraunhofer.de/dssc",
											"SecuritySuitabilityPolicy"),
									SecuritySuitabilityPolicyType.class,
									xmlPolicies.get(0)), bout);

			return bout.toByteArray();

		} catch (JAXBException e) {
			e.printStackTrace();
			return null;
		}
	}

	private SecuritySuitabilityPolicyType convert(DsscPolicy policy) {
		ObjectFactory objectFactory = new ObjectFactory();

		SecuritySuitabilityPolicyType xmlPolicy = objectFactory
				.createSecuritySuitabilityPolicyType();

		if (policy.getPolicyName() != null) {
			PolicyNameType xmlPolicyName = objectFactory
					.createPolicyNameType();
			xmlPolicyName.setName(policy.getPolicyName().getName());
			if (policy.getPolicyName().getUri() != null) {
				xmlPolicyName.setURI(policy.getPolicyName().getUri().getUri());
			}
			if (policy.getPolicyName().getOid() != null) {
				xmlPolicyName.setObjectIdentifier(policy.getPolicyName()
						.getOid().getOid());
			}
			xmlPolicy.setPolicyName(xmlPolicyName);
		}

		if (policy.getPublisher() != null) {
			PublisherType xmlPublisher = objectFactory.createPublisherType();
			xmlPublisher.setName(policy.getPublisher().getName());
			xmlPublisher.setAddress(policy.getPublisher().getAddress());
			xmlPublisher.setURI(policy.getPublisher().getUri().getUri());

			xmlPolicy.setPublisher(xmlPublisher);
		}

		try {
			DatatypeFactory fac = DatatypeFactory.newInstance();
			// One calendar is reused for both dates. Each XMLGregorianCalendar is created from the
			// calendar's value at that moment, before setTimeInMillis changes it for the next
			// date.
			GregorianCalendar cal = new GregorianCalendar();
			if (policy.getNextUpdate() != null) {
				cal.setTimeInMillis(policy.getNextUpdate().getTime());
				XMLGregorianCalendar next_update = fac
						.newXMLGregorianCalendar(cal);
				xmlPolicy.setNextUpdate(next_update);
			}
			if (policy.getPolicyIssueDate() != null) {
				cal.setTimeInMillis(policy.getPolicyIssueDate().getTime());
				XMLGregorianCalendar policy_issue_date = fac
						.newXMLGregorianCalendar(cal);
				xmlPolicy.setPolicyIssueDate(policy_issue_date);
			}
		} catch (DatatypeConfigurationException e) {
			e.printStackTrace();
		}

		if (policy.getUsage() != null) {
			xmlPolicy.setUsage(policy.getUsage());
		}
		
		List<AlgorithmType> xmlAlgorithms = xmlPolicy.getAlgorithm();
		for (DsscAlgorithm algorithm : policy.getAlgorithms()) {
			xmlAlgorithms.add(convert(algorithm));
		}

		return xmlPolicy;
	}

	private AlgorithmType convert(DsscAlgorithm algorithm) {
		ObjectFactory objectFactory = new ObjectFactory();

		AlgorithmType xmlAlgorithm = objectFactory.createAlgorithmType();
		AlgorithmIdentifierType xmlAlgorithmIdentifier = objectFactory
				.createAlgorithmIdentifierType();
		xmlAlgorithmIdentifier.setName(algorithm.getName());
		// OIDs and URIs are written in the order of the entity's collections, with one identifier
		// string each.
		for (DsscOid oid : algorithm.getOids()) {
			xmlAlgorithmIdentifier.getObjectIdentifier().add(oid.getOid());
		}
		for (DsscUri uri : algorithm.getUris()) {
			xmlAlgorithmIdentifier.getURI().add(uri.getUri());
		}

		xmlAlgorithm.setAlgorithmIdentifier(xmlAlgorithmIdentifier);

		for (DsscEvaluation evaluation : algorithm.getEvaluations()) {
			EvaluationType evalType = objectFactory.createEvaluationType();
			for (DsscParameter parameter : evaluation.getParameters()) {
				evalType.getParameter().add(convert(parameter));
			}

			try {
				// A ValidityType is attached even when both start and end are null, so every
				// exported evaluation has a validity element, which import requires.
				ValidityType validity = objectFactory.createValidityType();
				DatatypeFactory fac = DatatypeFactory.newInstance();
				GregorianCalendar cal = new GregorianCalendar();
				if (evaluation.getStartValidity() != null) {
					cal.setTimeInMillis(evaluation.getStartValidity()
							.getTime());
					XMLGregorianCalendar start = fac
							.newXMLGregorianCalendar(cal);
					validity.setStart(start);
				}
				if (evaluation.getEndValidity() != null) {
					cal.setTimeInMillis(evaluation.getEndValidity().getTime());
					XMLGregorianCalendar end = fac.newXMLGregorianCalendar(cal);
					validity.setEnd(end);
				}
				evalType.setValidity(validity);
			} catch (DatatypeConfigurationException e) {
				e.printStackTrace();
			}

			xmlAlgorithm.getEvaluation().add(evalType);
		}

		return xmlAlgorithm;
	}

	private ParameterType convert(DsscParameter parameter) {
		ObjectFactory objectFactory = new ObjectFactory();
		ParameterType xmlParameter = objectFactory.createParameterType();

		xmlParameter.setName(parameter.getName());
		// Min and max are copied as they are, including null, so unset bounds stay unset in the
		// XML.
		xmlParameter.setMax(parameter.getMax());
		xmlParameter.setMin(parameter.getMin());

		return xmlParameter;
	}

	public void setHibernateConfigFile(File configFile) {
		// This forwards to a static HibernateUtil setting, and a relative path is first resolved
		// against the working directory.
		HibernateUtil.setConfigurationFile(configFile.getAbsolutePath());
	}

}
