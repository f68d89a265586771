/*
 * Converts a Security Suitability Policy between its XML form, held as JAXB-bound types, and a
 * DER-encoded ASN.1 form built with BouncyCastle primitives inside the ASN1* wrapper classes. Each
 * public entry point wraps its input in a BufferedInputStream, parses it with readFile or
 * readASN1, closes that stream, then hands the parsed object to a private converter. The converter
 * walks the policy top-down: header fields first, then every algorithm with its identifier,
 * evaluations, parameters and information texts. Optional fields are copied only when non-null, so
 * an absent field stays absent in the other format.
 */
package fraunhofer.sit.dssc.mapping;

import fraunhofer.sit.dssc.asn1.ASN1AlgID;
import fraunhofer.sit.dssc.asn1.ASN1Algorithm;
import fraunhofer.sit.dssc.asn1.ASN1Evaluation;
import fraunhofer.sit.dssc.asn1.ASN1Parameter;
import fraunhofer.sit.dssc.asn1.ASN1PolicyName;
import fraunhofer.sit.dssc.asn1.ASN1Publisher;
import fraunhofer.sit.dssc.asn1.ASN1TBSPolicy;
import fraunhofer.sit.dssc.asn1.ASN1Validity;
import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.dssc.xml.AlgorithmIdentifierType;
import fraunhofer.sit.dssc.xml.AlgorithmType;
import fraunhofer.sit.dssc.xml.EvaluationType;
import fraunhofer.sit.dssc.xml.InformationType;
import fraunhofer.sit.dssc.xml.ObjectFactory;
import fraunhofer.sit.dssc.xml.ParameterType;
import fraunhofer.sit.dssc.xml.PolicyNameType;
import fraunhofer.sit.dssc.xml.PublisherType;
import fraunhofer.sit.dssc.xml.SecuritySuitabilityPolicyType;
import fraunhofer.sit.dssc.xml.ValidityType;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * 
 * XmlAsn1Mapper allows to convert an XML encoded Security Suitability Policy to an ASN.1 encoded one and vice versa. 
 *
 */
public class XmlAsn1Mapper extends Mapper
{
	/**
	 * Closes the buffered wrapper after parsing, which also closes the caller's stream, so the
	 * caller must not reuse xmlFile afterwards.
	 */
	@Override
	public byte[] toASN1(InputStream xmlFile) throws IOException {
		SecuritySuitabilityPolicyType ssp;

		BufferedInputStream buf = new BufferedInputStream(xmlFile);

		ssp = readFile(buf);
		buf.close();
		
		return convert(ssp);
	}

	/**
	 * Same path as the stream overload, but reads from an in-memory copy so the caller's array is
	 * only read.
	 */
	@Override
	public byte[] toASN1(byte[] xmlFile) throws IOException {
		SecuritySuitabilityPolicyType ssp;
	
		BufferedInputStream buf = new BufferedInputStream(new ByteArrayInputStream(xmlFile));

		ssp = readFile(buf);
		buf.close();
		
		return convert(ssp);
	}
	
	/**
	 * Converts an object representation of a XML object to an encoded ASN1 object.
	 * @param ssp XML object
	 * @return encoded ASN1 object
	 * @throws IOException if the ASN1 object cannot be encoded
	 */
	private byte[] convert(SecuritySuitabilityPolicyType ssp) throws IOException
	{
		// Builds the to-be-signed policy field by field; name, publisher, issue date and the
		// algorithm list are set unconditionally, the rest only when present.
		ASN1TBSPolicy asn1Policy = new ASN1TBSPolicy(); 
		
		// The version arrives as a string, so it is parsed as a decimal BigInteger; "3" becomes
		// INTEGER 3, while "v3" throws NumberFormatException, which is swallowed and leaves the
		// version unset.
		if(ssp.getVersion() != null)
			//As in the XSD the version field is specified as String, the value is checked if this is correct.
			try 
			{
				asn1Policy.setVersion( new ASN1Integer(new BigInteger(ssp.getVersion())) );
			} catch (Exception e) 
			{
			}
		
		if(ssp.getLang() != null)
			asn1Policy.setLanguage(new DERUTF8String(ssp.getLang()));
		
		PolicyNameType policyName = ssp.getPolicyName();
		ASN1PolicyName asn1PolicyName = new ASN1PolicyName();
		// Policy name and publisher name are copied without a null check, so the XML must carry
		// them; OID and URI are optional. A malformed OID string makes the ASN1ObjectIdentifier
		// constructor throw, which propagates out of toASN1.
		asn1PolicyName.setName(new DERUTF8String(policyName.getName()));
		if(policyName.getObjectIdentifier() != null)
			asn1PolicyName.setOid(new ASN1ObjectIdentifier(policyName.getObjectIdentifier()));
		if(policyName.getURI() != null)
			asn1PolicyName.setUri(new DERIA5String(policyName.getURI()));
		asn1Policy.setPolicyName(asn1PolicyName);	
		
		PublisherType publisher = ssp.getPublisher();
		ASN1Publisher asn1Publisher = new ASN1Publisher();
		asn1Publisher.setName(new DERUTF8String(publisher.getName()));
		if(publisher.getAddress() != null)
		{
			asn1Publisher.setAddress(new DERUTF8String(publisher.getAddress()));
		}
		if(publisher.getURI() != null)
			asn1Publisher.setUri(new DERIA5String(publisher.getURI()));
		asn1Policy.setPublisher(asn1Publisher);
		
		// The issue date is required here: a missing PolicyIssueDate fails on this dereference.
		// Both dates become GeneralizedTime via a java.util.Date.
		asn1Policy.setPolicyIssueDate(new DERGeneralizedTime(ssp.getPolicyIssueDate().toGregorianCalendar().getTime()));
		
		if(ssp.getNextUpdate() != null)
			asn1Policy.setNextUpdate(new DERGeneralizedTime(ssp.getNextUpdate().toGregorianCalendar().getTime()));
		
		if(ssp.getUsage() != null)
			asn1Policy.setUsage(new DERUTF8String(ssp.getUsage()));
		
		// Overload resolution picks the list converter below, which always returns a list,
		// possibly empty.
		asn1Policy.setAlgorithms(convert(ssp.getAlgorithm()));
		
		// Encoding happens only after the whole tree is built, so any exception above leaves no
		// partial output.
		return asn1Policy.toASN1Primitive().getEncoded();
	}
	
	/**
	 * Converts the object representation of XML objects to object representations of ASN1 objects
	 * @param algorithms XML algorithm objects
	 * @return ASN1 algorithm objects
	 */
	private List<ASN1Algorithm> convert(List<AlgorithmType> algorithms) 
	{
		// Keeps the XML order of algorithms, evaluations, OIDs, URIs and texts, so a round trip
		// preserves ordering.
		List<ASN1Algorithm> asn1Algorithms = new ArrayList<ASN1Algorithm>();
		
		for(AlgorithmType algorithm : algorithms)
		{
			ASN1Algorithm asn1Algorithm = new ASN1Algorithm();
			AlgorithmIdentifierType algIdType = algorithm.getAlgorithmIdentifier();
			ASN1AlgID asn1AlgID = new ASN1AlgID();
			asn1AlgID.setName(new DERUTF8String(algIdType.getName()));
			// Null and empty OID or URI lists are treated alike: the ASN.1 field is left unset
			// rather than set to an empty sequence.
			if(algIdType.getObjectIdentifier() != null && algIdType.getObjectIdentifier().size() > 0)
			{
				List<ASN1ObjectIdentifier> asn1Oids = new ArrayList<ASN1ObjectIdentifier>();
				for(String oid : algIdType.getObjectIdentifier())
					asn1Oids.add(new ASN1ObjectIdentifier(oid));
				asn1AlgID.setOid(asn1Oids);
			}
			if(algIdType.getURI() != null && algIdType.getURI().size() > 0)
			{
				List<DERIA5String> asn1Uris = new ArrayList<DERIA5String>();
				for(String uri : algIdType.getURI())
					asn1Uris.add(new DERIA5String(uri));
				asn1AlgID.setUri(asn1Uris);
			}
			asn1Algorithm.setAlgorithmIdentifier(asn1AlgID);

			List<EvaluationType> evaluations = algorithm.getEvaluation();
			List<ASN1Evaluation> asn1Evaluations = new ArrayList<ASN1Evaluation>();
			// Evaluations are always set, even when empty; the XML-to-ASN.1 direction writes an
			// empty evaluation list, while parameters follow the null-or-empty rule of the
			// identifier lists.
			for(EvaluationType evaluation : evaluations)
			{
				ASN1Evaluation asn1Evaluation = new ASN1Evaluation();
				//Must be available but can be 0 in XML
				if(evaluation.getParameter() != null && evaluation.getParameter().size() > 0)
				{
					List<ASN1Parameter> asn1Parameters = new ArrayList<ASN1Parameter>();
					for(ParameterType parameter : evaluation.getParameter())
						asn1Parameters.add(convertParameter(parameter));
					asn1Evaluation.setParameters(asn1Parameters);
				}
				//Must be available
				ValidityType validity = evaluation.getValidity();
				ASN1Validity asn1Validity = new ASN1Validity();
				// The validity object is always attached, even when both start and end are null,
				// giving an empty validity.
				if(validity.getStart() != null)
					asn1Validity.setStart(new DERGeneralizedTime(validity.getStart().toGregorianCalendar().getTime()));
				if(validity.getEnd() != null)
					asn1Validity.setEnd(new DERGeneralizedTime(validity.getEnd().toGregorianCalendar().getTime()));
				asn1Evaluation.setValidity(asn1Validity);
				asn1Evaluations.add(asn1Evaluation);
			}
			//Must be available but can be 0 in XML
			asn1Algorithm.setEvaluations(asn1Evaluations);
			// Only a null text list is skipped: an Information element with no texts yields an
			// empty, but set, information list.
			if(algorithm.getInformation() != null && algorithm.getInformation().getText() != null)
			{
				List<DERUTF8String> asn1Info = new ArrayList<DERUTF8String>();
				List<String> text = algorithm.getInformation().getText();
				for(String t : text)
					asn1Info.add(new DERUTF8String(t));
				asn1Algorithm.setInformation(asn1Info);
			}
			asn1Algorithms.add(asn1Algorithm);
		}

		return asn1Algorithms;
	}
	
	/**
	 * Converts a XML ParameterType object to an ASN1Parameter object.
	 * @param parameter XML object
	 * @return ASN1Parameter object
	 */
	private ASN1Parameter convertParameter(ParameterType parameter)
	{
		// The name is mandatory; min and max map to INTEGER through intValue when present.
		ASN1Parameter asn1Parameter = new ASN1Parameter();
		asn1Parameter.setName(new DERUTF8String(parameter.getName()));
		if(parameter.getMin() != null)
			asn1Parameter.setMin(new ASN1Integer(parameter.getMin().intValue()));
		if(parameter.getMax() != null)
			asn1Parameter.setMax(new ASN1Integer(parameter.getMax().intValue()));
		
		return asn1Parameter;
	}

	/* (non-Javadoc)
	 * @see fraunhofer.sit.dssc.mapping.Mapper#toXML(java.io.InputStream)
	 */
	@Override
	public byte[] toXML(InputStream asn1) throws IOException, DsscException {
		// Mirror of toASN1 for DER input; readASN1 may throw DsscException, which is passed on
		// unchanged.
		ASN1TBSPolicy asn1Policy;

		BufferedInputStream buf = new BufferedInputStream(asn1);

		asn1Policy = readASN1(buf);
		buf.close();
		
		return convertASN1Policy(asn1Policy);
	}

	/* (non-Javadoc)
	 * @see fraunhofer.sit.dssc.mapping.Mapper#toXML(byte[])
	 */
	@Override
	public byte[] toXML(byte[] asn1) throws IOException, DsscException {
		// The null result of convertASN1Policy on a failed conversion is returned to the caller as
		// is.
		ASN1TBSPolicy asn1Policy;
	
		BufferedInputStream buf = new BufferedInputStream(new ByteArrayInputStream(asn1));

		asn1Policy = readASN1(buf);
		buf.close();
		
		return convertASN1Policy(asn1Policy);
	}

	/**
	 * Converts an ASN1TBSPolicy object to a XML encoded Security Suitability Policy
	 * @param asn1Policy Object representation of an ASN1 Security Suitability Policy
	 * @return XML encoded Security Suitability Policy, or null if date conversion or marshalling fails
	 */
	private byte[] convertASN1Policy(ASN1TBSPolicy asn1Policy)
	{
		// Rebuilds the JAXB tree via ObjectFactory in the same field order as convert, then
		// marshals it.
		try 
		{
			ObjectFactory factory = new ObjectFactory();
			SecuritySuitabilityPolicyType ssp = factory.createSecuritySuitabilityPolicyType();
			// INTEGER version back to its decimal string, so 3 becomes "3".
			if(asn1Policy.getVersion() != null)
				ssp.setVersion(asn1Policy.getVersion().getValue().toString());
			if(asn1Policy.getLanguage() != null)
				ssp.setLang(asn1Policy.getLanguage().getString());
			ASN1PolicyName asn1PolicyName = asn1Policy.getPolicyName();
			PolicyNameType policyName = factory.createPolicyNameType();
			// Policy and publisher names are dereferenced without checks, so the ASN.1 object must
			// carry them.
			policyName.setName(asn1PolicyName.getName().getString());
			if(asn1PolicyName.getOid() != null)
				policyName.setObjectIdentifier(asn1PolicyName.getOid().getId());
			if(asn1PolicyName.getUri() != null)
				policyName.setURI(asn1PolicyName.getUri().getString());
			ssp.setPolicyName(policyName);
			
			ASN1Publisher asn1Publisher = asn1Policy.getPublisher();
			PublisherType publisher = factory.createPublisherType();
			publisher.setName(asn1Publisher.getName().getString());
			if(asn1Publisher.getAddress() != null)
			{
				publisher.setAddress(asn1Publisher.getAddress().getString());
			}
			if(asn1Publisher.getUri() != null)
				publisher.setURI(asn1Publisher.getUri().getString());
			ssp.setPublisher(publisher);
			
			// A DatatypeConfigurationException is only printed, so both dates stay unset and
			// conversion continues; a ParseException from reading a GeneralizedTime makes the
			// whole method return null.
			DatatypeFactory fac;
			try 
			{
				fac = DatatypeFactory.newInstance();
				// One calendar is reused for both dates; this works because
				// newXMLGregorianCalendar reads the calendar's fields at call time into a new
				// object.
				GregorianCalendar cal = new GregorianCalendar();
				if(asn1Policy.getPolicyIssueDate() != null)
				{
					cal.setTime(asn1Policy.getPolicyIssueDate().getDate());
					ssp.setPolicyIssueDate(fac.newXMLGregorianCalendar(cal));
				}
				if(asn1Policy.getNextUpdate() != null)
				{
					cal.setTime(asn1Policy.getNextUpdate().getDate());
					ssp.setNextUpdate(fac.newXMLGregorianCalendar(cal));
				}
			} catch (ParseException e) 
			{
				e.printStackTrace();
				return null;
			} catch (DatatypeConfigurationException e) 
			{
				e.printStackTrace();
			}
			
			if(asn1Policy.getUsage() != null)
				ssp.setUsage(asn1Policy.getUsage().getString());
			
			// convertASN1Algorithm turns an unparsable validity time into
			// IllegalArgumentException, which the catch below maps to a null result.
			for(ASN1Algorithm asn1Algorithm : asn1Policy.getAlgorithms())
				ssp.getAlgorithm().add(convertASN1Algorithm(asn1Algorithm));
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			
			// The context path names the XML binding package, whose ObjectFactory lists the types
			// JAXB may marshal.
			JAXBContext ctx = JAXBContext.newInstance("fraunhofer.sit.dssc.xml");
			Marshaller marshaller = ctx.createMarshaller();
			// The policy type has no root element of its own, so it is wrapped in a JAXBElement
			// with the DSSC namespace and the SecuritySuitabilityPolicy local name to form the
			// document root.
			marshaller.marshal(new JAXBElement<SecuritySuitabilityPolicyType>(
					new QName("urn:ietf:params:xml:ns:dssc", "SecuritySuitabilityPolicy"), 
					SecuritySuitabilityPolicyType.class, ssp), bout);
			
			return bout.toByteArray();
		} catch (JAXBException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// Catches both an unparsable evaluation time and an IllegalArgumentException from the
			// JAXB calls; either way the caller gets null.
			e.printStackTrace();
			return null;
		}
		// Reached only after a JAXBException, which is printed and then also yields null.
		return null;
	}
	
	/**
	 * Converts an ASN1Algorithm object to a XML encoded algorithm.
	 * @param asn1Algorithm ASN1 algorithm object
	 * @return XML encoded algorithm
	 */
	private AlgorithmType convertASN1Algorithm(ASN1Algorithm asn1Algorithm)
	{
		// The identifier name is required and dereferenced directly; OIDs, URIs, evaluations and
		// information are each skipped when null.
		ObjectFactory factory = new ObjectFactory();
		AlgorithmType algorithm = factory.createAlgorithmType();
		
		//this part must be available
		ASN1AlgID asn1AlgID = asn1Algorithm.getAlgorithmIdentifier();
		AlgorithmIdentifierType algID = factory.createAlgorithmIdentifierType();
		algID.setName(asn1AlgID.getName().getString());
		
		//Can be absent
		if(asn1AlgID.getOid() != null)
			for(ASN1ObjectIdentifier asn1Oid : asn1AlgID.getOid())
				algID.getObjectIdentifier().add(asn1Oid.getId());
		
		//Can be absent
		if(asn1AlgID.getUri() != null)
			for(DERIA5String asn1Uri : asn1AlgID.getUri())
				algID.getURI().add(asn1Uri.getString());
		
		algorithm.setAlgorithmIdentifier(algID);
		
		//Can be absent
		if(asn1Algorithm.getEvaluations() != null)
			for(ASN1Evaluation asn1Evaluation : asn1Algorithm.getEvaluations())
			{
				// Parameters are appended to the JAXB live list returned by getParameter, which is
				// how these generated types take list content.
				EvaluationType evaluation = factory.createEvaluationType();
				if(asn1Evaluation.getParameters() != null)
					for(ASN1Parameter asn1Parameter : asn1Evaluation.getParameters())
						evaluation.getParameter().add(convertASN1Parameter(asn1Parameter));
				
				// As in convertASN1Policy, a DatatypeConfigurationException only leaves this
				// evaluation without a validity, while a parse failure aborts the algorithm with
				// IllegalArgumentException.
				if(asn1Evaluation.getValidity() != null)
					try 
					{
						ValidityType validity = factory.createValidityType();
						ASN1Validity asn1Validity = asn1Evaluation.getValidity();
						
						DatatypeFactory fac = DatatypeFactory.newInstance();
						GregorianCalendar cal = new GregorianCalendar();
						if(asn1Validity.getStart() != null)
						{
							cal.setTime(asn1Validity.getStart().getDate());
							validity.setStart(fac.newXMLGregorianCalendar(cal));
						}
						if(asn1Validity.getEnd() != null)
						{
							cal.setTime(asn1Validity.getEnd().getDate());
							validity.setEnd(fac.newXMLGregorianCalendar(cal));
						}
						
						evaluation.setValidity(validity);	
					} catch (DatatypeConfigurationException e) 
					{
						e.printStackTrace();
					} catch (ParseException e) 
					{
						throw new IllegalArgumentException("Validity time cannot be parsed", e);
					}
				
				// The evaluation is added even when its validity could not be set.
				algorithm.getEvaluation().add(evaluation);
			}
	
		//Can be absent
		if(asn1Algorithm.getInformation() != null)
		{
			// An empty ASN.1 information list still yields an Information element, with no texts.
			InformationType information = factory.createInformationType();
			
			for(DERUTF8String asn1Info : asn1Algorithm.getInformation())
				information.getText().add(asn1Info.getString());
			
			algorithm.setInformation(information);
		}
		
		return algorithm;
	}

	/**
	 * Converts a parameter encoded in ASN1 to a XML encoded parameter.
	 * @param asn1Parameter ASN1 parameter object
	 * @return XML encoded parameter
	 */
	private ParameterType convertASN1Parameter(ASN1Parameter asn1Parameter)
	{
		// Min and max are narrowed from the INTEGER's BigInteger with intValue; a value of 128
		// round-trips as 128.
		ObjectFactory factory = new ObjectFactory();
		ParameterType parameter = factory.createParameterType();
		
		parameter.setName(asn1Parameter.getName().getString());
		
		if(asn1Parameter.getMin() != null)
		{
			Integer iMin = new Integer(asn1Parameter.getMin().getValue().intValue());
			parameter.setMin(iMin);
		}
		
		if(asn1Parameter.getMax() != null)
		{
			Integer iMax = new Integer(asn1Parameter.getMax().getValue().intValue());
			parameter.setMax(iMax);
		}
		
		return parameter;
	}
	
}
