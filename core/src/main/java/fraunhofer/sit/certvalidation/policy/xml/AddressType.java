/*
 * JAXB binding of an address from the ETSI TSL namespace. It holds a list of postal addresses and
 * one electronic address. Both are filled by field access when a list is unmarshalled and are
 * exposed only through getters.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Postal and electronic addresses of a scheme operator or service provider.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddressType", propOrder = { "postalAddresses", "electronicAddress" })
public class AddressType {

	// There are no setters, so only unmarshalling fills these fields. propOrder fixes postal
	// addresses before the electronic address when the element is written.
	@XmlElement(name = "PostalAddresses", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected PostalAddressListType postalAddresses;
	@XmlElement(name = "ElectronicAddress", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected ElectronicAddressType electronicAddress;

	public PostalAddressListType getPostalAddresses() {
		return postalAddresses;
	}

	public ElectronicAddressType getElectronicAddress() {
		return electronicAddress;
	}
}
