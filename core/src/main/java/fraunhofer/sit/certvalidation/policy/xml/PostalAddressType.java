/*
 * Binds one postal address in one language. Its fields follow the fixed order street, locality,
 * state or province, postal code and country. No getters are declared, so the values are reachable
 * only through field access within this package or from subclasses.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One postal address in one language (xml:lang).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PostalAddressType", propOrder = { "streetAddress", "locality", "stateOrProvince", "postalCode", "countryName" })
public class PostalAddressType {

	@XmlElement(name = "StreetAddress", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected String streetAddress;
	@XmlElement(name = "Locality", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected String locality;
	// State or province and postal code are optional and stay null when absent; street, locality
	// and country are marked required.
	@XmlElement(name = "StateOrProvince", namespace = "http://uri.etsi.org/02231/v2#")
	protected String stateOrProvince;
	@XmlElement(name = "PostalCode", namespace = "http://uri.etsi.org/02231/v2#")
	protected String postalCode;
	@XmlElement(name = "CountryName", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected String countryName;
	// The language tag comes from the xml:lang attribute, not from a child element.
	@XmlAttribute(name = "lang", namespace = "http://www.w3.org/XML/1998/namespace", required = true)
	protected String lang;
}
