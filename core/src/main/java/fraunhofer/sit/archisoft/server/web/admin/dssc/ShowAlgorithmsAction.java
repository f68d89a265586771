/*
 * Builds the data for the algorithm and evaluation page from the configured DSSC policy file.
 * execute clears earlier session attributes, reads the whole file into memory and, depending on
 * the configured datatype, passes it to readXML or readASN1. readASN1 falls back to unwrapping CMS
 * SignedData through extractEncapsulatedContent. Both readers store the policy name, issue date,
 * publisher and a list of AlgorithmEvaluationWithId in the session; each id equals its list
 * position, which ShowEvaluationAction later uses as an index. Failures are logged and the input
 * page is still returned, so the table may simply be empty.
 */
package fraunhofer.sit.archisoft.server.web.admin.dssc;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;
import fraunhofer.sit.archisoft.util.VariableExpander;
import fraunhofer.sit.dssc.Evaluation;
import fraunhofer.sit.dssc.RangeParameter;
import fraunhofer.sit.dssc.asn1.ASN1AlgID;
import fraunhofer.sit.dssc.asn1.ASN1Algorithm;
import fraunhofer.sit.dssc.asn1.ASN1Evaluation;
import fraunhofer.sit.dssc.asn1.ASN1Parameter;
import fraunhofer.sit.dssc.asn1.ASN1TBSPolicy;
import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.dssc.xml.AlgorithmIdentifierType;
import fraunhofer.sit.dssc.xml.AlgorithmType;
import fraunhofer.sit.dssc.xml.EvaluationType;
import fraunhofer.sit.dssc.xml.ParameterType;
import fraunhofer.sit.dssc.xml.SecuritySuitabilityPolicyType;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;

/**
 * Implementation of the "Algorithm & Evaluation"-page.
 * 
 */
public class ShowAlgorithmsAction extends BaseAction 
{	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
						 		 HttpServletRequest req, HttpServletResponse res)
						 		 throws Exception 
	{
		try{
			// clear the table entries from earlier runs
			HttpSession httpSession = req.getSession();
			// Removing these first means a failed or unknown-format read leaves no data from an
			// earlier request in the session.
			httpSession.removeAttribute("SECURITY_SUITABILITIES");
			httpSession.removeAttribute("POLICY_ISSUE_DATE");
			httpSession.removeAttribute("POLICY_NAME");
			httpSession.removeAttribute("POLICY_PUBLISHER");
			
			// fetch the name and datatype of the DSSCPolicy file
			// by reading the configuration
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			ArchiSoftServer archisoftserver = cc.getArchiSoftServer();
			// The configured path is passed through VariableExpander before the file is opened.
			String filename = VariableExpander.expand(archisoftserver.
					getBasics().getDSSCPolicyFile().getValue());
			String datatype = archisoftserver.
					getBasics().getDSSCPolicyFile().getDatatype();
			archisoftserver.
					getBasics().getDSSCPolicyFile().isVerifySignature();
			
			// make the policy available as a byte array
			BufferedInputStream bin = new BufferedInputStream(
					new FileInputStream(filename));
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// Reads in 4096-byte chunks until read returns -1 at end of file, collecting
			// everything in bout.
			byte[] buffer = new byte[2*2*1024];
			int amountRead = -1;
			while ((amountRead = bin.read(buffer)) > -1){ 
				bout.write(buffer, 0, amountRead); 
			}
			bin.close();
			byte[] policy = bout.toByteArray();
			bout.close();
			
			// Matching ignores case, so "XML" and "xml" both select the XML reader; an unknown
			// datatype is only logged and leaves the table empty.
			if (datatype.toLowerCase().equals("xml")){
				readXML(policy, httpSession);
			}else if (datatype.toLowerCase().equals("asn.1")){
				readASN1(policy, httpSession);
			}else{
				error("[ShowAlgorithmsAction]: Unknown datatype: "+datatype);
			}
		}catch (Exception e) {
			// Any failure, including a missing file or a parse error, is logged and still falls
			// through to the input page.
			error("[ShowAlgorithmsAction]: ", e);
		}
		return new ActionForward(mapping.getInput());
	}
	
	/**
	 * Reads DSSC Policies of type 'xml' and stores the contents in the given HttpSession.
	 * 
	 * @param policy a byte array containing the DSSC Policies
	 * @param httpSession the HttpSession used for the current request
	 * @throws JAXBException if an unexpected problem occurs while trying to unmarshal the DSSC Policies
	 * @throws XMLStreamException if the DSSC Policies cannot be parsed
	 */
	private void readXML(byte[] policy, HttpSession httpSession)
			throws JAXBException, XMLStreamException {
		List<AlgorithmEvaluationWithId> algEvals = new ArrayList<AlgorithmEvaluationWithId>();
		// The JAXB context is built from the generated package on every call.
		JAXBContext ctx = JAXBContext.newInstance("fraunhofer.sit.dssc.xml");
		Unmarshaller u = ctx.createUnmarshaller();
		// parse without DTDs and external entities
		XMLInputFactory xif = XMLInputFactory.newInstance();
		// DTD support and external entity resolution are switched off before the stream reader is
		// created, so the document is parsed without either.
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader xsr = xif.createXMLStreamReader(new ByteArrayInputStream(policy));
		// The unmarshaller returns a JAXBElement wrapper; its value is the root policy object.
		SecuritySuitabilityPolicyType ssp = (SecuritySuitabilityPolicyType) 
				((JAXBElement) u.unmarshal(xsr)).getValue();
		// Name, issue date and publisher are each optional; a missing one just leaves its session
		// attribute unset.
		if (ssp.getPolicyName() != null){
			httpSession.setAttribute("POLICY_NAME", ssp.getPolicyName().getName());
		}
		if (ssp.getPolicyIssueDate() != null){
			httpSession.setAttribute("POLICY_ISSUE_DATE", 
					ssp.getPolicyIssueDate().toGregorianCalendar().getTime());
		}
		if (ssp.getPublisher() != null){
			httpSession.setAttribute("POLICY_PUBLISHER", ssp.getPublisher().getName());
		}
		// The counter gives each algorithm an id equal to its index in algEvals. For example, the
		// third algorithm gets id 2, which the Show Evaluation button posts back.
		int i=0;
		for (AlgorithmType algorithm : ssp.getAlgorithm()){
			AlgorithmEvaluationWithId algEval = new AlgorithmEvaluationWithId();
			AlgorithmIdentifierType algId = algorithm.getAlgorithmIdentifier();
			algEval.setName(algId.getName());
			// Object identifiers and URIs are both optional lists; each entry is added in document
			// order.
			if (algId.getObjectIdentifier() != null){
				for (String oid : algId.getObjectIdentifier()){
					algEval.addOid(oid);
				}
			}
			if (algId.getURI() != null){
				for (String uri : algId.getURI()){
					algEval.addUri(uri);
				}
			}
			for (EvaluationType evaluation : algorithm.getEvaluation()){
				Evaluation eval = new Evaluation();
				
				// Start and end are converted from XML calendar values to Date; a missing bound
				// stays unset on the Evaluation.
				if (evaluation.getValidity().getStart() != null){
					eval.setStart(evaluation.getValidity().getStart().
							toGregorianCalendar().getTime());
				}
				if (evaluation.getValidity().getEnd() != null){
					eval.setEnd(evaluation.getValidity().getEnd().
							toGregorianCalendar().getTime());
				}
				if (evaluation.getParameter() != null){
					for (ParameterType parameter : evaluation.getParameter()){
						// Each parameter becomes a range holding its name and the min and max
						// exactly as given.
						RangeParameter range = new RangeParameter(parameter.getName(),
								parameter.getMin(),parameter.getMax());
						eval.addParameter(range);
					}
				}
				algEval.addEvaluation(eval);
			}
			algEval.setId(i);
			algEvals.add(algEval);
			i++;
		}
		// The list is stored even when empty, so after a successful parse the page finds the
		// attribute set.
		httpSession.setAttribute("SECURITY_SUITABILITIES", algEvals);
	}
	
	/**
	 * Reads DSSC Policies of type 'asn.1' and stores the contents in the given HttpSession.
	 * 
	 * @param policy a byte array containing the DSSC Policies
	 * @param httpSession the HttpSession used for the current request
	 * @throws DsscException if the DSSC-Policies containing unknown data 
	 * @throws IOException if an unexpected problem occurs while trying to unmarshal the DSSC Policies
	 */
	private void readASN1(byte[] policy, HttpSession httpSession)
				throws DsscException, IOException {
		List<AlgorithmEvaluationWithId> algEvals = new ArrayList<AlgorithmEvaluationWithId>();
		ASN1InputStream derIn = new ASN1InputStream(new ByteArrayInputStream(policy));
		// Only the first ASN.1 object in the data is read; any bytes after it are ignored.
		ASN1Primitive derObject = derIn.readObject();
		ASN1TBSPolicy asn1Policy = null;
		try {
			// First tries the object as an unsigned policy. If that conversion throws, the same
			// object is read as a CMS ContentInfo, and only signedData content is accepted.
			asn1Policy = ASN1TBSPolicy.getInstance(derObject);
		} catch (Exception e) {
			ContentInfo contentInfo = ContentInfo.getInstance(derObject);
			if (contentInfo.getContentType().equals(
					CMSObjectIdentifiers.signedData)) {
				SignedData signedData = SignedData.getInstance(contentInfo
						.getContent());
				// May return null, in which case no policy attributes are set and an empty list is
				// stored.
				asn1Policy = extractEncapsulatedContent(signedData);
			} else {
				throw new DsscException("DSSC Policy rejected: Unknown data.");
			}
		}
		if (asn1Policy != null) {
			httpSession.setAttribute("POLICY_NAME", asn1Policy.getPolicyName()
					.getName().getString());
			if (asn1Policy.getPublisher() != null) {
				httpSession.setAttribute("POLICY_PUBLISHER", asn1Policy
						.getPublisher().getName().getString());
			}
			if (asn1Policy.getPolicyIssueDate() != null) {
				try {
					httpSession.setAttribute("POLICY_ISSUE_DATE", asn1Policy
							.getPolicyIssueDate().getDate());
				} catch (ParseException e) {
					// An unparsable issue date is logged and skipped; the rest of the policy is
					// still read.
					logger.error("[ShowAlgorithmsAction] ", e);
				}
			}
			int i = 0;
			for (ASN1Algorithm algorithm : asn1Policy.getAlgorithms()) {
				AlgorithmEvaluationWithId algEval = new AlgorithmEvaluationWithId();
				ASN1AlgID algId = algorithm.getAlgorithmIdentifier();
				algEval.setName(algId.getName().getString());
				if (algId.getOid() != null) {
					for (ASN1ObjectIdentifier oid : algId.getOid()) {
						algEval.addOid(oid.getId());
					}
				}
				if (algId.getUri() != null) {
					for (DERIA5String uri : algId.getUri()) {
						algEval.addUri(uri.getString());
					}
				}
				for (ASN1Evaluation evaluation : algorithm.getEvaluations()) {
					Evaluation eval = new Evaluation();
					// A parse error in either date is logged. Because both dates sit in one try, a
					// failing start also leaves end unset.
					try {
						if (evaluation.getValidity().getStart() != null) {
							eval.setStart(evaluation.getValidity().getStart()
									.getDate());
						}
						if (evaluation.getValidity().getEnd() != null) {
							eval.setEnd(evaluation.getValidity().getEnd()
									.getDate());
						}
					} catch (ParseException e) {
						error("[ShowAlgorithmAction] ", e);
					}
					if (evaluation.getParameters() != null) {
						for (ASN1Parameter parameter : evaluation
								.getParameters()) {
							// Min and max are optional, and a missing one is passed on as null.
							// intValue keeps only the low 32 bits of the value, so 4294967301
							// becomes 5.
							ASN1Integer derMin = parameter.getMin();
							ASN1Integer derMax = parameter.getMax();
							Integer min = null;
							Integer max = null;
							if (derMin != null) {
								min = new Integer(derMin.getValue().intValue());
							}
							if (derMax != null) {
								max = new Integer(derMax.getValue().intValue());
							}
							RangeParameter range = new RangeParameter(parameter
									.getName().getString(), min, max);
							eval.addParameter(range);
						}
					}
					algEval.addEvaluation(eval);
				}
				// Ids follow the same index scheme as in readXML.
				algEval.setId(i);
				algEvals.add(algEval);
				i++;
			}
		}
		httpSession.setAttribute("SECURITY_SUITABILITIES", algEvals);
	}
	
	/**
	 * Extracts the 'encapsulated content' from the given 'signedData'.
	 * 
	 * @param signedData the input 'SignedData'
	 * @return the extracted 'ASN1TBSPolicy' if 'signedData' contained valid content; null otherwise
	 * @throws IOException if an unexpected problem occurs while trying to unmarshal the encapsulated content
	 */
	private ASN1TBSPolicy extractEncapsulatedContent(SignedData signedData) 
			throws IOException {
		// Wrapping the content yields its DER encoding as octets; parsing those octets gives back
		// the content object itself.
		DEROctetString contentOctets = new DEROctetString(signedData
				.getEncapContentInfo().getContent());
		if (contentOctets != null) {
			ASN1InputStream asn1In = new ASN1InputStream(contentOctets
					.getOctets());
			ASN1Primitive derObject = asn1In.readObject();
			asn1In.close();
			// The content is expected to be an OCTET STRING holding the encoded policy, and its
			// bytes are parsed as the policy. Content of any other type leads to null.
			if (derObject instanceof DEROctetString) {
				// we found another level of indirection and switch to
				// the inner content
				DEROctetString derOctetString = (DEROctetString) derObject;
				byte[] content = derOctetString.getOctets();
				asn1In = new ASN1InputStream(content);
				derObject = asn1In.readObject();
				asn1In.close();
				return ASN1TBSPolicy.getInstance(derObject);
			}
		}
		return null;
	}
}
