/*
 * Binds one earlier state of a trust service from the ETSI TSL namespace. It records the service
 * type, names, digital identities and status, when that status began, and optional extensions. The
 * class has no accessors, so its fields are set only by unmarshalling and read only within the
 * package.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * An earlier state of a trust service: type, name, identity and status from a starting time on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceHistoryInstanceType", propOrder = { "serviceTypeIdentifier", "serviceName", "serviceDigitalIdentity",
		"serviceStatus", "statusStartingTime", "serviceInformationExtensions" })
public class ServiceHistoryInstanceType {

	// Service type and status are kept as raw strings; nothing here matches them against known
	// identifiers.
	@XmlElement(name = "ServiceTypeIdentifier", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected String serviceTypeIdentifier;
	@XmlElement(name = "ServiceName", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected InternationalNamesType serviceName;
	@XmlElement(name = "ServiceDigitalIdentity", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected DigitalIdentityListType serviceDigitalIdentity;
	@XmlElement(name = "ServiceStatus", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected String serviceStatus;
	// The start time is an XML dateTime that may carry a time-zone offset or none. Comparing it
	// with java.util.Date values needs a conversion such as toGregorianCalendar.
	@XmlElement(name = "StatusStartingTime", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar statusStartingTime;
	// Optional, and null when the element is absent.
	@XmlElement(name = "ServiceInformationExtensions", namespace = "http://uri.etsi.org/02231/v2#")
	protected ExtensionsListType serviceInformationExtensions;
}
