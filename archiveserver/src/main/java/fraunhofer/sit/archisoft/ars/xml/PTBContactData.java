package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contact person of an archived object (element Contact of ObjectContext); complex type
 * PTBContactData of the ARS schema: Name, then the optional Organisation, Address, Phone and
 * EMail, all plain text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PTBContactData", propOrder = { "name", "organisation", "address", "phone", "eMail" })
public class PTBContactData extends ContactType {

	@XmlElement(name = "Name", required = true)
	protected String name;

	@XmlElement(name = "Organisation")
	protected String organisation;

	@XmlElement(name = "Address")
	protected String address;

	@XmlElement(name = "Phone")
	protected String phone;

	@XmlElement(name = "EMail")
	protected String eMail;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getOrganisation() {
		return organisation;
	}

	public void setOrganisation(String value) {
		this.organisation = value;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String value) {
		this.address = value;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String value) {
		this.phone = value;
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String value) {
		this.eMail = value;
	}
}
