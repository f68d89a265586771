/*
 * JAXB binding of the AddressType complex type: five optional string elements written in the order
 * street, locality, state or province, postal code, country. The getters and setters only read and
 * write the fields, so they accept and return null.
 */
package fraunhofer.sit.archisoft.ticket.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Postal address of a party named in a licence ticket.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddressType", propOrder = { "street", "locality", "stateOrProvince", "postalCode", "country" })
public class AddressType {

	// Field access means JAXB reads and writes these fields directly rather than through the
	// accessors; an element missing from the XML leaves its field null.
	@XmlElement(name = "Street")
	protected String street;
	@XmlElement(name = "Locality")
	protected String locality;
	@XmlElement(name = "StateOrProvince")
	protected String stateOrProvince;
	@XmlElement(name = "PostalCode")
	protected String postalCode;
	@XmlElement(name = "Country")
	protected String country;

	public String getStreet() {
		return street;
	}

	public void setStreet(String value) {
		this.street = value;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String value) {
		this.locality = value;
	}

	public String getStateOrProvince() {
		return stateOrProvince;
	}

	public void setStateOrProvince(String value) {
		this.stateOrProvince = value;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String value) {
		this.postalCode = value;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String value) {
		this.country = value;
	}

}
