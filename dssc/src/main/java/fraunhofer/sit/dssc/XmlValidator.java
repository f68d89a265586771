package fraunhofer.sit.dssc;

import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.dssc.xml.AlgorithmIdentifierType;
import fraunhofer.sit.dssc.xml.AlgorithmType;
import fraunhofer.sit.dssc.xml.EvaluationType;
import fraunhofer.sit.dssc.xml.ParameterType;
import fraunhofer.sit.dssc.xml.SecuritySuitabilityPolicyType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.utils.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * {@link Validator} over an XML encoded security suitability policy
 * ({urn:ietf:params:xml:ns:dssc}SecuritySuitabilityPolicy). The policy is read once and the
 * queries are answered in memory with the rules of {@link DatabaseValidator}: every validity
 * bound is widened to a whole day in the JVM's default time zone and compared strictly, parameter
 * bounds are inclusive, and an evaluation naming a parameter the spec does not supply does not
 * apply.
 * <p>
 * If the signature is to be verified, the policy must hold an enveloped ds:Signature over the
 * whole policy, and it is checked with the certificate or key of its own KeyInfo (no trust anchor
 * is configured).
 */
public class XmlValidator implements Validator {

	private static final Logger logger = LogManager.getLogger(XmlValidator.class);

	/** The algorithms of the policy, with whole-day validity bounds. */
	private final List<AlgorithmEvaluation> algorithms;

	/**
	 * Reads and checks the policy; the stream is read to its end and closed.
	 * 
	 * @param policy XML encoded policy
	 * @param verifySignature true if the enveloped signature of the policy must be valid
	 * @throws IOException if the stream cannot be read
	 * @throws DsscException if the policy cannot be parsed
	 * @throws SignatureException if the signature is to be verified and is missing or invalid
	 */
	public XmlValidator(InputStream policy, boolean verifySignature)
			throws IOException, DsscException, SignatureException {
		byte[] data = readAll(policy);
		if (verifySignature)
			verifySignature(data);
		algorithms = convert(unmarshal(data));
		logger.debug("[XmlValidator] Policy with " + algorithms.size() + " algorithms read.");
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int amountRead;
			while ((amountRead = in.read(buffer)) > -1)
				bout.write(buffer, 0, amountRead);
		} finally {
			in.close();
		}
		return bout.toByteArray();
	}

	private static SecuritySuitabilityPolicyType unmarshal(byte[] data) throws DsscException {
		try {
			JAXBContext ctx = JAXBContext.newInstance("fraunhofer.sit.dssc.xml");
			Unmarshaller u = ctx.createUnmarshaller();
			// parse without DTDs or external entities
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			XMLStreamReader xsr = xif.createXMLStreamReader(new ByteArrayInputStream(data));
			Object root = u.unmarshal(xsr);
			if (root instanceof JAXBElement
					&& ((JAXBElement<?>) root).getValue() instanceof SecuritySuitabilityPolicyType)
				return (SecuritySuitabilityPolicyType) ((JAXBElement<?>) root).getValue();
		} catch (JAXBException e) {
			throw new DsscException("DSSC policy rejected: " + e, e);
		} catch (XMLStreamException e) {
			throw new DsscException("DSSC policy rejected: " + e, e);
		}
		throw new DsscException("DSSC policy rejected: no SecuritySuitabilityPolicy.");
	}

	private static List<AlgorithmEvaluation> convert(SecuritySuitabilityPolicyType policy)
			throws DsscException {
		List<AlgorithmEvaluation> result = new ArrayList<AlgorithmEvaluation>();
		for (AlgorithmType algorithm : policy.getAlgorithm()) {
			AlgorithmIdentifierType algId = algorithm.getAlgorithmIdentifier();
			if (algId == null)
				throw new DsscException("DSSC policy rejected: algorithm without identifier.");
			AlgorithmEvaluation algEval = new AlgorithmEvaluation();
			algEval.setName(algId.getName());
			for (String oid : algId.getObjectIdentifier())
				algEval.addOid(oid.trim());
			for (String uri : algId.getURI())
				algEval.addUri(uri.trim());
			for (EvaluationType evaluation : algorithm.getEvaluation()) {
				if (evaluation.getValidity() == null)
					throw new DsscException("DSSC policy rejected: evaluation of "
							+ algId.getName() + " without validity.");
				Evaluation eval = new Evaluation();
				if (evaluation.getValidity().getStart() != null)
					eval.setStart(setStartTime(evaluation.getValidity().getStart()
							.toGregorianCalendar().getTime()));
				if (evaluation.getValidity().getEnd() != null)
					eval.setEnd(setEndTime(evaluation.getValidity().getEnd()
							.toGregorianCalendar().getTime()));
				for (ParameterType parameter : evaluation.getParameter())
					eval.addParameter(new RangeParameter(parameter.getName(),
							parameter.getMin(), parameter.getMax()));
				algEval.addEvaluation(eval);
			}
			result.add(algEval);
		}
		return result;
	}

	/**
	 * Checks the enveloped signature of the policy with the key its KeyInfo holds.
	 */
	private static void verifySignature(byte[] data) throws DsscException, SignatureException {
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(data));
		} catch (Exception e) {
			throw new DsscException("DSSC policy rejected: " + e, e);
		}
		Element root = doc.getDocumentElement();
		Element sigElement = null;
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& Constants.SignatureSpecNS.equals(n.getNamespaceURI())
					&& "Signature".equals(n.getLocalName()))
				sigElement = (Element) n;
		}
		if (sigElement == null)
			throw new SignatureException("The DSSC policy is not signed.");
		String rootId = root.getAttributeNS(null, "id");
		if (rootId.length() > 0)
			root.setIdAttributeNS(null, "id", true);

		try {
			org.apache.xml.security.Init.init();
			XMLSignature signature = new XMLSignature(sigElement, "");
			// the signature must cover the whole policy, not just some part of it
			boolean coversPolicy = false;
			SignedInfo signedInfo = signature.getSignedInfo();
			for (int i = 0; i < signedInfo.getLength(); i++) {
				String uri = signedInfo.item(i).getURI();
				if ("".equals(uri) || (rootId.length() > 0 && ("#" + rootId).equals(uri)))
					coversPolicy = true;
			}
			if (!coversPolicy)
				throw new SignatureException("The signature does not cover the DSSC policy.");

			KeyInfo keyInfo = signature.getKeyInfo();
			boolean valid = false;
			if (keyInfo != null) {
				X509Certificate cert = keyInfo.getX509Certificate();
				if (cert != null) {
					valid = signature.checkSignatureValue(cert);
				} else {
					PublicKey key = keyInfo.getPublicKey();
					if (key != null)
						valid = signature.checkSignatureValue(key);
					else
						throw new SignatureException("The signature of the DSSC policy has no key.");
				}
			} else {
				throw new SignatureException("The signature of the DSSC policy has no KeyInfo.");
			}
			if (!valid)
				throw new SignatureException("The signature of the DSSC policy is not valid.");
		} catch (XMLSecurityException e) {
			throw new SignatureException("The signature of the DSSC policy cannot be verified: " + e, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fraunhofer.sit.dssc.Validator#getSuitableAlgorithms(java.util.Date)
	 */
	@Override
	public AlgorithmEvaluation[] getSuitableAlgorithms(Date date) throws DsscException {
		List<AlgorithmEvaluation> result = new ArrayList<AlgorithmEvaluation>();
		for (AlgorithmEvaluation algorithm : algorithms) {
			AlgorithmEvaluation algEval = new AlgorithmEvaluation();
			algEval.setName(algorithm.getName());
			algEval.setOIDs(algorithm.getOIDs());
			algEval.setURIs(algorithm.getURIs());
			for (Evaluation eval : algorithm.getEvaluations()) {
				if (covers(eval, date))
					algEval.addEvaluation(eval);
			}
			// An algorithm is listed only if at least one of its evaluations covers the date.
			if (!algEval.getEvaluations().isEmpty())
				result.add(algEval);
		}
		return result.toArray(new AlgorithmEvaluation[result.size()]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fraunhofer.sit.dssc.Validator#getValidityEnd(fraunhofer.sit.dssc.AlgorithmSpec)
	 */
	@Override
	public Date getValidityEnd(AlgorithmSpec algorithmSpec) throws DsscException {
		List<Evaluation> evals = collectAlgorithmEvaluations(algorithmSpec);
		if (evals.isEmpty())
			throw new DsscException("Unknown algorithm.");

		// The latest end wins; an evaluation without end makes the algorithm valid forever.
		Date end = null;
		for (Evaluation eval : evals) {
			if (eval.getEnd() == null)
				return null;
			if (end == null || eval.getEnd().after(end))
				end = eval.getEnd();
		}
		return end;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fraunhofer.sit.dssc.Validator#isAlgorithmSuitable(fraunhofer.sit.dssc.AlgorithmSpec)
	 */
	@Override
	public boolean isAlgorithmSuitable(AlgorithmSpec algorithmSpec) throws DsscException {
		return isAlgorithmSuitable(algorithmSpec, new Date());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fraunhofer.sit.dssc.Validator#isAlgorithmSuitable(fraunhofer.sit.dssc.AlgorithmSpec,
	 * java.util.Date)
	 */
	@Override
	public boolean isAlgorithmSuitable(AlgorithmSpec algorithmSpec, Date d) throws DsscException {
		List<Evaluation> evals = collectAlgorithmEvaluations(algorithmSpec);
		if (evals.isEmpty())
			throw new DsscException("Unknown algorithm.");

		for (Evaluation eval : evals) {
			if (covers(eval, d))
				return true;
		}
		return false;
	}

	/**
	 * Returns the evaluations of all algorithms sharing an OID or URI with the spec whose
	 * parameter ranges hold the spec's parameters.
	 */
	private List<Evaluation> collectAlgorithmEvaluations(AlgorithmSpec algorithmSpec) {
		List<Evaluation> result = new ArrayList<Evaluation>();
		for (AlgorithmEvaluation algorithm : algorithms) {
			if (!shareAny(algorithmSpec.getOIDs(), algorithm.getOIDs())
					&& !shareAny(algorithmSpec.getURIs(), algorithm.getURIs()))
				continue;
			for (Evaluation eval : algorithm.getEvaluations()) {
				if (parametersFit(eval, algorithmSpec))
					result.add(eval);
			}
		}
		return result;
	}

	private static boolean shareAny(String[] specIds, String[] policyIds) {
		if (specIds == null)
			return false;
		List<String> ids = Arrays.asList(policyIds);
		for (String id : specIds) {
			if (ids.contains(id))
				return true;
		}
		return false;
	}

	private static boolean parametersFit(Evaluation eval, AlgorithmSpec algorithmSpec) {
		for (RangeParameter param : eval.getParameters()) {
			Integer value = algorithmSpec.getParameter(param.getName());
			if (value == null)
				return false;
			if (param.getMin() != null && value < param.getMin())
				return false;
			if (param.getMax() != null && value > param.getMax())
				return false;
		}
		return true;
	}

	private static boolean covers(Evaluation eval, Date date) {
		return (eval.getStart() == null || eval.getStart().before(date))
				&& (eval.getEnd() == null || eval.getEnd().after(date));
	}

	private static Date setEndTime(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}

	private static Date setStartTime(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
