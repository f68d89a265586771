/*
 * Binds the scheme information header of a TSL. It covers version, sequence number, list type,
 * operator name and address, scheme name and URIs, rules, territory, legal notice, history period,
 * pointers to other lists, issue and next-update times, distribution points and extensions. JAXB
 * fills the fields by field access when reading and uses propOrder as the element order when
 * writing. Only the sequence number, operator and scheme names, issue time and next update are
 * exposed, through read-only getters.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The scheme information of a TSL: version, sequence number, operator, scheme and issue times.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TSLSchemeInformationType", propOrder = { "tslVersionIdentifier", "tslSequenceNumber", "tslType",
		"schemeOperatorName", "schemeOperatorAddress", "schemeName", "schemeInformationURI", "statusDeterminationApproach",
		"schemeTypeCommunityRules", "schemeTerritory", "policyOrLegalNotice", "historicalInformationPeriod",
		"pointersToOtherTSL", "listIssueDateTime", "nextUpdate", "distributionPoints", "schemeExtensions" })
public class TSLSchemeInformationType {

	// One constant keeps every element annotation in the same ETSI namespace; annotation values
	// must be compile-time constants, which a static final String is.
	private static final String NS = "http://uri.etsi.org/02231/v2#";

	// Version and sequence number use BigInteger because the schema integer types are unbounded.
	@XmlElement(name = "TSLVersionIdentifier", namespace = NS, required = true)
	protected BigInteger tslVersionIdentifier;
	// The schema type positiveInteger allows 1 and up; nothing in this class checks the value
	// read.
	@XmlElement(name = "TSLSequenceNumber", namespace = NS, required = true)
	@XmlSchemaType(name = "positiveInteger")
	protected BigInteger tslSequenceNumber;
	@XmlElement(name = "TSLType", namespace = NS, required = true)
	protected String tslType;
	@XmlElement(name = "SchemeOperatorName", namespace = NS, required = true)
	protected InternationalNamesType schemeOperatorName;
	@XmlElement(name = "SchemeOperatorAddress", namespace = NS, required = true)
	protected AddressType schemeOperatorAddress;
	@XmlElement(name = "SchemeName", namespace = NS, required = true)
	protected InternationalNamesType schemeName;
	@XmlElement(name = "SchemeInformationURI", namespace = NS, required = true)
	protected NonEmptyMultiLangURIListType schemeInformationURI;
	@XmlElement(name = "StatusDeterminationApproach", namespace = NS, required = true)
	protected String statusDeterminationApproach;
	@XmlElement(name = "SchemeTypeCommunityRules", namespace = NS)
	protected NonEmptyURIListType schemeTypeCommunityRules;
	@XmlElement(name = "SchemeTerritory", namespace = NS)
	protected String schemeTerritory;
	@XmlElement(name = "PolicyOrLegalNotice", namespace = NS)
	protected PolicyOrLegalnoticeType policyOrLegalNotice;
	// nonNegativeInteger, so 0 is allowed; no unit is fixed by this class.
	@XmlElement(name = "HistoricalInformationPeriod", namespace = NS, required = true)
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger historicalInformationPeriod;
	@XmlElement(name = "PointersToOtherTSL", namespace = NS)
	protected OtherTSLPointersType pointersToOtherTSL;
	@XmlElement(name = "ListIssueDateTime", namespace = NS, required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar listIssueDateTime;
	// Required, but its inner dateTime may be absent, and a NextUpdateType with a null dateTime
	// marks a closed list. Callers must check both levels for null.
	@XmlElement(name = "NextUpdate", namespace = NS, required = true)
	protected NextUpdateType nextUpdate;
	@XmlElement(name = "DistributionPoints", namespace = NS)
	protected ElectronicAddressType distributionPoints;
	@XmlElement(name = "SchemeExtensions", namespace = NS)
	protected ExtensionsListType schemeExtensions;

	// Returns the sequence number as read, or null if the element was missing. Being a BigInteger,
	// it is compared with compareTo, not ==.
	public BigInteger getTSLSequenceNumber() {
		return tslSequenceNumber;
	}

	public InternationalNamesType getSchemeOperatorName() {
		return schemeOperatorName;
	}

	public InternationalNamesType getSchemeName() {
		return schemeName;
	}

	public XMLGregorianCalendar getListIssueDateTime() {
		return listIssueDateTime;
	}

	public NextUpdateType getNextUpdate() {
		return nextUpdate;
	}
}
