package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of postal addresses.
 * 
 * <p>
 * Java class for PostalAddressListType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PostalAddressListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://uri.etsi.org/02231/v2#}PostalAddress" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PostalAddressListType", propOrder = { "postalAddress" })
public class PostalAddressListType {

	// The schema needs at least one PostalAddress, but the list itself may be empty. In that case
	// no PostalAddress element is written and the result no longer matches the schema.
	@XmlElement(name = "PostalAddress", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected List<PostalAddressType> postalAddress;

	/**
	 * Gets the value of the postalAddress property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the postalAddress property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPostalAddress().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link PostalAddressType }
	 * 
	 * 
	 */
	public List<PostalAddressType> getPostalAddress() {
		// Created on the first call, so the getter never returns null. Entries added to it are
		// marshalled in list order.
		if (postalAddress == null) {
			postalAddress = new ArrayList<PostalAddressType>();
		}
		return this.postalAddress;
	}

}
