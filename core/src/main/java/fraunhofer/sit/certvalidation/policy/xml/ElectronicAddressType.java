package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of addresses, at this time only URIs can be used, for example email-addresses like <code>mailto:person@mail.example</code> or webpages like <code>http://www.site.example</code>.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ElectronicAddressType", propOrder = { "uri" })
public class ElectronicAddressType {

	// Each string becomes one URI element in the ETSI namespace. required does not stop the list
	// from being empty, and with no entries no URI element is written.
	@XmlElement(name = "URI", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected List<String> uri;

	/**
	 * Gets the value of the uri property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the uri property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getURI().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getURI() {
		// Lazy creation means callers always get a usable list, and it is this live list that gets
		// marshalled.
		if (uri == null) {
			uri = new ArrayList<String>();
		}
		return this.uri;
	}
}
